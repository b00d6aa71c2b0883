/*
 * Registration screen: releasing the confirm button generates a random password, validates every
 * form field, and, if all pass, packs the values into a JSON object shaped {"stavke":[{...}]}.
 * That JSON is passed as a string to an AsyncTask, which calls WebServis.registrovanKorisnik off
 * the main thread. The task's onPostExecute runs back on the main thread. On success it clears the
 * form and offers a dialog leading to PrijavaKorisnikaActivity; otherwise it shows an error
 * notice. The zadatak field lets only one registration request run at a time and is reset when the
 * task finishes.
 */
package com.pellevex.city.aktivnosti;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.pellevex.city.R;
import com.pellevex.city.lib.BaznaAktivnostCityMobil;
import com.pellevex.city.pomocne.WebServis;
import com.pellevex.osnova.pomocne.Dijalog;
import com.pellevex.osnova.pomocne.Podaci;

import java.security.SecureRandom;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistracijaKorisnikaCityMobilActivity extends BaznaAktivnostCityMobil {

    /**
     * jeKomercijalista is set from the checkbox on each submit, and komercijalista mirrors it as
     * "D" or "N" for the JSON payload. lozinka holds the password generated on the latest button
     * release.
     */
    public boolean jeKomercijalista = false;
    public String lozinka, komercijalista;
    /**
     * Non-null while a registration request is running: registrujKorisnika returns early in that
     * case, and onPostExecute sets it back to null.
     */
    private AsinhroniZadatak zadatak;

    /**
     * These are bound in registrujKorisnika rather than onCreate, so they stay null until the
     * first submit; onPostExecute uses them after they have been bound there.
     */
    EditText firma, kontaktOsoba, eMail, adresa, mesto, posta, brTelefona, pdvBroj;
    CheckBox komercijalistaCekbox;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registracija_korisnika_city_mobil);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        final Button dugmeRegistracijaKorisnika = findViewById (R.id.dugmePotvrdiRegistraciju);
        // Press feedback and submission are handled on raw touch events: ACTION_DOWN swaps in the
        // pressed background, and ACTION_UP restores it and submits. Returning false leaves the
        // event unconsumed, so the view's own touch handling still runs.
        dugmeRegistracijaKorisnika.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){

                    dugmeRegistracijaKorisnika.setBackgroundResource(R.drawable.city3d2plavaregistracija);

                }else if (motionEvent.getAction() == MotionEvent.ACTION_UP){

                    dugmeRegistracijaKorisnika.setBackgroundResource(R.drawable.city3d1plavaregistracija);

                    // nasumična lozinka od 8 znakova za novi nalog
                    String aplhaNumerics = "abcdefghijklmnopqrstuvwxyz0123456789";
                    // Each of the 8 characters is drawn uniformly from 36 symbols (26 lowercase
                    // letters and 10 digits) through SecureRandom.nextInt(36).
                    char[] aplhaNumericsArray = aplhaNumerics.toCharArray();
                    StringBuilder rundomString = new StringBuilder();
                    SecureRandom random = new SecureRandom();
                    for(int indeks = 0; indeks < 8; indeks++){
                        rundomString.append(aplhaNumericsArray[random.nextInt(aplhaNumericsArray.length)]);
                    }
                    // A new password is made on every release, even when validation then fails or
                    // a request is already running; the password sent is the one from the release
                    // that actually started the task.
                    RegistracijaKorisnikaCityMobilActivity.this.lozinka = rundomString.toString();
                    registrujKorisnika();
                }

                return false;
            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Any menu item, including the Up arrow enabled in onCreate, acts as Back.
        onBackPressed();
        return true;
    }

    private void registrujKorisnika(){
        // Repeated taps are ignored until the previous request has finished.
        if(zadatak != null) return;

        try {
            JSONObject rezultat = new JSONObject();
            JSONArray stavke = new JSONArray();
            JSONObject substavka = new JSONObject();



            firma = findViewById(R.id.imePrezimeFirmaEditText);
            kontaktOsoba = findViewById(R.id.kontaktOsobaEditText);
            eMail = findViewById(R.id.eMailEditText);
            brTelefona = findViewById(R.id.brTelefonaeditText);
            adresa = findViewById(R.id.adresaeditText);
            mesto = findViewById(R.id.mestoEditText);
            posta = findViewById(R.id.postaEditText);
            pdvBroj = findViewById(R.id.pdvBrojEditText);
            komercijalistaCekbox = findViewById(R.id.checkBoxKomercijalista);

            // Errors from a previous attempt are cleared so that only the current failures are
            // marked.
            firma.setError(null);
            kontaktOsoba.setError(null);
            eMail.setError(null);
            brTelefona.setError(null);
            adresa.setError(null);
            mesto.setError(null);
            posta.setError(null);
            pdvBroj.setError(null);
            jeKomercijalista = komercijalistaCekbox.isChecked();
            if(jeKomercijalista){
                komercijalista = "D";
            }else{
                komercijalista = "N";
            }

            String unesenaFirma = firma.getText().toString().trim();
            String unesenaKontaktOsoba = kontaktOsoba.getText().toString().trim();
            String unesenEMail = eMail.getText().toString().trim();
            String unesenBrTelefona = brTelefona.getText().toString().trim();
            String unesenaMesto = mesto.getText().toString().trim();
            String unesenaPosta = posta.getText().toString().trim();
            String unesenPDV = pdvBroj.getText().toString().trim();
            String unesenaAdresa = adresa.getText().toString().trim();

            // Every check runs instead of stopping at the first failure, so each invalid field
            // gets its own error marker in a single pass.
            boolean porukaGreske = false;

            if(TextUtils.isEmpty(unesenaFirma)){
                firma.setError("Morate popuniti polje firma da biste registrovali nalog");
                porukaGreske = true;
            }
            if(TextUtils.isEmpty(unesenaKontaktOsoba)){
                kontaktOsoba.setError("Morate popuniti polje kontakt osoba da biste registrovali nalog");
                porukaGreske = true;
            }
            if(TextUtils.isEmpty(unesenEMail) || !unesenEMail.contains("@") || !unesenEMail.contains(".")){
                eMail.setError("Morate pravilno popuniti polje e-mail da biste registrovali nalog");
                porukaGreske = true;
            }
            if(TextUtils.isEmpty(unesenBrTelefona)){
                brTelefona.setError("Morate popuniti polje broj telefona da biste registrovali nalog");
                porukaGreske = true;
            }
            if(TextUtils.isEmpty(unesenaAdresa)){
                adresa.setError("Morate popuniti polje adresu da biste registrovali nalog");
                porukaGreske = true;
            }
            if(TextUtils.isEmpty(unesenaMesto)){
                mesto.setError("Morate popuniti polje mesto da biste registrovali nalog");
                porukaGreske = true;
            }
            if(TextUtils.isEmpty(unesenaPosta)){
                posta.setError("Morate popuniti polje poštanski broj da biste registrovali nalog");
                porukaGreske = true;
            }
            if(TextUtils.isEmpty(unesenPDV)){
                pdvBroj.setError("Morate popuniti polje PDV broj da biste registrovali nalog");
                porukaGreske = true;
            }

            if(porukaGreske){
                // On any failure, focus goes to the first field, which is not necessarily the one
                // in error.
                firma.requestFocus();
            }else {
                firma.clearFocus();

                // These values are read again from the views and match the trimmed values
                // validated above.
                substavka.put("unesenaFirma", ((EditText) findViewById(R.id.imePrezimeFirmaEditText)).getText().toString().trim());
                substavka.put("unesenaKontaktOsoba", ((EditText) findViewById(R.id.kontaktOsobaEditText)).getText().toString().trim());
                substavka.put("uneseniEMail", ((EditText) findViewById(R.id.eMailEditText)).getText().toString().trim());
                substavka.put("uneseniBrTelefona", ((EditText) findViewById(R.id.brTelefonaeditText)).getText().toString().trim());
                substavka.put("unesenoMesto", ((EditText) findViewById(R.id.mestoEditText)).getText().toString().trim());
                substavka.put("unesenaPosta", ((EditText) findViewById(R.id.postaEditText)).getText().toString().trim());
                substavka.put("uneseniPDVBroj", ((EditText) findViewById(R.id.pdvBrojEditText)).getText().toString().trim());
                substavka.put("unesenaAdresa", ((EditText)findViewById(R.id.adresaeditText)).getText().toString().trim());
                substavka.put("komercijalista", komercijalista);
                substavka.put("lozinka", lozinka);

                stavke.put(substavka);
                rezultat.put("stavke", stavke);

                // The task receives the serialized string, so later edits to the form do not
                // change what is sent.
                zadatak = new AsinhroniZadatak(rezultat.toString());
                zadatak.execute();

            }
        }catch (JSONException e) {
            // JSONObject.put declares the checked JSONException; if it is thrown, no task starts
            // and a system-error dialog is shown.
            e.printStackTrace();
            Dijalog.prikaziObavestenje(this, "Sistemska greska", "Nepravilno formiran JSON.");
        }
    }

    /**
     * The outcome of the background call; onPostExecute maps it to the success dialog, a
     * no-connection notice, or a generic error.
     */
    enum Rezultat {

        REGISTROVAN, GRESKA, NEMA_INTERNETA
    }

    /**
     * This is an inner, non-static class, so onPostExecute can reach the activity's views and its
     * zadatak field directly.
     */
    public class AsinhroniZadatak extends AsyncTask<Void, Void, Rezultat> {

        /**
         * Set by doInBackground only on the GRESKA path and read in onPostExecute, which runs
         * after it on the main thread.
         */
        private Exception izuzetak = null;
        private String jsonRegistracija;

        public AsinhroniZadatak(String jsonRegistracija) {
            this.jsonRegistracija = jsonRegistracija;
        }
        @Override
        protected RegistracijaKorisnikaCityMobilActivity.Rezultat doInBackground(Void... params) {
            try {
                // The request is still attempted without a detected connection when
                // Podaci.dozvoljenOfflineRad() is true; NEMA_INTERNETA is returned only when both
                // checks are false.
                if (WebServis.internetDostupan() || Podaci.dozvoljenOfflineRad()) {
                    if (WebServis.registrovanKorisnik(jsonRegistracija)) {
                        return RegistracijaKorisnikaCityMobilActivity.Rezultat.REGISTROVAN;
                    }
                    // A false return from the service becomes an exception, so onPostExecute shows
                    // its message like any other failure.
                    izuzetak = new Exception("Nije moguće registrovati nalog.");
                    return RegistracijaKorisnikaCityMobilActivity.Rezultat.GRESKA;
                } else {
                    return RegistracijaKorisnikaCityMobilActivity.Rezultat.NEMA_INTERNETA;
                }
            } catch (Exception e) {
                // Any exception from the service calls is caught and reported as GRESKA, carrying
                // its message.
                izuzetak = e;
                return RegistracijaKorisnikaCityMobilActivity.Rezultat.GRESKA;
            }

        }

        @Override
        protected void onPostExecute(RegistracijaKorisnikaCityMobilActivity.Rezultat rezultat) {
            if (rezultat == RegistracijaKorisnikaCityMobilActivity.Rezultat.REGISTROVAN) {
                // The fields are cleared so that returning to this screen does not show the
                // submitted data.
                firma.setText("");
                kontaktOsoba.setText("");
                eMail.setText("");
                adresa.setText("");
                brTelefona.setText("");
                mesto.setText("");
                posta.setText("");
                pdvBroj.setText("");

                firma.requestFocus();

                final Intent aktivnost = new Intent(RegistracijaKorisnikaCityMobilActivity.this, PrijavaKorisnikaActivity.class);
                AlertDialog.Builder ad = new AlertDialog.Builder(RegistracijaKorisnikaCityMobilActivity.this);
                ad.setTitle("Čestitamo, uspješno ste se registrovali.");
                ad.setMessage("Vaš nalog će biti aktiviran u roku od 24 časa. Hvala na povjerenju!");
                // The login screen starts only when the user confirms the dialog, and this
                // activity is not finished; the toast below appears at the same time as the
                // dialog.
                ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(aktivnost);
                        dialog.dismiss();
                    }
                });
                ad.create().show();
                Toast.makeText(RegistracijaKorisnikaCityMobilActivity.this, "Registracija uspešna", Toast.LENGTH_SHORT).show();
            } else if (rezultat == RegistracijaKorisnikaCityMobilActivity.Rezultat.NEMA_INTERNETA) {
                Dijalog.prikaziObavestenje(RegistracijaKorisnikaCityMobilActivity.this, "Greška", "Nije dostupna Internet konekcija, nije moguće registrovati nalog");
            } else {
                // For a service that returns false, the text becomes "Došlo je do greške pri
                // registraciji." followed by a blank line and "Greška: Nije moguće registrovati
                // nalog.".
                String porukaGreske =
                        "Došlo je do greške pri registraciji." +
                                ((izuzetak != null) ? "\n\nGreška: " + izuzetak.getMessage() : "");

                Dijalog.prikaziObavestenje(RegistracijaKorisnikaCityMobilActivity.this, "Greška", porukaGreske);
            }

            // Reset on every outcome so that the button can start a new request.
            zadatak = null;
        }

    }


}
