/*
 * Runs the app by hand instead of asserting. System properties give the platform (0 if it is
 * missing or not a number), the start URL and space-separated redirect URLs. Each step's Unity
 * messages are printed and then cleared, so every printed step is followed by the messages it
 * sent.
 */
package com.alnorex;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The start, not a test: plays Unity's part and the WebView's (see README.md). */
@RunWith(RobolectricTestRunner.class)
public class Start {

	/** Prints a line, then what Unity was sent since the last call. */
	private void print(String line) {
		System.out.println(line);
		ShadowLog.getLogsForTag("UnityPlayer").forEach(item -> System.out.println("  Unity is sent " + item.msg));
		ShadowLog.clear();
	}

	@Test
	public void run() {
		int platform = Integer.getInteger("platform", 0);
		String url = System.getProperty("url");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.StartWebView(platform, url);
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		WebView webView = page.findViewById(R.id.webView);
		print("title: " + ((TextView) page.findViewById(R.id.textView1)).getText() + "\nloaded: " + shadowOf(webView).getLastLoadedUrl());
		// Fires the start and finish callbacks for the first load, so its messages appear before
		// any redirect.
		shadowOf(webView).performSuccessfulPageLoadClientCallbacks();
		// With no redirect property, splitting the empty default still gives one empty entry, so
		// the loop runs once.
		for (String redirect : System.getProperty("redirect", "").split(" ")) {
			webView.loadUrl(redirect);
			// Runs work posted to the main looper before the page's state is read.
			shadowOf(Looper.getMainLooper()).idle();
			print("redirect " + redirect + ": page " + (page.isFinishing() ? "closed" : "open"));
		}
		// A cookie is set first so that Logout has something to clear.
		CookieManager.getInstance().setCookie(url, "session=1");
		main.Logout(platform);
		print("Logout: cookies " + (CookieManager.getInstance().hasCookies() ? "remain" : "none left"));
	}
}
