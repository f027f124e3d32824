/*
 * Host screen for creating or editing a countdown entry. It places a CountBackwardsEditFragment in
 * content_layout and wires the title bar's two buttons to it. The left button calls the fragment's
 * onPageShown. The right button, labelled save, checks storage permissions before it calls
 * onReset. A permission request shows an in-layout explanation panel while the preferences flag
 * allows it. onRequestPermissionsResult hides that panel and may turn the flag off.
 */
package com.taltedex.calendar;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taltedex.calendar.fragment.CountBackwardsEditFragment;
import com.taltedex.calendar.preferences.CalendarPreferences;
import com.taltedex.calendar.utils.MyUtils;

public class CountBackwardsEditActivity extends BaseFragmentActivity {

    /**
     * Request code that onRequestPermissionsResult matches.
     */
    public final static int REQUEST_PERMISSIONS = 100;

    CalendarPreferences preferences;

    @BindView(R.id.permission_dialog)
    LinearLayout permissionDialog;

    CountBackwardsEditFragment editFragment;

    @OnClick({R.id.left_button, R.id.right_button})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_button:
                if (editFragment != null) {
                    editFragment.onPageShown();
                }
                break;
            case R.id.right_button:
                // The prompt runs only when read and write storage are both not granted. If either
                // one is granted, the code falls through to onReset.
                if ((ContextCompat.checkSelfPermission(this,
                        Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) && (ContextCompat
                        .checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {

                    // With the preferences flag on, the explanation panel is shown alongside the
                    // system dialog. Otherwise a long toast asks the user to enable storage access
                    // by hand.
                    if (preferences != null && preferences.isPermissionShow()) {
                        permissionDialog.setVisibility(View.VISIBLE);
                    } else {
                        Toast toast = Toast.makeText(this, "请手动打开存储权限，避免该功能无法正常使用", Toast.LENGTH_LONG);
                        toast.show();
                    }

                    ActivityCompat.requestPermissions(this, new String[]{
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            REQUEST_PERMISSIONS);

                    // Returns without calling onReset, so the save needs another tap after the
                    // permission result.
                    return;
                }
                if (editFragment != null) {
                    editFragment.onReset();
                }
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.countdown_edit_activity_layout);
        MyUtils.setStatusBarColor(this, getResources().getColor(R.color.main_color));
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        preferences = new CalendarPreferences(this);

        // A new fragment is created on each onCreate and replaces whatever is in content_layout.
        editFragment = new CountBackwardsEditFragment();
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        transaction.replace(R.id.content_layout, editFragment);
        transaction.commit();


        RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.title);
        TextView titleText = (TextView) titleLayout.findViewById(R.id.title_text);
        // A schedule extra means an existing entry is being edited, so the title says edit.
        // Without it, the title says create.
        if (getIntent().hasExtra("schedule")) {
            titleText.setText("编辑倒数日");
        } else {
            titleText.setText("创建倒数日");
        }

        Button rightButton = (Button) titleLayout.findViewById(R.id.right_button);
        rightButton.setText("保存");

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_PERMISSIONS:

                permissionDialog.setVisibility(View.GONE);

                // A false answer here means read storage was granted, or was denied with no
                // further asking. In that case the panel is turned off for later requests.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(CountBackwardsEditActivity.this,
                        Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    preferences.setPermissionShow(false);
                }
                break;
        }
    }
}
