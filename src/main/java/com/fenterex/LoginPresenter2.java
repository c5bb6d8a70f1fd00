package com.fenterex;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import com.fenterex.lib.moudle.login.view.LoginRegisterActivity;
import com.fenterex.lib.utils.ToastUtil;
import com.fenterex.LoadingDialog;
import com.strings.StringDecoder;

public class LoginPresenter2 {
    private final LoginRegisterActivity activity;
    private LoadingDialog loadingDialog;

    public LoginPresenter2(LoginRegisterActivity activity) {
        this.activity = activity;
    }

    public void sendAuthCode() {
        LoginManager.getInstance().requestAuthCode(activity,
                StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public void startAuth() {
        String shortApiTimestamp = DeviceInfoUtils.getRandomDigits(6);
        LoginManager.getInstance().requestAuth(activity, shortApiTimestamp, activity);
    }

    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
        }
        loadingDialog.show();
    }

    public void showPageFour() {
        activity.showPage(4, 0);
    }
    
    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
        }
        loadingDialog.show();
    }

    public void showPageOne() {
        activity.showPage(1, 0);
    }

    public void showAccountDropdown(View anchorView, CheckBox targetCheckBox, AccountDropdown.AccountSelectListener listener) {
        // 创建账号下拉选择管理器
        AccountDropdown accountDropdown = new AccountDropdown(activity,
                StringDecoder.decode(new byte[]{}, new byte[]{}));
        // 显示下拉列表并设置选择监听器
        accountDropdown.showAccounts(anchorView, targetCheckBox, 120, listener);
    }

    public void submit(String phone, String authCode) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.toast(activity, StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }
        if (TextUtils.isEmpty(authCode)) {
            ToastUtil.toast(activity, StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }
        LoginManager.getInstance().submitVerification(activity, phone, authCode, activity);
    }

    public void showPageSix() {
        activity.showPage(6, 0);
    }
}
