package com.fenterex.lib.views.weidgets;

class WebDialogVisibilityCallback extends ActivityVisibilityListener {
    WebDialogVisibilityCallback(WebDialog dialog) {
        super(dialog);
    }
}
