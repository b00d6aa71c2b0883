/*
 * Base activity that opens a BazaCityMobil database helper when each screen is created and closes
 * it when the screen is destroyed, exposing it to subclasses through a protected field. On
 * creation, it also uses reflection to clear ViewConfiguration's permanent-menu-key flag so the
 * action bar shows an overflow menu.
 */
package com.pellevex.city.lib;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.ViewConfiguration;

import com.pellevex.city.baza.BazaCityMobil;

import java.lang.reflect.Field;

public class BaznaAktivnostCityMobil extends AppCompatActivity {

    /**
     * Valid only between onCreate and onDestroy, because it is created in the first and closed in
     * the second.
     */
    protected BazaCityMobil baza;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        baza=new BazaCityMobil(this);
        makeActionOverflowMenuShown();
        super.onCreate(savedInstanceState);
    }
    @Override
    protected void onDestroy() {
        baza.close();
        super.onDestroy();
    }
    // Forces the overflow menu to show even on devices with a hardware menu key
    private void makeActionOverflowMenuShown() {
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if(menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception e) {
            // Any reflection failure is caught and logged at debug level, leaving the menu
            // behaviour as the device defines it.
            Log.d("NARUCIVANJE", e.getLocalizedMessage());
        }
    }


}
