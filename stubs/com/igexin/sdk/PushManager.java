// Stand-in for the GT push SDK's PushManager: issues a client id once per install, keeps it, and hands it and pushed payloads to the app's GTIntentService.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Handler;
import android.os.Looper;

import com.igexin.sdk.message.GTTransmitMessage;

import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();
    private static final String SP_NAME = "gt_push_sdk";
    private static final String KEY_CLIENT_ID = "client_id";

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final AtomicInteger mSeq = new AtomicInteger();
    // "taskId/messageId" of delivered messages still waiting for the app's feedback
    private final Set<String> mAwaitingFeedback = ConcurrentHashMap.newKeySet();
    private volatile Context mContext;
    private volatile Class<?> mIntentService;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the app's PushService and registers this install on the main looper: the client id is issued the
     * first time and kept, then handed to the app's GTIntentService.
     */
    public void initialize(Context context) {
        Context app = context.getApplicationContext();
        mContext = app;
        mIntentService = findService(app, GTIntentService.class);
        Class<?> pushService = findService(app, PushService.class);
        if (pushService != null) {
            app.startService(new Intent(app, pushService));
        }
        mHandler.post(() -> {
            SharedPreferences sp = app.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            String clientId = sp.getString(KEY_CLIENT_ID, null);
            if (clientId == null) {
                clientId = UUID.randomUUID().toString().replace("-", "");
                sp.edit().putString(KEY_CLIENT_ID, clientId).commit();
            }
            GTIntentService service = newIntentService(app);
            if (service != null) {
                service.onReceiveClientId(app, clientId);
            }
        });
    }

    /**
     * The client id of this install, or null until the first registration has run.
     */
    public String getClientid(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(KEY_CLIENT_ID, null);
    }

    /**
     * True when the message was delivered here and had no feedback yet.
     */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return mAwaitingFeedback.remove(taskId + "/" + messageId);
    }

    /**
     * Run entry: pushes a payload (UTF-8) to this install; the app's GTIntentService gets it as a
     * GTTransmitMessage on the main looper. False when not initialised or registered, or no receiving service.
     */
    public static boolean deliverPayload(String payload) {
        PushManager pm = INSTANCE;
        Context app = pm.mContext;
        if (app == null || pm.mIntentService == null || pm.getClientid(app) == null) {
            return false;
        }
        int n = pm.mSeq.incrementAndGet();
        GTTransmitMessage msg = new GTTransmitMessage("task" + n, "msg" + n, "payload" + n,
                payload.getBytes(StandardCharsets.UTF_8));
        pm.mAwaitingFeedback.add(msg.getTaskId() + "/" + msg.getMessageId());
        pm.mHandler.post(() -> pm.newIntentService(app).onReceiveMessageData(app, msg));
        return true;
    }

    private GTIntentService newIntentService(Context app) {
        if (mIntentService == null) {
            return null;
        }
        try {
            GTIntentService service = (GTIntentService) mIntentService.getDeclaredConstructor().newInstance();
            service.attach(app);
            service.onCreate();
            return service;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + mIntentService.getName(), e);
        }
    }

    // the first service declared in the app's manifest that is a subclass of base (the HMS stand-in uses it too)
    public static Class<?> findService(Context context, Class<?> base) {
        try {
            ServiceInfo[] services = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES).services;
            for (ServiceInfo info : services == null ? new ServiceInfo[0] : services) {
                try {
                    Class<?> c = Class.forName(info.name, false, PushManager.class.getClassLoader());
                    if (base.isAssignableFrom(c) && c != base) {
                        return c;
                    }
                } catch (ClassNotFoundException ignored) {
                    // a declared service that is not on the class path
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
            // no package info: no services
        }
        return null;
    }
}
