/*
 * A 46 dp frame holding a progress ring, a centered 30 dp icon and a centered text view, with only
 * one of the icon or the text visible at a time. Clicks on the frame go to the single listener,
 * which release clears. prepare makes the bubble fully visible and stops any running animation,
 * and update posts the pop-in animation to the view's thread.
 */
package com.fenterex.lib.views.weidgets;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// Round float bubble: an icon or a short text inside a progress ring
public class PopupView extends FrameLayout {
    final Activity activity;
    private final ProgressView progressView;
    private final ImageView iconView;
    private final TextView textView;
    private Listener listener;

    public PopupView(Activity activity) {
        super(activity);
        this.activity = activity;
        // Sizes are converted through ProgressView.dpToPx; the ring and the text share one size,
        // and the icon sits 8 dp in from each side, (46 - 30) / 2.
        int size = ProgressView.dpToPx(activity, 46);
        progressView = new ProgressView(activity);
        addView(progressView, new LayoutParams(size, size));
        iconView = new ImageView(activity);
        int iconSize = ProgressView.dpToPx(activity, 30);
        addView(iconView, new LayoutParams(iconSize, iconSize, Gravity.CENTER));
        textView = new TextView(activity);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(10);
        // The text starts hidden, so a new bubble shows the icon slot.
        textView.setVisibility(GONE);
        addView(textView, new LayoutParams(size, size, Gravity.CENTER));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(PopupView.this);
                }
            }
        });
    }

    /**
     * Returns a new single-thread executor on each call, which runs submitted tasks one after
     * another in submission order.
     */
    public static ExecutorService createExecutor() {
        return Executors.newSingleThreadExecutor();
    }

    /**
     * Cancels a running animation before alpha is reset to 1, so the animation cannot overwrite
     * the value afterwards.
     */
    public void prepare() {
        animate().cancel();
        setVisibility(VISIBLE);
        setAlpha(1f);
    }

    public void reset() {
        setProgress(0);
    }

    public void update() {
        post(new ShowViewTask(this));
    }

    public void release() {
        animate().cancel();
        listener = null;
    }

    public void setProgress(int progress) {
        progressView.setProgress(progress);
    }

    public void setIconDrawable(int resId) {
        textView.setVisibility(GONE);
        iconView.setVisibility(VISIBLE);
        iconView.setImageResource(resId);
    }

    public void setIconText(String text) {
        iconView.setVisibility(GONE);
        textView.setVisibility(VISIBLE);
        textView.setText(text);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onClick(PopupView view);
    }
}
