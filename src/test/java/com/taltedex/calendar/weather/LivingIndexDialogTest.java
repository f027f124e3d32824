/*
 * Checks the static LivingIndexDialog.getLimitLabel on four limit codes, then opens the dialog
 * from intent extras. The extras are a name, a status, and a detail holding limits as JSON. The
 * status digits must be shown spaced apart, and the limit list must keep only the entries dated
 * after today.
 */
package com.taltedex.calendar.weather;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.taltedex.calendar.R;
import com.taltedex.calendar.weather.entities.WeatherSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LivingIndexDialogTest {

    /**
     * Makes a limit dated the given number of days from today, formatted as yyyy-MM-dd in the
     * default time zone, with the given prompt.
     */
    private static WeatherSet.Limit limit(int days, String prompt) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        WeatherSet.Limit limit = new WeatherSet.Limit();
        limit.setDate(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()));
        limit.setPrompt(prompt);
        return limit;
    }

    /** Limit codes get their labels, two tail digits are spaced apart, and only the days after today are listed. */
    @Test
    public void trafficLimitRules() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(context.getString(R.string.limit_dta), LivingIndexDialog.getLimitLabel(context, "DTA"));
        assertEquals(context.getString(R.string.limit_dt), LivingIndexDialog.getLimitLabel(context, "DT"));
        assertEquals(context.getString(R.string.limit_d), LivingIndexDialog.getLimitLabel(context, "D"));
        // The code W is expected to give the limit_u label.
        assertEquals(context.getString(R.string.limit_u), LivingIndexDialog.getLimitLabel(context, "W"));

        List<WeatherSet.Limit> limits = new ArrayList<>();
        // Entries for today, tomorrow and the day after; only the last two should be listed.
        limits.add(limit(0, "38"));
        limits.add(limit(1, "49"));
        limits.add(limit(2, "W"));
        // The limits travel as a Gson JSON string in the "detail" extra.
        Intent intent = new Intent(context, LivingIndexDialog.class).putExtra("name", context.getString(R.string.limit_text))
                .putExtra("status", "38").putExtra("detail", new Gson().toJson(limits));
        LivingIndexDialog dialog = Robolectric.buildActivity(LivingIndexDialog.class, intent).setup().get();
        // Status "38" is shown as 3, two spaces, 8.
        assertEquals("3  8", ((TextView) dialog.findViewById(R.id.status)).getText().toString());
        assertEquals(2, ((RecyclerView) dialog.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
    }
}
