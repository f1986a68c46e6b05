/*
 * Shows a centred dialog of six to-do sort orders (due, create and modify time, each in both
 * directions) and reports the chosen entry when it closes. The constructor fills the list while
 * inType is still null, so no entry starts selected. showDialog reloads the list for the requested
 * type before showing, and the adapter is created in onCreate around that same list. dismiss
 * clears inType and passes currentBean to the listener.
 */
package com.garrania.work.utils;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import com.garrania.R;
import com.garrania.common.AndroidMethod;
import com.garrania.dialog.MyDialog;
import com.garrania.work.adapter.ToDoSortAdapter;
import com.garrania.work.bean.TaskSortBean;
import com.xujiaji.happybubble.BubbleLayout;

import java.util.ArrayList;

public class ToDoSortDialog extends MyDialog {
    private Activity context;
    private BubbleLayout bubbleLayout;
    private ListView listView;
    public TaskSortBean currentBean;

    private ToDoSortAdapter sortPopupAdapter;
    private int[] location = new int[2];
    private ArrayList<TaskSortBean> beans;
    private String str_duetime_old_new;
    private String str_duetime_new_old;
    private String str_createtime_old_new;
    private String str_createtime_new_old;
    private String str_modifytime_old_new;
    private String str_modifytime_new_old;

    public ToDoSortDialog(Activity context) {
        super(context, R.style.NoBackGroundDialog0);
        this.context = context;
        beans = new ArrayList<>();

        str_duetime_old_new = context.getString(R.string.str_duetime_old_new);
        str_duetime_new_old = context.getString(R.string.str_duetime_new_old);
        str_createtime_old_new = context.getString(R.string.str_createtime_old_new);
        str_createtime_new_old = context.getString(R.string.str_createtime_new_old);
        str_modifytime_old_new = context.getString(R.string.str_modifytime_old_new);
        str_modifytime_new_old = context.getString(R.string.str_modifytime_new_old);

        dpMargin = AndroidMethod.dip2px(context, 10.0f);
        // The inType field is still null at this point, so every entry starts unselected and
        // currentBean stays null.
        initList(inType);
    }

    private String inType;

    private void initList(String inType) {
        this.inType = inType;
        beans.clear();

        beans.add(new TaskSortBean(str_duetime_old_new, 6, false));
        beans.add(new TaskSortBean(str_duetime_new_old, 7, false));
        beans.add(new TaskSortBean(str_createtime_old_new, 5, false));
        beans.add(new TaskSortBean(str_createtime_new_old, 0, false));
        beans.add(new TaskSortBean(str_modifytime_old_new, 4, false));
        beans.add(new TaskSortBean(str_modifytime_new_old, 3, false));

        for (TaskSortBean bean : beans) {
            // Compared as strings, so null matches nothing. For example, "7" selects due time new
            // to old.
            if (("" + inType).equals("" + bean.order_type)) {
                bean.isSelected = true;
                currentBean = bean;
            } else {
                bean.isSelected = false;
            }
        }
    }

    /**
     * Returns the type from the last showDialog, or null once the dialog has been dismissed.
     */
    public String getInType() {
        return inType;
    }

    private void updateList(String inType) {
        initList(inType);
        // On the first showDialog, onCreate has not yet run, so the adapter is still null; the
        // list is already filled and the adapter built in onCreate picks it up.
        if (sortPopupAdapter != null)
            sortPopupAdapter.notifyDataSetChanged();
    }

    private int dpMargin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_sort_layout);

        bubbleLayout = (BubbleLayout) findViewById(R.id.bubbleLayout);
        listView = (ListView) findViewById(R.id.listView);

        sortPopupAdapter = new ToDoSortAdapter(context, this, beans);
        listView.setAdapter(sortPopupAdapter);
        // An arrow length of 0 draws the bubble without a pointer, since the dialog sits centred
        // rather than under a view.
        bubbleLayout.setLookLength(0);
    }

    public void showDialog(String inType) {

        // Does nothing at all, not even the list reload, when AndroidMethod.isCanShow refuses.
        if (!AndroidMethod.isCanShow(context, this))
            return;

        updateList(inType);
        setCanceledOnTouchOutside(true);
        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        View decorView = dialogWindow.getDecorView();
        // A 10dp padding on the decor view, combined with a MATCH_PARENT width, leaves a margin
        // between the dialog and the screen edges.
        decorView.setPadding(dpMargin, dpMargin, dpMargin, dpMargin);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.horizontalMargin = 0f; //水平间距
        this.show();
    }

    /**
     * Returns the label of the entry matching inType, or null when no entry matches, including for
     * a null inType.
     */
    public String getTypeName(String inType) {
        for (TaskSortBean bean : beans) {
            if (("" + inType).equals("" + bean.order_type)) {
                return bean.name;
            }
        }

        return null;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // inType is cleared only after closing, while currentBean keeps the last match and is what
        // the listener receives.
        inType = null;

        if (onMyListener != null)
            onMyListener.onDismiss(currentBean);
    }

    private OnMyListener onMyListener;

    public void setOnMyListener(OnMyListener onMyListener) {
        this.onMyListener = onMyListener;
    }

    public interface OnMyListener {
        void onDismiss(TaskSortBean choice);
    }

}
