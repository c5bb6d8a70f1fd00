/*
 * Tests the vendor id providers against a fake Binder service. serve registers that service for
 * bindService under one fixed component, and run calls fetchId, drains the main looper and returns
 * what the callback collected. The results list is shared by the callback across calls, so run
 * clears it first. resetIdentity clears the DeviceIdentity singleton's cached ids and initialized
 * flag by reflection, before and after every test, so that nothing cached leaks between tests.
 */
package com.fenterex;

import android.app.Application;
import android.content.ComponentName;
import android.os.Binder;
import android.os.Parcel;
import android.support.annotation.NonNull;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

// Device ids from the vendors' id services. Package names, intent actions, content URIs, settings keys
// and class names of the vendors are hidden strings: a test starts past the presence check they decide.
@RunWith(RobolectricTestRunner.class)
public class DeviceIdTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> results = new ArrayList<>();
    /**
     * Failures become the marker "failure", so a whole sequence of outcomes can be compared as one
     * list.
     */
    private final ResultCallback callback = new ResultCallback() {
        @Override
        public void onSuccess(@NonNull String id) {
            results.add(id);
        }

        @Override
        public void onFailure(@NonNull Exception e) {
            results.add("failure");
        }
    };

    // The vendor's id service, another app: each transaction code answers a string or a boolean.
    private static Binder vendorService(final Map<Integer, Object> answers) {
        return new Binder() {
            @Override
            protected boolean onTransact(int code, @NonNull Parcel data, Parcel reply, int flags) {
                // A code with no answer gets null, which the else branch writes as int 0, that is
                // false.
                Object answer = answers.get(code);
                // The reply header comes first because the AIDL proxy reads the exception status
                // before the result.
                reply.writeNoException();
                if (answer instanceof String) {
                    reply.writeString((String) answer);
                } else {
                    // Booleans go over the wire as int 1 or 0, as AIDL parcels them.
                    reply.writeInt(Boolean.TRUE.equals(answer) ? 1 : 0);
                }
                return true;
            }
        };
    }

    private void serve(Object... codeAnswers) {
        Map<Integer, Object> answers = new HashMap<>();
        // The arguments are alternating pairs of transaction code and answer. For example,
        // serve(1, "ID-1", 2, true) maps 1 to "ID-1" and 2 to true.
        for (int i = 0; i < codeAnswers.length; i += 2) answers.put((Integer) codeAnswers[i], codeAnswers[i + 1]);
        // Each call replaces the service bound for that component, so one test can serve several
        // answer sets in turn.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("vendor", "IdService"), vendorService(answers));
    }

    private List<String> run(IdProvider provider) {
        results.clear();
        provider.fetchId(callback);
        // Results are posted to the main thread; without idling, the list would still be empty.
        shadowOf(getMainLooper()).idle();
        // Returns a copy, so that the next run's clear does not empty a list a test still holds.
        return new ArrayList<>(results);
    }

    @Before
    @After
    public void resetIdentity() throws Exception {
        // The singleton lives in the static INSTANCE of a nested holder class, so it is reached by
        // reflection.
        Class<?> holder = Class.forName("com.fenterex.DeviceIdentity$InstanceHolder");
        Field field = holder.getDeclaredField("INSTANCE");
        field.setAccessible(true);
        Object identity = field.get(null);
        for (String name : new String[]{"oaid", "deviceId"}) {
            Field f = DeviceIdentity.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(identity, null);
        }
        Field initialized = DeviceIdentity.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        // With initialized back to false, the next init runs its full path again.
        initialized.setBoolean(identity, false);
    }

    @Test
    public void boundServiceIdArrivesOnMainThreadAndServiceIsUnbound() {
        serve(1, "ID-1", 2, true);
        assertEquals(Arrays.asList("ID-1"), run(new IdServiceClient(app)));
        // A single unbound connection shows the client unbinds after it has received the answer.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    @Test
    public void eachVendorProxyAsksItsOwnTransactions() {
        serve(1, "TOKEN");
        assertEquals(Arrays.asList("TOKEN"), run(new RemoteStringIdProvider(app)));
        serve(1, true, 3, "ASUS-ID");
        assertEquals(Arrays.asList("ASUS-ID"), run(new ServiceIdProvider(app)));
        serve(1, false, 3, "ASUS-ID");
        assertEquals(Arrays.asList("failure"), run(new ServiceIdProvider(app)));
        // TrackingServiceIdProvider uses the reverse layout: the id at code 1 and the flag at code
        // 3, where false again means failure.
        serve(1, "TRACK", 3, true);
        assertEquals(Arrays.asList("TRACK"), run(new TrackingServiceIdProvider(app)));
        serve(1, "TRACK", 3, false);
        assertEquals(Arrays.asList("failure"), run(new TrackingServiceIdProvider(app)));
    }

    @Test
    public void emptyIdIsAFailure() {
        // An empty string is reported as a failure, not as a success with "".
        serve(1, "");
        assertEquals(Arrays.asList("failure"), run(new RemoteStringIdProvider(app)));
    }

    @Test
    public void initReportsFailureOnEveryCallWhenNoProviderAnswers() {
        results.clear();
        // Two init calls each report failure. A failed first attempt does not stop the callback
        // from being called on the next one.
        DeviceIdentity.init(app, callback);
        DeviceIdentity.init(app, callback);
        assertEquals(Arrays.asList("failure", "failure"), results);
    }

    @Test
    public void queryServiceProxySendsItsArguments() throws Exception {
        final List<String> received = new ArrayList<>();
        // The proxy's private interface token is read, so that the fake service can enforce the
        // same token the proxy writes.
        Field descriptor = QueryService.Stub.class.getDeclaredField("DESCRIPTOR");
        descriptor.setAccessible(true);
        final String token = (String) descriptor.get(null);
        Binder service = new Binder() {
            @Override
            protected boolean onTransact(int code, @NonNull Parcel data, Parcel reply, int flags) {
                // enforceInterface throws if the proxy wrote a different token, which would fail
                // the test.
                data.enforceInterface(token);
                received.add(code + ":" + data.readString() + "," + data.readString() + "," + data.readString());
                reply.writeNoException();
                reply.writeString("info");
                return true;
            }
        };
        assertEquals("info", QueryService.Stub.asInterface(service).queryInfo("pkg", "Cls", "mtd"));
        // The proxy sends transaction code 1 with the three strings in argument order, and returns
        // the reply string unchanged.
        assertEquals(Arrays.asList("1:pkg,Cls,mtd"), received);
    }
}
