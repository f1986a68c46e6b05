/*
 * Binds chat-group members into RecyclerView rows that show avatar, name, origin and role, and
 * opens MemberSetActivity for a tapped member. The constructor reads the logged-in user's id from
 * SessionManager once. Binding compares each member's id against it to label that row with the ME
 * string and to block opening the settings screen for oneself. updateData replaces the list
 * contents in place and records docId. Every later click sends docId in the intent along with the
 * member and its position, and delDate removes one row by index.
 */
package com.garrania.massemail.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.common.RoundImageView;
import com.garrania.entity.MembersFromChatGroupResponse;
import com.garrania.massemail.MemberSetActivity;

import java.util.List;

public class GroupMemberAdapter extends RecyclerView.Adapter<GroupMemberAdapter.ElderHolder>
{
    /**
     * Held by reference, so updateData and delDate change this list in place and the caller's list
     * changes with it.
     */
    private List<MembersFromChatGroupResponse.GroupUser> groupUserList;
    private Context context;
    /**
     * Logged-in user's id, read from the session map key "IdUser" at construction and compared
     * with each member's id while binding and on click.
     */
    private String login_userid;
    /**
     * Set only by updateData, so it stays null until that is called; it is passed unchanged to
     * MemberSetActivity.
     */
    private String docId;

    public GroupMemberAdapter(Context context, List<MembersFromChatGroupResponse.GroupUser> groupUserList)
    {
        SessionManager session = new SessionManager(context);
        login_userid = session.getUserDetails().get("IdUser");
        this.context = context;
        this.groupUserList = groupUserList;
    }

    public void updateData(List<MembersFromChatGroupResponse.GroupUser> groupUserList, String docId)
    {
        // Clearing before adding keeps old and new members from showing together; a null argument
        // leaves the adapter empty instead of failing.
        this.groupUserList.clear();
        this.docId = docId;
        if (groupUserList != null)
            this.groupUserList.addAll(groupUserList);
        GroupMemberAdapter.this.notifyDataSetChanged();
    }

    public void delDate(int index)
    {
        // Removing by index shifts later members down one slot; notifyDataSetChanged rebinds every
        // row, so each click listener captures its new position.
        this.groupUserList.remove(index);
        GroupMemberAdapter.this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount()
    {
        return groupUserList.size();
    }

    @Override
    public ElderHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.chatgroupmanager_item, parent, false);
        ElderHolder elderHolder = new ElderHolder(view);
        return elderHolder;
    }

    @Override
    public void onBindViewHolder(ElderHolder holder, int position)
    {
        MembersFromChatGroupResponse.GroupUser groupUser = groupUserList.get(position);
        if (!TextUtils.isEmpty(groupUser.getIcon()))
        {
            Picasso.with(context)
                    .load(groupUser.getIcon())
                    .placeholder(R.drawable.contact_picture_placeholder)
                    .error(R.drawable.contact_picture_placeholder)
                    .into(holder.image_headicon);
        } else
        {
            // Cancels any pending load on this recycled image view, so an earlier member's avatar
            // cannot land after the placeholder is set.
            Picasso.with(context).cancelRequest(holder.image_headicon);
            holder.image_headicon.setImageResource(R.drawable.contact_picture_placeholder);
        }
        holder.tv_member_name.setText(groupUser.getUsername());

        String userid = groupUser.getId_user();
        // Replaces the username that was just set, so the current user's own row reads as the ME
        // string instead of their name.
        if (login_userid.equals(userid))
            holder.tv_member_name.setText(context.getString(R.string.ME));
        String stores_name = groupUser.getStores_name();
        // Store name wins over project name, and the origin line is hidden only when both are
        // empty; every branch sets visibility because holders are reused.
        if (!TextUtils.isEmpty(stores_name))
        {
            holder.tv_member_from.setVisibility(View.VISIBLE);
            holder.tv_member_from.setText("来自" + groupUser.getStores_name());
        } else
        {
            String project_name = groupUser.getProject_name();
            if (!TextUtils.isEmpty(project_name))
            {
                holder.tv_member_from.setVisibility(View.VISIBLE);
                holder.tv_member_from.setText("来自 " + groupUser.getProject_name());
            } else
            {
                holder.tv_member_from.setVisibility(View.GONE);
            }
        }
        String leve = groupUser.getIsadmin();
        // An isadmin of "2" gives the group_manager label and "1" gives the group_administrators
        // label, each with its own color; any other value, including null, clears the text so a
        // recycled row keeps no old role.
        if ("2".equals(leve))
        {
            holder.tv_create_or_manager.setText(context.getString(R.string.group_manager));
            holder.tv_create_or_manager.setTextColor(context.getResources().getColor(R.color.secendColor));
        } else if ("1".equals(leve))
        {
            holder.tv_create_or_manager.setText(context.getString(R.string.group_administrators));
            holder.tv_create_or_manager.setTextColor(context.getResources().getColor(R.color.textFieldColor));
        } else
        {
            holder.tv_create_or_manager.setText("");
        }

        holder.ll_item.setTag(position);
        holder.ll_item.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Reads the member at the position captured at bind time and shows a toast instead
                // of navigating when it is the logged-in user; otherwise the member object, docId
                // and position go to MemberSetActivity as extras.
                MembersFromChatGroupResponse.GroupUser groupUser = groupUserList.get(position);
                if (login_userid.equals(groupUser.getId_user()))
                {
                    Toast.makeText(context, "自己不可以點擊自己", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(context, MemberSetActivity.class);
                intent.putExtra("user", groupUser);
                intent.putExtra("docId", docId);
                intent.putExtra("position", position);
                context.startActivity(intent);
            }
        });
    }

    class ElderHolder extends RecyclerView.ViewHolder
    {
        public TextView tv_member_name, tv_member_from, tv_create_or_manager;
        public RoundImageView image_headicon;
        public LinearLayout ll_item;
        public View itemView;

        public ElderHolder(View itemView)
        {
            super(itemView);
            this.itemView = itemView;
            image_headicon = (RoundImageView) itemView.findViewById(R.id.image_headicon);
            tv_member_name = (TextView) itemView.findViewById(R.id.tv_member_name);
            tv_member_from = (TextView) itemView.findViewById(R.id.tv_member_from);
            tv_create_or_manager = (TextView) itemView.findViewById(R.id.tv_create_or_manager);
            ll_item = (LinearLayout) itemView.findViewById(R.id.ll_item);
        }
    }
}
