package com.tencent.mid.api;

import com.tencent.mid.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A device id (mid). The stores keep it as the JSON text of toString(); forceWrite is not kept.
 */
public class MidEntity {

    private String mid = null;
    private boolean forceWrite = false;

    public MidEntity(String mid, boolean forceWrite) {
        this.mid = mid;
        this.forceWrite = forceWrite;
    }

    public String getMid() {
        return mid;
    }

    public boolean isMidValid() {
        return Util.isMidValid(mid);
    }

    /**
     * When true, g writes this entity to every store even while it holds a valid mid.
     */
    public boolean isForceWrite() {
        return forceWrite;
    }

    /**
     * Reads the text toString() gives; null or text that is no such JSON gives null.
     */
    public static MidEntity parse(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new MidEntity(new JSONObject(text).optString("mid", null), false);
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        try {
            return new JSONObject().put("mid", mid).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
