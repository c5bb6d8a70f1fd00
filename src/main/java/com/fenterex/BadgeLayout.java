/*
 * A badge dot made of two stacked ovals of the same size: a back oval in the stroke color and a
 * front oval in the fill color. Only the front oval is scaled, from 1 to 0 to hide the dot and
 * back to show it. The given action runs when the animation ends.
 */
package com.fenterex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.olo0olo.C0892;

/** 带缩放动画的圆点指示器 */
@SuppressLint("ViewConstructor")
final class BadgeLayout extends RelativeLayout {
    /**
     * The front oval. It is the only child that scaleIn and scaleOut animate.
     */
    private final View circle;

    BadgeLayout(Context context, boolean visible, int fillColor, int strokeColor, int radius) {
        super(context);
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The back oval is added first so the fill oval, added after it, draws on top of it.
        addView(createCircle(strokeColor, radius));
        circle = createCircle(fillColor, radius);
        // A badge created hidden starts with its fill oval at scale 0, so only the back oval shows
        // until scaleIn runs.
        if (!visible) {
            circle.setScaleX(0.0F);
            circle.setScaleY(0.0F);
        }
        addView(circle);
        setTag(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
        circle.setTag(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
    }

    private View createCircle(int color, int radius) {
        View view = new View(getContext());
        // Width and height are both the diameter, so a radius of 8 gives a 16 by 16 pixel oval.
        view.setLayoutParams(new LinearLayout.LayoutParams(radius * 2, radius * 2));
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        view.setBackground(drawable);
        return view;
    }

    void scaleOut(Runnable end) {
        circle.animate().scaleX(0.0F).scaleY(0.0F).withEndAction(end);
    }

    void scaleIn(Runnable end) {
        circle.animate().scaleX(1.0F).scaleY(1.0F).withEndAction(end);
    }
}
