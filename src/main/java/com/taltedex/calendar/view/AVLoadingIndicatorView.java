/*
 * A View that draws an Indicator drawable and keeps its animation running only while the view is
 * visible and attached to a window. setIndicator, show and onAttachedToWindow all go through
 * startIfShown, which checks both conditions; hide, detaching and replacing the indicator stop the
 * animation. The indicator's bounds follow the view size minus padding. The view registers as the
 * drawable's callback so that redraw requests from the animation reach it.
 */
package com.taltedex.calendar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.wang.avi.Indicator;

/**
 * 加载动画View：绘制并驱动一个Indicator，show()显示并开始动画，hide()隐藏并停止动画
 */
public class AVLoadingIndicatorView extends View {

    /**
     * Content side length used when the parent leaves the size open; padding is added on top.
     */
    private static final int DEFAULT_SIZE_DP = 40;

    private Indicator indicator;

    public AVLoadingIndicatorView(Context context) {
        super(context);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setIndicator(Indicator indicator) {
        // The old indicator is stopped and unhooked so it no longer asks this view to redraw.
        if (this.indicator != null) {
            this.indicator.stop();
            this.indicator.setCallback(null);
        }
        this.indicator = indicator;
        if (indicator != null) {
            // As the callback, this view receives the drawable's redraw requests; verifyDrawable
            // must accept the drawable for those requests to take effect.
            indicator.setCallback(this);
            // Bounds are set at once in case the view is already laid out; onSizeChanged keeps
            // them current afterwards.
            updateIndicatorBounds();
            startIfShown();
        }
        invalidate();
    }

    public void show() {
        setVisibility(VISIBLE);
        startIfShown();
    }

    public void hide() {
        setVisibility(GONE);
        if (indicator != null) {
            indicator.stop();
        }
    }

    private void startIfShown() {
        // All three checks are needed, because starting while hidden or detached would run an
        // animation nobody sees; onAttachedToWindow tries again after the view is attached.
        if (indicator != null && getVisibility() == VISIBLE && isAttachedToWindow()) {
            indicator.start();
        }
    }

    private void updateIndicatorBounds() {
        if (indicator != null) {
            indicator.setBounds(getPaddingLeft(), getPaddingTop(),
                    getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        }
    }

    @Override
    protected boolean verifyDrawable(@NonNull Drawable who) {
        // Without this check, View ignores redraw requests from the indicator and the animation
        // would not appear to move.
        return who == indicator || super.verifyDrawable(who);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At density 3 this is 120 px plus padding; resolveSize caps it at an AT_MOST limit and
        // gives way to an EXACTLY size.
        int size = (int) (DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateIndicatorBounds();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (indicator != null) {
            indicator.draw(canvas);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startIfShown();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopped before the super call; show or a later onAttachedToWindow starts it again.
        if (indicator != null) {
            indicator.stop();
        }
        super.onDetachedFromWindow();
    }
}
