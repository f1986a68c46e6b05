/*
 * Binds a flat list of group entries and a map of member lists to a two-level expandable list.
 * Each group row is drawn by the runtime type of its entry. A UserCorpResponse.Corp or
 * ContactNewGroup shows the company icon, an up or down arrow from its isOpen flag, and its store
 * or project name. Any other entry is cast to ContactNew and shows an avatar and a display name.
 * The divider lines on a group row depend on the entry after it in fatherList, while child rows
 * show a member's icon and remark name, both loading images through the ImageLoader singleton set
 * up in the constructor.
 */
package com.garrania;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.garrania.common.AndroidMethod;
import com.garrania.common.RoundImageView;
import com.garrania.contact.bean.ContactTopItem;
import com.garrania.contact.bean.UserCorpResponse;
import com.garrania.contact.next.ContactNew;
import com.garrania.contact.next.ContactNewGroup;
import com.garrania.contact.next.ContactNewGroupMember;
import com.garrania.systemnews.view.SExpandableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ForwardingContactListAdpter extends BaseExpandableListAdapter {

    private SExpandableListView listView;
    private Context contactListActivity;
    /**
     * Group entries in display order; a group position is the index into this list and also the
     * key into childList.
     */
    public List<Object> fatherList;
    /**
     * Members per group, keyed by group position. A missing key counts as no children in
     * getChildrenCount, and the list view only asks getChild and getChildView for children that
     * count reported.
     */
    public HashMap<Integer, ArrayList<ContactNewGroupMember>> childList;
    private ImageLoaderConfiguration configuration;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    private String str_bad_net;
    private String str_nick_name;


    public ForwardingContactListAdpter(Context contactListActivity, SExpandableListView listView, List<Object> fatherList, HashMap<Integer, ArrayList<ContactNewGroupMember>> childList) {
        this.contactListActivity = contactListActivity;
        this.listView = listView;
        this.fatherList = fatherList;
        this.childList = childList;
        // Cache sizes are in bytes: 20 * 1024 * 1024 = 20,971,520 for memory and 100 MiB for disk.
        configuration = new ImageLoaderConfiguration.Builder(contactListActivity).memoryCacheSize(20 * 1024 * 1024).discCacheSize(100 * 1024 * 1024).build();
        // Images show the placeholder while loading and are kept on disk but not in memory. They
        // honour EXIF orientation, are decoded as RGB_565 (2 bytes a pixel instead of 4) and are
        // subsampled by an integer factor.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.contact_picture_placeholder)
                .cacheInMemory(false)
                .cacheOnDisk(true) // default false
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
        // The loader has to be initialised before the displayImage calls in getGroupView and
        // getChildView, which is why this runs in the constructor.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(configuration);
        str_bad_net = this.contactListActivity.getString(R.string.bad_net);
        str_nick_name = this.contactListActivity.getString(R.string.Nickname);
    }

    @Override
    public int getGroupCount() {
        return fatherList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group position with no map entry is shown as having no children rather than failing.
        if (childList.get(groupPosition) == null) {
            return 0;
        } else {
            return childList.get(groupPosition).size();
        }
    }

    @Override
    public Object getGroup(int i) {
        return fatherList.get(i);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childList.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child id is its index within the group alone, so child 2 of group 0 and child 2 of
        // group 1 both get id 2.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }


    /**
     * Views of a child row, found once when the row is inflated and kept in the row's tag so
     * recycled rows skip findViewById.
     */
    public class ViewHolderChild {
        public RoundImageView iv_child;
        public TextView tv_child;
        public ImageView line_bottom;
    }


    /**
     * Views of a group row, cached in the row's tag the same way; each branch of getGroupView uses
     * a different subset of them.
     */
    public class ViewHolderGroup {
        public TextView tv;
        public LinearLayout ll;
        public ImageView iv_father;
        public RoundImageView iv_head;
        public TextView tv_father;
        public LinearLayout ll_company;
        public LinearLayout ll_manage;
        public ImageView iv_up_down;
        public ImageView line_top;
        public ImageView line_bottom;
        public ImageView line_bottom1;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every member row reports as selectable, so the list view delivers child clicks for all
        // of them.
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolderGroup viewHolderGroup;
        // A null convertView means a fresh row: inflate the layout and cache its views; otherwise
        // reuse the holder stored on the recycled row.
        if (convertView == null) {
            convertView = View.inflate(contactListActivity, R.layout.forwarding_father_build, null);
            viewHolderGroup = new ViewHolderGroup();
            viewHolderGroup.tv = (TextView) convertView.findViewById(R.id.tv);
            viewHolderGroup.ll = (LinearLayout) convertView.findViewById(R.id.ll);
            viewHolderGroup.iv_father = (ImageView) convertView.findViewById(R.id.iv_father);
            viewHolderGroup.iv_head = (RoundImageView) convertView.findViewById(R.id.iv_head);
            viewHolderGroup.tv_father = (TextView) convertView.findViewById(R.id.tv_father);
            viewHolderGroup.ll_company = (LinearLayout) convertView.findViewById(R.id.ll_company);
            viewHolderGroup.ll_manage = (LinearLayout) convertView.findViewById(R.id.ll_manage);
            viewHolderGroup.iv_up_down = (ImageView) convertView.findViewById(R.id.iv_up_down);
            viewHolderGroup.line_top = (ImageView) convertView.findViewById(R.id.line_top);
            viewHolderGroup.line_bottom = (ImageView) convertView.findViewById(R.id.line_bottom);
            viewHolderGroup.line_bottom1 = (ImageView) convertView.findViewById(R.id.line_bottom1);
            convertView.setTag(viewHolderGroup);
        } else {
            viewHolderGroup = (ViewHolderGroup) convertView.getTag();
        }
        ContactNew contactNew;
        ContactNewGroup contactNewGroup;
        UserCorpResponse.Corp corp;
        Object obj = fatherList.get(groupPosition);
        // Tags the bottom separator with the entry's simple class name and position, for example
        // "Corp~3" for a UserCorpResponse.Corp at group 3.
        viewHolderGroup.line_bottom.setTag(obj.getClass().getSimpleName() + "~" + groupPosition);
        // Both separators are reset on every bind so recycled rows don't keep them. line_bottom1
        // starts shown, as a new row has it.
        viewHolderGroup.line_top.setVisibility(View.GONE);
        viewHolderGroup.line_bottom.setVisibility(View.GONE);
        viewHolderGroup.line_bottom1.setVisibility(View.VISIBLE);
        // Corp entries show the text block and company icon and hide the round avatar.
        if (obj instanceof UserCorpResponse.Corp) {
            corp = (UserCorpResponse.Corp) obj;
            viewHolderGroup.ll.setVisibility(View.VISIBLE);
            viewHolderGroup.tv.setVisibility(View.GONE);
            viewHolderGroup.iv_father.setVisibility(View.GONE);
            // This overrides the GONE on the line before, so the company icon ends up visible.
            viewHolderGroup.iv_father.setVisibility(View.VISIBLE);
            viewHolderGroup.iv_head.setVisibility(View.GONE);
            viewHolderGroup.tv_father.setVisibility(View.VISIBLE);
            viewHolderGroup.ll_company.setVisibility(View.VISIBLE);
            try {
                // Peeks at the next entry. For the last group this index is past the end, so the
                // exception is swallowed and line_bottom1 stays visible. From here on obj holds
                // the next entry, which is why the branch keeps using corp.
                obj = fatherList.get(groupPosition + 1);
                if (obj instanceof ContactTopItem) {
                    // When the next entry is a ContactTopItem of type 3, the lower divider shows
                    // only while this group is expanded.
                    if (((ContactTopItem) obj).type == 3) {
                        if (isExpanded) {
                            viewHolderGroup.line_bottom1.setVisibility(View.VISIBLE);
                        } else {
                            viewHolderGroup.line_bottom1.setVisibility(View.GONE);
                        }
                    }
                }
            } catch (Exception e) {
            }
            // The arrow follows the entry's own isOpen flag, not the isExpanded argument, so
            // isOpen has to be kept in step with the list's expansion.
            if (corp.isOpen) {
                viewHolderGroup.iv_up_down.setImageResource(R.drawable.icon_up);
            } else {
                viewHolderGroup.iv_up_down.setImageResource(R.drawable.icon_down);
            }
            viewHolderGroup.iv_father.setImageResource(R.drawable.icon_company);
            // The store name is used when it has non-blank text, otherwise the project name; the
            // "" + turns a null project name into the text "null".
            if (corp.stores_name != null && corp.stores_name.trim().length() > 0) {
                viewHolderGroup.tv_father.setText("" + corp.stores_name);
            } else {
                viewHolderGroup.tv_father.setText("" + corp.project_name);
            }
        } else if (obj instanceof ContactNewGroup) {
            contactNewGroup = (ContactNewGroup) obj;
            viewHolderGroup.ll.setVisibility(View.VISIBLE);
            viewHolderGroup.tv.setVisibility(View.GONE);
            viewHolderGroup.iv_father.setVisibility(View.GONE);
            viewHolderGroup.iv_father.setVisibility(View.VISIBLE);
            viewHolderGroup.iv_head.setVisibility(View.GONE);
            viewHolderGroup.tv_father.setVisibility(View.VISIBLE);
            viewHolderGroup.ll_company.setVisibility(View.VISIBLE);
            try {
                obj = fatherList.get(groupPosition + 1);
                if (obj instanceof ContactTopItem) {
                    if (((ContactTopItem) obj).type == 3) {
                        if (isExpanded) {
                            viewHolderGroup.line_bottom1.setVisibility(View.VISIBLE);
                        } else {
                            viewHolderGroup.line_bottom1.setVisibility(View.GONE);
                        }
                    }
                }
            } catch (Exception e) {
            }
            if (contactNewGroup.isOpen) {
                viewHolderGroup.iv_up_down.setImageResource(R.drawable.icon_up);
            } else {
                viewHolderGroup.iv_up_down.setImageResource(R.drawable.icon_down);
            }
            viewHolderGroup.iv_father.setImageResource(R.drawable.icon_company);
            if (contactNewGroup.stores_name != null && contactNewGroup.stores_name.trim().length() > 0) {
                viewHolderGroup.tv_father.setText("" + contactNewGroup.stores_name);
            } else {
                viewHolderGroup.tv_father.setText("" + contactNewGroup.project_name);
            }
        } else {
            // Every entry that is neither a Corp nor a ContactNewGroup reaches this cast.
            contactNew = (ContactNew) obj;
            String id_user = contactNew.getId_user();
            // line_bottom1 is shown unless a following ContactTopItem of type 4 hides it. The
            // last group's lookup throws and is ignored.
            try {
                obj = fatherList.get(groupPosition + 1);
                if (obj instanceof ContactTopItem) {
                    if (((ContactTopItem) obj).type == 4) {
                        viewHolderGroup.line_bottom1.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
            }
            // Contact rows swap the company block for the round avatar.
            viewHolderGroup.ll.setVisibility(View.VISIBLE);
            viewHolderGroup.tv.setVisibility(View.GONE);
            viewHolderGroup.iv_father.setVisibility(View.GONE);
            viewHolderGroup.iv_head.setVisibility(View.VISIBLE);
            viewHolderGroup.ll_company.setVisibility(View.GONE);
            // A blank or missing picture URL sets the placeholder directly instead of going
            // through the loader.
            if (contactNew.getProfilePic() != null && contactNew.getProfilePic().trim().length() > 0) {
                imageLoader.displayImage(contactNew.getProfilePic(), viewHolderGroup.iv_head, options, null, null);
            } else {
                viewHolderGroup.iv_head.setImageResource(R.drawable.contact_picture_placeholder);
            }
            String mark = AndroidMethod.getRmkNameFromObj(contactNew, true);
            String publishedName = contactNew.getPublishedname();

            // Name priority is a non-blank remark name, then a non-blank published name, else an
            // empty label so a recycled row drops its old name.
            if (mark != null && mark.trim().length() > 0) {
                viewHolderGroup.tv_father.setText(mark);
            } else if (publishedName != null && publishedName.trim().length() > 0) {
                viewHolderGroup.tv_father.setText(publishedName);
            } else {
                viewHolderGroup.tv_father.setText("");
            }
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolderChild viewHolderChild;
        if (convertView == null) {
            convertView = View.inflate(contactListActivity, R.layout.forwarding_child_build, null);
            viewHolderChild = new ViewHolderChild();
            viewHolderChild.iv_child = (RoundImageView) convertView.findViewById(R.id.iv_child);
            viewHolderChild.tv_child = (TextView) convertView.findViewById(R.id.tv_child);
            viewHolderChild.line_bottom = (ImageView) convertView.findViewById(R.id.line_bottom);
            convertView.setTag(viewHolderChild);
        } else {
            viewHolderChild = (ViewHolderChild) convertView.getTag();
        }

        // This is the same map lookup as getChild; the key exists because only groups with a count
        // above zero are asked for children.
        ContactNewGroupMember contactNewGroupMember = childList.get(groupPosition).get(childPosition);

        // Gives a tag such as "ContactNewGroupMember~2~5" for child 5 of group 2; a null member
        // still gets the class name.
        viewHolderChild.line_bottom.setTag((contactNewGroupMember != null ? contactNewGroupMember.getClass() : ContactNewGroupMember.class).getSimpleName() + "~" + groupPosition + "~" + childPosition);
        if (contactNewGroupMember != null) {
            String mark = AndroidMethod.getRmkNameFromObj(contactNewGroupMember, false);
            if (contactNewGroupMember.icon != null && contactNewGroupMember.icon.trim().length() > 0) {
                imageLoader.displayImage(contactNewGroupMember.icon, viewHolderChild.iv_child, options, null, null);
            } else {
                viewHolderChild.iv_child.setImageResource(R.drawable.contact_picture_placeholder);
            }
            // A null remark name shows as "null" through the "" + concatenation.
            viewHolderChild.tv_child.setText("" + mark);
        } else {
            // A null member clears the label and icon so a recycled row shows nothing stale.
            viewHolderChild.tv_child.setText("");
            viewHolderChild.iv_child.setImageResource(R.drawable.contact_picture_placeholder);
        }

        return convertView;
    }
}
