/*
 * Stand-in for the Tencent GDT ad conversion SDK (not served on Maven). Only the members the SDK
 * calls: it accepts the calls and does nothing.
 */
package com.qq.gdt.action;

import android.app.Application;

import org.json.JSONObject;

public class GDTAction {

    public static void init(Application application, String appId, String token) {
    }

    public static void logAction(String action) {
    }

    public static void logAction(String action, JSONObject params) {
    }
}
