package com.ixlerix.xgcameralib.bean;

import android.graphics.Bitmap;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * One detected face. list holds the detector's result bytes, the full JPEG and the face crop JPEG
 * (ByteArrayOutputStream), in that order; mouth, shark and node are the mouth, shake and nod actions.
 */
public class FaceDetectInfo {
    public List<Object> list = new ArrayList<Object>();
    public Point faceCenter;
    public Bitmap bmp;
    public int faceID;
    public int mouth;
    public int shark;
    public int node;
}
