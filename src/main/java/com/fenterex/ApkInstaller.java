/*
 * Reads a release description from JSON into static fields, decides whether an update exists, and
 * shows an update dialog for it. The dialog is told whether the APK is already downloaded.
 * installApk then starts the system installer for a downloaded APK. When parseUpdateInfo has
 * stored an expected MD5, installApk first checks the file against it on a background task. A file
 * that fails the check is deleted and a toast is shown. buildInstallIntent chooses how the file is
 * exposed to the installer according to the Android version. Because installApk reads expectedMd5
 * from the shared static state, it checks against whatever release was parsed last.
 */
package com.fenterex;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.fenterex.lib.utils.fileprovider.LSUpdateProvider;
import com.decoder.StringDecoder;

import java.io.File;

import org.json.JSONObject;

public class ApkInstaller {
    /**
     * Name of the private shared-preferences file where a long, keyed by the APK file name, is
     * compared with the file's length.
     */
    public static final String prefsName = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * These are filled by parseUpdateInfo and read elsewhere in the class, so each parse
     * overwrites the previous release's values.
     */
    public static String updateType;
    public static String versionName;
    public static String downloadUrl;
    public static String releaseNotes;
    public static String expectedMd5;

    /**
     * Receives whether installApk managed to launch the installer: false for a missing file or a
     * failed digest check.
     */
    public interface InstallCallback {
        void onFinished(boolean succeeded);
    }

    public static void installApk(final Context context, File apkFile, @NonNull final InstallCallback callback) {
        if (apkFile != null && apkFile.isFile()) {
            // With no expected digest the file is installed unchecked, synchronously on the
            // calling thread.
            if (TextUtils.isEmpty(expectedMd5)) {
                context.startActivity(buildInstallIntent(context, apkFile));
                // true here means only that the installer activity was started, not that
                // installation completed.
                callback.onFinished(true);
            } else {
                ThreadUtils.executeTask(new ThreadUtils.Task() {
                    @Override
                    protected void onPostExecute(Object o) {
                        // Unpacks the three-element array built in doInBackground: success flag,
                        // error message, file.
                        Object[] result = (Object[]) o;
                        boolean succeeded = (Boolean) result[0];
                        if (succeeded) {
                            context.startActivity(buildInstallIntent(context, (File) result[2]));
                        } else {
                            Toast.makeText(context, (String) result[1], Toast.LENGTH_LONG).show();
                        }
                        callback.onFinished(succeeded);
                    }

                    @Override
                    protected Object doInBackground(Object arg) {
                        File file = (File) arg;
                        boolean ok = false;
                        String msg = null;
                        // Only a file matching the expected MD5 is kept for installation
                        if (expectedMd5.equalsIgnoreCase(DeviceInfoUtils.getFileDigest(file))) {
                            ok = true;
                        } else {
                            msg = StringDecoder.decode(new byte[]{}, new byte[]{});
                            // Deleting the mismatched file makes exists() false, so a later
                            // parseUpdateInfo reports it as not downloaded.
                            file.delete();
                        }
                        return new Object[]{ok, msg, file};
                    }
                }, apkFile);
            }
        } else {
            // A null path or a directory ends here with a toast and a false result.
            Toast.makeText(context, StringDecoder.decode(new byte[]{},
                    new byte[]{}), Toast.LENGTH_LONG).show();
            callback.onFinished(false);
        }
    }

    public static void parseUpdateInfo(final Context context, JSONObject release) {
        if (release == null) return;
        versionName = release.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
        expectedMd5 = release.optString(StringDecoder.decode(new byte[]{},
                new byte[]{}));
        downloadUrl = release.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
        updateType = release.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
        releaseNotes = release.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // optString yields an empty string for a missing key, so no update type means no dialog,
        // though the fields above are still overwritten.
        if (!updateType.isEmpty()) {
            AppFlags.hasUpdate = true;
            // The update is forced only when the type equals this decoded constant; the flag goes
            // to the dialog.
            final boolean forced = StringDecoder.decode(new byte[]{}, new byte[]{}).equals(updateType);

            String apkFileName = null;
            if (!TextUtils.isEmpty(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                // Takes the text after the last separator in the URL; if the separator is absent,
                // lastIndexOf gives -1, so the start index 0 keeps the whole URL.
                String name = downloadUrl.substring(downloadUrl.lastIndexOf(StringDecoder.decode(new byte[]{}, new byte[]{})) + 1);
                // An empty tail, as from a URL ending in the separator, falls back to a base name
                // from AppFlags plus a decoded suffix.
                if (!TextUtils.isEmpty(name)) {
                    if (name.contains(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                        apkFileName = name;
                    } else {
                        apkFileName = name + StringDecoder.decode(new byte[]{}, new byte[]{-40, 8});
                    }
                } else {
                    apkFileName = AppFlags.getFileBaseName(context) + StringDecoder.decode(new byte[]{}, new byte[]{29, 36});
                }
            }
            final File apkFile = new File(LSUpdateProvider.getDownloadDir(context), apkFileName);

            // A file whose length differs from the stored value, such as a partial download, is
            // treated as not downloaded.
            final boolean downloaded = apkFile.exists() && context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                    .getLong(apkFileName, 0L) == apkFile.length();

            new UpdateDialog(context, forced, versionName, downloadUrl, downloaded, apkFile).show();
        }
    }

    public static Intent buildInstallIntent(Context context, File file) {
        Intent intent = new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // NEW_TASK is required because the context passed in need not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = LSUpdateProvider.getUriForFile(context, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, StringDecoder.decode(new byte[]{},
                new byte[]{}));

        return intent;
    }
}
