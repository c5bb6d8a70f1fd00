package com.fenterex;

import android.os.Bundle;

public interface LoginSelectListener {
    void onDismiss();

    void restoreState(Bundle state);

    void onAccountSaved(String account, String password, long loginTime);
}
