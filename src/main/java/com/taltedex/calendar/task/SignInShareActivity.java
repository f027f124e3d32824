/*
 * Shows either a sign-in streak card or a task card, captures the visible card as a white-backed
 * bitmap, and shares it to a WeChat chat, the WeChat timeline or QQ. onCreate binds the views,
 * fills both cards from intent extras and the stored account, then creates the Tencent and WeChat
 * SDK handles. A share button sets shareTarget, and captureAndShare draws the card, saves it to
 * imagePath and dispatches through shareByTarget. The QQ path runs through LoginClickListener and
 * the listener classes, which call back into shareImageToQq and completeTask. completeTask submits
 * the task only for a task card that has a taskId.
 */
package com.taltedex.calendar.task;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.teltenex.accounts.entities.AccountEntity;
import com.teltenex.accounts.entities.MyAccountManager;
import com.teltenex.accounts.listener.ResultListener;
import com.teltenex.accounts.utils.GlideCircleTransform;
import com.taltedex.calendar.R;
import com.taltedex.calendar.task.entities.TaskManager;
import com.taltedex.calendar.weather.utils.ImageUtils;
import com.taltedex.calendar.weather.utils.StatusBarUtil;
import com.taltedex.calendar.weather.utils.NetworkControl;
import com.taltedex.calendar.weather.utils.StringUtil;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;

import org.json.JSONObject;

public class SignInShareActivity extends Activity {

    /**
     * These are the channel codes stored in shareTarget. shareByTarget switches on them, and
     * onActivityResult forwards results to the QQ SDK only for SHARE_QQ.
     */
    private static final int SHARE_SINA = 0;
    private static final int SHARE_WX = 1;
    private static final int SHARE_WX_CIRCLE = 2;
    private static final int SHARE_QQ = 3;
    private static final int SHARE_MORE = 5;

    @BindView(R.id.head_portrait)
    ImageView headPortrait;
    @BindView(R.id.vip_decorate)
    ImageView vipDecorate;
    @BindView(R.id.account_name)
    TextView nickName;
    @BindView(R.id.sign_in_text)
    TextView signInText;
    @BindView(R.id.day_num)
    TextView dayNum;
    @BindView(R.id.accumulate_day_num)
    TextView accumulateDayNum;
    @BindView(R.id.share_layout)
    LinearLayout shareLayout;
    @BindView(R.id.task_share_layout)
    LinearLayout taskShareLayout;
    @BindView(R.id.task_head_portrait)
    ImageView taskHeadPortrait;
    @BindView(R.id.task_account_name)
    TextView taskNickName;
    @BindView(R.id.desc)
    TextView taskDesc;

    public static final String WEIBO_CONTENT = "weibo_content";
    private String title = "";
    private String description = "";
    AccountEntity account;
    MyAccountManager accountManager;
    TaskPreferences taskPreferences;
    private String imagePath;
    /**
     * Stays -1 until a share button is pressed, so onActivityResult ignores any result that
     * arrives before a channel has been chosen.
     */
    private int shareTarget = -1;
    /**
     * Holds the latest card snapshot. It is replaced on every share click and is the bitmap sent
     * to WeChat.
     */
    private Bitmap shareBitmap;

    int continuousSignInDays;
    int totalSignInDays;
    /**
     * 0 shows the sign-in card and makes completeTask a no-op. Any other value shows the task
     * card.
     */
    int shareType;

    /**
     * When true, WeChat chat messages are sent without a title. Timeline messages always carry the
     * title.
     */
    boolean skipTitle = false;

    Tencent tencent;
    private IWXAPI wxApi;
    private String userName;
    /**
     * When this is non-empty, makeTransactionId uses it instead of the message type as the
     * transaction id prefix.
     */
    private String defaultPrefix;
    String taskId = "";

    private Dialog loadingDialog;
    /**
     * Created during field initialization. shareByTarget reuses its onClick to run the QQ
     * login-or-share path.
     */
    private View.OnClickListener loginClickListener = new LoginClickListener(this);


