/*
 * Shows a bubble popup with two choices, the local and the net OCR value of an ElementEntity, as
 * either its remark or its amount. The bubble appears below the anchor when there is room,
 * otherwise above it, with its arrow centred on the anchor's content. While the popup is open the
 * activity window is dimmed, and dismissing it restores full opacity. Tapping a choice hands the
 * stored entity and mode to OnMyClickListener and then closes the popup.
 */
package com.garrania.reimburse.utils;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garrania.R;
import com.garrania.collect.bean.ElementEntity;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.xujiaji.happybubble.BubbleLayout;

/**
 * 弹出框
 *
 */

public class MyRmkPopupWindow {
    private Activity context;
    private PopupWindow popupWindow;
    private BubbleLayout bubbleLayout;

    private View view;
    private LinearLayout ll_local;
    private LinearLayout ll_net;
    private TextView tv_msg_local;
    private TextView tv_msg_net;

    private OnMyClickListener onMyClickListener;

    private ElementEntity entity;
    private boolean isRmk;

    private int dp1;

    public static int itemHeight;
    public static int titleHeight;

    private int popupHeight;

    /**
     * This is the 4dp gap between the anchor and the bubble, in pixels.
     */
    private int dp;

    /**
     * Starts as parentView's screen coordinates; later location[1] is overwritten with the popup's
     * screen y.
     */
    private int[] location = new int[2];

    /**
     * popupWindow is still null here, so getPopupWindow inflates the layout once, and later calls
     * reuse it.
     */
    public MyRmkPopupWindow(Activity context) {
        this.context = context;
        dp1 = AndroidMethod.dip2px(context, 1);
        dp = AndroidMethod.dip2px(context, 4);
        getPopupWindow();
    }

    public void showPopupWindow(View v, View parentView, ElementEntity entity, boolean isRmk) {
        // A null entity leaves the popup hidden and the stored entity and mode unchanged.
        if (entity == null) return;

        this.entity = entity;
        this.isRmk = isRmk;

        // When file_local is null, both labels keep the text they held before this call.
        if(entity.file_local != null) {
            // Each value is trimmed, and a null or blank value shows as an empty label.
            if (isRmk) {
                // OCR rmk
                if (entity.file_local.ocr_inv_rmk != null && entity.file_local.ocr_inv_rmk.trim().length() > 0)
                    tv_msg_local.setText(entity.file_local.ocr_inv_rmk.trim());
                else tv_msg_local.setText("");
                if (entity.file_net.ocr_inv_rmk != null && entity.file_net.ocr_inv_rmk.trim().length() > 0)
                    tv_msg_net.setText(entity.file_net.ocr_inv_rmk.trim());
                else tv_msg_net.setText("");
            } else {
                // OCR amt
                if (entity.file_local.ocr_inv_after_amt != null && entity.file_local.ocr_inv_after_amt.trim().length() > 0)
                    tv_msg_local.setText(entity.file_local.ocr_inv_after_amt.trim());
                else tv_msg_local.setText("");
                if (entity.file_net.ocr_inv_after_amt != null && entity.file_net.ocr_inv_after_amt.trim().length() > 0)
                    tv_msg_net.setText(entity.file_net.ocr_inv_after_amt.trim());
                else tv_msg_net.setText("");
            }
        }

        int deviceHeight = CommonField.deviceHeight;

        int paddingTop = parentView.getPaddingTop();
        int paddingBottom = parentView.getPaddingBottom();

        int width = parentView.getWidth();
        int height = parentView.getHeight();
        int verticalPadding = paddingTop + paddingBottom;
        // realHeight is the anchor's height with its vertical padding removed.
        int realHeight = height - verticalPadding;

        parentView.getLocationOnScreen(location);
        int[] vLocation = new int[2];
        v.getLocationOnScreen(vLocation);
        int y = location[1] - vLocation[1] + realHeight;

        // 下方剩余空间
        int h = deviceHeight - y;
        // Example: deviceHeight 1920, parent at y 1000, v at y 200, realHeight 100, dp 12 gives y
        // = 900 and h = 1920 - 900 - 100 - 12 = 908.
        h = h - realHeight - dp;

        // Dismisses an open popup before it is measured and shown again. Its onDismiss resets
        // alpha to 1, so the dimming must come after this call.
        getPopupWindow();

        // Measures with UNSPECIFIED specs so the popup's natural height is known before a side is
        // chosen.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        popupHeight = view.getMeasuredHeight();

        // Example: popupHeight 300 fits in h 908, so the bubble goes below at 1000 + paddingTop +
        // 100 + 12 with its arrow pointing up.
        if (h >= popupHeight) {
            location[1] = location[1] + paddingTop + realHeight + dp;
            bubbleLayout.setLook(BubbleLayout.Look.TOP);
            bubbleLayout.setPadding(0, bubbleLayout.getLookLength(), 0, 0);

        } else {
            // Above the anchor, the arrow's length is subtracted as well, because the bubble's
            // bottom padding holds the arrow.
            location[1] = location[1] + paddingBottom + dp - popupHeight - bubbleLayout.getLookLength();
            bubbleLayout.setLook(BubbleLayout.Look.BOTTOM);
            bubbleLayout.setPadding(0, 0, 0, bubbleLayout.getLookLength());
        }

        // centerX is the middle of the anchor's content area, measured from its left edge.
        int centerX = (width - parentView.getPaddingLeft() - parentView.getPaddingRight()) / 2;

        centerX = centerX + parentView.getPaddingLeft();

        // Example: location[0] 0, width 1080, no padding, lookLength 30 gives an arrow at 540 - 15
        // = 525.
        bubbleLayout.setLookPosition(location[0] + centerX - bubbleLayout.getLookLength() / 2);
        bubbleLayout.invalidate();

        backgroundAlpha(0.6f);

        // x is 0 because the popup spans the full width; only y comes from the computation above.
        popupWindow.showAtLocation(parentView, Gravity.NO_GRAVITY, 0, location[1]);
    }

