/*
 * Checks that up and down each give their toast and request message at once, and move the set
 * point by 0.5 once the next poll reports it.
 */
package lele.domotica;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The control screen's up and down buttons for the set point. */
public class MenuTemperaturaTest extends Passi {

	@Test
	public void suEGiuCambianoLaTemperaturaImpostata() throws Exception {
		Activity m = menu();
		// Starts from the account's default of 21.0; up makes it 21.5 and down brings it back.
		attendi(() -> testo(m, R.id.temp_imp).equals("\n21.0\n"));
		m.findViewById(R.id.up).performClick();
		assertEquals("Aumento temperatura in corso...", ShadowToast.getTextOfLatestToast());
		assertEquals(" Richiesta aumento temp. inviata!", testo(m, R.id.messaggi));
		attendi(() -> testo(m, R.id.temp_imp).equals("\n21.5\n"));
		m.findViewById(R.id.down).performClick();
		assertEquals("Diminuizione temperatura in corso...", ShadowToast.getTextOfLatestToast());
		assertEquals(" Richiesta diminuizione temp. inviata!", testo(m, R.id.messaggi));
		attendi(() -> testo(m, R.id.temp_imp).equals("\n21.0\n"));
	}
}
