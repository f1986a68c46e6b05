/*
 * Shows a list of comment objects from GetChatForumCommentResult using the view-holder pattern. A
 * row is inflated when no recycled view is passed in, and its ViewHolder is kept in the view's tag
 * for later reuse. Each bind fills the avatar, name, raw dateTime string and message. The name is
 * replaced by the value in MyApplication.hmUserUndel when that map holds a non-blank value for the
 * user id. Tapping the avatar opens NewsListActivity for that user in a new task.
 */
package com.garrania.newsmain.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.garrania.MyApplication;
import com.garrania.R;
import com.garrania.bodyinfo.BodyInfoActivity;
import com.garrania.common.AndroidMethod;
import com.garrania.model.GetChatForumCommentResult;
import com.garrania.newsmain.activity.NewsListActivity;

import java.util.ArrayList;
import java.util.List;

public class NewsSimpleAdapter_like extends BaseAdapter {
    private Context mycontext;
    ArrayList<GetChatForumCommentResult.Comment> al;
    //添加动画效果的类
    private Animation mAnimationRight;
    //添加需要展开控件的类
    private ViewFlipper flipper;

    public NewsSimpleAdapter_like(Context context, List<GetChatForumCommentResult.Comment> list) {
        this.mycontext = context;
        // The List is cast to ArrayList, so passing another List implementation throws
        // ClassCastException here.
        al = (ArrayList<GetChatForumCommentResult.Comment>) list;
    }

    @Override
    public int getCount() {
        // A null list yields an empty list view instead of an exception.
        return al == null ? 0 : al.size();
    }

    @Override
    public Object getItem(int arg0) {
        return arg0;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    class ViewHolder {
        LinearLayout ll_abc;    //显示字母标签的线性布局
        TextView textView_abc;    //显示字母标签
        TextView textView_title;    //用户名
        TextView textView_time;    //时间
        TextView textView_content;    //内容
        ImageView roundImage_head;    //头像

        public ViewHolder(View view) {
            textView_abc = (TextView) view.findViewById(R.id.textView_abc);
            textView_title = (TextView) view.findViewById(R.id.textView_title);
            textView_time = (TextView) view.findViewById(R.id.textView_theTime);
            textView_content = (TextView) view.findViewById(R.id.textView_content);
            roundImage_head = (ImageView) view.findViewById(R.id.roundImage_head);
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(this.mycontext, R.layout.newslist_simple_item1, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AndroidMethod.setPicToImageView(mycontext, holder.roundImage_head, al.get(position).userIcon);    //头像
        // The whole Comment is stored in the tag so the click handler can read both id and name.
        // Tag and listener are reset on every bind, so a recycled row acts on its current comment.
        holder.roundImage_head.setTag(al.get(position));
        holder.roundImage_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final GetChatForumCommentResult.Comment info = (GetChatForumCommentResult.Comment) v.getTag();
                String userid =info.userid;
                String username =info.username;
                // A null or blank user id makes the tap do nothing.
                if (userid != null && userid.trim().length() > 0) {
                    goBodyInfoNewsList(userid, username);
                }
            }
        });

        // The default name is set before the override check, so a recycled row does not keep a
        // previous row's substituted name.
        holder.textView_title.setText(al.get(position).username);

        // 如果 hmUserUndel 中有该用户的名字，就显示该名字
        String name = MyApplication.hmUserUndel.get(al.get(position).userid);
        if (name != null && name.trim().length() > 0) {
            holder.textView_title.setText(name);
        }
        // dateTime is shown as stored, without the getTime formatting that NewsSimpleAdapter
        // applies.
        holder.textView_time.setText(al.get(position).dateTime);
        holder.textView_content.setText(al.get(position).message);

        return convertView;
    }

    private void goBodyInfo(String userId) {
        // Opens BodyInfoActivity with the user id under the extra "id_user".
        Intent it = new Intent(this.mycontext, BodyInfoActivity.class);
        it.putExtra("id_user", userId);
        this.mycontext.startActivity(it);
    }

    private void goBodyInfoNewsList(String userId, String username) {
        Intent it = new Intent();
        it.putExtra("from", "Chat");
        it.putExtra("openNew", true);//在新界面打开
        it.putExtra("name", username);
        it.putExtra("user_id", userId);//对方用户

        it.setClass(mycontext, NewsListActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity run even when mycontext is not an Activity.
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mycontext.startActivity(it);
    }
}
