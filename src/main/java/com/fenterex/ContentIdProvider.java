/*
 * Implements IdProvider by reading an identifier from a content provider. isInstalled compares a
 * system property with an expected value. fetchId queries a URI, reads one named column of the
 * first row, and reports the value through the callback. Every failure in fetchId ends in
 * callback.onFailure, never in a thrown exception.
 */
package com.fenterex;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.decoder.StringDecoder;

class ContentIdProvider implements IdProvider {
    private final Context context;

    public ContentIdProvider(Context context) {
        this.context = context;
    }

    @Override
    public boolean isInstalled() {
        String property = SystemPropertyReader.getProperty(
                StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}));
        return property.equals(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    @Override
    public void fetchId(@NonNull ResultCallback callback) {
        Uri uri = Uri.parse(StringDecoder.decode(new byte[]{}, new byte[]{}));
        try {
            // If query returns null, the call on the null cursor throws, and the catch below
            // reports it as a failure.
            Cursor cursor = this.context.getContentResolver().query(uri, null, null, null, null);
            try {
                cursor.moveToFirst();
                String id = cursor.getString(cursor.getColumnIndex(StringDecoder.decode(new byte[]{}, new byte[]{})));
                // A null or empty value is thrown as a ServiceException so it reaches onFailure
                // the same way as query errors.
                if (id == null || id.length() == 0) {
                    throw new ServiceException(StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
                String message = StringDecoder.decode(new byte[]{}, new byte[]{}) + id;
                callback.onSuccess(id);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            callback.onFailure(e);
        }
    }
}
