/*
 * Shows one express feed ad inside an inflated layout that holds an ad container and a divider.
 * Construction calls refreshAd, which checks three preference flags and the banner config's appId
 * and asId. If all are present it initialises the ad manager, requests one ad and attaches the
 * layout; otherwise it empties and hides the layout. A loaded ad is rendered. Its rendered view
 * replaces the container's contents, shows the divider and fades in the layout. Disliking the ad
 * hides it, clears two preference flags and broadcasts a close action. destroyAd releases the
 * current ad.
 */
package com.taltedex.calendar.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.taltedex.calendar.R;
import com.taltedex.calendar.StartActivity;
import com.taltedex.calendar.adconfig.SplashBannerBean;
import com.taltedex.calendar.adconfig.TTAdManagerHolder;
import com.taltedex.calendar.preferences.CalendarPreferences;
import com.taltedex.calendar.utils.MyUtils;
import com.taltedex.calendar.weather.utils.UIUtils;
import com.taltedex.calendar.weather.utils.StringUtil;

import java.util.List;

/**
 * 自定义广告View
 *
 */

public class CSJAdView extends RelativeLayout {

	/**
	 * Used to inflate the layout, request ads, send the broadcast and back the preferences.
	 * Dislike setup casts it to Activity, so it must be an Activity when an ad loads.
	 */
	Context context;
	FrameLayout lineView;
	RelativeLayout adLayout;
	private ViewGroup adContainer;

	/**
	 * Recreated on every refreshAd call; the dislike callback writes the closed state through it.
	 */
	CalendarPreferences preferences;

	private TTAdNative adNative;
	private TTNativeExpressAd expressAd;
	private long lastRenderTime = 0;  // 上次渲染时间


	public CSJAdView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public CSJAdView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public CSJAdView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		initViews();
	}

	private void initViews() {
		// Inflated with no parent. refreshAd adds it to this view only when the ad conditions
		// pass.
		adLayout = (RelativeLayout) RelativeLayout.inflate(context, R.layout.gdt_ad_layout, null);
		// 动态获取View，通过获取到广告父View，添加和移除广告
		adContainer = adLayout.findViewById(R.id.ad_view);
		lineView = adLayout.findViewById(R.id.line);
		// The ad request starts during construction, from the static infoStreamBanner config.
		refreshAd(context, StartActivity.infoStreamBanner);
	}


	private void bindExpressAdListeners(TTNativeExpressAd expressAd) {
		expressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
			@Override
			public void onAdClicked(View view, int type) {
			}

			@Override
			public void onAdShow(View view, int type) {
				System.out.println("@@@@ 广告展示 ");
			}

			@Override
			public void onRenderFail(View view, String msg, int code) {
			}

			@Override
			public void onRenderSuccess(View view, float width, float height) {
				// Emptying the container first means a new render replaces any earlier ad instead
				// of stacking below it.
				if (adContainer != null) {
					if (adContainer.getChildCount() > 0) {
						adContainer.removeAllViews();
					}
				}
				// 渲染成功后把view添加到adContainer
				adContainer.addView(view);

				if (lineView != null) {
					lineView.setVisibility(VISIBLE);
				}

				if (adLayout != null) {
					if (adLayout.getVisibility() != View.VISIBLE) {
						adLayout.setVisibility(View.VISIBLE);
					}
					// Fades the layout in from transparent to opaque over 1000 ms on every
					// successful render.
					AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
					animation.setDuration(1000);
					adLayout.startAnimation(animation);
				}
			}
		});

		//dislike设置
		expressAd.setDislikeCallback((Activity) context, new TTAdDislike.DislikeInteractionCallback() {
			@Override
			public void onSelected(int position, String value, boolean enforce) {
				if (adContainer != null) {
					adContainer.removeAllViews();
				}
				if (adLayout != null) {
					adLayout.setVisibility(View.GONE);
				}
				// With these flags false, the next refreshAd fails its preference check and takes
				// the hide path, so the dismissal persists.
				preferences.setBannerAdShow(false);
				preferences.setScjBannerShow(false);
				//发送广告广播 关闭咨询信息流广播
				Intent intent = new Intent("com.taltedex.calendar.action.close.ad");
				context.sendBroadcast(intent);
			}

			@Override
			public void onCancel() {

			}

			@Override
			public void onShow() {

			}
		});
	}

	private void loadAd(String adCode) {

		MyUtils.getDensity(context);
		float expressWidth = UIUtils.getScreenWidth(context);
		// Accepted width is the screen width minus the pixel value UIUtils.dip2Px returns for 60.
		// The height passed to the slot is 0.
		expressWidth = expressWidth - UIUtils.dip2Px(context, 60);

		AdSlot adSlot = new AdSlot.Builder()
				.setCodeId(adCode)
				.setSupportDeepLink(true)
				.setAdCount(1) //请求广告数量为1到3条
				.setExpressViewAcceptedSize(expressWidth, 0)
				.build();

		//请求广告，调用信息流广告的接口
		adNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

			@Override
			public void onError(int code, String message) {
				// On a load error the container is emptied and the whole layout hidden.
				adContainer.removeAllViews();
				adLayout.setVisibility(View.GONE);
			}

			@Override
			public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {

				// An empty or null result leaves the view exactly as it was.
				if (ads == null || ads.size() == 0) {
					return;
				}

				// Only the first ad is used, which matches the count of 1 requested in the slot.
				expressAd = ads.get(0);
				bindExpressAdListeners(expressAd);
				// The timestamp is taken immediately before rendering starts.
				lastRenderTime = System.currentTimeMillis();
				expressAd.render();  // 调用render开始渲染广告

			}
		});
	}

	//在页面退出的时候释放资源
	public void destroyAd() {
		if (expressAd != null) {
			expressAd.destroy();
		}
	}

	/**
	 * All three preference flags must be true and both ids non-empty to load an ad; otherwise the
	 * layout is emptied and hidden. The early return keeps the load path from falling through into
	 * that hiding code.
	 */
	public void refreshAd(Context context, SplashBannerBean splashBannerBean) {

		preferences = new CalendarPreferences(context);

		if (preferences.isBannerAdShow() && preferences.isScjBannerShow() && preferences.isFirstShowBannerAd()) {

			if (splashBannerBean != null && !StringUtil.isEmpty(splashBannerBean.appId) && !StringUtil.isEmpty(splashBannerBean.asId)) {

				// The manager is initialised with the config's appId before getAdManager is read.
				TTAdManagerHolder.init(context, splashBannerBean.appId);

				TTAdManager ttAdManager = TTAdManagerHolder.getAdManager();

				//step2:创建TTAdNative对象,createAdNative(Context context) banner广告context需要传入Activity对象
				adNative = ttAdManager.createAdNative(context);

				loadAd(splashBannerBean.asId);

				// Removing children first matters because adLayout can have only one parent. A
				// second refreshAd would otherwise add it again and throw.
				this.removeAllViews();

				this.addView(adLayout);
				return;
			}
		}

		if (adContainer != null) {
			adContainer.removeAllViews();
		}
		if (adLayout != null) {
			adLayout.setVisibility(View.GONE);
		}
	}
}
