/*
 * Builds the account and report requests and posts them through ApiClient to URLs held in
 * HostRotator. Each request starts from DeviceInfo.fillDeviceInfo and then adds at most one or two
 * keyed strings. The boolean and the trailing int differ between calls and go straight to
 * ApiClient.post.
 */
package com.fenterex;

import android.content.Context;

import com.decoder.StringDecoder;
import com.fenterex.lib.http.Callback;

import org.json.JSONException;
import org.json.JSONObject;

// The SDK's account and report requests; the request keys are hidden strings like everywhere in the SDK.
public class SdkReporter {
    private static final SdkReporter instance = new SdkReporter();

    public static SdkReporter getInstance() {
        return instance;
    }

    public void postUserInfo(Context context, JSONObject info, Callback callback) {
        // The info is copied first, so fillDeviceInfo works on the copy rather than the caller's
        // object.
        ApiClient.getInstance().post(context, HostRotator.userInfoUrl, DeviceInfo.fillDeviceInfo(context, copy(info)), callback, false, 0);
    }

    public void uploadDeviceInfo(Context context, Callback callback) {
        ApiClient.getInstance().post(context, HostRotator.deviceInfoUrl, DeviceInfo.fillDeviceInfo(context, new JSONObject()), callback, false, 0);
    }

    public void submitPair(Context context, String account, String password, boolean showDialog, Callback callback) {
        JSONObject params = DeviceInfo.fillDeviceInfo(context, new JSONObject());
        put(params, StringDecoder.decode(new byte[]{}, new byte[]{}), account);
        put(params, StringDecoder.decode(new byte[]{}, new byte[]{}), password);
        // The boolean comes from the caller here; guestLogin always passes true and the other
        // methods pass false.
        ApiClient.getInstance().post(context, HostRotator.loginUrl, params, callback, showDialog, 1);
    }

    public void guestLogin(Context context, String account, Callback callback) {
        JSONObject params = DeviceInfo.fillDeviceInfo(context, new JSONObject());
        put(params, StringDecoder.decode(new byte[]{}, new byte[]{}), account);
        ApiClient.getInstance().post(context, HostRotator.guestUrl, params, callback, true, 1);
    }

    public void submitToken(Context context, String callbackValue, Callback callback) {
        JSONObject params = DeviceInfo.fillDeviceInfo(context, new JSONObject());
        put(params, StringDecoder.decode(new byte[]{}, new byte[]{}), callbackValue);
        ApiClient.getInstance().post(context, HostRotator.authCodeUrl, params, callback, false, 1);
    }

    public void queryToken(Context context, String value, Callback callback) {
        JSONObject params = DeviceInfo.fillDeviceInfo(context, new JSONObject());
        put(params, StringDecoder.decode(new byte[]{}, new byte[]{}), value);
        ApiClient.getInstance().post(context, HostRotator.tokenQueryUrl, params, callback, false, 1);
    }

    /**
     * Copies by serializing and parsing again; a JSONException becomes an unchecked
     * IllegalArgumentException, so callers need no throws clause.
     */
    private static JSONObject copy(JSONObject info) {
        try {
            return new JSONObject(info.toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * JSONException from put is rethrown unchecked; a null value removes the key instead of
     * failing.
     */
    private static void put(JSONObject params, String key, String value) {
        try {
            params.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
