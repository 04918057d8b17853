/*
 * Android service that keeps a DongSDK account session bound and turns incoming-call pushes into a
 * call screen. onCreate registers a receiver for reload and logout broadcasts. It then initialises
 * the account with the shared proxy, but only if the SDK reports it isn't initialised, and
 * registers that proxy for callbacks. onDestroy undoes both registrations. On authentication the
 * proxy stores the user in DongConfiguration, registers push and requests the device list. On a
 * call it stores the first device and opens VideoCallInActivity.
 */
package io.dcloud.uniplugin.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.melsatra.configuration.DongConfiguration;
import com.melsatra.dongsdk.AbstractDongCallbackProxy;
import com.melsatra.dongsdk.DeviceInfo;
import com.melsatra.dongsdk.DongSDK;
import com.melsatra.dongsdk.DongSDKProxy;
import com.melsatra.jnisdk.InfoUser;
import com.gViewerX.util.LogUtils;

import io.dcloud.uniplugin.DongPushManager;
import io.dcloud.uniplugin.VideoCallInActivity;

import java.util.ArrayList;

public class VideoCallService extends Service {
    private final static String TAG = "VideoCallService";
    /**
     * A single instance is used for init, registration and unregistration, so onDestroy removes
     * exactly the object that was registered.
     */
    private DongAccountCallBackProxy mAccountProxy = new DongAccountCallBackProxy();
    private IsReloadReceiver mIsReloadReceiver;

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "服务创建");
        mIsReloadReceiver = new IsReloadReceiver();
        Register();
        boolean initComleteDongAccount = DongSDKProxy.initCompleteDongAccount();
        if (!initComleteDongAccount) {
            DongSDKProxy.initDongAccount(mAccountProxy);
        }
        DongSDKProxy.registerAccountCallback(mAccountProxy);
    }

    /**
     * 广播注册
     */
    public void Register() {
        IntentFilter filter = new IntentFilter();
        // The filter matches these two actions, but onReceive chooses its branch by the "reload"
        // and "logout" extras, not by the action.
        filter.addAction("ACTION_RELOAD");
        filter.addAction("ACTION_LOGOUT");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On API 33 and later, the exported flag is mandatory; RECEIVER_NOT_EXPORTED keeps
            // broadcasts from other apps out.
            registerReceiver(mIsReloadReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mIsReloadReceiver, filter);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "Received start id " + startId + ": " + intent);
        // START_STICKY has the system recreate the service after it is killed. The intent may then
        // be null, and it is only logged here.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "服务销毁");
        unregisterReceiver(mIsReloadReceiver);
        DongSDKProxy.unRegisterAccountCallback(mAccountProxy);
    }

    private class DongAccountCallBackProxy extends AbstractDongCallbackProxy.DongAccountCallbackImp {
        /**
         * DONG SDK 认证回调
         */
        @Override
        public int onAuthenticate(InfoUser tInfo) {
            DongConfiguration.mUserInfo = tInfo;
            LogUtils.i("VideoCallService.clazz--->>>onAuthenticate........tInfo:" + tInfo);
            DongPushManager.registerPushInfo();
            DongSDKProxy.requestGetDeviceListFromPlatform();
            return 0;
        }

        @Override
        public int onUserError(int errorCode) {
            // After a user error the SDK is rebuilt and the account re-initialised with the same
            // proxy, so callbacks keep reaching this service.
            DongSDK.reInitDongSDK();
            DongSDKProxy.initDongAccount(mAccountProxy);
            return 0;
        }

        @Override
        public int onCall(ArrayList<DeviceInfo> list) {
            Log.i(TAG, "平台在线推送回调");
            // Only list.get(0) is used; an empty list launches nothing.
            if (list.size() > 0)//以第一个设备启用来电界面
            {
                Log.i(TAG, "启用Activity");
                DongConfiguration.mDeviceInfo = list.get(0);
                Intent monitorIntent = new Intent(getBaseContext(), VideoCallInActivity.class);
                // NEW_TASK is required because the activity is started from the application
                // context rather than from an Activity.
                monitorIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplication().startActivity(monitorIntent);
            }

            return 0;
        }
    }

    /**
     * 广播监听有更改数据时重新绑定回调
     */
    class IsReloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String reload = intent.getStringExtra("reload");
            String logout = intent.getStringExtra("logout");
            // The reload extra is checked first. If both extras are present only reload runs; if
            // neither is present nothing happens.
            if (reload != null) {
                System.out.println("reload info" + reload);
                boolean initComleteDongAccount = DongSDKProxy.initCompleteDongAccount();
                if (!initComleteDongAccount) {
                    DongSDKProxy.initDongAccount(mAccountProxy);
                }
                DongSDKProxy.registerAccountCallback(mAccountProxy);
                Log.i(TAG, "重新绑定回调");
            } else if (logout != null) {
                // The account is made initialised before the user is cleared, push is unregistered
                // and loginOut is called.
                boolean initComleteDongAccount = DongSDKProxy.initCompleteDongAccount();
                if (!initComleteDongAccount) {
                    DongSDKProxy.initDongAccount(mAccountProxy);
                }
                DongConfiguration.mUserInfo = null;
                DongPushManager.unregisterPushInfo();//解绑推送
                DongSDKProxy.loginOut();
                Log.i(TAG, "解绑账户");
            }
        }
    }
}
