/*
 * A ValueAnimator that eases between two IMGHoming states with an accelerate-decelerate curve.
 * setHomingValues stores the start and end states, installs the homing evaluator and records
 * whether the pair involves rotation, which callers then read through isRotate.
 */
package com.brirovex.core.anim;

import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.brirovex.core.homing.IMGHoming;
import com.brirovex.core.homing.IMGHomingEvaluator;

/**
 * 复位动画
 */
public class IMGHomingAnimator extends ValueAnimator {

    private IMGHomingEvaluator mEvaluator;
    private boolean isRotate = false;

    public IMGHomingAnimator() {
        setInterpolator(new AccelerateDecelerateInterpolator());
    }

    @Override
    public void setObjectValues(Object... values) {
        super.setObjectValues(values);
        // The evaluator is created once and then reused, and it is installed again on every call
        // so each new value pair is evaluated with it.
        if (mEvaluator == null)
            mEvaluator = new IMGHomingEvaluator();
        setEvaluator(mEvaluator);
    }

    public void setHomingValues(IMGHoming start, IMGHoming end) {
        setObjectValues(start, end);
        isRotate = IMGHoming.isRotate(start, end);
    }

    public boolean isRotate() {
        return isRotate;
    }
}
