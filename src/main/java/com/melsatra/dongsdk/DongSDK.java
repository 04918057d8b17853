package com.melsatra.dongsdk;

import android.content.Context;

import com.melsatra.jnisdk.IMobUser;
import com.melsatra.jnisdk.LibUIInterface;

/** SDK的启动与重置; the objects it holds are built by DongSDKProxy's init calls */
public class DongSDK {
    static DongAccount mDongAccount;
    static DongRegister mDongRegister;

    /**
     * Loads the native library, gives it the UI interface that keeps the device list, and
     * returns what the library's start returns: 0 started, 1 its data could not be parsed.
     */
    public static int initDongSDK(Context context) {
        System.loadLibrary("jnisdk");
        new LibUIInterface();
        return IMobUser.initialize();
    }

    /**
     * Destroys the SDK's objects and forgets the registered callbacks, so the initComplete...
     * checks answer false until the init... calls build them again.
     */
    public static void reInitDongSDK() {
        if (mDongAccount != null) {
            mDongAccount.destroy();
            mDongAccount = null;
        }
        if (mDongRegister != null) {
            mDongRegister.destroy();
            mDongRegister = null;
        }
        DongSDKProxy.mAccountProxy.clear();
        DongSDKProxy.mAccountLanProxy.clear();
        DongSDKProxy.mRegisterProxy.clear();
    }
}
