/*
 * Shows buddies grouped under named sections in an ExpandableListView and opens a chat with a
 * buddy when tapped. Groups are a list of names, and each group's children are looked up in the
 * map by that name. Ids are plain positions and are declared unstable. When a group expands, the
 * adapter collapses every other expanded group on the same list view, so at most one section is
 * left open. A tap writes the buddy's details into a new chat intent and also into the shared
 * CommonField.intent before starting the chat.
 */
package com.garrania.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.garrania.ChatActivity;
import com.garrania.R;
import com.garrania.common.CommonField;
import com.garrania.model.Buddy;

import java.util.List;
import java.util.Map;

public class ExpandableBuddyAdapter extends BaseExpandableListAdapter {
    private static final String TAG = ExpandableBuddyAdapter.class.getSimpleName();
    /**
     * Keyed by the group names held in mGroups. Every name in mGroups needs a list here.
     */
    private Map<String, List<Buddy>> mChilds;
    private List<String> mGroups;
    private Activity mActivity;
    /**
     * The list view whose groups this adapter expands and collapses in its group callbacks.
     */
    private ExpandableListView mListView;
    /**
     * Only written and read through the accessor pair below.
     */
    private int currentGroupPosition;

    public ExpandableBuddyAdapter(Activity activity, List<String> groups,
                                  Map<String, List<Buddy>> childs, ExpandableListView mylistview) {
        mActivity = activity;
        mGroups = groups;
        mChilds = childs;
        mListView = mylistview;
    }


    public int getCurrentGroupPosition() {
        return currentGroupPosition;
    }

    public void setCurrentGroupPosition(int currentGroupPosition) {
        this.currentGroupPosition = currentGroupPosition;
    }

    @Override
    public int getGroupCount() {
        return mGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // If the group name has no entry in the map, get returns null and the size() call throws.
        final String key = mGroups.get(groupPosition);
        return mChilds.get(key).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        final String key = mGroups.get(groupPosition);
        return mChilds.get(key).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView tv = (TextView) convertView;
        if (tv == null) {
            // The section layout is inflated without a parent, and its root must be a TextView for
            // the casts here to hold.
            tv = (TextView) mActivity.getLayoutInflater().inflate(R.layout.list_section, null);
        }
        // The header reads the group name followed by its child count, for example "Friends (3)".
        tv.setText(getGroup(groupPosition) + " (" + getChildrenCount(groupPosition) + ")");
        return tv;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        if (null == convertView) {
            convertView = mActivity.getLayoutInflater().inflate(R.layout.buddy_item, parent, false);
        }

        // The child is found by group name and then by index within that group's list.
        final Buddy buddy = (Buddy) getChild(groupPosition, childPosition);
        ImageView imageViewIcon = (ImageView) convertView.findViewById(R.id.buddyIcon);
        TextView buddyName = (TextView) convertView.findViewById(R.id.buddyName);
        TextView statusMsg = (TextView) convertView.findViewById(R.id.lastMessage);
        TextView createdAt = (TextView) convertView.findViewById(R.id.createdAt);
        TextView tvBubbleText = (TextView) convertView.findViewById(R.id.badgeCount);
        ImageView ivArrow = (ImageView) convertView.findViewById(R.id.imageViewArrow);

        buddyName.setText(buddy.getName());
        statusMsg.setText(buddy.getStatusMsg());
        createdAt.setText(buddy.getLastChatTime());
        Picasso.with(mActivity).load(buddy.getIcon()).placeholder(R.drawable.contact_picture_placeholder)
                .error(R.drawable.contact_picture_placeholder).into(imageViewIcon);

        String bubbleText = buddy.getBubbleText();
        // A null or empty bubble text hides the badge and shows the arrow. Any other text shows
        // the badge and hides the arrow. Both branches set both views because recycled rows keep
        // the visibility from their last bind.
        if(TextUtils.isEmpty(bubbleText)) {
            tvBubbleText.setVisibility(View.INVISIBLE);
            ivArrow.setVisibility(View.VISIBLE);
        } else {
            tvBubbleText.setText(bubbleText);
            ivArrow.setVisibility(View.INVISIBLE);
            tvBubbleText.setVisibility(View.VISIBLE);
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener captures this row's buddy, so a recycled view always opens the
                // buddy it now displays.
                Intent intent = ChatActivity.createIntent(mActivity);

                intent.putExtra("to", buddy.getUserId());
                intent.putExtra("icon", buddy.getIcon());
                intent.putExtra("name", buddy.getName());
                intent.putExtra("flag", "1");

                // The same four extras are written into the static shared intent, so code that
                // reads it later sees the most recently tapped buddy.
                CommonField.intent.putExtra("to", buddy.getUserId());
                CommonField.intent.putExtra("icon", buddy.getIcon());
                CommonField.intent.putExtra("name", buddy.getName());
                CommonField.intent.putExtra("flag", "1");

                mActivity.startActivity(intent);
            }
        });

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        // Mirrors the adapter callback onto the list view.
        mListView.collapseGroup(groupPosition);
    }

    public void setGroupC(int groupPosition) {
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        mListView.expandGroup(groupPosition);
        // Walks every group and collapses any expanded one other than groupPosition, leaving only
        // the new group open.
        int groupsize = mGroups.size();
        for (int index = 0; index < groupsize; index++) {
            if (index == groupPosition) {
                //过滤对应展开(因为之前已经展开了)

            } else {
                if (mListView.isGroupExpanded(index)) {
                    mListView.collapseGroup(index);
                }
            }
        }
    }
}
