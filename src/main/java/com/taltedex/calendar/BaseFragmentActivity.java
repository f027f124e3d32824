/*
 * Base activity that decides whether finishing should first reopen the main tab screen. Two flags
 * gate that step in finish(). addScheduleFromWidget is read from the launch intent in onCreate.
 * launchingActivity is set when this activity starts another for a result and is cleared again in
 * onResume.
 */
package com.taltedex.calendar;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.FragmentActivity;

public class BaseFragmentActivity extends FragmentActivity {

	ComponentName previousComponent;
	ComponentName currentComponent;
	boolean addScheduleFromWidget = false;

	private boolean launchingActivity;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void finish() {
		// The main-tab step is skipped when the screen was opened from the widget's add-schedule
		// action, or while another activity is being launched.
		if (!addScheduleFromWidget && !launchingActivity) {
			returnToMainTab();
		}
		super.finish();
	}

	public void returnToMainTab() {
		// shouldReturnToMainTab returns false, so this branch is not taken and MainTab is not
		// started.
		if (shouldReturnToMainTab()) {
			Intent intent = new Intent(this, MainTab.class);
			startActivity(intent);
			overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
		}
	}

	private boolean shouldReturnToMainTab() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent().hasExtra("widget4x3_add_schedule")) {
			addScheduleFromWidget = getIntent().getBooleanExtra("widget4x3_add_schedule", false);
		}
	}

	@Override
	protected void onDestroy() {
		if (previousComponent != null) {
			previousComponent.equals(currentComponent);
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Clears the flag set in startActivityForResult, so a later finish() can again go through
		// returnToMainTab.
		launchingActivity = false;
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
	}

	@RequiresApi(api = 16)
	@SuppressLint("RestrictedApi")
	@Override
	public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
		// The flag is set before the launch. If the launch throws, the exception is dropped and
		// the flag stays set until the next onResume.
		launchingActivity = true;
		try {
			super.startActivityForResult(intent, requestCode, options);
		} catch (Exception e) {
		}
	}
}
