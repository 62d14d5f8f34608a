/*
 * Applies status updates that arrive as Message bundles to the static views of menu. Each known
 * key is optional and handled on its own, so a bundle may carry any subset of them. Switch states
 * change only when the reported state differs from the toggle, which keeps messaggi from being
 * rewritten on repeated identical reports, and relay keys just swap the relay image. Any exception
 * while applying, such as a null value under a present key, ends the update and shows a
 * lost-connection message.
 */
package lele.domotica;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class MyHandler extends Handler {
	public void handleMessage(Message msg) {

		try {
			Bundle bundle = msg.getData();
			if (bundle.containsKey("temp_c")) {
				String value = bundle.getString("temp_c");
				menu.temp_c.setText(value);

			}
			if (bundle.containsKey("temp_imp")) {
				String value = bundle.getString("temp_imp");
				menu.temp_imp.setText("\n" + value + "\n");

			}
			String value;
			if (bundle.containsKey("alarm")) {
				value = bundle.getString("alarm");
				// Example: "alon" while the toggle is off checks it and reports activation; "alon"
				// while it is already on changes nothing, and any other value is ignored.
				if (value.equals("alon") && !menu.on_off_allarme.isChecked()) {
					menu.on_off_allarme.setChecked(true);
					menu.messaggi.setText(" Allarme attivato");

				} else if (value.equals("aloff")
						&& menu.on_off_allarme.isChecked()) {
					menu.on_off_allarme.setChecked(false);
					menu.messaggi.setText(" Allarme disattivato");

				}
			}

			if (bundle.containsKey("clima")) {
				value = bundle.getString("clima");
				if (value.equals("clon") && !menu.on_off_clima.isChecked()) {
					menu.on_off_clima.setChecked(true);
					menu.messaggi.setText(" Clima acceso");

				} else if (value.equals("cloff")
						&& menu.on_off_clima.isChecked()) {
					menu.on_off_clima.setChecked(false);
					menu.messaggi.setText(" Clima spento");
				}
			}

			if (bundle.containsKey("clima_rele")) {
				value = bundle.getString("clima_rele");
				if (value.equals("rclon")) {
					menu.image_rele_clima.setImageResource(R.drawable.rele_on);

				} else if (value.equals("rcloff")) {
					menu.image_rele_clima
							.setImageResource(R.drawable.rele_off);
				}
			}

			if (bundle.containsKey("caldaia")) {
				value = bundle.getString("caldaia");
				if (value.equals("caon") && !menu.on_off_caldaia.isChecked()) {
					menu.on_off_caldaia.setChecked(true);
					menu.messaggi.setText(" Caldaia accesa");

				} else if (value.equals("caoff")
						&& menu.on_off_caldaia.isChecked()) {
					menu.on_off_caldaia.setChecked(false);
					menu.messaggi.setText(" Caldaia spenta");
				}
			}

			if (bundle.containsKey("caldaia_rele")) {
				value = bundle.getString("caldaia_rele");
				if (value.equals("rcaon")) {
					menu.image_rele_caldaia
							.setImageResource(R.drawable.rele_on);

				} else if (value.equals("rcaoff")) {
					menu.image_rele_caldaia
							.setImageResource(R.drawable.rele_off);
				}
			}

			// Written on every message, even one with no recognized key, using the data and ora
			// entries.
			menu.ultimo.setText("\n Aggiornato il " + bundle.getString("data")
					+ " alle " + bundle.getString("ora"));

			// Only the reading-in-progress text is replaced, so a state message set above in this
			// same update stays visible.
			if (menu.messaggi.getText().toString()
					.equals(" Lettura dati in corso...")) {
				menu.messaggi.setText(" Aggiornamento effettuao!");
			}

		} catch (Exception e) {
			menu.messaggi.setText(" Connessione persa");
		}
	}

}
