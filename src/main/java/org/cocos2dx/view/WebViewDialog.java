/*
 * Full-screen dialog that shows a URL in a WebView with a bottom bar for back, forward and close.
 * The constructor stores the URL. onCreate sets window flags and then calls initView, which sizes
 * a black FrameLayout to the display and calls createWebView. That method stacks the inflated menu
 * bar at the bottom with the WebView above it, then calls menuClick to wire the buttons.
 * refreshBtn uses the button fields that menuClick sets, and it runs after each navigation click
 * and each finished page load.
 */
package org.cocos2dx.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.cocos2dx.happyReader.R;
import org.cocos2dx.util.MyLog;

public class WebViewDialog extends Dialog {
	private FrameLayout mFrameLayout;
	private Context mContext;
	private String mURL;
	/**
	 * These are fallback sizes; initView replaces them with the real display size.
	 */
	private int mScreenWidth = 480;
	private int mScreenHeight = 800;
	private ImageView mBtnBack;
	private ImageView mBtnForward;

	public WebViewDialog(Context context, String URL) {
		super(context, android.R.style.Theme);
		// context must be an Activity, or this cast throws.
		setOwnerActivity((Activity) context);
		mContext = context;
		mURL = URL;
		MyLog.d("MyLog", "WebViewDialog -->WebViewDialog()");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.setCanceledOnTouchOutside(true);
		// The no-title feature must be requested before setContentView, which initView calls next.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		initView();
	}

	private void initView() {
		MyLog.d("MyLog", "WebViewDialog -->initView()");
		mFrameLayout = new FrameLayout(mContext);
		mFrameLayout.setBackgroundColor(Color.BLACK);

		WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		// 屏幕宽度
		mScreenWidth = display.getWidth();
		// 屏幕高度
		mScreenHeight = display.getHeight();

		this.setContentView(mFrameLayout, new FrameLayout.LayoutParams(mScreenWidth, mScreenHeight));
		MyLog.d("MyLog", "WebViewDialog -->initView() mScreenWidth=" + mScreenWidth + " mScreenHeight = " + mScreenHeight);
		createWebView(mURL);
	}

	public interface SeekBarDialogListener {
		void onPageSelected(int position);
	}

	/**
	 * Opens every clicked link inside this same WebView and refreshes the button icons once each
	 * page finishes.
	 */
	class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			// Returning true marks the URL as handled here, so it does not open in another app.
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			refreshBtn(view);

		}

	}

	public void createWebView(String url) {
		try {
			RelativeLayout layoutSub = new RelativeLayout(mContext);

			mFrameLayout.addView(layoutSub, new FrameLayout.LayoutParams(mScreenWidth, mScreenHeight));

			// It is inflated with no parent, so its size comes only from menuParams.
			final RelativeLayout menu = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.webview_menu, null);
			// This id is what lets webViewParams place the WebView above the bar.
			menu.setId(555);
			// The bar is 8% of screen height; for example, 800 px gives 64 px.
			RelativeLayout.LayoutParams menuParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, (int) (mScreenHeight * 0.08f));
			menuParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			layoutSub.addView(menu, menuParams);
			final WebView wb = new WebView(mContext);
			wb.setId(14540253);
			wb.loadUrl(url);
			wb.getSettings().setJavaScriptEnabled(true);// 启用javascript
			wb.requestFocus(); // 调用该方法获得焦点
			wb.setWebViewClient(new MyWebViewClient());
			wb.getSettings().setSupportZoom(true);
			wb.getSettings().setBuiltInZoomControls(true);
			// 将图片调整到适合WebView的大小
			wb.getSettings().setUseWideViewPort(true);
			wb.setInitialScale(100);

			RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// Keeps the WebView above the bar so the page does not cover the buttons.
			webViewParams.addRule(RelativeLayout.ABOVE, 555);
			layoutSub.addView(wb, webViewParams);
			MyLog.d("MyLog", "WebViewDialog -->createWebView(String url = )" + url);
			// Runs in the same pass right after the load starts, so the button fields are set
			// before onPageFinished calls refreshBtn.
			menuClick(wb, menu);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void menuClick(final WebView wb, RelativeLayout menu) {
		mBtnBack = (ImageView) menu.findViewById(R.id.webview_menu_back);
		mBtnForward = (ImageView) menu.findViewById(R.id.webview_menu_forward);
		ImageView close = (ImageView) menu.findViewById(R.id.webview_menu_close);

		mBtnBack.setVisibility(View.VISIBLE);
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Goes back only when history allows it; the icons are refreshed either way.
				if (wb.canGoBack()) {
					wb.goBack();
				}
				refreshBtn(wb);
			}
		});

		mBtnForward.setVisibility(View.VISIBLE);
		mBtnForward.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (wb.canGoForward()) {
					wb.goForward();
				}
				refreshBtn(wb);
			}
		});

		close.setImageResource(R.drawable.webclose_xml);
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removes the views and clears the page before dismissing.
				mFrameLayout.removeAllViews();
				wb.clearView();
				dismiss();
			}
		});
	}

	private void refreshBtn(WebView view) {
		// Each button shows its active icon or its "no" icon depending on whether history allows
		// that direction.
		if (view.canGoForward()) {
			mBtnForward.setImageResource(R.drawable.webgoforward);
		} else {
			mBtnForward.setImageResource(R.drawable.webgoforwardno);
		}

		if (view.canGoBack()) {
			mBtnBack.setImageResource(R.drawable.webgoback);
		} else {
			mBtnBack.setImageResource(R.drawable.webgobackno);
		}
	}

	/**
	 * Only passes the call on to the parent; no cleanup is done here.
	 */
	@Override
	protected void onStop() {
		super.onStop();
	}
}
