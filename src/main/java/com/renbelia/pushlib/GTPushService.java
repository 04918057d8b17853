/*
 * Subclass of the igexin PushService that logs each lifecycle callback at debug level under the
 * library's log tag and otherwise defers entirely to the superclass. Each override logs before
 * calling super, so the log line appears even if the superclass call throws.
 */
package com.renbelia.pushlib;

import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.PushService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GTPushService extends PushService {

    private final Logger LOGGER = LoggerFactory.getLogger(BuildConfig.LOG_TAG);

    @Override
    public void onCreate() {
        LOGGER.debug("GTPushService-->onCreate");
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LOGGER.debug("GTPushService-->onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        LOGGER.debug("GTPushService-->onBind");
        return super.onBind(intent);
    }

    @Override
    public void onDestroy() {
        LOGGER.debug("GTPushService-->onDestroy");
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        LOGGER.debug("GTPushService-->onLowMemory");
        super.onLowMemory();
    }

}
