/*
 * Shows the birthday list or the memorial list, chosen by the "isBirthday" extra (default true),
 * in a Birthdayfragment placed in the content layout. The top-right button opens a MenuDialog; its
 * listener starts the edit or delete screen for a result, opens import, or stores a sort order.
 * Every activity result and every sort change reloads the list. listFragment is set in onCreate,
 * which must run before any menu action or result arrives.
 */
package com.taltedex.calendar.birthday.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.taltedex.calendar.BaseFragmentActivity;
import com.taltedex.calendar.R;
import com.taltedex.calendar.birthday.view.dialogs.MenuDialog;
import com.taltedex.calendar.fragment.Birthdayfragment;
import com.taltedex.calendar.utils.MyUtils;

/**
 * 生日（或纪念日）列表页：菜单中可新建、删除、导入、按时间或姓名排序
 */
public class BirthdayActivity extends BaseFragmentActivity {

    /**
     * Also decides which edit screen and which title are used; onCreate overwrites it from the
     * intent.
     */
    private boolean isBirthday = true;
    private Birthdayfragment listFragment;

    MenuDialog.OnMenuDialogListener menuListener = new MenuDialog.OnMenuDialogListener() {
        @Override
        public void onCreate() {
            // The list type picks EditBirthdayActivity or EditMemorialActivity; the extra tells
            // that screen it was opened from this list.
            Intent intent = new Intent(BirthdayActivity.this, isBirthday ? EditBirthdayActivity.class : EditMemorialActivity.class);
            intent.putExtra("isFromBirthdayList", true);
            startActivityForResult(intent, Birthdayfragment.REQUEST_CODE);
        }

        @Override
        public void onDelete() {
            // Delete uses the same request code as create, so both come back through
            // onActivityResult and reload the list.
            Intent intent = new Intent(BirthdayActivity.this, DeleteBirthdayActivity.class);
            intent.putExtra("isBirthdayList", isBirthday);
            startActivityForResult(intent, Birthdayfragment.REQUEST_CODE);
        }

        @Override
        public void onMoreAction() {
        }

        @Override
        public void onImport() {
            // Import replaces this screen, which finishes after starting ImportTypeActivity.
            startActivity(new Intent(BirthdayActivity.this, ImportTypeActivity.class));
            finish();
        }

        @Override
        public void onNameSort(MenuDialog dialog) {
            setSortWay(1);
        }

        @Override
        public void onTimeSort(MenuDialog dialog) {
            setSortWay(0);
        }
    };

    /**
     * Stores 0 for time order or 1 for name order under "sortWay" in the "birthday" preferences,
     * then reloads so the list reads the new order.
     */
    private void setSortWay(int sortWay) {
        getSharedPreferences("birthday", Context.MODE_PRIVATE).edit().putInt("sortWay", sortWay).apply();
        listFragment.reload();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.birthday_activity);
        MyUtils.setStatusBarColor(this, getResources().getColor(R.color.main_color));

        isBirthday = getIntent().getBooleanExtra("isBirthday", true);

        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(isBirthday ? R.string.birthday_birthday : R.string.memorial_text);
        findViewById(R.id.left_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final Button menuButton = (Button) findViewById(R.id.right_button);
        menuButton.setText("更多");
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuDialog dialog = new MenuDialog(BirthdayActivity.this, menuButton, isBirthday);
                dialog.setMenuDialogListener(menuListener);
                dialog.show();
            }
        });

        // The same instance is kept in listFragment so that sort changes and results can call
        // reload() on it.
        Fragment fragment = Birthdayfragment.newInstance(isBirthday);
        fragment.setUserVisibleHint(true);
        listFragment = (Birthdayfragment) fragment;
        getSupportFragmentManager().beginTransaction().replace(R.id.content_layout, fragment).commit();
    }

    /**
     * Reloads for any request code and any result code, including a cancelled edit.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        listFragment.reload();
    }
}
