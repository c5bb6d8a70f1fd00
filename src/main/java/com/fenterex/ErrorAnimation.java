/*
 * Moves a view horizontally for 500 ms. CycleInterpolator(4) runs the 0-to-10-pixel translation
 * through four sine cycles, so the offset swings between -10 and +10 pixels.
 */
package com.fenterex;

import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * 输入错误时的左右抖动动画
 */
public class ErrorAnimation extends TranslateAnimation {
    public ErrorAnimation() {
        super(0, 10, 0, 0);
        setDuration(500);
        setInterpolator(new CycleInterpolator(4));
    }
}
