/*
 * Hosts the schedule editing screen. onCreate reads the type and id extras and may close early for
 * a note. Otherwise it puts a ScheduleFragment in the content area and wires the title bar
 * buttons. The back arrow and the hardware back key both hand control to the fragment's
 * onPageShown instead of closing the activity. The done button first checks storage permission and
 * shows either the permission panel or a toast, chosen by a stored preference that
 * onRequestPermissionsResult can switch off. Once permission is present, a schedule-type intent
 * with a non-zero fragment type goes through CalendarManager and SyncManager, and then the
 * fragment is reset.
 */
package com.taltedex.calendar.schedule;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.teltenex.accounts.entities.MyAccountManager;
import com.taltedex.calendar.BaseFragmentActivity;
import com.taltedex.calendar.R;
import com.taltedex.calendar.fragment.AllEditFragmentBase;
import com.taltedex.calendar.manager.SyncManager;
import com.taltedex.calendar.preferences.CalendarPreferences;
import com.taltedex.calendar.scheduledata.CalendarManager;
import com.taltedex.calendar.scheduledata.entities.Schedule;
import com.taltedex.calendar.utils.MyUtils;
import com.taltedex.calendar.weather.utils.NetworkControl;

import java.util.ArrayList;
import java.util.List;

public class ScheduleActivity extends BaseFragmentActivity
        implements AllEditFragmentBase.OnTitleListener {

    public static final String TYPE_KEY = "type";
    public static final String SCHEDULE_TYPE = "schedule";
    public static final String NOTE_TYPE = "note";

    /**
     * Starts as schedule and is replaced by the type extra when one is present, which can leave it
     * null. The note check ignores case, so "Note" also counts as a note.
     */
    public String type = SCHEDULE_TYPE;

    ImageView leftButton;
    Button rightButton;

    ScheduleFragment scheduleFragment;

    /**
     * Stays 0 unless the intent is a note that carries an id extra.
     */
    long scheduleId;

    CalendarPreferences preferences;

    /**
     * Filled by ButterKnife.bind in onCreate through the generated binding class, and hidden again
     * once a permission result arrives.
     */
    @BindView(R.id.permission_dialog)
    LinearLayout permissionDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.schedule_activity_layout);

        MyUtils.setStatusBarColor(this, getResources().getColor(R.color.main_color));

        super.onCreate(savedInstanceState);

        ButterKnife.bind(this);

        preferences = new CalendarPreferences(this);

        Intent intent = getIntent();

        // Example: type "NOTE" with id 42 sets scheduleId to 42. Type "schedule" never reads the
        // id here.
        if (intent.hasExtra(TYPE_KEY)) {
            type = intent.getStringExtra(TYPE_KEY);
            if (type != null && type.equalsIgnoreCase(NOTE_TYPE)) {
                if (intent.hasExtra("id")) {
                    // a note whose id cannot be read as a long is closed
                    scheduleId = intent.getLongExtra("id", Integer.MAX_VALUE);
                    if (scheduleId == Integer.MAX_VALUE) {
                        finish();
                        return;
                    }
                }
            }
        }

        // Runs only after the early finish check, so an activity that returns above never gets a
        // fragment.
        scheduleFragment = new ScheduleFragment();

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_layout, scheduleFragment);
        fragmentTransaction.commit();

        RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.title);

        TextView titleText = (TextView) titleLayout.findViewById(R.id.title_text);

        // The title depends only on whether an id extra exists, whatever the type: with one it
        // reads as editing a schedule, otherwise as creating one.
        if (intent.hasExtra("id")) {
            titleText.setText("编辑日程");
        } else {
            titleText.setText("创建日程");
        }

        leftButton = (ImageView) titleLayout.findViewById(R.id.left_button);
        leftButton.setOnClickListener(backClickListener);
        rightButton = (Button) findViewById(R.id.right_button);
        rightButton.setText(R.string.schedule_activity_done);
        rightButton.setTextColor(getResources().getColor(R.color.white));
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(doneClickListener);

    }

    /**
     * The fragment handles the back arrow; the activity does not finish here.
     */
    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            scheduleFragment.onPageShown();
        }
    };

    View.OnClickListener doneClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The permission branch runs only when read and write are both ungranted. If either
            // one is granted, the click goes on to the save path.
            if (ContextCompat.checkSelfPermission(ScheduleActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(ScheduleActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Shows the in-layout panel while the preference allows it, and otherwise a long
                // toast asking the user to enable storage access by hand. The request is made in
                // both cases and the click then stops.
                if (preferences != null && preferences.isPermissionShow()) {
                    permissionDialog.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(ScheduleActivity.this, "请手动打开存储权限，避免该功能无法正常使用", Toast.LENGTH_LONG).show();
                }
                ActivityCompat.requestPermissions(ScheduleActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_PERMISSION);
                return;
            }
            // Reads the type extra again from the intent rather than the type field. If the extra
            // is absent it yields null, and this block is skipped.
            if (SCHEDULE_TYPE.equals(getIntent().getStringExtra("type"))) {
                if (scheduleFragment.getType() != 0) {
                    CalendarManager calendarManager = new CalendarManager(ScheduleActivity.this);

                    calendarManager.deleteScheduleById(getIntent().getLongExtra("id", 0));

                    // Uploads only when a network is available and an account is logged in,
                    // sending a one-element list.
                    if (NetworkControl.isNetworkAvailable(ScheduleActivity.this)) {
                        if (MyAccountManager.isLoggedIn(ScheduleActivity.this)) {
                            Schedule schedule = calendarManager.getScheduleById(getIntent().getLongExtra("id", 0));
                            if (schedule != null) {
                                List<Schedule> list = new ArrayList<>();
                                list.add(schedule);
                                SyncManager syncManager = new SyncManager<>(ScheduleActivity.this);
                                syncManager.uploadList(list, "calrecord", "created");
                            }
                        }
                    }
                }
            }
            // Reached on every click that passes the permission check, whatever the type.
            scheduleFragment.onReset();
        }
    };

    /**
     * Title changes reported by the fragment are ignored.
     */
    @Override
    public void onTitleSelected(int page, int title, String text) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Returning true consumes the back key, so the default back handling does not run.
            // Other keys go to the superclass.
            case KeyEvent.KEYCODE_BACK: {
                scheduleFragment.onPageShown();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    //处理权限申请回调
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Answers only the request made by the done button.
        if (requestCode == REQUEST_CODE_PERMISSION) {
            permissionDialog.setVisibility(View.GONE);
            // When no rationale is needed for reading storage, the preference is cleared, so later
            // done taps show the toast instead of the panel.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                preferences.setPermissionShow(false);
            }
        }
    }

    /**
     * Passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    public static final int REQUEST_CODE_PERMISSION = 100;

}
