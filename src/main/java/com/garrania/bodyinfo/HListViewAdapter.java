package com.garrania.bodyinfo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.garrania.ImagePagerActivity;

import java.util.ArrayList;
import java.util.List;

/** Picture strip of a user's profile; a tap opens the pictures full screen. */
public class HListViewAdapter extends BaseAdapter {

	private Activity activity;
	private List<String> images;

	// userId: the owner of the pictures
	public HListViewAdapter(Activity activity, List<String> images, String userId) {
		this.activity = activity;
		this.images = images;
	}

	@Override
	public int getCount() {
		return images == null ? 0 : images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ImageView iv = (ImageView) convertView;
		if (iv == null) {
			int size = (int) (72 * activity.getResources().getDisplayMetrics().density);
			iv = new ImageView(activity);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.rightMargin = size / 12;
			iv.setLayoutParams(lp);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		Glide.with(activity).load(images.get(position)).into(iv);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, ImagePagerActivity.class);
				intent.putExtra("activityName", "news");
				intent.putStringArrayListExtra("urls", new ArrayList<>(images));
				intent.putExtra("pagePosition", String.valueOf(position));
				activity.startActivity(intent);
			}
		});
		return iv;
	}
}
