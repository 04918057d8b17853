/*
 * Bridges Java to a native "Codec" library through two decoding paths. The no-argument constructor
 * sets up a decoder with initDecoder and feeds it through decoderNal. The Surface constructor
 * creates a native handle, which decodeStream passes together with the stored surface on every
 * call. The two onRGBColors methods forward pixel data to a registered callback, if one is set.
 */
package com.code.ffmpeglib;

import android.view.Surface;

public class VideoCodec {

    static {
        System.loadLibrary("Codec");
    }

    public interface VideoCodecCallback {
        void onRGBColors(byte[] data, int w, int h);
        void onRGBColorsH264(int[] data, int w, int h);
    }

    private VideoCodecCallback mCallback;

    public VideoCodec() {
        mCallback = null;
        initDecoder();
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            super.finalize();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The callback may be null. Both forwarding methods then drop the data.
     */
    public void setCallback(VideoCodecCallback iCallback){
        this.mCallback = iCallback;
    }

    public void onRGBColors(byte[] data, int w, int h){
        if (mCallback != null){
            mCallback.onRGBColors(data, w, h);
        }
    }

    public native int initDecoder();

    public native int uninitDecoder();

    public native int decoderNal(byte[] in, int insize);

    public int unintDecoderH264(){

        return uninitDecoder();
    }

    public int decoderNalH264(byte[] in, int insize, byte[] out){
        return decoderNal(in, insize);
    }

    public VideoCodec(Surface surface) {
        mCallback = null;
        mSurface = surface;
        init();
    }

    /**
     * Stays 0 until init() stores the handle from nativeInitVideoCodec. release() hands the handle
     * back to native code.
     */
    private long mDecoderHandle;
    private Surface mSurface;

    public void init(){
        mDecoderHandle = nativeInitVideoCodec();
    }

    /**
     * Needs init() to have run. Only the Surface constructor calls it.
     */
    public void decodeStream(byte[] data, int length){
        nativeDecodeStream(data, length,  mDecoderHandle, mSurface);
    }

    public void release(){
        nativeReleaseVideoCodec(mDecoderHandle);
    }

    public void onRGBColorsH264(int[] data, int w, int h){
        if (mCallback != null){
            mCallback.onRGBColorsH264(data, w, h);
        }
    }

    public native long nativeInitVideoCodec();
    public native void nativeDecodeStream(byte[] data, int length, long handle, Surface surface);
    public native void nativeReleaseVideoCodec(long handle);

}
