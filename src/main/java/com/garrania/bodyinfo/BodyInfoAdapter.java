/*
 * List adapter that turns BodyInfoItem title and content pairs into rows, inflating a new row on
 * every call without reusing convertView. Position 2 uses a second layout whose ViewFlipper gets a
 * container of three photo items instead of content text; every other position shows title and
 * content. getItem and getItemId both return the position itself.
 */
package com.garrania.bodyinfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.garrania.R;

import java.util.ArrayList;

public class BodyInfoAdapter extends BaseAdapter{
	ArrayList<BodyInfoItem> items;
	private Context  mycontext;
	private ViewFlipper flipper;
	private Animation mAnimationRight;
	public BodyInfoAdapter(Context activity, ArrayList<BodyInfoItem> items) {

		this.items = items;
		this.mycontext=activity;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		
		View rootView =null;
		if(position!=2)
		{
			rootView = View.inflate(mycontext,R.layout.bodyinfo_item1,null);	
		}else{
				rootView = View.inflate(mycontext,R.layout.bodyinfo_item2,null);
				 
		}
		TextView textView_title = (TextView)rootView.findViewById(R.id.textView_title);
		TextView textView_content = (TextView)rootView.findViewById(R.id.textView_content);
		ViewFlipper viewFlipper=(ViewFlipper)rootView.findViewById(R.id.myflipper);
		
		BodyInfoItem bodyInfoItem = items.get(position);	
		textView_title.setText(bodyInfoItem.title);
		if(position==2)
		{
			// Each call adds a new container of three photo views to the flipper of the freshly
			// inflated row.
			LinearLayout mflipperLinear=(LinearLayout) View.inflate(mycontext,R.layout.bodyinfo_item2_flipper_container,null);
		 
			for(int i=0; i <3; i++){
				View layoutP=View.inflate(mycontext,R.layout.bodyinfo_item2_flipper_photoitem, null);
				layoutP.findViewById(R.id.iv_photo);
				mflipperLinear.addView(layoutP);
			}
			 
			viewFlipper.addView(mflipperLinear);	
		}else
		{
			textView_content.setText(bodyInfoItem.content);	
		}
		return rootView;
	}
	
}
