/*
 * Shows a strip of member avatars with completion icons for a matter, chat, announcement,
 * assigned-work, notification or task-detail host. It also fills a separate header for the current
 * user, held in a MatterAdapter.TempHolder. The host object passed to the constructor decides
 * which host field is set. loadImage and setTempHolder then check those fields in a fixed order to
 * pick the host's image loader, head icon and status wording. updateData replaces the members,
 * finds the current user among them by id, recomputes the hidden-member count, and refreshes both
 * the header and the list. For every host except TaskDetailFragment, at most userCount avatars are
 * shown and the last one carries a "+n" badge for the rest.
 */
package com.garrania.matter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.garrania.R;
import com.garrania.WorkAssignedFrangmet;
import com.garrania.chatfragment.ChatFragment;
import com.garrania.matter.MatterFragmentInner;
import com.garrania.matter.MatterNotificationFragment;
import com.garrania.news.activity.AnnouncementActivity;
import com.garrania.newsmain.fragment.AnnouncementListFragment;
import com.garrania.work.TaskDetailFragment;
import com.garrania.work.bean.Member;

import java.util.ArrayList;

public class MatterUserAdapter extends RecyclerView.Adapter<MatterUserAdapter.MyViewHolder>{
    private Context context;
    private ArrayList<Member> items;
    /**
     * Optional header views for the current user; when this is null, setTempHolder does nothing.
     */
    private MatterAdapter.TempHolder tempHolder;
    /**
     * Id of the current user, taken from the host. It stays empty when the host is none of the
     * known types, so no member matches.
     */
    private String idUser="";
    /**
     * At most one of these host fields is set, matching the runtime type of the constructor's
     * object; the rest stay null.
     */
    private MatterFragmentInner matterFragmentInner;
    private ChatFragment chatFragment;
    private AnnouncementListFragment announcementFragment;
    private AnnouncementActivity announcementActivity;
    private WorkAssignedFrangmet workAssignedFrangmet;
    private MatterNotificationFragment notificationFragment;
    private TaskDetailFragment taskDetailFragment;
    private String str_me;
    private int color_3F3F3F;
    private int color_white;
    /**
     * Number of members beyond the visible cap: list size minus userCount. Zero or a negative
     * value means no badge.
     */
    private int count;
    /**
     * The member whose id_user equals idUser after the last updateData, or null if the current
     * user is not in the list.
     */
    public Member me=null;
    public boolean limitUsers=true;
    /**
     * Static, so changing it changes the cap and the badge position for every instance of this
     * adapter.
     */
    public static int userCount=5;

    public MatterUserAdapter(Context context, Object object, ArrayList<Member> users, MatterAdapter.TempHolder tempHolder) {
        this.context = context;
        // A non-null list becomes the backing list without being copied, so updateData's clear and
        // addAll act on the caller's list.
        if(users==null){
            items =new ArrayList<>();
        }else {
            items = users;
        }

        this.tempHolder=tempHolder;

        // The checks run in this order and the first matching host type wins.
        // AnnouncementActivity's id is read from a static field.
        if (object instanceof MatterFragmentInner) {
            matterFragmentInner = (MatterFragmentInner) object;
            idUser = matterFragmentInner.id_user;
        }else if (object instanceof ChatFragment) {
            chatFragment = (ChatFragment) object;
            idUser = chatFragment.id_user;
        }else if (object instanceof AnnouncementListFragment) {
            announcementFragment = (AnnouncementListFragment) object;
            idUser = announcementFragment.id_user;
        }else if (object instanceof AnnouncementActivity) {
            announcementActivity = (AnnouncementActivity) object;
            idUser = AnnouncementActivity.id_user;
        }else if (object instanceof WorkAssignedFrangmet) {
            workAssignedFrangmet = (WorkAssignedFrangmet) object;
            idUser = workAssignedFrangmet.idUser;
        }else if (object instanceof MatterNotificationFragment) {
            notificationFragment = (MatterNotificationFragment) object;
            idUser = notificationFragment.id_user;
        }else if (object instanceof TaskDetailFragment) {
            taskDetailFragment = (TaskDetailFragment) object;
            idUser = taskDetailFragment.self_userid;
        }
        // Task-detail hosts show every member; all other hosts cap the list at userCount.
        if(taskDetailFragment!=null){
            limitUsers=false;
        }else {
            limitUsers=true;
        }
        str_me = context.getString(R.string.ME);
        color_3F3F3F = ContextCompat.getColor(context,R.color.color_3F3F3F);
        color_white= ContextCompat.getColor(context,R.color.color_white);
    }

    /**
     * Replaces the members, then derives count and me from the new list before refreshing the
     * header and notifying the RecyclerView. For example, 8 members give count = 8 - 5 = 3.
     */
    public void updateData(int marginPixLeft,ArrayList<Member> users){
        me=null;
        this.items.clear();
        if(users!=null){
            this.items.addAll(users);
        }
        count=this.items.size()-userCount;

        // Stops at the first member with the current user's id, so any later duplicate is ignored.
        for (Member user : this.items) {
            if (idUser.equals(user.id_user)) {
                me=user;
                break;
            }
        }
        setTempHolder();
        notifyDataSetChanged();
    }

