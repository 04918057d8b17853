package com.ixlerix.xgcameralib.bean;

/**
 * The delete endpoint's code and message for the user with userID.
 */
public class DUResult {
    public int code;
    public String msg;
    public String userID;
}
