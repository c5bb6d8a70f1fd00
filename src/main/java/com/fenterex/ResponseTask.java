/*
 * Performs one poll of a QR-code login status. Each run asks SdkReporter.queryToken about the url
 * and interprets the JSON reply. Code 0 processes the login, may finish the hosting activity and
 * open the bind-info screen, schedules a dialog that offers logout, and stops refreshing. Code 1
 * shows state 1 with coloured text for sub-codes 1 and 2. Code -1001 shows a network-error toast.
 * Any other code shows state 3 and stops refreshing. Both run and the reply callback do nothing
 * once the owner's refreshExecutor has been shut down.
 */
package com.fenterex;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;

import com.fenterex.lib.CoreData;
import com.fenterex.lib.core.LSCore;
import com.fenterex.lib.http.Callback;
import com.fenterex.lib.utils.ToastUtil;
import com.fenterex.lib.views.activitys.LSBindInfoActivity;
import com.strings.StringDecoder;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

class ResponseTask implements Runnable{


    final QrCodeView owner;
    /**
     * startTime is a wall-clock millisecond value. It is compared with System.currentTimeMillis
     * after each reply to decide whether the polling window of timeoutMillis has passed.
     */
    final long startTime;
    final String url ;
    final long timeoutMillis;

    ResponseTask(QrCodeView owner,String url, long startTime, long timeoutMillis) {
        this.owner = owner;
        this.url = url;
        this.startTime = startTime;
        this.timeoutMillis = timeoutMillis;
    }

    @Override
    public void run() {
        // No request is sent once refreshing has been shut down.
        if (owner.refreshExecutor.isShutdown()){
            return;
        }
        SdkReporter.getInstance().queryToken(
                owner.context,
                this.url,
                new Callback() {
                    @Override
                    public void callback(String data) {
                        // A reply can arrive after shutdown, so late replies are dropped instead
                        // of overwriting the view state.
                        if (owner.refreshExecutor.isShutdown()) {
                            return;
                        }
                        try {
                            JSONObject object
                                    = new JSONObject(data);

                            // A missing or non-numeric code field yields -1, which falls to the
                            // default branch.
                            int code = object.optInt(StringDecoder.decode(new byte[]{}, new byte[]{}),-1);
                            String message = object.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));

                            // This return still passes through the finally block, so the timeout
                            // check runs even after a network error.
                            if (code == -1001){
                                ToastUtil.mctoast(owner.context,owner.networkErrorMessage);
                                return;
                            }

                            switch (code) {
                                case 0:
                                    try {
                                        // If this returns false, no activity is finished and no
                                        // dialog is scheduled, but stopRefresh still ends the
                                        // polling.
                                        boolean loggedIn = AccountManager.processLoginResponse(owner.context, data, null, null, false);
                                        if (loggedIn) {
                                            SettingsStore.setEnabled(owner.context, false);
                                            if (owner.context != null &&  owner.context instanceof Activity) {
                                                ((Activity) owner.context).finish();
                                            }
                                            // The bind-info screen opens when bindRequired or
                                            // autoLogin is set, or when both are clear but
                                            // directLogin is set. Only when all three are clear is
                                            // checkLoginState used instead.
                                            if (!AppFlags.bindRequired && !AppFlags.autoLogin) {
                                                if (!AppFlags.directLogin) {
                                                    LoginManager.getInstance().checkLoginState();
                                                } else if (owner.context != null) {
                                                    owner.context.startActivity(LSBindInfoActivity.createIntent(owner.context, true));//跳转
                                                }
                                            } else if (owner.context != null) {
                                                owner.context.startActivity(LSBindInfoActivity.createIntent(owner.context, true));//跳转
                                            }
                                        }
                                        // Multiplying by a long avoids int overflow. For example,
                                        // 7200 seconds becomes 7,200,000 ms before the dialog is
                                        // posted.
                                        long delayTime = owner.expireSeconds * 1000L;
                                        if (loggedIn) LoginManager.getInstance().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                Activity activity = CoreData.getInstance().getActivity();
                                                // The dialog is shown only if a non-finishing
                                                // activity exists when the delay ends; otherwise it
                                                // is skipped.
                                                if (activity != null && !activity.isFinishing()) {
                                                    new MessageDialog(activity).build()
                                                            .setTitle(ResourceHelper.getString(activity, StringDecoder.decode(new byte[]{}, new byte[]{}))) //设置标题
                                                            .setMessage(ResourceHelper.getString(activity, StringDecoder.decode(new byte[]{}, new byte[]{}))) //设置内容
                                                            .setMessageGravity(Gravity.CENTER)
                                                            .setButtonText(ResourceHelper.getString(activity, StringDecoder.decode(new byte[]{}, new byte[]{}))) //设置按钮
                                                            .setListener(new MessageDialog.OnConfirmListener() {
                                                                @Override
                                                                public void onConfirm(MessageDialog dialog) {
                                                                    dialog.dismiss();
                                                                    LSCore.getInstance().logout(activity);
                                                                }
                                                            }).show();
                                                }
                                            }
                                        }, delayTime);
                                        owner.stopRefresh();
                                    } catch (Exception e) {
                                        ToastUtil.mctoast(owner.context, StringDecoder.decode(new byte[]{}, new byte[]{}));
                                    }
                                    break;
                                case 1:
                                    // A missing nested object, or a sub-code other than 1 or 2,
                                    // shows nothing and leaves polling running.
                                    JSONObject dataObject = object.optJSONObject(StringDecoder.decode(new byte[]{}, new byte[]{}));
                                    if (null != dataObject) {
                                        int errorCode = dataObject.optInt(StringDecoder.decode(new byte[]{}, new byte[]{}));
                                        String errorMessage = dataObject.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
                                        SpannableString spannable;
                                        switch (errorCode){
                                            case 1:
                                                spannable = new SpannableString(errorMessage+" " + owner.errorSuffix);
                                                // The colour span covers only the characters of
                                                // errorMessage, leaving the space and
                                                // owner.errorSuffix uncoloured. A 5-character
                                                // message is coloured over indexes 0 to 5.
                                                spannable.setSpan(new ForegroundColorSpan(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{}))), 0, errorMessage.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                QrCodeView.showState(owner, 1, spannable);
                                                break;
                                            case 2:
                                                spannable = new SpannableString(errorMessage+" " + owner.errorSuffix);
                                                spannable.setSpan(new ForegroundColorSpan(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{}))), 0, errorMessage.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                QrCodeView.showState(owner, 1, spannable);
                                                break;
                                        }
                                    }
                                    break;
                                default:
                                    QrCodeView.showState(owner, 3, message);
                                    ToastUtil.mctoast(owner.context,message);
                                    owner.stopRefresh();
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }finally {
                            // Placing this check in finally makes it run after every branch,
                            // including the early return and JSON errors.
                            if (System.currentTimeMillis()-startTime > timeoutMillis) {
                                // expireSeconds is divided by 3600 as a double to give hours, so
                                // 1800 becomes 0.5. That number is formatted with a DecimalFormat
                                // pattern and inserted into expireFormat.
                                QrCodeView.showState(owner, 2, String.format(owner.expireFormat,new DecimalFormat(StringDecoder.decode(new byte[]{}, new byte[]{})).format(owner.expireSeconds/60.0/60.0)));
                                owner.stopRefresh();
                            }
                        }
                    }
                });
    }


}
