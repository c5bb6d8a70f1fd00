/*
 * Holds process-wide SDK state in one eagerly created instance: the current activity and context,
 * user, game data, listener, order and icon callback, all set and read through plain accessors
 * with no synchronisation. refreshSDKActivity updates activity and context together.
 * getNetworkType reads the stored context, so it returns a fixed fallback label until a context
 * has been set. It sorts the active connection into one of five codes and maps each code to a
 * label. mapToJsonData turns a string map into JSON text.
 */
package com.fenterex.lib;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;

import com.fenterex.lib.core.IconCallback;
import com.fenterex.lib.core.LSCore;
import com.fenterex.lib.model.init.GameData;
import com.fenterex.lib.model.order.LSOrder;
import com.fenterex.UserInfo;
import com.decoder.StringDecoder;

import java.util.HashMap;

import org.json.JSONObject;

public class CoreData {

    /**
     * Internal codes used only to pick a label in getNetworkType's switch; callers never receive
     * these numbers.
     */
    private static final int NET_NOT_CONN = 0;
    private static final int NET_WIFI = 1;
    private static final int NET_2G = 2;
    private static final int NET_3G = 3;
    private static final int NET_4G = 4;

    /**
     * Created when the class loads, so getInstance never returns null and every caller shares the
     * same fields.
     */
    private static final CoreData ourInstance = new CoreData();

    private Activity activity;

    private UserInfo user;

    private GameData gameData;

    private LSListener listener;

    private LSOrder order;

    private Context context;

    private IconCallback iconCallback;

    private CoreData() {

    }

    public static CoreData getInstance() {
        return ourInstance;
    }

    @Nullable
    public Activity getActivity() {
        return activity;
    }

    public Context getContext() {
        return context;
    }

    @Nullable
    public GameData getGameData() {
        return gameData;
    }

    @NonNull
    public GameData getGameData(@NonNull Context context) {
        return GameData.get(context);
    }

    @Nullable
    public IconCallback getIconCallback() {
        return iconCallback;
    }

    public LSListener getListener() {
        return listener;
    }

    public LSOrder getOrder() {
        return order;
    }

    @Nullable
    public UserInfo getUser() {
        return user;
    }

    @Deprecated
    public boolean isLogin(Context context) {
        return LSCore.getInstance().isLogin(context);
    }

    @Deprecated
    public void setLogin(boolean b) {

    }

    /**
     * An Activity is also a Context, so both fields end up holding the same object; a later
     * setContext call can make them differ.
     */
    public void refreshSDKActivity(Activity activity) {
        setActivity(activity);
        setContext(activity);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setGameData(GameData gameData) {
        this.gameData = gameData;
    }

    public void setIconCallback(IconCallback iconCallback) {
        this.iconCallback = iconCallback;
    }

    public void setListener(LSListener listener) {
        this.listener = listener;
    }

    public void setOrder(LSOrder order) {
        this.order = order;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public String getNetworkType() {
        // Without a context no system service can be reached, so a fixed label is returned before
        // any lookup.
        if (context == null) {
            return StringDecoder.decode(new byte[]{}, new byte[]{});
        }

        String description;
        // Stays NET_NOT_CONN when there is no active network or its type is neither Wi-Fi nor
        // mobile.
        int netType = NET_NOT_CONN;
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}))).getActiveNetworkInfo();
        if (activeNetworkInfo != null) {
            int type = activeNetworkInfo.getType();
            if (type == ConnectivityManager.TYPE_WIFI) {
                netType = NET_WIFI;
            } else if (type == ConnectivityManager.TYPE_MOBILE) {
                int subtype = activeNetworkInfo.getSubtype();
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
                // LTE counts as 4G only when not roaming; roaming LTE fails this test and falls
                // into the next branch, where it ends as 2G.
                if (subtype == TelephonyManager.NETWORK_TYPE_LTE && !telephonyManager.isNetworkRoaming()) {
                    netType = NET_4G;
                } else if (subtype != TelephonyManager.NETWORK_TYPE_UMTS && subtype != TelephonyManager.NETWORK_TYPE_HSDPA && (subtype != TelephonyManager.NETWORK_TYPE_EVDO_0 || telephonyManager.isNetworkRoaming())) {
                    if (subtype != TelephonyManager.NETWORK_TYPE_GPRS && subtype != TelephonyManager.NETWORK_TYPE_EDGE && subtype == TelephonyManager.NETWORK_TYPE_CDMA) {
                        telephonyManager.isNetworkRoaming();
                    }
                    netType = NET_2G;
                } else {
                    netType = NET_3G;
                }
            }
        }

        // Turns the numeric code into the string label returned to the caller, with each of the
        // five codes getting its own label.
        switch (netType) {
            case NET_NOT_CONN:
                description = StringDecoder.decode(new byte[]{}, new byte[]{123, -87});
                break;
            case NET_WIFI:
                description = StringDecoder.decode(new byte[]{}, new byte[]{-68, -119});
                break;
            case NET_2G:
                description = StringDecoder.decode(new byte[]{-104, -46}, new byte[]{107, 86});
                break;
            case NET_3G:
                description = StringDecoder.decode(new byte[]{-94, 21}, new byte[]{-82, 111});
                break;
            case NET_4G:
                description = StringDecoder.decode(new byte[]{45, -54}, new byte[]{115, -25});
                break;
            default:
                description = StringDecoder.decode(new byte[]{}, new byte[]{-104, 21});
                break;
        }

        return description;
    }

    public String mapToJsonData(HashMap<String, String> maps) {
        // Each map entry becomes a JSON string member, so the result is a flat object; for
        // example, a map holding a=1 gives {"a":"1"}.
        JSONObject jsonObject = new JSONObject(maps);
        return jsonObject.toString();
    }

}
