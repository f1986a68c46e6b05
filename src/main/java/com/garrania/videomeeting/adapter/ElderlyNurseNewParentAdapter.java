/*
 * Shows one section per category: a heading with cat_name above a nested grid of that category's
 * users. Each holder builds its own ElderlyNurseNewAdapter on a GridLayoutManager with columns
 * spans, passing along project_id, dform_id and the dialog, so picker state and click handling
 * behave the same in every section. Binding only swaps the nested adapter's users through
 * updateData, so a recycled section keeps its nested adapter and layout manager.
 */
package com.garrania.videomeeting.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrania.R;
import com.garrania.meal.view.MealRecyclerView;
import com.garrania.videomeeting.dialog.ShareHosFriendDialog;
import com.garrania.videomeeting.entity.CateGoryUser;
import com.garrania.videomeeting.entity.MeetingGet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ElderlyNurseNewParentAdapter extends RecyclerView.Adapter<ElderlyNurseNewParentAdapter.ElderHolder> {
    private Context context;
    private List<CateGoryUser> elderlyItems;
    private String str_on_call,str_off_line,project_id;
    private int buddyGroupTextColor,color_8E8E93,greeny;
    private LinearLayout.LayoutParams itemParamsName;
    private int itemSize_elderly,halfSpacing,columns;
    private ShareHosFriendDialog shareHosFriendDialog;
    private String dform_id;

    public ElderlyNurseNewParentAdapter(Context context, List<CateGoryUser> items, int itemSize_elderly, int halfSpacing, String project_id, int columns, String dform_id, ShareHosFriendDialog shareHosFriendDialog) {
        this.context = context;
        this.elderlyItems = items;
        this.project_id = project_id;
        this.itemSize_elderly =itemSize_elderly;
        this.halfSpacing =halfSpacing;
        this.columns =columns;
        this.dform_id =dform_id;
        this.shareHosFriendDialog =shareHosFriendDialog;
        // Each section is itemSize_elderly wide with halfSpacing margins on all four sides.
        itemParamsName = new LinearLayout.LayoutParams(itemSize_elderly, ViewGroup.LayoutParams.WRAP_CONTENT);
        itemParamsName.setMargins(halfSpacing,halfSpacing,halfSpacing,halfSpacing);
    }

    @Override
    public ElderlyNurseNewParentAdapter.ElderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View        view           = layoutInflater.inflate(R.layout.elderly_new_parent_item, parent, false);
        return new ElderHolder(view);
    }

    @Override
    public void onBindViewHolder(ElderlyNurseNewParentAdapter.ElderHolder holder, final int position) {
        CateGoryUser item=elderlyItems.get(position);
        String cat_name=item.cat_name;
        ArrayList<MeetingGet.User> userArrayList=item.user;

        holder.tv_dept.setText(cat_name);
        // updateData copies the category's users into the nested adapter's own list, so later
        // edits to item.user are not shown until the section binds again.
        holder.elderlyAdapter.updateData(userArrayList);
    }

    private int border_size=0;
    private HashMap<Integer, GradientDrawable> hmColor=new HashMap<>();
    GradientDrawable gd_fill;

    @Override
    public int getItemCount() {
        return elderlyItems.size();
    }

    class ElderHolder extends RecyclerView.ViewHolder {
        public   View itemView;
        public ElderlyNurseNewAdapter elderlyAdapter;
        private TextView tv_dept;
        private MealRecyclerView rv_category_user;

        public ElderHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            itemView.setLayoutParams(itemParamsName);
            tv_dept=itemView.findViewById(R.id.tv_dept);
            rv_category_user=itemView.findViewById(R.id.rv_category_user);
            // The nested grid's span count matches the columns used below to divide the section
            // width.
            rv_category_user.setLayoutManager(new GridLayoutManager(context, columns));
            // Each card is itemSize_elderly/columns wide with halfSpacing margins; for example,
            // 600 px over 3 columns gives 200 px cards, and integer division drops any remainder.
            elderlyAdapter=new ElderlyNurseNewAdapter(context,new ArrayList<>(),itemSize_elderly/columns,halfSpacing,project_id,dform_id,shareHosFriendDialog);
            rv_category_user.setAdapter(elderlyAdapter);

        }
    }
}
