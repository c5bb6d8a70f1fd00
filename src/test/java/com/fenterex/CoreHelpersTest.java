/*
 * Tests three helpers. ThreadUtils runs a task off the main thread and delivers its result on the
 * main thread. PermissionHelper reports either granted or the denied permissions through a
 * PermissionFragment. The network helpers find no system service in this environment.
 */
package com.fenterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CoreHelpersTest {
    @Test
    public void tasksRunInTheBackgroundAndAnswerOnTheMainThread() throws Exception {
        final Thread main = Thread.currentThread();
        final List<String> seen = new ArrayList<>();
        final CountDownLatch done = new CountDownLatch(1);
        ThreadUtils.executeTask(new ThreadUtils.Task<String, String>() {
            protected String doInBackground(String p) {
                // Records whether doInBackground ran on a thread other than the test's main
                // thread, where the main-thread checker must throw IllegalStateException.
                seen.add(Thread.currentThread() != main ? "background " + p : "main");
                assertThrows(IllegalStateException.class, MainThreadChecker::assertOnMainThread);
                // The latch is counted down only after the background checks, so the await below
                // also waits for them.
                done.countDown();
                return p + "!";
            }

            protected void onPostExecute(String r) {
                MainThreadChecker.assertOnMainThread();
                seen.add("main " + r);
            }
        }, "x");
        assertTrue(done.await(2, TimeUnit.SECONDS));
        // onPostExecute comes back through the main looper, so the test idles it in 10 ms steps,
        // up to 100 rounds, until both entries are seen.
        for (int i = 0; i < 100 && seen.size() < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The order shows the background step ran before the main-thread step, and the result is
        // the parameter plus "!".
        assertEquals("[background x, main x!]", seen.toString());
    }

    @Test
    public void permissionResultsComeBackAsGrantedOrTheDeniedOnes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(PermissionHelper.getInstance().hasPermission(activity, Manifest.permission.CAMERA));
        assertFalse(PermissionHelper.getInstance().hasPermission(activity, Manifest.permission.RECORD_AUDIO));

        final List<String> answers = new ArrayList<>();
        PermissionHelper.PermissionCallback callback = new PermissionHelper.PermissionCallback() {
            public void onGranted() { answers.add("granted"); }
            public void onDenied(String[] denied) { answers.add(Arrays.toString(denied)); }
        };
        String[] asked = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        PermissionHelper.getInstance().requestPermissions(activity, asked, callback);
        // requestPermissions adds a PermissionFragment as the activity's first fragment, and its
        // result method is called directly in place of the system dialog.
        PermissionFragment fragment = (PermissionFragment) activity.getFragmentManager().getFragments().get(0);
        // First round: CAMERA is granted and RECORD_AUDIO denied, so onDenied receives only
        // RECORD_AUDIO.
        fragment.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        PermissionHelper.getInstance().requestPermissions(activity, asked, callback);
        // The second round on the same fragment grants both permissions, so onGranted fires.
        fragment.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals("[[" + Manifest.permission.RECORD_AUDIO + "], granted]", answers.toString());
    }

    @Test
    public void networkHelpersStopAtTheirHiddenServiceName() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the system service names are hidden strings, so no ConnectivityManager is found
        assertThrows(NullPointerException.class, () -> NetworkUtils.isNetworkAvailable(activity));
        // getNetworkType returns an empty string instead of throwing when no service is found.
        assertEquals("", NetworkTypeHelper.getNetworkType(activity));
    }
}
