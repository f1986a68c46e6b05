/*
 * Puts the tag-set list in a bubble-shaped PopupWindow placed just below a target view, with the
 * bubble's arrow pointing up at the target's centre. The constructor sets the popup width to a
 * fifth of the longer screen side and builds the window once. showPopupWindow refreshes the
 * adapter, works out the position, dims the activity and shows the popup. Row and edit clicks from
 * the adapter pass through clickView to OnMyListener, which also dismisses the popup. The dismiss
 * listener then clears the adapter's selection and restores full brightness.
 */
package com.garrania.matter.my;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.garrania.R;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.matter.bean.TodoTagSet;
import com.xujiaji.happybubble.BubbleLayout;

import java.util.ArrayList;

public class TodoSetsPopupWindow {
    private Activity context;

    private PopupWindow popupWindow;
    private BubbleLayout bubbleLayout;
    private ListView lv;

    private TodoSetsPopAdapter adapter;
    private int[] location = new int[2];
    private int margin;
    private int popupWidth;
    private int maxWidth;

    public TodoSetsPopupWindow(Activity context, String id_user) {
        this.context = context;
        // The adapter has to exist before getPopupWindow, because initPopupWindow attaches it to
        // the ListView.
        adapter = new TodoSetsPopAdapter(context, id_user, this);
        margin = AndroidMethod.dip2px(context, 10.0f);
        maxWidth = Math.max(CommonField.deviceWidth, CommonField.deviceHeight);
        // For example, a 1080x2340 screen gives a maxWidth of 2340 and a popupWidth of 468.
        popupWidth = (int) (maxWidth * 0.2f);
        getPopupWindow();
    }

    public void showPopupWindow(View targetView, ArrayList<TodoTagSet.TodoTagSetBean> setBeans) {
        if (bubbleLayout == null) return;

        adapter.updateData(setBeans);

        targetView.getLocationOnScreen(location);
        bubbleLayout.setLook(BubbleLayout.Look.TOP);
        // Top padding equal to the arrow length keeps the list below the upward arrow.
        bubbleLayout.setPadding(0, bubbleLayout.getLookLength(), 0, 0);

        // The y position moves from the target's top edge to its bottom edge, so the popup opens
        // just under it.
        location[1] += targetView.getHeight();
        // Centres the popup on the target. With target x=20, width 100 and popupWidth 468,
        // popStartX is -164, which is off the left edge.
        int popStartX = location[0] + targetView.getWidth() / 2 - popupWidth / 2;
        int lookPositionX = popupWidth / 2;

        if (popStartX < 0) {
            lookPositionX = lookPositionX + popStartX - margin;
            // This works out to margin. With margin 30 in the example, the arrow moves to 234 -
            // 164 - 30 = 40. The arrow then sits at screen x 30 + 40 = 70, the target's centre.
            popStartX = popStartX - popStartX + margin;
        }

        // Half the arrow length is subtracted so the arrow's centre, not its start, lands at
        // lookPositionX.
        bubbleLayout.setLookPosition(lookPositionX - bubbleLayout.getLookLength() / 2);
        bubbleLayout.invalidate();

        // Dims the activity to 0.6 while the popup shows. The dismiss listener restores it to 1.
        backgroundAlpha(0.6f);
        popupWindow.showAtLocation(targetView, Gravity.NO_GRAVITY, popStartX, location[1]);
    }

    public void setBubbleColor(int color) {
        if (bubbleLayout != null) {
            bubbleLayout.setBubbleColor(color);
            bubbleLayout.invalidate();
        }
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public boolean isShowing() {
        if (popupWindow != null) return popupWindow.isShowing();
        return false;
    }

    /**
     * The constructor calls this only once, so it always initialises the window. The dismiss
     * branch runs only if a window already exists.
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
        View popupWindowView = View.inflate(context, R.layout.layout_todo_sets_pop, null);
        bubbleLayout = popupWindowView.findViewById(R.id.bubbleLayout);
        lv = popupWindowView.findViewById(R.id.lv);
        lv.setAdapter(adapter);

        // 创建PopupWindow实例
        popupWindow = new PopupWindow(popupWindowView, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置动画
        popupWindow.setAnimationStyle(R.style.AnimHead_popup_work);
        //触摸popupWindow视图时消失
        popupWindowView.setOnTouchListener(new View.OnTouchListener() {
            // Any touch on the popup's root view dismisses it. Returning false leaves the event
            // unconsumed.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });

        //添加pop窗口关闭事件
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Dropping currentSetBean means the next updateData picks the selection again from
                // the beans' selected flags.
                adapter.currentSetBean = null;
                backgroundAlpha(1f);
            }
        });
    }

    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        // Clamps the requested alpha to the range 0 to 1 before applying it to the activity
        // window.
        lp.alpha = bgAlpha < 0 ? 0 : (bgAlpha > 1 ? 1 : bgAlpha);
        context.getWindow().setAttributes(lp);
    }

    private OnMyListener onMyListener;

    public void setOnMyListener(OnMyListener onMyListener) {
        this.onMyListener = onMyListener;
    }

    /**
     * clickTodoset is true for a row tap and false for an edit-icon tap. The popup is dismissed in
     * both cases, even when no listener is set.
     */
    public void clickView(TodoTagSet.TodoTagSetBean setBean, boolean clickTodoset) {
        if (onMyListener != null) {
            onMyListener.onClick(setBean, clickTodoset);
        }

        dismiss();
    }

    public interface OnMyListener {
        void onClick(TodoTagSet.TodoTagSetBean setBean, boolean clickTodoset);
    }
}
