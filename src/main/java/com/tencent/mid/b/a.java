package com.tencent.mid.b;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The check record: two counts, the time of the last update and the checks made since it. The stores keep
 * it as the JSON text of toString().
 */
public class a {

    private int primaryCount = 0;
    private int secondaryCount = 0;
    private long time = 0;
    private int checks = 0;

    public void c(int primaryCount) {
        this.primaryCount = primaryCount;
    }

    public void a(int secondaryCount) {
        this.secondaryCount = secondaryCount;
    }

    public void a(long time) {
        this.time = time;
    }

    public void b(int checks) {
        this.checks = checks;
    }

    /**
     * Reads the text toString() gives; null or text that is no such JSON gives null.
     */
    static a parse(String text) {
        if (text == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(text);
            a record = new a();
            record.primaryCount = json.getInt("primary");
            record.secondaryCount = json.getInt("secondary");
            record.time = json.getLong("time");
            record.checks = json.getInt("checks");
            return record;
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        try {
            return new JSONObject().put("primary", primaryCount).put("secondary", secondaryCount)
                    .put("time", time).put("checks", checks).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
