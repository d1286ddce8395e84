/*
 * Robolectric tests for the OAuth web-view flow. Each test opens MainActivity, asks it for a
 * platform's page, then builds WebViewActivity from the intent that MainActivity started.
 * Redirects are simulated by calling the page's WebViewClient directly. Messages sent to Unity are
 * read back from the log tag that the UnityPlayer stub writes.
 */
package com.alnorex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class JobsTest {

	static final String URL = "https://a.example/oauth";

	/**
	 * Robolectric does not launch a started activity itself, so the intent that MainActivity
	 * queued is taken and built into a running WebViewActivity.
	 */
	private WebViewActivity open(int platform) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.StartWebView(platform, URL);
		return Robolectric.buildActivity(WebViewActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/**
	 * Clearing the log first leaves only the messages from this one onPageStarted call; the
	 * callback is invoked directly, so no real navigation happens.
	 */
	private List<String> start(WebViewActivity page, String url) {
		ShadowLog.clear();
		WebView webView = page.findViewById(R.id.webView);
		shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
		return ShadowLog.getLogsForTag("UnityPlayer").stream().map(item -> item.msg).toList();
	}

	private String title(WebViewActivity page) {
		return ((TextView) page.findViewById(R.id.textView1)).getText().toString();
	}

	@Test
	public void launches() {
		assertTrue(Robolectric.buildActivity(MainActivity.class).setup().get().isResumed());
	}

	@Test
	public void startWebViewOpensThePlatformsPage() {
		WebViewActivity page = open(4);
		WebView webView = page.findViewById(R.id.webView);
		// open does not clear the log, so its first entry is the message sent while the page was
		// being requested.
		assertEquals("Main Camera.messgae(" + URL + ")", ShadowLog.getLogsForTag("UnityPlayer").get(0).msg);
		assertEquals(page.platformNames[4], title(page));
		assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
		assertTrue(webView.getSettings().getJavaScriptEnabled());
		assertFalse(webView.getSettings().getSavePassword());
	}

	@Test
	public void opensAsPlatformZeroWithoutPlatformType() {
		// The intent carries only the url extra, so the title falls back to entry 0.
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra("url", URL)).setup().get();
		assertEquals(page.platformNames[0], title(page));
	}

	@Test
	public void sendsTheAccessTokenAndStays() {
		WebViewActivity page = open(6);
		assertEquals(List.of("Facebook.AuthCallback(access_token=a&x=1)"), start(page, "https://cb.example/#access_token=a&x=1"));
		assertFalse(page.isFinishing());
	}

	@Test
	public void sendsTheVerifierAndClosesOnTwitterAndLinkedinOnly() {
		String url = "https://cb.example/?oauth_token=t&oauth_verifier=v";
		WebViewActivity page = open(6);
		// Platform 6 ignores a verifier URL and stays open, while platforms 7 and 8 forward its
		// query string and finish.
		assertEquals(List.of(), start(page, url));
		assertFalse(page.isFinishing());
		for (int platform = 7; platform <= 8; platform++) {
			page = open(platform);
			assertEquals(List.of(page.platformGameObejcts[platform] + ".AuthCallback(oauth_token=t&oauth_verifier=v)"), start(page, url));
			assertTrue(page.isFinishing());
		}
	}

	@Test
	public void closesOnHomeWithoutRedirectUri() {
		WebViewActivity page = open(2);
		// A home URL that still carries redirect_uri keeps the page open; the same URL without it
		// closes the page.
		start(page, "https://cb.example/?home&redirect_uri=x");
		assertFalse(page.isFinishing());
		start(page, "https://cb.example/?home");
		assertTrue(page.isFinishing());
	}

	@Test
	public void logoutClearsEveryCookie() {
		CookieManager cookies = CookieManager.getInstance();
		cookies.setCookie("https://weibo.example", "a=1");
		cookies.setCookie("https://twitter.example", "b=2");
		// Logout for platform 0 must clear the cookies of both hosts, not only one platform's.
		Robolectric.buildActivity(MainActivity.class).setup().get().Logout(0);
		assertFalse(cookies.hasCookies());
	}
}
