/*
 * Backs the expandable list on the add-member screen. Each group row is one of three kinds: a
 * ContactTopItem header, a ContactNewGroup (a project/store group or a recent group), or a
 * ContactNew contact. getGroupView draws group rows, and getChildView draws the
 * ContactNewGroupMember entries of the ContactUser stored in childList under the group's position.
 * Checkbox state lives in String-to-Boolean maps that the activity passes in through the setters,
 * and both view methods read them again on every bind. The only writes back happen in the
 * recent-group row click, which flips checkedMap_recent and calls the activity's selectedChild.
 * The constructor reads the logged-in user id and sets up the ImageLoader used for every picture.
 */
package com.garrania.contactgroup;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.common.AndroidMethod;
import com.garrania.common.RoundImageView;
import com.garrania.contact.bean.ContactTopItem;
import com.garrania.contact.next.ContactNew;
import com.garrania.contact.next.ContactNewGroup;
import com.garrania.contact.next.ContactNewGroupMember;
import com.garrania.systemnews.view.SExpandableListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通讯录适配器
 */

public class AddMemberAdapter extends BaseExpandableListAdapter {


	private SExpandableListView listView;
	private ImageLoaderConfiguration configuration;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Group rows in display order. getGroupView looks at the rows at position plus and minus one
	 * to choose separator lines, so reordering changes how neighbouring rows look.
	 */
	public List<Object> fatherList;
	/**
	 * Keyed by group position, not by any id, so keys must line up with fatherList indices. A
	 * position with no entry shows no children.
	 */
	public HashMap<Integer, ContactUser> childList;
	private AddMemberActivity contactListActivity;
	/**
	 * Checked state for project/store members, keyed by the project_id/stores_id strings built in
	 * getChildView.
	 */
	private Map<String, Boolean> checkedMap_company;
	/**
	 * Keyed by user id. A key that is present, whatever its value, disables that user's checkbox
	 * in both group and child rows.
	 */
	private Map<String, Boolean> clickCheckedBoxMap;
	/**
	 * Checked state of recent-group rows, keyed by the group's formdocid.
	 */
	private Map<String, Boolean> checkedMap_recent;
	/**
	 * Checked state of recent-group members, keyed by the member's s followed by id_user.
	 */
	private Map<String, Boolean> checkedMap_recent_child;
	/**
	 * Presence of an s + id_user key disables that recent member's checkbox.
	 */
	private Map<String, Boolean> checkedMap_recent_child_enable;
	/**
	 * Presence of a formdocid key disables that recent group's checkbox.
	 */
	private Map<String, Boolean> checkedMap_recent_parent_enable;
	/**
	 * Checked state keyed by user id, used by contact rows and by the type 6 row for the logged-in
	 * user.
	 */
	private Map<String, Boolean> checkedMap;
	private String str_nick_name;
	private String str_bad_net;
	/**
	 * Read once from the session under "IdUser". It is the key for the type 6 row in checkedMap
	 * and clickCheckedBoxMap.
	 */
	private String login_userid;

	/**
	 * All setters store the caller's map by reference, so later changes by the activity appear
	 * once the rows are rebound.
	 */
	public void setParentCheckBox(Map<String, Boolean> checkedMap) {
		this.checkedMap = checkedMap;
	}

	public void setChildCheckBox(Map<String, Boolean> checkedMap_company) {
		this.checkedMap_company = checkedMap_company;
	}
	public void setClickCheckedBoxMapToAdapter(Map<String, Boolean> clickCheckedBoxMap) {
		this.clickCheckedBoxMap = clickCheckedBoxMap;
	}

	public void setParentRencentCheckBox(Map<String, Boolean> checkedMap_recent) {
		this.checkedMap_recent = checkedMap_recent;
	}

	public void setParentRencentChildCheckBox(Map<String, Boolean> checkedMap_recent_child) {
		this.checkedMap_recent_child = checkedMap_recent_child;
	}
	public void setRencentChildClickEnable(Map<String, Boolean> checkedMap_recent_child_enable) {
		this.checkedMap_recent_child_enable = checkedMap_recent_child_enable;
	}
	public void setParentRencentClickEnable(Map<String, Boolean> checkedMap_recent_parent_enable) {
		this.checkedMap_recent_parent_enable = checkedMap_recent_parent_enable;
	}
	
