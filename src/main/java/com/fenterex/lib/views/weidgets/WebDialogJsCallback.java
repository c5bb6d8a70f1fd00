package com.fenterex.lib.views.weidgets;

class WebDialogJsCallback extends ButtonContentView {
    WebDialogJsCallback(WebDialog dialog) {
        super(dialog);
    }
}
