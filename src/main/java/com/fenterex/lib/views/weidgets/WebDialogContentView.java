/*
 * Bridge content view for a WebDialog that keeps the base behaviour.
 */
package com.fenterex.lib.views.weidgets;

class WebDialogContentView extends DialogContentView {
    WebDialogContentView(WebDialog dialog) {
        super(dialog);
    }
}
