/*
 * Drives the registration screen through Passi's helpers: the SMS switch, the order in which
 * fields are checked, the server's answers to new and repeated emails, the reset, and the screens
 * each button opens. Registering and going back to login each end the process with code 1 after
 * starting the next screen, which clicFinale catches and returns.
 */
package lele.domotica;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.RadioButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

/** The registration screen, reached from the launcher through Registrati. */
public class RegistrazioneTest extends Passi {

	@Test
	public void smsAbilitaICampiSms() throws Exception {
		Activity r = registrazione();
		assertTrue(((RadioButton) r.findViewById(R.id.sms_no)).isChecked());
		assertFalse(r.findViewById(R.id.email_sms).isEnabled());
		r.findViewById(R.id.sms_si).performClick();
		assertTrue(r.findViewById(R.id.email_sms).isEnabled() && r.findViewById(R.id.password_sms).isEnabled());
		r.findViewById(R.id.sms_no).performClick();
		assertFalse(r.findViewById(R.id.email_sms).isEnabled() || r.findViewById(R.id.password_sms).isEnabled());
	}

	@Test
	public void registraControllaICampiInOrdine() throws Exception {
		Activity r = registrazione();
		// SMS is switched on so that the checks go on past the confirmation to the SMS fields.
		r.findViewById(R.id.sms_si).performClick();
		// Each row holds the text written before a click and the dialog expected after it. Row i's
		// text goes into campi[i], and row 0 writes nothing, so every field is still empty then.
		// Filling one field reveals the next error: as nick, 41 characters fail and 4 pass; as
		// password, 3 and 17 fail and 4 pass.
		String[][] passi = { { "", "Errore email: Campo non valido!!" },
				{ "casa@example.it", "Errore nick: Campo non valido!!" },
				{ "x".repeat(41), "Errore nick: Campo non valido!!" },
				{ "casa", "Errore Password: Campo non valido!!" },
				{ "abc", "Errore Password: Campo non valido!!" },
				{ "x".repeat(17), "Errore Password: Campo non valido!!" },
				{ "abcd", "Errore Password: Password e conferma password non sono uguali!!" },
				{ "abcd", "Errore Email SMS: Campo non valido!!" },
				{ "sms@example.it", "Errore Password SMS: Campo non valido!!" } };
		int[] campi = { R.id.email, R.id.email, R.id.nick, R.id.nick, R.id.password, R.id.password,
				R.id.password, R.id.conferma_password, R.id.email_sms };
		for (int i = 0; i < passi.length; i++) {
			if (i > 0)
				scrivi(r, campi[i], passi[i][0]);
			r.findViewById(R.id.registra).performClick();
			assertEquals(passi[i][1], dialogo());
		}
		// None of these failed checks ends the process.
		assertNull(uscita);
	}

	@Test
	public void registraApreIlMenuEIlNuovoAccountAccede() throws Exception {
		// The screen that registration starts carries the email; the one that login starts carries
		// the password as well.
		Intent menu = clicFinale(registrazione("nuovo@example.it", "abcd"), R.id.registra, 1);
		assertEquals("Bene: Registrazione effettuata!!", dialogo());
		assertEquals(lele.domotica.menu.class.getName(), menu.getComponent().getClassName());
		assertEquals("nuovo@example.it", menu.getStringExtra("lele.domotica.user"));
		menu = accedi("nuovo@example.it", "abcd");
		assertEquals(lele.domotica.menu.class.getName(), menu.getComponent().getClassName());
		assertEquals("nuovo@example.it", menu.getStringExtra("lele.domotica.user"));
		assertEquals("abcd", menu.getStringExtra("lele.domotica.password"));
	}

	@Test
	public void registraRifiutaUnaEmailGiaRegistrata() throws Exception {
		clicFinale(registrazione("doppio@example.it", "abcd"), R.id.registra, 1);
		// The second registration of the same email gets the server's KO message as an error
		// dialog, and the screen stays open.
		registrazione("doppio@example.it", "efgh").findViewById(R.id.registra).performClick();
		assertEquals("Errore registrazione: Email già registrata!!", dialogo());
		assertNull(uscita);
	}

	@Test
	public void resetSvuotaOgniCampo() throws Exception {
		Activity r = registrazione("casa@example.it", "abcd");
		// The SMS fields are written directly, though disabled while SMS is off, to show that
		// reset empties them too.
		scrivi(r, R.id.email_sms, "sms@example.it");
		scrivi(r, R.id.password_sms, "sms");
		r.findViewById(R.id.reset).performClick();
		int[] campi = { R.id.email, R.id.nick, R.id.password, R.id.conferma_password, R.id.email_sms, R.id.password_sms };
		for (int id : campi)
			assertEquals("", testo(r, id));
	}

	@Test
	public void loginTornaAlLogin() throws Exception {
		Activity r = registrazione();
		assertEquals(DomoticaActivity.class.getName(), clicFinale(r, R.id.login, 1).getComponent().getClassName());
	}

	@Test
	public void sitoWebApreIlSito() throws Exception {
		Activity s = segui(registrazione(), R.id.sito);
		assertEquals(sito.class, s.getClass());
	}

	@Test
	public void guidaMostraLaGuidaSms() throws Exception {
		Activity p = segui(registrazione(), R.id.guida);
		WebView web = p.findViewById(R.id.pdf);
		ShadowWebView ombra = shadowOf(web);
		assertEquals("https://docs.google.com/viewer?url=casa-guide.example/data/guidaSMScalendar.pdf",
				ombra.getLastLoadedUrl());
		// Progress below 100 shows a loading title; 100 shows the guide's own title.
		ombra.getWebChromeClient().onProgressChanged(web, 50);
		assertEquals("Loading guida SMS ...", p.getTitle());
		ombra.getWebChromeClient().onProgressChanged(web, 100);
		assertEquals("Guida SMS", p.getTitle());
		// Links stay inside the WebView.
		assertTrue(ombra.getWebViewClient().shouldOverrideUrlLoading(web, "https://casa-guide.example/"));
		assertEquals("https://casa-guide.example/", ombra.getLastLoadedUrl());
	}

	@Test
	public void esciTerminaIlProgramma() throws Exception {
		registrazione().findViewById(R.id.esci).performClick();
		assertEquals("Domotica: Programma terminato !!", dialogo());
		okFinale(0);
	}
}
