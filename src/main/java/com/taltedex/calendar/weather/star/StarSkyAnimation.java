/*
 * Star-sky subclass of EffectAnimation whose factories build StarSkyScence objects. initScene
 * calls createSceneWithFlag, which sizes the scene to the screen rather than the view, so star
 * positions are spread across the full display size.
 */
package com.taltedex.calendar.weather.star;

import android.content.Context;
import android.util.AttributeSet;

import com.taltedex.calendar.weather.utils.MyUtils;

/**
 * 星空
 */
public class StarSkyAnimation extends EffectAnimation {

    /**
     * Holds the last scene built by createSceneWithSize or createSceneWithFlag, and createScene
     * does not set it.
     */
    StarSkyScence scene2;

    public StarSkyAnimation(Context context) {
        super(context);
    }

    public StarSkyAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StarSkyAnimation(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public EffectScence createScene(int count) {
        int width = getWidth();
        int height = getHeight();
        return new StarSkyScence(width, height, count);
    }

    @Override
    public EffectScence createSceneWithSize(int count, int color) {
        int width = getWidth();
        int height = getHeight();
        scene2 = new StarSkyScence(width, height, count, color);
        return scene2;
    }

    @Override
    public EffectScence createSceneWithFlag(int count, int color, boolean randomColor) {
        int width = MyUtils.getScreenWidth(getContext());
        int height = MyUtils.getScreenHeight(getContext());
        scene2 = new StarSkyScence(width, height, count, color, randomColor);
        return scene2;
    }

    /**
     * Only delegates, since the base class removes the queued redraws.
     */
    @Override
    public void stopAnimation() {
        super.stopAnimation();
    }
}
