/*
 * A picker that lists all customers, narrows the list as the user types and returns the chosen one
 * to the caller. The caller gets RESULT_OK with the tapped row's id under SIFRA; leaving with back
 * returns no data.
 */
package com.pellevex.osnova.aktivnosti;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.pellevex.osnova.R;
import com.pellevex.osnova.adapteri.SifraNazivAdapter;
import com.pellevex.osnova.baza.Baza;
import com.pellevex.osnova.lib.BaznaAktivnost;

public class PretrazivacActivity extends BaznaAktivnost {

    private SifraNazivAdapter adapter;
    private ListView listaStavki;
    private EditText poljePretraga;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pretrazivac);

        // A database handle of its own, used only to load the customer list and closed as soon as
        // the adapter has been built.
        Baza baza = new Baza(this);

        this.listaStavki = findViewById(R.id.listaStavki);
        this.poljePretraga = findViewById(R.id.pretraga);

        this.adapter = new SifraNazivAdapter(this, baza.komitenti.vratiKomitente());
        this.listaStavki.setAdapter(this.adapter);

        baza.close();

        // id is the row id the adapter reports for the tapped item; it is passed on unchanged to
        // vratiPodatke.
        this.listaStavki.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               vratiPodatke(id);
            }
        });

        this.poljePretraga.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Every edit re-runs the adapter's filter with the full current text. For example,
                // typing "ab" filters first for "a", then for "ab".
                PretrazivacActivity.this.adapter.getFilter().filter(s);
            }
        });
    }

    private void vratiPodatke(long id) {
        // Prepare data intent
        Intent data = new Intent();
        // Stored as a long under SIFRA, where the caller reads it from the result intent.
        data.putExtra("SIFRA", id);
        // Activity finished ok, return the data
        setResult(RESULT_OK, data);
        finish();
    }

}
