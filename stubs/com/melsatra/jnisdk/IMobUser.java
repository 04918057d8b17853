/* Stand-in for the native SDK's user client (IMobUser of libjnisdk): requests go to the in-process Platform, answers come through the sink. */
package com.melsatra.jnisdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class IMobUser {
    /** Answer of a request this stand-in's platform does not offer. */
    public static final int ERR_UNSUPPORTED = -1;

    /** Handed over by the library when LibUIInterface is created; list.xml is kept through it. */
    private static LibUIInterface sUIInterface;

    /**
     * Requests are handled one after another on the main looper, as the library's thread would;
     * a test drains them with ShadowLooper.idleMainLooper().
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MobClientSink.IMobUserSink mSink;
    private MobClientSink.IMobRegisterSink mRegisterSink;
    /** The account logged in, null before login and after logout. */
    String mUserName;

    public IMobUser(MobClientSink.IMobUserSink sink) {
        mSink = sink;
    }

    public IMobUser(MobClientSink.IMobRegisterSink sink) {
        mRegisterSink = sink;
    }

    /** The library's start: 0, or 1 when the platform's data cannot be parsed. */
    public static int initialize() {
        return Platform.load();
    }

    private static void attachUIInterface(LibUIInterface uiInterface) {
        sUIInterface = uiInterface;
    }

    /** Drops the requests not yet handled and the session. */
    public void destroy() {
        mHandler.removeCallbacksAndMessages(null);
        endSession();
    }

    private void endSession() {
        Platform.sSessions.remove(this);
        mUserName = null;
    }

    /** Runs a request of a logged-in client; the platform drops the others. */
    private int request(Runnable work) {
        mHandler.post(() -> {
            if (mUserName != null) {
                work.run();
            }
        });
        return 0;
    }

    /** url and port name the platform server; "" and 0 take the default one, which is this stand-in. */
    public int login(String url, int port, String userName, String password, int type, String appKey) {
        mHandler.post(() -> {
            int err = Platform.authenticate(userName, password);
            if (err != 0) {
                mSink.onUserError(this, err);
                return;
            }
            mUserName = userName;
            Platform.sSessions.addIfAbsent(this);
            mSink.onAuthenticate(this, Platform.user(userName));
        });
        return 0;
    }

    public int logout() {
        return request(this::endSession);
    }

    /** Asks the platform for the account's devices: they are written to list.xml, then onNewListInfo. */
    public int requestDeviceList() {
        return request(() -> {
            try {
                XmlSerializer xml = Xml.newSerializer();
                StringWriter out = new StringWriter();
                xml.setOutput(out);
                xml.startDocument("UTF-8", null);
                xml.startTag(null, "list");
                for (InfoDevice d : Platform.devices(mUserName)) {
                    xml.startTag(null, "device");
                    xml.attribute(null, "id", String.valueOf(d.dwDeviceID));
                    xml.attribute(null, "serial", d.deviceSerialNO);
                    xml.attribute(null, "online", String.valueOf(d.isOnline));
                    xml.attribute(null, "name", d.deviceName);
                    xml.endTag(null, "device");
                }
                xml.endTag(null, "list");
                xml.endDocument();
                byte[] bytes = out.toString().getBytes(StandardCharsets.UTF_8);
                sUIInterface.javaUISetConfigureXml(bytes, bytes.length);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            mSink.onNewListInfo(this);
        });
    }

    /** The device list kept in list.xml, empty when there is none. */
    public InfoDevice[] getDeviceList() {
        List<InfoDevice> list = new ArrayList<>();
        String text = sUIInterface.javaUIGetConfigureXml();
        if (text.isEmpty()) {
            return new InfoDevice[0];
        }
        try {
            XmlPullParser xml = Xml.newPullParser();
            xml.setInput(new StringReader(text));
            for (int e = xml.getEventType(); e != XmlPullParser.END_DOCUMENT; e = xml.next()) {
                if (e == XmlPullParser.START_TAG && xml.getName().equals("device")) {
                    list.add(Platform.newDevice(Integer.parseInt(xml.getAttributeValue(null, "id")),
                            xml.getAttributeValue(null, "serial"), Boolean.parseBoolean(xml.getAttributeValue(null, "online")),
                            xml.getAttributeValue(null, "name")));
                }
            }
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalStateException(e);
        }
        return list.toArray(new InfoDevice[0]);
    }

    /** The platform keeps no device groups. */
    public InfoGroup[] getGroupList(int nListType, int nParentID, boolean isRoom) {
        return new InfoGroup[0];
    }

    public int setPushInfo(int type, InfoPush push) {
        return request(() -> Platform.setPushInfo(mUserName, type, push));
    }

    /** Register: 0 when userName is free, Platform.ERR_REFUSED when it is taken. */
    public int queryUser(String userName) {
        mHandler.post(() -> mRegisterSink.onQueryUser(this, Platform.exists(userName) ? Platform.ERR_REFUSED : 0));
        return 0;
    }

    public int smsAuth(String code, String phone) {
        mHandler.post(() -> mRegisterSink.onSmsAuth(this, Platform.sendSms(phone, code)));
        return 0;
    }

    void call(InfoDevice device) {
        mHandler.post(() -> mSink.onCall(this, new InfoDevice[]{device}));
    }

    void loginOtherPlace(String time) {
        mHandler.post(() -> {
            endSession();
            mSink.onLoginOtherPlace(this, time);
        });
    }

    // The platform of this stand-in offers no LAN, direct or indoor access, no records, no tunnel
    // to devices and no device management.
    public int directLogin(String userName, int port) {
        return ERR_UNSUPPORTED;
    }

    public int sdkTunnel(int deviceID, byte[] dataBuff) {
        return ERR_UNSUPPORTED;
    }

    public int getDownloadUrls(int nRecordFileType) {
        return ERR_UNSUPPORTED;
    }

    public int getDownloadUrlsWithParams(int nRecordFileType, int nBeginTime, int nCnt) {
        return ERR_UNSUPPORTED;
    }

    public int addDevice(String strSerial, String strPwd, String strName) {
        return ERR_UNSUPPORTED;
    }

    public int setDeviceName(int dwDeviceID, String strName) {
        return ERR_UNSUPPORTED;
    }

    public int getDeviceUserInfo(int dwDeviceID) {
        return ERR_UNSUPPORTED;
    }

    public int addDeviceUser(String strUserName, int dwDeviceID) {
        return ERR_UNSUPPORTED;
    }

    public int addDeviceUser2(String strUserName, int dwDeviceID, String strRoomName) {
        return ERR_UNSUPPORTED;
    }

    public int delDevice(int dwUserID, int dwDeviceID) {
        return ERR_UNSUPPORTED;
    }

    public int lanExploreLogin(int deviceID, String userName, String password) {
        return ERR_UNSUPPORTED;
    }

    public int lanExploreStart() {
        return ERR_UNSUPPORTED;
    }

    public int lanExploreStop() {
        return ERR_UNSUPPORTED;
    }

    public int lanExploreFlush() {
        return ERR_UNSUPPORTED;
    }

    public int indoorBindDevice(int macCount, String macs) {
        return ERR_UNSUPPORTED;
    }
}
