package com.fenterex.lib.views.weidgets;

import com.fenterex.JsBridge;

class ButtonContentView implements JsBridge.ContentView {
    private final WebButtonDialog dialog;

    ButtonContentView(WebButtonDialog dialog) {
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
        dialog.setCancelable(status != 1);
    }
}
