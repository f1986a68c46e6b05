/*
 * Horizontal five-tab selector built entirely in code: init creates five equal-weight TextViews
 * with labels, a shared color selector, padding, text size and segment backgrounds, and selects
 * the first. Each tab's click handler returns early if that tab is already selected, otherwise
 * marks only it as selected and reports its zero-based index, first to the optional
 * onSegmentViewClickListener along with the view and then to the SegmentViewListener. Callers can
 * relabel tabs by index, change the text size, or swap the TextView fields through the getters and
 * setters.
 */
package com.garrania.news.view;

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
import com.garrania.common.AndroidMethod;
import com.garrania.inter_face.SegmentViewListener;

public class NewsListSegmentView extends LinearLayout {
    /**
     * Tabs in left-to-right order; their position maps to the reported index 0 through 4.
     */
    private TextView textView1;
    private TextView textView2;
    private TextView textView3;
    private TextView textView4;
    private TextView textView5;
    /**
     * Optional; each click handler checks it for null before calling it.
     */
    private onSegmentViewClickListener listener;
    private Context context;
    /**
     * Must be set before any tab click that changes the selection, because every handler calls it
     * without a null check.
     */
    private SegmentViewListener segmentViewListener;

    public NewsListSegmentView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    public NewsListSegmentView(Context context) {
        super(context);
        init();
    }

