/*
 * An ImageView that forces its height to be its width divided by 1.22, keeping a fixed landscape
 * aspect ratio whatever height the layout asks for.
 */
package com.taltedex.calendar.weather.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class WtImageView extends ImageView{
    public WtImageView(Context context) {
        super(context);
    }

    public WtImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WtImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int mode = View.MeasureSpec.getMode(widthMeasureSpec);
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        // With an exact width of 610 pixels, the height becomes 500.
        if (mode == View.MeasureSpec.EXACTLY) {
            // height
            double ratio = 1.22;
            height = (int) (width/ratio);
        } else {
            // Without an exact width, the view is measured normally first just to learn its width,
            // then the height is derived from that.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            width = getMeasuredWidth();
            height = (int) (width / 1.22);
        }

        // 重新构造宽高MeasureSpec
        widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 这里重新获取宽高
        int h = getMeasuredHeight();
        int w = getMeasuredWidth();
        float measuredRatio = (float) w / h;
        // A ratio of two integer sizes rarely equals 1.22 exactly, so this usually runs and
        // reapplies the computed width and height.
        if(measuredRatio != 1.22){
            setMeasuredDimension(width, height);
        }

    }


}
