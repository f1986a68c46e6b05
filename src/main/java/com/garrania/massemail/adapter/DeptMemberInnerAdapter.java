/*
 * Lists the relatives of one member, each with an avatar, name, mobile number, optional status
 * message, count badge and check icon. Tapping the icon flips isCheck on the relative itself and
 * reports it through onSingleCheck. When the count is above zero, tapping the row or the badge
 * reports the relative through onClickSendCount. Both callbacks go to the activity that the
 * constructor chose by flag, and the owning adapter replaces the rows with updateData.
 */
package com.garrania.massemail.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.garrania.R;
import com.garrania.common.CommonUtils;
import com.garrania.massemail.MemberAppInnerShareActivity;
import com.garrania.massemail.MemberManageProjectWhatsAppActivity;
import com.garrania.massemail.entity.MemberApplyList;

import java.util.ArrayList;
import java.util.List;

public class DeptMemberInnerAdapter extends RecyclerView.Adapter<DeptMemberInnerAdapter.ViewHolder> {
    private Context context;
    private ArrayList<MemberApplyList.RelativeMember> members;

    private MemberManageProjectWhatsAppActivity activity;

    private ImageLoaderConfiguration configuration;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    private int color_FFFFFF;
    private int color_F2F2F6;

    private String flag;
    private MemberAppInnerShareActivity ac_appInner;

    public DeptMemberInnerAdapter(Context context, ArrayList<MemberApplyList.RelativeMember> members, String flag) {
        this.context = context;
        this.members = members;
        this.flag = flag;

        // "project" selects MemberManageProjectWhatsAppActivity and any other flag selects
        // MemberAppInnerShareActivity; a context of the wrong type throws ClassCastException here.
        if ("project".equals(flag)) {
            this.activity = (MemberManageProjectWhatsAppActivity) context;
        } else {
            this.ac_appInner = (MemberAppInnerShareActivity) context;
        }

        // Memory cache of 20 * 1024 * 1024 bytes (20 MB) and disk cache of 100 * 1024 * 1024 bytes
        // (100 MB).
        configuration = new ImageLoaderConfiguration.Builder(context)
                .memoryCacheSize(20 * 1024 * 1024)
                .discCacheSize(100 * 1024 * 1024)
                .build();

        // The default avatar stands in while loading, on failure and for a null or empty URL.
        // RGB_565 uses two bytes per pixel, and IN_SAMPLE_INT downsamples by whole-number factors.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_avatar)
                .showImageOnFail(R.drawable.default_avatar)
                .showImageForEmptyUri(R.drawable.default_avatar)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();

        // The field is still null inside the constructor, so each new adapter takes the shared
        // ImageLoader singleton and calls init with the configuration built above.
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(configuration);
        }

