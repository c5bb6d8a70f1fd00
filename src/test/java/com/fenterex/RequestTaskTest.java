/*
 * Checks two request helpers against a StubServer: RequestTask, which shows a dialog and replies
 * on the main thread, and SilentRequestTask, which only sends. Sending happens away from the test
 * thread, so the tests poll. waitFor sleeps and pumps the main looper until the reply flag is set,
 * and request() scans the server's log for a path. Each test gets a fresh server and the
 * application as SDK context.
 */
package com.fenterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.fenterex.lib.CoreData;
import com.fenterex.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class RequestTaskTest {
    private StubServer server;
    private final List<String> replies = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        CoreData.getInstance().setContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * At most 500 rounds of 10 ms, about 5 s. Each idle lets a reply posted to the main looper
     * run. On timeout it returns quietly and leaves the assertions to fail.
     */
    private void waitFor(boolean[] done) throws InterruptedException {
        for (int i = 0; i < 500 && !done[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Returns the first logged request whose path matches exactly, waiting up to about 5 s. It
     * returns null on timeout, so callers then fail with a NullPointerException.
     */
    private StubServer.Request request(String path) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            for (StubServer.Request r : server.requests()) if (r.path.equals(path)) return r;
            Thread.sleep(10);
        }
        return null;
    }

    // The body goes out through the SDK's transport while the dialog shows; the reply comes back once, on the
    // main thread, and the dialog closes. The reply envelope's keys are hidden, so its content is not read.
    @Test
    public void requestTaskPostsBodyAndAnswersOnMainThread() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog dialog = new Dialog(activity);
        // A one-element array lets the callback set the flag from inside the lambda.
        final boolean[] done = {false};
        // The URL is the stub's base plus pathH, so the server logs it as /pathH.
        RequestTask.execute(HttpClient.METHOD_POST, 0, server.baseUrl() + "pathH", "{\"a\":1}", dialog, data -> {
            // If this assertion fails inside the callback, it throws on the looper during idle and
            // fails the test.
            assertTrue(Looper.myLooper() == Looper.getMainLooper());
            replies.add(data);
            done[0] = true;
        });
        // Checked right after execute returns and before any reply, so the dialog is shown
        // synchronously.
        assertTrue(dialog.isShowing());
        waitFor(done);
        StubServer.Request r = request("/pathH");
        assertEquals("POST", r.method);
        assertEquals("{\"a\":1}", r.body);
        // Exactly one reply, so the callback does not fire twice.
        assertEquals(1, replies.size());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void fireAndForgetRequestReachesTheServer() throws Exception {
        SilentRequestTask.enqueue(HttpClient.METHOD_POST, 0, server.baseUrl() + "pathE", "{\"c\":3}");
        // There is no callback to wait on, so the test polls the server log until the body shows
        // up.
        assertEquals("{\"c\":3}", request("/pathE").body);
    }
}
