/*
 * Turns login-screen actions of a LoginRegisterActivity into LoginManager calls and page switches.
 * Guest and password logins pass the activity both as the context and as the result receiver.
 * Password login stops with a toast when either field is empty. The page methods call showPage
 * with a fixed page number and 0, and the two loading methods share one lazily created
 * LoadingDialog.
 */
package com.fenterex;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import com.fenterex.lib.moudle.login.view.LoginRegisterActivity;
import com.fenterex.lib.utils.ToastUtil;
import com.strings.StringDecoder;

public class AccountLoginPresenter {
    private final LoginRegisterActivity activity;
    private LoadingDialog loadingDialog;

    public AccountLoginPresenter(LoginRegisterActivity activity) {
        this.activity = activity;
    }

    public void requestAuthCode() {
        LoginManager.getInstance().requestAuthCode(activity,
                StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public void guestLogin() {
        // Six random digits from DeviceInfoUtils travel with the guest login request.
        String randomDigits = DeviceInfoUtils.getRandomDigits(6);
        LoginManager.getInstance().guestLogin(activity, randomDigits, activity);
    }

    public void showLoading() {
        // Created on first use and reused afterwards, so repeated calls show the same dialog
        // instead of stacking new ones.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
        }
        loadingDialog.show();
    }

    public void showPhoneLogin() {
        activity.showPage(4, 0);
    }
    
    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
        }
        loadingDialog.show();
    }

    public void showSavedAccount() {
        activity.showPage(1, 0);
    }

    public void showAccountDropdown(View anchorView, CheckBox targetCheckBox, AccountDropdown.AccountSelectListener listener) {
        // 创建账号下拉选择管理器
        AccountDropdown accountDropdown = new AccountDropdown(activity,
                StringDecoder.decode(new byte[]{}, new byte[]{}));
        // 显示下拉列表并设置选择监听器
        accountDropdown.showAccounts(anchorView, targetCheckBox, 120, listener);
    }

    public void loginWithPassword(String account, String password) {
        // TextUtils.isEmpty treats null and the empty string alike, so either one stops here
        // before any request is made.
        if (TextUtils.isEmpty(account)) {
            ToastUtil.toast(activity, StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtil.toast(activity, StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }
        LoginManager.getInstance().loginWithPassword(activity, account, password, activity);
    }

    public void showQrLogin() {
        activity.showPage(6, 0);
    }
}
