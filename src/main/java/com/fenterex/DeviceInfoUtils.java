/*
 * Gathers device, network and package details for an Android app and derives a persistent device
 * identifier from them. Hardware values (IMEI or MEID, a telephony value read by reflection, MAC
 * addresses, one system setting) are cached through SettingsStore, and each is read again only
 * when its cache is empty and SettingsStore.isDue allows it. getDevId hashes these values together
 * with DeviceIdentity's value and a decoded salt, then stores the result in PrefsHelper and
 * DeviceIdStorage. Other helpers build hex digests, format IPs and relative times, and copy a dex
 * file from assets into private storage, checking its digest before loading it. All members are
 * static, and most failures produce an empty string, null or a fallback rather than an exception.
 */
package com.fenterex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.fenterex.lib.core.GameCore;
import com.fenterex.lib.utils.ToastUtil;
import com.decoder.StringDecoder;

import dalvik.system.DexClassLoader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONObject;

public class DeviceInfoUtils {
    /**
     * Never returns null. Any exception leaves ssid null, which becomes "". On API 17+, a value
     * that starts and ends with the decoded delimiters loses one character from each end. A value
     * equal to a decoded placeholder is also reduced to "".
     */
    public static String getSsid(Context context) {
        String ssid = null;
        try {
            // The service is fetched through the application context and cast to WifiManager. If
            // the service or its connection info is null, the call throws, and the catch below
            // handles it.
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();  //获取wifi连接信息
            ssid = wifiInfo.getSSID();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (ssid == null) {
            ssid= "";
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (ssid.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{})) &&
                    ssid.endsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                // This drops exactly one character at each end. For example, a 6-character value
                // made of a delimiter, 4 characters and a delimiter yields the 4 inner characters.
                ssid = ssid.substring(1, ssid.length() - 1);
            }
        }

