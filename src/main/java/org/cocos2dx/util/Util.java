/*
 * Device and file helpers. They build a 32-character hex identifier, either from telephony and
 * Android IDs or at random, and draw a text file into a PNG one line at a time using TextProperty.
 * They also read the device ID, open the APK install screen, and start a service with optional
 * extras. Both getUUID variants pass through replaceUnUsed to strip the UUID hyphens. Image and
 * install failures are caught and printed, so callers get no error back.
 */
package org.cocos2dx.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Util {
	public final static int CURRENT_NET_SYPLE = 20;
	public final static String CURRENT_NET_SYPLE_WIFI = "wifi";
	public final static String CURRENT_NET_SYPLE_3G = "3g";

	// 获取UUID
	public static String getUUID(Context context) {
		String uuidSting = null;
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Joining with "" turns a null ID into the string "null", so a missing value still gives a
		// stable hash.
		String tmDevice = "" + tm.getDeviceId();
		String tmSerial = "" + tm.getSimSerialNumber();
		String androidId = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// The high 64 bits come from the Android ID hash, sign-extended. The low 64 bits hold the
		// device hash in the upper half and the SIM serial hash in the lower half; the mask stops
		// sign extension from overwriting the device half.
		UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | (tmSerial.hashCode() & 0xffffffffL));
		uuidSting = deviceUuid.toString();

		Log.d("debug", "uuid=" + uuidSting);

		// A UUID string is 36 characters with four hyphens, so this leaves 32 lowercase hex
		// characters.
		uuidSting = replaceUnUsed(uuidSting);
		return uuidSting;
	}

	// 获取UUID
	public static String getUUID() {
		String uuidSting = null;
		UUID uuid = UUID.randomUUID();
		uuidSting = uuid.toString();
		uuidSting = replaceUnUsed(uuidSting);
		return uuidSting;
	}

	// 去掉非字母数字的字符
	private static String replaceUnUsed(String uuidSting) {
		// 处理字符串，按原字符串逐个检查
		String source = uuidSting;
		int chacLen = source.length();
		for (int i = 0; i < chacLen; i++) {
			// The loop walks the unchanged source, so a character already removed from uuidSting
			// only makes replace find nothing. Each replace removes every copy of that character.
			String cha = String.valueOf(source.charAt(i));
			Pattern p = Pattern.compile("[0-9a-zA-Z]");
			Matcher m = p.matcher(cha);
			if (!m.find()) {
				uuidSting = uuidSting.replace(cha, "");
			}
		}
		Log.d("debug", "----->uuidSting" + uuidSting);
		return uuidSting;
	}

	/**
	 * Text wraps by character count, on the basis that each glyph is about fontSize wide, not by
	 * measured text width.
	 */
	public static void setStringToImage(String textPath, int imageWidth, int fontSize, String ImagePath) {
		InputStreamReader in = null;
		FileOutputStream fos = null;
		try {
			int leftEdgeWidth = fontSize >> 1;
			int top = fontSize + leftEdgeWidth; // 第一行基线位置
			int interval = fontSize >> 2; // 行间隔，预留fontSize/4
			// Example with imageWidth 480 and fontSize 24: the margin is 12, the first baseline
			// 36, the gap 6, 19 characters fit per row, and each row is 30 px tall. The bitmap
			// height is 30 times (rows + 1), and the extra row holds the top and bottom margins.
			TextProperty textProperty = new TextProperty((imageWidth - fontSize) / fontSize,
					in = new InputStreamReader(new FileInputStream(textPath)));// 新建TextProperty
			// ///////////////////////////////////////////////////////*新建一个空白图片*///////////////////////////////////////////////////////
			Bitmap bm = Bitmap.createBitmap(imageWidth, (fontSize + interval) * (textProperty.getHeigt() + 1),
					Bitmap.Config.ARGB_4444);
			Canvas canvas = new Canvas(bm);
			canvas.drawColor(Color.WHITE);
			Paint paint = new Paint();
			// ///////////////////////////////////////////////////////*设定字体值*///////////////////////////////////////////////////////
			paint.setTextSize(fontSize);
			paint.setColor(Color.BLACK); // 设定黑色！
			// //////////////////////////////////////////////////////*读取字符串并写入图片*///////////////////////////////////////////////////////
			String[] context = textProperty.getContext();

			// Each row moves the baseline down one font height plus the gap.
			for (int i = 0; i < textProperty.getHeigt(); i++) {
				canvas.drawText(context[i], leftEdgeWidth, top, paint);
				top += (fontSize + interval);
			}
			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();
			fos = new FileOutputStream(new File(ImagePath));
			// PNG is lossless, so the quality value 100 has no effect on the output.
			bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();
			bm.recycle();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (fos != null)
					fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static String getIMEI(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	/** 安装apk */
	public static void installApk(Context mContext, String sapk) {
		try {
			File file = new File(sapk);
			// A missing file does nothing and gives no error.
			if (file != null && file.exists()) {
				Uri uri = Uri.fromFile(file);
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setDataAndType(uri, "application/vnd.android.package-archive");
				// NEW_TASK is needed when mContext is not an Activity.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(i);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void startServiceProcess(Context context, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent();
		// Extras are copied only when a bundle is given; the explicit class decides which service
		// starts.
		if (null != bundle)
			intent.putExtras(bundle);
		intent.setClass(context, cls);
		context.startService(intent);
	}

}
