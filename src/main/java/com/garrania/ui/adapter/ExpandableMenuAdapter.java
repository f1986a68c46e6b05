/*
 * Shows settings-style menu entries grouped under section headers in an ExpandableListView and
 * starts the friend-request screen for one entry type. Children are looked up by the group's
 * integer position. Collapsing a group makes the adapter expand it again on the list view, so
 * sections stay open. Each child row loads its icon through Picasso, using a settings drawable as
 * both the placeholder and the error image.
 */
package com.garrania.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.garrania.FriendsRequestActivity;
import com.garrania.R;
import com.garrania.rest.MenuResponse;

import java.util.List;
import java.util.Map;

public class ExpandableMenuAdapter extends BaseExpandableListAdapter {
    private static final String TAG = ExpandableMenuAdapter.class.getSimpleName();
    /**
     * Keyed by group index, so the keys must be 0 to n-1 in the same order as mGroups.
     */
    private Map<Integer, List<MenuResponse.MenuInfo>> mChilds;
    private List<String> mGroups;
    private Activity mActivity;
    private ExpandableListView mListView;

    public ExpandableMenuAdapter(Activity activity, List<String> groups,
                                 Map<Integer, List<MenuResponse.MenuInfo>> childs, ExpandableListView mylistview) {
        mActivity = activity;
        mGroups = groups;
        mChilds = childs;
        mListView = mylistview;
    }

    @Override
    public int getGroupCount() {
        return mGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The position is autoboxed to an Integer key. A missing index makes get return null, and
        // size() then throws.
        return mChilds.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mChilds.get(groupPosition).get(childPosition);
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
            tv = (TextView) mActivity.getLayoutInflater().inflate(R.layout.list_section, null);
        }
        // Unlike the buddy list, the header shows the group name only, with no count.
        tv.setText((String) getGroup(groupPosition));
        return tv;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        if (null == convertView) {
            convertView = mActivity.getLayoutInflater().inflate(R.layout.menu_item, parent, false);
        }

        MenuResponse.MenuInfo menuInfo = (MenuResponse.MenuInfo) getChild(groupPosition, childPosition);
        TextView tv = (TextView) convertView.findViewById(R.id.textViewMenu);
        ImageView imageViewIcon = (ImageView) convertView.findViewById(R.id.imageViewIcon);

        tv.setText(menuInfo.getCaption());
        Picasso.with(mActivity).load(menuInfo.getIcon()).placeholder(R.drawable.ic_action_setting)
                .error(R.drawable.ic_action_setting).into(imageViewIcon);
        Log.d(TAG, "menu item: " + menuInfo.toString());

        // The old listener is cleared first because rows are recycled. Without this, a row that
        // last showed friends_request would keep opening that screen for a different entry.
        convertView.setOnClickListener(null);
        // Only entries whose type is exactly "friends_request" open FriendsRequestActivity. Any
        // other type leaves the row without an action.
        if ("friends_request".equals(menuInfo.getType())) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, FriendsRequestActivity.class);
                    mActivity.startActivity(intent);
                }
            });
        }

        if ("my_calendar".equals(menuInfo.getType())) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        // Expands the group straight back, so a section cannot stay collapsed.
        mListView.expandGroup(groupPosition);
    }
}
