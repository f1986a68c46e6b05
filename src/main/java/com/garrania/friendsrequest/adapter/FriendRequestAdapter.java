/*
 * Lists incoming friend requests, one row per Entity_msg from a list the adapter holds by
 * reference, so changes made to that list show after notifyDataSetChanged. getView reuses rows
 * through a ViewHolder and shows the sender's avatar, name and HTML message. It wires four
 * actions: accept and reject hand the row's entity to the owning FriendRequestFragment through
 * answerFriendRequest, send-message opens ChatActivity, and tapping the avatar opens
 * NewsListActivity for the sender. Row entities ride on the agree and ignore buttons as view tags,
 * which is how the click listeners find their row.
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
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garrania.ChatActivity;
import com.garrania.MyApplication;
import com.garrania.R;
import com.garrania.common.AndroidMethod;
import com.garrania.common.RoundImageView;
import com.garrania.friendsrequest.fragment.FriendRequestFragment;
import com.garrania.model.FriendRequestListResult;
import com.garrania.newsmain.activity.NewsListActivity;

import java.util.List;

public class FriendRequestAdapter extends BaseAdapter {
    private Context context;
    /**
     * Receives the accept and reject answers, so it must be non-null by the time a connected user
     * taps either button.
     */
    public FriendRequestFragment fragment ;
    private List<FriendRequestListResult.Entity_msg> list;
    /**
     * Fixed at 0 here, so gotoSendMsg always sends senderid as the chat user id.
     */
    private int listType = 0;  // 0: other send request;1 i send request myrequest

    public FriendRequestAdapter(Context context, List<FriendRequestListResult.Entity_msg> list ,FriendRequestFragment fragment) {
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
        // Only a freshly inflated row runs findViewById; recycled rows reuse the holder stored in
        // their tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.friends_request_item, null);
            ViewHolder holder = new ViewHolder();
            holder.roundImage_head = (RoundImageView) convertView.findViewById(R.id.roundImage_head);
            holder.textView_name = (TextView) convertView.findViewById(R.id.textView_name);
            holder.textView_content = (TextView) convertView.findViewById(R.id.textView_content);
            holder.button_agree = (Button) convertView.findViewById(R.id.button_agree);
            holder.button_sendmsg = (Button) convertView.findViewById(R.id.button_sendmsg);
            holder.button_ignore = (Button) convertView.findViewById(R.id.button_ignore);
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        ImageLoader.getInstance().displayImage(entity.icon,holder.roundImage_head);
        // Tags are reset on every bind so that a recycled row's agree and ignore listeners read
        // this position's entity, not the one the row showed before.
        holder.button_agree.setTag(entity);
        holder.button_ignore.setTag(entity);

        holder.button_sendmsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoSendMsg(entity);
            }
        });

        String userName=entity.userName;
        // A non-blank name cached under senderid in MyApplication.hmUserUndel wins over the server
        // name and is written back into entity.userName, so the chat title set later in
        // gotoSendMsg uses it too. For example, userName "u1" with a cached "Ann" shows and sends
        // "Ann", while a cached "  " keeps "u1".
        String name = MyApplication.hmUserUndel.get(entity.senderid);
        if (name != null && name.trim().length() > 0) {
            userName = name;
            entity.userName=name;
        }

        String contentHtml = entity.contentHtml;
        // The message is passed through AndroidMethod.correctionErrorHtml before Html.fromHtml
        // renders its markup.
        contentHtml= AndroidMethod.correctionErrorHtml(contentHtml);
        String icon = entity.icon;

        holder.textView_name.setText(userName);
        holder.textView_content.setText(Html.fromHtml(contentHtml));
        setOnClickListenerFriendsRequest(holder.button_agree, holder.button_ignore);

        // Copied to a final local because userName is reassigned above, and the anonymous listener
        // can only capture an effectively final variable.
        final String fuserName=userName;
        holder.roundImage_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBodyInfoNewsList(entity.senderid, fuserName);
            }
        });

        return convertView;
    }

    private void gotoSendMsg(FriendRequestListResult.Entity_msg entity_msg) {
        Intent intent = new Intent(context, ChatActivity.class);
        // "to" carries the chat id, while userid depends on listType: senderid for received
        // requests (0), workerid otherwise.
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
     * Caches the row's child views so that rebinding skips findViewById.
     */
    class ViewHolder {
        ImageView roundImage_head;
        TextView textView_name, textView_content;
        Button button_agree, button_ignore,button_sendmsg;
    }

    /**
     * 接受/拒绝按钮的点击事件；无网络时只提示，不设置监听
     */
    private void setOnClickListenerFriendsRequest(Button addbutton, Button ignorebutton) {
        // Offline, a toast appears for each row bound. A recycled row keeps the listeners it got
        // earlier, and they still act on the current entity through the tag; a newly inflated row
        // gets no accept or reject action.
        if (!AndroidMethod.isNetworkConnected(context)) {
            // The toast is wrapped so that a failure to show it does not stop the row from
            // binding.
            try {
                Toast.makeText(context, "请在有网络的时候进行操作", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        addbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entity comes from the button tag set in getView rather than a captured
                // variable, so the listener acts on whatever entity the row currently shows.
                final FriendRequestListResult.Entity_msg entity = (FriendRequestListResult.Entity_msg) v.getTag();
                fragment.answerFriendRequest(entity, "accept");
            }
        });

        ignorebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final FriendRequestListResult.Entity_msg entity = (FriendRequestListResult.Entity_msg) v.getTag();
                fragment.answerFriendRequest(entity, "reject");
            }
        });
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
        // FLAG_ACTIVITY_NEW_TASK lets the start succeed even when context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
