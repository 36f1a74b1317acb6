/*
 * A broadcast receiver that, on each connectivity broadcast, reads the active network from
 * ConnectivityManager, logs it, and tells the listener whether that network is Wi-Fi or mobile.
 * The listener has to be set through setOnCurrentNetType before broadcasts arrive. Until then, or
 * while no network is connected, a broadcast is only logged.
 */
package org.cocos2dx.server;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.cocos2dx.util.MyLog;
import org.cocos2dx.util.Util;

/**
 * network monitor: reports the active network on each connectivity change
 */
public class ConnectReceiver extends BroadcastReceiver {

	private OnCurrentNetTypeLintener mListener;

	public void setOnCurrentNetType(OnCurrentNetTypeLintener listener) {
		mListener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		MyLog.d("ConnectReceiver", "active network = " + info);
		if (mListener == null || info == null || !info.isConnected()) {
			return;
		}
		// A connected network of any other type reaches no listener call.
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			mListener.setCurrnetNetType(Util.CURRENT_NET_SYPLE, Util.CURRENT_NET_SYPLE_WIFI);
		} else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			mListener.setCurrnetNetType(Util.CURRENT_NET_SYPLE, Util.CURRENT_NET_SYPLE_3G);
		}
	}
}
