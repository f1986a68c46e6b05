package com.brirovex.core;

/**
 * 模式
 */
public enum IMGMode {
    /**
     * Only one mode applies at a time. NONE means no tool is active.
     */
    NONE,//正常
    DOODLE,//涂鸦
    MOSAIC,//马赛克
    CLIP,//裁剪缩放
}
