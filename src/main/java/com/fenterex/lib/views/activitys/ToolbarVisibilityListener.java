/*
 * Turns web view state events into toolbar changes on WebViewActivity, reading its backButton,
 * forwardButton and webView fields directly; page titles go to the activity title, and closeWeb
 * finishes the activity.
 */
package com.fenterex.lib.views.activitys;

import com.fenterex.lib.views.weidgets.ProgressWebView;

// Dims the toolbar's back and forward buttons when there is no page to go to
class ToolbarVisibilityListener implements ProgressWebView.ViewVisibilityCallback {
    private final WebViewActivity activity;

    ToolbarVisibilityListener(WebViewActivity activity) {
        this.activity = activity;
    }

    /**
     * Back's alpha follows the argument, while forward's is read from the web view itself; either
     * button may be absent, hence the null checks.
     */
    private void update(boolean canGoBack) {
        if (activity.backButton != null) {
            activity.backButton.setAlpha(canGoBack ? 1.0F : 0.3F);
        }
        if (activity.forwardButton != null) {
            activity.forwardButton.setAlpha(activity.webView.canGoForward() ? 1.0F : 0.3F);
        }
    }

    @Override
    public void setGone() {
        update(false);
    }

    @Override
    public void setVisible() {
        update(true);
    }

    @Override
    public void onPageTitle(String title) {
        activity.setTitle(title);
    }

    /**
     * Left empty: this screen does nothing on a return to home.
     */
    @Override
    public void backToHome() {
    }

    @Override
    public void closeWeb() {
        activity.finish();
    }
}
