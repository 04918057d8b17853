/*
 * Shows an incoming video intercom call from the device held in DongConfiguration.mDeviceInfo. It
 * plays the device's video into a SurfaceView with phone sound and mic open, and offers unlock,
 * hang-up and a speaker/earpiece switch. onResume reads the device and calls talkPlay, which
 * registers the three inner callback objects with DongSDKProxy, setting up the device and
 * device-setting channels first if they are not ready, and then starts playback. onPause
 * unregisters the callbacks. onDestroy calls talkStop, which closes sound, mic and playback,
 * restores the audio mode and unregisters again, and then broadcasts ACTION_RELOAD.
 */
package io.dcloud.uniplugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.melsatra.configuration.DongConfiguration;
import com.melsatra.dongsdk.AbstractDongCallbackProxy;
import com.melsatra.dongsdk.DeviceInfo;
import com.melsatra.dongsdk.DongSDKProxy;
import com.melsatra.jnisdk.InfoUser;
import com.gViewerX.util.LogUtils;

import io.dcloud.uniplugin.utils.TipsUtils;

public class VideoCallInActivity extends Activity implements View.OnClickListener {

  /**
   * Each callback object is created once per activity and reused. The instances passed to the
   * register calls in talkPlay are the same ones that onPause and talkStop unregister.
   */
  private VideoCallInActivityDongAccountCallbackImp mAccountCallBackImpl = new VideoCallInActivityDongAccountCallbackImp();
  private VideoCallInActivityDongDeviceCallBackImpl mDeviceCallBackImpl = new VideoCallInActivityDongDeviceCallBackImpl();
  private VideoCallInActivityDongDeviceSettingImpl mDeviceSettingCallBackImpl = new VideoCallInActivityDongDeviceSettingImpl();

