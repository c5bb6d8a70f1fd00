/*
 * Computes the floating window's target position under layout.lock. It then posts to the view's
 * thread a 300 ms decelerating animation that moves FloatWindowManager's layout params there. The
 * horizontal target is 0 or the frame width minus the view width, depending on isInLeftHalf. The
 * vertical target comes from DraggableFloatLayout.clampY. Start and end are captured once, so each
 * frame only interpolates.
 */
package com.fenterex;

import android.animation.ValueAnimator;
import android.view.WindowManager;

// Slides the float view to the nearer side edge and back inside the visible frame
final class EdgeSnapTask implements Runnable {
    private final DraggableFloatLayout layout;

    EdgeSnapTask(DraggableFloatLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        synchronized (layout.lock) {
            WindowManager.LayoutParams params = FloatWindowManager.getInstance().layoutParams;
            // Without layout params there is nothing to move, so neither a target nor an animation
            // is made.
            if (params == null) {
                return;
            }
            final int startX = params.x;
            final int startY = params.y;
            final int endX = layout.isInLeftHalf() ? 0 : layout.visibleFrame.width() - layout.getMeasuredWidth();
            final int endY = Math.round(DraggableFloatLayout.clampY(layout, startY));
            // The animator is created and started through post, so it runs on the view's thread.
            // The lock is held only while the targets are computed.
            layout.post(new Runnable() {
                @Override
                public void run() {
                    // An earlier slide that is still running is cancelled, so two animators never
                    // write the same params.
                    if (layout.animator != null && layout.animator.isRunning()) {
                        layout.animator.cancel();
                    }
                    layout.animator = ValueAnimator.ofFloat(0f, 1f);
                    layout.animator.setInterpolator(layout.decelerateInterpolator);
                    layout.animator.setDuration(300);
                    layout.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            // The params are read again on every frame, and the frame is skipped
                            // if they have become null.
                            WindowManager.LayoutParams lp = FloatWindowManager.getInstance().layoutParams;
                            if (lp == null) {
                                return;
                            }
                            float fraction = (float) animation.getAnimatedValue();
                            // For example, startX 500, endX 0 and fraction 0.5 give x = 250.
                            lp.x = Math.round(startX + (endX - startX) * fraction);
                            lp.y = Math.round(startY + (endY - startY) * fraction);
                            FloatWindowManager.getInstance().updateLayout();
                        }
                    });
                    layout.animator.start();
                }
            });
        }
    }
}
