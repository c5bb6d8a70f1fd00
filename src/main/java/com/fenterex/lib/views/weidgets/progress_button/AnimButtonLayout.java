/*
 * Keeps an int state and a float progress and redraws on every change; onDraw paints a translucent
 * bar under the text only in states 1 and 3.
 */
package com.fenterex.lib.views.weidgets.progress_button;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/** A button that shows a state text and, while a download runs or waits, its progress as a fill. */
public class AnimButtonLayout extends TextView {
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int state;
    private float progress;

    public AnimButtonLayout(Context context) {
        this(context, null);
    }

    public AnimButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // The bar uses the text colour at construction time at alpha 64 of 255, about a quarter
        // opacity, so later text colour changes do not reach it.
        progressPaint.setColor(getCurrentTextColor());
        progressPaint.setAlpha(64);
    }

    public int getState() {
        return state;
    }

    public AnimButtonLayout setState(int state) {
        updateState(state);
        return this;
    }

    public AnimButtonLayout setState(int state, String text) {
        setButtonText(text);
        return setState(state);
    }

    public void updateState(int state) {
        this.state = state;
        invalidate();
    }

    public void setProgress(String text, float progress) {
        setButtonText(text);
        setProgress(progress);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setButtonText(String text) {
        setText(text);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (state == 1 || state == 3) {
            // Progress is a percentage of the width: 40 on a 200 px button fills 80 px. Values
            // outside 0 to 100 are drawn as given.
            canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), progressPaint);
        }
        // The bar is drawn before super.onDraw, so the text stays on top of it.
        super.onDraw(canvas);
    }
}
