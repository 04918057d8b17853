/*
 * Drives the push clients under Robolectric with one token listener and one receiver shared by all
 * clients. The default GT client registers on the main looper. Changing the manufacturer reported
 * by ShadowBuild before each factory call shows which client the factory returns. Payloads pushed
 * through the GT and HMS entry points then reach the receiver.
 */
package com.renbelia.pushlib;

import android.content.Context;

import com.huawei.hms.push.HmsMessageService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The push clients on the vendor stand-ins: tokens reach a listener, GT and HMS messages reach receivers.
 */
@RunWith(RobolectricTestRunner.class)
public class PushExample {

    @Test
    public void run() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Counted down only for token type 9, which is the token the test waits for after creating
        // the HUAWEI client.
        CountDownLatch hwToken = new CountDownLatch(1);
        PushTokenListener listener = (type, token) -> {
            System.out.println("listener: new token of type " + type + ": " + token);
            if (type == 9) hwToken.countDown();
        };
        PushReceiver receiver = (context, msg) -> {
            System.out.println("receiver: " + msg);
            return true;
        };

        // Listener and receiver are attached before initialize, so a token produced during
        // initialisation is not missed.
        PushClient gt = PushClientFactory.getDefault();
        gt.addTokenListener(listener);
        gt.registerReceiver(receiver);
        gt.initialize(app);
        System.out.println("GT initialised, token before registration: '" + gt.getToken() + "'");
        // Registration completes on the main looper, so the token is read again after idling it.
        ShadowLooper.idleMainLooper();
        System.out.println("GT token: " + gt.getToken());

        ShadowBuild.setManufacturer("HUAWEI");
        PushClient hw = PushClientFactory.create();
        hw.addTokenListener(listener);
        hw.registerReceiver(receiver);
        hw.initialize(app);
        // await returns false after 5 seconds without the token; that result is ignored and the
        // print runs anyway.
        hwToken.await(5, TimeUnit.SECONDS);
        System.out.println("HUAWEI -> " + hw.getClass().getSimpleName() + ", token: " + hw.getToken());

        ShadowBuild.setManufacturer("Meizu");
        PushClient mz = PushClientFactory.create();
        mz.addTokenListener(listener);
        mz.initialize(app);
        // The push id is read straight from the SharedPreferences file the Meizu SDK writes, not
        // through the client.
        System.out.println("Meizu -> " + mz.getClass().getSimpleName() + " registered, type " + mz.getType()
                + ", push id kept by its SDK: " + app.getSharedPreferences("mz_push_sdk", 0).getString("mz110001", null));
        ShadowBuild.setManufacturer("samsung");
        // Whatever create returns for a manufacturer with no dedicated client is printed as is.
        System.out.println("samsung -> " + PushClientFactory.create());

        System.out.println("GT push delivered: " + com.igexin.sdk.PushManager.deliverPayload("hello over GT"));
        System.out.println("HMS push delivered: "
                + HmsMessageService.deliverData(app, new JSONObject().put("content", "hello over HMS").toString()));
        // Lets receivers whose delivery was posted to the main looper run before the test ends.
        ShadowLooper.idleMainLooper();
    }
}
