/*
 * Runs one live device view on the phone. It owns an IMobView session and passes incoming H.264
 * frames to an H264Test renderer on a SurfaceView. It decodes incoming GSM audio into an 8 kHz
 * mono 16-bit AudioTrack and sends coded microphone frames from the shared AudioRecorder back
 * through the session. Session callbacks become Messages that a static main-looper Handler
 * delivers to the static DongDeviceCallback. The constructor picks echo handling from the phone's
 * brand, model and API level. initDeviceConfig must run before video arrives, and stopDevice
 * releases the renderer, recorder, track and WebRtc module.
 */
package com.melsatra.dongsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.widget.Toast;

import com.app.WebRtcApm_App;
import com.code.ffmpeglib.AudioCodec;
import com.melsatra.configuration.DongConfiguration;
import com.melsatra.jnisdk.IMobUser;
import com.melsatra.jnisdk.IMobView;
import com.melsatra.jnisdk.InfoDevConnectSucc;
import com.melsatra.jnisdk.InfoDeviceConnect;
import com.melsatra.jnisdk.InfoMediaData;
import com.melsatra.jnisdk.MobClientSink;
import com.melsatra.viewsdk.AudioRecorder;
import com.melsatra.viewsdk.DealWithAudio;
import com.melsatra.viewsdk.H264Test;
import com.melsatra.viewsdk.SDOperation;
import com.gViewerX.util.AVIContainer;
import com.gViewerX.util.LogUtils;
import com.gViewerX.util.StatFPS;

import java.io.FileOutputStream;
import java.io.IOException;

/** 设备本地操作 */
class DongDeviceBase implements MobClientSink.IMobViewSink,AudioRecorder.GsmCoderCallback {
    /**
     * The "what" codes for mHandler. Each callback below posts one of them, and handleMessage
     * switches on it to pick the matching sink method.
     */
    private static final int CONNECT_WHAT = 0;
    private static final int AUTHENTICATE_WHAT = 1;
    private static final int VIDEO_SUCCESS_WHAT = 2;
    private static final int VIEW_ERROR_WHAT = 3;
    private static final int TRAFFIC_STATISTICS_WHAT = 4;
    private static final int PLAY_ERROR_WHAT = 5;

    /**
     * Bundle keys shared by onTrafficStatistics and handleMessage. Both sides must use the same
     * strings or the values read back as 0.
     */
    private static final String UPLOAD_KEY = "upload";
    private static final String DOWNLOAD_KEY = "download";

    /** 存储已知的双向降噪设备的品牌和型号 */
    private static String[] mDeviceBrandArray = {"vivo","honor","Xiaomi","LeEco","nubia","SamSung","HUAWEI","PANOCEAN","Lenovo","Huawei","Xiaomi","Xiaomi","Xiaomi","xiaomi","Lenovo","APPLE","Meizu"};
    /**
     * Entry i here pairs with mDeviceBrandArray[i] and mAECValue[i], so the three arrays must keep
     * the same length and order. The constructor matches brand and model case-sensitively, so
     * "xiaomi" and "Xiaomi" are distinct entries. For example, brand "Xiaomi" with model "MI 6"
     * matches index 10 and yields delay offset 126.
     */
    private static String[] mSystemModelArray = {"vivo X9","FRD-AL00","MIMAX 2","LeX820","NX529J","SM-T530","HUAWEI GRA-UL00","MA467","Lenovo TB-7703F","PE-TL20","MI 6","MI 5C","MIX 2","MI 5X","Lenovo A808t","A6S","MX6"};

    /** 存储已知手机提前量参数,与上方设备一一对应 */
    private static int[] mAECValue = {210, 110, 110, 80, 140, 270, 200, 150, 180, 156, 126, 100, 150, 150, 302, 200, 200};

    /**
     * Not private. It is the native view session that every command and callback on this object
     * goes through.
     */
    IMobView mIMobView;
    private Context mContext;
    private DeviceInfo mDeviceInfo;
    private H264Test mH264Test;
    private AVIContainer mAviContainer;
    private FileOutputStream mVideoFos;
    private SurfaceView mSurfaceView;

