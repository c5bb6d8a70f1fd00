package com.fenterex;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.decoder.StringDecoder;

class ProviderChannelReader implements IdProvider {
    private final Context context;

    public ProviderChannelReader(Context context) {
        this.context = context;
    }

    @Override
    public boolean isInstalled() {
        String hw = SystemPropertyReader.getProperty(
                StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}));
        return hw.equals(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    @Override
    public void fetchId(@NonNull ResultCallback callback) {
        Uri uri = Uri.parse(StringDecoder.decode(new byte[]{}, new byte[]{}));
        try {
            Cursor cursor = this.context.getContentResolver().query(uri, null, null, null, null);
            try {
                cursor.moveToFirst();
                String channel = cursor.getString(cursor.getColumnIndex(StringDecoder.decode(new byte[]{}, new byte[]{})));
                if (channel == null || channel.length() == 0) {
                    throw new ServiceException(StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
                String message = StringDecoder.decode(new byte[]{}, new byte[]{}) + channel;
                callback.onSuccess(channel);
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
