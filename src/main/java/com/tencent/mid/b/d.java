/*
 * Keeps each named value as a file in the app's external files folder; while getExternalFilesDir
 * gives null, reads return null and writes do nothing.
 */
package com.tencent.mid.b;

import android.content.Context;

import com.tencent.mid.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Store 4: files in the app's folder on external storage (Context.getExternalFilesDir); keeps nothing while
 * that storage is not mounted.
 */
public class d extends f {

    private final Context context;

    public d(Context context) {
        this.context = context;
    }

    private File file(String name) {
        File dir = context.getExternalFilesDir(null);
        return dir == null ? null : new File(dir, name);
    }

    @Override
    protected String read(String name) {
        File file = file(name);
        // Checking isFile first lets a missing entry return null without an exception or a log
        // line.
        if (file == null || !file.isFile()) {
            return null;
        }
        try {
            return readText(new FileInputStream(file));
        } catch (IOException e) {
            Util.logInfo("read " + file + " failed: " + e);
            return null;
        }
    }

    @Override
    protected void write(String name, String text) {
        File file = file(name);
        if (file == null) {
            return;
        }
        if (text == null) {
            file.delete();
            return;
        }
        try {
            // FileOutputStream truncates, so the new text replaces the old; a failure leaves only
            // a log line.
            writeText(new FileOutputStream(file), text);
        } catch (IOException e) {
            Util.logInfo("write " + file + " failed: " + e);
        }
    }
}
