/*
 * Stand-in for the Baidu ad conversion SDK (not served on Maven). Only the members the SDK calls:
 * it accepts the calls and does nothing.
 */
package com.baidu.mobads.action;

import android.app.Application;

import org.json.JSONObject;

public class BaiduAction {

    public static void setPrintLog(boolean print) {
    }

    public static void init(Application application, long appId, String secret) {
    }

    public static void enableClip(boolean enable) {
    }

    public static void setOaid(String oaid) {
    }

    public static void setPrivacyStatus(int status) {
    }

    public static void logAction(String action) {
    }

    public static void logAction(String action, JSONObject params) {
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
