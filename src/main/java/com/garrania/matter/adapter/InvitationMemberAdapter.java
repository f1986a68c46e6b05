/*
 * Shows searched users as invitation rows with an avatar, a name, a status text and a checkbox,
 * all driven by each item's in_tag and isChecked. Tapping the checkbox or the whole row flips
 * isChecked on the item itself, reports the new state to an optional OnInvitationListener and
 * rebinds every row. Because the selection lives on the items rather than on the views, recycled
 * holders are redrawn with the right state.
 */
package com.garrania.matter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garrania.R;
import com.garrania.entity.SearchUserByParamV2Response;

import java.util.List;

public class InvitationMemberAdapter extends RecyclerView.Adapter<InvitationMemberAdapter.InvitationViewHolder>{

    private Context context;
    private List<SearchUserByParamV2Response.Items> searchItems;
    /**
     * This listener is optional. When it is null, toggles still change the items but no one is
     * told.
     */
    public InvitationMemberAdapter.OnInvitationListener onInvitationListener;

    /**
     * The list is kept by reference, and getItemCount calls size on it directly, so it must not be
     * null.
     */
    public InvitationMemberAdapter(Context context, List<SearchUserByParamV2Response.Items> searchItems) {
        this.context=context;
        this.searchItems=searchItems;
    }

    @Override
    public InvitationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.invitation_member_item, parent, false);
        return new InvitationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(InvitationViewHolder holder, int position) {
        SearchUserByParamV2Response.Items item = searchItems.get(position);
        // A missing or empty icon clears any Glide request on the view, so a recycled row does not
        // keep the previous user's avatar.
        if(item.icon!=null && !"".equals(item.icon)){
            Glide.with(context).load(item.icon).into(holder.iv_icon);
        }else {
            Glide.with(context).clear(holder.iv_icon);
        }

        if(item.viewUserName!=null){
            holder.tv_userName.setText(item.viewUserName);
        }else {
            holder.tv_userName.setText("");
        }
        // The status is made visible first because the fallback branch below may have hidden it on
        // an earlier bind of this holder.
        holder.tv_invitation_status.setVisibility(View.VISIBLE);
        // in_tag sets both the status text and whether the checkbox is offered: 1 and 4 show the
        // checkbox, 2 and 3 hide it, and any other value, 0 included, hides both the status and
        // the checkbox.
        if(item.in_tag==1){
            holder.tv_invitation_status.setText(context.getString(R.string.str_no_invitation));
            holder.cb_invitation.setVisibility(View.VISIBLE);
        }else if(item.in_tag==2){
            holder.tv_invitation_status.setText(context.getString(R.string.str_had_invitation));
            holder.cb_invitation.setVisibility(View.GONE);
        }else if(item.in_tag==3){
            holder.tv_invitation_status.setText(context.getString(R.string.str_had_received));
            holder.cb_invitation.setVisibility(View.GONE);
        } else if (item.in_tag == 4) {
            holder.tv_invitation_status.setText(context.getString(R.string.str_ignore_invitation));
            holder.cb_invitation.setVisibility(View.VISIBLE);
        } else {
            holder.tv_invitation_status.setVisibility(View.GONE);
            holder.cb_invitation.setVisibility(View.GONE);
        }
        // The checked state is restored from the item on every bind, since the CheckBox may be a
        // recycled one left in another row's state.
        if(item.isChecked){
            holder.cb_invitation.setChecked(true);
        }else {
            holder.cb_invitation.setChecked(false);
        }

        //邀请的复选框点击
        holder.cb_invitation.setOnClickListener(v -> {
            // Tags 0, 2 and 3 leave the item unchanged, and every other value toggles it. The new
            // value is written to the item before the listener runs, so the item and the flag
            // passed to the listener agree.
            if(item.in_tag == 0 || item.in_tag == 2||item.in_tag == 3){
                return;
            }
            if(item.isChecked){
                item.isChecked=false;
            }else {
                item.isChecked=true;
            }
            if(onInvitationListener!=null){
                onInvitationListener.onInvitation(item,item.isChecked);
            }
            // A full rebind redraws every row from the items, which also resets the clicked
            // CheckBox to the item's isChecked value.
            notifyDataSetChanged();
        });

        //整行的点击
        holder.ll_main.setOnClickListener(v -> {
            // This applies the same rule and has the same effect as the checkbox click, so tapping
            // anywhere on the row toggles the selection.
            if(item.in_tag == 0 || item.in_tag == 2||item.in_tag == 3){
                return;
            }
            if(item.isChecked){
                item.isChecked=false;
            }else {
                item.isChecked=true;
            }
            if(onInvitationListener!=null){
                onInvitationListener.onInvitation(item,item.isChecked);
            }
            notifyDataSetChanged();
        });

    }

    @Override
    public int getItemCount() {
        return searchItems.size();
    }

    /**
     * Replaces any earlier listener. Passing null stops the notifications.
     */
    public void setOnInvittionListener(OnInvitationListener onInvitationListener){
        this.onInvitationListener=onInvitationListener;
    }

    public class InvitationViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_icon;
        LinearLayout ll_main;
        TextView tv_userName;
        TextView tv_invitation_status;
        CheckBox cb_invitation;

        public InvitationViewHolder(View view) {
            super(view);
            iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
            ll_main=(LinearLayout) view.findViewById(R.id.ll_main);
            tv_userName = (TextView) view.findViewById(R.id.tv_userName);
            tv_invitation_status=(TextView) view.findViewById(R.id.tv_invitation_status);
            cb_invitation = (CheckBox) view.findViewById(R.id.cb_invitation);
        }
    }

    /**
     * Called after each accepted toggle with the item and its new isChecked value.
     */
    public interface OnInvitationListener{
        void onInvitation(SearchUserByParamV2Response.Items item,boolean isChecked);
    }
}
