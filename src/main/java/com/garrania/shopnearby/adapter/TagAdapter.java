/*
 * Adapts a list of TagGroupResult.Tag entries into single-text rows inflated from tag_item. The
 * entry whose current field equals 1 is drawn bold in the highlight color on a light background,
 * and every other entry is drawn plain in gray on white. The activity's isOk flag is shared state:
 * the first getView call that finds it false sets it and posts a callback that passes that row's
 * laid-out height to the activity's setPopHeight.
 */
package com.garrania.shopnearby.adapter;

import android.graphics.Color;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garrania.R;
import com.garrania.shopnearby.ShopNearByActivity;
import com.garrania.shopnearby.bean.TagGroupResult;

import java.util.ArrayList;

public class TagAdapter extends BaseAdapter {
	private ShopNearByActivity activity;
	/**
	 * The list is kept by reference, not copied, so getCount, getItem and getView always read its
	 * current contents, and it must not be null.
	 */
	private ArrayList<TagGroupResult.Tag> tags;
	private int color_yellow=Color.rgb(235, 99, 23);
	private int color_gray1=Color.rgb(245, 246, 250);
	private int color_gray2=Color.rgb(106, 106, 106);
	private int color_white=Color.rgb(255, 255, 255);

	public TagAdapter(ShopNearByActivity a, ArrayList<TagGroupResult.Tag> l)
	{
		activity = a;
		tags = l;
	}
	
	@Override
	public int getCount() {
		return tags.size();
	}

	@Override
	public Object getItem(int position) {
		return tags.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id, so ids are not stable if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = null;
		if (convertView == null)
		{
			convertView = View.inflate(activity, R.layout.tag_item, null);
			tv = (TextView) convertView.findViewById(R.id.tv);
			// Caching the TextView in the row's tag lets recycled rows skip findViewById on later
			// binds.
			convertView.setTag(tv);
		}
		else
		{
			tv = (TextView) convertView.getTag();
		}
		TagGroupResult.Tag tag = tags.get(position);
		TextPaint tp = tv.getPaint();

		// Both branches set bold, text color and background, because a recycled row still carries
		// whatever styling it had for its previous position.
		if(tag.current==1){
			tp.setFakeBoldText(true);
			tv.setTextColor(color_yellow);
			tv.setBackgroundColor(color_gray1);
		}else{
			tp.setFakeBoldText(false);
			tv.setTextColor(color_gray2);
			tv.setBackgroundColor(color_white);
		}

		tv.setText(tags.get(position).tagcaption);
		
		// Measure the first laid-out item once to size the popup
		if( activity.isOk==false )
		{
			// The flag is set before posting, so later getView calls in the same pass do not queue
			// more height callbacks.
			activity.isOk = true;
			final View itemView = convertView;
			// The height is read in a posted Runnable because a freshly inflated row has not been
			// laid out yet and getHeight would return 0 at this point.
			convertView.post(new Runnable()
			{
				@Override
				public void run()
				{
					activity.setPopHeight(itemView.getHeight());
				}
			});
		}
		
		return convertView;
	}
}
