/*
 * Shows the home control panel after login and sends commands for the boiler, climate, alarm and
 * set temperature. The credentials come from the login intent into static fields, and each button
 * starts a new thread_pulsanti with an "action" command code plus those credentials. At the same
 * time, a thread started with a MyHandler feeds status updates, which MyHandler writes into the
 * static views declared here; that is why these views are static and are assigned in onCreate
 * before the thread starts. Toggle states are set from those updates rather than by the taps
 * themselves.
 */
package lele.domotica;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

public class menu extends Activity {

	private TextView text_clima;

	private TextView text_caldaia;

	private TextView text_rele_caldaia;

	private TextView text_rele_clima;

	private TextView text_allarme;

	private TextView regola;
	private Button down;
	private Button up;
	private TextView text_temp;
	static TextView temp_c;
	private TextView text_temp_imp;
	static TextView temp_imp;
	/**
	 * Static so every listener shares the credentials from the login screen; they are null if the
	 * extras are absent.
	 */
	static String user;
	static String password;
	static ToggleButton on_off_caldaia;
	static ToggleButton on_off_clima;
	static ToggleButton on_off_allarme;
	static ImageView image_rele_clima;
	static ImageView image_rele_caldaia;
	static TextView ultimo;
	static TextView messaggi;
	/**
	 * Replaced by a new instance on every tap, so each command is started on its own instance.
	 */
	thread_pulsanti thr_pls;

	/** Called when the activity is first created. */
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu);

		Intent intent = getIntent();
		String pkg = getPackageName();
		user = intent.getStringExtra(pkg + ".user");
		password = intent.getStringExtra(pkg + ".password");

		text_temp = findViewById(R.id.text_temp);
		text_temp.setTextSize(20);
		temp_c = findViewById(R.id.temp_c);
		temp_c.setTextSize(20);
		text_temp_imp = findViewById(R.id.text_temp_imp);
		text_temp_imp.setTextSize(20);
		temp_imp = findViewById(R.id.temp_imp);
		temp_imp.setTextSize(20);
		regola = findViewById(R.id.regola);
		regola.setTextSize(20);
		down = findViewById(R.id.down);
		down.getBackground().setColorFilter(Color.BLUE,
				PorterDuff.Mode.MULTIPLY);
		up = findViewById(R.id.up);
		up.getBackground().setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
		text_caldaia = findViewById(R.id.text_caldaia);
		text_caldaia.setTextSize(20);
		text_rele_caldaia = findViewById(R.id.text_rele_caldaia);
		text_rele_caldaia.setTextSize(20);
		text_clima = findViewById(R.id.text_clima);
		text_clima.setTextSize(20);
		text_rele_clima = findViewById(R.id.text_rele_clima);
		text_rele_clima.setTextSize(20);
		text_allarme = findViewById(R.id.text_allarme);
		text_allarme.setTextSize(20);
		image_rele_clima = findViewById(R.id.image_rele_clima);
		image_rele_caldaia = findViewById(R.id.image_rele_caldaia);
		ultimo = findViewById(R.id.ultimo);
		messaggi = findViewById(R.id.messaggi);

		on_off_caldaia = findViewById(R.id.on_off_caldaia);
		on_off_caldaia.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// A ToggleButton has already flipped when onClick runs, so checked here means the
				// user asked to turn it on. The flip is undone at once and "caon" is sent, and the
				// toggle becomes checked only when MyHandler receives "caon" back. Example: off,
				// tap, checked is true, reset to false, "caon" sent.
				if (on_off_caldaia.isChecked()) {
					on_off_caldaia.setChecked(false);
					thr_pls = new thread_pulsanti("action", "caon", user,
							password);
					thr_pls.start();
					toast("Accensione caldaia in corso...");
					messaggi.setText(" Richiesta accensione caldaia inviata!");

				}

				else {
					on_off_caldaia.setChecked(true);
					thr_pls = new thread_pulsanti("action", "caoff", user,
							password);
					thr_pls.start();
					toast("Spegnimento caldaia in corso...");
					messaggi.setText(" Richiesta spegnimento caldaia inviata!");
				}

			}

		});

		on_off_clima = findViewById(R.id.on_off_clima);
		on_off_clima.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// is the toggle on?
				if (on_off_clima.isChecked()) {
					// Same revert-and-wait pattern as the boiler, with "clon" and "cloff" codes
					// matching those MyHandler handles under the clima key.
					on_off_clima.setChecked(false);
					thr_pls = new thread_pulsanti("action", "clon", user,
							password);
					thr_pls.start();
					toast("Accensione clima in corso...");
					messaggi.setText(" Richiesta accensione clima inviata!");

				} else {
					on_off_clima.setChecked(true);
					thr_pls = new thread_pulsanti("action", "cloff", user,
							password);
					thr_pls.start();
					toast("Spegnimento clima in corso...");
					messaggi.setText(" Richiesta spegnimento clima inviata!");
				}

			}

		});

		on_off_allarme = findViewById(R.id.on_off_allarme);
		on_off_allarme.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// The alarm follows the same pattern; "alon" and "aloff" are also the values
				// MyHandler reads under the alarm key.
				if (on_off_allarme.isChecked()) {
					on_off_allarme.setChecked(false);
					thr_pls = new thread_pulsanti("action", "alon", user,
							password);
					thr_pls.start();
					toast("Attivazione allarme in corso...");
					messaggi.setText(" Richiesta attivazione allarme inviata!");
				} else {
					on_off_allarme.setChecked(true);
					thr_pls = new thread_pulsanti("action", "aloff", user,
							password);
					thr_pls.start();
					toast("Disattivazione allarme in corso...");
					messaggi.setText(" Richiesta disattivazione allarme inviata!");
				}

			}

		});

		// The handler is built here on the UI thread, so its handleMessage runs there; it must
		// come after all static views are assigned.
		Handler handler = new MyHandler();
		thread thr = new thread(handler, user, password);
		thr.start();

		// Up and down keep no local state: they only send the command and report it in messaggi,
		// and temp_imp is changed only by MyHandler.
		down.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				thr_pls = new thread_pulsanti("action", "down", user, password);
				thr_pls.start();
				toast("Diminuizione temperatura in corso...");
				messaggi.setText(" Richiesta diminuizione temp. inviata!");

			}

		});

		up.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				thr_pls = new thread_pulsanti("action", "up", user, password);
				thr_pls.start();
				toast("Aumento temperatura in corso...");
				messaggi.setText(" Richiesta aumento temp. inviata!");
			}

		});

	}

	private void toast(String msg) {
		Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		// Centers the toast and halves its default offsets, keeping it near the middle of the
		// screen.
		toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL,
				toast.getXOffset() / 2, toast.getYOffset() / 2);
		toast.show();
	}

}
