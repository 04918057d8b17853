/* Stand-in for the door-phone platform behind the native SDK: accounts and devices from platform.txt, kept in memory. */
package com.melsatra.jnisdk;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Platform {
    /** The platform's answers to a login. */
    public static final int ERR_NO_USER = 20002;
    public static final int ERR_PASSWORD = 20003;
    /** The answer to a query for a taken user name, and to an SMS the platform cannot send. */
    public static final int ERR_REFUSED = -1;

    private static final class Account {
        final int id;
        final String password;
        final List<Integer> devices = new ArrayList<>();

        Account(int id, String password) {
            this.id = id;
            this.password = password;
        }
    }

    private static final Map<String, Account> sAccounts = new HashMap<>();
    private static final Map<Integer, InfoDevice> sDevices = new HashMap<>();
    /** Push tokens per user name: push OS -> token. */
    private static final Map<String, Map<Integer, String>> sPush = new HashMap<>();
    /** The last code sent per phone number. */
    private static final Map<String, String> sSms = new HashMap<>();
    /** Clients logged in. */
    static final CopyOnWriteArrayList<IMobUser> sSessions = new CopyOnWriteArrayList<>();

    /** Reads the accounts and devices from platform.txt: 0, or 1 when it cannot be read. */
    static int load() {
        sAccounts.clear();
        sDevices.clear();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                Platform.class.getResourceAsStream("platform.txt"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                String[] f = line.trim().split("\\s+");
                if (f[0].equals("account")) {
                    Account a = new Account(Integer.parseInt(f[1]), f[3]);
                    for (int i = 4; i < f.length; i++) {
                        a.devices.add(Integer.parseInt(f[i]));
                    }
                    sAccounts.put(f[2], a);
                } else if (f[0].equals("device")) {
                    int id = Integer.parseInt(f[1]);
                    String name = line.trim().split("\\s+", 5)[4];
                    sDevices.put(id, newDevice(id, f[2], f[3].equals("1"), name));
                }
            }
        } catch (IOException | RuntimeException e) {
            return 1;
        }
        return 0;
    }

    /** A device as the platform lists it: the other fields are empty. */
    static InfoDevice newDevice(int id, String serial, boolean online, String name) {
        return new InfoDevice(id, 0, 0, 0, online, name, serial, new byte[0], "", 0, 0, (short) 0, (short) 0, 0, "",
                new ArrayList<>());
    }

    /** 0, or the platform's error code. */
    static int authenticate(String userName, String password) {
        Account a = sAccounts.get(userName);
        if (a == null) {
            return ERR_NO_USER;
        }
        return a.password.equals(password) ? 0 : ERR_PASSWORD;
    }

    static InfoUser user(String userName) {
        return new InfoUser(sAccounts.get(userName).id, userName);
    }

    static boolean exists(String userName) {
        return sAccounts.containsKey(userName);
    }

    /** The devices userName sees, in the order of the data file's account line. */
    static InfoDevice[] devices(String userName) {
        List<InfoDevice> list = new ArrayList<>();
        for (int id : sAccounts.get(userName).devices) {
            list.add(sDevices.get(id));
        }
        return list.toArray(new InfoDevice[0]);
    }

    /** Whether userName's account sees the device. */
    static boolean sees(String userName, int deviceId) {
        Account a = sAccounts.get(userName);
        return a != null && a.devices.contains(deviceId);
    }

    /** The device with this id, null when the platform has none. */
    public static InfoDevice device(int id) {
        return sDevices.get(id);
    }

    /** Sends code to phone: 0, or ERR_REFUSED when phone is not an 11-digit mobile number. */
    static int sendSms(String phone, String code) {
        if (!phone.matches("1\\d{10}")) {
            return ERR_REFUSED;
        }
        sSms.put(phone, code);
        return 0;
    }

    static void setPushInfo(String userName, int type, InfoPush push) {
        Map<Integer, String> tokens = sPush.computeIfAbsent(userName, k -> new HashMap<>());
        if (type == InfoPush.PUSH_TYPE_DEL) {
            tokens.remove(push.pushOS, push.token);
        } else if (type == InfoPush.PUSH_TYPE_FORCE_ADD) {
            tokens.put(push.pushOS, push.token);
        }
    }

    /** Run hook: the last SMS code sent to phone, null when none was. */
    public static String smsCode(String phone) {
        return sSms.get(phone);
    }

    /** Run hook: the push tokens kept for userName, push type -> token. */
    public static Map<Integer, String> pushInfo(String userName) {
        return sPush.getOrDefault(userName, new HashMap<>());
    }

    /** Run hook: device deviceId calls every client logged in to an account that sees it. Returns how many. */
    public static int call(int deviceId) {
        int n = 0;
        for (IMobUser user : sSessions) {
            if (sees(user.mUserName, deviceId)) {
                user.call(sDevices.get(deviceId));
                n++;
            }
        }
        return n;
    }

    /** Run hook: userName logs in on another phone; its clients here are logged out and told when. Returns how many. */
    public static int loginOtherPlace(String userName) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        int n = 0;
        for (IMobUser user : sSessions) {
            if (userName.equals(user.mUserName)) {
                user.loginOtherPlace(time);
                n++;
            }
        }
        return n;
    }
}
