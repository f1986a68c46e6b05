/*
 * Shows a bubble-shaped popup of options just below an anchor view, with the bubble's pointer
 * centered under the anchor and the activity window dimmed to 0.6 alpha while it is up. The
 * constructor converts 2dp to pixels and inflates the popup once; each showPopupWindow call works
 * out the popup's screen position and the pointer's offset inside the bubble from the anchor's
 * current location. A click on an option picks the listener callback by view id and then
 * dismisses, and the dismiss listener restores the alpha to 1.0.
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

public class MyPlusPopupWindow {
    private Activity context;
    private PopupWindow popupWindow;
    private BubbleLayout bubbleLayout;
    private int[] location = new int[2];
    /**
     * 2dp in pixels, the gap kept between the anchor's content and the popup's top.
     */
    private int dp;
    private View view;
    private View tv_one, tv_two, tv_three, tv_four, tv_five, tv_six;
    private OnMyClickListener onMyClickListener;

    public interface OnMyClickListener {
        void onClickOne();

        void onClickTwo();

        void onClickThree();

        void onClickFour();

        void onClickFive();

        void onClickSix();
    }

    public MyPlusPopupWindow(Activity context) {
        this.context = context;
        dp = AndroidMethod.dip2px(context, 2);
        getPopupWindow();
    }

    /**
     * Needs the popup's width and the screen's width in pixels; location is reused and overwritten
     * on each call.
     */
    public void showPopupWindow(View tv_num, int popup_view_width, int screen_width) {
        tv_num.getLocationOnScreen(location);
        location[1] += tv_num.getHeight();
        if (tv_num.getPaddingBottom() != dp) {
            // The popup top starts at the anchor's bottom edge and moves up by the bottom padding
            // minus dp; when the padding already equals dp nothing shifts.
            location[1] -= tv_num.getPaddingBottom() - dp;
        }
        int look_left;

        // Picks left-anchored placement when the room right of the anchor's center fits the popup
        // minus half a pointer. For screen 720, popup 300, pointer 30 and an anchor at x 20 of
        // width 40, 680 is at least 285.
        if (screen_width - location[0] - tv_num.getWidth() / 2 >= popup_view_width - bubbleLayout.getLookWidth() / 2) {
            look_left = location[0] + tv_num.getWidth() / 2 - bubbleLayout.getLookWidth() / 2;

            // In that example look_left is 40 - 15 = 25, under one pointer width, so the popup is
            // pinned at x 0 and the pointer keeps offset 25.
            if (look_left < bubbleLayout.getLookWidth()) {
                location[0] = 0;
            } else {
                // A pointer further right puts the popup one pointer width to its left, fixing the
                // pointer's offset inside the bubble at one pointer width.
                location[0] = look_left - bubbleLayout.getLookWidth();
                look_left = bubbleLayout.getLookWidth();
            }

        } else {
            // Otherwise the popup is right-aligned and look_left becomes popup-relative: an anchor
            // at x 600 of width 80 gives 80 under 285, so look_left is 640 - 15 - 420 = 205 and
            // the popup sits at x 420.
            look_left = location[0] + tv_num.getWidth() / 2 - bubbleLayout.getLookWidth() / 2 - (screen_width - popup_view_width);
            location[0] = screen_width - popup_view_width;
        }
        bubbleLayout.setLookPosition(look_left);
        // Redraw so the pointer appears at its new offset.
        bubbleLayout.invalidate();

        //根据view位置弹出
        backgroundAlpha(0.6f);
        // With NO_GRAVITY the offsets count from the screen's top-left corner.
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
        view = View.inflate(context, R.layout.layout_chat_popup, null);
        bubbleLayout = view.findViewById(R.id.bubbleLayout);
        tv_one = view.findViewById(R.id.tv_one);
        tv_two = view.findViewById(R.id.tv_two);
        tv_three = view.findViewById(R.id.tv_three);
        tv_six = view.findViewById(R.id.tv_six);

        tv_one.setOnClickListener(onClickListener);
        tv_two.setOnClickListener(onClickListener);
        tv_three.setOnClickListener(onClickListener);
        tv_six.setOnClickListener(onClickListener);

        // Focusable, with the background drawable set next, lets outside touches and the back key
        // dismiss.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                // Returning false leaves the touch unconsumed after the dismissal.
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
        // Clamps to the range 0 to 1 before applying it to the whole activity window.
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
                // Each case calls exactly one callback, chosen by the clicked view's id.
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
                        case R.id.tv_five:
                            onMyClickListener.onClickFive();
                            break;
                    case R.id.tv_six:
                        onMyClickListener.onClickSix();
                        break;
                }
            }

            if (popupWindow != null) {
                popupWindow.dismiss();
            }

        }
    };

}
