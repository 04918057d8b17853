/*
 * Singleton that records 8 kHz 16-bit PCM in 320-byte frames (160 samples, 20 ms). It passes each
 * frame through optional WebRtc near-end processing, GSM-encodes it into 33 bytes and hands that
 * buffer to every registered callback. Adding a callback starts the capture thread if none is
 * running. Removing the last callback stops capture and closes the codec. releaseAudioRecord frees
 * the recorder and clears the singleton, so the next getInstance builds a new one.
 */
package com.melsatra.viewsdk;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;

import com.app.WebRtcApm_App;
import com.code.ffmpeglib.AudioCodec;
import com.gViewerX.util.LogUtils;

import java.io.FileOutputStream;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 音频采集并编码
 */
public class AudioRecorder {

	 private FileOutputStream mEncodeFos;

	 private FileOutputStream mRawFos;

	 private GsmThread mGsmThread;

	 /**
	  * Set and cleared by the caller thread and read by the capture loop; volatile makes a clear
	  * visible to the loop.
	  */
	 private volatile boolean isRecording;
	 
	 public AudioRecord mAudioRecord; //收音器  
	 
	 private static  int AUDIO_DATA_SIZE = 320;
	 private static  int ENCODE_DATA_SIZE = 33;
	 
	 private int mSessionID = 0;

	 public void setWebRtc(WebRtcApm_App webrtc) {
	  mWebRtc = webrtc;
	 }

	 private WebRtcApm_App mWebRtc;

	 private AudioCodec mAudioCodec = new AudioCodec();

	 /**
	  * 音频编码回调接口
	  */
	 public static interface GsmCoderCallback {
	  public void audioRecord(byte[] data);
	 }

	 // 支持多callBack，用于不同的对象使用
	 private CopyOnWriteArraySet<GsmCoderCallback> mGsmCoderCallbackList = new CopyOnWriteArraySet<GsmCoderCallback>();

	 private byte[] mAudioData = new byte[AUDIO_DATA_SIZE];

	 /**
	  * One buffer is reused for every frame, and each callback gets this same array; it is
	  * overwritten by the next frame, so callers must copy it to keep it.
	  */
	 private byte[] mEncodeData = new byte[ENCODE_DATA_SIZE];
	 
	 short mTestData[] = new short[320];
	 
	 private static AudioRecorder mInstance = null;
	 private boolean mFirst = true;

	 private AudioRecorder() {
	  
	  int minBufferSize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_CONFIGURATION_MONO,
	    AudioFormat.ENCODING_PCM_16BIT);
	  
