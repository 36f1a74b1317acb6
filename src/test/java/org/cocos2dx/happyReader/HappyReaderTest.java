/*
 * Robolectric tests that launch happyReader with the phone permission granted and a fake IMEI and
 * SIM serial. They then drive its JniHelper entry points and its connectivity receiver, and check
 * the results through shadows, logs, toasts, dialogs and files. Each test gets a fresh activity
 * from start(). The stubbed services report either by logging, which logs() reads back by tag, or
 * with fixed answers. Several calls post work to the main looper, so the tests idle that looper
 * before asserting.
 */
package org.cocos2dx.happyReader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.ImageView;

import com.alipay.service.PaymentService;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.stream.Collectors;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.server.ConnectReceiver;
import org.cocos2dx.server.JniHelper;
import org.cocos2dx.server.UpdateVersionService;
import org.cocos2dx.util.SDCardUtil;
import org.cocos2dx.view.WebViewDialog;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HappyReaderTest {
	/**
	 * A fresh folder for each test holds the text, image and APK files, and JUnit deletes it
	 * afterwards.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private ActivityController<happyReader> controller;
	private Application app;

	/**
	 * Runs before each test. The permission and phone ids are set first so that they are already
	 * in place when setup() creates, starts and resumes the activity.
	 */
	@Before
	public void start() {
		app = RuntimeEnvironment.getApplication();
		// the user granted the phone permission that the manifest asks for
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// getIMEI is expected to return this device id, as deviceIds and the Alipay order check
		// both assume.
		shadowOf(tm).setDeviceId("356938035643809");
		shadowOf(tm).setSimSerialNumber("89860000000000000001");
		controller = Robolectric.buildActivity(happyReader.class).setup();
	}

	/**
	 * Returns only the message texts logged under tag, in the order they were logged.
	 */
	static List<String> logs(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
	}

	/**
	 * True while a ConnectReceiver is registered for CONNECTIVITY_ACTION, which is how the
	 * activity's registration and unregistration are observed.
	 */
	private boolean receiverRegistered() {
		return shadowOf(app).getRegisteredReceivers().stream().anyMatch(w -> w.broadcastReceiver instanceof ConnectReceiver
				&& w.intentFilter.hasAction(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/**
	 * Setup must register the receiver and prepare ShareSDK, and destroy must unregister the
	 * receiver and end the engine.
	 */
	@Test
	public void startsAndStops() {
		assertEquals(controller.get(), Cocos2dxActivity.getContext());
		assertNotNull(controller.get().findViewById(android.R.id.content));
		assertTrue(receiverRegistered());
		assertTrue(logs("ShareSDK").contains("prepare"));

		controller.pause().stop().destroy();
		assertFalse(receiverRegistered());
		assertTrue(logs("Cocos2dxHelper").contains("end"));
	}

	/**
	 * Sets the active network that ConnectReceiver will read, broadcasts the change, and idles the
	 * main looper so onReceive has run before returning. A null info means no active network.
	 */
	private void connect(NetworkInfo info) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(info);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void networkChangesReachTheGame() {
		// Wi-Fi, then mobile, then no network: the last case sends nothing on, so exactly two game
		// messages are expected, in this order.
		connect(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		connect(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		connect(null);
		assertEquals(List.of("notification 20 wifi", "notification 20 3g"), logs("game"));
	}

	@Test
	public void deviceIds() {
		// The immutable id must be 32 lowercase hex digits and repeat on every call, while the
		// changeable id has the same form but differs from call to call.
		String immutable = JniHelper.getImmutableUUID();
		assertTrue(immutable.matches("[0-9a-f]{32}"));
		assertEquals(immutable, JniHelper.getImmutableUUID());
		String changeable = JniHelper.getChangeableUUID();
		assertTrue(changeable.matches("[0-9a-f]{32}"));
		assertNotEquals(changeable, JniHelper.getChangeableUUID());
		assertEquals("356938035643809", JniHelper.getIMEI());
	}

	@Test
	public void textBecomesAnImageRowByRow() throws Exception {
		// width 264 at font size 24 holds 10 characters a row: 20 characters fill two rows exactly
		File text = tmp.newFile("text.txt");
		try (FileWriter w = new FileWriter(text)) {
			// The first line is 20 characters, filling two rows, and klmno takes a third row.
			w.write("abcdefghijabcdefghij\nklmno\n");
		}
		File image = new File(tmp.getRoot(), "text.png");
		JniHelper.setStringToImage(text.getPath(), 264, 24, image.getPath());

		Bitmap bm = BitmapFactory.decodeFile(image.getPath());
		// 3 rows of 30 pixels with baselines at 36, 66 and 96, and the image keeps one row more
		assertEquals(264, bm.getWidth());
		assertEquals(120, bm.getHeight());
		// Ink between 72 and 100 is the third row's glyphs around baseline 96. The spare row from
		// 100 to 120 must stay blank.
		assertTrue(hasInk(bm, 72, 100));
		assertFalse(hasInk(bm, 100, 120));

		// a few pages: more than 1024 rows still give an image, a row each
		File pages = tmp.newFile("pages.txt");
		Files.writeString(pages.toPath(), "line\n".repeat(1025));
		File pagesImage = new File(tmp.getRoot(), "pages.png");
		JniHelper.setStringToImage(pages.getPath(), 264, 24, pagesImage.getPath());
		// 1025 lines plus the one spare row gives 1026 rows of 30 pixels, a height of 30780.
		assertEquals(30 * 1026, BitmapFactory.decodeFile(pagesImage.getPath()).getHeight());
	}

	/**
	 * True if any pixel across the full width in rows top through bottom - 1 is not pure white, so
	 * the image background is expected to be white.
	 */
	private static boolean hasInk(Bitmap bm, int top, int bottom) {
		for (int y = top; y < bottom; y++)
			for (int x = 0; x < bm.getWidth(); x++)
				if (bm.getPixel(x, y) != Color.WHITE)
					return true;
		return false;
	}

	@Test
	public void alipayTellsTheUserTheAnswer() {
		JniHelper.alipay(7, 600, 3);
		shadowOf(Looper.getMainLooper()).idle();
		// The stub answers unpaid by default, and the order carries the IMEI set in start.
		assertEquals("unpaid", ShadowToast.getTextOfLatestToast());
		assertTrue(logs("Alipay").get(0).startsWith("order=interestID=7&price=600&appid=3&imei=356938035643809"));

		// setPaid is static and outlives the test, so the finally block restores it even when an
		// assert fails.
		PaymentService.setPaid(true);
		try {
			JniHelper.alipay(7, 600, 3);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("paid", ShadowToast.getTextOfLatestToast());
		} finally {
			PaymentService.setPaid(false);
		}
	}

	@Test
	public void authorizePageHidesTheLogo() {
		// The log line checked here is the one that the stub's hideShareSDKLogo writes.
		new MyAuthPageAdapter().onCreate();
		assertTrue(logs("ShareSDK").contains("logo hidden"));
	}

	@Test
	public void webPageOpensWithItsMenu() {
		String url = "http://localhost/news.html";
		JniHelper.openWebView(url);
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof WebViewDialog && dialog.isShowing());
		// The WebView is looked up by the id 14540253, which the dialog must assign to it.
		WebView wb = dialog.findViewById(14540253);
		assertEquals(url, shadowOf(wb).getLastLoadedUrl());

		// Robolectric loads no page, so onPageFinished is called by hand to let the dialog set its
		// back and forward icons. With no history, both show the ...no drawables.
		shadowOf(wb).getWebViewClient().onPageFinished(wb, url);
		ImageView back = dialog.findViewById(R.id.webview_menu_back);
		ImageView forward = dialog.findViewById(R.id.webview_menu_forward);
		assertEquals(R.drawable.webgobackno, shadowOf(back.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.webgoforwardno, shadowOf(forward.getDrawable()).getCreatedFromResId());
		// With no history, back must neither call goBack nor close the dialog.
		back.performClick();
		assertEquals(0, shadowOf(wb).getGoBackInvocations());
		assertTrue(dialog.isShowing());

		dialog.findViewById(R.id.webview_menu_close).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void installApkViewsAnExistingFileOnly() throws Exception {
		File apk = tmp.newFile("game.apk");
		// One call is for a real file and one for a missing path, and only the first may start an
		// activity.
		JniHelper.installApk(apk.getPath());
		JniHelper.installApk(new File(tmp.getRoot(), "none.apk").getPath());
		shadowOf(Looper.getMainLooper()).idle();

		Intent install = shadowOf(app).getNextStartedActivity();
		assertInstalls(apk, install);
		assertTrue((install.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		// The missing file started nothing, so the queue is now empty.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/**
	 * Checks that an intent views the file through its file URI with the Android package archive
	 * MIME type.
	 */
	private static void assertInstalls(File apk, Intent intent) {
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.fromFile(apk), intent.getData());
		assertEquals("application/vnd.android.package-archive", intent.getType());
	}

	private void update(String url) {
		JniHelper.downLoadApk(url);
		shadowOf(Looper.getMainLooper()).idle();
		// Android starts the service that happyReader asked for; the download runs at once
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// getNextStartedService takes the intent off the queue, so each update consumes the start
		// it caused. startCommand passes flags 0 and start id 1.
		Robolectric.buildService(UpdateVersionService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void selfUpdateDownloadsThenOffersToInstall() throws Exception {
		// Random(1) makes the 5000 served bytes the same on every run.
		byte[] served = new byte[5000];
		new Random(1).nextBytes(served);
		// Port 0 picks a free port. missing.apk has no context, so the server answers it with 404.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/apk/new.apk", exchange -> {
			exchange.sendResponseHeaders(200, served.length);
			exchange.getResponseBody().write(served);
			exchange.close();
		});
		// the network drops after the first 2000 bytes
		server.createContext("/apk/cut.apk", exchange -> {
			// A length of 0 means a chunked body, so the client cannot tell from any length header
			// that the body was cut.
			exchange.sendResponseHeaders(200, 0);
			exchange.getResponseBody().write(served, 0, 2000);
			exchange.getResponseBody().flush();
			throw new IOException("dropped");
		});
		server.start();
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/apk/";
			NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
			update(base + "missing.apk");
			assertTrue(ShadowToast.showedToast(app.getString(R.string.updateVersion_alert_notification)));
			// A failed download still leaves notification id 0 but must not post id 1.
			assertNotNull(shadowOf(nm).getNotification(0));
			assertNull(shadowOf(nm).getNotification(1));

			update(base + "cut.apk");
			// A cut download must not post notification 1 either.
			assertNull(shadowOf(nm).getNotification(1));

			update(base + "new.apk");
			// The file is saved under SDCardUtil.APP_FORDER_PATH at downloads/apk, named after the
			// URL's last segment.
			File apk = new File(SDCardUtil.APP_FORDER_PATH + "/downloads/apk/new.apk");
			assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
			// Notification 1's content intent must install exactly the downloaded file.
			assertInstalls(apk, shadowOf(shadowOf(nm).getNotification(1).contentIntent).getSavedIntent());
			assertTrue(ShadowToast.showedToast(app.getString(R.string.updateVersion_content_alertinstall)));
		} finally {
			server.stop(0);
		}
	}
}
