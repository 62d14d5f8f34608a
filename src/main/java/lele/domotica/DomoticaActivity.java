/*
 * Serves as the login screen: the access button checks that both fields are filled, passes the
 * credentials to thread.server with the "login" command and acts on the reply string. A reply of
 * "giusti" opens menu with the user and password as extras, while "sbagliati" or an error code
 * shows a dialog through avviso. The other buttons clear the fields, confirm and end the process,
 * open registrazione, or open sito. All dialogs reuse one AlertDialog.Builder, so each use sets
 * the title, message and button again before creating the dialog.
 */
package lele.domotica;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class DomoticaActivity extends Activity {

	/**
	 * Holds the intent built on a successful login; the other buttons build their own local
	 * intents.
	 */
	Intent intent;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		final TextView temp_user = findViewById(R.id.user);
		final TextView temp_password = findViewById(R.id.password);
		final AlertDialog.Builder miaAlert = new AlertDialog.Builder(this);
		final Button accedi = findViewById(R.id.accedi);
		final Button esci = findViewById(R.id.esci);
		final Button reset = findViewById(R.id.reset);
		final Button reg = findViewById(R.id.reg);
		final Button sito_web = findViewById(R.id.sito);
		accedi.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String us = temp_user.getText().toString();
				String psw = temp_password.getText().toString();
				String av = "false";

				// The user field is checked first, so with both fields empty only the user message
				// appears.
				if (us.equals(""))
					avviso("Errore login", "Il campo user è vuoto!!", av);
				else {
					if (psw.toString().equals("")) {
						avviso("Errore login", "Il campo password è vuoto!!", av);
					} else {
						String risposta = thread.server("login", "Android", us,
								psw);
						if (risposta.equals("giusti")) {

							String pkg = getPackageName();
							intent = new Intent(getApplicationContext(),
									menu.class);

							// Keys are prefixed with the package name, and menu reads them back
							// with the same pkg + ".user" and pkg + ".password" keys, so both
							// sides must change together.
							intent.putExtra(pkg + ".user", us);
							intent.putExtra(pkg + ".password", psw);
							startActivity(intent);
							System.exit(1);
						} else if (risposta.equals("sbagliati")) {
							avviso("Avviso", "Dati errati!!\nripeti il login!!",
									"false");
						} else {
							String er = "";
							// The reply only has to contain the code, and the first match in er1
							// to er4 order wins; a reply that matches none leaves er empty, so the
							// dialog shows no message.
							if (risposta.indexOf("er1") > -1)
								er = "Internet assente!!\nAssicurati di avere una connessione attiva!!\n(cod.er.1)";
							else if (risposta.indexOf("er2") > -1)
								er = "Errore nei dati ricevuti dal server!!\n(cod.er.2)";
							else if (risposta.indexOf("er3") > -1)
								er = "Impossibile collegarsi ad internet !!\nControllare la connessione e riprovare!!\n(cod.er.3)";
							else if (risposta.indexOf("er4") > -1)
								er = "Errore di collegamento al server!!\n(cod.er.4)";

							avviso("Avviso", er, "false");
						}
					}
				}
			}

			// Shows a one-button dialog only when av is exactly "false"; the OK listener does
			// nothing, so the dialog just closes.
			public void avviso(String titolo, String messaggio, String av) {
				if (av.equals("false")) {

					miaAlert.setTitle(titolo);
					miaAlert.setMessage(messaggio);
					miaAlert.setCancelable(false);
					miaAlert.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {

								}
							});
					AlertDialog alert = miaAlert.create();
					alert.show();
				}
			}
		});

		reset.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				temp_user.setText("");
				temp_password.setText("");
			}

		});

		esci.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {

				miaAlert.setTitle("Domotica");
				miaAlert.setMessage("Programma terminato !!");
				miaAlert.setCancelable(false);
				miaAlert.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								System.exit(0);
							}
						});
				AlertDialog alert = miaAlert.create();
				alert.show();

			}
		});

		reg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(getApplicationContext(),
						registrazione.class);
				startActivity(intent);
				System.exit(0);
			}

		});

		sito_web.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				Intent intent = new Intent(getApplicationContext(), sito.class);
				startActivity(intent);

			}

		});
	}
}
