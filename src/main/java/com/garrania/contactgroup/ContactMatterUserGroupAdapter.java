/*
 * Binds the top-level section rows of a grouped contact picker: each ContactMatterUserGroup
 * becomes a titled header ("remove", "person" or "company") with a nested list of Member rows
 * shown by a ContactMatterUserItemAdapter. Titles, header clicks and the remove-all button all go
 * through the static contactMatterActivity, which must be assigned before the first bind or click.
 * Expand state lives on the group and its members, so a header click flips those flags and asks
 * the activity to refresh rather than changing views directly. Item adapters are shared with the
 * activity through its static hmAdatpers map, keyed by group type.
 */
package com.garrania.contactgroup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrania.R;
import com.garrania.matter.MyRecycleView;
import com.garrania.work.bean.Member;

import java.util.ArrayList;

public class ContactMatterUserGroupAdapter extends RecyclerView.Adapter<ContactMatterUserGroupAdapter.ViewHolder> {

    private Context context;
    private ArrayList<ContactMatterUserGroup> items;
    /**
     * Static, so one activity reference serves every instance of this adapter; it is read in binds
     * and clicks but never assigned in this class.
     */
    public static ContactMatterActivity contactMatterActivity;
    public ContactMatterUserGroupAdapter(@NonNull Context context,ArrayList<ContactMatterUserGroup> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public ContactMatterUserGroupAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_contact_matter_group, parent, false);
        ContactMatterUserGroupAdapter.ViewHolder viewHolder = new ContactMatterUserGroupAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ContactMatterUserGroupAdapter.ViewHolder noDataHolder, int position) {
        ContactMatterUserGroup contactGroup = items.get(position);
        // Reset on every bind because holders are recycled: a holder that last showed the "remove"
        // row would otherwise keep its remove-all button when rebound to a "person" or "company"
        // group.
        noDataHolder.ll_remove_all.setVisibility(View.GONE);
        if(contactGroup.type.equals("remove"))
        {
            noDataHolder.tv_title.setText(contactMatterActivity.str_remove_all_members);
            noDataHolder.ll_remove_all.setVisibility(View.VISIBLE);
            // Hands the remove row's holder to the activity so that it can reach this row's views
            // outside a bind.
            contactMatterActivity.noDataHolder = noDataHolder;
        }
        else if(contactGroup.type.equals("person"))
        {
            noDataHolder.tv_title.setText(contactMatterActivity.str_personal);
        }
        else if(contactGroup.type.equals("company"))
        {
            noDataHolder.tv_title.setText(contactMatterActivity.str_company);
        }

        // Visibility follows the stored flag, so a recycled or refreshed row shows whatever state
        // the group holds.
        if(contactGroup.isExpand)
        {
            noDataHolder.rv_listItem.setVisibility(View.VISIBLE);
        }
        else
        {
            noDataHolder.rv_listItem.setVisibility(View.GONE);
        }

        noDataHolder.convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks on "remove" and "person" headers do nothing; every other type, such as
                // "company", toggles expansion.
                if(contactGroup.type.equals("remove") || contactGroup.type.equals("person"))
                {

                }
                else
                {
                    if(contactGroup.isExpand) {
                        contactGroup.isExpand = false;
                    }else{
                        contactGroup.isExpand = true;
                    }
                    // Each member's isExpand is set to the group's new value, so collapsing a
                    // group with three company members collapses all three. The group flag flips
                    // even when the list is null, but only a non-null list triggers the refresh.
                    if(contactGroup.alContactItems!=null){
                        for (Member contactItem:contactGroup.alContactItems) {
                            if(contactGroup.isExpand)
                            {
                                contactItem.isExpand = true;
                            }
                            else
                            {
                                contactItem.isExpand = false;
                            }
                        }
                        // Passes null, whereas member clicks in the item adapters pass the clicked
                        // Member.
                        contactMatterActivity.refreshAdapter(null);
                    }
                }

            }
        });

        if (contactGroup.alContactItems != null) {
            // A holder keeps its item adapter, with the list it was created with, across later
            // binds while it is still the registered adapter for the bound group type.
            if (noDataHolder.contactMatterUserItemAdapter == null
                    || ContactMatterActivity.hmAdatpers.get(contactGroup.type) != noDataHolder.contactMatterUserItemAdapter) {
                noDataHolder.contactMatterUserItemAdapter = new ContactMatterUserItemAdapter(context, contactGroup.alContactItems);
                ContactMatterActivity.hmAdatpers.put(contactGroup.type, noDataHolder.contactMatterUserItemAdapter);
            }
            noDataHolder.rv_listItem.setAdapter(noDataHolder.contactMatterUserItemAdapter);
            noDataHolder.ll_nodata.setVisibility(View.GONE);
            // The empty-state panel is shown only for a "remove" group whose list is empty; other
            // empty groups keep it hidden.
            if(contactGroup.type.equals("remove") && contactGroup.alContactItems.size() ==  0)
            {
                noDataHolder.ll_nodata.setVisibility(View.VISIBLE);
            }
        }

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
        public LinearLayout ll_title;
        public LinearLayout ll_nodata;
        public LinearLayout ll_remove_all;
        public ImageView iv_remove_all;
        public TextView tv_title;
        public LinearLayout ll_arrow;
        public ImageView iv_arrow;
        public MyRecycleView rv_listItem;
        public ContactMatterUserItemAdapter contactMatterUserItemAdapter;
        public ViewHolder(View convertView) {
            super(convertView);
            this.convertView = convertView;
            ll_title = this.convertView.findViewById(R.id.ll_title);
            ll_nodata =  this.convertView.findViewById(R.id.ll_nodata);
            ll_remove_all = this.convertView.findViewById(R.id.ll_remove_all);
            iv_remove_all = this.convertView.findViewById(R.id.iv_remove_all);
            tv_title =  this.convertView.findViewById(R.id.tv_title);
            ll_arrow = this.convertView.findViewById(R.id.ll_arrow);
            iv_arrow = this.convertView.findViewById(R.id.iv_arrow);
            rv_listItem = this.convertView.findViewById(R.id.rv_listItem);
            // Auto-measure lets the nested list take the height of its rows inside the outer
            // scrolling list.
            LinearLayoutManager lm1 = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            lm1.setAutoMeasureEnabled(true);
            rv_listItem.setLayoutManager(lm1);

            // The remove-all button clears selections through the activity; whether it is visible
            // is decided in onBindViewHolder.
            ll_remove_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    contactMatterActivity.unSelectedAll();
                }
            });
        }

    }
}
