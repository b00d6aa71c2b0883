/*
 * Login screen where the user enters an e-mail and password. The confirm button swaps its
 * background while it is pressed. On release it reads the trimmed fields and the commercialist
 * checkbox, saves the credentials to Podesavanja, starts LogInProvjeraKorisnika with them and
 * finishes itself. The forgotten-password button only opens the password recovery screen.
 */
package com.pellevex.city.aktivnosti;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.pellevex.city.R;
import com.pellevex.city.lib.BaznaAktivnostCityMobil;
import com.pellevex.city.pomocne.Podesavanja;

public class PrijavaKorisnikaActivity extends BaznaAktivnostCityMobil{

	public boolean jeKomercijalista =false;
    	
	public String uneseniEMail;
	public String unesenaLozinka;
	
	private CheckBox checkBoxKomercijalista;
	
	
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prijavakorisnika_city_mobil);
		

		TextView prijavaTextView = findViewById(R.id.prijavaTextView);
		prijavaTextView
		.setText("Ukoliko ste se ranije registrovali ali niste prijavljeni popunite polja i kliknite na dugme potvrdi.");
		
		
				
			Button dugmePotvrdiLogIn = findViewById(R.id.dugmePotvrdiLogIn);
			if (dugmePotvrdiLogIn != null) {
				dugmePotvrdiLogIn.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
					
						// Touch events drive both the pressed look and the action: DOWN shows the
						// pressed background and UP restores it and submits.
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							dugmePotvrdiLogIn
							.setBackgroundResource(R.drawable.city3d2plavaregistracija);
					}
					
					else if (event.getAction() == MotionEvent.ACTION_UP) {
						dugmePotvrdiLogIn
						.setBackgroundResource(R.drawable.city3d1plavaregistracija);
						
						EditText eMailPolje = findViewById(R.id.eMailEditText);
						EditText lozinkaPolje = findViewById(R.id.lozinkaEditText);
						
						// The values are trimmed but not checked, so empty fields are passed on as
						// empty strings.
						uneseniEMail=eMailPolje.getText().toString().trim();
						unesenaLozinka=lozinkaPolje.getText().toString().trim();
						
						//Omogucava se fleg da se ispravni unos da li je kupac ili komercijalista te potvrde login
						
						checkBoxKomercijalista=findViewById(R.id.checkBoxKomercijalista);				
						// The checkbox state is kept only in this field; it is not put into the
						// intent.
						jeKomercijalista=checkBoxKomercijalista.isChecked();
						
						Intent i = new Intent(PrijavaKorisnikaActivity.this,LogInProvjeraKorisnika.class);
						i.putExtra("uneseniEMail", uneseniEMail);

						//. Sacuvaj korisnicki e-mail i lozinku
						
						Podesavanja.sacuvajEMailKorisnika(PrijavaKorisnikaActivity.this, uneseniEMail);
						Podesavanja.sacuvajLozinkuKorisnika(PrijavaKorisnikaActivity.this, unesenaLozinka);
						
						i.putExtra("unesenaLozinka", unesenaLozinka);
						startActivity(i);
						
						// Finishing removes the login screen, so Back from the next screen does
						// not return here.
						PrijavaKorisnikaActivity.this.finish(); //da ugasi trenutnu aktivnost
					}
					// Returning false leaves the event unconsumed, so the button's default touch
					// handling still runs.
					return false;
				}
			});
		}
			
			
		//Zaboravljena lozinka
			
			
			Button dugmeZaboravljenaLozinka = findViewById(R.id.dugmeZaboravljenaLozinka);
			if (dugmeZaboravljenaLozinka != null) {
				dugmeZaboravljenaLozinka.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
					
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							dugmeZaboravljenaLozinka
							.setBackgroundResource(R.drawable.city3d2plavaregistracija);
					}
					
					else if (event.getAction() == MotionEvent.ACTION_UP) {
						
						dugmeZaboravljenaLozinka
						.setBackgroundResource(R.drawable.city3d1plavaregistracija);
						
						Intent intent = new Intent(v.getContext(),ZaboravljenaLozinkaCityMobilActivity.class);
						startActivity(intent);		
						}
					return false;
				}
			});
		}
	
	}
}
