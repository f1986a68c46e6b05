package com.brirovex.core.homing;

/**
 * 复位状态：图片中心在视图中的位置、缩放和旋转角度
 */
public class IMGHoming {

    public float x, y, scale, rotate;

    public IMGHoming(float x, float y, float scale, float rotate) {
        this.x = x;
        this.y = y;
        this.scale = scale;
        this.rotate = rotate;
    }

    public static boolean isRotate(IMGHoming start, IMGHoming end) {
        return Float.compare(start.rotate, end.rotate) != 0;
    }
}
