/*
 * Paints a lineHeight-thick strip across the full width of the view, with an isosceles triangle
 * standing on it. The triangle's apex follows the centre of the current title, interpolated toward
 * the next title by the pager offset. Each onPageScrolled call stores the new position and
 * requests a redraw. The title bounds are read in onDraw, after the navigator has laid them out.
 */
package com.taltedex.calendar.view.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.taltedex.calendar.view.magicindicator.buildins.UIUtil;
import com.taltedex.calendar.view.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.List;

/**
 * Thin line along the bottom with a small triangle rising from it under the current title.
 */
public class TriangularPagerIndicator extends View implements IPagerIndicator {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * Sizes are set once in the constructor: a 1 dp line and a triangle 14 dp wide and 6 dp high.
     */
    private final int lineHeight;
    private final int triangleHeight;
    private final int triangleWidth;

    private List<View> titleViews;
    private int position;
    private float positionOffset;

    public TriangularPagerIndicator(Context context) {
        super(context);
        lineHeight = UIUtil.dip2px(context, 1);
        triangleHeight = UIUtil.dip2px(context, 6);
        triangleWidth = UIUtil.dip2px(context, 14);
    }

    public void setLineColor(int lineColor) {
        // One paint fills both the line and the triangle, so they always share a colour.
        paint.setColor(lineColor);
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPositionDataProvide(List<View> titleViews) {
        this.titleViews = titleViews;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (titleViews == null || titleViews.isEmpty()) {
            return;
        }
        int last = titleViews.size() - 1;
        // Clamping keeps the last page from reading past the list, so the triangle rests under the
        // last title.
        View current = titleViews.get(Math.min(position, last));
        View next = titleViews.get(Math.min(position + 1, last));
        float currentCenter = (current.getLeft() + current.getRight()) / 2f;
        float nextCenter = (next.getLeft() + next.getRight()) / 2f;
        // Example: centres at 50 and 150 with offset 0.25 put the apex at 75.
        float center = currentCenter + (nextCenter - currentCenter) * positionOffset;
        // The triangle's base lies along the top edge of the line, and its apex sits
        // triangleHeight above that edge.
        float bottom = getHeight() - lineHeight;
        canvas.drawRect(0, bottom, getWidth(), getHeight(), paint);
        path.reset();
        path.moveTo(center - triangleWidth / 2f, bottom);
        path.lineTo(center, bottom - triangleHeight);
        path.lineTo(center + triangleWidth / 2f, bottom);
        path.close();
        canvas.drawPath(path, paint);
    }
}
