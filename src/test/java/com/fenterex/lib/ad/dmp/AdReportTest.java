/*
 * Checks which ad events get logged to the server. setUp points HostRotator at a StubServer
 * through the system property before init and gives the SDK a live activity as context; tearDown
 * clears both. Events are fed through GdtActionManager's DispatchHandler on the main looper.
 * actionLogs counts requests to the action-log path after a fixed wait.
 */
package com.fenterex.lib.ad.dmp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.fenterex.HostRotator;
import com.fenterex.lib.CoreData;
import com.fenterex.lib.model.LSEventData;
import com.fenterex.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// The trackers hand actions to the ad-SDK stand-ins and log them to the SDK's server. Their presence checks
// name hidden classes, so every tracker stays off; the test starts at GdtActionManager's dispatch handler.
@RunWith(RobolectricTestRunner.class)
public class AdReportTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        System.setProperty(HostRotator.SETTING, server.baseUrl());
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        HostRotator.init(game);
        CoreData.getInstance().setContext(game);
    }

    @After
    public void tearDown() {
        CoreData.getInstance().setContext(null);
        server.stop();
        System.clearProperty(HostRotator.SETTING);
    }

    private int actionLogs() throws InterruptedException {
        // A fixed 500 ms sleep gives the posts time to arrive; a count read too early would come
        // out low.
        Thread.sleep(500);
        int n = 0;
        for (StubServer.Request r : server.requests()) if (r.path.equals("/pathAd205")) n++;
        return n;
    }

    @Test
    public void onlyTheLevelEventIsLoggedToTheServer() throws Exception {
        DispatchHandler handler = new DispatchHandler(GdtActionManager.getInstance(), Looper.getMainLooper());
        // Sends message codes 0 through 4, each with arg1 and arg2 set to 12. Only one of the five
        // produces a log request.
        for (int what = 0; what <= 4; what++) handler.obtainMessage(what, 12, 12).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, actionLogs());
    }

    @Test
    public void roleEventsReachNoTrackerWhoseSdkIsAbsent() throws Exception {
        // A role-update event at level 12 goes through ActionLogImp.report. With every tracker
        // off, no log request follows.
        ActionLogImp.report(new LSEventData.Build().setEid(LSEventData.EVENT_UPDATE_ROLEINFO).setDrlevel("12").build());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, actionLogs());
    }
}
