package com.ixlerix.xgcameralib.config;

/**
 * The face server's address (set by XGFaceDetect.configFaceServer) and the JPEG quality of the pictures
 * sent to it.
 */
public class GlobalConfig {
    public static String IP = "";
    public static String PORT = "";
    public static int HTTP_TIMEOUT = 10000;
    public static String SERVER_IMG_HOST = "";
    public static int JPEG_QUALITY = 90;
}
