/*
 * A RelativeLayout that, whenever its size changes, forwards the new and old sizes to an optional
 * listener and then stores the width and height through MyUtils.saveDisplaySize.
 */
package com.taltedex.calendar.nd;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.core.view.NestedScrollingChild;

import com.taltedex.calendar.utils.MyUtils;

/**
 * 嵌套View的容器
 */
public class MainFrame extends RelativeLayout implements NestedScrollingChild{

	/**
	 * Null until a caller assigns it; onSizeChanged skips the callback while it is null.
	 */
	public OnSizeChangedListener sizeListener;
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {

		super.onSizeChanged(w, h, oldw, oldh);

		if(sizeListener != null) {
			sizeListener.onSizeChanged2(w,h,oldw,oldh);
		}

		MyUtils.saveDisplaySize(getContext(), w, h);
	}

	public MainFrame(Context context) {
		super(context);
	}

	public MainFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MainFrame(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public interface OnSizeChangedListener {
		void onSizeChanged2(int w, int h, int oldw, int oldh);
	}

}
