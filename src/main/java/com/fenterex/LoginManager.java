/*
 * Runs the SDK's login flows (verification code, phone, password, guest, registration and an
 * external authorization app) and the anti-addiction countdown that may follow a login. Each login
 * call sends a request through ApiClient or SdkReporter, and its callback passes the reply to
 * AccountManager.processLoginResponse. On success the callback either opens the bind-info page,
 * when any AppFlags switch is on, or calls checkLoginState. checkLoginState reports the result to
 * the game listener and then handles the pending web-dialog entry. That entry's URL can carry
 * messages that open countdown dialogs, and a main-thread handler later fires the timeout dialog.
 */
package com.fenterex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.view.ContextThemeWrapper;

import com.decoder.StringDecoder;
import com.fenterex.lib.CoreData;
import com.fenterex.lib.ad.dmp.ActionLogImp;
import com.fenterex.lib.http.Callback;
import com.fenterex.lib.moudle.login.view.LoginRegisterActivity;
import com.fenterex.lib.utils.ToastUtil;
import com.fenterex.lib.views.activitys.LSBindInfoActivity;
import com.fenterex.lib.views.weidgets.AntiAddictionDialog;

import java.lang.ref.WeakReference;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Kept as a process-wide singleton, so the pending entry, the throttle timestamp and the handler's
 * queued messages are shared by every caller.
 */
public class LoginManager {
    //region 静态实例 - 单例方式获取实例
    private static LoginManager instance;

