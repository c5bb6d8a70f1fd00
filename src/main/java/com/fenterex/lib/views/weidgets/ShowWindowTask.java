/*
 * Runnable that hides the given ActivityWebDialog when run, keeping the dialog for a later show
 * instead of dismissing it.
 */
package com.fenterex.lib.views.weidgets;

// Before API 21 the preloaded dialog is shown at 0x0 to build it, then hidden until the page asks to show it
class ShowWindowTask implements Runnable {
    private final ActivityWebDialog dialog;

    ShowWindowTask(ActivityWebDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.hide();
    }
}
