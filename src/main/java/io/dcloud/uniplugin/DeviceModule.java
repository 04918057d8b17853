/*
 * Bridges uni-app JavaScript calls to the device SDK. showDevVideo turns a JSON device description
 * into a DeviceInfo, publishes it in the static DongConfiguration.mDeviceInfo and launches
 * VideoViewActivity. getDevLists returns the cached device list at once and registers an account
 * callback proxy. The proxy reuses the callback saved by getDevLists in callbackfn, so later SDK
 * events (refreshed list, user error, login elsewhere) are delivered through that same JavaScript
 * callback. Those events only reach this module after getDevLists has registered the proxy.
 */
package io.dcloud.uniplugin;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melsatra.configuration.DongConfiguration;
import com.melsatra.dongsdk.AbstractDongCallbackProxy;
import com.melsatra.dongsdk.DeviceInfo;
import com.melsatra.dongsdk.DongSDKProxy;
import com.melsatra.jnisdk.InfoDevice;
import com.melsatra.jnisdk.InfoUser;
import com.gViewerX.util.LogUtils;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;
import io.dcloud.uniplugin.entity.CustomDeviceInfo;
import io.dcloud.uniplugin.entity.Result;

import java.util.ArrayList;

public class DeviceModule extends UniModule {

    /**
     * One proxy instance per module; getDevLists registers it with DongSDKProxy on every call.
     */
    private ListActivityDongAccountProxy mAccountProxy = new ListActivityDongAccountProxy();
    /**
     * Request code passed to startActivityForResult when VideoViewActivity is launched.
     */
    public static   int REQUEST_CODE  = 1001;
    /**
     * JavaScript callback kept from the last getDevLists call and reused by the proxy for
     * asynchronous results.
     */
    public UniJSCallback callbackfn;
    private static final String UNAME_KEY = "uname_key";
    private DeviceInfo mDeviceInfo;

    @UniJSMethod
    public void showDevVideo(JSONObject options,UniJSCallback callback){
        // The device arrives as a JSON string under "device" and is parsed with fastjson into
        // CustomDeviceInfo.
        String device = options.getString("device");
        CustomDeviceInfo customDeviceInfo = JSON.parseObject(device, CustomDeviceInfo.class);
        // Fields are copied positionally into InfoDevice; the tenth argument is fixed at 1 rather
        // than read from the input.
        InfoDevice infoDevice = new InfoDevice(customDeviceInfo.dwDeviceID,customDeviceInfo.tid,
                customDeviceInfo.dwParentID,customDeviceInfo.dwStatus,
                customDeviceInfo.isOnline,customDeviceInfo.deviceName,
                customDeviceInfo.deviceSerialNO,customDeviceInfo.pwd,
                customDeviceInfo.apSSID,1,
                customDeviceInfo.alarmTye,customDeviceInfo.wDeviceMainType,
                customDeviceInfo.wDeviceSubType,customDeviceInfo.dwCapacity,
                customDeviceInfo.msg,(ArrayList) customDeviceInfo.mRoomList);
        mDeviceInfo = new DeviceInfo(infoDevice);
        if (mDeviceInfo == null){
            callback.invoke(Result.fail("-1","传入参数有误,请重试"));
            return;
        }
        // Stored in a shared static slot, so a second showDevVideo call replaces the device seen
        // by anything reading DongConfiguration.mDeviceInfo.
        DongConfiguration.mDeviceInfo = mDeviceInfo;
        // startActivityForResult needs an Activity context; if the instance is missing or its
        // context is not an Activity, nothing launches and the callback is not invoked.
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity){
            Intent intent = new Intent(mUniSDKInstance.getContext(),VideoViewActivity.class);
            ((Activity) mUniSDKInstance.getContext()).startActivityForResult(intent,REQUEST_CODE);
        }
    }

    @UniJSMethod
    public void getDevLists(JSONObject options,UniJSCallback callback){
        if (callback != null){
            callbackfn = callback;
        }
        // Registering here is what lets later list refreshes and account errors reach callbackfn.
        DongSDKProxy.registerAccountCallback(mAccountProxy);
        // Answers immediately from the SDK cache; a fresher list arrives later through
        // onNewListInfo.
        ArrayList<DeviceInfo> deviceList = DongSDKProxy.requestGetDeviceListFromCache();
        callback.invoke(Result.success(deviceList));
        LogUtils.i("DeviceModule.clazz--->>>onResume.....deviceList:"+deviceList);
    }

    /**
     * Account callbacks for this module; every handler returns 0, and only list refreshes and
     * errors are forwarded to JavaScript.
     */
    private class ListActivityDongAccountProxy extends AbstractDongCallbackProxy.DongAccountCallbackImp {

        /**
         * The list passed here is ignored; list updates are read from the cache in onNewListInfo
         * instead.
         */
        @Override
        public int onCall(ArrayList<DeviceInfo> deviceInfoList) {

            return 0;
        }


        @Override
        public int onAuthenticate(InfoUser tInfo) {
            LogUtils.i("DeviceModule.clazz--->>>onAuthenticate........tInfo:" + tInfo);
            return 0;
        }

        @Override
        public int onLoginOtherPlace(String timeStr) {

            // The session is ended locally and the shared user info cleared before JavaScript is
            // told, with timeStr embedded in the failure message.
            DongSDKProxy.loginOut();
            DongConfiguration.mUserInfo = null;
            callbackfn.invoke(Result.fail("-1","该账号于" + timeStr + "在其他地方登录了！！"));
            return 0;
        }

        @Override
        public int onUserError(int nErrNo) {
            LogUtils.i("DeviceModule.clazz--->>>onUserError........nErrNo:" + nErrNo);
            // The SDK error number is passed as the failure code string, e.g. 7 becomes "7".
            callbackfn.invoke(Result.fail(nErrNo+""));
            return 0;
        }

        @Override
        public int onNewListInfo() {

            // Re-reads the cache rather than taking a list argument, so JavaScript receives the
            // same list getDevLists would now return.
            ArrayList<DeviceInfo> deviceInfoList = DongSDKProxy.requestGetDeviceListFromCache();
            callbackfn.invoke(Result.success(deviceInfoList));
            LogUtils.i("DeviceModule.clazz--->>>onNewListInfo........deviceInfoList.size:" + deviceInfoList.size());
            return 0;
        }

    }
}
