/*
 * Shared constants: three string keys (url, price, interestID) and five distinct byte codes
 * numbered one through five.
 */
package org.cocos2dx.util;

public class Constant {
	public static final String URL = "url";
	public static final String PRICE = "price";
	public static final String INTERESTID = "interestID";
	public static final byte CREATE_WEBVIEW = 0x01;
	public static final byte SET_WEBVIEW_GONE = 2;
	public static final byte INSTALL_APK = 3;
	public static final byte UPDATE_APK = 4;
	public static final byte ALIPAY = 5;
}
