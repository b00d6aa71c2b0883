/*
 * Shows a fixed block of company description text in a TextView and keeps the caller's customer,
 * sales-rep, client and login values from the intent extras in public fields. None of these values
 * is used on this screen itself. The text is built as one string in code, not taken from a
 * resource, so changing the wording means editing this method.
 */
package com.pellevex.city.aktivnosti;

import android.os.Bundle;
import android.widget.TextView;

import com.pellevex.city.R;
import com.pellevex.city.lib.BaznaAktivnostCityMobil;

public class OnamaCityMobilActivity extends BaznaAktivnostCityMobil {

    public int sifraKupca;
    public long sifraKomitenta;
    public int sifraKomercijaliste;
    public String prosledjenjaLozinka;
    public String uneseniEMail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onama_city_mobil);

        // Napuni promjenljive sa prosledjenim vrjednostima
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            // The numeric codes fall back to -1 when their key is missing but extras exist. If no
            // extras are passed, they stay at the field default 0 and the strings stay null. The
            // password extra is read under the key unesenaLozinka even though the field has a
            // different name.
            this.sifraKupca = bundle.getInt("SIFRA_KUPCA",-1);
            this.uneseniEMail = bundle.getString("uneseniEMail");
            this.prosledjenjaLozinka = bundle.getString("unesenaLozinka");
            this.sifraKomercijaliste = bundle.getInt("SIFRA_KOMERCIJALISTE",-1);
            this.sifraKomitenta = bundle.getLong("SIFRA_KOMITENTA",-1);
        }

        TextView onama=findViewById(R.id.onamaTextView);
        // Each "\n\n" in the string starts a new paragraph and each single "\n" starts a new line
        // in the TextView.
        onama.setText("CITY MOBIL D.O.O\n" + "osnovan je 2008. godine u Bijeljini sa ciljem da tržištu Bosne i Hercegovine ponudi visoko kvalitetnu dodatnu opremu i rezervne dijelove za GSM.\n\nIza imena CITY MOBIL D.O.O. stoji tim mladih, ambicioznih ljudi koji se trude da prate moderne trendove, nove tehnologije, potrebe klijenata i stalna povećanja asortimana. Naša vizija je da u svakom trenutku odgovorimo potrebama naših klijenata, da prateći inovacije u svijetu GSM tehnologija prenesemo nova saznanja na naše klijente. Uvijek težimo najvećim dostignućima, uz veiku brigu o našim ljudima što je jedan od temelja uspjeha!\n\n" + "U našoj veleprodaji kupci mogu na jednom mjestu da nabave po konkurentnim cijenama sve potrebne artikle. Naši veleprodajni partneri po pravilu prvi dobijaju nove proizvode i imaju mogućnost dopune svojih servisa, prodavnica sa našeg lagera. Nastojimo da našim kupcima uvijek ponudimo razlog više za saradnju sa nama.\n\n" + "Osim distribucije robe vlastitim vozilima firme dostavu će obavljati firma \"EURO EXPRESS\" sa kojom imamo ugovor. Sva naručena roba biće dostavljena u roku od 24 sata od prijema porudžbine.\n" + "Osnovni naš cilj je da kupcima i klijentima pružimo u svakom momentu što više za uloženi novac, cijeneći njihovo vrijeme i vjeru u nas. Zauzvrat stičemo stalne klijente, partnere i saradnike. Za sada smo u tome uspjeli, a nastojaćemo da tako ostane i u narednim godinama.\n" + "Naši prodajni centri se nalaze u Bijeljini i Sarajevu.\n\n" + "Kontaktirajte nas, mi smo tu da odgovorimo svim Vašim potrebama!");
    }
}
