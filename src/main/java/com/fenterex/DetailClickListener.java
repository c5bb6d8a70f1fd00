/*
 * Wraps another click listener and forwards clicks only while the dialog reports isShowing. Taps
 * that arrive after dismissal are dropped.
 */
package com.fenterex;

import android.view.View;

// Shows the rate details only while the rate dialog is up
final class DetailClickListener implements View.OnClickListener {
    private final RateDialog dialog;
    private final View.OnClickListener listener;

    DetailClickListener(RateDialog dialog, View.OnClickListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (dialog.isShowing()) {
            listener.onClick(v);
        }
    }
}
