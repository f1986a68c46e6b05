package com.garrania.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrania.R;
import com.garrania.chatfragment.TaskListAdapter;
import com.garrania.chatnew.db.ChatNewListInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the chat list: the chat rows of TaskListAdapter, plus the mute mark (muted chat, or all
 * ringing switched off: ring false) and a meeting mark on chats whose docId has a meeting going on
 * (setDocIdsListValue).
 */
public class ChatNewArrayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public boolean ring;
    private final TaskListAdapter rows;
    private final List<ChatNewListInfo> items;
    private final List<String> meetingDocIds = new ArrayList<String>();
    private final String meetingLabel;

    public ChatNewArrayAdapter(Context context, List<ChatNewListInfo> items) {
        this.items = items;
        rows = new TaskListAdapter(context, items);
        meetingLabel = "[" + context.getString(R.string.meeting) + "]";
    }

    public void setDocIdsListValue(List<String> docIds) {
        meetingDocIds.clear();
        meetingDocIds.addAll(docIds);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return rows.getItemCount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return rows.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChatNewListInfo doc = items.get(position);
        if (doc.webLoginItem) { // the file-transfer row that ChatNew2Frangment puts first: no chat fields
            ((TextView) holder.itemView.findViewById(R.id.textView_head)).setText(R.string.file_transfer);
            ((android.widget.ImageView) holder.itemView.findViewById(R.id.roundImage_headicon)).setImageResource(R.drawable.outreach3_file_transfer);
            ((TextView) holder.itemView.findViewById(R.id.textView_contenthtml)).setText("");
            ((TextView) holder.itemView.findViewById(R.id.textView_time)).setText("");
            holder.itemView.findViewById(R.id.textView_font).setVisibility(View.INVISIBLE);
            holder.itemView.findViewById(R.id.textView_whocanlook).setVisibility(View.GONE);
            holder.itemView.findViewById(R.id.imageView_mute).setVisibility(View.GONE);
            return;
        }
        ((RecyclerView.Adapter) rows).onBindViewHolder(holder, position);
        holder.itemView.findViewById(R.id.imageView_mute).setVisibility(!ring || "true".equals(doc.getMuteStatus()) ? View.VISIBLE : View.GONE);
        if (meetingDocIds.contains(doc.getDocId())) {
            TextView mark = (TextView) holder.itemView.findViewById(R.id.textView_whocanlook);
            mark.setText(meetingLabel);
            mark.setVisibility(View.VISIBLE);
        }
    }
}
