/*
 * Checks that LSCore's reporting calls become POSTs on a StubServer, with the expected paths and
 * JSON. setUp points HostRotator at the server through the system property, then sets the core's
 * context and inits the rotator. tearDown clears the current SDK activity, stops the server and
 * clears the property. await polls the server log because the requests are sent off the test
 * thread.
 */
package com.fenterex.lib.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.fenterex.ActionLogEntry;
import com.fenterex.HostRotator;
import com.fenterex.SdkReporter;
import com.fenterex.lib.CoreData;
import com.fenterex.server.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LSCoreReportTest {
    private final LSCore core = LSCore.getInstance();
    private StubServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        System.setProperty(HostRotator.SETTING, server.baseUrl());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        core.setContext(activity);
        HostRotator.init(activity);
    }

    @After
    public void tearDown() {
        CoreData.getInstance().refreshSDKActivity(null);
        server.stop();
        System.clearProperty(HostRotator.SETTING);
    }

    @Test
    public void roleReportLogsTheRoleEventAndTheUserInfoPostCarriesTheRole() throws Exception {
        JSONObject role = new JSONObject().put("dsid", "s1").put("drlevel", "12");
        // the action key is hidden, so every report reads as action 0 and only logs the role event
        core.reportData(role);
        // Only the arrival is checked; await throws if no request to this path arrives.
        await("/pathAd0");

        // Posting the same role object as user info must carry dsid s1 in the body.
        SdkReporter.getInstance().postUserInfo(activity, role, null);
        assertTrue(await("/userInfoUrl").body.contains("\"dsid\":\"s1\""));
    }

    @Test
    public void actionLogsReachTheServerWithTheirJson() throws Exception {
        ActionLogEntry entry = new ActionLogEntry().setLevel(3);
        core.logAction(activity, entry);
        // The body equals the entry's own JSON string, so the entry is sent as it is.
        assertEquals(entry.toJSONObject().toString(), await("/pathAd205").body);

        JSONObject params = new JSONObject().put("k", "v");
        core.ael(params);
        // ael posts its params to /pathE as they are.
        assertEquals(params.toString(), await("/pathE").body);
    }

    private StubServer.Request await(String path) throws InterruptedException {
        // Up to 150 rounds of 20 ms, about 3 s. On timeout the error tells how many requests did
        // arrive, which separates a wrong path from no traffic at all.
        for (int i = 0; i < 150; i++) {
            for (StubServer.Request r : server.requests()) if (r.path.equals(path)) return r;
            Thread.sleep(20);
        }
        throw new AssertionError("no request to " + path + " in " + server.requests().size());
    }
}
