/*
 * Covers two plain helpers. ScanTypeResolver returns null for an intent without scan extras, and
 * FitSizeStrategy places and scores a preview size against a view size.
 */
package com.fenterex;

import android.content.Intent;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ScanAndPreviewTest {

    // the extra keys, mode keys and separator are hidden strings; an intent without them scans all formats
    @Test
    public void intentWithoutFormatsGivesNoFilter() {
        assertNull(ScanTypeResolver.parseScanTypes(new Intent()));
    }

    // a 640x480 preview in a 400x400 view is scaled to 400x300 and centred
    @Test
    public void fitsPreviewInsideView() {
        FitSizeStrategy strategy = new FitSizeStrategy();
        // The scale is min(400/640, 400/480) = 0.625, which gives 400x300. The spare 100 px of
        // height is split 50 above and 50 below.
        assertEquals(new Rect(0, 50, 400, 350), strategy.getBestRect(new Size(640, 480), new Size(400, 400)));
        float downscaled = strategy.computeScore(new Size(640, 480), new Size(400, 400));
        // The score is pinned to this product within 1e-4. An exact fit scores higher than a
        // downscaled preview.
        assertEquals(0.625f * 0.421875f, downscaled, 1e-4f);
        assertTrue(strategy.computeScore(new Size(400, 400), new Size(400, 400)) > downscaled);
        // A zero preview dimension scores exactly 0.
        assertEquals(0f, strategy.computeScore(new Size(0, 480), new Size(400, 400)), 0f);
    }
}
