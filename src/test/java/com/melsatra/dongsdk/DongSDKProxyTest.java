/*
 * Checks under Robolectric how DongSDKProxy hands account events to callbacks, reports failed
 * logins, stores the device list on external storage and reads it back, and what reInitDongSDK
 * discards. Each test starts with initDongSDK expected to return 0 and ends with reInitDongSDK, so
 * tests share no SDK state. After each request the tests idle the main looper before asserting, so
 * callbacks posted there have already run.
 */
package com.melsatra.dongsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.melsatra.jnisdk.InfoUser;
import com.melsatra.jnisdk.LibUIInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DongSDKProxyTest {
    /**
     * Records each callback as one string in arrival order, so a test can compare the exact
     * sequence. Every handler returns 0.
     */
    static class Events extends AbstractDongCallbackProxy.DongAccountCallbackImp {
        final List<String> got = new ArrayList<>();

        @Override
        public int onAuthenticate(InfoUser tInfo) {
            got.add("auth " + tInfo.userName);
            return 0;
        }

        @Override
        public int onUserError(int nErrNo) {
            got.add("error " + nErrNo);
            return 0;
        }

        @Override
        public int onNewListInfo() {
            got.add("list");
            return 0;
        }
    }

    @Before
    public void start() {
        assertEquals(0, DongSDK.initDongSDK(RuntimeEnvironment.getApplication()));
    }

    @After
    public void stop() {
        DongSDK.reInitDongSDK();
    }

    /**
     * Registers a fresh Events through initDongAccount and logs in with a fixed password,
     * expecting 0. It then idles the looper so the authentication or error callback has arrived
     * before the recorder is returned.
     */
    private static Events login(String userName) {
        Events events = new Events();
        DongSDKProxy.initDongAccount(events);
        assertEquals(0, DongSDKProxy.login(userName, "123456"));
        ShadowLooper.idleMainLooper();
        return events;
    }

    @Test
    public void eachCallbackGetsEachEventOnceUntilUnregistered() {
        Events a = new Events();
        Events b = new Events();
        DongSDKProxy.registerAccountCallback(a);
        DongSDKProxy.registerAccountCallback(b);
        // a is registered a second time, yet the assertion below expects one "auth" entry in
        // a.got, so a duplicate registration must not double the deliveries.
        DongSDKProxy.registerAccountCallback(a);
        // c is attached through initDongAccount rather than registerAccountCallback, and it is
        // expected to get the same single event as a and b.
        Events c = login("13800138000");
        assertEquals(List.of("auth 13800138000"), a.got);
        assertEquals(a.got, b.got);
        assertEquals(a.got, c.got);

        // Once b is unregistered, only a gains the "list" entry, and b keeps just its earlier auth
        // entry.
        DongSDKProxy.unRegisterAccountCallback(b);
        DongSDKProxy.requestGetDeviceListFromPlatform();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("auth 13800138000", "list"), a.got);
        assertEquals(1, b.got.size());
    }

    @Test
    public void loginFailsWithThePlatformsCode() {
        // 13000000000 is expected to fail with 20002 and "demo" with 20003. The reInit between the
        // two logins gives the second one a fresh account state.
        assertEquals(List.of("error 20002"), login("13000000000").got);
        DongSDK.reInitDongSDK();
        assertEquals(List.of("error 20003"), login("demo").got);
    }

    @Test
    public void deviceListIsKeptInListXmlAndReadBackFromThere() {
        login("13800138000");
        DongSDKProxy.requestGetDeviceListFromPlatform();
        ShadowLooper.idleMainLooper();
        assertTrue(new File(Environment.getExternalStorageDirectory(), "DeviceList/list.xml").isFile());

        // After reInit nothing is held in memory, so the cache read must come from list.xml. The
        // expected file holds two devices: the first has ID 100001, and the second is named Garage
        // and is online.
        DongSDK.reInitDongSDK();
        DongSDKProxy.initDongAccount(new Events());
        ArrayList<DeviceInfo> list = DongSDKProxy.requestGetDeviceListFromCache();
        assertEquals(2, list.size());
        assertEquals(100001, list.get(0).dwDeviceID);
        assertEquals("Garage", list.get(1).deviceName);
        assertTrue(list.get(1).isOnline);

        File xml = new File(Environment.getExternalStorageDirectory(), "DeviceList/list.xml");
        assertTrue(xml.delete() && xml.mkdir()); // a folder where list.xml goes: it can't be written
        // With a folder in place of list.xml, javaUISetConfigureXml is expected to report the
        // failed write as false.
        assertFalse(new LibUIInterface().javaUISetConfigureXml(new byte[] {'x'}, 1));
    }

    @Test
    public void reInitDropsTheObjectsTheirPendingAnswersAndTheCallbacks() {
        Events before = login("13800138000");
        DongSDKProxy.requestGetDeviceListFromPlatform();
        // reInit is issued while the list request is still unanswered, and initCompleteDongAccount
        // must then be false.
        DongSDK.reInitDongSDK();
        assertFalse(DongSDKProxy.initCompleteDongAccount());

        Events after = login("13800138000");
        assertTrue(DongSDKProxy.initCompleteDongAccount());
        assertEquals(List.of("auth 13800138000"), after.got);
        // before.got still holds only its auth entry, so the list answer pending before reInit did
        // not reach it, even after the later looper idle.
        assertEquals(List.of("auth 13800138000"), before.got);
    }
}
