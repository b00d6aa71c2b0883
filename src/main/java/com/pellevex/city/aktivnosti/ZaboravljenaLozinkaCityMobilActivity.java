/*
 * Password-recovery screen: releasing the confirm button reads the trimmed e-mail and starts an
 * AsyncTask that checks connectivity and calls WebServis.proveriEMailRegistrovanogKorisnika. A
 * response equal to "false" in any letter case is treated as an unrecognized account. Any other
 * response counts as success and shows a confirmation dialog that leads to
 * PrijavaKorisnikaActivity. Each release starts a new task, and the e-mail is sent as entered,
 * with no local validation.
 */
package com.pellevex.city.aktivnosti;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pellevex.city.R;
import com.pellevex.city.lib.BaznaAktivnostCityMobil;
import com.pellevex.city.pomocne.WebServis;
import com.pellevex.osnova.IDownloadZadatak;
import com.pellevex.osnova.pomocne.Dijalog;

import java.net.ConnectException;

public class ZaboravljenaLozinkaCityMobilActivity extends BaznaAktivnostCityMobil {

    /**
     * uneseniEMail is written on the main thread before the task starts and is read by both
     * doInBackground and onPostExecute; lozinka receives the service response.
     */
    public String uneseniEMail, lozinka;
    public TextView tekstZaboravljenaLozinka;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zaboravljena_lozinka_city_mobil);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        tekstZaboravljenaLozinka = findViewById(R.id.zaboravljenaLozinkaTextView);
        tekstZaboravljenaLozinka.setText("Unesite e-mail adresu na koju ste se registrovali. Na navedenu adresu biće Vam  poslata poruka koja sadrži Vašu lozinku.");

        final Button dugmePotvdi = findViewById(R.id.dugmePotvrdi);
        // Uses the same touch pattern as registration: pressed background on ACTION_DOWN, then
        // restore and submit on ACTION_UP; returning false leaves the event unconsumed.
        dugmePotvdi.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    dugmePotvdi.setBackgroundResource(R.drawable.city3d2plavaregistracija);

                } else if (event.getAction() == MotionEvent.ACTION_UP) {

                    dugmePotvdi.setBackgroundResource(R.drawable.city3d1plavaregistracija);

                    EditText unesenEMail = findViewById(R.id.eMailEditText);
                    uneseniEMail = unesenEMail.getText().toString().trim();
                    // A fresh task is needed for each release because an AsyncTask instance can
                    // only be executed once.
                    new AsinhroniZadatak().execute();

                }
                return false;
            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Any menu item, including Up, acts as Back.
        onBackPressed();
        return true;
    }

    /**
     * Implementing IDownloadZadatak lets a caller pass status text through postaviProgressLabelu,
     * which forwards it to publishProgress.
     */
    public class AsinhroniZadatak extends AsyncTask<Void, String, Boolean> implements IDownloadZadatak {

        private Exception izuzetak = null;

        @Override
        public void postaviProgressLabelu(String poruka) {

            publishProgress(poruka);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {

                // With no connection the service is never called; the ConnectException carries the
                // message shown later.
                if (!WebServis.internetDostupan()) {
                    izuzetak = new ConnectException("Došlo je do greške u Internet konekciji.");
                    return false;
                } else {
                    lozinka = WebServis.proveriEMailRegistrovanogKorisnika(uneseniEMail);
                    // If the service returns null, this call throws, and the catch below reports
                    // it as an error.
                    if (lozinka.equalsIgnoreCase("false")) {
                        izuzetak = new java.net.ConnectException("Nemate ovlašćenja za pristup nalogu,\nprovjerite validnost unesene e-mail adrese ili kontaktirajte administratora");
                        return false;
                    }
                }
                return true;

            } catch (Exception e) {
                izuzetak = e;
                return false;
            }

        }

        @Override
        protected void onPostExecute(Boolean rezultat) {
            if (rezultat) {

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(ZaboravljenaLozinkaCityMobilActivity.this);
                // The dialog cannot be closed with Back or an outside tap; only OK closes it,
                // which finishes this screen and opens login.
                alertDialog.setCancelable(false);
                alertDialog.setTitle("Zaboravljena lozinka");
                alertDialog.setMessage("Zaboravljena lozinka je poslata na Vašu e-mail adresu: " + uneseniEMail);
                alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                        ZaboravljenaLozinkaCityMobilActivity.this.finish();
                        Intent intent = new Intent(ZaboravljenaLozinkaCityMobilActivity.this, PrijavaKorisnikaActivity.class);
                        startActivity(intent);
                    }
                });

                alertDialog.create().show();

            } else if (izuzetak != null) {

                // Every false return in doInBackground sets izuzetak, so each failure reaches this
                // branch, and the exception is also logged under the "LOGIN" tag.
                String porukaGreske =
                        "Došlo je do greške." +
                                "\nGreška: " + izuzetak.getMessage();
                Dijalog.prikaziObavestenje(ZaboravljenaLozinkaCityMobilActivity.this, "Greška", porukaGreske);
                Log.e("LOGIN", "GRESKA", izuzetak);

            }
        }
    }

}
