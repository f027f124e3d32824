/*
 * Makes the view fly itself once diagonally across the screen like a meteor by animating its own
 * translation. init reads an angle attribute, replacing multiples of 90 with 30, turns it into a
 * slope, and caches the screen width. start() posts animateMeteor on a main-looper handler after a
 * random delay under 2 s. animateMeteor moves the view from the right edge above to the left edge
 * below over 2 s, after a further 5 to 25 s delay, and shows the view when that run begins. stop()
 * removes the pending post and cancels the view animation.
 */
package com.taltedex.calendar.weather.view;

import android.animation.Animator;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.taltedex.calendar.R;
import com.taltedex.calendar.weather.utils.MyUtils;

import java.util.Random;

public class MeteorView extends View {

    private static final int DEFAULT_ANGLE = 30;

    private Random random;

    /**
     * Angle of the path in degrees; 30 unless an attribute or setCorner gives another angle that
     * is not a multiple of 90.
     */
    private int corner = DEFAULT_ANGLE;
    /**
     * Vertical pixels moved per horizontal pixel; tan of 30 degrees gives about 0.577.
     */
    private double slope;
    private int screenWidth;

    Handler handler;

    public boolean running = true;

    public MeteorView(Context context) {
        super(context);
        init(context, null);
    }

    public MeteorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MeteorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void animateMeteor() {
        // Starts at (screenWidth, -screenWidth * slope) and ends at the mirrored point, so the
        // path runs through the view's own origin; at width 1080 and 30 degrees it goes from
        // (1080, -623) to (-1080, 623).
        setTranslationX(screenWidth);
        setTranslationY((float) (-screenWidth * slope));
        animate()
                .translationX(-screenWidth)
                .translationY((float) (screenWidth * slope))
                .setStartDelay(random.nextInt(20000) + 5000)
                .setDuration(2000)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // init hides the view with GONE, so it becomes visible only once a flight
                        // actually begins.
                        if (getVisibility() != View.VISIBLE) {
                            setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animation.cancel();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }

                })
                .start();
    }

    private void init(Context context, AttributeSet attrs) {

        // Stays hidden until the first animation starts.
        setVisibility(GONE);

        if (attrs != null) {
            TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.MeteorView, 0, 0);
            corner = typedArray.getInteger(R.styleable.MeteorView_meteorAngle, DEFAULT_ANGLE);
            // 0 and 180 would give a flat path and 90 or 270 an almost vertical one with a huge
            // slope, so any multiple of 90 falls back to 30.
            if (corner % 90 == 0) {
                corner = DEFAULT_ANGLE;
            }
            // The TypedArray is recycled after reading, as the platform requires.
            typedArray.recycle();
        }

        random = new Random();
        // Turns degrees into radians with 3.14 / 180 before taking the tangent.
        slope = Math.tan(3.14 * corner / 180);
        screenWidth = MyUtils.getScreenWidth(context);
        handler = new Handler(context.getMainLooper());
    }

    public void setCorner(int angle) {
        // Applies the same multiple-of-90 rule as init; the new slope is used by the next
        // animateMeteor call, not by a flight already running.
        if (angle % 90 == 0) {
            angle = DEFAULT_ANGLE;
        }
        corner = angle;
        slope = Math.tan(3.14 * angle / 180);
    }

    public void start() {
        running = true;
        // Waits a random 0 to 1999 ms before setting up the flight.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                animateMeteor();
            }
        }, random.nextInt(2000));
    }

    public void stop() {
        running = false;
        // Removes the delayed animateMeteor post if it has not run yet.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // Cancels a flight that is waiting out its start delay or already moving.
        animate().cancel();
    }

    /**
     * 点击返回关闭线程
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            running = false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
