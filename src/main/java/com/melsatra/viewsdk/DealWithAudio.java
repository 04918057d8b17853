package com.melsatra.viewsdk;

import android.media.audiofx.AcousticEchoCanceler;

/**
 * 回声消除: Android's AcousticEchoCanceler on one audio session.
 */
public class DealWithAudio {

    private AcousticEchoCanceler mCanceler;

    public static boolean isDeviceSupportAEC() {
        return AcousticEchoCanceler.isAvailable();
    }

    /** Attaches the canceller to the session and turns it on; false when the phone refuses. */
    public boolean initAEC(int audioSession) {
        if (mCanceler != null) {
            return false;
        }
        mCanceler = AcousticEchoCanceler.create(audioSession);
        if (mCanceler == null) {
            return false;
        }
        mCanceler.setEnabled(true);
        return mCanceler.getEnabled();
    }

    public void release() {
        if (mCanceler != null) {
            mCanceler.setEnabled(false);
            mCanceler.release();
            mCanceler = null;
        }
    }
}
