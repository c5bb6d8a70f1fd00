/*
 * Handles the actions of SavedAccountView's page. It shows a loading dialog, switches to page 4,
 * opens the saved-account dropdown, and checks account and password before passing them with the
 * activity to LoginManager.
 */
package com.fenterex;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import com.fenterex.lib.moudle.login.view.LoginRegisterActivity;
import com.fenterex.lib.utils.ToastUtil;
import com.olo0olo.C0892;

/**
 * 已保存账号页面的 UI 助手。
 */
public class SavedAccountPresenter {

    private final Context context;
    private final LoginRegisterActivity activity;
    /**
     * Created on the first showLoading and reused after that, so repeated calls show the same
     * dialog.
     */
    private LoadingDialog loadingDialog;

    public SavedAccountPresenter(Context context, LoginRegisterActivity activity) {
        this.context = context;
        this.activity = activity;
    }

    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
        }
        loadingDialog.show();
    }

    public void showPhoneLogin() {
        activity.showPage(4, 0);
    }

    public void showAccountList(View anchor, CheckBox dropdownButton, AccountDropdown.AccountSelectListener listener) {
        new AccountDropdown(activity, C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})).showAccounts(anchor, dropdownButton, 93, listener);
    }

    public void loginWithPassword(String account, String password) {
        // An empty account or password shows a toast and stops, so LoginManager only gets
        // non-empty values; the account is checked first.
        if (TextUtils.isEmpty(account)) {
            ToastUtil.toast(context, C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtil.toast(context, C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
            return;
        }
        LoginManager.getInstance().loginWithPassword(context, account, password, activity);
    }
}
