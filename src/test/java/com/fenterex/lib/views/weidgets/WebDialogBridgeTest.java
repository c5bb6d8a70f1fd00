/*
 * Builds a WebViewDialog on a set-up activity and a JsBridge bound to it through
 * WebViewDialogContentView. It checks that setCancelable(1) makes the dialog not cancelable and
 * that 0 makes it cancelable unless lockCancel was called first. It then checks that close
 * dismisses the dialog.
 */
package com.fenterex.lib.views.weidgets;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.fenterex.JsBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// The layout and the bridge's object name are hidden, so WebViewDialog.onCreate stops at the inflate;
// the test starts at the bridge that onCreate would have bound to the dialog.
@RunWith(RobolectricTestRunner.class)
public class WebDialogBridgeTest {

    @Test
    public void pageSetsCancelableUnlessLockedAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewDialog dialog = new WebViewDialog(activity);
        JsBridge bridge = new JsBridge(null, new WebViewDialogContentView(dialog));

        bridge.setCancelable(1);
        // The bridge's calls show their effect only after the main looper runs, so each call is
        // followed by idle() before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shadowOf(dialog).isCancelable());
        bridge.setCancelable(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(dialog).isCancelable());

        dialog.lockCancel();
        bridge.setCancelable(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shadowOf(dialog).isCancelable());

        bridge.close();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(dialog).hasBeenDismissed());
    }
}
