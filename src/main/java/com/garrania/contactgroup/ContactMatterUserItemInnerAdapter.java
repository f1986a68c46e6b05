/*
 * Binds the sub-member rows nested under a company row in the contact picker. Each row shows a
 * name, an avatar and a selection mark; a click flips the member's isSelect and reports the member
 * to the static contactMatterActivity, which must be assigned before any click. project_id is set
 * by the owning ContactMatterUserItemAdapter after construction, and that adapter compares it to
 * decide whether a holder can keep this instance.
 */
package com.garrania.contactgroup;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.garrania.work.bean.Member;

import java.util.ArrayList;

class ContactMatterUserItemInnerAdapter extends RecyclerView.Adapter<ContactMatterUserItemInnerAdapter.ViewHolder> {
    private Context context;
    private ArrayList<Member> items;
    /**
     * Its own static field, distinct from the same-named fields on the other two adapters.
     */
    public static ContactMatterActivity contactMatterActivity;
    private ContactMatterUserItemAdapter contactMatterUserItemAdapter;
    /**
     * Null until the owner assigns it; the owner compares with Objects.equals, so a null id here
     * matches a member whose project_id is also null.
     */
    public String project_id;
    private ImageLoaderConfiguration configuration = null;
    private DisplayImageOptions optionsHead;
    private ImageLoader imageLoader;
    public ContactMatterUserItemInnerAdapter(@NonNull Context context, ContactMatterUserItemAdapter adapter, ArrayList<Member> items) {
        this.context = context;
        this.contactMatterUserItemAdapter = adapter;
        this.items = items;
        // Same 20,971,520-byte memory cache and placeholder options as the item adapter.
        configuration = new ImageLoaderConfiguration.Builder(context).memoryCacheSize(20 * 1024 * 1024)
                .build();
        optionsHead = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.contact_picture_placeholder)
                .showImageOnFail(R.drawable.contact_picture_placeholder)
                .showImageForEmptyUri(R.drawable.contact_picture_placeholder)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();

        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(configuration);
        }
    }

    @NonNull
    @Override
    public ContactMatterUserItemInnerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_contact_matter_inner_user, parent, false);
        ContactMatterUserItemInnerAdapter.ViewHolder viewHolder = new ContactMatterUserItemInnerAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ContactMatterUserItemInnerAdapter.ViewHolder holder, int position) {
        Member contactItem = items.get(position);
        holder.tv_name.setText(contactItem.viewUserName);
        // Forced visible on every bind; only the mark image inside it changes with selection.
        holder.ll_inner_mark.setVisibility(View.VISIBLE);
        if(contactItem.isSelect)
        {
            holder.iv_mark.setImageResource(R.drawable.selected1);
            holder.iv_mark.setVisibility(View.VISIBLE);
        }
        else
        {
            // INVISIBLE keeps the mark's space in the layout.
            holder.iv_mark.setVisibility(View.INVISIBLE);
        }
        imageLoader.displayImage(contactItem.icon, holder.iv_head, optionsHead, null, null);

        // Only the last row gets the rounded bottom background, matching the top-cornered
        // background the company row uses when expanded. With three members, position 2 gets
        // bg_bt_bottom_corner3 and positions 0 and 1 get plain white. Setting white otherwise
        // clears a corner left on a recycled holder.
        if(position == items.size()-1)
        {
            holder.ll_item.setBackgroundResource(R.drawable.bg_bt_bottom_corner3);
        }
        else
        {
            holder.ll_item.setBackgroundResource(R.color.white);
        }
        holder.convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(contactItem.isSelect)
                {
                    contactItem.isSelect = false;
                }
                else
                {
                    contactItem.isSelect = true;
                }
                // Same path as person rows in the item adapter: the activity handles the redraw.
                contactMatterActivity.refreshAdapter(contactItem);
            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * 继承RecyclerView,并实现其ViewHolder
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public View convertView;
        public LinearLayout ll_item;
        public ImageView iv_head;
        public TextView tv_name;
        public ImageView iv_mark;
        public LinearLayout ll_inner_mark;
        public ContactMatterUserItemInnerAdapter MemberAdapter;
        public ViewHolder(View convertView) {
            super(convertView);
            this.convertView = convertView;
            ll_item = this.convertView.findViewById(R.id.ll_item);
            iv_head = this.convertView.findViewById(R.id.iv_head);
            tv_name = this.convertView.findViewById(R.id.tv_name);
            iv_mark = this.convertView.findViewById(R.id.iv_mark);
            ll_inner_mark =  this.convertView.findViewById(R.id.ll_inner_mark);
        }

    }
}
