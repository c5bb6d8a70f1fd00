/*
 * Runs BindPresenter's three requests against a local stub server and checks which endpoints are
 * hit and how the replies are reported, then checks CodeEditView's digit boxes. The stub's base
 * URL reaches HostRotator through a system property set before init. Teardown clears the property
 * and the logged-in user, so later tests do not see them.
 */
package com.fenterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.os.Looper;
import android.widget.TextView;

import com.fenterex.lib.CoreData;
import com.fenterex.lib.views.activitys.LSBindInfoActivity;
import com.fenterex.lib.views.weidgets.CodeEditView;
import com.fenterex.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// the bind window inflates its layout by a hidden name, and the requests' loading dialog asks for the
// inflater by a hidden service name, so the test drives BindPresenter from a window that is not created and is
// finishing (no loading dialog is shown for it).
@RunWith(RobolectricTestRunner.class)
public class BindInfoTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        System.setProperty(HostRotator.SETTING, server.baseUrl());
        HostRotator.init(RuntimeEnvironment.getApplication());
        CoreData.getInstance().setContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(HostRotator.SETTING);
        CoreData.getInstance().setUser(null);
    }

    @Test
    public void bindRequestsGoToTheirApisAndReportTheReply() throws Exception {
        UserInfo user = new UserInfo();
        // The requests run with this user set in CoreData, and its idcard is checked at the end.
        user.setToken("t1");
        CoreData.getInstance().setUser(user);
        // Creating the window fails on its layout resource, which is why the test uses a window
        // that is never created.
        assertThrows(Resources.NotFoundException.class,
                () -> Robolectric.buildActivity(LSBindInfoActivity.class, LSBindInfoActivity.createIntent(
                        RuntimeEnvironment.getApplication(), true)).create());

        LSBindInfoActivity window = Robolectric.buildActivity(LSBindInfoActivity.class).get();
        // finish is called before any request, so the window is already finishing when the
        // requests start.
        window.finish();
        final List<String> results = new ArrayList<>();
        BindPresenter.BindCallback callback = new BindPresenter.BindCallback() {
            public void onSuccess() { results.add("ok"); }
            public void onFailure(String message) { results.add("failed"); }
        };
        BindPresenter presenter = new BindPresenter(window);
        presenter.sendCode("13800000000", callback);
        presenter.bindPhone("13800000000", "1234", callback);
        presenter.bindIdcard("name", "110101199001011234", callback);
        // Polls up to 500 times at 10 ms, about 5 s in all, idling the main looper each round
        // until all three callbacks have fired.
        for (int i = 0; i < 500 && results.size() < 3; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> paths = new ArrayList<>();
        for (StubServer.Request r : server.requests()) paths.add(r.method + " " + r.path);
        // containsAll ignores order and any extra requests, and the message lists every path seen
        // if one is missing.
        assertTrue(paths.toString(), paths.containsAll(Arrays.asList(
                "POST /updatePasswordApi", "POST /bindPhoneApi", "POST /bindIdcardApi")));
        // the reply's code key is hidden, so no bind is taken as done
        assertEquals("[failed, failed, failed]", results.toString());
        // The failed idcard bind leaves the user's idcard unset.
        assertNull(user.getIdcard());
    }

    @Test
    public void codeBoxesShowEachDigitInOrder() {
        // Four digits set on the edit text should fill children 1 to 4, read here as the digit
        // boxes, and fire the end callback with the full code.
        CodeEditView codeView = new CodeEditView(RuntimeEnvironment.getApplication());
        final List<String> ends = new ArrayList<>();
        codeView.setOnInputEndCallBack(ends::add);
        codeView.getEditText().setText("1234");
        StringBuilder boxes = new StringBuilder();
        for (int i = 1; i <= 4; i++) boxes.append(((TextView) codeView.getChildAt(i)).getText());
        assertEquals("1234", boxes.toString());
        assertEquals("1234", codeView.getText());
        // Only the last callback value is checked, so the test holds however many times the
        // callback fires.
        assertEquals("1234", ends.get(ends.size() - 1));
        // After clear only the first box is checked for being empty.
        codeView.clear();
        assertEquals("", ((TextView) codeView.getChildAt(1)).getText().toString());
    }
}
