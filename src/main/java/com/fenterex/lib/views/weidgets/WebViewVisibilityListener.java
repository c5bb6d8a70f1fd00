/*
 * Page callbacks for a WebViewDialog in which only closeWeb acts, by dismissing it.
 */
package com.fenterex.lib.views.weidgets;

class WebViewVisibilityListener extends DialogVisibilityCallback {
    WebViewVisibilityListener(WebViewDialog dialog) {
        super(dialog);
    }
}
