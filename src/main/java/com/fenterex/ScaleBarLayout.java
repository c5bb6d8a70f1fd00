/*
 * Draws a horizontal bar made of a track view with a fill view stacked on top of it in a
 * FrameLayout, both solid rectangles. The fill is scaled along X from its left edge and starts
 * either full or empty. collapse and expand animate it over 500 ms, running the given Runnable
 * when the animation ends.
 */
package com.fenterex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorInt;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.decoder.StringDecoder;

@SuppressLint("ViewConstructor")
final class ScaleBarLayout extends FrameLayout {

    // Foreground bar, scaled horizontally from its left edge over the track
    private final View fillView;

    ScaleBarLayout(Context context, boolean filled, @ColorInt int fillColor, @ColorInt int trackColor, int height, int margin) {
        super(context);
        // Width 0 with weight 1 gives the bar an equal share of a horizontal LinearLayout parent
        // next to other weight-1 siblings; the margin applies left and right only.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, height, 1.0f);
        layoutParams.setMargins(margin, 0, margin, 0);
        setLayoutParams(layoutParams);
        addView(createBar(trackColor));
        this.fillView = createBar(fillColor);
        // A pivot of 0 anchors scaling at the left edge, so scaleX 0.5 covers the left half of the
        // track.
        this.fillView.setPivotX(0.0f);
        if (!filled) {
            this.fillView.setScaleX(0.0f);
        }
        // Added after the track so it draws above it.
        addView(this.fillView);
        setTag(StringDecoder.decode(new byte[]{}, new byte[]{}));
        this.fillView.setTag(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    @SuppressLint("NewApi")
    private View createBar(int color) {
        View view = new View(getContext());
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(color);
        view.setBackground(gradientDrawable);
        return view;
    }

    void collapse(Runnable runnable) {
        // The ViewPropertyAnimator starts on its own on the next frame, without start(), and the
        // runnable runs once the animation ends.
        this.fillView.animate().scaleX(0.0f).setDuration(500).withEndAction(runnable);
    }

    void expand(Runnable runnable) {
        this.fillView.animate().scaleX(1.0f).setDuration(500).withEndAction(runnable);
    }
}
