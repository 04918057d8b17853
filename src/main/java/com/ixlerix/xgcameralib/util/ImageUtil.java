package com.ixlerix.xgcameralib.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class ImageUtil {
    /**
     * A copy of b rotated clockwise by degrees.
     */
    public static Bitmap getRotateBitmap(Bitmap b, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
    }
}
