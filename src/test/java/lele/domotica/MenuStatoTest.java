package lele.domotica;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ToggleButton;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The control screen's status, polled through thread and shown by MyHandler. Text is measured for
 * real, so that a longer message needs a new layout.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuStatoTest extends Passi {

	@Test
	public void mostraLoStatoLetto() throws Exception {
		Activity m = menu();
		attendi(() -> testo(m, R.id.messaggi).equals(" Aggiornamento effettuao!"));
		assertEquals("20.5", testo(m, R.id.temp_c));
		// The set point is shown with a newline before and after it.
		assertEquals("\n21.0\n", testo(m, R.id.temp_imp));
		for (int id : new int[] { R.id.on_off_caldaia, R.id.on_off_clima, R.id.on_off_allarme })
			assertFalse(((ToggleButton) m.findViewById(id)).isChecked());
		assertEquals(R.drawable.rele_off, immagine(m, R.id.image_rele_caldaia));
		assertEquals(R.drawable.rele_off, immagine(m, R.id.image_rele_clima));
		assertTrue(testo(m, R.id.ultimo),
				testo(m, R.id.ultimo).matches("\n Aggiornato il \\d\\d/\\d\\d/\\d{4} alle \\d\\d:\\d\\d:\\d\\d"));
		// A reply that is not the state is shown, laid out on the screen, and polling goes on.
		System.setProperty("domotica.server", indirizzo + "altro/");
		View messaggi = m.findViewById(R.id.messaggi);
		// A cleared layout request means the longer message has been measured and placed. This
		// needs the native graphics mode.
		attendi(() -> testo(m, R.id.messaggi).startsWith("Connessione ad internet persa")
				&& !messaggi.isLayoutRequested());
		System.setProperty("domotica.server", indirizzo);
		// Up moves the set point from 21.0 to 21.5. Seeing 21.5 proves that polling resumed on the
		// restored address.
		m.findViewById(R.id.up).performClick();
		attendi(() -> testo(m, R.id.temp_imp).equals("\n21.5\n"));
	}
}
