/*
 * Single-method callback that is handed one string of data.
 */
package com.fenterex.lib.http;

public interface Callback {
    void callback(String data);
}
