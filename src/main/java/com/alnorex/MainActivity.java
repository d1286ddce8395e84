/*
 * Opens a social-platform login page in WebViewActivity and clears web cookies on logout. Both
 * public methods take a platform index that WebViewActivity turns into its PlatformType enum.
 */
package com.alnorex;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.CookieManager;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity {

	Context mContext = null;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // StartWebView builds its Intent from mContext, so it works only after onCreate has run.
        mContext = this;
    }
    
    public void StartWebView(int platformTypeIndex, String oauthUrl) {
    	Intent intent = new Intent(mContext, WebViewActivity.class);
    	intent.putExtra("platformtype", platformTypeIndex);
    	intent.putExtra("url", oauthUrl);
    	startActivity(intent);
    	// startActivity returns at once, so the URL reaches the Unity object named "Main Camera"
    	// before the page loads.
    	UnityPlayer.UnitySendMessage("Main Camera", "messgae", oauthUrl);
    }
    
    public void Logout(int platformTypeIndex) {
    	// 清除所有Cookies
    	// Clears cookies for every platform whatever the index, ending all web logins.
    	CookieManager.getInstance().removeAllCookie();
    }

}
