/*
 * Carries one HTTP result; only status 200 counts as success, so any other 2xx code reports
 * failure.
 */
package com.fenterex;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public class HttpResponse {
    public int responseCode;
    public String body;
    public String errorMessage;
    public final Map<String, String> headers = new HashMap<>();

    public boolean isSuccess() {
        return responseCode == HttpURLConnection.HTTP_OK;
    }
}
