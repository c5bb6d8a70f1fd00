/*
 * Bridge content view for an ActivityWebDialog that skips show once the owning activity is
 * finishing, and leaves dismiss and setCancelable as in the base.
 */
package com.fenterex.lib.views.weidgets;

class ActivityContentView extends DialogContentView {
    private final ActivityWebDialog dialog;

    ActivityContentView(ActivityWebDialog dialog) {
        super(dialog);
        this.dialog = dialog;
    }

    @Override
    public void show() {
        if (!dialog.activity.isFinishing()) {
            super.show();
        }
    }
}
