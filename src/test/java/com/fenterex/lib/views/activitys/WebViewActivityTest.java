/*
 * Drives FileChooserCallback against an uncreated WebViewActivity. Each choose call starts a
 * picker for a result with request code 111, and the activity's result handling hands the picked
 * URIs to the callback. Three rounds cover a clip with several items, a single data URI and a
 * cancel.
 */
package com.fenterex.lib.views.activitys;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

// ProgressWebView's progress drawable has a hidden name, so onCreate stops there; the test starts at the
// file-chooser callback that the web view's chrome client would have called.
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    /**
     * Holds the last value handed to the callback; calls counts every delivery, null ones
     * included.
     */
    private final Uri[][] received = new Uri[1][];
    private int calls;

    /**
     * Opens the chooser with a fresh callback and returns the request it started, which the test
     * feeds back through receiveResult; onFileChooser must return true.
     */
    private ShadowActivity.IntentForResult choose(WebViewActivity activity) {
        assertTrue(new FileChooserCallback(activity).onFileChooser(null, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                received[0] = value;
                calls++;
            }
        }, null));
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(111, request.requestCode);
        return request;
    }

    @Test
    public void fileChooserHandsPickedFilesToThePage() {
        // get() without create: onCreate does not run, yet the activity can still start activities
        // for a result and receive their results.
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class).get();
        Uri a = Uri.parse("content://media/1"), b = Uri.parse("content://media/2");

        // A ClipData with two items stands for a multi-select pick; both URIs must come back in
        // their clip order.
        Intent several = new Intent();
        ClipData clip = ClipData.newRawUri(null, a);
        clip.addItem(new ClipData.Item(b));
        several.setClipData(clip);
        shadowOf(activity).receiveResult(choose(activity).intent, Activity.RESULT_OK, several);
        assertArrayEquals(new Uri[]{a, b}, received[0]);

        shadowOf(activity).receiveResult(choose(activity).intent, Activity.RESULT_OK, new Intent().setData(b));
        assertArrayEquals(new Uri[]{b}, received[0]);

        // A cancel still answers the callback, with null, so three rounds give three calls.
        shadowOf(activity).receiveResult(choose(activity).intent, Activity.RESULT_CANCELED, null);
        assertNull(received[0]);
        assertEquals(3, calls);
    }
}
