package com.melsatra.jnisdk;

/** Callbacks from the native library into Java, called on the library's thread. */
public interface MobClientSink {

    interface IMobUserSink {
        int onAuthenticate(IMobUser user, InfoUser tInfo);

        int onUserError(IMobUser user, int nErrNo);

        /** The list answered by the platform is in list.xml. */
        int onNewListInfo(IMobUser user);

        int onCall(IMobUser user, InfoDevice[] devices);

        int onLoginOtherPlace(IMobUser user, String time);
    }

    interface IMobRegisterSink {
        int onQueryUser(IMobUser user, int nReason);

        int onSmsAuth(IMobUser user, int nReason);
    }

    /** 设备视频, 音频与连接 */
    interface IMobViewSink {
        int onConnectInfo(IMobView view, InfoDeviceConnect tDevInfo, InfoDeviceConnect tRelayInfo);

        int onConnect(IMobView view, int resultType, InfoDevConnectSucc pInfoDevConnectSucc);

        int onAuthenticate(IMobView view, int resultType);

        /** One coded video unit in pRawData. */
        int onVideoData(IMobView view, InfoMediaData mediaData);

        /** One GSM 06.10 frame (33 bytes) in pRawData. */
        int onAudioData(IMobView view, InfoMediaData mediaData);

        int onViewError(IMobView view, int errType);

        int onPlaybackFinished(IMobView client);

        int onTrafficStatistics(IMobView view, float upload, float download);

        int onPlayError(IMobView view, int errType, String pszID);
    }

    /** 设备设置的应答 */
    interface IMobSetupSink {
        int onOpenDoor(IMobView view, int result);
    }
}
