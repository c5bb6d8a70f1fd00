/*
 * Checks that a finished update download records the file's size, moves the button to state 4, and
 * starts an install intent whose content URI reads back the same bytes through LSUpdateProvider.
 */
package com.fenterex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;

import com.fenterex.lib.utils.fileprovider.LSUpdateProvider;
import com.fenterex.lib.views.weidgets.progress_button.AnimButtonLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class ApkUpdateTest {

    // ApkInstaller.parseUpdateInfo stops at its hidden keys, UpdateDialog at its hidden layout and FileDownloader
    // at its hidden request method; so this starts where a finished download lands: DownloadProgressHandler.onComplete,
    // with the button and notifier that UpdateDialog.onCreate would have set up. The click installs the APK through
    // an intent whose content URI LSUpdateProvider serves.
    @Test
    public void completedDownloadInstallsThroughTheProvider() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Seven bytes that start with the ZIP local-file signature; the stored size check below
        // expects exactly 7.
        byte[] apk = {'P', 'K', 3, 4, 1, 2, 3};
        File file = new File(LSUpdateProvider.getDownloadDir(app), "game-2.apk");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(apk);
        }
        // The button and notifier are set by hand because onCreate does not run, and the button's
        // click listener is the dialog itself.
        UpdateDialog dialog = new UpdateDialog(app, false, "2.0", "", false, file);
        dialog.progressButton = new AnimButtonLayout(app);
        dialog.progressButton.setOnClickListener(dialog);
        dialog.notifier = new ProgressNotifier(app);

        new DownloadProgressHandler(dialog).onComplete(file);
        // Idling runs anything that onComplete posted to the main looper before the assertions.
        shadowOf(Looper.getMainLooper()).idle();

        // The prefs entry keyed by the file name holds the byte count, 7 here.
        assertEquals(apk.length, app.getSharedPreferences(ApkInstaller.prefsName, 0).getLong(file.getName(), 0));
        assertEquals(4, dialog.progressButton.getState());
        assertTrue(dialog.progressButton.isEnabled());
        Intent install = shadowOf(app).getNextStartedActivity();
        // The read-URI grant lets the installer open a content URI that it does not own.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = install.getData();
        // The authority is read from the manifest's provider entry, so the test does not hard-code
        // it.
        String authority = app.getPackageManager().getProviderInfo(
                new android.content.ComponentName(app, LSUpdateProvider.class), PackageManager.GET_META_DATA).authority;
        assertEquals(authority, uri.getAuthority());
        // Registering the provider under that authority lets the content resolver serve the URI in
        // the test.
        Robolectric.setupContentProvider(LSUpdateProvider.class, authority);
        ByteArrayOutputStream read = new ByteArrayOutputStream();
        InputStream in = app.getContentResolver().openInputStream(uri); // left open: its close trips JDK 17 module checks
        for (int b; (b = in.read()) != -1; ) read.write(b);
        assertArrayEquals(apk, read.toByteArray());
    }
}
