package com.fenterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.fenterex.lib.CoreData;
import com.fenterex.lib.LSListener;
import com.fenterex.lib.core.GameCore;
import com.fenterex.lib.core.LSCore;
import com.fenterex.lib.model.order.LSOrder;
import com.fenterex.lib.platform.CorePlatform;
import com.fenterex.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class PayManagerTest {
    private StubServer server;
    private Activity activity;
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private LSListener listener;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        CoreData.getInstance().setContext(activity);
        CoreData.getInstance().refreshSDKActivity(activity);
        System.setProperty(HostRotator.SETTING, server.baseUrl());
        HostRotator.init(activity);
        listener = (LSListener) Proxy.newProxyInstance(LSListener.class.getClassLoader(), new Class<?>[]{LSListener.class},
                (proxy, method, args) -> calls.add(method.getName() + Arrays.toString(args)));
        LSCore.getInstance().addCallback(listener);
    }

    @After
    public void tearDown() {
        LSCore.getInstance().removeCallback(listener);
        GameCore.sdkapi = null;
        CoreData.getInstance().setUser(null);
        server.stop();
        System.clearProperty(HostRotator.SETTING);
        HostRotator.init(activity);
    }

    private static LSOrder order() {
        return new LSOrder().setDsn("g-1").setDsid("s1").setDrid("r1").setMoney(600).setDpid("p1");
    }

    // Without an order, or without a login, pay answers paySuccess(-1) at once and asks no server.
    @Test
    public void payWithoutOrderOrLoginFails() {
        LSCore.getInstance().pay(activity, null);
        LSCore.getInstance().pay(activity, order());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("paySuccess[-1, ]", "paySuccess[-1, ]"), calls);
        assertTrue(server.requests().isEmpty());
    }

    // J30: with a login and the platform set (the step the init would take), the order goes to PayManager.pay2,
    // which posts it through HttpClient2 with the loading dialog. That dialog inflates its layout through a
    // hidden service and layout name, so the job stops there: nothing reaches the server, nothing is paid.
    @Test
    public void payGoesThroughPayManagerToTheLoadingDialog() {
        UserInfo user = new UserInfo();
        user.setAccount("player");
        CoreData.getInstance().setUser(user);
        GameCore.sdkapi = new CorePlatform(activity, SdkBridge.PLATFORM_TYPE, CoreData.getInstance().getListener());
        LSCore.getInstance().pay(activity, order());
        NullPointerException stop = null;
        try {
            shadowOf(Looper.getMainLooper()).idle();
        } catch (NullPointerException e) {
            stop = e;
        }
        String trace = android.util.Log.getStackTraceString(stop);
        assertTrue(trace, trace.contains("LoadingDialog.onCreate"));
        assertTrue(trace, trace.contains("PayManager.pay2"));
        assertTrue(server.requests().isEmpty());
        assertTrue(calls.isEmpty());
    }
}
