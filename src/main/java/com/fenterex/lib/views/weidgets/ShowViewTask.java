/*
 * Shrinks the view to 60% and animates it back to full size over 300 ms with an overshoot
 * interpolator, so it briefly grows past full size before it settles.
 */
package com.fenterex.lib.views.weidgets;

import android.view.animation.OvershootInterpolator;

// Pops the bubble in so a new state is noticed
final class ShowViewTask implements Runnable {
    private final PopupView view;

    ShowViewTask(PopupView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.setScaleX(0.6f);
        view.setScaleY(0.6f);
        view.animate().scaleX(1f).scaleY(1f).setDuration(300).setInterpolator(new OvershootInterpolator());
    }
}
