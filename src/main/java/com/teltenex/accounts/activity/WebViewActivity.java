/*
 * Shows a web page in a WebView, started through the static launch helpers, which put the URL and
 * an optional title in the intent. onCreate sets up the title bar and progress bar. If the network
 * is available it configures the WebView and loads the URL after passing it through
 * ServerConfig.apply; otherwise it shows a fallback layout. The WebViewClient swaps between the
 * page and that layout when the first load fails, and the chrome client drives the progress bar
 * and title. Pages can call back through a JavaScript bridge named "AndroidWebView" to close the
 * screen or report a logout.
 */
package com.teltenex.accounts.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.teltenex.accounts.R;
import com.taltedex.calendar.weather.utils.NetworkControl;
import com.teltenex.accounts.utils.StringUtil;
import com.taltedex.calendar.utils.ServerConfig;

public class WebViewActivity extends Activity implements View.OnClickListener {

	private View titleBar;
	private TextView titleText;
	
    public static final int MODE_NONE = 0;
    public static final int MODE_ONE = 1;
    
    public static final int RESULT_LOGOUT = 2;
    
    public final static String KEY_URL = "KEY_URL";
    public final static String KEY_TITLE= "KEY_TITLE";
    public final static String KEY_SHARE = "KEY_SHARE";
    /**
     * Written by launchFull as static fields, so each launch overwrites the values of the one
     * before.
     */
    private static boolean sCloseOnBack;
    private static int sRequestCode;
    
    
    private WebView webView;
    
    ProgressBar progressBar; // 网页进度条
    LinearLayout contentLayout; // 提示网络不安定时布局
    String title = "";
    /**
     * Set by the error callbacks and read and cleared in onPageFinished. webVisible tracks the
     * same state as the opposite flag.
     */
    private boolean loadFailed = false;
    private boolean webVisible = true;
  
    /**
     * Exposed to page scripts as "AndroidWebView". callAndroidAction takes a status code: "0"
     * closes, "1" shows a logout-success toast, returns RESULT_LOGOUT and closes, and "2" shows a
     * failure toast. Any other value, or a blank one, is ignored.
     */
    private class JsBridge {
        private Context context;
        public JsBridge(Context context) {
            this.context = context;
        }
        
        @JavascriptInterface
        public void callAndroidAction(String status) {
            if (!StringUtil.isBlank(status)) {
               if (status.equals("0")) {
                  finish();
               } else if (status.equals("1")) {
                  Toast.makeText(context, "注销成功", Toast.LENGTH_LONG).show();
                  setResult(RESULT_LOGOUT);
                  finish();
               } else if (status.equals("2")) {
                  Toast.makeText(context, "注销失败，请检查网络状态", Toast.LENGTH_LONG).show();
               }
            }
         }
    }
    
