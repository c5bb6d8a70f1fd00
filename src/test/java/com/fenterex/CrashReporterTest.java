/*
 * Checks that a crash caught by CrashHandler is passed once to the handler it wraps, and that the
 * next CrashReporter.init installs the handler and sends that crash along with an explicit report
 * to a local StubServer. init changes handler state that the whole process shares. The test
 * therefore saves the default and main-thread handlers first, and the finally block restores them,
 * stops the server and clears the host setting.
 */
package com.fenterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.fenterex.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CrashReporterTest {
    @Test
    public void crashesAreKeptAndSentOnTheNextStart() throws Exception {
        StubServer server = StubServer.start();
        // Both the process default handler and the main looper thread's own handler are captured,
        // so that whatever the crash setup replaces can be put back.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.UncaughtExceptionHandler mainBefore = Looper.getMainLooper().getThread().getUncaughtExceptionHandler();
        try {
            // The host setting must be in place before HostRotator.init, so that every request the
            // reporter makes goes to the stub server.
            System.setProperty(HostRotator.SETTING, server.baseUrl());
            Application app = RuntimeEnvironment.getApplication();
            HostRotator.init(app);
            final List<Throwable> handedOn = new ArrayList<>();
            // Calling uncaughtException directly simulates a crash without killing the test
            // thread. The lambda stands in for the previous handler and records what it is handed.
            new CrashHandler(app, (t, e) -> handedOn.add(e)).uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
            assertEquals(1, handedOn.size());

            // the next start installs the handler and sends the kept crash; a report goes out as well
            CrashReporter.getInstance().init(app);
            assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
            CrashReporter.getInstance().sendReport(app, "trace", null, "7");
            // Sending happens off the test thread, so this polls up to 150 times at 20 ms, about 3
            // s. It stops as soon as two requests have arrived.
            for (int i = 0; i < 150 && server.requests().size() < 2; i++) Thread.sleep(20);
            // Checking for exactly two catches a crash that was sent twice or not at all.
            assertEquals(2, server.requests().size());
            assertEquals("/crashUrl", server.requests().get(1).path);
            // The kept exception's message must reach the server in one of the two bodies, without
            // fixing which request carries it.
            assertTrue(server.requests().get(0).body.contains("boom") || server.requests().get(1).body.contains("boom"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
            Looper.getMainLooper().getThread().setUncaughtExceptionHandler(mainBefore);
            server.stop();
            System.clearProperty(HostRotator.SETTING);
        }
    }
}
