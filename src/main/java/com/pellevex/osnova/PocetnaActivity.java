/*
 * Starting activity whose only work in onCreate is to call super first and then set
 * activity_pocetna as its content.
 */
package com.pellevex.osnova;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class PocetnaActivity extends AppCompatActivity {

    /**
     * Postavlja pocetni prikaz aplikacije - pocetnu aktivnost.
     */
    @Override
    protected void onCreate(Bundle instanceState) {
        super.onCreate(instanceState);

        setContentView(R.layout.activity_pocetna);
    }
}
