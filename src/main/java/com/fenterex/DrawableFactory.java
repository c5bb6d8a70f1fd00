/*
 * Builds a pressed-state button background in code.
 */
package com.fenterex;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class DrawableFactory {

    // Transparent background that darkens while pressed
    public static Drawable createButtonBackground() {
        StateListDrawable drawable = new StateListDrawable();
        // A state list uses the first matching entry. So the pressed state must come before the
        // empty catch-all. The pressed colour is black at alpha 0x1F of 0xFF.
        drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(0x1F000000));
        drawable.addState(new int[]{}, new ColorDrawable(Color.TRANSPARENT));
        return drawable;
    }
}
