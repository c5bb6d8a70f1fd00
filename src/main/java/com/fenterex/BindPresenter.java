/*
 * Sends phone-binding, ID-card-binding and code requests for the logged-in user and reports each
 * result to a BindCallback. Each method reads the session token from CoreData, builds a parameter
 * map with decoded keys plus one fixed extra entry, and sends it through ApiClient. The response
 * handler parses the reply as JSON and counts a decoded status field equal to 0 as success. On
 * success the two bind calls also write the new phone or ID card into the cached user in CoreData.
 * close finishes the owning activity.
 */
package com.fenterex;

import com.decoder.StringDecoder;
import com.fenterex.lib.CoreData;
import com.fenterex.lib.http.Callback;
import com.fenterex.lib.views.activitys.LSBindInfoActivity;

import java.util.HashMap;

import org.json.JSONObject;

public class BindPresenter {
    private final LSBindInfoActivity activity;

    public BindPresenter(LSBindInfoActivity activity) {
        this.activity = activity;
    }

    public void close() {
        this.activity.finish();
    }

    /**
     * The phone number is written to the cached user only after the server answers with status 0.
     */
    public void bindPhone(final String phone, String code, final BindCallback callback) {
        SdkReporter.getInstance();
        String token = CoreData.getInstance().getUser().getToken();
        Callback httpCallback = new Callback() {
            @Override
            public void callback(String response) {
                try {
                    JSONObject reply = new JSONObject(response);
                    // optInt defaults to -1, so a missing or non-numeric status field counts as
                    // failure.
                    if (reply.optInt(StringDecoder.decode(new byte[]{}, new byte[]{}), -1) == 0) {
                        CoreData.getInstance().getUser().setPhone(phone);
                        callback.onSuccess();
                    } else {
                        // The server's message field is passed on, or a decoded fallback text when
                        // that field is absent.
                        callback.onFailure(reply.optString(StringDecoder.decode(new byte[]{}, new byte[]{}),
                                StringDecoder.decode(new byte[]{}, new byte[]{})));
                    }
                } catch (Exception exception) {
                    // This catches malformed JSON and also any exception thrown from
                    // callback.onSuccess, which then arrives as onFailure; the message may be
                    // null.
                    callback.onFailure(exception.getMessage());
                }
            }
        };
        // An exception while building or sending the request is only printed, and the callback is
        // not invoked in that case.
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), phone);
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), code);
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), token);
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
            ApiClient.getInstance().sendJson(activity, HostRotator.bindPhoneApi, new JSONObject(params), httpCallback, true, 0);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Both name and ID card are sent, but only the ID card is cached on success.
     */
    public void bindIdcard(final String name, final String idcard, BindCallback callback) {
        SdkReporter.getInstance();
        String token = CoreData.getInstance().getUser().getToken();
        Callback httpCallback = new Callback() {
            @Override
            public void callback(String response) {
                try {
                    JSONObject reply = new JSONObject(response);
                    if (reply.optInt(StringDecoder.decode(new byte[]{}, new byte[]{}), -1) == 0) {
                        CoreData.getInstance().getUser().setIdcard(idcard);
                        callback.onSuccess();
                    } else {
                        callback.onFailure(reply.optString(StringDecoder.decode(new byte[]{}, new byte[]{}),
                                StringDecoder.decode(new byte[]{}, new byte[]{})));
                    }
                } catch (Exception exception) {
                    callback.onFailure(exception.getMessage());
                }
            }
        };
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), name);
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), idcard);
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), token);
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
            ApiClient.getInstance().sendJson(activity, HostRotator.bindIdcardApi, new JSONObject(params), httpCallback, true, 0);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Unlike the bind calls, this sends plain parameters through sendParams rather than a JSON
     * body, and success changes nothing in CoreData.
     */
    public void sendCode(String phone, BindCallback callback) {
        SdkReporter.getInstance();
        String token = CoreData.getInstance().getUser().getToken();
        Callback httpCallback = new Callback() {
            @Override
            public void callback(String response) {
                try {
                    JSONObject reply = new JSONObject(response);
                    if (reply.optInt(StringDecoder.decode(new byte[]{}, new byte[]{}), -1) == 0) {
                        callback.onSuccess();
                    } else {
                        callback.onFailure(reply.optString(StringDecoder.decode(new byte[]{}, new byte[]{}),
                                StringDecoder.decode(new byte[]{}, new byte[]{})));
                    }
                } catch (Exception exception) {
                    callback.onFailure(exception.getMessage());
                }
            }
        };

        try {
            HashMap<String, String> params = new HashMap<>();
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), phone);
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), token);
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
            ApiClient.getInstance().sendParams(activity, HostRotator.updatePasswordApi, params, httpCallback, true, false);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * For each response that reaches a handler, exactly one of these methods is called.
     */
    public interface BindCallback {
        void onSuccess();

        void onFailure(String message);
    }
}
