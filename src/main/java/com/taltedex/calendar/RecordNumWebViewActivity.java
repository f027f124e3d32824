/*
 * Shows a web page whose address comes from the "url" intent extra, with a title bar that mirrors
 * the page title and a progress bar driven by load progress. onCreate checks connectivity first.
 * Only when a network is available is the WebView configured and loaded; otherwise the view is
 * hidden and an error text is shown. The WebViewClient sends non-http schemes to the system
 * through ACTION_VIEW and cancels loads that hit SSL errors, and downloads are also handed to the
 * system. The lifecycle callbacks pause, resume and destroy the WebView.
 */
package com.taltedex.calendar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.taltedex.calendar.utils.MyUtils;
import com.taltedex.calendar.weather.utils.NetworkControl;

public class RecordNumWebViewActivity extends Activity {

	private WebView webView;
	ProgressBar progressBar;
	TextView titleText;

	boolean networkAvailable = false;

	/**
	 * Downloads are not handled in the app; the URL is opened with ACTION_VIEW so another app can
	 * take it.
	 */
	private class ExternalDownloadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
			// 交给系统打开下载链接
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}

	private void initViews() {
		webView = findViewById(R.id.web_view);
		progressBar = findViewById(R.id.progress_bar);

		progressBar.setMax(100);
		progressBar.setProgress(0);
		progressBar.setIndeterminate(false);

		titleText = findViewById(R.id.title_text);

		ImageView backButton = (ImageView) findViewById(R.id.back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	private void initWebView() {
		webView.setVisibility(View.VISIBLE);
		WebSettings webSetting = webView.getSettings();
		webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSetting.setSupportZoom(false);
		webSetting.setUseWideViewPort(true);
		webSetting.setLoadWithOverviewMode(true);

		// Network images stay blocked while the page loads and are unblocked in onPageFinished, so
		// text appears first.
		webSetting.setBlockNetworkImage(true);

		webSetting.setJavaScriptEnabled(true);
		webSetting.setAllowFileAccess(false);
		webSetting.setAppCacheEnabled(false);
		// The later setDomStorageEnabled(true) call overrides this one, so DOM storage ends up
		// enabled.
		webSetting.setDomStorageEnabled(false);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}

		webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);

		webSetting.setDomStorageEnabled(true);

		// Removes any objects registered under these names, so page scripts cannot reach them.
		webView.removeJavascriptInterface("searchBoxJavaBridge_");
		webView.removeJavascriptInterface("accessibility");
		webView.removeJavascriptInterface("accessibilityTraversal");

		webView.setDownloadListener(new ExternalDownloadListener());

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				WebSettings settings = view.getSettings();
				settings.setBlockNetworkImage(false);
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Cancelling stops the load on any certificate error, and the toast tells the user
				// why nothing appears.
				handler.cancel();
				Toast.makeText(RecordNumWebViewActivity.this, "网络环境有风险", Toast.LENGTH_LONG).show();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Non-http(s) links are launched outside the WebView and true is returned so the
				// view does not try them. The payment scheme alone shows a toast when no app can
				// open it; other failures are only logged.
				if (!url.startsWith("http://") && !url.startsWith("https://")) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					if (url.startsWith("weixin://wap/pay?")) {
						try {
							startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(RecordNumWebViewActivity.this, "请安装微信客户端", Toast.LENGTH_SHORT).show();
						}
					} else {
						try {
							startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					return true;
				} else {

					// Links containing one of these markers are reloaded in this view explicitly.
					// Other http(s) links return false, which lets the WebView load them itself.
					if (url.contains("examplecalendar") || url.contains("examplepartner") || url.contains("examplevideo")) {
						view.loadUrl(url);
						return true;
					} else {
						return false;
					}
				}
			}

		});

		WebChromeClient wvcc = new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				updateProgress(newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				titleText.setText(title);
			}
		};
		webView.setWebChromeClient(wvcc);

		String url = getIntent().getStringExtra("url");
		webView.loadUrl(url);

	}

	/**
	 * The bar is hidden at 0 and at the maximum of 100 and visible in between; the value is stored
	 * either way. For example, 40 leaves it visible at 40.
	 */
	public void updateProgress(int progress) {
		if (progress == progressBar.getMax() || progress == 0) {
			progressBar.setVisibility(View.INVISIBLE);
		} else {

			progressBar.setVisibility(View.VISIBLE);

		}
		progressBar.setProgress(progress);
	}

	@Override
	public void onBackPressed() {

		this.finish();
		this.overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MyUtils.setStatusBarColorWithMode(this, getResources().getColor(R.color.white), true);
		setContentView(R.layout.record_num_webview_layout);

		initViews();

		networkAvailable = NetworkControl.isNetworkAvailable(this);
		// The WebView is configured only when a network is available; otherwise the content layout
		// with an error text replaces it.
		if (networkAvailable) {
			initWebView();
			progressBar.setVisibility(View.VISIBLE);
		} else {
			webView.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);

			LinearLayout layoutContent = (LinearLayout) findViewById(R.id.lay_content);
			layoutContent.setVisibility(View.VISIBLE);

			TextView textView = (TextView) findViewById(R.id.error_text);
			textView.setText("无网络，请检查网络状态！");
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView is destroyed after super.onDestroy, and the field is cleared so the instance
		// is no longer referenced.
		webView.destroy();
		webView = null;
	}

	@Override
	protected void onPause() {
		super.onPause();
		webView.onPause();
		webView.pauseTimers();
	}

	@Override
	protected void onResume() {
		super.onResume();
		webView.onResume();
		webView.resumeTimers();
	}

}
