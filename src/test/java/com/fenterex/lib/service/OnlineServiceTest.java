package com.fenterex.lib.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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
    public void startWithoutTheRoleExtraPostsNothingAndTaskRemovalEndsTheSession() throws Exception {
        StubServer server = StubServer.start();
        try {
            System.setProperty(HostRotator.SETTING, server.baseUrl());
            Application app = RuntimeEnvironment.getApplication();
            CoreData.getInstance().setContext(app);
            HostRotator.init(app);
            ServiceController<OnlineService> controller = Robolectric.buildService(OnlineService.class, new Intent()).create().startCommand(0, 1);
            // the role data travels under a hidden extra key, so without it nothing is scheduled
            assertTrue(shadowOf(controller.get().getHandler().getLooper()).isIdle());
            assertTrue(server.requests().isEmpty());

            controller.get().onTaskRemoved(new Intent());
            assertEquals(OnlineService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
            for (int i = 0; i < 100 && server.requests().isEmpty(); i++) Thread.sleep(20);
            assertEquals("/pathE", server.requests().get(0).path);
        } finally {
            server.stop();
        }
    }
}
