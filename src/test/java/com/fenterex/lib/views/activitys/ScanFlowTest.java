/*
 * Checks that both scan windows end in onCreate, then uses an uncreated ScanResultActivity as the
 * host for ScanHelper. The helper must start ScanActivity for a result, carrying the request code
 * and the timeout in milliseconds. The activity must ignore results for other request codes; for
 * its own code, a cancel shows one toast and finishes the activity.
 */
package com.fenterex.lib.views.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;

import com.fenterex.ScanHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

// ScanResultActivity's web view takes its progress drawable by a hidden name and the scanner's title bar
// a hidden colour, so both windows stop in onCreate; the test goes on from the scan request and its result.
@RunWith(RobolectricTestRunner.class)
public class ScanFlowTest {
    @Test
    public void scanIsRequestedAndItsResultHandled() {
        assertThrows(Resources.NotFoundException.class, () -> Robolectric.buildActivity(ScanResultActivity.class).create());
        // The two activities end with different exception types, so each assertion pins which
        // window stopped where.
        assertThrows(StringIndexOutOfBoundsException.class, () -> Robolectric.buildActivity(ScanActivity.class).create());

        // get() without create gives an instance whose onCreate never ran, which is still enough
        // to start activities and receive results.
        ScanResultActivity activity = Robolectric.buildActivity(ScanResultActivity.class).get();
        new ScanHelper(activity).setBeepEnabled(false).setActivityClass(ScanActivity.class).setVibrateEnabled(false)
                .setRequestCode(ScanHelper.REQUEST_CODE).setTimeout(60 * 1000L).start();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ScanActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(ScanHelper.REQUEST_CODE, request.requestCode);
        // setTimeout(60 * 1000L) is 60000 ms, carried under ScanHelper.TIMEOUT; 0 is what would
        // come back if the extra were missing.
        assertEquals(60000L, request.intent.getLongExtra(ScanHelper.TIMEOUT, 0));

        // A code other than REQUEST_CODE must leave the activity open, even with a null intent.
        activity.onActivityResult(ScanHelper.REQUEST_CODE + 1, Activity.RESULT_CANCELED, null);
        assertFalse(activity.isFinishing());
        activity.onActivityResult(ScanHelper.REQUEST_CODE, Activity.RESULT_CANCELED, new Intent());
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(activity.isFinishing());
    }
}
