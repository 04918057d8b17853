package com.ixlerix.xgcameralib.bean;

/**
 * The user DeleteUserByIDTask asks the server to delete.
 */
public class DUParam {
    public String userID;
    public String userName;
}
