/*
 * Lets a view be dragged by touch and keeps it where it was dropped. Bounds are tracked in iv_*
 * fields and applied directly with layout(). setView attaches the listeners and posts a capture of
 * the view's first laid-out bounds, which also sets the lower drag limit. During a move, bounds
 * are clamped to the screen edges and that limit. The layout-change listener puts the saved bounds
 * back whenever a layout pass moves the view, except for the pass the drag itself caused.
 */
package com.garrania.matter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;

public class DragFloating {
    private int old_left;
    private int old_top;
    private int iv_l;
    private int iv_t;
    private int iv_r;
    private int iv_b;
    /**
     * Becomes true once the initial bounds are captured. Until then, layout changes are ignored
     * because the iv_* fields are still zero.
     */
    private boolean isOk;
    private boolean isDraging;
    /**
     * Fixed 16dp below the view's initial bottom. The view can go anywhere above this line but
     * never lower.
     */
    private int iv_bottom_line;
    private Context context;

    public DragFloating(Context context) {
        this.context = context;
    }

    public void setView(final View volatile_img_view) {
        volatile_img_view.setOnTouchListener(onTouchListener);
        volatile_img_view.addOnLayoutChangeListener(onLayoutChangeListener);
        volatile_img_view.post(new Runnable() {
            @Override
            public void run() {
                isOk = true;
                iv_bottom_line = volatile_img_view.getBottom()+ AndroidMethod.dip2px(context,16);
                iv_l = volatile_img_view.getLeft();
                iv_t = volatile_img_view.getTop();
                iv_r = volatile_img_view.getRight();
                iv_b = volatile_img_view.getBottom();
                old_left = iv_l;
                old_top = iv_t;
            }
        });
    }

    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        // Raw screen coordinates of the previous event. Each move uses the delta from them and
        // then updates them.
        int lastX, lastY;
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    old_left = v.getLeft();
                    old_top = v.getTop();
                    break;
                case MotionEvent.ACTION_MOVE:
                    isDraging = true;
                    int dx = (int) event.getRawX() - lastX;
                    int dy = (int) event.getRawY() - lastY;

                    int left = v.getLeft() + dx;
                    int top = v.getTop() + dy;
                    int right = v.getRight() + dx;
                    int bottom = v.getBottom() + dy;
                    // Each clamp moves both edges to keep the size. Example: width 100, screen
                    // 1080, right computed as 1100 gives right 1080 and left 980.
                    if (left < 0) {
                        left = 0;
                        right = left + v.getWidth();
                    }
                    if (top < 0) {
                        top = 0;
                        bottom = top + v.getHeight();
                    }
                    if (right > CommonField.deviceWidth) {
                        right = CommonField.deviceWidth;
                        left = right - v.getWidth();
                    }
                    if (bottom > iv_bottom_line) {
                        bottom = iv_bottom_line;
                        top = bottom - v.getHeight();
                    }
                    iv_l = left;
                    iv_t = top;
                    iv_r = right;
                    iv_b = bottom;
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    // layout() calls layout-change listeners synchronously, so the flag is still
                    // true during that callback. The callback skips its reapply and resets the
                    // flag.
                    isDraging = true;
                    setImageViewPosition(v);
                    isDraging = false;
                    break;
                case MotionEvent.ACTION_UP:
                    left = v.getLeft();
                    top = v.getTop();
                    // Consumes the up event only when the view moved since the down event, so a
                    // plain tap still reaches normal click handling.
                    if (old_left != left || old_top != top) {
                        setImageViewPosition(v);
                        return true;
                    }
                    break;
            }
            return false;
        }
    };
    private View.OnLayoutChangeListener onLayoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Skips the layout change caused by this class's own drag layout.
            if (isDraging) {
                isDraging = false;
                return;
            }
            if (isOk) {
                setImageViewPosition(v);
            } else {
                return;
            }
        }
    };

    private void setImageViewPosition(View v) {
        // A later parent layout would undo this placement, which is why the layout-change listener
        // reapplies it.
        v.layout(iv_l, iv_t, iv_r, iv_b);
        v.postInvalidate();
    }
}
