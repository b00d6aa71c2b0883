/*
 * Collects a user's company and contact details from a form, builds a registration request and
 * sends it to the web service off the UI thread. Releasing the confirm button generates an
 * eight-character password and calls registrujKorisnika. That method checks the seven fields,
 * packs them with the password into JSON and starts AsinhroniZadatak. The task's background step
 * returns success, error or no connection, and onPostExecute then either clears the form and
 * offers the login screen or shows an error notice. The zadatak field links the two: it is set
 * when a request starts and cleared when it ends, so only one request runs at a time.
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

public class PromjenaKorisnikaCityMobilActivity extends BaznaAktivnostCityMobil {
    /**
     * Non-null while a registration request is running; registrujKorisnika returns early when it
     * is set, and onPostExecute resets it for every outcome so a new attempt becomes possible.
     */
    private AsinhroniZadatak zadatak = null;
    /**
     * Outcome handed from doInBackground to onPostExecute; NEMA_INTERNETA arises only when there
     * is no connection and offline work is not allowed.
     */
    enum Rezultat { REGISTROVAN, GRESKA, NEMA_INTERNETA }

    /**
     * Looked up in registrujKorisnika and reused by onPostExecute to clear the form; the task can
     * only start after they are assigned, so they are set by the time it finishes.
     */
    EditText firma,
             kontaktOsoba,
             brTelefona,
             adresa,
             mesto,
             posta,
             pdvBroj;

    /**
     * Password generated on each button release and sent as the "lozinka" value of the request;
     * each release overwrites it.
     */
    public String lozinka;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promjena_korisnika_city_mobil);

        if(getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        /**
         * Dohvatanje dugmeta za registraciju
         */
        final Button dugmeRegistracijaKorisnika = findViewById(R.id.dugmePotvrdiPromjenu);

        /**
         * Na pritisak dugmeta mijenja se pozadina, a na pustanje se generise
         * lozinka i pokrece registracija korisnika
         */
        dugmeRegistracijaKorisnika.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    dugmeRegistracijaKorisnika.setBackgroundResource(R.drawable.registracija3dcity2);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    dugmeRegistracijaKorisnika.setBackgroundResource(R.drawable.registracija3dcity1);

                    // 36 symbols, lowercase letters and digits; eight independent picks give 36^8
                    // = 2,821,109,907,456 possible passwords.
                    char[] znakovi = "abcdefghijklmnopqrstuvwxyz0123456789".toCharArray();

                    StringBuilder stringBuilder = new StringBuilder();

                    // nextInt(znakovi.length) returns 0..35, so every pick is a valid index into
                    // the 36 symbols.
                    SecureRandom random = new SecureRandom();

                    for (int i = 0; i < 8; i++) {
                        char znak = znakovi[random.nextInt(znakovi.length)];
                        stringBuilder.append(znak);
                    }

                    lozinka = stringBuilder.toString();

                    registrujKorisnika();
                }

                // Returning false leaves the event unconsumed, so the button's own touch handling
                // still runs after the background change.
                return false;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the up arrow enabled in onCreate, simply goes back.
        this.onBackPressed();
        return true;
    }

    /**
     * metoda koja omogucava unos podataka za registraciju korisnika u City Mobil sistem
     */

    private void registrujKorisnika()
    {
        // A request is already running; a second release does not queue another one.
        if (zadatak != null) {
            return;
        }

        try {
            JSONObject objekat = new JSONObject();
            JSONArray stavke = new JSONArray();
            JSONObject stavka = new JSONObject();

            firma = findViewById(R.id.imePrezimeFirmaEditText);
            kontaktOsoba = findViewById(R.id.kontaktOsobaEditText);
            brTelefona = findViewById(R.id.brTelefonaeditText);
            adresa = findViewById(R.id.adresaeditText);
            mesto = findViewById(R.id.mestoEditText);
            posta = findViewById(R.id.postaEditText);
            pdvBroj = findViewById(R.id.pdvBrojEditText);

            // Clearing old errors first means a field fixed since the last attempt loses its mark,
            // while fields that are still empty get it again below.
            firma.setError(null);
            kontaktOsoba.setError(null);
            brTelefona.setError(null);
            adresa.setError(null);
            mesto.setError(null);
            posta.setError(null);
            pdvBroj.setError(null);

            String firmaString = firma.getText().toString().trim();
            String kontaktString = kontaktOsoba.getText().toString().trim();
            String brTelefonaString = brTelefona.getText().toString().trim();
            String mestoString = mesto.getText().toString().trim();
            String postaString = posta.getText().toString().trim();
            String pdvBrojString = pdvBroj.getText().toString().trim();
            String adresaString = adresa.getText().toString().trim();

            // Set by any empty field; every check still runs, so all missing fields are marked in
            // one pass.
            boolean unosPotvrde = false;

            if (TextUtils.isEmpty(firmaString)) {
                firma.setError("Morate popuniti polje ime, prezime ili naziv firme da biste registrovali nalog");
                unosPotvrde = true;
            }

            if (TextUtils.isEmpty(kontaktString)) {
                kontaktOsoba.setError("Morate popuniti polje kontakt osoba da biste registrovali nalog");
                unosPotvrde = true;
            }

            if (TextUtils.isEmpty(brTelefonaString)) {
                brTelefona.setError("Morate popuniti polje broj telefona da biste registrovali nalog");
                unosPotvrde = true;
            }

            if (TextUtils.isEmpty(adresaString)) {
                adresa.setError("Morate popuniti polje adresu da biste registrovali nalog");
                unosPotvrde = true;
            }

            if (TextUtils.isEmpty(mestoString)) {
                mesto.setError("Morate popuniti polje mesto da biste registrovali nalog");
                unosPotvrde = true;
            }

            if (TextUtils.isEmpty(postaString)) {
                posta.setError("Morate popuniti polje poštanski broj da biste registrovali nalog");
                unosPotvrde = true;
            }

            if (TextUtils.isEmpty(pdvBrojString)) {
                pdvBroj.setError("Morate popuniti polje PDV broj da biste registrovali nalog");
                unosPotvrde = true;
            }

            // Focus goes to the first field whichever field failed.
            if (unosPotvrde) {
                firma.requestFocus();
            } else {
                firma.clearFocus();
                // The values are read again from the same views and trimmed as in the checks, so
                // none of them is empty here.
                EditText unesenaFirma = findViewById(R.id.imePrezimeFirmaEditText);
                stavka.put("unesenaFirma", unesenaFirma.getText().toString().trim());

                EditText unesenaKontaktOsoba = findViewById(R.id.kontaktOsobaEditText);
                stavka.put("unesenaKontaktOsoba", unesenaKontaktOsoba.getText().toString().trim());

                EditText uneseniBrTelefona = findViewById(R.id.brTelefonaeditText);
                stavka.put("uneseniBrTelefona", uneseniBrTelefona.getText().toString().trim());

                EditText unesenoMesto = findViewById(R.id.mestoEditText);
                stavka.put("unesenoMesto", unesenoMesto.getText().toString().trim());

                EditText unesenaPosta = findViewById(R.id.postaEditText);
                stavka.put("unesenaPosta", unesenaPosta.getText().toString().trim());

                EditText uneseniPDVBroj = findViewById(R.id.pdvBrojEditText);
                stavka.put("uneseniPDVBroj", uneseniPDVBroj.getText().toString().trim());

                EditText unesenaAdresa = findViewById(R.id.adresaeditText);
                stavka.put("unesenaAdresa", unesenaAdresa.getText().toString().trim());

                // The item holds seven form values plus the generated password; the body sent is
                // {"stavke":[item]}, an array with exactly one element.
                stavka.put("lozinka", lozinka);

                stavke.put(stavka);

                objekat.put("stavke", stavke);

                String jsonRegistracija = objekat.toString();
                // Assigning zadatak before execute is what the guard at the top of this method
                // relies on.
                zadatak = new AsinhroniZadatak(jsonRegistracija);
                zadatak.execute((Void) null);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // The exception can only come from building the JSON, before zadatak is assigned, so
            // no task is running and the user can try again.
            Dijalog.prikaziObavestenje(PromjenaKorisnikaCityMobilActivity.this, "Sistemska greska", "Nepravilno formiran JSON.");
        }

    }

    /**
     * Klasa koja asinhrono salje podatke za registraciju korisnika
     */
    public class AsinhroniZadatak extends AsyncTask<Void, Void , Rezultat>
    {
        /**
         * Request body built once in registrujKorisnika; izuzetak carries the cause of a failure
         * from the background thread to onPostExecute.
         */
        private String jsonRegistracija;
        private Exception izuzetak = null;

        public AsinhroniZadatak(String json){
            this.jsonRegistracija = json;
        }

        @Override
        protected Rezultat doInBackground(Void... params) {

            try {
                // The request goes ahead when a connection is available or
                // Podaci.dozvoljenOfflineRad() returns true; only when both are false is
                // NEMA_INTERNETA returned without calling the service.
                if (WebServis.internetDostupan() || Podaci.dozvoljenOfflineRad()) {
                    boolean uspesno = WebServis.registrovanKorisnik(jsonRegistracija);

                    if(uspesno){
                        return Rezultat.REGISTROVAN;
                    } else {
                        // A false reply comes with no exception, so one is created to give the
                        // error notice a message.
                        izuzetak = new Exception("Nije moguće registrovati nalog.");
                        return Rezultat.GRESKA;
                    }
                } else {
                    return Rezultat.NEMA_INTERNETA;
                }
            } catch (Exception e) {
                // Any exception from the checks or the call becomes GRESKA, and its message is
                // appended to the error notice.
                izuzetak = e;
                return Rezultat.GRESKA;
            }
        }

        @Override
        protected void onPostExecute(Rezultat rezultat) {
            // Runs on the UI thread, so the views can be cleared directly.
            if (rezultat == Rezultat.REGISTROVAN) {
                firma.setText("");
                kontaktOsoba.setText("");
                adresa.setText("");
                brTelefona.setText("");
                mesto.setText("");
                posta.setText("");
                pdvBroj.setText("");
                firma.requestFocus();

                final Intent aktivnost = new Intent(PromjenaKorisnikaCityMobilActivity.this, PrijavaKorisnikaActivity.class);
                AlertDialog.Builder builder = new AlertDialog.Builder(PromjenaKorisnikaCityMobilActivity.this);
                builder.setTitle("Čestitamo, uspješno ste se registrovali.");
                builder.setMessage("Vaš nalog će biti aktiviran u roku od 24 časa. Hvala na povjerenju!");
                builder.setPositiveButton("OK",
                        new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // The login screen opens only when OK is pressed; this activity is
                                // not finished here.
                                startActivity(aktivnost);
                                dialog.dismiss();
                            }
                        }
                );

                builder.create().show();

                // The toast is shown at the same time as the dialog, not after it.
                Toast.makeText(PromjenaKorisnikaCityMobilActivity.this, "Registracija uspešna",
                        Toast.LENGTH_SHORT).show();

            } else if(rezultat == Rezultat.NEMA_INTERNETA){
                Dijalog.prikaziObavestenje(PromjenaKorisnikaCityMobilActivity.this, "Greška", "Nije dostupna Internet konekcija, nije moguće registrovati nalog");
            } else {
                // With izuzetak null only the first sentence is shown; after a false reply it
                // becomes that sentence, a blank line and "Greška: Nije moguće registrovati
                // nalog."
                String poruka = "Došlo je do greške pri registraciji."
                        + (izuzetak != null ? "\n\nGreška: " + izuzetak.getMessage() : "");

                Dijalog.prikaziObavestenje(PromjenaKorisnikaCityMobilActivity.this, "Greška", poruka);
            }

            // Cleared for all three outcomes, which lets registrujKorisnika start a new request.
            zadatak = null;
        }
    }
}
