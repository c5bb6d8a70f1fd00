/*
 * Page callbacks for a WebButtonDialog that copy the page title into its message view when that
 * view exists, and otherwise act as the base.
 */
package com.fenterex.lib.views.weidgets;

class ButtonVisibilityListener extends DialogVisibilityCallback {
    private final WebButtonDialog dialog;

    ButtonVisibilityListener(WebButtonDialog dialog) {
        super(dialog);
        this.dialog = dialog;
    }

    @Override
    public void onPageTitle(String title) {
        if (dialog.messageView != null) {
            dialog.messageView.setText(title);
        }
    }
}
