/*
 * Receives dismissal, picked-account and current-account-change events from an account chooser.
 */
package com.fenterex;

import android.os.Bundle;

public interface LoginSelectListener {
    void onDismiss();

    void onAccountPicked(Bundle account);

    void onCurrentAccountChanged(String account, String password, long loginTime);
}
