/*
 * Shows a RecyclerView of to-do tag sets, one of which is tracked as selected. A row with a null
 * beanType is an ordinary set with a name and a modify icon; other rows act as an add button, an
 * archived entry or a default-list entry. updateData replaces the rows and finds the selected
 * bean. Row clicks check the network first, move the selection and hand the choice back to the
 * owning MatterFragmentInner. Selected rows take the fragment's current tag colour, or the theme
 * colour when the fragment has no tag.
 */
package com.garrania.matter.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.garrania.R;
import com.garrania.collect.util.CollectUtil;
import com.garrania.common.AndroidMethod;
import com.garrania.matter.MatterFragmentInner;
import com.garrania.matter.bean.TodoTagSet;
import com.garrania.work.WorkUitls;

import java.util.ArrayList;

public class TodoSettingsAdapter extends RecyclerView.Adapter<TodoSettingsAdapter.MyViewHolder> {
    private Context context;
    private MatterFragmentInner fragment;
    private ArrayList<TodoTagSet.TodoTagSetBean> items;
    /**
     * Points at the bean whose selected flag is true; the click handler keeps the flag and this
     * field in step.
     */
    public TodoTagSet.TodoTagSetBean currentSetBean;
    private int strokeWidth;
    private String str_bad_net;
    private String str_default_list;
    private String str_archived;
    private int colorUnselected;
    private int defaultColor;
    private int color_3F3F3F;
    private int color_white;

    public TodoSettingsAdapter(Context context, MatterFragmentInner fragment) {
        this.context = context;
        this.fragment = fragment;
        items = new ArrayList<>();
        // Converts 2dp to pixels once; it is the border width for every row background.
        strokeWidth = AndroidMethod.dip2px(context, 2.0F);
        Resources resources = context.getResources();
        str_bad_net = resources.getString(R.string.bad_net);
        str_default_list = resources.getString(R.string.str_default_list);
        str_archived = resources.getString(R.string.str_archived);
        colorUnselected = ContextCompat.getColor(context, R.color.color_E7E7E7);
        // Used for selected rows whenever the fragment has no current tag.
        defaultColor = Color.parseColor(WorkUitls.THEME_COLOR);

        color_3F3F3F = ContextCompat.getColor(context, R.color.color_3F3F3F);
        color_white = ContextCompat.getColor(context, R.color.color_white);

    }

    //更新数据
    public void updateData(ArrayList<TodoTagSet.TodoTagSetBean> datas) {
        // A null list simply leaves the adapter empty.
        items.clear();
        if (datas != null) {
            items.addAll(datas);
        }
        currentSetBean = null;
        // Only the first bean with selected set becomes current; later selected beans keep their
        // flag but are not tracked.
        for (TodoTagSet.TodoTagSetBean tagSetBean : items) {
            if (tagSetBean.selected) {
                currentSetBean = tagSetBean;
                break;
            }
        }
        notifyDataSetChanged();
    }

    //添加数据
    public void addData(ArrayList<TodoTagSet.TodoTagSetBean> datas) {
        if (datas != null) {
            // Inserts before the current last row so that row stays at the end; the list must
            // already hold an item, since an empty list gives index -1, which ArrayList rejects.
            items.addAll(items.size()-1, datas);
            notifyDataSetChanged();
        }
    }

    //添加单个
    public void addData(TodoTagSet.TodoTagSetBean data) {
        if (data != null) {
            // Same placement rule as the list version: goes just before the last row and needs a
            // non-empty list.
            items.add(items.size()-1, data);
            notifyDataSetChanged();
        }
    }

