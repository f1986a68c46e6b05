/*
 * CoordinatorLayout behavior that slides its child away when a nested scroll consumes positive
 * vertical motion and slides it back when the consumed motion is negative. The visible flag, set
 * true by both constructors, keeps repeated positive deltas from restarting the hide animation,
 * while the show animation is started on every negative delta.
 */
package com.garrania.news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class FabBehavior extends CoordinatorLayout.Behavior {

    private boolean visible;

    /**
     * Constructor for instantiating FabBehavior in code.
     */
    public FabBehavior() {
        super();
        visible = true;
    }

    /**
     * Constructor for inflating FabBehavior from layout.
     *
     * @param context The {@link Context}.
     * @param attrs   The {@link AttributeSet}.
     */
    public FabBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        visible = true;
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild,
                                       View target, int nestedScrollAxes) {
        // Accepts a nested scroll whose axes equal exactly the vertical flag; any other axes fall
        // back to the default behavior's answer.
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL || super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);


    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);

        // A positive dyConsumed hides only once until a negative value resets visible; zero leaves
        // both the flag and the view alone.
        if (dyConsumed > 0 && visible) {
            visible = false;
            onHide(child);
        } else if (dyConsumed < 0) {
            visible = true;
            onShow(child);
        }

    }

    /**
     * LinearLayout children move up and floating action buttons move down, each by twice their own
     * height, e.g. a 56 px button goes to translationY 112; any other view type is not moved,
     * though visible is still cleared.
     */
    public void onHide(final View view) {
        if(view instanceof LinearLayout){
            ViewCompat.animate(view)
                    .translationY(-(2 * view.getHeight()))
                    .setInterpolator(new AccelerateInterpolator(3.0f));
        }else if(view instanceof FloatingActionButton){
            ViewCompat.animate(view)
                    .translationY( (2 * view.getHeight()))
                    .setInterpolator(new AccelerateInterpolator(3.0f));
        }

    }

    public void onShow(final View view) {
        ViewCompat.animate(view)
                .translationY(0)
                .setInterpolator(new DecelerateInterpolator(3.0f));
    }

}
