/*
 * Hosts the Cocos2d-x game and turns requests posted through JniHelper into Android work on the
 * main thread. onCreate gives JniHelper the handler and application context, then starts the
 * engine, network monitoring and ShareSDK. Each JniHelper request arrives as a Message whose arg1
 * names the action. mHandler routes it to a web view dialog, the update download service, the APK
 * installer or an Alipay payment. Connectivity changes flow the other way, through
 * ConnectReceiver's listener into JniHelper.nativePostNotification.
 */
package org.cocos2dx.happyReader;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import cn.sharesdk.ShareSDKUtils;

import org.cocos2dx.alipay.Alipay;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.server.ConnectReceiver;
import org.cocos2dx.server.JniHelper;
import org.cocos2dx.server.OnCurrentNetTypeLintener;
import org.cocos2dx.server.UpdateVersionService;
import org.cocos2dx.util.Constant;
import org.cocos2dx.util.MyLog;
import org.cocos2dx.util.Util;
import org.cocos2dx.view.WebViewDialog;

public class happyReader extends Cocos2dxActivity {
	
	/**
	 * Created with the activity on the main thread, so messages sent from any thread by
	 * JniHelper.sendMessage are handled there. The action code is read from arg1, not what.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.arg1) {
			case Constant.CREATE_WEBVIEW: {
				handlerCreateWebView(msg);
				break;
			}
			case Constant.UPDATE_APK: {
				handlerUpdateApk(msg);
				break;
			}
			case Constant.INSTALL_APK: {
				Util.installApk(happyReader.getContext(), msg.getData().getString(Constant.URL));
				break;
			}
			case Constant.ALIPAY: {
				// use alipay
				Alipay plugin = new Alipay(happyReader.getContext());
				// The three ints come from the keys JniHelper.alipay writes, and the device IMEI
				// is added here.
				plugin.pay(msg.getData().getInt(Constant.INTERESTID), msg.getData().getInt(Constant.PRICE), msg.getData().getInt("appid"), JniHelper.getIMEI());
				break;
			}
			default:
				break;
			}
		}

		private void handlerUpdateApk(Message msg) {
			Toast.makeText(happyReader.getContext(), happyReader.getContext().getResources().getString(R.string.updateVersion_alert_notification), Toast.LENGTH_LONG).show();
			Bundle data = new Bundle();
			data.putString(Constant.URL, msg.getData().getString(Constant.URL));
			MyLog.d("shujia", "url="+msg.getData().getString(Constant.URL));
			Util.startServiceProcess(happyReader.getContext(),UpdateVersionService.class, data);
		}

		private void handlerCreateWebView(Message msg) {
			MyLog.d("MyLog", "handleMessage");
			
			WebViewDialog webView=new WebViewDialog(happyReader.getContext(), msg.getData().getString(Constant.URL));
			webView.show();
			
			Window window = webView.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			// Zero dim keeps the game visible behind the dialog. The attributes can only be read
			// and written back once show() has run.
			lp.dimAmount=0f;
			window.setAttributes(lp);
	
		}
		
	};
	
	/* Network Listener */
	private ConnectReceiver mReceiver;
	
	/* Load .so library */
	static{
         // Loaded once with the class, before any native method such as JniHelper's
         // postNotification can run.
         System.loadLibrary("game");
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate so JniHelper's static handler and context are already set
		// when the superclass setup runs.
		JniHelper.init(mHandler, this.getApplicationContext());
		super.onCreate(savedInstanceState);
		currentNetReceiver();
		ShareSDKUtils.prepare();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration that currentNetReceiver makes from onCreate.
		unregisterReceiver(mReceiver);
		Cocos2dxHelper.end();
	}
	
	/* Monitor the changes of network state  */
	private void currentNetReceiver(){
		IntentFilter nwFilter = new IntentFilter();
		mReceiver = new ConnectReceiver();
		nwFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		this.registerReceiver(mReceiver, nwFilter);
		mReceiver.setOnCurrentNetType(new OnCurrentNetTypeLintener(){
			@Override
			public void setCurrnetNetType(int tag, String type) {
				Log.d("Cocos2dxActivity", "connect type = "+type);
				JniHelper.nativePostNotification(tag, type);
			}
		});
	}
}
