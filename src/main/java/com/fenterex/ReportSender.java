package com.fenterex;

import android.content.Context;

import org.json.JSONObject;

public class ReportSender {
    public static void send(Context context, java.util.Properties properties) {
        HttpClient2.getInstance().post(context, HostRotator.crashUrl, new JSONObject(properties), null, false, 0);
    }
}
