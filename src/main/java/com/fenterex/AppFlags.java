/*
 * Holds mutable static state that the SDK reads and writes from many places: the channel and app
 * values, a rate config, and boolean switches, many of which AccountManager sets together from a
 * single login flag. The helpers resolve the channel by delegating to ChannelReader, with
 * getReferrer being the same call as getRefer.
 */
package com.fenterex;

import android.content.Context;
import android.text.TextUtils;

import com.fenterex.lib.model.init.GameData;

import org.json.JSONObject;

// The SDK's run-time switches and the game's channel values.
public class AppFlags {
    /**
     * Starts empty rather than null, and rateConfig starts as an empty object, so readers need no
     * null check before the first assignment.
     */
    public static String channel = "";
    public static int app_id;
    public static JSONObject rateConfig = new JSONObject();

    public static boolean offlineMode;
    public static boolean payShowEnabled;
    public static boolean enabled;
    public static boolean adLogEnabled;
    public static boolean handled;
    public static boolean hasUpdate;
    public static boolean dialogShowing;
    public static boolean needRefresh;
    public static boolean autoLogin;
    public static boolean directLogin;
    public static boolean enableFirst, enableSecond, enableThird;
    public static boolean needBindPhone, needRealName, needBindAccount;
    public static boolean bindPromptEnabled, bindOnRegister, bindRequired;
    public static boolean phoneBindRequired, accountBindRequired;

    // the channel written into the APK, else the game's configured refer
    public static String getRefer(Context context) {
        String refer = getChannelId(context);
        // TextUtils.isEmpty covers both a null and an empty channel, so either one takes the
        // GameData fallback.
        return TextUtils.isEmpty(refer) ? GameData.get(context).getRefer() : refer;
    }

    public static String getReferrer(Context context) {
        return getRefer(context);
    }

    public static String getChannelId(Context context) {
        return ChannelReader.readChannel(context);
    }

    public static String getValue(Context context) {
        return LocalConfigStore.readCachedValue(context);
    }

    public static String getFileBaseName(Context context) {
        return context.getPackageName();
    }
}
