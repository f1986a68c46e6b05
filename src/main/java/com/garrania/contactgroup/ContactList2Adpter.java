/*
 * Feeds an expandable contact picker list. Each group row is a heading, a single contact, a
 * company or store, or a recent group, and each child row is a member of that company or group.
 * Group rows come from fatherList by position, and children come from childList under the same
 * integer position, so the two collections must stay aligned. Checkbox state is never kept in the
 * views: each bind resets the box and rebuilds its checked and enabled flags from caller-supplied
 * maps, which the adapter holds by reference. Tapping a recent group row writes its new state into
 * one of those maps, tells the activity through selectedChild, and expands the group. Avatars and
 * logos load asynchronously through the shared Universal Image Loader singleton set up in the
 * constructor.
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

public class ContactList2Adpter extends BaseExpandableListAdapter {
	private  ContactList2Activity contactListActivity;
	private SExpandableListView listView;
	/**
	 * Group rows in display order; getGroupView casts every element that is neither a
	 * ContactTopItem nor a ContactNewGroup to ContactNew.
	 */
	public   List<Object> fatherList;
	/**
	 * Children per group, keyed by group position rather than by any id; a missing key gives a
	 * group with no children.
	 */
	public   HashMap<Integer, ContactUser> childList;
	/**
	 * Maps a user id to its checked state for single-contact rows; the recent header row also
	 * looks up the logged-in user's id here.
	 */
	private Map<String, Boolean> checkedMap;
	/**
	 * Checked state for company member rows, keyed by composite strings built in getChildView from
	 * project, store and user ids.
	 */
	private Map<String, Boolean> checkedMap_company;
	/**
	 * Only presence matters here: any non-null value, true or false, disables that user's
	 * checkbox.
	 */
	private Map<String, Boolean> clickCheckedBoxMap;

	/**
	 * Maps a recent group's formdocid to its checked state; the click handler in getGroupView
	 * writes into it.
	 */
	private Map<String, Boolean> checkedMap_recent;
	/**
	 * Checked state for recent members, keyed by the member's s value followed by its user id.
	 */
	private Map<String, Boolean> checkedMap_recent_child;
	/**
	 * In this map and the next, the presence of a key disables the matching checkbox, for recent
	 * members and recent group rows respectively.
	 */
	private Map<String, Boolean> checkedMap_recent_child_enable;
	private Map<String, Boolean> checkedMap_recent_parent_enable;
	private String login_userid;

	/**
	 * Each setter stores the caller's map itself, so changes made by either side are seen by the
	 * other; none of them redraws rows, so new state shows only when rows are next bound.
	 */
	public void setParentCheckBox(Map<String, Boolean> map) {
		this.checkedMap = map;
	}
	public void setChildCheckBox(Map<String, Boolean> map) {
		this.checkedMap_company = map;
	}
	public void setClickCheckedBoxMapToAdapter(Map<String, Boolean> clickCheckedBoxMap) {
		this.clickCheckedBoxMap = clickCheckedBoxMap;
	}
	public void setParentRencentCheckBox(Map<String, Boolean> map_recent) {
		this.checkedMap_recent = map_recent;
	}
	public void setParentRencentChildCheckBox(Map<String, Boolean> map_recent_child) {
		this.checkedMap_recent_child = map_recent_child;
	}
	public void setRencentChildClickEnable(Map<String, Boolean> map_recent_child_enable) {
		this.checkedMap_recent_child_enable = map_recent_child_enable;
	}
	public void setParentRencentClickEnable(Map<String, Boolean> map_recent_parent_enable) {
		this.checkedMap_recent_parent_enable = map_recent_parent_enable;
	}

	/**
	 * No checkbox map is set here, so each map stays null until its setter runs, and each bind
	 * skips the lookups for a null map.
	 */
	public ContactList2Adpter(ContactList2Activity contactListActivity, SExpandableListView listView,
			List<Object> fatherList, HashMap<Integer, ContactUser> childList) {
		super();
		this.contactListActivity = contactListActivity;
		this.listView = listView;
		this.fatherList = fatherList;

		this.childList = childList;

		SessionManager session = new SessionManager(contactListActivity);
		HashMap<String, String> user = session.getUserDetails();
		// login_userid comes from the session's "IdUser" entry and keys the checkbox on the recent
		// header row.
		this.login_userid = user.get("IdUser");

		// Memory cache is capped at 20 * 1024 * 1024 = 20,971,520 bytes and disk cache at 100 *
		// 1024 * 1024 = 104,857,600 bytes.
		configuration = new ImageLoaderConfiguration.Builder(contactListActivity)
				.memoryCacheSize(20 * 1024 * 1024).discCacheSize(100 * 1024 * 1024).build();
		// Row images skip the memory cache but are kept on disk, follow EXIF orientation, decode
		// as RGB_565 at two bytes per pixel, and subsample by whole-number factors; the
		// placeholder shows while loading.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.contact_picture_placeholder)
				.cacheInMemory(false).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build(); // 构建完成
		// getInstance returns a process-wide singleton, so this configuration is shared beyond
		// this adapter.
		imageLoader = ImageLoader.getInstance(); // 初始化imageLoader组件
		imageLoader.init(configuration);

		str_bad_net=contactListActivity.getString(R.string.bad_net);
		this.str_nick_name= contactListActivity.getString(R.string.Nickname);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns null when the group's ContactUser has no member list.
		ContactUser contactUser = childList.get(groupPosition);
		if (contactUser.userCorpStaffs != null) {
			return contactUser.userCorpStaffs.get(childPosition);
		}
		else
			return null;
	}

	/**
	 * Ids are the raw positions, so they identify a row only by where it sits, not by which
	 * contact it shows.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}


	/**
	 * Locals start as null, empty or zero, so a group with no member list still renders with an
	 * empty label, the placeholder picture and an unchecked box.
	 */
	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {

		ViewHolderChild vh_child;
		// Views are inflated and looked up only for a fresh row; recycled rows reuse the holder
		// stored in the tag, so every field set below must be reset on each bind.
		if (convertView == null) {
			convertView = View.inflate(contactListActivity, R.layout.layout_item_child_build, null);
			vh_child = new ViewHolderChild();
			vh_child.iv_child = (RoundImageView) convertView.findViewById(R.id.iv_child);
			vh_child.tv_child = (TextView) convertView.findViewById(R.id.tv_child);
			vh_child.ll_device = (LinearLayout) convertView.findViewById(R.id.ll_device);
			vh_child.iv_android = (ImageView) convertView.findViewById(R.id.iv_android);
			vh_child.iv_ios = (ImageView) convertView.findViewById(R.id.iv_ios);
			vh_child.iv_pc = (ImageView) convertView.findViewById(R.id.iv_pc);
			vh_child.line_bottom = (ImageView) convertView.findViewById(R.id.line_bottom);
			vh_child.checkbox_child = (CheckBox) convertView.findViewById(R.id.checkbox_child);
			vh_child.tv_post=(TextView) convertView.findViewById(R.id.tv_post);
			convertView.setTag(vh_child);
		} else {
			vh_child = (ViewHolderChild) convertView.getTag();
		}
		String str_device = "";
		String name = null;
		String namerelation = "";
		String icon =null;
		String str_postname=null;
		String project_id = null;
		String stores_id = null;
		String id_user = null;
		String s = null;
		int type=0;

		// childList is keyed by group position, so this finds the members of the group that owns
		// the row.
		ContactUser contactUser = childList.get(groupPosition);
		if (contactUser != null && contactUser.userCorpStaffs != null) {
			ContactNewGroupMember member = contactUser.userCorpStaffs.get(childPosition);
			project_id = member.project_id;
			stores_id = member.stores_id;
			id_user = member.id_user;
			s=member.s;
			type=member.type;
			 str_postname=member.postname;

			// The tag joins the class name and the group and child positions with tildes, e.g.
			// "ContactNewGroupMember~2~0".
			vh_child.line_bottom.setTag(member.getClass().getSimpleName() + "~" + groupPosition + "~" + childPosition);
			str_device = member.loginStatus + ",";

			name = "" + member.viewUserName;
			// The visible label comes from the remark-name helper called with false, not from
			// viewUserName.
			namerelation = AndroidMethod.getRmkNameFromObj(member, false);

			if (member.icon != null && member.icon.trim().length() > 0)
				icon = member.icon;
		}

		vh_child.checkbox_child.setVisibility(View.VISIBLE);

		if (clickCheckedBoxMap != null) {
			if (clickCheckedBoxMap.get(id_user) != null )
				vh_child.checkbox_child.setEnabled(false);
			else
				vh_child.checkbox_child.setEnabled(true);
		}

		// The box is reset before the type-specific lookups because it may be recycled from
		// another member; a member with no stored entry therefore shows unchecked.
		vh_child.checkbox_child.setChecked(false);

		// Member types 3 and 4 use the recent maps; when checkedMap_recent_child_enable is
		// present, its enabled flag overrides the one set just above.
		if(type==3||type==4)
		{
			if (checkedMap_recent_child_enable != null) {
				if (checkedMap_recent_child_enable.get("" + s + id_user) != null)
					vh_child.checkbox_child.setEnabled(false);
				else
					vh_child.checkbox_child.setEnabled(true);
			}
			// The key is s then id_user as text, e.g. s "g" and id "7" give "g7"; a null s
			// contributes the four letters "null".
			if (checkedMap_recent_child != null) {
				if (checkedMap_recent_child.get("" + s + id_user) != null)
					vh_child.checkbox_child.setChecked(checkedMap_recent_child.get(""+s+id_user));
			}
		}


		// Member types 1 and 2 use checkedMap_company, whose key shape depends on which of
		// project_id and stores_id is null.
		if(type==1||type==2)
		{
			if(project_id==null) {
				// With no project id, the key is the literal "project_idstores_id" followed by the
				// store and user ids, e.g. store "12" and user "7" give "project_idstores_id127".
				if (checkedMap_company != null && checkedMap_company.get("project_id" + "stores_id" + stores_id + id_user) != null)
					vh_child.checkbox_child.setChecked(checkedMap_company.get("project_id"+"stores_id"+stores_id+id_user));
			}
			if(stores_id==null){
				// With no store id, the project id sits between the two literals, e.g. project "5"
				// and user "7" give "project_id5stores_id7"; if both ids are null, both lookups
				// run and the second one decides when both entries exist.
				if (checkedMap_company != null && checkedMap_company.get("project_id" + project_id + "stores_id"  + id_user) != null)
					vh_child.checkbox_child.setChecked(checkedMap_company.get("project_id"+ project_id+"stores_id"+id_user));

				if (clickCheckedBoxMap != null) {
					if (clickCheckedBoxMap.get(id_user) != null )
						vh_child.checkbox_child.setEnabled(false);
					else
						vh_child.checkbox_child.setEnabled(true);
				}
			}
		}

		 vh_child.tv_child.setText("" + namerelation);
		// The post label shows, trimmed, only when it has non-blank text; otherwise it is removed
		// from the layout.
		if (str_postname != null && str_postname.trim().length() > 0)
		{
			vh_child.tv_post.setVisibility(View.VISIBLE);
			vh_child.tv_post.setText(str_postname.trim());
		}
		else
			vh_child. tv_post.setVisibility(View.GONE);

		// A blank or missing icon sets the placeholder drawable instead of starting a load, which
		// also replaces any picture left on a recycled view.
		if (icon != null && icon.trim().length() > 0)
			imageLoader.displayImage(icon, vh_child.iv_child, options, null, null);
		else
			vh_child.iv_child.setImageResource(R.drawable.contact_picture_placeholder);

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The count comes from the ContactUser's size field rather than from userCorpStaffs, so
		// size must not exceed the member list length for getChildView to find each position.
		if (childList.get(groupPosition) == null)
			return 0;
		else
			return childList.get(groupPosition).size;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return fatherList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return fatherList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Picks one of four row shapes by the element's class; ContactTopItem rows split further by
	 * their type number, and separator lines often depend on what the neighbouring rows are.
	 */
	@Override
	public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
		final ViewHolderGroup vh_group;
		if (convertView == null) {
			convertView = View.inflate(contactListActivity, R.layout.layout_item_father_build, null);
			vh_group = new ViewHolderGroup();
			// first layout
			vh_group.tv = (TextView) convertView.findViewById(R.id.tv);
			// second layout
			vh_group.ll = (LinearLayout) convertView.findViewById(R.id.ll);
			vh_group.iv_father = (ImageView) convertView.findViewById(R.id.iv_father);
			vh_group.iv_frame = (ImageView) convertView.findViewById(R.id.iv_frame);
			vh_group.iv_head = (RoundImageView) convertView.findViewById(R.id.iv_head);
			vh_group.tv_father = (TextView) convertView.findViewById(R.id.tv_father);
			vh_group.ll_user = (LinearLayout) convertView.findViewById(R.id.ll_user);
			vh_group.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
			vh_group.tv_nicheng = (TextView) convertView.findViewById(R.id.tv_nicheng);
			vh_group.tv_qianming = (TextView) convertView.findViewById(R.id.tv_qianming);
			vh_group.ll_company = (LinearLayout) convertView.findViewById(R.id.ll_company);
			vh_group.ll_manage = (LinearLayout) convertView.findViewById(R.id.ll_manage);
			vh_group.iv_up_down = (ImageView) convertView.findViewById(R.id.iv_up_down);
			vh_group.ll_device = (LinearLayout) convertView.findViewById(R.id.ll_device);
			vh_group.iv_android = (ImageView) convertView.findViewById(R.id.iv_android);
			vh_group.iv_ios = (ImageView) convertView.findViewById(R.id.iv_ios);
			vh_group.iv_pc = (ImageView) convertView.findViewById(R.id.iv_pc);
			vh_group.line_top = (ImageView) convertView.findViewById(R.id.line_top);
			vh_group.line_bottom = (ImageView) convertView.findViewById(R.id.line_bottom);
			vh_group.line_bottom1 = (ImageView) convertView.findViewById(R.id.line_bottom1);

			vh_group.checkbox_parent = (CheckBox) convertView.findViewById(R.id.checkbox_parent);

			vh_group.ll_recent = (LinearLayout) convertView.findViewById(R.id.ll_recent);
			vh_group.cb_me = (CheckBox) convertView.findViewById(R.id.cb_me);
			vh_group.tv_names = (TextView) convertView.findViewById(R.id.tv_names);
			vh_group.iv_arrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
			vh_group.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
			vh_group.ll_recent_ck=(LinearLayout) convertView.findViewById(R.id.ll_recent_ck);


			convertView.setTag(vh_group);
		} else {
			vh_group = (ViewHolderGroup) convertView.getTag();
		}

		Object contactBase = fatherList.get(groupPosition);
		// The tag holds the class name and position, e.g. "ContactNew~4".
		vh_group.line_bottom.setTag(contactBase.getClass().getSimpleName() + "~" + groupPosition);
		// Default separators: only line_bottom1 shows; the branches below override this for each
		// row kind.
		vh_group.line_top.setVisibility(View.GONE);
		vh_group.line_bottom.setVisibility(View.GONE);
		vh_group.line_bottom1.setVisibility(View.VISIBLE);

		// Heading rows never show the parent checkbox or the device area.
		if (contactBase instanceof ContactTopItem) {
			vh_group.checkbox_parent.setVisibility(View.GONE);
			final ContactTopItem topItem = (ContactTopItem) contactBase;
			vh_group.iv_father.setVisibility(View.VISIBLE);
			vh_group.iv_head.setVisibility(View.GONE);
			vh_group.tv_father.setVisibility(View.GONE);
			vh_group.ll_user.setVisibility(View.VISIBLE);
			vh_group.ll_company.setVisibility(View.GONE);
			vh_group.ll_device.setVisibility(View.GONE);
			vh_group.tv_nicheng.setVisibility(View.GONE);
			vh_group.ll_recent.setVisibility(View.GONE);

			// Types below 2 use the icon layout; type 0 always keeps line_bottom1, while type 1
			// keeps it only when a single contact follows.
			if (topItem.type < 2) {

				vh_group.ll.setVisibility(View.VISIBLE);
				vh_group.tv.setVisibility(View.GONE);
				if (topItem.type == 0) {
					vh_group.iv_father.setImageResource(R.drawable.newfriend);
					vh_group.line_bottom1.setVisibility(View.VISIBLE);
				} else {
					vh_group.iv_father.setImageResource(R.drawable.group1);
					// On the last row, get(groupPosition + 1) throws; the exception is swallowed
					// and line_bottom1 keeps the default set above.
					try {
						Object object1 = fatherList.get(groupPosition + 1);
						if (object1 instanceof ContactNew) {
							vh_group.line_bottom1.setVisibility(View.VISIBLE);
						} else {
							vh_group.line_bottom1.setVisibility(View.GONE);
						}
					} catch (Exception e) {
					}
				}
			} else {

				// Types 2 and 5 draw both top and bottom lines; type 3 draws only the top line.
				if (topItem.type == 2 || topItem.type == 5) {
					vh_group.line_top.setVisibility(View.VISIBLE);
					vh_group.line_bottom.setVisibility(View.VISIBLE);
					vh_group.line_bottom1.setVisibility(View.GONE);
				} else {
					if (topItem.type == 3) {
						vh_group.line_top.setVisibility(View.VISIBLE);
						vh_group.line_bottom.setVisibility(View.GONE);
						vh_group.line_bottom1.setVisibility(View.GONE);
					}
					else if(topItem.type == 6) // recent
					{
						vh_group.ll.setVisibility(View.GONE);
						vh_group.tv.setVisibility(View.GONE);
						vh_group.ll_recent.setVisibility(View.VISIBLE);
						vh_group.cb_me.setVisibility(View.VISIBLE);
						vh_group.tv_number.setVisibility(View.GONE);
						vh_group.tv_names.setVisibility(View.VISIBLE);
						vh_group.iv_arrow.setVisibility(View.GONE);
						// The listener is cleared because a recycled view may come from a recent
						// group row, whose listener would otherwise toggle that group from this
						// header.
						vh_group.ll_recent_ck.setOnClickListener(null);
						vh_group.ll_recent_ck.setClickable(false);

					}
					else if(topItem.type == 7)
					{
						// Type 7 is a plain text heading that keeps the default separators.
						vh_group.ll.setVisibility(View.GONE);
						vh_group.tv.setVisibility(View.VISIBLE);
						vh_group.ll_recent.setVisibility(View.GONE);

					}
					else {

						// Any other type gets both lines when a single contact follows. The
						// previous-row check then runs and can override this, e.g. after a type 3
						// heading only line_bottom shows.
						try {
							Object object1 = fatherList.get(groupPosition + 1);
							if (object1 instanceof ContactNew) {
								vh_group.line_top.setVisibility(View.VISIBLE);
								vh_group.line_bottom.setVisibility(View.VISIBLE);
								vh_group.line_bottom1.setVisibility(View.GONE);
							}
						}
						catch (Exception e) {
						}

						// On the first row, get(-1) throws and is swallowed, leaving whatever the
						// next-row check chose.
						try {
							Object object2 = fatherList.get(groupPosition - 1);
							if (object2 instanceof ContactTopItem && ((ContactTopItem) object2).type == 3) {

								vh_group.line_top.setVisibility(View.GONE);
								vh_group.line_bottom.setVisibility(View.VISIBLE);
								vh_group.line_bottom1.setVisibility(View.GONE);

							} else if (object2 instanceof ContactNew) {
								vh_group.line_top.setVisibility(View.VISIBLE);
								vh_group.line_bottom.setVisibility(View.VISIBLE);
								vh_group.line_bottom1.setVisibility(View.GONE);
							}
						} catch (Exception e) {
						}
					}
				}
				// Every type from 2 upward except 6 ends as a text heading showing itemName1.
				if(topItem.type != 6)
				{
					vh_group.ll.setVisibility(View.GONE);
					vh_group.tv.setVisibility(View.VISIBLE);
					vh_group.tv.setText("" + topItem.itemName1);
				}
			}

			if(topItem.type == 6) // recent
			{
				// The header checkbox stands for the logged-in user, so both its enabled flag and
				// its checked state are looked up by login_userid.
				if (clickCheckedBoxMap != null) {
					if (clickCheckedBoxMap.get(login_userid) != null )
						vh_group.cb_me.setEnabled(false);
					else
						vh_group.cb_me.setEnabled(true);
				}

				vh_group.cb_me.setChecked(false);
				if (checkedMap != null&&checkedMap.get(login_userid)!=null) {
					vh_group.cb_me.setChecked(checkedMap.get(login_userid));
				}

				vh_group.tv_names.setText(topItem.itemName1);
			}
			else {
				// Non-recent headings show itemName1 as the user name, and show itemName2 only
				// when it has non-blank text.
				vh_group.tv_username.setVisibility(View.VISIBLE);
				vh_group.tv_username.setText(topItem.itemName1);
				if (topItem.itemName2 != null && topItem.itemName2.trim().length() > 0) {
					vh_group.tv_qianming.setVisibility(View.VISIBLE);
					vh_group.tv_qianming.setText(topItem.itemName2);
				} else {
					vh_group.tv_qianming.setVisibility(View.GONE);
				}
			}

		} else if (contactBase instanceof ContactNewGroup) {
			vh_group.checkbox_parent.setVisibility(View.GONE);
			ContactNewGroup group = (ContactNewGroup) contactBase;
			// Types 1 and 2 draw a company or store row; its up/down icon follows group.isOpen,
			// not the list's isExpanded.
			if (group.getType() == 1 || group.getType() == 2) {
				vh_group.ll.setVisibility(View.VISIBLE);
				vh_group.iv_frame.setVisibility(View.VISIBLE);
				vh_group.tv.setVisibility(View.GONE);
				vh_group.ll_recent.setVisibility(View.GONE);
				vh_group.iv_father.setVisibility(View.GONE);
				vh_group.iv_father.setVisibility(View.VISIBLE);
				vh_group.iv_head.setVisibility(View.GONE);
				vh_group.tv_father.setVisibility(View.VISIBLE);
				vh_group.ll_user.setVisibility(View.GONE);
				vh_group.ll_company.setVisibility(View.VISIBLE);
				vh_group.ll_device.setVisibility(View.GONE);
				vh_group.tv_nicheng.setVisibility(View.GONE);

				// line_bottom1 changes only when the next row is a type 3 heading: it shows while
				// expanded and hides while collapsed; otherwise it keeps its default.
				try {
					Object object1 = fatherList.get(groupPosition + 1);
					if (object1 instanceof ContactTopItem&&((ContactTopItem) object1).type == 3) {
						if (isExpanded)
							vh_group.line_bottom1.setVisibility(View.VISIBLE);
						else
							vh_group.line_bottom1.setVisibility(View.GONE);
					}
				} catch (Exception e) {
				}

				if (group.isOpen)
					vh_group.iv_up_down.setImageResource(R.drawable.icon_up);
				else
					vh_group.iv_up_down.setImageResource(R.drawable.icon_down);

				// The company logo loads with the loader's default options, not the adapter's
				// options, and falls back to the company icon when blank.
				if (group.ico != null && group.ico.trim().length() > 0)
					imageLoader.displayImage(group.ico, vh_group.iv_father);
				else
					vh_group.iv_father.setImageResource(R.drawable.icon_company);

				// The store name wins over the project name; a null project name would show as the
				// text "null".
				if (group.stores_name != null && group.stores_name.trim().length() > 0)
					vh_group.tv_father.setText("" + group.stores_name);
				else
					vh_group.tv_father.setText("" + group.project_name);


				// Tapping the manage area only shows a short fixed toast message.
				vh_group.ll_manage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Toast.makeText(contactListActivity, "功能测试中", Toast.LENGTH_SHORT).show();
					}
				});
			} else if (group.getType() == 3 || group.getType() == 4) {
				// Types 3 and 4 draw a recent group row with its own checkbox, member count and
				// arrow.
				vh_group.ll.setVisibility(View.GONE);
				vh_group.tv.setVisibility(View.GONE);
				vh_group.ll_recent.setVisibility(View.VISIBLE);
				vh_group.cb_me.setVisibility(View.VISIBLE);
				vh_group.tv_names.setVisibility(View.VISIBLE);
				vh_group.tv_names.setText(group.getGroupname());
				vh_group.tv_number.setVisibility(View.VISIBLE);

				// The box is reset for recycling, then its enabled and checked flags come from
				// maps keyed by formdocid; neither map is read unless checkedMap_recent is set.
				vh_group.cb_me.setChecked(false);
				if (checkedMap_recent != null) {

					if (checkedMap_recent_parent_enable != null) {
						if (checkedMap_recent_parent_enable.get(group.formdocid) != null)
							vh_group.cb_me.setEnabled(false);
						else
							vh_group.cb_me.setEnabled(true);
					}

					if (checkedMap_recent.get(group.formdocid) != null)
						vh_group.cb_me.setChecked(checkedMap_recent.get(group.formdocid));
				}

				// The count text is "(" + membersNum + the R.string.ren text + ")", e.g. 5 gives
				// "(5" followed by that text and ")"; zero or less clears it.
				if (group.membersNum > 0)
					vh_group.tv_number.setText("(" + group.membersNum + contactListActivity.getString(R.string.ren) + ")");
				else
					vh_group.tv_number.setText("");

				vh_group.iv_arrow.setVisibility(View.VISIBLE);

                // This final copy lets the listener read the holder; the listener also captures
                // groupPosition and isExpanded as they were at bind time.
                final ViewHolderGroup  finalVh_group = vh_group;

                // A tap toggles the group's stored state rather than the box itself: the new value
                // goes into checkedMap_recent and to the activity, and the box shows it on the
                // next bind. checkedMap_recent must be set before the first tap.
                vh_group.ll_recent_ck.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View view) {

						if(finalVh_group.cb_me.isEnabled()) {
							// The value written is the inverse of what the box shows now, e.g. a
							// checked box stores false and calls selectedChild(groupPosition,
							// false).
							if (finalVh_group.cb_me.isChecked()) {
								checkedMap_recent.put(group.formdocid, false);
								contactListActivity.selectedChild(groupPosition,false);
							} else {
								checkedMap_recent.put(group.formdocid, true);
								contactListActivity.selectedChild(groupPosition,true);
							}
						}
						// Because isExpanded is the bind-time value, a tap on a row bound as
						// collapsed asks to expand it, even when its box is disabled.
						if(!isExpanded){
                            listView.expandGroup(groupPosition);
                        }
                    }
                });
			}
		} else {

			// Every remaining element is treated as a single contact; the cast throws for any
			// other class.
			vh_group.iv_frame.setVisibility(View.INVISIBLE);
			ContactNew contact = (ContactNew) contactBase;
			String userid = contact.getId_user();
			// After a reset for recycling, the checked and enabled flags follow checkedMap and
			// clickCheckedBoxMap, looked up by the contact's user id.
			vh_group.checkbox_parent.setChecked(false);
			if (checkedMap != null && checkedMap.get(userid)!=null) {
				vh_group.checkbox_parent.setChecked(checkedMap.get(userid));
			}

			if (clickCheckedBoxMap != null ) {
				if (clickCheckedBoxMap.get(userid)!=null) {
					vh_group.checkbox_parent.setEnabled(false);
				}
				else {
					vh_group.checkbox_parent.setEnabled(true);
				}
			}

			vh_group.checkbox_parent.setVisibility(View.VISIBLE);

			// A following type 4 heading hides line_bottom1; on the last row the throw is
			// swallowed and the default stays.
			try {
				Object object1 = fatherList.get(groupPosition + 1);
				if (object1 instanceof ContactTopItem&&((ContactTopItem) object1).type == 4)
					vh_group.line_bottom1.setVisibility(View.GONE);
			} catch (Exception e) {
			}

			vh_group.ll.setVisibility(View.VISIBLE);
			vh_group.tv.setVisibility(View.GONE);
			vh_group.ll_recent.setVisibility(View.GONE);
			vh_group.iv_father.setVisibility(View.GONE);
			vh_group.iv_head.setVisibility(View.VISIBLE);
			vh_group.tv_father.setVisibility(View.GONE);
			vh_group.ll_user.setVisibility(View.VISIBLE);
			vh_group.ll_company.setVisibility(View.GONE);
			vh_group.ll_device.setVisibility(View.VISIBLE);
			vh_group.tv_username.setVisibility(View.VISIBLE);
			vh_group.tv_nicheng.setVisibility(View.VISIBLE);
			vh_group.tv_qianming.setVisibility(View.VISIBLE);

			vh_group.ll_device.setVisibility(View.GONE);

			// The profile picture loads with the adapter's options; a blank value uses the
			// placeholder.
			if (contact.getProfilePic() != null && contact.getProfilePic().trim().length() > 0) {
				imageLoader.displayImage(contact.getProfilePic(), vh_group.iv_head, options, null, null);
			} else {
				vh_group.iv_head.setImageResource(R.drawable.contact_picture_placeholder);
			}

			// A non-blank remark name becomes the main line, with the published name beneath it
			// after str_nick_name and a full-width colon; without a remark name, the published
			// name takes the main line and the nickname line hides. E.g. remark "Boss" and
			// published "bo" give "Boss" over the prefix followed by "：bo".
			String name = AndroidMethod.getRmkNameFromObj(contact, true);
			String namenick = contact.getPublishedname();
			String statusMessage = contact.getStatusmessage();
			if (name != null && name.trim().length() > 0) {
				vh_group.tv_username.setVisibility(View.VISIBLE);
				vh_group.tv_username.setText(name);
				if(namenick!=null&&namenick.trim().length()>0) {
					vh_group.tv_nicheng.setVisibility(View.VISIBLE);
					vh_group.tv_nicheng.setText(str_nick_name + "：" + namenick);
				}else{
					vh_group.tv_nicheng.setVisibility(View.GONE);
				}
			} else {
				if(namenick!=null&&namenick.trim().length()>0){
					vh_group.tv_username.setVisibility(View.VISIBLE);
					vh_group.tv_username.setText(namenick);
				}else{
					vh_group.tv_username.setVisibility(View.GONE);
				}
				vh_group.tv_nicheng.setVisibility(View.GONE);
			}

			// The status line hides when the message is blank.
			if (statusMessage != null && statusMessage.trim().length() > 0) {
				vh_group.tv_qianming.setVisibility(View.VISIBLE);
				vh_group.tv_qianming.setText(statusMessage);
			} else {
				vh_group.tv_qianming.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {// 是否允许被选择
		return true;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	// 声明一个组资源
	public class ViewHolderGroup {

		/**
		 * Holds views for every group shape: ll and its children for icon rows, tv for text
		 * headings, and ll_recent for recent rows; getGroupView toggles their visibility for each
		 * row.
		 */
		public TextView tv;

// second
		public  LinearLayout ll;
		public  ImageView iv_father;
		public ImageView iv_frame;
		public  RoundImageView iv_head;
		public  TextView tv_father;
		public  LinearLayout ll_user;
		public TextView tv_username;
		public  TextView tv_nicheng;
		public  TextView tv_qianming;
		public  LinearLayout ll_company;
		public  LinearLayout ll_manage;
		public ImageView iv_up_down;
		public  LinearLayout ll_device;
		public  ImageView iv_android;
		public ImageView iv_ios;
		public  ImageView iv_pc;
		public ImageView line_top;
		public  ImageView line_bottom;
		public ImageView line_bottom1;
		public  CheckBox checkbox_parent;

		//recent
		public LinearLayout ll_recent;
		public  CheckBox cb_me;
		public  TextView tv_names;
		public  ImageView iv_arrow;
		public TextView tv_number;
		public LinearLayout ll_recent_ck;

	}

	/**
	 * Cached view lookups for one member row, stored in the row's tag.
	 */
	public class ViewHolderChild {
		public RoundImageView iv_child;
		public TextView tv_child;
		public LinearLayout ll_device;
		public ImageView iv_android;
		public ImageView iv_ios;
		public  ImageView iv_pc;
		public  ImageView line_bottom;
		public  CheckBox checkbox_child;
		public  TextView tv_post;
	}

	/**
	 * Loader state built once in the constructor and shared by every row.
	 */
	private ImageLoaderConfiguration configuration;
	private DisplayImageOptions options;
	private com.nostra13.universalimageloader.core.ImageLoader imageLoader;
	private String str_bad_net;

	/**
	 * Prefix for the nickname line of single-contact rows, read from resources in the constructor.
	 */
	private String str_nick_name;
}
