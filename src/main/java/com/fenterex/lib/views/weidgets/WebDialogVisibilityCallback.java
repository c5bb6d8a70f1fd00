package com.fenterex.lib.views.weidgets;

class WebDialogVisibilityCallback implements ProgressWebView.ViewVisibilityCallback {
    private final WebDialog dialog;

    WebDialogVisibilityCallback(WebDialog dialog) {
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
