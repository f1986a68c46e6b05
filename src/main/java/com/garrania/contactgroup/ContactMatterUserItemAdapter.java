/*
 * Binds member rows inside one section of the contact picker. A row whose type is "company" acts
 * as a collapsible project header: it shows the project icon and toggles its own nested list of
 * sub-members, built with a ContactMatterUserItemInnerAdapter. Any other row is a selectable
 * person: a click flips isSelect and reports the member to the static contactMatterActivity, which
 * must be set first. Selection and expansion are stored on the Member objects, so each bind
 * rebuilds the view state from the data. Avatars load through the Universal Image Loader singleton
 * with one placeholder.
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
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.garrania.R;
import com.garrania.matter.MyRecycleView;
import com.garrania.work.bean.Member;

import java.util.ArrayList;
import java.util.Objects;

class ContactMatterUserItemAdapter extends RecyclerView.Adapter<ContactMatterUserItemAdapter.ViewHolder> {
    private Context context;
    private ArrayList<Member> items;
    /**
     * Static and separate from the same-named field on the group adapter; each class's field must
     * be assigned on its own.
     */
    public static ContactMatterActivity contactMatterActivity;
    private ImageLoaderConfiguration configuration = null;
    private DisplayImageOptions optionsHead;
    private ImageLoader imageLoader;
    public ContactMatterUserItemAdapter(@NonNull Context context,ArrayList<Member> items) {
        this.context = context;
        this.items = items;
        // Memory cache limit of 20 * 1024 * 1024 = 20,971,520 bytes.
        configuration = new ImageLoaderConfiguration.Builder(context).memoryCacheSize(20 * 1024 * 1024)
                .build();
        // The same placeholder covers loading, failure and an empty URI; RGB_565 stores two bytes
        // per pixel, and IN_SAMPLE_INT scales large images down by a whole-number factor.
        optionsHead = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.contact_picture_placeholder)
                .showImageOnFail(R.drawable.contact_picture_placeholder)
                .showImageForEmptyUri(R.drawable.contact_picture_placeholder)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();

        if (imageLoader == null) {
            // Takes the library's process-wide loader and initialises it with the configuration
            // above.
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(configuration);
        }
    }

    @NonNull
    @Override
    public ContactMatterUserItemAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_contact_matter_user, parent, false);
        ContactMatterUserItemAdapter.ViewHolder viewHolder = new ContactMatterUserItemAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ContactMatterUserItemAdapter.ViewHolder holder, int position) {
        Member contactItem = items.get(position);
        holder.tv_name.setText(contactItem.viewUserName);
        // tv_belong is hidden rather than left with stale text when project_name is null, because
        // holders are recycled.
        if(contactItem.project_name != null)
        {
            holder.tv_belong.setText(contactItem.project_name);
            holder.tv_belong.setVisibility(View.VISIBLE);
        }else {
            holder.tv_belong.setVisibility(View.GONE);
        }

        // A null type is treated as a person row, not a company row.
        if(contactItem.type != null && contactItem.type.equals("company"))
        {
            holder.iv_mark.setVisibility(View.VISIBLE);
            imageLoader.displayImage(contactItem.project_icon, holder.iv_head, optionsHead, null, null);
            // The mark, nested list and row background follow isExpand on every bind.
            if(contactItem.isExpand) {
                holder.iv_mark.setImageResource(R.drawable.group1_expand);
                holder.rv_listItem.setVisibility(View.VISIBLE);
                holder.ll_item.setBackgroundResource(R.drawable.bg_bt_top_corner3);
            }
            else {
                holder.iv_mark.setImageResource(R.drawable.group1_retract);
                holder.rv_listItem.setVisibility(View.GONE);
                holder.ll_item.setBackgroundResource(R.drawable.bg_bt_corner3);
            }
            // Unlike person rows, this toggles the views in place and does not notify any adapter;
            // the flag stored on the member restores the same state on later binds.
            holder.convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(contactItem.isExpand)
                    {
                        holder.iv_mark.setImageResource(R.drawable.group1_retract);
                        holder.rv_listItem.setVisibility(View.GONE);
                        contactItem.isExpand = false;
                        holder.ll_item.setBackgroundResource(R.drawable.bg_bt_corner3);
                    }
                    else
                    {
                        holder.iv_mark.setImageResource(R.drawable.group1_expand);
                        holder.rv_listItem.setVisibility(View.VISIBLE);
                        contactItem.isExpand = true;
                        holder.ll_item.setBackgroundResource(R.drawable.bg_bt_top_corner3);
                    }

                }
            });
        }
        else {
            // INVISIBLE rather than GONE keeps the mark's space in the layout.
            if (contactItem.isSelect) {
                holder.iv_mark.setImageResource(R.drawable.selected1);
                holder.iv_mark.setVisibility(View.VISIBLE);
            } else {
                holder.iv_mark.setVisibility(View.INVISIBLE);
            }
            holder.convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (contactItem.isSelect) {
                        contactItem.isSelect = false;
                    } else {
                        contactItem.isSelect = true;
                    }
                    // The activity decides what to redraw; this adapter does not notify itself
                    // here.
                    contactMatterActivity.refreshAdapter(contactItem);
                }
            });
            // Person rows load the member's own icon, whereas company rows use project_icon.
            imageLoader.displayImage(contactItem.icon, holder.iv_head, optionsHead, null, null);
        }
        // With no sub-members, the nested list is cleared.
        if(contactItem.alItems != null && contactItem.alItems.size() > 0)
        {
            // Built per holder, rebuilt when the holder moves to another project, and registered by
            // project_id in the same map the group adapter fills by type.
            if (holder.MemberAdapter == null
                    || !Objects.equals(holder.MemberAdapter.project_id, contactItem.project_id)) {
                // The inner adapter gets this adapter as its parent along with the sub-member
                // list; project_id is set right after so the next bind can compare it.
                holder.MemberAdapter = new ContactMatterUserItemInnerAdapter(context, this, contactItem.alItems);
                holder.MemberAdapter.project_id = contactItem.project_id;
                ContactMatterActivity.hmAdatpers.put(contactItem.project_id, holder.MemberAdapter);
            }
            // Set on every bind, even when the holder's existing adapter is reused.
            holder.rv_listItem.setAdapter(holder.MemberAdapter);
        }
        else {
            holder.rv_listItem.setAdapter(null);
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The argument is not read; every row is rebound, so all marks are redrawn from the members'
     * isSelect and isExpand flags.
     */
    public void changeSelect(Member mbr) {
        notifyDataSetChanged();
    }

    /**
     * 继承RecyclerView,并实现其ViewHolder
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public View convertView;
        public LinearLayout ll_item;
        public ImageView iv_head;
        public TextView tv_name;
        public TextView tv_belong;
        public LinearLayout ll_mark;
        public ImageView iv_mark;
        public MyRecycleView rv_listItem;
        public ContactMatterUserItemInnerAdapter MemberAdapter;
        public ViewHolder(View convertView) {
            super(convertView);
            this.convertView = convertView;
            ll_item = this.convertView.findViewById(R.id.ll_item);
            iv_head = this.convertView.findViewById(R.id.iv_head);
            tv_name = this.convertView.findViewById(R.id.tv_name);
            tv_belong = this.convertView.findViewById(R.id.tv_belong);
            ll_mark =  this.convertView.findViewById(R.id.ll_mark);
            iv_mark = this.convertView.findViewById(R.id.iv_mark);
            rv_listItem = this.convertView.findViewById(R.id.rv_listItem);
            // Auto-measure lets the nested sub-member list take its content height, and the
            // decoration draws the divide_gray_ten drawable between sub-member rows.
            LinearLayoutManager lm1 = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            lm1.setAutoMeasureEnabled(true);
            rv_listItem.setLayoutManager(lm1);
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, lm1.getOrientation());
            dividerItemDecoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.divide_gray_ten));
            rv_listItem.addItemDecoration(dividerItemDecoration);
        }
    }
}
