// Unity's plain stand-in, as the engine is not rebuilt here: logs each message sent to the game.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
	/**
	 * Unlike Unity, no game object receives the message.
	 */
	public static void UnitySendMessage(String gameObject, String methodName, String message) {
		Log.i("UnityPlayer", gameObject + "." + methodName + "(" + message + ")");
	}
}
