/*
 * Lists the UserPanel.MoreBtn entries of a popup menu with one name per row and a divider under
 * every row except the last. A tap on a name is routed by the entry's type string to the hosting
 * DisCordActivity: "tag" calls creatNewTag, while "tag_sealed" calls showSealLabel and "invite"
 * calls inviteFriends, both with the tapped entry. Any other type does nothing.
 */
package com.garrania.discord.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrania.R;
import com.garrania.discord.DisCordActivity;
import com.garrania.rest.UserPanel;

import java.util.ArrayList;
import java.util.List;

public class MorePopupAdapter extends RecyclerView.Adapter<MorePopupAdapter.ViewHolder> {
    private Context context;
    private ArrayList<UserPanel.MoreBtn> items;
    private DisCordActivity activity;

    public MorePopupAdapter(Context context, ArrayList<UserPanel.MoreBtn> items) {
        this.context = context;
        this.items = items;
        // The context must be a DisCordActivity, or this cast throws ClassCastException.
        activity = (DisCordActivity) context;
    }

    //将定义的布局文件实例化
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.more_popup_item, parent, false);
        return new ViewHolder(view);
    }

    //负责将具体的数据加载到各个控件
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // A recycled holder may come from the last row with its divider hidden, so the divider is
        // made visible before the last-row check hides it again.
        holder.view_line.setVisibility(View.VISIBLE);

        if (position == getItemCount() - 1) {
            holder.view_line.setVisibility(View.GONE);
        }

        UserPanel.MoreBtn item = items.get(position);
        holder.tv_name.setText(item.name);
        holder.tv_name.setTag(item);

        holder.tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type is read at tap time from the entry captured during bind, and each
                // comparison puts the literal first so a null type falls through to no action.
                String type = item.type;
                if("tag".equals(type)){
                    activity.creatNewTag();
                } else if("tag_sealed".equals(type)){
                    activity.showSealLabel(item);
                } else if("invite".equals(type)){
                    activity.inviteFriends(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    final class ViewHolder extends RecyclerView.ViewHolder {
        public View view_line;
        public LinearLayout ll_name;
        public TextView tv_name;

        public ViewHolder(View view) {
            super(view);
            view_line = view.findViewById(R.id.view_line);
            ll_name = (LinearLayout) view.findViewById(R.id.ll_name);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
        }
    }

}
