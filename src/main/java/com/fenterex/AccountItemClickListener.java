/*
 * Handles a tap on a row of an AccountDropdown list: it takes the UserInfo at that position in the
 * dropdown's accounts list, passes its account, password and login time to the select listener,
 * and then dismisses the dropdown's popup.
 */
package com.fenterex;

import android.view.View;
import android.widget.AdapterView;

class AccountItemClickListener implements AdapterView.OnItemClickListener {
    final AccountDropdown dropdown;
    final AccountDropdown.AccountSelectListener listener;

    AccountItemClickListener(AccountDropdown dropdown, AccountDropdown.AccountSelectListener listener) {
        this.dropdown = dropdown;
        this.listener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        UserInfo user = dropdown.accounts.get(position);
        listener.onSelected(user.getAccount(), user.getPassword(), user.getLoginTime());
        dropdown.popup.dismiss();
    }
}
