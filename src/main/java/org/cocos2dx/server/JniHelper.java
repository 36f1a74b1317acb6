/*
 * Static bridge between native game code and the Android side. init must run first: it stores the
 * handler and context that every other method relies on, and sendMessage dereferences mHandler, so
 * any request sent before init throws. Requests that touch the UI or system (web view, update,
 * install, payment) are packed into a Bundle under Constant keys and posted with the action code
 * in arg1, so they run on the handler's thread rather than the caller's. nativePostNotification
 * goes the other way and forwards network events into the native postNotification.
 */
package org.cocos2dx.server;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import org.cocos2dx.util.Constant;
import org.cocos2dx.util.MyLog;
import org.cocos2dx.util.Util;

public class JniHelper {
	
	public static Handler mHandler;
	public static Context mContext;
	
	/**
	 *  initilize setting
	 * @param handler
	 * @param context
	 */
	public static void init(Handler handler, Context context) {
		mHandler = handler;
		mContext = context;
	}
	
	/**
	 *  get immutable uuid
	 */
	public static String getImmutableUUID() {
		// Passes the stored context to Util.getUUID, unlike getChangeableUUID, which uses the
		// no-argument overload.
		return Util.getUUID(mContext);
	}
	
	/**
	 *  get changeable uuid
	 */
	public static String getChangeableUUID() {
		return Util.getUUID();
	}
	
	/**
	 *  get imei
	 */
	public static String getIMEI() {
		return Util.getIMEI(mContext);
	}
	
	/**
	 *  post notification for network monitor
	 */
	public static void nativePostNotification(int msgType, String lparam) {
		postNotification(msgType, lparam);
	}
	
	/**
	 *  set FlashString To Image
	 */
	public static void setStringToImage(String textPath, int width, int fontSize, String ImagePath){
		Util.setStringToImage(textPath, width, fontSize, ImagePath);
	}

	public static void openWebView(String url) {
		createWebView(url);
	}
	
//	自动更新调用这个方法
	public static void downLoadApk(String url) {
		updateApk(url);
	}
	
	public static void createWebView(String url) {
		Bundle bundle = new Bundle();
		bundle.putString(Constant.URL, url);
		sendMessage(bundle, Constant.CREATE_WEBVIEW);
	}
	
//	安装
	public static void installApk(String apkPath) {
		Bundle bundle = new Bundle();
		bundle.putString(Constant.URL, apkPath);
		sendMessage(bundle, Constant.INSTALL_APK);
	}
	
//	自动更新
	public static void updateApk(String url) {
		MyLog.d("updateApk", "url="+url);
		Bundle bundle = new Bundle();
		bundle.putString(Constant.URL, url);
		sendMessage(bundle, Constant.UPDATE_APK);
	}
	
	public static void alipay(int interestID, int price,int appId) {
		MyLog.d("alipay", "price="+price);
		Bundle bundle = new Bundle();
		bundle.putInt(Constant.INTERESTID, interestID);
		bundle.putInt(Constant.PRICE, price);
		bundle.putInt("appid", appId);
		sendMessage(bundle, Constant.ALIPAY);
	}
	
	
	
	
	/**
	 * arg1, not what, carries the action, because the receiving handler switches on arg1. A null
	 * bundle leaves the message without data.
	 */
	private static void sendMessage(Bundle bundle, int arg) {
		Message msg = new Message();
		msg.arg1 = arg;
		if(bundle!=null){
			msg.setData(bundle);
		}
		mHandler.sendMessage(msg);
	}
	
	
	private native static void postNotification(int msgType, String lparam);
	
}
