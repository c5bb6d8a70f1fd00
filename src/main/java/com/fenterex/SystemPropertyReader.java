/*
 * Reads an Android system property and returns def whenever the lookup gives null.
 */
package com.fenterex;

import android.os.SystemProperties;

class SystemPropertyReader {
    static String getProperty(String key, String def) {
        String value = SystemProperties.get(key, def);
        return value == null ? def : value;
    }
}
