/*
 * When the broadcast arrives and offline work is enabled, a background task waits for a
 * connection, uploads the queued orders from the two local databases, and then refreshes the local
 * order list from the server. Orders are sent one by one, and each is deleted from its queue only
 * after the server accepts it. The task's result picks what is shown on the main thread: an error
 * notification, a count of sent orders, or nothing.
 */
package com.pellevex.osnova.servisi;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;

import com.pellevex.city.baza.BazaCityMobil;
import com.pellevex.osnova.R;
import com.pellevex.osnova.baza.Baza;
import com.pellevex.osnova.modeli.JsonNarudzba;
import com.pellevex.osnova.modeli.Narudzba;
import com.pellevex.osnova.pomocne.Podaci;
import com.pellevex.osnova.pomocne.WebServis;

import java.util.List;

public class SlanjeNarudzbi extends BroadcastReceiver {

	enum Rezultat {
		NEMA_INTERNETA, USPESNO_SLANJE, GRESKA_PRI_SLANJU
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		if (Podaci.dozvoljenOfflineRad())
			new AsinhroniZadatakPosaljiNarudzbe(context).execute();
	}

	/**
	 * Uses the fixed notification id 1, so each new message replaces the previous one.
	 */
	private void prikaziNotifikaciju(String poruka, Context kontekst) {
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				kontekst).setContentTitle(Podaci.vratiNazivFirme())
				.setContentText(poruka)
				.setSmallIcon(R.drawable.ic_warning_black_24dp)
				.setAutoCancel(true).setLights(Color.BLUE, 1000, 1000);

		Notification note = mBuilder.build();
		// FLAG_SHOW_LIGHTS is added so the light settings from the builder take effect.
		note.flags |= Notification.FLAG_SHOW_LIGHTS;

		NotificationManager mNotificationManager = (NotificationManager) kontekst
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(1, note);

	}

	public class AsinhroniZadatakPosaljiNarudzbe extends
			AsyncTask<Void, Void, Rezultat> {

		private Context kontekst;
		/**
		 * Set only on full success; it stays 0 on error or with no connection, which suppresses
		 * the count notification.
		 */
		private int brojPoslatihNarudzbi;
		private String poruka;

		public AsinhroniZadatakPosaljiNarudzbe(Context kontekst) {
			this.kontekst = kontekst;
		}

		@Override
		protected Rezultat doInBackground(Void... arg0) {
			boolean internetDostupan = false;
			
			// Wait up to 15 minutes for a connection
			for(int i=0;i<15;i++){
				internetDostupan=WebServis.internetDostupan();
				
				if(internetDostupan)
					break;
				
				SystemClock.sleep(DateUtils.MINUTE_IN_MILLIS);
			}
			
			if (!internetDostupan)
				return Rezultat.NEMA_INTERNETA;
			
			Baza baza = new Baza(kontekst);
			BazaCityMobil bazaCity = new BazaCityMobil(kontekst);

			// Both queues are read before any order is sent.
			List<JsonNarudzba> narudzbe = baza.vratiNarudzbeZaSlanje();
			List<JsonNarudzba> narudzbeCity = bazaCity.vratiNarudzbeZaSlanje();
			// Orders sent before a rejection stay deleted; the rejected order and those after it
			// stay queued for the next broadcast.
			try {
				for (JsonNarudzba n : narudzbe) {
					boolean res = WebServis.posaljiNarudzbu(n.json);
					if (res) {
						baza.obrisiNarudzbuZaSlanje(n.id);
					} else {
						poruka = "Server nije prihvatio narudzbu.";
						return Rezultat.GRESKA_PRI_SLANJU;
					}
				}
				// narudzbe City Mobil-a se salju njegovim web servisom
				for (JsonNarudzba n : narudzbeCity) {
					boolean res = com.pellevex.city.pomocne.WebServis.posaljiNarudzbu(n.json);
					if (res) {
						bazaCity.obrisiNarudzbuZaSlanje(n.id);
					} else {
						poruka = "Server nije prihvatio narudzbu.";
						return Rezultat.GRESKA_PRI_SLANJU;
					}
				}

				TelephonyManager telephonyManager = (TelephonyManager)
						kontekst.getSystemService(Context.TELEPHONY_SERVICE);
				// The device id is passed as the imei parameter, and the server's order list is
				// then saved locally.
				List<Narudzba> nar = WebServis.vratiNarudzbe(telephonyManager.getDeviceId());
				baza.sacuvajNarudzbe(nar);
			} catch (Exception ex) {
				poruka = ex.getMessage();
				return Rezultat.GRESKA_PRI_SLANJU;
			} finally {
				// Runs on every exit once both databases are open, early returns included.
				baza.close();
				bazaCity.close();
			}

			// Every queued order was accepted by this point, so the count is the sum of both list
			// sizes.
			brojPoslatihNarudzbi = narudzbe.size() + narudzbeCity.size();

			return Rezultat.USPESNO_SLANJE;
		}

		@Override
		protected void onPostExecute(Rezultat res) {
			// NEMA_INTERNETA falls into the else branch and shows nothing, because the count is
			// still 0.
			if (res == Rezultat.GRESKA_PRI_SLANJU) {
				SlanjeNarudzbi.this
						.prikaziNotifikaciju(
								"Doslo je do greske pri slanju narudzbi. Greska: "
										+ poruka, kontekst);
			} else {
				if (brojPoslatihNarudzbi > 0)
					SlanjeNarudzbi.this.prikaziNotifikaciju("Poslato je "
							+ brojPoslatihNarudzbi + " narudzbi", kontekst);
			}
		}
	}
}