	public AddMemberAdapter(AddMemberActivity contactListActivity, 
			SExpandableListView listView,List<Object> fatherList, HashMap<Integer, ContactUser> childList) {
		this.contactListActivity = contactListActivity;
		this.listView = listView;
		this.fatherList = fatherList;
		this.childList = childList;
		// A session is built here only to read the logged-in user's id.
		SessionManager sessionManager =new SessionManager(contactListActivity);
		HashMap<String, String> userDetails = sessionManager.getUserDetails();
		login_userid = userDetails.get("IdUser");

		// Memory cache 20 * 1024 * 1024 = 20,971,520 bytes and disc cache 100 MB, applied to the
		// app-wide ImageLoader singleton.
		configuration = new ImageLoaderConfiguration.Builder(contactListActivity)
				.memoryCacheSize(20 * 1024 * 1024)
				.discCacheSize(100 * 1024 * 1024).build();
		// The placeholder shows while loading, and images are cached on disk only. RGB_565 uses 2
		// bytes per pixel instead of 4 for ARGB_8888, which halves bitmap memory for avatars.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.contact_picture_placeholder)
				.cacheInMemory(false).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(configuration);
		// Both strings are resolved once so that row binding does not look up resources each time.
		str_bad_net = contactListActivity.getString(R.string.bad_net);
		str_nick_name = contactListActivity.getString(R.string.Nickname);
	}

