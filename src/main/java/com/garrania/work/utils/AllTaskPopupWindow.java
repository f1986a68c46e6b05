/*
 * Bubble popup anchored to a view that offers to open every task of a chosen user. showPopupWindow
 * measures the anchor against a parent view and opens the bubble below it when there is room,
 * otherwise above it. It points the bubble's arrow at the anchor's center, dims the activity
 * window and flips an indicator icon. Dismissing restores the icon and the window alpha and clears
 * a shared fragment field. Tapping the text opens AllTaskByIDActivity with a title chosen by whose
 * schedule it is.
 */
package com.garrania.work.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garrania.R;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.work.activity.AllTaskByIDActivity;
import com.xujiaji.happybubble.BubbleLayout;

public class AllTaskPopupWindow{

    private int[] location = new int[2];
    private View view;
    private BubbleLayout bubbleLayout;
    private PopupWindow popupWindow;

    private TextView tv;
    private Activity context;
    private String idUser;

    /**
     * dp1 is 1dp and dp is 4dp in pixels; dp is the gap between the anchor and the bubble.
     */
    private int dp1,dp;
    /**
     * Until the first real measurement, placement above the anchor assumes this default height in
     * pixels.
     */
    private int popupHeight = 200; //气泡视图高度,默认是200
    private boolean isPopupHeightSetted = false;    //气泡高度是否已经设置过
    /**
     * The popup is shown at x = margin and is 2 * margin narrower than the device, so it is inset
     * by margin pixels on both sides.
     */
    private int margin = 40;

    private boolean isNeedChangeAlpha = true;
    private String targetUserId;
    private String targetName;
    private ImageView iv_flag;

    public AllTaskPopupWindow(Activity context, String idUser) {
        this.context=context;
        this.idUser = idUser;
        dp1 = AndroidMethod.dip2px(context, 1);
        dp = AndroidMethod.dip2px(context, 4);
        getPopupWindow();
    }

    /**
     * 设置气泡高度
     *
     * @param popupHeight
     */
    private void setPopupHeight(int popupHeight) {
        this.popupHeight = popupHeight;
        isPopupHeightSetted = true;
    }

    public void showPopupWindow(View bubbleLayoutView, View v, ImageView iv_flag, String targetUserId, String targetName) {
        // Dismissing an open popup here runs onDismiss before the new iv_flag is stored, so the
        // previous anchor's icon goes back to the down arrow.
        getPopupWindow();
        this.iv_flag = iv_flag;
        this.targetUserId = targetUserId;
        this.targetName = targetName;
        if (iv_flag != null) {
            iv_flag.setImageResource(R.drawable.icon_orange_up);
        }
        int parentHeight = bubbleLayoutView.getHeight();
        int paddingTop = v.getPaddingTop();
        int paddingBottom = v.getPaddingBottom();
        // Height of the anchor's content area, without vertical padding.
        int padddingHeight = v.getHeight() - paddingTop - paddingBottom;
        int paddingWidth = v.getWidth();
        v.getLocationOnScreen(location);
        int[] parentLocation = new int[2];
        bubbleLayoutView.getLocationOnScreen(parentLocation);
        // The anchor's bottom edge measured from the parent's top, which is compared against the
        // parent's height to find the space below.
        int anchorY = location[1] - parentLocation[1] + padddingHeight;
        // Room below the anchor, e.g. parent 1000, anchorY 600, gap 12 gives 388,
        // which is at least 200, so the bubble opens downward.
        int neededHeight =  parentHeight - anchorY - dp;
        if (neededHeight >= popupHeight) { //向下
            // Opening downward moves y below the anchor content plus the gap, and the top padding
            // leaves room for the arrow on top.
            location[1] += (paddingTop + padddingHeight + dp);
            bubbleLayout.setLook(BubbleLayout.Look.TOP);
            bubbleLayout.setPadding(0,bubbleLayout.getLookLength(),0,0);
        } else {    //向上
            // Opening upward moves y up by the bubble height and the arrow length, so the bubble's
            // bottom arrow ends just above the anchor.
            location[1] += (paddingBottom + dp - popupHeight - bubbleLayout.getLookLength());
            bubbleLayout.setLook(BubbleLayout.Look.BOTTOM);
            bubbleLayout.setPadding(0,0,0,bubbleLayout.getLookLength());
        }
        // Horizontal center of the anchor's content, relative to its left edge.
        int innerMarginLeft = (paddingWidth- v.getPaddingLeft() - v.getPaddingRight()) / 2 + v.getPaddingLeft();
        // The arrow position is measured from the popup's left side, so the margin is subtracted;
        // for an anchor at x 300 with width 100 and no padding, and an arrow 20 wide, the arrow is
        // placed at 300 + 50 - 10 - 40 = 300.
        bubbleLayout.setLookPosition(location[0] + innerMarginLeft - bubbleLayout.getLookWidth() / 2 - margin );
        bubbleLayout.invalidate();

        if (isNeedChangeAlpha) {
            backgroundAlpha(0.6f);
        }

        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, margin, location[1]);

