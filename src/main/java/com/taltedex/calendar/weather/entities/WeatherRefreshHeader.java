/*
 * A pull-to-refresh header for the tkrefreshlayout library that shows one centered weather icon.
 * While the user pulls, the icon grows from zero scale and turns in step with the pull fraction.
 * Once refresh starts, it spins without end on a rotation animation built in advance. reset stops
 * that spin and sets the rotation back to zero. The icon view and the animation are built once in
 * initView and shared by every callback, and both shorter constructors chain into the
 * three-argument one so that initView always runs.
 */
package com.taltedex.calendar.weather.entities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taltedex.calendar.R;
import com.lcodecore.tkrefreshlayout.IHeaderView;
import com.lcodecore.tkrefreshlayout.OnAnimEndListener;

public class WeatherRefreshHeader extends FrameLayout implements IHeaderView {

    private Context context;
    private ImageView imageView;
    private RotateAnimation rotateAnimation;
    /**
     * Side of the square icon in pixels, passed straight into LayoutParams with no dp conversion.
     */
    private int imageSize;

    public WeatherRefreshHeader(@NonNull Context context) {
        this(context, null);
        this.context = context;
    }

    public WeatherRefreshHeader(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public WeatherRefreshHeader(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        imageSize = 64;
        imageView = new ImageView(context);
        LayoutParams layoutParams = new LayoutParams(imageSize, imageSize);
        layoutParams.gravity = Gravity.CENTER;
        imageView.setLayoutParams(layoutParams);
        imageView.setImageResource(R.drawable.weather0);
        // Starting at zero scale keeps the icon invisible until onPullingDown feeds it a positive
        // fraction.
        imageView.setScaleX(0);
        imageView.setScaleY(0);
        addView(imageView);

        //初始化动画
        rotateAnimation = new RotateAnimation(imageView.getRotation(), 360 + imageView.getRotation(), Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.INFINITE);
        rotateAnimation.setFillAfter(true);
        // At 2000 ms per turn, with a linear interpolator and infinite repeats, the icon spins at
        // a steady 180 degrees per second until reset calls clearAnimation.
        rotateAnimation.setDuration(2000);
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * 执行正在刷新
     */
    @Override
    public void startAnim(float maxHeadHeight, float headHeight) {
        imageView.startAnimation(rotateAnimation);
    }

    /**
     * 按百分比缩放并旋转图标
     *
     * @param fraction      百分比
     */
    @Override
    public void onPullingDown(float fraction, float maxHeadHeight, float headHeight) {
        imageView.setScaleX(fraction);
        imageView.setScaleY(fraction);
        // Rotation follows the pull: a fraction of 0.5 gives 90 degrees and 1.0 gives a half turn.
        // Nothing caps the fraction here, so 1.4 gives scale 1.4 and 252 degrees.
        imageView.setRotation(fraction * 180);
    }

    /**
     * 百分比不超过1时缩放并旋转图标
     *
     * @param fraction      百分比
     */
    @Override
    public void onPullReleasing(float fraction, float maxHeadHeight, float headHeight) {
        // While the header springs back, fractions above 1 are ignored, so the icon keeps its last
        // look until the header drops under full height. From then on it shrinks and unwinds with
        // the fraction.
        if (fraction <= 1) {
            imageView.setScaleX(fraction);
            imageView.setScaleY(fraction);
            imageView.setRotation(fraction * 180);
        }
    }

    /**
     * 直接通知动画结束
     */
    @Override
    public void onFinish(OnAnimEndListener animEndListener) {
        // There is no closing animation; the listener is told at once.
        animEndListener.onAnimEnd();
    }

    /**
     * 复位操作
     */
    @Override
    public void reset() {
        imageView.setRotation(0);
        // clearAnimation stops the endless spin started in startAnim. The scale is left as it is
        // and is set again by the next pull.
        imageView.clearAnimation();
    }


    /**
     * 设置图标的颜色滤镜
     */
    public void setRefreshHeaderColorFilter(int color) {
        imageView.setColorFilter(color);
    }
}