  private SurfaceView mSurfaceView;
  private DeviceInfo mDeviceInfo;
  private TextView mTvStop, mTvSound, mTvUnlock;
  /**
   * True while the earpiece route is active with the speakerphone off, and false while the speaker
   * is on. Only setSpeakerphoneOn writes it, and the sound button reads it.
   */
  private boolean mIsHandsFree;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_video_callin);

    mTvUnlock = findViewById(R.id.tv_unlock);
    mTvStop = findViewById(R.id.tv_stop);
    mTvSound = findViewById(R.id.tv_sound);
    mSurfaceView = findViewById(R.id.sfv_play);
    mTvUnlock.setOnClickListener(this);
    mTvStop.setOnClickListener(this);
    mTvSound.setOnClickListener(this);
  }

  @Override
  protected void onResume() {
    Log.i("VideoCallInActivity", "onResume");
    super.onResume();
    // Re-read on every resume, so a device stored in DongConfiguration while the screen was paused
    // is picked up. If it is null, talkPlay returns without registering or starting anything.
    mDeviceInfo = DongConfiguration.mDeviceInfo;
    LogUtils.i("VideoCallInActivity.clazz--->>>onResume.... mDeviceInfo:" + mDeviceInfo);
    DongSDKProxy.initCompleteDongAccountLan();
    DongSDKProxy.registerDongDeviceCallback(mDeviceCallBackImpl);
    DongSDKProxy.registerDongDeviceSettingCallback(mDeviceSettingCallBackImpl);
    // Runs on every resume. onPause only unregisters callbacks and does not stop playback, so
    // returning to this screen requests playback, sound and mic again.
    talkPlay();
  }

  @Override
  protected void onPause() {
    super.onPause();
    Log.i("VideoCallInActivity", "onPause");
    // talkPlay registered the account callback on either the LAN path or the normal path, based on
    // this same check. The normal unregister below runs in both cases.
    boolean bLan = DongSDKProxy.initCompleteDongAccountLan();
    if (bLan) {
      DongSDKProxy.unRegisterAccountLanCallback(mAccountCallBackImpl);
    }
    DongSDKProxy.unRegisterAccountCallback(mAccountCallBackImpl);
    DongSDKProxy.unRegisterDongDeviceCallback(mDeviceCallBackImpl);
    DongSDKProxy.unRegisterDongDeviceSettingCallback(mDeviceSettingCallBackImpl);
  }

  @Override
  protected void onDestroy() {
    // Sound, mic and playback are stopped and the audio mode is restored before the ACTION_RELOAD
    // broadcast with extra reload=true is sent.
    talkStop();
    Intent intent = new Intent();
    intent.putExtra("reload", "true");
    intent.setAction("ACTION_RELOAD");
    sendBroadcast(intent);
    super.onDestroy();
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.tv_unlock) {
      // Only sends the unlock request. The result arrives later through onOpenDoor in the
      // device-setting callback.
      DongSDKProxy.requestDOControl();
    } else if (id == R.id.tv_stop) {
      // Hang-up only finishes the activity. The media teardown happens in onDestroy through
      // talkStop.
      finish();
    } else if (id == R.id.tv_sound) {
      // The label names the route the next tap will switch to. Example: after talkPlay the
      // earpiece is active and mIsHandsFree is true, so the first tap turns the speaker on and
      // shows 听筒 (earpiece). The next tap returns to the earpiece and shows 免提 (hands-free).
      if (!mIsHandsFree) {
        setSpeakerphoneOn(false);
        mTvSound.setText("免提");
      } else {
        setSpeakerphoneOn(true);
        mTvSound.setText("听筒");
      }
    }
  }
  private void setSpeakerphoneOn(boolean on) {
    AudioManager audioManager = ((AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE));
    // Only the earpiece path sets the voice-call volume stream and MODE_IN_COMMUNICATION. Turning
    // the speaker back on leaves that mode in place; talkStop restores MODE_NORMAL.
    if (on) {
      // The flag is set before the audio calls, so it matches the chosen route even if a later
      // call has no effect.
      mIsHandsFree = false;
      audioManager.setSpeakerphoneOn(true);
    } else {
      mIsHandsFree = true;
      audioManager.setSpeakerphoneOn(false);
      // Routes output to the earpiece. It then makes the volume keys act on the voice-call stream
      // and switches the audio mode to in-communication.
      audioManager.setRouting(AudioManager.MODE_NORMAL,AudioManager.ROUTE_EARPIECE,AudioManager.ROUTE_ALL);
      setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
      audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
    }
  }

  /**
   * Device-channel callbacks. Every method returns 0, and only onPlayError does more than log.
   */
  private class VideoCallInActivityDongDeviceCallBackImpl extends AbstractDongCallbackProxy.DongDeviceCallbackImp {
    @Override
    public int onConnect(int nType) {
      LogUtils.i("VideoCallInActivityDongDeviceCallBackImpl.clazz--->>>onConnect nType:" + nType);
      return 0;
    }

    @Override
    public int onAuthenticate(int nType) {
      return 0;
    }

    @Override
    public int onVideoSucc() {
      LogUtils.i("VideoCallInActivityDongDeviceCallBackImpl.clazz--->>>onVideoSucc");
      return 0;
    }

    @Override
    public int onViewError(int nErrNo) {
      LogUtils.i("VideoCallInActivityDongDeviceCallBackImpl.clazz--->>>onViewError...nErrNo:" + nErrNo);
      return 0;
    }

    @Override
    public int onTrafficStatistics(float upload, float download) {
      LogUtils.i("VideoCallInActivityDongDeviceCallBackImpl.clazz--->>>onTrafficStatistics upload:" + upload + ";download:" + download);
      return 0;
    }

    @Override
    public int onPlayError(int nReason,String username) {
      LogUtils.i("VideoCallInActivityDongDeviceCallBackImpl.clazz--->>>onPlayError nReason:" + nReason + ";username:" + username);
      // Reason codes map to toasts: 1 means no playback permission, 2 means the other side hung
      // up, 3 means the device is busy, and 4 means audio playback is taken by another user. Any
      // other value is only logged.
      if (nReason == 1) {
        TipsUtils.showToast("没有播放权限", Toast.LENGTH_LONG);
      }
      if (nReason == 2) {
        TipsUtils.showToast("对方已挂断", Toast.LENGTH_LONG);
      }
      if (nReason == 3) {
        TipsUtils.showToast("设备占线，无法播放", Toast.LENGTH_LONG);
      }
      if (nReason == 4) {
        TipsUtils.showToast("音频播放已被其他用户占用", Toast.LENGTH_LONG);
      }
      // Only reason 2 closes the screen. Closing runs talkStop through onDestroy.
      if (nReason == 2) {
        finish();
      }
      return 0;
    }
  }

  /**
   * 账号回调
   *
   */
  private class VideoCallInActivityDongAccountCallbackImp extends AbstractDongCallbackProxy.DongAccountCallbackImp {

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
   * Device-setting callback. Only the door-open result is handled here.
   */
  private class VideoCallInActivityDongDeviceSettingImpl extends AbstractDongCallbackProxy.DongDeviceSettingCallbackImp {

    @Override
    public int onOpenDoor(int result) {
      LogUtils.i("VideoViewActivityDongDeviceSettingImpl.clazz--->>>onOpenDoor........result:" + result);
      // 0 is the device's success answer; a failed unlock shows nothing.
      if (result == 0) {
        Toast.makeText(VideoCallInActivity.this, "门开了！", Toast.LENGTH_LONG).show();
      }
      return 0;
    }
  }

  private void talkPlay() {
    LogUtils.i("VideoCallInActivity.clazz--->>>talkPlay.... mDeviceInfo:" + mDeviceInfo);
    // With no device, none of the callbacks are registered and no media is started.
    if (mDeviceInfo == null) {
      return;
    }

    // The LAN and normal account registrations are alternatives. onPause and talkStop repeat this
    // check to undo the LAN one.
    boolean bLan = DongSDKProxy.initCompleteDongAccountLan();
    if (bLan) {
      DongSDKProxy.registerAccountLanCallback(mAccountCallBackImpl);
    } else {
      DongSDKProxy.registerAccountCallback(mAccountCallBackImpl);
    }
    LogUtils.i("VideoCallInActivity.clazz--->>>videoPlay ..... registerAccountCallback");
    // If the device channel is not set up yet, it is set up with the callback. Otherwise the
    // callback is only registered. The device-setting channel below follows the same rule.
    boolean bDevice = DongSDKProxy.initCompleteDongDevice();
    if (!bDevice) {
      DongSDKProxy.initDongDevice(mDeviceCallBackImpl);
    } else {
      DongSDKProxy.registerDongDeviceCallback(mDeviceCallBackImpl);
    }
    LogUtils.i("VideoCallInActivity.clazz--->>>talkPlay ..... registerDongDeviceCallback");
    boolean bDeviceSetting = DongSDKProxy.initCompleteDongDeviceSetting();
    if (!bDeviceSetting) {
      DongSDKProxy.initDongDeviceSetting(mDeviceSettingCallBackImpl);
    } else {
      DongSDKProxy.registerDongDeviceSettingCallback(mDeviceSettingCallBackImpl);
    }
    LogUtils.i("VideoCallInActivity.clazz--->>>talkPlay ..... registerDongDeviceSettingCallback");
    // Starts the device stream into the surface, requests real-time play with code 7, and opens
    // phone sound and mic. It then routes audio to the earpiece, which leaves mIsHandsFree true.
    DongSDKProxy.requestStartPlayDevice(this, mSurfaceView, mDeviceInfo, false);
    DongSDKProxy.requestRealtimePlay(7);
    DongSDKProxy.requestOpenPhoneSound();
    DongSDKProxy.requestOpenPhoneMic();
    setSpeakerphoneOn(false);
  }

  /**
   * 关闭对讲功能并注销回调
   */
  private void talkStop() {
    Log.i("VideoCallInActivity", "关闭声音麦克风等");
    /** 关闭声音和麦克风 */
    DongSDKProxy.requestClosePhoneSound();
    DongSDKProxy.requestClosePhoneMic();
    /** 停止对讲播放 */
    DongSDKProxy.requestStopDeice();
    ((AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE)).setMode(AudioManager.MODE_NORMAL);
    Log.i("VideoCallInActivity", "解绑回调绑定");
    /** 注销回调 **/
    boolean bLan = DongSDKProxy.initCompleteDongAccountLan();
    if (bLan) {
      DongSDKProxy.unRegisterAccountLanCallback(mAccountCallBackImpl);
    }
    DongSDKProxy.unRegisterAccountCallback(mAccountCallBackImpl);
    DongSDKProxy.unRegisterDongDeviceCallback(mDeviceCallBackImpl);
    DongSDKProxy.unRegisterDongDeviceSettingCallback(mDeviceSettingCallBackImpl);
  }
}
