/*
 * A confirm handler that only dismisses the dialog that reported the click.
 */
package com.fenterex;

final class DefaultConfirmListener implements MessageDialog.OnConfirmListener {
    @Override
    public void onConfirm(MessageDialog dialog) {
        dialog.dismiss();
    }
}
