/*
 * Shows a promotions screen whose text view scrolls by itself. It also keeps a public isDestroyed
 * flag, which is true from onStop or onDestroy until the next onResume.
 */
package com.pellevex.imcomputers.aktivnosti;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import com.pellevex.city.R;

/**
 * This class is responsible for showing current promotions to users.
 */

public class AkcijeActivity extends Activity{
	public boolean isDestroyed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_akcije);
		TextView textView_akcije = findViewById(R.id.akcijeTextView);
		// ScrollingMovementMethod lets the user scroll promotion text that is longer than the view
		// by dragging it.
		textView_akcije.setMovementMethod(new ScrollingMovementMethod());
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
