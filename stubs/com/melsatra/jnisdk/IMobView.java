/* Stand-in for the native SDK's device view (IMobView of libjnisdk): the platform's devices play, talk, open their door and keep their settings in process. */
package com.melsatra.jnisdk;

import org.tritonus.lowlevel.gsm.Encoder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class IMobView {
    /** Stream bits of realtimePlay and stop. */
    private static final int STREAM_AUDIO = 1;
    private static final int STREAM_VIDEO = 2;
    private static final int STREAM_TALK = 4;
    /** onPlayError reasons. */
    private static final int PLAY_NO_RIGHT = 1;
    private static final int PLAY_HUNG_UP = 2;
    private static final int PLAY_BUSY = 3;
    /** A frame of each playing stream every FRAME_MS: kept low on purpose. */
    private static final int FRAME_MS = 200;
    private static final int GSM_FRAME = 33;

    /** What a device keeps between views. */
    private static final class Device {
        volatile boolean busy;
        volatile int doorOpens;
        volatile boolean doorJammed;
        volatile int talkFrames;
        volatile int quality = 2;
        volatile int brightness = 50;
        volatile int volume = 80;
        String password = "";
    }

    private static final Map<Integer, Device> sDevices = new ConcurrentHashMap<>();
    private static final CopyOnWriteArrayList<IMobView> sViews = new CopyOnWriteArrayList<>();

    private final IMobUser mUser;
    private volatile MobClientSink.IMobViewSink mSink;
    private volatile MobClientSink.IMobSetupSink mSetupSink;
    /** The device connected to, 0 when none. */
    private volatile int mDeviceId;
    private volatile int mStreams;
    private volatile Thread mFrames;
    private long mSent;
    private long mReceived;

    public IMobView(IMobUser user, MobClientSink.IMobViewSink sink) {
        mUser = user;
        mSink = sink;
        sViews.add(this);
    }

    private static Device device(int id) {
        return sDevices.computeIfAbsent(id, k -> new Device());
    }

    public void setSink(MobClientSink.IMobViewSink sink) {
        mSink = sink;
    }

    public void setSetupSink(MobClientSink.IMobSetupSink sink) {
        mSetupSink = sink;
    }

    /** Stops the streams and waits for the frame thread; may be called more than once. */
    public void destroy() {
        sViews.remove(this);
        disconnect();
    }

    private void disconnect() {
        Thread frames;
        synchronized (this) {
            mDeviceId = 0;
            mStreams = 0;
            frames = mFrames;
            mFrames = null;
        }
        if (frames != null && frames != Thread.currentThread()) {
            frames.interrupt();
            try {
                frames.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Connects to a device of the logged-in account: onConnect and onAuthenticate with 0; a device
     * the account does not see gives onPlayError 1, a busy one onPlayError 3, an offline one
     * onViewError. Viewing the device connected to again keeps its streams. Returns 0, or -1 when
     * not connected.
     */
    public int viewCamera(int deviceId, int channelId) {
        if (deviceId != mDeviceId) {
            disconnect();
        }
        InfoDevice info = Platform.device(deviceId);
        String user = mUser.mUserName;
        MobClientSink.IMobViewSink sink = mSink;
        if (user == null || info == null || !Platform.sees(user, deviceId)) {
            sink.onPlayError(this, PLAY_NO_RIGHT, user);
            return -1;
        }
        if (!info.isOnline) {
            sink.onViewError(this, 1);
            return -1;
        }
        if (device(deviceId).busy) {
            sink.onPlayError(this, PLAY_BUSY, user);
            return -1;
        }
        mDeviceId = deviceId;
        sink.onConnectInfo(this, new InfoDeviceConnect(deviceId, false), null);
        sink.onConnect(this, 0, new InfoDevConnectSucc(deviceId));
        sink.onAuthenticate(this, 0);
        return 0;
    }

    /** Starts the streams in type (STREAM_* bits); audio and video frames come from a thread. */
    public synchronized int realtimePlay(int type, int channel) {
        if (mDeviceId == 0) {
            return -1;
        }
        boolean videoStarts = (type & STREAM_VIDEO) != 0 && (mStreams & STREAM_VIDEO) == 0;
        mStreams |= type & (STREAM_AUDIO | STREAM_VIDEO | STREAM_TALK);
        if (videoStarts) {
            // the key frame that starts a stream comes at once, so a picture is there on return
            sendVideo(mSink, mDeviceId, -1);
        }
        if ((mStreams & (STREAM_AUDIO | STREAM_VIDEO)) != 0 && mFrames == null) {
            mFrames = new Thread(this::sendFrames, "IMobView-" + mDeviceId);
            mFrames.setDaemon(true);
            mFrames.start();
        }
        return 0;
    }

    public synchronized int stop(int flag) {
        mStreams &= ~flag;
        return 0;
    }

    /** An H.264 IDR unit whose payload is the device and the frame number. */
    private void sendVideo(MobClientSink.IMobViewSink sink, int deviceId, int frame) {
        byte[] unit = {0, 0, 0, 1, 0x65, (byte) (deviceId >> 24), (byte) (deviceId >> 16), (byte) (deviceId >> 8),
                (byte) deviceId, (byte) (frame >> 24), (byte) (frame >> 16), (byte) (frame >> 8), (byte) frame};
        mSent += unit.length;
        sink.onVideoData(this, new InfoMediaData(unit));
    }

    /** Whether the frame thread goes on; when it ends, a later realtimePlay starts a new one. */
    private synchronized boolean keepSending() {
        if (mFrames != Thread.currentThread()) {
            return false;
        }
        if ((mStreams & (STREAM_AUDIO | STREAM_VIDEO)) == 0) {
            mFrames = null;
            return false;
        }
        return true;
    }

    private void sendFrames() {
        int deviceId = mDeviceId;
        Encoder encoder = new Encoder();
        short[] tone = new short[160];
        byte[] gsm = new byte[GSM_FRAME];
        int frame = 0;
        while (!Thread.currentThread().isInterrupted() && keepSending()) {
            MobClientSink.IMobViewSink sink = mSink;
            if ((mStreams & STREAM_VIDEO) != 0) {
                sendVideo(sink, deviceId, frame);
            }
            if ((mStreams & STREAM_AUDIO) != 0) {
                // 400 Hz from the door's microphone
                for (int i = 0; i < tone.length; i++) {
                    tone[i] = (short) (8000 * Math.sin(2 * Math.PI * 400 * (frame * 160 + i) / 8000.0));
                }
                encoder.encode(tone, gsm);
                mSent += GSM_FRAME;
                sink.onAudioData(this, new InfoMediaData(gsm.clone()));
            }
            if (++frame % (1000 / FRAME_MS) == 0) {
                sink.onTrafficStatistics(this, mReceived / 1024f, mSent / 1024f);
            }
            try {
                Thread.sleep(FRAME_MS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** The phone's microphone while talking: GSM frames, counted by the device. Returns len, or -1. */
    public int sendAudioData(byte[] data, int len) {
        int deviceId = mDeviceId;
        if (deviceId == 0 || (mStreams & STREAM_TALK) == 0) {
            return -1;
        }
        int frames = 0;
        for (int i = 0; i + GSM_FRAME <= len; i += GSM_FRAME) {
            if ((data[i] & 0xF0) == 0xD0) {
                frames++;
            }
        }
        device(deviceId).talkFrames += frames;
        mReceived += len;
        return len;
    }

    /** Opens the door on any output; the answer goes to onOpenDoor: 0, or 1 when the door is jammed. */
    public int doControl(int dir) {
        int deviceId = mDeviceId;
        if (deviceId == 0) {
            return -1;
        }
        Device d = device(deviceId);
        boolean jammed = d.doorJammed;
        if (!jammed) {
            d.doorOpens++;
        }
        MobClientSink.IMobSetupSink sink = mSetupSink;
        if (sink != null) {
            sink.onOpenDoor(this, jammed ? 1 : 0);
        }
        return 0;
    }

    public int getQuality(int channel) {
        return mDeviceId == 0 ? -1 : device(mDeviceId).quality;
    }

    public int setQuality(int channel, int level) {
        if (mDeviceId == 0) {
            return -1;
        }
        device(mDeviceId).quality = level;
        return 0;
    }

    /** The brightness; contrast, hue and saturation stay at 50. */
    public int getBCHS() {
        return mDeviceId == 0 ? -1 : device(mDeviceId).brightness;
    }

    public int setBCHS(int brightness, int contrast, int hue, int saturation) {
        if (mDeviceId == 0) {
            return -1;
        }
        device(mDeviceId).brightness = brightness;
        return 0;
    }

    public int getAudioQuality() {
        return mDeviceId == 0 ? -1 : device(mDeviceId).volume;
    }

    public int setAudioQuality(short type, short volume) {
        if (mDeviceId == 0) {
            return -1;
        }
        device(mDeviceId).volume = volume;
        return 0;
    }

    public int setPassword(String oldPassword, String newPassword) {
        if (mDeviceId == 0) {
            return -1;
        }
        Device d = device(mDeviceId);
        synchronized (d) {
            if (!d.password.equals(oldPassword)) {
                return -1;
            }
            d.password = newPassword;
        }
        return 0;
    }

    public int setDeviceName(String name) {
        if (mDeviceId == 0) {
            return -1;
        }
        Platform.device(mDeviceId).deviceName = name;
        return 0;
    }

    // The stand-in's devices have no SD card (no records to play back), no Wi-Fi, no access point
    // and no commands or register server to set.
    public int systemCommand(short command, int commandType) {
        return IMobUser.ERR_UNSUPPORTED;
    }

    public int getDayInfo() {
        return IMobUser.ERR_UNSUPPORTED;
    }

    public int getHourInfo(int day) {
        return IMobUser.ERR_UNSUPPORTED;
    }

    public int getMinuteInfo(int day, int hour) {
        return IMobUser.ERR_UNSUPPORTED;
    }

    public int playbackPlay(int value) {
        return IMobUser.ERR_UNSUPPORTED;
    }

    public int pause() {
        return IMobUser.ERR_UNSUPPORTED;
    }

    public int seek(int value) {
        return IMobUser.ERR_UNSUPPORTED;
    }

    public int resume() {
        return IMobUser.ERR_UNSUPPORTED;
    }

    public int playMotion(int nOn) {
        return IMobUser.ERR_UNSUPPORTED;
    }

    public int playSpeed(byte speed) {
        return IMobUser.ERR_UNSUPPORTED;
    }

    public int getRegisterInfo() {
        return IMobUser.ERR_UNSUPPORTED;
    }

    public int setRegisterInfo(String info) {
        return IMobUser.ERR_UNSUPPORTED;
    }

    public int getWifiList() {
        return IMobUser.ERR_UNSUPPORTED;
    }

    public int setPlatformWifi(String flags, String ssId, String mac, String pwd) {
        return IMobUser.ERR_UNSUPPORTED;
    }

    public int forgetPlatformWifi(String flags, String ssId, String mac) {
        return IMobUser.ERR_UNSUPPORTED;
    }

    public int setDeviceAP(String szSSID, String szPwd) {
        return IMobUser.ERR_UNSUPPORTED;
    }

    /** Ends the views of deviceId with onPlayError reason; returns how many. */
    private static int endViews(int deviceId, int reason) {
        int n = 0;
        for (IMobView view : sViews) {
            if (view.mDeviceId == deviceId) {
                view.disconnect();
                view.mSink.onPlayError(view, reason, view.mUser.mUserName);
                n++;
            }
        }
        return n;
    }

    /** Run hook: device deviceId hangs up every view playing it (onPlayError 2). Returns how many. */
    public static int hangUp(int deviceId) {
        return endViews(deviceId, PLAY_HUNG_UP);
    }

    /**
     * Run hook: device deviceId is taken by another user (busy) or free again. While busy, its
     * views end and new ones are refused with onPlayError 3. Returns how many views ended.
     */
    public static int setBusy(int deviceId, boolean busy) {
        device(deviceId).busy = busy;
        return busy ? endViews(deviceId, PLAY_BUSY) : 0;
    }

    /** Run hook: deviceId's door fails to open (jammed) or works again. */
    public static void setDoorJammed(int deviceId, boolean jammed) {
        device(deviceId).doorJammed = jammed;
    }

    /** Run hook: how often deviceId opened its door. */
    public static int doorOpens(int deviceId) {
        return device(deviceId).doorOpens;
    }

    /** Run hook: the GSM frames deviceId received from phones talking to it. */
    public static int talkFrames(int deviceId) {
        return device(deviceId).talkFrames;
    }
}
