package com.taltedex.calendar.view.swipe2refresh;

/**
 * Where a SwipeRefreshLayout can be pulled: down at the top (refresh), up at the bottom (load
 * more), or both.
 */
public enum SwipeRefreshLayoutDirection {
    TOP,
    BOTTOM,
    BOTH
}
