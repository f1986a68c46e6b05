package com.garrania.common;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrania.R;
import com.garrania.inter_face.SegmentViewListener;

/**
 * Four-part segmented tab bar of the favourites screen (all, goods, stores, news). Tapping an
 * unselected segment selects it and reports its index 0-3.
 */
public class SegmentViewFour extends LinearLayout {
	private static final int[] LABELS = {R.string.All, R.string.Goods, R.string.Store, R.string.News};
	private static final int[] BACKGROUNDS = {R.drawable.seg_left, R.drawable.seg_mid, R.drawable.seg_mid, R.drawable.seg_right};
	private final TextView[] segments = new TextView[4];
	private SegmentViewListener listener;

	public SegmentViewFour(Context context, AttributeSet attrs) {
		super(context, attrs);
		ColorStateList colors = null;
		XmlResourceParser xrp = getResources().getXml(R.drawable.seg_text_color_selector);
		try {
			colors = ColorStateList.createFromXml(getResources(), xrp);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			xrp.close();
		}
		for (int i = 0; i < 4; i++) {
			final int index = i;
			TextView tv = new TextView(context);
			tv.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			tv.setText(LABELS[i]);
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(6, 12, 6, 12);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			tv.setBackgroundResource(BACKGROUNDS[i]);
			if (colors != null) {
				tv.setTextColor(colors);
			}
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					select(index);
				}
			});
			segments[i] = tv;
			addView(tv);
		}
		segments[0].setSelected(true);
	}

	private void select(int index) {
		if (segments[index].isSelected()) {
			return;
		}
		for (int i = 0; i < 4; i++) {
			segments[i].setSelected(i == index);
		}
		if (listener != null) {
			listener.onSegmentViewClick(index);
		}
	}

	public void setClickListner(SegmentViewListener listener) {
		this.listener = listener;
	}
}
