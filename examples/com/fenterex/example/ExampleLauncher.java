/*
 * Drives GameActivity through a Robolectric ActivityController, one named step at a time, against
 * a local StubServer whose base URL is placed in the HostRotator.SETTING system property first.
 * Each step runs and then drains the main looper so posted work finishes; any throwable is printed
 * with its top frame, and the run moves on to the next step. After a one-second sleep it prints
 * every request the server recorded, then stops the server.
 */
package com.fenterex.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenterex.HostRotator;
import com.fenterex.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

// Runs GameActivity under Robolectric against the server stand-in and prints what the SDK did and where it stopped.
@RunWith(RobolectricTestRunner.class)
public class ExampleLauncher {
    interface Step { void run() throws Exception; }

    private static void step(String name, Step step) {
        System.out.println("== " + name);
        try {
            step.run();
            shadowOf(Looper.getMainLooper()).idle();
        } catch (Throwable e) {
            // A throwable can carry an empty stack trace, so the location is left off instead of
            // indexing into an empty array.
            StackTraceElement at = e.getStackTrace().length > 0 ? e.getStackTrace()[0] : null;
            System.out.println("   stopped: " + e + (at == null ? "" : " at " + at));
        }
    }

    @Test
    public void run() throws Exception {
        StubServer server = StubServer.start();
        // Set before the first step so any SDK code that reads this property during create already
        // sees the server's URL.
        System.setProperty(HostRotator.SETTING, server.baseUrl());
        System.out.println("server stand-in at " + server.baseUrl());
        final ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class);
        step("addCallback + init", controller::create);
        step("lifecycle onStart/onResume", () -> controller.start().resume());
        final GameActivity game = controller.get();
        step("login", game::login);
        step("pay", game::pay);
        step("reportData (enter game)", game::enterGame);
        step("logout", game::logout);
        step("exit", game::exitGame);
        step("lifecycle onPause/onStop/onDestroy", () -> controller.pause().stop().destroy());
        Thread.sleep(1000);
        System.out.println("== server saw " + server.requests().size() + " request(s)");
        for (StubServer.Request r : server.requests()) System.out.println("   " + r.method + " " + r.path + " " + r.body);
        server.stop();
    }
}
