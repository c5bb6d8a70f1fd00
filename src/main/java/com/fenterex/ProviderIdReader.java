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
    private static String cachedValue;

    public static String getIdentifier(Context context) {
        String stringBuilder = queryProvider(context, context.getPackageName());
        if (!TextUtils.isEmpty(stringBuilder)) {
            try {
                JSONObject jSONObject = new JSONObject(stringBuilder);
                return jSONObject.optLong(StringDecoder.decode(new byte[]{},
                        new byte[]{}), 1L) + StringDecoder.decode(new byte[]{},
                        new byte[]{}) + jSONObject.optLong(StringDecoder.decode(new byte[]{},
                        new byte[]{}), 1L);
            } catch (JSONException e) {
            }
        }
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    public static String queryProvider(Context context, String str) {
        if (cachedValue != null) {
            return cachedValue;
        }
        String str2;
        Uri withAppendedPath = Uri.parse(providerUri);
        ContentResolver contentResolver = context.getContentResolver();
        try {
            Cursor query = contentResolver.query(withAppendedPath, null, null, new String[]{str}, null);
            if (query != null) {
                try {
                    query.moveToFirst();
                    String string;
                    if (query.getColumnCount() > 4) {
                        string = query.getString(4);
                        cachedValue = string;
                    } else if (query.getColumnCount() > 2) {
                        string = query.getString(0);
                        cachedValue = string;
                    }
                    query.close();
                } catch (Throwable th) {
                    Throwable th2 = th;
                    try {
                        query.close();
                    } catch (Throwable th3) {
                    }
                    throw th2;
                }
            }
            if (query != null) {
                query.close();
            }
        } catch (Throwable th4) {
        }
        str2 = cachedValue;
        return str2;
    }
}
