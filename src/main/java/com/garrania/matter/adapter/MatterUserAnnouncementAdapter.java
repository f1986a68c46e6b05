/*
 * A reduced variant of the member avatar strip for chat and announcement hosts. It shows avatars
 * and completion icons but no names, and it colors the current user's header button through
 * AndroidMethod.getAnnouncementMeColor. The constructor binds one of three host types and reads
 * the current user's id from it. updateData replaces the members, locates that user, and
 * recomputes how many members exceed the cap before refreshing the header and the list. The bound
 * host field then decides which image loader and head icon loadImage and setTempHolder use.
 */
package com.garrania.matter.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrania.R;
import com.garrania.chatfragment.ChatFragment;
import com.garrania.common.AndroidMethod;
import com.garrania.news.activity.AnnouncementActivity;
import com.garrania.newsmain.fragment.AnnouncementListFragment;
import com.garrania.work.bean.Member;

import java.util.ArrayList;

public class MatterUserAnnouncementAdapter extends RecyclerView.Adapter<MatterUserAnnouncementAdapter.MyViewHolder>{
    private Context context;
    private ArrayList<Member> items;
    private MatterAdapter.TempHolder tempHolder;
    /**
     * Stays empty when the host is not one of the three handled types, so no member is ever found
     * as me.
     */
    private String idUser="";
    private ChatFragment chatFragment;
    private AnnouncementListFragment announcementFragment;
    private AnnouncementActivity announcementActivity;
    private int color_3F3F3F;
    private int color_white;
    /**
     * List size minus userCount after the last updateData; only a positive value shows the "+n"
     * badge.
     */
    private int count;
    public Member me=null;
    /**
     * Nothing in this class changes this flag, so the list stays capped unless a caller sets it to
     * false.
     */
    public boolean limitUsers = true;
    /**
     * Static and separate from MatterUserAdapter.userCount, so each class keeps its own cap.
     */
    public static int userCount=5;

    public MatterUserAnnouncementAdapter(Context context, Object object, ArrayList<Member> users, MatterAdapter.TempHolder tempHolder) {
        this.context = context;
        if(users==null){
            items =new ArrayList<>();
        }else {
            // The caller's list becomes the backing list, so updateData's clear and addAll change
            // it in place.
            items = users;
        }

        this.tempHolder=tempHolder;

        // The first matching type wins. AnnouncementActivity's id comes from its static field.
        if (object instanceof ChatFragment) {
            chatFragment = (ChatFragment) object;
            idUser = chatFragment.id_user;
        }else if (object instanceof AnnouncementListFragment) {
            announcementFragment = (AnnouncementListFragment) object;
            idUser = announcementFragment.id_user;
        }else if (object instanceof AnnouncementActivity) {
            announcementActivity = (AnnouncementActivity) object;
            idUser = AnnouncementActivity.id_user;
        }

        Resources resources = context.getResources();
        color_3F3F3F = resources.getColor(R.color.color_3F3F3F);
        color_white=resources.getColor(R.color.color_white);
    }

    /**
     * For example, 7 members give count = 7 - 5 = 2, and me becomes the first member whose id_user
     * equals idUser.
     */
    public void updateData(int marginPixLeft,ArrayList<Member> users){
        me=null;
        this.items.clear();
        if(users!=null){
            this.items.addAll(users);
        }
        count=this.items.size()-userCount;

        // Stops at the first match, so any later duplicate is ignored.
        for (Member user : this.items) {
            if (idUser.equals(user.id_user)) {
                me=user;
                break;
            }
        }
        setTempHolder();
        notifyDataSetChanged();
    }

