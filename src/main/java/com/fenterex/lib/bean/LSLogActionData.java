/*
 * Base for logged actions: an event id with a chaining setter, while subclasses build the JSON.
 * nullIfEmpty turns null or empty strings into null.
 */
package com.fenterex.lib.bean;

import android.text.TextUtils;

import org.json.JSONObject;

public abstract class LSLogActionData {
    private int eid;

    public LSLogActionData(int eid) {
        this.eid = eid;
    }

    public int getEid() {
        return eid;
    }

    public LSLogActionData setEid(int eid) {
        this.eid = eid;
        return this;
    }

    public abstract JSONObject toJSONObject();

    protected static String nullIfEmpty(String value) {
        return TextUtils.isEmpty(value) ? null : value;
    }
}
