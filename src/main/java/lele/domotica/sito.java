package lele.domotica;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the service's web site inside a WebView, keeping its links inside like pdf.
 */
public class sito extends Activity {
	WebView webView;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sito);

		webView = findViewById(R.id.webView);
		// Returning true with the link loaded here keeps every link inside this WebView rather
		// than handing it to a browser.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url_poi) {
				view.loadUrl(url_poi);
				return true;
			}
		});

		webView.loadUrl("https://home-control.example/");
	}

}