    private void setupWebView(String uri) {
        WebSettings ws = webView.getSettings();
        ws.setRenderPriority(WebSettings.RenderPriority.HIGH);
        ws.setDisplayZoomControls(false);
        // cache
        ws.setCacheMode(WebSettings.LOAD_DEFAULT);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setJavaScriptEnabled(true);
        ws.setSupportZoom(true);
        ws.setBuiltInZoomControls(true);
        
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        ws.setAppCacheEnabled(true);
        ws.setDomStorageEnabled(true);
        ws.setLoadsImagesAutomatically(true);
        ws.setAllowFileAccess(true);
        ws.setPluginState(WebSettings.PluginState.ON);
        if (Build.VERSION.SDK_INT >= 21) {
        	ws.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // 显示网页
        webView.addJavascriptInterface(new JsBridge(this), "AndroidWebView");
        webView.setWebViewClient(new WebViewClient() {
            // Belongs to this client instance and becomes true after the first finished load.
            // Errors after that leave the page shown instead of switching to the fallback layout.
            boolean pageLoaded = false;
            
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
                // Example: an error arrives before the first finish, so loadFailed is true and
                // this shows the fallback layout. loadFailed is then reset for the next load.
                if (!loadFailed) {
                    webVisible = true;
                    webView.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);
                    
                } else {
                    webView.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                }
                loadFailed = false;
                pageLoaded = true;
            }

            @SuppressWarnings("deprecation")
            @Override
            public void onReceivedError(WebView view, int errorCode,
                    String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // The older callback ignores code -1, as the newer overload does.
                if(errorCode != -1 && !pageLoaded) {
                    loadFailed = true;
                    webVisible = false;
                    webView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                }
            }

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Cancelling the handler stops a load that has an SSL error instead of going on.
				handler.cancel();
			}
    
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads in this same WebView, and returning true stops the default
                // handling.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // The -1 filter applies only from API 23, where WebResourceError.getErrorCode
                // exists.
                if (Build.VERSION.SDK_INT >= 23 && error != null && error.getErrorCode() == -1) {
                    return; // ERROR_UNKNOWN = -1（一般错误）过滤
                }
                if (!pageLoaded) {
                    loadFailed = true;
                    webVisible = false;
                    webView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        webView.setDownloadListener(new DownloadListener() {
            
            @Override
            public void onDownloadStart(String url, String userAgent,
                    String contentDisposition, String mimetype, long contentLength) {
                try{
                    // Downloads are handed to any app that handles ACTION_VIEW for the URL. Any
                    // exception, such as no app being able to handle it, is caught and ignored.
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Exception e) {}
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                updateProgress(newProgress);
            }
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page title is used only when the caller gave none. The parameter hides the
                // field, so the field is reached through WebViewActivity.this.
                if(StringUtil.isBlank(WebViewActivity.this.title)) {
                    titleText.setText(title);
                }
            }
        });
        webView.loadUrl(ServerConfig.apply(uri));
    }
    
    
    
    
    public static void launch(Context context, String uri) {
        // Opens without a title, with closeOnBack false and requestCode -1.
        launchFull(context, uri, false, -1, "");
    }
    
    public static void launchWithTitle(Context context, String uri, String title) {
        launchFull(context, uri, false, -1, title);
    }
    
    public static void launchFull(Context context, String uri,
            boolean closeOnBack, int requestCode, String title) {
        sCloseOnBack = closeOnBack;
        sRequestCode = requestCode;
        Intent it = new Intent(context, WebViewActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an Activity.
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        it.putExtra(KEY_URL, uri);
        it.putExtra(KEY_TITLE, title);
        context.startActivity(it);
    }

    
    @Override
    public void finish() {
        super.finish();
    }
    
    public void updateProgress(int progress) {
        // With the max of 100 set in onCreate, 0 or 100 hides the bar and a value such as 45 shows
        // it. The progress value is stored either way.
        if (progress == progressBar.getMax() || progress == 0) {
            progressBar.setVisibility(View.INVISIBLE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
        }
        progressBar.setProgress(progress);
    }
    
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.web_back_bt) {
            finish();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_webview_layout);
        
        String uri = getIntent().getStringExtra(KEY_URL);
        title = getIntent().getStringExtra(KEY_TITLE);
        titleBar = findViewById(R.id.title_webview);
        titleBar.findViewById(R.id.web_back_bt).setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.title);
        if (!StringUtil.isBlank(title))
        	titleText.setText(title);
        
        progressBar = (ProgressBar)findViewById(R.id.progress_bar);
        progressBar.setMax(100);
        progressBar.setProgress(0);
        progressBar.setIndeterminate(false);
        
        webView = (WebView) findViewById(R.id.web_view);
        contentLayout = (LinearLayout) findViewById(R.id.lay_content);
        
        
        // Without a network, setupWebView is never called, so no URL is loaded and only the
        // fallback layout is visible.
        if (NetworkControl.isNetworkAvailable(this)) {
            webView.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            setupWebView(uri);
        } else {
            webView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        }
        
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
