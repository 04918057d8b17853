package com.ixlerix.xgcameralib.bean;

/**
 * The query endpoint's code and, on code 0, the matching user's ID and name.
 */
public class STResult {
    public int code;
    public String userID;
    public String userName;
}
