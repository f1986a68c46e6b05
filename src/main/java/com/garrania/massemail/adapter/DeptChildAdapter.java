/*
 * Shows one department's posts or categories as rows. Each row has a name and a bracketed count,
 * and the row whose ppost_id or category_id equals select_id is highlighted. The owner fills it
 * through updateData, which replaces the rows and the selected id and then redraws them. Tapping a
 * row that is not marked selected reports that row's id and kind to whichever of the two
 * activities the constructor picked by flag.
 */
package com.garrania.massemail.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrania.R;
import com.garrania.massemail.MemberAppInnerShareActivity;
import com.garrania.massemail.MemberManageProjectWhatsAppActivity;
import com.garrania.massemail.entity.ProjectDept;

import java.util.List;

public class DeptChildAdapter extends RecyclerView.Adapter<DeptChildAdapter.ElderHolder> {

    //列表数据源
    private List<ProjectDept.DeptPost> list;
    //上下文
    private Context context;
    private List<String> listCategoryId;
    private boolean isSelected=false;
    private MemberManageProjectWhatsAppActivity ac;
    private MemberAppInnerShareActivity ac_appInner;
    private String click_id;
    private String click_flag;
    private String flag;
    private String select_id;

    /**
     * When flag is "project" the context must be a MemberManageProjectWhatsAppActivity, otherwise
     * a MemberAppInnerShareActivity; a context of the wrong type fails the cast here with a
     * ClassCastException.
     */
    public DeptChildAdapter(Context context, List<ProjectDept.DeptPost> list, String flag) {
        this.context = context;
        this.list = list;
        this.flag = flag;
        if ("project".equals(flag)) {
            this.ac = (MemberManageProjectWhatsAppActivity) context;
        } else {
            this.ac_appInner = (MemberAppInnerShareActivity) context;
        }
    }

    public void updateData(List<ProjectDept.DeptPost> li, String select_id) {

        // The list given to the constructor is emptied and refilled in place, so a null li leaves
        // zero rows rather than a null list.
        list.clear();
        if (li != null) {
            list.addAll(li);
        }

        this.select_id = select_id;

        notifyDataSetChanged();
    }

    @Override
    public ElderHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_leveltag, viewGroup, false);
        ElderHolder holder = new ElderHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ElderHolder holder, int i) {
        final ProjectDept.DeptPost deptPost = list.get(i);
        String postname = deptPost.postname;
        String cat_name = deptPost.cat_name;
        String count = deptPost.count;
        String ppost_id = deptPost.ppost_id;
        String category_id = deptPost.category_id;

        // A row counts as selected when either of its ids equals select_id; while select_id is
        // null, equals never matches and no row is highlighted.
        if ((ppost_id != null && ppost_id.equals(this.select_id))
                || (category_id != null && category_id.equals(this.select_id))){
            isSelected=true;
        }else{
            isSelected=false;
        }

        // The result is stored on the item so the click handler can read it without recomputing
        // it.
        deptPost.isSelected=isSelected;

        if (isSelected) {
            holder.ll_level.setBackgroundColor(Color.parseColor("#FFE5BB"));
        } else {
            // Set in the non-selected case too, so a row recycled from a highlighted one does not
            // keep the highlight color.
            holder.ll_level.setBackgroundColor(Color.parseColor("#00000000"));
        }


        // The label prefers postname, then cat_name, and is cleared when both are null or empty so
        // a recycled row shows no stale name.
        if (postname != null && postname.length() > 0) {
            holder.tv_name.setText(postname);
        } else if (cat_name != null && cat_name.length() > 0) {
            holder.tv_name.setText(cat_name);
        } else {
            holder.tv_name.setText("");
        }

        holder.tv_count.setText("(" + count + ")");

        holder.ll_level.setTag(deptPost);
        holder.ll_level.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ProjectDept.DeptPost deptPost = (ProjectDept.DeptPost) holder.ll_level.getTag();

                String ppost_id = deptPost.ppost_id;
                String category_id = deptPost.category_id;

                // ppost_id is checked after category_id, so ppost_id wins when both are non-empty:
                // category_id "5" and ppost_id "9" give click_id "9" and click_flag "1". When both
                // are empty, click_id and click_flag keep their values from the previous click.
                if (category_id != null && category_id.length() > 0) {
                    click_id = category_id;
                    click_flag = "0";
                }
                if (ppost_id != null && ppost_id.length() > 0) {
                    click_id = ppost_id;
                    click_flag = "1";
                }

                boolean isSelect = deptPost.isSelected;
                // A tap on a row already marked selected does nothing. An unselected row reports
                // true as its new state, is marked selected, and then every row is rebound.
                if (!isSelect) {
                    if ("project".equals(flag)) {
                        ac.clickCateItem(click_id, click_flag, !isSelect);
                    } else {
                        ac_appInner.clickCateItem(click_id, click_flag, !isSelect);
                    }

                    deptPost.isSelected=!isSelect;

                    // The rebind recomputes isSelected from select_id, so the highlight shown
                    // afterwards still follows select_id.
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ElderHolder extends RecyclerView.ViewHolder {


        public LinearLayout ll_level;
        public TextView tv_name;
        public TextView tv_count;
        public View itemView;

        public ElderHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            ll_level = (LinearLayout) itemView.findViewById(R.id.ll_level);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_count = (TextView) itemView.findViewById(R.id.tv_count);
        }
    }
}
