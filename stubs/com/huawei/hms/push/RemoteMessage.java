// Stand-in for HMS Push Kit's RemoteMessage: a data message as the push server hands it to the app (no notification part).
package com.huawei.hms.push;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class RemoteMessage {

    private static final AtomicLong SEQ = new AtomicLong();

    private final String data;
    private final String messageId = "hms" + SEQ.incrementAndGet();
    private final long sentTime = System.currentTimeMillis();

    public RemoteMessage(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }

    /**
     * The data's top-level fields when it is a JSON object, else empty.
     */
    public Map<String, String> getDataOfMap() {
        Map<String, String> map = new HashMap<>();
        try {
            JSONObject json = new JSONObject(data);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, json.optString(key));
            }
        } catch (JSONException | NullPointerException e) {
            map.clear();
        }
        return map;
    }

    public String getMessageId() {
        return messageId;
    }

    public long getSentTime() {
        return sentTime;
    }

    // not set on a data message sent to this install by its token
    public String getCollapseKey() {
        return null;
    }

    public String getFrom() {
        return null;
    }

    public String getTo() {
        return null;
    }

    public String getMessageType() {
        return null;
    }

    public int getTtl() {
        return 0;
    }

    public String getToken() {
        return null;
    }

    public Notification getNotification() {
        return null;
    }

    public interface Notification {
        Uri getImageUrl();

        String getTitle();

        String getTitleLocalizationKey();

        String[] getTitleLocalizationArgs();

        String getBody();

        String getBodyLocalizationKey();

        String[] getBodyLocalizationArgs();

        Uri getIcon();

        String getSound();

        String getTag();

        String getColor();

        String getClickAction();

        String getChannelId();

        Uri getLink();

        int getNotifyId();
    }
}
