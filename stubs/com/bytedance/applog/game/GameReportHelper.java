/*
 * Stand-in for the ByteDance analytics SDK's game events (not served on Maven). Only the members
 * the SDK calls: it accepts the calls and does nothing.
 */
package com.bytedance.applog.game;

public class GameReportHelper {

    public static void onEventUpdateLevel(int level) {
    }

    public static void onEventCreateGameRole(String roleId) {
    }

    public static void onEventRegister(String method, boolean success) {
    }

    public static void onEventCheckOut(String type, String name, String id, int num, boolean virtual,
                                       String virtualCurrency, String currency, boolean success, int amount) {
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean success, int amount) {
    }
}
