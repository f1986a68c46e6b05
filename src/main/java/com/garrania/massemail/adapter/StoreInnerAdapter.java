/*
 * Shows a selectable RecyclerView list of related members for MemberAppInnerShareStoreActivity.
 * Each row has an avatar, name, mobile text, a count badge, a status message and a check icon. The
 * constructor sets up the Universal Image Loader singleton and casts the given context to that
 * activity, so the adapter can only be built from it. Binding goes through handleBind, which first
 * resets every optional view and then shows only what the member's fields call for. Tapping the
 * check icon flips the member's isCheck field in place and reports the member to the activity
 * through onSingleCheck; updateData replaces the whole list and redraws.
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

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.garrania.R;
import com.garrania.common.CommonUtils;
import com.garrania.massemail.MemberAppInnerShareStoreActivity;
import com.garrania.massemail.entity.MemberApplyList;

import java.util.ArrayList;
import java.util.List;

public class StoreInnerAdapter extends RecyclerView.Adapter<StoreInnerAdapter.ViewHolder> {
    private Context context;
    private ArrayList<MemberApplyList.RelativeMember> members;
    private ImageLoader imageLoader;
    private ImageLoaderConfiguration configuration;
    private DisplayImageOptions options;

    /**
     * Receives onSingleCheck after each check-icon tap; set from the constructor's context.
     */
    private MemberAppInnerShareStoreActivity ac_storeInner;

    public StoreInnerAdapter(Context context, ArrayList<MemberApplyList.RelativeMember> members) {
        this.context = context;
        this.members = members;

        // Memory cache of 20 * 1024 * 1024 = 20,971,520 bytes and disc cache of 100 * 1024 * 1024
        // = 104,857,600 bytes.
        configuration = new ImageLoaderConfiguration.Builder(context)
                .memoryCacheSize(20 * 1024 * 1024)
                .discCacheSize(100 * 1024 * 1024)
                .build();

        // The same avatar is used for loading, failure and an empty URL, so every row shows an
        // image. RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, and IN_SAMPLE_INT
        // shrinks large images by a whole-number factor; both cut memory per avatar.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_avatar) // resource image returned during loading
                .showImageOnFail(R.drawable.default_avatar)
                .showImageForEmptyUri(R.drawable.default_avatar)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();

        // The field is fresh in a new adapter, so this branch runs on every construction and
        // passes the configuration to the shared ImageLoader instance.
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(configuration);
        }

        // Throws ClassCastException unless the context is a MemberAppInnerShareStoreActivity.
        this.ac_storeInner = (MemberAppInnerShareStoreActivity)context;
    }

    @Override
    public StoreInnerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.store_inner_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        // With no payload RecyclerView wants a full rebind; otherwise only the first payload is
        // read, and it must be a Bundle or the cast fails.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            Bundle o = (Bundle) payloads.get(0);
            for (String key : o.keySet()) {
                switch (key) {
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MemberApplyList.RelativeMember member = members.get(position);
        handleBind(holder, position, member);
    }

    @Override
    public int getItemCount() {
        return members.size();
    }


    private void handleBind(ViewHolder vh, int position, final MemberApplyList.RelativeMember theMember) {
        // Holders are reused, so every optional view is hidden and the background reset before the
        // member's fields decide what to show; without this a row could keep a badge or message
        // from its previous member.
        vh.tv_name.setVisibility(View.GONE);
        vh.tv_share.setVisibility(View.GONE);
        vh.tv_send_email_count.setVisibility(View.GONE);
        vh.ll_item.setBackgroundResource(R.drawable.shape_stick_top);

        // A name of only spaces counts as empty and keeps the name hidden; otherwise the text goes
        // through CommonUtils.fromHtml before display.
        if (theMember.relative_name != null && theMember.relative_name.trim().length() > 0) {
            vh.tv_name.setText(CommonUtils.fromHtml(theMember.relative_name));
            vh.tv_name.setVisibility(View.VISIBLE);
        }
        int whatsapp_num = theMember.whatsapp_num;
        String img_url = theMember.img_url;
        // A null or empty img_url gets the avatar from showImageForEmptyUri instead of a network
        // load.
        imageLoader.displayImage(img_url, vh.iv_icon, options, null, null);

        String mobile = theMember.mobile;
        boolean isCheck = theMember.isCheck;
        int projectdocuser_status = theMember.projectdocuser_status;

        vh.tv_num_email.setText(mobile);

        // Zero or negative counts keep the badge hidden; a count of 3 shows the text "3".
        if (whatsapp_num > 0) {
            vh.tv_send_email_count.setVisibility(View.VISIBLE);
            vh.tv_send_email_count.setText(whatsapp_num + "");
        }

        String projectdocuser_status_msg = theMember.projectdocuser_status_msg;
        if (projectdocuser_status_msg != null && projectdocuser_status_msg.length() > 0) {
            vh.tv_share.setVisibility(View.VISIBLE);
            vh.tv_share.setText(projectdocuser_status_msg);
        }


        // The icon follows the model's isCheck flag, so a recycled row shows the state of the
        // member it now holds.
        if (isCheck) {
            vh.cb_select.setImageResource(R.drawable.icon_selected);
        } else {
            vh.cb_select.setImageResource(R.drawable.icon_cb_unselected);
        }


        // status 2: greyed out and not selectable
        if (projectdocuser_status == 2) {
            vh.ll_item.setBackgroundResource(R.drawable.shape_stick_top_gray);
            // INVISIBLE rather than GONE keeps the icon's space, so greyed rows stay aligned with
            // the others; the click listener set below cannot be reached while the icon is hidden.
            vh.cb_select.setVisibility(View.INVISIBLE);
        } else {
            vh.cb_select.setVisibility(View.VISIBLE);
        }

        vh.cb_select.setTag(theMember);
        vh.cb_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the flag on the member object itself, so the state survives scrolling, and
                // the activity sees the new value when onSingleCheck runs after the icon update.
                theMember.isCheck = !theMember.isCheck;
                if (theMember.isCheck) {
                    vh.cb_select.setImageResource(R.drawable.icon_selected);
                } else {
                    vh.cb_select.setImageResource(R.drawable.icon_cb_unselected);
                }

                ac_storeInner.onSingleCheck(theMember);
            }
        });

        vh.ll_member.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        vh.tv_send_email_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

    public void updateData(ArrayList<MemberApplyList.RelativeMember> list) {
        // members is the list given to the constructor, so clearing it also empties the caller's
        // list, and passing that same list here leaves nothing to add. A null argument leaves the
        // adapter empty.
        this.members.clear();
        if(list!=null)
        members.addAll(list);
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public View view;
        public LinearLayout ll_item;
        public ImageView cb_select;
        public TextView tv_name;
        public TextView tv_num_email;
        public TextView tv_send_email_count;
        public LinearLayout ll_member;
        public TextView tv_share;
        public ImageView iv_icon;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            ll_item = (LinearLayout) view.findViewById(R.id.ll_item);
            cb_select = (ImageView) view.findViewById(R.id.cb_select);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_num_email = (TextView) view.findViewById(R.id.tv_num_email);
            tv_send_email_count = (TextView) view.findViewById(R.id.tv_send_email_count);
            ll_member = (LinearLayout) view.findViewById(R.id.ll_member);
            tv_share = (TextView) view.findViewById(R.id.tv_share);
            iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
        }
    }

}
