package com.garrania.contactgroup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrania.common.AndroidMethod;
import com.garrania.work.bean.Member;
import com.recycleview.adapter.BaseRecyclerAdapter;

import java.util.List;

/**
 * Rows of users (avatar and name) for SelecteUsersActivity.
 */
public class SelectUsersAdapter extends BaseRecyclerAdapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final List<Member> items;

    public SelectUsersAdapter(Context context, List<Member> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (10 * density);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(pad, pad, pad, pad);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView iv = new ImageView(context);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        row.addView(iv, new LinearLayout.LayoutParams(4 * pad, 4 * pad));
        TextView tv = new TextView(context);
        tv.setPadding(pad, 0, 0, 0);
        row.addView(tv);
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public int getAdapterItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean isItem) {
        LinearLayout row = (LinearLayout) holder.itemView;
        Member member = items.get(position);
        AndroidMethod.loadUserHeadIcon((ImageView) row.getChildAt(0), member.icon);
        ((TextView) row.getChildAt(1)).setText(member.viewUserName);
    }
}
