/*
 * Connects LoginRegisterActivity to LoginManager and ApiClient. It starts guest, code and QR
 * logins, switches pages through activity.showPage, and shows the loading and policy dialogs. The
 * two dialogs are created on first use and reused after that. The activity handed to the
 * constructor is held for the presenter's whole life and serves as the context for every dialog,
 * toast and request.
 */
package com.fenterex;

import com.fenterex.lib.http.Callback;
import com.fenterex.lib.moudle.login.view.LoginRegisterActivity;
import com.fenterex.lib.utils.ToastUtil;
import com.fenterex.lib.views.weidgets.WebButtonDialog;
import com.decoder.StringDecoder;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPresenter {
    private LoadingDialog loadingDialog;
    private WebButtonDialog policyDialog;
    private final LoginRegisterActivity activity;

    public LoginPresenter(LoginRegisterActivity loginRegisterActivity) {
        this.activity = loginRegisterActivity;
    }

    public void showLoadingDialog() {
        // Created only once. Later calls just show the same instance again.
        if (this.loadingDialog == null) {
            this.loadingDialog = new LoadingDialog(this.activity);
        }
        this.loadingDialog.show();
    }

    public void guestLogin() {
        // A fresh six-digit random string is generated on each call. The activity is passed as
        // both the first and the third argument.
        String randomDigits = DeviceInfoUtils.getRandomDigits(6);
        LoginManager instance = LoginManager.getInstance();
        LoginRegisterActivity loginRegisterActivity = this.activity;
        instance.guestLogin(loginRegisterActivity, randomDigits, loginRegisterActivity);
    }

    public void requestAuthCode() {
        LoginManager.getInstance().requestAuthCode(this.activity, StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public void showAccountLogin() {
        this.activity.showPage(5, 0);
    }

    public void showSavedAccount() {
        this.activity.showPage(1, 0);
    }

    public void showPolicy(int index) {
        // The dialog is created lazily and then shown before its URL is set. An index of 0 picks
        // pathT, and any other value picks pathAi.
        if (this.policyDialog == null) {
            this.policyDialog = new WebButtonDialog(this.activity);
        }
        this.policyDialog.show();
        this.policyDialog.setUrl(index == 0 ? HostRotator.pathT : HostRotator.pathAi);
    }

    public void showQrLogin() {
        this.activity.showPage(6, 0);
    }

    public void loginWithCode(String phone, String code) {
        LoginManager.getInstance().loginWithCode(this.activity, phone, code, new Callback() {

            @Override // com.fenterex.lib.http.Callback
            public void callback(String reply) {
                try {
                    JSONObject result = new JSONObject(reply);
                    // A reply without the status field defaults to -1, so it is treated as a
                    // failure and its message is toasted. A reply with status 0 produces no toast.
                    if (result.optInt(StringDecoder.decode(new byte[]{}, new byte[]{}), -1) != 0) {
                        ToastUtil.mctoast(LoginPresenter.this.activity, result.optString(StringDecoder.decode(new byte[]{}, new byte[]{})));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.mctoast(LoginPresenter.this.activity, StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
            }
        });
    }

    public void requestCode(String phone, Callback callback) {
        // The phone must be non-null and start with the required prefix. Otherwise a resource
        // string is toasted and no request is sent.
        if (!phone.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            LoginRegisterActivity loginRegisterActivity = this.activity;
            ToastUtil.toast(loginRegisterActivity, ResourceHelper.getString(loginRegisterActivity, StringDecoder.decode(new byte[]{}, new byte[]{})));
            return;
        }
        LoginManager instance = LoginManager.getInstance();
        LoginRegisterActivity loginRegisterActivity = this.activity;
        instance.getClass();
        SdkReporter.getInstance().getClass();
        try {
            HashMap<String, String> params = new HashMap<>();
            // Along with the phone, the request carries one fixed key-value pair, and it is posted
            // to the pathAg endpoint.
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), phone);
            ApiClient.getInstance().post(loginRegisterActivity, HostRotator.pathAg, params, callback, true, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
