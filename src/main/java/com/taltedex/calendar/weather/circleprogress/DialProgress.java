/*
 * Custom view drawing a fixed background arc and, over it, a coloured arc whose sweep is value /
 * maxValue times Constant.TOP_ANGLE, capped at the full arc, with the integer value centred as
 * text. The arc colour comes from WeatherUtils.getAirQualityColor for that integer value. Setters
 * clamp their input and invalidate, and onSizeChanged fits the arc's square inside the view.
 */
package com.taltedex.calendar.weather.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.taltedex.calendar.weather.circleprogress.utils.Constant;
import com.taltedex.calendar.weather.circleprogress.utils.MiscUtil;
import com.taltedex.calendar.weather.utils.WeatherUtils;

/**
 * 空气质量表盘：270 度的底弧 + 按数值比例绘制的进度弧，中间为数值
 */
public class DialProgress extends View {

    private static final int DEFAULT_SIZE_DP = 200;

    private final Paint bgArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private float maxValue = Constant.MAX_PERCENT;
    private float value;

    public DialProgress(Context context) {
        this(context, null);
    }

    public DialProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both arcs share a 10 dp stroke, which onSizeChanged also uses to inset the arc.
        float strokeWidth = MiscUtil.dpToPx(context, 10);
        bgArcPaint.setStyle(Paint.Style.STROKE);
        bgArcPaint.setStrokeWidth(strokeWidth);
        bgArcPaint.setStrokeCap(Paint.Cap.ROUND);
        bgArcPaint.setColor(Color.parseColor("#33ffffff"));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        valuePaint.setColor(Color.WHITE);
        valuePaint.setTextAlign(Paint.Align.CENTER);
        valuePaint.setTextSize(MiscUtil.dpToPx(context, Constant.TEXT_SIZE_DP));
    }

    public void setMaxValue(float maxValue) {
        // A zero or negative maximum falls back to Constant.MAX_PERCENT, which also keeps onDraw
        // from dividing by zero.
        this.maxValue = maxValue > 0 ? maxValue : Constant.MAX_PERCENT;
        invalidate();
    }

    public float getMaxValue() {
        return maxValue;
    }

    public void setValue(float value) {
        // Negative values are stored as 0, so the sweep is never negative.
        this.value = Math.max(0, value);
        invalidate();
    }

    public float getValue() {
        return value;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MiscUtil.measureSize is given 200 dp as the fallback size for each dimension.
        int defaultSize = MiscUtil.dpToPx(getContext(), DEFAULT_SIZE_DP);
        setMeasuredDimension(MiscUtil.measureSize(widthMeasureSpec, defaultSize),
                MiscUtil.measureSize(heightMeasureSpec, defaultSize));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The inset is half the stroke plus padding so the rounded stroke stays inside the view.
        // Example: a 400x300 view with a 20 px stroke and 8 px padding gives radius 150 - 18 = 132
        // and a square from (68, 18) to (332, 282).
        float inset = bgArcPaint.getStrokeWidth() / 2 + MiscUtil.dpToPx(getContext(), Constant.PADDING_DP);
        float radius = Math.min(w, h) / 2f - inset;
        arcRect.set(w / 2f - radius, h / 2f - radius, w / 2f + radius, h / 2f + radius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawArc(arcRect, Constant.START_ANGLE, Constant.TOP_ANGLE, false, bgArcPaint);
        // Example with maxValue 500 and value 150: sweep = TOP_ANGLE * 0.3; values above maxValue
        // draw the full arc.
        float sweep = Constant.TOP_ANGLE * Math.min(1f, value / maxValue);
        arcPaint.setColor(Color.parseColor(WeatherUtils.getAirQualityColor((int) value)));
        // With value 0 only the background arc is drawn.
        if (sweep > 0) {
            canvas.drawArc(arcRect, Constant.START_ANGLE, sweep, false, arcPaint);
        }
        // The value is truncated, so 99.9 shows 99; the baseline is moved down by half the font
        // height to centre the text vertically on the arc's centre.
        canvas.drawText(String.valueOf((int) value), arcRect.centerX(),
                arcRect.centerY() + MiscUtil.fontHeight(valuePaint) / 2, valuePaint);
    }
}
