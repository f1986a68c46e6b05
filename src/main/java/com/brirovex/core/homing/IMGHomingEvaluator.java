package com.brirovex.core.homing;

import android.animation.TypeEvaluator;

/**
 * 在两个复位状态之间线性插值
 */
public class IMGHomingEvaluator implements TypeEvaluator<IMGHoming> {

    @Override
    public IMGHoming evaluate(float fraction, IMGHoming s, IMGHoming e) {
        return new IMGHoming(s.x + fraction * (e.x - s.x), s.y + fraction * (e.y - s.y),
                s.scale + fraction * (e.scale - s.scale), s.rotate + fraction * (e.rotate - s.rotate));
    }
}
