package com.fenterex.lib.ad.dmp;

import android.app.Application;
import android.os.Message;

import com.fenterex.AppFlags;
import com.fenterex.HostRotator;
import com.fenterex.PrefsHelper;
import com.fenterex.lib.model.LSEventData;
import com.fenterex.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;

// J42: ActionLogImp hands events to the trackers, which call the stand-in SDKs and log each action to the
// SDK's server. The trackers' presence checks name hidden classes, so the tests start past those checks.
@RunWith(RobolectricTestRunner.class)
public class AdReportTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        System.setProperty(HostRotator.SETTING, server.baseUrl());
        HostRotator.init(app);
        AppFlags.enabled = true;
        AppFlags.adLogEnabled = true;
    }

    @After
    public void tearDown() {
        AppFlags.enabled = false;
        AppFlags.adLogEnabled = false;
        System.clearProperty(HostRotator.SETTING);
        server.stop();
    }

    private static void set(Object target, String name, Object value) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    private List<String> paths(int count) throws InterruptedException {
        for (int i = 0; i < 500 && server.requests().size() < count; i++) Thread.sleep(10);
        List<String> paths = new ArrayList<>();
        for (StubServer.Request request : server.requests()) paths.add(request.path);
        return paths;
    }

    @Test
    public void eachTrackerLogsItsActionsToTheSdkServer() throws Exception {
        AnalyticsReporter analytics = AnalyticsReporter.getInstance();
        set(analytics, "sdkPresent", true);
        set(analytics, "initialized", true);
        ActionLogImp.logCompleteOrder(app, 600);
        ActionLogImp.logPurchase(app, "wx");

        BaiduAdTracker baidu = BaiduAdTracker.Holder.INSTANCE;
        set(baidu, "supported", true);
        set(baidu, "initialized", true);
        set(baidu, "sampleRate", (short) 0);
        ActionLogImp.report(new LSEventData.Build().setEid(LSEventData.EVENT_ENTER_ROLEINFO).build());

        new DispatchHandler(GdtActionManager.getInstance(), getMainLooper()).handleMessage(Message.obtain(null, 3, 7, 7));

        String adLog = "/" + HostRotator.pathAd.substring(server.baseUrl().length()) + 205;
        assertEquals(Arrays.asList(adLog, adLog, adLog), paths(3));
    }

    @Test
    public void baiduKeepsEachDevicesSamplingDecision() throws Exception {
        Field keyField = BaiduAdTracker.class.getDeclaredField("storageKey");
        keyField.setAccessible(true);
        String key = (String) keyField.get(null);
        BaiduAdTracker baidu = BaiduAdTracker.Holder.INSTANCE;
        set(baidu, "supported", true);
        set(baidu, "initialized", true);
        set(baidu, "sampleRate", (short) 100);
        set(baidu, "sampleState", 0);
        PrefsHelper.putLong(app, key, 0);
        baidu.logEvent(32);
        assertEquals(2, PrefsHelper.getLong(app, key, 0));

        set(baidu, "sampleState", 0);
        PrefsHelper.putLong(app, key, 1);
        baidu.logEvent(32);
        assertEquals(1, paths(1).size());
    }
}
