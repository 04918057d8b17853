/*
 * Drives the uni-app plugin end to end through PluginExample. Each step string names either a
 * module method with JSON arguments or a simulated action (push, call, tap), and the test searches
 * what PluginExample printed. Platform and IMobView hold the simulated server and device state
 * that the tests read and change. Before each test PluginExample.start runs, and afterwards
 * reInitDongSDK and DongConfiguration.clearAllData reset the SDK and the stored user.
 */
package io.dcloud.uniplugin;

import static io.dcloud.uniplugin.PluginExample.step;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;
import android.os.Environment;

import com.melsatra.configuration.DongConfiguration;
import com.melsatra.dongsdk.DongSDK;
import com.melsatra.jnisdk.IMobView;
import com.melsatra.jnisdk.Platform;
import com.renbelia.pushlib.PushClientFactory;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The plugin's uses, driven as the plugin example drives them. */
@RunWith(RobolectricTestRunner.class)
public class PluginTest {
    private static final String USER = "13800138000";
    /**
     * The login step text for USER with the password that the platform accepts.
     */
    private static final String LOGIN = "LoginModule.login {\"userName\":\"" + USER + "\",\"password\":\"123456\"}";

    @Before
    public void start() throws Exception {
        PluginExample.start();
    }

    @After
    public void stop() {
        DongSDK.reInitDongSDK();
        DongConfiguration.clearAllData();
    }

    /** What a platform or device event printed once the looper ran. */
    private static String after(Runnable event) throws Exception {
        // Clearing the buffer first means the returned text holds only what this event and the
        // settle that follows printed.
        PluginExample.out.setLength(0);
        event.run();
        PluginExample.settle();
        return PluginExample.out.toString();
    }

    @Test
    public void appStartInitialisesTheSdk() {
        // Nothing is stepped here, so the text checked is what PluginExample.start printed.
        assertTrue(PluginExample.out.toString().contains("log: DongSDK初始化成功!"));
    }

    @Test
    public void login() throws Exception {
        // A successful login is expected to answer code 0, start VideoCallService and register
        // push info for the user on the platform.
        String out = step(LOGIN);
        assertTrue(out.contains("LoginModule.login -> {\"code\":\"0\"}"));
        assertTrue(out.contains("service started: .services.VideoCallService"));
        assertFalse(Platform.pushInfo(USER).isEmpty());
        // Empty arguments give -1. An unknown user and a wrong password give 20002 and 20003, the
        // same codes the DongSDKProxy tests expect.
        assertTrue(step("LoginModule.login {}").contains("-> {\"code\":\"-1\",\"message\":\"传入参数有误\"}"));
        assertTrue(step("LoginModule.login {\"userName\":\"nobody\",\"password\":\"123456\"}").contains("-> {\"code\":\"20002\",\"message\":\"无效的用户名\"}"));
        assertTrue(step(LOGIN.replace("123456", "654321")).contains("-> {\"code\":\"20003\",\"message\":\"无效的密码\"}"));
    }

    @Test
    public void pushTokenReachesThePlatformAndCallMessagesAreRecognised() throws Exception {
        step(LOGIN);
        // The platform's push info for the user holds, under type 4, the default push client's
        // token.
        assertEquals(PushClientFactory.getDefault().getToken(), Platform.pushInfo(USER).get(4));
        // A call message with three angle-bracket fields is expected to print 100009=t9, pairing
        // the number after the last bar with the last field. The message with only two fields
        // prints no such pair.
        assertTrue(step("push C1<a> <b> <t9>|1|100009").contains("100009=t9"));
        assertFalse(step("push C1<a> <t8>|1|100008").contains("100008="));
    }

    @Test
    public void logoutStopsTheService() throws Exception {
        step(LOGIN);
        // Logout is expected to answer 0, stop the service, clear the stored user and remove the
        // push info, and Platform.call(100001) then gives 0.
        String out = step("LoginModule.logout {}");
        assertTrue(out.contains("LoginModule.logout -> {\"code\":\"0\"}"));
        assertTrue(out.contains("service stopped: .services.VideoCallService"));
        assertNull(DongConfiguration.mUserInfo);
        assertTrue(Platform.pushInfo(USER).isEmpty());
        assertEquals(0, Platform.call(100001));
    }

