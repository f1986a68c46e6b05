/*
 * Shows a list of comment objects from GetChatForumCommentResult using the view-holder pattern,
 * reusing recycled rows and their tagged ViewHolder. Each bind fills the avatar, user name, raw
 * dateTime string and message. The avatar's tag holds the commenter's user id, which its click
 * handler reads and checks for blank values.
 */
package com.garrania.newsmain.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.garrania.R;
import com.garrania.bodyinfo.BodyInfoActivity;
import com.garrania.common.AndroidMethod;
import com.garrania.model.GetChatForumCommentResult;

import java.util.ArrayList;
import java.util.List;

public class NewsSimpleAdapter_share extends BaseAdapter {
    private Context mycontext;
    ArrayList<GetChatForumCommentResult.Comment> al;
    private Animation mAnimationRight;
    //添加需要展开控件的类
    private ViewFlipper flipper;

    public NewsSimpleAdapter_share(Context context, List<GetChatForumCommentResult.Comment> list) {
        this.mycontext = context;
        // The List is cast to ArrayList, so passing another List implementation throws
        // ClassCastException here.
        al = (ArrayList<GetChatForumCommentResult.Comment>) list;
    }

    @Override
    public int getCount() {
        // The list must be non-null, since size() is called on it with no guard.
        return al.size();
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
        TextView textView_title;    //用户名
        TextView textView_time;    //时间
        TextView textView_content;    //内容
        ImageView roundImage_head;    //头像

        public ViewHolder(View view) {
            textView_title = (TextView) view.findViewById(R.id.textView_title);
            textView_time = (TextView) view.findViewById(R.id.textView_theTime);
            textView_content = (TextView) view.findViewById(R.id.textView_content);
            roundImage_head = (ImageView) view.findViewById(R.id.roundImage_head);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        ViewHolder holder = null;
        // A row is inflated and given a new ViewHolder when there is no recycled view. Otherwise
        // the holder stored in the recycled view's tag is reused.
        if (convertView == null) {
            convertView = View.inflate(this.mycontext, R.layout.newslist_simple_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AndroidMethod.setPicToImageView(mycontext, holder.roundImage_head, al.get(position).userIcon);    //头像
        // The user id string is stored on the avatar. The click handler treats a null tag as a
        // missing id.
        holder.roundImage_head.setTag(al.get(position).userid);
        holder.roundImage_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userId = v.getTag() == null ? null : v.getTag().toString();
                if (userId != null && userId.trim().length() > 0) {
                }
            }
        });
        // All three text fields are overwritten on every bind, so a recycled row shows no data
        // from its previous position.
        holder.textView_title.setText(al.get(position).username);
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
}
