/*
 * Starts a local StubServer and points HostRotator at it through a system property, sets the
 * shared CoreData context, and starts OnlineService. It then checks that removing the task stops
 * the service and that the first request the server records is to /pathE. The finally block undoes
 * the context, the server and the property, so later tests see none of them.
 */
package com.fenterex.lib.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.fenterex.HostRotator;
import com.fenterex.lib.CoreData;
import com.fenterex.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class OnlineServiceTest {
    @Test
    public void taskRemovalStopsTheServiceAndLogsTheExit() throws Exception {
        StubServer server = StubServer.start();
        try {
            // Set before HostRotator.init and cleared in finally, so the setting holds only for
            // this test.
            System.setProperty(HostRotator.SETTING, server.baseUrl());
            Application app = RuntimeEnvironment.getApplication();
            CoreData.getInstance().setContext(app);
            HostRotator.init(app);
            // create followed by startCommand with flags 0 and start id 1, as a started service
            // would get them.
            ServiceController<OnlineService> controller = Robolectric.buildService(OnlineService.class, new Intent()).create().startCommand(0, 1);
            // the interval and the online-time posts need the role data, which travels under a hidden extra key
            // (GameCore's action-32 report, itself read under a hidden key): the test starts at task removal

            controller.get().onTaskRemoved(new Intent());
            // Robolectric queues services as they are stopped, so this reads the first stop made
            // during the test.
            assertEquals(OnlineService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
            // The post can arrive after onTaskRemoved returns, so this polls up to 100 times at 20
            // ms, about 2 s; if nothing comes, get(0) below throws IndexOutOfBoundsException.
            for (int i = 0; i < 100 && server.requests().isEmpty(); i++) Thread.sleep(20);
            assertEquals("/pathE", server.requests().get(0).path);
        } finally {
            CoreData.getInstance().setContext(null);
            server.stop();
            System.clearProperty(HostRotator.SETTING);
        }
    }
}
