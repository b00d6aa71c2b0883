/*
 * Shows contact details loaded by a JSON task into a scrollable TextView under the shared logo.
 * The task gets both the activity and the TextView it fills. isDestroyed is set on stop or destroy
 * and cleared on resume.
 */
package com.pellevex.imcomputers.aktivnosti;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellevex.city.R;
import com.pellevex.imcomputers.jsonmanager.JSONTaskKontaktPodaci;

public class KontaktActivity extends Activity {

    public boolean isDestroyed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kontakt);

        ImageView logoImageView = findViewById(R.id.logoImageView);
        logoImageView.setImageResource(R.drawable.logo_genelec);
        TextView textView = findViewById(R.id.kontaktTextView);
        // The task receives the TextView directly, so the text is filled in by the task and not
        // set here.
        new JSONTaskKontaktPodaci(this, textView).execute();
        // Lets the user scroll the contact text once it is longer than the view.
        textView.setMovementMethod(new ScrollingMovementMethod());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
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
