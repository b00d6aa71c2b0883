/*
 * Home screen for partner users: it shows the last update time and the app version, and its
 * new-order button opens the order screen without passing any customer, warehouse or business-unit
 * codes, because NovaNarudzbaActivity sets those itself for partners. The new-order button is the
 * only one given a click listener here. The refresh menu item sends the user to the partner login
 * screen for a manual update.
 */
package com.pellevex.osnova.aktivnosti;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pellevex.osnova.R;
import com.pellevex.osnova.lib.BaznaAktivnost;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class MainPartneriActivity extends BaznaAktivnost
{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_partneri);

		postaviVremeAzuriranja();
		postaviVerziju();
		
		final Button karticaKupcaButton = findViewById(R.id.karticaKupca);
		final Button otvoreneStavkeButton = findViewById(R.id.otvoreneStavke);
		final Button novaNarudzbaButton = findViewById(R.id.novaNarudzba);
		final Button prikazNarudzbiButton = findViewById(R.id.prikazNarudzbi);
		final Button dugovanjaButton = findViewById(R.id.dugovanja);
		
		novaNarudzbaButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No extras are added; for a partner user, NovaNarudzbaActivity sets the warehouse
				// and customer codes to 1 instead of reading them from the intent.
				Intent activity = new Intent(MainPartneriActivity.this, NovaNarudzbaActivity.class);
				startActivity(activity);
			}
		});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Finishing after starting the login screen removes this screen from the back stack, and
		// RUCNO_AZURIRANJE marks the start as a user-requested update.
		if (id == R.id.osvezi) {
			Intent activity = new Intent(this, LoginPartneriActivity.class);
			activity.putExtra("RUCNO_AZURIRANJE", true);
			startActivity(activity);
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	private void postaviVremeAzuriranja() {
		TextView vreme = findViewById(R.id.vreme);
		SharedPreferences podesavanja = getSharedPreferences("podesavanja", MODE_PRIVATE);
		// Same display rule as on the main home screen: the default 0, used when nothing was
		// saved, never counts as today and is shown with the full date.
		long vremeAzuriranja = podesavanja.getLong("vremeAzuriranja", 0);
		
		SimpleDateFormat formatDatumaVremena = new SimpleDateFormat("dd.MM.yy. HH:mm", Locale.getDefault());
		SimpleDateFormat formatVremena  = new SimpleDateFormat("HH:mm", Locale.getDefault());
		
		// Za danasnje azuriranje prikazuje se samo vreme, inace i datum
		if(DateUtils.isToday(vremeAzuriranja)) {
			vreme.setText("Ažurirano: " + formatVremena.format(vremeAzuriranja) + "h");
		} else {
			vreme.setText("Ažurirano: " + formatDatumaVremena.format(vremeAzuriranja) + "h");
		}
	}
	
	private void postaviVerziju() {
		TextView verzija = findViewById(R.id.verzija);
		try {
			// A failed package lookup is only logged, so the layout's text stays in place.
			verzija.setText("v" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

}
