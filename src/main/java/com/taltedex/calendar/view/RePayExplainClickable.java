/*
 * A clickable text span drawn in a fixed colour without an underline; its click handler does
 * nothing.
 */
package com.taltedex.calendar.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class RePayExplainClickable extends ClickableSpan {

    private Context context;

    public RePayExplainClickable(Context cxt) {
        context = cxt;
    }

    @Override
    public void onClick(View widget) {

    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Replaces the default link colour and removes the underline that ClickableSpan normally
        // adds.
        ds.setColor(Color.parseColor("#71a7f8"));
        ds.setUnderlineText(false);
    }

}
