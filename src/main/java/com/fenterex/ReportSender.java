/*
 * Turns the report properties into one JSON object and posts it once to the crash URL, with method
 * 0 and request type 0; the response is discarded.
 */
package com.fenterex;

import android.content.Context;

import org.json.JSONObject;

import java.util.Properties;

// Sends one crash report to the SDK's server; runs on CrashReporter's thread and reports no errors of its own.
public class ReportSender {
    public static void send(Context context, Properties properties) {
        HttpClient.performRequest(0, 0, HostRotator.crashUrl, new JSONObject(properties).toString());
    }
}
