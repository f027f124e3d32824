/*
 * Single-line text item moved by BarrageView, laid out once as a StaticLayout exactly as wide as
 * the text. It starts parentWidth + offset px from the left, moves left by speed px on each move
 * call, counts as entered once its right edge passes parentWidth and as out once its right edge
 * passes 0.
 */
package com.taltedex.calendar.weather.barrage;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

/**
 * 文字弹幕：从父布局右侧进入，匀速向左移出
 */
public class BarrageItem implements IBarrageItem {

    private static final int DEFAULT_TEXT_SIZE = 15;

    private final StaticLayout layout;
    private final int parentWidth;
    private final int offset;
    private final float speed;
    private float x;
    private float y;

    /**
     * @param parentWidth  弹幕区域宽度
     * @param offset       起点在右边缘之外的额外距离（px）
     * @param textColorRes 文字颜色资源
     * @param textSize     文字大小（sp），0 为默认
     * @param speed        每帧移动的距离（px）
     */
    public BarrageItem(Context context, CharSequence text, int parentWidth, int offset, int textColorRes, int textSize, float speed) {
        TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        paint.setColor(ContextCompat.getColor(context, textColorRes));
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                textSize > 0 ? textSize : DEFAULT_TEXT_SIZE, context.getResources().getDisplayMetrics()));
        // The desired width is the unwrapped text width, so the layout stays on one line; the max
        // with 1 keeps empty text at a width of at least 1 px.
        int width = (int) Math.ceil(Layout.getDesiredWidth(text, paint));
        this.layout = new StaticLayout(text, paint, Math.max(width, 1), Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        this.parentWidth = parentWidth;
        this.offset = offset;
        // Zero or negative speeds become 1 px, so the item keeps moving left and eventually
        // leaves.
        this.speed = speed > 0 ? speed : 1;
        this.x = parentWidth + offset;
    }

    @Override
    public int getWidth() {
        return layout.getWidth();
    }

    @Override
    public int getHeight() {
        return layout.getHeight();
    }

    @Override
    public void reset(float y) {
        // Restarts from the same point as the constructor, letting a looped item run again.
        this.x = parentWidth + offset;
        this.y = y;
    }

    @Override
    public void move() {
        x -= speed;
    }

    @Override
    public boolean isOut() {
        // Example: width 120 at x = -121 gives -1 < 0, so out; at x = -120 it is still drawn.
        return x + getWidth() < 0;
    }

    @Override
    public boolean isEntered() {
        // Example with parentWidth 1080: width 200 at x = 879 gives 1079 < 1080, so the next item
        // in the row may start.
        return x + getWidth() < parentWidth;
    }

    @Override
    public void draw(Canvas canvas) {
        // save and restore keep this translation from shifting the next item drawn on the same
        // canvas.
        canvas.save();
        canvas.translate(x, y);
        layout.draw(canvas);
        canvas.restore();
    }
}
