// Stand-in for HMS Push Kit's HmsMessageService: the app's receiving service for tokens and data messages.
package com.huawei.hms.push;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.igexin.sdk.PushManager;

public class HmsMessageService extends Service {

    public void onNewToken(String token) {
    }

    public void onTokenError(Exception e) {
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onDeletedMessages() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Run entry: pushes a data message to this install; the app's service gets it on the main looper.
     * False when the manifest declares no subclass of this service.
     */
    public static boolean deliverData(Context context, String data) {
        HmsMessageService service = forApp(context);
        if (service == null) {
            return false;
        }
        RemoteMessage message = new RemoteMessage(data);
        new Handler(Looper.getMainLooper()).post(() -> service.onMessageReceived(message));
        return true;
    }

    /**
     * The app's subclass of this service declared in the manifest, created on the application context; null if none.
     */
    public static HmsMessageService forApp(Context context) {
        Context app = context.getApplicationContext();
        Class<?> c = PushManager.findService(app, HmsMessageService.class);
        if (c == null) {
            return null;
        }
        try {
            HmsMessageService service = (HmsMessageService) c.getDeclaredConstructor().newInstance();
            service.attachBaseContext(app);
            service.onCreate();
            return service;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + c.getName(), e);
        }
    }
}
