/*
 * Checks each of the control screen's three toggles: the toast and request message that appear at
 * once, then the state that the next poll brings back from the server. All three are switched on,
 * then all three off.
 */
package lele.domotica;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ToggleButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The control screen's caldaia, clima and allarme toggles. */
public class MenuPulsantiTest extends Passi {

	@Test
	public void interruttoriCambianoLoStato() throws Exception {
		Activity m = menu();
		// Waits for the first poll to finish, so each click starts from the state the server
		// reported.
		attendi(() -> testo(m, R.id.messaggi).equals(" Aggiornamento effettuao!"));
		int[] interruttori = { R.id.on_off_caldaia, R.id.on_off_clima, R.id.on_off_allarme };
		String[][] testi = {
				{ "Accensione caldaia in corso...", " Richiesta accensione caldaia inviata!", " Caldaia accesa" },
				{ "Accensione clima in corso...", " Richiesta accensione clima inviata!", " Clima acceso" },
				{ "Attivazione allarme in corso...", " Richiesta attivazione allarme inviata!", " Allarme attivato" },
				{ "Spegnimento caldaia in corso...", " Richiesta spegnimento caldaia inviata!", " Caldaia spenta" },
				{ "Spegnimento clima in corso...", " Richiesta spegnimento clima inviata!", " Clima spento" },
				{ "Disattivazione allarme in corso...", " Richiesta disattivazione allarme inviata!",
						" Allarme disattivato" } };
		// Row i uses toggle i % 3 and switches it on for i < 3 and off after that; for i = 4 that
		// is clima, switched off.
		for (int i = 0; i < testi.length; i++) {
			ToggleButton t = m.findViewById(interruttori[i % 3]);
			boolean acceso = i < 3;
			t.performClick();
			// The toggle keeps the last state the server reported until the next poll.
			assertEquals(!acceso, t.isChecked());
			assertEquals(testi[i][0], ShadowToast.getTextOfLatestToast());
			assertEquals(testi[i][1], testo(m, R.id.messaggi));
			attendi(() -> t.isChecked() == acceso);
			assertEquals(testi[i][2], testo(m, R.id.messaggi));
			// The boiler's relay shows on because the server reports it when the boiler is on and
			// the room's 20.5 is below the set 21.0.
			if (i == 0)
				assertEquals(R.drawable.rele_on, immagine(m, R.id.image_rele_caldaia));
		}
		assertEquals(R.drawable.rele_off, immagine(m, R.id.image_rele_caldaia));
	}
}
