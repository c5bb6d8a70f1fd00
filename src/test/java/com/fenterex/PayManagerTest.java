/*
 * Exercises the SDK's pay entry points against a local StubServer inside Robolectric. setUp starts
 * the server, makes a live Activity the SDK's context and current activity, and points HostRotator
 * at the server through a system property before init. It also registers a listener that records
 * each callback as its name plus code. Each test drives pay and pumps the main looper so callbacks
 * posted there are recorded before the assertions. tearDown unregisters the listener, stops the
 * server and re-inits HostRotator with the property cleared, so later tests do not reach this
 * server.
 */
package com.fenterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.fenterex.lib.CoreData;
import com.fenterex.lib.LSListener;
import com.fenterex.lib.core.GameCore;
import com.fenterex.lib.core.LSCore;
import com.fenterex.lib.model.order.LSOrder;
import com.fenterex.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class PayManagerTest {
    private StubServer server;
    private Activity activity;
    /**
     * Thread-safe list, so appends from any thread stay visible to the assertions on the test
     * thread.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private LSListener listener;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        CoreData.getInstance().setContext(activity);
        CoreData.getInstance().refreshSDKActivity(activity);
        // The property must be set before HostRotator.init, so init picks up the stub server's
        // base URL.
        System.setProperty(HostRotator.SETTING, server.baseUrl());
        HostRotator.init(activity);
        listener = new LSListener() {
            public void init(int code, String msg) { calls.add("init" + code); }
            public void login(int code, String msg) { calls.add("login" + code); }
            public void logout() { calls.add("logout"); }
            public void paySuccess(int code, String msg) { calls.add("paySuccess" + code); }
            public void payCancel() { calls.add("payCancel"); }
            public void exit() { calls.add("exit"); }
        };
        LSCore.getInstance().addCallback(listener);
        // Clears any channel platform another test left in the static field, so pay takes the
        // SDK's own path.
        GameCore.sdkapi = null;
    }

    @After
    public void tearDown() {
        LSCore.getInstance().removeCallback(listener);
        server.stop();
        System.clearProperty(HostRotator.SETTING);
        // Re-initialising after clearing the property drops the stub URL from HostRotator now that
        // the server is stopped.
        HostRotator.init(activity);
    }

    private static LSOrder order() {
        // Fixed order with money 600; the tests compare only callbacks and request paths, not
        // these fields.
        return new LSOrder().setDsn("g-1").setDsid("s1").setDrid("r1").setMoney(600).setDpid("p1");
    }

    // Without an order, or without a login, pay answers paySuccess(-1) at once and asks no server.
    @Test
    public void payWithoutOrderOrLoginFails() {
        LSCore.getInstance().pay(activity, null);
        LSCore.getInstance().pay(activity, order());
        // Runs whatever was posted to the main looper, so deferred callbacks are in the list
        // before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("paySuccess-1", "paySuccess-1"), calls);
        assertTrue(server.requests().isEmpty());
    }

    // the platform that would forward the order (CorePlatform) can't be made here, as it reads GameData whose
    // asset name is hidden; so this starts at its next step, PayManager.pay, from a finishing activity (RequestTask
    // shows no loading dialog there; the dialog's layout name is hidden). The order reaches the server, whose {} is
    // no payment: the game hears paySuccess(-1), and the hand-off to the channel platform finds none.
    @Test
    public void orderReachesTheServerAndAnEmptyReplyIsNoPayment() throws Exception {
        activity.finish();
        PayManager.getInstance().pay(activity, order(), "");
        NullPointerException stop = null;
        // Polls up to 300 times at 10 ms (about 3 s), pumping the main looper each round. It stops
        // at the first NullPointerException thrown by a posted task, which marks the step after
        // the reply.
        for (int i = 0; i < 300 && stop == null; i++) {
            Thread.sleep(10);
            try {
                shadowOf(Looper.getMainLooper()).idle();
            } catch (NullPointerException e) {
                stop = e;
            }
        }
        // The stack trace shows the failure came from the reply callback inside PayManager, so the
        // flow got past the server round trip.
        assertTrue(android.util.Log.getStackTraceString(stop).contains("PayManager$1.callback"));
        // Only the first logged request is inspected: the order went out as a POST to /pathH.
        assertEquals("POST /pathH", server.requests().get(0).method + " " + server.requests().get(0).path);
        assertEquals(Arrays.asList("paySuccess-1"), calls);
    }
}
