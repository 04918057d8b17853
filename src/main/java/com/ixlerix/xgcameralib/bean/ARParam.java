package com.ixlerix.xgcameralib.bean;

import android.graphics.Bitmap;
import android.graphics.Point;

import java.io.ByteArrayOutputStream;

/**
 * What AutoRegisteredTask uploads: the user's ID and name with the full JPEG, plus the face crop and
 * centre that are handed back in the result.
 */
public class ARParam {
    public String userID;
    public String userName;
    public ByteArrayOutputStream picData;
    public Bitmap bmp;
    public Point faceCenter;
}
