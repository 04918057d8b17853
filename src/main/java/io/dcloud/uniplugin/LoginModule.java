/*
 * Handles account login and logout for uni-app JavaScript through the SDK account API. login makes
 * sure the account module is initialised and the callback proxy is registered, then logs in
 * synchronously. On error code 0 it registers push tokens, asks the platform for the device list
 * and starts VideoCallService before reporting success. The proxy also reacts asynchronously:
 * authentication stores the user in DongConfiguration.mUserInfo and repeats the push and list
 * requests, while user errors reinitialise the SDK and report through the callback kept from
 * login. logout broadcasts ACTION_LOGOUT and stops the service.
 */
package io.dcloud.uniplugin;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.melsatra.configuration.DongConfiguration;
import com.melsatra.dongsdk.AbstractDongCallbackProxy;
import com.melsatra.dongsdk.DongSDK;
import com.melsatra.dongsdk.DongSDKProxy;
import com.melsatra.jnisdk.InfoUser;
import com.gViewerX.util.LogUtils;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;
import io.dcloud.uniplugin.entity.Result;
import io.dcloud.uniplugin.services.VideoCallService;
import io.dcloud.uniplugin.utils.SPUtils;

public class LoginModule extends UniModule {
    String TAG = "LoginModule";
    /**
     * Credentials from the latest login call, read by saveAccount.
     */
    private String name,pwd;

    /**
     * Callback from the latest login, reused by onUserError for asynchronous failures.
     */
    public UniJSCallback callbackfn;
    private Application application;
    private static final String UNAME_KEY = "uname_key";
    private static final String PWD_KEY = "pwd_key";

    private LoginActivityDongAccountProxy mDongAccountProxy = new LoginActivityDongAccountProxy();

    /**
     * Runs on the UI thread, where startService is also issued.
     */
    @UniJSMethod(uiThread = true)
    public void login(JSONObject options, UniJSCallback callback) {
        if (callback != null){
            callbackfn = callback;
        }
        boolean initDongAccount = DongSDKProxy.initCompleteDongAccount();
        // The proxy is registered on every call, while initDongAccount runs only when the account
        // module is not yet initialised.
        DongSDKProxy.registerAccountCallback(mDongAccountProxy);
        if (!initDongAccount){
            DongSDKProxy.initDongAccount(mDongAccountProxy);
        }
         name = options.getString("userName");
         pwd = options.getString("password");
        // Both fields must be non-empty; a missing key yields null from getString and takes the
        // parameter-error branch.
        if (name != null && !name.isEmpty() && pwd != null && !pwd.isEmpty()){
            // The result is synchronous: 0 means success, and any other value is returned to
            // JavaScript as a string code, e.g. 5 becomes "5".
            int errorCode = DongSDKProxy.login(name,pwd);
            if (errorCode == 0){
                // The same push registration and device list request are also issued from
                // onAuthenticate.
                DongPushManager.registerPushInfo();
                DongSDKProxy.requestGetDeviceListFromPlatform();
                Intent intent = new Intent(mUniSDKInstance.getContext(),VideoCallService.class);
                //启动服务
                mUniSDKInstance.getContext().startService(intent);
                Log.i(TAG, "启动VideoCallService服务。");
                callback.invoke(Result.success(null));
                Log.i("LoginModel","用户登录成功.");
            }else {
                callback.invoke(Result.fail(errorCode+""));
                Log.i("LoginModel","用户登录失败.");
            }
        }else {
            callback.invoke(Result.fail("-1","传入参数有误"));
            Log.i("LoginModel","用户登录传入参数错误.");
        }
    }

    /**
     * Writes the stored name and password under UNAME_KEY and PWD_KEY via SPUtils.
     */
    private  void  saveAccount(){
        SPUtils.putString(UNAME_KEY,name);
        SPUtils.putString(PWD_KEY,pwd);
    }

    @UniJSMethod
    public void logout(JSONObject options, UniJSCallback callback){
        // Broadcasts ACTION_LOGOUT carrying logout="true" before stopping the service; success is
        // reported without waiting for either.
        Intent intent = new Intent();
        intent.putExtra("logout", "true");
        intent.setAction("ACTION_LOGOUT");
        mUniSDKInstance.getContext().sendBroadcast(intent);
        Intent intent2 = new Intent(mUniSDKInstance.getContext(),VideoCallService.class);
        //关闭服务
        mUniSDKInstance.getContext().stopService(intent2);
        Log.i(TAG, "退出VideoCallService服务。");
        callback.invoke(Result.success(null));
    }

    private class LoginActivityDongAccountProxy extends AbstractDongCallbackProxy.DongAccountCallbackImp {

        @Override
        public int onAuthenticate(InfoUser tInfo) {
            // Authenticated user info is published in the shared static configuration before push
            // and device list requests go out.
            DongConfiguration.mUserInfo = tInfo;
            LogUtils.i("LoginModule.clazz--->>>onAuthenticate........tInfo:" + tInfo);
            DongPushManager.registerPushInfo();
            DongSDKProxy.requestGetDeviceListFromPlatform();
            return 0;
        }

        @Override
        public int onUserError(int nErrNo) {
            LogUtils.i("LoginActivity.clazz--->>>onUserError........nErrNo:" + nErrNo);
            // Reinitialises the whole SDK and the account module with the same proxy before
            // reporting the error code.
            DongSDK.reInitDongSDK();
            DongSDKProxy.initDongAccount(mDongAccountProxy);
            callbackfn.invoke(Result.fail(nErrNo+""));
            return 0;
        }

    }

    /**
     * Returns a fixed {"code":"success"} object, independent of the options.
     */
    @UniJSMethod
    public void testMethods(JSONObject options, UniJSCallback callback) {
        JSONObject data = new JSONObject();
        data.put("code", "success");
        callback.invoke(data);
    }
}
