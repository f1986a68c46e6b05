/*
 * Lists the users from a form's user log in a ListView, showing each one's avatar, name, optional
 * OS text and entry time. The constructor builds Universal Image Loader cache settings and
 * placeholder display options. updateData replaces the list, and getView reuses rows through a
 * tagged holder. The current user, matched against CommonField.idUser, is shown with the localized
 * "me" text.
 */
package com.garrania.boardfragment.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.garrania.R;
import com.garrania.boardfragment.bean.DformUserLog;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.RoundImageView;

import java.util.ArrayList;

public class BoardReadedAdapter extends BaseAdapter {

	private ArrayList<DformUserLog.DformUser> items;
	private ImageLoader imageLoader;
	private Context context;
	private DisplayImageOptions options;
	private ImageLoaderConfiguration configuration;
	
	public BoardReadedAdapter(Context context){
		this.context=context;
		items=new ArrayList<DformUserLog.DformUser>();
		// Memory cache is 20 MB and disk cache 100 MB, applied to the shared loader below.
		configuration = new ImageLoaderConfiguration.Builder(context)
				.memoryCacheSize(20 * 1024 * 1024)
				.discCacheSize(100 * 1024 * 1024)
				.build();
		// One placeholder serves for loading, failure and an empty URI. RGB_565 uses 2 bytes per
		// pixel, half of ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.contact_picture_placeholder)
				.showImageOnFail(R.drawable.contact_picture_placeholder)
				.showImageForEmptyUri(R.drawable.contact_picture_placeholder)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();
		// The field is never assigned before this point, so this always runs and initializes the
		// shared ImageLoader singleton with this configuration.
		if (imageLoader == null) {
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(configuration);

		}
	}
	
	 /**
	  * Copies into the adapter's own list; null leaves it empty.
	  */
	 public void updateData(ArrayList<DformUserLog.DformUser> items) {
		 this.items.clear();
		 if (items != null) {
			 this.items.addAll(items);
		 }
		 this.notifyDataSetChanged();
	}
	

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	class ViewHolder {
		public RoundImageView roundImage_head;
		public LinearLayout ll_readed;
		public TextView tv_name, tv_project_name, tv_readtime;
		private TextView tv_absent;

	}

	@Override
	public View getView(int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its views are looked up once; reused rows get their holder
		// back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.item_board_readed, null);

			holder.roundImage_head=(RoundImageView)convertView.findViewById(R.id.roundImage_head);
			holder.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_project_name=(TextView) convertView.findViewById(R.id.tv_project_name);
			holder.ll_readed=(LinearLayout) convertView.findViewById(R.id.ll_readed);
			holder.tv_readtime=(TextView) convertView.findViewById(R.id.tv_readtime);
			holder.tv_absent=(TextView) convertView.findViewById(R.id.tv_absent);
			convertView.setTag(holder);

		}else {
			holder = (ViewHolder) convertView.getTag(); //重新设置Holder
		}
		final DformUserLog.DformUser dform = items.get(position);

		imageLoader.displayImage(dform.icon, holder.roundImage_head, options, null, null);

		// A null userid throws here, and the catch falls back to showing the username.
		try {
			if (dform.userid.equals(CommonField.idUser)) {
				holder.tv_name.setText(this.context.getString(R.string.ME));
			}else{
				holder.tv_name.setText(""+dform.username);
			}
		} catch (Exception e) {
			holder.tv_name.setText(""+dform.username);
		}

		if (dform.os!=null&&dform.os.trim().length()>0){
			holder.tv_project_name.setVisibility(View.VISIBLE);
			holder.tv_project_name.setText(dform.os.trim());
		}else{
			holder.tv_project_name.setVisibility(View.GONE);
		}

		// Any failure while formatting leaves the time empty, so a reused row does not keep the
		// previous user's time.
		try {
			String timeStr_hour = AndroidMethod.getTimeStr1(this.context, dform.enterdate);
			holder.tv_readtime.setText(timeStr_hour);
		} catch (Exception e) {
			holder.tv_readtime.setText("");
		}

		return convertView;
	}
}
