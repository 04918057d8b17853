/*
 * Application hook that runs once when the app process is created. It gives TipsUtils the
 * application context and initialises DongSDK, logging the result code instead of failing.
 */
package io.dcloud.uniplugin;

import android.app.Application;
import android.content.Context;

import com.melsatra.dongsdk.DongSDK;
import com.gViewerX.util.LogUtils;

import io.dcloud.feature.uniapp.UniAppHookProxy;
import io.dcloud.uniplugin.utils.TipsUtils;

public class VideoCall_AppProxy implements UniAppHookProxy {
    @Override
    public void onCreate(Application application) {
        Context applicationContext = application.getApplicationContext();
        LogUtils.i("VideoCall Init","VideoCall App 初始化。");
        // Set before any screen can call TipsUtils.showToast, which VideoCallInActivity uses in
        // its play-error callback.
        TipsUtils.setContext(applicationContext);
        //初始化 DongSDK
        int initDongSDK = DongSDK.initDongSDK(applicationContext);
        // Result codes as the log texts describe them: 0 means success, 1 means a parse error, and
        // any other value is reported as an AppId mismatch. Every case only logs, and startup
        // carries on.
        if (initDongSDK == 0) {
            LogUtils.i("VideoCall Init","DongSDK初始化成功!");
        } else if (initDongSDK == 1) {
            LogUtils.e("VideoCall Init","DongSDK初始化失败,解析出错!");
        } else {
            LogUtils.e("VideoCall Init","DongSDK初始化失败,AppId不匹配!");
        }
    }

    /**
     * No setup runs for sub-processes. DongSDK is initialised only in onCreate.
     */
    @Override
    public void onSubProcessCreate(Application application) {

    }
}
