/*
 * Shows a video intercom view for DongConfiguration.mDeviceInfo. Video and sound start on resume,
 * and the user can answer by opening the mic, reject, or unlock. preparePlay registers the three
 * inner callbacks with DongSDKProxy and requests video and sound, guarded by isVideoOn and
 * isSoundOn. onPause unregisters the callbacks. The answer button and the device callbacks share
 * isVideoOn, isSoundOn and isMicroOn: onVideoSucc, onViewError and onPlayError update them from
 * the device side. onDestroy calls stopPlay and then broadcasts ACTION_RELOAD.
 */
package io.dcloud.uniplugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.melsatra.configuration.DongConfiguration;
import com.melsatra.dongsdk.AbstractDongCallbackProxy;
import com.melsatra.dongsdk.DeviceInfo;
import com.melsatra.dongsdk.DongSDKProxy;
import com.melsatra.jnisdk.InfoUser;
import com.gViewerX.util.LogUtils;

public class VideoViewActivity extends Activity implements View.OnClickListener {

    /**
     * Created once and reused, so the callbacks registered in preparePlay are the same instances
     * that onPause unregisters.
     */
    private VideoViewActivityDongAccountCallbackImp mAccountCallBackImpl = new VideoViewActivityDongAccountCallbackImp();
    private VideoViewActivityDongDeviceCallBackImpl mDeviceCallBackImpl = new VideoViewActivityDongDeviceCallBackImpl();
    private VideoViewActivityDongDeviceSettingImpl mDeviceSettingCallBackImpl = new VideoViewActivityDongDeviceSettingImpl();

