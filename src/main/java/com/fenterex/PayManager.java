/*
 * Sends a payment order to a server and acts on the JSON reply. pay copies the order's fields and
 * payData into a parameter map and posts it to HostRotator.pathH through ApiClient. The callback
 * then reads the reply status. On success it may store a value in HostRotator.pathK, open web
 * dialogs or a notice screen, set the order's osn and log the completed order. On failure it
 * reports paySuccess(-1, ...) to the listener. The static AppFlags.handled flag is shared state:
 * if it is false after the reply is processed, the order and raw response go on to the platform's
 * pay.
 */
package com.fenterex;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.fenterex.lib.CoreData;
import com.fenterex.lib.ad.dmp.ActionLogImp;
import com.fenterex.lib.core.GameCore;
import com.fenterex.lib.http.Callback;
import com.fenterex.lib.model.order.LSOrder;
import com.fenterex.lib.platform.BasePlatform;
import com.fenterex.lib.utils.ToastUtil;
import com.fenterex.lib.views.weidgets.WebViewDialog;
import com.olo0olo.C0892;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayManager {
    private static PayManager instance;

    /**
     * Creates the single instance on first use. The lock is taken only while the instance is still
     * null, and the second null check inside it stops two threads from both creating one.
     */
    public static PayManager getInstance() {
        if (instance == null) {
            synchronized (PayManager.class) {
                if (instance == null) {
                    instance = new PayManager();
                }
            }
        }
        return instance;
    }

    /**
     * Nothing is returned. Every outcome is handled in the callback that is passed to the post at
     * the end.
     */
    public void pay(final Context context, final LSOrder order, String payData) {
        SdkReporter sdkReporter = SdkReporter.getInstance();
        Callback callback = new Callback() {
            @Override
            public void callback(String response) {
                try {
                    // An empty or null response reaches the throw below, so the same catch handles
                    // it as a malformed reply.
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject result = new JSONObject(response);
                        // Only status 0 counts as success. Any other value shows the reply's
                        // message and reports paySuccess(-1) without touching AppFlags.handled, so
                        // the platform fallback then depends on the flag's earlier value.
                        if (result.getInt(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})) == 0) {
                            JSONObject data = result.getJSONObject(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
                            // When this field is absent or null, the whole block is skipped and
                            // AppFlags.handled keeps its previous value.
                            if (!data.isNull(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}))) {
                                // The assignment stores the value in HostRotator.pathK before
                                // testing it, so pathK is updated even when the value is empty. An
                                // empty value clears handled, so the platform pay runs.
                                if ((HostRotator.pathK = data.optString(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}))).equals("")) {
                                    AppFlags.handled = false;
                                } else if (!data.isNull(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}))) {
                                    JSONArray array = data.getJSONArray(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
                                    // Only the first element is checked for emptiness. If it
                                    // passes, one dialog is created per element with its index,
                                    // and handled is left unchanged. Otherwise the notice screen
                                    // opens with pathK and handled is set, so the platform pay is
                                    // skipped.
                                    if (array.length() > 0 && !TextUtils.isEmpty(array.getString(0))) {
                                        for (int i = 0; i < array.length(); i++) {
                                            WebViewDialog dialog = WebDialogRegistry.getInstance().createDialog(CoreData.getInstance().getContext(), WebDialogRegistry.Kind.type, i, array.getString(i));
                                            // createDialog may return null, so history is kept
                                            // only on dialogs that were actually created.
                                            if (dialog != null) {
                                                dialog.setKeepHistory(true);
                                            }
                                        }
                                    } else {
                                        LoginNavigator.startNoticeActivity(context, HostRotator.pathK);
                                        AppFlags.handled = true;
                                    }
                                } else {
                                    LoginNavigator.startNoticeActivity(context, HostRotator.pathK);
                                    AppFlags.handled = true;
                                }
                            }
                            // The order's osn is set only when the reply carries it. The completed
                            // order is logged either way.
                            if (!data.isNull(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}))) {
                                String osn = data.getString(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
                                order.setOsn(osn);
                            }
                            ActionLogImp.logCompleteOrder(context, order.getMoney());
                        } else {
                            String message = result.optString(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
                            ToastUtil.mctoast(context, message);
                            CoreData.getInstance().getListener().paySuccess(-1, message);
                        }
                    } else {
                        throw new NullPointerException(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
                    }
                } catch (Exception e) {
                    // Reached for the thrown empty-response error and for any JSON error, such as
                    // a missing key read with getInt, getJSONObject or getString. The failure is
                    // reported, shown and passed to the listener as paySuccess(-1).
                    CrashReporter.getInstance().sendReport(context, C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), null, Log.getStackTraceString(e));
                    e.printStackTrace();
                    ToastUtil.mctoast(context, C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
                    CoreData.getInstance().getListener().paySuccess(-1, C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
                }
                // 未被前面的流程接管时交给渠道平台支付
                if (!AppFlags.handled) {
                    ((BasePlatform) GameCore.sdkapi).pay(context, order, response);
                }
            }
        };
        sdkReporter.getClass();
        HashMap<String, String> hashMap = new HashMap<>();
        // Every value comes from the stored token, the order or payData. HashMap accepts null
        // values, so a null getter result is stored as a null entry.
        hashMap.put(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), GameCore.getToken(context));
        hashMap.put(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), order.getDsn());
        hashMap.put(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), order.getDsid());
        hashMap.put(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), order.getDsname());
        hashMap.put(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), order.getDext());
        hashMap.put(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), order.getDrid());
        hashMap.put(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), order.getDrname());
        hashMap.put(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), order.getDrlevel());
        // Numeric fields are turned into strings by concatenating them with an empty string.
        hashMap.put(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), order.getMoney() + "");
        hashMap.put(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), order.getDradio() + "");
        hashMap.put(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), order.getDpid());
        hashMap.put(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), order.getDpname());
        hashMap.put(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), order.getDpdesc());
        hashMap.put(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), payData);
        // Optional fields are added only when set: dunit when not null, drce when nonzero, and
        // drvip and drmoney when neither null nor empty.
        if (order.getDunit() != null) {
            hashMap.put(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), order.getDunit());
        }
        if (order.getDrce() != 0) {
            hashMap.put(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), String.valueOf(order.getDrce()));
        }
        if (!TextUtils.isEmpty(order.getDrvip())) {
            hashMap.put(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), order.getDrvip());
        }
        if (!TextUtils.isEmpty(order.getDrmoney())) {
            hashMap.put(C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), order.getDrmoney());
        }
        // The request goes to the address held in HostRotator.pathH at the time of the call, and
        // the reply is passed to the callback above.
        ApiClient.getInstance().post(context, HostRotator.pathH, hashMap, callback, true, false);
    }
}
