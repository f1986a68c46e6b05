/*
 * A segmented toggle made of two equal-width TextViews side by side, sharing a color selector and
 * using left and right backgrounds, with the first one selected at start. Tapping an unselected
 * segment selects it and deselects the other. It then reports its index to the optional
 * onSegmentViewClickListener and to the SegmentViewListener. A third TextView is created, sized
 * and given a handler, but init does not add it to the layout. The SegmentViewListener is called
 * with no null check, so setClickListner must run before the user can tap.
 */
package com.garrania;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrania.inter_face.SegmentViewListener;

public class FriendsRequestListSegmentView extends LinearLayout {

    private TextView textView1;
    private TextView textView2;
    private TextView textView3;
    private Context context;

    /**
     * Optional; when null, the view-and-index callback is simply skipped.
     */
    private onSegmentViewClickListener listener;
    private SegmentViewListener segmentViewListener;

    public FriendsRequestListSegmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public FriendsRequestListSegmentView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init() {
        textView1 = new TextView(getContext());
        textView2 = new TextView(getContext());
        textView3 = new TextView(getContext());

        // A width of 0 with weight 1 gives each segment half of the row.
        textView1.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
        textView2.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
        textView1.setText(context.getString(R.string.Friend_Request));
        textView2.setText(context.getString(R.string.My_Request));
        // Both segments share one ColorStateList, so the text color follows the selected state. If
        // parsing fails the default color stays, and the parser is closed either way.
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
        // These padding values are raw pixels, not dp.
        textView1.setPadding(6, 12, 6, 12);
        textView2.setPadding(6, 12, 6, 12);
        // Sets all three views, including the unattached third one, to 16 dp.
        setSegmentTextSize(16);

        textView1.setBackgroundResource(R.drawable.seg_left);
        textView2.setBackgroundResource(R.drawable.seg_right);
        // The initial selection is set directly, so no callback fires for it.
        textView1.setSelected(true);
        // Drops any children inflated from XML so only the two segments remain, in this order.
        removeAllViews();
        addView(textView1);
        addView(textView2);
        invalidate();

        textView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-tapping the active segment returns early, so callbacks fire only on a change.
                if (textView1.isSelected())
                    return;
                textView1.setSelected(true);
                textView2.setSelected(false);

                if (listener != null) {
                    listener.onSegmentViewClick(textView1, 0);
                }
                segmentViewListener.onSegmentViewClick(0);
            }
        });
        textView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (textView2.isSelected())
                    return;
                textView2.setSelected(true);
                textView1.setSelected(false);
                if (listener != null) {
                    listener.onSegmentViewClick(textView2, 1);
                }
                segmentViewListener.onSegmentViewClick(1);
            }
        });

        textView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This class never marks textView3 selected, so the guard does not stop it and
                // each tap reports index 2 again.
                if (textView3.isSelected())
                    return;
                textView1.setSelected(false);
                textView2.setSelected(false);
                if (listener != null) {
                    listener.onSegmentViewClick(textView3, 2);
                }
                segmentViewListener.onSegmentViewClick(2);
            }
        });
    }

    public void setSegmentTextSize(int textSize) {
        textView1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        textView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        textView3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
    }

    /**
     * Rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, so 5 px.
     */
    private static int dp2Px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    public void setOnSegmentViewClickListener(onSegmentViewClickListener listener) {
        this.listener = listener;
    }

    public interface onSegmentViewClickListener {
        public void onSegmentViewClick(View view, int position);
    }


    /**
     * Index 0, 1 or 2 picks the segment; any other index changes nothing.
     */
    public void setSegmentText(CharSequence text, int index) {
        if (index == 0)
            textView1.setText(text);
        if (index == 1)
            textView2.setText(text);
        if (index == 2)
            textView3.setText(text);
    }

    public void setClickListner(SegmentViewListener segmentViewListener) {
        this.segmentViewListener = segmentViewListener;
    }

    public TextView getTextView1() {
        return textView1;
    }

    /**
     * Replaces only the field. The view already in the layout stays, while later calls and the
     * click handlers, which read the field, act on the new one.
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