    private SurfaceView mSurfaceView;
    private DeviceInfo mDeviceInfo;
    private View reject;
    private View answer;
    private View unlock;
    /**
     * These flags record which streams have been requested. preparePlay and the answer button skip
     * any request already made, and stopPlay and onPlayError reset the flags.
     */
    private boolean isMicroOn;
    private boolean isSoundOn;
    private boolean isVideoOn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view);
        answer = findViewById(R.id.btn_answer);
        reject = findViewById(R.id.btn_reject);
        unlock = findViewById(R.id.btn_unlock);
        answer.setOnClickListener(this);
        reject.setOnClickListener(this);
        unlock.setOnClickListener(this);
        mSurfaceView = findViewById(R.id.sfv_play);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume. If it is null, preparePlay returns before registering or
        // starting anything.
        mDeviceInfo = DongConfiguration.mDeviceInfo;
        LogUtils.i("VideoViewActivity.clazz--->>>onResume.... mDeviceInfo:" + mDeviceInfo);
        DongSDKProxy.initCompleteDongAccountLan();
        DongSDKProxy.registerDongDeviceCallback(mDeviceCallBackImpl);
        DongSDKProxy.registerDongDeviceSettingCallback(mDeviceSettingCallBackImpl);
        // Runs on every resume. Example: on a second resume isVideoOn and isSoundOn are still
        // true, so only the callbacks and requestStartPlayDevice are issued again.
        preparePlay();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // preparePlay registers the account callback again on the next resume.
        if (DongSDKProxy.initCompleteDongAccountLan()) {
            DongSDKProxy.unRegisterAccountLanCallback(mAccountCallBackImpl);
        }
        DongSDKProxy.unRegisterAccountCallback(mAccountCallBackImpl);
        DongSDKProxy.unRegisterDongDeviceCallback(mDeviceCallBackImpl);
        DongSDKProxy.unRegisterDongDeviceSettingCallback(mDeviceSettingCallBackImpl);
        // Clears the keep-screen-on window flag whenever the screen leaves the foreground.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    @Override
    protected void onDestroy() {
        // Closes sound and mic and stops the device before the ACTION_RELOAD broadcast with extra
        // reload=true is sent.
        stopPlay();
        Intent intent = new Intent();
        intent.putExtra("reload", "true");
        intent.setAction("ACTION_RELOAD");
        sendBroadcast(intent);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_unlock) {
            DongSDKProxy.requestDOControl();
        } else if (id == R.id.btn_reject) {
            // Reject takes a picture tagged "Viewer" for the current device, then closes. The
            // media teardown follows in onDestroy.
            DongSDKProxy.requestTakePicture("Viewer", mDeviceInfo);
            finish();
        } else if (id == R.id.btn_answer) {
            // Answer requests video (code 2) and sound (code 1, speaker on) only if they are not
            // already on. It then toggles the mic.
            if (!isVideoOn) {
                DongSDKProxy.requestRealtimePlay(2);
                isVideoOn = true;
            }
            if (!isSoundOn) {
                DongSDKProxy.requestOpenPhoneSound();
                DongSDKProxy.requestRealtimePlay(1);
                isSoundOn = true;
                setSpeakerphoneOn(true);
            }
            // First tap: hides ll_answer, opens the mic and requests code 4. A later tap closes
            // the mic and stops code 4 through requestStop(4).
            if (!isMicroOn) {
                findViewById(R.id.ll_answer).setVisibility(View.INVISIBLE);
                DongSDKProxy.requestOpenPhoneMic();
                DongSDKProxy.requestRealtimePlay(4);
                isMicroOn = true;
            } else {
                DongSDKProxy.requestClosePhoneMic();
                DongSDKProxy.requestStop(4);
                isMicroOn = false;
            }
        }
    }

    private class VideoViewActivityDongDeviceCallBackImpl extends AbstractDongCallbackProxy.DongDeviceCallbackImp {
        @Override
        public int onConnect(int nType) {
            LogUtils.i("VideoViewActivityDongDeviceCallBackImpl.clazz--->>>onConnect nType:" + nType);
            return 0;
        }

        @Override
        public int onAuthenticate(int nType) {
            // The audio quality, BCHS and quality values are read here only for logging.
            int audioSize = DongSDKProxy.requestGetAudioQuality();
            int bCHS = DongSDKProxy.requestGetBCHS();
            int quality = DongSDKProxy.requestGetQuality();
            LogUtils.i("VideoViewActivityDongDeviceCallBackImpl.clazz--->>>onAuthenticate nType:" + nType + ",audioSize:" + audioSize + ",bCHS:" + bCHS + ",quality:" + quality);
            return 0;
        }

        @Override
        public int onVideoSucc() {
            LogUtils.i("VideoViewActivityDongDeviceCallBackImpl.clazz--->>>onVideoSucc");
            //将视频状态设为开
            isVideoOn = true;
            return 0;
        }

        @Override
        public int onViewError(int nErrNo) {
            LogUtils.i("VideoViewActivityDongDeviceCallBackImpl.clazz--->>>onViewError...nErrNo:" + nErrNo);
            // Stops the code-2 stream only if it was marked on. Clearing the flag lets the next
            // answer tap or resume request it again.
            if (isVideoOn) {
                DongSDKProxy.requestStop(2);
                isVideoOn = false;
            }
            return 0;
        }

        @Override
        public int onTrafficStatistics(float upload, float download) {
            LogUtils.i("VideoViewActivityDongDeviceCallBackImpl.clazz--->>>onTrafficStatistics upload:" + upload + ";download:" + download);
            return 0;
        }

        @Override
        public int onPlayError(int nReason, String username) {
            LogUtils.i("VideoViewActivityDongDeviceCallBackImpl.clazz--->>>onPlayError nReason:" + nReason + ";username:" + username);
            // Reasons 1 to 3 show toasts: no playback permission, the device side hung up, or the
            // device is busy and the user should retry later. Other reasons show nothing.
            if (nReason == 1) {
                Toast.makeText(VideoViewActivity.this, "没有播放权限", Toast.LENGTH_LONG).show();
            } else if (nReason == 2) {
                Toast.makeText(VideoViewActivity.this, "设备端已挂断", Toast.LENGTH_LONG).show();
            } else if (nReason == 3) {
                Toast.makeText(VideoViewActivity.this, "设备被占用，请稍后再试", Toast.LENGTH_LONG).show();
            }
            // Every reason except 5 closes sound and mic and clears all three flags. The next
            // answer tap then requests video, sound and mic again. Reason 5 leaves all state as it
            // is.
            if (nReason != 5) {
                DongSDKProxy.requestClosePhoneSound();
                DongSDKProxy.requestClosePhoneMic();
                isSoundOn = false;
                isMicroOn = false;
                isVideoOn = false;
            }
            // Only reason 2 closes the screen. Closing runs stopPlay through onDestroy.
            if (nReason == 2) {
                finish();
            }
            return 0;
        }
    }

    /**
     * <br>类描述: 账号回调
     *
     */
    private class VideoViewActivityDongAccountCallbackImp extends AbstractDongCallbackProxy.DongAccountCallbackImp {

        @Override
        public int onAuthenticate(InfoUser tInfo) {
            LogUtils.i("VideoViewActivityDongAccountCallbackImp.clazz--->>>onAuthenticate........tInfo:" + tInfo);
            return 0;
        }

        @Override
        public int onUserError(int nErrNo) {
            LogUtils.i("VideoViewActivityDongAccountCallbackImp.clazz--->>>onUserError........nErrNo:" + nErrNo);
            return 0;
        }

        @Override
        public int onLoginOtherPlace(String time) {
            LogUtils.i("VideoViewActivityDongAccountCallbackImp.clazz--->>>onLoginOtherPlace........time:" + time);
            return 0;
        }
    }

    /**
     * Device-setting callback. Only the door-open result is handled.
     */
    private class VideoViewActivityDongDeviceSettingImpl extends AbstractDongCallbackProxy.DongDeviceSettingCallbackImp {

        @Override
        public int onOpenDoor(int result) {
            LogUtils.i("VideoViewActivityDongDeviceSettingImpl.clazz--->>>onOpenDoor........result:" + result);
            // 0 is the device's success answer; a failed unlock shows nothing.
            if (result == 0) {
                Toast.makeText(VideoViewActivity.this, "门开了！", Toast.LENGTH_LONG).show();
            }
            return 0;
        }
    }

    private void preparePlay() {
        LogUtils.i("VideoViewActivity.clazz--->>>videoPlay.... mDeviceInfo:" + mDeviceInfo);
        // With no device, nothing is registered or started, and the flags stay as they were.
        if (mDeviceInfo == null) {
            return;
        }

        // The LAN and normal account registrations are alternatives. onPause repeats this check to
        // undo the LAN one.
        boolean bLan = DongSDKProxy.initCompleteDongAccountLan();
        if (bLan) {
            DongSDKProxy.registerAccountLanCallback(mAccountCallBackImpl);
        } else {
            DongSDKProxy.registerAccountCallback(mAccountCallBackImpl);
        }
        LogUtils.i("VideoViewActivity.clazz--->>>videoPlay ..... registerAccountCallback");
        // If the device channel is not ready, it is set up with the callback. Otherwise the
        // callback is only registered. The device-setting channel below follows the same rule.
        boolean bDevice = DongSDKProxy.initCompleteDongDevice();
        if (!bDevice) {
            DongSDKProxy.initDongDevice(mDeviceCallBackImpl);
        } else {
            DongSDKProxy.registerDongDeviceCallback(mDeviceCallBackImpl);
        }
        LogUtils.i("VideoViewActivity.clazz--->>>videoPlay ..... registerDongDeviceCallback");
        boolean bDeviceSetting = DongSDKProxy.initCompleteDongDeviceSetting();
        if (!bDeviceSetting) {
            DongSDKProxy.initDongDeviceSetting(mDeviceSettingCallBackImpl);
        } else {
            DongSDKProxy.registerDongDeviceSettingCallback(mDeviceSettingCallBackImpl);
        }
        LogUtils.i("VideoViewActivity.clazz--->>>videoPlay ..... registerDongDeviceSettingCallback");
        // Video and sound are requested only after the play session on the surface has started.
        // The speaker route is chosen at the moment sound opens.
        DongSDKProxy.requestStartPlayDevice(this, mSurfaceView, mDeviceInfo, false);
        if (!isVideoOn) {
            DongSDKProxy.requestRealtimePlay(2);
            isVideoOn = true;
        }
        if (!isSoundOn) {
            DongSDKProxy.requestOpenPhoneSound();
            DongSDKProxy.requestRealtimePlay(1);
            isSoundOn = true;
            setSpeakerphoneOn(true);
        }
    }

    private void stopPlay() {
        //关闭声音和麦克风
        DongSDKProxy.requestClosePhoneSound();
        DongSDKProxy.requestClosePhoneMic();
        // The stream flags are cleared together with requestStopDeice, so state and device stop at
        // the same point.
        if (mDeviceCallBackImpl != null) {
            isSoundOn = false;
            isMicroOn = false;
            isVideoOn = false;
            DongSDKProxy.requestStopDeice();
        }
    }

    /**
     * The speaker path only turns the speakerphone on. The earpiece path also forces earpiece
     * routing, voice-call volume and in-communication mode. Unlike the call-in screen, no flag
     * records which route is active.
     */
    private void setSpeakerphoneOn(boolean on) {
        AudioManager audioManager = ((AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE));
        if (on) {
            audioManager.setSpeakerphoneOn(true);
        } else {
            audioManager.setSpeakerphoneOn(false);
            audioManager.setRouting(AudioManager.MODE_NORMAL, AudioManager.ROUTE_EARPIECE, AudioManager.ROUTE_ALL);
            setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        }
    }
}
