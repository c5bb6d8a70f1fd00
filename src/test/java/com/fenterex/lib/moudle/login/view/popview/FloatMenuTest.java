package com.fenterex.lib.moudle.login.view.popview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;

import com.fenterex.HostRotator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// J26: the float ball inflates its layout by a hidden name, so the test starts at its tap; the menu window
// then stops at its own hidden layout.
@RunWith(RobolectricTestRunner.class)
public class FloatMenuTest {
    @Test
    public void ballTapOpensMenuOnFirstTab() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        HostRotator.init(game);
        new FloatBallListener(game).onTap(null);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(FloatMenuActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(HostRotator.tab1Url, intent.getStringExtra(FloatMenuActivity.urlExtraKey));
        assertThrows(Resources.NotFoundException.class,
                () -> Robolectric.buildActivity(FloatMenuActivity.class, intent).create());
    }
}
