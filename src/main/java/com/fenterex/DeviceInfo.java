/*
 * Adds app, SDK and device fields to a caller's JSON object and returns that same object. Some
 * keys are always overwritten, while the user id, channel id, debug flag and signature hash are
 * only added when the caller has not already supplied them. An exception stops the filling midway
 * and is printed, and the partly filled object is still returned. InfoTriple just holds three
 * final references and is not used by fillDeviceInfo.
 */
package com.fenterex;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.fenterex.lib.core.GameCore;
import com.decoder.StringDecoder;

import org.json.JSONObject;

public class DeviceInfo {

    public static class InfoTriple {
        private final BlockInfo first;
        private final IdInfo second;
        private final ExtraInfo third;

        public InfoTriple(BlockInfo first, IdInfo second, ExtraInfo third) {
            this.first = first;
            this.second = second;
            this.third = third;
        }

        public IdInfo getSecond() {
            return second;
        }

        public ExtraInfo getThird() {
            return third;
        }

        public BlockInfo getFirst() {
            return first;
        }
    }

    public static JSONObject fillDeviceInfo(Context ctx, JSONObject params) {
        try {
            params.put(StringDecoder.decode(new byte[] {}, new byte[] {}), GameCore.getSDKVersion());
            params.put(StringDecoder.decode(new byte[] {}, new byte[] {}), DeviceInfoUtils.getVersionName(ctx));

            // Stays 0 if the package lookup fails, so the key is still written with a value.
            int versionCode = 0;
            try {
                final PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
                versionCode = info.versionCode;
            } catch (Exception e) {
                e.printStackTrace();
            }
            params.put(StringDecoder.decode(new byte[] {}, new byte[] {}), versionCode);
            params.put(StringDecoder.decode(new byte[] {}, new byte[] {}), AppFlags.channel);
            params.put(StringDecoder.decode(new byte[] {}, new byte[] {}), DeviceInfoUtils.getDevId(ctx));
            params.put(StringDecoder.decode(new byte[] {}, new byte[] {}), StringDecoder.decode(new byte[] {}, new byte[] {}));
            params.put(StringDecoder.decode(new byte[] {}, new byte[] {}), Build.VERSION.RELEASE);
            // Fills the user id only when the caller left it empty or absent and GameCore has one;
            // optString returns an empty string for a missing key, so both cases pass the first
            // test.
            if (params.optString(StringDecoder.decode(new byte[] {}, new byte[] {})).isEmpty() && GameCore.getUserId(ctx) != null)
                params.put(StringDecoder.decode(new byte[] {}, new byte[] {}), GameCore.getUserId(ctx));
            if (!params.has(StringDecoder.decode(new byte[] {}, new byte[] {})))
                params.put(StringDecoder.decode(new byte[] {}, new byte[] {}), AppFlags.getChannelId(ctx));

            // The value is one of two decoded constants, chosen by whether the app is debuggable.
            if (!params.has(StringDecoder.decode(new byte[] {}, new byte[] {})))
                params.put(StringDecoder.decode(new byte[] {}, new byte[] {}), DeviceFlags.isDebuggable(ctx) ? StringDecoder.decode(new byte[] {43}, new byte[] {32, -26}) : StringDecoder.decode(new byte[] {31}, new byte[] {-43, -47}));

            // Like the checks above, has() leaves any value the caller already set untouched, even
            // an empty one.
            if (!params.has(StringDecoder.decode(new byte[] {}, new byte[] {})))
                params.put(StringDecoder.decode(new byte[] {}, new byte[] {}), DeviceInfoUtils.getSignatureHash(ctx, StringDecoder.decode(new byte[] {}, new byte[] {})));

        } catch (Exception e) {
            // Reached on a JSON error or any other failure; keys already put stay in params.
            e.printStackTrace();
        }
        return params;
    }
}
