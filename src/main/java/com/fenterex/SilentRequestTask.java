/*
 * Sends one HTTP request in the background and ignores the reply, apart from switching hosts and
 * reporting errors. enqueue maps a method name to 0 or 1, drops any other name, and runs the task
 * on the IO executor. run sends the request; when the reply's code is -11 or -12 it asks
 * HostRotator for another URL, updates a host field in the parameters if there is one, and runs
 * again. Any throwable, including a reply that is not JSON, goes to CrashReporter.
 */
package com.fenterex;

import android.net.Uri;
import android.support.annotation.Nullable;
import android.util.Log;

import com.fenterex.lib.CoreData;
import com.decoder.StringDecoder;

import org.json.JSONObject;

public class SilentRequestTask implements Runnable {

    @Nullable
    private String params;

    private final int httpMethod;
    private final int requestType;

    /**
     * Replaced by the rewritten URL before each retry.
     */
    private String url;

    private SilentRequestTask(@Nullable String params, int httpMethod, int requestType, String url) {
        this.params = params;
        this.httpMethod = httpMethod;
        this.requestType = requestType;
        this.url = url;
    }

    public static void enqueue(String httpMethod, int requestType, String requestUrl, @Nullable String params) {
        int method;
        if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(httpMethod)) {
            method = 0;
        } else {
            if (!StringDecoder.decode(new byte[]{}, new byte[]{}).equals(httpMethod)) {
                // A name that matches neither decoded value is dropped and nothing is queued.
                return;
            }
            method = 1;
        }
        ThreadUtils.getIoExecutor().execute(new SilentRequestTask(params, method, requestType, requestUrl));
    }

    @Override
    public void run() {
        if (this.url == null) {
            return;
        }

        try {
            String json = HttpClient.performRequest(this.httpMethod, this.requestType, this.url, this.params);
            JSONObject jsonObject = new JSONObject(json);
            int code = jsonObject.getInt(StringDecoder.decode(new byte[]{}, new byte[]{}));
            // Retries go on while replies keep returning these codes; they stop when rewriteHost
            // returns null or the activity is gone or finishing, and each switch adds one level of
            // recursion.
            if (code == -11 || code == -12) {
                String newUrl = HostRotator.rewriteHost(this.url);
                if (newUrl != null && CoreData.getInstance().getActivity() != null && !CoreData.getInstance().getActivity().isFinishing()) {
                    try {
                        if (this.params != null) {
                            JSONObject paramJson = new JSONObject(this.params);
                            // The field is replaced only if it is already there. The new value is
                            // the new URL's scheme, a separator and its host, so any path and port
                            // are left out.
                            if (paramJson.has(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                                Uri newUri = Uri.parse(newUrl);
                                StringBuilder sb = new StringBuilder();
                                sb.append(newUri.getScheme()).append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(newUri.getHost());
                                paramJson.put(StringDecoder.decode(new byte[]{}, new byte[]{}), sb.toString());
                                this.params = paramJson.toString();
                            }
                        }
                    } catch (Exception e) {
                    }
                    this.url = newUrl;
                    // The retry runs on the same executor thread; the return stops this call once
                    // the retried request has finished.
                    run();
                    return;
                }
            }
        } catch (Throwable th) {
            CrashReporter.getInstance().sendReport(CoreData.getInstance().getContext(), StringDecoder.decode(new byte[]{}, new byte[]{}), this.url, Log.getStackTraceString(th));
        }
    }
}