    public ArrayList<TodoTagSet.TodoTagSetBean> getItems() {
        // Returns the live list, so changes made through it are not announced to the RecyclerView.
        return items;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.layout_todo_settings_item, null);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        TodoTagSet.TodoTagSetBean item = items.get(position);
        // Ordinary set: show the name block and modify icon and hide the single-text operation
        // label.
        if(item.beanType==null){
            holder.tv_operate.setVisibility(View.GONE);
            holder.ll_setting.setVisibility(View.VISIBLE);
            setText(holder.tv_name, item.setname);
            holder.iv_modify.setVisibility(View.VISIBLE);

            // Selected rows get the same colour as fill and border; unselected rows get a light
            // grey fill with a white border.
            if (item.selected) {
                holder.tv_name.setTextColor(color_white);
                if(fragment.currentTag==null){
                    setViewBg(holder.view_msg,defaultColor,defaultColor,false);
                }else{
                    setViewBg(holder.view_msg,fragment.currentTag.color_int,fragment.currentTag.color_int,false);
                }
            } else {
                holder.tv_name.setTextColor(color_3F3F3F);
                setViewBg(holder.view_msg,colorUnselected,Color.WHITE,false);
            }
        }else{
            if(item.beanType== TodoTagSet.TodoTagSetType.TYPE_add) {
                holder.tv_operate.setVisibility(View.VISIBLE);
                holder.ll_setting.setVisibility(View.GONE);
                holder.tv_operate.setText("✚");
                holder.tv_operate.setHint("占位");
                // When the fragment has no current tag, reading color_int throws, and the catch
                // falls back to the theme colour.
                try {
                    holder.tv_operate.setTextColor(fragment.currentTag.color_int);
                }catch (Exception e){
                    holder.tv_operate.setTextColor(Color.parseColor(WorkUitls.THEME_COLOR.toLowerCase().trim()));
                }
                holder.tv_operate.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                setViewBg(holder.view_msg,colorUnselected,Color.WHITE,false);
            }else{
                holder.tv_operate.setVisibility(View.VISIBLE);
                holder.ll_setting.setVisibility(View.GONE);

                if (item.selected) {
                    holder.tv_operate.setTextColor(color_white);
                    if(fragment.currentTag==null){
                        setViewBg(holder.view_msg,defaultColor,defaultColor,false);
                    }else{
                        setViewBg(holder.view_msg,fragment.currentTag.color_int,fragment.currentTag.color_int,false);
                    }
                } else {
                    holder.tv_operate.setTextColor(color_3F3F3F);
                    setViewBg(holder.view_msg,colorUnselected,Color.WHITE,false);
                }

                // Any non-add, non-archived type is labelled as the default list.
                if(item.beanType==TodoTagSet.TodoTagSetType.TYPE_archived){
                    holder.tv_operate.setText(str_archived);
                }else{
                    holder.tv_operate.setText(str_default_list);
                }
                holder.tv_operate.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        }

        // Attached on every row, although the icon is only made visible for ordinary sets; it
        // passes false where a row click passes true.
        holder.iv_modify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment.clickSettingView(items,item,false);
            }
        });

        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every click, including the add row, is refused with a toast when offline.
                if(!CollectUtil.isNetworkConnected(context)){
                    Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The add row starts creating a set and never becomes the selected row.
                if(item.beanType== TodoTagSet.TodoTagSetType.TYPE_add) {
                    fragment.addTodoTagSet();
                    return;
                }

                // Clears the old selection and redraws that row, found by its index in the list.
                if(currentSetBean!=null) {
                    currentSetBean.selected = false;
                    notifyItemChanged(items.indexOf(currentSetBean));
                }

                currentSetBean = item;
                currentSetBean.selected = true;
                // Redraws using the position captured when this row was bound.
                notifyItemChanged(position);

                // Sets the fragment's flag and hides its calendar before handing over the choice.
                fragment.isNeedGoSetBean=true;
                fragment.hideCalendarView();
                // Ordinary sets go to clickSettingView; special rows go to clickResetView with
                // their type.
                if(item.beanType==null){
                    fragment.clickSettingView(items,item,true);
                }else{
                    fragment.clickResetView(item.beanType);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public View view;
        public LinearLayout ll_setting;
        public TextView tv_name;
        public ImageView iv_modify;
        public TextView tv_operate;
        public View view_msg;

        public MyViewHolder(View view) {
            super(view);
            this.view = view;

            view_msg = view.findViewById(R.id.view_msg);
            tv_operate = view.findViewById(R.id.tv_operate);
            ll_setting = view.findViewById(R.id.ll_setting);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            iv_modify = (ImageView) view.findViewById(R.id.iv_modify);

            // Forces the background view visible, since setViewBg colours it for every row type.
            view_msg.setVisibility(View.VISIBLE);
        }
    }

    private void setText(TextView textView, String text) {
        // Null or blank names show as empty text; other names are shown trimmed.
        if (text == null || text.trim().length() == 0) {
            textView.setText("");
        } else {
            textView.setText(text.trim());
        }
    }

    /**
     * Requires the view's background to be a GradientDrawable, because the cast would fail
     * otherwise; a null view is skipped.
     */
    private void setViewBg(View view, int color, int colorBorder, boolean alpha) {
        if (view == null) {
            return;
        }
        GradientDrawable drawable = (GradientDrawable) view.getBackground();
        drawable.setStroke(strokeWidth, colorBorder);
        if (alpha) {
            // 255 * 0.2 gives 51 (0x33), so a colour 0xFF3366CC becomes 0x333366CC: the RGB part
            // is kept and the alpha replaced; every call here passes false, so this branch is
            // unused.
            int alf = Math.min(255, Math.max(0, (int) (255 * 0.2)));
            int colorRGBA = color & 0x00FFFFFF;
            colorRGBA = colorRGBA + (alf << 24);
            drawable.setColor(colorRGBA);
        } else {
            drawable.setColor(color);
        }
    }
}
