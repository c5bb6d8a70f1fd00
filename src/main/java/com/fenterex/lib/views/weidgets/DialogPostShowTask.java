/*
 * Runnable that hides the given WebDialog when run; hide keeps the dialog for a later show, unlike
 * dismiss.
 */
package com.fenterex.lib.views.weidgets;

// Before API 21 the preloaded dialog is shown at 0x0 to build it, then hidden until the page asks to show it
class DialogPostShowTask implements Runnable {
    private final WebDialog dialog;

    DialogPostShowTask(WebDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.hide();
    }
}
