/*
 * Unchecks the given checkbox when the popup closes, so the toggle follows the popup; a null
 * checkbox is ignored.
 */
package com.fenterex;

import android.widget.CheckBox;
import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
    final CheckBox button;

    PopupDismissListener(AccountDropdown dropdown, CheckBox button) {
        this.button = button;
    }

    @Override
    public void onDismiss() {
        if (button != null) {
            button.setChecked(false);
        }
    }
}
