/*
 * Builds a payment page from extras in the launching intent, and posts an order request with the
 * signed-in account's access token and the product details. Replies from the network task and from
 * PayUtils reach the UI through one handler, keyed by message codes. A successful order reply
 * stores the order id that the "already paid" check later sends. Sharing renders an off-screen
 * card holding the QR view's drawable to a PNG file. It then sends that file to one specific
 * activity chosen by payType, but only after message 14 has set qrReady.
 */
package com.taltedex.calendar.vip;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.teltenex.accounts.entities.GetAccountInfoTask;
import com.teltenex.accounts.entities.GlobalAttributes;
import com.teltenex.accounts.entities.MyAccountManager;
import com.teltenex.accounts.utils.ToastUtils;
import com.taltedex.calendar.R;
import com.taltedex.calendar.vip.util.PayUtils;
import com.taltedex.calendar.vip.util.QRCodeThread;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AnotherPayActivity extends Activity implements View.OnClickListener {

    /**
     * Read from the "payType" extra, with a default of 1. The value 11 selects one notice text,
     * share target and install toast, and any other value selects the other set.
     */
    protected int payType;
    protected String title;
    protected ImageView qrCodeView;
    protected View payAlreadyButton;
    /**
     * These three strings are only copied into the shared card; they stay null if the extra is
     * missing.
     */
    private String payTitle;
    private String payDes;
    private String payMount;
    /**
     * Null until an order reply with code 0 arrives, so a click on "pay already" before that
     * passes null to the check.
     */
    private String orderId;
    /**
     * Only message 14 sets this flag, and it is never reset.
     */
    private boolean qrReady;


    // 10: order finished, 244: failed to get the pay code, 13: code URL arrived, 14: QR code ready
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 10: {
                    // Result 10 replaces the RESULT_OK set in onCreate before the activity closes.
                    setResult(10);
                    onBackPressed();
                    break;
                }
                case 244: {
                    // Shows the server's message text when one was attached; otherwise it falls
                    // back to a fixed string resource.
                    if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                        PayUtils.showPayMessage(AnotherPayActivity.this, msg.obj.toString());
                    } else {
                        PayUtils.showPayMessage(AnotherPayActivity.this, getString(R.string.vip_36));
                    }
                    break;
                }
                case 13: {
                    // The order's code URL is drawn as a QR code, which then sends 14.
                    new QRCodeThread(AnotherPayActivity.this, qrCodeView, handler).execute((String) msg.obj);
                    break;
                }
                case 14: {
                    // No break here; the case falls through into default, which only breaks.
                    qrReady = true;
                }
                default:
                    break;
            }
            return true;
        }
    });

    @Override
    public void onBackPressed() {
        // The return button, the system back key and message 10 all close the activity here, with
        // the same transition.
        finish();
        overridePendingTransition(R.anim.enter_activity, R.anim.enter_anim);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxanother_pay);

        // A plain back press therefore reports RESULT_OK; only message 10 changes it.
        setResult(RESULT_OK);

        qrCodeView = findViewById(R.id.pay_code);
        payAlreadyButton = findViewById(R.id.pay_already);

        Intent data = getIntent();
        // Without a non-empty "title" extra, no order is requested, orderId stays null and the
        // page stays empty, though the buttons are still wired.
        if (data != null && !TextUtils.isEmpty(title = data.getStringExtra("title"))) {
            ((TextView) findViewById(R.id.pay_title)).setText(title);

            payTitle = data.getStringExtra("payTitle");
            payDes = data.getStringExtra("payDes");
            payMount = data.getStringExtra("payMount");

            payType = data.getIntExtra("payType", 1);

            if (payType == 11) {
                ((TextView) findViewById(R.id.tip_text)).setText(getString(R.string.pay_another_notice));
            } else {
                ((TextView) findViewById(R.id.tip_text)).setText(getString(R.string.pay_another_notice_wx));
            }

            int commodityType = data.getIntExtra("commodityType", 1);
            String cParams;
            // commodityType 1 sends productId as commodityId; any other type sends it as aliasId.
            // For example, productId "p1" with type 2 gives "&aliasId=p1&commodityType=2".
            if (commodityType == 1) {
                cParams = "&commodityId=" + data.getStringExtra("productId") + "&commodityType=" + commodityType;
            } else {
                cParams = "&aliasId=" + data.getStringExtra("productId") + "&commodityType=" + commodityType;
            }
            MyAccountManager accountManager = new MyAccountManager(AnotherPayActivity.this);

            // This builds a form-style query string. Amount defaults to 1 and payType to the value
            // read above.
            String params = "access_token=" + accountManager.getAccount().getAccessToken() + "&appId=13"
                    + cParams
                    + "&amount=" + data.getLongExtra("amount", 1)
                    + "&payType=" + payType
                    + "&v=111";
            new GetAccountInfoTask(AnotherPayActivity.this, new GetAccountInfoTask.OnTaskListener() {
                @Override
                public void onFailure() {
                    // A failure sends 244 with no text, so the fallback message is shown.
                    handler.sendEmptyMessage(244);
                }

                @Override
                public void onSuccess(String message) {
                    try {
                        JSONObject jsonObject = new JSONObject(message);
                            // On code 0, codeUrl and orderId are read from "data", and the code
                            // URL is posted as message 13.
                            if (jsonObject.has("code") && jsonObject.getInt("code") == 0) {
                                JSONObject resultData = jsonObject.getJSONObject("data");
                                String codeUrl = resultData.getString("codeUrl");
                                orderId = resultData.getString("orderId");

                                Message msg = handler.obtainMessage(13);
                                msg.obj = codeUrl;
                                msg.sendToTarget();
                            } else if (jsonObject.has("message")) {
                                Message msg = handler.obtainMessage(244);
                                msg.obj = jsonObject.getString("message");
                                msg.sendToTarget();
                            } else {
                                handler.sendEmptyMessage(244);
                            }
                    } catch (JSONException e) {
                        // A reply that cannot be parsed is logged and reported as a failure.
                        e.printStackTrace();
                        handler.sendEmptyMessage(244);
                    }
                }
            }).execute(GlobalAttributes.ORDER_PRODUCT_URL, params);
        }

        findViewById(R.id.btn_return).setOnClickListener(this);

        findViewById(R.id.pay_share).setOnClickListener(this);

        payAlreadyButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_return) {
            onBackPressed();
        } else if (i == R.id.pay_already) {
            // Passes the handler, the current orderId and a "not paid" text to the order check.
            PayUtils.checkOrderPaid(AnotherPayActivity.this, handler, "", orderId, getString(R.string.not_pay));
        } else if (i == R.id.pay_share) {
            if (!qrReady) {
                ToastUtils.showResToast(AnotherPayActivity.this, R.string.load_qr_code);
                return;
            }
            try {
                Intent share_intent = new Intent();
                share_intent.setAction(Intent.ACTION_SEND);
                share_intent.setType("image/*");
                PackageManager packageManager = getPackageManager();
                // Lists every activity that accepts an image send; if the list is empty, nothing
                // at all happens.
                List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(share_intent, 0);
                if (!resolveInfo.isEmpty()) {
                    String packageName = "";
                    // Despite its name, this variable holds an activity class name; it is compared
                    // with activityInfo.name below.
                    if (payType == 11) {
                        packageName = "com.alipay.mobile.quinox.splash.ShareDispenseActivity";
                    } else {
                        packageName = "com.tencent.mm.ui.tools.ShareImgUI";
                    }
                    List<Intent> targetedShareIntents = new ArrayList<Intent>();
                    for (ResolveInfo info : resolveInfo) {
                        ActivityInfo activityInfo = info.activityInfo;
                        // Only the activity with that exact class name is used, and the break
                        // below stops at the first match, so at most one intent is built.
                        if (!activityInfo.name.equals(packageName)) {
                            continue;
                        }

                        // The card is inflated without a parent and never attached; it exists only
                        // to be rendered into a bitmap.
                        View mView = LayoutInflater.from(AnotherPayActivity.this).inflate(R.layout.share_add_layout, null, false);

                        ((TextView) mView.findViewById(R.id.pay_title)).setText(payTitle);
                        ((TextView) mView.findViewById(R.id.pay_des)).setText(payDes);
                        ((TextView) mView.findViewById(R.id.pay_mount)).setText(payMount);
                        ((ImageView) mView.findViewById(R.id.image_view)).setImageDrawable(qrCodeView.getDrawable());

                        mView.destroyDrawingCache();
                        // The card is measured to exactly 280 by 336 dp, so at density 3 it is 840
                        // by 1008 px. The layout call that follows is needed before its drawing
                        // cache holds anything.
                        mView.measure(View.MeasureSpec.makeMeasureSpec(Math.round(280 * getResources().getDisplayMetrics().density),
                                        View.MeasureSpec.EXACTLY),
                                View.MeasureSpec.makeMeasureSpec(Math.round(336 * getResources().getDisplayMetrics().density),
                                        View.MeasureSpec.EXACTLY));

                        mView.layout(0, 0, mView.getMeasuredWidth(), mView.getMeasuredHeight());

                        mView.setDrawingCacheEnabled(true);
                        Bitmap origin = mView.getDrawingCache();
                        // A copy is taken because the cached bitmap belongs to the view. The
                        // original is recycled once the cache is turned off.
                        Bitmap bitmap = Bitmap.createBitmap(origin);
                        mView.setDrawingCacheEnabled(false);
                        origin.recycle();

                        String filePath;
                        // Uses the app's external files directory when storage is mounted,
                        // otherwise internal storage, in a "picture" subfolder created on demand.
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            filePath = getExternalFilesDir(null) + File.separator + "picture";
                        } else {
                            filePath = getFilesDir() + File.separator + "picture";
                        }
                        File file = new File(filePath);
                        if (!file.exists() || !file.isDirectory()) {
                            file.mkdirs();
                        }

                        // The fixed name means each share overwrites the previous image.
                        String fileName = filePath + File.separator + "screenshot.png";
                        File tempFile = new File(fileName);

                        FileOutputStream fos = new FileOutputStream(tempFile);
                        try {
                            bitmap.compress(Bitmap.CompressFormat.PNG, 60, fos);

                            fos.flush();
                        } finally {
                            fos.close();
                        }
                        bitmap.recycle();

                        Uri uri;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            uri = FileProvider.getUriForFile(AnotherPayActivity.this, "com.taltedex.calendar.fileProvider", tempFile);
                        } else {
                            uri = Uri.fromFile(tempFile);
                        }

                        final Intent intent = new Intent(Intent.ACTION_SEND);

                        intent.setType("image/*");
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                        intent.setPackage(activityInfo.packageName);
                        // The explicit component makes the intent open only the matched activity.
                        intent.setComponent(new ComponentName(activityInfo.packageName, activityInfo.name));

                        targetedShareIntents.add(intent);

                        break;
                    }
                    if (targetedShareIntents.size() > 0) {
                        // The first intent becomes the chooser's target, and any left over are
                        // offered as initial intents; with at most one built, that array is empty.
                        Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "\u5206\u4eab\u5230");
                        chooserIntent.putExtra(
                                Intent.EXTRA_INITIAL_INTENTS,
                                targetedShareIntents.toArray(new Parcelable[]{}));
                        startActivity(chooserIntent);
                    } else {
                        // The matching activity is not installed, so the user is asked to install
                        // the app that belongs to this payType.
                        if (payType == 11) {
                            Toast.makeText(this, getString(R.string.install_ali), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(this, getString(R.string.install_wx), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure while rendering, writing the file or starting the chooser ends in
                // the same share-failed toast.
                e.printStackTrace();
                Toast.makeText(this, getString(R.string.share_fail), Toast.LENGTH_SHORT).show();
            }
        }
    }

}
