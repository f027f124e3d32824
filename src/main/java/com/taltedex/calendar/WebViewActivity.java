/*
 * Hosts a single in-app web page and its title bar, with an optional share or help button. The
 * static open helpers pack the URL, title and share fields into Intent extras, and onCreate reads
 * them back into fields before setupWebView configures the WebView and loads the page. The
 * WebViewClient, WebChromeClient and JavaScript bridge callbacks all update the same shared state:
 * the loadFailed and webViewVisible flags, the title fields and the share fields. startShare and
 * the back handling read that state later. A stay-time check against startTime and effectTime
 * decides whether result code 11 is set on exit.
 */
package com.taltedex.calendar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.teltenex.accounts.utils.StringUtil;
import com.taltedex.calendar.services.DownLoadManagerService;
import com.taltedex.calendar.utils.ActivityUtil;
import com.taltedex.calendar.utils.MyUtils;
import com.taltedex.calendar.utils.ServerConfig;
import com.taltedex.calendar.weather.share.ShareActivity;
import com.taltedex.calendar.weather.utils.NetworkControl;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends Activity implements View.OnClickListener{

    /**
     * Intent extra keys shared by the open helpers and onCreate; a sender and this activity must
     * use the same strings.
     */
    public static final String KEY_URL = "KEY_URL";
    public static final String KEY_TITLE = "KEY_TITLE";
    public static final String KEY_SHARE = "KEY_SHARE";
    public static final String SHARE_TITLE_KEY = "share_title";
    public static final String SHARE_CONTENT_KEY = "share_content";
    public static final String SHARE_LOGO_KEY = "share_logo";


    private WebView webView;
    ProgressBar progressBar;
    LinearLayout contentLayout;
    private View titleBar;
    private ImageView shareButton;
    /**
     * Last page scale reported by onScaleChanged.
     */
    float zoomScale;
    /**
     * Title passed in by the caller; when it is blank, the page's own title is shown instead.
     */
    String initialTitle = "";
    /**
     * Title actually displayed; it is also used as the share title when no share title was given.
     */
    String currentTitle = "";
    private TextView titleView;
    String url = "";

    /**
     * Set by the error callbacks and read and cleared by onPageFinished, so one failed load shows
     * the error layout once and the next load starts clean.
     */
    private boolean loadFailed = false;
    private boolean webViewVisible = true;

    /**
     * Share settings from the Intent; shareTitle and shareContent may also be filled from the page
     * title in onReceivedTitle.
     */
    private boolean shareEnabled = false;
    private String shareTitle = "";
    private String shareContent = "";
    private String shareLogo = "";


    /**
     * Opens the page with an empty title, so the page's own title is shown.
     */
    public static void openUrl(Context context, String url){
        openUrlWithTitle(context, url, "");
    }

    public static void openUrlWithTitle(Context context, String url, String title){
        Intent webviewIntent = new Intent(context, WebViewActivity.class);
        // NEW_TASK lets callers pass a non-Activity context, such as the application context used
        // in shouldOverrideUrlLoading.
        webviewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        webviewIntent.putExtra(KEY_URL, url);
        webviewIntent.putExtra(KEY_TITLE, title);
        context.startActivity(webviewIntent);
    }

    public static void openUrlForShare(Context context, String url, String title, boolean share){
        Intent webviewIntent = new Intent(context, WebViewActivity.class);
        webviewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        webviewIntent.putExtra(KEY_URL, url);
        webviewIntent.putExtra(KEY_TITLE, title);
        webviewIntent.putExtra(KEY_SHARE, share);
        context.startActivity(webviewIntent);
    }


    /**
     * Like openUrlForShare, but also passes explicit share title, content and logo, which onCreate
     * reads back by the same keys.
     */
    public static void openShareUrl(Context context, String url, String title, boolean share, String shareTitle, String shareContent, String shareLogo) {
        Intent webviewIntent = new Intent(context, WebViewActivity.class);
        webviewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        webviewIntent.putExtra(KEY_URL, url);
        webviewIntent.putExtra(KEY_TITLE, title);
        webviewIntent.putExtra(KEY_SHARE, share);
        webviewIntent.putExtra(SHARE_TITLE_KEY, shareTitle);
        webviewIntent.putExtra(SHARE_CONTENT_KEY, shareContent);
        webviewIntent.putExtra(SHARE_LOGO_KEY, shareLogo);
        context.startActivity(webviewIntent);
    }

    /**
     * Opens the page only when no permission is missing; otherwise it shows a dialog whose confirm
     * button requests the missing permissions, and the page is not opened in either dialog branch.
     */
    public static void openUrlOrPrompt(Activity activity, String url, String title, boolean share,
                                       String shareTitle, String shareContent, String shareLogo) {
        List<String> list = ActivityUtil.checkMissingPermissions(activity);
        if (list.size() != 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.alertDialog_1);
            LayoutInflater inflater = activity.getLayoutInflater();
            View view = inflater.inflate(R.layout.delete_layout_4, null);
            view.setBackgroundResource(R.drawable.white_circle);
            TextView textView = view.findViewById(R.id.text);
            textView.setText("为保证本次活动的公平公正\n请先授予足够的权限才能参与本次活动");
            builder.setView(view);
            AlertDialog dialog = builder.create();

            TextView submitTextView = view.findViewById(R.id.positive);
            submitTextView.setText("确定");
            submitTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtil.requestPermissions(activity, list);
                    dialog.dismiss();
                }
            });
            view.findViewById(R.id.negative).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
                DisplayMetrics d = activity.getResources().getDisplayMetrics();
                // Dialog width is 86% of the screen width, e.g. 1080 px becomes round(928.8) = 929
                // px.
                attributes.width = Math.round(d.widthPixels * 0.86F);
                dialogWindow.setAttributes(attributes);
            }
        } else {
            // The share flag chooses the helper; a false flag drops the share title, content and
            // logo.
            if (share) {
                openShareUrl(activity, url, title, share, shareTitle, shareContent, shareLogo);
            } else {
                openUrlWithTitle(activity, url, title);
            }
        }

    }


    /**
     * Draws the whole captured page into an RGB_565 bitmap; returns null when the picture has zero
     * width or height.
     */
    private Bitmap captureWebView(WebView webView) {
        Picture snapShot = webView.capturePicture();
        int webWidth = snapShot.getWidth();
        int webHeight = snapShot.getHeight();
        if (webWidth > 0 && webHeight > 0) {
            Bitmap bmp = Bitmap.createBitmap(webWidth
                    , webHeight, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bmp);
            snapShot.draw(canvas);
            return bmp;
        }
        return null;
    }


    /**
     * Must run after webView, progressBar, contentLayout and titleView are bound in onCreate,
     * because the callbacks installed here touch them directly.
     */
    private void setupWebView(final String url) {
        final WebSettings webSettings =
                webView.getSettings();

        // 优先展示
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setDisplayZoomControls(false);
        // No cache, no app cache and no DOM storage, so every visit fetches the page again.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(false);
        webSettings.setDomStorageEnabled(false);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an HTTPS page load some HTTP content on Lollipop and later.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }


        // 添加支持js调用的类
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        // Pages call the bridge methods through the global name AndroidWebView.
        webView.addJavascriptInterface(new WebJsBridge(WebViewActivity.this), "AndroidWebView");

        webView.setWebViewClient(new WebViewClient() {
            // Stays true after the first finished load of this client, so later errors no longer
            // switch to the error layout.
            boolean pageFinished = false;

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
                // A load that reported an error keeps the WebView hidden and the error layout
                // shown; otherwise the page is revealed.
                if (!loadFailed) {
                    webViewVisible = true;
                    webView.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);
                } else {
                    webView.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                }
                loadFailed = false;
                pageFinished = true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Legacy error callback; error code -1 is skipped, and any other code shows the
                // error layout only before the first page has finished.
                if (errorCode != -1) {
                    if (!pageFinished) {
                        loadFailed = true;
                        webViewVisible = false;
                        webView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        contentLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            // Certificate errors always cancel the load and do not proceed.
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书错误时取消加载
                handler.cancel();
            }

            public void onScaleChanged(WebView view, float oldScale, float newScale) {
                super.onScaleChanged(view, oldScale, newScale);
                zoomScale = newScale;
            }

            // Returning true means the app handled the URL; returning false lets the WebView load
            // it itself.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // URLs ending in .apk are loaded in place, which can hand them to the download
                // listener below.
                if (url.endsWith(".apk")) {
                    view.loadUrl(url);
                } else if (url.startsWith("http://") || url.startsWith("https://")) {
                    // HTTP(S) links whose text contains either listed substring stay in this
                    // WebView; other web links open in a new instance of this activity.
                    if (url.contains("taltedex") || url.contains("birddudu")) {
                        view.loadUrl(url);
                        return true;
                    } else {
                        openedExternally = true;
                        WebView.HitTestResult hitTestResult = view.getHitTestResult();
                        if (hitTestResult != null) {
                            // With no hit-test target, as with a script redirect, the link loads
                            // in place instead of opening a new page.
                            if (hitTestResult.getExtra() == null) {
                                return false;
                            }
                            int hitType = hitTestResult.getType();
                            // The new page keeps only the share flag and logo; its share title and
                            // content start empty and are later taken from its page title.
                            if (shareEnabled) {
                                WebViewActivity.openShareUrl(BaseApplication.getContext(), url, "", true, "", "", shareLogo);
                            } else {
                                WebViewActivity.openUrlWithTitle(BaseApplication.getContext(), url, "");
                            }
                        } else {
                            return false;
                        }
                    }
                } else {
                    // Non-web schemes go to any app that handles ACTION_VIEW; if none is found,
                    // the exception is only printed and true is still returned.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);

                // On Android 6.0 and later, errors with code -1 are skipped; on older versions
                // every error counts.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && error != null) {
                    // 针对Android 6.0以上
                    int errorCode = error.getErrorCode();
                    if (errorCode == -1) {
                        return;
                    }
                }
                if (!pageFinished) {
                    loadFailed = true;
                    webViewVisible = false;
                    webView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        // Downloads are not fetched here; they are handed to DownLoadManagerService through a
        // broadcast carrying the URL.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(final String url, String userAgent,
                                        String contentDisposition, String mimetype, long contentLength) {

                BaseApplication.threadPool.execute(new Runnable() {
                    @Override
                    public void run() {

                        // The first download in the process starts the service and waits 700 ms
                        // before broadcasting; isLoadingAd then stays true, so later downloads
                        // only broadcast.
                        if (BaseApplication.isLoadingAd == false) {
                            Intent intent = new Intent(WebViewActivity.this, DownLoadManagerService.class);
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                WebViewActivity.this.startForegroundService(intent);
                            } else {
                                WebViewActivity.this.startService(intent);
                            }

                            try {
                                Thread.sleep(700);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            BaseApplication.isLoadingAd = true;
                        }

                        Intent startIntent = new Intent("DouDouDownloadUrl.com.taltedex.calendar");
                        startIntent.putExtra("downloadUrl", url);
                        startIntent.putExtra("new", "yes");
                        sendBroadcast(startIntent);
                    }
                });

                // The toast appears at once on the UI thread, before the background task has sent
                // the broadcast.
                Toast.makeText(WebViewActivity.this, "应用已添加到下载队列中", Toast.LENGTH_SHORT).show();
            }
        });
        //设置WebChromeClient
        webView.setWebChromeClient(new WebChromeClient() {

            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                updateProgress(newProgress);
            }

            //获取Web页中的标题
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                // 调用了分享事件，但是没有title和content则取网页中内容
                if (shareEnabled && StringUtil.isBlank(shareContent) && StringUtil.isBlank(shareTitle)) {
                    // Only fills share text when both the title and the content are blank, e.g. a
                    // page titled X gives the content "我正在看【X】，分享给你，一起看吧！".
                    shareTitle = title;
                    shareContent = "我正在看【" + title + "】，分享给你，一起看吧！";
                }

                // A caller-supplied title takes priority; the page title is used only when none
                // was passed.
                if (StringUtil.isBlank(initialTitle)) {
                    currentTitle = title;
                    titleView.setText(title);
                }
            }
        });

        // The URL goes through ServerConfig.apply before loading.
        webView.loadUrl(ServerConfig.apply(url));
    }


    @Override
    public void finish() {
        super.finish();
        // Every exit, including back and return, plays the same custom animation pair.
        overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
    }

    /**
     * Set when a link opens another page and cleared on back navigation.
     */
    boolean openedExternally = false;


    @Override
    @SuppressLint("JavascriptInterface")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Must be called before any WebView is created so the whole document can be drawn, as
            // captureWebView requires.
            WebView.enableSlowWholeDocumentDraw();
        }


        MyUtils.setStatusBarColorWithMode(WebViewActivity.this,getResources().getColor(R.color.white),true);

        setContentView(R.layout.activity_webview);
        startTime = System.currentTimeMillis();
        url = getIntent().getStringExtra(KEY_URL);
        initialTitle = getIntent().getStringExtra(KEY_TITLE);


        // Optional extras: task_id is passed on to ShareActivity, effectTime is the minimum stay
        // in seconds, and isHelp turns the right button into a help button.
        if (getIntent().hasExtra("task_id")) {
            taskId = getIntent().getStringExtra("task_id");
        }

        if (getIntent().hasExtra("effectTime")) {
            effectTime = getIntent().getIntExtra("effectTime", 3);
        }

        if (getIntent().hasExtra("isHelp")) {
            isHelp = getIntent().getBooleanExtra("isHelp",false);
        }


        if (getIntent().hasExtra(KEY_SHARE)) {
            shareEnabled = getIntent().getBooleanExtra(KEY_SHARE, false);
        }
        if (getIntent().hasExtra(SHARE_TITLE_KEY)) {
            shareTitle = getIntent().getStringExtra(SHARE_TITLE_KEY);
        }
        if (getIntent().hasExtra(SHARE_CONTENT_KEY)) {
            shareContent = getIntent().getStringExtra(SHARE_CONTENT_KEY);
        }
        if (getIntent().hasExtra(SHARE_LOGO_KEY)) {
            shareLogo = getIntent().getStringExtra(SHARE_LOGO_KEY);
        }



        shareButton = findViewById(R.id.img_title_right);

        // The help mode below is checked second, so it overrides the share icon and its action
        // when both flags are set.
        if (shareEnabled){
            shareButton.setBackgroundResource(R.drawable.task_gray_share_bt);
            shareButton.setVisibility(View.VISIBLE);
            shareButton.setOnClickListener(this);
        } else {
            shareButton.setVisibility(View.GONE);
        }

        if (isHelp){
            shareButton.setOnClickListener(this);
            shareButton.setVisibility(View.VISIBLE);
            shareButton.setBackgroundResource(R.drawable.web_help_icon);
        }



        // 初始化标题
        titleBar = findViewById(R.id.title_webview);
        titleBar.findViewById(R.id.return_btn).setOnClickListener(this);
        titleView = findViewById(R.id.title);

        if (!StringUtil.isBlank(initialTitle)) {
            currentTitle = initialTitle;
            titleView.setText(currentTitle);
        }

        progressBar = findViewById(R.id.progress_bar);
        progressBar.setMax(100);
        progressBar.setProgress(0);
        progressBar.setIndeterminate(false);

        webView = findViewById(R.id.web_view);
        contentLayout = findViewById(R.id.lay_content);
        // When offline, setupWebView is never called, so no settings, clients or bridge are
        // installed and the error layout is shown at once.
        if (NetworkControl.isNetworkAvailable(this)) {
            webView.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            setupWebView(url);
        } else {
            webView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * When true, the right title button opens FeedBackActivity instead of sharing.
     */
    boolean isHelp = false;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.return_btn:
                // Return steps back through web history first and leaves only when there is no
                // history, just like the hardware back key.
                if (webView.canGoBack()) {
                    openedExternally = false;
                    webView.goBack();
                } else {
                    long useTime = System.currentTimeMillis() - startTime;
                    // Result 11 is set only after more than effectTime seconds, e.g. the default 3
                    // needs over 3000 ms since onCreate.
                    if (useTime > effectTime * 1000) {
                        setResult(11);
                    }
                    finish();
                }
                break;
            case R.id.img_title_right:
                //分享
                if (isHelp){
                    Intent intent = new Intent(WebViewActivity.this, FeedBackActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                } else {
                    // Falls back to the displayed title at click time, so a title received from
                    // the page can still be used.
                    if (StringUtil.isBlank(shareTitle)) {
                        shareTitle = currentTitle;
                    }
                    startShare(shareTitle, shareContent, shareLogo, url, 2);
                }

                break;
        }
    }


    private class WebJsBridge {
        private Context context;

        public WebJsBridge(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void invitationCallback(String ms) {
            if (!StringUtil.isBlank(ms)) {
                try {
                    JSONObject info = new JSONObject(ms);
                    if (info.has("inviteCode") && info.has("link")) {
                        String shareContent = info.getString("inviteCode");
                        String shareLink = info.getString("link");
                        startShare(getResources().getString(R.string.app_name), shareContent, "", shareLink, 2);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @JavascriptInterface
        public void callAndroidAction(String ms) {}


        @JavascriptInterface
        public void showShareCallback(String ms) {
            if (!StringUtil.isBlank(ms) && shareButton != null) {
                // js回调不在主线程，界面操作切回主线程
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        shareButton.setBackgroundResource(R.drawable.task_gray_share_bt);
                        shareButton.setVisibility(View.VISIBLE);
                        shareButton.setOnClickListener(WebViewActivity.this::onClick);
                    }
                });
            }
        }

    }

    /**
     * Packs the share fields into extras for ShareActivity; the weibo_content text is the content,
     * a separator and the link joined together.
     */
    private void startShare(String title, String content, String imageUrl, String linkUrl, int type) {
        Intent intent = new Intent();
        intent.putExtra("task_id", taskId);
        intent.putExtra("image", imageUrl);
        intent.putExtra("share_type", type);
        intent.putExtra("content", content);
        intent.putExtra("url", linkUrl);
        intent.putExtra("title", title);
        intent.putExtra("weibo_content", content + "   点击链接" + linkUrl);
        intent.putExtra("thumbnail", false);
        intent.putExtra("qq_only_share_pic", false);
        intent.setClass(this, ShareActivity.class );
        startActivity(intent);

    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed: it goes back in web history or finishes with the same
        // stay-time result check as the return button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                openedExternally = false;
                webView.goBack();
            } else {
                long useTime = System.currentTimeMillis() - startTime;
                if (useTime > effectTime * 1000) {
                    setResult(11);
                }
                finish();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * startTime is set in onCreate; effectTime defaults to 3 seconds and taskId to "0" when the
     * Intent has no such extras.
     */
    long startTime = 0;
    int effectTime = 3;
    String taskId = "0";


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed and the field cleared, so no WebView call may follow onDestroy.
        webView.destroy();
        webView = null;
    }


    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
        // pauseTimers and resumeTimers affect JavaScript timers for all WebViews in the process,
        // not only this one.
        webView.pauseTimers();
    }


    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
        webView.resumeTimers();
    }


    /**
     * Hides the bar at 0 and at its max of 100 and shows it in between, e.g. 45 stays visible and
     * 100 hides it.
     */
    public void updateProgress(int progress) {
        if(progress == progressBar.getMax() || progress == 0) {
            progressBar.setVisibility(View.INVISIBLE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
        }
        progressBar.setProgress(progress);
    }

}
