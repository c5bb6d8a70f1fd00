/*
 * Adds a DraggableFloatLayout to the FloatWindowManager's WindowManager when run. It does nothing
 * if the manager has no window manager or the view is already attached, so running it twice never
 * adds the view twice. A BadTokenException from addView is printed and not rethrown.
 */
package com.fenterex;

import android.view.WindowManager;

final class AddViewRunnable implements Runnable {
    private final FloatWindowManager manager;
    private final DraggableFloatLayout view;
    private final WindowManager.LayoutParams params;

    AddViewRunnable(FloatWindowManager manager, DraggableFloatLayout view, WindowManager.LayoutParams params) {
        this.manager = manager;
        this.view = view;
        this.params = params;
    }

    @Override
    public void run() {
        if (manager.windowManager == null || FloatWindowManager.isViewAttached(view)) {
            return;
        }
        try {
            manager.windowManager.addView(view, params);
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }
}
