/*
 * Drives the dialogs and animated views inside a Robolectric activity. It covers the device info
 * dialog's consent and detail flow, the agreement link spans, the rate dialog's store intent, and
 * the expand and collapse animations of the bar and badge. The device info test changes the
 * CoreData context and ConsentState.consented, which other code shares, so it restores both in
 * finally.
 */
package com.fenterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.fenterex.lib.CoreData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private Activity activity;

    @Before
    public void setUp() {
        // setup runs the activity through create, start and resume, so it has a window able to
        // host dialogs.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Walks content frame, then its ScrollView, then the LinearLayout panel. A change in the
     * dialog's view structure breaks these casts.
     */
    private static LinearLayout panelOf(DeviceInfoDialog dialog) {
        ViewGroup content = dialog.getWindow().getDecorView().findViewById(android.R.id.content);
        return (LinearLayout) ((ScrollView) content.getChildAt(0)).getChildAt(0);
    }

    // consent button grants consent; detail opens the plain panel; close dismisses it
    @Test
    public void deviceInfoPanelGrantsConsentAndOpensPlainPanel() {
        Context context = CoreData.getInstance().getContext();
        boolean consented = ConsentState.consented;
        CoreData.getInstance().setContext(activity);
        // With consent cleared, the panel includes the consent button at child 4.
        ConsentState.consented = false;
        try {
            DeviceInfoDialog dialog = new DeviceInfoDialog(activity, true);
            dialog.show();
            LinearLayout panel = panelOf(dialog);
            View accept = panel.getChildAt(4);
            accept.performClick();
            assertTrue(ConsentState.consented);
            // After granting consent the button hides itself.
            assertEquals(View.GONE, accept.getVisibility());

            // Child 5 dismisses this dialog and shows a new DeviceInfoDialog, found as the latest
            // dialog.
            panel.getChildAt(5).performClick();
            assertFalse(dialog.isShowing());
            DeviceInfoDialog plain = (DeviceInfoDialog) ShadowDialog.getLatestDialog();
            assertNotSame(dialog, plain);
            assertTrue(plain.isShowing());
            // consented and no detail: register, amount, purchase, warning, close
            panelOf(plain).getChildAt(4).performClick();
            assertFalse(plain.isShowing());
        } finally {
            // Restores the shared context and consent flag even when an assertion fails.
            CoreData.getInstance().setContext(context);
            ConsentState.consented = consented;
        }
    }

    // the dialog's onCreate stops on a hidden drawable name; its two links report their index
    @Test
    public void agreementLinksReportTheirIndex() {
        final List<Integer> clicks = new ArrayList<>();
        AgreementDialog dialog = new AgreementDialog(activity, new AgreementDialog.AgreementListener() {
            @Override
            public void onLinkClick(int index) {
                clicks.add(index);
            }

            @Override
            public void onConfirm() {
            }
        });
        // The spans are built directly on the dialog. Clicking the second and then the first gives
        // [1, 0], so each span reports its own index whatever the click order.
        new SecondLinkSpan(dialog).onClick(new View(activity));
        new FirstLinkSpan(dialog).onClick(new View(activity));
        assertEquals(Arrays.asList(1, 0), clicks);
    }

    // showIfNeeded stops on the hidden rateConfig key; the rate action opens a store for this app
    @Test
    public void rateActionOpensStore() {
        // openTarget is called directly. The intent it starts carries data whose string ends with
        // this app's package name.
        RateDialog.openTarget(new RateDialog(activity));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertTrue(started.getData().toString().endsWith(activity.getPackageName()));
    }

    // the bar and badge animate to their end states and run the end actions
    @Test
    public void barAndBadgeAnimate() {
        LinearLayout row = new LinearLayout(activity);
        ScaleBarLayout bar = new ScaleBarLayout(activity, false, Color.RED, Color.GRAY, 4, 2);
        BadgeLayout dot = new BadgeLayout(activity, false, Color.RED, Color.GRAY, 6);
        row.addView(bar);
        row.addView(dot);
        // The views are attached to the activity's content before animating.
        activity.setContentView(row);
        // A one-element array lets the anonymous Runnable count how many end actions ran.
        final int[] ends = {0};
        Runnable end = new Runnable() {
            @Override
            public void run() {
                ends[0]++;
            }
        };
        bar.expand(end);
        dot.scaleIn(end);
        // Advancing the looper clock by 1 s lets both animations finish and run their end actions
        // once each.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, ends[0]);
        // Child 1 of each view holds the animated scale, 1 when shown.
        assertEquals(1f, bar.getChildAt(1).getScaleX(), 0f);
        assertEquals(1f, dot.getChildAt(1).getScaleY(), 0f);
        // Collapse and scale-out take the scale back to 0 and bring the end count to 4.
        bar.collapse(end);
        dot.scaleOut(end);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(4, ends[0]);
        assertEquals(0f, bar.getChildAt(1).getScaleX(), 0f);
        assertEquals(0f, dot.getChildAt(1).getScaleX(), 0f);
    }
}
