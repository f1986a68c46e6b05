package com.garrania.matter.my;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrania.R;
import com.garrania.matter.bean.TodoTagSet;

import java.util.ArrayList;

public class TodoSetsPopAdapter extends BaseAdapter {
    private Context context;
    private String id_user;
    private ArrayList<TodoTagSet.TodoTagSetBean> items;
    private int colorSelected;
    private int colorUnSelected;
    /**
     * Public so the popup window can null it on dismiss. Selection is also stored in each bean's
     * own selected flag, which this adapter changes.
     */
    public TodoTagSet.TodoTagSetBean currentSetBean;
    private TodoSetsPopupWindow popupWindow;

    public TodoSetsPopAdapter(Context context, String id_user, TodoSetsPopupWindow popupWindow) {
        this.context = context;
        this.id_user = id_user;
        this.popupWindow = popupWindow;
        items = new ArrayList<>();
        colorSelected = context.getColor(R.color.color_C9C9CB);
        colorUnSelected = context.getColor(R.color.white);
    }

    /**
     * A null list leaves the adapter empty with currentSetBean null. If several beans are flagged
     * selected, only the first one becomes current.
     */
    public void updateData(ArrayList<TodoTagSet.TodoTagSetBean> sets) {
        items.clear();
        if (sets != null) {
            items.addAll(sets);
        }

        currentSetBean = null;
        for (TodoTagSet.TodoTagSetBean bean : items) {
            if (bean.selected) {
                currentSetBean = bean;
                break;
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        MyViewHolder myViewHolder = null;
        if (convertView == null) {
            view = View.inflate(context, R.layout.item_todo_sets_pop, null);
            myViewHolder = new MyViewHolder();
            myViewHolder.view = view;
            myViewHolder.tv_name = view.findViewById(R.id.tv_name);
            myViewHolder.iv_modify = view.findViewById(R.id.iv_modify);
            myViewHolder.view_line = view.findViewById(R.id.view_line);

            view.setTag(myViewHolder);
        } else {
            view = convertView;
            myViewHolder = (MyViewHolder) view.getTag();
        }

        TodoTagSet.TodoTagSetBean setBean = items.get(position);
        // Concatenating with "" shows the text "null" when setname is null instead of failing.
        myViewHolder.tv_name.setText("" + setBean.setname);

        // A public set (ispublic == 1) shows the edit icon only to its owner, found by comparing
        // the trimmed id_user with userid as a string. For example, id_user " 42 " and userid 42
        // show the icon. A non-public set always shows it.
        if (setBean.ispublic == 1) {
            if (id_user == null || !id_user.trim().equals("" + setBean.userid)) {
                myViewHolder.iv_modify.setVisibility(View.GONE);
            } else {
                myViewHolder.iv_modify.setVisibility(View.VISIBLE);
            }
        } else {
            myViewHolder.iv_modify.setVisibility(View.VISIBLE);
        }

        //线
        int index = items.indexOf(currentSetBean);
        if (position == index || position == index - 1) {
            myViewHolder.view_line.setVisibility(View.INVISIBLE);
        } else {
            myViewHolder.view_line.setVisibility(View.VISIBLE);
        }

        // The last row never has a divider. GONE here overrides the choice made above.
        if (position == items.size() - 1) {
            myViewHolder.view_line.setVisibility(View.GONE);
        }

        // This runs on every row bind. The bubble is grey only when the selected set is the first
        // row, the one next to the upward-pointing arrow. Otherwise it is white.
        if (currentSetBean != null && currentSetBean.selected && items.indexOf(currentSetBean) == 0) {
            popupWindow.setBubbleColor(colorSelected);
        } else {
            popupWindow.setBubbleColor(Color.WHITE);
        }

        // The background shape follows the row's position: a lone row is rounded on all corners,
        // the first row on the top, the last row on the bottom, and a middle row gets a flat
        // colour. A selected row uses the grey variants, an unselected row the white ones.
        if (setBean.selected) {
            if (items.size() == 1) {
                myViewHolder.view.setBackgroundResource(R.drawable.bg_corner_d8d8d8_6dp);
            } else {
                if (position == 0) {
                    myViewHolder.view.setBackgroundResource(R.drawable.bg_corner_d8d8d8_6dp_top);
                } else if (position == items.size() - 1) {
                    myViewHolder.view.setBackgroundResource(R.drawable.bg_corner_d8d8d8_6dp_bottom);
                } else {
                    myViewHolder.view.setBackgroundColor(colorSelected);
                }
            }
        } else {
            if (items.size() == 1) {
                myViewHolder.view.setBackgroundResource(R.drawable.bg_corner_white_6dp);
            } else {
                if (position == 0) {
                    myViewHolder.view.setBackgroundResource(R.drawable.bg_corner_white_6dp_top);
                } else if (position == items.size() - 1) {
                    myViewHolder.view.setBackgroundResource(R.drawable.bg_corner_white_6dp_bottom);
                } else {
                    myViewHolder.view.setBackgroundColor(colorUnSelected);
                }
            }
        }

        // A new listener is made on each bind so it captures this row's bean. It clears the old
        // bean's flag, selects this one, refreshes, and notifies the window. The window then
        // dismisses, which nulls currentSetBean, but the bean's selected flag stays true.
        myViewHolder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentSetBean != null) currentSetBean.selected = false;
                currentSetBean = setBean;
                currentSetBean.selected = true;

                notifyDataSetChanged();
                popupWindow.clickView(setBean, true);
            }
        });

        // Editing leaves the selection unchanged. It only reports the bean with clickTodoset
        // false.
        myViewHolder.iv_modify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.clickView(setBean, false);
            }
        });

        return view;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class MyViewHolder {
        public TextView tv_name;
        public ImageView iv_modify;
        public View view;
        public View view_line;
    }
}
