/*
 * Drives the phone-number registration check and SMS verification for uni-app JavaScript.
 * getMessageCode initialises the register module if needed, draws a six-digit code, records the
 * phone number in DongConfiguration.mPhoneNumber and asks whether the user exists. The proxy then
 * continues the chain asynchronously. It requests SMS authentication with that code when the query
 * returns 0, and reports each outcome through the callback saved in callbackfn.
 */
package io.dcloud.uniplugin;

import com.alibaba.fastjson.JSONObject;
import com.melsatra.configuration.DongConfiguration;
import com.melsatra.dongsdk.AbstractDongCallbackProxy;
import com.melsatra.dongsdk.DongSDKProxy;
import com.gViewerX.util.LogUtils;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;
import io.dcloud.uniplugin.entity.Result;

import java.security.SecureRandom;

public class RegisterModule extends UniModule {
    private RegisterActivityDongRegisterProxy mDongRegisterProxy = new RegisterActivityDongRegisterProxy();

    /**
     * Latest generated code; each getMessageCode call replaces it, and onQueryUser sends whichever
     * value is current.
     */
    private int mRandomCode;

    public UniJSCallback callbackfn;
    @UniJSMethod
    public void getMessageCode(JSONObject options,UniJSCallback callback){
        boolean initDongRegister = DongSDKProxy.initCompleteDongRegister();
        if (!initDongRegister){
            // Initialisation and callback registration happen together, only when the register
            // module is not yet initialised.
            DongSDKProxy.intDongRegister(mDongRegisterProxy);
            DongSDKProxy.registerDongRegisterCallback(mDongRegisterProxy);
        }

        // nextInt(900000) yields 0 to 899999, so adding 100000 gives a code from 100000 to 999999,
        // always six digits.
        mRandomCode = new SecureRandom().nextInt(900000) + 100000;

        String phoneNumber = options.getString("userName");
        if (callback != null){
            callbackfn = callback;
        }
        // With an empty or missing userName no request is sent and the callback is never invoked.
        if (phoneNumber != null && !phoneNumber.isEmpty()){
            DongConfiguration.mPhoneNumber = phoneNumber;
            DongSDKProxy.requestQueryUser(phoneNumber);
            LogUtils.i("RegistActivity.clazz--->>>bt_get_code........phoneNumber:" + phoneNumber);
        }
    }

    private class RegisterActivityDongRegisterProxy extends AbstractDongCallbackProxy.DongRegisterCallbackImp {

        @Override
        public int onRegisterError(int nErrNo) {
            callbackfn.invoke(Result.fail(nErrNo+""));
            LogUtils.i("RegistActivity.clazz--->>>onRegisterError........nReason:" + nErrNo);
            return 0;
        }

        @Override
        public int onQueryUser(int nReason) {
            // Zero continues to SMS authentication; any other reason is reported as the number
            // already being registered.
            if (nReason == 0) {
                DongSDKProxy.requestSmsAuth(mRandomCode + "", DongConfiguration.mPhoneNumber);
            } else {
                callbackfn.invoke(Result.fail(nReason+"","该手机号已经被注册"));
            }

            LogUtils.i("RegistActivity.clazz--->>>onQueryUser........nReason:" + nReason);
            return 0;
        }

        @Override
        public int onSmsAuth(int nReason) {
            LogUtils.i("RegistActivity.clazz--->>>onSmsAuth...1111.....nReason:" + nReason);
            // Zero reports success with no data; any other reason fails with that reason as the
            // code.
            if (nReason == 0) {
                callbackfn.invoke(Result.success(null));
            } else {
                callbackfn.invoke(Result.fail(nReason+"","认证失败"));
            }
            LogUtils.i("RegistActivity.clazz--->>>onSmsAuth........nReason:" + nReason);
            return 0;
        }

        @Override
        public int onSetSecret(int nReason) {
            // Delegates unchanged to the base implementation.
            return super.onSetSecret(nReason);
        }
    }
}
