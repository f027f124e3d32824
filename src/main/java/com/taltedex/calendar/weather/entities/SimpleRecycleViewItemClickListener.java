/*
 * Turns raw touches on a RecyclerView into item click, long-press and double-tap callbacks. The
 * gesture detector is built lazily on the first intercepted event, because that is when the
 * RecyclerView and its Context first become available. Each gesture callback finds the child under
 * the touch point and reports that view and its layout position to the OnItemClickListener given
 * to the constructor.
 */
package com.taltedex.calendar.weather.entities;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

public class SimpleRecycleViewItemClickListener extends RecyclerView.SimpleOnItemTouchListener {

    public interface OnItemClickListener {

        public void onItemClick(View itemView, int position);

        public void onItemLongClick(View itemView, int position);

        public void onItemDoubleClick(View itemView, int position);

    }

    /**
     * All three methods are empty, so a subclass overrides only the callbacks it needs.
     */
    public class SimpleOnItemClickListener implements OnItemClickListener {

        @Override
        public void onItemClick(View itemView, int position) {

        }

        @Override
        public void onItemLongClick(View itemView, int position) {

        }

        @Override
        public void onItemDoubleClick(View itemView, int position) {

        }

    }

    /**
     * May be null; every gesture callback checks it before calling.
     */
    private OnItemClickListener listener;
    private GestureDetectorCompat gestureDetector;

    public SimpleRecycleViewItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    private void initGestureDetector(final RecyclerView recyclerView) {

        gestureDetector = new GestureDetectorCompat(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapUp(MotionEvent e) {

                View view = recyclerView.findChildViewUnder(e.getX(), e.getY());

                if (view != null && listener != null) {
                    listener.onItemClick(view, recyclerView.getChildLayoutPosition(view));
                }

                // Returning false leaves the tap unclaimed, so onInterceptTouchEvent does not
                // intercept it and the child still receives the event.
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

                View view = recyclerView.findChildViewUnder(e.getX(), e.getY());

                if (view != null && listener != null) {
                    listener.onItemLongClick(view, recyclerView.getChildLayoutPosition(view));
                }

            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {

                // Double-tap events arrive for down, move and up, so acting only on ACTION_UP
                // fires the callback once per double tap.
                if (e.getAction() == MotionEvent.ACTION_UP) {

                    View view = recyclerView.findChildViewUnder(e.getX(), e.getY());

                    if (view != null && listener != null) {
                        listener.onItemDoubleClick(view, recyclerView.getChildLayoutPosition(view));
                        // Returning true makes onInterceptTouchEvent claim this up event for the
                        // RecyclerView instead of passing it on to the child.
                        return true;
                    }
                }

                return false;
            }
        });

    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

        // The detector needs a Context, which the RecyclerView first supplies here.
        if (gestureDetector == null) {
            initGestureDetector(recyclerView);
        }

        // Of the overrides above, only onDoubleTapEvent can return true, so interception happens
        // only on the up event of a double tap over an item.
        if (gestureDetector.onTouchEvent(motionEvent)) {
            return true;
        }
        return false;
    }

}
