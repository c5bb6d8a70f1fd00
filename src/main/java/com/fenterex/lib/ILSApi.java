/*
 * Entry points a game calls on the SDK: setup, listener registration, login state, payment, action
 * logging and exit. The remaining methods match the Activity lifecycle and result callbacks so the
 * host can forward them.
 */
package com.fenterex.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fenterex.lib.bean.LSLogActionData;
import com.fenterex.lib.model.order.LSOrder;

import org.json.JSONObject;

public interface ILSApi {
    /**
     * Overloaded for a plain Context or an Activity; they are separate methods.
     */
    void init(Context context);

    void init(Activity activity);

    void setContext(Context context);

    void addCallback(LSListener listener);

    void login(Context context);

    void logout(Context context);

    boolean isLogin(Context context);

    void pay(Context context, LSOrder order);

    void logAction(Context context, LSLogActionData data);

    void reportData(JSONObject info);

    void exit(Context context);

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
