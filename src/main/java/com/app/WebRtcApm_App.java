/*
 * Wraps a native audio-processing library that is loaded when the class loads. The constructor
 * creates the native instance and throws if that fails. Callers then set stream formats, choose
 * modules and tune delay, and pass near and far byte frames for processing. Every public method
 * forwards to a private native method with a matching name, and the int results come back
 * unchanged. release() destroys the native instance once, guarded by initialized_, and finalize
 * calls release() if that has not already happened.
 */
package com.app;

import java.io.UnsupportedEncodingException;

public class WebRtcApm_App {

    static {
        // The library is loaded before any native method of this class can be called. If it cannot
        // be found, class initialization fails with UnsatisfiedLinkError.
        System.loadLibrary("webrtc_apm");
    }

    /**
     * Each module flag takes its own bit (1, 2, 4, 8, 16), so the flags can be OR-ed into one mask
     * for SetModuleConfig. For example, Ec | Ns = 9 selects both modules.
     */
    public final static int Apm_ModuleEc = 1;
    public final static int Apm_ModuleEcm = 2;
    public final static int Apm_ModuleGc = 4;
    public final static int Apm_ModuleNs = 8;
    public final static int Apm_ModuleVad = 16;

    /**
     * Set to true only after native creation succeeds. volatile makes a change made by one thread
     * visible to the others, including the finalizer thread.
     */
    private volatile boolean initialized_ = false;
    private long object_data_ = 0;

    public enum Aec_CancellationLevel {
        Aec_LowLevel, Aec_MiddleLevel, Aec_HighLevel,
    }

    public enum Ns_SuppressionLevel {
        Ns_LowLevel, Ns_MiddleLevel, Ns_HighLevel, Ns_VeryHighLevel,
    }

    /**
     * The native side takes an int, so true is sent as 1 and false as 0.
     */
    public void SetAdaptiveCtrlEnable(boolean enable) {
        if(enable) {
            nativeSetAdaptiveCtrlEnable(1);
        }
        else {
            nativeSetAdaptiveCtrlEnable(0);
        }
    }

    /**
     * The flag is cleared before nativeDestroyApm runs, so a second call does nothing. That
     * includes the call from finalize.
     */
    public void release() {
        if (initialized_) {
            initialized_ = false;
            nativeDestroyApm();
        }
    }

    /**
     * If creation reports false, the exception leaves initialized_ false, so release() will not
     * try to destroy anything.
     */
    public WebRtcApm_App() throws Exception {
        boolean ret = nativeCreateApm();
        if (!ret) {
            throw new Exception("Create APM failed!");
        }
        initialized_ = true;
    }

    /**
     * The three input (_i) values and the three output (_o) values are passed in that order, and
     * the native int result is discarded.
     */
    public void Init(int w_audio_sam_i, int w_audio_cha_i, int w_audio_dep_i, int w_audio_sam_o, int w_audio_cha_o, int w_audio_dep_o){
        nativeInit(w_audio_sam_i, w_audio_cha_i, w_audio_dep_i, w_audio_sam_o, w_audio_cha_o, w_audio_dep_o);
    }

    public void SetModuleConfig(int w_module_config) {
        nativeSetModuleConfig(w_module_config);
    }

    public int GetModuleConfig(){
        return nativeGetModuleConfig();
    }

    public int SetNearStream(int w_audio_sam_i, int w_audio_cha_i, int w_audio_dep_i) {
        return nativeSetNearStream(w_audio_sam_i, w_audio_cha_i, w_audio_dep_i);
    }

    public int SetFarStream(int w_audio_sam_o, int w_audio_cha_o, int w_audio_dep_o) {
        return nativeSetFarStream(w_audio_sam_o, w_audio_cha_o, w_audio_dep_o);
    }


    /**
     * Hands the byte frame to the native near-stream processor and returns its int result
     * unchanged.
     */
    public int ProcessNearStream(byte[] aframes, int w_frame_ime) {
        return nativeProcessNearStreamTest(aframes);
    }

    public int ProcessFarStream(byte[] aframes, int w_frame_ime) {
        return nativeProcessFarStreamTest(aframes);
    }

    public void UpdateCapturedTick(){nativeUpdateCapturedTick();}

    public void UpdateRenderedTick(){nativeUpdateRenderedTick();}

    public int SetStreamDelayOffset(int w_delay_offset){
        return nativeSetStreamDelayOffset(w_delay_offset);
    }

    public int GetStreamDelayOffset(){
        return nativeGetStreamDelayOffset();
    }

    /**
     * The path reaches native code as UTF-8 bytes. UTF-8 is always supported, but the checked
     * exception must still be caught. If it were thrown, the path would simply not be set.
     */
    public void SetDataDumpPath(String strdumppath) {
        try {
            byte[] strSys = strdumppath.getBytes("UTF-8");
            nativeSetDataDumpPath(strSys);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private native boolean nativeCreateApm();

    private native void nativeDestroyApm();

    private native int nativeInit(int w_audio_sam_i, int w_audio_cha_i, int w_audio_dep_i, int w_audio_sam_o, int w_audio_cha_o, int w_audio_dep_o);

    private native void nativeSetModuleConfig(int w_module_config);

    private native int nativeGetModuleConfig();

    private native int nativeSetNearStream(int w_audio_sam_i, int w_audio_cha_i, int w_audio_dep_i);

    private native int nativeSetFarStream(int w_audio_sam_o, int w_audio_cha_o, int w_audio_dep_o);

    private native int nativeProcessNearStreamTest(byte[] aframes);

    private native int nativeProcessFarStreamTest(byte[] aframes);

    private native void nativeUpdateCapturedTick();

    private native void nativeUpdateRenderedTick();

    private native int nativeSetStreamDelayOffset(int w_delay_offset);

    private native int nativeGetStreamDelayOffset();

    private native void nativeSetAdaptiveCtrlEnable(int enable);

    private native void nativeSetDataDumpPath(byte[] strdumppath);

    /**
     * super.finalize runs first, then release(). The initialized_ flag makes this a no-op if
     * release() was already called.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        release();
    }
}