    /**
     * Lazily creates the single instance, using double-checked locking so the class lock is taken
     * only while the instance is still null.
     */
    public static LoginManager getInstance() {
        if (null == instance) {
            synchronized (LoginManager.class) {
                if (null == instance) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }
    //endregion

    //region 防沉迷倒计时

    /**
     * 待处理的跳转（类型与链接）
     */
    private Map.Entry<WebDialogRegistry.Kind, String> pendingEntry;
    /**
     * Runs on the main looper, so the dialogs it opens are created on the UI thread. Message 2 is
     * the one showAntiAddictionTimer schedules for when the remaining play time runs out.
     */
    private final Handler antiAddictionHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // The timeout dialog is shown only while a current activity exists and is not
            // finishing, since a dialog needs a live window.
            if (msg.what == 2 && CoreData.getInstance().getActivity() != null && !CoreData.getInstance().getActivity().isFinishing()){
                AntiAddictionDialog.create(CoreData.getInstance().getActivity())
                        .setType(AntiAddictionDialog.Type.TIMEOUT)
                        .setOnConfirmListener(new AntiAddictionDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm(AntiAddictionDialog dialog) {
                                dialog.dismiss();
                                // The game-data setting decides what confirming does: one value
                                // asks the game listener to exit, another closes the app, and any
                                // other value, including the empty default, logs the user out.
                                String action = CoreData.getInstance().getGameData().getProperty(StringDecoder.decode(new byte[]{}, new byte[]{}), "");
                                if (action.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                                    CoreData.getInstance().getListener().exit();
                                } else if (action.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                                    // Finishes every tracked activity and then the current one
                                    // before System.exit(0), so the process ends without
                                    // activities left on the back stack.
                                    for (Activity activity : DeviceInfoUtils.getActivityList()) {
                                        activity.finish();
                                    }
                                    if (CoreData.getInstance().getActivity() != null && !CoreData.getInstance().getActivity().isFinishing()) {
                                        CoreData.getInstance().getActivity().finish();
                                    }
                                    System.exit(0);
                                } else {
                                    CoreData.getInstance().getListener().logout();
                                }
                            }
                        })
                        .show();
            }
        }
    };

    /**
     * 消费重定向队列
     *
     * @return true表示已显示防沉迷提示
     */
    private boolean consumePendingRedirect() {
        // Reads the pending URL, whose query holds a Base64 list of message URLs. Returns true
        // only when a countdown or no-time-left dialog was opened, which tells checkLoginState to
        // hold back the dispatch.
        Uri uri = Uri.parse(pendingEntry.getValue());
        // With no message parameter there is nothing to consume, so the caller dispatches the
        // entry right away.
        String messageEncoded = uri.getQueryParameter(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (messageEncoded == null)
            return false;

        // Decodes the Base64 value and splits it into message URLs. The list is copied into an
        // ArrayList because the Arrays.asList view cannot remove items through its iterator.
        ArrayList<String> messageList = new ArrayList<>(Arrays.asList(
                new String(Base64.decode(messageEncoded.getBytes(), Base64.DEFAULT)).split(StringDecoder.decode(new byte[]{}, new byte[]{}))
        ));
        Iterator<String> it = messageList.iterator();
        boolean ret = false;
        // Handles only the first message whose path contains the marker (the loop breaks after
        // it). Messages before it are skipped without being removed.
        while (it.hasNext()) {
            uri = Uri.parse(it.next());
            if (uri.getPath() != null && uri.getPath().contains(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                String stringRemainTime = uri.getQueryParameter(StringDecoder.decode(new byte[]{}, new byte[]{}));
                int remainTime = 0; // 剩余时间（单位秒）
                // The remaining time stays 0 unless the parameter matches the expected pattern. A
                // 0 later selects the no-time-left dialog instead of a countdown.
                if (stringRemainTime != null && stringRemainTime.matches(StringDecoder.decode(new byte[]{}, new byte[]{})))
                    remainTime = Integer.parseInt(stringRemainTime);

                // 获取动作
                String action = uri.getQueryParameter(StringDecoder.decode(new byte[]{}, new byte[]{}));

                // 成年跳过提示时间
                if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(action)) {
                    boolean isOldEnough = false;
                    // With an 18-character ID number, characters 6 to 13 are read as yyyyMMdd. Any
                    // other length, or no ID at all, counts as adult and skips the prompt.
                    String idcard = CoreData.getInstance().getUser().getIdcard();
                    if (idcard != null && 18 == idcard.length()) {
                        String birth = idcard.substring(6, idcard.length() - 4);
                        Calendar birthday = Calendar.getInstance();
                        // Moves the birthday forward 18 years. Calendar months are 0-based, so 1
                        // is subtracted, and the time is set to midnight. If the current time is
                        // at or past that point, the user counts as adult.
                        birthday.set(Integer.parseInt(birth.substring(0, 4)) + 18,
                                Integer.parseInt(birth.substring(4, 6)) - 1,
                                Integer.parseInt(birth.substring(6)), 0, 0, 0);

                        long full = System.currentTimeMillis() - birthday.getTimeInMillis();

                        if (full >= 0) {
                            isOldEnough = true;
                        }
                    } else {
                        isOldEnough = true;
                    }

                    // Only minors see the countdown in this branch. The message is removed either
                    // way, so it is not checked again on the next login.
                    if (!isOldEnough) {
                        showAntiAddictionTimer(remainTime);
                        ret = true;
                    }

                    it.remove();
                }
                // 提示后关闭
                else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(action)) {
                    // This action always shows the countdown, whatever the age, and consumes the
                    // message.
                    showAntiAddictionTimer(remainTime);
                    it.remove();
                    ret = true;
                }
                // Re-joins the remaining messages with the separator and re-encodes them into the
                // pending URL. When none remain, the pending entry is dropped.
                if (messageList.size() > 0) {
                    StringBuilder stringBuilder = new StringBuilder();
                    for (String item : messageList) {
                        stringBuilder.append(item).append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                    // Removes the final character, which is the separator appended after the last
                    // item.
                    String base64Message = stringBuilder.deleteCharAt(stringBuilder.length() - 1).toString();
                    // NO_WRAP keeps line breaks out of the Base64 text placed back into the URL.
                    // The old encoded value is replaced by plain string matching.
                    String url = pendingEntry.getValue().replace(messageEncoded, Base64.encodeToString(base64Message.getBytes(), Base64.NO_WRAP));
                    getInstance().setPendingEntry(pendingEntry.getKey(), url);
                } else {
                    getInstance().pendingEntry = null;
                }
                break;
            }
        }
        return ret;
    }

    /**
     * 显示倒计时
     *
     * @param second 剩余秒数
     */
    private void showAntiAddictionTimer(int second) {
        // A positive remaining time gives a countdown dialog showing rounded minutes. For example,
        // 150 s gives 2.5, which rounds to 3 minutes. Zero or less opens the no-time-left dialog
        // instead.
        if (second > 0) {
            AntiAddictionDialog.create(CoreData.getInstance().getContext())
                    .setTypeWithMinutes(AntiAddictionDialog.Type.COUNTDOWN, Math.round(second / 60f))
                    .setOnConfirmListener(new AntiAddictionDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm(AntiAddictionDialog dialog) {
                            // Confirming the countdown releases the pending entry that
                            // checkLoginState held back, dispatching it and then clearing it.
                            if (pendingEntry != null) {
                                WebDialogRegistry.getInstance().dispatch(CoreData.getInstance().getContext(), pendingEntry.getKey(), 0, pendingEntry.getValue());
                                getInstance().clearPendingEntry();
                            }
                            dialog.dismiss();
                        }
                    })
                    .show();

            // Queues message 2 so that, after the remaining seconds pass, the handler opens the
            // timeout dialog. The seconds are multiplied by a long to get milliseconds without int
            // overflow.
            antiAddictionHandler.sendEmptyMessageDelayed(2, second * 1000L);
        } else {
            AntiAddictionDialog.create(CoreData.getInstance().getContext())
                    .setType(AntiAddictionDialog.Type.NO_TIME_LEFT)
                    .setOnConfirmListener(new AntiAddictionDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm(AntiAddictionDialog dialog) {
                            dialog.dismiss();
                            // Same choice of exit, close or logout as the timeout dialog, applied
                            // when no play time is left at login.
                            String action = CoreData.getInstance().getGameData().getProperty(StringDecoder.decode(new byte[]{}, new byte[]{}), "");
                            if (action.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                                CoreData.getInstance().getListener().exit();
                            } else if (action.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                                for (Activity activity : DeviceInfoUtils.getActivityList()) {
                                    activity.finish();
                                }
                                if (CoreData.getInstance().getActivity() != null && !CoreData.getInstance().getActivity().isFinishing()) {
                                    CoreData.getInstance().getActivity().finish();
                                }
                                System.exit(0);
                            } else {
                                CoreData.getInstance().getListener().logout();
                            }
                        }
                    })
                    .show();
        }
    }

    /**
     * 取消防沉迷相关任务
     */
    public void cancelTimer() {
        // A null token removes every queued message and runnable on this handler, including the
        // timeout message and anything added through postDelayed.
        antiAddictionHandler.removeCallbacksAndMessages(null);
    }

    //endregion

    //region sdk当前用户信息和相关数据
    private WeakReference<PromptDialog> autoLoginDialogRef;

    /**
     * 检查登录状态并通知登录结果
     */
    public void checkLoginState() {
        // A non-null current user means a login reply has already been processed. In that case the
        // listener receives code 0 with the user's token.
        UserInfo user = CoreData.getInstance().getUser();
        if (user != null) {
            CoreData.getInstance().getListener().login(0, user.getToken());
            // The entry is dispatched now only when consumePendingRedirect opened no dialog.
            // Otherwise the countdown dialog's confirm handler dispatches it later.
            if (pendingEntry != null && !consumePendingRedirect()) {
                // Checked again because consumePendingRedirect nulls the entry once its message
                // list is empty.
                if (pendingEntry != null) {
                    WebDialogRegistry.getInstance().dispatch(CoreData.getInstance().getContext(), pendingEntry.getKey(), 0, pendingEntry.getValue());
                    getInstance().clearPendingEntry();
                }
            }
        } else {
            // Without a user, a report carrying the current activity and its finishing state is
            // sent before the listener is told of failure with code 2001.
            Activity activity = CoreData.getInstance().getActivity();
            CrashReporter.getInstance().sendReport(CoreData.getInstance().getContext(), StringDecoder.decode(new byte[]{}, new byte[]{}),
                    null, StringDecoder.decode(new byte[]{}, new byte[]{}) + activity + StringDecoder.decode(new byte[]{}, new byte[]{}) + (activity != null ? activity.isFinishing() : ""));

            CoreData.getInstance().getListener().login(2001, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    //endregion

    /**
     * 验证码登录：已有账号则登录，没有则注册
     *
     * @param loginActivity 登录窗口
     * @param account       账号
     * @param code          验证码
     * @param callback      回调
     */
    public void loginWithCode(@NonNull final LoginRegisterActivity loginActivity, final String account, final String code, final Callback callback) {
        // Reads the account-check reply. When its status is 0 and the data flag is 1, it logs in
        // with the password the server returned. Otherwise, including when data is missing, it
        // registers the account with a random six-digit password.
        Callback checkCallback = accountCheckResp -> {
            try {
                JSONObject accountCheck = new JSONObject(accountCheckResp);
                if (accountCheck.optInt(StringDecoder.decode(new byte[]{}, new byte[]{}), -1) == 0) {
                    JSONObject data = accountCheck.optJSONObject(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    // 已经有账号了
                    if (data != null && data.optInt(StringDecoder.decode(new byte[]{}, new byte[]{})) == 1) {
                        loginWithPassword(loginActivity, account, data.getString(StringDecoder.decode(new byte[]{}, new byte[]{})), loginActivity);
                    } else {
                        registerAccount(loginActivity, account, DeviceInfoUtils.getRandomDigits(6));
                    }
                }
            } catch (JSONException e) {
            }
            // The caller's callback gets the raw reply in every case, even when the reply could
            // not be parsed or its status was not 0.
            if (callback != null) {
                callback.callback(accountCheckResp);
            }
        };
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), "" + code);
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), account);
            // Request errors are printed and swallowed, so in that case neither callback runs.
            ApiClient.getInstance().sendJson(loginActivity, HostRotator.accountCheck, new JSONObject(params), checkCallback, false, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 手机号登录
     *
     * @param context  上下文
     * @param account  账号
     * @param password 密码
     * @param callback 回调
     */
    public void loginByPhone(final Context context, final String account, @Nullable final String password, final Callback callback) {
        // A successful login goes on to bind-info or checkLoginState. A rejected reply reports
        // code -1 with the server's message, and any exception shows a toast and reports code -2.
        // The callback runs afterwards in all three cases.
        Callback loginCallback = loginResp -> {
            try {
                if (AccountManager.processLoginResponse(context, loginResp, null, null, false)) {
                    if (AppFlags.enableFirst || AppFlags.enableSecond || AppFlags.enableThird) {
                        context.startActivity(LSBindInfoActivity.createIntent(context, true));
                    } else {
                        checkLoginState();
                    }
                } else {
                    CoreData.getInstance().getListener().login(-1, new JSONObject(loginResp).getString(StringDecoder.decode(new byte[]{}, new byte[]{})));
                }
            } catch (Exception e) {
                ToastUtil.mctoast(context, StringDecoder.decode(new byte[]{}, new byte[]{}));
                CoreData.getInstance().getListener().login(-2, e.getMessage());
            }
            if (callback != null) {
                callback.callback(loginResp);
            }
        };
        HashMap<String, String> params = new HashMap<>();
        // The password is optional: it is sent only when non-empty, so a null or empty value
        // leaves the key out of the request.
        if (password != null && password.length() > 0) {
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), password);
        }
        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), account);
        ApiClient.getInstance().sendJson(context, HostRotator.phoneLogin, new JSONObject(params), loginCallback, true, 1);
    }

    /**
     * 注册账号并登录
     *
     * @param loginActivity 登录窗口
     * @param account       账号
     * @param password      密码
     */
    public void registerAccount(@NonNull final LoginRegisterActivity loginActivity, final String account, final String password) {
        // After a successful registration, the register event is logged and the login window is
        // closed before moving on. A failed result gives no listener call and no toast, and only
        // an exception shows a toast.
        Callback registerCallback = registerResp -> {
            try {
                if (AccountManager.processLoginResponse(loginActivity, registerResp, account, password, true)) {
                    ActionLogImp.logRegister(loginActivity, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    loginActivity.finish();
                    if (AppFlags.enableFirst || AppFlags.enableSecond || AppFlags.enableThird) {
                        loginActivity.startActivity(LSBindInfoActivity.createIntent(loginActivity, true));
                    } else {
                        checkLoginState();
                    }
                }
            } catch (Exception e) {
                ToastUtil.mctoast(loginActivity, StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        };
        HashMap<String, String> params = new HashMap<>();
        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), account);
        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), password);
        // The request carries one of two fixed values, chosen by whether ADB is enabled on the
        // device.
        params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceFlags.isAdbEnabled(loginActivity)
                ? StringDecoder.decode(new byte[]{-35}, new byte[]{95, 20})
                : StringDecoder.decode(new byte[]{90}, new byte[]{96, -106}));
        // Unlike the phone and code flows, registration sends form parameters through sendParams
        // rather than a JSON body.
        ApiClient.getInstance().sendParams(loginActivity, HostRotator.register, params, registerCallback, true, false);
    }

    /**
     * Timestamp of the last guest-login or auth-code request, used by both for the 2-second
     * throttle. A request from either one blocks the other during that window.
     */
    private long lastRequestTime = 0L;

    /**
     * 游客登录（2秒内不重复请求）
     *
     * @param context       上下文
     * @param account       账号
     * @param loginActivity 登录窗口
     */
    public void guestLogin(@NonNull final Context context, final String account, @Nullable final LoginRegisterActivity loginActivity) {
        // Locks on the login activity's class object, so the check and update of the timestamp
        // cannot interleave between threads entering this method.
        synchronized (LoginRegisterActivity.class) {
            long currentTime = System.currentTimeMillis();
            // A call within 2000 ms of the last accepted one is dropped silently, with no callback
            // and no toast.
            if (currentTime - lastRequestTime > 2000L) {
                lastRequestTime = currentTime;
                SdkReporter.getInstance().guestLogin(context, account, loginResp -> {
                    try {
                        if (AccountManager.processLoginResponse(context, loginResp, null, account, true)) {
                            if (loginActivity != null) {
                                // When a login window is given, the flow stays inside it by
                                // switching it to page 3, and neither the bind-info page nor
                                // checkLoginState runs here.
                                loginActivity.showPage(3, 0);
                            } else if (AppFlags.enableFirst || AppFlags.enableSecond || AppFlags.enableThird) {
                                CoreData.getInstance().getContext().startActivity(LSBindInfoActivity.createIntent(CoreData.getInstance().getContext(), true));
                            } else {
                                LoginManager.getInstance().checkLoginState();
                            }
                            ActionLogImp.logRegister(context, StringDecoder.decode(new byte[]{}, new byte[]{}));
                            // Resetting the timestamp after success lets the next guest login go
                            // through at once. Failures keep the throttle in place.
                            lastRequestTime = 0L;
                        }
                    } catch (Exception e) {
                        ToastUtil.mctoast(context, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                });
            }
        }
    }

    /**
     * 显示自动登录提示框
     *
     * @param context  上下文
     * @param account  账号
     * @param password 密码
     */
    public void showAutoLoginDialog(Context context, String account, String password) {
        // 判断对话框所在页的上下文
        PromptDialog dialog = autoLoginDialogRef == null ? null : autoLoginDialogRef.get();
        // The cached dialog is reused only when it belongs to the same context, directly or
        // through a ContextThemeWrapper whose base is that context. Otherwise a new dialog is
        // created and cached weakly, so the dialog does not keep a closed page alive.
        if (dialog == null
                || (dialog.getContext() != context
                && !(dialog.getContext() instanceof ContextThemeWrapper
                && ((ContextThemeWrapper) dialog.getContext()).getBaseContext() == context))) {
            autoLoginDialogRef = new WeakReference<PromptDialog>(dialog = new PromptDialog(context));
        }

        try {
            // The account is shown as the message and the password goes into the URL field. If
            // showing fails, the full login activity opens in mode 1 instead.
            dialog.setMessage(account).setUrl(password).show();
        } catch (Exception e) {
            LoginNavigator.startLoginActivity(context, 1);
        }
    }

    /**
     * 账号密码登录
     *
     * @param context        上下文
     * @param account        账号
     * @param password       密码
     * @param loginActivity  登录窗口
     */
    public void loginWithPassword(@NonNull final Context context, final String account, final String password, @Nullable final LoginRegisterActivity loginActivity) {
        // Sends the account and password pair. On success it closes the login window, if there is
        // one, before opening bind-info or calling checkLoginState. Only an exception gives
        // feedback, as a toast.
        SdkReporter.getInstance().submitPair(context, account, password, true, loginResp -> {
            try {
                if (AccountManager.processLoginResponse(context, loginResp, account, password, false)) {
                    if (loginActivity != null)
                        loginActivity.finish();

                    if (AppFlags.enableFirst || AppFlags.enableSecond || AppFlags.enableThird) {
                        context.startActivity(LSBindInfoActivity.createIntent(context, true));
                    } else {
                        checkLoginState();
                    }
                }
            } catch (Exception e) {
                ToastUtil.mctoast(context, StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        });
    }

    /**
     * 请求授权码
     *
     * @param loginActivity 登录窗口
     * @param callbackValue 回调参数
     */
    public void requestAuthCode(final LoginRegisterActivity loginActivity, final String callbackValue) {
        // Shares the 2-second throttle with guestLogin but is not synchronized, and it never
        // resets the timestamp after success.
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastRequestTime > 2000L) {
            lastRequestTime = currentTime;
            SdkReporter.getInstance().submitToken(loginActivity, callbackValue, callbackResp -> {
                try {
                    JSONObject reply = new JSONObject(callbackResp);
                    int code = reply.optInt(StringDecoder.decode(new byte[]{}, new byte[]{}), -1);
                    if (code == 0) {
                        JSONObject data = reply.getJSONObject(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        try {
                            // A status of 0 opens the app named by the reply's URI with request
                            // code 1001. The account from the reply is stored on the login window
                            // so the result handler can use it after the other app returns.
                            Intent intent = new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}), Uri.parse(data.optString(StringDecoder.decode(new byte[]{}, new byte[]{}))));
                            loginActivity.startActivityForResult(intent, 1001);
                            loginActivity.account = data.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        } catch (Exception e) {    // 无法启动目标应用时提示
                            ToastUtil.toast(loginActivity, StringDecoder.decode(new byte[]{}, new byte[]{}));
                        }
                    } else {
                        // A non-zero status is shown as a toast with the numeric code appended. A
                        // reply that is not valid JSON shows the parser's message instead.
                        ToastUtil.toast(loginActivity, StringDecoder.decode(new byte[]{}, new byte[]{}) + code);
                    }
                } catch (JSONException e) {
                    ToastUtil.toast(loginActivity, StringDecoder.decode(new byte[]{}, new byte[]{}) + e.getMessage());
                }
            });
        }
    }

    /**
     * Replaces any earlier pending entry. checkLoginState, or the countdown dialog, dispatches
     * this kind and URL once login finishes.
     */
    public void setPendingEntry(WebDialogRegistry.Kind kind, String url) {
        pendingEntry = new AbstractMap.SimpleEntry<>(kind, url);
    }

    /**
     * Clears the entry after it has been dispatched, so it is not sent again on a later login.
     */
    public void clearPendingEntry() {
        pendingEntry = null;
    }

    /**
     * Posts on the same main-thread handler as the anti-addiction messages, so cancelTimer also
     * cancels these runnables.
     */
    public void postDelayed(Runnable runnable, long delay) {
        antiAddictionHandler.postDelayed(runnable, delay);
    }
}