        if (!isPopupHeightSetted) {
            // The real layout height is known only after the popup has been laid out, so it is
            // read 400 ms later.
            handler.sendEmptyMessageDelayed(1, 400);
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A zero height means layout has not happened yet; the default stays and the
            // measurement is tried again on the next show.
            if (view != null && view.getHeight() > 0) {
                setPopupHeight(view.getHeight());
            }
        }
    };

    private void getPopupWindow() {
        // With a popup already built, this only dismisses it, so the view and its listeners are
        // created once per instance.
        if (null != popupWindow){
            popupWindow.dismiss();
            return;
        }else{
            initPopupWindow();
        }

    }

    private void initPopupWindow() {

        view = View.inflate(context,R.layout.layout_all_task_pop,null);
        bubbleLayout = view.findViewById(R.id.bubbleLayout);

        tv=view.findViewById(R.id.tv);
        tv.setOnClickListener(onClickListener);

        // 创建PopupWindow对象
        popupWindow = new PopupWindow(view, CommonField.deviceWidth - margin * 2, WindowManager.LayoutParams.WRAP_CONTENT, true);

        // 要为popWindow设置一个背景才有效
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        // Only touches that reach the root view, not ones handled by a child such as the text,
        // close the popup; returning false leaves the event unconsumed.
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
                if (iv_flag != null) {
                    iv_flag.setImageResource(R.drawable.icon_orange_down);
                    iv_flag = null;
                }

                if (isNeedChangeAlpha) {
                    backgroundAlpha(1.0f);
                }

                // When the shared fragment reference is set, its current form id is reset to 0 on
                // every dismissal.
                if (CommonField.workAssignedFrangmetTest !=null){
                    CommonField.workAssignedFrangmetTest.currentFormdocid = 0;
                }
            }
        });
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.tv:
                    StringBuffer name = new StringBuffer();
                    // The title is the user's own schedule when the target is the logged-in user,
                    // otherwise a shared schedule formatted with the trimmed name, or a fallback
                    // string when there is no name.
                    if (idUser.equals(targetUserId)) {
                        name.append(context.getString(R.string.str_my_schedule));
                    } else {
                        if (targetName != null && targetName.trim().length() > 0) {
                            name.append(context.getString(R.string.str_shared_schedule, targetName.trim()));
                        } else {
                            name.append(context.getString(R.string.tast_splash));
                        }
                    }

                    Intent intent=new Intent(context, AllTaskByIDActivity.class);
                    intent.putExtra("workerid",targetUserId+"");
                    intent.putExtra("name",name.toString());
                    context.startActivity(intent);
                    break;

            }
            // The popup closes after any click, which also restores the dimmed background through
            // onDismiss.
            if (popupWindow!=null)
                popupWindow.dismiss();
        }
    };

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

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        // Values are clamped to the 0 to 1 range before the whole activity window's alpha is set;
        // 0.6 dims it while the popup is open.
        if (bgAlpha < 0) {
            bgAlpha = 0.0f;
        } else if (bgAlpha > 1) {
            bgAlpha = 1.0f;
        }
        lp.alpha = bgAlpha; // 0.0-1.0
        context.getWindow().setAttributes(lp);
    }
}
