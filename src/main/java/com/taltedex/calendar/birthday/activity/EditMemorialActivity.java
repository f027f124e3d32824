/*
 * Hosts the memorial editor fragment held in the R.id.fragment container and drives its top bar.
 * The fragment reports its state through onTitleSelected. That call sets the title and decides
 * whether the right button saves, and whether the left button steps back inside the fragment or
 * closes the screen. Saving first checks storage permission; if it is missing, the screen shows an
 * in-page hint or a toast and requests permission instead of saving. A preference records whether
 * the in-page hint may still be shown.
 */
package com.taltedex.calendar.birthday.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.taltedex.calendar.BaseFragmentActivity;
import com.taltedex.calendar.R;
import com.taltedex.calendar.fragment.AllEditFragmentBase;
import com.taltedex.calendar.fragment.MemorialEditFragment;
import com.taltedex.calendar.preferences.CalendarPreferences;
import com.taltedex.calendar.utils.MyUtils;
import com.taltedex.calendar.weather.utils.StringUtil;

/**
 * 编辑纪念日（与 EditBirthdayActivity 相同的外壳，内容为 MemorialEditFragment）
 */
public class EditMemorialActivity extends BaseFragmentActivity implements AllEditFragmentBase.OnTitleListener {

    /**
     * Matched in onRequestPermissionsResult to pick out this activity's storage request.
     */
    public final static int permissionRequestCode = 100;

    LinearLayout permissionDialog;

    CalendarPreferences preferences;

    View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EditMemorialActivity.this.finish();
        }
    };

    /**
     * In status 1 or 2, back is handed to the fragment's onPageShown instead of closing the
     * screen.
     */
    View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EditMemorialActivity.this.currentFragment().onPageShown();
        }
    };

    View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A tap skips saving only when both read and write storage are not granted. It then
            // requests both and returns, so the user has to tap save again after granting.
            if (ContextCompat.checkSelfPermission(EditMemorialActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(EditMemorialActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // The in-page hint is used until onRequestPermissionsResult turns the preference
                // off; after that, a toast asks the user to enable storage by hand.
                if (preferences != null && preferences.isPermissionShow()) {
                    permissionDialog.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(EditMemorialActivity.this, "请手动打开存储权限，避免该功能无法正常使用", Toast.LENGTH_LONG).show();
                }
                ActivityCompat.requestPermissions(EditMemorialActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                return;
            }
            // Once permission is in place, the save tap is handled by the fragment's onReset.
            EditMemorialActivity.this.currentFragment().onReset();
        }
    };

    private AllEditFragmentBase currentFragment() {
        return (AllEditFragmentBase) getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    @Override
    public void onTitleSelected(int titleId, int status, String name) {
        RelativeLayout topBar = (RelativeLayout) findViewById(R.id.top_layout);
        // Returns without changes if the layout has no top bar.
        if (topBar == null) {
            return;
        }
        TextView title = (TextView) topBar.findViewById(R.id.title_text);
        if (!StringUtil.isEmpty(name)) {
            title.setText(name);
        } else {
            title.setText(R.string.create_memorial);
        }
        Button rightButton = (Button) findViewById(R.id.right_button);
        ImageView leftButton = (ImageView) topBar.findViewById(R.id.left_button);
        // Statuses 1 and 2 show a "保存" button wired to the save listener, and the left button
        // steps back inside the fragment. Any other status hides the button, and the left button
        // closes the screen.
        if (status == 1 || status == 2) {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText("保存");
            rightButton.setOnClickListener(saveClickListener);
            leftButton.setOnClickListener(backListener);
        } else {
            rightButton.setVisibility(View.GONE);
            leftButton.setOnClickListener(closeListener);
        }
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        setContentView(R.layout.birthday_edit_memorial);

        MyUtils.setStatusBarColor(this, this.getResources().getColor(R.color.main_color));

        permissionDialog = (LinearLayout) findViewById(R.id.permission_dialog);

        preferences = new CalendarPreferences(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back event is consumed and sent to the fragment's onPageShown, so back never
        // finishes this activity directly. Repeated events from a held key fall through to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            currentFragment().onPageShown();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Keeps getIntent() returning the newest intent when the activity is reused.
        setIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == permissionRequestCode) {
            permissionDialog.setVisibility(View.GONE);
            // When the system reports no rationale for read storage (granted, or denied with don't
            // ask again), later saves without permission show the toast instead of the in-page
            // hint.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                preferences.setPermissionShow(false);
            }
        }
    }

    /**
     * Every resume refreshes the title through the fragment, which must be a MemorialEditFragment
     * or the cast fails.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ((MemorialEditFragment) currentFragment()).updateTitle();
    }
}
