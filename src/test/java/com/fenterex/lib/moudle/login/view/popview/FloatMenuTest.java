/*
 * Opens the float menu window with the URL and type extras that its onCreate reads. It checks that
 * creation ends on a missing resource, while the window gravity set before that point is already
 * START. HostRotator is initialised before its tab1Url is put in the URL extra.
 */
package com.fenterex.lib.moudle.login.view.popview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Intent;
import android.content.res.Resources;
import android.view.Gravity;

import com.fenterex.HostRotator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

// nothing in the SDK shows the float ball, so the test starts at the menu window, launched with the extras
// its onCreate reads; it stops at its own layout, whose name is a hidden string.
@RunWith(RobolectricTestRunner.class)
public class FloatMenuTest {
    @Test
    public void menuWindowStopsAtItsHiddenLayout() {
        HostRotator.init(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FloatMenuActivity.class)
                .putExtra(FloatMenuActivity.urlExtraKey, HostRotator.tab1Url)
                .putExtra(FloatMenuActivity.typeExtraKey, 1);
        // buildActivity only creates the activity object with this intent; no lifecycle method
        // runs until create is called.
        ActivityController<FloatMenuActivity> menu = Robolectric.buildActivity(FloatMenuActivity.class, intent);
        // After create throws, get() still returns the same activity instance, so its window
        // attributes can be read below.
        assertThrows(Resources.NotFoundException.class, menu::create);
        // the window was set up on the game's left before the layout was read
        assertEquals(Gravity.START, menu.get().getWindow().getAttributes().gravity);
    }
}
