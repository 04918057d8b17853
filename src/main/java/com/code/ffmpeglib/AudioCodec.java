package com.code.ffmpeglib;

import org.tritonus.lowlevel.gsm.Encoder;
import org.tritonus.lowlevel.gsm.GSMDecoder;
import org.tritonus.lowlevel.gsm.InvalidGSMFrameException;

/**
 * GSM 06.10 音频编解码: one frame is 160 samples of 16-bit little-endian PCM (320 bytes) and
 * 33 bytes coded. Coding state lives from open to close.
 */
public class AudioCodec {

    public static final int PCM_FRAME_SIZE = 320;
    public static final int GSM_FRAME_SIZE = 33;

    private Encoder mEncoder;
    private GSMDecoder mDecoder;
    private final short[] mSamples = new short[PCM_FRAME_SIZE / 2];
    private final byte[] mFrame = new byte[GSM_FRAME_SIZE];

    public synchronized void open() {
        mEncoder = new Encoder();
        mDecoder = new GSMDecoder();
    }

    public synchronized void close() {
        mEncoder = null;
        mDecoder = null;
    }

    /** Encodes frames of 320 bytes PCM into 33 bytes each; returns the bytes written or -1. */
    public synchronized int gsmEncode(byte[] in, byte[] out, int frames) {
        if (mEncoder == null || in.length < frames * PCM_FRAME_SIZE || out.length < frames * GSM_FRAME_SIZE) {
            return -1;
        }
        for (int f = 0; f < frames; f++) {
            int base = f * PCM_FRAME_SIZE;
            for (int i = 0; i < mSamples.length; i++) {
                mSamples[i] = (short) ((in[base + 2 * i] & 0xFF) | (in[base + 2 * i + 1] << 8));
            }
            mEncoder.encode(mSamples, mFrame);
            System.arraycopy(mFrame, 0, out, f * GSM_FRAME_SIZE, GSM_FRAME_SIZE);
        }
        return frames * GSM_FRAME_SIZE;
    }

    /** Decodes frames of 33 bytes into 320 bytes PCM each; returns the bytes written or -1. */
    public synchronized int gsmDecode(byte[] in, byte[] out, int frames) {
        if (mDecoder == null || in == null || in.length < frames * GSM_FRAME_SIZE || out.length < frames * PCM_FRAME_SIZE) {
            return -1;
        }
        try {
            for (int f = 0; f < frames; f++) {
                mDecoder.decode(in, f * GSM_FRAME_SIZE, out, f * PCM_FRAME_SIZE, false);
            }
        } catch (InvalidGSMFrameException e) {
            return -1;
        }
        return frames * PCM_FRAME_SIZE;
    }
}
