/*
 * Shows a bubble-shaped popup of four options just below an anchor view, with the bubble's pointer
 * lined up under the anchor's horizontal center and the activity dimmed while it is up. The
 * constructor converts 2dp to pixels and builds the popup once; showPopupWindow recomputes screen
 * coordinates from the anchor on each call. A click on an option maps the view id to one listener
 * callback and then dismisses, and the dismiss listener restores full window alpha.
 */
package com.garrania.work.utils;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.garrania.R;
import com.garrania.common.AndroidMethod;
import com.xujiaji.happybubble.BubbleLayout;

public class MyElderlyPopupWindow {
    private Activity context;
    private PopupWindow popupWindow;
    private BubbleLayout bubbleLayout;
    private int[] location = new int[2];
    /**
     * 2dp in pixels, the gap kept between the anchor's content and the popup's top.
     */
    private int dp;
    private View view;
    private View tv_one, tv_two, tv_three, tv_four,tv_five;
    private OnMyClickListener onMyClickListener;

    public interface OnMyClickListener {
        void onClickOne();

        void onClickTwo();

        void onClickThree();

        void onClickFour();

    }

    public MyElderlyPopupWindow(Activity context) {
        this.context = context;
        dp = AndroidMethod.dip2px(context, 2);
        getPopupWindow();
    }

    /**
     * popup_view_width must be the popup's width in pixels and screen_width the screen's width,
     * both supplied by the caller.
     */
    public void showPopupWindow(View tv_num, int popup_view_width, int screen_width) {
        tv_num.getLocationOnScreen(location);
        location[1] += tv_num.getHeight();
        if (tv_num.getPaddingBottom() != dp) {
            // The popup starts at the anchor's bottom edge and moves up by the bottom padding
            // minus dp, so it sits dp below the anchor's content; with a padding of 10 and dp of 4
            // it moves up 6.
            location[1] -= tv_num.getPaddingBottom() - dp;
        }
        int look_left;

        // Checks whether the room right of the anchor's center fits the popup minus half a
        // pointer. For screen 1080, popup 400, pointer 40 and an anchor at x 100 of width 100, 930
        // is at least 380, so this branch runs.
        if (screen_width - location[0] - tv_num.getWidth() / 2 >= popup_view_width - bubbleLayout.getLookWidth() / 2) {
            look_left = location[0] + tv_num.getWidth() / 2 - bubbleLayout.getLookWidth() / 2;

            // look_left is still a screen x here; when the pointer is within one pointer width of
            // the left edge the popup is pinned at x 0, where screen and popup coordinates match.
            if (look_left < bubbleLayout.getLookWidth()) {
                location[0] = 0;
            } else {
                // Otherwise the popup starts one pointer width left of the pointer, so in the
                // example look_left 130 gives a popup at x 90 with the pointer at 40.
                location[0] = look_left - bubbleLayout.getLookWidth();
                look_left = bubbleLayout.getLookWidth();
            }

        } else {
            // Too little room on the right: the popup is right-aligned and look_left becomes
            // popup-relative. An anchor at x 900 of width 100 gives 130 under 380, so look_left is
            // 950 - 20 - 680 = 250 and the popup sits at x 680.
            look_left = location[0] + tv_num.getWidth() / 2 - bubbleLayout.getLookWidth() / 2 - (screen_width - popup_view_width);
            location[0] = screen_width - popup_view_width;
        }
        bubbleLayout.setLookPosition(look_left);
        // Redraw so the new pointer position shows when the popup appears.
        bubbleLayout.invalidate();

        //根据view位置弹出
        backgroundAlpha(0.6f);
        // With NO_GRAVITY the offsets are absolute screen coordinates measured from the top-left.
        popupWindow.showAtLocation(tv_num, Gravity.NO_GRAVITY, location[0], location[1]);
    }

    public void dismiss() {
        if (null != popupWindow) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        if (null != popupWindow) {
            return popupWindow.isShowing();
        }
        return false;
    }

    private void getPopupWindow() {
        if (null != popupWindow) {
            popupWindow.dismiss();
            return;
        } else {
            initPopupWindow();
        }
    }

    private void initPopupWindow() {
        view = View.inflate(context, R.layout.layout_elderly_popup, null);
        bubbleLayout = view.findViewById(R.id.bubbleLayout);
        tv_one = view.findViewById(R.id.tv_one);
        tv_two = view.findViewById(R.id.tv_two);
        tv_three = view.findViewById(R.id.tv_three);
        tv_four = view.findViewById(R.id.tv_four);
        tv_one.setOnClickListener(onClickListener);
        tv_two.setOnClickListener(onClickListener);
        tv_three.setOnClickListener(onClickListener);
        tv_four.setOnClickListener(onClickListener);

        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1.0f);
            }
        });
    }

    public void setOnMyClickListener(OnMyClickListener onMyClickListener) {
        this.onMyClickListener = onMyClickListener;
    }

    /**
     * 设置背景灰色或还原
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        if (bgAlpha < 0) {
            bgAlpha = 0;
        } else if (bgAlpha > 1) {
            bgAlpha = 1;
        }
        lp.alpha = bgAlpha;
        context.getWindow().setAttributes(lp);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Without a listener the click still reaches the dismissal below.
            if (onMyClickListener != null) {
                // An id with no matching case only dismisses.
                switch (v.getId()) {
                    case R.id.tv_one:
                        onMyClickListener.onClickOne();
                        break;
                    case R.id.tv_two:
                        onMyClickListener.onClickTwo();
                        break;
                    case R.id.tv_three:
                        onMyClickListener.onClickThree();
                        break;
                    case R.id.tv_four:
                        onMyClickListener.onClickFour();
                        break;
                }
            }

            if (popupWindow != null) {
                popupWindow.dismiss();
            }

        }
    };

}
