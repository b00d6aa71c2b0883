/*
 * Signs in a commercialist and fills the local database from the web service before opening the
 * main screen. onCreate gathers the email, password and commercialist code from the intent,
 * falling back to stored settings, then starts AsinhroniZadatak. Its doInBackground needs a
 * connection and checks the login. It then saves, in a fixed order, what the service returns for
 * komitenti, kupac, narudžbe, skladište, plan komercijaliste, putnik and kartice, and closes the
 * database on every path. onPostExecute opens MainCityMobilActivity and then saves the login
 * status, credentials and code, or it shows the exception kept in izuzetak.
 */
package com.pellevex.city.aktivnosti;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pellevex.city.R;
import com.pellevex.city.baza.BazaCityMobil;
import com.pellevex.city.lib.BaznaAktivnostCityMobil;
import com.pellevex.city.pomocne.Podesavanja;
import com.pellevex.city.pomocne.WebServis;
import com.pellevex.osnova.IDownloadZadatak;
import com.pellevex.osnova.pomocne.Dijalog;

import java.net.ConnectException;

public class LogInKomercijalistaCityMobil extends BaznaAktivnostCityMobil
{
    private static final long TRAJANJE_KESHA = 60L;

    private static final long SAT_VREMENA = 1 * 60 * 60 * 1000;

    public String uneseniEMail;
    public String unesenaLozinka;

    public int sifraKomercijaliste;

    private static final long SEDAM_DANA = 7 * 24 * 60 * 60 * 1000;

    private boolean rucnoAzuriranje;

    private ViewGroup progresAnimacija;
    private TextView progresTekst;
    private View loginUpozorenje;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        // With no extras, sifraKomercijaliste stays 0. A missing email or password is taken from
        // the stored settings below.
        Bundle extras = getIntent().getExtras();

        if (extras != null)
        {
            uneseniEMail = extras.getString("uneseniEMail");
            unesenaLozinka = extras.getString("unesenaLozinka");

            // A missing code (-1) falls back to the code saved after the last successful login, so
            // the login check below starts from a known commercialist.
            sifraKomercijaliste = extras.getInt("SIFRA_KOMERCIJALISTE", -1);
            if(sifraKomercijaliste == -1)
            {
                sifraKomercijaliste = Podesavanja.vratiSifruKomercijaliste(LogInKomercijalistaCityMobil.this);
            }
        }

        // This runs with or without extras, so a credential absent from the intent is taken from
        // stored settings.
        if(uneseniEMail == null){
            uneseniEMail = Podesavanja.vratiEMailKorisnika(LogInKomercijalistaCityMobil.this);
        }

        if(unesenaLozinka == null){
            unesenaLozinka = Podesavanja.vratiLozinkuKorisnika(LogInKomercijalistaCityMobil.this);
        }

        loginUpozorenje = findViewById(R.id.login_upozorenje);
        progresAnimacija = findViewById(R.id.login_progress);
        progresTekst = findViewById(R.id.progres_tekst);

        prikaziProgresAnimaciju(true);

