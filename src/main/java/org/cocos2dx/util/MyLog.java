/*
 * Passes debug messages straight to android.util.Log.d under the given tag.
 */
package org.cocos2dx.util;

import android.util.Log;

public class MyLog {
	/** debug log */
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
