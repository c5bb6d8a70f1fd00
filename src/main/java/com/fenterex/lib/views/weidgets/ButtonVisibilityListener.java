package com.fenterex.lib.views.weidgets;

class ButtonVisibilityListener implements ProgressWebView.ViewVisibilityCallback {
    private final WebButtonDialog dialog;

    ButtonVisibilityListener(WebButtonDialog dialog) {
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
        if (dialog.messageView != null) {
            dialog.messageView.setText(title);
        }
    }

    @Override
    public void backToHome() {
    }

    @Override
    public void closeWeb() {
        dialog.dismiss();
    }
}
