/*
 * Registration screen that checks its two input fields locally and answers with a notice dialog;
 * the click handler neither sends nor stores the values.
 */
package com.pellevex.imcomputers.aktivnosti;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.pellevex.city.R;
import com.pellevex.osnova.pomocne.Dijalog;

public class RegistracijaKorisnikaActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registracija_korisnika);
		
		findViewById(R.id.dugmePotvrdiRegistraciju).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EditText imePrezimeFirmaEditText = findViewById(R.id.imePrezimeFirmaEditText);
				EditText eMailEditText = findViewById(R.id.eMailEditText);
				
				// Trimming first means input made only of spaces counts as empty: "  " becomes ""
				// and triggers the error notice.
				String imePrezimeFirma = imePrezimeFirmaEditText.getText().toString().trim();
				String eMail = eMailEditText.getText().toString().trim();
				
				// One empty field is enough for the error notice; both fields must hold text to
				// get the success notice, which has an empty title.
				if (imePrezimeFirma.equals("") || eMail.equals("")) {
					Dijalog.prikaziObavestenje(RegistracijaKorisnikaActivity.this, "Greška", "Obavezna polja moraju biti popunjena");
				} else {
					Dijalog.prikaziObavestenje(RegistracijaKorisnikaActivity.this, "", "Uspješno ste se registrovali");
				}
			}
		});
	}

}
