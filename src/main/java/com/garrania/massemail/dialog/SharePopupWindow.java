/*
 * Anchored bubble popup offering two actions beneath a view. The constructor measures a 2dp offset
 * and inflates the popup once. showPopupWindow computes the popup's screen position and the bubble
 * arrow offset so the arrow points at the anchor's horizontal center, dims the host activity
 * window, then shows the popup. Tapping either option forwards to OnMyClickListener and dismisses,
 * and every dismissal restores full window opacity through the dismiss listener.
 */
package com.garrania.massemail.dialog;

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

public class SharePopupWindow {
    private Activity context;
    private PopupWindow popupWindow;
    private View view;
    private BubbleLayout bubbleLayout;
    /**
     * Scratch buffer holding the anchor's screen x and y, then overwritten with the popup's show
     * position.
     */
    private int[] location = new int[2];
    private View ll_one;
    private View ll_two;
    private int dp;

    private OnMyClickListener onMyClickListener;

    public SharePopupWindow(Activity context) {
        this.context = context;
        // 2dp in pixels, the bottom padding that the vertical position is measured against.
        dp = AndroidMethod.dip2px(context, 2);
        getPopupWindow();
    }

    public void showPopupWindow(View parent, int popupWidth, int width) {
        parent.getLocationOnScreen(location);
        // Start at the anchor's bottom edge, then subtract any bottom padding beyond 2dp so the
        // popup meets the content; for example, padding 10px with dp 4px moves it up 6px.
        location[1] = location[1] + parent.getHeight();
        if (parent.getPaddingBottom() != dp) {
            location[1] = location[1] - (parent.getPaddingBottom() - dp);
        }
        //改变小箭头的位置
        int width_half = width - location[0] - parent.getWidth() / 2;
        int dip2px = bubbleLayout.getLookWidth() / 2;

        // Compares the space right of the anchor center, measured against the caller's width, with
        // the popup width less half the arrow, to choose left or right alignment.
        int pswidth_half = popupWidth - dip2px;

        if (width_half >= pswidth_half) {
            // In the left-aligned case the popup starts one arrow width before the arrow, which
            // sits at offset lookWidth, so the arrow center lands on the anchor center. If the
            // anchor is too close to the left edge, the popup pins at x 0 and the arrow moves to
            // left instead.
            int left = location[0] + parent.getWidth() / 2 - dip2px;
            if (left >= bubbleLayout.getLookWidth()) {
                left -= bubbleLayout.getLookWidth();
                bubbleLayout.setLookPosition(bubbleLayout.getLookWidth());
                location[0] = left;
            } else {
                location[0] = 0;
                bubbleLayout.setLookPosition(left);
            }
        } else {
            // In the right-aligned case the popup ends at width, and the arrow offset is the
            // anchor center minus the popup x minus half the arrow. For example, width 1080,
            // popupWidth 400, lookWidth 40 and an anchor at x 900 that is 100 wide give popup x
            // 680 and arrow offset 250, centered at 950.
            int left = popupWidth - width + location[0] + (int) ((float) parent.getWidth() / 2) - dip2px;
            location[0] = width - popupWidth;
            bubbleLayout.setLookPosition(left);
        }


        // Dims the activity window while the popup is shown; the dismiss listener restores it.
        backgroundAlpha(0.6f);//0.0-1.0
        bubbleLayout.invalidate();
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0], location[1]);

    }

    public void dismiss() {
        if (popupWindow != null) popupWindow.dismiss();
    }

    public boolean isShowing() {
        if (popupWindow != null) return popupWindow.isShowing();
        return false;
    }

    private void getPopupWindow() {
        // Called only from the constructor, where popupWindow is still null, so it inflates the
        // layout.
        if (popupWindow != null) {
            popupWindow.dismiss();
        } else {
            initPopupWindow();
        }
    }

    private void initPopupWindow() {
        view = View.inflate(context, R.layout.layout_share_popup, null);
        bubbleLayout = view.findViewById(R.id.bubbleLayout);
        ll_one = view.findViewById(R.id.ll_one);
        ll_two = view.findViewById(R.id.ll_two);
        ll_one.setOnClickListener(onClickListener);
        ll_two.setOnClickListener(onClickListener);

        popupWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());// 不设置会导致无法点外部消失
        // Touches reaching the root view dismiss the popup; returning false leaves the event
        // unconsumed.
        view.setOnTouchListener(new View.OnTouchListener() {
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
                backgroundAlpha(1f);
            }
        });
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Without a listener the tap still dismisses the popup.
            if (onMyClickListener != null) {
                if (v.getId() == R.id.ll_one) {
                    onMyClickListener.onClickOne();
                } else if (v.getId() == R.id.ll_two) {
                    onMyClickListener.onClickTwo();
                }
            }
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        }
    };

    public void setOnMyClickListener(OnMyClickListener onMyClickListener) {
        this.onMyClickListener = onMyClickListener;
    }

    // 0.0-1.0
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        // Clamps to 0..1 before setting the activity window alpha; for example, 1.5 becomes 1.
        if (bgAlpha < 0) {
            bgAlpha = 0;
        }
        if (bgAlpha > 1) {
            bgAlpha = 1;
        }
        lp.alpha = bgAlpha;
        context.getWindow().setAttributes(lp);
    }

    public interface OnMyClickListener {
        public void onClickOne();

        public void onClickTwo();
    }

}
