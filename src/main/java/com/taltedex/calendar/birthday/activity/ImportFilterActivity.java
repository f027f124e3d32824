/*
 * Lets the user pick which schedule entries to import as birthdays, then starts the import through
 * an ImportManager whose listener runs on the main thread. If nothing is found, it shows a toast.
 * If there are no duplicates, it imports everything at once. Otherwise it hands the list as JSON
 * to ImportRepeatActivity for the user to choose from. A finished import opens BirthdayActivity,
 * and moving on in either direction finishes this screen.
 */
package com.taltedex.calendar.birthday.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.taltedex.calendar.R;
import com.taltedex.calendar.birthday.manager.ImportManager;
import com.taltedex.calendar.birthday.model.ImportContact;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从日程导入生日：选择读取哪些日程（每年重复、有提醒的农历每月重复、标题含“生日”）
 */
public class ImportFilterActivity extends AppCompatActivity {

    private ImportManager importManager;
    private CheckBox yearlyBox;
    private CheckBox alarmBox;
    private CheckBox titleBox;

    ImportManager.ImportListener importListener = new ImportManager.ImportListener() {
        @Override
        public void onContactsLoaded(int type, List<ImportContact> contacts, boolean duplicate) {
            // A null or empty list ends here with a toast and no change of screen.
            if (contacts == null || contacts.size() == 0) {
                Toast.makeText(ImportFilterActivity.this, R.string.birthday_import_no_birthday, Toast.LENGTH_SHORT).show();
                return;
            }
            if (!duplicate) {
                // Every contact from ImportManager arrives already marked selected, so all of them
                // are saved.
                importManager.importContacts(contacts);
                return;
            }
            // Each contact becomes one JSON object with the keys name, sex, year, month, day,
            // isLunar and isDuplicated; month keeps its 0-based value. On a JSONException the
            // trace is printed and the partly filled object is still added.
            JSONArray array = new JSONArray();
            for (ImportContact contact : contacts) {
                JSONObject object = new JSONObject();
                try {
                    object.put("name", contact.name);
                    object.put("sex", contact.sex);
                    object.put("year", contact.year);
                    object.put("month", contact.month);
                    object.put("day", contact.day);
                    object.put("isLunar", contact.lunar);
                    object.put("isDuplicated", contact.duplicated);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                array.put(object);
            }
            Intent intent = new Intent(ImportFilterActivity.this, ImportRepeatActivity.class);
            intent.putExtra("import", array.toString());
            intent.putExtra("type", type);
            startActivity(intent);
            finish();
        }

        @Override
        public void onImportFinished(int type) {
            // The list opens with "rate" set to true, and this screen finishes so that back does
            // not return to the filter.
            Intent intent = new Intent(ImportFilterActivity.this, BirthdayActivity.class);
            intent.putExtra("rate", true);
            startActivity(intent);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.birthday_import_filter);

        importManager = new ImportManager(this);
        importManager.setImportListener(importListener);

        TextView title = (TextView) findViewById(R.id.title_text);
        title.setText(R.string.birthday_import_from_365_schedule);
        ImageView left = (ImageView) findViewById(R.id.left_button);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back returns to the import type choice rather than the previous screen, and this
                // screen finishes.
                startActivity(new Intent(ImportFilterActivity.this, ImportTypeActivity.class));
                finish();
            }
        });

        yearlyBox = (CheckBox) findViewById(R.id.filter_yearly);
        alarmBox = (CheckBox) findViewById(R.id.filter_alarm);
        titleBox = (CheckBox) findViewById(R.id.filter_title);

        Button next = (Button) findViewById(R.id.right_button);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox states go, in order, to yearless, onlyWithAlarm and onlyBirthday.
                // Loading runs on a background thread, and results arrive through importListener.
                importManager.importFromSchedule(yearlyBox.isChecked(), alarmBox.isChecked(), titleBox.isChecked());
            }
        });
    }
}
