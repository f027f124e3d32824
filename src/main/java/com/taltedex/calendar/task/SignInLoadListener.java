/*
 * Takes sign-in data from TaskManager and pushes it into the owning SignInActivity. It stores the
 * data, animates the score over one second, and shows the continuous and total day counts. It then
 * turns the month entries into signed-in dates, reward multiplier labels and picture URLs for the
 * month view. Each picture URL gets its own PictureLoadTask on a new cached thread pool, and all
 * the tasks share one bitmap map that BitmapScaleTask fills.
 */
package com.taltedex.calendar.task;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;

import com.taltedex.calendar.task.entities.SignInData;
import com.taltedex.calendar.task.listener.SignInResultListener;
import com.taltedex.calendar.weather.utils.StringUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.joda.time.LocalDate;

class SignInLoadListener implements SignInResultListener {

    final SignInActivity owner;

    SignInLoadListener(SignInActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(SignInData signInData) {

        owner.signInData = signInData;

        // The animation is skipped when the score is unchanged; owner.score is updated at once, so
        // a later load animates from the new value.
        if (owner.score != signInData.getScore()) {
            ValueAnimator animator = ValueAnimator.ofInt(owner.score, signInData.getScore());
            animator.setDuration(1000);
            animator.addUpdateListener(new ScoreAnimatorListener(this));
            animator.start();
            owner.score = signInData.getScore();
        }
        owner.dayNum.setText("" + signInData.getContinuousDays());
        owner.accumulateDayNum.setText("" + signInData.getTotalDays());

        List<SignInData.MonthData> days = signInData.monthDataList;
        if (days != null) {
            List<LocalDate> dates = new ArrayList<>();
            final Map<LocalDate, String> picUrlMap = new HashMap<LocalDate, String>();
            final Map<LocalDate, String> textMap = new HashMap<LocalDate, String>();
            for (int i = 0; i < days.size(); i++) {
                SignInData.MonthData entity = days.get(i);
                // The date is parsed with the activity's yyyy-MM-dd formatter before the null
                // checks below.
                LocalDate date = LocalDate.parse(entity.date, owner.dateFormatter);
                // Only sign-in state 1 marks the date as signed in.
                if (entity != null && entity.getSignInState() == 1) {
                    dates.add(date);
                }
                // The literal text "null" is treated like an empty URL, meaning no picture.
                if (entity != null && (!StringUtil.isEmpty(entity.getPicUrl()) && !entity.getPicUrl().equals("null"))) {
                    picUrlMap.put(date, entity.getPicUrl());
                }
                // For example, base 10 and reward 25 give "x2.5", and base 10 and reward 20 give
                // "2.0", which becomes "x2"; a base of 0 gets no label, so there is no division by
                // zero.
                if (entity != null && entity.getBaseScore() < entity.getRewardScore()) {
                    int base = entity.getBaseScore();
                    int sum = entity.getRewardScore();
                    DecimalFormat df = new DecimalFormat("0.0");

                    if (base != 0) {
                        textMap.put(date, "x" + df.format((float) sum / base).replace(".0", ""));
                    }

                }
            }
            // Marks and labels are set before any download starts, so they appear without waiting
            // for the pictures.
            owner.monthView.setSignData(dates, textMap);
            // Written only by BitmapScaleTask on the UI thread; its size is compared with
            // picUrlMap to decide when all pictures are ready.
            final Map<LocalDate, Bitmap> picData = new HashMap<LocalDate, Bitmap>();
            ExecutorService executor = Executors.newCachedThreadPool();
            Iterator<Entry<LocalDate, String>> it = picUrlMap.entrySet().iterator();
            while (it.hasNext()) {
                Entry<LocalDate, String> entry = it.next();
                System.out.println("Key = " + entry.getKey() + ", Value = " + entry.getValue());
                executor.execute(
                        new PictureLoadTask(this, entry, picData, picUrlMap));
            }
        }

    }

    /**
     * Leaves signInData and the shown values untouched, so the share button keeps reporting that
     * data could not be loaded.
     */
    @Override
    public void onFailure() {

    }
}
