/*
 * Shows the to-do sort choices as a popup anchored under a view, with a custom sort entry (9)
 * ahead of the six time orders. The constructor fills the list while inType is null and builds the
 * popup once. showPopupWindow dims the activity window to half, marks the entry matching inType
 * and places the popup under the given view with the arrow at its centre. However the popup
 * closes, reset clears inType and the flag icon and the window alpha returns to 1. Only the public
 * dismiss method calls the listener, and it does so before closing.
 */
package com.garrania.work.utils;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.garrania.R;
import com.garrania.common.AndroidMethod;
import com.garrania.work.adapter.ToDoSortAdapter;
import com.garrania.work.bean.TaskSortBean;
import com.xujiaji.happybubble.BubbleLayout;

import java.util.ArrayList;

public class ToDoSortPopupWindow {
    private Activity context;
    private View view;
    private BubbleLayout bubbleLayout;
    private ListView listView;
    public TaskSortBean currentBean;

    private ToDoSortAdapter sortPopupAdapter;

    private ArrayList<TaskSortBean> beans;
    private String str_custom_sort;
    private String str_duetime_old_new;
    private String str_duetime_new_old;
    private String str_createtime_old_new;
    private String str_createtime_new_old;
    private String str_modifytime_old_new;
    private String str_modifytime_new_old;

    public ToDoSortPopupWindow(Activity context) {
        this.context = context;
        beans = new ArrayList<>();

        str_custom_sort = context.getString(R.string.str_custom_sort);
        str_duetime_old_new = context.getString(R.string.str_duetime_old_new);
        str_duetime_new_old = context.getString(R.string.str_duetime_new_old);
        str_createtime_old_new = context.getString(R.string.str_createtime_old_new);
        str_createtime_new_old = context.getString(R.string.str_createtime_new_old);
        str_modifytime_old_new = context.getString(R.string.str_modifytime_old_new);
        str_modifytime_new_old = context.getString(R.string.str_modifytime_new_old);

        dpMargin = AndroidMethod.dip2px(context, 10.0f);
        // The inType field is still null here, so no entry is marked until showPopupWindow passes
        // a type.
        initList(inType);
        getPopupWindow();
    }

    private String inType;

    public String getInType() {
        return inType;
    }

    private void initList(String inType) {
        this.inType = inType;
        beans.clear();

        beans.add(new TaskSortBean(str_custom_sort, 9, true));

        beans.add(new TaskSortBean(str_duetime_old_new, 6, false));
        beans.add(new TaskSortBean(str_duetime_new_old, 7, false));
        beans.add(new TaskSortBean(str_createtime_old_new, 5, false));
        beans.add(new TaskSortBean(str_createtime_new_old, 0, false));
        beans.add(new TaskSortBean(str_modifytime_old_new, 4, false));
        beans.add(new TaskSortBean(str_modifytime_new_old, 3, false));

        // Null or unknown types leave every entry unselected, and currentBean keeps its previous
        // value. For example, "9" selects the custom sort.
        for (TaskSortBean bean : beans) {
            if (("" + inType).equals("" + bean.order_type)) {
                bean.isSelected = true;
                currentBean = bean;
            } else {
                bean.isSelected = false;
            }
        }
    }


    /**
     * The adapter already exists after the constructor; the null check only guards the call.
     */
    private void updateList(String inType) {
        initList(inType);
        if (sortPopupAdapter != null)
            sortPopupAdapter.notifyDataSetChanged();
    }

    private int[] location = new int[2];


    private int dpMargin;


    public boolean isShowing() {
        if (popupWindow != null) {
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

    private PopupWindow popupWindow;
    private ImageView ivFlag;

    private void initPopupWindow() {
        view = View.inflate(context, R.layout.popup_sort_layout, null);
        bubbleLayout = (BubbleLayout) view.findViewById(R.id.bubbleLayout);
        listView = (ListView) view.findViewById(R.id.listView);

        sortPopupAdapter = new ToDoSortAdapter(context, this, beans);
        listView.setAdapter(sortPopupAdapter);

        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.AnimHead_popup_work);

        //点击外部dismiss

        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });

        // Runs for outside touches, the back key and dismiss() alike, so the dimming set in
        // showPopupWindow never outlasts the popup.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                reset();
                backgroundAlpha(1f);
            }
        });
    }


    /**
     * Clears the state that showPopupWindow set, so getInType returns null after any close.
     */
    private void reset() {
        inType = null;

        if (ivFlag != null) {
            ivFlag.setImageResource(R.drawable.icon_spread);
            ivFlag = null;
        }
    }

    public void showPopupWindow(View v, ImageView ivFlag, String inType) {

        this.ivFlag = ivFlag;
        if (ivFlag != null)
            ivFlag.setImageResource(R.drawable.icon_retract);

        // The window is dimmed before showing, and the dismiss listener restores it.
        backgroundAlpha(0.5f);
        updateList(inType);

        v.getLocationOnScreen(location);

        // Only the y slot is overwritten here; location[0] still holds v's screen x, which the
        // arrow position below relies on. The same view v gives both the vertical placement and
        // the arrow target.
        location[1] = location[1] + v.getHeight() + AndroidMethod.dip2px(context, 2.0f);
        int yPost = location[1];

        bubbleLayout.setLook(BubbleLayout.Look.TOP);
        bubbleLayout.setPadding(0, bubbleLayout.getLookLength(), 0, 0);
        int viewWidth = v.getWidth() - v.getPaddingLeft() - v.getPaddingRight();
        int lookPosition = viewWidth / 2 + location[0] + v.getPaddingLeft();
        lookPosition -= bubbleLayout.getLookLength() / 2;
        bubbleLayout.setLookPosition(lookPosition);
        bubbleLayout.invalidate();

        // Gravity value 0 is NO_GRAVITY, so 0 and yPost are absolute from the top-left.
        popupWindow.showAtLocation(v, 0, 0, yPost);
    }

    public String getTypeName(String inType) {
        for (TaskSortBean bean : beans) {
            if (("" + inType).equals("" + bean.order_type)) {
                return bean.name;
            }
        }

        return null;
    }

    public void dismiss() {
        // The listener gets currentBean before closing, while outside-touch or back-key closes
        // skip the listener.
        if (onMyListener != null)
            onMyListener.onDismiss(currentBean);

        popupWindow.dismiss();
    }

    private OnMyListener onMyListener;

    public void setOnMyListener(OnMyListener onMyListener) {
        this.onMyListener = onMyListener;
    }

    public interface OnMyListener {
        void onDismiss(TaskSortBean choice);
    }

    public void backgroundAlpha(float bgAlpha) {
        // Clamps to the range 0 to 1 (for example, 1.5 becomes 1 and -0.2 becomes 0), then applies
        // it as the alpha of the whole activity window.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        if (bgAlpha < 0) {
            bgAlpha = 0;
        } else if (bgAlpha > 1) {
            bgAlpha = 1;
        }
        lp.alpha = bgAlpha; //0.0-1.0
        context.getWindow().setAttributes(lp);
    }
}
