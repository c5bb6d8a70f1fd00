/*
 * Resolves Android resources by name at run time: every getter reaches getResourceId, which asks
 * the context's Resources for an identifier in the app's own package under a type string from
 * StringDecoder and logs an error when none matches. Most getters return that identifier, while
 * getColor, getDrawable and getString go on to load the value, picking the Context call on Android
 * M and later and the Resources call before it.
 */
package com.fenterex;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.AnimRes;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.support.annotation.StyleRes;
import android.util.Log;

import com.decoder.StringDecoder;

public class ResourceHelper {

    private static final String TAG = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static int getResourceId(Context context, String resType, String name) {
        // getIdentifier returns 0 when no resource matches, so 0 is the failure signal checked
        // below; that 0 is still returned to the caller.
        int id = context.getResources().getIdentifier(name, resType,
                context.getPackageName());
        if (id == 0) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + name);

        }
        return id;
    }

    @AnimRes
    public static int getAnim(Context context, String name) {
        return getResourceId(context, StringDecoder.decode(new byte[]{}, new byte[]{}), name);
    }

    @LayoutRes
    public static int getLayout(Context context, String name) {
        return getResourceId(context, StringDecoder.decode(new byte[]{}, new byte[]{}), name);
    }

    @StringRes
    public static int getStringId(Context context, String name) {
        return getResourceId(context, StringDecoder.decode(new byte[]{}, new byte[]{}), name);
    }

    @IdRes
    public static int getId(Context context, String name) {
        return getResourceId(context, StringDecoder.decode(new byte[]{}, new byte[]{}), name);
    }

    @StyleRes
    public static int getStyle(Context context, String name) {
        return getResourceId(context, StringDecoder.decode(new byte[]{}, new byte[]{}), name);
    }

    @ColorInt
    public static int getColor(Context context, String name) {
        int resourceId = getResourceId(context, StringDecoder.decode(new byte[]{}, new byte[]{}), name);

        // Context.getColor exists only from API 23 (M); older releases fall back to the Resources
        // method, which takes no theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getColor(resourceId);
        } else {
            // A failed lookup's id of 0 is passed through here too, so either branch throws
            // Resources.NotFoundException instead of returning a default.
            return context.getResources().getColor(resourceId);
        }
    }

    public static Drawable getDrawable(Context context, String name) {
        int drawableId = getDrawableId(context, name);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getDrawable(drawableId);
        } else {
            return context.getResources().getDrawable(drawableId);
        }
    }

    public static String getString(Context context, String name) {
        // Unlike the color and drawable getters, any failure here is caught, logged with the name,
        // and turned into an empty string.
        try {
            int id = getResourceId(context, StringDecoder.decode(new byte[]{}, new byte[]{}), name);
            return context.getResources().getString(id);
        } catch (Exception e) {

            Log.e(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + name);
            return "";
        }

    }

    @DrawableRes
    public static int getDrawableId(Context context, String name) {
        return getResourceId(context, StringDecoder.decode(new byte[]{}, new byte[]{}), name);
    }
}
