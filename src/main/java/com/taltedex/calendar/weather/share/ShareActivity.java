/*
 * Shows a panel of share targets and sends a title, text, image or link to WeChat (a chat or
 * Moments) or to QQ through their SDKs. onCreate reads the share data from Intent extras, creates
 * the SDK handles, tags each channel layout with its channel id and registers a receiver for the
 * broadcast that delivers a generated image. A tap goes to ChannelClickListener, which stores the
 * channel in shareChannel, makes sure imagePath and shareBitmap are ready, and then calls
 * dispatchShare to run the path for that channel. The helper classes in this package read and
 * write the package-visible fields (shareChannel, shareBitmap, imagePath, progressDialog,
 * shareType), so shareChannel must be set before any of them resumes a share.
 */
package com.taltedex.calendar.weather.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.baidu.mobstat.StatService;
import com.teltenex.accounts.listener.ResultListener;
import com.taltedex.calendar.R;
import com.taltedex.calendar.task.entities.TaskManager;
import com.taltedex.calendar.weather.utils.ImageUtils;
import com.taltedex.calendar.weather.utils.StringUtil;
import com.tencent.connect.common.Constants;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;

import org.json.JSONObject;

public class ShareActivity extends Activity {

    // 分享渠道
    private static final int CHANNEL_SINA = 0;
    /**
     * Channel ids also serve as the view tags set in initViews and read back in
     * ChannelClickListener, so each id must stay unique.
     */
    private static final int CHANNEL_WEIXIN = 1;
    private static final int CHANNEL_WEIXIN_CIRCLE = 2;
    private static final int CHANNEL_QQ = 3;
    private static final int CHANNEL_CLOSE = 4;

    /**
     * Selects shareType; only SHARE_TYPE_WEIXIN makes ChannelClickListener prepare an image first,
     * and any other value dispatches at once.
     */
    public static final String SHARE_TYPE_KEY = "share_type";
    /**
     * The value may be a local file path or an http link, and the same key carries the path in the
     * image-ready broadcast that ShareResultReceiver handles.
     */
    public static final String IMAGE_KEY = "image";
    private static final String IS_EVENT_KEY = "isEvent";

    public static final String TITLE_KEY = "title";
    public static final String CONTENT_KEY = "content";
    public static final String URL_KEY = "url";

    public static final String WEIBO_CONTENT_KEY = "weibo_content";
    public static final String EVENT_ID_KEY = "eventId";

    // 分享的目的
    public static final String PURPOSE_KEY = "purpose";

    public static final String THUMBNAIL_KEY = "thumbnail";

    /**
     * When true, shareImageToQq sends an image-only QQ share without a title or summary.
     */
    public static final String QQ_ONLY_SHARE_PIC_KEY = "qq_only_share_pic";

    public static final String CITY_ID_KEY = "city_id";

    public static final int SHARE_TYPE_WEIXIN = 1;
    public static final int SHARE_TYPE_WEIXIN_CIRCLE = 2;

    private Tencent tencentApi;
    private IWXAPI wxApi;

    private String shareTitle;
    private String shareContent;
    /**
     * Blank means no image yet; it is then filled by ShareResultReceiver, by ShareImageConsumer or
     * by the logo fallback in dispatchShare.
     */
    String imagePath;

    private LinearLayout sinaWeiboLayout;
    private LinearLayout qqShareLayout;
    private LinearLayout weixinLayout;
    private LinearLayout weixinCircleLayout;

    LinearLayoutManager layoutManager;

    Dialog progressDialog;

    private String filePrefix;

    int retryCount = 0;

    private boolean hideTitle = false;

    //是否只分享图片
    private boolean picOnly = false;

    private String eventId = null;
    /**
     * 日程事件
     */
    private boolean isEvent = false;

    /**
     * A non-blank task id switches WeChat shares from an image to a webpage link in shareUrl and
     * is required before completeTask submits anything.
     */
    String taskId = "";

    String shareUrl = "";

    /**
     * Defaults to the image-preparing route when the extra is absent.
     */
    int shareType = SHARE_TYPE_WEIXIN;

    /**
     * Created when the field is set up, so it is never null; it is registered in onCreate and
     * unregistered in onDestroy.
     */
    private ShareResultReceiver resultReceiver = new ShareResultReceiver();

    /**
     * Reused across touch events so that a new Rect is not allocated for each ACTION_DOWN.
     */
    private Rect touchRect = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns off the enter animation; onPause does the same for the exit.
        overridePendingTransition(0, 0);
        Intent intent = getIntent();
        ImageUtils.initImageDirectories(this);