        if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(ssid)) {
            ssid = "";
        }

        return ssid;
    }

    /**
     * The cached prefs value wins when it is non-empty. Otherwise getMacAddresses supplies an
     * interface-name-to-MAC map, and the value under one decoded key is preferred, then the value
     * under a second decoded key, then the first key the iterator yields. If the map is empty, the
     * empty cached value is returned. Nothing is written back to prefs here.
     */
    public static String getMacAddress(Context context) {
        String value = PrefsHelper.getString(context, StringDecoder.decode(new byte[]{}, new byte[]{}), "");
        if (TextUtils.isEmpty(value)) {
            JSONObject macAddresses = getMacAddresses(context);
            if (macAddresses.length() > 0) {
                value = macAddresses.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (value.isEmpty()) {
                    value = macAddresses.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    if (value.isEmpty()) {
                        // The map was checked non-empty above, so next() always has a key to
                        // return.
                        Iterator<String> keyIterator = macAddresses.keys();
                        value = macAddresses.optString(keyIterator.next());
                    }
                }
            }
        }
        return value;
    }

    /**
     * 获得本地apk的路径
     */
    public static File getApkFile(Context context) {
        // The application context is used for both the reflective lookup and the code-path
        // fallback.
        Context ctx = context.getApplicationContext();
        File localFile = null;
        try {
            // A class and a static method, both named by decoded strings, are looked up by
            // reflection; the method takes a Context. Its result is used only if it is a
            // PackageInfo whose sourceDir names an existing regular file. The four reflection
            // failures caught below are ignored and fall through to the fallback.
            Class helperClass = Class.forName(StringDecoder.decode(new byte[]{}, new byte[]{}));
            Method method = helperClass.getMethod(StringDecoder.decode(new byte[]{}, new byte[]{}), new Class[]{Context.class});
            Object pkgInfo = method.invoke(null, new Object[]{ctx});
            if (pkgInfo instanceof PackageInfo) {
                localFile = new File(((PackageInfo) pkgInfo).applicationInfo.sourceDir);
                if (!localFile.isFile()) {
                    localFile = null;
                }
            }
        } catch (NoSuchMethodException e) {
        } catch (ClassNotFoundException e) {
        } catch (InvocationTargetException e) {
        } catch (IllegalAccessException e) {
        }
        // If reflection produced no usable file, the APK path comes from getPackageCodePath.
        return localFile == null ? new File(ctx.getPackageCodePath()) : localFile;
    }

    /**
     * 获取设备ip
     */
    public static String getLocalIpAddress(Context context) {
        // The method works only on a connected active network and returns null in every other
        // case, including any exception.
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                int netType = networkInfo.getType();
                // On mobile data, the result is the first non-loopback IPv4 address found across
                // all interfaces. That address is not necessarily on the mobile interface itself.
                if (netType == ConnectivityManager.TYPE_MOBILE) {
                    for (Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces(); interfaces.hasMoreElements(); ) {
                        NetworkInterface networkInterface = interfaces.nextElement();
                        for (Enumeration<InetAddress> addresses = networkInterface.getInetAddresses(); addresses.hasMoreElements(); ) {
                            InetAddress inetAddress = addresses.nextElement();
                            if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                                return inetAddress.getHostAddress();
                            }
                        }
                    }
                } else if (netType == ConnectivityManager.TYPE_WIFI) {
                    WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    // WifiInfo reports the address as a packed int, and intToIp unpacks it.
                    int ipAddress = wifiInfo.getIpAddress();
                    return intToIp(ipAddress);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The identifier is looked up in order: first prefs under a decoded key, then the first
     * DeviceIdStorage record (copied back into prefs), and only then generated. Persistence
     * happens only while GameCore.sdkCommonParams is non-null. Otherwise every call generates
     * again, and in the random-UUID case each call gives a different id.
     */
    public static String getDevId(final Context context) {
        String dev = PrefsHelper.getString(context, StringDecoder.decode(new byte[]{}, new byte[]{}), "");
        if (!TextUtils.isEmpty(dev)) return dev;

        List<DeviceIdRecord> accounts = DeviceIdStorage.loadRecords(context);
        if (accounts != null && accounts.size() != 0) {
            dev = accounts.get(0).getDev();
        }
        if (!TextUtils.isEmpty(dev)) {
            PrefsHelper.putString(context, StringDecoder.decode(new byte[]{}, new byte[]{}), dev);
            return dev;
        }
        String salt = StringDecoder.decode(new byte[]{}, new byte[]{});
        // getTelephonyId returns "" on the call that first reads and caches its value. A freshly
        // generated id therefore omits that value until a later call finds it cached.
        String imei = getImei(context);
        String telephonyId = getTelephonyId(context);
        String macAddress = getMacAddress(context);
        String oaid = DeviceIdentity.getDeviceId(context);
        String finalDev;
        // 没有任何可用标识时改用随机UUID
        if (TextUtils.isEmpty(oaid)
                && (TextUtils.isEmpty(macAddress) || StringDecoder.decode(new byte[]{}, new byte[]{}).equals(macAddress) || StringDecoder.decode(new byte[]{}, new byte[]{}).equals(macAddress))
                && TextUtils.isEmpty(imei) && TextUtils.isEmpty(telephonyId)) {
            finalDev = UUID.randomUUID().toString() + salt;
        } else {
            // The parts are concatenated with no separators. For example, with every part empty
            // except a MAC "m", the input is "m" plus the salt.
            finalDev = imei + telephonyId + macAddress + oaid + salt;
        }
        // getStringDigest yields lowercase hex, or "" if hashing fails. That output is what gets
        // stored and returned.
        finalDev = getStringDigest(finalDev).toLowerCase();
        if (GameCore.sdkCommonParams != null) {
            PrefsHelper.putString(context, StringDecoder.decode(new byte[]{}, new byte[]{}), finalDev);
            DeviceIdRecord account = new DeviceIdRecord();
            account.setDev(finalDev);
            account.setDevImei(imei);
            DeviceIdStorage.saveRecord(context, account);
        }
        return finalDev;
    }

    /**
     * 获取本应用中匹配该intent的activity
     */
    @Nullable
    public static ActivityInfo findOwnActivityInfo(Context context) {
        // The intent uses a decoded action and category. queryIntentActivities lists matches from
        // every package, and the loop keeps only the first one whose packageName equals this
        // app's. The method returns null if no match belongs to this app.
        Intent intent = new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}));
        intent.addCategory(StringDecoder.decode(new byte[]{}, new byte[]{}));
        List<ResolveInfo> resolveInfoList =
                context.getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo ri : resolveInfoList) {
            if (ri.activityInfo.packageName.equals(context.getPackageName())) {
                return ri.activityInfo;
            }
        }
        return null;
    }

    // 通过反射读取电话标识，读到后只做缓存，本次调用返回空串
    public static String getTelephonyId(Context context) {
        synchronized (StringDecoder.decode(new byte[]{}, new byte[]{})) {
            String info = SettingsStore.getNonce(context);

            // A read is attempted only when the cache is empty and SettingsStore.isDue allows it
            // for a decoded key. Otherwise the cached value is returned even if it is empty.
            if (TextUtils.isEmpty(info) && SettingsStore.isDue(context, StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                try {
                    // The read runs only below Android Q, and then only if the API level is below
                    // M or the decoded permission is granted.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                            && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                            || context.checkSelfPermission(StringDecoder.decode(new byte[]{}, new byte[]{})) == PackageManager.PERMISSION_GRANTED)) {
                        TelephonyManager tm = (TelephonyManager) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        // The method is looked up on the TelephonyManager's runtime class by a
                        // decoded name taking one int, and is invoked with 1. Any failure,
                        // including a null result from invoke, is swallowed.
                        Method method = tm.getClass().getDeclaredMethod(StringDecoder.decode(new byte[]{}, new byte[]{}), int.class);
                        info = method.invoke(tm, 1).toString();
                        if (!TextUtils.isEmpty(info)) {
                            SettingsStore.setNonce(context, info);
                        }
                    }
                } catch (Exception e) {
                }
                return "";
            }
            return info;
        }
    }


    /**
     * 获取手机号
     */
    @SuppressLint("MissingPermission")
    public static String getPhoneNumber(Context context) {
        // Whatever getLine1Number returns is passed through unchanged. Any exception, such as a
        // missing permission, gives "".
        try {
            TelephonyManager phoneMgr = (TelephonyManager) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
            return phoneMgr.getLine1Number();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 获取时区
     */
    public static String getTimeZoneName() {
        // This uses the default zone's short standard-time display name. One decoded value is
        // replaced with another decoded value.
        String timeZoneName = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
        if (timeZoneName.contentEquals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            timeZoneName = StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        return timeZoneName;
    }

    /**
     * 获取随机数
     */
    public static String getRandomDigits(int count) {
        // Each digit comes from nextInt(9), so it lies in 0–8. A count of zero or less returns "".
        SecureRandom sr = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(sr.nextInt(9));
        }
        return sb.toString();
    }

    /**
     * 获取app名字
     */
    public static String getAppName(final Context ctx) {
        try {
            PackageManager pm = ctx.getPackageManager();
            // Any Throwable, not only lookup errors, results in "".
            return String.valueOf(pm.getApplicationLabel(ctx.getApplicationInfo()));
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * If the asset cannot be opened, the result is null. If loading fails after the Properties
     * object exists, that object is returned holding whatever was parsed, and the file is read as
     * UTF-8.
     */
    public static Properties loadAssetProperties(Context context, String assetFileName) {
        Properties properties = null;
        try {
            InputStream assetsIs = context.getResources().getAssets().open(assetFileName);

            properties = new Properties();
            properties.load(new BufferedReader(new InputStreamReader(assetsIs, StandardCharsets.UTF_8)));
            assetsIs.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return properties;
    }

    /**
     * 将int类型的ip转换为string
     */
    public static String intToIp(int i) {
        // The low byte comes first, joined by decoded separators. For example, 0x0100A8C0 gives
        // 192, 168, 0 and 1 in that order. Masking with 0xFF keeps every part in the 0–255 range
        // even when i is negative.
        return (i & 0xFF) + StringDecoder.decode(new byte[]{}, new byte[]{})
                + (i >> 8 & 0xFF) + StringDecoder.decode(new byte[]{}, new byte[]{})
                + (i >> 16 & 0xFF) + StringDecoder.decode(new byte[]{}, new byte[]{})
                + (i >> 24 & 0xFF);
    }

    // 读取系统设置中的值并缓存
    public static String getSystemSettingValue(final Context context) {
        synchronized (StringDecoder.decode(new byte[]{}, new byte[]{}))
        {
            String cachedValue = SettingsStore.getSnapshot(context);
            // The setting is read only when the snapshot is empty and SettingsStore.isDue allows
            // it. Otherwise the cached value is returned, possibly empty.
            if (TextUtils.isEmpty(cachedValue) && SettingsStore.isDue(context, StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                try {
                    String settingValue = Settings.System.getString(context.getContentResolver(), StringDecoder.decode(new byte[]{}, new byte[]{}));
                    // An empty setting is not cached, so a later due call can try to read it
                    // again.
                    if (TextUtils.isEmpty(settingValue)) {
                        return "";
                    }
                    SettingsStore.setSnapshot(context, settingValue);
                    return settingValue;
                } catch (Exception ignored) {
                }
                return "";
            }
            return cachedValue;
        }
    }

    /**
     * 格式化时间
     */
    public static String formatTimeAgo(Context context, long timeInMillis) {
        // A zero timestamp means no time is known, and the method returns a decoded resource
        // string instead.
        if (timeInMillis == 0) {
            return ResourceHelper.getString(context, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        // One format string, looked up by a decoded resource name, serves every bucket. Several
        // buckets pass it no arguments at all.
        String format = ResourceHelper.getString(context, StringDecoder.decode(new byte[]{}, new byte[]{}));
        // A timestamp in the future gives a negative count of seconds, which falls into the first
        // bucket.
        long seconds = (System.currentTimeMillis() - timeInMillis) / 1000;
        if (seconds < 60) {
            return String.format(format, new Object[]{});
        } else if (seconds < 3600) {
            return String.format(format, new Object[]{Long.valueOf(seconds / 60L) + StringDecoder.decode(new byte[]{}, new byte[]{})});
        } else if (seconds < 43200) {
            // Hours are shown up to 43200 s, which is 12 h. For example, 7200 s gives 7200/60/60 =
            // 2, formatted as "2" plus a decoded suffix.
            return String.format(format, new Object[]{Long.valueOf((seconds / 60L) / 60L) + StringDecoder.decode(new byte[]{}, new byte[]{})});
        } else if (seconds < 86400) {
            return String.format(format, new Object[]{});
        } else if (seconds < 604800L) {
            // Days are shown from 86400 s up to 604800 s, which is 7 days. For example, 259200 s
            // gives 3.
            return String.format(format, new Object[]{Long.valueOf(((seconds / 60L) / 60L) / 24L) + StringDecoder.decode(new byte[]{}, new byte[]{})});
        } else if (seconds < 2592000L) {
            return String.format(format, new Object[]{});

        } else if (seconds < 31536000L) {
            return String.format(format, new Object[]{});
        } else {
            return String.format(format, new Object[]{});
        }
    }

    /**
     * 获取apk签名的十六进制摘要
     *
     * @param hashAlgorithm 摘要算法
     * @return hashAlgorithm指定的
     */
    public static String getSignatureHash(Context context, String hashAlgorithm) {
        // Only the first signer is hashed. API 28+ takes it from
        // SigningInfo.getApkContentsSigners(), while older versions use PackageInfo.signatures.
        // Any Throwable, including an unknown algorithm name, gives "".
        try {
            Signature signature;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                SigningInfo signingInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES).signingInfo;
                signature = signingInfo.getApkContentsSigners()[0];
            } else {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
                signature = info.signatures[0];
            }

            byte[] cert = signature.toByteArray();
            MessageDigest md = MessageDigest.getInstance(hashAlgorithm);
            byte[] certDigest = md.digest(cert);
            StringBuilder hexString = new StringBuilder();
            for (int j = 0; j < certDigest.length; j++) {
                String byteHex = Integer.toHexString(0xFF & certDigest[j])
                        .toUpperCase();
                // A byte below 0x10 gives one hex digit, such as "A" for 0x0A, so a decoded prefix
                // is added first to keep every byte at two characters.
                if (byteHex.length() == 1)
                    hexString.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                hexString.append(byteHex);
            }
            return hexString.toString();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * 获取文件摘要值
     */
    @Nullable
    public static String getFileDigest(File file) {
        // A missing path or a directory returns null before any stream is opened.
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            in = new FileInputStream(file);
            digest = MessageDigest.getInstance(StringDecoder.decode(new byte[]{}, new byte[]{}));
            // The file is hashed in 1024-byte chunks, so the whole file is never held in memory.
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            if (in != null) {
                try {
                    in.close();
                } catch (Throwable ignored) {
                }
            }
            e.printStackTrace();
            return null;
        }
        // A positive BigInteger drops leading zero digits. For example, a digest whose first byte
        // is 0x00 prints two characters short, and the loop below restores that length by
        // inserting decoded prefixes at the front until there are at least 32 characters.
        BigInteger bigInt = new BigInteger(1, digest.digest());
        StringBuilder result = new StringBuilder(bigInt.toString(16));
        while (result.length() < 32) {
            result.insert(0, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        return result.toString().toLowerCase();
    }

    /**
     * Null or empty text returns "" without hashing. Otherwise the UTF-8 bytes are hashed with a
     * decoded algorithm name and written as lowercase hex. Bytes below 16 get a decoded prefix,
     * and any exception gives "".
     */
    public static String getStringDigest(String text) {
        if (!TextUtils.isEmpty(text)) {
            try {
                MessageDigest messageDigest = MessageDigest.getInstance(StringDecoder.decode(new byte[]{}, new byte[]{}));
                byte[] digest = messageDigest.digest(text.getBytes(StandardCharsets.UTF_8));
                StringBuilder sb = new StringBuilder(digest.length * 2);
                for (byte theByte : digest) {
                    int byteValue = theByte & 255;
                    if (byteValue < 16) {
                        sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                    sb.append(Integer.toHexString(byteValue));
                }
                return sb.toString();
            } catch (Exception e) {
            }
            return "";
        }
        return "";
    }

    /**
     * Each byte is formatted with a decoded pattern, and the final character of the joined text is
     * then removed. An empty array gives "".
     */
    public static String bytesToString(byte[] byteArray) {
        StringBuilder hex = new StringBuilder();
        for (byte aByte : byteArray) {
            hex.append(String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), aByte));
        }
        if (hex.length() > 0) hex.deleteCharAt(hex.length() - 1);
        return hex.toString();
    }

    /**
     * 获取 Activity 列表
     */
    public static List<Activity> getActivityList() {
        List<Activity> list = new ArrayList<>();
        try {
            // A static no-argument method on a class with a decoded name is called to get an
            // instance. A map field is then read from that instance, and a field on each map value
            // is read as an Activity. The calls are made accessible first because they may not be
            // public.
            Class hostClass = Class.forName(StringDecoder.decode(new byte[]{}, new byte[]{}));
            Method instanceMethod = hostClass.getDeclaredMethod(StringDecoder.decode(new byte[]{}, new byte[]{}));
            instanceMethod.setAccessible(true);
            Object hostInstance = instanceMethod.invoke(null);

            Field recordsField = hostClass.getDeclaredField(StringDecoder.decode(new byte[]{}, new byte[]{}));
            recordsField.setAccessible(true);
            Map<Object, Object> records = (Map<Object, Object>) recordsField
                    .get(hostInstance);
            for (Map.Entry<Object, Object> entry : records.entrySet()) {
                Object record = entry.getValue();
                Class recordClass = record.getClass();
                Field activityField = recordClass.getDeclaredField(StringDecoder.decode(new byte[]{}, new byte[]{}));
                activityField.setAccessible(true);
                list.add((Activity) activityField.get(record));
            }
        } catch (Exception e) {
            // On any failure, the list built so far is returned, possibly empty.
            e.printStackTrace();
        }
        return list;
    }

    //验证文件是否有效
    private static boolean isFileValid(Context context, File file) {
        // A null or empty digest, such as for a missing file, counts as invalid.
        String localDigest = getFileDigest(file);
        if (localDigest == null || localDigest.isEmpty()) {
            return false;
        }
        String expectedDigest = AssetConfigLoader.loadProperties(context).getProperty(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Case is ignored when comparing the two digests. A missing property yields null, which
        // equalsIgnoreCase treats as not equal, so the method returns false.
        return localDigest.equalsIgnoreCase(expectedDigest);
    }

    // 向剪贴板复制数据
    public static boolean copyToClipboard(Context context, String msg, String toastMsg) {
        boolean result;
        // A null or empty message returns false without showing a toast.
        if (msg != null && !"".equals(msg)) {
            try {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(
                        StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (clipboard != null) {
                    // The clip is set as plain text with a null label.
                    clipboard.setPrimaryClip(ClipData.newPlainText(null, msg));

                    if (clipboard.hasPrimaryClip()) {
                        ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
                        item.getText();//此处可以判断是否复制成功了
                    }
                }
                // The toast is shown and true is returned even when the clipboard service was
                // null. Only an exception produces false.
                ToastUtil.toast(context, toastMsg);
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            }

        } else {
            result = false;
        }

        return result;
    }

    public static JSONObject getMacAddresses(Context context) {
        // The returned object is the one loaded from SettingsStore, and it is filled in place.
        synchronized (StringDecoder.decode(new byte[]{}, new byte[]{})) {
            JSONObject macAddresses = SettingsStore.loadJson(context);
            // Interfaces are enumerated only when the cache is empty and SettingsStore.isDue
            // allows it for a decoded key.
            if (macAddresses.length() == 0 && SettingsStore.isDue(context, StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                try {
                    Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
                    while (interfaces.hasMoreElements()) {
                        NetworkInterface nif = interfaces.nextElement();
                        byte[] macBytes;
                        try {
                            macBytes = nif.getHardwareAddress();
                            if (macBytes == null) {
                                continue;
                            }

                            // Interfaces without a hardware address, with an empty formatted
                            // address, or with one equal to a decoded placeholder are skipped. A
                            // failure on one interface skips only that interface.
                            String macAddress = bytesToString(macBytes);
                            if (TextUtils.isEmpty(macAddress) || StringDecoder.decode(new byte[]{}, new byte[]{}).equals(macAddress)) {
                                continue;
                            }

                            macAddresses.put(nif.getName(), macAddress);
                        } catch (Exception e) {
                        }
                    }

                    // The map is cached only when at least one address was found. A
                    // SocketException returns what was gathered without caching it.
                    if (macAddresses.length() > 0) SettingsStore.setConfig(context, macAddresses);
                } catch (SocketException exception) {
                }
            }
            return macAddresses;
        }
    }

    /**
     * The method reads a cached value first, and reads the hardware again only when that cache is
     * empty and due. On Q+ it returns "" without reading anything. Below M, or when the decoded
     * permission is granted, it tries getImei and then getMeid on O+, and getDeviceId on older
     * versions. Only non-empty values are cached, and a missing permission gives "".
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(final Context context) {
        synchronized (StringDecoder.decode(new byte[]{}, new byte[]{}))
        {
            String imei = SettingsStore.getDeviceInfo(context);
            if (TextUtils.isEmpty(imei)
                    && SettingsStore.isDue(context, StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        return "";
                    }
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                            || context.checkSelfPermission(StringDecoder.decode(new byte[]{}, new byte[]{}))
                            == PackageManager.PERMISSION_GRANTED) {
                        TelephonyManager tm = (TelephonyManager) context.getSystemService(
                                StringDecoder.decode(new byte[]{}, new byte[]{}));

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            imei = tm.getImei();
                            if (TextUtils.isEmpty(imei)) {
                                imei = tm.getMeid();
                            }
                        } else {
                            imei = tm.getDeviceId();
                        }

                        if (TextUtils.isEmpty(imei)) {
                            return "";
                        }
                        SettingsStore.setDeviceInfo(context, imei);
                        return imei;
                    }
                } catch (Exception ex) {
                }
                return "";
            }
            return imei;
        }
    }

    public static String getNetworkTypeName(Context context) {
        // A decoded default is returned if there is no active network, because the null
        // dereference throws and is caught.
        String networkType = StringDecoder.decode(new byte[]{}, new byte[]{});
        try {
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            networkType = networkInfo.getTypeName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return networkType;
    }

    // 把assets中的dex复制到私有目录，校验通过后再加载
    public static DexClassLoader loadDexClassLoader(Context context) {
        // The relative path is built from two decoded segments. It serves both as the asset name
        // and as the file's location under getFilesDir().
        String assetsDexPath = StringDecoder.decode(new byte[]{}, new byte[]{}) + File.separator
                + StringDecoder.decode(new byte[]{}, new byte[]{});
        File dexFile = new File(context.getFilesDir(), assetsDexPath);
        // A copy already present with a matching digest is loaded without reopening the asset.
        if (isFileValid(context, dexFile)) {
            // The cache directory receives the optimized output, no native library path is given,
            // and the app's class loader becomes the parent.
            return new DexClassLoader(dexFile.getAbsolutePath(),
                    context.getCacheDir().getAbsolutePath(), null, context.getClassLoader());
        }

        InputStream assetsDexFile = null;
        try {
            assetsDexFile = context.getApplicationContext().getAssets().open(assetsDexPath);
            File dexDir = dexFile.getParentFile();
            // The copy happens only if the parent directory exists or can be created. Otherwise
            // nothing is written, and the digest check below decides the outcome.
            if (dexDir != null && (dexDir.isDirectory() || dexDir.mkdirs())) {
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(dexFile);
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = assetsDexFile.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                } finally {
                    if (fos != null) fos.close();
                }
            }
        } catch (IOException exception) {
            // An IOException while opening or copying returns null instead of a loader.
            return null;
        } finally {
            if (assetsDexFile != null) {
                try {
                    assetsDexFile.close();
                } catch (IOException exception) {
                    // A return in finally also replaces any return already under way, so a failed
                    // close always yields null.
                    return null;
                }
            }
        }

        // A digest mismatch after copying throws rather than returning null. The possible outcomes
        // are therefore a loader, null, or a RuntimeException.
        if (!isFileValid(context, dexFile)) {
            throw new RuntimeException(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        return new DexClassLoader(dexFile.getAbsolutePath(), context.getCacheDir().getAbsolutePath(), null, context.getClassLoader());
    }


    /**
     * 获取版本名称
     */
    public static String getVersionName(Context context) {
        // A decoded default is returned when the package is not found. A null versionName from
        // PackageInfo is returned as is.
        String versionName = StringDecoder.decode(new byte[]{}, new byte[]{});
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException exception) {
            exception.printStackTrace();
        }
        return versionName;
    }

}
