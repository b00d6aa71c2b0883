/*
 * Stores and reads app settings as key-value pairs in one private SharedPreferences file named
 * podesavanja. Each value has a sacuvaj method that writes it and a vrati method that reads it
 * back under the same key string, so the two key literals in a pair must stay identical, or reads
 * fall back to the default. Writes use apply(), which updates the in-memory values at once and
 * saves to disk in the background, so a read right after a save sees the new value. Each method
 * opens the file from the given Context.
 */
package com.pellevex.city.pomocne;

import android.content.Context;
import android.content.SharedPreferences;

public class Podesavanja {

    public static void sacuvajStatusLogovanjaKomercijaliste(Context context, boolean status) {
        SharedPreferences prefs = context.getSharedPreferences("podesavanja", Context.MODE_PRIVATE); // 0 = MODE_PRIVATE u Activity
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("statusLogovanjaKomercijaliste", status);
        // apply() returns before the disk write ends, and a failed write is not reported to the
        // caller.
        editor.apply();
    }
    public static boolean vratiStatusLogovanjaKomercijaliste(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("podesavanja", Context.MODE_PRIVATE); // 0 = MODE_PRIVATE u Activity
        // A missing key yields false, the same as a saved false, so the two cases cannot be told
        // apart.
        return prefs.getBoolean("statusLogovanjaKomercijaliste", false);
    }

    public static void sacuvajNazivKomitenta(Context context, String ime) {
        SharedPreferences prefs = context.getSharedPreferences("podesavanja", Context.MODE_PRIVATE); // 0 = MODE_PRIVATE u Activity
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("nazivKomitenta", ime);
        editor.apply();
    }
    public static String vratiNazivKomitenta(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("podesavanja", Context.MODE_PRIVATE); // 0 = MODE_PRIVATE u Activity
        // Defaults to an empty string rather than null, so callers can use the result without a
        // null check.
        return prefs.getString("nazivKomitenta", "");
    }

    public static void sacuvajSifruKomercijaliste(Context context, int sifra) {
        SharedPreferences prefs = context.getSharedPreferences("podesavanja", Context.MODE_PRIVATE); // 0 = MODE_PRIVATE u Activity
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("sifraKomercijaliste", sifra);
        editor.apply();
    }

    public static int vratiSifruKomercijaliste(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("podesavanja", Context.MODE_PRIVATE); // 0 = MODE_PRIVATE u Activity
        // -1 means no code was ever saved, but a saved -1 reads the same.
        return prefs.getInt("sifraKomercijaliste", -1);
    }

    public static void sacuvajEMailKorisnika(Context context, String eMail) {
        SharedPreferences prefs = context.getSharedPreferences("podesavanja", Context.MODE_PRIVATE); // 0 = MODE_PRIVATE u Activity
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("emailKorisnika", eMail);
        editor.apply();
    }

    public static String vratiEMailKorisnika(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("podesavanja", Context.MODE_PRIVATE); // 0 = MODE_PRIVATE u Activity
        // Returns null until an address is saved, unlike vratiNazivKomitenta, which returns an
        // empty string.
        return prefs.getString("emailKorisnika", null);
    }

    public static void sacuvajLozinkuKorisnika(Context context, String lozinka) {
        SharedPreferences prefs = context.getSharedPreferences("podesavanja", Context.MODE_PRIVATE); // 0 = MODE_PRIVATE u Activity
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("lozinkaKorisnika", lozinka);
        editor.apply();
    }

    public static String vratiLozinkuKorisnika(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("podesavanja", Context.MODE_PRIVATE); // 0 = MODE_PRIVATE u Activity
        // Also null until saved; otherwise returns the string exactly as it was passed in.
        return prefs.getString("lozinkaKorisnika", null);
    }

    /**
     * Writes with putInt; reading this key as another type, for example with getString, throws
     * ClassCastException.
     */
    public static void sacuvajSifruVeleprodajnogKorisnika(Context context, int sifraKorisnika) {
        SharedPreferences prefs = context.getSharedPreferences("podesavanja", Context.MODE_PRIVATE); // 0 = MODE_PRIVATE u Activity
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("sifraVeleprodajnogKorisnika", sifraKorisnika);
        editor.apply();
    }

    public static int vratiSifruVeleprodajnogKorisnika(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("podesavanja", Context.MODE_PRIVATE); // 0 = MODE_PRIVATE u Activity
        // Defaults to 0, so a stored 0 and a missing key read the same; the warehouse id and the
        // three position getters below behave the same way.
        return prefs.getInt("sifraVeleprodajnogKorisnika", 0);
    }

    public static void sacuvajSkladisteID(Context context, int skladisteID) {
        SharedPreferences prefs = context.getSharedPreferences("podesavanja", Context.MODE_PRIVATE); // 0 = MODE_PRIVATE u Activity
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("skladisteID", skladisteID);
        editor.apply();
    }

    public static int vratiSkladisteID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("podesavanja", Context.MODE_PRIVATE); // 0 = MODE_PRIVATE u Activity
        return prefs.getInt("skladisteID", 0);
    }

    /**
     * Positions are kept under separate keys for komitent, kupac and skladiste, so saving one
     * leaves the others unchanged.
     */
    public static void sacuvajPozicijuKomitenta(Context context, int pozicija) {
        SharedPreferences prefs = context.getSharedPreferences("podesavanja", Context.MODE_PRIVATE); // 0 = MODE_PRIVATE u Activity
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("pozicijaKomitenta", pozicija);
        editor.apply();
    }

    public static int vratiPozicijuKomitenta(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("podesavanja", Context.MODE_PRIVATE); // 0 = MODE_PRIVATE u Activity
        return prefs.getInt("pozicijaKomitenta", 0);
    }

    /**
     * The key is pozicijaKupca while the method says Kupac; only the matching literal in the
     * getter below matters.
     */
    public static void sacuvajPozicijuKupac(Context context, int pozicija) {
        SharedPreferences prefs = context.getSharedPreferences("podesavanja", Context.MODE_PRIVATE); // 0 = MODE_PRIVATE u Activity
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("pozicijaKupca", pozicija);
        editor.apply();
    }

    public static int vratiPozicijuKupac(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("podesavanja", Context.MODE_PRIVATE); // 0 = MODE_PRIVATE u Activity
        return prefs.getInt("pozicijaKupca", 0);
    }

    public static void sacuvajPozicijuSkladista(Context context, int pozicija) {
        SharedPreferences prefs = context.getSharedPreferences("podesavanja", Context.MODE_PRIVATE); // 0 = MODE_PRIVATE u Activity
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("pozicijaSkladista", pozicija);
        editor.apply();
    }

    public static int vratiPozicijuSkladista(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("podesavanja", Context.MODE_PRIVATE); // 0 = MODE_PRIVATE u Activity
        return prefs.getInt("pozicijaSkladista", 0);
    }
}
