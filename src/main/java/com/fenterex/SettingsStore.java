/*
 * Static accessors for named preference values kept through PrefsHelper, plus a JSON config. The
 * string getters default to an empty string, so callers compare with "" rather than null. isDue
 * adds a daily limit per name by storing the time of the last call that returned true.
 */
package com.fenterex;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsStore {
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DUE_INTERVAL = 24 * 60 * 60 * 1000L;

    public static String getAccount(Context context) {
        return PrefsHelper.getString(context, "account", "");
    }

    public static void setAccount(Context context, String account) {
        PrefsHelper.putString(context, "account", account);
    }

    public static String getPassword(Context context) {
        return PrefsHelper.getString(context, "password", "");
    }

    public static void setPassword(Context context, String password) {
        PrefsHelper.putString(context, "password", password);
    }

    public static void setEnabled(Context context, boolean enabled) {
        PrefsHelper.putBoolean(context, "enabled", enabled);
    }

    public static String getTokenValue(Context context) {
        return PrefsHelper.getString(context, "tokenValue", "");
    }

    public static String getNonce(Context context) {
        return PrefsHelper.getString(context, "nonce", "");
    }

    public static void setNonce(Context context, String value) {
        PrefsHelper.putString(context, "nonce", value);
    }

    public static String getSnapshot(Context context) {
        return PrefsHelper.getString(context, "snapshot", "");
    }

    public static void setSnapshot(Context context, String value) {
        PrefsHelper.putString(context, "snapshot", value);
    }

    public static String getDeviceInfo(Context context) {
        return PrefsHelper.getString(context, "deviceInfo", "");
    }

    public static void setDeviceInfo(Context context, String value) {
        PrefsHelper.putString(context, "deviceInfo", value);
    }

    public static JSONObject loadJson(Context context) {
        try {
            // A missing value parses "{}" and unparseable text gives a new empty object, so
            // callers always get a JSONObject.
            return new JSONObject(PrefsHelper.getString(context, "config", "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public static void setConfig(Context context, JSONObject config) {
        PrefsHelper.putString(context, "config", config.toString());
    }

    // true at most once a day per name; the call counts as the attempt
    public static boolean isDue(Context context, String name) {
        long now = System.currentTimeMillis();
        // Example: with 1,000 stored and now at 86,400,999 the gap is 86,399,999, below the
        // interval, so the result is false and nothing is written. A name never checked reads 0
        // and is due at once. A clock set backwards gives a negative gap and stays false until a
        // day past the stored time.
        if (now - PrefsHelper.getLong(context, "due" + name, 0L) < DUE_INTERVAL) {
            return false;
        }
        PrefsHelper.putLong(context, "due" + name, now);
        return true;
    }
}
