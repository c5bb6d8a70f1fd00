/*
 * Routes every request through one shared instance into send, which chooses one of two paths: with
 * no callback and no dialog the body is queued on SilentRequestTask, and otherwise a
 * ProgressDialogHelper posts it and delivers the reply. Map parameters go through
 * CoreData.mapToJsonData and always use key 0. JSON bodies are sent as their string, with
 * cancelable false and the caller's key. sendParams, sendJson and the first two request overloads
 * only forward to the matching post.
 */
package com.fenterex;

import android.content.Context;

import com.fenterex.lib.CoreData;
import com.fenterex.lib.http.Callback;

import org.json.JSONObject;

import java.util.HashMap;

public class ApiClient {
    private static final ApiClient instance = new ApiClient();

    public static ApiClient getInstance() {
        return instance;
    }

    public void post(Context context, String url, HashMap<String, String> params, Callback callback, boolean showDialog, boolean cancelable) {
        send(context, url, CoreData.getInstance().mapToJsonData(params), callback, showDialog, cancelable, 0);
    }

    public void post(Context context, String url, JSONObject json, Callback callback, boolean showDialog, int key) {
        send(context, url, json.toString(), callback, showDialog, false, key);
    }

    public void sendParams(Context context, String url, HashMap<String, String> params, Callback callback, boolean showDialog, boolean cancelable) {
        post(context, url, params, callback, showDialog, cancelable);
    }

    public void sendJson(Context context, String url, JSONObject json, Callback callback, boolean showDialog, int key) {
        post(context, url, json, callback, showDialog, key);
    }

    public void request(Context context, String url, HashMap<String, String> params, Callback callback, boolean showDialog, boolean cancelable) {
        post(context, url, params, callback, showDialog, cancelable);
    }

    public void request(Context context, String url, JSONObject json, Callback callback, boolean showDialog, int key) {
        post(context, url, json, callback, showDialog, key);
    }

    // the action log, called from any thread: no dialog; the flag asks for the payload cipher, which is unknown (Codec)
    public void request(Context context, String url, JSONObject json, boolean encrypt) {
        // With no callback and no dialog, this always takes the queued path, using key 0.
        post(context, url, json, null, false, 0);
    }

    private void send(Context context, String url, String body, Callback callback, boolean showDialog, boolean cancelable, int key) {
        // A dialog alone is enough to take the helper path, even when the callback is null.
        if (callback == null && !showDialog) {
            // nobody waits for the reply
            SilentRequestTask.enqueue(HttpClient.METHOD_POST, key, url, body);
        } else {
            new ProgressDialogHelper(context, showDialog, cancelable).postRequest(key, url, body, callback);
        }
    }
}
