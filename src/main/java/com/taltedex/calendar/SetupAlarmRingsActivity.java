/*
 * Hosts a two-tab picker for alarm rings: a ViewPager holds a system-bell fragment and a
 * local-ringtone fragment, and a MagicIndicator title strip is bound to it. On create it inflates
 * the layout, binds views, builds the tabs and asks for storage read permission when it is
 * missing. A registered broadcast receiver passes ring-setting and reload actions to the fragments
 * by list position. The permission result reaches the fragments through one of those broadcasts,
 * so the fragment order and the action strings must stay in step.
 */
package com.taltedex.calendar;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltedex.calendar.fragment.LocalRingtoneFragment;
import com.taltedex.calendar.fragment.SystemBellFragment;
import com.taltedex.calendar.preferences.CalendarPreferences;
import com.taltedex.calendar.utils.MyUtils;
import com.taltedex.calendar.view.magicindicator.MagicIndicator;
import com.taltedex.calendar.view.magicindicator.ViewPagerHelper;
import com.taltedex.calendar.view.magicindicator.buildins.UIUtil;
import com.taltedex.calendar.view.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.taltedex.calendar.view.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.taltedex.calendar.view.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.taltedex.calendar.view.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.taltedex.calendar.view.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.taltedex.calendar.view.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;
import com.taltedex.calendar.weather.adapter.FragPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class SetupAlarmRingsActivity extends AppCompatActivity {
	
	/**
	 * Filled in initData with the system-bell fragment at index 0 and the local-ringtone fragment
	 * at index 1; RingSettingReceiver casts by these indexes, so reordering the list breaks its
	 * casts.
	 */
	List<Fragment> fragments;
	/**
	 * Tab labels, kept parallel to fragments by index; the indicator adapter reads its count and
	 * its labels from here.
	 */
	List<String> titles = new ArrayList<>();
	
	ViewPager viewPager;
	MagicIndicator magicIndicator;
	/**
	 * Injected by ButterKnife.bind in onCreate; shown while storage permission is missing and the
	 * preference still allows the prompt, and hidden once a permission result arrives.
	 */
	@BindView(R.id.permission_dialog)
	LinearLayout permissionDialog;

	/**
	 * Read only in onCreate; at 0 the picker opens on the system-bell tab.
	 */
	int currentPage = 0;

	CalendarPreferences preferences;
	
	/**
	 * Created with the activity, so it is never null; registered in onCreate and unregistered in
	 * onDestroy.
	 */
	RingSettingReceiver receiver = new RingSettingReceiver();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setup_alarm_ring_layout);
		MyUtils.setStatusBarColor(this, 0);
		// Must run before initData, which touches the injected permissionDialog.
		ButterKnife.bind(this);
		initBackButton();
		// viewPager and magicIndicator must be found before initData sets the adapter and the
		// navigator on them.
		findViews();
		initData();
		// Called after initData so the adapter exists; without pages there is nothing to select.
		viewPager.setCurrentItem(currentPage);

		// Listens for the two ring-setting actions and for the reload action that
		// onRequestPermissionsResult broadcasts after a grant.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.taltedex.calendar.local.ring.setting");
		filter.addAction("com.taltedex.calendar.system.ring.setting");
		filter.addAction("com.taltedex.calendar.get.system.ring");
		registerReceiver(receiver,filter);
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Always true because receiver is assigned at construction; the unregister pairs with the
		// registration in onCreate.
		if(receiver != null){
			unregisterReceiver(receiver);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();


	}

	private void initData() {

		titles.clear();
		titles.add("系统铃声");
		titles.add("本地铃声");
		
		fragments = new ArrayList<>();
		SystemBellFragment systemBell = findRestored(SystemBellFragment.class);
		fragments.add(systemBell != null ? systemBell : new SystemBellFragment());
		LocalRingtoneFragment localRingtone = findRestored(LocalRingtoneFragment.class);
		fragments.add(localRingtone != null ? localRingtone : new LocalRingtoneFragment());

		// The adapter gets the same list that RingSettingReceiver indexes into.
		viewPager.setAdapter(new FragPagerAdapter(getSupportFragmentManager(), fragments));
		initIndicator();

		preferences = new CalendarPreferences(this);

		// Runtime permissions apply from API 23; on older devices the permission comes with the
		// install, so the whole check is skipped.
		if (Build.VERSION.SDK_INT >= 23) {
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				// isPermissionShow picks the form of the notice: the inline dialog while it is
				// true, a toast asking the user to enable storage by hand once
				// onRequestPermissionsResult has switched it off.
				if(preferences != null && preferences.isPermissionShow()){
					permissionDialog.setVisibility(View.VISIBLE);
				}else {
					Toast.makeText(this, "请打手动开存储权限", Toast.LENGTH_LONG).show();
				}
				// The request is made through MyUtils on a new thread in both branches;
				// onRequestPermissionsResult acts only on request code 123.
				new Thread(new Runnable() {
					@Override
					public void run() {
						MyUtils.requestStoragePermissions(SetupAlarmRingsActivity.this);
					}
				}).start();
			}
		}

	}

	private <T extends Fragment> T findRestored(Class<T> type) {
		for (Fragment f : getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		return null;
	}

	private void initIndicator() {
		CommonNavigator commonNavigator = new CommonNavigator(this);
		// Adjust mode spreads the two titles across the width of the strip.
		commonNavigator.setAdjustMode(true);
		commonNavigator.setSkimOver(true);
		commonNavigator.setRightPadding(10);
		commonNavigator.setLeftPadding(10);

		commonNavigator.setAdapter(new CommonNavigatorAdapter() {

			@Override
			public int getCount() {
				// One strip entry per title, so the strip length follows titles.
				return titles == null ? 0 : titles.size();
			}

			@Override
			public IPagerIndicator getIndicator(Context context) {
				LinePagerIndicator indicator = new LinePagerIndicator(context);
				indicator.setMode(2);
				// The line is 2 dp high and 30 dp wide with a 2 dp corner radius, converted to
				// pixels for the current screen; it accelerates out of the old tab and decelerates
				// into the new one.
				indicator.setLineHeight(UIUtil.dip2px(context, 2D));
				indicator.setLineWidth(UIUtil.dip2px(context, 30D));
				indicator.setRoundRadius(UIUtil.dip2px(context,2D));
				indicator.setStartInterpolator(new AccelerateInterpolator());
				indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
				indicator.setColors(ContextCompat.getColor(context, R.color.main_color));
				return indicator;
			}

			@Override
			public IPagerTitleView getTitleView(Context context, final int index) {
				CommonPagerTitleView titleView = new CommonPagerTitleView(SetupAlarmRingsActivity.this);
				// load custom layout
				titleView.setContentView(R.layout.simple_pager_title_layout);
				final TextView title = (TextView) titleView.findViewById(R.id.title);
				// Label for this tab index; the click listener below captures the same index.
				title.setText(titles.get(index).toString());

				titleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {

					@Override
					public void onSelected(int index, int totalCount) {
						// The selected title takes the main color and a deselected one turns
						// black; the partial enter and leave progress is ignored, so the color
						// switches without fading.
						title.setTextColor(getResources().getColor(R.color.main_color));
					}

					@Override
					public void onDeselected(int index, int totalCount) {
						title.setTextColor(getResources().getColor(R.color.black));
					}

					@Override
					public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

					}

					@Override
					public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

					}

				});
				titleView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Passing false jumps straight to the page without the swipe animation.
						viewPager.setCurrentItem(index, false);
					}
				});
				return titleView;
			}

		});
		magicIndicator.setNavigator(commonNavigator);
		// Ties the strip to the pager's scroll and selection, so swipes move the indicator line.
		ViewPagerHelper.bind(magicIndicator, viewPager);

	}

	private void initBackButton() {

		ImageView backButton = (ImageView) this.findViewById(R.id.back);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SetupAlarmRingsActivity.this.finish();
				// The transition is set right after finish, so the close uses the out_anim and
				// enter_anim pair.
				SetupAlarmRingsActivity.this.overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
			}

		});

	}

	private void findViews() {
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator_title);
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Results for any other request code are left to the superclass call above.
		if (requestCode == 123) {
			// If request is cancelled, the result arrays are empty.

			if (grantResults != null && grantResults.length > 0) {
				// A grant broadcasts the reload action, which this activity's own receiver turns
				// into refresh on the local-ringtone fragment; empty grantResults, as on a
				// cancelled request, skips the broadcast.
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					Intent intent = new Intent("com.taltedex.calendar.get.system.ring");
					sendBroadcast(intent);
				}
			}
			// The inline dialog is hidden whatever the outcome.
			permissionDialog.setVisibility(View.GONE);
			// shouldShowRequestPermissionRationale returns false both after a permanent denial and
			// after a grant; either way the inline dialog is turned off for later visits, which
			// leaves only the toast.
			if(!ActivityCompat.shouldShowRequestPermissionRationale(SetupAlarmRingsActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)){
				preferences.setPermissionShow(false);
			}
		}
	}

	/**
	 * Routes the three actions to fragments by list position; the isAdded checks skip a fragment
	 * that is not attached yet.
	 */
	class RingSettingReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A local-ring setting makes the system-bell tab refresh its selection, and a
			// system-ring setting makes the local tab reload its own, so each tab updates after
			// the other one changes the ring.
			if(action != null && action.equals("com.taltedex.calendar.local.ring.setting")){
				SystemBellFragment frag = (SystemBellFragment) fragments.get(0);
				if(frag != null && frag.isAdded()){
					frag.refreshSelection(SetupAlarmRingsActivity.this);
				}
				
			}else if(action.equals("com.taltedex.calendar.system.ring.setting")){
				LocalRingtoneFragment frag = (LocalRingtoneFragment) fragments.get(1);
				if(frag != null && frag.isAdded()){
					frag.reloadSelection(SetupAlarmRingsActivity.this);
				}
			}else if(action.equals("com.taltedex.calendar.get.system.ring")){
				LocalRingtoneFragment frag = (LocalRingtoneFragment) fragments.get(1);
				if(frag != null && frag.isAdded()){
					frag.refresh();
				}
			}
		}
	}
}
