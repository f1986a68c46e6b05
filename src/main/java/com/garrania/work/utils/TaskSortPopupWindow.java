/*
 * Shows a bubble-style popup list of sort choices for the work task screen and keeps the
 * fragment's chosen sort in step with it. The constructor reads the label strings and fills the
 * choice list from the fragment's featuresType and order_type. It then inflates the popup once,
 * and the adapter holds that same list object. updateList rebuilds that list in place and redraws
 * it. showPopupWindow places the popup just under one view and points the bubble arrow at the
 * middle of another. On dismiss the flag icon is switched back, the fragment's blur is cleared and
 * the listener receives currentBean.
 */
package com.garrania.work.utils;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garrania.R;
import com.garrania.WorkAssignedFrangmet;
import com.garrania.common.AndroidMethod;
import com.garrania.work.WorkUitls;
import com.garrania.work.adapter.TaskSortPopupAdapter;
import com.garrania.work.bean.TaskMenuBean;
import com.garrania.work.bean.TaskSortBean;
import com.xujiaji.happybubble.BubbleLayout;

import java.util.ArrayList;

public class TaskSortPopupWindow {
    private Activity context;
    private View view;
    private BubbleLayout bubbleLayout;
    private ListView listView;
    /**
     * Set by initList to the entry whose order_type matches; when nothing matches, it keeps its
     * earlier value because initList never clears it.
     */
    public TaskSortBean currentBean;

    private TaskSortPopupAdapter sortPopupAdapter;
    private WorkAssignedFrangmet fragment;

    private ArrayList<TaskSortBean> beans;
    private TextView tv_sort;
    private String str_end_time;
    private String str_assign_time;
    private String str_complete_time;
    private String str_msg_time;
    private String str_attachment_creation_time;

    public TaskSortPopupWindow(Activity context, WorkAssignedFrangmet fragment, TextView tv_sort) {
        this.context = context;
        this.fragment = fragment;
        this.tv_sort = tv_sort;
        beans = new ArrayList<>();

        str_end_time = context.getString(R.string.str_end_time);
        str_assign_time = context.getString(R.string.str_assign_time);
        str_complete_time = context.getString(R.string.str_com_time);
        str_msg_time = context.getString(R.string.str_msg_time);
        str_attachment_creation_time = context.getString(R.string.str_attachment_creation_time);

        // The list is filled before the popup is built, so the adapter created in initPopupWindow
        // starts with these entries and tv_sort already shows the matched label.
        initList(fragment.order_type);
        getPopupWindow();
    }

    private void initList(String inType) {
        beans.clear();

        // List, calendar and favourite views get assign time (2), end time (0) and, only when the
        // status menu list holds 0, complete time (6). Every other type gets attachment creation
        // time (0), assign time (2) and end time (4), so order_type 0 carries a different label in
        // each branch.
        if (fragment.featuresType == WorkUitls.FeaturesType.LIST || fragment.featuresType == WorkUitls.FeaturesType.CALENDAR || fragment.featuresType == WorkUitls.FeaturesType.FAVOURITE) {
            beans.add(new TaskSortBean(str_assign_time, 2, false));
            beans.add(new TaskSortBean(str_end_time, 0, false));

            if (TaskMenuPopupWindow.getList(TaskMenuBean.TaskMenuType.TASK_MENU_status).contains(0))
                beans.add(new TaskSortBean(str_complete_time, 6, false));
        } else {
            beans.add(new TaskSortBean(str_attachment_creation_time, 0, false));
            beans.add(new TaskSortBean(str_assign_time, 2, false));
            beans.add(new TaskSortBean(str_end_time, 4, false));
        }

        for (TaskSortBean bean : beans) {
            // Both sides are turned into strings, so a null inType becomes "null" and matches no
            // entry. For example, inType "2" selects assign time in either branch, sets tv_sort to
            // its name and stores it in both currentBean and fragment.currentSortBean.
            if (("" + inType).equals("" + bean.order_type)) {
                bean.isSelected = true;
                tv_sort.setText(bean.name);
                currentBean = bean;
                fragment.currentSortBean = bean;
            } else {
                bean.isSelected = false;
            }

        }
    }


