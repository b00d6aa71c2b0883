/*
 * Shows a fixed warranty text from the layout in a TextView the user can scroll. isDestroyed is
 * set on stop or destroy and cleared on resume.
 */
package com.pellevex.imcomputers.aktivnosti;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import com.pellevex.city.R;

public class GarancijeActivity extends Activity {

    public boolean isDestroyed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The warranty text comes from the layout, since this class sets none.
        setContentView(R.layout.activity_garancije);
        TextView textView = findViewById(R.id.garancijeTextView);
        // Without a movement method, a TextView cuts off text taller than its bounds. This lets
        // the user drag through the rest.
        textView.setMovementMethod(new ScrollingMovementMethod());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stays true after destruction, because nothing clears it except onResume.
        isDestroyed = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isDestroyed = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isDestroyed = false;
    }
}
