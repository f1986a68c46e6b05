/*
 * Feeds a two-level ExpandableListView of contacts. Each group row is an element of fatherList,
 * and each group's child rows come from the ContactUser stored in childList under that group's
 * position. getGroupView picks one of three layouts by the element's runtime type: header items
 * (ContactTopItem), company or store groups (ContactNewGroup), and individual contacts (anything
 * else, cast to ContactNew). Header and contact rows also read the neighbouring elements to decide
 * which divider lines to show. getChildView renders group members with name, post, avatar, colour
 * tag and per-platform login icons, and sets each checkbox from the shared check maps. Rows are
 * recycled through holder objects kept in the view tag, and avatars load through the image loader
 * set up in the constructor.
 */
package com.garrania.contactgroup;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.RoundImageView;
import com.garrania.contact.bean.ContactTopItem;
import com.garrania.contact.next.ContactNew;
import com.garrania.contact.next.ContactNewGroup;
import com.garrania.contact.next.ContactNewGroupMember;
import com.garrania.systemnews.view.SExpandableListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactList1Adpter extends BaseExpandableListAdapter {
    /**
     * Keyed by user id, and only the presence of a key matters: any entry, true or false, disables
     * that user's checkbox in child rows, contact rows and the cb_me box.
     */
    private Map<String, Boolean> clickCheckedBoxMap;
    /**
     * Id of the signed-in user, read from the session; it is the lookup key for cb_me in the
     * type-6 header row.
     */
    private String login_userid;
    private ImageLoader imageLoader;
    private Map<String, Boolean> checkedMap_recent;
    private Map<String, Boolean> checkedMap_recent_child;
    /**
     * Selection state for group members, keyed by composite strings that getChildView builds from
     * project id, store id and user id.
     */
    private Map<String, Boolean> checkedMap_company;
    private ImageLoaderConfiguration configuration;
    private DisplayImageOptions options;
    /**
     * Selection state of contact rows and of cb_me, keyed by user id and set through
     * setParentCheckBox. A missing key leaves the box's checked state as it was.
     */
    private Map<String, Boolean> checkedMap;
    private Map<String, Boolean> checkedMap_recent_child_enable;
    private Map<String, Boolean> checkedMap_recent_parent_enable;
    private String str_bad_net;
    private String str_nick_name;
    /**
     * Group rows in display order. Positions index both this list and childList, and getGroupView
     * reads the elements before and after a position to place divider lines.
     */
    public List<Object> fatherList;
    /**
     * Child data keyed by group position, not by group object, so it has to match fatherList's
     * current order. A missing key means zero children.
     */
    public HashMap<Integer, ContactUser> childList;
    /**
     * Used as the context for inflating rows, reading string resources and opening web views.
     */
    private ContactList1Activity contactListActivity;
    private SExpandableListView listView;
    /**
     * Maps a member's wkcolor string to the drawable shown in iv_color. It must be assigned before
     * any member with a non-blank wkcolor is bound.
     */
    public HashMap<String, GradientDrawable> hmColor;

    /**
     * Holds the child row's views so that recycled rows skip findViewById; it is stored as the row
     * view's tag.
     */
    public class ViewHolderChild {
        public LinearLayout ll_device;
        public ImageView iv_android;
        public ImageView iv_ios;
        public ImageView iv_fb;
        public ImageView iv_wechat;
        public ImageView iv_pc;
        public ImageView iv_offline;
        public RoundImageView iv_child;
        public TextView tv_child;
        public ImageView line_bottom;
        public CheckBox checkbox_child;

        public ImageView iv_color;
        public TextView tv_post;
    }

    /**
     * Group row holder. One inflated layout carries the widgets for every group kind, and
     * getGroupView shows or hides sections per kind.
     */
    public class ViewHolderGroup {
        public ImageView iv_frame;
        public RoundImageView iv_head;
        public TextView tv_username;
        public TextView tv_nicheng;
        public TextView tv_qianming;

        public ImageView iv_father;
        public TextView tv_father;
        public ImageView line_top;
        public ImageView line_bottom;
        public ImageView line_bottom1;

        public LinearLayout ll_device;
        public ImageView iv_android;
        public ImageView iv_ios;
        public ImageView iv_fb;
        public ImageView iv_wechat;
        public ImageView iv_pc;
        public ImageView iv_offline;
        public CheckBox checkbox_parent;

        public TextView tv;
        public LinearLayout ll;
        public LinearLayout ll_user;
        public LinearLayout ll_company;
        public ImageView iv_up_down;
        public LinearLayout ll_manage;

        public LinearLayout ll_recent;
        public CheckBox cb_me;
        public TextView tv_names;
        public ImageView iv_arrow;
        public TextView tv_number;
        public LinearLayout ll_recent_ck;
    }

    /**
     * Keeps the passed map itself, not a copy, so later changes by the caller show up on the next
     * bind of each row.
     */
    public void setParentCheckBox(Map<String, Boolean> checkedMap) {
        this.checkedMap = checkedMap;
    }

    public ContactList1Adpter(ContactList1Activity activity, SExpandableListView listView, List<Object> fatherList, HashMap<Integer, ContactUser> childList) {
        super();
        this.contactListActivity = activity;
        this.listView = listView;
        this.fatherList = fatherList;
        this.childList = childList;

        // The login id comes from the session's "IdUser" entry. HashMap.get yields null if that
        // entry is absent, and cb_me lookups then use a null key.
        SessionManager sessionManager = new SessionManager(activity);
        HashMap<String, String> profile = sessionManager.getUserDetails();
        login_userid = profile.get("IdUser");

        // The disk cache limit is 100 * 1024 * 1024 = 104857600 bytes.
        this.configuration = new ImageLoaderConfiguration.Builder(activity).memoryCacheSize(20971520) // 20 Mb
                .discCacheSize(100 * 1024 * 1024).build();

        // Avatar options: a placeholder while loading, disk cache only, RGB_565 bitmaps (2 bytes
        // per pixel instead of 4 for ARGB_8888) and integer subsampling, all to cut decode memory.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.contact_picture_placeholder).cacheInMemory(false)
                .cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

        // ImageLoader is a process-wide singleton, and it must be initialised before the
        // displayImage calls in the bind methods run.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(configuration);

        // Both strings are loaded once so binds avoid resource lookups; str_nick_name labels the
        // published-name line in getGroupView.
        str_bad_net = activity.getString(R.string.bad_net);
        str_nick_name = activity.getString(R.string.Nickname);
    }

    /**
     * Returns the member at childPosition from the group's staff list, or null when that list is
     * null. It expects childList to hold an entry for the group.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        Object object = null;
        ContactUser cuser = childList.get(groupPosition);
        if (cuser.userCorpStaffs != null)
            object = cuser.userCorpStaffs.get(childPosition);
        return object;
    }

    /**
     * Ids are plain positions, so they identify a slot rather than a contact and change when the
     * lists are reordered.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Binds one member row. It reuses or inflates the row, pulls fields from the
     * ContactNewGroupMember at childPosition, then sets the colour tag, checkbox, name, post,
     * avatar and platform icons. If the group has no ContactUser or no staff list, the defaults
     * below render an empty name, the placeholder avatar and the offline icon.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolderChild holderChild = null;
        // Inflates only when no recycled view is offered; otherwise the holder comes back from the
        // view's tag.
        if (convertView == null) {
            view = View.inflate(contactListActivity, R.layout.layout_item_child_build, null);
            holderChild = new ViewHolderChild();

            holderChild.iv_child = view.findViewById(R.id.iv_child);
            holderChild.tv_child = view.findViewById(R.id.tv_child);
            holderChild.iv_color = view.findViewById(R.id.iv_color);

            holderChild.ll_device = view.findViewById(R.id.ll_device);
            holderChild.iv_android = view.findViewById(R.id.iv_android);
            holderChild.iv_ios = view.findViewById(R.id.iv_ios);
            holderChild.iv_fb = view.findViewById(R.id.iv_fb);
            holderChild.iv_wechat = view.findViewById(R.id.iv_wechat);
            holderChild.iv_pc = view.findViewById(R.id.iv_pc);
            holderChild.iv_offline = view.findViewById(R.id.iv_offline);
            holderChild.line_bottom = view.findViewById(R.id.line_bottom);
            holderChild.checkbox_child = view.findViewById(R.id.checkbox_child);
            holderChild.tv_post = view.findViewById(R.id.tv_post);

            view.setTag(holderChild);
        } else {
            view = convertView;
            holderChild = (ViewHolderChild) convertView.getTag();
        }

        String project_id = null;
        String stores_id = null;
        String id_user = null;
        String nicheng = "";
        String username = "";
        int type = 0;
        String icon = null;
        String strRealName = "";
        String loginStatus = "";
        String postname = null;

        // The staff list is indexed by childPosition, so ContactUser.size reported by
        // getChildrenCount must not exceed the list's length.
        ContactUser cuser = childList.get(groupPosition);
        if (cuser != null)
            if (cuser.userCorpStaffs != null) {
                ContactNewGroupMember member = cuser.userCorpStaffs.get(childPosition);

                String wkcolor  =member.wkcolor;
                // A null or blank wkcolor hides the tag. A non-blank one with no drawable in
                // hmColor still shows the view, with whatever drawable it already held.
                if (wkcolor != null && wkcolor.trim().length() > 0) {
                    if (hmColor.get(wkcolor) != null) {
                        holderChild.iv_color.setImageDrawable(hmColor.get(wkcolor));
                    }
                    holderChild.iv_color.setVisibility(View.VISIBLE);
                } else {
                    holderChild.iv_color.setVisibility(View.GONE);
                }

                project_id = member.project_id;
                stores_id = member.stores_id;

                id_user = member.id_user;
                nicheng = member.s;
                type = member.type;
                username = member.viewUserName;
                postname = member.postname;

                // Tags the row with class name, group position and child position joined by '~'.
                // For example, group 2, child 5 gives "ContactNewGroupMember~2~5".
                holderChild.line_bottom.setTag(member.getClass().getSimpleName() + "~" + groupPosition + "~" + childPosition);
                loginStatus = member.loginStatus;
                strRealName = username + "";

                // The shown name is whatever getRmkNameFromObj returns for the member with false;
                // the group view passes true for contact rows.
                strRealName = AndroidMethod.getRmkNameFromObj(member, false);

                if (member.icon != null && member.icon.trim().length() > 0) {
                    icon = member.icon;
                }
            }

        // If the member's id is present in clickCheckedBoxMap, the box is disabled. With a null
        // map, the recycled view keeps its enabled state.
        if (this.clickCheckedBoxMap != null) {
            Boolean child_isChecked = this.clickCheckedBoxMap.get(id_user);
            if (child_isChecked != null) {
                holderChild.checkbox_child.setEnabled(false);
            } else {
                holderChild.checkbox_child.setEnabled(true);
            }
        }

        // Resets the box first because the row may be recycled. Only a matching key in
        // checkedMap_company can check it again, and only for types 1 and 2.
        holderChild.checkbox_child.setChecked(false);
        if (type == 1 || type == 2) {
            // With a null project id, the key is the store id and user id appended to a fixed
            // prefix. For example, stores_id "12" and id_user "7" give "project_idstores_id127".
            // Java string concatenation writes a null part as "null".
            if (project_id == null) {
                if (this.checkedMap_company != null) {
                    Boolean child_isChecked = this.checkedMap_company.get("project_idstores_id" + stores_id + id_user);
                    if (child_isChecked != null) {
                        boolean isCheck = this.checkedMap_company.get("project_idstores_id" + stores_id + id_user).booleanValue();
                        holderChild.checkbox_child.setChecked(isCheck);

                    }
                }
            }

            // With a null store id, the key is built the other way round. For example, project_id
            // "3" and id_user "7" give "project_id3stores_id7". If both ids are null, both lookups
            // run, and this one, built with "null" for the project id, decides last.
            if (stores_id == null) {
                if (this.checkedMap_company != null) {
                    Boolean child_isChecked = this.checkedMap_company.get("project_id" + project_id + "stores_id" + id_user);
                    if (child_isChecked != null) {
                        boolean isCheck = this.checkedMap_company.get("project_id" + project_id + "stores_id" + id_user).booleanValue();
                        holderChild.checkbox_child.setChecked(isCheck);

                    }
                }

                // Applies the same enable rule as above again, for rows with no store id.
                if (this.clickCheckedBoxMap != null) {
                    Boolean child_isChecked = this.clickCheckedBoxMap.get(id_user);
                    if (child_isChecked != null) {
                        holderChild.checkbox_child.setEnabled(false);
                    } else {
                        holderChild.checkbox_child.setEnabled(true);
                    }
                }
            }
        }

        // Prefixing "" makes a null name render as the text "null".
        holderChild.tv_child.setText("" + strRealName);
        // The post is trimmed before display and hidden when null or blank.
        if (postname != null && postname.trim().length() > 0) {
            holderChild.tv_post.setVisibility(View.VISIBLE);
            holderChild.tv_post.setText(postname.trim());
        } else {
            holderChild.tv_post.setVisibility(View.GONE);
        }

        // Without a usable icon, the placeholder is set explicitly so a recycled row drops the
        // previous member's avatar.
        if (icon != null && icon.trim().length() > 0) {
            imageLoader.displayImage(icon, holderChild.iv_child, options, null, null);
        } else {
            holderChild.iv_child.setImageResource(R.drawable.contact_picture_placeholder);
        }

        holderChild.ll_device.setVisibility(View.VISIBLE);
        // Each platform icon shows when its substring occurs in loginStatus, so several can be
        // visible at once. For example, a value containing both "android" and "pc" shows the
        // Android and PC icons. A null or blank value shows only the offline icon.
        if (loginStatus != null && loginStatus.trim().length() != 0) {
            holderChild.iv_offline.setVisibility(View.GONE);
            if (loginStatus.contains("android")) {
                holderChild.iv_android.setVisibility(View.VISIBLE);
            } else {
                holderChild.iv_android.setVisibility(View.GONE);
            }
            if (loginStatus.contains("ios")) {
                holderChild.iv_ios.setVisibility(View.VISIBLE);
            } else {
                holderChild.iv_ios.setVisibility(View.GONE);
            }
            if (loginStatus.contains("facebook")) {
                holderChild.iv_fb.setVisibility(View.VISIBLE);
            } else {
                holderChild.iv_fb.setVisibility(View.GONE);
            }
            if (loginStatus.contains("wechat")) {
                holderChild.iv_wechat.setVisibility(View.VISIBLE);
            } else {
                holderChild.iv_wechat.setVisibility(View.GONE);
            }
            // The "GARRANIA" check comes before "pc", so when both are present the same slot
            // shows os_stor instead of os_pc. CommonField.scopeid must be non-null here. The
            // platform checks match substrings and are case-sensitive.
            if (CommonField.scopeid.equals("8") && loginStatus.contains("GARRANIA")) {
                holderChild.iv_pc.setImageResource(R.drawable.os_stor);
                holderChild.iv_pc.setVisibility(View.VISIBLE);
            } else if (loginStatus.contains("pc")) {
                holderChild.iv_pc.setImageResource(R.drawable.os_pc);
                holderChild.iv_pc.setVisibility(View.VISIBLE);
            }  else {
                holderChild.iv_pc.setVisibility(View.GONE);
            }

        } else {
            holderChild.iv_android.setVisibility(View.GONE);
            holderChild.iv_ios.setVisibility(View.GONE);
            holderChild.iv_pc.setVisibility(View.GONE);
            holderChild.iv_wechat.setVisibility(View.GONE);
            holderChild.iv_fb.setVisibility(View.GONE);
            holderChild.iv_offline.setVisibility(View.VISIBLE);
        }

        return view;
    }

    /**
     * The count comes from ContactUser.size, not from the staff list's length, and is 0 when
     * childList has no entry for the group.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        int size = 0;
        if (childList.get(groupPosition) == null) {
            size = 0;
        } else {
            size = childList.get(groupPosition).size;
        }
        return size;
    }

    /**
     * Group rows come straight from the public fatherList, so the group count and each element
     * reflect that list at every call.
     */
    @Override
    public Object getGroup(int groupPosition) {
        return this.fatherList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.fatherList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Binds a group row in one of three forms chosen by the element's type. Header and contact
     * rows also inspect neighbouring elements to set divider lines.
     */
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolderGroup holderGroup = null;
        if (convertView == null) {
            view = View.inflate(contactListActivity, R.layout.layout_item_father_build, null);
            holderGroup = new ViewHolderGroup();

            holderGroup.tv = view.findViewById(R.id.tv);
            holderGroup.ll = view.findViewById(R.id.ll);
            holderGroup.iv_father = view.findViewById(R.id.iv_father);
            holderGroup.iv_frame = view.findViewById(R.id.iv_frame);
            holderGroup.iv_head = view.findViewById(R.id.iv_head);
            holderGroup.tv_father = view.findViewById(R.id.tv_father);
            holderGroup.ll_user = view.findViewById(R.id.ll_user);
            holderGroup.tv_username = view.findViewById(R.id.tv_username);
            holderGroup.tv_nicheng = view.findViewById(R.id.tv_nicheng);
            holderGroup.tv_qianming = view.findViewById(R.id.tv_qianming);
            holderGroup.ll_company = view.findViewById(R.id.ll_company);

            holderGroup.ll_manage = view.findViewById(R.id.ll_manage);

            holderGroup.iv_up_down = view.findViewById(R.id.iv_up_down);
            holderGroup.ll_device = view.findViewById(R.id.ll_device);
            holderGroup.iv_android = view.findViewById(R.id.iv_android);
            holderGroup.iv_ios = view.findViewById(R.id.iv_ios);
            holderGroup.iv_fb = view.findViewById(R.id.iv_fb);
            holderGroup.iv_wechat = view.findViewById(R.id.iv_wechat);
            holderGroup.iv_pc = view.findViewById(R.id.iv_pc);
            holderGroup.iv_offline = view.findViewById(R.id.iv_offline);
            holderGroup.line_top = view.findViewById(R.id.line_top);
            holderGroup.line_bottom = view.findViewById(R.id.line_bottom);
            holderGroup.line_bottom1 = view.findViewById(R.id.line_bottom1);
            holderGroup.checkbox_parent = view.findViewById(R.id.checkbox_parent);

            holderGroup.ll_recent = view.findViewById(R.id.ll_recent);
            holderGroup.cb_me = view.findViewById(R.id.cb_me);
            holderGroup.tv_names = view.findViewById(R.id.tv_names);
            holderGroup.iv_arrow = view.findViewById(R.id.iv_arrow);
            holderGroup.tv_number = view.findViewById(R.id.tv_number);
            holderGroup.ll_recent_ck = view.findViewById(R.id.ll_recent_ck);

            view.setTag(holderGroup);

        } else {
            view = convertView;
            holderGroup = (ViewHolderGroup) convertView.getTag();
        }

        Object object = this.fatherList.get(groupPosition);
        // Uses the same tag format as child rows, for example "ContactNew~4".
        holderGroup.line_bottom.setTag(object.getClass().getSimpleName() + "~" + groupPosition);

        // Sets the divider defaults for every kind, with only line_bottom1 visible; the branches
        // below override this.
        holderGroup.line_top.setVisibility(View.GONE);
        holderGroup.line_bottom.setVisibility(View.GONE);
        holderGroup.line_bottom1.setVisibility(View.VISIBLE);

        // Header row; its checkbox and device icons are hidden. type picks the look: below 2 gives
        // an icon row, 2 and 5 give top and bottom lines, 3 gives a top line, 6 gives the
        // recent-contacts row with cb_me, and 7 gives a plain text header. Any other value takes
        // its lines from its neighbours.
        if (object instanceof ContactTopItem) {
            holderGroup.checkbox_parent.setVisibility(View.GONE);
            ContactTopItem contactTopItem = (ContactTopItem) object;
            holderGroup.iv_father.setVisibility(View.VISIBLE);
            holderGroup.iv_head.setVisibility(View.GONE);
            holderGroup.tv_father.setVisibility(View.GONE);

            holderGroup.ll_user.setVisibility(View.VISIBLE);
            holderGroup.ll_company.setVisibility(View.GONE);
            holderGroup.ll_device.setVisibility(View.GONE);
            holderGroup.tv_nicheng.setVisibility(View.GONE);
            holderGroup.ll_recent.setVisibility(View.GONE);

            if (contactTopItem.type < 2) {
                holderGroup.ll.setVisibility(View.VISIBLE);
                holderGroup.tv.setVisibility(View.GONE);
                // INVISIBLE keeps the frame's space in the layout, unlike GONE.
                holderGroup.iv_frame.setVisibility(View.INVISIBLE);
                if (contactTopItem.type == 0) {
                    holderGroup.iv_father.setImageResource(R.drawable.newfriend);
                    holderGroup.line_bottom1.setVisibility(View.VISIBLE);
                } else {
                    holderGroup.iv_father.setImageResource(R.drawable.group1);

                    // line_bottom1 shows only when the next row is a contact. On the last row, get
                    // throws IndexOutOfBoundsException, which is swallowed, so the default visible
                    // line stays.
                    try {
                        Object object2 = this.fatherList.get(groupPosition + 1);
                        if (object2 instanceof ContactNew) {
                            holderGroup.line_bottom1.setVisibility(View.VISIBLE);
                        } else {
                            holderGroup.line_bottom1.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {

                    }

                }
            } else {
                if(contactTopItem.type == 2 || contactTopItem.type == 5){
                    holderGroup.line_top.setVisibility(View.VISIBLE);
                    holderGroup.line_bottom.setVisibility(View.VISIBLE);
                    holderGroup.line_bottom1.setVisibility(View.GONE);
                } else if (contactTopItem.type == 3) {
                    holderGroup.line_top.setVisibility(View.VISIBLE);
                    holderGroup.line_bottom.setVisibility(View.GONE);
                    holderGroup.line_bottom1.setVisibility(View.GONE);
                } else if (contactTopItem.type == 6) {
                    holderGroup.ll.setVisibility(View.GONE);
                    holderGroup.tv.setVisibility(View.GONE);
                    holderGroup.ll_recent.setVisibility(View.VISIBLE);
                    holderGroup.cb_me.setVisibility(View.VISIBLE);
                    holderGroup.tv_number.setVisibility(View.GONE);
                    holderGroup.tv_names.setVisibility(View.VISIBLE);
                    holderGroup.iv_arrow.setVisibility(View.GONE);
                } else if (contactTopItem.type == 7) {
                    holderGroup.ll.setVisibility(View.GONE);
                    holderGroup.tv.setVisibility(View.VISIBLE);
                    holderGroup.ll_recent.setVisibility(View.GONE);
                } else {
                    // Takes the lines from the neighbours. A following contact gives top and
                    // bottom lines. A preceding type-3 header then drops the top line, and a
                    // preceding contact keeps both. At position 0 or at the list end, the lookup
                    // throws and that step is skipped.
                    try {
                        Object object2 = this.fatherList.get(groupPosition + 1);
                        if (object2 instanceof ContactNew) {
                            holderGroup.line_top.setVisibility(View.VISIBLE);
                            holderGroup.line_bottom.setVisibility(View.VISIBLE);
                            holderGroup.line_bottom1.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {

                    }

                    try {
                        Object object2 = this.fatherList.get(groupPosition - 1);
                        if (object2 instanceof ContactTopItem) {
                            if (((ContactTopItem) object2).type == 3) {
                                holderGroup.line_top.setVisibility(View.GONE);
                                holderGroup.line_bottom.setVisibility(View.VISIBLE);
                                holderGroup.line_bottom1.setVisibility(View.GONE);
                            }
                        } else if (object2 instanceof ContactNew) {
                            holderGroup.line_top.setVisibility(View.VISIBLE);
                            holderGroup.line_bottom.setVisibility(View.VISIBLE);
                            holderGroup.line_bottom1.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {

                    }
                }

                // Every header except type 6 ends as a text row showing itemName1; prefixing ""
                // turns a null name into "null".
                if (contactTopItem.type != 6) {
                    holderGroup.ll.setVisibility(View.GONE);
                    holderGroup.tv.setVisibility(View.VISIBLE);
                    holderGroup.tv.setText("" + contactTopItem.itemName1);
                }
            }

            // 最近联系人
            if (contactTopItem.type == 6) {
                // cb_me follows the same enable and check rules as contact checkboxes, keyed by
                // the signed-in user's id.
                if (clickCheckedBoxMap != null) {
                    Boolean is_click_checked = clickCheckedBoxMap.get(login_userid);
                    if (is_click_checked != null) {
                        holderGroup.cb_me.setEnabled(false);
                    } else {
                        holderGroup.cb_me.setEnabled(true);
                    }
                }
                if (this.checkedMap != null) {
                    Boolean isChecked = this.checkedMap.get(login_userid);
                    if (isChecked != null) {
                        boolean isCheck = this.checkedMap.get(login_userid).booleanValue();
                        holderGroup.cb_me.setChecked(isCheck);
                    }
                }
                holderGroup.tv_names.setText(contactTopItem.itemName1);
            } else {
                // Other headers also fill the user section with itemName1, and show itemName2 only
                // when it is non-blank.
                holderGroup.tv_username.setVisibility(View.VISIBLE);
                holderGroup.tv_username.setText(contactTopItem.itemName1);

                if (contactTopItem.itemName2 != null && contactTopItem.itemName2.trim().length() > 0) {
                    holderGroup.tv_qianming.setVisibility(View.VISIBLE);
                    holderGroup.tv_qianming.setText(contactTopItem.itemName2);
                } else {
                    holderGroup.tv_qianming.setVisibility(View.GONE);
                }
            }
        } else if (object instanceof ContactNewGroup) {
            holderGroup.checkbox_parent.setVisibility(View.GONE);
            // Company or store group. Only types 1 and 2 are laid out here; other types only hide
            // the checkbox.
            final ContactNewGroup companyGroup = (ContactNewGroup) object;
            if (companyGroup.getType() == 1 || companyGroup.getType() == 2) {
                holderGroup.ll.setVisibility(View.VISIBLE);
                holderGroup.iv_frame.setVisibility(View.VISIBLE);
                holderGroup.tv.setVisibility(View.GONE);
                holderGroup.ll_recent.setVisibility(View.GONE);

                holderGroup.ll_device.setVisibility(View.GONE);
                holderGroup.iv_father.setVisibility(View.GONE);
                holderGroup.iv_father.setVisibility(View.VISIBLE);
                holderGroup.iv_head.setVisibility(View.GONE);
                holderGroup.tv_father.setVisibility(View.VISIBLE);
                holderGroup.ll_user.setVisibility(View.GONE);
                holderGroup.ll_company.setVisibility(View.VISIBLE);
                holderGroup.tv_nicheng.setVisibility(View.GONE);
                // With a type-3 header right after, line_bottom1 follows expansion: shown when
                // expanded, hidden when collapsed. Otherwise it keeps the visible default.
                try {
                    Object object2 = this.fatherList.get(groupPosition + 1);
                    if (object2 instanceof ContactTopItem) {
                        if (((ContactTopItem) object2).type == 3) {
                            if (isExpanded) {
                                holderGroup.line_bottom1.setVisibility(View.VISIBLE);
                            } else {
                                holderGroup.line_bottom1.setVisibility(View.GONE);
                            }
                        }
                    }
                } catch (Exception e) {

                }

                // The arrow follows the group's own isOpen flag, not the isExpanded argument.
                if (companyGroup.isOpen) {
                    holderGroup.iv_up_down.setImageResource(R.drawable.icon_up);
                } else {
                    holderGroup.iv_up_down.setImageResource(R.drawable.icon_down);
                }

                // The company icon loads with the loader's default options, without the avatar
                // placeholder.
                if (companyGroup.ico != null && companyGroup.ico.trim().length() > 0) {
                    imageLoader.displayImage(companyGroup.ico, holderGroup.iv_father);
                } else {
                    holderGroup.iv_father.setImageResource(R.drawable.icon_company);
                }

                // The store name wins over the project name. If the store name is unusable and the
                // project name is null, the text becomes "null".
                if (companyGroup.stores_name != null && companyGroup.stores_name.trim().length() > 0) {
                    holderGroup.tv_father.setText("" + companyGroup.stores_name);
                } else {
                    holderGroup.tv_father.setText("" + companyGroup.project_name);
                }

                if (companyGroup.stores_id != null || companyGroup.project_id != null) {
                    holderGroup.ll_device.setVisibility(View.GONE);
                }

                // The manage link shows only for type 1, but the listener below is attached for
                // both types.
                if (companyGroup.getType() == 1) {
                    holderGroup.ll_manage.setVisibility(View.VISIBLE);
                } else {
                    holderGroup.ll_manage.setVisibility(View.GONE);
                }
                // The listener is replaced on every bind so a recycled row opens the page of the
                // group it now shows. Each non-blank id opens its own web view under
                // CommonField.hostRoot, so a group with both ids opens two in turn: project first,
                // then store.
                holderGroup.ll_manage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (companyGroup.project_id != null && companyGroup.project_id.trim().length() > 0) {
                            String url = CommonField.hostRoot + "/statichtml/bjmovie01/hr/Mobile/Auth/index/pid/" + companyGroup.project_id + "?&beginappi&action=newView&endappi";
                            Intent intent=new Intent();
                            AndroidMethod.openWebView(contactListActivity, url,intent);
                        }
                        if (companyGroup.stores_id != null && companyGroup.stores_id.trim().length() > 0) {
                            String url = CommonField.hostRoot + "/statichtml/bjmovie01/estores/Mstore/Auth/index?stores_id=" + companyGroup.stores_id + "&beginappi&action=newView&endappi";
                            Intent intent=new Intent();
                            AndroidMethod.openWebView(contactListActivity, url,intent);
                        }
                    }
                });
            }
        } else {
            // Contact row. Any element that is not a header or a group is cast to ContactNew, so
            // another type would throw ClassCastException.
            holderGroup.iv_frame.setVisibility(View.INVISIBLE);
            ContactNew contact = (ContactNew) object;
            String id_user_parent = contact.getId_user();

            // Checked and enabled state are synced from the maps, but the box is hidden right
            // after; all three group kinds in this adapter hide checkbox_parent.
            if (this.checkedMap != null) {
                Boolean isChecked_parent = this.checkedMap.get(id_user_parent);
                if (isChecked_parent != null) {
                    boolean isCheck = this.checkedMap.get(id_user_parent).booleanValue();
                    holderGroup.checkbox_parent.setChecked(isCheck);
                }
            }

            if (this.clickCheckedBoxMap != null) {
                Boolean is_click_checked = this.clickCheckedBoxMap.get(id_user_parent);
                if (is_click_checked != null) {
                    holderGroup.checkbox_parent.setEnabled(false);
                } else {
                    holderGroup.checkbox_parent.setEnabled(true);
                }
            }

            holderGroup.checkbox_parent.setVisibility(View.GONE);

            // A type-4 header right after this row removes its bottom line. At the list end, the
            // lookup throws and the default stays.
            try {
                Object object2 = this.fatherList.get(groupPosition + 1);
                if (object2 instanceof ContactTopItem) {
                    if (((ContactTopItem) object2).type == 4) {
                        holderGroup.line_bottom1.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {

            }

            holderGroup.ll.setVisibility(View.VISIBLE);
            holderGroup.tv.setVisibility(View.GONE);
            holderGroup.ll_recent.setVisibility(View.GONE);

            holderGroup.iv_father.setVisibility(View.GONE);
            holderGroup.iv_head.setVisibility(View.VISIBLE);
            holderGroup.tv_father.setVisibility(View.GONE);
            holderGroup.ll_user.setVisibility(View.VISIBLE);
            holderGroup.ll_company.setVisibility(View.GONE);

            holderGroup.tv_username.setVisibility(View.VISIBLE);
            holderGroup.tv_nicheng.setVisibility(View.VISIBLE);
            holderGroup.tv_qianming.setVisibility(View.VISIBLE);
            String loginStatus = contact.loginStatus;
            // Uses the same platform-icon rules as getChildView, including "GARRANIA" taking
            // precedence over "pc".
            if (loginStatus != null && loginStatus.trim().length() != 0) {
                holderGroup.iv_offline.setVisibility(View.GONE);
                if (loginStatus.contains("android")) {
                    holderGroup.iv_android.setVisibility(View.VISIBLE);
                } else {
                    holderGroup.iv_android.setVisibility(View.GONE);
                }
                if (loginStatus.contains("ios")) {
                    holderGroup.iv_ios.setVisibility(View.VISIBLE);
                } else {
                    holderGroup.iv_ios.setVisibility(View.GONE);
                }
                if (loginStatus.contains("facebook")) {
                    holderGroup.iv_fb.setVisibility(View.VISIBLE);
                } else {
                    holderGroup.iv_fb.setVisibility(View.GONE);
                }
                if (loginStatus.contains("wechat")) {
                    holderGroup.iv_wechat.setVisibility(View.VISIBLE);
                } else {
                    holderGroup.iv_wechat.setVisibility(View.GONE);
                }
                if (CommonField.scopeid.equals("8") && loginStatus.contains("GARRANIA")) {
                    holderGroup.iv_pc.setImageResource(R.drawable.os_stor);
                    holderGroup.iv_pc.setVisibility(View.VISIBLE);
                } else if (loginStatus.contains("pc")) {
                    holderGroup.iv_pc.setImageResource(R.drawable.os_pc);
                    holderGroup.iv_pc.setVisibility(View.VISIBLE);
                } else {
                    holderGroup.iv_pc.setVisibility(View.GONE);
                }
            } else {
                holderGroup.iv_android.setVisibility(View.GONE);
                holderGroup.iv_ios.setVisibility(View.GONE);
                holderGroup.iv_pc.setVisibility(View.GONE);
                holderGroup.iv_wechat.setVisibility(View.GONE);
                holderGroup.iv_fb.setVisibility(View.GONE);
                holderGroup.iv_offline.setVisibility(View.VISIBLE);
            }

            holderGroup.ll_device.setVisibility(View.VISIBLE);
            // Sets the placeholder explicitly for a missing picture so a recycled row drops an old
            // avatar.
            if (contact.getProfilePic() != null && contact.getProfilePic().trim().length() > 0) {
                imageLoader.displayImage(contact.getProfilePic(), holderGroup.iv_head, options, null, null);
            } else {
                holderGroup.iv_head.setImageResource(R.drawable.contact_picture_placeholder);
            }

            // The remark name goes first, with the published name below it as the nickname label,
            // a full-width colon and the name. Without a remark name, the published name moves to
            // the username line; with neither, that line is hidden. For example, remark R and
            // published name P show "R" over the label, the colon and "P".
            String personname = AndroidMethod.getRmkNameFromObj(contact, true);
            String pname = contact.getPublishedname();
            String statusmessage = contact.getStatusmessage();
            if (personname != null && personname.trim().length() > 0) {
                holderGroup.tv_username.setVisibility(View.VISIBLE);
                holderGroup.tv_username.setText(personname);
                if (pname != null && pname.trim().length() > 0) {
                    holderGroup.tv_nicheng.setVisibility(View.VISIBLE);
                    holderGroup.tv_nicheng.setText(str_nick_name + "：" + pname);

                } else {
                    holderGroup.tv_nicheng.setVisibility(View.GONE);
                }
            } else {
                if (pname != null && pname.trim().length() > 0) {
                    holderGroup.tv_username.setVisibility(View.VISIBLE);
                    holderGroup.tv_username.setText(pname);

                } else {
                    holderGroup.tv_username.setVisibility(View.GONE);
                }

                holderGroup.tv_nicheng.setVisibility(View.GONE);
            }

            // The status message fills tv_qianming; a null or blank message hides it.
            if (statusmessage != null && statusmessage.trim().length() > 0) {
                holderGroup.tv_qianming.setVisibility(View.VISIBLE);
                holderGroup.tv_qianming.setText(statusmessage);
            } else {
                holderGroup.tv_qianming.setVisibility(View.GONE);
            }

        }

        return view;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Every child is selectable, so child-click callbacks on the list fire for all member rows.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
