// Stand-in for AppGallery Connect's AGConnectServicesConfig: reads the app's agconnect-services.json (here from the class path).
package com.huawei.agconnect.config;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class AGConnectServicesConfig {

    private final JSONObject mConfig;

    private AGConnectServicesConfig(JSONObject config) {
        mConfig = config;
    }

    /**
     * This stub does not use the context, and a missing file gives an empty config, whereas the
     * library reads the app's configuration through the context.
     */
    public static AGConnectServicesConfig fromContext(Context context) {
        try (InputStream in = AGConnectServicesConfig.class.getClassLoader()
                .getResourceAsStream("agconnect-services.json")) {
            return new AGConnectServicesConfig(in == null ? new JSONObject()
                    : new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("unreadable agconnect-services.json", e);
        }
    }

    /**
     * The value at a path like "client/app_id", or null when it is missing.
     */
    public String getString(String path) {
        JSONObject node = mConfig;
        String[] names = path.split("/");
        for (int i = 0; i < names.length - 1 && node != null; i++) {
            node = node.optJSONObject(names[i]);
        }
        return node == null || !node.has(names[names.length - 1]) ? null : node.optString(names[names.length - 1]);
    }
}
