/*
 * Remembers which page to go back to while page 6 is shown: refresh opens page 6 and cancel
 * returns to the saved page, which defaults to 4.
 */
package com.fenterex;

import com.fenterex.lib.moudle.login.view.LoginRegisterActivity;

public class QrPresenter {
    private final LoginRegisterActivity activity;
    private int prevPage = 4;

    public QrPresenter(LoginRegisterActivity activity) {
        this.activity = activity;
    }

    public void switchMode(int prevPage) {
        // Page 6 is ignored so cancel never returns to page 6 itself.
        if (prevPage != 6) {
            this.prevPage = prevPage;
        }
    }

    public void refresh() {
        activity.showPage(6, 0);
    }

    public void cancel() {
        activity.showPage(prevPage, 2);
    }
}
