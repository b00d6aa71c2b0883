/*
 * Starts one activity, named by the aktivnost property or a default, under Robolectric against the
 * server. It lets the background work settle, then prints the title, visible texts and side-menu
 * texts, and writes a PNG of the window.
 */
package com.pellevex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Pokretanje aplikacije pod Robolectricom (njen domacin ovde), uz server stand-in na ovoj masini:
 * mvn test -Dtest=Pokretanje [-Daktivnost=com.pellevex.imcomputers.aktivnosti.MainActivity]
 * Ispisuje tekstove ekrana i pise njegovu sliku u target/pokretanje.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Pokretanje extends OsnovniTest {

    @Test
    public void pokreni() throws Exception {
        postaviUredjaj();
        // An unknown class name throws ClassNotFoundException, and a class that is not an Activity
        // makes asSubclass throw; either one fails the run.
        String ime = System.getProperty("aktivnost", "com.pellevex.city.aktivnosti.PocetnaActivity");
        Intent namera = new Intent(RuntimeEnvironment.getApplication(), Class.forName(ime));
        ActivityController<? extends Activity> kontroler =
                Robolectric.buildActivity(Class.forName(ime).asSubclass(Activity.class), namera).setup();
        // Pozadinski zadaci su gotovi kada nestane dijalog "Ucitavanje".
        Thread.sleep(500);
        // This is true at once if no dialog has been shown yet, which is why the half-second sleep
        // first gives a loading dialog time to appear.
        cekaj(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        // Slike (Volley, Picasso) stizu na svojim nitima; sat glavne niti ide uz pravo vreme.
        for (int i = 0; i < 100; i++) {
            // 100 rounds of 50 ms give work on other threads about 5 s of real time, while
            // main-looper tasks due in each span run alongside.
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        Activity aktivnost = kontroler.get();
        System.out.println("== " + ime + " (" + server.adresa() + ")");
        System.out.println("naslov: " + aktivnost.getTitle());
        for (String tekst : tekstovi(aktivnost))
            System.out.println("  " + tekst);
        View pogled = aktivnost.getWindow().getDecorView();
        // Bocni meni (DrawerLayout) se otvara da bi se videle i njegove stavke.
        View meni = pogled.findViewById(com.pellevex.osnova.R.id.bocni_meni_layout);
        // Without animation the drawer opens and closes within one looper idle. Closing it again
        // leaves the snapshot showing the screen itself.
        if (meni instanceof DrawerLayout) {
            ((DrawerLayout) meni).openDrawer(GravityCompat.START, false);
            ShadowLooper.idleMainLooper();
            System.out.println("bocni meni:");
            for (String tekst : tekstovi(aktivnost))
                System.out.println("  " + tekst);
            ((DrawerLayout) meni).closeDrawer(GravityCompat.START, false);
            ShadowLooper.idleMainLooper();
        }
        // createBitmap rejects a zero width or height, which a window that was never laid out
        // would report, so both are at least 1.
        Bitmap slika = Bitmap.createBitmap(Math.max(pogled.getWidth(), 1), Math.max(pogled.getHeight(), 1), Bitmap.Config.ARGB_8888);
        pogled.draw(new Canvas(slika));
        File fajl = new File("target/pokretanje.png");
        // Creates target when it is missing, so the output stream can open the file.
        fajl.getParentFile().mkdirs();
        try (FileOutputStream izlaz = new FileOutputStream(fajl)) {
            slika.compress(Bitmap.CompressFormat.PNG, 100, izlaz);
        }
        System.out.println("slika: " + fajl.getAbsolutePath());
    }
}
