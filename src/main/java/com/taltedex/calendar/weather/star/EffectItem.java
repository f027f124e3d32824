/*
 * Base for one animated particle: it holds its bounds, its own Random and a color that subclasses
 * can re-roll with randomizeColor, and subclasses implement draw and update from EffectBase.
 */
package com.taltedex.calendar.weather.star;

import java.util.Random;

public abstract class EffectItem implements EffectBase {

    protected int width = 0;
    protected int height = 0;
    protected Random random;
    protected int color;
    protected boolean randomColor;

    public EffectItem(int width, int height) {
        this.width = width;
        this.height = height;
        random = new Random();
    }

    protected void randomizeColor() {
        if (randomColor) {
            // Each channel is 0 to 254 and the top byte is fixed at 0xc8, so all random colors
            // share one partial opacity, and with randomColor false the given color is kept.
            this.color = random.nextInt(255) << 16 | 0xc8000000
                    | random.nextInt(255) << 8
                    | random.nextInt(255);
        }
    }

    public EffectItem(int width, int height, int color) {
        this.width = width;
        this.height = height;
        this.color = color;
        random = new Random();
    }

    public EffectItem(int width, int height, int color, boolean randomColor) {
        this.width = width;
        this.height = height;
        this.color = color;
        this.randomColor = randomColor;
        random = new Random();
    }
}
