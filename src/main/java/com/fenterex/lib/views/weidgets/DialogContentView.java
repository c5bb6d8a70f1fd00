package com.fenterex.lib.views.weidgets;

class DialogContentView extends ButtonContentView {
    private final WebViewDialog dialog;

    DialogContentView(WebViewDialog dialog) {
        super(dialog);
        this.dialog = dialog;
    }

    @Override
    public void setCancelable2(int status) {
        if (!dialog.cancelLocked) {
            super.setCancelable2(status);
        }
    }
}
