package com.fenterex;

import android.os.Bundle;

import com.decoder.StringDecoder;
import com.fenterex.lib.utils.Logger;

public class DropdownCallback implements LoginSelectListener {
    final AccountDropdown.AccountSelectListener listener;

    final AccountDropdown dropdown;

    DropdownCallback(AccountDropdown dropdown, AccountDropdown.AccountSelectListener listener) {
        this.dropdown = dropdown;
        this.listener = listener;
    }

    @Override
    public void onDismiss() {
        this.listener.onDismissed();
        this.dropdown.popup.dismiss();
    }

    @Override
    public void restoreState(Bundle state) {
        int logLevel = Logger.level;
        state.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
        state.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));

        this.listener.onSelected(state.getString(StringDecoder.decode(new byte[]{}, new byte[]{})),
                state.getString(StringDecoder.decode(new byte[]{}, new byte[]{})),
                state.getLong(StringDecoder.decode(new byte[]{}, new byte[]{}), 0L));
    }

    /**
     * 账号密码回调通知上级界面
     */
    @Override
    public void onAccountSaved(String account, String password, long userId) {
        int logLevel = Logger.level;
        this.listener.onSelected(account, password, userId);
        this.dropdown.popup.update();
    }

    public interface OnToggleListener {
        void onToggle(boolean isShowing);
    }
}
