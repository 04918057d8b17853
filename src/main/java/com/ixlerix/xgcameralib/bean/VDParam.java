package com.ixlerix.xgcameralib.bean;

import java.io.ByteArrayOutputStream;

/**
 * What VedioDetectTask sends: the full JPEG, the face crop JPEG and the face's track id.
 */
public class VDParam {
    public ByteArrayOutputStream picData;
    public ByteArrayOutputStream faceOnly;
    public int faceID;
}
