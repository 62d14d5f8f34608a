/*
 * Stand-in for the home-control server that the app talks to (domotica.php and registra.php).
 * The real one commands the home's boiler, air conditioning and alarm; this one keeps the accounts
 * and their state in memory and takes its room temperature from a fixed reading, as no device is
 * here. Run it alone with `java stubs/DomoticaServer.java PORT` (0 takes a free port); it listens on
 * loopback and prints its address, which the app takes from the system property domotica.server.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DomoticaServer {

	/** The app sends and reads ISO-8859-1. */
	static final Charset LATIN1 = StandardCharsets.ISO_8859_1;

	/** The room temperature the stand-in reports in place of a sensor. */
	static final double STANZA = 20.5;

	static class Account {
		String password;
		boolean caldaia, clima, allarme;
		double impostata = 21.0;
	}

	static final Map<String, Account> accounts = new HashMap<String, Account>();

	public static void main(String[] args) throws IOException {
		HttpServer server = HttpServer.create(
				new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/registra.php", DomoticaServer::registra);
		server.createContext("/domotica.php", DomoticaServer::domotica);
		server.start();
		System.out.println("DomoticaServer su http://127.0.0.1:"
				+ server.getAddress().getPort() + "/");
	}

	static void registra(HttpExchange ex) throws IOException {
		Map<String, String> campi = campi(ex);
		String email = campi.getOrDefault("email", "");
		if (accounts.containsKey(email)) {
			rispondi(ex, "{\"status\": \"KO\", \"msg\": \"Email gi\u00e0 registrata!!\"}");
			return;
		}
		Account a = new Account();
		a.password = campi.getOrDefault("password", "");
		accounts.put(email, a);
		rispondi(ex, "{\"status\": \"OK\", \"msg\": \"Registrazione effettuata!!\"}");
	}

	static void domotica(HttpExchange ex) throws IOException {
		Map<String, String> campi = campi(ex);
		Account a = accounts.get(campi.getOrDefault("user", ""));
		String azione = campi.getOrDefault("azione", "");
		String risultato;
		if (a == null || !a.password.equals(campi.get("password")))
			risultato = "sbagliati";
		else if (azione.equals("login"))
			risultato = "giusti";
		else if (azione.equals("load"))
			risultato = stato(a);
		else if (azione.equals("action") && esegui(a, campi.getOrDefault("notifica", "")))
			risultato = "ok";
		else
			risultato = "azione sconosciuta";
		rispondi(ex, "{\"risultato\": \"" + risultato + "\"}");
	}

	/** "temp_c;temp_imp;clima;clima_rele;caldaia;caldaia_rele;alarm;data;ora" */
	static String stato(Account a) {
		return String.format(Locale.ROOT, "%.1f;%.1f", STANZA, a.impostata)
				+ (a.clima ? ";clon" : ";cloff")
				+ (a.clima && STANZA > a.impostata ? ";rclon" : ";rcloff")
				+ (a.caldaia ? ";caon" : ";caoff")
				+ (a.caldaia && STANZA < a.impostata ? ";rcaon" : ";rcaoff")
				+ (a.allarme ? ";alon" : ";aloff")
				+ new SimpleDateFormat(";dd/MM/yyyy;HH:mm:ss").format(new Date());
	}

	static boolean esegui(Account a, String notifica) {
		switch (notifica) {
		case "caon": case "caoff": a.caldaia = notifica.equals("caon"); return true;
		case "clon": case "cloff": a.clima = notifica.equals("clon"); return true;
		case "alon": case "aloff": a.allarme = notifica.equals("alon"); return true;
		case "up": a.impostata += 0.5; return true;
		case "down": a.impostata -= 0.5; return true;
		default: return false;
		}
	}

	static Map<String, String> campi(HttpExchange ex) throws IOException {
		Map<String, String> campi = new HashMap<String, String>();
		String corpo = new String(ex.getRequestBody().readAllBytes(), LATIN1);
		for (String coppia : corpo.split("&")) {
			int uguale = coppia.indexOf('=');
			if (uguale > 0)
				campi.put(URLDecoder.decode(coppia.substring(0, uguale), LATIN1),
						URLDecoder.decode(coppia.substring(uguale + 1), LATIN1));
		}
		return campi;
	}

	static void rispondi(HttpExchange ex, String json) throws IOException {
		byte[] corpo = json.getBytes(LATIN1);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=ISO-8859-1");
		ex.sendResponseHeaders(200, corpo.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(corpo);
		}
	}
}
