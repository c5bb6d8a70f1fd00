package com.fenterex.lib.views.weidgets;

import com.fenterex.JsBridge;

class ActivityContentView implements JsBridge.ContentView {
    private final ActivityWebDialog dialog;

    ActivityContentView(ActivityWebDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void dismiss() {
        dialog.dismiss();
    }

    @Override
    public void show() {
        if (!dialog.activity.isFinishing()) {
            dialog.show();
        }
    }

    @Override
    public void setCancelable2(int status) {
        dialog.setCancelable(status != 1);
    }
}