    /**
     * Returns a new bitmap with the same size and config as the source. The bgColor is painted
     * first and the source drawn on top, so transparent areas of the snapshot come out filled. The
     * source bitmap is left as it is.
     */
    public static Bitmap withBackgroundColor(int bgColor, Bitmap sourceBmp) {
        Paint paint = new Paint();
        paint.setColor(bgColor);
        Bitmap bmp = Bitmap.createBitmap(sourceBmp.getWidth(), sourceBmp.getHeight(), sourceBmp.getConfig());
        Canvas canvas = new Canvas(bmp);
        canvas.drawRect(0, 0, sourceBmp.getWidth(), sourceBmp.getHeight(), paint);
        canvas.drawBitmap(sourceBmp, 0, 0, paint);
        return bmp;
    }


    /**
     * Reads the sign-in counts, an optional taskId and share_type from the launching intent, shows
     * the matching card, and fills the sign-in card's avatar, VIP frame and nickname from the
     * stored account. It needs the views already bound, and it must run before initTaskShareView,
     * which reads the account loaded here.
     */
    private void initShareData() {
        taskPreferences = new TaskPreferences(this);
        Intent intent = getIntent();
        continuousSignInDays = intent.getIntExtra("conSignIn", 0);
        totalSignInDays = intent.getIntExtra("totalSignIn", 0);
        // When the extra is absent, taskId stays an empty string, which makes completeTask return
        // without submitting.
        if (intent.hasExtra("taskId")) {
            taskId = intent.getStringExtra("taskId");
        }
        shareType = intent.getIntExtra("share_type", 0);
        if (shareType == 0) {
            shareLayout.setVisibility(View.VISIBLE);
            taskShareLayout.setVisibility(View.GONE);
        } else {
            shareLayout.setVisibility(View.GONE);
            taskShareLayout.setVisibility(View.VISIBLE);
        }

        // Appending "" turns the int into text. Passing the int on its own to setText would be
        // treated as a string resource id.
        dayNum.setText(continuousSignInDays + "");
        accumulateDayNum.setText(totalSignInDays + "");

        accountManager = new MyAccountManager(this);
        account = accountManager.getAccount();

        if (!StringUtil.isEmpty(account.getHeadPortrait())) {
            // A value containing "http" is loaded as a remote image through Glide with a circular
            // transform. Any other value is treated as a drawable name.
            if (account.getHeadPortrait().contains("http")) {
                // 网络头像
                Glide.with(SignInShareActivity.this)
                        .load(account.getHeadPortrait())
                        .transform(new GlideCircleTransform(this))
                        .placeholder(headPortrait.getDrawable())
                        .skipMemoryCache(false)
                        .dontAnimate()
                        .into(headPortrait);
            } else {
                Field field = null;
                try {
                    // Looks up a static field with that name in the accounts library's drawable R
                    // class by reflection, and reads its resource id with getInt. Any failure,
                    // such as an unknown name, falls back to the default avatar.
                    field = Class.forName("com.teltenex.accounts.R$drawable").getField(account.getHeadPortrait());
                    headPortrait.setImageResource(field.getInt(field));
                } catch (Exception e) {
                    headPortrait.setImageResource(R.drawable.account_head_portrait5);
                }
            }
        } else {
            headPortrait.setImageResource(R.drawable.account_head_portrait5);
        }
        // vip头像边框
        if (MyAccountManager.isLoggedIn(this)) {
            // The VIP frame shows only for a logged-in account whose expiry time in milliseconds
            // is still later than now.
            if (account.getVipExpireTime() > System.currentTimeMillis()) {
                vipDecorate.setVisibility(View.VISIBLE);
            } else {
                vipDecorate.setVisibility(View.INVISIBLE);
            }
        } else {
            vipDecorate.setVisibility(View.INVISIBLE);
        }

        // 昵称设置
        if (!StringUtil.isEmpty(account.getNickName())) {
            nickName.setText(account.getNickName());
        } else {
            // With no nickname set, the mobile number is shown instead.
            String mobile = account.getMobile();
            nickName.setText(mobile);
        }
    }