    private void setTempHolder() {
        if(tempHolder!=null){
            if(chatFragment!=null){
                loadImage(tempHolder.iv_me_icon, chatFragment.headIcon);
            }else if(announcementFragment!=null){
                loadImage(tempHolder.iv_me_icon, announcementFragment.headIcon);
            }else if(announcementActivity!=null){
                loadImage(tempHolder.iv_me_icon, announcementActivity.headIcon);
            }
            // With no matching member, the button asks to participate and gets its background from
            // getAnnouncementMeColor, passed the color_E6E6E6 value. With a member, that method is
            // passed the completed code instead.
            if (me == null) {
                tempHolder.tv_me_status.setText(R.string.str_participate);
                tempHolder.tv_me_status.setTextColor(color_white);
                tempHolder.ll_me_status.setBackground(AndroidMethod.getAnnouncementMeColor(context,context.getColor(R.color.color_E6E6E6),tempHolder.tv_me_status));
            } else {
                // Each branch below replaces this background by calling getAnnouncementMeColor
                // with me.completed. Only the text differs: 0 finished, 4 refused, any other value
                // in progress.
                tempHolder.ll_me_status.setBackgroundResource(R.drawable.bg_bt_corner2);
                tempHolder.tv_me_status.setTextColor(color_3F3F3F);
                if (me.completed == 0) {
                    tempHolder.tv_me_status.setText(R.string.str_finished);
                    tempHolder.ll_me_status.setBackground(AndroidMethod.getAnnouncementMeColor(context,me.completed,tempHolder.tv_me_status));
                } else if (me.completed == 4) {
                    tempHolder.tv_me_status.setText(R.string.work_refused);
                    tempHolder.ll_me_status.setBackground(AndroidMethod.getAnnouncementMeColor(context,me.completed,tempHolder.tv_me_status));
                } else {
                    tempHolder.tv_me_status.setText(R.string.have_in_hand);
                    tempHolder.ll_me_status.setBackground(AndroidMethod.getAnnouncementMeColor(context,me.completed,tempHolder.tv_me_status));
                }
            }
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.layout_matter_user_item, null);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // No name is bound, because this holder has no name view.
        Member user = items.get(position);
        loadImage(holder.iv_icon, user.icon);

        // Re-renders the header on every bind, so it follows the latest me.
        setTempHolder();
        if (user.completed == 0) {
            holder.iv_status.setImageResource(R.drawable.bg_complete_small);
        } else if (user.completed == 4) {
            holder.iv_status.setImageResource(R.drawable.bg_refuse_small);
        } else {
            holder.iv_status.setImageResource(R.drawable.bg_ing_small);
        }

        // the last visible item shows how many members are hidden
        if((position == userCount - 1) && count > 0) {
            // The badge sits on position userCount - 1; for example, 6 members with a cap of 5
            // show "+1" on position 4.
            if (limitUsers) {
                holder.iv_mask.setVisibility(View.VISIBLE);
                holder.tv.setVisibility(View.VISIBLE);
                holder.tv.setText("+" + count);
            }
        } else {
            // Clears the mask and text on holders recycled from the badge position.
            holder.iv_mask.setVisibility(View.GONE);
            holder.tv.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the host's imageLoader and options directly. A null or blank icon gets the placeholder,
     * and with no known host the view keeps its previous image.
     */
    private void loadImage(ImageView imageView, final String icon) {
        if (icon != null && icon.trim().length() > 0) {
            if(chatFragment!=null){
                chatFragment.imageLoader.displayImage(icon.trim(), imageView, chatFragment.options, null, null);
            }else if(announcementFragment!=null){
                announcementFragment.imageLoader.displayImage(icon.trim(), imageView, announcementFragment.options, null, null);
            }else if(announcementActivity!=null){
                announcementActivity.imageLoader.displayImage(icon.trim(), imageView, announcementActivity.options, null, null);
            }
        } else {
            imageView.setImageResource(R.drawable.contact_picture_placeholder);
        }
    }

    @Override
    public int getItemCount() {
        // While capped, 9 members give 5 items; without the cap every member is counted.
        if (items == null) {
            return 0;
        }else {
            if(limitUsers){
                if(items.size()<=userCount){
                    return items.size();
                }else {
                    return userCount;
                }
            }else {
                return items.size();
            }
        }
    }


    /**
     * Caches the child views once per created holder.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        public View view;
        public ImageView iv_icon;
        public ImageView iv_mask;
        public TextView tv;
        public ImageView iv_status;

        public MyViewHolder(View view) {
            super(view);
            this.view = view;
            iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
            iv_mask = (ImageView) view.findViewById(R.id.iv_mask);
            iv_status = (ImageView) view.findViewById(R.id.iv_status);
            tv = (TextView) view.findViewById(R.id.tv);
        }
    }
}
