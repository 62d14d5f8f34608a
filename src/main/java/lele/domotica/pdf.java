/*
 * Displays the SMS guide PDF inside a WebView through an online document viewer, showing load
 * progress in the title bar and keeping followed pages inside the same WebView.
 */
package lele.domotica;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class pdf extends Activity {
	WebView webView;
	String url;
	final Activity activity = this;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise the framework throws.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.pdf);

		webView = findViewById(R.id.pdf);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int progress) {
				activity.setTitle("Loading guida SMS ...");
				// WebView reports 0 to 100 while the window progress bar expects 0 to 10000, so 45
				// becomes 4500.
				activity.setProgress(progress * 100);
				if (progress == 100) {
					activity.setTitle("Guida SMS");
				}
			}
		});
		webView.setWebViewClient(new WebViewClient() {

			@SuppressWarnings("deprecation")
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {

			}

			// Loads every navigated address in this WebView and returns true, so no external
			// browser is opened.
			public boolean shouldOverrideUrlLoading(WebView view, String url_poi) {
				view.loadUrl(url_poi);
				return true; // Indica al client (app java) di gestire il
								// redirect dei resources di webView, ma se stesso (la webView
								// cioè) di caricare il resource 'url'.
			}
		});

		webView.loadUrl("https://docs.google.com/viewer?url=casa-guide.example/data/guidaSMScalendar.pdf");
	}

}
