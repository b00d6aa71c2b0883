/*
 * Shows a grid of fiscal printer and register descriptions that the screen builds from JSON text
 * held in the code, so it needs no network. onCreate calls vratiFiskalne, which turns the JSON
 * into a list of Fiskalizacija models. The list goes to a FiskalizacijaAdapter that backs the
 * grid. If parsing fails, the method returns null and an error dialog is shown in place of the
 * grid. The isDestroyed flag follows the lifecycle: onStop and onDestroy set it, and onResume
 * clears it.
 */
package com.pellevex.imcomputers.aktivnosti;

import android.app.Activity;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.ImageView;

import com.pellevex.city.R;
import com.pellevex.imcomputers.adapteri.FiskalizacijaAdapter;
import com.pellevex.imcomputers.modeli.Fiskalizacija;
import com.pellevex.osnova.pomocne.Dijalog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plain framework Activity with no action bar support library, so every screen part comes from the
 * inflated layout.
 */
public class FiskalizacijaActivity extends Activity {

    /**
     * True from onStop or onDestroy until the next onResume. It is public, so any code holding a
     * reference to this activity can read it. A new instance starts with false.
     */
    public boolean isDestroyed = false;

    /**
     * Parses the JSON array below and returns one Fiskalizacija per element, in array order, so
     * element 0 (id 1) becomes the first grid cell. A JSONException from parsing or from any
     * missing or mistyped field makes the whole method return null rather than a partial list.
     */
    public List<Fiskalizacija> vratiFiskalne(){
        // Declared outside the try so it stays in scope for the whole block. It is only reassigned
        // inside the try.
        JSONArray jsonArray = null;
        try {
            // The literal holds three objects, each with the keys id, naslov and tekst. The text
            // values contain real line breaks, produced by the Java escapes, which are kept in the
            // parsed strings and shown as paragraph breaks.
            jsonArray = new JSONArray("[{\"id\":1,\"naslov\":\"GALEB Fiskalni printer FP550-Plus\",\"tekst\":\"FP550-Plus je fiskalni printeri namenjen za rad u kombinaciji sa PC računarom. Pogodni za implementaciju u različitim prodajnim objektima, od apoteka, butika i restorana do hipermarketa.\n" +
                    "\n" +
                    "Osnovni korpus EPSON TM-T260F!\n" +
                    "\n" +
                    "Najbrži fiskalni printer!\n" +
                    "\n" +
                    "Najveća baza, 74100 artikala!\n" +
                    "\n" +
                    "Funkcionalne karakteristike\n" +
                    "\n" +
                    "74 100 artikla je moguće programirati u printer\n" +
                    "\n" +
                    "Istovremeno štampanje fiskalnog isečka i kontrolne trake\n" +
                    "\n" +
                    "Automatsko sečenje isečka\n" +
                    "\n" +
                    "250 stavki na pojedinačnom računu\n" +
                    "\n" +
                    "Štampanje grafičkog logotipa u zaglavlju svakog računa\n" +
                    "\n" +
                    "Štampanje fiskalnih izveštaja: dnevni fiskalni izveštaj, presek stanja, periodični izveštaj\n" +
                    "\n" +
                    "Štampanje ostalih izveštaja: promet po operaterima, grupama artikala, vremenu prodaje artikala itd.\n" +
                    "\n" +
                    "Dobro dokumentovan protokol za komunikaciju\n" +
                    "\n" +
                    "Tehnički podaci\n" +
                    "\n" +
                    "Metod štampe – termalna tačkasta štampa\n" +
                    "\n" +
                    "Širina štampe – 40 znaka po liniji\n" +
                    "\n" +
                    "Brzina štampe – 47 linija u sekundi\n" +
                    "\n" +
                    "Grafički logo – 12 x 54 mm\n" +
                    "\n" +
                    "Interfejs – serijski RS232, USB V1.1\n" +
                    "\n" +
                    "Kontrola otvaranja sefa za novac\n" +
                    "\n" +
                    "Papir – termalna papirna rolna 59.5 mm širine\n" +
                    "\n" +
                    "Napajanje – AC/DC adapter 24 V (DC)\n" +
                    "\n" +
                    "Potrošnja – 50 mA/ 250mW • Masa – 1,8 kg\n" +
                    "\n" +
                    "Dimenzije – 140 x 300 x 200 mm\n" +
                    "\n" +
                    "Pouzdanost: mehanizam za štampu o 37 miliona linija o glava printera – 50 km papira o automatski sekač papira – 1 000 000 sečenja\n" +
                    "\n" +
                    "Prednosti fiskalnog štampača u odnosu na fiskalne kase\n" +
                    "\n" +
                    "Prednosti fiskalnog štampača u odnosu na bilo koji model fiskalne kase koji možete nabaviti na tržištu:\n" +
                    "\n" +
                    "Apsolutno najveći kapacitet baze podataka (75 100 artikla)\n" +
                    "\n" +
                    "Uređaj namenjen za sve uslove rada (od specijalizovanih prodavnica sa dobrim postojećim softverskim rešenjem do hipermarketa sa radnim vremenom 0-24 sata)\n" +
                    "\n" +
                    "Maksimalno robustan uređaj sa stanovišta tehničkih karakteristika\n" +
                    "\n" +
                    "Korisnički displej (koji je obavezan uz printer) je dvolinijski, alfanumerički, VFD displej\n" +
                    "\n" +
                    "Upravljački softver sa rešenjima optimizovanim za postojeće uslove\n" +
                    "\n" +
                    "Kontrola stabilnosti rada proverena i laka za praćenje\n" +
                    "\"}, {\"id\":2,\"naslov\":\"GALEB FiskalnakasaMP55-Plus\",\"tekst\":\"MP55-Plus je stabilan uredjaj koji je idealan izbor za prometnije i zahtevnije prodajne i uslužne objekte. Podržava maloprodajni režim rada. Koristiti se i u sledećim tipovima radnji:\n" +
                    "\n" +
                    "Prodavnice i restorani\n" +
                    "\n" +
                    "Apoteke\n" +
                    "\n" +
                    "Servisni centri\n" +
                    "\n" +
                    "Uslužni objekti\n" +
                    "\n" +
                    "Kompjuterski klubovi i Internet kafei\n" +
                    "\n" +
                    "Parking servisi i garaže\n" +
                    "\n" +
                    "Prodavnice i drugi komercijalni objekti koji nemaju mogućnosti i prostora da instaliraju i koriste POS sisteme.\n" +
                    "\n" +
                    "Funkcionalnost, kao i tehničke osobine, prilagođene su potrebama svih tipova poslovnih sistema i usklađene sa Zakonima Republike Srpske i u procesu je dobijanja sertifikata.\n" +
                    "\n" +
                    "Funkcionalne karakteristike\n" +
                    "\n" +
                    "\n" +
                    "Standardne karakteristike\n" +
                    "\n" +
                    "Programiranje, prodaja i izveštaji za 10.000 artikala (PLU)\n" +
                    "\n" +
                    "150 stavki na pojedinačnom računu\n" +
                    "\n" +
                    "Podrška za bar kod za sve programirane artikle: EAN 8, EAN 13, UPC\n" +
                    "\n" +
                    "Načini plaćanja: gotovina, ček, kartica, virman\n" +
                    "\n" +
                    "Naziv artikla – do 22 simbola\n" +
                    "\n" +
                    "4 poreske grupe\n" +
                    "\n" +
                    "Pismo – ćirilica, latinica\n" +
                    "\n" +
                    "7 prodajnih odeljenja i 10 grupa artikala\n" +
                    "\n" +
                    "Do 30 operatera sa imenima i šiframa\n" +
                    "\n" +
                    "Štampanje fiskalnih izveštaja: dnevni fiskalni izveštaj, presek stanja, periodični izveštaj\n" +
                    "\n" +
                    "Štampanje ostalih izveštaja: promet po operaterima, grupama artikala, vremenu prodaje artikala itd.\n" +
                    "\n" +
                    "Tehnički podaci\n" +
                    "\n" +
                    "APS FM305-DS termalni printer radi brzinom:\n" +
                    "\n" +
                    "kasa računi – do 10 linija/sec\n" +
                    "\n" +
                    "papir za dnevne izveštaje – do 12 lines/sec\n" +
                    "\n" +
                    "Tastatura sa 34 tastera\n" +
                    "\n" +
                    "Operatorski displej: 2 reda/16 karaktera LCD\n" +
                    "\n" +
                    "Klijentski displej: 2 reda/16 karaktera LCD\n" +
                    "\n" +
                    "Fiskalna memorija: 1800 dnevnih izveštaja\n" +
                    "\n" +
                    "Napajanje: AC/DC adapter 12 V (DC)\n" +
                    "\n" +
                    "Dimenzije: 300 mm x 180 mm x 100 mm\n" +
                    "\n" +
                    "Masa 1.2 kg\n" +
                    "\"}, {\"id\":3,\"naslov\":\"DIGIT MALOPRODAJNI FISKALNI PRINTER PARTNER\",\"tekst\":\"\n" +
                    "Fiskalni printer PARTNER je namjenjen većim korisnicima koji imaju svoja kompjuterska knjigovodstva a koja treba uklopiti u fiskalni zakon RS. Od glavnih osobina napominjemo da posjeduje alfanumerički displej za kupca integrisan u kućište, GPRS modem integrisan u kućište, LAN priključak za lakši i brži rad, 2 printerska mehanizma od kojih glavni ima i auto sjekač papira.\n" +
                    "\n" +
                    "Zašto je PARTNER vaš pravi PARTNER?\n" +
                    "\n" +
                    "Sve fiskalne kase na tržištu imaju jedan velik zajednički nedostatak - promet ostvaren na njima se relativno teško prenosi u nadređeno knjigovodstvo. Za uobičajen prenos morate gasiti kasu, spajati laptop, pokretati posebne programe i 300 čuda. Naprednije kase omogućavaju snimanje prometa na SD memorijske kartice i naknadnu analizu - jeste olakšanje, ne treba vam laptop ali ručni prenos je još uvijek prisutan.\n" +
                    "\n" +
                    "Sa fiskalnim printerima nema takvih problema - ostvaren promet je već u vašem knjigovodstvu - u stvari Vi skoro uopšte ne mijenjate način na koji ste dosad radili preko svog POS sistema - samo se računi štampaju na fiskalni printer.\n" +
                    "\n" +
                    "Na ovaj način najmanja je promjena načina na koji radite, a prilagođenje novim uslovima je munjevito.\n" +
                    "\n" +
                    "POS programi trebaju svakom prodajnom mjestu - zbog evidencije prodaje, zbog stanja robe i svega drugog i u prirodnom je rasporedu da svaka trgovina pre ili kasnije napreduje do potrebe da ima POS program na prodajnom mjestu.\n" +
                    "\n" +
                    "Ako danas kupite običnu fiskalnu kasu možete doći u situaciju sutra da su vam potrebni dodatni podaci, a kasa vam ih ne može obezbjediti.\n" +
                    "\n" +
                    "\n" +
                    "Tehničke karakteristike\n" +
                    "\n" +
                    "Modovi rada: veleprodaja i/ili maloprodaja\n" +
                    "\n" +
                    "Broj artikala: 60.000\n" +
                    "\n" +
                    "Max. broj linija na računu: 500\n" +
                    "\n" +
                    "Broj simbola u redu: 32\n" +
                    "\n" +
                    "Štampanje slobodnog teksta\n" +
                    "\n" +
                    "Režim reklamiranja i storno reklamiranja\n" +
                    "\n" +
                    "Barkod standardi: EAN8 i EAN 13\n" +
                    "\n" +
                    "Broj poreskih stopa: 4\n" +
                    "\n" +
                    "Prodavači: 64 sa individualnim lozinkama\n" +
                    "\n" +
                    "Veleprodajni Kupci: 2000, VP transakcija: 150000\n" +
                    "\n" +
                    "Načini plaćanja: 4 (gotovina, ček, kartica, virman)\n" +
                    "\n" +
                    "Grafički logo i reklamni tekst vlasnika\n" +
                    "\n" +
                    "Ugrađen GPRS terminal HIT-CP01 za vezu sa PURS, rad u QuadBand GSM opsegu - 850/900/1800/1900 MHz\n" +
                    "\n" +
                    "Napajanje: eksterni pretvarač 220V\n" +
                    "\n" +
                    "Neizbrisiva fiskalna memorija: 2000 Dnevnih izvještaja, 50 reseta, 30 promena poreskih stopa\n" +
                    "\n" +
                    "Dva termalna printera\n" +
                    "\n" +
                    "Brzina štampanja: 18 / s\n" +
                    "\n" +
                    "Širina trake : 57 mm\n" +
                    "\n" +
                    "Dijametar trake: 55 mm\n" +
                    "\n" +
                    "Automatski sjekač računa\n" +
                    "\n" +
                    "Automatski mehanizam za zatezanje\n" +
                    "\n" +
                    "Dvoredni 16-slovni alfanumerički displej sa pozadinskim osvjetljenjem (za kupca)\n" +
                    "\n" +
                    "Priključci: RS232 ili Ethernet port za vezu na PC, ladica za novac\n" +
                    "\n" +
                    "Temperaturni opseg rada: 0°÷ 40°\n" +
                    "\n" +
                    "Dimenzije: 262 / 238 / 130 mm\n" +
                    "\n" +
                    "Težina: manja od 2.3 kg\n" +
                    "\"}]");

            // A fresh list is built on every call, so calling the method twice yields two
            // independent lists.
            List<Fiskalizacija> lista = new ArrayList<>();
            // length() is read on each pass. With an empty array the loop is skipped and an empty
            // list is returned, not null.
            for(int i=0;i<jsonArray.length();i++){
                // getJSONObject throws JSONException if an element is not an object. That
                // exception reaches the catch below and discards the items already built.
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // One model per element. Nothing checks ids for duplicates, so two entries with
                // the same id would both appear.
                Fiskalizacija fiskalizacija = new Fiskalizacija();

                // getInt throws if id is missing or cannot be read as a number, so every entry
                // needs a numeric id.
                fiskalizacija.setId(jsonObject.getInt("id"));
                // The naslov value is stored as the item's title.
                fiskalizacija.setNaslov(jsonObject.getString("naslov"));
                // The long description under the key tekst is stored through setNaziv. Whatever
                // the adapter reads from naziv is this multi-line text.
                fiskalizacija.setNaziv(jsonObject.getString("tekst"));
                lista.add(fiskalizacija);
            }

            // Reached only when every element parsed. For the literal above this is a list of
            // three items with ids 1, 2 and 3.
            return lista;
        } catch (JSONException e1) {
            // Null is the failure signal that onCreate checks before building the adapter.
            return null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before any view work, because the framework requires the superclass call in
        // onCreate.
        super.onCreate(savedInstanceState);
        // If the flag is already set, the method returns before inflating a layout, and the
        // activity shows no content.
        if(isDestroyed){
            return;
        }
        // Must come before the findViewById calls below, because those ids exist only in this
        // inflated layout.
        setContentView(R.layout.activity_fiskalizacija_view);

        ImageView logoImageView = findViewById(R.id.logoImageView);
        // Replaces whatever image the layout declares with the shared logo drawable used by the
        // other screens.
        logoImageView.setImageResource(R.drawable.logo_genelec);

        // Parsing runs on the main thread during onCreate. The text is embedded in the code, so no
        // I/O is involved.
        List<Fiskalizacija> fiskalizacijaList = vratiFiskalne();
        if(fiskalizacijaList != null) {
            // The adapter gets the activity as its context, and the list the method just built.
            FiskalizacijaAdapter adapter = new FiskalizacijaAdapter(this, fiskalizacijaList);
            // The grid is looked up only on success, so on failure it stays without an adapter and
            // shows nothing.
            GridView gridView = findViewById(R.id.listaFiskalizacija);
            // Attaching the adapter is what makes the grid lay out one cell per model.
            gridView.setAdapter(adapter);
        }
        else{
            // Shown when vratiFiskalne returns null. The screen stays open with an empty grid
            // beneath the dialog.
            Dijalog.prikaziObavestenje(this,"Greška","Došlo je do greške. \n");
        }
    }

    @Override
    protected void onDestroy() {
        // The superclass call comes first, then the flag is set, so the flag is true once teardown
        // has started.
        super.onDestroy();
        // Marks the instance as finished. Nothing in this class resets it afterwards, because
        // onResume is not called again after onDestroy.
        isDestroyed = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStop also sets the flag, so it means "not visible" as well as "destroyed". A stopped
        // activity that returns passes through onResume, which clears it.
        isDestroyed = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the flag each time the activity comes to the foreground, including the first time
        // after onCreate.
        isDestroyed = false;
    }
}
