/*
 * Runnable that calls WebViewDialog.updateWindowSize for its dialog, so the size update can be
 * posted to run later.
 */
package com.fenterex.lib.views.weidgets;

class UpdateWindowSizeTask implements Runnable {
    private final WebViewDialog dialog;

    UpdateWindowSizeTask(WebViewDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        WebViewDialog.updateWindowSize(dialog);
    }
}