    @Test
    public void testMethods() throws Exception {
        assertTrue(step("LoginModule.testMethods {}").contains("-> {\"code\":\"success\"}"));
    }

    @Test
    public void deviceListThenLaterListsAndLoginElsewhere() throws Exception {
        step(LOGIN);
        String out = step("DeviceModule.getDevLists {}");
        // The list holds devices 100001 and 100002 but not 100003.
        assertTrue(out.contains("\"dwDeviceID\":100001") && out.contains("\"dwDeviceID\":100002") && !out.contains("100003"));
        // Logging in again prints a successful getDevLists answer with data without a new list
        // request being stepped.
        assertTrue(step(LOGIN).contains("DeviceModule.getDevLists -> {\"code\":\"0\",\"data\":[{"));
        // The platform's login-elsewhere event is expected to produce a getDevLists answer with
        // code -1.
        assertTrue(after(() -> Platform.loginOtherPlace(USER)).contains("DeviceModule.getDevLists -> {\"code\":\"-1\",\"message\":\"该账号于"));
    }

    @Test
    public void videoScreen() throws Exception {
        step(LOGIN);
        assertTrue(step("DeviceModule.showDevVideo {\"device\":{\"dwDeviceID\":100001,\"deviceName\":\"Front door\",\"isOnline\":true}}")
                .contains("screen: VideoViewActivity"));
        // The first tap on answer hides the answer panel.
        assertTrue(step("tap btn_answer").contains("ll_answer (hidden)"));
        step("tap btn_answer");
        assertTrue(step("tap btn_unlock").contains("toast: 门开了！"));
        // One unlock is expected to count exactly one door opening for device 100001.
        assertEquals(1, IMobView.doorOpens(100001));
        assertTrue(step("tap btn_reject").contains("closed: VideoViewActivity"));
        // The session is expected to leave exactly one file in the Viewer folder on external
        // storage.
        String[] pictures = new File(Environment.getExternalStorageDirectory(), "Viewer").list();
        assertNotNull(pictures);
        assertEquals(1, pictures.length);
    }

    @Test
    public void register() throws Exception {
        // A new number gets code 0 and a stored SMS code. The registered USER is refused, and
        // 12345 fails authentication.
        assertTrue(step("RegisterModule.getMessageCode {\"userName\":\"13700137000\"}").contains("-> {\"code\":\"0\"}"));
        assertNotNull(Platform.smsCode("13700137000"));
        assertTrue(step("RegisterModule.getMessageCode {\"userName\":\"" + USER + "\"}").contains("\"message\":\"该手机号已经被注册\""));
        assertTrue(step("RegisterModule.getMessageCode {\"userName\":\"12345\"}").contains("\"message\":\"认证失败\""));
    }

    @Test
    public void incomingCall() throws Exception {
        step(LOGIN);
        assertTrue(step("call 100002").contains("screen: VideoCallInActivity"));
        // Tapping tv_sound is expected to show the sound label changed.
        assertTrue(step("tap tv_sound").contains("tv_sound \"听筒\""));
        IMobView.setDoorJammed(100002, true);
        // With the door jammed, unlock is expected to show no door-opened toast.
        assertFalse(step("tap tv_unlock").contains("toast: 门开了！"));
        IMobView.setDoorJammed(100002, false);
        AudioManager audio = (AudioManager) PluginExample.app.getSystemService(Context.AUDIO_SERVICE);
        // During the call the audio mode is expected to be MODE_IN_COMMUNICATION, and after
        // tv_stop it is back to MODE_NORMAL.
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
        assertTrue(step("tap tv_stop").contains("closed: VideoCallInActivity"));
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
        assertTrue(step("call 100002").contains("screen: VideoCallInActivity"));
        // A hang-up from the device side is expected to show a toast and close the incoming-call
        // screen.
        String out = after(() -> IMobView.hangUp(100002));
        assertTrue(out.contains("toast: 对方已挂断") && out.contains("closed: VideoCallInActivity"));
    }
}
