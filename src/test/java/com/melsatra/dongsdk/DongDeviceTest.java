/*
 * Robolectric tests of device playback through DongSDKProxy: play-error reasons, phone sound after
 * it is closed and reopened, and echo-canceller delays per phone model. Each test starts logged in
 * with a freshly initialised SDK. After stops the device, clears the proxy list, clears device
 * 100001's busy flag and reinitialises the SDK, so no test sees another test's state.
 */
package com.melsatra.dongsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Build;
import android.view.SurfaceView;

import com.melsatra.jnisdk.IMobView;
import com.melsatra.jnisdk.Platform;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class DongDeviceTest {
    static class Events extends AbstractDongCallbackProxy.DongDeviceCallbackImp {
        /**
         * Reasons, in the order onPlayError delivers them.
         */
        final List<Integer> errors = new ArrayList<>();

        @Override
        public int onPlayError(int nReason, String username) {
            errors.add(nReason);
            return 0;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void login() {
        DongSDK.initDongSDK(app);
        DongSDKProxy.initDongAccount(new AbstractDongCallbackProxy.DongAccountCallbackImp());
        DongSDKProxy.login("13800138000", "123456");
        // Runs whatever the login posted to the main looper before the test body begins.
        ShadowLooper.idleMainLooper();
    }

    @After
    public void stop() {
        DongSDKProxy.requestStopDeice();
        DongSDKProxy.mDeviceProxy.clear();
        // Without this, the busy flag set in playErrorsComeWithTheirReason would carry into the
        // next test.
        IMobView.setBusy(100001, false);
        DongSDK.reInitDongSDK();
    }

    private static void start(int deviceId) {
        Application app = RuntimeEnvironment.getApplication();
        DongSDKProxy.requestStartPlayDevice(app, new SurfaceView(app), new DeviceInfo(Platform.device(deviceId)), false);
        DongSDKProxy.requestRealtimePlay(3);
        // Idling the looper lets callbacks posted by the start arrive before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void playErrorsComeWithTheirReason() {
        Events events = new Events();
        DongSDKProxy.initDongDevice(events);
        DongSDKProxy.initDongDeviceSetting(new AbstractDongCallbackProxy.DongDeviceSettingCallbackImp());
        start(100001);
        assertEquals(List.of(), events.errors);
        assertEquals(240, DongSDKProxy.mDongDevice.mView.getVideoHight()); // the key frame's picture

        assertEquals(1, IMobView.hangUp(100001));
        ShadowLooper.idleMainLooper();
        IMobView.setBusy(100001, true);
        start(100001);
        start(100003); // not a device of this account
        // The reasons are expected after the hang-up, the busy start and the start of a device
        // outside the account, in that order.
        assertEquals(List.of(2, 3, 1), events.errors);
        assertEquals(-1, DongSDKProxy.requestDOControl());
    }

    @Test
    public void soundPlaysAgainOnceClosedAndOpened() throws Exception {
        DongSDKProxy.initDongDevice(new Events());
        DongSDKProxy.initDongDeviceSetting(new AbstractDongCallbackProxy.DongDeviceSettingCallbackImp());
        start(100001);
        DongSDKProxy.requestOpenPhoneSound();
        DongSDKProxy.requestClosePhoneSound();
        DongSDKProxy.requestOpenPhoneSound();
        AtomicInteger written = new AtomicInteger();
        ShadowAudioTrack.OnAudioDataWrittenListener speaker = (track, data, format) -> written.incrementAndGet();
        // The listener is static in ShadowAudioTrack, so finally removes it before it can count
        // writes in other tests.
        ShadowAudioTrack.addAudioDataListener(speaker);
        try {
            // Waits up to 100 x 20 ms, 2 s in all, for the first write to the speaker.
            for (int i = 0; i < 100 && written.get() == 0; i++) Thread.sleep(20);
        } finally {
            ShadowAudioTrack.removeAudioDataListener(speaker);
        }
        assertTrue(written.get() > 0);
    }

    private static DongDeviceBase phone(String brand, String model) {
        ShadowBuild.setBrand(brand);
        ShadowBuild.setModel(model);
        // read once when DongDeviceBase loads: set again for this phone
        ReflectionHelpers.setStaticField(DongDeviceBase.class, "mDeviceBrand", Build.BRAND);
        ReflectionHelpers.setStaticField(DongDeviceBase.class, "mSystemModel", Build.MODEL);
        // Built on the logged-in user's IMobUser with a fresh Events sink.
        return new DongDeviceBase(DongSDK.mDongAccount.mUser.mIMobUser, new Events());
    }

    @Test
    public void listedPhonesRunTheEchoCancellerWithTheirDelay() {
        // Saved here and restored in finally, because phone() overwrites these statics for every
        // later test.
        String brand = ReflectionHelpers.getStaticField(DongDeviceBase.class, "mDeviceBrand");
        String model = ReflectionHelpers.getStaticField(DongDeviceBase.class, "mSystemModel");
        try {
            DongDeviceBase vivo = phone("vivo", "vivo X9");
            // Model vivo X9 is expected to get delay 210 and module config 1; a delay that is set
            // reads back unchanged.
            assertEquals(210, vivo.getStreamDelayOffset());
            assertEquals(1, vivo.mWebRtc.GetModuleConfig());
            vivo.setStreamDelayOffset(230);
            assertEquals(230, vivo.getStreamDelayOffset());
            vivo.mWebRtc.release();
            assertEquals(126, phone("Xiaomi", "MI 6").getStreamDelayOffset());

            DongDeviceBase other = phone("vivo", "vivo X7");
            // A model off the list gets no mWebRtc and -1 as its delay.
            assertNull(other.mWebRtc);
            assertEquals(-1, other.getStreamDelayOffset());
        } finally {
            ReflectionHelpers.setStaticField(DongDeviceBase.class, "mDeviceBrand", brand);
            ReflectionHelpers.setStaticField(DongDeviceBase.class, "mSystemModel", model);
        }
    }
}