	/**
	 * 获取孩子
	 * 
	 * @param groupPosition
	 * @param childPosition
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns the member at childPosition in the group's staff list, or null when that group
		// has no staff list.
		ContactUser user = childList.get(groupPosition);
		if (user.userCorpStaffs!=null)
		{
			return user.userCorpStaffs.get(childPosition);
		}
		else
		{
			return null;
		}
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// A child's id is just its index inside its group.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		ViewHolderChild holder = null;
		View view = null;
		// A new row is inflated only when there is no recycled view. Its holder is kept in the
		// view tag so that reused rows skip findViewById.
		if (convertView == null) {
			view = View.inflate(contactListActivity, R.layout.layout_item_child_build, null);
			holder = new ViewHolderChild();
			holder.iv_child = view.findViewById(R.id.iv_child);
			holder.tv_child = view.findViewById(R.id.tv_child);
			holder.ll_device = view.findViewById(R.id.ll_device);
			holder.iv_android = view.findViewById(R.id.iv_android);
			holder.iv_ios = view.findViewById(R.id.iv_ios);
			holder.iv_pc = view.findViewById(R.id.iv_pc);
			holder.line_bottom = view.findViewById(R.id.line_bottom);
			holder.checkbox_child = view.findViewById(R.id.checkbox_child);
			holder.tv_post = view.findViewById(R.id.tv_post);


			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolderChild) view.getTag();
		}

		// These defaults are used when the group has no entry or no staff list. The name stays
		// empty, there is no icon, and type 0 matches none of the type branches below.
		String project_id = null;
		String stores_id = null;
		String display_user_name = "";
		String icon = null;
		String id_user = null;
		String s = null;
		int type = 0;
		String postname = null;
		ContactUser user1 = childList.get(groupPosition);
		if ((user1 != null) && (user1.userCorpStaffs != null) ) {
			ContactNewGroupMember groupMember = user1.userCorpStaffs
					.get(childPosition);

			project_id = groupMember.project_id;
			stores_id = groupMember.stores_id;
			id_user = groupMember.id_user;
			s = groupMember.s;
			type = groupMember.type;
			postname = groupMember.postname;
			// Tags the row with the member's class name, group and child position joined by "~".
			// For example, group 2, child 5 gives "ContactNewGroupMember~2~5".
			holder.line_bottom.setTag(groupMember.getClass().getSimpleName()+"~"+groupPosition+"~"+childPosition);
			String uname1 = groupMember.loginStatus+",";
			String uname = groupMember.viewUserName+"";
			
			 display_user_name = AndroidMethod.getRmkNameFromObj(groupMember, false);
		
			if (groupMember.icon != null && groupMember.icon.trim().length() > 0) {
				icon = groupMember.icon;
			}
		}
		// The checkbox is always visible. Which maps decide its checked and enabled state depends
		// on the member's type.
		holder.checkbox_child.setVisibility(View.VISIBLE);
		// 已在不可点击列表中的用户禁用勾选框
		if (clickCheckedBoxMap!=null) {
			Boolean clickcheck = clickCheckedBoxMap.get(id_user);
			if (clickcheck!=null) {
				holder.checkbox_child.setEnabled(false);
			}else
			{
				holder.checkbox_child.setEnabled(true);
			}
		}
		// Clears the tick before the type branches run, because a recycled row would otherwise
		// keep the previous member's state when no map entry matches.
		holder.checkbox_child.setChecked(false);
		// Types 3 and 4 are keyed by s + id_user. For example, s "g7" and id_user "u1" give
		// "g7u1". This enabled check runs after the one above, so it replaces the result from
		// clickCheckedBoxMap.
		if ((type == 3) || (type == 4))
		{
			if (checkedMap_recent_child_enable != null) {
				Boolean clickcheck = checkedMap_recent_child_enable.get(s + id_user);
				if (clickcheck != null) {
					holder.checkbox_child.setEnabled(false);
				} else {
					holder.checkbox_child.setEnabled(true);
				}
			}
			if (checkedMap_recent_child != null) {
				if (checkedMap_recent_child.get(s + id_user)!=null) {
					holder.checkbox_child.setChecked(checkedMap_recent_child.get(s + id_user));
				}
			}
		}
		// Types 1 and 2 use checkedMap_company, and its key depends on which id is null. With
		// project_id null and stores_id "S9", user "u1" gives "project_idstores_idS9u1".
		if ((type == 1) || (type == 2))
		{
			if (project_id == null) {
				if ((checkedMap_company != null) && (checkedMap_company.get("project_id" + "stores_id" + stores_id + id_user)!=null)) {
					holder.checkbox_child.setChecked(checkedMap_company.get("project_id" + "stores_id" + stores_id + id_user));
				}
			}
			// With stores_id null and project_id "P3", user "u1" gives "project_idP3stores_idu1".
			// If both ids are null, both lookups run, and this later one wins when it has an
			// entry.
			if (stores_id == null) {

				if ((checkedMap_company != null) && (checkedMap_company.get("project_id" + project_id + "stores_id" + id_user)!=null)) {
					holder.checkbox_child.setChecked(checkedMap_company.get("project_id"
							+ project_id + "stores_id" + id_user));
				}
				// Applies the clickCheckedBoxMap disable rule again for this case, after the
				// company lookup.
				if (clickCheckedBoxMap!=null) {
					Boolean clickcheck = clickCheckedBoxMap.get(id_user);
					if (clickcheck!=null) {
						holder.checkbox_child.setEnabled(false);
					}else
					{
						holder.checkbox_child.setEnabled(true);
					}
				}
			}
		}
		holder.tv_child.setText(""+display_user_name);
		
		// The job title is shown trimmed, and its view is hidden when the title is null or blank.
		if ((postname!=null)&&(postname.trim().length()>0)) {
			holder.tv_post.setText(postname.trim());
			holder.tv_post.setVisibility(View.VISIBLE);
		}else
		{
			holder.tv_post.setVisibility(View.GONE);
		}
		
		// A non-blank icon loads asynchronously. Otherwise the placeholder is set directly, which
		// a recycled ImageView needs so that it does not keep the previous member's picture.
		if (icon != null && icon.trim().length() > 0) {
			imageLoader.displayImage(icon, holder.iv_child, options, null, null);
		} else {
			holder.iv_child.setImageResource(R.drawable.contact_picture_placeholder);
		}
		
		return view;
	}

	/**
	 * 获取孩子数量
	 * 
	 * @param groupPosition
	 */

	@Override
	public int getChildrenCount(int groupPosition) {
		// Returns 0 when the group has no entry. Otherwise it returns the ContactUser's own size
		// field, not the staff list's length, so the two must match or getChild can index past the
		// list.
		if (childList.get(groupPosition)==null) {
			return 0;
		}
		return childList.get(groupPosition).size;
	}

