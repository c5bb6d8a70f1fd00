/*
 * Manages one floating PopupView window, placed through WindowManager as a sub-window of an
 * activity, and shares it process-wide as a lazily created singleton. init must run first: it
 * obtains the WindowManager and creates the view. show then adds the view on the main thread using
 * layout params that are built once and reused. update, clearCache, setProgress, setIconRes and
 * setIconText then act on that same view. All view work is posted to a main-looper Handler, so
 * callers may be on any thread. release drops the view, manager and params so the next init binds
 * to a new activity.
 */
package com.fenterex.lib.views.weidgets;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.WindowManager;

import com.fenterex.FloatWindowManager;
import com.fenterex.ResourceHelper;
import com.strings.StringDecoder;

public class FloatPopup {
    /**
     * Bound to the main looper, so every posted Runnable runs in order on the UI thread.
     */
    private final Handler handler;
    private WindowManager windowManager;
    /**
     * Built once by show() and reused by update(), so edits to x and y persist across shows; only
     * release() clears it.
     */
    public WindowManager.LayoutParams layoutParams;
    private PopupView popupView;
    /**
     * Defaults to true and is read only by setProgress when it decides whether to swap the icon.
     */
    private boolean iconEnabled;

    public FloatPopup() {
        this.handler = new Handler(Looper.getMainLooper());
        this.iconEnabled = true;
    }

    /**
     * False before init or after release, when popupView is null, and also while the owning
     * activity is finishing or destroyed; guards work that would touch a dead window.
     */
    private boolean isActivityAlive() {
        return this.popupView != null && !this.popupView.activity.isFinishing() && !this.popupView.activity.isDestroyed();
    }

    /**
     * The nested Holder class is initialised on first access, and JVM class initialisation makes
     * that creation thread-safe.
     */
    public static FloatPopup getInstance() {
        return FloatPopup.Holder.INSTANCE;
    }

    /**
     * Detaches the view later on the main thread but keeps popupView and layoutParams, so a later
     * show() re-adds the same view at its saved position.
     */
    public void remove() {
        if (this.popupView != null && FloatWindowManager.isViewAttached(this.popupView)) {
            this.handler.post(new Runnable() {
                public void run() {
                    FloatPopup.this.windowManager.removeView(FloatPopup.this.popupView);
                }
            });
        }
    }

    /**
     * Pushes changes made to the public layoutParams to the attached view; does nothing when the
     * view is not attached.
     */
    public void update() {
        if (this.isShowing()) {
            this.windowManager.updateViewLayout(this.popupView, this.layoutParams);
        }
    }

    public boolean isShowing() {
        return this.popupView != null && FloatWindowManager.isViewAttached(this.popupView);
    }

    public void clearCache() {
        if (this.isShowing()) {
            this.popupView.reset();
        }
    }

