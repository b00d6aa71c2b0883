/*
 * Shows a salesperson's order report and lets the user narrow it to a date range. onCreate reads
 * the caller's extras and lists every order from baza.vratiNarudzbe. It then calls ucitaj with
 * empty strings, which only pre-fills both date fields with today in dd.MM.yyyy form. The confirm
 * button checks both fields and passes them to ucitaj, which turns them into yyyy-MM-dd and
 * reloads the list through vratiNarudzbeDatum. onStart wires both date fields to a DateDialog
 * picker.
 */
package com.pellevex.city.aktivnosti;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.pellevex.city.R;
import com.pellevex.city.adapteri.NarudzbeCityMobilAdapter;
import com.pellevex.city.lib.BaznaAktivnostCityMobil;
import com.pellevex.city.pomocne.DateDialog;

import java.util.Date;

public class IzvjestajKomercijalistaCityMobilActivity extends BaznaAktivnostCityMobil {

    public int sifraKomercijaliste;
    public String uneseniEMail,unesenaLozinka;
    public long sifraKomitenta;

    private NarudzbeCityMobilAdapter adapter;

    private EditText odDatuma,doDatuma;
    public String datumOd,datumDo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_izvjestaj_komercijalista);

        if(getSupportActionBar()!=null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            // Missing keys fall back to -1. If there are no extras at all, the fields keep their
            // defaults of 0 and null.
            sifraKomercijaliste = extras.getInt("SIFRA_KOMERCIJALISTE", -1);
            uneseniEMail=extras.getString("uneseniEMail");
            unesenaLozinka=extras.getString("unesenaLozinka");
            sifraKomitenta = extras.getLong("SIFRA_KOMITENTA", -1);
        }



        ListView listaStavki=findViewById(R.id.listaStavki);
        // The first list is unfiltered. It changes only after the user confirms a date range.
        adapter=new NarudzbeCityMobilAdapter(IzvjestajKomercijalistaCityMobilActivity.this,baza.vratiNarudzbe());
        listaStavki.setAdapter(adapter);


        listaStavki.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent k = new Intent(IzvjestajKomercijalistaCityMobilActivity.this, PrikazStavkiNarudzbeCityMobilActivity.class);
                // The adapter's row id is passed on as the order code under SIFRA_NARUDZBE.
                k.putExtra("SIFRA_NARUDZBE", id);
                startActivity(k);
            }
        });

        // Empty arguments only fill the date fields and leave the unfiltered list in place. ucitaj
        // looks the EditTexts up itself because onStart, which also assigns them, has not run yet.
        ucitaj("","");

        Button potvrdi=findViewById(R.id.dugmePotvrdi);

        if(potvrdi!=null){
            potvrdi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // Only the length is checked. Exactly ten characters passes, so "01-02-2024"
                    // is accepted while "1.2.2024" is rejected.
                    if(odDatuma.getText().toString().trim().length()==10 &&
                            doDatuma.getText().toString().trim().length()==10) {



                        // Dashes and slashes become dots, so "01/02/2024" reaches ucitaj as
                        // "01.02.2024".
                        ucitaj(
                                odDatuma.getText().toString().replace("-", ".").replace("/", "."),
                                doDatuma.getText().toString().replace("-", ".").replace("/", ".")
                        );
                    }else{


                        AlertDialog.Builder d=new AlertDialog.Builder(IzvjestajKomercijalistaCityMobilActivity.this);
                        // Date.getYear counts from 1900, so adding 1900 puts the current calendar
                        // year in the example.
                        d.setMessage("Niste unijeli pravilan format datuma! (npr. 01.01."+(new Date().getYear()+1900)+")!");
                        d.setPositiveButton("Zatvori", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });

                        d.create().show();
                    }


                }
            });
        }

    }

    /**
     * An empty first argument means "pre-fill with today". Anything else is treated as two
     * dd.MM.yyyy dates and used to filter the list.
     */
    public void ucitaj(String odDatuma,String doDatuma){
        this.odDatuma=this.findViewById(R.id.odDatumEditText);
        this.doDatuma=findViewById(R.id.doDatumEditText);

        // Reset so both fields stay null when this call only pre-fills the date fields.
        datumOd=null;
        datumDo=null;
        if(odDatuma.trim().equalsIgnoreCase("") && odDatuma!=null){
            this.odDatuma.setText(setDate(returnSqlDate()));
            this.doDatuma.setText(setDate(returnSqlDate()));
        }else{
            datumOd=odDatuma;
            datumDo=doDatuma;
            // For example "05.03.2024" becomes "2024-03-05", the form passed to
            // vratiNarudzbeDatum.
            datumOd=returnToSqlDate(datumOd);
            datumDo=returnToSqlDate(datumDo);

            ListView listaStavki=findViewById(R.id.listaStavki);
            adapter=new NarudzbeCityMobilAdapter(IzvjestajKomercijalistaCityMobilActivity.this,baza.vratiNarudzbeDatum(datumOd,datumDo));
            listaStavki.setAdapter(adapter);
        }
    }

    /**
     * Builds today as yyyy-MM-dd. getMonth is zero-based, so month index 2 gives "03". Days below
     * 10 get a leading zero, so day 5 gives "05".
     */
    public String returnSqlDate(){
        return ((new Date().getYear()+1900))+"-"+
                ((new Date().getMonth()+1)<10?"0"+(new Date().getMonth()+1):(new Date().getMonth()+1))+"-"+
                ((new Date().getDate())<10?"0"+(new Date().getDate()):(new Date().getDate()));
    }


    /**
     * Turns yyyy-MM-dd into dd.MM.yyyy by fixed positions. The input needs at least ten characters
     * or substring throws.
     */
    public String setDate(String date){
        return date.substring(8,10)+"."+date.substring(5,7)+"."+date.substring(0,4);
    }

    /**
     * The inverse of setDate, also by fixed positions. The characters at index 2 and 5 are
     * skipped, so any separator there works.
     */
    public String returnToSqlDate(String date){
        return date.substring(6,10)+"-"+date.substring(3,5)+"-"+date.substring(0,2);

    }

    /**
     * The views are looked up and listeners set again on every start. Only odDatuma has its key
     * listener removed, so only it blocks typing and can change only through the picker.
     */
    @Override
    public void onStart() {
        odDatuma=findViewById(R.id.odDatumEditText);
        odDatuma.setKeyListener(null);
        odDatuma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped field is handed to DateDialog, which is shown through the framework
                // fragment manager under the tag "DatePicker".
                DateDialog dateDialog=new DateDialog(v);
                dateDialog.show(getFragmentManager().beginTransaction(),"DatePicker");
            }
        });
        doDatuma=findViewById(R.id.doDatumEditText);
        doDatuma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateDialog dateDialog=new DateDialog(v);

                dateDialog.show(getFragmentManager().beginTransaction(),"DatePicker");
            }
        });
        super.onStart();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the up arrow, just goes back.
        onBackPressed();
        return true;
    }
}
