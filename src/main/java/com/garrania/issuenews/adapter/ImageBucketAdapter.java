/*
 * Feeds a ListView-style widget with image buckets, showing each bucket's name, image count and a
 * thumbnail of its first image. Recycled rows keep their views in a `Holder` stored as the row's
 * tag. The thumbnail `ImageView` carries the URL it should show as its tag; `BitmapCache` loads
 * the picture and calls the shared callback, which sets the bitmap only if the tag still matches.
 * This prevents a slow load from drawing onto a row that now shows another bucket.
 */
package com.garrania.issuenews.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrania.R;
import com.garrania.issuenews.activity.BitmapCache;
import com.garrania.issuenews.bean.ImageBucket;

import java.util.List;

public class ImageBucketAdapter extends BaseAdapter
{
	final String TAG = getClass().getSimpleName();

	Activity act;
	List<ImageBucket> dataList;
	BitmapCache cache;

	public ImageBucketAdapter(Activity act, List<ImageBucket> list)
	{
		super();
		this.act = act;
		this.dataList = list;
		cache = new BitmapCache();
	}

	@Override
	public int getCount()
	{
		// A null list yields zero rows rather than throwing.
		return (dataList != null) ? dataList.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Holder holder = null;
		// Inflates and looks up child views only for a new row; a recycled row reuses the holder
		// kept in its tag.
		if (convertView == null)
		{
			holder = new Holder();
			convertView = View.inflate(act, R.layout.item_image_bucket, null);

			holder.iv = (ImageView) convertView.findViewById(R.id.image);
			holder.selected = (ImageView) convertView.findViewById(R.id.isselected);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.count = (TextView) convertView.findViewById(R.id.count);

			convertView.setTag(holder);
		}
		else
		{
			holder = (Holder) convertView.getTag();
		}

		ImageBucket item = dataList.get(position);
		holder.count.setText("" + item.count);
		holder.name.setText(item.bucketName);

		// The selection mark is always hidden here.
		holder.selected.setVisibility(View.GONE);

		if (item.imageList != null && item.imageList.size() > 0)
		{
			String thumb = item.imageList.get(0).thumbnailPath;
			String url = item.imageList.get(0).imagePath;
			// The tag must be set before `displayBmp` so the callback can compare it with the URL
			// that finished loading.
			holder.iv.setTag(url);
			cache.displayBmp(holder.iv, thumb, url, callback);
		}
		else
		{
			// Clears the picture and URL tag left in a recycled row when the bucket has no images.
			holder.iv.setTag(null);
			holder.iv.setImageBitmap(null);
		}

		return convertView;
	}

	class Holder
	{
		private ImageView iv;
		private ImageView selected;
		private TextView name;
		private TextView count;
	}

	/**
	 * One callback serves all rows; it expects the image URL as `params[0]`, and drops null
	 * bitmaps or bitmaps for a view whose tag has since changed.
	 */
	BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback()
	{
		@Override
		public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params)
		{
			if (imageView != null && bitmap != null)
			{
				String url = (String) params[0];
				// only set the bitmap if the view still shows the same image
				if (url != null && url.equals(imageView.getTag()))
				{
					imageView.setImageBitmap(bitmap);
				}
			}
		}
	};
}
