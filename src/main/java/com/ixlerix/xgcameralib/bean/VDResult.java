package com.ixlerix.xgcameralib.bean;

/**
 * The attendance endpoint's reply: the recognised user and the similarity, for the face faceID.
 */
public class VDResult {
    public int code;
    public String msg;
    public String userID;
    public String userName;
    public double similar;
    public int faceID;
}
