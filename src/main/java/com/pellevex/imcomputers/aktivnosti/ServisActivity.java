/*
 * Shows a text screen whose TextView scrolls its own content, and keeps a public flag that tells
 * whether the screen has stopped or been destroyed.
 */
package com.pellevex.imcomputers.aktivnosti;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import com.pellevex.city.R;

public class ServisActivity extends Activity {

	/**
	 * Becomes true after onStop or onDestroy and false again once onResume runs, so it marks the
	 * screen as not in the foreground, not only as destroyed.
	 */
	public boolean isDestroyed = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_servis);
		
		TextView textView = findViewById(R.id.servisTextView);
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
