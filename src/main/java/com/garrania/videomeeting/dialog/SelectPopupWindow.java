/*
 * Shows a bubble-shaped popup under an anchor view for picking one of two sort modes, status or
 * creator, and reports the pick through OnMyListener. The constructor builds the popup once.
 * showPopupWindow then marks the current mode, places the bubble and its arrow under the anchor's
 * center, and dims the host activity. Choosing a row updates the highlight, passes the new mode to
 * the listener and dismisses. Any dismissal swaps the caller's flag icon back and restores full
 * window opacity; the dimming casts the context to Activity, so it must be one.
 */
package com.garrania.videomeeting.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garrania.R;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.xujiaji.happybubble.BubbleLayout;

public class SelectPopupWindow {
    /**
     * Each value pairs with one row: status highlights iv_status and tv_reminder_time, creator
     * highlights iv_creator and tv_hospital_friend.
     */
    public enum ClassifyType {
        status, creator
    }

    private Context context;
    private BubbleLayout bubbleLayout;
    private PopupWindow popupWindow;
    /**
     * Gap in pixels, 10dp converted for the device, kept between the popup and the right edge when
     * the popup is shifted.
     */
    private int margin;
    /**
     * Reused buffer that receives the anchor's on-screen x and y.
     */
    private int[] location = new int[2];
    private int color_FFA818;
    private int color_3F3F3F;
    private TextView tv_reminder_time;
    private TextView tv_hospital_friend;
    private ImageView iv_status, iv_creator;
    private LinearLayout ll_status, ll_creator;
    private ImageView iv_color, iv_deadline, iv_list, iv_none, iv_players;
    private LinearLayout ll_color, ll_deadline, ll_list, ll_none, ll_players;
    /**
     * Currently highlighted mode; while null, neither row is highlighted.
     */
    private ClassifyType classifyType;
    /**
     * The caller's arrow icon, held only while the popup is open so reset() can switch it back; it
     * is cleared on dismiss.
     */
    private ImageView ivFlag;

    public SelectPopupWindow(Context context) {
        this.context = context;
        margin = AndroidMethod.dip2px(context, 10f);
        color_FFA818 = context.getResources().getColor(R.color.color_FFA818);
        color_3F3F3F = context.getResources().getColor(R.color.color_3F3F3F);
        // popupWindow is still null here, so this always reaches initPopupWindow; onClickListener
        // is already set because field initializers run before the constructor body.
        getPopupWindow();
    }

    public void showPopupWindow(View anchor, int width, ClassifyType classifyType, ImageView flag) {
        this.ivFlag = flag;
        if (this.ivFlag != null) {
            this.ivFlag.setImageResource(R.drawable.icon_retract);
        }
        if (bubbleLayout == null) {
            return;
        }

        this.classifyType = classifyType;

        updateStatus(classifyType);

        anchor.getLocationOnScreen(location);
        // Once the bubble has been laid out, its measured width replaces the caller's value, so
        // the math below matches what is drawn.
        if (bubbleLayout.getWidth() > 0 && bubbleLayout.getWidth() != width) {
            width = bubbleLayout.getWidth();
        }

        bubbleLayout.setLook(BubbleLayout.Look.TOP);
        // Top padding equal to the arrow length keeps the content below the arrow, which is drawn
        // on the TOP side.
        bubbleLayout.setPadding(0, bubbleLayout.getLookLength(), 0, 0);

        int px_x;
        int px_y;

        px_y = location[1] + anchor.getHeight();

        // Room from the anchor's center to the right edge, measured against the screen's longer
        // side.
        int canUseWidth = Math.max(CommonField.deviceWidth, CommonField.deviceHeight) - location[0] - anchor.getWidth() / 2;

        int halfWidth = width / 2;
        // Negative when centering the popup would push it past the margin. Example: width 200,
        // margin 30, anchor center at 1000 on a 1080 side gives canUseWidth 80 and max -50; px_x
        // moves from 900 to 850 and halfWidth grows to 150, so the arrow still lands at 850 + 150
        // = 1000, the anchor's center.
        int max = canUseWidth - halfWidth - margin;
        px_x = location[0] + anchor.getWidth() / 2 - halfWidth;
        if (max < 0) {
            halfWidth = halfWidth - max;
            px_x = px_x + max;
        }

        // Offset of the arrow from the popup's left edge, chosen so the arrow's middle sits at
        // halfWidth.
        int bubbleLayoutPosition = halfWidth - bubbleLayout.getLookLength() / 2;
        bubbleLayout.setLookPosition(bubbleLayoutPosition);

        bubbleLayout.invalidate();

        // onDismiss restores the opacity to 1.
        backgroundAlpha(0.6f);
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, px_x, px_y - 40);

    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public boolean isShowing() {
        if (popupWindow != null) {
            return popupWindow.isShowing();
        }
        return false;
    }

