/*
 * Draws one rounded bar whose two ends are interpolated between the bounds of the title at
 * position and the next title. It is redrawn on every onPageScrolled call. The title list handed
 * over by the navigator is read in onDraw, after layout, so the bounds are real. Separate start
 * and end interpolators let the left and right edges travel at different rates, stretching the bar
 * during a swipe. When colours are set, the bar's colour is blended between the colour for the
 * current page and the colour for the next page.
 */
package com.taltedex.calendar.view.magicindicator.buildins.commonnavigator.indicators;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.taltedex.calendar.view.magicindicator.buildins.UIUtil;
import com.taltedex.calendar.view.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.Arrays;
import java.util.List;

/**
 * Rounded line at the bottom under the current title that slides (and changes colour) with the
 * pager: as wide as the title, or lineWidth wide in MODE_EXACTLY.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {

    /**
     * The bar spans the title's full left-to-right bounds.
     */
    public static final int MODE_MATCH_EDGE = 0;
    /**
     * The bar is lineWidth wide, centred under the title.
     */
    public static final int MODE_EXACTLY = 2;

    private int mode = MODE_MATCH_EDGE;
    /**
     * Default values are 3 dp high and 10 dp wide, set in the constructor.
     */
    private float lineHeight;
    private float lineWidth;
    private float roundRadius;
    private Interpolator startInterpolator = new LinearInterpolator();
    private Interpolator endInterpolator = new LinearInterpolator();
    /**
     * Null or empty leaves the paint at its default colour. Otherwise colours repeat every
     * colors.size() pages.
     */
    private List<Integer> colors;

    private List<View> titleViews;
    private int position;
    /**
     * Fraction, from 0 to 1, of the way from the title at position to the next one.
     */
    private float positionOffset;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF lineRect = new RectF();
    private final ArgbEvaluator argbEvaluator = new ArgbEvaluator();

    public LinePagerIndicator(Context context) {
        super(context);
        lineHeight = UIUtil.dip2px(context, 3);
        lineWidth = UIUtil.dip2px(context, 10);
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
        // Clamping to the last index keeps an out-of-range position from throwing. On the last
        // page the current and next titles are the same view, so the bar stands still.
        View current = titleViews.get(Math.min(position, last));
        View next = titleViews.get(Math.min(position + 1, last));
        float currentLeft = current.getLeft();
        float currentRight = current.getRight();
        float nextLeft = next.getLeft();
        float nextRight = next.getRight();
        if (mode == MODE_EXACTLY) {
            // Example: a title spanning 100 to 200 with lineWidth 30 gives a bar from 135 to 165.
            currentLeft = (current.getLeft() + current.getRight() - lineWidth) / 2;
            currentRight = currentLeft + lineWidth;
            nextLeft = (next.getLeft() + next.getRight() - lineWidth) / 2;
            nextRight = nextLeft + lineWidth;
        }
        lineRect.left = currentLeft + (nextLeft - currentLeft) * startInterpolator.getInterpolation(positionOffset);
        lineRect.right = currentRight + (nextRight - currentRight) * endInterpolator.getInterpolation(positionOffset);
        // The bar sits on the bottom edge, with lineHeight as its thickness.
        lineRect.top = getHeight() - lineHeight;
        lineRect.bottom = getHeight();
        if (colors != null && !colors.isEmpty()) {
            // Example with three colours: position 4 blends from colors[1] to colors[2] as the
            // offset goes from 0 to 1.
            int currentColor = colors.get(position % colors.size());
            int nextColor = colors.get((position + 1) % colors.size());
            paint.setColor((Integer) argbEvaluator.evaluate(positionOffset, currentColor, nextColor));
        }
        canvas.drawRoundRect(lineRect, roundRadius, roundRadius, paint);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    public void setStartInterpolator(Interpolator startInterpolator) {
        this.startInterpolator = startInterpolator;
    }

    public void setEndInterpolator(Interpolator endInterpolator) {
        this.endInterpolator = endInterpolator;
    }

    public void setColors(Integer... colors) {
        this.colors = Arrays.asList(colors);
    }
}
