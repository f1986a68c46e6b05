/*
 * Renders the second-level rows under an expanded panel item: a subject, an unread badge and a
 * nested MeDisCordThreeAdapter list of tags. Tapping a row opens a chat, the task list or a board,
 * depending on which ids the item carries. Opening a chat clears its badge in memory.
 */
package com.garrania.me;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrania.ChatActivity;
import com.garrania.R;
import com.garrania.boardfragment.BoardActivity;
import com.garrania.chatfragment.TaskListActivity;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.model.TagsGetResult;
import com.garrania.rest.UserPanel;

import java.util.ArrayList;
import java.util.List;

public class MeDisCordTwoAdapter extends RecyclerView.Adapter<MeDisCordTwoAdapter.ViewHolder> {
    /**
     * Scratch fields overwritten on each bind; the click listener reads from the captured item
     * instead.
     */
    private String type;
    private String dform_id;
    private String docId;
    private String name;
    private String bubbleText;
    ArrayList<TagsGetResult.Tag> tags;
    private Context context;
    private ArrayList<UserPanel.UserPanelTwo> items;

    /**
     * The list is kept by reference and is cleared and refilled in place by updateData.
     */
    public MeDisCordTwoAdapter(Context context, ArrayList<UserPanel.UserPanelTwo> items) {
        this.context=context;
        this.items=items;
    }

    /**
     * Null input yields an empty list, and the whole list is redrawn.
     */
    public void updateData(ArrayList<UserPanel.UserPanelTwo> items1){
        items.clear();
        if(items1!=null) items.addAll(items1);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.right_discord_two_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }


    @Override
    public void onBindViewHolder( final ViewHolder holder, final int position) {
        // Badge and text are reset, because a recycled holder may have hidden them for a previous
        // item.
        holder.tv_count.setVisibility(View.GONE);
        holder.ll_text.setVisibility(View.VISIBLE);
        final UserPanel.UserPanelTwo item = items.get(position);
        name = item.subject;
        tags = item.tags;

        docId = item.docId;
        dform_id = item.dform_id;
        // The text is hidden only when both ids are null; empty strings keep it visible. For
        // example, docId "" with dform_id null stays visible, but the click does nothing because
        // both checks need a non-empty id.
        if(docId==null&&dform_id==null) holder.ll_text.setVisibility(View.GONE);

        bubbleText = item.bubbleText;
        // Same rule as the parent list: 1 to 99 is shown as-is, above 99 becomes "99+", and 0 or
        // less stays hidden.
        if (bubbleText != null && bubbleText.length() > 0) {
            int bubbleText_int = Integer.parseInt(bubbleText);
            if (bubbleText_int > 0 && bubbleText_int < 100) {
                holder.tv_count.setVisibility(View.VISIBLE);
                holder.tv_count.setText(bubbleText);
            } else if (bubbleText_int > 99) {
                holder.tv_count.setVisibility(View.VISIBLE);
                holder.tv_count.setText("99+");
            }
        }

        holder.tv_name.setText(name);

        type=item.type;
        // The nested list is always reset, even with no tags, so a recycled holder never shows the
        // previous item's tags. The item's type travels with the tags.
        if(tags!=null&&tags.size()>0) {
            holder.rightThreeAdapter.updateData(tags,type);
        }
        else {
            holder.rightThreeAdapter.updateData(new ArrayList<>(),type);
        }

        holder.ll_text.setTag(item);
        holder.ll_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String docId = item.docId;
                String dform_id = item.dform_id;
                String formdocid=item.formdocid;
                if(docId!=null&&docId.length()>0)
                {
                    String appid = item.appid;
                    String subject = item.subject;
                    // appid "138" opens the task list with no extras and leaves the badge
                    // unchanged.
                    if("138".equals(appid)){//Task List
                        Intent intent=new Intent(context,TaskListActivity.class);
                        context.startActivity(intent);
                    }else {
                        // Looks the item up again instead of using the bound position. Setting "0"
                        // hides the badge on rebind, because only values above 0 show.
                        int indexOf = items.indexOf(item);
                        item.bubbleText="0";
                        notifyItemChanged(indexOf);

                        Intent intent=new Intent(context, ChatActivity.class);
                        intent.putExtra("to",docId);
                        intent.putExtra("actionbar_name",subject);
                        intent.putExtra("appid",appid);
                        context.startActivity(intent);
                    }
                }

                // This is a separate check, not an else branch, so an item with both a docId and a
                // dform_id launches both screens, chat or task list first.
                if(dform_id!=null&&dform_id.length()>0){
                    Intent intent=new Intent(context,BoardActivity.class);
                    intent.putExtra("dform_id",dform_id);
                    AndroidMethod.startTargetActivity(context, BoardActivity.class,intent, CommonField.boardActivity);

                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    final class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout ll_text;
        public TextView tv_name,tv_count;
        public View view;
        public RecyclerView rv_right_three;
        public MeDisCordThreeAdapter rightThreeAdapter;
        public ViewHolder(View view) {
            super(view);
            this.view = view;
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_count = (TextView) view.findViewById(R.id.tv_count);
            ll_text= (LinearLayout) view.findViewById(R.id.ll_text);

            rv_right_three = (RecyclerView) view.findViewById(R.id.rv_right_three);
            rv_right_three.setHasFixedSize(true);//这句不要也行，只是改善性能
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
            rv_right_three.setLayoutManager(mLayoutManager);
            // Each holder owns its tag adapter, which starts empty and is refilled on every bind.
            rightThreeAdapter = new MeDisCordThreeAdapter(context,new ArrayList<>());
            rv_right_three.setAdapter(rightThreeAdapter);
        }
    }
}
