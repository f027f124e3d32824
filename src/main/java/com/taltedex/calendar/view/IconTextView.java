/*
 * Adds or removes an image to the right of the text. showIcon sets a 4 dp gap and the vip_img1
 * drawable at its intrinsic size; hideIcon clears all four compound drawables.
 */
package com.taltedex.calendar.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.taltedex.calendar.R;

/**
 * 文字后可显示会员标识的TextView
 */
public class IconTextView extends AppCompatTextView {

    public IconTextView(Context context) {
        super(context);
    }

    public IconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IconTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void showIcon() {
        // 4 dp in pixels, truncated: density 2.75 gives 11.
        setCompoundDrawablePadding((int) (4 * getResources().getDisplayMetrics().density));
        setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.vip_img1, 0);
    }

    public void hideIcon() {
        // Also clears any left, top or bottom drawables, not only the icon; the padding set by
        // showIcon stays.
        setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }
}