    /**
     * Does nothing unless init has run and the activity is alive; the view work is deferred to the
     * main thread.
     */
    public void show() {
        if (this.isActivityAlive()) {
            this.handler.post(new Runnable() {
                public void run() {
                    FloatPopup.this.popupView.prepare();

                    if (FloatPopup.this.popupView.isShown()) {
                        FloatPopup.this.popupView.post(new ShowViewTask(FloatPopup.this.popupView));
                    }

                    FloatPopup.this.popupView.reset();
                    // The attachment check keeps repeated show() calls from adding the same view
                    // twice, which WindowManager rejects with IllegalStateException.
                    if (!FloatWindowManager.isViewAttached(FloatPopup.this.popupView)) {
                        FloatPopup.this.windowManager.addView(FloatPopup.this.popupView,
                                this.getParams(FloatPopup.this, FloatPopup.this.popupView.activity));
                    }

                }

                // Builds params only on first use. The attached-dialog type plus the activity
                // decor view's window token make the popup a child window of that activity.
                private WindowManager.LayoutParams getParams(FloatPopup floatPopup, Activity activity) {
                    if (floatPopup.layoutParams == null) {
                        floatPopup.layoutParams = new WindowManager.LayoutParams();
                        floatPopup.layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
                        floatPopup.layoutParams.gravity = Gravity.START | Gravity.TOP;
                        floatPopup.layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                                | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
                        floatPopup.layoutParams.format = PixelFormat.RGBA_8888;
                        floatPopup.layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                        floatPopup.layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        // With START|TOP gravity, x and y count from the top-left corner. For a
                        // 1080x1920 screen at density 3, 46dp is 138px, so x = 1080 - 138 = 942
                        // and y = (1920 - 138) / 2 = 891. This puts the popup against the right
                        // edge, centred vertically.
                        floatPopup.layoutParams.x = activity.getResources().getDisplayMetrics().widthPixels - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46.0F, activity.getResources().getDisplayMetrics());
                        floatPopup.layoutParams.y = (activity.getResources().getDisplayMetrics().heightPixels - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46.0F, activity.getResources().getDisplayMetrics())) / 2;
                        floatPopup.layoutParams.token = activity.getWindow().getDecorView().getWindowToken();
                        // On API 28 and later, copies the host window's cutout mode so the popup
                        // lays out around the notch the same way the activity does.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            floatPopup.layoutParams.layoutInDisplayCutoutMode = activity.getWindow().getAttributes().layoutInDisplayCutoutMode;
                        }
                    }
                    return floatPopup.layoutParams;
                }
            });
        }
    }

    /**
     * Clamps the value into 0..100 on the main thread; for example -5 becomes 0 and 150 becomes
     * 100. At 0 and for middle values, a disabled icon returns early. At 100, popupView.update()
     * runs whether or not the icon is enabled.
     */
    public void setProgress(final int progress) {
        if(popupView == null) {
            return;
        }

        if (popupView.activity.isFinishing() || popupView.activity.isDestroyed()) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (progress <= 0) {
                    popupView.setProgress(0);
                    if (!iconEnabled) {
                        return;
                    }
                    // Each progress range selects its own drawable, resolved by name through
                    // ResourceHelper at run time.
                    popupView.setIconDrawable(ResourceHelper.getDrawableId(popupView.getContext(), StringDecoder.decode(new byte[]{}, new byte[]{40, 72})));
                } else if (progress >= 100) {
                    popupView.setProgress(100);
                    if (iconEnabled) {
                        popupView.setIconDrawable(ResourceHelper.getDrawableId(popupView.getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
                    }
                    popupView.update();
                } else {
                    popupView.setProgress(progress);
                    if (!iconEnabled) {
                        return;
                    }
                    popupView.setIconDrawable(ResourceHelper.getDrawableId(popupView.getContext(), StringDecoder.decode(new byte[]{}, new byte[]{21, -107})));
                }
            }
        });
    }

    /**
     * Tears down in this order: the view's own release, then synchronous removal, then clearing
     * the fields. popupView is nulled last so that isShowing() can still see it, and removal
     * errors are caught so teardown always finishes.
     */
    public void release() {
        if (this.popupView != null) {
            this.popupView.release();
        }
        if (this.windowManager != null) {
            if (this.isShowing()) {
                try {
                    this.windowManager.removeViewImmediate(this.popupView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            this.layoutParams = null;
            this.windowManager = null;
        }
        this.popupView = null;
    }

    /**
     * Unlike setProgress, this sets the icon even when iconEnabled is false.
     */
    public void setIconRes(final int iconRes) {
        if (this.isActivityAlive()) {
            this.handler.post(new Runnable() {
                public void run() {
                    FloatPopup.this.popupView.setIconDrawable(iconRes);
                }
            });
        }
    }

    /**
     * The manager and view are created only once, so a second call with a different activity keeps
     * the first ones and only swaps the listener; release() is needed to rebind.
     */
    public void init(Activity activity, PopupView.Listener listener) {
        if (this.windowManager == null) {
            this.windowManager = (WindowManager) activity.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }

        if (this.popupView == null) {
            this.popupView = new PopupView(activity);
        }

        this.popupView.setListener(listener);
    }

    public void setIconText(final String text) {
        if (this.isActivityAlive()) {
            this.handler.post(new Runnable() {
                public void run() {
                    FloatPopup.this.popupView.setIconText(text);
                }
            });
        }
    }

    /**
     * Not posted to the handler; it affects only setProgress runnables that read it afterwards.
     */
    public void setIconEnabled(boolean enabled) {
        this.iconEnabled = enabled;
    }

    static final class Holder {
        static final FloatPopup INSTANCE = new FloatPopup();
    }
}
