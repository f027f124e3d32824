/*
 * Shows the agreement dialogs, which link to the user agreement and privacy policy, and stores the
 * user's choice in CalendarPreferences. buildDialog inflates and shows each dialog, and the
 * callers then attach listeners to its positive and negative buttons. Agreeing in either dialog
 * goes through accept, which clears the agreement and visitor flags and starts the deferred
 * initialization on BaseApplication. Declining the first dialog turns on visitor mode instead.
 */
package com.taltedex.calendar.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taltedex.calendar.BaseApplication;
import com.taltedex.calendar.R;
import com.taltedex.calendar.WebViewActivity;
import com.taltedex.calendar.preferences.CalendarPreferences;
import com.teltenex.accounts.entities.GlobalAttributes;

/**
 * 用户协议与隐私政策：首次启动的同意弹窗，以及游客模式下的提示
 */
public class AgreementUtils {

    public static final String USER_AGREEMENT_URL = "http://www.calendar-app.example/userAgreement.html";

    public interface OnAgreementListener {
        void onAgree();

        void onDisagree();
    }

    /**
     * 首次启动时展示协议弹窗：同意后记住选择并初始化第三方SDK；不同意则进入游客模式
     */
    public static void showAgreementDialog(final Activity activity, final OnAgreementListener listener) {
        final AlertDialog dialog = buildDialog(activity,
                "欢迎使用" + activity.getString(R.string.app_name) + "！我们非常重视您的个人信息和隐私保护。"
                        + "在使用前，请您仔细阅读",
                "。我们会按照协议收集和使用设备信息、位置等数据，用于提供日历、天气和提醒等服务。"
                        + "点击“同意”即表示您已阅读并同意上述条款；点击“不同意”将以游客模式浏览基础功能。",
                "同意", "不同意");
        // Back and outside taps cannot close this dialog, so it ends only through one of its two
        // buttons.
        dialog.setCancelable(false);
        dialog.findViewById(R.id.positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Preferences are written before onAgree, so the listener already sees the new
                // state.
                accept(activity);
                listener.onAgree();
            }
        });
        dialog.findViewById(R.id.negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                CalendarPreferences preferences = new CalendarPreferences(activity);
                // Declining also clears the agreement flag, marking the first-launch dialog as
                // answered, and then turns on visitor mode.
                preferences.setShowAgreement(false);
                preferences.setVisitorMode(true);
                listener.onDisagree();
            }
        });
    }

    /**
     * 游客模式下使用受限功能时的提示，同意协议后退出游客模式
     */
    public static void showVisitorDialog(final Context context) {
        final AlertDialog dialog = buildDialog(context,
                "当前为游客模式，仅可浏览基础日历功能。同意",
                "后即可使用全部功能。", "同意并使用", "暂不");
        // This dialog stays cancelable and calls no listener; only its positive button changes any
        // stored state.
        dialog.findViewById(R.id.positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                accept(context);
            }
        });
        dialog.findViewById(R.id.negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private static void accept(Context context) {
        CalendarPreferences preferences = new CalendarPreferences(context);
        preferences.setShowAgreement(false);
        preferences.setVisitorMode(false);
        // initAfterAgreement runs only when the application object is a BaseApplication.
        if (context.getApplicationContext() instanceof BaseApplication) {
            ((BaseApplication) context.getApplicationContext()).initAfterAgreement();
        }
    }

    private static AlertDialog buildDialog(final Context context, String head, String tail, String positive, String negative) {
        View view = LayoutInflater.from(context).inflate(R.layout.delete_layout_4, null);
        view.setBackgroundResource(R.drawable.white_circle);
        TextView textView = view.findViewById(R.id.text);
        // The text reads head, the agreement link, 和, the privacy link, then tail.
        SpannableStringBuilder text = new SpannableStringBuilder(head);
        appendLink(text, "《用户协议》", context, USER_AGREEMENT_URL);
        text.append("和");
        // The channel from the BaiduMobAd_CHANNEL meta-data and aidx are appended directly after
        // the value from getPrivacyUrl.
        appendLink(text, "《隐私政策》", context, GlobalAttributes.getPrivacyUrl() + "source="
                + MyUtils.getMetaDataString(context, "BaiduMobAd_CHANNEL") + "&aidx=13_");
        text.append(tail);
        textView.setText(text);
        // Without LinkMovementMethod, the ClickableSpans would not respond to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        ((TextView) view.findViewById(R.id.positive)).setText(positive);
        ((TextView) view.findViewById(R.id.negative)).setText(negative);
        AlertDialog dialog = new AlertDialog.Builder(context, R.style.alertDialog_1).setView(view).create();
        // Shown here so that the callers' findViewById calls for the buttons, made right after
        // this returns, find the installed view.
        dialog.show();
        return dialog;
    }

    private static void appendLink(SpannableStringBuilder text, final String label, final Context context, final String url) {
        int start = text.length();
        text.append(label);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Drops the first and last character of the label, so 《用户协议》 opens a page titled
                // 用户协议.
                WebViewActivity.openUrlWithTitle(context, url, label.substring(1, label.length() - 1));
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