    /**
     * The header image comes from the host's own head icon, not from me, so it shows even when the
     * current user is not a member.
     */
    private void setTempHolder() {
        if(tempHolder!=null){
            if(matterFragmentInner!=null){
                loadImage(tempHolder.iv_me_icon, matterFragmentInner.headIcon);
            }else if(chatFragment!=null){
                loadImage(tempHolder.iv_me_icon, chatFragment.headIcon);
            }else if(announcementFragment!=null){
                loadImage(tempHolder.iv_me_icon, announcementFragment.headIcon);
            }else if(announcementActivity!=null){
                loadImage(tempHolder.iv_me_icon, announcementActivity.headIcon);
            }else if(workAssignedFrangmet!=null){
                loadImage(tempHolder.iv_me_icon, workAssignedFrangmet.headIcon);
            }else if(notificationFragment!=null){
                loadImage(tempHolder.iv_me_icon,notificationFragment.headIcon);
            }else if(taskDetailFragment!=null){
                loadImage(tempHolder.iv_me_icon, taskDetailFragment.self_userIcon);
            }
            // Without a matching member, the header offers to participate. Otherwise it shows that
            // member's status in dark text on the second button background.
            if (me == null) {
                tempHolder.iv_me_status.setVisibility(View.GONE);
                tempHolder.tv_me_status.setText(R.string.str_participate);
                tempHolder.tv_me_status.setTextColor(color_white);
                tempHolder.ll_me_status.setBackgroundResource(R.drawable.bg_bt_corner1);
            } else {
                tempHolder.iv_me_status.setVisibility(View.VISIBLE);
                tempHolder.ll_me_status.setBackgroundResource(R.drawable.bg_bt_corner2);
                tempHolder.tv_me_status.setTextColor(color_3F3F3F);
                // A completed value of 0 maps to finished, 4 to refused or absent, and any other
                // value to in progress or attended. Matter, notification and task-detail hosts get
                // the attendance wording; the rest get the work wording.
                if (me.completed == 0) {
                    tempHolder.tv_me_status.setText(R.string.str_finished);
                    tempHolder.iv_me_status.setImageResource(R.drawable.bg_complete_small);
                } else if (me.completed == 4) {
                    if (matterFragmentInner == null&&notificationFragment==null&&taskDetailFragment==null) {
                        tempHolder.tv_me_status.setText(R.string.work_refused);
                    } else {
                        tempHolder.tv_me_status.setText(R.string.str_absent);
                    }
                    tempHolder.iv_me_status.setImageResource(R.drawable.bg_refuse_small);
                } else {
                    if (matterFragmentInner == null&&notificationFragment==null&&taskDetailFragment==null) {
                        tempHolder.tv_me_status.setText(R.string.have_in_hand);
                    } else {
                        tempHolder.tv_me_status.setText(R.string.str_attended);
                    }
                    tempHolder.iv_me_status.setImageResource(R.drawable.bg_ing_small);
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
        // position is always below getItemCount, so while the cap applies it never exceeds
        // userCount - 1.
        Member user = items.get(position);
        loadImage(holder.iv_icon, user.icon);
        if (user.viewUserName != null) {
            holder.tv_name.setText(user.viewUserName);
        }else {
            holder.tv_name.setText("");
        }
        // Re-renders the header on every bind, so it follows the latest me even when only one item
        // is rebound.
        setTempHolder();
        // Uses the same completion codes as the header: 0 finished, 4 refused, any other value in
        // progress.
        if (user.completed == 0) {
            holder.iv_status.setImageResource(R.drawable.bg_complete_small);
        } else if (user.completed == 4) {
            holder.iv_status.setImageResource(R.drawable.bg_refuse_small);
        } else {
            holder.iv_status.setImageResource(R.drawable.bg_ing_small);
        }

        // the last visible item shows how many members are hidden
        if(limitUsers&&(position == userCount - 1) && count > 0) {
            // With 8 members and a cap of 5, position 4 gets the mask and "+3". The else branch
            // clears both on holders recycled from that position.
            holder.iv_mask.setVisibility(View.VISIBLE);
            holder.tv.setVisibility(View.VISIBLE);
            holder.tv.setText("+" + count);
        } else {
            holder.iv_mask.setVisibility(View.GONE);
            holder.tv.setVisibility(View.GONE);
        }
    }

    /**
     * A null or blank icon gets the placeholder. Otherwise the trimmed URL goes to the host's
     * loader, checked in the same order as in the constructor. With no known host, the view is
     * left unchanged.
     */
    private void loadImage(ImageView imageView, final String icon) {
        if (icon != null && icon.trim().length() > 0) {
            if(matterFragmentInner!=null){
                matterFragmentInner.loadImage(icon.trim(),imageView);
            }else if(chatFragment!=null){
                chatFragment.loadImage(icon.trim(),imageView);
            }else if(announcementFragment!=null){
                announcementFragment.imageLoader.displayImage(icon.trim(), imageView, announcementFragment.options, null, null);
            }else if(announcementActivity!=null){
                announcementActivity.imageLoader.displayImage(icon.trim(), imageView, announcementActivity.options, null, null);
            }else if(workAssignedFrangmet!=null){
                workAssignedFrangmet.loadImage(icon.trim(),imageView);
            }else if(notificationFragment!=null){
                notificationFragment.loadImage(icon.trim(),imageView);
            }else if(taskDetailFragment!=null){
                taskDetailFragment.loadImage(icon.trim(),imageView);
            }
        } else {
            imageView.setImageResource(R.drawable.contact_picture_placeholder);
        }
    }

    @Override
    public int getItemCount() {
        // While capped, 8 members give 5 items and 3 members give 3; without the cap every member
        // is shown.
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
     * Caches the item's child views, looked up once when the holder is created.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        public View view;
        public ImageView iv_icon;
        public ImageView iv_mask;
        public TextView tv_name;
        public TextView tv;
        public ImageView iv_status;

        public MyViewHolder(View view) {
            super(view);
            this.view = view;
            iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
            iv_mask = (ImageView) view.findViewById(R.id.iv_mask);
            iv_status = (ImageView) view.findViewById(R.id.iv_status);
            tv = (TextView) view.findViewById(R.id.tv);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
        }
    }
}