        setContentView(R.layout.share_layout);
        if (intent.hasExtra(IMAGE_KEY)) {
            imagePath = intent.getStringExtra(IMAGE_KEY);
        }
        if (intent.hasExtra("task_id")) {
            taskId = intent.getStringExtra("task_id");
        }
        if (intent.hasExtra(URL_KEY)) {
            shareUrl = intent.getStringExtra(URL_KEY);
        }
        // When the extra is absent, eventId has not been assigned yet, so this branch yields
        // false.
        if (intent.hasExtra(IS_EVENT_KEY)) {
            isEvent = intent.getBooleanExtra(IS_EVENT_KEY, false);
        } else {
            isEvent = eventId != null;
        }
        if (getIntent().hasExtra(QQ_ONLY_SHARE_PIC_KEY)) {
            picOnly = getIntent().getBooleanExtra(QQ_ONLY_SHARE_PIC_KEY, false);
        }
        if (intent.hasExtra(SHARE_TYPE_KEY)) {
            shareType = intent.getIntExtra(SHARE_TYPE_KEY, SHARE_TYPE_WEIXIN);
        }
        // Either value may be null when its extra is missing; dispatchShare treats a null
        // shareContent as a failed load and stops with a network toast.
        shareTitle = intent.getStringExtra(TITLE_KEY);
        shareContent = intent.getStringExtra(CONTENT_KEY);

        // The SDK handles are created before the listeners are attached, so no click can reach a
        // null tencentApi or wxApi.
        initSdks();
        initViews();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.taltedex.calendar.success.get.share.img");
        // This action answers the request that ChannelClickListener broadcasts when it has no
        // image path.
        registerReceiver(resultReceiver, filter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the Tencent SDK only when QQ was chosen. Login results go to
        // qqUiListener so that a completed login continues into shareImageToQq, and share results
        // go to a QqShareListener.
        if (shareChannel == CHANNEL_QQ) {
            Tencent.onActivityResultData(requestCode, resultCode, data,
                    requestCode == Constants.REQUEST_LOGIN ? qqUiListener : new QqShareListener(this));
        }
    }

    /**
     * 当前选择的渠道
     */
    int shareChannel = -1;

    /**
     * One listener serves all four channel layouts and tells them apart by the Integer tag set in
     * initViews.
     */
    private View.OnClickListener channelClickListener = new ChannelClickListener(this);

    /**
     * This runs once an image is ready, whether called from ChannelClickListener,
     * ShareResultReceiver or ShareImageConsumer. It routes the share to the SDK path for the given
     * channel.
     */
    final void dispatchShare(int channel) {
        if (shareContent == null) {
            Toast.makeText(this, R.string.please_check_network_status, Toast.LENGTH_LONG).show();
            return;
        }

        // With no image, the bundled logo is decoded, drawn on white and saved, so every channel
        // then has both a file path and a shareBitmap to send.
        if (StringUtil.isBlankString(imagePath)) {
            imagePath = ImageUtils.saveBitmap(this, shareBitmap = drawOnWhite(this, shareBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.share_logo)));
        }

