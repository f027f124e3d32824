/*
 * Runs a dialog-styled activity that offers a sign-in reward: basic points, or a multiplied amount
 * after watching a rewarded video. On create it picks a video ad banner, and when none is
 * available it returns NORMAL at once. Choosing the video hides the dialog and loads from the GDT
 * or the TT SDK, as the banner's platform says, behind a loading spinner. The rewarded flag, set
 * by either SDK's reward callback, decides on close whether the caller gets REWARD_DOUBLE or
 * REWARD_BASIC in the sign_type extra with RESULT_OK. Load and playback errors finish without
 * setting a result.
 */
package com.taltedex.calendar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.teltenex.accounts.preferences.AccountPreferences;
import com.taltedex.calendar.utils.MyUtils;
import com.teltenex.accounts.utils.StringUtil;
import com.taltedex.calendar.adconfig.SplashBannerBean;
import com.taltedex.calendar.adconfig.TTAdManagerHolder;
import com.taltedex.calendar.utils.ADUtils;
import com.taltedex.calendar.utils.DisplayUtils;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.text.DecimalFormat;
import java.util.Map;

public class SignRewardVideoDialog extends Activity implements RewardVideoADListener {
	
	private final static String LOG_TAG = "SignRewardVideoDialog";
	
	/**
	 * Passed to the GDT RewardVideoAD constructor in loadGdtRewardVideo.
	 */
	boolean useServerVerify = true;

	@BindView(R.id.desc_text)
	TextView descText;
	@BindView(R.id.desc_text1)
	TextView descText1;
	@BindView(R.id.desc_text_num)
	TextView descText2;
	
	SplashBannerBean adBean;
	AccountPreferences preferences;
	
	private TTAdNative ttAdNative;
	/**
	 * Held from load until shown, then cleared.
	 */
	private TTRewardVideoAd ttRewardVideoAd; // 穿山甲
	private RewardVideoAD gdtRewardVideoAd; // 广点通
	/**
	 * gdtAdLoaded and gdtVideoCached are reset before each GDT load and set by onADLoad and
	 * onVideoCached; only gdtAdLoaded is read, in onADLoad.
	 */
	private boolean gdtAdLoaded;
	private boolean gdtVideoCached;
	private Dialog loadingDialog;
	
	/**
	 * Set by onRewardVerify (TT) or onReward (GDT), and read when the ad closes to pick DOUBLE
	 * over BASIC.
	 */
	boolean rewarded = false; // 是否获得激励

	Window window;
	@BindView(R.id.layout)
	RelativeLayout layout;
	
	/**
	 * Values of the sign_type result extra: BASIC when the video closed without a reward or TT
	 * returned no ad, DOUBLE when rewarded, NORMAL when the user skipped the video or no banner
	 * was available.
	 */
	public static final int SIGN_TYPE_REWARD_BASIC = 0;
	public static final int SIGN_TYPE_REWARD_DOUBLE = 1;
	public static final int SIGN_TYPE_NORMAL = 2;
	
