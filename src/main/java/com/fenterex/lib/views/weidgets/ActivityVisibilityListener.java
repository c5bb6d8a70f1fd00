package com.fenterex.lib.views.weidgets;

class ActivityVisibilityListener implements ProgressWebView.ViewVisibilityCallback {
    private final ActivityWebDialog dialog;

    ActivityVisibilityListener(ActivityWebDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void setGone() {
    }

    @Override
    public void setVisible() {
    }

    @Override
    public void getWebTitle(String title) {
    }

    @Override
    public void backToHome() {
    }

    @Override
    public void closeWeb() {
        dialog.dismiss();
    }
}
