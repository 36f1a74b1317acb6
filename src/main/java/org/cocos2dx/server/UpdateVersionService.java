/*
 * Downloads an APK in the background and reports progress and completion in the status bar.
 * onStart takes the URL from the intent extras, derives the file name from the URL's last segment,
 * starts MyAsyncTask and posts the first notification. The task publishes percentages, which
 * handler turns into updates of notification 0. On success the task sends ISOK, and downLoadOver
 * replaces that entry with notification 1, whose intent opens the saved file for install. apkName
 * and the notification objects are shared by these steps, all on the main thread.
 */
package org.cocos2dx.server;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.cocos2dx.happyReader.R;
import org.cocos2dx.util.Constant;
import org.cocos2dx.util.MyLog;
import org.cocos2dx.util.SDCardUtil;
import org.cocos2dx.util.Util;

/**
 * 更新版本的服务
 *
 */
public class UpdateVersionService extends Service {
	
	/**
	 * Codes for handler: UPDATE carries a percent in arg1, and ISOK means the file is saved.
	 */
	private final int UPDATE = 1;
	private final int ISOK = 2;
	private NotificationManager notifiManager;
	private CharSequence contentTitle;
	private CharSequence contentText;
	private Notification notification;
	private String newVersionText;
	private PendingIntent pendingIntent;
	private String apkName;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
			try {
				Bundle data = intent.getExtras();
				String urlForDownLoadApk = data.getString(Constant.URL);
				// split drops trailing empty strings, so a URL ending in dl/reader.apk gives
				// reader.apk and one ending in dl/ gives dl.
				String[] str = urlForDownLoadApk.split("/");
				apkName = str[str.length-1];
				newVersionText = this.getString(R.string.updateVersion_title3);
				MyLog.d("UpdateVersionService", "更新服务里传值url="+urlForDownLoadApk);
				MyLog.d("UpdateVersionService", "更新服务里传值apkName="+apkName);
				// onProgressUpdate posts its messages from the main thread, and they are handled
				// only after onStart returns. So showNotifiCation has already set notification and
				// notifiManager when update runs. A missing intent or URL throws and is caught
				// below, and then nothing starts.
				new MyAsyncTask().execute(urlForDownLoadApk, apkName, null);
				showNotifiCation();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	private void showNotifiCation() {
		try {
			notifiManager = (NotificationManager)UpdateVersionService.this.getSystemService(Context.NOTIFICATION_SERVICE);
			notification = new Notification(android.R.drawable.stat_sys_download, 
					newVersionText + this.getString(R.string.updateVersion_content_start),
					System.currentTimeMillis());
			contentTitle = this.getString(R.string.updateVersion_title3);
			contentText = this.getString(R.string.updateVersion_content_ing);
			Intent nullIntent = new Intent();
			pendingIntent = PendingIntent.getActivity(UpdateVersionService.this, 0, nullIntent, 0);
			notification.setLatestEventInfo(UpdateVersionService.this, contentTitle, contentText, pendingIntent);
			notifiManager.notify(0, notification);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 接收异步任务传递过来的消息 通知状态栏当前下载进度
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case UPDATE:
					update(msg);
					break;
				case ISOK:
					downLoadOver();
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Reuses the same Notification and id 0, so each call rewrites the one status bar entry.
		private void update(Message msg) {
			MyLog.d("UpdateVersionService","下载进度="+msg.arg1);
			contentTitle = newVersionText;
			contentText = msg.arg1+" %";
			notification.setLatestEventInfo(UpdateVersionService.this, contentTitle,contentText, pendingIntent);
			notifiManager.notify(0, notification);
		}
	};
	
	/** 下载完成后的操作
	 */
	private void downLoadOver() {
		try {
			// Rebuilds the path MyAsyncTask wrote to from the shared apkName.
			File file = new File(SDCardUtil.APP_FORDER_PATH+"/downloads/apk/"+apkName);
			if(file!=null && file.exists()){
				Uri apkUri = Uri.fromFile(file);
				
				// Removes the progress entry (id 0) before posting the finished one under id 1.
				notifiManager.cancel(0);
				
				notification = new Notification(R.drawable.icon,
						newVersionText + getString(R.string.updateVersion_content_ok), System.currentTimeMillis());
				
				Intent installIntent = new Intent(Intent.ACTION_VIEW);
				installIntent.setDataAndType(apkUri,"application/vnd.android.package-archive");
				// 更新参数
				
				CharSequence contentTitle = this.getString(R.string.updateVersion_title3);
				CharSequence contentText = this.getString(R.string.updateVersion_content_install);
				// FLAG_UPDATE_CURRENT makes a repeat of this request code carry the new install
				// intent rather than an older one.
				pendingIntent = PendingIntent.getActivity(UpdateVersionService.this,
						R.string.app_name , installIntent, PendingIntent.FLAG_UPDATE_CURRENT);  
				
				notification.setLatestEventInfo(this, contentTitle,contentText, pendingIntent);
				notifiManager.notify(1, notification);
				
				Toast.makeText(this, getResources().getString(R.string.updateVersion_content_alertinstall), Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	class MyAsyncTask extends AsyncTask<Object, Object, Object> {
		String apkName;
		int progress = 0;
		int size = 0;

		/** 完成下载
		 * @param result
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		protected void onPostExecute(Object result) {
			// doInBackground returns the File on success and null after an IOException, so only a
			// complete download reaches downLoadOver.
			if (result != null) // null: the download failed
				handler.sendEmptyMessage(ISOK);
		}

		protected Object doInBackground(Object... params) {
			InputStream is = null;
			FileOutputStream os = null;
			try {
				String urlForDownLoadApk = (String) params[0];
				URL url = new URL(urlForDownLoadApk);
				String apkName = (String)params[1];
				URLConnection conn = url.openConnection();
				conn.connect();
				is = conn.getInputStream();
				// This is -1 when the server sends no length; the percent below then stays 0.
				size = conn.getContentLength();
				File fileDre = new File(SDCardUtil.APP_FORDER_PATH+"/downloads/apk/");
				if(!fileDre.exists()){
					fileDre.mkdirs();
				}
				File file = new File(SDCardUtil.APP_FORDER_PATH+"/downloads/apk/"+apkName);
				if(!file.exists()){
					file.createNewFile();
				}
				os = new FileOutputStream(file);

				int i = -1;
				byte buf[] = new byte[1024];
				int j = 0;
				while (true) {
					i = is.read(buf);
					if (i == -1)
						break;
					os.write(buf, 0, i);
					progress += i;
					// 100L keeps progress * 100 in long arithmetic, so it cannot overflow on large
					// files. Example: 1024 of 10000 bytes gives 10.
					int flg = size > 0 ? (int) (progress * 100L / size) : 0;
					// report progress every 10 percent
					if (flg >= j) {
						publishProgress(flg);
						j += 10;
					}
				}
				// finally closes both streams before the File reaches onPostExecute.
				return file;
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (is != null)
						is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					if (os != null)
						os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(Object... values) {
			try {
				// Forwards to handler, which runs update; values[0] is the Integer percent from
				// publishProgress.
				Message msg = handler.obtainMessage();
				msg.what = UPDATE;
				msg.arg1 = (Integer) values[0];
				handler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}
	
	private void showDialog(String title, String message) {
		new AlertDialog.Builder(this)
		.setTitle(title)
		.setMessage(message)
		.setPositiveButton(getResources().getString(R.string.Ensure),
				new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Opens the installer on the same file path that downLoadOver checks.
				Util.installApk(UpdateVersionService.this, SDCardUtil.APP_FORDER_PATH+"/downloads/apk/"+apkName);
			}
		})
		.setNegativeButton(getResources().getString(R.string.Cancel),
				new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).create().show();
	}

}