    private void initSdks() {
        Tencent.setIsPermissionGranted(true);
        // The permission flag is set before the instance is created. The last argument is the
        // FileProvider authority that the Tencent SDK is given for sharing local files.
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this, "com.taltedex.calendar.fileProvider");

        // 微信API
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
    }

    /**
     * Fills the task card using the same avatar and nickname rules as initShareData. It relies on
     * account having already been loaded there.
     */
    private void initTaskShareView() {
        if (!StringUtil.isEmpty(account.getHeadPortrait())) {
            if (account.getHeadPortrait().contains("http")) {
                // 网络头像
                Glide.with(SignInShareActivity.this)
                        .load(account.getHeadPortrait())
                        .transform(new GlideCircleTransform(this))
                        .placeholder(taskHeadPortrait.getDrawable())
                        .skipMemoryCache(false)
                        .dontAnimate()
                        .into(taskHeadPortrait);
            } else {
                Field field = null;
                try {
                    field = Class.forName("com.teltenex.accounts.R$drawable").getField(account.getHeadPortrait());
                    taskHeadPortrait.setImageResource(field.getInt(field));
                } catch (Exception e) {
                    taskHeadPortrait.setImageResource(R.drawable.account_head_portrait5);
                }
            }
        } else {
            taskHeadPortrait.setImageResource(R.drawable.account_head_portrait5);
        }

        // 昵称设置
        if (!StringUtil.isEmpty(account.getNickName())) {
            taskNickName.setText(account.getNickName());
        } else {
            String mobile = account.getMobile();
            taskNickName.setText(mobile);
        }

        String appName = getString(R.string.app_name);
        // The description is an HTML string resource with the app name substituted in. fromHtml
        // renders its markup as styled text.
        taskDesc.setText(Html.fromHtml(getString(R.string.task_share_desc, appName)));
    }

    /**
     * Each share button records its channel in shareTarget before calling captureAndShare, because
     * shareByTarget and onActivityResult read that field later.
     */
    @OnClick({R.id.back_bt, R.id.share_wx, R.id.share_wx_circle, R.id.share_qq, R.id.share_sina})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_bt:
                finish();
                // The transition is overridden right after finish, so closing the screen uses
                // these animations instead of the default ones.
                overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                break;
            case R.id.share_wx:
                shareTarget = SHARE_WX;
                captureAndShare();
                break;
            case R.id.share_wx_circle:
                shareTarget = SHARE_WX_CIRCLE;
                captureAndShare();
                break;
            case R.id.share_qq:
                shareTarget = SHARE_QQ;
                captureAndShare();
                break;
            case R.id.share_sina:
                shareTarget = SHARE_SINA;
                captureAndShare();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.task_sign_in_share_layout);
        // 全透明状态栏
        StatusBarUtil.applyTranslucentStatusBar(this, Color.TRANSPARENT, 0);

        // 绑定控件
        ButterKnife.bind(this);

        // The order matters here. initTaskShareView uses the account that initShareData loads, and
        // both write to the views bound just above.
        initShareData();
        initTaskShareView();
        initSdks();
    }


    /**
     * Scales the bitmap to 150 px wide, keeping the aspect ratio, then JPEG-encodes it at quality
     * 90, 80 and so on down to 10, stopping at the first result under 32,000 bytes. If even
     * quality 10 is too large, that last encoding is returned anyway. The scaled copy is recycled
     * and the input bitmap is untouched.
     */
    private byte[] compressThumbnail(Bitmap _bitmap) {
        byte[] result = null;
        // 缩放到宽度150
        int outWidth = 150;
        // The multiplication comes before the division so integer math keeps precision. For
        // example, 600×900 gives 150*900/600 = 225. A source width of 0 would throw
        // ArithmeticException.
        int outHeight = outWidth * _bitmap.getHeight() / _bitmap.getWidth();
        Bitmap thumbBmp = Bitmap.createScaledBitmap(_bitmap, outWidth, outHeight, true);
        // 图片最大质量和压缩系数
        int quality = 90;
        // 期望分享缩略图的字节大小：bmpMaxSize* 1000
        int bmpMaxSize = 32;
        // When quality reaches 0 the loop ends without encoding again, so result holds the
        // quality-10 bytes.
        while (quality > 0) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            thumbBmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            result = baos.toByteArray();
            try {
                baos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (result.length < bmpMaxSize * 1000) {
                break;
            }
            // 压缩质量减小
            quality -= 10;
        }
        thumbBmp.recycle();
        return result;
    }

    /**
     * 微信消息体
     *
     * @param message     消息
     * @param destBitmap  图片
     * @param isSendFriend true是朋友圈，false是好友
     */
    private void sendToWeChat(String message, Bitmap destBitmap, boolean isSendFriend) {
        // Builds an image message with a compressed thumbnail when destBitmap is present, or a
        // plain text message otherwise. It sends to the timeline when isSendFriend is true and to
        // a chat otherwise. It then calls completeTask without waiting for WeChat's response.
        WXMediaMessage msg = new WXMediaMessage();
        if (isSendFriend) {
            msg.title = title;
            msg.description = message;
        } else {
            // skipTitle affects only chat messages. The timeline branch above always sets the
            // title.
            if (!skipTitle) {
                msg.title = title;
            }
            msg.description = message;
        }
        String type;
        if (destBitmap != null) {
            type = "img";
            WXImageObject imageObject = new WXImageObject(destBitmap);
            msg.mediaObject = imageObject;
            msg.thumbData = compressThumbnail(destBitmap);
        } else {
            type = "text";
            WXTextObject textObject = new WXTextObject();
            textObject.text = message;
            msg.mediaObject = textObject;
        }

        SendMessageToWX.Req request = new SendMessageToWX.Req();
        // With no defaultPrefix, the id is the type followed by the current milliseconds, for
        // example "img" plus the timestamp.
        request.transaction = makeTransactionId(type);
        request.message = msg;
        request.scene = isSendFriend ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        wxApi.sendReq(request);
        completeTask();
    }

    /**
     * A base SDK listener with empty callbacks. onComplete casts the result to JSONObject and
     * passes it to onResult, so subclasses override onResult to act on success. A result that is
     * not a JSONObject would throw ClassCastException.
     */
    class ShareUiListener implements IUiListener {
        @Override
        public void onComplete(Object o) {
            onResult((JSONObject) o);
        }

        void onResult(JSONObject object) {

        }

        @Override
        public void onError(UiError uiError) {

        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onWarning(int i) {

        }
    }

    /**
     * Given to the QQ login and to onActivityResultData. It shares the saved image once login
     * succeeds.
     */
    ShareUiListener shareListener = new ShareToQqListener(this);

    /**
     * A non-empty defaultPrefix takes priority. Otherwise defaultId is used as the prefix, and if
     * that is null the id is just the current milliseconds.
     */
    private String makeTransactionId(String defaultId) {
        if (StringUtil.isEmpty(defaultPrefix)) {
            if (defaultId == null) {
                return String.valueOf(System.currentTimeMillis());
            } else {
                return defaultId + System.currentTimeMillis();
            }
        } else {
            return defaultPrefix + System.currentTimeMillis();
        }
    }


    /**
     * Results are forwarded to the Tencent SDK only when QQ was the chosen channel, so that QQ
     * login and share results reach shareListener.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (shareTarget == SHARE_QQ) {
            Tencent.onActivityResultData(requestCode, resultCode, data, shareListener);
        }
    }

    /**
     * 分享图片到QQ
     */
    final void shareImageToQq() {
        // Shares the file at imagePath as a QQ image message, so captureAndShare must already have
        // saved the snapshot. The outcome goes to a new QQShareResultListener, which only shows a
        // toast.
        final Bundle bundle = new Bundle();
        bundle.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE);
        bundle.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, imagePath);
        bundle.putString(QQShare.SHARE_TO_QQ_APP_NAME, getString(R.string.app_name));
        QQShare qqShare = new QQShare(this, tencent.getQQToken());
        qqShare.shareToQQ(this, bundle, new QQShareResultListener(this));
    }


    /**
     * 分享图片
     */
    private void shareBitmapTo(String message, boolean isSendFriend) {
        // Shares only when WeChat is installed and the snapshot has not been recycled. Otherwise
        // the activity closes, after checkWxInstalled has shown its toast if the app is missing.
        if (checkWxInstalled() && shareBitmap != null && !shareBitmap.isRecycled()) {
            sendToWeChat(message, shareBitmap, isSendFriend);
        } else {
            finish();
        }
    }

    private void shareByTarget(int type) {
        // With no network, it shows a toast and returns without sharing or logging an event.
        if (!NetworkControl.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.please_check_network_status, Toast.LENGTH_LONG).show();
            return;
        }
        switch (type) {
            case SHARE_WX:
                shareBitmapTo(description, false);
                // The analytics event is logged after the send has been started, whether or not
                // the share actually went out.
                StatService.onEvent(this, "SignInShareActivity", "微信好友分享", 1);
                break;
            case SHARE_WX_CIRCLE:
                shareBitmapTo(description, true);
                StatService.onEvent(this, "SignInShareActivity", "朋友圈分享", 1);
                break;
            case SHARE_QQ:
                // Reuses the login click handler with a null view: it either starts a QQ login or
                // shares to QQ straight away.
                loginClickListener.onClick(null);
                StatService.onEvent(this, "SignInShareActivity", "QQ分享", 1);
                break;
            case SHARE_SINA:
                break;
        }
    }


    /**
     * 获取并分享
     */
    private void captureAndShare() {
        // Captures whichever card shareType made visible, using the view's drawing cache. The
        // bitmap is created from the cache before the cache is disabled again.
        if (shareType == 0) {
            //绘制Bitmap
            shareLayout.setDrawingCacheEnabled(true);
            shareLayout.buildDrawingCache();
            shareBitmap = Bitmap.createBitmap(shareLayout.getDrawingCache());
            shareLayout.setDrawingCacheEnabled(false);
        } else {
            //绘制Bitmap
            taskShareLayout.setDrawingCacheEnabled(true);
            taskShareLayout.buildDrawingCache();
            shareBitmap = Bitmap.createBitmap(taskShareLayout.getDrawingCache());
            taskShareLayout.setDrawingCacheEnabled(false);
        }

        if (shareBitmap != null) {
            // Transparent areas are filled with white. The result is saved to a file whose path
            // the QQ share reads, and the share is then dispatched by shareTarget.
            shareBitmap =  withBackgroundColor(Color.WHITE, shareBitmap);
            imagePath = ImageUtils.saveBitmap(this, shareBitmap);
            shareByTarget(shareTarget);
        } else {
            Toast.makeText(this, "获取分享图片失败", Toast.LENGTH_LONG).show();
        }
    }

    private boolean checkWxInstalled() {
        // Shows a toast when WeChat is missing, so callers only need to check the returned value.
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(this, R.string.not_installed_wx, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    final void completeTask() {
        // Submits the task only for the task card (shareType not 0) with a non-empty taskId. On
        // success it broadcasts the task-finish action; a failure is ignored. It is called after
        // every WeChat send and every QQ click.
        if (shareType == 0 || StringUtil.isEmpty(taskId)) {
            return;
        }
        TaskManager manager = new TaskManager(this);
        manager.submitTask(taskId, new ResultListener() {
            @Override
            public void onSuccess() {
                sendBroadcast(new Intent("com.taltedex.calendar.action.task.finish"));
            }

            @Override
            public void onFailure() {

            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the screen with the same exit animation as the back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
