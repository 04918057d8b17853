package com.ixlerix.xgcameralib.bean;

import android.graphics.Bitmap;
import android.graphics.Point;

/**
 * The register endpoint's reply (code, curPicNum, regSuccess) with the face crop and centre of the
 * frame that was sent.
 */
public class ARResult {
    public int code;
    public int curPicNum;
    public int regSuccess;
    public Bitmap bmp;
    public Point faceCenter;
}
