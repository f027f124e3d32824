package com.taltedex.calendar.view.swipe2refresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Layout around one scrolling view (a list) that can be pulled down at its top and, by direction,
 * pulled up at its bottom. A pull past the trigger distance shows a spinning circle and calls
 * OnRefreshListener.onRefresh with the side that was pulled; setRefreshing(false) hides it again.
 */
public class SwipeRefreshLayout extends ViewGroup {

    private static final float DRAG_RATE = .5f;
    private static final int CIRCLE_RADIUS_DP = 20;
    private static final int TRIGGER_DISTANCE_DP = 64;
    private static final int CIRCLE_BG_LIGHT = 0xFFFAFAFA;
    private static final int ANIMATE_DURATION = 200;

    private final ShadowCircleImageView circleView;
    private final ProgressDrawable progress = new ProgressDrawable();
    private final int circleDiameter;
    private final int triggerDistance;
    private final int touchSlop;

    private SwipeRefreshLayoutDirection direction = SwipeRefreshLayoutDirection.TOP;
    // 圆圈出现的一侧（TOP 或 BOTTOM）
    private SwipeRefreshLayoutDirection activeDirection = SwipeRefreshLayoutDirection.TOP;
    private OnRefreshListener listener;
    private boolean refreshing;
    private boolean beingDragged;
    private float initialMotionY;

    public interface OnRefreshListener {
        void onRefresh(SwipeRefreshLayoutDirection direction);
    }

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        circleDiameter = (int) (CIRCLE_RADIUS_DP * density * 2);
        triggerDistance = (int) (TRIGGER_DISTANCE_DP * density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        circleView = new ShadowCircleImageView(context, CIRCLE_BG_LIGHT, CIRCLE_RADIUS_DP);
        circleView.setImageDrawable(progress);
        addView(circleView);
        // 圆圈画在列表之上
        setChildrenDrawingOrderEnabled(true);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setDirection(SwipeRefreshLayoutDirection direction) {
        this.direction = direction;
        if (direction != SwipeRefreshLayoutDirection.BOTH) {
            activeDirection = direction;
            requestLayout();
        }
    }

    public void setColorSchemeColors(int... colors) {
        progress.colors = colors;
        progress.invalidateSelf();
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Shows or hides the spinning circle; unlike a pull, it does not call the listener. */
    public void setRefreshing(boolean refreshing) {
        if (refreshing == this.refreshing) {
            return;
        }
        if (refreshing) {
            startRefresh(false);
        } else {
            this.refreshing = false;
            progress.running = false;
            circleView.animate().translationY(0).setDuration(ANIMATE_DURATION);
        }
    }

    private void startRefresh(boolean notify) {
        refreshing = true;
        progress.running = true;
        progress.startTime = SystemClock.uptimeMillis();
        progress.invalidateSelf();
        float rest = activeDirection == SwipeRefreshLayoutDirection.TOP ? triggerDistance : -triggerDistance;
        circleView.animate().translationY(rest).setDuration(ANIMATE_DURATION);
        if (notify && listener != null) {
            listener.onRefresh(activeDirection);
        }
    }

    private View getTarget() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != circleView) {
                return getChildAt(i);
            }
        }
        return null;
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        int circleIndex = indexOfChild(circleView);
        if (i == childCount - 1) {
            return circleIndex;
        }
        return i >= circleIndex ? i + 1 : i;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        View target = getTarget();
        if (target != null) {
            target.measure(
                    MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
        }
        int circleSpec = MeasureSpec.makeMeasureSpec(circleDiameter, MeasureSpec.EXACTLY);
        circleView.measure(circleSpec, circleSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View target = getTarget();
        if (target != null) {
            target.layout(getPaddingLeft(), getPaddingTop(),
                    getPaddingLeft() + target.getMeasuredWidth(), getPaddingTop() + target.getMeasuredHeight());
        }
        layoutCircle();
    }

    /** Puts the circle just outside the active edge; its translation brings it in. */
    private void layoutCircle() {
        int left = (getWidth() - circleView.getMeasuredWidth()) / 2;
        int top = activeDirection == SwipeRefreshLayoutDirection.TOP ? -circleView.getMeasuredHeight() : getHeight();
        circleView.layout(left, top, left + circleView.getMeasuredWidth(), top + circleView.getMeasuredHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View target = getTarget();
        if (!isEnabled() || refreshing || target == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialMotionY = ev.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - initialMotionY;
                if (!beingDragged && dy > touchSlop && direction != SwipeRefreshLayoutDirection.BOTTOM
                        && !target.canScrollVertically(-1)) {
                    startDrag(SwipeRefreshLayoutDirection.TOP);
                } else if (!beingDragged && dy < -touchSlop && direction != SwipeRefreshLayoutDirection.TOP
                        && !target.canScrollVertically(1)) {
                    startDrag(SwipeRefreshLayoutDirection.BOTTOM);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                break;
        }
        return beingDragged;
    }

    private void startDrag(SwipeRefreshLayoutDirection side) {
        beingDragged = true;
        activeDirection = side;
        initialMotionY += side == SwipeRefreshLayoutDirection.TOP ? touchSlop : -touchSlop;
        circleView.animate().cancel();
        circleView.setTranslationY(0);
        layoutCircle();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing || getTarget() == null) {
            return false;
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            initialMotionY = ev.getY();
            beingDragged = false;
            return true;
        }
        if (!beingDragged) {
            onInterceptTouchEvent(ev);
        }
        if (!beingDragged) {
            return action == MotionEvent.ACTION_MOVE;
        }
        float pull = (activeDirection == SwipeRefreshLayoutDirection.TOP
                ? ev.getY() - initialMotionY : initialMotionY - ev.getY()) * DRAG_RATE;
        if (action == MotionEvent.ACTION_MOVE) {
            float offset = Math.max(0, Math.min(pull, triggerDistance * 1.5f));
            circleView.setTranslationY(activeDirection == SwipeRefreshLayoutDirection.TOP ? offset : -offset);
            progress.fraction = Math.min(1f, pull / triggerDistance);
            progress.invalidateSelf();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            beingDragged = false;
            if (action == MotionEvent.ACTION_UP && pull >= triggerDistance) {
                startRefresh(true);
            } else {
                circleView.animate().translationY(0).setDuration(ANIMATE_DURATION);
            }
        }
        return true;
    }

    /**
     * The circle's content: an arc that grows with the pull, and turns (one scheme colour per
     * turn) while refreshing.
     */
    private static class ProgressDrawable extends Drawable {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF arc = new RectF();
        int[] colors = {0xFF333333};
        float fraction;
        boolean running;
        long startTime;

        @Override
        public void draw(Canvas canvas) {
            arc.set(getBounds());
            arc.inset(arc.width() / 4, arc.height() / 4);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(arc.width() / 8);
            if (running) {
                long time = SystemClock.uptimeMillis() - startTime;
                paint.setColor(colors[(int) (time / 1000 % colors.length)]);
                canvas.drawArc(arc, time % 1000 * 0.36f, 270, false, paint);
                invalidateSelf();
            } else {
                paint.setColor(colors[0]);
                canvas.drawArc(arc, -90, 270 * fraction, false, paint);
            }
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
