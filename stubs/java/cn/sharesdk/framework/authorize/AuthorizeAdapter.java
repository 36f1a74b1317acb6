package cn.sharesdk.framework.authorize;

import android.util.Log;

/**
 * Stand-in for ShareSDK's authorize page adapter: ShareSDK creates the subclass and calls onCreate().
 */
public class AuthorizeAdapter {
	public void onCreate() {
	}

	public void hideShareSDKLogo() {
		// Only logs; no page or logo exists here to hide.
		Log.d("ShareSDK", "logo hidden");
	}
}