        // Both row background colors are resolved once here rather than on every bind.
        color_FFFFFF = context.getColor(R.color.color_FFFFFF);
        color_F2F2F6 = context.getColor(R.color.color_F2F2F6);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.user_list_inner_item, parent, false);

        ViewHolder vh = new ViewHolder(v);

        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(viewHolder, i);
        } else {
            Bundle payload = (Bundle) payloads.get(0);
            for (String key : payload.keySet()) {
                // Partial updates are not handled; payload keys are ignored.
                key.hashCode();
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder vh, final int position) {
        handleBind(vh, position, members.get(position));

    }

    private void handleBind(ViewHolder vh, int position, MemberApplyList.RelativeMember theMember) {

        // Optional views and the background are reset first, because a recycled holder may still
        // show the previous relative's name, message, badge or status-2 background.
        vh.tv_name.setVisibility(View.GONE);
        vh.tv_share.setVisibility(View.GONE);
        vh.tv_send_email_count.setVisibility(View.GONE);

        vh.ll_item.setBackgroundColor(color_FFFFFF);

        String relative_name = theMember.relative_name;

        // A whitespace-only name leaves the name view hidden.
        if (relative_name != null && relative_name.trim().length() > 0) {
            vh.tv_name.setText(CommonUtils.fromHtml(relative_name));
            vh.tv_name.setVisibility(View.VISIBLE);
        }

        String emailaddr = theMember.emailaddr;
        int whatsapp_num = theMember.whatsapp_num;
        String mobile = theMember.mobile;
        boolean isCheck = theMember.isCheck;
        int projectdocuser_status = theMember.projectdocuser_status;

        vh.tv_num_email.setText(mobile);

        // The badge appears only for a positive count; for zero or below it stays GONE, so its
        // click listener cannot fire.
        if (whatsapp_num > 0) {
            vh.tv_send_email_count.setVisibility(View.VISIBLE);
            vh.tv_send_email_count.setText(whatsapp_num + "");
        }

        String user_img = theMember.user_img;
        // Loads user_img into the avatar view, with the options above supplying the default avatar
        // for a null or empty URL.
        imageLoader.displayImage(user_img, vh.iv_icon, options, null, null);

        String projectdocuser_status_msg = theMember.projectdocuser_status_msg;

        if (projectdocuser_status_msg != null && projectdocuser_status_msg.length() > 0) {
            vh.tv_share.setVisibility(View.VISIBLE);
            vh.tv_share.setText(projectdocuser_status_msg);
        }

        if (isCheck) {
            vh.cb_select.setImageResource(R.drawable.icon_selected);
        } else {
            vh.cb_select.setImageResource(R.drawable.icon_cb_unselected);
        }

        // A projectdocuser_status of 2 makes the check icon INVISIBLE, so it takes no taps but
        // keeps its space, and gives the row the second background color.
        if (projectdocuser_status == 2) {
            vh.cb_select.setVisibility(View.INVISIBLE);
            vh.ll_item.setBackgroundColor(color_F2F2F6);
        } else {
            vh.cb_select.setVisibility(View.VISIBLE);
        }

        vh.cb_select.setTag(theMember);
        vh.cb_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The flag lives on the relative object, so the new state outlasts recycling and
                // the next bind draws the same icon.
                theMember.isCheck = !theMember.isCheck;

                if (theMember.isCheck) {
                    vh.cb_select.setImageResource(R.drawable.icon_selected);
                } else {
                    vh.cb_select.setImageResource(R.drawable.icon_cb_unselected);
                }

                // The activity is called after the model and icon have changed, so it sees the
                // updated isCheck.
                if ("project".equals(flag)) {
                    activity.onSingleCheck(theMember);
                } else {
                    ac_appInner.onSingleCheck(theMember);
                }
            }
        });

        // A tap on the row and a tap on the badge lead to the same goSendListDialog call.
        vh.ll_member.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goSendListDialog(theMember);
            }
        });

        vh.tv_send_email_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goSendListDialog(theMember);
            }
        });
    }

    /**
     * Nothing happens unless whatsapp_num is positive. The name sent is relative_name when it is
     * non-null and non-empty. Otherwise it is mobile when non-null, even if empty; failing that,
     * emailaddr when non-null; failing that, it stays as it was. For example, an empty
     * relative_name with a null mobile and a set emailaddr sends emailaddr as the name.
     */
    private void goSendListDialog(MemberApplyList.RelativeMember theMember) {
        int whatsapp_num = theMember.whatsapp_num;
        int ec_mem_relativeid = theMember.ec_mem_relativeid;

        if (whatsapp_num > 0) {

            String relative_name = theMember.relative_name;
            if (relative_name == null || "".equals(relative_name)) {
                String mobile = theMember.mobile;

                if (mobile == null) {
                    mobile = theMember.emailaddr;
                    if (mobile != null) {
                        relative_name = mobile;
                    }
                } else {
                    relative_name = mobile;
                }
            }

            if ("project".equals(flag)) {
                // memappid and whatsapp_num become strings by concatenation, so a count of 3 is
                // passed as "3"; ec_mem_relativeid stays an int.
                activity.onClickSendCount(theMember.memappid + "", relative_name, whatsapp_num + "", ec_mem_relativeid);
            } else {
                ac_appInner.onClickSendCount(theMember.memappid + "", relative_name, whatsapp_num + "", ec_mem_relativeid);
            }
        }
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    /**
     * Clears and refills the constructor's list in place; a null li leaves it empty, and every row
     * is redrawn.
     */
    public void updateData(ArrayList<MemberApplyList.RelativeMember> li) {
        members.clear();
        if (li != null) {
            members.addAll(li);
        }
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout ll_item;
        public ImageView cb_select;

        public LinearLayout ll_member;
        public TextView tv_name;
        public TextView tv_num_email;
        public TextView tv_share;
        public ImageView iv_icon;
        public TextView tv_send_email_count;
        public View view;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.view = itemView;

            cb_select = (ImageView) view.findViewById(R.id.cb_select);

            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_num_email = (TextView) view.findViewById(R.id.tv_num_email);
            tv_send_email_count = (TextView) view.findViewById(R.id.tv_send_email_count);
            ll_member = (LinearLayout) view.findViewById(R.id.ll_member);
            tv_share = (TextView) view.findViewById(R.id.tv_share);
            iv_icon = (ImageView) view.findViewById(R.id.iv_icon);

            ll_item = (LinearLayout) view.findViewById(R.id.ll_item);

        }
    }
}
