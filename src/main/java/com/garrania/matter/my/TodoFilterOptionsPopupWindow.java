package com.garrania.matter.my;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrania.R;

import java.util.ArrayList;

public class TodoFilterOptionsPopupWindow {
    public enum TodoFilterType {
        TYPE_INCLUDE,//是否包含
        TYPE_STATUS,//状态
        TYPE_OPTIONS,//选项
    }

    /**
     * confirm is called only from the confirm button, before the window closes. dismiss follows
     * every close, including the one right after confirm.
     */
    public interface OnMyClickListener {
        void confirm(TodoFilterBean bean, TodoFilterType todoFilterType, final ArrayList<TodoFilterTempBean> beanList);

        void dismiss();
    }

    private Activity context;
    private View view_temp;
    // the root view of the filter popup
    private View view;
    private ImageView iv_flag_todo_filter;
    private TextView tv_cancel_filter;
    private TextView tv_title_filter;
    private TextView tv_sure_filter;
    private RecyclerView recyclerView;
    private OnMyClickListener onMyClickListener;

    /**
     * Own list whose elements are shared with the caller and the adapter, so the adapter's
     * selection changes show up here.
     */
    private ArrayList<TodoFilterTempBean> beans;

    private TodoFilterOptionsPopAdapter adapter;
    private PopupWindow popupWindow;
    private String strTitle;

    private TodoFilterType todoFilterType;
    /**
     * Passed back unchanged in confirm; it is null when the short showPopupWindow overload is
     * used.
     */
    private TodoFilterBean filterBean;

    public TodoFilterOptionsPopupWindow(Activity context) {
        this.context = context;
        this.beans = new ArrayList<>();
        getPopupWindow();
    }

    public void showPopupWindow(View parent, TodoFilterType todoFilterType, final ArrayList<TodoFilterTempBean> beans, String strTitle) {
        showPopupWindow(parent, null, todoFilterType, beans, strTitle);
    }

    public void showPopupWindow(View parent,TodoFilterBean filterBean ,TodoFilterType todoFilterType, final ArrayList<TodoFilterTempBean> beans, String strTitle) {
        // The mode is stored before updateView because the adapter reads it while binding rows.
        this.todoFilterType = todoFilterType;
        this.filterBean = filterBean;
        // Clearing and refilling keeps the same list object; later changes to the caller's list
        // itself do not reach here, but the beans inside are shared.
        this.beans.clear();
        this.beans.addAll(beans);
        this.strTitle = strTitle;
        backgroundAlpha(0.6f);
        updateView();
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Called only from the constructor while popupWindow is null, so it always builds the window
     * there.
     */
    private void getPopupWindow() {
        if (null != popupWindow) {
            popupWindow.dismiss();
            return;
        } else {
            initPopupWindow();
        }
    }

    private void setText(TextView tv, String value) {
        if (value == null || value.trim().length() == 0) {
            tv.setText("");
            return;
        }
        tv.setText(value.trim());
    }

    /**
     * Pushes the stored title and beans into the views. The guard skips everything if the views
     * were not bound.
     */
    private void updateView() {
        if (tv_title_filter == null) {
            return;
        }
        setText(tv_title_filter, strTitle);
        adapter.updateData(beans);
    }

    private void initPopupWindow() {
        view = View.inflate(context, R.layout.layout_todo_filter_options_pop, null);
        view_temp = view.findViewById(R.id.view_temp);

        iv_flag_todo_filter = (ImageView) view.findViewById(R.id.iv_flag_todo_filter);
        tv_cancel_filter = (TextView) view.findViewById(R.id.tv_cancel_filter);
        tv_title_filter = (TextView) view.findViewById(R.id.tv_title_filter);
        tv_sure_filter = (TextView) view.findViewById(R.id.tv_sure_filter);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

        adapter = new TodoFilterOptionsPopAdapter(context,this);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        iv_flag_todo_filter.setImageResource(R.drawable.icon_pop1);

        setOnClickListener(view_temp);
        setOnClickListener(tv_cancel_filter);
        setOnClickListener(tv_sure_filter);

        // At this point strTitle is null and beans is empty, so the sheet starts with an empty
        // title and no rows.
        updateView();

        // The window covers the whole screen; closing it from the content relies on the view_temp,
        // cancel and confirm clicks.
        popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Style 0 turns off show and hide animations.
        popupWindow.setAnimationStyle(0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
                if (onMyClickListener != null) {
                    onMyClickListener.dismiss();
                }
            }
        });
    }

    private void setOnClickListener(View view) {
        view.setClickable(true);
        view.setOnClickListener(onClickListener);
    }

    /**
     * Field initializers run before the constructor body, so this listener is set by the time
     * initPopupWindow passes it to setOnClickListener.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.view_temp:
                    dismiss();
                    break;
                case R.id.tv_cancel_filter:
                    dismiss();
                    break;
                case R.id.tv_sure_filter: {
                    if (onMyClickListener != null) {
                        // Sends this window's list, whose beans carry the isSelected values edited
                        // in the adapter.
                        onMyClickListener.confirm(filterBean, todoFilterType, beans);
                    }
                    dismiss();
                    break;
                }
            }
        }
    };


    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        if (popupWindow != null) {
            return popupWindow.isShowing();
        } else {
            return false;
        }
    }

    public void backgroundAlpha(float bgAlpha) {
    }

    public void setOnMyClickListener(OnMyClickListener onFilterOptionsClickListener) {
        this.onMyClickListener = onFilterOptionsClickListener;
    }

    /**
     * Read by the adapter on each bind and click to choose single or multi selection.
     */
    public TodoFilterType getTodoFilterType() {
        return todoFilterType;
    }
}
