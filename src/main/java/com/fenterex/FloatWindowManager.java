/*
 * Keeps one process-wide floating view attached to an activity's window and controls when it is
 * shown. show() first re-adds any existing view through restoreFloatView; on first use it then
 * gets the WindowManager, builds a DraggableFloatLayout with its layout params, and posts an
 * AddViewRunnable to the main-thread handler to attach it. hide, display, reset and updateLayout
 * act on the current view and do nothing when it or the manager is missing. destroy releases and
 * detaches the view, clears the manager, view and params, and drops pending posts, so the next
 * show() builds everything again.
 */
package com.fenterex;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.stringcodec.StringDecoder;

public class FloatWindowManager {
    /**
     * Volatile so that a thread passing the unlocked check in getInstance sees a fully constructed
     * object.
     */
    private static volatile FloatWindowManager instance;
    /**
     * Bound to the main looper, so posted attach runnables run on the UI thread whichever thread
     * called show.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Created together with floatView in show; updateLayout passes this object to
     * updateViewLayout, so changes to it take effect on that call.
     */
    public WindowManager.LayoutParams layoutParams;
    WindowManager windowManager;
    private DraggableFloatLayout floatView;

    private FloatWindowManager() {
    }

    /**
     * From KITKAT on this asks the view directly; on older versions a non-null window token counts
     * as attached.
     */
    public static boolean isViewAttached(@NonNull View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return view.isAttachedToWindow();
        } else {
            return view.getWindowToken() != null;
        }
    }

    public static FloatWindowManager getInstance() {
        // The second null check inside the lock stops two threads that both passed the first check
        // from creating two instances.
        if (instance == null) {
            synchronized (FloatWindowManager.class) {
                if (instance == null) {
                    instance = new FloatWindowManager();
                }
            }
        }
        return instance;
    }

    public void hide() {
        if (this.floatView != null) {
            this.floatView.setEdgeVisibility(View.GONE);
        }
    }

    public void updateLayout() {
        if (this.windowManager == null) {
            return;
        }
        try {
            this.windowManager.updateViewLayout(this.floatView, this.layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void display() {
        if (this.floatView != null) {
            this.floatView.setEdgeVisibility(View.VISIBLE);
        }
    }
    
    public void reset() {
        if (this.floatView != null) {
            this.floatView.scheduleHide();
        }
    }

    public void destroy() {
        if (this.floatView != null) {
            this.floatView.release();
        }
        // Without a window manager only the view reference is dropped; layoutParams stays until a
        // full destroy.
        if (this.windowManager == null) {
            this.floatView = null;
            return;
        }
        // Removal is attempted only for an attached view, since removing a view the manager does
        // not hold throws.
        if (this.floatView == null ? false : isViewAttached(this.floatView)) {
            try {
                this.windowManager.removeViewImmediate(this.floatView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.floatView = null;
        this.layoutParams = null;
        this.windowManager = null;
        if (this.handler != null) {
            // Clearing all queued work means an AddViewRunnable posted by show or
            // restoreFloatView, but not yet run, never runs after the view is dropped.
            this.handler.removeCallbacksAndMessages(null);
        }
    }

    private void restoreFloatView() {
        // Returns early on the first show and after destroy, when there is nothing to restore yet.
        if (this.windowManager == null || this.floatView == null) {
            return;
        }

        this.floatView.animate().cancel();

        this.floatView.showContent();


        if (this.floatView != null) {
            this.floatView.scheduleHide();
        }
        if (this.windowManager != null) {
            this.handler.post(new AddViewRunnable(this, this.floatView, this.layoutParams));
        }
    }

    public void show(Activity activity, boolean halfHide, DragListener dragListener) {
        // Locks the instance so two concurrent show calls cannot both see a null view and each
        // create one.
        synchronized (FloatWindowManager.this) {
            restoreFloatView();
            
            // restoreFloatView has already run at this point, so an existing view is still
            // re-posted even when activity is null.
            if (activity == null) return;

            if (this.windowManager == null) {
                this.windowManager = (WindowManager) activity.getSystemService(StringDecoder.decode(new byte[]{},
                        new byte[]{}));
            }

            // The listener and halfHide flag are set only when a new view is built; later show
            // calls with other arguments do not change an existing view.
            if (this.floatView == null) {
                this.floatView = new DraggableFloatLayout(activity, null, 0);
                this.floatView.setListener(dragListener);
                this.floatView.setHalfHide(halfHide);
                this.layoutParams = createLayoutParams(activity);
                if (this.windowManager != null) {
                    this.handler.post(new AddViewRunnable(this, this.floatView, this.layoutParams));
                }
            }
        }
    }

    private WindowManager.LayoutParams createLayoutParams(Activity activity) {
        // Initial y is one sixth of the screen height; for example, a 2400 px tall display places
        // the view 400 px from the top, at x 0.
        int defaultY = activity.getResources().getDisplayMetrics().heightPixels / 6;

        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                0, // 初始X坐标
                defaultY,
                WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                PixelFormat.RGBA_8888
        );

        params.gravity = Gravity.START | Gravity.TOP;
        // An attached-dialog window needs its parent's token; the decor view returns null here if
        // it is not yet attached.
        params.token = activity.getWindow().getDecorView().getWindowToken();

        // From P on, the activity's cutout mode is copied so the floating window handles display
        // cutouts the same way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            params.layoutInDisplayCutoutMode = activity.getWindow()
                    .getAttributes().layoutInDisplayCutoutMode;
        }

        return params;
    }


}
