package com.example.nanchen.datetest.adapter;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.example.nanchen.datetest.widget.WheelAdapter;

/**
 * Base of the text wheel adapters: one centred TextView per item, showing getItemText plus the
 * label, in the adapter's text colour and size (sp) with padding in dp.
 */
public abstract class AbstractWheelTextAdapter implements WheelAdapter {
	protected final Context context;
	private int textColor = 0xFF585858;
	private int textSize = 18;
	private int padding = 5;
	private String label = "";

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
	}

	public abstract CharSequence getItemText(int index);

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public void setPadding(int padding) {
		this.padding = padding;
	}

	/** Text shown after every item, e.g. " 年"; not part of getItemText. */
	public void setLabel(String label) {
		this.label = label == null ? "" : label;
	}

	@Override
	public String getItem(int index) {
		CharSequence text = index >= 0 && index < getItemsCount() ? getItemText(index) : null;
		return text == null ? null : text.toString() + label;
	}

	@Override
	public int getMaximumLength() {
		int max = 0;
		for (int i = 0; i < getItemsCount(); i++) {
			max = Math.max(max, getItem(i).length());
		}
		return max;
	}

	/** The view of item index, reusing convertView when given. */
	public TextView getItemView(int index, TextView convertView) {
		TextView view = convertView != null ? convertView : new TextView(context);
		if (view.getLayoutParams() == null) {
			// the wheel measures and draws its rows itself, outside any parent: a measured TextView
			// needs layout params to take a new text
			view.setLayoutParams(new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		configureTextView(view);
		view.setText(getItem(index));
		return view;
	}

	protected void configureTextView(TextView view) {
		view.setTextColor(textColor);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(textSize);
		// one line as wide as the row: a single-line TextView lays its text out on a very wide line and
		// centres it by scrolling only once attached to a window, which the wheel's rows never are
		view.setMaxLines(1);
		int px = (int) (padding * context.getResources().getDisplayMetrics().density);
		view.setPadding(0, px, 0, px);
	}
}
