/*
 * Forwards the bridge's dismiss, show and cancelable requests straight to the wrapped Dialog, and
 * subclasses gate show or setCancelable.
 */
package com.fenterex.lib.views.weidgets;

import android.app.Dialog;

import com.fenterex.JsBridge;

// what the page's bridge does to the web dialog that holds it
class DialogContentView implements JsBridge.ContentView {
    private final Dialog dialog;

    DialogContentView(Dialog dialog) {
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
    public void setCancelable(int status) {
        // Status 1 makes the dialog non-cancelable, and any other value, including 0, makes it
        // cancelable.
        dialog.setCancelable(status != 1);
    }
}