    private void init() {
        context = getContext();

        textView1 = new TextView(getContext());
        textView2 = new TextView(getContext());
        textView3 = new TextView(getContext());
        textView4 = new TextView(getContext());
        textView5 = new TextView(getContext());

        // Width 0 with weight 1 makes the LinearLayout split its width evenly across the five
        // tabs.
        textView1.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        textView2.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        textView3.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        textView4.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        textView5.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));

        textView1.setText(context.getString(R.string.friends));
        textView2.setText(context.getString(R.string.merchant));
        textView3.setText(context.getString(R.string.ME));
        textView4.setText(context.getString(R.string.work));
        textView5.setText(context.getString(R.string.require));

        // The color state list is read from an XML resource so each tab's text color follows its
        // selected state; if parsing throws, the tabs keep their default colors, and the parser is
        // closed either way.
        XmlResourceParser parser = getResources().getXml(R.drawable.seg_text_color_selector);
        try {
            ColorStateList csl = ColorStateList.createFromXml(getResources(), parser);
            textView1.setTextColor(csl);
            textView2.setTextColor(csl);
            textView3.setTextColor(csl);
            textView4.setTextColor(csl);
            textView5.setTextColor(csl);
        } catch (Exception e) {
        } finally {
            parser.close();
        }

        textView1.setGravity(Gravity.CENTER);
        textView2.setGravity(Gravity.CENTER);
        textView3.setGravity(Gravity.CENTER);
        textView4.setGravity(Gravity.CENTER);
        textView5.setGravity(Gravity.CENTER);

        // Padding is in pixels: the first three tabs use 3 px horizontally, the last two use 12
        // px.
        textView1.setPadding(3, 12, 3, 12);
        textView2.setPadding(3, 12, 3, 12);
        textView3.setPadding(3, 12, 3, 12);
        textView4.setPadding(12, 12, 12, 12);
        textView5.setPadding(12, 12, 12, 12);

        // Size is in dp: 15 by default, reduced to 13 when getLanguage reports en.
        setSegmentTextSize(15);
        String language=AndroidMethod.getLanguage(context);
        if(language.equals("en")){
            setSegmentTextSize(13);
        }

        // The first and last tabs take the left and right segment backgrounds, and the three inner
        // tabs take the middle one.
        textView1.setBackgroundResource(R.drawable.seg_left);
        textView2.setBackgroundResource(R.drawable.seg_mid);
        textView3.setBackgroundResource(R.drawable.seg_mid);
        textView4.setBackgroundResource(R.drawable.seg_mid);
        textView5.setBackgroundResource(R.drawable.seg_right);

        // The first tab starts selected, so clicking it does nothing until another tab is picked.
        textView1.setSelected(true);
        removeAllViews();
        addView(textView1);
        addView(textView2);
        addView(textView3);
        addView(textView4);
        addView(textView5);
        this.invalidate();

        textView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the already selected tab returns before any state change or callback,
                // so listeners hear only about actual switches.
                if (textView1.isSelected()) return;
                textView1.setSelected(true);
                textView2.setSelected(false);
                textView3.setSelected(false);
                textView4.setSelected(false);
                textView5.setSelected(false);
                if (listener != null) {
                    listener.onSegmentViewClick(textView1, 0);
                }
                segmentViewListener.onSegmentViewClick(0);
            }
        });

        textView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (textView2.isSelected()) return;
                textView2.setSelected(true);
                textView1.setSelected(false);
                textView3.setSelected(false);
                textView4.setSelected(false);
                textView5.setSelected(false);
                if (listener != null) {
                    listener.onSegmentViewClick(textView2, 1);
                }
                segmentViewListener.onSegmentViewClick(1);
            }
        });

        textView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (textView3.isSelected()) return;
                textView3.setSelected(true);
                textView1.setSelected(false);
                textView2.setSelected(false);
                textView4.setSelected(false);
                textView5.setSelected(false);
                if (listener != null) {
                    listener.onSegmentViewClick(textView3, 2);
                }
                segmentViewListener.onSegmentViewClick(2);
            }
        });

        textView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Follows the same pattern as the first three tabs with the setSelected calls in a
                // different order; the end state still has exactly one selected tab.
                if (textView4.isSelected()) return;
                textView3.setSelected(false);
                textView1.setSelected(false);
                textView2.setSelected(false);
                textView4.setSelected(true);
                textView5.setSelected(false);
                if (listener != null) {
                    listener.onSegmentViewClick(textView4, 3);
                }
                segmentViewListener.onSegmentViewClick(3);
            }
        });

        textView5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (textView5.isSelected()) return;
                textView3.setSelected(false);
                textView1.setSelected(false);
                textView2.setSelected(false);
                textView4.setSelected(false);
                textView5.setSelected(true);
                if (listener != null) {
                    listener.onSegmentViewClick(textView5, 4);
                }
                segmentViewListener.onSegmentViewClick(4);
            }
        });

    }

    /**
     * Applies one dp size to all five tabs; init calls it before the language check, so a later
     * call from outside overrides that choice.
     */
    public void setSegmentTextSize(int size) {
        textView1.setTextSize(TypedValue.COMPLEX_UNIT_DIP,size);
        textView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP,size);
        textView3.setTextSize(TypedValue.COMPLEX_UNIT_DIP,size);
        textView4.setTextSize(TypedValue.COMPLEX_UNIT_DIP,size);
        textView5.setTextSize(TypedValue.COMPLEX_UNIT_DIP,size);
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating, e.g. 7.3 dp at density 1.5
     * gives 10.95 + 0.5 = 11.45, which becomes 11.
     */
    private static int dp2Px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    public void setOnSegmentViewClickListener(onSegmentViewClickListener listener) {
        this.listener = listener;
    }

    /**
     * Indexes outside 0 to 4 change nothing; the text set here replaces the resource label
     * assigned in init.
     */
    public void setSegmentText(CharSequence text, int index) {
        if (index == 0) {
            textView1.setText(text);
        }
        if (index == 1) {
            textView2.setText(text);
        }
        if (index == 2) {
            textView3.setText(text);
        }
        if (index == 3) {
            textView4.setText(text);
        }
        if (index == 4) {
            textView5.setText(text);
        }
    }

    /**
     * Replaces any earlier SegmentViewListener, since only one is held.
     */
    public void setClickListner(SegmentViewListener listner){
        segmentViewListener = listner;
    }

    public interface onSegmentViewClickListener {
        void onSegmentViewClick(View view, int index);
    }

    public TextView getTextView1() { return textView1; }

    /**
     * Setters only replace the field: the old view stays in the layout with its click handler, and
     * handlers read the fields when they run, so a swapped-in view is the one they check, select
     * and deselect.
     */
    public void setTextView1(TextView textView1) { this.textView1 = textView1; }

    public TextView getTextView2() { return textView2; }

    public void setTextView2(TextView textView2) { this.textView2 = textView2; }

    public TextView getTextView3() { return textView3; }

    public void setTextView3(TextView textView3) { this.textView3 = textView3; }

    public TextView getTextView4() { return textView4; }

    public void setTextView4(TextView textView4) { this.textView4 = textView4; }

    public TextView getTextView5() { return textView5; }

    public void setTextView5(TextView textView5) { this.textView5 = textView5; }
}
