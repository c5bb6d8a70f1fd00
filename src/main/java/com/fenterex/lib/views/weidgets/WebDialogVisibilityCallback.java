/*
 * Page callbacks for a WebDialog in which only closeWeb acts, by dismissing it.
 */
package com.fenterex.lib.views.weidgets;

class WebDialogVisibilityCallback extends DialogVisibilityCallback {
    WebDialogVisibilityCallback(WebDialog dialog) {
        super(dialog);
    }
}
