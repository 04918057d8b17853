package com.gViewerX.util;

/**
 * AVI 录像文件
 */
public class AVIContainer {

    /**
     * 关闭录像. No member opens an AVI file (openRecord only reserves its path), so there is no
     * file to finish here.
     */
    public void closeAVI() {
    }
}
