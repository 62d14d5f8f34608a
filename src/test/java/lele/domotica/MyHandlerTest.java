/*
 * Feeds MyHandler alarm states directly, with no running screen, to check that it writes the
 * toggle and message only on a change of state.
 */
package lele.domotica;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Message;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** MyHandler writes a toggle and its message only when the reported state differs. */
public class MyHandlerTest extends Passi {

	/**
	 * Builds a message that carries only the alarm field and hands it to a new MyHandler on the
	 * test's own thread.
	 */
	static void ricevi(String allarme) {
		Message msg = Message.obtain();
		msg.getData().putString("alarm", allarme);
		new MyHandler().handleMessage(msg);
	}

	@Test
	public void scriveSoloAlCambioDiStato() {
		Context c = RuntimeEnvironment.getApplication();
		menu.on_off_allarme = new ToggleButton(c);
		menu.messaggi = new TextView(c);
		menu.ultimo = new TextView(c);
		ricevi("alon");
		assertTrue(menu.on_off_allarme.isChecked());
		assertEquals(" Allarme attivato", menu.messaggi.getText().toString());
		// Putting a different message in place shows whether the repeated alon rewrites it.
		menu.messaggi.setText(" Richiesta aumento temp. inviata!");
		ricevi("alon");
		assertEquals(" Richiesta aumento temp. inviata!", menu.messaggi.getText().toString());
		ricevi("aloff");
		assertEquals(" Allarme disattivato", menu.messaggi.getText().toString());
	}
}
