package com.fenterex;

import com.fenterex.lib.http.Callback;
import com.fenterex.lib.moudle.login.view.LoginRegisterActivity;
import com.fenterex.lib.utils.ToastUtil;
import com.fenterex.LoadingDialog;
import com.fenterex.lib.views.weidgets.WebButtonDialog;
import com.decoder.StringDecoder;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPresenter {
    private LoadingDialog confirmDialog;
    private WebButtonDialog loadingDialog;
    private final LoginRegisterActivity activity;

    public LoginPresenter(LoginRegisterActivity loginRegisterActivity) {
        this.activity = loginRegisterActivity;
    }

    public void showLoadingDialog() {
        if (this.confirmDialog == null) {
            this.confirmDialog = new LoadingDialog(this.activity);
        }
        this.confirmDialog.show();
    }

    public void sendVerificationCode() {
        String randomDigits = DeviceInfoUtils.getRandomDigits(6);
        LoginManager instance = LoginManager.getInstance();
        LoginRegisterActivity loginRegisterActivity = this.activity;
        instance.requestAuth(loginRegisterActivity, randomDigits, loginRegisterActivity);
    }

    public void openWebRegister() {
        LoginManager.getInstance().requestAuthCode(this.activity, StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public void showWaitDialog() {
        this.activity.showPage(5, 0);
    }

    public void showErrorDialog() {
        this.activity.showPage(1, 0);
    }

    public void showDialog(int i) {
        if (this.loadingDialog == null) {
            this.loadingDialog = new WebButtonDialog(this.activity);
        }
        this.loadingDialog.show();
        this.loadingDialog.setUrl(i == 0 ? HostRotator.pathT : HostRotator.pathAi);
    }

    public void hideDialog() {
        this.activity.showPage(6, 0);
    }

    public void registerAccount(String str, String str2) {
        LoginManager.getInstance().bindAccount(this.activity, str, str2, new Callback() {

            @Override // com.fenterex.lib.http.Callback
            public void callback(String str) {
                try {
                    JSONObject jSONObject = new JSONObject(str);
                    if (jSONObject.optInt(StringDecoder.decode(new byte[]{}, new byte[]{}), -1) != 0) {
                        ToastUtil.mctoast(LoginPresenter.this.activity, jSONObject.optString(StringDecoder.decode(new byte[]{}, new byte[]{})));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.mctoast(LoginPresenter.this.activity, StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
            }
        });
    }

    public void login(String str, Callback callback) {
        if (!str.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            LoginRegisterActivity loginRegisterActivity = this.activity;
            ToastUtil.toast(loginRegisterActivity, ResourceHelper.getString(loginRegisterActivity, StringDecoder.decode(new byte[]{}, new byte[]{})));
            return;
        }
        LoginManager instance = LoginManager.getInstance();
        LoginRegisterActivity loginRegisterActivity2 = this.activity;
        instance.getClass();
        SdkReporter.getInstance().getClass();
        try {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            hashMap.put(StringDecoder.decode(new byte[]{}, new byte[]{}), str);
            ApiClient.getInstance().post(loginRegisterActivity2, HostRotator.pathAg, hashMap, callback, true, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
