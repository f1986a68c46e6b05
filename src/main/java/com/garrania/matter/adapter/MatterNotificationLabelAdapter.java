/*
 * Shows notification category labels with a single selection. The selected label is drawn larger,
 * bold and orange with an underline, and a count appears when it is positive. Clicking an
 * unselected label clears the previous one through currentLabel, marks the new one, rebinds every
 * item and passes the label's type to the notification fragment. currentLabel is also updated
 * during binding, so the last bound selected item becomes current.
 */
package com.garrania.matter.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.garrania.R;
import com.garrania.base.MyFragment;
import com.garrania.matter.MatterNotificationFragment;
import com.garrania.matter.bean.MatterNotificationLabel;

import java.util.ArrayList;

public class MatterNotificationLabelAdapter extends RecyclerView.Adapter<MatterNotificationLabelAdapter.MyViewHolder> {
	private Context context;
	private ArrayList<MatterNotificationLabel> labels;
	/**
	 * Null until a selected item is bound or a label is clicked.
	 */
	private MatterNotificationLabel currentLabel;
	private int color_FF6D11, color_3F3F3F;
	private MatterNotificationFragment notificationFragment;

	private final int TEXTSIZE_NORMAL = 16, TEXTSIZE_BIG = 19;

	public MatterNotificationLabelAdapter(Context context, MyFragment notificationFragment, ArrayList<MatterNotificationLabel> labels) {
		this.context = context;

		// For any other fragment type this stays null, and clicks then only change the selection.
		if (notificationFragment instanceof MatterNotificationFragment) {
			this.notificationFragment = (MatterNotificationFragment) notificationFragment;
		}

		this.labels = labels;
		this.currentLabel = null;

		color_FF6D11 = ContextCompat.getColor(context, R.color.color_FF6D11);
		color_3F3F3F = ContextCompat.getColor(context, R.color.color_3F3F3F);
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v;
		v = View.inflate(context, R.layout.layout_matter_notification_label_item, null);
		return new MyViewHolder(v);
	}

	@Override
	public void onBindViewHolder(MyViewHolder vh, int position) {
		final MatterNotificationLabel item = labels.get(position);

		setText(vh.tv_name, item.name);
		// Both copies are kept INVISIBLE by the holder, bold 19 sp and normal 16 sp. INVISIBLE
		// views still take part in layout.
		setText(vh.tv_name_big, item.name);
		setText(vh.tv_name_small, item.name);

		if (item.isSelected) { //select
			setT(vh.tv_name, true); //big bold
			vh.tv_name.setTextColor(color_FF6D11);
			vh.view_line.setVisibility(View.VISIBLE);

			// If several items are flagged as selected, the one bound last becomes currentLabel.
			currentLabel = item;//select one
		} else {
			setT(vh.tv_name, false);
			vh.tv_name.setTextColor(color_3F3F3F);
			vh.view_line.setVisibility(View.GONE);
		}

		if (item.count > 0) {
			vh.tv_count.setText(item.count + "");
			vh.tv_count.setVisibility(View.VISIBLE);
		} else {
			vh.tv_count.setVisibility(View.GONE);
		}

		vh.view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the selected label again does nothing.
				if (item.isSelected)
					return;

				if(currentLabel!=null)
					currentLabel.isSelected = false;

				item.isSelected = true;
				currentLabel = item;
				// A full rebind redraws both the old and the new selected label.
				notifyDataSetChanged();

				if (notificationFragment != null) {
					notificationFragment.clickLable(item.type);
				}
			}
		});

	}

	@Override
	public int getItemCount() {
		// A null list is treated as empty.
		return labels == null ? 0 : labels.size();
	}

	class MyViewHolder extends RecyclerView.ViewHolder {
		public View view;
		public TextView tv_name;
		public TextView tv_name_big;
		public TextView tv_name_small;
		public TextView tv_count;
		public View view_line;

		public MyViewHolder(View v) {
			super(v);
			this.view = v;
			tv_name = v.findViewById(R.id.tv_name);

			tv_name_big = v.findViewById(R.id.tv_name_big);
			tv_name_small = v.findViewById(R.id.tv_name_small);

			tv_count = v.findViewById(R.id.tv_count);
			view_line = v.findViewById(R.id.view_line);

			tv_name_big.setVisibility(View.INVISIBLE);
			setT(tv_name_big, true);

			tv_name_small.setVisibility(View.INVISIBLE);
			setT(tv_name_small, false);

			view_line.setBackgroundColor(color_FF6D11);
		}
	}

	/**
	 * Null or blank text becomes ""; other text is trimmed.
	 */
	private void setText(TextView tv, String s) {
		if (s == null || s.trim().length() == 0) {
			tv.setText("");
		} else {
			tv.setText(s.trim());
		}
	}

	/**
	 * Sizes are in sp, so they follow the user's font scale: 19 for bold, 16 for normal.
	 */
	private void setT(TextView tv, boolean isBold) {
		if (isBold) {
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXTSIZE_BIG);
			tv.setTypeface(Typeface.DEFAULT_BOLD);
		} else {
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXTSIZE_NORMAL);
			tv.setTypeface(Typeface.DEFAULT);
		}
	}

}
