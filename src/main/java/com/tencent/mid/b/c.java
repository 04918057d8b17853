/*
 * Keeps each named value as a private file in the app's internal storage, read and written whole
 * through f's readText and writeText.
 */
package com.tencent.mid.b;

import android.content.Context;

import com.tencent.mid.util.Util;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Store 2: files in the app's internal storage (Context.openFileInput / openFileOutput).
 */
public class c extends f {

    private final Context context;

    public c(Context context) {
        this.context = context;
    }

    @Override
    protected String read(String name) {
        try {
            return readText(context.openFileInput(name));
        } catch (FileNotFoundException e) {
            return null;
        } catch (IOException e) {
            Util.logInfo("read " + name + " failed: " + e);
            return null;
        }
    }

    @Override
    protected void write(String name, String text) {
        if (text == null) {
            context.deleteFile(name);
            return;
        }
        try {
            // MODE_PRIVATE replaces the whole file; a failed write is only logged, so the caller
            // is not told.
            writeText(context.openFileOutput(name, Context.MODE_PRIVATE), text);
        } catch (IOException e) {
            Util.logInfo("write " + name + " failed: " + e);
        }
    }
}
