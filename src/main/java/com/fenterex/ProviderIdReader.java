/*
 * Reads a string from a content provider, caches it for the process, and parses it as JSON to
 * build an identifier. getIdentifier queries with the app's own package name and joins two long
 * fields around a decoded separator. An empty result or a JSON error falls back to a fixed decoded
 * string.
 */
package com.fenterex;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.stringcodec.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ProviderIdReader {
    private static final String providerUri = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * Once non-null, this is returned for every later query whatever package is passed; null
     * results are not cached, so failed queries are retried.
     */
    private static String cachedValue;

    public static String getIdentifier(Context context) {
        String value = queryProvider(context, context.getPackageName());
        if (!TextUtils.isEmpty(value)) {
            try {
                JSONObject json = new JSONObject(value);
                // Missing keys default to 1, so an object lacking both fields gives "1", the
                // separator, then "1".
                return json.optLong(StringDecoder.decode(new byte[]{},
                        new byte[]{}), 1L) + StringDecoder.decode(new byte[]{},
                        new byte[]{}) + json.optLong(StringDecoder.decode(new byte[]{},
                        new byte[]{}), 1L);
            } catch (JSONException e) {
            }
        }
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    public static String queryProvider(Context context, String packageName) {
        if (cachedValue != null) {
            return cachedValue;
        }
        Uri uri = Uri.parse(providerUri);
        ContentResolver contentResolver = context.getContentResolver();
        try {
            // The package name goes in as the only selection argument, with a null selection
            // string.
            Cursor cursor = contentResolver.query(uri, null, null, new String[]{packageName}, null);
            if (cursor != null) {
                try {
                    // On an empty cursor getString throws; the inner handler closes the cursor and
                    // rethrows, and the outer catch swallows it, leaving the result null.
                    cursor.moveToFirst();
                    // More than four columns reads index 4, three or four reads index 0, and fewer
                    // leaves the cache unchanged.
                    if (cursor.getColumnCount() > 4) {
                        cachedValue = cursor.getString(4);
                    } else if (cursor.getColumnCount() > 2) {
                        cachedValue = cursor.getString(0);
                    }
                    cursor.close();
                } catch (Throwable th) {
                    try {
                        cursor.close();
                    } catch (Throwable ignored) {
                    }
                    throw th;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable ignored) {
        }
        return cachedValue;
    }
}
