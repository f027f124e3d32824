/*
 * Draws a dashed upper half circle over a baseline to stand for daylight. When the shown day is
 * today, it also draws a sun dot on the arc at the current local time. setSunTimes turns "HH:mm"
 * strings into minutes from midnight, and onDraw maps the current minute to a fraction of daylight
 * and that fraction to an angle.
 */
package com.taltedex.calendar.weather.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.Calendar;

/**
 * 日出日落弧线：虚线半圆表示白天，太阳按当前时间在弧上的位置绘制
 */
public class SunriseAndSunsetView extends View {

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint sunPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    // 日出、日落（从零点起的分钟数）
    private int sunriseMinutes = 6 * 60;
    private int sunsetMinutes = 18 * 60;
    private boolean isToday;

    public SunriseAndSunsetView(Context context) {
        this(context, null);
    }

    public SunriseAndSunsetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(density);
        arcPaint.setColor(Color.parseColor("#99ffffff"));
        arcPaint.setPathEffect(new DashPathEffect(new float[]{4 * density, 4 * density}, 0));
        linePaint.setStrokeWidth(density);
        linePaint.setColor(Color.parseColor("#66ffffff"));
        sunPaint.setColor(Color.parseColor("#ffd24d"));
    }

    /**
     * @param sunrise 日出 HH:mm
     * @param sunset  日落 HH:mm
     * @param isToday 是否为今天（只有今天才画出太阳位置）
     */
    public void setSunTimes(String sunrise, String sunset, boolean isToday) {
        sunriseMinutes = toMinutes(sunrise, 6 * 60);
        sunsetMinutes = toMinutes(sunset, 18 * 60);
        // Forcing sunset after sunrise keeps the divisor in getSunFraction positive: sunrise
        // "18:00" with sunset "06:00" becomes 1080 and 1081.
        if (sunsetMinutes <= sunriseMinutes) {
            sunsetMinutes = sunriseMinutes + 1;
        }
        this.isToday = isToday;
        invalidate();
    }

    private static int toMinutes(String time, int defaultValue) {
        if (time == null) {
            return defaultValue;
        }
        String[] parts = time.trim().split(":");
        try {
            // "06:30" gives 6*60+30 = 390 and "7" gives 420. Text that is not a number falls back
            // to the default.
            return Integer.parseInt(parts[0]) * 60 + (parts.length > 1 ? Integer.parseInt(parts[1]) : 0);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * 当前时间在白天中的比例（0 日出，1 日落），夜间返回负数
     */
    float getSunFraction(int nowMinutes) {
        if (nowMinutes < sunriseMinutes || nowMinutes > sunsetMinutes) {
            return -1;
        }
        // With sunrise 360 and sunset 1080, noon (720) gives 360/720 = 0.5.
        return (nowMinutes - sunriseMinutes) / (float) (sunsetMinutes - sunriseMinutes);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float sunRadius = 5 * getResources().getDisplayMetrics().density;
        float width = getWidth() - 2 * sunRadius;
        // Leaving one sun diameter out of both width and height keeps the sun dot inside the view
        // at both ends and at the top of the arc.
        float radius = Math.min(width / 2, getHeight() - 2 * sunRadius);
        if (radius <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float baseY = getHeight() - sunRadius;
        arcRect.set(cx - radius, baseY - radius, cx + radius, baseY + radius);
        // A start of 180 with a sweep of 180 traces the upper half, from the left end over the top
        // to the right end.
        canvas.drawArc(arcRect, 180, 180, false, arcPaint);
        canvas.drawLine(0, baseY, getWidth(), baseY, linePaint);
        if (isToday) {
            Calendar now = Calendar.getInstance();
            float fraction = getSunFraction(now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE));
            if (fraction >= 0) {
                // Fraction 0 gives angle pi, the left end; 0.5 gives pi/2, the top; 1 gives 0, the
                // right end. The y term is subtracted because canvas y grows downward.
                double angle = Math.PI * (1 - fraction);
                canvas.drawCircle(cx + (float) (radius * Math.cos(angle)),
                        baseY - (float) (radius * Math.sin(angle)), sunRadius, sunPaint);
            }
        }
    }
}
