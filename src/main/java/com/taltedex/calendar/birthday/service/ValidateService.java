/*
 * Static input checks for birthday and memorial entries. Each one shows a Toast on failure and
 * returns whether the input passed. The duplicate checks defer to
 * BirthdayService.updateBirthdayInfo and treat a true result as an existing entry. The other
 * checks test the day, the date, name length and time text locally.
 */
package com.taltedex.calendar.birthday.service;

import android.content.Context;
import android.widget.Toast;

import com.taltedex.calendar.R;
import com.taltedex.calendar.birthday.model.Birthday;
import com.taltedex.calendar.huangli.LunarParser;

import java.util.Calendar;

/**
 * 验证输入、通过toast提示
 */
public class ValidateService {

    public static boolean validateNoDuplicate(Context context, Birthday birthday) {
        boolean success = true;
        // A true return counts as "already exists" and fails validation.
        boolean exists = BirthdayService.getInstance(context).updateBirthdayInfo(birthday);
        if (exists) {
            Toast.makeText(context, R.string.birthday_duplicated_birthday, Toast.LENGTH_SHORT).show();
            success = false;
        }
        return success;
    }

    public static boolean validateNoDuplicateType(Context context, Birthday birthday) {
        boolean success = true;
        boolean exists = BirthdayService.getInstance(context).updateBirthdayInfo(birthday);
        if (exists) {
            // Memorials (getIsMenorial() == 1) get their own message; other entries share the
            // birthday one.
            if (birthday.getIsMenorial() == 1) {
                Toast.makeText(context, "已存在相同纪念日和日期数据，请您重新输入", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, R.string.birthday_duplicated_birthday, Toast.LENGTH_SHORT).show();
            }
            success = false;
        }
        return success;
    }

    public static boolean validateDaySelected(Context context, int year, int month, int day) {

        boolean success = false;
        // Only day decides; a day of 0 or below means no day was chosen.
        if (day <= 0) {
            Toast.makeText(context, R.string.birthday_select_birthday3, Toast.LENGTH_SHORT).show();
        } else {
            success = true;
        }
        return success;

    }

    public static boolean validateNotFuture(Context context, int year, int month, int day, boolean lunar, boolean yearigonred) {

        Calendar calendar = Calendar.getInstance();
        // The limit is 23:59:59 today, so a date of today, taken at 00:00:00, still passes.
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);

        boolean success = false;
        // A day of 0 or below fails here and shows the future-date message.
        if (day > 0) {
            if (!lunar) {
                // With the year ignored, any chosen month and day passes.
                if (yearigonred) {
                    success = true;
                } else {
                    Calendar birthdayCal = Calendar.getInstance();
                    // month is zero-based, as Calendar.set expects.
                    birthdayCal.set(year, month, day, 0, 0, 0);
                    success = birthdayCal.before(calendar);
                }
            } else {
                if (yearigonred) {
                    success = true;
                } else {
                    // lunarToSolar takes a 1-based lunar month and returns {year, 1-based month,
                    // day}, as the - 1 below shows.
                    int[] solarDate = LunarParser.lunarToSolar(year, month + 1, day);
                    Calendar birthdayCal = Calendar.getInstance();
                    birthdayCal.set(solarDate[0], solarDate[1] - 1, solarDate[2], 0, 0, 0);
                    success = birthdayCal.before(calendar);
                }
            }
        }

        if (!success) {
            Toast.makeText(context, R.string.birthday_future_birthday_not_allowed, Toast.LENGTH_SHORT).show();
        }

        return success;
    }


    public static boolean validateMemorialName(Context context, String name) {
        boolean success = false;

        // The blank check uses the trimmed text, but the length limit counts the untrimmed text,
        // surrounding spaces included.
        if (name == null || name.trim().equals("")) {
            Toast.makeText(context, R.string.memorial_name_hint, Toast.LENGTH_SHORT).show();
        } else if (name.length() > 100) {
            Toast.makeText(context, R.string.memorial_max_name_lengh, Toast.LENGTH_SHORT).show();
        } else {
            success = true;
        }

        return success;
    }

    public static boolean validateBirthdayName(Context context, String name) {
        boolean success = false;

        if (name == null || name.trim().equals("")) {
            Toast.makeText(context, R.string.birthday_input_name, Toast.LENGTH_SHORT).show();
        } else if (name.length() > 20) {
            Toast.makeText(context, R.string.birthday_max_name_lengh, Toast.LENGTH_SHORT).show();
        } else {
            success = true;
        }

        return success;
    }

    public static boolean validateTimeInput(Context context, String hour) {
        boolean success = false;

        // Any non-blank text passes; its format is not checked.
        if (hour != null && !hour.trim().equals("")) {
            success = true;
        } else {
            Toast.makeText(context, R.string.birthday_input_time, Toast.LENGTH_SHORT).show();
        }

        return success;
    }

}
