/*
 * Page transformer that squeezes pages toward the shared edge during a ViewPager swipe.
 * Counter-translation keeps each page in place while its width shrinks.
 */
package com.garrania.work.utils;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class AccordionTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View view, float position) {
        if (position < -1) {
            view.setPivotX(0);
            view.setScaleX(1);
            view.setTranslationX(0);
        } else if (position <= 0) {
            view.setPivotX(0);
            view.setTranslationX(-position * view.getWidth());
            view.setScaleX(1 + position);
        } else if (position <= 1) {
            // A page coming from the right shrinks toward its right edge, scaled to 1 - position.
            view.setPivotX(view.getWidth());
            view.setTranslationX(-position * view.getWidth());
            view.setScaleX(1 - position);
        } else {
            view.setPivotX(0);
            view.setScaleX(1);
            view.setTranslationX(0);
        }
    }
}
