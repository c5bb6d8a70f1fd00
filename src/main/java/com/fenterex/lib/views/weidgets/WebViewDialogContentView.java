/*
 * Bridge content view that ignores the page's setCancelable while the WebViewDialog's cancelLocked
 * flag is set, leaving the current setting in place.
 */
package com.fenterex.lib.views.weidgets;

class WebViewDialogContentView extends DialogContentView {
    private final WebViewDialog dialog;

    WebViewDialogContentView(WebViewDialog dialog) {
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
