/*
 * Lists keywords as rows with a caption, a public or not-public label and a switch, and forwards
 * user switch changes to the share dialogs. Each row binds its switch from the keyword's
 * wfstateseq, guarding the set with the shared ignoreChange flag so only user taps reach the
 * dialogs. Tapping the authority area opens ChatMsgGroupActivity with the keyword's formdocid.
 * Each holder also carries its own nested member list with a GroupMemberAdapter that starts empty.
 */
package com.garrania.massemail.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrania.R;
import com.garrania.boardfragment.bean.DformPageGetResponse;
import com.garrania.boardfragment.popup.ShareDialog;
import com.garrania.chatmsg.ChatMsgGroupActivity;
import com.garrania.entity.MembersFromChatGroupResponse;
import com.garrania.massemail.dialog.ShareAppInnerDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TodoSwitchAdapter extends RecyclerView.Adapter<TodoSwitchAdapter.ElderHolder> {
    private Context context;
    private List<DformPageGetResponse.Keyword> list;
    private ShareDialog shareDialog;
    private ShareAppInnerDialog shareAppInnerDialog;
    private String str_public,str_no_public;
    private Map<String, List<MembersFromChatGroupResponse.GroupUser>> map;
    /**
     * Shared by all rows, not kept per row; it is true only during the setChecked calls in
     * onBindViewHolder. setChecked fires the current listener at once, inside that window.
     */
    private boolean ignoreChange = true;

    public TodoSwitchAdapter(Context context, List<DformPageGetResponse.Keyword> list, ShareDialog shareDialog, ShareAppInnerDialog shareAppInnerDialog) {
        this.context = context;
        this.list=list;
        this.shareDialog=shareDialog;
        this.shareAppInnerDialog=shareAppInnerDialog;
        // Label texts are read once here, not on every bind.
        str_public = context.getString(R.string.Public);
        str_no_public = context.getString(R.string.str_no_public);
    }

    @Override
    public ElderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.todo_set_switch_item, parent, false);
        ElderHolder holder = new ElderHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ElderHolder holder, final int position) {
        final DformPageGetResponse.Keyword item = list.get(position);
        String keywordcaption = item.keywordcaption;
        holder.tv_project_name.setText(keywordcaption);

        int wfstateseq = item.wfstateseq;
        // suppress the change listener while the switch state is set programmatically
        ignoreChange = true;
        // Only wfstateseq 6 gives the public label and a checked switch; any other value, such as
        // 0 or 5, gives the not-public label and an unchecked switch.
        if (wfstateseq == 6) {
            holder.tv_status.setText(str_public);
            holder.switch_btn.setChecked(true);
        } else {
            holder.tv_status.setText(str_no_public);
            holder.switch_btn.setChecked(false);
        }
        // Cleared before the new listener is set. A recycled switch still holds the listener from
        // its previous keyword, which fires on setChecked but does nothing while the flag is true.
        ignoreChange = false;
        holder.switch_btn.setTag(item);
        holder.ll_authority.setTag(item);
        // The listener captures this row's item, so a user toggle sends the current keyword and
        // the new checked state. Either dialog may be null and is then skipped; if both are given,
        // both are told.
        holder.switch_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!ignoreChange) {
                    if (shareDialog != null) {
                        shareDialog.setToChatGroup(item, isChecked, "adapter");
                    }

                    if (shareAppInnerDialog != null) {
                        shareAppInnerDialog.setToChatGroup(item, isChecked);
                    }
                }
            }
        });

        holder.ll_authority.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ChatMsgGroupActivity.class);
                // Only the form document id is passed to the activity.
                intent.putExtra("docId", item.formdocid);
                context.startActivity(intent);
            }
        });


    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setHashMapValue(Map<String, List<MembersFromChatGroupResponse.GroupUser>> map) {
        // Stores the map and asks every row to rebind.
        this.map = map;
        notifyDataSetChanged();

    }

    class ElderHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public TextView tv_project_name;
        public TextView tv_status;
        public Switch switch_btn;
        public LinearLayout ll_authority;
        public RecyclerView rv_member;
        public GroupMemberAdapter memberAdapter;
        public ImageView iv_modify;

        /**
         * An inner class rather than static, because it uses the adapter's context to build the
         * nested list.
         */
        public ElderHolder(View itemView) {
            super(itemView);
            this.itemView=itemView;
            tv_project_name=(TextView) itemView.findViewById(R.id.tv_project_name);
            tv_status=(TextView) itemView.findViewById(R.id.tv_status);
            switch_btn=(Switch) itemView.findViewById(R.id.switch_btn);
            ll_authority=(LinearLayout) itemView.findViewById(R.id.ll_authority);
            rv_member=(RecyclerView) itemView.findViewById(R.id.rv_member);


            // Each holder gets its own vertical layout manager and adapter once, when the holder
            // is created, rather than on every bind.
            LinearLayoutManager manager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);

            rv_member.setLayoutManager(manager);
            memberAdapter = new GroupMemberAdapter(context, new ArrayList<>());
            rv_member.setAdapter(memberAdapter);

            iv_modify=(ImageView) itemView.findViewById(R.id.iv_modify);

        }
    }
}
