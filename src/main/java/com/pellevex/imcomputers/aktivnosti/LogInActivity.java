/*
 * Checks the typed username and password against two fixed pairs. It records the matching role in
 * Korisnik, then opens the login screen for that role. Any other input shows an error dialog and
 * stays on this screen.
 */
package com.pellevex.imcomputers.aktivnosti;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.pellevex.city.R;
import com.pellevex.osnova.aktivnosti.LoginActivity;
import com.pellevex.osnova.aktivnosti.LoginPartneriActivity;
import com.pellevex.osnova.pomocne.Dijalog;
import com.pellevex.osnova.pomocne.Korisnik;

public class LogInActivity extends AppCompatActivity {

    private EditText poljeKorisnickoIme;
    private EditText poljeLozinka;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_in);

        poljeKorisnickoIme = findViewById(R.id.korisnickoIme);
        poljeLozinka = findViewById(R.id.lozinka);
    }

    /**
     * The View parameter fits the layout onClick convention, and its value is never read.
     */
    public void login(View view){
        // The username is trimmed, but the password below is not, so surrounding spaces are
        // tolerated only in the name.
        String korisnickoIme = poljeKorisnickoIme.getText().toString().trim();
        String lozinka = poljeLozinka.getText().toString();

        if(korisnickoIme.equals("komercijalista") && lozinka.equals("a")){
            // The role is stored before the next activity starts, so that screen can already read
            // it.
            Korisnik.postaviUlogovanog(Korisnik.KOMERCIJALISTA);
            startActivity(new Intent(this, LoginActivity.class));
        }
        else if(korisnickoIme.equals("partner") && lozinka.equals("a")) {
            Korisnik.postaviUlogovanog(Korisnik.PARTNER);
            startActivity(new Intent(this, LoginPartneriActivity.class));
        }
        else{
            // Shown for any mismatch, including empty fields. The fields keep what was typed.
            Dijalog.prikaziObavestenje(this,"Greska","Prijavljivanje nije uspelo, pogresno korisnicko ime ili lozinka");
        }
    }
}
