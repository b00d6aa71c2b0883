/*
 * Lets a user replace their password. The launching intent supplies the e-mail and current
 * password. Releasing the confirm button checks the three password fields against that password
 * and against each other, then starts AsinhroniZadatak. The task sends the e-mail, old and new
 * password to the web service off the UI thread and either reports success or stores an exception.
 * onPostExecute then returns to the login screen or shows error dialogs, and the listener and task
 * share the fields lozinka and novaLozinka, which must be set before the task runs.
 */
package com.pellevex.city.aktivnosti;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pellevex.city.R;
import com.pellevex.city.lib.BaznaAktivnostCityMobil;
import com.pellevex.city.pomocne.WebServis;
import com.pellevex.osnova.IDownloadZadatak;
import com.pellevex.osnova.pomocne.Dijalog;

import java.net.ConnectException;

public class PromjenaLozinkeCityMobil extends BaznaAktivnostCityMobil{
    public String novaLozinka,lozinka;

    public int sifraKupca;

    public long  sifraKomitenta;

    public int sifraKomercijaliste;

    public String uneseniEMail, prosledjenjaLozinka, potvrdiNovuLozinku;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promjena_lozinke_city_mobil);


        // Missing keys fall back to -1 for the numeric codes and null for the strings; with no
        // extras at all every field keeps its Java default.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            sifraKupca=extras.getInt("SIFRA_KUPCA", -1);
            uneseniEMail = extras.getString("uneseniEMail");
            prosledjenjaLozinka = extras.getString("unesenaLozinka");
            sifraKomercijaliste = extras.getInt("SIFRA_KOMERCIJALISTE", -1);
            sifraKomitenta = extras.getLong("SIFRA_KOMITENTA", -1);
        }

        final Button dugmePotvrdiLozinku=findViewById(R.id.dugmePotvrdiLozinku);
        dugmePotvrdiLozinku.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_DOWN){
                    dugmePotvrdiLozinku.setBackgroundResource(R.drawable.registracija3dcity2);}
                else if (event.getAction()==MotionEvent.ACTION_UP){
                    dugmePotvrdiLozinku.setBackgroundResource(R.drawable.registracija3dcity1);

                    EditText potvrdaNove=findViewById(R.id.potvrdaNoveLozinkeEditText);
                    EditText prethodnaLozinka=findViewById(R.id.lozinkaEditText);
                    EditText novaLozinkaUnesena=findViewById(R.id.novaLozinkaEditText);
                    boolean unosPotvrde =false;

                    lozinka= prethodnaLozinka.getText().toString().trim();
                    // The old password must be non-empty and equal to the one passed in, ignoring
                    // case: a passed "Abc1" accepts "abc1".
                    if(!lozinka.equalsIgnoreCase(String.valueOf(prosledjenjaLozinka)) || TextUtils.isEmpty(lozinka)){
                        prethodnaLozinka.setError("Polje mora biti popunjeno i pravilno unesena Vaša lozinka");
                        unosPotvrde =true;
                    }
                    novaLozinka = novaLozinkaUnesena.getText().toString().trim();
                    if(TextUtils.isEmpty(novaLozinka)){
                        novaLozinkaUnesena.setError("Polje mora biti popunjeno");
                        unosPotvrde =true;
                    }
                    potvrdiNovuLozinku=potvrdaNove.getText().toString().trim();
                    // Unlike the old password, the confirmation must match the new one exactly,
                    // case included.
                    if(!novaLozinka.equals(potvrdiNovuLozinku) || TextUtils.isEmpty(potvrdiNovuLozinku)){
                        potvrdaNove.setError("Polje mora biti popunjeno kao i pravilno unesena nova lozinka");
                        unosPotvrde =true;
                    }

                    if (unosPotvrde) {
                        // Unijeli ste neko polje kao neispravno, skrolujte na njega
                        prethodnaLozinka.requestFocus();
                    } else{
                        /**
                         * Ovdje se vrsi promjena lozinke
                         */
                        new AsinhroniZadatak().execute((Void) null);
                        prethodnaLozinka.clearFocus();
                    }
                }
                // Returning false lets the button's normal touch handling continue.
                return false;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        this.onBackPressed();
        return true;
    }

    /**
     * The task reads lozinka and novaLozinka as set by the listener and writes the service reply
     * back into lozinka.
     */
    public class AsinhroniZadatak extends AsyncTask<Void, String , Boolean> implements IDownloadZadatak {
        private Exception izuzetak=null;


        @Override
        public void postaviProgressLabelu(String label) {
            publishProgress(label);
        }

        /**
         * Labels sent through postaviProgressLabelu reach this method, but it does nothing with
         * them, so no progress is shown.
         */
        @Override
        public void onProgressUpdate(String... values) {
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // Without a connection the service is not called and a ConnectException with a
                // connection message is stored.
                if (WebServis.internetDostupan()) {

                    // The reply replaces the entered old password in lozinka; a reply of "false",
                    // in any case, means the e-mail or password was refused, while a null reply
                    // throws on comparison and ends in the catch.
                    lozinka = WebServis.proveriEMailLozinkeRegistrovanogKorisnika(uneseniEMail, lozinka, novaLozinka);
                    if(lozinka.equalsIgnoreCase("false")){
                        izuzetak=new ConnectException("Nemate ovlašćenja za pristup nalogu,\nprovjerite validnost unesene e-mail adrese ili kontaktirajte administratora");
                        return false;
                    }

                }
                else {
                    izuzetak = new ConnectException("Došlo je do greške u Internet konekciji.");
                    return false;
                }

            } catch (Exception e) {
                izuzetak = e;
                return false;
            }
            // Any reply other than "false", including an empty one, counts as success.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean uspeh) {
                // Every failing path in doInBackground sets izuzetak, so the else-if branch
                // handles all failures.
                if (uspeh) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(PromjenaLozinkeCityMobil.this);
                // Not cancelable, so OK is the only way out; it finishes this screen and opens the
                // login screen.
                dialog.setCancelable(false);
                dialog.setTitle("Promjena lozinke");
                dialog.setMessage("Vaša lozinka je uspješno zamjenjena");
                dialog.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which){
                                dialog.dismiss();
                                finish();
                                Intent intent = new Intent(PromjenaLozinkeCityMobil.this, PrijavaKorisnikaActivity.class);
                                startActivity(intent);
                            }
                        });
                dialog.create().show();
            }else if (izuzetak != null) {
                // On failure the user sees this dialog and the Dijalog notice. The exception is
                // logged, and the screen closes when this dialog's OK is pressed.
                AlertDialog.Builder dialog = new AlertDialog.Builder(PromjenaLozinkeCityMobil.this);
                dialog.setCancelable(false);
                dialog.setTitle("Greska");
                dialog.setMessage("Došlo je do greške pri unosu polja, molimo Vas provjerite");
                dialog.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which){
                                dialog.dismiss();
                                finish();
                            }
                        });

                dialog.create().show();

                    // Unlike the generic dialog text, this notice carries the exception's own
                    // message, such as the connection or authorization text set in doInBackground.
                    String poruka = "Došlo je do greške." +
                            "\nGreška: " + izuzetak.getMessage();

                    Dijalog.prikaziObavestenje(PromjenaLozinkeCityMobil.this, "Greška", poruka);

               // The full stack trace goes to the log under the tag LOGIN.
               Log.e("LOGIN", "GRESKA", izuzetak);

            }
            }
        }
}
