/*
 * Feeds ShareEntity items into a grid, one inflated cell of icon and label per entry, and reuses
 * cells through a holder kept in each view's tag. An entry with a positive drawable id shows that
 * drawable and its name unchanged. Any other entry takes its icon from an image address through
 * the image loader and has the phonebook suffix string appended to its name.
 */
package com.garrania.sharepopuwindow;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.garrania.R;

import java.util.List;

public class ShareGridAdapter extends BaseAdapter {

	private Context context;
	private List<ShareEntity> list;
	private LayoutInflater mInflater;
	private String str_phonebook;

	private ImageLoaderConfiguration configuration;
	private DisplayImageOptions options;// 显示图片的配置
	private ImageLoader imageLoader;

	public ShareGridAdapter(Context context, List<ShareEntity> list)
	{
		this.context = context;
		this.list = list;

		str_phonebook = context.getString(R.string.str_phonebook);//手机联系人

		mInflater=(LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		configuration = new ImageLoaderConfiguration.Builder(this.context)
				.memoryCacheSize(20 * 1024 * 1024) // 内容大小
				.discCacheSize(100 * 1024 * 1024) // 设置磁盘卡的内容大小
				.build();
		// The default avatar covers the loading, failure and empty-address states for icons loaded
		// from an address.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_avatar)
				.showImageOnFail(R.drawable.default_avatar)
				.showImageForEmptyUri(R.drawable.default_avatar)
				.cacheInMemory(true) // 设置是否缓存
				.cacheOnDisk(true) // 设置是否缓存
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();
		if(imageLoader==null)
		{
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(configuration);
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		GridHolder holder = null;
		// A recycled convertView already carries its holder, so the view lookups happen only on
		// first inflation.
		if(convertView==null)
		{
			convertView = mInflater.inflate(R.layout.grid_item, null);
			holder = new GridHolder();
			
			holder.itemImage = (ImageView) convertView.findViewById(R.id.itemImage);
			holder.itemText = (TextView) convertView.findViewById(R.id.itemText);
			convertView.setTag(holder); 
		}else {
			holder = (GridHolder) convertView.getTag();
		}

		ShareEntity entity = list.get(position);
		if (entity != null)
		{
			int Icon = entity.getShareIcon();
			// Zero or a negative value means the entry has no local drawable.
			if(Icon>0)
			{
				holder.itemImage.setImageResource(Icon);
				holder.itemText.setText(entity.getShareName());
			}
			else {
				String url = entity.getIcon();

				if(url!=null&&url.length()>0) {
					imageLoader.displayImage(url, holder.itemImage, options, null, null);
				} else {
					// Cancelling first stops a pending load for the cell's previous entry from
					// overwriting the default avatar on this reused view.
					imageLoader.cancelDisplayTask(holder.itemImage);
					holder.itemImage.setImageResource(R.drawable.default_avatar);
				}//手机联系人分享

				holder.itemText.setText(entity.getShareName()+str_phonebook);
			}
		}

		return convertView;
	}

	private class GridHolder
	{
		private ImageView itemImage;
		private TextView itemText;
	}
}
