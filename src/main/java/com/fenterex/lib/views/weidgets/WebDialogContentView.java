package com.fenterex.lib.views.weidgets;

class WebDialogContentView extends ButtonContentView {
    WebDialogContentView(WebDialog dialog) {
        super(dialog);
    }
}
