/*
 * Draws a colored circle with a drop shadow as an ImageView background, and passes the view's
 * animation start and end to an optional listener. The constructor takes one of two paths by API
 * level. From Lollipop, a plain oval gets a 4dp elevation and the platform draws the shadow. Below
 * it, ShadowOval paints a soft ring, and a paint shadow layer is rendered in software. On that
 * older path, padding and onMeasure reserve shadowRadius pixels on every side, so shadowRadius is
 * shared by the constructor, onMeasure and ShadowOval.
 */
package com.taltedex.calendar.task.swipe2refresh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.view.animation.Animation;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;

@SuppressLint("AppCompatCustomView")
class CircleShadowView extends ImageView {

    private final static int SHADOW_COLOR = 0x1E000000;
    private final static int GRADIENT_CENTER_COLOR = 0x3D000000;
    private final static float SHADOW_DX = 0;
    private final static float SHADOW_DY = 1.75f;
    private final static float SHADOW_RADIUS_DP = 3.5f;

    private final static int ELEVATION_DP = 4;


    private int shadowRadius;
    private Animation.AnimationListener animationListener;

    public CircleShadowView(Context context, int color, float diameter) {
        super(context);
        final float density = getContext().getResources().getDisplayMetrics().density;
        // Pixel size handed to ShadowOval as its diameter: the argument times density times two,
        // so 20 at density 2 gives 80.
        final int diameterPx = (int) (diameter * density * 2);
        int shadowDy = (int) (SHADOW_DY * density);
        int shadowDx = (int) (SHADOW_DX * density);
        // Shadow extent in whole pixels; the cast truncates, so 3.5dp at density 2 gives 7.
        shadowRadius = (int) (SHADOW_RADIUS_DP * density);

        ShapeDrawable circle = null;
        if (supportsElevation()) {
            circle = new ShapeDrawable(new OvalShape());
            ViewCompat.setElevation(this, ELEVATION_DP * density);
        } else {
            // Pre-Lollipop: draw the shadow ourselves in software
            OvalShape oval = new ShadowOval(shadowRadius, diameterPx);
            circle = new ShapeDrawable(oval);
            // A paint shadow layer is only rendered on a software layer on these API levels, so
            // the layer type is switched before setShadowLayer is applied.
            ViewCompat.setLayerType(this, ViewCompat.LAYER_TYPE_SOFTWARE, circle.getPaint());
            circle.getPaint().setShadowLayer(shadowRadius, shadowDx, shadowDy, SHADOW_COLOR);
            // Padding keeps the image content inside the circle and off the shadow band around it.
            final int padding = shadowRadius;
            setPadding(padding, padding, padding, padding);
        }
        // Sets the fill color on both paths; ShadowOval draws its inner circle with this same
        // paint.
        circle.getPaint().setColor(color);
        setBackgroundDrawable(circle);
    }

    private boolean supportsElevation() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public void setAnimationListener(Animation.AnimationListener listener) {
        this.animationListener = listener;
    }

    /**
     * Called by View when its attached animation ends; forwards the current animation to the
     * listener from setAnimationListener, if one is set.
     */
    @Override
    public void onAnimationEnd() {
        super.onAnimationEnd();
        if (animationListener != null) {
            animationListener.onAnimationEnd(getAnimation());
        }
    }

    @Override
    public void onAnimationStart() {
        super.onAnimationStart();
        if (animationListener != null) {
            animationListener.onAnimationStart(getAnimation());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the software-shadow path grows the measured size, by the shadow on both sides:
        // shadowRadius 7 adds 14 pixels to width and height. With elevation, the shadow needs no
        // room.
        if (!supportsElevation()) {
            setMeasuredDimension(getMeasuredWidth() + shadowRadius * 2, getMeasuredHeight()
                    + shadowRadius * 2);
        }
    }

    /**
     * Takes a color resource id, not a color value.
     */
    @Override
    @SuppressLint("ResourceType")
    public void setBackgroundColor(int colorRes) {
        // Does nothing unless the background is the ShapeDrawable set in the constructor.
        if (getBackground() instanceof ShapeDrawable) {
            final Resources res = getResources();
            ((ShapeDrawable) getBackground()).getPaint().setColor(res.getColor(colorRes));
        }
    }

    /**
     * Oval shape that paints its own shadow: a gradient disc wider than the circle goes down
     * first, then the filled circle on top.
     */
    private class ShadowOval extends OvalShape {

        private int shadowRadius;
        private RadialGradient gradient;
        private Paint shadowPaint;
        private int diameter;

        public ShadowOval(int shadowRadius, int diameter) {
            shadowPaint = new Paint();
            this.shadowRadius = shadowRadius;
            this.diameter = diameter;
            // Fades from GRADIENT_CENTER_COLOR to transparent over shadowRadius pixels around
            // (diameter/2, diameter/2); CLAMP keeps the edge color beyond that radius.
            gradient = new RadialGradient(this.diameter / 2, this.diameter / 2, this.shadowRadius, new int[]{
                    GRADIENT_CENTER_COLOR, Color.TRANSPARENT}, null, Shader.TileMode.CLAMP);
            shadowPaint.setShader(gradient);
        }

        @Override
        public void draw(Canvas canvas, Paint paint) {
            final int viewWidth = CircleShadowView.this.getWidth();
            final int viewHeight = CircleShadowView.this.getHeight();
            // Both circles are centered on the view rather than on the shape bounds. The shadow
            // disc reaches shadowRadius past the fill, which the extra measured size leaves room
            // for.
            canvas.drawCircle(viewWidth / 2, viewHeight / 2, (diameter / 2 + shadowRadius), shadowPaint);
            canvas.drawCircle(viewWidth / 2, viewHeight / 2, (diameter / 2), paint);
        }

    }

}
