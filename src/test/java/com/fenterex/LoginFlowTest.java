/*
 * Drives login presenters, managers and the page navigator against a StubServer. setUp points
 * HostRotator at the server through the system property, gives CoreData a listener that records
 * login and logout events, and builds a LoginRegisterActivity without creating it. Requests run on
 * other threads, so helpers poll: awaitRequest idles the main looper and scans recorded requests,
 * and awaitToast waits for any toast. tearDown clears the property and CoreData's listener,
 * context and user, so that no test sees another's state.
 */
package com.fenterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;

import com.fenterex.lib.CoreData;
import com.fenterex.lib.LSListener;
import com.fenterex.lib.core.GameCore;
import com.fenterex.lib.core.LSCore;
import com.fenterex.lib.moudle.login.view.LoginRegisterActivity;
import com.fenterex.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

// Login pages are card views that inflate layouts by hidden names, so the window is built but not created;
// requests that show the loading dialog stop at its hidden layout before they are sent.
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
    /**
     * A copy-on-write list, because the listener can be called from request threads while the test
     * reads the list.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final LSListener listener = new LSListener() {
        public void init(int code, String msg) {}
        // Only login and logout are recorded. A login becomes "login code msg", so an empty
        // message leaves a trailing space.
        public void login(int code, String msg) { events.add("login " + code + " " + msg); }
        public void logout() { events.add("logout"); }
        public void paySuccess(int code, String msg) {}
        public void payCancel() {}
        public void exit() {}
    };
    private StubServer server;
    private Application app;
    private LoginRegisterActivity window;

    @Before
    public void setUp() throws IOException {
        server = StubServer.start();
        app = RuntimeEnvironment.getApplication();
        // The host setting must be set before HostRotator.init reads it.
        System.setProperty(HostRotator.SETTING, server.baseUrl());
        HostRotator.init(app);
        CoreData.getInstance().setListener(listener);
        CoreData.getInstance().setContext(app);
        CoreData.getInstance().setUser(null);
        window = Robolectric.buildActivity(LoginRegisterActivity.class).get();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(HostRotator.SETTING);
        CoreData.getInstance().setListener(null);
        CoreData.getInstance().setContext(null);
        CoreData.getInstance().setUser(null);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private StubServer.Request awaitRequest(String path) throws InterruptedException {
        // Tries 300 times at 10 ms, about 3 s. Each round idles the main looper, so callbacks
        // posted there can run and send follow-up requests.
        for (int i = 0; i < 300; i++) {
            idle();
            for (StubServer.Request r : server.requests()) {
                // Recorded paths start with "/", so the name is prefixed before comparing.
                if (r.path.equals("/" + path)) return r;
            }
            Thread.sleep(10);
        }
        // The failure message includes how many requests did arrive.
        throw new AssertionError("no request to " + path + ": " + server.requests().size());
    }

    private void awaitToast() throws InterruptedException {
        for (int i = 0; i < 300 && ShadowToast.shownToastCount() == 0; i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue(ShadowToast.shownToastCount() > 0);
    }

    private int startedPage() {
        // Consumes the next started intent, checks that it targets LoginRegisterActivity, and
        // returns its mode extra, or -1 if it is absent.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginRegisterActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getIntExtra(LoginRegisterActivity.modeExtraKey, -1);
    }

    @Test // the platform reads GameData, whose asset name is hidden, so none is set up
    public void loginWithoutPlatformReportsFailure() {
        // With no platform api set, login reports code -1 with an empty message. logout adds no
        // event.
        GameCore.sdkapi = null;
        LSCore.getInstance().login(app);
        LSCore.getInstance().logout(app);
        idle();
        assertEquals("[login -1 ]", events.toString());
        // No page may have been opened.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void navigatorOpensEachPageAndBackReports205() {
        for (int page : new int[]{1, 3, 4, 5, 6}) {
            LoginNavigator.startLoginActivity(app, page);
            // peek leaves the intent for startedPage to consume, while keeping it to build a
            // second activity from.
            Intent intent = shadowOf(app).peekNextStartedActivity();
            assertEquals(page, startedPage());
            // Creating the page from that intent throws NotFoundException from its layout.
            assertThrows(Resources.NotFoundException.class,
                    () -> Robolectric.buildActivity(LoginRegisterActivity.class, intent).create());
        }
        // Back on the uncreated window reports code 205 with an empty message and finishes it.
        window.onBackPressed();
        assertEquals("login 205 ", events.get(0));
        assertTrue(window.isFinishing());
    }

    @Test
    public void accountPasswordLoginChecksFieldsThenStopsAtLoadingDialog() {
        AccountLoginPresenter presenter = new AccountLoginPresenter(window);
        // An empty user name or password returns without an exception; only the full pair goes on
        // and throws.
        presenter.loginWithPassword("", "p1");
        presenter.loginWithPassword("u1", "");
        assertThrows(NullPointerException.class, () -> presenter.loginWithPassword("u1", "p1"));
        idle();
        // No request, no user and no event may come out of any of the three calls.
        assertTrue(server.requests().isEmpty());
        assertNull(CoreData.getInstance().getUser());
        assertTrue(events.isEmpty());
    }

    @Test
    public void phoneLoginChecksTheAccountAndCodeRequestStopsAtLoadingDialog() throws Exception {
        LoginPresenter presenter = new LoginPresenter(window);
        presenter.requestCode("13800000000", r -> events.add(r)); // the loading dialog fails, the presenter catches it

        presenter.loginWithCode("13800000000", "1234");
        // Login with a code first sends an account check whose body carries the phone number.
        StubServer.Request check = awaitRequest("accountCheck");
        assertTrue(check.body.contains("13800000000"));
        awaitToast();
        assertNull(CoreData.getInstance().getUser()); // the reply keys are hidden: no account, no register request
        assertTrue(events.isEmpty());
        // No register request or /pathAg request may follow the check.
        for (StubServer.Request r : server.requests()) {
            assertTrue(!r.path.equals("/register") && !r.path.equals("/pathAg"));
        }
    }

    @Test
    public void guestRegisterStopsAtLoadingDialogAndOtherAppAuthAsksForToken() throws Exception {
        LoginPresenter presenter = new LoginPresenter(window);
        // Guest login throws before any request is sent.
        assertThrows(NullPointerException.class, presenter::guestLogin);
        Thread.sleep(2100); // requests within 2 s of the last one are dropped
        // The auth code request reaches /authCodeUrl and ends in a toast. It starts no activity
        // for a result and leaves window.account null.
        presenter.requestAuthCode();
        awaitRequest("authCodeUrl");
        awaitToast();
        assertNull(shadowOf(window).getNextStartedActivityForResult());
        assertNull(window.account);
    }

    @Test
    public void autoLoginBarFallsBackToAccountPage() throws Exception {
        LoginManager.getInstance().showAutoLoginDialog(window, "u1", "p1"); // its drawables have hidden names
        // Showing the auto-login bar falls back to opening page 1.
        assertEquals(1, startedPage());

        PromptDialog bar = new PromptDialog(window);
        // the connectivity service name is hidden; the bar's reply callback takes the server's empty reply
        assertThrows(NullPointerException.class, () -> PromptDialog.submitInput(bar, window, "u1", "p1"));
        // Feeding "{}" straight into RequestCallback plays the role of the server's empty reply.
        new RequestCallback(bar, window, "u1", "p1").callback("{}");
        // Idling 300 ms runs delayed posts, after which page 1 is opened again and no user is set.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        assertEquals(1, startedPage());
        assertNull(CoreData.getInstance().getUser());
    }

    @Test
    public void savedAccountFileStopsAtHiddenPath() {
        // Looking up the storage file throws IOException. Saving an account then leaves
        // loadAccounts empty and loadRecords null.
        assertThrows(IOException.class, () -> SavedAccountStorage.getStorageFile(app));
        AccountManager.saveUserWithAccount(app, "u1", "1", "p1", "t1");
        assertTrue(SavedAccountStorage.loadAccounts(app).isEmpty());
        assertNull(DeviceIdStorage.loadRecords(app));
    }

    @Test
    public void loginResultReportsTokenOrMissingUser() throws Exception {
        UserInfo user = new UserInfo();
        user.setToken("t1");
        CoreData.getInstance().setUser(user);
        // With a user set, checkLoginState reports code 0 and the user's token as the message.
        LoginManager.getInstance().checkLoginState();
        assertEquals("login 0 t1", events.get(0));

        CoreData.getInstance().setUser(null);
        LoginManager.getInstance().checkLoginState();
        // Without a user it reports 2001 with an empty message.
        assertEquals("login 2001 ", events.get(1));
        // An empty JSON reply is not a successful login and sets no user.
        assertFalse(AccountManager.processLoginResponse(app, "{}", "u1", "p1", false));
        assertNull(CoreData.getInstance().getUser());
    }

    @Test
    public void partnerLoginStopsAtLoadingDialog() {
        // The partner phone login throws before anything is sent or reported.
        assertThrows(NullPointerException.class,
                () -> LoginManager.getInstance().loginByPhone(window, "partner", "ptoken", null));
        idle();
        assertTrue(server.requests().isEmpty());
        assertTrue(events.isEmpty());
    }
}
