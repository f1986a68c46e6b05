/*
 * Shows a RecyclerView list of app users and opens AppUserSendedDelActivity for the tapped user.
 * Each row has a round avatar, the user name, a time text and a divider. The rows come from the
 * list passed to the constructor. setWfeml_url stores a URL string and two ids that every row's
 * click handler forwards as Intent extras. Those values are read when a row is tapped, not when it
 * is bound, so calling setWfeml_url after the list is shown still reaches later clicks; before any
 * call they are null and 0.
 */
package com.garrania.massemail.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.garrania.R;
import com.garrania.common.RoundImageView;
import com.garrania.massemail.AppUserSendedDelActivity;
import com.garrania.massemail.entity.ShareAppUser;

import java.util.List;

public class SharedAppUserAdapter extends RecyclerView.Adapter<SharedAppUserAdapter.ElderHolder> {

    private Context context;
    private List<ShareAppUser.AppUser> list;
    /**
     * Set only by setWfeml_url and shared by every row; the string stays null and the ids below
     * stay 0 until then.
     */
    private String wfeml_url;

    private int project_id,stores_id;

    public SharedAppUserAdapter(Context context, List<ShareAppUser.AppUser> list) {
        this.context = context;
        this.list=list;
    }

    @Override
    public ElderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.share_user_list_item, parent, false);
        ElderHolder holder = new ElderHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ElderHolder holder, final int position) {
        final ShareAppUser.AppUser item = list.get(position);
        String img_url = item.img_url;
        String activedate2 = item.activedate2;
        final String user_name = item.user_name;
        // Picasso shows the placeholder while loading and again if the load fails, so a bad URL
        // still leaves an avatar in place.
        if (!TextUtils.isEmpty(img_url)) {
            Picasso.with(context)
                    .load(img_url)
                    .placeholder(R.drawable.contact_picture_placeholder)
                    .error(R.drawable.contact_picture_placeholder)
                    .into(holder.image_headicon);
        } else {
            // A recycled holder may still have a pending load for a previous user's image;
            // cancelling it keeps that image from landing on top of the placeholder set next.
            Picasso.with(context).cancelRequest(holder.image_headicon);
            holder.image_headicon.setImageResource(R.drawable.contact_picture_placeholder);
        }
        holder.tv_receiver_name.setText(user_name);
        holder.tv_time.setText(activedate2);
        final View itemView = holder.itemView;
        itemView.setTag(item);

        // hide the divider under the last item
        if (position == list.size() - 1) {
            holder.tv_line.setVisibility(View.INVISIBLE);
        }else {
            // Reset to visible because holders are reused: with 5 items the holder bound to
            // position 4 hides its line, and if it is later bound to position 1 the line must show
            // again.
            holder.tv_line.setVisibility(View.VISIBLE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AppUserSendedDelActivity.class);
                // The whole AppUser object is passed, so it must be Serializable or Parcelable for
                // putExtra to accept it.
                intent.putExtra("appUser", item);
                intent.putExtra("wfeml_url", wfeml_url);
                intent.putExtra("stores_id", stores_id);
                intent.putExtra("project_id", project_id);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Only stores the values; no rebind is needed because the click handlers read the fields at
     * tap time.
     */
    public void setWfeml_url(String wfeml_url ,int project_id,int stores_id) {
        this.wfeml_url = wfeml_url;
        this.project_id = project_id;
        this.stores_id = stores_id;
    }

    class ElderHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public RoundImageView image_headicon;
        public TextView tv_receiver_name;
        public TextView tv_time;
        public TextView tv_line;

        public ElderHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            image_headicon = (RoundImageView) itemView.findViewById(R.id.image_headicon);
            tv_receiver_name = (TextView) itemView.findViewById(R.id.tv_receiver_name);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_line = (TextView) itemView.findViewById(R.id.tv_line);
        }
    }
}
