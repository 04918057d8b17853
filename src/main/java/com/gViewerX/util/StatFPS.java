package com.gViewerX.util;

/**
 * 帧率统计: DongDeviceBase only creates one; nothing counts frames into it.
 */
public class StatFPS {
}
