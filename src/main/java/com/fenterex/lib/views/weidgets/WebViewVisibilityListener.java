package com.fenterex.lib.views.weidgets;

class WebViewVisibilityListener implements ProgressWebView.ViewVisibilityCallback {
    private final WebViewDialog dialog;

    WebViewVisibilityListener(WebViewDialog dialog) {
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
