package lele.domotica;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.security.Permission;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Steps the tests share: the launcher screen, the stand-in server, and the process's exits. */
@RunWith(RobolectricTestRunner.class)
public abstract class Passi {

	/**
	 * The address is shared by all tests in the JVM, so the server starts only once and its
	 * accounts last for the whole run.
	 */
	static String indirizzo;
	/**
	 * Null means that no exit has happened since the last check.
	 */
	static Integer uscita;

	/** Thrown in place of System.exit; an Error, so that the app's catch blocks let it pass. */
	static class Uscita extends Error {
	}

	/** System.exit ends no test: its code is kept and the click that called it stops there. */
	@Before
	public void intercettaUscita() {
		uscita = null;
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission p) {
			}

			public void checkExit(int codice) {
				uscita = codice;
				// Throwing stops the exit. As an Error, Uscita is not caught by catch (Exception).
				throw new Uscita();
			}
		});
	}

	@After
	public void liberaUscita() {
		// Restores the default so that later tests and the runner can exit normally.
		System.setSecurityManager(null);
	}

	/** Starts stubs/DomoticaServer.java once and points the app at it. */
	static void server() throws Exception {
		if (indirizzo == null) {
			Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
					"stubs/DomoticaServer.java", "0").redirectErrorStream(true).start();
			// The server process ends with the JVM.
			Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
			String riga = new BufferedReader(new InputStreamReader(p.getInputStream())).readLine();
			indirizzo = riga.substring(riga.indexOf("http"));
		}
		// This is set on every call because tests point the property elsewhere.
		System.setProperty("domotica.server", indirizzo);
	}

	/** The screen that the manifest's launcher entry opens. */
	static Activity lancia() throws Exception {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		return apri(RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(pkg));
	}

	static Activity apri(Intent intent) throws Exception {
		// Builds whatever class the intent names, so tests follow the screen the app actually
		// starts.
		Class<? extends Activity> classe = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		return Robolectric.buildActivity(classe, intent).setup().get();
	}

	/** The registration screen, reached from the launcher through Registrati. */
	static Activity registrazione() throws Exception {
		return apri(clicFinale(lancia(), R.id.reg, 0));
	}

	/** The registration screen filled in for an account without SMS. */
	static Activity registrazione(String email, String password) throws Exception {
		server();
		Activity reg = registrazione();
		scrivi(reg, R.id.email, email);
		scrivi(reg, R.id.nick, "casa");
		scrivi(reg, R.id.password, password);
		scrivi(reg, R.id.conferma_password, password);
		return reg;
	}

	/** Logs in on the launcher screen; returns the screen that it started. */
	static Intent accedi(String user, String password) throws Exception {
		Activity login = lancia();
		scrivi(login, R.id.user, user);
		scrivi(login, R.id.password, password);
		return clicFinale(login, R.id.accedi, 1);
	}

	/** The control screen of a new account, registered and logged in as a user would. */
	static Activity menu() throws Exception {
		// Registering ends the process with code 1. The login then starts the control screen.
		clicFinale(registrazione("casa@example.it", "abcd"), R.id.registra, 1);
		return apri(accedi("casa@example.it", "abcd"));
	}

	/** Runs the screen's messages until the condition holds, for ten seconds at most. */
	static void attendi(BooleanSupplier condizione) throws InterruptedException {
		// 100 tries of 100 ms is ten seconds. idle() runs the messages the polling thread posted
		// to the main looper.
		for (int i = 0; i < 100 && !condizione.getAsBoolean(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Checked once more so that a timeout fails the test.
		assertTrue(condizione.getAsBoolean());
	}

	/** Clicks a view that ends the process with the given code; returns the screen it started. */
	static Intent clicFinale(Activity a, int id, int codice) {
		try {
			a.findViewById(id).performClick();
			// This AssertionError is not an Uscita, so it escapes the catch.
			fail("the process did not end");
		} catch (Uscita e) {
			assertEquals(codice, (int) uscita);
			// Cleared so that a later assertNull(uscita) sees only new exits.
			uscita = null;
		}
		return shadowOf(a).getNextStartedActivity();
	}

	/** Clicks a view and follows the screen it starts. */
	static Activity segui(Activity a, int id) throws Exception {
		a.findViewById(id).performClick();
		return apri(shadowOf(a).getNextStartedActivity());
	}

	static void scrivi(Activity a, int id, String testo) {
		((TextView) a.findViewById(id)).setText(testo);
	}

	/** The drawable resource that an image view shows. */
	static int immagine(Activity a, int id) {
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	static String testo(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Title and message of the dialog on screen. */
	static String dialogo() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return shadowOf(d).getTitle() + ": " + shadowOf(d).getMessage();
	}

	/** Presses OK on the dialog on screen, which ends the process with the given code. */
	static void okFinale(int codice) {
		try {
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE)
					.performClick();
			// The button's handler may post its work to the main looper. idle() runs it.
			shadowOf(Looper.getMainLooper()).idle();
			fail("the process did not end");
		} catch (Uscita e) {
			assertEquals(codice, (int) uscita);
			uscita = null;
		}
	}
}
