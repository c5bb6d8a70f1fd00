package com.fenterex.lib.views.weidgets;

class DialogContentView extends ButtonContentView {
    private final WebViewDialog dialog;

    DialogContentView(WebViewDialog dialog) {
        super(dialog);
        this.dialog = dialog;
    }

    @Override
    public void setCancelable(int status) {
        if (!dialog.cancelLocked) {
            super.setCancelable(status);
        }
    }
}
