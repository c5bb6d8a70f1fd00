/*
 * Parses the reply string into a JSONObject and hands it with the context to
 * ApkInstaller.parseUpdateInfo. A JSONException from parsing reaches the caller before anything is
 * handed on.
 */
package com.fenterex;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/** Takes the init reply: a reply that is no JSON fails the init; the release it carries goes to the updater. */
public class ConfigLoader {
    public static void initFromJson(Context context, String json) throws JSONException {
        ApkInstaller.parseUpdateInfo(context, new JSONObject(json));
    }
}
