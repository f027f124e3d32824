// Stand-in for the tkrefreshlayout library's TwinklingRefreshLayout: a small pull-down-to-refresh layout around one content view.
package com.lcodecore.tkrefreshlayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The content view (the child given in the layout) moves down as it is pulled while it cannot
 * scroll up any further; the header fills the gap above it. Let go past the header height, the
 * layout settles at that height and refreshes until {@link #finishRefreshing()}; let go short of
 * it, the layout goes back. Pulling up to load more is not offered.
 */
public class TwinklingRefreshLayout extends FrameLayout {

    private static final long ANIM_DURATION = 250;
    /** The content moves half the finger's distance. */
    private static final float DRAG_RATE = 0.5f;

    private final FrameLayout headerContainer;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final int touchSlop;
    private IHeaderView headerView;
    private View content;
    private RefreshListenerAdapter refreshListener;
    private float headerHeight;
    private float maxHeadHeight;
    private float offset;
    private float downY;
    private boolean dragging;
    private boolean refreshing;
    private ValueAnimator animator;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Unlike the library, this stub reads none of the library's own layout attributes from
        // attrs, so the heights start at 60 and 120 dp and change only through the setters.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = dp2px(60);
        maxHeadHeight = dp2px(120);
        headerContainer = new FrameLayout(context);
        addView(headerContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (getChildAt(i) != headerContainer) {
                content = getChildAt(i);
                break;
            }
        }
    }

    public void setHeaderView(IHeaderView headerView) {
        this.headerView = headerView;
        headerContainer.removeAllViews();
        if (headerView != null) {
            headerContainer.addView(headerView.getView(),
                    new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * @param headerHeightDp the pull, in dp, past which letting go refreshes
     */
    public void setHeaderHeight(float headerHeightDp) {
        headerHeight = dp2px(headerHeightDp);
    }

    /**
     * @param maxHeadHeightDp the farthest the content can be pulled, in dp
     */
    public void setMaxHeadHeight(float maxHeadHeightDp) {
        maxHeadHeight = dp2px(maxHeadHeightDp);
    }

    /**
     * The argument is ignored even when true, so the library's load-more footer and its load-more
     * callback never appear here.
     */
    public void setEnableLoadmore(boolean enable) {
    }

    public void setOnRefreshListener(RefreshListenerAdapter refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * Moves the content down to the header height and refreshes, as a pull would.
     */
    public void startRefresh() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (refreshing) {
                    return;
                }
                refreshing = true;
                animateOffset(headerHeight, new Runnable() {
                    @Override
                    public void run() {
                        beginRefresh();
                    }
                });
            }
        });
    }

    /**
     * Lets the header close, then moves the content back; the layout refreshes from the moment a
     * refresh is decided until then.
     */
    public void finishRefreshing() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (!refreshing) {
                    return;
                }
                OnAnimEndListener closeLayout = new OnAnimEndListener() {
                    @Override
                    public void onAnimEnd() {
                        animateOffset(0, new Runnable() {
                            @Override
                            public void run() {
                                refreshing = false;
                                if (headerView != null) {
                                    headerView.reset();
                                }
                            }
                        });
                    }
                };
                if (headerView != null) {
                    headerView.onFinish(closeLayout);
                } else {
                    closeLayout.onAnimEnd();
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canPull()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - downY > touchSlop && !contentCanScrollUp()) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canPull()) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (!dragging && dy > touchSlop && !contentCanScrollUp()) {
                    dragging = true;
                }
                if (dragging) {
                    setOffset(Math.max(0, Math.min(maxHeadHeight, (dy - touchSlop) * DRAG_RATE)));
                    if (headerView != null) {
                        headerView.onPullingDown(offset / headerHeight, maxHeadHeight, headerHeight);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (offset >= headerHeight) {
                        refreshing = true;
                        animateOffset(headerHeight, new Runnable() {
                            @Override
                            public void run() {
                                beginRefresh();
                            }
                        });
                    } else {
                        animateOffset(0, null);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    private boolean canPull() {
        return isEnabled() && !refreshing && content != null && (animator == null || !animator.isRunning());
    }

    private boolean contentCanScrollUp() {
        return content.canScrollVertically(-1);
    }

    private void beginRefresh() {
        if (headerView != null) {
            headerView.startAnim(maxHeadHeight, headerHeight);
        }
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void setOffset(float offset) {
        this.offset = offset;
        ViewGroup.LayoutParams params = headerContainer.getLayoutParams();
        params.height = Math.round(offset);
        headerContainer.setLayoutParams(params);
        if (content != null) {
            content.setTranslationY(offset);
        }
    }

    /**
     * Moves the content to target, telling the header each step as a pull (going down) or a
     * release (going up).
     */
    private void animateOffset(float target, final Runnable onEnd) {
        if (animator != null) {
            animator.cancel();
        }
        final boolean releasing = target < offset;
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(ANIM_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
                if (headerView == null) {
                    return;
                }
                if (releasing) {
                    headerView.onPullReleasing(offset / headerHeight, maxHeadHeight, headerHeight);
                } else {
                    headerView.onPullingDown(offset / headerHeight, maxHeadHeight, headerHeight);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!canceled && onEnd != null) {
                    onEnd.run();
                }
            }
        });
        animator.start();
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    private float dp2px(float dp) {
        return dp * getResources().getDisplayMetrics().density;
    }
}