    private void getPopupWindow() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            return;
        } else {
            initPopupWindow();
        }
    }

    private void initPopupWindow() {
        View customView = View.inflate(context, R.layout.select_sort_pop, null);
        bubbleLayout = (BubbleLayout) customView.findViewById(R.id.bubbleLayout);

        ll_status = customView.findViewById(R.id.ll_status);
        ll_creator = customView.findViewById(R.id.ll_creator);
        tv_reminder_time = customView.findViewById(R.id.tv_reminder_time);
        tv_hospital_friend = customView.findViewById(R.id.tv_hospital_friend);
        iv_status = customView.findViewById(R.id.iv_status);
        iv_creator = customView.findViewById(R.id.iv_creator);


        popupWindow = new PopupWindow(customView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.AnimHead_popup_work);
        // Any touch that reaches the root view closes the popup; returning false leaves the event
        // to the view's own handling.
        customView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });
        // Runs for every dismissal, whether from a row click, a touch or the system, so the flag
        // icon and the dimming are restored each time.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                reset();
                backgroundAlpha(1f);
            }
        });


        ll_status.setOnClickListener(onClickListener);
        ll_creator.setOnClickListener(onClickListener);

        // classifyType is still null at this point, so both rows start grey with hidden ticks.
        updateStatus(classifyType);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            int id = v.getId();
            if (id == R.id.ll_status) {

                updateStatus(ClassifyType.status);
            } else if (id == R.id.ll_creator) {
                updateStatus(ClassifyType.creator);
            }

            // classifyType now holds the value that updateStatus just stored.
            if (onMyListener != null) {
                onMyListener.onItemClick(classifyType);
            }

            dismiss();
        }
    };

    private void reset() {
        if (ivFlag != null) {
            ivFlag.setImageResource(R.drawable.icon_spread);
            ivFlag = null;
        }

    }

    private void updateStatus(ClassifyType classifyType) {
        // Returns early when the row views were never found.
        if (ll_status == null) {
            return;
        }

        this.classifyType = classifyType;

        // Both rows are cleared first, so exactly one is highlighted afterwards, or none when the
        // mode is null.
        iv_status.setVisibility(View.INVISIBLE);
        iv_creator.setVisibility(View.INVISIBLE);

        tv_reminder_time.setTextColor(color_3F3F3F);
        tv_hospital_friend.setTextColor(color_3F3F3F);


        if (this.classifyType == ClassifyType.status) {
            iv_status.setVisibility(View.VISIBLE);
            tv_reminder_time.setTextColor(color_FFA818);

        } else if (this.classifyType == ClassifyType.creator) {
            iv_creator.setVisibility(View.VISIBLE);
            tv_hospital_friend.setTextColor(color_FFA818);
        }

    }

    // 设置屏幕透明度
    public void backgroundAlpha(float bgAlpha) {
        Activity activity = (Activity) context;
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;                     // 0.0 完全透明,1.0 完全不透明
        // The value is assigned first and then clamped to the range 0 to 1.
        if (bgAlpha < 0) {
            lp.alpha = 0;
        } else if (bgAlpha > 1) {
            lp.alpha = 1;
        }
        activity.getWindow().setAttributes(lp);
    }

    private OnMyListener onMyListener;

    public void setOnMyListener(OnMyListener onMyListener) {
        this.onMyListener = onMyListener;
    }

    public interface OnMyListener {
        void onItemClick(ClassifyType classifyType);
    }


    /**
     * A null mode, or any mode not handled here, maps to str_none.
     */
    public String getNameByClassifyType(ClassifyType classifyType) {
        if (classifyType == ClassifyType.status) {
            return context.getString(R.string.str_sort_reminder_time);
        } else if (classifyType == ClassifyType.creator) {
            return context.getString(R.string.str_sort_hospital_friend);
        } else {
            return context.getString(R.string.str_none);
        }
    }
}
