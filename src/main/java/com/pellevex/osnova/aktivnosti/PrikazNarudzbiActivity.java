/*
 * Shows the orders stored in the local database with their total, and lets the user pick a
 * from-date and a to-date through DatePickerDijalog. Picked dates update the button labels and are
 * passed to the adapter's filter. Whenever the adapter reports a change, the total shown in saldo
 * is recomputed from the adapter. Tapping an order opens PrikazStavkiNarudzbeActivity with the
 * order's id under SIFRA_NARUDZBE.
 */
package com.pellevex.osnova.aktivnosti;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pellevex.osnova.R;
import com.pellevex.osnova.adapteri.NarudzbeAdapter;
import com.pellevex.osnova.lib.BaznaAktivnost;
import com.pellevex.osnova.pomocne.DatePickerDijalog;
import com.pellevex.osnova.pomocne.Formater;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public final class PrikazNarudzbiActivity extends BaznaAktivnost {

    private NarudzbeAdapter adapter;
    private Button datumOd;
    private Button datumDo;
    private TextView saldo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prikaz_narudzbi);

        ListView listaStavki = findViewById(R.id.listaStavki);
        this.datumOd = findViewById(R.id.datum_od);
        this.datumDo = findViewById(R.id.datum_do);
        this.saldo = findViewById(R.id.saldo);

        SimpleDateFormat sdf = Formater.vratiFormaterDatuma();
        // Starts at the current date and time. Only the day of year is changed below, so the time
        // of day carries over.
        GregorianCalendar cal = new GregorianCalendar();

        // postavljamo poodrzani datum od
        cal.set(Calendar.DAY_OF_YEAR, 1);
        // Day 1 puts January 1 of the current year on the label.
        this.datumOd.setText("Od: "+sdf.format(cal.getTime()));

        // postavljamo maksimalno moguci datum do
        cal.set(Calendar.DAY_OF_YEAR, cal.getActualMaximum(Calendar.DAY_OF_YEAR));
        // getActualMaximum gives 365 or 366 depending on the year, so the label shows December 31.
        // These labels are only text; filter dates are set only through postaviDatumOd and
        // postaviDatumDo.
        this.datumDo.setText("Do: "+sdf.format(cal.getTime()));

        this.adapter = new NarudzbeAdapter(this, this.baza.vratiNarudzbe());
        listaStavki.setAdapter(this.adapter);

        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                // The update is posted to the main looper so the TextView is changed on the UI
                // thread, whichever thread notifies the observer.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        azurirajSaldo();
                    }
                });
            }
        });

        // Shows the initial total before any change notification arrives.
        azurirajSaldo();

        listaStavki.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(PrikazNarudzbiActivity.this, PrikazStavkiNarudzbeActivity.class);
                // id is the row id from the adapter, and PrikazStavkiNarudzbeActivity reads it as
                // the order code.
                i.putExtra("SIFRA_NARUDZBE", id);
                PrikazNarudzbiActivity.this.startActivity(i);
            }

        });
    }

    /**
     * Takes a View so it can serve as a click handler. The picked date comes back through the
     * callback into postaviDatumOd; odaberiDatumDo works the same way for the to-date.
     */
    public void odaberiDatumOd(View v){
        DatePickerDijalog newFragment = new DatePickerDijalog(new DatePickerDijalog.OsluskivacDatuma() {
            @Override
            public void postavljenDatum(Date odabraniDatum) {
                postaviDatumOd(odabraniDatum);
            }
        });
        newFragment.show(getSupportFragmentManager(), "datePicker");
    }

    public void odaberiDatumDo(View v){
        DatePickerDijalog newFragment = new DatePickerDijalog(new DatePickerDijalog.OsluskivacDatuma() {
            @Override
            public void postavljenDatum(Date odabraniDatum) {
                postaviDatumDo(odabraniDatum);
            }
        });
        newFragment.show(getSupportFragmentManager(), "datePicker");
    }

    /**
     * Updates the label in the shared date format and hands the date to the adapter's filter;
     * postaviDatumDo does the same for the upper bound.
     */
    public void postaviDatumOd(Date datum){
        this.datumOd = findViewById(R.id.datum_od);
        SimpleDateFormat sdf = Formater.vratiFormaterDatuma();
        this.datumOd.setText("Od: " + sdf.format(datum));
        adapter.getFilter().postaviDatumOd(datum);
    }

    public void postaviDatumDo(Date datum){
        this.datumDo = findViewById(R.id.datum_do);
        SimpleDateFormat sdf = Formater.vratiFormaterDatuma();
        this.datumDo.setText("Do: " + sdf.format(datum));
        adapter.getFilter().postaviDatumDo(datum);
    }

    /**
     * Asks the adapter for its total and formats it with the currency formatter.
     */
    public void azurirajSaldo(){
        DecimalFormat df = Formater.vratiDecimalniFormaterSaValutom(this);
        this.saldo.setText(df.format(this.adapter.saldo()));
    }






}
