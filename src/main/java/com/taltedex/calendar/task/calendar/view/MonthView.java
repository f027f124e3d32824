/*
 * Draws the constructor's date list as a 7-column grid, with the row count taken from the list
 * size. Each cell shows one mark, in priority order: a usable picture, then a filled circle if
 * signed, then a ring if it is today. The day number is drawn unless the cell has a picture, and
 * any text for the date is drawn below the circle. setSignData and setPicData replace their data
 * and redraw. Dates outside monthDate's month and year are drawn grey.
 */
package com.taltedex.calendar.task.calendar.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.taltedex.calendar.task.calendar.utils.CalendarUtil;

import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 签到月视图：已签到的日期画实心圆，今天画圆环，签到倍数写在日期下方，有图片的日期画图片
 */
public class MonthView extends View {

    private final LocalDate monthDate;
    private final List<LocalDate> dates;
    /**
     * Lookups rely on LocalDate.equals; contains scans the list once for each cell.
     */
    private List<LocalDate> signedDates = new ArrayList<>();
    private Map<LocalDate, String> textMap = new HashMap<>();
    private Map<LocalDate, Bitmap> picMap = new HashMap<>();

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint smallTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MonthView(Context context, AttributeSet attrs, LocalDate monthDate, List<LocalDate> dates) {
        super(context, attrs);
        this.monthDate = monthDate;
        this.dates = dates;
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(CalendarUtil.dp2px(context, 15));
        smallTextPaint.setTextAlign(Paint.Align.CENTER);
        smallTextPaint.setTextSize(CalendarUtil.dp2px(context, 10));
        smallTextPaint.setColor(Color.parseColor("#FD6E06"));
    }

    /**
     * @param signed 已签到的日期
     * @param texts  日期下方的文字（如签到倍数）
     */
    public void setSignData(List<LocalDate> signed, Map<LocalDate, String> texts) {
        // Null arguments become empty collections, so onDraw needs no null checks.
        signedDates = signed != null ? signed : new ArrayList<LocalDate>();
        textMap = texts != null ? texts : new HashMap<LocalDate, String>();
        invalidate();
    }

    public void setPicData(Map<LocalDate, Bitmap> pics) {
        picMap = pics != null ? pics : new HashMap<LocalDate, Bitmap>();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (dates == null || dates.size() == 0) {
            return;
        }
        // Rounds up, so 35 dates give 5 rows and 42 give 6.
        int rows = (dates.size() + 6) / 7;
        float cellWidth = getWidth() / 7f;
        float cellHeight = getHeight() / (float) rows;
        // For a 100 by 80 cell, the radius is 80 * 0.36 = 28.8.
        float radius = Math.min(cellWidth, cellHeight) * 0.36f;
        // Computed once per draw, in the default time zone.
        LocalDate today = new LocalDate();
        for (int i = 0; i < dates.size(); i++) {
            LocalDate date = dates.get(i);
            // Index 9 is column 2 of row 1.
            float centerX = cellWidth * (i % 7) + cellWidth / 2;
            float centerY = cellHeight * (i / 7) + cellHeight / 2;
            boolean inMonth = date.getMonthOfYear() == monthDate.getMonthOfYear() && date.getYear() == monthDate.getYear();
            boolean signed = signedDates.contains(date);

            Bitmap pic = picMap.get(date);
            // A recycled bitmap is not drawn, and the cell falls through to the circle checks.
            if (pic != null && !pic.isRecycled()) {
                canvas.drawBitmap(pic, centerX - pic.getWidth() / 2f, centerY - pic.getHeight() / 2f, null);
            } else if (signed) {
                circlePaint.setStyle(Paint.Style.FILL);
                circlePaint.setColor(Color.parseColor("#FD6E06"));
                canvas.drawCircle(centerX, centerY, radius, circlePaint);
            } else if (date.equals(today)) {
                circlePaint.setStyle(Paint.Style.STROKE);
                circlePaint.setStrokeWidth(CalendarUtil.dp2px(getContext(), 1));
                circlePaint.setColor(Color.parseColor("#FD6E06"));
                canvas.drawCircle(centerX, centerY, radius, circlePaint);
            }

            // Text is white only when it sits on the filled circle.
            if (signed && pic == null) {
                textPaint.setColor(Color.WHITE);
            } else if (inMonth) {
                textPaint.setColor(Color.parseColor("#333333"));
            } else {
                textPaint.setColor(Color.parseColor("#BBBBBB"));
            }
            if (pic == null) {
                Paint.FontMetrics metrics = textPaint.getFontMetrics();
                // Shifting the baseline by half of ascent plus descent centres the glyphs
                // vertically on centerY.
                canvas.drawText(String.valueOf(date.getDayOfMonth()), centerX, centerY - (metrics.ascent + metrics.descent) / 2, textPaint);
            }

            String text = textMap.get(date);
            if (text != null) {
                // The baseline sits one small-text size below the bottom of the circle.
                canvas.drawText(text, centerX, centerY + radius + smallTextPaint.getTextSize(), smallTextPaint);
            }
        }
    }
}
