/*
 * Binds GroupUser rows for AtList2Activity: each row shows an avatar, a display name, an origin
 * line and an optional colour marker. A row also shows a letter header when its pinyin initial
 * differs from the previous row's. The display name prefers the remark name from
 * AndroidMethod.getRmkNameFromObj over the username, for both the current and the previous row. In
 * "chatfragment" mode each row shows a check box whose state comes from the checkedMap shared with
 * the activity. updateListView swaps in a whole new list when the activity filters.
 */
package com.garrania.chatfragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.garrania.R;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.RoundImageView;
import com.garrania.contact.util;
import com.garrania.entity.MembersFromChatGroupResponse.GroupUser;

import java.util.List;
import java.util.Map;

public class AtList2Adapter extends BaseAdapter {
	Context context;
	List<GroupUser> list;
	LayoutInflater inflater;
	GroupUser chooseCountry;
	ViewHolder holder;
	private ImageLoader imageLoader;
	private DisplayImageOptions optionsHead;
	private ImageLoaderConfiguration configuration;
	private String store_name, project_name, icon, username, id_user;
	private String from;
	private Map<String, Boolean> checkedMap;

	public void setParentCheckBox(Map<String, Boolean> checkedMap) {
		// Keeps the activity's own map rather than a copy, so ticks recorded there show on the
		// next bind.
		this.checkedMap = checkedMap;
	}

	public AtList2Adapter(Context context, List<GroupUser> list, String from) {
		inflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
		this.from = from;

		// Universal Image Loader setup for the avatars
		configuration = new ImageLoaderConfiguration.Builder(context).memoryCacheSize(20 * 1024 * 1024).build();
		// One placeholder covers loading, failure and an empty URI. RGB_565 uses two bytes per
		// pixel instead of ARGB_8888's four.
		optionsHead = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.contact_picture_placeholder)
				.showImageOnFail(R.drawable.contact_picture_placeholder)
				.showImageForEmptyUri(R.drawable.contact_picture_placeholder)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

		if (imageLoader == null) {
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(configuration);
		}
	}

	public void updateListView(List<GroupUser> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list reports zero rows rather than failing.
		return list == null ? 0 : list.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// chooseCountry, holder and the string fields are instance fields that each getView call
		// overwrites with the row being bound.
		chooseCountry = (GroupUser) getItem(position);
		if (view == null) {
			view = inflater.inflate(R.layout.choose_atcount_item, parent, false);

			holder = new ViewHolder();
			holder.layout_atletter = (RelativeLayout) view.findViewById(R.id.layout_atletter);
			holder.letter_attext = (TextView) view.findViewById(R.id.letter_attext);
			holder.pic_icon = (RoundImageView) view.findViewById(R.id.pic_icon);
			holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			holder.tv_from = (TextView) view.findViewById(R.id.tv_from);
			holder.ch_delete = (CheckBox) view.findViewById(R.id.ch_delete);
			holder.iv_color = (ImageView) view.findViewById(R.id.iv_color);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		username = chooseCountry.getUsername();
		store_name = chooseCountry.getStores_name();
		project_name = chooseCountry.getProject_name();
		icon = chooseCountry.getIcon();
		id_user = chooseCountry.getId_user();

		if ("chatfragment".equals(from)) {
			holder.ch_delete.setVisibility(View.VISIBLE);

			// A row whose id has no entry in the map keeps whatever checked state its recycled
			// check box already had.
			if (checkedMap != null && checkedMap.get(id_user) != null) {
				holder.ch_delete.setChecked(checkedMap.get(id_user));
			}
		} else {
			holder.ch_delete.setVisibility(View.GONE);
		}

		String alliance_stores_remark_name = AndroidMethod.getRmkNameFromObj(chooseCountry, false);

		// The header letter below is computed from this display name, while the activity's sorting
		// and alphaIndex use getUsername.
		if (alliance_stores_remark_name != null && alliance_stores_remark_name.trim().length() > 0) {
			username = alliance_stores_remark_name;
		}

		char current = util.getPinYinHeadChar(username).toUpperCase().substring(0, 1).charAt(0);
		String current1 = current + "";
		current1 = current1.toUpperCase();

		// The previous row's display name is resolved the same way, so headers follow the shown
		// names. The first row always gets a header, because previous stays "".
		int index = position - 1;
		String previous = "";
		if (index >= 0) {
			GroupUser preUser = list.get(index);
			String preName = AndroidMethod.getRmkNameFromObj(preUser, false);
			if (preName == null || preName.trim().length() == 0) {
				preName = preUser.getUsername();
			}
			char pre = util.getPinYinHeadChar(preName).toUpperCase().substring(0, 1).charAt(0);
			previous = pre + "";
		}

		if (!previous.equals(current1)) {
			holder.letter_attext.setText(current1);
			holder.layout_atletter.setVisibility(View.VISIBLE);
		} else {
			holder.layout_atletter.setVisibility(View.GONE);
		}

		imageLoader.displayImage(icon, holder.pic_icon, optionsHead, null, null);
		holder.tv_name.setText(username);

		// The store name takes priority over the project name. When both are null or empty, the
		// origin line is hidden.
		if (store_name != null && store_name.length() > 0) {
			holder.tv_from.setVisibility(View.VISIBLE);
			holder.tv_from.setText("来自 " + store_name);
		} else {
			if (project_name != null && project_name.length() > 0) {
				holder.tv_from.setVisibility(View.VISIBLE);
				holder.tv_from.setText("来自 " + project_name);
			} else {
				if (store_name == null || "".equals(store_name)) {
					if (project_name == null || "".equals(project_name)) {
						holder.tv_from.setVisibility(View.GONE);
					}
				}
			}
		}

		// Shows the user's colour marker when one is registered
		if (CommonField.hmColorGloble != null) {
			// hmColorGloble is keyed by user id; a member with no entry shows no marker.
			GradientDrawable roundImageView = CommonField.hmColorGloble.get(id_user);
			if (roundImageView == null) {
				holder.iv_color.setVisibility(View.GONE);
			} else {
				holder.iv_color.setVisibility(View.VISIBLE);
				holder.iv_color.setImageDrawable(roundImageView);
			}
		} else {
			holder.iv_color.setVisibility(View.GONE);
		}

		return view;
	}

	final class ViewHolder {
		public RelativeLayout layout_atletter;
		public TextView letter_attext;
		public RoundImageView pic_icon;
		public TextView tv_name, tv_from;
		public CheckBox ch_delete;
		public ImageView iv_color;// 区分头像颜色
	}
}