        switch (channel) {
            case CHANNEL_SINA:
                break;
            case CHANNEL_QQ:
                // qqPicShareListener logs in first when the session is invalid. The panel stays
                // open here because the QQ result comes back through onActivityResult, and the QQ
                // listeners close it.
                qqPicShareListener.onClick(null);
                StatService.onEvent(this, "ShareActivity", "QQ分享", 1);
                break;
            case CHANNEL_WEIXIN:
                // When there is a task id, the link in shareUrl goes out as a webpage card and the
                // task is submitted; otherwise shareBitmap is sent as an image.
                String title = shareContent;
                // 有任务时分享网页链接
                if (!StringUtil.isBlankString(taskId))
                    shareWebpage(title, shareUrl, false);
                else shareBitmapToWx(title, false);
                StatService.onEvent(this, "ShareActivity", "微信好友分享", 1);
                // The share continues inside WeChat, so the panel closes as soon as the request
                // has been handed over.
                finish();
                break;
            case CHANNEL_WEIXIN_CIRCLE:
                String title2 = shareContent;
                // 有任务时分享网页链接
                if (!StringUtil.isBlankString(taskId))
                    shareWebpage(title2, shareUrl, true);
                else shareBitmapToWx(title2, true);

                StatService.onEvent(this, "ShareActivity", "朋友圈分享", 1);
                finish();
                break;
            case CHANNEL_CLOSE:
                qqShareListener.onClick(null);
                finish();
                break;
        }
    }

    /**
     * Sends the title, summary and local image as a default QQ share; qqShareListener calls it
     * directly or after a successful login.
     */
    private void shareToQq() {
        Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, shareTitle);
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, imagePath);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, shareContent);
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, getString(R.string.app_name));
        params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN);

        QQShare qqShare = new QQShare(this, tencentApi.getQQToken());
        qqShare.shareToQQ(this, params, new QqUiListener());
        qqShare.shareToQQ(this, params, new QqShareSilentListener(this));
    }

    /**
     * Shows a toast and returns false when WeChat is missing; both canShareChannel and
     * shareBitmapToWx rely on this check.
     */
    private boolean checkWxInstalled() {
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(this, R.string.not_installed_wx, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * When the guard passes, taskId is submitted through TaskManager, and on success the
     * task-finish action is broadcast; failures are ignored.
     */
    final void completeTask() {

        if (!StringUtil.isBlankString(taskId) && !"0".equals(taskId)) {
            // 如果不为空，则提交任务完成
            new TaskManager(this).submitTask(taskId, new ResultListener() {

                @Override
                public void onSuccess() {
                    Intent taskIntent = new Intent("com.taltedex.calendar.action.task.finish");
                    sendBroadcast(taskIntent);
                }

                @Override
                public void onFailure() {

                }
            });
        }
    }

    /**
     * Resumes a share that was waiting for its image to be generated elsewhere.
     */
    class ShareResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            //取消Dialog的显示
            if (progressDialog != null) {
                // The dialog is cancelled before the path is checked, so a blank path still
                // removes the spinner.
                progressDialog.cancel();
            }
            if (action.equals("com.taltedex.calendar.success.get.share.img")) {

                imagePath = intent.getStringExtra(ShareActivity.IMAGE_KEY);
                if (!StringUtil.isBlankString(imagePath)) {
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    // An inSampleSize of 2 decodes at half the width and half the height; for
                    // example, a 1080x1920 file gives a 540x960 bitmap with a quarter of the
                    // pixels.
                    opts.inSampleSize = 2;
                    shareBitmap = BitmapFactory.decodeFile(imagePath, opts);
                    if (shareBitmap != null) {
                        // Uses the channel that was stored when the user tapped, before the
                        // broadcast was sent.
                        dispatchShare(shareChannel);
                    } else {
                        Toast.makeText(context, "获取分享图片失败", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * 生成transaction
     */
    private String buildTransactionId(String type) {
        String result;
        if (!StringUtil.isBlankString(filePrefix)) {
            result = filePrefix + System.currentTimeMillis();
        } else if (type == null) {
            result = String.valueOf(System.currentTimeMillis());
        } else {
            result = type + System.currentTimeMillis();
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        // Frees the pixels of the bitmap held last before the activity goes away.
        if (null != shareBitmap) {
            if (!shareBitmap.isRecycled()) {
                shareBitmap.recycle();
            }
            shareBitmap = null;
        }
        // Matches the registerReceiver call in onCreate; without it the registered receiver would
        // leak with the activity.
        if (resultReceiver != null) {
            unregisterReceiver(resultReceiver);
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 白色背景与图片alpha背景合成
     */
    public static Bitmap drawOnWhite(Context context, Bitmap bitmap) {
        Bitmap paintedBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(paintedBitmap);
        canvas.drawColor(context.getResources().getColor(android.R.color.white));
        canvas.drawBitmap(bitmap, 0, 0, new Paint());
        return paintedBitmap;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch-down outside the visible bounds of R.id.global closes the panel, so the area
        // around the panel acts as a dismiss area.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (touchRect == null) {
                touchRect = new Rect();
            }
            findViewById(R.id.global).getGlobalVisibleRect(touchRect);
            if (!touchRect.contains((int) event.getX(), (int) event.getY())) {
                finish();
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Only the WeChat channels have a precondition here, an installed WeChat app; every other
     * channel returns true.
     */
    final boolean canShareChannel(int channel) {
        switch (channel) {
            case CHANNEL_WEIXIN:
            case CHANNEL_WEIXIN_CIRCLE:
                return checkWxInstalled();
            default:
                break;
        }
        return true;
    }

    private void initSdks() {
        Tencent.setIsPermissionGranted(true);

        tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID", this, "com.taltedex.calendar.fileProvider");
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
    }

    private void initViews() {
        sinaWeiboLayout = (LinearLayout) findViewById(R.id.sina_weibo);
        qqShareLayout = (LinearLayout) findViewById(R.id.qq_share);
        // Event shares hide Weibo and QQ and reduce the parent's weight sum to 0.5, which lays out
        // the two WeChat entries that remain.
        if (isEvent) {
            ((LinearLayout) sinaWeiboLayout.getParent()).setWeightSum(0.5f);
            sinaWeiboLayout.setVisibility(View.GONE);
            qqShareLayout.setVisibility(View.GONE);
        }
        weixinLayout = (LinearLayout) findViewById(R.id.weixin);
        weixinCircleLayout = (LinearLayout) findViewById(R.id.weixin_circle);

        ImageView imageView = (ImageView) sinaWeiboLayout.findViewById(R.id.img);
        imageView.setImageResource(R.drawable.share_sina);

        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        TextView textView = (TextView) sinaWeiboLayout.findViewById(R.id.txt);
        textView.setText(R.string.share_to_sina);

        // ChannelClickListener copies this tag into shareChannel.
        sinaWeiboLayout.setTag(CHANNEL_SINA);
        sinaWeiboLayout.setOnClickListener(channelClickListener);

        imageView = (ImageView) qqShareLayout.findViewById(R.id.img);
        imageView.setImageResource(R.drawable.share_qq);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        textView = (TextView) qqShareLayout.findViewById(R.id.txt);
        textView.setText(R.string.share_to_qq);

        qqShareLayout.setTag(CHANNEL_QQ);
        qqShareLayout.setOnClickListener(channelClickListener);

        imageView = (ImageView) weixinLayout.findViewById(R.id.img);
        imageView.setImageResource(R.drawable.share_wx);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        textView = (TextView) weixinLayout.findViewById(R.id.txt);
        textView.setText(R.string.share_to_weixin);

        weixinLayout.setTag(CHANNEL_WEIXIN);
        weixinLayout.setOnClickListener(channelClickListener);

        imageView = (ImageView) weixinCircleLayout.findViewById(R.id.img);
        imageView.setImageResource(R.drawable.share_wx_circle);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        textView = (TextView) weixinCircleLayout.findViewById(R.id.txt);
        textView.setText(R.string.share_to_circle);

        weixinCircleLayout.setTag(CHANNEL_WEIXIN_CIRCLE);
        weixinCircleLayout.setOnClickListener(channelClickListener);
    }

    //---------------- 微信分享 -------------------

    Bitmap shareBitmap;

    /**
     * Scales the image to 150 px wide while keeping the aspect ratio, then tries JPEG quality 90,
     * 80 and so on down to 10, stopping at the first result under 32000 bytes. For example, a
     * 600x400 source becomes 150x100. If even quality 10 is too large, that last array is still
     * returned.
     */
    private byte[] compressThumb(Bitmap src) {
        final int THUMB_WIDTH = 150;
        Bitmap processBitmap = Bitmap.createScaledBitmap(src, THUMB_WIDTH, src.getHeight() * THUMB_WIDTH / src.getWidth(), true);
        byte[] result = null;
        for (int i = 9; i > 0; i--) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            processBitmap.compress(Bitmap.CompressFormat.JPEG, i * 10, baos);
            result = baos.toByteArray();
            try {
                baos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (result.length < 32000) {
                break;
            }
        }
        // Only the scaled copy is recycled; the caller's bitmap stays usable.
        processBitmap.recycle();
        return result;
    }

    /**
     * Builds an image message when a bitmap is given and a text message otherwise, and the message
     * type becomes the transaction prefix. Moments posts always carry shareTitle, while chat
     * messages leave it out when hideTitle is set.
     */
    private void sendWxMessage(String title, Bitmap bitmap, boolean toCircle) {


        WXMediaMessage msg = new WXMediaMessage();
        String type = null;
        if (toCircle) {
            msg.title = shareTitle;
            msg.description = title;
        } else {
            if (!hideTitle) {
                msg.title = shareTitle;
            }
            msg.description = title;
        }
        if (bitmap != null) {
            msg.mediaObject = new WXImageObject(bitmap);
            msg.thumbData = compressThumb(bitmap);
            type = "img";
        } else {
            WXTextObject textObject = new WXTextObject();
            textObject.text = title;
            msg.mediaObject = textObject;
            type = "text";
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransactionId(type);
        req.message = msg;
        // Timeline posts to Moments and Session sends to a chat.
        req.scene = toCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        wxApi.sendReq(req);
    }

    // --------------------- QQ分享按钮事件 ------------

    private View.OnClickListener qqShareListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // 如果没有登录，则登录，并且直接分享
            if (!tencentApi.isSessionValid()) {
                // This anonymous QqUiListener overrides onLoginComplete, so a successful login
                // leads straight into shareToQq; a cancel or an error still closes the activity.
                QqUiListener uiListener = new QqUiListener() {
                    @Override
                    protected void onLoginComplete(JSONObject values) {
                        shareToQq();
                    }
                };
                tencentApi.login(ShareActivity.this, "get_user_info,get_simple_userinfo,get_user_profile,get_app_friends," +
                        "add_share,add_topic,list_album,upload_pic,add_album,set_user_face,get_vip_info,get_vip_rich_info," +
                        "get_intimate_friends_weibo,match_nick_tips_weibo", uiListener);
            } else {
                shareToQq();
            }
        }
    };

    private View.OnClickListener qqPicShareListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // When the session is invalid, it logs in with qqUiListener, whose completion starts
            // shareImageToQq; otherwise it shares at once.
            if (!tencentApi.isSessionValid()) {
                tencentApi.login(ShareActivity.this, "get_user_info,get_simple_userinfo,get_user_profile,get_app_friends,add_share,add_topic,list_album,upload_pic" +
                        ",add_album,set_user_face,get_vip_info,get_vip_rich_info,get_intimate_friends_weibo,match_nick_tips_weibo", qqUiListener);
            } else {
                shareImageToQq();
            }
        }
    };

    /*
    * QQ分享
    * */
    final void shareImageToQq() {
        // With picOnly set, only the local image is sent; otherwise the title, summary and image
        // go as a default share. When shareUrl is present it becomes the link the share opens.
        Bundle bundle = new Bundle();
        if (picOnly) {
            bundle.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE);
            bundle.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, imagePath);
        } else {
            bundle.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
            bundle.putString(QQShare.SHARE_TO_QQ_TITLE, shareTitle);
            bundle.putString(QQShare.SHARE_TO_QQ_SUMMARY, shareContent);
            bundle.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, imagePath);
        }
        if (!StringUtil.isBlankString(shareUrl))
            bundle.putString(QQShare.SHARE_TO_QQ_TARGET_URL, shareUrl);
        bundle.putString(QQShare.SHARE_TO_QQ_APP_NAME, getString(R.string.app_name));

        // QqShareListener closes the activity on every outcome and submits the task on success.
        new QQShare(this, tencentApi.getQQToken()).shareToQQ(this, bundle, new QqShareListener(this));
    }

    //---- QQ 分享监听 -------

    class QqUiListener implements IUiListener {

        /**
         * The base listener closes the activity on every outcome. onComplete casts the SDK result
         * to JSONObject and passes it to onLoginComplete, the hook that subclasses replace.
         */
        @Override
        public void onCancel() {
            finish();
        }

        @Override
        public void onComplete(Object obj) {
            onLoginComplete((JSONObject) obj);
        }

        protected void onLoginComplete(JSONObject values) {
            finish();
        }

        @Override
        public void onError(UiError error) {
            finish();
        }

        @Override
        public void onWarning(int arg0) {
        }
    }

    /**
     * The login listener used by qqPicShareListener and onActivityResult; a completed login
     * resumes shareImageToQq.
     */
    private QqUiListener qqUiListener = new QqLoginListener(this);

    /**
     * Sends shareUrl as a WeChat webpage card with a thumbnail built from shareBitmap, which must
     * be non-null because compressThumb reads its size. Chat cards use shareTitle as their title,
     * while Moments cards use the passed text.
     */
    private void shareWebpage(String title, String url, boolean toCircle) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;

        WXMediaMessage msg = new WXMediaMessage(webpage);
        if (toCircle) {
            msg.title = title;
        } else {
            msg.title = shareTitle;
        }
        msg.description = title;

        msg.thumbData = compressThumb(shareBitmap);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransactionId("webpage");
        req.message = msg;
        req.scene = toCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        wxApi.sendReq(req);
        // The task is submitted right after the request is sent, without waiting for any result
        // from WeChat.
        completeTask();
    }

    private void shareBitmapToWx(String title, boolean toCircle) {
        // Closes the panel without sending anything when WeChat is missing or there is no usable
        // bitmap.
        if (!checkWxInstalled() || shareBitmap == null || shareBitmap.isRecycled()) {
            finish();
            return;
        }
        sendWxMessage(title, shareBitmap, toCircle);
    }
}
