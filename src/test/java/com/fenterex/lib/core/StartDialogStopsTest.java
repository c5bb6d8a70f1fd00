/*
 * Follows the start-up dialogs' button paths without showing the dialogs: permission request,
 * device-info upload on denial, and both PermissionCallback branches. setUp points HostRotator at
 * a StubServer and makes a live activity the current SDK activity. It also clears
 * SdkInitController's initializer, so a PlatformInitializer appearing later shows the SDK was
 * started, and adds a Recorder. Where a path fails on a resource or GameData read, the test
 * asserts that exception and then checks how far the state got.
 */
package com.fenterex.lib.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Looper;
import android.util.Log;

import com.fenterex.SdkInitController;
import com.fenterex.HostRotator;
import com.fenterex.PermissionFragment;
import com.fenterex.SdkReporter;
import com.fenterex.lib.CoreData;
import com.fenterex.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// The privacy dialog's show() stops first at GameData.get (PrivacyPolicyDialog.isAgreedPrivacyPolicy; the asset name
// is hidden) and the permission-tips dialog in its constructor at ResourceHelper.getColor(ctx, "") (a hidden colour
// name), so these tests start at the steps their buttons lead to.
@RunWith(RobolectricTestRunner.class)
public class StartDialogStopsTest {
    private final LSCore core = LSCore.getInstance();
    private final LSCoreTest.Recorder rec = new LSCoreTest.Recorder();
    private StubServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        System.setProperty(HostRotator.SETTING, server.baseUrl());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        CoreData.getInstance().refreshSDKActivity(activity);
        HostRotator.init(activity);
        // null means not started. The tests read it back to learn whether a path reached the SDK
        // start.
        SdkInitController.getInstance().initializer = null;
        core.addCallback(rec);
    }

    @After
    public void tearDown() {
        core.removeCallback(rec);
        CoreData.getInstance().refreshSDKActivity(null);
        server.stop();
        System.clearProperty(HostRotator.SETTING);
    }

    // Agreeing leads GameCore to ask the (hidden, so not held) permissions through the tips dialog before
    // starting the SDK; denying uploads the device info and answers (GameCore's exit) only after the server replied.
    @Test
    public void privacyAgreeAsksThroughTheTipsAndDenyUploadsDeviceInfoFirst() throws Exception {
        Resources.NotFoundException stop = assertThrows(Resources.NotFoundException.class,
                () -> GameCore.requestPermissions(core));
        // The stack trace places the failure in the tips dialog's constructor. The initializer is
        // still null, so the SDK did not start before permissions were asked.
        assertTrue(Log.getStackTraceString(stop).contains("PermissionsRequestTipsDialog.<init>"));
        assertNull(SdkInitController.getInstance().initializer);

        final boolean[] answered = {false};
        SdkReporter.getInstance().uploadDeviceInfo(activity, result -> answered[0] = true);
        // Not answered synchronously, because the callback waits for the server's reply.
        assertFalse(answered[0]);
        // Up to 500 rounds of 10 ms, pumping the main looper so the posted reply can run.
        for (int i = 0; i < 500 && !answered[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(answered[0]);
        // The first logged request is the device-info upload.
        assertEquals("/deviceInfoUrl", server.requests().get(0).path);
    }

    // Refusing the tips starts the SDK at once; agreeing asks the listed permissions through the game's
    // activity and starts the SDK once they are answered, granted or not. Each start then stops where the init
    // request reads GameData.
    @Test
    public void permissionTipsRefuseStartsTheSdkAndAgreeAsksFirst() {
        List<String> permissions = new ArrayList<>(Collections.singletonList(Manifest.permission.CAMERA));
        PermissionCallback tips = new PermissionCallback(core, permissions);
        // Refusing starts the SDK at once: the initializer is set, and the init request then
        // throws the NullPointerException.
        assertThrows(NullPointerException.class, tips::onDenied);
        assertTrue(SdkInitController.getInstance().initializer instanceof PlatformInitializer);

        // Reset so the start on the agree branch can be seen on its own.
        SdkInitController.getInstance().initializer = null;
        tips.onAgreed();
        // Agreeing adds a PermissionFragment to the activity, which starts the system permission
        // request with exactly the listed names.
        PermissionFragment asked = (PermissionFragment) activity.getFragmentManager().getFragments().get(0);
        assertArrayEquals(permissions.toArray(), shadowOf(activity).getNextStartedActivityForResult().intent
                .getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));
        // Still null, because the SDK waits for the permission answer.
        assertNull(SdkInitController.getInstance().initializer);
        // A denied result still starts the SDK, hits the same GameData failure and leaves a
        // PlatformInitializer behind.
        assertThrows(NullPointerException.class, () -> asked.onRequestPermissionsResult(1,
                permissions.toArray(new String[0]), new int[]{PackageManager.PERMISSION_DENIED}));
        assertTrue(SdkInitController.getInstance().initializer instanceof PlatformInitializer);
    }
}
