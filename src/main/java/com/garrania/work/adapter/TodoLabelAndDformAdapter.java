package com.garrania.work.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrania.R;
import com.garrania.base.MyFragment;
import com.garrania.boardfragment.BoardActivity;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.MyListView;
import com.garrania.matter.MatterUtils;
import com.garrania.matter.bean.TagsGetDform;

import java.util.ArrayList;

public class TodoLabelAndDformAdapter extends RecyclerView.Adapter<TodoLabelAndDformAdapter.ViewHolder> {

    private Context context;
    private ArrayList<TagsGetDform.MyTag> beans;

    private MyFragment myFragment;

    public TodoLabelAndDformAdapter(Context context, MyFragment myFragment) {
        this.context = context;
        this.myFragment = myFragment;
        beans = new ArrayList<>();
    }

    /**
     * Refills the same list in place, and a null list empties it. The whole list is then redrawn.
     */
    public void updateData(ArrayList<TagsGetDform.MyTag> list) {
        beans.clear();
        if (list != null) {
            beans.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_todolabel_and_dform, parent, false);
        // The fragment and context are passed into the holder so that each holder can build its
        // own nested label adapter.
        ViewHolder holder = new ViewHolder(view, context, myFragment);
        return holder;
    }

    @Override public void onBindViewHolder(ViewHolder vh, int position) {
        TagsGetDform.MyTag myTag = beans.get(position);

        if (myTag.dform_id > 0) {
            vh.iv_icon.setImageResource(R.drawable.pc_logined);
        } else {
            vh.iv_icon.setImageResource(R.drawable.icon_todo_classify);
        }

        if (myTag.dform_id > 0) {
            // The name prefix is the trimmed project_name, or the trimmed stores_name if that is
            // blank, or null if both are blank. The prefix is joined with group_name and name
            // using "->".
            String project_name = (myTag.project_name != null && myTag.project_name.trim().length() > 0) ? myTag.project_name.trim() :
                    ((myTag.stores_name != null && myTag.stores_name.trim().length() > 0) ? myTag.stores_name.trim() : null);
            vh.tv_name.setText(AndroidMethod.getSplicingStr(project_name, myTag.group_name, myTag.name, "->"));
        } else if (myTag.name != null && myTag.name.trim().length() > 0) {
            vh.tv_name.setText(myTag.name.trim());
        } else {
            vh.tv_name.setText("");
        }

        // The count is appended after the text has been set. For example, three items add "(3)".
        // An empty or null items list adds nothing.
        if (myTag.items != null && myTag.items.size() > 0) {
            vh.tv_name.append("(" + myTag.items.size() + ")");
        }

        if (myTag.dform_id > 0 && myTag.is_public == 1) {
            vh.tv_public.setVisibility(View.VISIBLE);
        } else {
            vh.tv_public.setVisibility(View.GONE);
        }

        // The open or closed state is reapplied on every bind because a recycled holder may still
        // show another group's expanded state.
        MatterUtils.showOrHideData(myTag, vh);

        // Only the last row hides its divider line.
        if (position == beans.size() - 1) {
            vh.line.setVisibility(View.GONE);
        } else {
            vh.line.setVisibility(View.VISIBLE);
        }

        vh.iv_icon.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if (myTag.dform_id > 0) {
                    Intent intent = new Intent(context, BoardActivity.class);
                    // BoardActivity receives the form id as a String extra under "dform_id".
                    String dform_id = myTag.dform_id + "";
                    intent.putExtra("dform_id", dform_id);
                    AndroidMethod.startTargetActivity(context, BoardActivity.class, intent, CommonField.boardActivity);
                } else {
                    // Icons of groups that are not forms act like the row itself and toggle open
                    // or closed.
                    myTag.isOpen = !myTag.isOpen;
                    MatterUtils.showOrHideData(myTag, vh);
                }
            }
        });

        vh.view.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                myTag.isOpen = !myTag.isOpen;
                MatterUtils.showOrHideData(myTag, vh);
            }
        });

    }

    @Override public int getItemCount() {
        return beans == null ? 0 : beans.size();
    }

    public ArrayList<TagsGetDform.MyTag> getItems() {
        return beans == null ? new ArrayList<>() : beans;
    }

    @Override public long getItemId(int position) {
        return position;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_name, tv_public;
        public MyListView myListView;
        public ImageView iv_icon, iv_flag;
        public View ll_name, line;
        public TodoLabelAdapter labelAdapter;
        public View view;

        /**
         * Creates the nested label adapter once per holder and attaches it to the MyListView. It
         * starts empty until data is loaded into it through labelAdapter.
         */
        public ViewHolder(View itemView, Context context, MyFragment matterLabelFragment) {
            super(itemView);
            view = itemView;
            ll_name = itemView.findViewById(R.id.ll_name);
            iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_public = (TextView) itemView.findViewById(R.id.tv_public);
            iv_flag = (ImageView) itemView.findViewById(R.id.iv_flag);
            myListView = (MyListView) itemView.findViewById(R.id.myListView);

            line = itemView.findViewById(R.id.line);
            labelAdapter = new TodoLabelAdapter(context, matterLabelFragment);
            myListView.setAdapter(labelAdapter);
        }
    }
}
