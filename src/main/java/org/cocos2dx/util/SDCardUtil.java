/*
 * Builds the HappyReader folder path under external storage once, when the class loads.
 */
package org.cocos2dx.util;

import android.os.Environment;

public class SDCardUtil
{
 public static String APP_FORDER_PATH=Environment.getExternalStorageDirectory().getAbsolutePath()+"/HappyReader";

}
