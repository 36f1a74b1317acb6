/*
 * Holds a reassignable static AndroidId string and a fixed APPID of -1.
 */
package org.cocos2dx.util;

public class IdDataUtil {
	public static String AndroidId = "F46783F0663641B3A03AD878CE19ADDF";//IdDataUtil这个工具类是保存AndroidId的
	public static final int APPID = -1;
}