    /**
     * Dismisses and returns when a popup exists. It inflates only when none exists, so the views
     * and listeners are created once.
     */
    private void getPopupWindow() {
        if (null != popupWindow) {
            popupWindow.dismiss();
            return;
        } else {
            initPopupWindow();
        }
    }

    private void initPopupWindow() {
        view = View.inflate(context, R.layout.layout_rmk_pop, null);
        bubbleLayout = view.findViewById(R.id.bubbleLayout);

        ll_local = view.findViewById(R.id.ll_local);
        ll_net = view.findViewById(R.id.ll_net);
        tv_msg_local = view.findViewById(R.id.tv_msg_local);
        tv_msg_net = view.findViewById(R.id.tv_msg_net);

        ll_local.setOnClickListener(onClickListener);
        ll_net.setOnClickListener(onClickListener);

        // 创建一个PopuWidow对象
        popupWindow = new PopupWindow(view, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, true);
        // 这个是为了点击"返回Back"也能使其消失，并且并不会影响你的背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        // Any touch that reaches the root view closes the popup; returning false leaves the event
        // to be handled as usual.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                return false;
            }

        });

        // Each dismissal ends here, whether it comes from a tap, the back key, a touch or
        // dismiss(), so the window always gets its full opacity back.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    public void dismiss() {
        if (popupWindow != null) popupWindow.dismiss();
    }

    public boolean isShowing() {
        if (popupWindow != null) return popupWindow.isShowing();
        else return false;
    }

    public void setOnMyClickListener(OnMyClickListener onMyClickListener) {
        this.onMyClickListener = onMyClickListener;
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reports the entity and mode saved by the last showPopupWindow, and closes the popup
            // even when no listener is set.
            if (onMyClickListener != null) {
                int id = v.getId();
                if (id == R.id.ll_local) {
                    onMyClickListener.onSelectLocal(entity, isRmk);
                } else if (id == R.id.ll_net) {
                    onMyClickListener.onSelectNet(entity, isRmk);
                }
            }
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        }
    };

    public interface OnMyClickListener {
        void onSelectLocal(ElementEntity entity, boolean isRmk);

        void onSelectNet(ElementEntity entity, boolean isRmk);
    }

    /**
     * Clamps to the range 0 to 1; for example 1.5 becomes 1 and -0.2 becomes 0.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        if (bgAlpha < 0) bgAlpha = 0;
        else if (bgAlpha > 1) bgAlpha = 1;

        lp.alpha = bgAlpha;
        context.getWindow().setAttributes(lp);
    }

}
