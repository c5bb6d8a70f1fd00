/*
 * Turns Base64 text into bytes and then into a bitmap drawable for the context's resources;
 * malformed Base64 makes Base64.decode throw IllegalArgumentException.
 */
package com.fenterex;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;

/**
 * 由 Base64 编码的图片数据生成图标
 */
public class IconProvider {
    public static Drawable fromBase64(Context context, String base64) {
        byte[] data = Base64.decode(base64, Base64.DEFAULT);
        return new BitmapDrawable(context.getResources(), BitmapFactory.decodeByteArray(data, 0, data.length));
    }
}
