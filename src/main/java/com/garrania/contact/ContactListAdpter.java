/*
 * Feeds an expandable contact list in which each top-level row is built from one entry of a mixed
 * object list. Four kinds of entry are handled: fixed menu items, corporations, chat-group
 * corporations and individual contacts. Each kind switches on its own set of sub-views inside one
 * recycled group layout. Child rows are staff lists taken from a map keyed by group position.
 * Corporation rows expand and collapse themselves through the list view while keeping the item's
 * isOpen flag in step, and a corporation with no staff in the activity's static items_child map
 * asks the activity to fetch them. Separator lines on a group row depend on the kinds of its
 * neighbours in fatherList.
 */
package com.garrania.contact;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.garrania.MyApplication;
import com.garrania.R;
import com.garrania.collect.util.CollectUtil;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.RoundImageView;
import com.garrania.contact.bean.ContactTopItem;
import com.garrania.contact.bean.ContactsFromChatGroupResponse;
import com.garrania.contact.bean.UserCorpResponse;
import com.garrania.contact.bean.UserCorpStaffResponse;
import com.garrania.contact.next.ContactNew;
import com.garrania.systemnews.view.SExpandableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContactListAdpter extends BaseExpandableListAdapter {

    /**
     * Host activity: the Context for inflation, strings and toasts, and the target of
     * click_position writes and getUserCorpStaff calls made from click handlers.
     */
    private ContactListActivity contactListActivity;
    private SExpandableListView listView;
    /**
     * Entries must be ContactTopItem, UserCorpResponse.Corp,
     * ContactsFromChatGroupResponse.CorpGroup or ContactNew, because any other type reaches the
     * ContactNew cast in getGroupView and throws ClassCastException there.
     */
    public List<Object> fatherList;
    /**
     * Keys are group positions, not ids, so after inserting or removing a group in fatherList this
     * map must be rebuilt to keep staff under the right row; a missing key means the group has no
     * children.
     */
    public HashMap<Integer, ArrayList<UserCorpStaffResponse.UserCorpStaff>> childList;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private ImageLoaderConfiguration configuration;
    private String str_bad_net;
    private String str_nick_name;
    private String str_no_contacts;

    public ContactListAdpter(ContactListActivity contactListActivity, SExpandableListView listView, List<Object> fatherList, HashMap<Integer, ArrayList<UserCorpStaffResponse.UserCorpStaff>> childList) {
        this.contactListActivity = contactListActivity;
        this.listView = listView;
        this.fatherList = fatherList;
        this.childList = childList;
        // Memory cache 1024*1024*20 = 20,971,520 bytes and disk cache 1024*1024*100 = 104,857,600
        // bytes.
        configuration = new ImageLoaderConfiguration.Builder(contactListActivity)
                .memoryCacheSize(1024 * 1024 * 20)
                .discCacheSize(1024 * 1024 * 100).build();

        // Shows the placeholder while loading and caches images on disk only. RGB_565 stores 2
        // bytes per pixel instead of 4, and IN_SAMPLE_INT downsamples by an integer factor while
        // decoding.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.contact_picture_placeholder)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
        // ImageLoader is a process-wide singleton, so the configuration passed to init applies to
        // every caller of it, not only to this adapter.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(configuration);
        // Resolved once here and reused by every row bind and click handler.
        str_bad_net = contactListActivity.getString(R.string.bad_net);
        str_nick_name = contactListActivity.getString(R.string.Nickname);
        str_no_contacts = contactListActivity.getString(R.string.str_no_contacts);
    }

    @Override
    public int getGroupCount() {
        return fatherList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // A group with no map entry reports zero children, so the list never asks getChild or
        // getChildView for an index in it.
        if (childList.get(groupPosition) == null) return 0;
        return childList.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return fatherList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Reached only for groups whose entry is non-null, because getChildrenCount returns 0 for
        // the others.
        return childList.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, so an id names whatever entry currently sits at that index.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolderGroup holder = null;
        if (convertView == null) {
            convertView = View.inflate(contactListActivity, R.layout.layout_item_father, null);
            holder = new ViewHolderGroup();
            holder.tv = (TextView) convertView.findViewById(R.id.tv);
            holder.ll = (LinearLayout) convertView.findViewById(R.id.ll);

            holder.iv_father = (ImageView) convertView.findViewById(R.id.iv_father);
            holder.iv_head = (RoundImageView) convertView.findViewById(R.id.iv_head);
            holder.tv_father = (TextView) convertView.findViewById(R.id.tv_father);
            holder.ll_user = (LinearLayout) convertView.findViewById(R.id.ll_user);
            holder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
            holder.tv_nicheng = (TextView) convertView.findViewById(R.id.tv_nicheng);
            holder.tv_qianming = (TextView) convertView.findViewById(R.id.tv_qianming);

            holder.ll_company = (LinearLayout) convertView.findViewById(R.id.ll_company);
            holder.ll_manage = (LinearLayout) convertView.findViewById(R.id.ll_manage);
            holder.iv_up_down = (ImageView) convertView.findViewById(R.id.iv_up_down);
            holder.ll_device = (LinearLayout) convertView.findViewById(R.id.ll_device);
            holder.iv_android = (ImageView) convertView.findViewById(R.id.iv_android);
            holder.iv_ios = (ImageView) convertView.findViewById(R.id.iv_ios);
            holder.iv_pc = (ImageView) convertView.findViewById(R.id.iv_pc);
            holder.line_top = (ImageView) convertView.findViewById(R.id.line_top);
            holder.line_bottom = (ImageView) convertView.findViewById(R.id.line_bottom);
            holder.line_bottom1 = (ImageView) convertView.findViewById(R.id.line_bottom1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderGroup) convertView.getTag();
        }

        Object itm = fatherList.get(groupPosition);
        // Records the entry's simple class name and its position; for example, a Corp at position
        // 3 gives "Corp~3".
        holder.line_bottom.setTag(itm.getClass().getSimpleName() + "~" + groupPosition);
        // Separators are reset to these defaults because a recycled view still carries the
        // previous row's settings.
        holder.line_top.setVisibility(View.GONE);
        holder.line_bottom.setVisibility(View.GONE);
        holder.line_bottom1.setVisibility(View.VISIBLE);

        if (itm instanceof ContactTopItem) {
            final ContactTopItem fatherItem = (ContactTopItem) itm;
            holder.iv_father.setVisibility(View.VISIBLE);
            holder.iv_head.setVisibility(View.GONE);
            holder.tv_father.setVisibility(View.GONE);
            holder.ll_user.setVisibility(View.VISIBLE);
            holder.ll_company.setVisibility(View.GONE);
            holder.ll_device.setVisibility(View.GONE);
            holder.tv_nicheng.setVisibility(View.GONE);

            // Types 0 and 1 show the icon block with the user texts; type 2 and above show only a
            // plain text header in tv.
            if (fatherItem.type < 2) {
                holder.ll.setVisibility(View.VISIBLE);
                holder.tv.setVisibility(View.GONE);
                if (fatherItem.type == 0) {
                    holder.iv_father.setImageResource(R.drawable.newfriend);
                    holder.line_bottom1.setVisibility(View.VISIBLE);
                } else {
                    holder.iv_father.setImageResource(R.drawable.group1);
                    // Type 1 keeps its bottom divider only when the next entry is a contact. At
                    // the last position get throws, and the divider stays VISIBLE.
                    try {
                        Object nextObj = fatherList.get(groupPosition + 1);
                        if (nextObj instanceof ContactNew) {
                            holder.line_bottom1.setVisibility(View.VISIBLE);
                        } else
                            holder.line_bottom1.setVisibility(View.GONE);
                    } catch (Exception e) {

                    }
                }
            } else {
                // Types 2 and 5 get top and bottom lines and type 3 only a top line; every other
                // type of 2 or more (such as 4) keeps the defaults and is then adjusted by its
                // neighbours.
                if (fatherItem.type == 2 || fatherItem.type == 5) {
                    holder.line_top.setVisibility(View.VISIBLE);
                    holder.line_bottom.setVisibility(View.VISIBLE);
                    holder.line_bottom1.setVisibility(View.GONE);
                } else if (fatherItem.type == 3) {
                    holder.line_top.setVisibility(View.VISIBLE);
                    holder.line_bottom.setVisibility(View.GONE);
                    holder.line_bottom1.setVisibility(View.GONE);
                } else {
                    // A contact right after this header gives it both lines and hides
                    // line_bottom1.
                    try {
                        Object nextObj = fatherList.get(groupPosition + 1);
                        if (nextObj instanceof ContactNew) {
                            holder.line_top.setVisibility(View.VISIBLE);
                            holder.line_bottom.setVisibility(View.VISIBLE);
                            holder.line_bottom1.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {

                    }

                    // Runs after the next-entry check, so its result wins. Example: [type 3, type
                    // 4, ContactNew] with the type 4 header in the middle gets top and bottom from
                    // the next check, then loses the top line because the entry before it is type
                    // 3. At position 0, get(-1) throws and the earlier settings stand.
                    try {
                        Object beforeObj = fatherList.get(groupPosition - 1);
                        if (beforeObj instanceof ContactTopItem && ((ContactTopItem) beforeObj).type == 3) {
                            holder.line_top.setVisibility(View.GONE);
                            holder.line_bottom.setVisibility(View.VISIBLE);
                            holder.line_bottom1.setVisibility(View.GONE);
                        } else if (beforeObj instanceof ContactNew) {
                            holder.line_top.setVisibility(View.VISIBLE);
                            holder.line_bottom.setVisibility(View.VISIBLE);
                            holder.line_bottom1.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {

                    }
                }
                holder.ll.setVisibility(View.GONE);
                holder.tv.setVisibility(View.VISIBLE);
                // Concatenating with "" turns a null name into the text "null".
                holder.tv.setText(fatherItem.itemName1 + "");
            }
            // Filled for every menu type; the second text line hides when itemName2 is null or
            // only whitespace.
            holder.tv_username.setVisibility(View.VISIBLE);
            holder.tv_username.setText(fatherItem.itemName1);
            if (fatherItem.itemName2 != null && fatherItem.itemName2.trim().length() > 0) {
                holder.tv_qianming.setVisibility(View.VISIBLE);
                holder.tv_qianming.setText(fatherItem.itemName2);
            } else
                holder.tv_qianming.setVisibility(View.GONE);


        } else if (itm instanceof UserCorpResponse.Corp) {
            // Company row: icon, name, management button and expand arrow.
            final UserCorpResponse.Corp userCorp = (UserCorpResponse.Corp) itm;

            holder.ll.setVisibility(View.VISIBLE);
            holder.tv.setVisibility(View.GONE);

            holder.iv_father.setVisibility(View.GONE);
            holder.iv_father.setVisibility(View.VISIBLE);
            holder.iv_head.setVisibility(View.GONE);
            holder.tv_father.setVisibility(View.VISIBLE);
            holder.ll_user.setVisibility(View.GONE);
            holder.ll_company.setVisibility(View.VISIBLE);
            holder.ll_device.setVisibility(View.GONE);
            holder.tv_nicheng.setVisibility(View.GONE);
            // When the next entry is a type-3 header, the bottom divider follows the list's
            // expanded state; any other next entry, or none, leaves the VISIBLE default.
            try {
                Object nextObj = fatherList.get(groupPosition + 1);
                if (nextObj instanceof ContactTopItem && ((ContactTopItem) nextObj).type == 3) {
                    if (isExpanded) {
                        holder.line_bottom1.setVisibility(View.VISIBLE);
                    } else
                        holder.line_bottom1.setVisibility(View.GONE);
                }
            } catch (Exception e) {

            }

            // The arrow follows the item's own isOpen flag, not isExpanded, so that flag must
            // change together with the list's state, as the arrow click handler below does.
            if (userCorp.isOpen) {
                holder.iv_up_down.setImageResource(R.drawable.icon_up);
            } else
                holder.iv_up_down.setImageResource(R.drawable.icon_down);

            holder.iv_father.setImageResource(R.drawable.icon_company);
            // Prefers a non-blank stores_name and otherwise falls back to project_name, which
            // prints "null" if it too is null.
            if (userCorp.stores_name != null && userCorp.stores_name.trim().length() > 0)
                holder.tv_father.setText(userCorp.stores_name + "");
            else
                holder.tv_father.setText(userCorp.project_name + "");
            holder.ll_manage.setVisibility(View.VISIBLE);

            // A new listener is set on every bind, replacing the old one, so a recycled view acts
            // on the current row's corp and position.
            holder.ll_manage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the page only for a non-blank project_id. For id "42" the URL is
                    // hostRoot +
                    // "/statichtml/bjmovie01/hr/Mobile/Auth/index/pid/42?&beginappi&action=newView&endappi".
                    if (userCorp.project_id != null && userCorp.project_id.trim().length() > 0) {
                        String taskUrl = CommonField.hostRoot + "/statichtml/bjmovie01/hr/Mobile/Auth/index/pid/" + userCorp.project_id + "?&beginappi" + "&action=newView&endappi";
                        AndroidMethod.openWebView(contactListActivity, taskUrl, new Intent());
                    }
                }
            });

            holder.iv_up_down.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Written first so the activity knows which group the following fetch or
                    // toggle concerns.
                    contactListActivity.click_position = groupPosition;
                    // staff not loaded yet: fetch them instead of toggling
                    if (ContactListActivity.items_child.get(groupPosition) == null) {
                        // With no network the handler shows a toast and stops, so nothing is
                        // requested and isOpen stays unchanged.
                        if (!CollectUtil.isNetworkConnected(contactListActivity)) {
                            Toast.makeText(contactListActivity, str_bad_net, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // On this path the handler neither expands the group nor changes isOpen;
                        // it only passes the corp and its position to the activity.
                        contactListActivity.getUserCorpStaff(userCorp, groupPosition);


                    } else {
                        // The flag and the list's expand state are flipped together, so the arrow
                        // drawn on the next bind matches what is shown.
                        if (userCorp.isOpen) {
                            userCorp.isOpen = false;
                            listView.collapseGroup(groupPosition);
                        } else {
                            userCorp.isOpen = true;
                            listView.expandGroup(groupPosition);
                        }
                    }
                }
            });
        } else if (itm instanceof ContactsFromChatGroupResponse.CorpGroup) {
            // Same company layout as Corp, but with no management button and no staff fetch.
            final ContactsFromChatGroupResponse.CorpGroup corpGroup = (ContactsFromChatGroupResponse.CorpGroup) itm;

            holder.ll.setVisibility(View.VISIBLE);
            holder.tv.setVisibility(View.GONE);

            holder.iv_father.setVisibility(View.GONE);
            holder.iv_father.setVisibility(View.VISIBLE);
            holder.iv_head.setVisibility(View.GONE);
            holder.tv_father.setVisibility(View.VISIBLE);
            holder.ll_user.setVisibility(View.GONE);
            holder.ll_company.setVisibility(View.VISIBLE);
            holder.ll_device.setVisibility(View.GONE);
            holder.tv_nicheng.setVisibility(View.GONE);
            try {
                Object nextObj = fatherList.get(groupPosition + 1);
                if (nextObj instanceof ContactTopItem && ((ContactTopItem) nextObj).type == 3) {
                    if (isExpanded) {
                        holder.line_bottom1.setVisibility(View.VISIBLE);
                    } else
                        holder.line_bottom1.setVisibility(View.GONE);
                }
            } catch (Exception e) {

            }

            if (corpGroup.isOpen) {
                holder.iv_up_down.setImageResource(R.drawable.icon_up);
            } else
                holder.iv_up_down.setImageResource(R.drawable.icon_down);

            holder.iv_father.setImageResource(R.drawable.icon_company);
            if (corpGroup.stores_name != null && corpGroup.stores_name.trim().length() > 0)
                holder.tv_father.setText(corpGroup.stores_name + "");
            else
                holder.tv_father.setText(corpGroup.project_name + "");

            // Hidden explicitly because the recycled view may have shown it for a Corp row.
            holder.ll_manage.setVisibility(View.GONE);
            holder.iv_up_down.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    contactListActivity.click_position = groupPosition;
                    // Unlike a Corp row, a null or empty staff list only shows the no-contacts
                    // toast and never triggers a load.
                    if (ContactListActivity.items_child.get(groupPosition) == null || ContactListActivity.items_child.get(groupPosition).size() == 0) {
                        Toast.makeText(contactListActivity, str_no_contacts, Toast.LENGTH_SHORT).show();
                    } else {
                        if (corpGroup.isOpen) {
                            corpGroup.isOpen = false;
                            listView.collapseGroup(groupPosition);
                        } else {
                            corpGroup.isOpen = true;
                            listView.expandGroup(groupPosition);
                        }
                    }
                }
            });

        } else {
            // Every entry that is not one of the three types above is treated as a contact here.
            final ContactNew contactNew = (ContactNew) itm;
            // The bottom divider hides only when the next entry is a type-4 header; otherwise the
            // VISIBLE default stays.
            try {
                Object nextObj = fatherList.get(groupPosition + 1);
                if (nextObj instanceof ContactTopItem && ((ContactTopItem) nextObj).type == 4)
                    holder.line_bottom1.setVisibility(View.GONE);
            } catch (Exception e) {

            }
            holder.ll.setVisibility(View.VISIBLE);
            holder.tv.setVisibility(View.GONE);
            holder.iv_father.setVisibility(View.GONE);
            holder.iv_head.setVisibility(View.VISIBLE);
            holder.tv_father.setVisibility(View.GONE);
            holder.ll_user.setVisibility(View.VISIBLE);
            holder.ll_company.setVisibility(View.GONE);
            holder.ll_device.setVisibility(View.VISIBLE);

            holder.tv_username.setVisibility(View.VISIBLE);
            holder.tv_nicheng.setVisibility(View.VISIBLE);
            holder.tv_qianming.setVisibility(View.VISIBLE);
            // The three device strings are joined with commas, so a null getter adds the text
            // "null". The checks below are substring matches on the joined text; for example,
            // "android,,pc" shows the Android and PC icons but not iOS.
            String devices = contactNew.getAndroid_iconStr() + "," + contactNew.getIos_iconStr() + "," + contactNew.getPc_iconStr();
            if (devices.contains("android")) {
                holder.iv_android.setVisibility(View.VISIBLE);
            } else
                holder.iv_android.setVisibility(View.GONE);
            if (devices.contains("ios")) {
                holder.iv_ios.setVisibility(View.VISIBLE);
            } else
                holder.iv_ios.setVisibility(View.GONE);
            // iv_pc is shared. With scopeid "8" and "GARRANIA" present it shows os_stor,
            // otherwise os_pc when "pc" is present, so at most one of the two appears.
            if (CommonField.scopeid.equals("8") && devices.contains("GARRANIA")) {
                holder.iv_pc.setImageResource(R.drawable.os_stor);
                holder.iv_pc.setVisibility(View.VISIBLE);
            } else if (devices.contains("pc")) {
                holder.iv_pc.setImageResource(R.drawable.os_pc);
                holder.iv_pc.setVisibility(View.VISIBLE);
            } else
                holder.iv_pc.setVisibility(View.GONE);
            // The device strip collapses when none of the three icons is visible.
            if (holder.iv_android.getVisibility() == View.GONE && holder.iv_ios.getVisibility() == View.GONE && holder.iv_pc.getVisibility() == View.GONE)
                holder.ll_device.setVisibility(View.GONE);
            else
                holder.ll_device.setVisibility(View.VISIBLE);

            // A non-blank picture URL is loaded by ImageLoader, which shows the placeholder until
            // the image arrives; a null or blank URL sets the placeholder directly.
            if (contactNew.getProfilePic() != null && contactNew.getProfilePic().trim().length() > 0) {
                imageLoader.displayImage(contactNew.getProfilePic(), holder.iv_head, options, null, null);
            } else {
                holder.iv_head.setImageResource(R.drawable.contact_picture_placeholder);
            }
            String your_name = contactNew.getYour_name();
            String publishedname = contactNew.getPublishedname();
            String statusmessage = contactNew.getStatusmessage();
            // With a non-blank your_name, that is the main line and a non-blank publishedname
            // becomes a nickname line "str_nick_name：publishedname". Without your_name,
            // publishedname is the main line and the nickname line hides; with neither name, both
            // lines hide.
            if (your_name != null && your_name.trim().length() > 0) {
                holder.tv_username.setVisibility(View.VISIBLE);
                holder.tv_username.setText(your_name);
                if (publishedname != null && publishedname.trim().length() > 0) {
                    holder.tv_nicheng.setVisibility(View.VISIBLE);
                    holder.tv_nicheng.setText(str_nick_name + "：" + publishedname);
                } else
                    holder.tv_nicheng.setVisibility(View.GONE);
            } else {
                if (publishedname != null && publishedname.trim().length() > 0) {
                    holder.tv_username.setVisibility(View.VISIBLE);
                    holder.tv_username.setText(publishedname);
                } else
                    holder.tv_username.setVisibility(View.GONE);
                holder.tv_nicheng.setVisibility(View.GONE);
            }

            if (statusmessage != null && statusmessage.trim().length() > 0) {
                holder.tv_qianming.setVisibility(View.VISIBLE);
                holder.tv_qianming.setText(statusmessage);
            } else
                holder.tv_qianming.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        ViewHolderChild childHolder = null;

        if (convertView == null) {
            convertView = View.inflate(contactListActivity, R.layout.layout_item_child, null);
            childHolder = new ViewHolderChild();
            childHolder.iv_child = (RoundImageView) convertView.findViewById(R.id.iv_child);
            childHolder.tv_child = (TextView) convertView.findViewById(R.id.tv_child);
            childHolder.tv_post = (TextView) convertView.findViewById(R.id.tv_post);
            childHolder.ll_device = (LinearLayout) convertView.findViewById(R.id.ll_device);
            childHolder.iv_android = (ImageView) convertView.findViewById(R.id.iv_android);
            childHolder.iv_ios = (ImageView) convertView.findViewById(R.id.iv_ios);
            childHolder.iv_pc = (ImageView) convertView.findViewById(R.id.iv_pc);
            childHolder.line_bottom = (ImageView) convertView.findViewById(R.id.line_bottom);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ViewHolderChild) convertView.getTag();
        }

        ArrayList<UserCorpStaffResponse.UserCorpStaff> list_UserCorpStaff = childList.get(groupPosition);
        // With no list for the group, the view is returned without setting any text, image or tag.
        if (list_UserCorpStaff == null) return convertView;

        UserCorpStaffResponse.UserCorpStaff userCorpStaff = list_UserCorpStaff.get(childPosition);
        // Tag such as "UserCorpStaff~2~5" for group 2, child 5; a null entry uses the class name
        // itself so the tag keeps the same form.
        childHolder.line_bottom.setTag((userCorpStaff != null ? userCorpStaff.getClass() : UserCorpStaffResponse.UserCorpStaff.class).getSimpleName() + "~" + groupPosition + "~" + childPosition);

        if (userCorpStaff != null) {
            // Name order: stores_rmk_name when non-blank, else viewUserName. A non-blank remark
            // from MyApplication.hmUserUndel for id_user then overrides either one.
            if (userCorpStaff.stores_rmk_name != null && userCorpStaff.stores_rmk_name.trim().length() > 0)
                childHolder.tv_child.setText(userCorpStaff.stores_rmk_name);
            else
                childHolder.tv_child.setText(userCorpStaff.viewUserName + "");
            if (userCorpStaff.postname != null && userCorpStaff.postname.trim().length() > 0) {
                childHolder.tv_post.setVisibility(View.VISIBLE);
                // The post name is trimmed before display, and the line hides when it is blank.
                childHolder.tv_post.setText(userCorpStaff.postname.trim());
            } else
                childHolder.tv_post.setVisibility(View.GONE);

            String RemarkName = MyApplication.hmUserUndel.get(userCorpStaff.id_user);
            if (RemarkName != null && RemarkName.trim().length() > 0)
                childHolder.tv_child.setText(RemarkName + "");

            if (userCorpStaff.icon != null && userCorpStaff.icon.trim().length() > 0)
                imageLoader.displayImage(userCorpStaff.icon, childHolder.iv_child, options, null, null);
            else
                childHolder.iv_child.setImageResource(R.drawable.contact_picture_placeholder);

            // loginStatus plus "," turns a null status into "null,". The substring checks and the
            // shared iv_pc rule then match the group row's device logic.
            String loginStatus = userCorpStaff.loginStatus + ",";
            if (loginStatus.contains("android")) {
                childHolder.iv_android.setVisibility(View.VISIBLE);
            } else
                childHolder.iv_android.setVisibility(View.GONE);
            if (loginStatus.contains("ios")) {
                childHolder.iv_ios.setVisibility(View.VISIBLE);
            } else
                childHolder.iv_ios.setVisibility(View.GONE);
            if (CommonField.scopeid.equals("8") && loginStatus.contains("GARRANIA")) {
                childHolder.iv_pc.setImageResource(R.drawable.os_stor);
                childHolder.iv_pc.setVisibility(View.VISIBLE);
            } else if (loginStatus.contains("pc")) {
                childHolder.iv_pc.setImageResource(R.drawable.os_pc);
                childHolder.iv_pc.setVisibility(View.VISIBLE);
            } else
                childHolder.iv_pc.setVisibility(View.GONE);
            if (childHolder.iv_android.getVisibility() == View.GONE && childHolder.iv_ios.getVisibility() == View.GONE && childHolder.iv_pc.getVisibility() == View.GONE)
                childHolder.ll_device.setVisibility(View.GONE);
            else
                childHolder.ll_device.setVisibility(View.VISIBLE);

        } else {
            // A null entry clears the name, shows the placeholder and hides the device strip;
            // tv_post is left as the recycled view had it.
            childHolder.tv_child.setText("");
            childHolder.iv_child.setImageResource(R.drawable.contact_picture_placeholder);
            childHolder.ll_device.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every staff row is selectable, so the list reports child clicks for all of them.
        return true;
    }

    /**
     * Holds the group row's sub-views, looked up once at inflation and stored as the view's tag so
     * recycled rows skip findViewById.
     */
    public class ViewHolderGroup {

        public TextView tv_username;
        public TextView tv_nicheng;
        public TextView tv_qianming;
        public LinearLayout ll_device;
        public ImageView iv_android;
        public ImageView iv_ios;
        public ImageView iv_pc;
        public ImageView iv_up_down;
        public LinearLayout ll_user;
        public LinearLayout ll_manage;

        public TextView tv;
        public ImageView iv_father;
        public RoundImageView iv_head;
        public TextView tv_father;
        public LinearLayout ll_company;
        public ImageView line_top;
        public ImageView line_bottom;
        public ImageView line_bottom1;

        public LinearLayout ll;
    }

    /**
     * Holds the staff row's sub-views, stored as the view's tag in the same way as the group
     * holder.
     */
    public class ViewHolderChild {

        public RoundImageView iv_child;
        public TextView tv_child;
        public TextView tv_post;
        public LinearLayout ll_device;
        public ImageView iv_android;
        public ImageView iv_ios;
        public ImageView iv_pc;
        public ImageView line_bottom;
    }
}
