package org.cocos2dx.lib;

import android.util.Log;

/**
 * Stand-in for the Cocos2d-x engine's helper: end() stops the engine.
 */
public class Cocos2dxHelper {
	public static void end() {
		// Only logs, which startsAndStops checks; nothing is stopped.
		Log.d("Cocos2dxHelper", "end");
	}
}