        new AsinhroniZadatak().execute((Void) null);
    }

    /**
     * Shows one of the two views: the progress animation while work runs, the login warning
     * otherwise.
     */
    public void prikaziProgresAnimaciju(boolean prikazi)
    {
        progresAnimacija.setVisibility(prikazi ? View.VISIBLE : View.GONE);
        loginUpozorenje.setVisibility(prikazi ? View.GONE : View.VISIBLE);
    }

    public class AsinhroniZadatak extends AsyncTask<Void, String, Boolean> implements IDownloadZadatak
    {
        private Exception izuzetak = null;

        @Override
        public void postaviProgressLabelu(String tekst)
        {
            publishProgress(tekst);
        }

        @Override
        protected Boolean doInBackground(Void... params)
        {
            Boolean podesiUspjesno = false;

            getSharedPreferences("podesavanja", Context.MODE_PRIVATE);

            // Created before the try so that the finally block can close it on every path,
            // including the early returns below.
            BazaCityMobil baza = new BazaCityMobil(LogInKomercijalistaCityMobil.this);
            try
            {
                postaviProgressLabelu("učitavanje");
                boolean bUInternetu = WebServis.internetDostupan();

                // No offline path exists here: each run needs the connection, because the local
                // data comes only from the downloads below.
                if(!bUInternetu)
                {
                    izuzetak = new ConnectException("Morate imati Internet pristup pri prvom pokretanju");
                    return podesiUspjesno;
                }

                if (bUInternetu)
                {
                    // The check uses the email and password from the extras, the ones saved
                    // after a successful login.
                    int sifraKomercijalistePrijavljenog = WebServis.proveriLogin(uneseniEMail, unesenaLozinka);

                    // A mismatch with the code from the intent or settings triggers a second call,
                    // and its answer replaces the code. A stale stored code is therefore
                    // overwritten by what the server returns.
                    if (sifraKomercijaliste != sifraKomercijalistePrijavljenog)
                    {
                        sifraKomercijaliste = WebServis.proveriLogin(uneseniEMail, unesenaLozinka);
                    }

                    // Codes below 1 mean the credentials were refused. podesiUspjesno stays false,
                    // and onPostExecute shows this message.
                    if (sifraKomercijaliste < 1)
                    {
                        izuzetak = new ConnectException("Nemate ovlašćenja za pristup, kontaktirajte administratora");
                        return podesiUspjesno;
                    }

                    // ---------------------------------------------------------------------------------------------------
                    // ------------------------------------ uvodni ažuriranje ------------------------------------------
                    // ---------------------------------------------------------------------------------------------------

                    // krećem polako iz veba u mobilnu bazu ...

                    postaviProgressLabelu("preuzimanje\nkomitenata");
                    // Each step saves one service answer into the local database, with a progress
                    // label set first so the screen names the running step. An exception in any
                    // step skips the remaining steps and fails the login.
                    baza.komitenti.sacuvajKomitente(WebServis.vratiKomitente(sifraKomercijaliste));

                    postaviProgressLabelu("preuzimanje\nkupaca");
                    baza.kupac.sacuvajKupca(WebServis.vratiKupca(sifraKomercijaliste));

                    postaviProgressLabelu("preuzimanje\nnarudžbi");
                    baza.sacuvajNarudzbe(WebServis.vratiNarudzbe(sifraKomercijaliste));

                    postaviProgressLabelu("preuzimanje\nskladišta");
                    baza.skladiste.sacuvajSkladiste(WebServis.vratiSkladiste());

                    postaviProgressLabelu("preuzimanje\nplana komercijaliste");
                    baza.planKomercijaliste.sacuvajKomercijalista(WebServis.vratiPlanKomercijaliste(sifraKomercijaliste));

                    postaviProgressLabelu("preuzimanje\nputnika");
                    baza.putnik.sacuvajPutnika(WebServis.vratiPutnika());

                    postaviProgressLabelu("Preuzimanje\nkartica");
                    baza.kartice.sacuvajKarticeKupaca(WebServis.vratiKarticeKupca());

                    WebServis.vratiKorisnike(uneseniEMail, unesenaLozinka);
                }

                // Reached only after every download step has finished without throwing.
                podesiUspjesno = true;
            }
            catch (Exception ex)
            {
                izuzetak = ex;
                podesiUspjesno = false;
            }
            finally
            {
                baza.close();
            }

            return podesiUspjesno;
        }

        @Override
        public void onProgressUpdate(String... progress)
        {
            progresTekst.setText(progress[0]);
        }

        @Override
        protected void onPostExecute(final Boolean podesiUspjesno)
        {
            if (podesiUspjesno)
            {
                Intent mainCityMobilActivity = new Intent(LogInKomercijalistaCityMobil.this, MainCityMobilActivity.class);

                mainCityMobilActivity.putExtra("uneseniEMail", uneseniEMail);
                mainCityMobilActivity.putExtra("unesenaLozinka", unesenaLozinka);
                mainCityMobilActivity.putExtra("SIFRA_KOMERCIJALISTE", sifraKomercijaliste);

                startActivity(mainCityMobilActivity);
                // finish() does not stop this method, so the saves below still run after the main
                // screen starts.
                finish();

                // These store the email and password that came in the extras, or the stored ones
                // when the extras lacked them.
                Podesavanja.sacuvajStatusLogovanjaKomercijaliste(LogInKomercijalistaCityMobil.this, true);
                Podesavanja.sacuvajEMailKorisnika(LogInKomercijalistaCityMobil.this, uneseniEMail);
                Podesavanja.sacuvajLozinkuKorisnika(LogInKomercijalistaCityMobil.this, unesenaLozinka);

                // The code is written only when it differs from the stored one. That lets a later
                // start without SIFRA_KOMERCIJALISTE fall back to this commercialist.
                if(sifraKomercijaliste != Podesavanja.vratiSifruKomercijaliste(LogInKomercijalistaCityMobil.this)){
                    Podesavanja.sacuvajSifruKomercijaliste(LogInKomercijalistaCityMobil.this, sifraKomercijaliste);
                    Podesavanja.sacuvajEMailKorisnika(LogInKomercijalistaCityMobil.this, uneseniEMail);
                    Podesavanja.sacuvajLozinkuKorisnika(LogInKomercijalistaCityMobil.this, unesenaLozinka);
                }
            }
            else
            {
                // Hiding the progress view brings back the login warning before the error dialog
                // appears.
                prikaziProgresAnimaciju(false);

                if (izuzetak != null)
                {
                    String tekstPoruke = "Došlo je do greške pri prijavljivanju. \n\nGreška: "
                            + izuzetak.getMessage();
                    Dijalog.prikaziObavestenje(LogInKomercijalistaCityMobil.this, "Greska", tekstPoruke);
                }
            }
        }
    }
}
