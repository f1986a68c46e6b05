package com.garrania.discord.adapter;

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
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.discord.DisCordActivity;
import com.garrania.model.TagsGetResult;
import com.garrania.rest.UserPanel;

import java.util.ArrayList;

/**
 * Second-level rows of the notes board's right panel: a chat ("@ ") opens the chat room, a board
 * ("# ") opens the board; under a board its tags ("$ "), each with the track toggle that takes
 * the tag among the user's tags (DisCordActivity.addTrack) or drops it (DisCordActivity.delTag).
 */
public class RightDisCordTwoAdapter extends RecyclerView.Adapter<RightDisCordTwoAdapter.ViewHolder> {
    private final Context context;
    private final ArrayList<UserPanel.UserPanelTwo> items;

    public RightDisCordTwoAdapter(Context context, ArrayList<UserPanel.UserPanelTwo> items) {
        this.context = context;
        this.items = items;
    }

    public void updateData(ArrayList<UserPanel.UserPanelTwo> newItems) {
        items.clear();
        if (newItems != null) items.addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.right_discord_two_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final UserPanel.UserPanelTwo item = items.get(position);
        holder.tv_name.setText(item.subject);
        holder.tv_count.setVisibility(View.GONE);
        if (item.bubbleText != null && item.bubbleText.length() > 0 && Integer.parseInt(item.bubbleText) > 0) {
            holder.tv_count.setVisibility(View.VISIBLE);
            holder.tv_count.setText(Integer.parseInt(item.bubbleText) > 99 ? "99+" : item.bubbleText);
        }
        holder.tagAdapter.updateData(item.tags);
        holder.ll_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.docId != null && item.docId.length() > 0) {
                    item.bubbleText = "0";
                    notifyItemChanged(items.indexOf(item));
                    Intent intent = new Intent(context, ChatActivity.class);
                    intent.putExtra("to", item.docId);
                    intent.putExtra("actionbar_name", item.subject);
                    intent.putExtra("appid", item.appid);
                    context.startActivity(intent);
                }
                if (item.dform_id != null && item.dform_id.length() > 0) {
                    Intent intent = new Intent(context, BoardActivity.class);
                    intent.putExtra("dform_id", item.dform_id);
                    AndroidMethod.startTargetActivity(context, BoardActivity.class, intent, CommonField.boardActivity);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    final class ViewHolder extends RecyclerView.ViewHolder {
        final LinearLayout ll_text;
        final TextView tv_name, tv_count;
        final TagAdapter tagAdapter = new TagAdapter();

        ViewHolder(View view) {
            super(view);
            ll_text = view.findViewById(R.id.ll_text);
            tv_name = view.findViewById(R.id.tv_name);
            tv_count = view.findViewById(R.id.tv_count);
            view.findViewById(R.id.tv_track).setVisibility(View.GONE);
            RecyclerView rv = view.findViewById(R.id.rv_right_three);
            rv.setLayoutManager(new LinearLayoutManager(context));
            rv.setAdapter(tagAdapter);
        }
    }

    /** A board's tags: isactive "0" is a tag the user follows. */
    final class TagAdapter extends RecyclerView.Adapter<TagAdapter.TagHolder> {
        private final ArrayList<TagsGetResult.Tag> tags = new ArrayList<>();

        void updateData(ArrayList<TagsGetResult.Tag> newTags) {
            tags.clear();
            if (newTags != null) tags.addAll(newTags);
            notifyDataSetChanged();
        }

        @Override
        public TagHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TagHolder(LayoutInflater.from(context).inflate(R.layout.right_discord_two_item, parent, false));
        }

        @Override
        public void onBindViewHolder(TagHolder holder, int position) {
            final TagsGetResult.Tag tag = tags.get(position);
            holder.tv_name.setText("$ " + tag.keywordcaption);
            holder.tv_track.setText("0".equals(tag.isactive) ? R.string.FOLLOWING : R.string.str_track);
            holder.tv_track.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!AndroidMethod.isNetworkOk(context)) return;
                    if ("0".equals(tag.isactive)) {
                        ((DisCordActivity) context).delTag(tag.keywordtagid);
                        tag.isactive = "1";
                    } else {
                        ((DisCordActivity) context).addTrack(tag.keywordtagid, tag.keywordcaption);
                        tag.isactive = "0";
                    }
                    notifyItemChanged(tags.indexOf(tag));
                }
            });
        }

        @Override
        public int getItemCount() {
            return tags.size();
        }

        final class TagHolder extends RecyclerView.ViewHolder {
            final TextView tv_name, tv_track;

            TagHolder(View view) {
                super(view);
                tv_name = view.findViewById(R.id.tv_name);
                tv_track = view.findViewById(R.id.tv_track);
            }
        }
    }
}
