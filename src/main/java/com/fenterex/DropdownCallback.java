/*
 * Passes list events from the adapter on to AccountDropdown's caller. A dismissal notifies the
 * listener and then closes the dropdown's popup. A picked account is unpacked from a Bundle and
 * passed on through onSelected. It reads popup through the dropdown, which showAccounts creates
 * before this object.
 */
package com.fenterex;

import android.os.Bundle;

import com.decoder.StringDecoder;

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
    public void onAccountPicked(Bundle picked) {
        picked.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
        picked.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));

        // A missing login time in the Bundle is passed on as 0.
        this.listener.onSelected(picked.getString(StringDecoder.decode(new byte[]{}, new byte[]{})),
                picked.getString(StringDecoder.decode(new byte[]{}, new byte[]{})),
                picked.getLong(StringDecoder.decode(new byte[]{}, new byte[]{}), 0L));
    }

    /**
     * 账号密码回调通知上级界面
     */
    @Override
    public void onCurrentAccountChanged(String account, String password, long loginTime) {
        this.listener.onSelected(account, password, loginTime);
        // The popup stays open here; update only refreshes its current state.
        this.dropdown.popup.update();
    }

    public interface OnToggleListener {
        void onToggle(boolean isShowing);
    }
}
