/*
 * Recomputes the WebViewDialog's window size through WebViewDialog.updateWindowSize on every
 * layout change of the watched view, whatever the old and new bounds are.
 */
package com.fenterex.lib.views.weidgets;

import android.view.View;

class WindowLayoutListener implements View.OnLayoutChangeListener {
    private final WebViewDialog dialog;

    WindowLayoutListener(WebViewDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        WebViewDialog.updateWindowSize(dialog);
    }
}
