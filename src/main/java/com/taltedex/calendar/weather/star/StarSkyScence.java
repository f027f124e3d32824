/*
 * Fills a scene with count Star items that share the scene size, color and random-color flag, and
 * draws them through the base class loop.
 */
package com.taltedex.calendar.weather.star;

import android.graphics.Canvas;

public class StarSkyScence extends EffectScence {

    @Deprecated
    public StarSkyScence(int width, int height, int count) {
        super(width, height, count);
    }

    public StarSkyScence(int width, int height, int count, int color) {
        super(width, height, count, color);
    }

    public StarSkyScence(int width, int height, int count, int color, boolean randomColor) {
        super(width, height, count, color, randomColor);
    }

    @Override
    protected void initItems() {

        // Runs from the base constructor, so count, color and randomColor are already stored.
        for (int i = 0; i < count; i++) {
            items.add(new Star(width, height, color, randomColor));
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

}