    /**
     * sortPopupAdapter always exists here because the constructor built the popup before
     * returning.
     */
    public void updateList(String inType) {
        initList(inType);
        sortPopupAdapter.notifyDataSetChanged();
    }

    /**
     * Scratch buffer for getLocationOnScreen, which overwrites it in both calls of
     * showPopupWindow.
     */
    private int[] location = new int[2];


    public void showPopupWindow(View parentView, View v, ImageView iv_flag) {
        this.iv_flag = iv_flag;
        if (iv_flag != null)
            iv_flag.setImageResource(R.drawable.icon_retract);

        parentView.getLocationOnScreen(location);
        // The popup's y is the bottom of parentView plus 2dp. For example, top 300px and height
        // 120px at 3x density (2dp = 6px) gives 426.
        location[1] = location[1] + parentView.getHeight() + AndroidMethod.dip2px(context, 2.0f);
        int yPost = location[1];

        bubbleLayout.setLook(BubbleLayout.Look.TOP);
        // Top padding equal to the arrow length keeps the list from being drawn under the arrow.
        bubbleLayout.setPadding(0, bubbleLayout.getLookLength(), 0, 0);

        v.getLocationOnScreen(location);
        int viewWidth = v.getWidth() - v.getPaddingLeft() - v.getPaddingRight();
        // Arrow x is the centre of v's content area in screen coordinates, minus half the arrow
        // length so the arrow's middle lines up. For example, x 100, width 200 and padding 20/20
        // give 80 + 100 + 20 = 200, and with a 30px arrow the result is 185. The screen x is used
        // as is, because the popup is shown at x 0 and spans the full width.
        int lookPosition = viewWidth / 2 + location[0] + v.getPaddingLeft();
        lookPosition -= bubbleLayout.getLookLength() / 2;
        bubbleLayout.setLookPosition(lookPosition);
        bubbleLayout.invalidate();

        // NO_GRAVITY makes 0 and yPost absolute offsets from the top-left of the window.
        popupWindow.showAtLocation(parentView, Gravity.NO_GRAVITY, 0, yPost);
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


    /**
     * Only the constructor calls this, so the popup is built exactly once; if one already existed
     * it would only be dismissed.
     */
    private void getPopupWindow() {
        if (null != popupWindow) {
            popupWindow.dismiss();
            return;
        } else {
            initPopupWindow();
        }
    }

    private PopupWindow popupWindow;
    private ImageView iv_flag;

    private void initPopupWindow() {
        view = View.inflate(context, R.layout.popup_sort_layout, null);
        bubbleLayout = (BubbleLayout) view.findViewById(R.id.bubbleLayout);
        listView = (ListView) view.findViewById(R.id.listView);

        sortPopupAdapter = new TaskSortPopupAdapter(context, fragment, this, beans);
        listView.setAdapter(sortPopupAdapter);

        // The popup is focusable and given a background drawable, so an outside touch or the back
        // key closes it and fires the dismiss listener.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.AnimHead_popup_work);

        //点击外部dismiss

        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Touches that the list does not consume reach the root view and close the popup;
                // returning false leaves the event unconsumed.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // iv_flag is cleared so a later dismiss without a new show does not touch that
                // icon again.
                if (iv_flag != null) {
                    iv_flag.setImageResource(R.drawable.icon_spread);
                    iv_flag = null;
                }

                if (fragment != null)
                    fragment.clearBlurView();

                // currentBean is public and handed to the adapter's owner, so it may have been
                // replaced while the popup was open.
                if (onMyListener != null)
                    onMyListener.onDismiss(currentBean);
            }
        });
    }

    private OnMyListener onMyListener;

    public void setOnMyListener(OnMyListener onMyListener) {
        this.onMyListener = onMyListener;
    }

    public interface OnMyListener {
        void onDismiss(TaskSortBean choice);
    }

}
