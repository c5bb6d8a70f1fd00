package com.fenterex.lib.ad.dmp;

import android.app.Application;

import com.fenterex.AppFlags;
import com.fenterex.HostRotator;
import com.fenterex.PrefsHelper;
import com.fenterex.lib.CoreData;
import com.fenterex.lib.model.LSEventData;
import com.fenterex.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;

// J42: ActionLogImp hands events to the trackers, which call the stand-in SDKs and log each action to the SDK's
// server. The trackers' presence checks name hidden classes, so the tests start past those checks.
@RunWith(RobolectricTestRunner.class)
public class AdReportTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final BaiduAdTracker baidu = BaiduAdTracker.Holder.INSTANCE;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        System.setProperty(HostRotator.SETTING, server.baseUrl());
        HostRotator.init(app);
        CoreData.getInstance().setContext(Robolectric.buildActivity(android.app.Activity.class).setup().get());
        AppFlags.adLogEnabled = true;
        set("supported", true);
        set("initialized", true);
        set("sampleState", 0);
    }

    @After
    public void tearDown() throws Exception {
        set("supported", false);
        set("initialized", false);
        AppFlags.adLogEnabled = false;
        CoreData.getInstance().setContext(null);
        server.stop();
        System.clearProperty(HostRotator.SETTING);
    }

    private void set(String name, Object value) throws Exception {
        Field field = BaiduAdTracker.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(baidu, value);
    }

    private int actionLogs() throws InterruptedException {
        Thread.sleep(300);
        int n = 0;
        for (StubServer.Request r : server.requests()) if (r.path.equals("/pathAd205")) n++;
        return n;
    }

    @Test
    public void roleEventGoesThroughTheTrackerToTheActionLog() throws Exception {
        set("sampleRate", (short) 0);
        ActionLogImp.report(new LSEventData.Build().setEid(LSEventData.EVENT_ENTER_ROLEINFO).build());
        assertEquals(1, actionLogs());
    }

    @Test
    public void baiduKeepsEachDevicesSamplingDecision() throws Exception {
        Field keyField = BaiduAdTracker.class.getDeclaredField("storageKey");
        keyField.setAccessible(true);
        String key = (String) keyField.get(null);
        set("sampleRate", (short) 100);
        PrefsHelper.putLong(app, key, 0);
        baidu.logEvent(32);
        assertEquals(2, PrefsHelper.getLong(app, key, 0));
        assertEquals(0, actionLogs());

        set("sampleState", 0);
        PrefsHelper.putLong(app, key, 1);
        baidu.logEvent(32);
        assertEquals(1, actionLogs());
    }
}
