/*
 * Holds a list of EffectItem objects sized to a drawing area and passes draw and update to each
 * item in list order. Every constructor stores its arguments and then calls initItems, which
 * subclasses override to fill items.
 */
package com.taltedex.calendar.weather.star;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.ArrayList;

public abstract class EffectScence {

    protected Bitmap bitmap;
    protected int width = 0;
    protected int height = 0;
    protected int count = 0;
    protected int color = 0;
    protected boolean randomColor = false;

    /**
     * Set by its field initializer before any constructor body runs, so initItems can add to it,
     * but subclass fields are not yet initialized when initItems runs.
     */
    protected ArrayList<EffectItem> items = new ArrayList<EffectItem>();

    public EffectScence(int width, int height, int count) {

        this.width = width;
        this.height = height;
        this.count = count;

        initItems();;
    }

    public void draw(Canvas canvas) {

        // An empty list, for example from a count of 0 or less, makes both draw and update throw.
        if (items.size() == 0) {
            throw new RuntimeException("");
        }

        for (EffectItem i : items) {
            i.draw(canvas);
        }
    }

    protected abstract void initItems();

    public void update() {

        if (items.size() == 0) {
            throw new RuntimeException("");
        }

        for (EffectItem i : items) {
            i.update();
        }
    }

    public EffectScence(int width, int height, int count, int color) {

        this.width = width;
        this.height = height;
        this.count = count;
        this.color = color;

        initItems();
    }

    public EffectScence(int width, int height, int count, int color, boolean randomColor) {

        this.width = width;
        this.height = height;
        this.count = count;
        this.color = color;
        this.randomColor = randomColor;

        initItems();
    }

    public EffectScence(int width, int height, int count, Bitmap bitmap) {

        this.width = width;
        this.height = height;
        this.count = count;
        this.bitmap = bitmap;

        initItems();
    }
}
