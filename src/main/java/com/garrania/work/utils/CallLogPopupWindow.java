/*
 * Bubble popup with six actions shown under an anchor view, reporting taps to an
 * OnMyClickListener. showPopupWindow puts the bubble just below the anchor and slides it
 * horizontally so it fits on screen while the arrow still points at the anchor's center. The
 * activity window is dimmed while the popup is open and restored when it is dismissed. Any tapped
 * action is forwarded by id and then closes the popup.
 */
package com.garrania.work.utils;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.garrania.R;
import com.garrania.common.AndroidMethod;
import com.xujiaji.happybubble.BubbleLayout;

public class CallLogPopupWindow {

    private int[] location = new int[2];
    private View view;
    private BubbleLayout bubbleLayout;
    private PopupWindow popupWindow;
    private View tv_one;
    private View tv_two;
    private View tv_three;
    private View tv_four;
    private View tv_five;
    private View tv_six;
    private View line_two;
    private Activity context;

    /**
     * 2dp in pixels; anchor bottom padding beyond this amount is removed, so the bubble sits 2dp
     * inside the anchor's bottom edge.
     */
    private int dp;
    private OnMyClickListener onMyClickListener;

    public CallLogPopupWindow(Activity context) {
        this.context=context;
        dp = AndroidMethod.dip2px(context, 2);
        getPopupWindow();
    }

    /**
     * popupWidth must match the popup's real width on screen, because the fit and arrow math rely
     * on it rather than on a measurement.
     */
    public void showPopupWindow(View v, int popupWidth, int deviceWidth) {
        v.getLocationOnScreen(location);
        location[1] += v.getHeight();

        if (v.getPaddingBottom() != dp) {
            // A bottom padding of 10 with dp 2 moves the bubble up by 8.
            location[1] -= (v.getPaddingBottom() - dp);
        }

        int innerMarginLeft;
        // Checks whether the popup, with its arrow under the anchor's center, fits to the right of
        // that center; otherwise the popup is aligned to the screen's right edge.
        if (deviceWidth - location[0] - v.getWidth() / 2 >= popupWidth - bubbleLayout.getLookWidth() / 2) {
            innerMarginLeft = location[0] + v.getWidth() / 2 - bubbleLayout.getLookWidth() / 2;
            // The popup starts one arrow width to the left of the arrow; with device 1080, popup
            // 400, anchor x 100 width 80 and arrow 30, the popup goes to x 95 and the arrow to 30,
            // so its center lands at 140, the anchor's center.
            if (innerMarginLeft >= bubbleLayout.getLookWidth()) {
                location[0] = innerMarginLeft - bubbleLayout.getLookWidth();
                innerMarginLeft = bubbleLayout.getLookWidth();
            } else {
                // Near the left edge the popup starts at x 0, so the arrow position equals its
                // screen x.
                location[0] = 0;
            }
        } else {
            // With the popup right-aligned, the arrow offset is the anchor center's distance from
            // the popup's left edge; for an anchor at x 900 width 80 this gives 245 with the popup
            // at x 680, again centered on 940.
            innerMarginLeft = location[0] + v.getWidth() / 2 + popupWidth - deviceWidth - bubbleLayout.getLookWidth() / 2;
            location[0] = (deviceWidth - popupWidth);
        }
        bubbleLayout.setLookPosition(innerMarginLeft);
        bubbleLayout.invalidate();

        backgroundAlpha(0.6f);

        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1]);

    }

    /**
     * 让popwindow消失
     */

    public void dismiss() {
        if(null != popupWindow) {
            popupWindow.dismiss();
        }
    }

    /**
     * popwindow是否是显示
     *
     * @return true 代表popwindow 在显示，false代表popwindow在隐藏
     */
    public boolean isShowing() {
        if(null != popupWindow) {
            return popupWindow.isShowing();
        } else
            return false;
    }

    private void getPopupWindow() {
        if (null != popupWindow){
            popupWindow.dismiss();
            return;
        }else{
            initPopupWindow();
        }

    }

    private void initPopupWindow() {

        view = View.inflate(context,R.layout.layout_call_log_popup,null);
        bubbleLayout = view.findViewById(R.id.bubbleLayout);

        tv_one=view.findViewById(R.id.tv_one);
        tv_two=view.findViewById(R.id.tv_two);
        tv_three=view.findViewById(R.id.tv_three);
        tv_four=view.findViewById(R.id.tv_four);
        tv_five=view.findViewById(R.id.tv_five);
        tv_six=view.findViewById(R.id.tv_six);

        tv_one.setOnClickListener(onClickListener);
        tv_two.setOnClickListener(onClickListener);
        tv_three.setOnClickListener(onClickListener);
        tv_four.setOnClickListener(onClickListener);
        tv_five.setOnClickListener(onClickListener);
        tv_six.setOnClickListener(onClickListener);

        popupWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,true);
        // 要为popWindow设置一个背景才有效
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Only touches that reach the root view, not ones handled by an action child, close the
        // popup.
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the 0.6 dimming applied in showPopupWindow however the popup was closed.
                backgroundAlpha(1.0f);
            }
        });
    }

    public void setOnMyClickListener(OnMyClickListener onMyClickListener){
        this.onMyClickListener = onMyClickListener;
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Without a listener, a tap only closes the popup.
            if(onMyClickListener != null){
                switch (v.getId()){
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
                    default:
                        break;
                }
            }

            if (popupWindow!=null)
                popupWindow.dismiss();
        }
    };

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        if (bgAlpha < 0) {
            bgAlpha = 0.0f;
        } else if (bgAlpha > 1) {
            bgAlpha = 1.0f;
        }
        lp.alpha = bgAlpha; // 0.0-1.0
        context.getWindow().setAttributes(lp);
    }
    /**
     * One callback per action view, in the order of the ids tv_one to tv_six.
     */
    public interface OnMyClickListener{
        void onClickOne();
        void onClickTwo();
        void onClickThree();
        void onClickFour();
        void onClickFive();
        void onClickSix();
    }
}
