/*
 * Routes page events from the float menu's web view into FloatMenuActivity. It writes the
 * activity's overlay and menuOpen fields directly, so this class must stay in the same package.
 */
package com.fenterex.lib.moudle.login.view.popview;

import android.view.View;

import com.fenterex.lib.views.weidgets.ProgressWebView;

/**
 * 浮窗菜单网页的状态回调：返回按钮的显隐、标题、关闭
 */
class VisibilityCallback implements ProgressWebView.ViewVisibilityCallback {
    private final FloatMenuActivity activity;

    VisibilityCallback(FloatMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void setGone() {
        activity.overlay.setVisibility(View.GONE);
    }

    @Override
    public void setVisible() {
        activity.overlay.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageTitle(String title) {
        FloatMenuActivity.setTitleText(activity, title);
    }

    @Override
    public void backToHome() {
        // Marks the menu open before showing the overlay again.
        activity.menuOpen = true;
        activity.overlay.setVisibility(View.VISIBLE);
    }

    @Override
    public void closeWeb() {
        activity.finish();
    }
}
