/*
 * Shows one native express ad from the GDT ad SDK in an inflated layout, or hides that layout.
 * Construction inflates the layout and calls refreshAd with the banner config held statically by
 * StartActivity. refreshAd checks stored preferences and the config, then starts the SDK and
 * attaches the layout. The SDK callbacks then act on the ad: onADLoaded renders it into
 * adContainer and fades it in, and onNoAD hides the layout. onADClosed also saves both banner
 * flags as off, so later refreshAd calls return early.
 */
package com.taltedex.calendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.taltedex.calendar.R;
import com.taltedex.calendar.StartActivity;
import com.taltedex.calendar.adconfig.SplashBannerBean;
import com.taltedex.calendar.preferences.CalendarPreferences;
import com.taltedex.calendar.weather.utils.StringUtil;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * 广点通广告信息流，用于广点通信息流广告
 */
public class GDTAdView extends RelativeLayout implements NativeExpressAD.NativeExpressADListener {

    RelativeLayout adLayout;

    FrameLayout lineLayout;

    CalendarPreferences preferences;

    private NativeExpressADView adView;

    private ViewGroup adContainer;

    NativeExpressAD adLoader;

    Context context;

    public GDTAdView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }


    public GDTAdView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public GDTAdView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Inflated with no parent; it becomes a child of this view only in refreshAd.
        adLayout = (RelativeLayout) RelativeLayout.inflate(context, R.layout.gdt_ad_layout, null);
        adContainer = (ViewGroup) adLayout.findViewById(R.id.ad_view);
        lineLayout = (FrameLayout) adLayout.findViewById(R.id.line);
        // Read once at construction; later configs must be passed to refreshAd.
        SplashBannerBean mAdBean = StartActivity.infoStreamBanner;
        refreshAd(context, mAdBean);
    }

    private void loadAd(SplashBannerBean mAdBean) {
        // The SDK is started asynchronously and the ad is requested only in onStartSuccess; a
        // failed start requests nothing.
        GDTAdSdk.initWithoutStart(context, mAdBean.appId);
        GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
            @Override
            public void onStartSuccess() {
                adLoader = new NativeExpressAD(context, new ADSize(FrameLayout.LayoutParams.MATCH_PARENT, ADSize.AUTO_HEIGHT), mAdBean.asId, GDTAdView.this);
                // Asks for a single ad, which is why onADLoaded reads only index 0.
                adLoader.loadAD(1);
            }

            @Override
            public void onStartFailed(Exception e) {
            }
        });
    }

    public void refreshAd(Context context, SplashBannerBean mAdBean) {
        preferences = new CalendarPreferences(context);
        // If any of the three preference flags is off or there is no config, the ad area is
        // cleared and hidden, and no SDK call is made.
        if (!preferences.isBannerAdShow() || !preferences.isGdtBannerShow() || !preferences.isFirstShowBannerAd() || mAdBean == null) {
            if (adContainer != null) {
                adContainer.removeAllViews();
            }
            if (adLayout != null) {
                adLayout.setVisibility(GONE);
            }
            return;
        }
        // If either id is empty, nothing happens and the view keeps its current children.
        if (!StringUtil.isEmpty(mAdBean.appId) && !StringUtil.isEmpty(mAdBean.asId)) {
            loadAd(mAdBean);
            // Clearing first keeps repeated refreshAd calls from stacking copies of adLayout.
            removeAllViews();
            addView(adLayout);
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        Log.i("AD_DEMO", String.format("onADError, error code: %d, error msg: %s", adError.getErrorCode(), adError.getErrorMsg()));
        adLayout.setVisibility(GONE);
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> adList) {
        // The previous ad view is destroyed before it is replaced.
        if (adView != null) {
            adView.destroy();
        }
        adView = adList.get(0);
        adView.render();
        if (adContainer != null && adContainer.getChildCount() > 0) {
            adContainer.removeAllViews();
        }
        // 将adview 添加到ViewGroup中
        if (adContainer != null) {
            adContainer.addView(adView);
        }
        if (lineLayout != null) {
            lineLayout.setVisibility(VISIBLE);
        }
        //添加动画效果
        if (adLayout != null) {
            AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
            animation.setDuration(400);
            adLayout.startAnimation(animation);
            if (adLayout.getVisibility() != VISIBLE) {
                adLayout.setVisibility(VISIBLE);

            }

        }
    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {
        // Runs only when an ad is showing. Saving both flags as false makes every later refreshAd
        // take the early-return path.
        if (adContainer != null && adContainer.getChildCount() > 0) {
            preferences.setBannerAdShow(false);
            preferences.setGdtBannerShow(false);
            adContainer.removeAllViews();
            adLayout.setVisibility(GONE);
        }
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
    }
}
