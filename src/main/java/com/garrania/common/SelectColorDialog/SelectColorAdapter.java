/*
 * Shows each colour swatch in a grid as a rounded square of a fixed side, framed when its bean is
 * selected. All drawables are built once in the constructor, one per bean in list order, so
 * position i in getView uses the drawable made for bean i.
 */
package com.garrania.common.SelectColorDialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garrania.R;
import com.garrania.common.AndroidMethod;

import java.util.ArrayList;

public class SelectColorAdapter extends BaseAdapter {
	ArrayList<GradientDrawable> drawables=new ArrayList<GradientDrawable>();
    GradientDrawable gd_fill;

	private Context context;
	private ArrayList<SelectColorBean> alColors;
	private int width;
	
	public SelectColorAdapter(Context context, ArrayList<SelectColorBean> alColors, int width) {
		super();
		this.context = context;
		this.alColors = alColors;
		this.width = width;

		// Every swatch gets the same 8 dp radius on all four corners, in x and y pairs.
		float rv= AndroidMethod.dip2px(context, 8);//数字越大越圆
		float[] outerR = new float[] {rv, rv, rv, rv, rv, rv, rv, rv};
		for(SelectColorBean bean:alColors){
			gd_fill = new GradientDrawable();//创建drawable
			gd_fill.setShape(GradientDrawable.RECTANGLE);

			gd_fill.setCornerRadii(outerR);
			// Color.parseColor throws IllegalArgumentException on a malformed string, so every
			// bgColor must be a valid colour.
			gd_fill.setColor(Color.parseColor(bean.bgColor));
			gd_fill.setSize(width,width);
			// Indexes match alColors only as beans stood at construction; beans added or removed
			// later are not reflected.
			drawables.add(gd_fill);

		}

	}


	@Override
	public int getCount() {
		return alColors.size();
	}

	@Override
	public Object getItem(int position) {
		return alColors.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SelectColorBean bean = alColors.get(position);

		// Inflates a new item layout on every call, so selection changes show up after
		// notifyDataSetChanged.
		View layout = View.inflate(context, R.layout.item_taskcolor, null);
		ImageView iv_color = (ImageView) layout.findViewById(R.id.iv_color);
		// Forces the swatch to the block width given to the constructor, in both directions.
		iv_color.getLayoutParams().width = iv_color.getLayoutParams().height = width;
		iv_color.setImageDrawable(drawables.get(position));

		// Only selected beans get the frame background; a fresh layout per call means no frame
		// carries over.
		if(bean.isSelect){
			iv_color.setBackgroundResource(R.drawable.color_frame);
		}
		return layout;
	}
	


}
