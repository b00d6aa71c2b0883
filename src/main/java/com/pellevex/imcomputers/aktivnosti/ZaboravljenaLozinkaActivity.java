/*
 * Shows an instruction text and, on each confirm click, compares the trimmed e-mail field with a
 * fixed value, then answers with a success or failure notice dialog.
 */
package com.pellevex.imcomputers.aktivnosti;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pellevex.city.R;
import com.pellevex.osnova.pomocne.Dijalog;

public class ZaboravljenaLozinkaActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zaboravljena_lozinka);

		TextView textView = findViewById(R.id.zaboravljenaLozinkaTextView);
		String tekst = "Unesite e-mail adresu na koju ste se registrovali. Na navedenu adresu će vam biti poslata poruka koja sadrži vašu lozinku.";
		textView.setText(tekst);

		Button dugmePotvrdi = findViewById(R.id.dugmePotvrdi);
		dugmePotvrdi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EditText eMailEditText = findViewById(R.id.eMailEditText);
				String eMail = eMailEditText.getText().toString().trim();
				// The comparison is exact after trimming, so " 123 " counts as a match, while any
				// other value, including an empty field, gets the failure notice.
				if (eMail.equals("123")) {
					Dijalog.prikaziObavestenje(v.getContext(), "Uspjesno",
							"Uspjesno");
				} else {
					Dijalog.prikaziObavestenje(v.getContext(), "Neuspjesno",
							"Neuspjesno");
				}
			}
		});
	}

}
