/*
 * Tests LSCore's start-up stops, listener fan-out, lifecycle forwarding through DispatchThread,
 * exit, and the user getters. Recorder logs listener callbacks as strings. notingPlatform puts a
 * proxy ILSApi into GameCore.sdkapi that logs each forwarded method with its first argument. setUp
 * starts a StubServer, points HostRotator at it, clears any platform and adds the recorder.
 * tearDown undoes each step, including the user and the current SDK activity, because LSCore and
 * CoreData are singletons whose state carries between tests.
 */
package com.fenterex.lib.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.fenterex.SdkInitController;
import com.fenterex.HostRotator;
import com.fenterex.UserInfo;
import com.fenterex.lib.CoreData;
import com.fenterex.lib.ILSApi;
import com.fenterex.lib.LSListener;
import com.fenterex.lib.platform.CorePlatform;
import com.fenterex.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LSCoreTest {
    /**
     * Records each callback as text, so a whole sequence can be compared as one string. The plain
     * ArrayList is not thread-safe.
     */
    static class Recorder implements LSListener {
        final List<String> calls = new ArrayList<>();
        public void init(int code, String msg) { calls.add("init " + code); }
        public void login(int code, String msg) { calls.add("login " + code + " " + msg); }
        public void logout() { calls.add("logout"); }
        public void paySuccess(int code, String msg) { calls.add("pay " + code); }
        public void payCancel() { calls.add("payCancel"); }
        public void exit() { calls.add("exit"); }
    }

    // stands for a channel platform (CorePlatform needs GameData, whose asset name is hidden): notes each call
    static ILSApi notingPlatform(final List<String> calls) {
        return (ILSApi) Proxy.newProxyInstance(ILSApi.class.getClassLoader(), new Class<?>[]{ILSApi.class},
                (proxy, method, args) -> {
                    // Each call is noted as the method name plus the first argument's toString, or
                    // the name alone when there are no arguments.
                    calls.add(method.getName() + (args == null ? "" : " " + args[0]));
                    // Boolean methods answer false so callers get a valid primitive. Every other
                    // method gets null, which only works for reference or void return types.
                    return method.getReturnType() == boolean.class ? false : null;
                });
    }

    private final LSCore core = LSCore.getInstance();
    private final Recorder rec = new Recorder();
    private Activity activity;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        System.setProperty(HostRotator.SETTING, server.baseUrl());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Every test starts with no channel platform.
        GameCore.sdkapi = null;
        core.addCallback(rec);
    }

    @After
    public void tearDown() {
        core.removeCallback(rec);
        GameCore.sdkapi = null;
        CoreData.getInstance().setUser(null);
        CoreData.getInstance().refreshSDKActivity(null);
        server.stop();
        System.clearProperty(HostRotator.SETTING);
    }

    @Test
    public void startStopsWhereGameDataIsRead() {
        // init posts work to the main looper, and running that work fails where GameData is read.
        core.init(activity);
        // the privacy dialog reads GameData, whose asset name is a hidden string
        assertThrows(NullPointerException.class, () -> shadowOf(Looper.getMainLooper()).idle());

        // so does the init request (SdkInitController.init)
        assertThrows(NullPointerException.class, core::initSdk);
        // initSdk installed the PlatformInitializer before failing, and no listener callback
        // fired.
        assertTrue(SdkInitController.getInstance().initializer instanceof PlatformInitializer);
        assertTrue(rec.calls.isEmpty());
        // the platform start reads it too (ActionLogImp.onCreate)
        assertThrows(NullPointerException.class, () -> SdkInitController.getInstance().initializer.initSdkPlatform());
    }

    @Test
    public void listenerCallsFanOutToEveryAddedCallbackUntilRemoved() {
        Recorder second = new Recorder();
        core.addCallback(second);
        // Added twice yet recorded once per call, so duplicate adds do not double delivery.
        core.addCallback(second);
        CoreData.getInstance().getListener().login(0, "t");
        core.removeCallback(second);
        CoreData.getInstance().getListener().logout();
        // After removal, second misses logout while rec still gets it.
        assertEquals("[login 0 t, logout]", rec.calls.toString());
        assertEquals("[login 0 t]", second.calls.toString());
    }

    @Test
    public void lifecycleCallsWaitInTheDispatchThreadUntilReleasedThenReachThePlatform() throws Exception {
        DispatchThread queue = new DispatchThread();
        queue.start();
        final List<String> ran = new ArrayList<>();
        // A task posted to a started DispatchThread is held: idling the main looper runs nothing
        // until shutdown releases it onto the main looper.
        queue.post((DispatchThread.MainThreadTask) () -> ran.add("queued"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ran.isEmpty());
        queue.shutdown();
        queue.join(2000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[queued]", ran.toString());
        DispatchThread early = new DispatchThread();
        // Shutting down before start must still let the thread finish, so a release that comes
        // before the wait cannot hang it.
        early.shutdown(); // before the thread reaches its wait
        early.start();
        early.join(2000);
        assertFalse(early.isAlive());

        // Shutting down the core's executor releases its queue, so the lifecycle calls below are
        // forwarded right away.
        core.executor.shutdown();
        List<String> calls = new ArrayList<>();
        GameCore.sdkapi = notingPlatform(calls);
        core.onStart();
        core.onPause();
        core.onNewIntent(new Intent("game.intent"));
        core.onActivityResult(7, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        // The calls reach the platform in order. Their first arguments show as the Intent's
        // toString and request code 7.
        assertEquals("[onStart, onPause, onNewIntent Intent { act=game.intent }, onActivityResult 7]", calls.toString());
    }

    @Test
    public void exitEndsTheSessionAndTellsTheGame() throws Exception {
        core.setContext(activity);
        HostRotator.init(activity);
        // Without a platform, exit tells the game through the recorder and posts to /pathE.
        core.exit(activity);
        assertEquals("[exit]", rec.calls.toString());
        assertEquals("/pathE", awaitRequest().path);

        List<String> calls = new ArrayList<>();
        GameCore.sdkapi = notingPlatform(calls);
        // With a platform set, exit is handed to it together with the activity.
        core.exit(activity);
        assertEquals("[exit " + activity + "]", calls.toString());
    }

    @Test
    public void gettersReadTheLoggedInUser() {
        // With no user set, the token is null.
        assertNull(GameCore.getToken(activity));
        UserInfo user = new UserInfo();
        user.setUid("u1");
        user.setToken("tk");
        CoreData.getInstance().setUser(user);
        assertEquals("tk", GameCore.getToken(activity));
        assertEquals("u1", GameCore.getUserId(activity));
        assertNull(GameCore.getUserName(activity));
        assertEquals("", GameCore.getSDKVersion());
        IconCallback icon = new IconCallback() { };
        core.setIconCallback(icon);
        // Identity check: the very same callback object is stored.
        assertTrue(CoreData.getInstance().getIconCallback() == icon);
    }

    /**
     * Waits up to about 2 s for any request and returns the first. With none, get(0) throws
     * IndexOutOfBoundsException.
     */
    private StubServer.Request awaitRequest() throws InterruptedException {
        for (int i = 0; i < 100 && server.requests().isEmpty(); i++) Thread.sleep(20);
        return server.requests().get(0);
    }
}
