/*
 * Drives the QR login presenter and the saved-account delete dialog under Robolectric. Page
 * switches are observed through pageBuilt: it catches the resource failure a page constructor
 * throws and reads from the stack trace which com.fenterex class was being built. The delete test
 * finds the shown dialog through ShadowDialog and clicks its buttons by their platform label text.
 */
package com.fenterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.view.View;

import com.fenterex.lib.moudle.login.view.LoginRegisterActivity;

import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

// QrCodeView inflates a layout by a hidden name, so its QR image (ZXing, with a hidden charset hint) and the
// ResponseTask polling are never reached; the test starts at the presenter its buttons call.
// The account file path is hidden and the rows inflate a hidden layout; the test starts at the row's delete step.
@RunWith(RobolectricTestRunner.class)
public class QrAndAccountsTest {

    // every page inflates a hidden layout: the page the window went to is the card view it was building
    private static String pageBuilt(ThrowingRunnable step) {
        // assertThrows fails the test when nothing is thrown and otherwise returns the exception
        // for inspection.
        Resources.NotFoundException e = assertThrows(Resources.NotFoundException.class, step);
        // Frames run innermost first. Skipping BaseCardView's constructor makes the first matching
        // frame the page subclass being built.
        for (StackTraceElement frame : e.getStackTrace()) {
            if (frame.getMethodName().equals("<init>") && frame.getClassName().startsWith("com.fenterex.")
                    && !frame.getClassName().equals(BaseCardView.class.getName())) {
                return frame.getClassName();
            }
        }
        // With no matching frame, null makes the caller's assertEquals fail with a visible
        // mismatch.
        return null;
    }

    @Test
    public void qrCancelReturnsToTheOpeningPageAndRefreshReloadsQr() {
        ActivityController<LoginRegisterActivity> controller = Robolectric.buildActivity(LoginRegisterActivity.class);
        // Creating the activity throws on its layout, but controller.get() still yields the
        // instance the presenter needs.
        assertThrows(Resources.NotFoundException.class, controller::create);
        QrPresenter qr = new QrPresenter(controller.get());
        // With no mode switched, cancel builds PhoneLoginView.
        assertEquals(PhoneLoginView.class.getName(), pageBuilt(qr::cancel));
        // After these two switches, cancel builds LoginView instead, so the cancel target depends
        // on the modes switched to.
        qr.switchMode(5);
        qr.switchMode(6);
        assertEquals(LoginView.class.getName(), pageBuilt(qr::cancel));
        assertEquals(QrCodeView.class.getName(), pageBuilt(qr::refresh));
    }

    /**
     * Finds the views in the dialog's window that show the label of the given string resource and
     * clicks the first. found.get(0) throws if no button carries that text.
     */
    private static void click(Dialog dialog, int textId) {
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, dialog.getContext().getString(textId),
                View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    @Test
    public void deleteAsksFirstAndRunsTheLatestRowActionOnConfirm() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The adapter is built over the stored accounts; only its delete dialog is exercised.
        AccountListAdapter adapter = new AccountListAdapter(activity, null, activity.getLayoutInflater(),
                SavedAccountStorage.loadAccounts(activity), "", null);
        // An array cell lets the lambdas change the counter. Adding 1 or 10 tells which action
        // ran.
        int[] deleted = {0};
        AccountListAdapter.showDeleteDialog(adapter, activity, v -> deleted[0] += 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        click(dialog, android.R.string.cancel);
        assertFalse(dialog.isShowing());
        assertEquals(0, deleted[0]);

        AccountListAdapter.showDeleteDialog(adapter, activity, v -> deleted[0] += 10);
        // A second call reuses and reshows the same dialog. Confirming runs only the latest
        // action, so the count is 10, not 11.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(dialog.isShowing());
        click(dialog, android.R.string.ok);
        assertEquals(10, deleted[0]);
    }
}
