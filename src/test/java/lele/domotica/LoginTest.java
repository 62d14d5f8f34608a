/*
 * Checks the launcher screen's buttons through the dialogs they leave and the screens they start:
 * empty fields, the server's answers to a login, reset, exit, registration and the web site.
 * Clicks that end the process are caught by clicFinale and okFinale, so each test goes on after
 * them.
 */
package lele.domotica;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

/** The login screen, DomoticaActivity, as the launcher opens it. */
public class LoginTest extends Passi {

	@Test
	public void accediSegnalaCampiVuoti() throws Exception {
		// No server is started here, so the test expects both empty-field errors before any
		// request, with user checked before password.
		Activity a = lancia();
		a.findViewById(R.id.accedi).performClick();
		assertEquals("Errore login: Il campo user è vuoto!!", dialogo());
		scrivi(a, R.id.user, "casa@example.it");
		a.findViewById(R.id.accedi).performClick();
		assertEquals("Errore login: Il campo password è vuoto!!", dialogo());
	}

	@Test
	public void accediSegnalaDatiErratiEdErroriDiCollegamento() throws Exception {
		server();
		Activity a = lancia();
		scrivi(a, R.id.user, "nessuno@example.it");
		scrivi(a, R.id.password, "abcd");
		a.findViewById(R.id.accedi).performClick();
		// The server knows no such account and answers sbagliati, which the app shows as this
		// warning.
		assertEquals("Avviso: Dati errati!!\nripeti il login!!", dialogo());
		// A server that answers with no JSON: the stand-in has no page there.
		System.setProperty("domotica.server", indirizzo + "nessuna/");
		a.findViewById(R.id.accedi).performClick();
		// A reply with no JSON in it gives code 4.
		assertEquals("Avviso: Errore di collegamento al server!!\n(cod.er.4)", dialogo());
		// Nothing is expected to listen on port 1 of loopback, so the connection fails and the app
		// reports code 1 instead.
		System.setProperty("domotica.server", "http://127.0.0.1:1/");
		a.findViewById(R.id.accedi).performClick();
		assertEquals("Avviso: Internet assente!!\nAssicurati di avere una connessione attiva!!\n(cod.er.1)",
				dialogo());
	}

	@Test
	public void resetSvuotaICampi() throws Exception {
		Activity a = lancia();
		scrivi(a, R.id.user, "casa@example.it");
		scrivi(a, R.id.password, "abcd");
		a.findViewById(R.id.reset).performClick();
		assertEquals("", testo(a, R.id.user) + testo(a, R.id.password));
	}

	@Test
	public void esciTerminaIlProgramma() throws Exception {
		lancia().findViewById(R.id.esci).performClick();
		assertEquals("Domotica: Programma terminato !!", dialogo());
		// The click on esci only shows the dialog; pressing OK on it ends the process, with code
		// 0.
		okFinale(0);
	}

	@Test
	public void registratiApreLaRegistrazione() throws Exception {
		// Registrati ends the launcher's process with code 0 after starting the registration
		// screen.
		assertEquals(registrazione.class.getName(),
				clicFinale(lancia(), R.id.reg, 0).getComponent().getClassName());
	}

	@Test
	public void sitoWebMostraIlSitoDelServizio() throws Exception {
		Activity s = segui(lancia(), R.id.sito);
		WebView web = s.findViewById(R.id.webView);
		ShadowWebView ombra = shadowOf(web);
		assertEquals("https://home-control.example/", ombra.getLastLoadedUrl());
		// Links stay inside the WebView.
		assertTrue(ombra.getWebViewClient().shouldOverrideUrlLoading(web,
				"https://home-control.example/info"));
		assertEquals("https://home-control.example/info", ombra.getLastLoadedUrl());
	}
}
