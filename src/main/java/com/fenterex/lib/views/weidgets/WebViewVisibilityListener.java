package com.fenterex.lib.views.weidgets;

class WebViewVisibilityListener extends ActivityVisibilityListener {
    WebViewVisibilityListener(WebViewDialog dialog) {
        super(dialog);
    }
}
