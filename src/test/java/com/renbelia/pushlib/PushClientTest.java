/*
 * Checks the push layer under Robolectric. GTPushClient reports a token to its listeners once per
 * type and value, and PushSP keeps tokens by type (4 for the GT client ID, 9 for the HMS token).
 * Receivers are offered a message newest first until one returns true. HWMessageService forwards
 * only data whose JSON has a content field.
 */
package com.renbelia.pushlib;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.huawei.hms.push.RemoteMessage;
import com.igexin.sdk.PushManager;
import com.renbelia.pushlib.util.PushSP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushClientTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final List<String> log = new ArrayList<>();

    @Test
    public void tokenOncePerTypeAndValueThenReceiversNewestFirst() {
        GTPushClient gt = GTPushClient.getInstance();
        PushTokenListener listener = (type, token) -> log.add(type + ":" + token);
        gt.addTokenListener(listener);
        gt.initialize(app);
        ShadowLooper.idleMainLooper();
        // A second initialize with the same client ID is expected to add no log entry, since the
        // type and value are unchanged.
        gt.initialize(app);
        ShadowLooper.idleMainLooper();
        gt.removeTokenListener(listener);
        String id = PushManager.getInstance().getClientid(app);
        assertEquals(List.of("4:" + id), log);
        // Calling onNewToken on a built HWMessageService stores the token under type 9 and leaves
        // the type 4 entry as it was.
        Robolectric.buildService(HWMessageService.class).create().get().onNewToken("hw-token");
        assertEquals(id, PushSP.getToken(app, 4));
        assertEquals("hw-token", PushSP.getToken(app, 9));

        log.clear();
        PushReceiver never = (c, m) -> log.add("never " + m);
        PushReceiver stops = (c, m) -> log.add("stops " + m);
        // passes returns false (it negates add's true), so delivery continues, and stops returns
        // true. The expected log shows the last registered receiver first and no entry from never,
        // so a true result ends delivery.
        PushReceiver passes = (c, m) -> !log.add("passes " + m);
        gt.registerReceiver(never);
        gt.registerReceiver(stops);
        gt.registerReceiver(passes);
        PushManager.deliverPayload("m1");
        ShadowLooper.idleMainLooper();
        // Unregisters all three so the GTPushClient singleton carries no receivers into other
        // tests.
        for (PushReceiver r : List.of(never, stops, passes)) gt.unregisterReceiver(r);
        assertEquals(List.of("passes m1", "stops m1"), log);
    }

    @Test
    public void hmsDataWithoutContentJsonReachesNoReceiver() {
        PushReceiver receiver = (c, m) -> log.add(m);
        HWPushClient.getInstance().registerReceiver(receiver);
        HWMessageService service = Robolectric.buildService(HWMessageService.class).create().get();
        // Text that is not JSON, and JSON without "content", are expected to reach no receiver.
        // The third message passes its content value through unchanged.
        service.onMessageReceived(new RemoteMessage("not json"));
        service.onMessageReceived(new RemoteMessage("{\"text\":\"no content\"}"));
        service.onMessageReceived(new RemoteMessage("{\"content\":\"C1<a> <b> <c>|1|1001\"}"));
        HWPushClient.getInstance().unregisterReceiver(receiver);
        assertEquals(List.of("C1<a> <b> <c>|1|1001"), log);
    }
}
