package cn.sharesdk;

import android.util.Log;

/**
 * Stand-in for ShareSDK's setup, a sharing and sign-in service that is not rebuilt here.
 */
public class ShareSDKUtils {
	public static void prepare() {
		// Only logs, which startsAndStops looks for; nothing is set up.
		Log.d("ShareSDK", "prepare");
	}
}
