/*
 * Shared base for Robolectric tests: one ServerStandIn is started before each test class and
 * stopped after it, and static helpers set up the device, wait for background work, query the
 * server database, and read dialogs and on-screen text. upit and any direct database access need
 * that server, so they work only between the two class hooks.
 */
package com.pellevex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.ServerStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * Zajednicka osnova testova: server stand-in za klasu testova, IMEI i dozvola uredjaja, cekanje na
 * pozadinske zadatke i citanje teksta sa ekrana.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class OsnovniTest {

    protected static ServerStandIn server;

    @BeforeClass
    public static void pokreniServer() {
        server = ServerStandIn.pokreni();
        server.postaviSvojstva();
    }

    @AfterClass
    public static void zaustaviServer() {
        server.zaustavi();
    }

    /** IMEI i dozvola READ_PHONE_STATE su stvar uredjaja: postavljaju se na Robolectric senkama. */
    protected static void postaviUredjaj() {
        Context kontekst = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) kontekst.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(ServerStandIn.IMEI);
    }

    /** Pusta glavnu nit i pozadinske niti (AsyncTask, Volley) dok uslov ne vazi, najvise 20 s. */
    public static boolean cekaj(BooleanSupplier uslov) {
        // Wall-clock deadline. Each round idles the main looper, checks the condition, then sleeps
        // 25 ms so other threads can advance, which fits at most about 800 rounds into 20 000 ms.
        long kraj = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < kraj) {
            ShadowLooper.idleMainLooper();
            if (uslov.getAsBoolean())
                return true;
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                // An interrupt ends the wait at once with false, with no last check.
                return false;
            }
        }
        // A final check catches a condition that became true during the last sleep.
        return uslov.getAsBoolean();
    }

    /** Redovi upita nad bazom servera, kolone spojene sa "|". */
    public static List<String> upit(String sql) throws Exception {
        List<String> redovi = new ArrayList<>();
        // The connection and result set are closed even when reading a column throws.
        try (Connection veza = server.baza(); ResultSet r = veza.createStatement().executeQuery(sql)) {
            while (r.next()) {
                StringBuilder red = new StringBuilder();
                // JDBC columns start at 1. A row holding 1001 and a SQL NULL becomes "1001|null",
                // since append writes a null String as that text.
                for (int i = 1; i <= r.getMetaData().getColumnCount(); i++)
                    red.append(i > 1 ? "|" : "").append(r.getString(i));
                redovi.add(red.toString());
            }
        }
        return redovi;
    }

    /** Nijedan dijalog "Loading" vise nije prikazan. */
    public static boolean ucitano() {
        // Dialogs shown earlier and since dismissed stay in the list, so isShowing filters them
        // out.
        for (Dialog dijalog : ShadowDialog.getShownDialogs())
            if (dijalog.isShowing() && "Loading".equals(String.valueOf(shadowOf((AlertDialog) dijalog).getTitle())))
                return false;
        return true;
    }

    /** Poruka prikazanog dijaloga "Greška", ili null. */
    public static String greska() {
        // The first showing error dialog wins; a null message comes back as the text "null", not
        // as null.
        for (Dialog dijalog : ShadowDialog.getShownDialogs())
            if (dijalog.isShowing() && "Greška".equals(String.valueOf(shadowOf((AlertDialog) dijalog).getTitle())))
                return String.valueOf(shadowOf((AlertDialog) dijalog).getMessage());
        return null;
    }

    /** Svi vidljivi tekstovi prozora aktivnosti, redom. */
    public static List<String> tekstovi(Activity aktivnost) {
        List<String> lista = new ArrayList<>();
        skupi(aktivnost.getWindow().getDecorView(), lista);
        return lista;
    }

    public static void skupi(View pogled, List<String> lista) {
        // A hidden or gone view drops its whole subtree, even children marked visible.
        if (pogled.getVisibility() != View.VISIBLE)
            return;
        // Buttons and edit fields are TextViews too. Empty texts are skipped, and the walk is
        // depth-first in child order.
        if (pogled instanceof TextView && ((TextView) pogled).getText().length() > 0)
            lista.add(((TextView) pogled).getText().toString());
        if (pogled instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) pogled).getChildCount(); i++)
                skupi(((ViewGroup) pogled).getChildAt(i), lista);
    }
}
