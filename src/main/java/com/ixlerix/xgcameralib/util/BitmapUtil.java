package com.ixlerix.xgcameralib.util;

import android.graphics.Bitmap;

public class BitmapUtil {
    /**
     * Packed RGB bytes (3 per pixel, row by row) to an opaque ARGB_8888 bitmap; bytes past width *
     * height pixels are ignored.
     */
    public static Bitmap createMyBitmap(byte[] data, int width, int height) {
        int[] colors = new int[width * height];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = 0xFF000000 | (data[i * 3] & 0xFF) << 16 | (data[i * 3 + 1] & 0xFF) << 8 | (data[i * 3 + 2] & 0xFF);
        }
        return Bitmap.createBitmap(colors, width, height, Bitmap.Config.ARGB_8888);
    }
}