    /**
     * Static, so it is shared by every instance and by the static mHandler. The most recent
     * constructor or setSink call decides which callback receives events from all instances.
     */
    private static DongCallback.DongDeviceCallback mSink;

    private boolean isRecordOn;
    private AudioRecorder mAudioRecorder;
    private DealWithAudio mDWA;
    /**
     * Output buffer reused for every decoded frame, sized one PCM frame. onAudioData writes the
     * whole buffer to the track each time.
     */
    private byte[] mAudioData = new byte[AudioCodec.PCM_FRAME_SIZE];

    private StatFPS mStatFPS;
    /**
     * Cleared by initDeviceConfig and set by the first video frame, so VIDEO_SUCCESS is posted
     * once per configuration.
     */
    private boolean isVideoSucc;

    private boolean mIsWorking;

    /**
     * Read once at class load. The constructor compares these with the known-device tables.
     */
    private static String mDeviceBrand = Build.BRAND;     // 手机品牌
    private static String mSystemModel = Build.MODEL;     //手机型号

    private int mPlayerBufferSize;
    private AudioCodec mAudioCodec;
    private AudioTrack mAudioTrack;

    /**
     * True only when brand and model both match a table entry. onAudioData then routes far-end
     * audio through WebRtc, and stopDevice releases the module.
     */
    private boolean mOpenWebRtc = false;


    WebRtcApm_App mWebRtc;

