package com.ixlerix.xgcameralib.bean;

/**
 * The user-ID fragment SelectToStringTask queries.
 */
public class STParam {
    public String str;
}
