package com.fenterex.lib.views.weidgets;

import com.fenterex.JsBridge;

class DialogContentView implements JsBridge.ContentView {
    private final WebViewDialog dialog;

    DialogContentView(WebViewDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void dismiss() {
        dialog.dismiss();
    }

    @Override
    public void show() {
        dialog.show();
    }

    @Override
    public void setCancelable2(int status) {
        if (!dialog.cancelLocked) {
            dialog.setCancelable(status != 1);
        }
    }
}
