/*
 * Holds the Dialog and ignores every page event except closeWeb; subclasses override the empty
 * methods they need, such as onPageTitle.
 */
package com.fenterex.lib.views.weidgets;

import android.app.Dialog;

// a web dialog's page callbacks: closing the page dismisses the dialog
class DialogVisibilityCallback implements ProgressWebView.ViewVisibilityCallback {
    private final Dialog dialog;

    DialogVisibilityCallback(Dialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Left empty, so the dialog's visibility does not follow the page's gone or visible events.
     */
    @Override
    public void setGone() {
    }

    @Override
    public void setVisible() {
    }

    @Override
    public void onPageTitle(String title) {
    }

    @Override
    public void backToHome() {
    }

    @Override
    public void closeWeb() {
        dialog.dismiss();
    }
}
