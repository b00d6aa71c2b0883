package com.pellevex.osnova.lib;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.ViewConfiguration;

import com.pellevex.osnova.baza.Baza;

import java.lang.reflect.Field;

/**
 * Bazna aktivnost koja svakoj aktivnosti daje otvorenu bazu u polju baza. Baza se otvara u
 * onCreate i zatvara u onDestroy.
 */
public class BaznaAktivnost extends AppCompatActivity {

    protected Baza baza;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        baza=new Baza(this);
        makeActionOverflowMenuShown();
        super.onCreate(savedInstanceState);
    }
    @Override
    protected void onDestroy() {
        baza.close();
        super.onDestroy();
    }
    // Meni sa tri tacke se prikazuje i na uredjajima koji imaju hardversko dugme za meni
    private void makeActionOverflowMenuShown() {
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if(menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception e) {
            Log.d("NARUCIVANJE", e.getLocalizedMessage());
        }
    }
}