	  // Tries the VOICE_COMMUNICATION source first. If that does not initialise, it falls back to
	  // the DEFAULT source with the same format.
	  this.mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, 8000, AudioFormat.CHANNEL_IN_DEFAULT,
		    AudioFormat.ENCODING_PCM_16BIT, minBufferSize);
	  if(this.mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED){
		  this.mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, 8000, AudioFormat.CHANNEL_IN_DEFAULT,
				    AudioFormat.ENCODING_PCM_16BIT, minBufferSize);
		  LogUtils.e("AudioRecorder.clazz--->>>construct renew.......");
	  }
	  
	  // Taken from whichever recorder was kept, the VOICE_COMMUNICATION one or the fallback.
	  mSessionID = this.mAudioRecord.getAudioSessionId();

	  LogUtils.e("AudioRecorder.clazz--->>>construct AudioRecord getMinBufferSize:"+minBufferSize+",mAudioRecord.getState():" + this.mAudioRecord.getState());
	 }
	 
	 
	public int getSessionID(){
	     return mSessionID;
	 }
	
	/**
	 * Returns Build.VERSION.SDK_INT as the platform API level.
	 */
	public int getAndroidSDKVersion() {
     int version = 0;
     try{
         version = Integer.valueOf(Build.VERSION.SDK_INT);
     }catch(NumberFormatException e){
         version = 0;
     }
     return version;
	}
	 
	 /**
	  * Builds the recorder on first use, or again after releaseAudioRecord has set mInstance back
	  * to null.
	  */
	 public static AudioRecorder getInstance() {
	  LogUtils.i("AudioRecorder.clazz--->>>getInstance:" + mInstance);
	  if (mInstance == null) {
	   synchronized (AudioRecorder.class) {
	    if (mInstance == null) {
	     mInstance = new AudioRecorder();
	    }
	   }
	  }
	  return mInstance;
	 }

	 public boolean audioState() {
	  return mAudioRecord.getState() == AudioRecord.STATE_INITIALIZED;
	 }

	 /**
	  * 注册音频编码回调并开始采集
	  * 
	  * @param callback
	  */
	 public void addCallback(GsmCoderCallback callback) {
	  // startRecord does nothing when capture is already running, so a later callback just joins
	  // the current stream.
	  mGsmCoderCallbackList.add(callback);
	  startRecord();
	 }

	 /**
	  * 解注音频编码回调接口 若一个都没有则停止采集
	  * 
	  */
	 public void deleteCallback(GsmCoderCallback callback) {
	  // stopRecord acts only once the set is empty, so capture continues while any callback is
	  // left.
	  mGsmCoderCallbackList.remove(callback);
	  stopRecord();
	 }

	 public void releaseAudioRecord() {

	  LogUtils.i("AudioRecorder.clazz--->>>releaseAudioRecord:" + this.mAudioRecord + ",mAudioRecord.getState():"
	    + mAudioRecord.getState());

	  if (mAudioRecord != null && mAudioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
	   mAudioRecord.release();
	  }
	  // Cleared even when the recorder was not released, so the next getInstance always makes a
	  // new one.
	  mInstance = null;
	 }

	 /**
	  * 采集音频开始编码
	  */
	 private void startRecord() {

	  LogUtils.i("AudioRecorder.clazz--->>>startRecord...isRecording:" + isRecording + ",mAudioRecord.getState():"
	    + mAudioRecord.getState());

	  // The codec is opened and recording started before the thread is launched, because the
	  // thread encodes from its first frame.
	  if (!isRecording && mAudioRecord.getState() != AudioRecord.STATE_UNINITIALIZED) {

	   isRecording = true;

	   mAudioCodec.open();

	   mAudioRecord.startRecording();

	   mGsmThread = new GsmThread();
	   mGsmThread.start();
	  } else {
	   LogUtils.e("AudioRecorder.clazz--->>>startRecord AudioRecord.STATE_INITIALIZED we can not startRecording!!!!!!!!!!!");
	  }
	 }

	 private class GsmThread extends Thread {
	  public void run() {
	   try {
	    LogUtils.i("AudioRecorder.clazz--->>>GsmThread start run isRecording:" + isRecording + ",mGsmCoderCallbackList.isEmpty():" + mGsmCoderCallbackList.isEmpty());
	    // The loop also ends on its own when the callback set becomes empty; the finally block
	    // then clears isRecording so a later addCallback can start again.
	    while (isRecording && !mGsmCoderCallbackList.isEmpty()) {
	     // Fills mAudioData with the next 320 bytes.
	     mAudioRecord.read(mAudioData, 0, AUDIO_DATA_SIZE);

	     // WebRtc processing runs on the same buffer before it is encoded.
	     if (mWebRtc != null) {
	      mWebRtc.UpdateCapturedTick();
	      mWebRtc.ProcessNearStream(mAudioData, 0);
	     }
	     
	     // Turns the 320-byte PCM frame into the 33-byte mEncodeData.
	     mAudioCodec.gsmEncode(mAudioData, mEncodeData,1);
	       
	     for (GsmCoderCallback gsmCallback : mGsmCoderCallbackList) {
	      gsmCallback.audioRecord(mEncodeData);
	     }
	    }
	   } catch (Throwable t) {

	    isRecording = false;

	    t.printStackTrace();
	    LogUtils.i("AudioRecorder.clazz--->>>GsmThread error:" + t.toString());
	   } finally {
	    isRecording = false;
	   }
	  }
	 }

	 /**
	  * 停止编码，并释放资源；后续再录音会新建
	  */
	 private void stopRecord() {
	  // A capture thread that is still set counts as recording, even when it has already ended
	  // itself on the empty set. isRecording is cleared first so the loop exits after its current
	  // frame, and the thread is awaited before the codec it encodes with is closed.
	  if (mGsmCoderCallbackList.isEmpty() && mGsmThread != null && mAudioRecord.getState() == AudioRecord.STATE_INITIALIZED) { // 采集中

	   isRecording = false;

	   try {
	    mGsmThread.join();
	   } catch (InterruptedException e) {
	    Thread.currentThread().interrupt();
	   }

	   mAudioCodec.close();

	   // Stops the recorder without releasing it; the next startRecord calls startRecording on it
	   // again.
	   mAudioRecord.stop();

	   mGsmThread.interrupt();
	   // Dropping the reference makes the next startRecord create a fresh thread.
	   mGsmThread = null;
	  }
	 }

	}
