/*
 * Lets several listeners share one SDK event stream. Each nested *Proxy subclass both holds a set
 * of callbacks and implements the matching DongCallback interface, so one proxy instance can be
 * handed to an SDK object as its single sink. An event method called on the proxy wraps the call
 * in a lambda, and fanOut applies it to each registered callback in turn. register, unRegister and
 * clear may change that set at any time, even while an event is being fanned out.
 */
package com.melsatra.dongsdk;

import com.melsatra.jnisdk.InfoUser;

import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.function.ToIntFunction;

/**
 * Hands each SDK callback to every registered callback, in the order they were registered. A
 * callback registered twice is kept once; the nested *Imp classes are do-nothing defaults.
 */
public abstract class AbstractDongCallbackProxy<T> {

    /**
     * CopyOnWriteArraySet iterates over a snapshot. A callback that registers or unregisters
     * during fanOut does not cause a ConcurrentModificationException and does not change who
     * receives the event in progress; the change applies from the next event.
     */
    private final Set<T> mCallbacks = new CopyOnWriteArraySet<>();

    void register(T callback) {
        mCallbacks.add(callback);
    }

    void unRegister(T callback) {
        mCallbacks.remove(callback);
    }

    void clear() {
        mCallbacks.clear();
    }

    /** Returns what the last callback returned, 0 when none is registered. */
    int fanOut(ToIntFunction<T> call) {
        // Each callback runs whatever the earlier ones returned: with callbacks returning 3 then
        // 0, the result is 0, not 3. An exception thrown by one callback leaves fanOut, so the
        // callbacks after it miss that event.
        int ret = 0;
        for (T callback : mCallbacks) {
            ret = call.applyAsInt(callback);
        }
        return ret;
    }

    /**
     * Extend one of these and override only the events of interest; each method left alone answers
     * 0.
     */
    public static class DongAccountCallbackImp implements DongCallback.DongAccountCallback {
        @Override
        public int onAuthenticate(InfoUser tInfo) {
            return 0;
        }

        @Override
        public int onUserError(int nErrNo) {
            return 0;
        }

        @Override
        public int onNewListInfo() {
            return 0;
        }

        @Override
        public int onCall(ArrayList<DeviceInfo> list) {
            return 0;
        }

        @Override
        public int onLoginOtherPlace(String time) {
            return 0;
        }
    }

    public static class DongRegisterCallbackImp implements DongCallback.DongRegisterCallback {
        @Override
        public int onQueryUser(int nReason) {
            return 0;
        }

        @Override
        public int onSmsAuth(int nReason) {
            return 0;
        }

        @Override
        public int onSetSecret(int nReason) {
            return 0;
        }

        @Override
        public int onRegisterError(int nErrNo) {
            return 0;
        }
    }

    public static class DongDeviceCallbackImp implements DongCallback.DongDeviceCallback {
        @Override
        public int onConnect(int nType) {
            return 0;
        }

        @Override
        public int onAuthenticate(int nType) {
            return 0;
        }

        @Override
        public int onVideoSucc() {
            return 0;
        }

        @Override
        public int onViewError(int nErrNo) {
            return 0;
        }

        @Override
        public int onTrafficStatistics(float upload, float download) {
            return 0;
        }

        @Override
        public int onPlayError(int nReason, String username) {
            return 0;
        }
    }

    public static class DongDeviceSettingCallbackImp implements DongCallback.DongDeviceSettingCallback {
        @Override
        public int onOpenDoor(int result) {
            return 0;
        }
    }

    /**
     * DongSDKProxy gives an instance of this to new DongAccount as its callback. Each method
     * passes its arguments unchanged through fanOut.
     */
    static class DongAccountProxy extends AbstractDongCallbackProxy<DongCallback.DongAccountCallback> implements DongCallback.DongAccountCallback {
        @Override
        public int onAuthenticate(InfoUser tInfo) {
            // Every callback gets the same tInfo reference, so a change one callback makes to it
            // is seen by the callbacks after it.
            return fanOut(c -> c.onAuthenticate(tInfo));
        }

        @Override
        public int onUserError(int nErrNo) {
            return fanOut(c -> c.onUserError(nErrNo));
        }

        @Override
        public int onNewListInfo() {
            return fanOut(c -> c.onNewListInfo());
        }

        @Override
        public int onCall(ArrayList<DeviceInfo> list) {
            // The same list object goes to each callback; one that adds or removes entries changes
            // what later callbacks see.
            return fanOut(c -> c.onCall(list));
        }

        @Override
        public int onLoginOtherPlace(String time) {
            return fanOut(c -> c.onLoginOtherPlace(time));
        }
    }

    /**
     * DongSDKProxy passes its instance to DongRegister, whose handler calls only onQueryUser and
     * onSmsAuth.
     */
    static class DongRegisterProxy extends AbstractDongCallbackProxy<DongCallback.DongRegisterCallback> implements DongCallback.DongRegisterCallback {
        @Override
        public int onQueryUser(int nReason) {
            return fanOut(c -> c.onQueryUser(nReason));
        }

        @Override
        public int onSmsAuth(int nReason) {
            return fanOut(c -> c.onSmsAuth(nReason));
        }

        @Override
        public int onSetSecret(int nReason) {
            return fanOut(c -> c.onSetSecret(nReason));
        }

        @Override
        public int onRegisterError(int nErrNo) {
            return fanOut(c -> c.onRegisterError(nErrNo));
        }
    }

    static class DongDeviceProxy extends AbstractDongCallbackProxy<DongCallback.DongDeviceCallback> implements DongCallback.DongDeviceCallback {
        @Override
        public int onConnect(int nType) {
            return fanOut(c -> c.onConnect(nType));
        }

        @Override
        public int onAuthenticate(int nType) {
            return fanOut(c -> c.onAuthenticate(nType));
        }

        @Override
        public int onVideoSucc() {
            return fanOut(c -> c.onVideoSucc());
        }

        @Override
        public int onViewError(int nErrNo) {
            return fanOut(c -> c.onViewError(nErrNo));
        }

        @Override
        public int onTrafficStatistics(float upload, float download) {
            return fanOut(c -> c.onTrafficStatistics(upload, download));
        }

        @Override
        public int onPlayError(int nReason, String username) {
            return fanOut(c -> c.onPlayError(nReason, username));
        }
    }

    /**
     * DongSDKProxy hands its instance to DongDeviceSetting, so each result passed to onOpenDoor
     * reaches every registered settings callback.
     */
    static class DongDeviceSettingProxy extends AbstractDongCallbackProxy<DongCallback.DongDeviceSettingCallback> implements DongCallback.DongDeviceSettingCallback {
        @Override
        public int onOpenDoor(int result) {
            return fanOut(c -> c.onOpenDoor(result));
        }
    }
}