    DongDeviceBase(IMobUser user, DongCallback.DongDeviceCallback sink)
    {
        mSink = sink;
        // Passing this registers the instance as the view's sink, so the onXxx callbacks below
        // come from this session.
        mIMobView = new IMobView(user, this);
        mAudioCodec = new AudioCodec();

        /** 判断手机是否是双向降噪机型 */
        int position = 0;
        // The loop has no break, so the last matching entry sets position. With no match, position
        // stays 0 but is only used when mOpenWebRtc is true.
        for (int i = 0; i < mDeviceBrandArray.length; i++) {
            String deviceBrand = mDeviceBrandArray[i];
            if(TextUtils.equals(deviceBrand, mDeviceBrand) && TextUtils.equals(mSystemModelArray[i],mSystemModel)){
                mOpenWebRtc = true;
                position = i;
            }
        }

        LogUtils.i("DongDeviceBase.clazz--->>>construct mDeviceBrand:"+mDeviceBrand+",mSystemModel:"+mSystemModel+",mOpenWebRtc:"+mOpenWebRtc+",position:"+position);

        /** 如果是双向降噪机型 */
        if(mOpenWebRtc){
            try {
                mWebRtc = new WebRtcApm_App();
                mWebRtc.SetAdaptiveCtrlEnable(false);
                // Both streams are set to 8000 Hz, mono, 16-bit, the same format as the AudioTrack
                // and the decoded frames below.
                mWebRtc.Init(8000, 1, 16, 8000, 1, 16);

                /** 设置模式 */
                mWebRtc.SetModuleConfig(WebRtcApm_App.Apm_ModuleEc);
                // The delay offset comes from the matched table entry; setStreamDelayOffset can
                // change it later.
                mWebRtc.SetStreamDelayOffset(mAECValue[position]);

                LogUtils.i("DongDeviceBase.clazz--->>>construct  mWebRtc.Init------");

                /** AEC数据收集 */
                if (Environment.getExternalStorageDirectory() != null) {
                    String externalPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                    LogUtils.v("DDDDDDDDDDDDDDDD get external data dir: " + externalPath);
                    mWebRtc.SetDataDumpPath(externalPath);
                } else {
                    LogUtils.e("DDDDDDDDDDDDDDDD can not get external data dir!");
                }

            }catch (Exception e){
                // The exception is only logged and construction continues. mWebRtc is null only if
                // the WebRtc constructor itself threw; if a later step threw, the object stays
                // assigned.
                LogUtils.e("DongDeviceBase.clazz--->>>construct WebRtcApm_App error!!!");
                e.printStackTrace();
            }
        }

        mAudioRecorder = AudioRecorder.getInstance();
        // Gives the shared recorder the same WebRtc instance, which is null when this phone is not
        // in the table.
        mAudioRecorder.setWebRtc(mWebRtc);
        mAviContainer = new AVIContainer();
        mStatFPS = new StatFPS();

        /** 录音和播放支持回声消除 */
        boolean shouldOpenAcousticEchoCanceler = false;
        // The platform echo canceler is used only above API 15 and only when the configuration has
        // not turned it off.
        if (Build.VERSION.SDK_INT > 15 && !DongConfiguration.mStopAcousticEchoCanceler) {
            shouldOpenAcousticEchoCanceler = true;
        }

        /** 如果当前API支持回声消除则打开*/
        if (shouldOpenAcousticEchoCanceler && DealWithAudio.isDeviceSupportAEC()) {
            mDWA = new DealWithAudio();
            // Ties the canceler to the recorder's audio session, the same id the AudioTrack below
            // gets when the flag is set.
            mDWA.initAEC(mAudioRecorder.getSessionID());
            LogUtils.e("DongDeviceBase.clazz--->>>construct init AEC");
        }

        /** 获取播放缓冲区的最小值 */
        mPlayerBufferSize = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // -2 and -1 are AudioTrack's error returns for bad parameters and a failed query. They are
        // only logged, and the value is still passed to the constructor below.
        switch (mPlayerBufferSize){
            case -2 :
                LogUtils.e("DongDeviceBase.clazz--->>>construct 无效的音频参数");
                break;
            case -1 :
                LogUtils.e("DongDeviceBase.clazz--->>>construct 不能够查询音频输出的性能");
                break;
            default:
                LogUtils.i("DongDeviceBase.clazz--->>>construct AudioTrack的音频缓冲区的最小尺寸(与本机硬件有关)："+mPlayerBufferSize);
                break;
        }

        /**
         * 构造函数参数列表：
         * streamType 流的类型
         * sampleRateInHz 预期播放率
         * channelConfig 频道配置
         * audioFormat 音频格式
         * bufferSizeInBytes 播放缓冲区的最小尺寸
         * mode 模式
         * sessionId  音频序列
         */

        mAudioTrack = new AudioTrack(AudioManager.STREAM_VOICE_CALL,
                8000,
                AudioFormat.CHANNEL_CONFIGURATION_MONO,
                AudioFormat.ENCODING_PCM_16BIT,
                mPlayerBufferSize,
                AudioTrack.MODE_STREAM,
                shouldOpenAcousticEchoCanceler ? mAudioRecorder.getSessionID() : AudioManager.AUDIO_SESSION_ID_GENERATE);

        // This gates playback in onAudioData. The constructor and openPhoneSound set it true;
        // closePhoneSound and releaseAudio clear it.
        mIsWorking = true;
        LogUtils.i("DongDeviceBase.clazz--->>>construct shouldOpenAcousticEchoCanceler:" +shouldOpenAcousticEchoCanceler +",AudioTrack.state:"+mAudioTrack.getState()+",mPlayerBufferSize:"+mPlayerBufferSize+", mAudioRecorder.getSessionID():"+mAudioRecorder.getSessionID());
    }

    /**
     * Replaces the static sink for every instance and registers this object again as the view's
     * sink.
     */
    public void setSink(DongCallback.DongDeviceCallback sink) {
        mSink = sink;
        mIMobView.setSink(this);
    }

