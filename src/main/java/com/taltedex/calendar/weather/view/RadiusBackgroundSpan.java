/*
 * Draws its text over a translucent rounded rectangle in place of the original characters. getSize
 * measures the text, adds 4 dp and stores the result in textWidth, which draw then reads, so the
 * layout must call getSize before draw.
 */
package com.taltedex.calendar.weather.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * 自定义圆角背景Span
 */
public class RadiusBackgroundSpan extends ReplacementSpan {

    // 文本宽度
    private int textWidth;

    private int offset;

    // 圆角半径
    private int radius;

    private float density;

    public RadiusBackgroundSpan(Context context, int radius) {
        this.radius = radius;
        density = context.getResources().getDisplayMetrics().density;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // 返回span所占宽度
        textWidth = (int) (paint.measureText(text, start, end) + density * 4);
        // Returned width for the line layout; draw makes the background 2 dp wider still.
        return textWidth;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {

        // 保存原先的颜色
        int oldColor = paint.getColor();

        // 设置空间颜色
        paint.setColor(Color.parseColor("#30000000"));
        paint.setAntiAlias(true);

        // 绘制圆角矩形
        RectF rectF = new RectF(x, y + paint.ascent(), x + textWidth + 2 * density, y + paint.descent() + 4 * density);
        canvas.drawRoundRect(rectF, radius, radius, paint);

        // 还原颜色
        paint.setColor(oldColor);

        // 绘制文本
        canvas.drawText(text, start, end, x + radius, y + radius / 2 - 1 * density, paint);
    }

}
