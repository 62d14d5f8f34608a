package lele.domotica;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ToggleButton;

import org.junit.Test;

/** The control screen's status, polled through thread and shown by MyHandler. */
public class MenuStatoTest extends Passi {

	@Test
	public void mostraLoStatoLetto() throws Exception {
		Activity m = menu();
		attendi(() -> testo(m, R.id.messaggi).equals(" Aggiornamento effettuao!"));
		assertEquals("20.5", testo(m, R.id.temp_c));
		assertEquals("\n21.0\n", testo(m, R.id.temp_imp));
		for (int id : new int[] { R.id.on_off_caldaia, R.id.on_off_clima, R.id.on_off_allarme })
			assertFalse(((ToggleButton) m.findViewById(id)).isChecked());
		assertEquals(R.drawable.rele_off, immagine(m, R.id.image_rele_caldaia));
		assertEquals(R.drawable.rele_off, immagine(m, R.id.image_rele_clima));
		assertTrue(testo(m, R.id.ultimo),
				testo(m, R.id.ultimo).matches("\n Aggiornato il \\d\\d/\\d\\d/\\d{4} alle \\d\\d:\\d\\d:\\d\\d"));
	}
}
