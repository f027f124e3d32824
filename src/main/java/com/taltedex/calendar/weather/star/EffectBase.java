package com.taltedex.calendar.weather.star;

import android.graphics.Canvas;

public interface EffectBase {

    /**
     * Draw the object to canvas
     */
    void draw(Canvas canvas);

    /**
     * Update the object status
     */
    void update();
}
