package com.melsatra.viewsdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;

import com.code.ffmpeglib.VideoCodec;
import com.melsatra.jnisdk.InfoMediaData;

/**
 * 视频解码并显示: each unit goes through VideoCodec; each decoded picture is drawn on the holder,
 * stretched to the surface, and kept as the last picture.
 */
public class H264Test implements VideoCodec.VideoCodecCallback {

    private final SurfaceHolder mHolder;
    private VideoCodec mVideoCodec;
    private Bitmap mPicture;
    private int mWidth;
    private int mHeight;
    private int mSurfaceWidth;
    private int mSurfaceHeight;

    /** onOff is accepted as callers pass it; decoding and drawing are the same either way. */
    public H264Test(SurfaceHolder holder, boolean onOff) {
        mHolder = holder;
    }

    public synchronized void startRun() {
        if (mVideoCodec == null) {
            mVideoCodec = new VideoCodec();
            mVideoCodec.setCallback(this);
        }
    }

    /** Units arriving after this are dropped; the last picture stays. */
    public synchronized void stopRun() {
        if (mVideoCodec != null) {
            mVideoCodec.setCallback(null);
            mVideoCodec.unintDecoderH264();
            mVideoCodec = null;
        }
    }

    /** 解码一个视频单元, 画在 width x height 的表面上 */
    public synchronized void updateImageVideo(InfoMediaData mediaData, String deviceName, int width, int height) {
        if (mVideoCodec == null || mediaData.pRawData == null) {
            return;
        }
        mSurfaceWidth = width;
        mSurfaceHeight = height;
        mVideoCodec.decoderNalH264(mediaData.pRawData, mediaData.pRawData.length, null);
    }

    /** RGB 24-bit pixels, three bytes each. */
    @Override
    public void onRGBColors(byte[] data, int w, int h) {
        int[] colors = new int[w * h];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = 0xFF000000 | (data[3 * i] & 0xFF) << 16 | (data[3 * i + 1] & 0xFF) << 8 | (data[3 * i + 2] & 0xFF);
        }
        onRGBColorsH264(colors, w, h);
    }

    @Override
    public void onRGBColorsH264(int[] data, int w, int h) {
        Bitmap picture = Bitmap.createBitmap(data, w, h, Bitmap.Config.ARGB_8888);
        mPicture = picture;
        mWidth = w;
        mHeight = h;
        // null while the surface is not there (not yet created, or already destroyed)
        Canvas canvas = mHolder.lockCanvas();
        if (canvas != null) {
            try {
                canvas.drawBitmap(picture, null, new Rect(0, 0, mSurfaceWidth, mSurfaceHeight), null);
            } finally {
                mHolder.unlockCanvasAndPost(canvas);
            }
        }
    }

    /** 最后一帧图片, null before the first picture */
    public synchronized Bitmap getPicture() {
        return mPicture;
    }

    public synchronized int getAVIWidth() {
        return mWidth;
    }

    public synchronized int getAVIHeight() {
        return mHeight;
    }
}
