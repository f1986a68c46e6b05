/*
 * Lists friend requests the user has sent, one row per Entity_msg from a list held by reference.
 * Each row shows the target's avatar, name and message, plus an apply control whose look depends
 * on requsetStatus. Rows are recycled through a ViewHolder that also remembers the layout's
 * original visibility of the apply button and label, so each bind starts from that state before
 * status "3" swaps them. Send-message opens ChatActivity, the apply button opens
 * FriendVerifyActivity when a network is present, and the avatar opens NewsListActivity, all keyed
 * by workerid.
 */
package com.garrania.friendsrequest.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garrania.ChatActivity;
import com.garrania.MyApplication;
import com.garrania.R;
import com.garrania.bodyinfo.FriendVerifyActivity;
import com.garrania.common.AndroidMethod;
import com.garrania.common.RoundImageView;
import com.garrania.friendsrequest.fragment.MyRequestFragment;
import com.garrania.model.FriendRequestListResult;
import com.garrania.newsmain.activity.NewsListActivity;

import java.util.List;

public class MyRequestAdapter extends BaseAdapter {
    private Context context;
    private List<FriendRequestListResult.Entity_msg> list;
    /**
     * Fixed at 1, so gotoSendMsg always sends workerid as the chat user id.
     */
    private int listType = 1;  // 0: other send request;1 i send request myrequest
    public MyRequestFragment fragment;

    public MyRequestAdapter(Context context, List<FriendRequestListResult.Entity_msg> list,MyRequestFragment fragment) {
        this.context = context;
        this.list = list;
        this.fragment=fragment;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final FriendRequestListResult.Entity_msg entity = list.get(position);
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.my_request_item, null);
            ViewHolder holder = new ViewHolder();
            holder.roundImage_head = (RoundImageView) convertView.findViewById(R.id.roundImage_head);
            holder.textView_name = (TextView) convertView.findViewById(R.id.textView_name);
            holder.textView_content = (TextView) convertView.findViewById(R.id.textView_content);
            holder.button_apply = (Button) convertView.findViewById(R.id.button_apply);
            holder.textView_apply = (TextView) convertView.findViewById(R.id.textView_apply);
            // In my_request_item the send-message button uses the id button_sendmsg1.
            holder.button_sendmsg = (Button) convertView.findViewById(R.id.button_sendmsg1);
            // Captured once at inflation, before any bind changes them, so these hold the
            // visibilities the layout declares.
            holder.applyButtonVisibility = holder.button_apply.getVisibility();
            holder.applyTextVisibility = holder.textView_apply.getVisibility();
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();

        // The apply listener below uses the captured entity rather than this tag.
        holder.button_apply.setTag(entity);

        holder.button_sendmsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoSendMsg(entity);
            }
        });

        String userName=entity.userName;
        // The cached name is looked up by workerid and only displayed. entity.userName is left
        // unchanged, so the chat title in gotoSendMsg keeps the server name.
        String name = MyApplication.hmUserUndel.get(entity.workerid);
        if (name != null && name.trim().length() > 0) {
            userName = name;
        }


        String contentHtml =entity.contentHtml;
        // Null or blank content becomes "" so that Html.fromHtml gets an empty string instead of
        // null; other text goes through AndroidMethod.correctionErrorHtml first.
        if(contentHtml==null || contentHtml.trim().length()<=0)
            contentHtml="";
        else
            contentHtml= AndroidMethod.correctionErrorHtml(contentHtml);

        holder.textView_content.setText(Html.fromHtml(contentHtml));
        String icon = entity.icon;

        holder.textView_name.setText(userName);
        String requsetStatus = entity.requsetStatus;
        // Each bind restores the layout visibilities first; otherwise a row recycled from a status
        // "3" item would keep its button hidden. For example, binding status "3" hides the button
        // and shows the label, and rebinding that view for status "1" or null restores both from
        // the holder.
        holder.button_apply.setVisibility(holder.applyButtonVisibility);
        holder.textView_apply.setVisibility(holder.applyTextVisibility);
        if (requsetStatus != null && requsetStatus.trim().length() > 0) {
            // "3" is the only status that changes the row; any other value, including null or
            // blank, keeps the layout's state.
            if (requsetStatus.equals("3")) {
                holder.button_apply.setVisibility(View.INVISIBLE);
                holder.textView_apply.setVisibility(View.VISIBLE);
            }
        }


        ImageLoader.getInstance().displayImage(entity.icon,holder.roundImage_head);


        holder.button_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline, the tap does nothing and gives no feedback; online,
                // FriendVerifyActivity receives workerid as userid.
                if (AndroidMethod.isNetworkConnected(context)) {
                    Intent intent = new Intent();
                    intent.setClass(context, FriendVerifyActivity.class);
                    intent.putExtra("userid", entity.workerid);
                    context.startActivity(intent);
                }
            }
        });
        // Copied to a final local because userName may be reassigned above, and the anonymous
        // listener needs an effectively final variable.
        final String fuserName=userName;
        holder.roundImage_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            goBodyInfoNewsList(entity.workerid, fuserName);

            }
        });

        return convertView;
    }

    /**
     * Builds the same intent as the incoming-request list, but the actionbar_name here is always
     * the server name, since this adapter never replaces entity_msg.userName.
     */
    private void gotoSendMsg(FriendRequestListResult.Entity_msg entity_msg){
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("to", entity_msg.chatId);
        intent.putExtra("icon", entity_msg.icon);
        intent.putExtra("actionbar_name", entity_msg.userName);
        intent.putExtra("appid", "2");
        if (listType == 0) {
            intent.putExtra("userid", entity_msg.senderid);
        } else {
            intent.putExtra("userid", entity_msg.workerid);
        }
        intent.putExtra("flag", "1");
        context.startActivity(intent);
    }

    /**
     * Besides the child views, holds the apply button and label visibilities read at inflation,
     * which getView uses to undo per-row changes.
     */
    class ViewHolder {
        ImageView roundImage_head;
        TextView textView_name, textView_content,textView_apply;
        Button button_apply,button_sendmsg;
        int applyButtonVisibility, applyTextVisibility;
    }

    /**
     * 跳转该用户的资料显示
     *
     * @param user_id
     * @param name
     */
    private void goBodyInfoNewsList(String user_id, String name) {
        Intent intent = new Intent();
        intent.putExtra("from", "Chat");
        intent.putExtra("openNew", true);
        intent.putExtra("name", name);
        intent.putExtra("user_id", user_id);

        intent.setClass(context, NewsListActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets the start work when context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
