/*
 * Shows an OAuth login page for one platform and passes the resulting token back to Unity.
 * onCreate reads the platform index and URL from the launching intent, shows that platform's label
 * and loads the page. CustomWebViewClient then checks each page start and sends any URL part from
 * "access_token" onward to the platform's Unity object as AuthCallback. For Twitter and LinkedIn,
 * it sends the part from oauth_token onward once oauth_verifier appears and then closes; a "?home"
 * page without redirect_uri also closes it.
 */
package com.alnorex;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

public class WebViewActivity extends Activity {
	
	private WebView mWebView;
	private TextView mTextView;
	private static FrameLayout layout = null;
	
	/**
	 * Indexed by PlatformType ordinal, so its order must match the enum, as must platformNames;
	 * each entry names the Unity object that receives AuthCallback.
	 */
	String[] platformGameObejcts = { "SinaWeibo", "TencentWeibo", "Renren", "Kaixin", "Douban", "Weixin", "Facebook", "Twitter", "Linkedin" };
	String[] platformNames = { "\u00d0\u00c2\u00c0\u00cb\u00ce\u00a2\u00b2\u00a9",
			"\u00cc\u00da\u00d1\u00b6\u00ce\u00a2\u00b2\u00a9", "\u00c8\u00cb\u00c8\u00cb\u00cd\u00f8",
			"\u00bf\u00aa\u00d0\u00c4\u00cd\u00f8", "\u00b6\u00b9\u00b0\u00ea", "\u00ce\u00a2\u00d0\u00c5", "Facebook",
			"Twitter", "Linkedin" };
	String oauthUrl;
	PlatformType platformType;
	
	public enum PlatformType {
		PLATFORM_SINAWEIBO,
		PLATFORM_TENCENTWEIBO,
		PLATFORM_RENREN,
		PLATFORM_KAIXIN,
		PLATFORM_DOUBAN,
		PLATFORM_WEIXIN,
		PLATFORM_FACEBOOK,
		PLATFORM_TWITTER,
		PLATFORM_LINKEDIN,
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
        
        mWebView = findViewById(R.id.webView);
        mTextView = findViewById(R.id.textView1);
        mWebView.getSettings().setSavePassword(false);
		
		int platformTypeIndex = getIntent().getIntExtra("platformtype", 0);
        // An index outside 0 to 8 throws ArrayIndexOutOfBoundsException; a missing extra defaults
        // to 0, PLATFORM_SINAWEIBO.
        platformType = PlatformType.values()[platformTypeIndex];
        mTextView.setText(platformNames[platformType.ordinal()]);
        oauthUrl = getIntent().getStringExtra("url");
        
        mWebView.loadUrl(oauthUrl);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new CustomWebViewClient());
	}
	
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    mWebView = null;
	    mTextView = null;
	}
	
	public class CustomWebViewClient extends WebViewClient {
	    
	    @Override
	    public void onPageStarted(WebView view, String url, Bitmap favicon) {
            int index = url.indexOf("access_token");
	    	if (index >= 0) {
	    		UnityPlayer.UnitySendMessage(platformGameObejcts[platformType.ordinal()], "AuthCallback", url.substring(index));
            }

            // Example: a Twitter redirect carrying oauth_verifier sends the substring from
            // oauth_token onward, then finish closes the page; other platforms skip this branch.
            if (url.indexOf("oauth_verifier") >= 0 && (platformType == PlatformType.PLATFORM_TWITTER || platformType == PlatformType.PLATFORM_LINKEDIN)) {
                index = url.indexOf("oauth_token");

                UnityPlayer.UnitySendMessage(platformGameObejcts[platformType.ordinal()], "AuthCallback", url.substring(index));
                finish();
            } else if (url.indexOf("?home") >= 0 && url.indexOf("redirect_uri") < 0) {
                finish();
            }
	    	super.onPageStarted(view, url, favicon);
	    }
	}

}
