/*
 * Sends a LOG message and an ERROR message through ProgressWebView's chrome client while
 * HostRotator points at a local StubServer. It then counts the requests that reach /crashUrl: only
 * the error's must arrive, and only once. The finally block restores the host property, runs
 * HostRotator.init again and puts back the CoreData context saved beforehand, because both are
 * shared across tests.
 */
package com.fenterex.lib.views.weidgets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.webkit.ConsoleMessage;

import com.fenterex.HostRotator;
import com.fenterex.lib.CoreData;
import com.fenterex.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// ProgressWebView's constructor stops at its progress drawable, whose name is hidden; its chrome client,
// a static class, is the part of the web container that runs without it: page errors (not logs) are reported.
@RunWith(RobolectricTestRunner.class)
public class ProgressWebViewConsoleTest {

    /**
     * Counts /crashUrl requests whose body contains the given text; "=7" and "=3" match the line
     * numbers given to the error and the log.
     */
    private static int reports(StubServer server, String line) {
        int n = 0;
        for (StubServer.Request r : server.requests()) {
            if ("/crashUrl".equals(r.path) && r.body.contains(line)) n++;
        }
        return n;
    }

    @Test
    public void pageErrorsGoToTheCrashReport() throws Exception {
        StubServer server = StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Context before = CoreData.getInstance().getContext();
        try {
            System.setProperty(HostRotator.SETTING, server.baseUrl());
            HostRotator.init(app);
            CoreData.getInstance().setContext(app);
            ProgressWebView.LoggingChromeClient client = new ProgressWebView.LoggingChromeClient();

            client.onConsoleMessage(new ConsoleMessage("just a log", "page.js", 3, ConsoleMessage.MessageLevel.LOG));
            client.onConsoleMessage(new ConsoleMessage("boom is not defined", "page.js", 7, ConsoleMessage.MessageLevel.ERROR));
            // The main looper is idled each round so that tasks posted to it run; the loop stops
            // at the first report or after 100 rounds of 50 ms, about 5 s.
            for (int i = 0; i < 100 && reports(server, "=7") == 0; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            // The extra wait gives a second, unwanted report time to arrive, so the exact count of
            // 1 below, and the 0 for the log, mean something.
            Thread.sleep(200);
            // the report's keys are hidden, so of message, source and line only the last put ({=line}) survives
            assertEquals(1, reports(server, "=7"));
            assertEquals(0, reports(server, "=3"));
        } finally {
            server.stop();
            System.clearProperty(HostRotator.SETTING);
            HostRotator.init(app);
            CoreData.getInstance().setContext(before);
        }
    }
}
