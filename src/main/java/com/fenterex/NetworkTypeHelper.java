/*
 * Classifies the device's active connection as none, Wi-Fi, 2G, 3G, 4G or unknown, and returns the
 * matching label string. It first reduces the connection to an integer code, then maps that code
 * to one of six decoded constant labels. Mobile connections are further split by the telephony
 * radio type.
 */
package com.fenterex;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.decoder.StringDecoder;

public class NetworkTypeHelper {
    /**
     * These six labels are the only values getNetworkType returns, one per internal code.
     */
    private static final String NO_NETWORK = StringDecoder.decode(new byte[]{},
            new byte[]{});
    private static final String UNKNOWN_NETWORK = StringDecoder.decode(new byte[]{},
            new byte[]{});
    private static final String WIFI = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String NETWORK_2G = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String NETWORK_3G = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String NETWORK_4G = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static String getNetworkType(Context context) {
        // This stays 0 unless a branch below sets it. An exception before assignment, a connection
        // that is neither Wi-Fi nor mobile, or an unlisted radio type therefore all yield
        // UNKNOWN_NETWORK.
        int type = 0;
        try {
            //连接管理器
            ConnectivityManager cm = (ConnectivityManager) (context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{})));
            //获取活动网络信息
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();

            // A null or unavailable active network is reported as no network (-1), which is kept
            // distinct from unknown (0).
            if (networkInfo != null && networkInfo.isAvailable()) {
                int netType = networkInfo.getType();
                if (netType == ConnectivityManager.TYPE_WIFI) {
                    //wifi网络
                    type = 1;
                } else if (netType == ConnectivityManager.TYPE_MOBILE) {
                    //手机网络
                    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    // Radio technologies are grouped into generation codes. For example, HSPA+
                    // (NETWORK_TYPE_HSPAP) sets 4 and so returns NETWORK_3G, while a type missing
                    // from these cases keeps 0.
                    switch (telephonyManager.getNetworkType()) {
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                        case TelephonyManager.NETWORK_TYPE_1xRTT: {
                            //2G网络
                            type = 2;
                            break;
                        }
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_HSPAP: {
                            //3G网络
                            type = 4;
                            break;
                        }
                        case TelephonyManager.NETWORK_TYPE_LTE: {
                            //4G网络
                            type = 8;
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                }
            } else {
                //网络异常
                type = -1;
            }
        } catch (Exception ex) {
            // Failures are only printed, so the method still returns a label instead of throwing.
            ex.printStackTrace();
        }
        // Codes -1, 1, 2, 4 and 8 each map to one label, and any other value, including 0, falls
        // to the unknown label.
        switch (type) {
            case -1:
                return NO_NETWORK;
            case 1:
                return WIFI;
            case 2:
                return NETWORK_2G;
            case 4:
                return NETWORK_3G;
            case 8:
                return NETWORK_4G;
            default:
                return UNKNOWN_NETWORK;
        }
    }
}
