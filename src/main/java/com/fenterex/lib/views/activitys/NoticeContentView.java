/*
 * Lets the bridge drive NoticeActivity by writing its hintView field directly, so this class must
 * stay in that package.
 */
package com.fenterex.lib.views.activitys;

import android.view.View;

import com.fenterex.JsBridge;

// The pay page's side of the bridge: close finishes it; the hint (leave) button follows show and cancelable
class NoticeContentView implements JsBridge.ContentView {
    private final NoticeActivity activity;

    NoticeContentView(NoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void dismiss() {
        activity.finish();
    }

    @Override
    public void show() {
        activity.hintView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setCancelable(int status) {
        // Status 1 makes the hint invisible but keeps its space in the layout; any other value
        // shows it.
        activity.hintView.setVisibility(status == 1 ? View.INVISIBLE : View.VISIBLE);
    }
}
