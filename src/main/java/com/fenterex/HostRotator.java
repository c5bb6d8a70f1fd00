/*
 * Keeps every server URL in a static field, and all of them are rewritten together. init reads the
 * host list and applies its first entry; rewriteHost moves to the next entry and rewrites every
 * URL field at once. Callers then read the fields directly.
 */
package com.fenterex;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

// The SDK's server addresses: each URL field is the base address followed by the field's own name.
// The base comes from the host app's meta-data or the system property named SETTING; a comma-separated
// list gives further hosts that rewriteHost fails over to.
public class HostRotator {
    public static final String SETTING = "com.fenterex.host";

    /**
     * Filled by init; hostIndex points at the entry that currentHost now holds.
     */
    private static String[] hosts = new String[0];
    private static int hostIndex;
    public static String currentHost = "";

    public static String initUrl, pathE, pathAd, onlineTimeUrl, userInfoUrl, deviceInfoUrl, loginUrl, guestUrl,
            authCodeUrl, tokenQueryUrl, crashUrl, accountCheck, phoneLogin, register, bindPhoneApi, bindIdcardApi,
            updatePasswordApi, pathAa, pathAe, pathAg, pathAi, pathH, pathK, pathR, pathT, pathZ,
            tab1Url, tab2Url, tab3Url;

    public static void init(Context context) {
        String setting = null;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) setting = info.metaData.getString(SETTING);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(setting)) setting = System.getProperty(SETTING, "");
        // With no setting, hosts stays empty, currentHost becomes empty and each URL field holds
        // only its own field name.
        hosts = TextUtils.isEmpty(setting) ? new String[0] : setting.split(",");
        hostIndex = 0;
        setHost(hosts.length > 0 ? hosts[0].trim() : "");
    }

    // the same URL on the next host, or null when there is none
    public static String rewriteHost(String url) {
        // Returns null when no further host remains or the URL does not begin with currentHost. On
        // success the move to the next host is permanent for every field: with hosts h1,h2, the
        // URL h1/x becomes h2/x.
        if (url == null || hostIndex + 1 >= hosts.length || !url.startsWith(currentHost)) return null;
        String old = currentHost;
        setHost(hosts[++hostIndex].trim());
        return currentHost + url.substring(old.length());
    }

    private static void setHost(String host) {
        currentHost = host;
        // getFields sees only public fields, so the private hosts and hostIndex are never touched;
        // the checks skip the final SETTING and currentHost.
        for (Field f : HostRotator.class.getFields()) {
            if (f.getType() == String.class && Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())
                    && !f.getName().equals("currentHost")) {
                try {
                    f.set(null, host + f.getName());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