	/**
	 * Defaults only; onCreate replaces both from AccountPreferences before they are shown.
	 */
	int basicReward = 5;//基础奖励
	int doubleReward = 10;//翻倍奖励

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sign_reward_video_layout);

		window = getWindow();
		if(window != null){
			WindowManager.LayoutParams layoutParams = window.getAttributes();
			// The dialog width is 85% of the screen, so 1080 px gives 918 px; a dimAmount of 0.9
			// darkens the screen behind it heavily.
			layoutParams.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.85);
			layoutParams.dimAmount = 0.9f;
			window.setAttributes(layoutParams);
		}
		ButterKnife.bind(this);

		// With no video banner no ad can be shown, so the activity returns NORMAL before it reads
		// preferences or sets any text.
		adBean = ADUtils.pickBanner(StartActivity.videoBanners);
		if (adBean == null) {
			Intent intent = new Intent();
			intent.putExtra("sign_type", SIGN_TYPE_NORMAL);
			setResult(Activity.RESULT_OK, intent);
			finish();
			return;
		}

		preferences = new AccountPreferences(this);

		basicReward = preferences.getTodaySignBase();
		// getSignBoost is treated as a percentage: 200 gives mult 2.0, so a base of 5 yields
		// doubleReward (int)(5 × 2.0) = 10; the cast truncates, so 5 × 1.5 = 7.5 becomes 7.
		float mult = (float) preferences.getSignBoost() / 100.0f;
		doubleReward = (int)((float) basicReward * mult);

		String showStr = "基础奖励" + "<font color='#fee966'><big>+" + basicReward + "</big></font>" + "，"
				+ " 或翻倍奖励" + "<font color='#fee966'><big>+" + doubleReward + "</big></font>";
		descText.setText(Html.fromHtml(showStr));

		// Formats the multiplier with one decimal and strips ".0": 2.0 becomes "2", while 1.5
		// stays "1.5".
		String showStrNum = new DecimalFormat("0.0").format(mult).replace(".0", "");
		// A blank result leaves the two multiplier texts as the layout has them.
		if (StringUtil.isBlank(showStrNum)) {
			return;
		}

		String showStr1 = "观看完整视频，即可获取" + showStrNum + "倍积分";
		descText1.setText(showStr1);
		descText2.setText(showStrNum);

	}
	
	@OnClick({R.id.normal_sign, R.id.video_sign})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.normal_sign: {
				Intent intent = new Intent();
				intent.putExtra("sign_type", SIGN_TYPE_NORMAL);
				setResult(Activity.RESULT_OK, intent);
				finish();
				overridePendingTransition(R.anim.out_anim,R.anim.enter_anim);
				break;
			}
			case R.id.video_sign: {
				// Hides the dialog body and clears the dim, so only the spinner and then the ad
				// are seen.
				layout.setVisibility(View.GONE);
				if(window != null){
					WindowManager.LayoutParams layoutParams = window.getAttributes();
					layoutParams.dimAmount = 0.0f;
					window.setAttributes(layoutParams);
				}
				showRewardAd(adBean);
				break;
			}
			default:
				break;
		}
	}

	// 获取穿山甲奖励视频
	private void loadTtRewardAd(String codeId) {

		// Requests a single ad with deep-link support, with the express view sized to the full
		// screen converted to dp.
		AdSlot adSlot = new AdSlot.Builder()
				.setCodeId(codeId)
				.setSupportDeepLink(true)
				.setAdCount(1)
				.setExpressViewAcceptedSize(DisplayUtils.px2dip(this, MyUtils.getScreenWidth(this)), DisplayUtils.px2dip(this, MyUtils.getScreenHeight(this)))
				.setUserID("user123")
				.setOrientation(1)
				.build();

		ttAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
			@Override
			public void onError(int code, String message) {
				// A load failure shows a toast, drops the spinner and closes without a result.
				Toast.makeText(SignRewardVideoDialog.this, "获取视频失败", Toast.LENGTH_LONG).show();
				if (loadingDialog != null) {
					loadingDialog.cancel();
				}
				finish();
				overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
				Log.e(LOG_TAG, "onError: " + code + ", " + message);
			}

			@Override
			public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
				Log.e(LOG_TAG, "onRewardVideoAdLoad");
				if (loadingDialog != null) {
					loadingDialog.cancel();
				}

				// A null ad still counts as a sign-in and returns BASIC.
				if (ad == null) {
					Intent intent = new Intent();
					intent.putExtra("sign_type", SIGN_TYPE_REWARD_BASIC);
					setResult(Activity.RESULT_OK, intent);
					finish();
					overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
					return;
				}

				ttRewardVideoAd = ad;
				ttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
					@Override
					public void onAdShow() {

					}

					@Override
					public void onAdVideoBarClick() {

					}

					@Override
					public void onAdClose() {
						// Reads rewarded to choose between DOUBLE and BASIC, so onRewardVerify
						// must fire before the close for the double reward.
						Intent intent = new Intent();

						if (rewarded) {
							intent.putExtra("sign_type", SIGN_TYPE_REWARD_DOUBLE);
						} else {
							intent.putExtra("sign_type", SIGN_TYPE_REWARD_BASIC);
						}
						setResult(Activity.RESULT_OK, intent);
						finish();
						overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
					}

					@Override
					public void onVideoComplete() {

					}

					@Override
					public void onVideoError() {
						// A playback failure finishes without setting a result.
						Toast.makeText(SignRewardVideoDialog.this, "视频播放失败", Toast.LENGTH_LONG).show();
						finish();
						overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
					}

					@Override
					public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String msg) {
						// rewarded takes the SDK's verify flag, so a failed verification still
						// gives BASIC on close.
						notifyRewardUi();
						rewarded = rewardVerify;
					}

					@Override
					public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {

					}

					@Override
					public void onSkippedVideo() {

					}
				});
				ttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
					@Override
					public void onIdle() {

					}

					@Override
					public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
						Log.d("DML", "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
					}

					@Override
					public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
						Log.d("DML", "onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);

					}

					@Override
					public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
						Log.d("DML", "onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);

					}

					@Override
					public void onDownloadFinished(long totalBytes, String fileName, String appName) {
						Log.d("DML", "onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName);

					}

					@Override
					public void onInstalled(String fileName, String appName) {
						Log.d("DML", "onInstalled==" + ",fileName=" + fileName + ",appName=" + appName);

					}
				});
				// The field is cleared right after show; later events arrive through the listeners
				// attached to the ad object itself.
				ttRewardVideoAd.showRewardVideoAd(SignRewardVideoDialog.this);
				ttRewardVideoAd = null;
			}

			@Override
			public void onRewardVideoCached() {

			}

			@Override
			public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {

			}
		});
	}

	// 加载穿山甲奖励视频
	private void loadTtAd() {
		// The banner's asId serves as the TT code id.
		loadTtRewardAd(adBean.asId);
	}

	/**
	 * Posts an empty task to the UI thread; both reward callbacks call it.
	 */
	private void notifyRewardUi() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

			}
		});
	}
	
	private void showRewardAd(SplashBannerBean splashBean) {
		
		if (splashBean == null) {
			return;
		}
		
		// The spinner dialog is built once and reused; its message text is hidden and its window
		// background made transparent.
		if (loadingDialog == null) {
			loadingDialog = new Dialog(this,R.style.progress_dialog);
			loadingDialog.setContentView(R.layout.progress_layout);
			loadingDialog.setCanceledOnTouchOutside(false);
			TextView textView = (TextView) loadingDialog.findViewById(R.id.id_tv_loadingmsg);
			textView.setVisibility(View.GONE);
			if(loadingDialog.getWindow() != null) {
				loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			}
		}
		
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
		
		// The banner's platform string picks the SDK; any other value only dismisses the spinner.
		if ("广点通".equals(splashBean.platform)) {
			loadGdtRewardVideo();
		} else if ("穿山甲".equals(splashBean.platform)) {
			// The TT SDK is initialised with the banner's app id before an ad loader is created
			// from the application context.
			TTAdManagerHolder.init(this, splashBean.appId);
			ttAdNative = TTAdManagerHolder.getAdManager().createAdNative(BaseApplication.getContext());
			loadTtAd();
		} else {
			loadingDialog.cancel();
		}
		
	}
	
	/**
	 * 初始化广点通广告sdk并加载激励视频
	 */
	public void loadGdtRewardVideo() {

		// The SDK is initialised with the banner's app id but started separately; the ad object is
		// created only after start succeeds, with this activity as its listener so the GDT
		// callbacks below get the events.
		GDTAdSdk.initWithoutStart(this, adBean.appId);

		GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
			@Override
			public void onStartSuccess() {
				gdtRewardVideoAd = new RewardVideoAD(SignRewardVideoDialog.this, adBean.asId, SignRewardVideoDialog.this, useServerVerify);
				// 广告成功加载标志
				gdtAdLoaded = false;
				// 视频缓存成功标志
				gdtVideoCached = false;
				gdtRewardVideoAd.loadAD();
			}
			
			@Override
			public void onStartFailed(Exception e) {
				Log.e(LOG_TAG, "GDT start failed", e);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(SignRewardVideoDialog.this, "获取视频失败", Toast.LENGTH_LONG).show();
						if (loadingDialog != null) {
							loadingDialog.cancel();
						}
						finish();
						overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
					}
				});
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels a spinner that is still showing so it does not outlive the activity's window.
		if(loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.cancel();
		}
	}
	
	// 广点通广告回调
	@Override
	public void onADClick() {

	}

	@Override
	public void onReward(Map<String, Object> map) {
		// A GDT reward marks the result as DOUBLE for the close.
		rewarded = true;// 是否获得激励
		notifyRewardUi();
	}

	@Override
	public void onADExpose() {

	}

	@Override
	public void onADShow() {

	}

	@Override
	public void onADClose() {
		// Same result rule as the TT close handler.
		Intent intent = new Intent();

		if (rewarded) {
			intent.putExtra("sign_type", SIGN_TYPE_REWARD_DOUBLE);
		} else {
			intent.putExtra("sign_type", SIGN_TYPE_REWARD_BASIC);
		}
		setResult(Activity.RESULT_OK, intent);
		finish();
		overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
	}

	@Override
	public void onADLoad() {
		// 广告成功加载标志
		gdtAdLoaded = true;
		// gdtAdLoaded is set just above, so the outer else runs only when gdtRewardVideoAd is
		// null.
		if(loadingDialog != null) {
			loadingDialog.cancel();
		}
		if (gdtAdLoaded && gdtRewardVideoAd != null) {
			// An ad that has already been shown is not replayed; a fresh load starts and the user
			// is told to try again.
			if (!gdtRewardVideoAd.hasShown()) {
				gdtRewardVideoAd.showAD(SignRewardVideoDialog.this);
			} else {
				loadGdtRewardVideo();
				Toast.makeText(this, "此条广告已经展示过，请再次请求广告后进行广告展示！", Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this, "成功加载广告后再进行广告展示！", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onVideoCached() {
		// 视频缓存成功标志
		gdtVideoCached = true;
	}

	@Override
	public void onVideoComplete() {

	}

	@Override
	public void onError(AdError adError) {
		// Any GDT error, during load or during play, closes without a result.
		Toast.makeText(this, "获取视频失败", Toast.LENGTH_LONG).show();
		if (loadingDialog != null) {
			loadingDialog.cancel();
		}

		finish();
		overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
	}

	@Override
	public void onBackPressed() {
		// Back finishes with no result set, which Android reports to the caller as
		// RESULT_CANCELED.
		super.onBackPressed();
		overridePendingTransition(R.anim.out_anim,R.anim.enter_anim);
	}
}