	/**
	 * 根据位置获取父标签对象
	 * 
	 * @param groupPosition
	 */

	@Override	
	public Object getGroup(int groupPosition) {
		return fatherList.get(groupPosition);
	}

	/**
	 * 获取父标签的数量
	 */

	@Override
	public int getGroupCount() {
		return fatherList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * 设置父标签的布局样式
	 */

	@Override
	public View getGroupView(final int groupPosition, final boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Same recycling pattern as getChildView. One holder type serves all three row kinds, so
		// each branch sets the visibility of every view it depends on.
		ViewHolderGroup holder = null;
		View view = null;
		if (convertView == null) {
			view = View.inflate(contactListActivity, R.layout.layout_item_father_build, null);
			holder = new ViewHolderGroup();
			holder.tv = view.findViewById(R.id.tv);
			holder.ll = view
					.findViewById(R.id.ll);
			holder.iv_father = view.findViewById(R.id.iv_father);
			holder.iv_frame = view.findViewById(R.id.iv_frame);
			holder.iv_head= view.findViewById(R.id.iv_head);
			holder.tv_father = view.findViewById(R.id.tv_father);
			holder.ll_user = view
					.findViewById(R.id.ll_user);
			holder.tv_username = view
					.findViewById(R.id.tv_username);
			holder.tv_nicheng = view
					.findViewById(R.id.tv_nicheng);
			holder.tv_qianming = view
					.findViewById(R.id.tv_qianming);
			holder.ll_company = view
					.findViewById(R.id.ll_company);
			holder.ll_manage = view
					.findViewById(R.id.ll_manage);
			holder.iv_up_down = view.findViewById(R.id.iv_up_down);
			holder.ll_device = view.findViewById(R.id.ll_device);
			holder.iv_android = view.findViewById(R.id.iv_android);
			holder.iv_ios = view.findViewById(R.id.iv_ios);
			holder.iv_pc = view.findViewById(R.id.iv_pc);
			holder.line_top = view.findViewById(R.id.line_top);
			holder.line_bottom = view.findViewById(R.id.line_bottom);
			holder.line_bottom1 = view.findViewById(R.id.line_bottom1);
			holder.checkbox_parent = view.findViewById(R.id.checkbox_parent);
			holder.ll_recent = view.findViewById(R.id.ll_recent);
			holder.cb_me = view.findViewById(R.id.cb_me);
			holder.tv_names = view.findViewById(R.id.tv_names);
			holder.iv_arrow = view.findViewById(R.id.iv_arrow);
			holder.tv_number = view.findViewById(R.id.tv_number);
			holder.ll_recent_ck = view.findViewById(R.id.ll_recent_ck);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolderGroup) view.getTag();
		}
		// A final copy of the holder so that the recent-group click listener can read the checkbox
		// state.
		final ViewHolderGroup finalHolder = holder;
		Object user1 = fatherList.get(groupPosition);
		// Tags the row with its class name and position. For example, the first row holding a
		// header gives "ContactTopItem~0".
		holder.line_bottom.setTag(user1.getClass().getSimpleName()+"~"+groupPosition);
		// Default separators: top and bottom hidden, bottom1 shown. The branches below change them
		// depending on the row kind and its neighbours.
		holder.line_top.setVisibility(View.GONE);
		holder.line_bottom.setVisibility(View.GONE);
		holder.line_bottom1.setVisibility(View.VISIBLE);
		if (user1 instanceof ContactTopItem) {
			holder.checkbox_parent.setVisibility(View.GONE);
			holder.iv_frame.setVisibility(View.INVISIBLE);
			final ContactTopItem topItem = (ContactTopItem) user1;
			holder.iv_father.setVisibility(View.VISIBLE);
			holder.iv_head.setVisibility(View.GONE);
			holder.tv_father.setVisibility(View.GONE);
			holder.ll_user.setVisibility(View.VISIBLE);
			holder.ll_company.setVisibility(View.GONE);
			holder.ll_device.setVisibility(View.GONE);
			holder.tv_nicheng.setVisibility(View.GONE);
			holder.ll_recent.setVisibility(View.GONE);
			
			// Header types 0 and 1 show the icon layout: type 0 uses the newfriend drawable and
			// type 1 the group1 drawable. Type 1 keeps bottom1 only when the next row is a
			// contact.
			if (topItem.type < 2) {
				holder.ll.setVisibility(View.VISIBLE);
				holder.tv.setVisibility(View.GONE);
				if (topItem.type == 0) {
					holder.iv_father.setImageResource(R.drawable.newfriend);
					holder.line_bottom1.setVisibility(View.VISIBLE);
				}else{
					holder.iv_father.setImageResource(R.drawable.group1);
					// For the last row, get(groupPosition+1) throws IndexOutOfBoundsException. It
					// is swallowed, so bottom1 keeps the visible state set above.
					try {
						if(fatherList.get(groupPosition+1) instanceof ContactNew){
							holder.line_bottom1.setVisibility(View.VISIBLE);
						}else{
							holder.line_bottom1.setVisibility(View.GONE);
						}
					} catch (Exception e) {
					}
				}
			} else {
				// Types 2 and 5 show top and bottom lines, type 3 only the top line, type 6 the
				// checkbox row for the logged-in user, and type 7 plain text. Other types decide
				// from their neighbours.
				if((topItem.type==2)||(topItem.type==5))
				{
					holder.line_top.setVisibility(View.VISIBLE);
					holder.line_bottom.setVisibility(View.VISIBLE);
					holder.line_bottom1.setVisibility(View.GONE);
				}else if (topItem.type==3) {
					holder.line_top.setVisibility(View.VISIBLE);
					holder.line_bottom.setVisibility(View.GONE);
					holder.line_bottom1.setVisibility(View.GONE);
				}else if (topItem.type==6) {
					holder.ll.setVisibility(View.GONE);
					holder.tv.setVisibility(View.GONE);
					holder.ll_recent.setVisibility(View.VISIBLE);
					holder.cb_me.setVisibility(View.VISIBLE);
					holder.tv_number.setVisibility(View.GONE);
					holder.tv_names.setVisibility(View.VISIBLE);
					holder.iv_arrow.setVisibility(View.GONE);
				}else if (topItem.type==7) {
					holder.ll.setVisibility(View.GONE);
					holder.tv.setVisibility(View.VISIBLE);
					holder.ll_recent.setVisibility(View.GONE);
				}else
				{
					// The next-row check runs first and the previous-row check second, so the
					// previous row wins. At position 0, get(-1) throws and is swallowed.
					try {
						if(fatherList.get(groupPosition+1) instanceof ContactNew){
							holder.line_top.setVisibility(View.VISIBLE);
							holder.line_bottom.setVisibility(View.VISIBLE);
							holder.line_bottom1.setVisibility(View.GONE);
						}
					} catch (Exception e) {
					}
					try {
						Object object=fatherList.get(groupPosition-1);
						if(object instanceof ContactTopItem){
							ContactTopItem item=(ContactTopItem) object;
							if (item.type==3) {
								holder.line_top.setVisibility(View.GONE);
								holder.line_bottom.setVisibility(View.VISIBLE);
								holder.line_bottom1.setVisibility(View.GONE);
							}
						}else if(object instanceof ContactNew){
							holder.line_top.setVisibility(View.VISIBLE);
							holder.line_bottom.setVisibility(View.VISIBLE);
							holder.line_bottom1.setVisibility(View.GONE);
						}
					} catch (Exception e) {
					}
					
				}

				// Every header type from 2 upward except 6 ends as a plain text row showing
				// itemName1.
				if (topItem.type != 6) {
					holder.ll.setVisibility(View.GONE);
					holder.tv.setVisibility(View.VISIBLE);
					holder.tv.setText(""+topItem.itemName1);
				}
				
			}
			// Removes any recent-group listener a recycled view may carry, so tapping the self row
			// does nothing here. The box is checked from checkedMap by the logged-in user's id,
			// and that id in clickCheckedBoxMap disables it.
			if (topItem.type==6) {
				holder.ll_recent_ck.setOnClickListener(null);
				holder.ll_recent_ck.setClickable(false);
				if (clickCheckedBoxMap!=null) {
					Boolean clickcheck = clickCheckedBoxMap.get(login_userid);
					if (clickcheck!=null) {
						holder.cb_me.setEnabled(false);
					}else {
						holder.cb_me.setEnabled(true);
					}
				}
				holder.cb_me.setChecked(false);
				if (checkedMap != null) {
					if(checkedMap.get(login_userid)!=null){
						holder.cb_me.setChecked(checkedMap.get(login_userid));
					}
				}
				holder.tv_names.setText(topItem.itemName1);
			}else {
			// The remaining headers show itemName1 as the name, and itemName2 underneath only when
			// it is non-blank.
			holder.tv_username.setVisibility(View.VISIBLE);
			holder.tv_username.setText(topItem.itemName1);
			if ((topItem.itemName2 != null)
					&& (topItem.itemName2.trim().length() > 0)) {
				holder.tv_qianming.setVisibility(View.VISIBLE);
				holder.tv_qianming.setText(topItem.itemName2);
			} else {
				holder.tv_qianming.setVisibility(View.GONE);
			}
			}
		} else if (user1 instanceof ContactNewGroup) {
			// Group rows never show the contact checkbox.
			holder.checkbox_parent.setVisibility(View.GONE);
			final ContactNewGroup group = (ContactNewGroup) user1;
			// Types 1 and 2 are project/store groups, drawn with a logo, a name and an expand
			// arrow.
			if((group.getType()==1) || (group.getType()==2))
			{
				holder.ll.setVisibility(View.VISIBLE);
				holder.iv_frame.setVisibility(View.VISIBLE);
				holder.tv.setVisibility(View.GONE);
				holder.ll_recent.setVisibility(View.GONE);
				holder.iv_father.setVisibility(View.GONE);
				holder.iv_father.setVisibility(View.VISIBLE);
				holder.iv_head.setVisibility(View.GONE);
				holder.tv_father.setVisibility(View.VISIBLE);
				holder.ll_user.setVisibility(View.GONE);
				holder.ll_company.setVisibility(View.VISIBLE);
				holder.ll_device.setVisibility(View.GONE);
				holder.tv_nicheng.setVisibility(View.GONE);
				// When the next row is a type 3 header, bottom1 shows only while this group is
				// expanded. For the last row the lookup throws and is swallowed.
				try {
					Object obj=fatherList.get(groupPosition+1);
					if(obj instanceof ContactTopItem){
						ContactTopItem topItem=(ContactTopItem) obj;
						if (topItem.type==3) {
							if (isExpanded) {
								holder.line_bottom1.setVisibility(View.VISIBLE);
							}else {
								holder.line_bottom1.setVisibility(View.GONE);
								
							}
						}
					}
				} catch (Exception e) {
				}
				// The arrow follows the group's own isOpen field, not the isExpanded argument from
				// the list.
				if (group.isOpen)
				{
					holder.iv_up_down.setImageResource(R.drawable.icon_up);
				}else
				{
					holder.iv_up_down
							.setImageResource(R.drawable.icon_down);
				}
				// This two-argument displayImage uses the loader's default display options rather
				// than the placeholder options set in the constructor. A blank ico falls back to
				// icon_company.
				if(group.ico!=null&&group.ico.trim().length()>0){
					imageLoader.displayImage(group.ico, holder.iv_father);
				}
				else
				{
					holder.iv_father.setImageResource(R.drawable.icon_company);
				}
				
				// The store name is used when it is non-blank, otherwise the project name.
				if(group.stores_name!=null&&group.stores_name.trim().length()>0)
					holder.tv_father.setText(""+group.stores_name);
				else {
				   holder.tv_father.setText(""+group.project_name);
				}

				// A new listener is set on each bind. Tapping the manage area only shows a short
				// fixed toast.
				holder.ll_manage.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Toast.makeText(contactListActivity, "功能测试中", Toast.LENGTH_SHORT).show();
						
					}
				});
			}
			else if((group.getType()==3) || (group.getType()==4))
			{
				// Types 3 and 4 are recent groups, drawn with a checkbox, name, member count and
				// arrow.
				holder.ll.setVisibility(View.GONE);
				holder.tv.setVisibility(View.GONE);
				holder.ll_recent.setVisibility(View.VISIBLE);
				holder.cb_me.setVisibility(View.VISIBLE);
				holder.tv_names.setVisibility(View.VISIBLE);
				holder.tv_names.setText(group.getGroupname());
				holder.tv_number.setVisibility(View.VISIBLE);
				// The enabled and checked state are refreshed only when checkedMap_recent has been
				// set. A formdocid present in the parent-enable map disables the box.
				if (checkedMap_recent != null) {
					if (checkedMap_recent_parent_enable != null) {
						Boolean clickcheck = checkedMap_recent_parent_enable.get(group.formdocid);
						if (clickcheck != null) {
							holder.cb_me.setEnabled(false);
						} else {
							holder.cb_me.setEnabled(true);
						}
					}
					holder.cb_me.setChecked(false);
					if(checkedMap_recent.get(group.formdocid)!=null){
						holder.cb_me.setChecked(checkedMap_recent.get(group.formdocid));
					}
				}
				// When membersNum is 0 or less the count text is cleared.
				if (group.membersNum>0) {
					// For example, membersNum 5 shows "(5" followed by the R.string.ren text and
					// ")".
					String string = contactListActivity.getString(R.string.ren);
					holder.tv_number.setText("("+group.membersNum+string+")");
				} else {
					holder.tv_number.setText("");
				}
				
				holder.iv_arrow.setVisibility(View.VISIBLE);
				// Tapping the row flips the formdocid entry based on the checkbox's current view
				// state and tells the activity through selectedChild with the new value. The
				// checkbox itself shows the change only after the row is rebound. The group is
				// expanded if collapsed, even when the box is disabled.
				holder.ll_recent_ck.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (finalHolder.cb_me.isEnabled()) {
						
						if (finalHolder.cb_me.isChecked()) {
							checkedMap_recent.put(group.formdocid, false);
							contactListActivity.selectedChild(groupPosition, false);
						}
						else {
							checkedMap_recent.put(group.formdocid, true);
							contactListActivity.selectedChild(groupPosition, true);
							
						}
						}
						if (!isExpanded) {
							listView.expandGroup(groupPosition);
						}
					}
				});
			}

		} else {
			holder.iv_frame.setVisibility(View.INVISIBLE);
			// Anything that is neither a header nor a group is cast to ContactNew, so fatherList
			// must hold only these three kinds or the cast throws.
			final ContactNew contact = 
					(ContactNew) user1;
			final String id_user = contact.getId_user();
			// Reset first so a recycled row does not keep another contact's tick.
			holder.checkbox_parent.setChecked(false);
			if (checkedMap != null) {
				
				// With no map entry, the checkbox stays unchecked.
				if(checkedMap.get(id_user)!=null){
					holder.checkbox_parent.setChecked(checkedMap.get(id_user));
				}
			}
			// A contact whose id is in clickCheckedBoxMap has its checkbox disabled.
			if (clickCheckedBoxMap!=null) {
				Boolean clickcheck = clickCheckedBoxMap.get(id_user);
				if (clickcheck!=null) {
					holder.checkbox_parent.setEnabled(false);
				}else {
					holder.checkbox_parent.setEnabled(true);
				}
			}
			holder.checkbox_parent.setVisibility(View.VISIBLE);
			// Hides bottom1 when the next row is a type 4 header. For the last row the lookup
			// throws and is swallowed.
			try {
				Object object=fatherList.get(groupPosition+1);
				if(object instanceof ContactTopItem){
					ContactTopItem topItem=(ContactTopItem) object;
					if (topItem.type==4) {
						holder.line_bottom1.setVisibility(View.GONE);
					}
				}
			} catch (Exception e) {
			}
			// Switches the shared layout to the contact form: avatar, name, nickname and status
			// rows shown, and the group and header views hidden.
			holder.ll.setVisibility(View.VISIBLE);
		
			holder.tv.setVisibility(View.GONE);
			holder.ll_recent.setVisibility(View.GONE);
			holder.iv_father.setVisibility(View.GONE);
			holder.iv_head.setVisibility(View.VISIBLE);
			holder.tv_father.setVisibility(View.GONE);
			holder.ll_user.setVisibility(View.VISIBLE);
			holder.ll_company.setVisibility(View.GONE);
			holder.ll_device.setVisibility(View.VISIBLE);
			holder.tv_username.setVisibility(View.VISIBLE);
			holder.tv_nicheng.setVisibility(View.VISIBLE);
			holder.tv_qianming.setVisibility(View.VISIBLE);

			holder.ll_device.setVisibility(View.GONE);

			// A non-blank profile picture loads with the placeholder options. Otherwise the
			// placeholder is set directly, so a recycled avatar does not linger.
			if (contact.getProfilePic() != null
						&& contact.getProfilePic().trim().length() > 0) {
					imageLoader.displayImage(contact.getProfilePic(),
							holder.iv_head, options, null, null);
				} else {
					holder.iv_head.setImageResource(R.drawable.contact_picture_placeholder);
				}

			// A non-blank name fills the name line, and the published name then appears under it
			// after the nickname label. If the name is blank, the published name takes the name
			// line and the nickname line hides, and if both are blank the name line hides too.
			String str_user_name = AndroidMethod.getRmkNameFromObj(contact, true);
			String publishedname = contact.getPublishedname();

			String statusmessage = contact.getStatusmessage();

			if ((str_user_name != null) && (str_user_name.trim().length() > 0)) {
				holder.tv_username.setVisibility(View.VISIBLE);
				holder.tv_username.setText(str_user_name);
				if ((publishedname != null)
						&& (publishedname.trim().length() > 0)) {
					holder.tv_nicheng.setVisibility(View.VISIBLE);
					holder.tv_nicheng.setText(str_nick_name +"：" + publishedname);
				} else {
					holder.tv_nicheng.setVisibility(View.GONE);
				}
			} else {
				if ((publishedname != null)
						&& (publishedname.trim().length() > 0)) {
					holder.tv_username.setVisibility(View.VISIBLE);
					holder.tv_username.setText(publishedname);
				} else {
					holder.tv_username.setVisibility(View.GONE);
				}
				holder.tv_nicheng.setVisibility(View.GONE);
			}


			// The status message line is shown only when the message is non-blank.
			if ((statusmessage != null)
					&& (statusmessage.trim().length() > 0)) {
				holder.tv_qianming.setVisibility(View.VISIBLE);
				holder.tv_qianming.setText(statusmessage);
			} else {
				holder.tv_qianming.setVisibility(View.GONE);
			}
		}

		return view;

	}

	/**
	 * 孩子可被选中
	 */

	@Override
	public boolean isChildSelectable(int arg0, int arg1) {
		// Every child row reports as selectable, so child clicks reach the list's listeners.
		return true;
	}

	@Override
	public boolean hasStableIds() {
		// Ids come straight from positions in getGroupId and getChildId.
		return true;
	}

	/**
	 * Holds the child-row views found once at inflation, so recycled rows can be rebound without
	 * searching again.
	 */
	public class ViewHolderChild {
		public RoundImageView iv_child;
		public TextView tv_child;
		public LinearLayout ll_device;
		public ImageView iv_android;
		public ImageView iv_ios;
		public ImageView iv_pc;
		public CheckBox checkbox_child;
		public ImageView line_bottom;
		public TextView tv_post;
		
	}
	/**
	 * Holds the views of every group row kind in one object, because a recycled group view may be
	 * bound as a header, a group or a contact.
	 */
	public class ViewHolderGroup {
		public TextView tv;
		public LinearLayout ll;
		public ImageView iv_father,iv_frame;
		public RoundImageView iv_head;
		public TextView tv_father;
		public LinearLayout ll_user;
		public TextView tv_username;
		public TextView tv_nicheng;
		public TextView tv_qianming;
		public LinearLayout ll_company;
		public LinearLayout ll_manage;
		public ImageView iv_up_down;
		public LinearLayout ll_device;
		public ImageView iv_android;
		public ImageView iv_ios;
		public ImageView iv_pc;
		public ImageView line_top;
		public ImageView line_bottom;
		public ImageView line_bottom1;
		public CheckBox checkbox_parent;
		public LinearLayout ll_recent;
		public CheckBox cb_me;
		public TextView tv_names;
		public ImageView iv_arrow;
		public TextView tv_number;
		public LinearLayout ll_recent_ck;
		
	}
}
