/*
 * Creates files on external storage whose names carry a timestamp: an empty .avi in a per-device
 * record folder, and JPEG snapshots in a folder the caller picks. Both methods return absolute
 * paths and take their names from timeName.
 */
package com.melsatra.viewsdk;

import android.graphics.Bitmap;
import android.os.Environment;

import com.melsatra.configuration.DongConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** SD卡文件操作 */
public class SDOperation {

    /**
     * Fourteen digits, from year down to second, with Locale.US so the digits stay ASCII; two
     * calls in the same second give the same name.
     */
    private static String timeName() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }

    /**
     * 录像文件: creates <sd>/DeviceList/record/<deviceName>/<time>.avi and returns its path, or null
     * when no external storage is mounted.
     */
    public static String recordAccess(String deviceName) throws IOException {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        File dir = new File(Environment.getExternalStorageDirectory(), DongConfiguration.CACHE_NAME + "record/" + deviceName);
        // mkdirs also fails when a plain file already has this name, and that surfaces as the
        // IOException.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("can not create " + dir);
        }
        File file = new File(dir, timeName() + ".avi");
        // The boolean is ignored: a file made earlier in the same second is left as it is, and its
        // path is returned.
        file.createNewFile();
        return file.getAbsolutePath();
    }

    /** 保存图片: writes <sd>/<dirName>/<deviceName>_<time>.jpg and returns its path. */
    public static String savePicture(Bitmap bitmap, String dirName, String deviceName) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), dirName);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("can not create " + dir);
        }
        File file = new File(dir, deviceName + "_" + timeName() + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(file)) {
            // Quality is 90 of 100; if compress throws, the try block still closes the stream.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
        }
        return file.getAbsolutePath();
    }
}
