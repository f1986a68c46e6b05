/*
 * A horizontal segmented control built from text views. The first two views are added as
 * equal-width left and right segments, and the first one starts selected. Selection state drives
 * the text colour through a colour selector. A click on a segment that is not yet selected moves
 * the selection and reports the new position in two ways: to the optional
 * onSegmentViewClickListener with the view, and to the SegmentViewListener with the position only.
 * The SegmentViewListener is called without a null check, so setClickListner must be called before
 * the first click reaches a segment.
 */
package com.garrania.calendar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrania.R;
import com.garrania.inter_face.SegmentViewListener;

public class CalendarListSegmentView extends LinearLayout {

	/**
	 * Optional listener. It is checked for null before each call, so leaving it unset only skips
	 * the view-and-position callback.
	 */
	private onSegmentViewClickListener listener;

	@SuppressWarnings("unused")
	private Context context;
	/**
	 * textView1 and textView2 are the left and right segments added in init. textView3 gets a text
	 * size, a click handler and text through index 2.
	 */
	private TextView textView1, textView2,textView3;
	private SegmentViewListener segmentViewListener;


	public interface onSegmentViewClickListener {
		void onSegmentViewClick(View v, int position);
	}


	public CalendarListSegmentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public CalendarListSegmentView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	/**
	 * Builds the child views, styles them, adds them and wires click handlers. It runs from both
	 * constructors, so the control is complete before any setter is called.
	 */
	private void init() {
		textView1 = new TextView(getContext());
		textView2 = new TextView(getContext());
		textView3 = new TextView(getContext());

		// A width of 0 with weight 1 makes the two segments split the available width equally.
		LinearLayout.LayoutParams textParams1 = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		textView1.setLayoutParams(textParams1);
		LinearLayout.LayoutParams textParams2 = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		textView2.setLayoutParams(textParams2);

		textView1.setText(R.string.In_accordance_with_the_Screenings);
		textView2.setText(R.string.In_accordance_with_the_Date);
		// Builds a ColorStateList from an XML resource, keyed on the selected state. If parsing
		// throws, the exception is swallowed and the views keep their default colour. The finally
		// block closes the parser in either case.
		XmlResourceParser xrp = getResources().getXml(R.drawable.seg_text_color_selector);
		try {
			ColorStateList csl = ColorStateList.createFromXml(getResources(), xrp);

			textView1.setTextColor(csl);
			textView2.setTextColor(csl);
		} catch (Exception e) {
		} finally {
			xrp.close();
		}


		textView1.setGravity(Gravity.CENTER);
		textView2.setGravity(Gravity.CENTER);
		
		textView1.setPadding(6, 12, 6, 12);
		textView2.setPadding(6, 12, 6, 12);

		// Must come after all three views exist, because setSegmentTextSize touches textView3 as
		// well.
		setSegmentTextSize(16);
		textView1.setBackgroundResource(R.drawable.seg_left);
		textView2.setBackgroundResource(R.drawable.seg_right);
		// The first segment starts selected, so a first click on it returns early and notifies no
		// one.
		textView1.setSelected(true);

		// Clears any existing children so the control holds exactly the two segments, in
		// left-then-right order.
		removeAllViews();
		addView(textView1);
		addView(textView2);
		invalidate();

		textView1.setOnClickListener(new OnLinearLayoutSegmentViewClickListener());
		textView2.setOnClickListener(new OnLinearLayoutSegmentViewClickListener());
		textView3.setOnClickListener(new OnTextView3Click());
	}

	/**
	 * Shared by both segments. The handler tells them apart by reference, returns early if the
	 * clicked one is already selected, swaps selection, and reports position 0 or 1.
	 */
	class OnLinearLayoutSegmentViewClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v == textView1) {
				if (textView1.isSelected())
					return;
				textView1.setSelected(true);
				textView2.setSelected(false);
				if (listener != null) {
					listener.onSegmentViewClick(textView1, 0);
				}
				segmentViewListener.onSegmentViewClick(0);
			}

			if (v == textView2) {
				if (textView2.isSelected()) {
					return;
				}
				textView2.setSelected(true);
				textView1.setSelected(false);
				if (listener != null) {
					listener.onSegmentViewClick(textView2, 1);
				}
				segmentViewListener.onSegmentViewClick(1);
			}

		}

	}

	/**
	 * Clears the selection of the two added segments and reports position 2 to both listeners.
	 */
	class OnTextView3Click implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			if (v == textView3) {
				if (textView3.isSelected()) {
					return;
				}
				textView1.setSelected(false);
				textView2.setSelected(false);
				if (listener != null) {
					listener.onSegmentViewClick(textView3, 2);
				}
				segmentViewListener.onSegmentViewClick(2);
			}
		}
	}

	/**
	 * The value is applied in dp units to all three views. For example, 16 means 16dp, not 16
	 * pixels.
	 */
	public void setSegmentTextSize(int px) {
		textView1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, px);
		textView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, px);
		textView3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, px);
	}

	private static int dp2Px(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}
 
	public void setOnSegmentViewClickListener(onSegmentViewClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Only indexes 0, 1 and 2 have an effect; any other index is ignored silently.
	 */
	public void setSegmentText(CharSequence text, int index) {
		if (index == 0) {
			textView1.setText(text);
		}
		if (index == 1) {
			textView2.setText(text);
		}
		if(index == 2){
			textView3.setText(text);
		}

	}

	/**
	 * Receives only the position (0, 1 or 2) on each selection change.
	 */
	public void setClickListner(SegmentViewListener listner) {
		this.segmentViewListener = listner;
	}

	

	public TextView getTextView1() {
		return textView1;
	}

	/**
	 * Replaces only the field that the click handlers compare against. The child view added in
	 * init stays in the layout.
	 */
	public void setTextView1(TextView textView1) {
		this.textView1 = textView1;
	}

	public TextView getTextView2() {
		return textView2;
	}

	public void setTextView2(TextView textView2) {
		this.textView2 = textView2;
	}

	public TextView getTextView3() {
		return textView3;
	}

	public void setTextView3(TextView textView3) {
		this.textView3 = textView3;
	}
}
