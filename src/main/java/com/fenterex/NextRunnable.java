/*
 * Scales the dot in, and only when that ends does it colour the label, advance the step and clear
 * the animating flag.
 */
package com.fenterex;

import android.widget.TextView;

/**
 * 步骤线段展开后：点亮下一个圆点与文字
 */
final class NextRunnable implements Runnable {
    private final StepView stepView;
    private final BadgeLayout dot;
    private final TextView label;

    NextRunnable(StepView stepView, BadgeLayout dot, TextView label) {
        this.stepView = stepView;
        this.dot = dot;
        this.label = label;
    }

    @Override
    public void run() {
        dot.scaleIn(new Runnable() {
            @Override
            public void run() {
                label.setTextColor(stepView.activeColor);
                stepView.currentStep++;
                // Cleared only after currentStep advances, so code that checks animating sees the
                // step already updated.
                stepView.animating = false;
            }
        });
    }
}
