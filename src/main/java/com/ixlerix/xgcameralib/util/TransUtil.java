package com.ixlerix.xgcameralib.util;

public class TransUtil {
    /**
     * Little-endian, e.g. {0x04, 0x03, 0x02, 0x01} gives 0x01020304.
     */
    public static int byteArrayToInt(byte[] b) {
        return (b[0] & 0xFF) | (b[1] & 0xFF) << 8 | (b[2] & 0xFF) << 16 | (b[3] & 0xFF) << 24;
    }
}