    /**
     * When the object is collected, the view session is destroyed as well, on top of any explicit
     * destroy call.
     */
    @Override
    protected void finalize() {
        try {
            super.finalize();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        destroy();
    }

    /**
     * Tears down only the native view session; audio and video are released by stopDevice and
     * releaseAudio.
     */
    public void destroy() {
        mIMobView.destroy();
    }


    void setStreamDelayOffset(int offset){

        // Does nothing when this phone got no WebRtc module.
        if(mWebRtc == null)
            return;

        mWebRtc.SetStreamDelayOffset(offset);

    }

    int getStreamDelayOffset(){
        // Returns -1 without a WebRtc module, otherwise the module's current offset.
        if(mWebRtc == null)
            return -1;

        return mWebRtc.GetStreamDelayOffset();
    }

    void initDeviceConfig(Context context, SurfaceView surfaceView, DeviceInfo deviceInfo, boolean onOff) {
        // Must run before video arrives, because onVideoData and stopDevice use mH264Test,
        // mDeviceInfo and mSurfaceView without null checks. Resetting isVideoSucc lets the next
        // first frame be reported again.
        mContext = context;
        isVideoSucc = false;
        mDeviceInfo = deviceInfo;
        mSurfaceView = surfaceView;
        mH264Test = new H264Test(mSurfaceView.getHolder(), onOff);
        mH264Test.startRun();

    }

    void stopDevice() {

        LogUtils.e("DongDeviceBase.clazz--->>>stopDevice............mAudioTrack:"+mAudioTrack);


        // Releases the renderer, the shared recorder, the playback track and the WebRtc module.
        // None of them is recreated here.
        mH264Test.stopRun();
        mAudioRecorder.releaseAudioRecord();

        if (mAudioTrack != null){
            mAudioTrack.release();
        }

        if(mOpenWebRtc && mWebRtc != null){
            mWebRtc.release();
            LogUtils.i("DongDeviceBase.clazz--->>>stopDevice mWebRtc.release()");
        }
    }


    /** 打开设备声音播放 */
    void openPhoneSound() {
        LogUtils.i("DongDeviceBase.clazz--->>>|||||openPhoneSound mAudioTrack.getState()=" + mAudioTrack.getState());

        try {
            // The decoder opens before playback starts. If either call throws, the error is logged
            // and mIsWorking keeps its previous value.
            mAudioCodec.open();
            mAudioTrack.play();
            mIsWorking = true;
        }catch (Exception e){
            e.printStackTrace();
            LogUtils.e("DongDeviceBase.clazz--->>>|||||openPhoneSound error!!!!!!!");
        }

    }


    /** 关闭设备声音播放 */
    void closePhoneSound(){
        LogUtils.i("DongDeviceBase.clazz--->>>closePhoneSound mAudioTrack:"+mAudioTrack+",mAudioTrack.getState():"+mAudioTrack.getState());
        mAudioCodec.close();
        // stop() runs only on an initialized track that is not already stopped. In every other
        // case mIsWorking keeps its value, so an already stopped track does not clear it.
        if (mAudioTrack != null && mAudioTrack.getState() != AudioTrack.STATE_UNINITIALIZED && mAudioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED ){
            try {
                LogUtils.i("DongDeviceBase.clazz--->>>|||||closePhoneSound mAudioTrack.getState()=" + mAudioTrack.getState());
                mAudioTrack.stop();
            }catch (Exception e){
                e.printStackTrace();
                LogUtils.e("DongDeviceBase.clazz--->>>|||||closePhoneSound error!!!!!!!");
            }finally {
                // The flag clears even when stop() throws, so onAudioData stops writing frames.
                mIsWorking = false;
            }
        }

    }

    /** 释放音频资源*/
    void releaseAudio(){

        LogUtils.e("DongDeviceBase.clazz--->>>releaseAudio...mAudioTrack:"+mAudioTrack+",mAudioTrack.getState():"+mAudioTrack.getState());

        // Only an initialized track is released, and only then is mIsWorking cleared.
        if (mAudioTrack != null && mAudioTrack.getState() != AudioTrack.STATE_UNINITIALIZED){
            try {
                mAudioTrack.release();
            }catch (Exception  e){
                e.printStackTrace();
                LogUtils.e("DongDeviceBase.clazz-->>releaseAudio error:"+e.toString());
            }finally {
                mIsWorking = false;
            }
        }
    }


    /** 打开手机麦克风录音 */
    void openPhoneMic() {
        LogUtils.i("DongDeviceBase.clazz--->>> openPhoneMic " + mAudioRecorder);
        // Registering this object makes the recorder call audioRecord with each coded frame, which
        // is then sent to the device.
        if (null != mAudioRecorder) {
            mAudioRecorder.addCallback(this);
        }
    }

    /** 关闭手机麦克风录音 */
    void closePhoneMic() {
        LogUtils.i("DongDeviceBase.clazz--->>> closePhoneMic " + mAudioRecorder);
        // Only unregisters this object; the shared recorder itself is released in stopDevice.
        if (null != mAudioRecorder) {
            mAudioRecorder.deleteCallback(this);
        }
    }


    /** 获取实时播放的图片 */
    Bitmap getBitmap(boolean isScreenshot) {
        return mH264Test.getPicture();
    }

    /** 获取视频宽度 */
    int getVideoWidth() {
        // Returns 0 before initDeviceConfig has created the renderer; getVideoHight does the same.
        if (mH264Test == null) {
            return 0;
        }

        return mH264Test.getAVIWidth();
    }

    /** 获取视频高度 */
    int getVideoHight() {
        if (mH264Test == null) {
            return 0;
        }

        return mH264Test.getAVIHeight();
    }

    /** 打开录像 */
    int openRecord() {
        int nRet = 0;
        try {

            // recordAccess turns the device name into a target path. A null path shows a toast and
            // returns -1, and an IOException also yields -1. Otherwise the method returns 0 and
            // sets isRecordOn.
            String szFile = SDOperation.recordAccess(mDeviceInfo.deviceName);
            if(null == szFile) {
                Toast.makeText(mContext, "fail openRecord!!!", Toast.LENGTH_SHORT).show();
                return -1;
            }

            if (0 == nRet) {
                isRecordOn = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
            nRet = -1;
        }
        return nRet;
    }

    /** 关闭对音频的双向降噪 */
    void releaseTheEchoCancellation() {
        // Uses the same API check as the constructor; mDWA is null when the canceler was never
        // created.
        if (Build.VERSION.SDK_INT > 15 && mDWA != null) {
            mDWA.release();
        }
    }

    /** 关闭录像 */
    void closeRecord() {
        isRecordOn = false;
        mAviContainer.closeAVI();
    }

    /** 播放设备实时监控数据 */
    int viewCamera(int deviceId, int channelId) {
        // The native view's result is returned unchanged.
        return mIMobView.viewCamera(deviceId, channelId);
    }

    @Override
    public void audioRecord(byte[] data) {
        // The recorder calls this for each coded mic frame while this object is registered, and
        // the whole buffer is sent over the session.
        LogUtils.i("DongDeviceBase.clazz--->>>audioRecord coderData" + data.length);
        mIMobView.sendAudioData(data, data.length);
    }

    @Override
    public int onConnectInfo(IMobView view, InfoDeviceConnect tDevInfo, InfoDeviceConnect tRelayInfo) {
        // Returns -1 without a sink and 0 otherwise; nothing is posted for connection info.
        if (mSink == null) {
            return -1;
        }

        return 0;
    }

    @Override
    public int onConnect(IMobView view, int resultType, InfoDevConnectSucc pInfoDevConnectSucc) {
        if (mSink == null) {
            return -1;
        }

        // Message.obtain takes a pooled message. The result type travels in arg1 and reaches
        // sink.onConnect on the main thread.
        Message m = Message.obtain(mHandler, CONNECT_WHAT);
        m.arg1 = resultType;
        mHandler.sendMessage(m);

        return 0;
    }

    @Override
    public int onAuthenticate(IMobView view, int resultType) {
        if (mSink == null) {
            return -1;
        }

        Message m = Message.obtain(mHandler, AUTHENTICATE_WHAT);
        m.arg1 = resultType;
        mHandler.sendMessage(m);

        return 0;
    }

    @Override
    public int onVideoData(IMobView view, InfoMediaData mediaData) {
        if (mSink == null) {
            return -1;
        }

        // Every frame goes to the renderer along with the surface's current size.
        mH264Test.updateImageVideo(mediaData, mDeviceInfo.deviceName,mSurfaceView.getWidth(),mSurfaceView.getHeight());

        // Only the first frame after initDeviceConfig posts VIDEO_SUCCESS; later frames post
        // nothing.
        if (!isVideoSucc) {
            isVideoSucc = true;
            Message m = Message.obtain(mHandler, VIDEO_SUCCESS_WHAT);
            mHandler.sendMessage(m);
        }

        return 0;
    }

    @Override
    public int onAudioData(IMobView view, InfoMediaData mediaData) {

        if (mSink == null) {
            return -1;
        }

        LogUtils.i("DongDeviceBase.clazz--->>>onAudioData mIsWorking:"+mIsWorking+",mAudioTrack.getState():"+mAudioTrack.getState());

        if (mIsWorking){
            // The frame is dropped when the track is not initialized, with the same return value 1
            // as the normal path.
            if (null == mAudioTrack || mAudioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
                return 1;
            }

            // Decodes the GSM payload into mAudioData, overwriting the previous frame. The final
            // argument 1 is passed through as is.
            mAudioCodec.gsmDecode(mediaData.pRawData, mAudioData, 1);


            try {
                /** 如果当前设备是双向降噪机型 */
                if (mOpenWebRtc && mWebRtc != null) {
                    // The order is: give the far-end frame to WebRtc, write it to the track, then
                    // mark the render tick.
                    mWebRtc.ProcessFarStream(mAudioData,0);
                    mAudioTrack.write(mAudioData, 0, mAudioData.length);
                    mWebRtc.UpdateRenderedTick();
                } else {
                    mAudioTrack.write(mAudioData, 0, mAudioData.length);
                }

            }catch (Exception e){
                // A failed write is only logged and the frame is lost.
                LogUtils.i("DongDeviceBase.clazz--->>>onAudioData error!!!!!!!!!:"+mAudioTrack.getState()+",info:"+e.toString());
            }


        }

        // Returns 1 whether the frame was played, skipped or failed; -1 appears only when no sink
        // is set.
        return 1;
    }


    @Override
    public int onViewError(IMobView view, int errType) {
        if (mSink == null) {
            return -1;
        }

        Message m = Message.obtain(mHandler, VIEW_ERROR_WHAT);
        m.arg1 = errType;
        mHandler.sendMessage(m);

        return 0;
    }

    @Override
    public int onPlaybackFinished(IMobView client) {
        // Playback-finished events are not passed to the sink.
        return 0;
    }

    @Override
    public int onTrafficStatistics(IMobView view, float upload, float download) {
        if (mSink == null) {
            return -1;
        }

        // Two floats do not fit in arg1 and arg2, so they travel in a Bundle under the shared
        // keys.
        Message m = Message.obtain(mHandler, TRAFFIC_STATISTICS_WHAT);
        Bundle bundle = new Bundle();
        bundle.putFloat(UPLOAD_KEY, upload);
        bundle.putFloat(DOWNLOAD_KEY, download);
        m.setData(bundle);
        mHandler.sendMessage(m);

        return 0;
    }

    @Override
    public int onPlayError(IMobView view, int errType, String pszID) {
        if (mSink == null) {
            return -1;
        }

        Message m = Message.obtain(mHandler, PLAY_ERROR_WHAT);
        m.arg1 = errType;
        // The ID string travels in obj and is cast back to String in handleMessage.
        m.obj = pszID;
        mHandler.sendMessage(m);

        return 0;
    }


    /**
     * The handler is static and bound to the main looper, so every sink call runs on the UI
     * thread. It reads the static mSink when the message is delivered, so events go to whichever
     * sink is current then, and none are delivered while it is null.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

            if (mSink == null) {
                return;
            }

            // A what code not listed here is ignored.
            switch (msg.what) {
                case CONNECT_WHAT:
                    mSink.onConnect(msg.arg1);
                    break;
                case AUTHENTICATE_WHAT:
                    mSink.onAuthenticate(msg.arg1);
                    break;
                case VIEW_ERROR_WHAT:
                    mSink.onViewError(msg.arg1);
                    break;
                case VIDEO_SUCCESS_WHAT:
                    mSink.onVideoSucc();
                    break;
                case TRAFFIC_STATISTICS_WHAT:
                    Bundle bundle = msg.getData();
                    float upload = bundle.getFloat(UPLOAD_KEY);
                    float download = bundle.getFloat(DOWNLOAD_KEY);
                    mSink.onTrafficStatistics(upload, download);
                    break;
                case PLAY_ERROR_WHAT:
                    int errType = msg.arg1;
                    String ID = (String) msg.obj;
                    mSink.onPlayError(errType, ID);
                    break;
            }
        }
    };
}
