/*
 * Runs an HTTP request on the IO executor and hands a JSON string back on the main thread. execute
 * maps the method string to mode 0 or 1, or posts a -1002 error for any other value. The
 * constructor shows the optional progress dialog before the task is queued. run sorts the response
 * by its code: 200 returns one field, -11 and -12 move the url to another host and rerun, and
 * other codes return the JSON minus one field. deliverResult, used by run for each result and
 * error, closes the dialog and calls the callback; url and body change between retries.
 */
package com.fenterex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.fenterex.lib.CoreData;
import com.fenterex.lib.http.Callback;
import com.decoder.StringDecoder;

import java.net.HttpURLConnection;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestTask implements Runnable {
    private String url;
    @Nullable
    private final Callback callback;
    private final int mode;
    private final int appId;

    @Nullable
    private Dialog dialog;
    private String body;

    private RequestTask(String body, @Nullable Dialog dialog, int mode, int appId, String url, @Nullable Callback callback) {
        this.body = body;
        this.dialog = dialog;
        this.callback = callback;
        this.mode = mode;
        this.appId = appId;
        this.url = url;
        this.showDialog();
    }

    public static String buildErrorJson(int code, String message) {
        // Formats code and message into a decoded template; Locale.CHINA fixes any
        // locale-sensitive formatting, so the output does not depend on the device locale.
        return String.format(Locale.CHINA, StringDecoder.decode(new byte[]{}, new byte[]{}), code, message);
    }

    private void showDialog() {
        // execute may be called off the main thread, so showing the dialog is posted there.
        // Registering it with DialogManager under its activity class pairs with the removal in
        // deliverResult.
        if (this.dialog != null && !this.dialog.isShowing() && !this.findActivity(dialog.getContext()).isFinishing()) {
            ThreadUtils.getMainThreadExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    DialogManager.getInstance().addDialog(findActivity(dialog.getContext()).getClass(), dialog);
                    dialog.show();
                }
            });
        }

    }

    public static void execute(String method, int appId, String url, String body, @Nullable Dialog dialog, @Nullable final Callback callback) {
        int mode;
        // Only the two decoded method names are accepted; for example, a third name reaches the
        // else branch, and the callback gets a -1002 error without any request being made.
        if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(method)) {
            mode = 0;
        } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(method)) {
            mode = 1;
        } else {
            if (callback != null) {
                ThreadUtils.getMainThreadExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.callback(RequestTask.buildErrorJson(-1002, StringDecoder.decode(new byte[]{}, new byte[]{})));
                    }
                });
            }
            return;
        }
        ThreadUtils.getIoExecutor().execute(new RequestTask(body, dialog, mode, appId, url, callback));
    }

    @Override
    public void run() {
        if (this.url == null) {
            this.deliverResult(buildErrorJson(-1002, StringDecoder.decode(new byte[]{}, new byte[]{})));
        } else {
            HttpClient.request(this.mode, this.appId, this.url, this.body, new Callback() {
                @Override
                public void callback(String data) {
                    try {
                        JSONObject dataJsonObject = new JSONObject(data);
                        int code = dataJsonObject.getInt(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        String resultData;
                        // Codes -11 and -12 take the host-switch branch. Code 200 extracts one
                        // field as the result, and any other code keeps the whole object minus one
                        // field.
                        if (code != -11 && code != -12) {
                            if (code == HttpURLConnection.HTTP_OK) {
                                resultData = dataJsonObject.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
                            } else {
                                dataJsonObject.remove(StringDecoder.decode(new byte[]{}, new byte[]{}));
                                resultData = dataJsonObject.toString();
                            }
                        } else {
                            String message = dataJsonObject.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), "");
                            String newUrl = HostRotator.rewriteHost(url);
                            // Stops retrying, returning -1001 with the server message, when no
                            // replacement host is left or the current activity is missing or
                            // finishing.
                            if (newUrl == null || CoreData.getInstance().getActivity() == null || CoreData.getInstance().getActivity().isFinishing()) {
                                resultData = RequestTask.buildErrorJson(-1001, message);
                                RequestTask.this.deliverResult(resultData);
                                return;
                            }

                            // If the body is JSON holding a particular key, that value is
                            // rewritten to the new host's scheme and host; parse failures leave
                            // the body as it was.
                            if (!TextUtils.isEmpty(body)) {
                                try {
                                    JSONObject bodyJson = new JSONObject(body);
                                    if (bodyJson.has(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                                        Uri parseUri = Uri.parse(newUrl);
                                        bodyJson.put(StringDecoder.decode(new byte[]{}, new byte[]{}), parseUri.getScheme() + StringDecoder.decode(new byte[]{}, new byte[]{}) + parseUri.getHost());
                                        RequestTask.this.body = bodyJson.toString();
                                    }
                                } catch (JSONException ignored) {
                                } catch (NullPointerException ignored) {
                                }
                            }
                            // retry the request against the replacement host
                            RequestTask.this.url = newUrl;
                            // Reruns the whole request with the new url; retries continue until
                            // rewriteHost returns null or the activity check above fails.
                            RequestTask.this.run();
                            return;
                        }
                        RequestTask.this.deliverResult(resultData);
                    } catch (JSONException e) {
                        // A response that is not JSON or lacks the code field becomes a -1002
                        // error carrying the parser message. It is also sent as a crash report
                        // with the url.
                        RequestTask.this.deliverResult(RequestTask.buildErrorJson(-1002, e.getMessage()));
                        CrashReporter.getInstance().sendReport(CoreData.getInstance().getContext(), StringDecoder.decode(new byte[]{}, new byte[]{}), RequestTask.this.url, Log.getStackTraceString(e));

                    }

                }
            });
        }
    }

    /**
     * Unwraps ContextWrapper layers until an Activity is found; returns null for a null context or
     * for a chain with no Activity.
     */
    public Activity findActivity(Context context) {
        if (context == null) {
            return null;
        } else if (context instanceof Activity) {
            return (Activity) context;
        } else {
            while (context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
                if (context instanceof Activity) {
                    return (Activity) context;
                }
            }

            return null;
        }
    }

    public void deliverResult(final String result) {
        ThreadUtils.getMainThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Dismissal is skipped when the activity is finishing, but the field is still
                // cleared so the dialog is not touched again.
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        Activity activity = findActivity(dialog.getContext());
                        if (!activity.isFinishing()) {
                            DialogManager.getInstance().removeDialog(activity.getClass(), dialog);
                            dialog.dismiss();
                        }
                    }
                    dialog = null;
                }
                if (callback != null) {
                    callback.callback(result);
                }
            }
        });
    }
}
