/*
 * Shows a zoom-scale picker in a bubble popup above an anchor view. The list holds fixed
 * percentages plus two text entries whose scales the caller passes in. The constructor fills the
 * bean list first, then builds the window once, so the list view and the adapter share the same
 * beans. On first use, showPopupWindow marks the bean matching the current scale, points the
 * bubble arrow at the anchor, and sizes the popup to the list within a limit. Item taps reach the
 * registered listener through onItemClick, and onConfigurationChanged clears the cached height.
 */
package com.garrania.boardfragment.popup;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garrania.R;
import com.garrania.common.AndroidMethod;
import com.garrania.work.adapter.PercentagePopupAdapter;
import com.xujiaji.happybubble.BubbleLayout;

import java.nio.charset.Charset;
import java.util.ArrayList;

public class PercentagePopupWindow {
    private View rootView;
    private Activity context;
    private View view;
    private PopupWindow popupWindow;
    private int[] location = new int[2];
    private BubbleLayout bubbleLayout;
    /**
     * Zero means the height is not yet computed. Once set, the value is reused until
     * onConfigurationChanged resets it, including any value clamped by limitY.
     */
    private int popupHeight;  //整个弹出框高度
    private ListView listView;
    private PercentagePopupAdapter adapter;
    private ArrayList<PercentageBean> beans;
    private OnItemClickListener onItemClickListener;
    /**
     * While this is null, the next show searches for a matching bean. Once it is set, that search
     * is skipped on every later show.
     */
    public PercentageBean currentPercentageBean = null;
    private TextView tv_temp;

    public PercentagePopupWindow(Activity context) {
        this.context = context;
        // initValues must run first, because initPopupWindow reads beans to pick the tv_temp label
        // and gives the same list to the adapter.
        initValues();
        getPopupWindow();
    }

    private void initValues() {
        beans = new ArrayList<>();
        // Digit beans are shown as rounded percentages, e.g. 0.25f becomes "25%". The two text
        // beans at the end carry scale 0 and are matched against the height and width scales
        // passed to showPopupWindow.
        beans.add(new PercentageBean(0.1f));
        beans.add(new PercentageBean(0.25f));
        beans.add(new PercentageBean(0.5f));
        beans.add(new PercentageBean(0.75f));
        beans.add(new PercentageBean(1));
        beans.add(new PercentageBean(2));
        beans.add(new PercentageBean(4));
        beans.add(new PercentageBean(context.getString(R.string.str_dform_scale_percentage_tip1), PerCentageType.type1));
        beans.add(new PercentageBean(context.getString(R.string.str_dform_scale_percentage_tip2), PerCentageType.type2));
    }

    public void showPopupWindow(View view, int limitY, int listItemHeight, float currentScale, float currentScaleOfHeight, float currentScaleOfWidth) {
        this.view = view;
        view.getLocationOnScreen(location);
        // Scales are compared in whole percent rather than as raw floats, e.g. 0.499f rounds to 50
        // and matches the 0.5f bean.
        currentScale = Math.round(currentScale * 100);
        if (currentPercentageBean == null) {
            // Digit beans come first in the list, so if the scale equals both a fixed percentage
            // and the type1 or type2 scale, the fixed percentage is selected.
            for (PercentageBean bean : beans) {
                if (bean.type == PerCentageType.digit) {
                    if (currentScale != Math.round(bean.scale * 100)) {
                        continue;
                    }
                    currentPercentageBean = bean;
                    bean.isSelected = true;
                    break;
                }
                if (bean.type == PerCentageType.type1) {
                    if (currentScale != Math.round(currentScaleOfHeight * 100)) {
                        continue;
                    }
                } else if (bean.type == PerCentageType.type2) {
                    if (currentScale != Math.round(currentScaleOfWidth * 100)) {
                        continue;
                    }
                }else {
                    continue;
                }
                currentPercentageBean = bean;
                bean.isSelected = true;
                break;
            }
            // Refreshes the list so the isSelected flag is drawn. This runs even when no bean
            // matched.
            adapter.notifyDataSetChanged();
        }

        bubbleLayout.setLook(BubbleLayout.Look.BOTTOM);
        final int bubble_padding_top = 0;
        final int bubble_padding_left = 0;
        final int bubble_padding_right = 0;
        // Bottom padding equal to the look length leaves room for the downward arrow under the
        // list.
        bubbleLayout.setPadding(bubble_padding_left, bubble_padding_top, bubble_padding_right, bubbleLayout.getLookLength());
        // The arrow is centred on the anchor's content area, e.g. left 100, width 80 and paddings
        // 10 and 10 give 100 + 60/2 + 10 = 140. Half the look length is then subtracted so the
        // arrow's middle lands on that point.
        int x = location[0] + (view.getWidth() - view.getPaddingLeft() - view.getPaddingRight()) / 2 + view.getPaddingLeft();
        bubbleLayout.setLookPosition(x - bubbleLayout.getLookLength() / 2);
        bubbleLayout.invalidate();
        int listHeight = beans.size() * listItemHeight;
        if (popupHeight == 0) {
            // Full height is the item rows plus the arrow plus the dividers between rows, e.g. 9
            // rows of 40 px, a 20 px look and 1 px dividers give 360 + 20 + 8 = 388.
            popupHeight = listHeight + bubbleLayout.getLookLength() + listView.getDividerHeight() * (beans.size() - 1);
        }

        //图释和listview的高度
        //以防popupWindow高度超过layout，导致listview显示不全的问题取小的
        if (Math.abs(limitY - location[1]) < popupHeight) {
            // The distance from the anchor's top to limitY caps the height. abs keeps it positive
            // whichever side of the anchor limitY lies on.
            popupHeight = Math.abs(limitY - location[1]);
        }
        popupWindow.setHeight(popupHeight);
        AndroidMethod.backgroundAlpha(context, 0.6f);
        // y is the anchor's top minus the height, so the popup's bottom edge meets the anchor's
        // top. x is 0 because no gravity is used.
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, location[1] - popupHeight);
    }


    public void dismiss() {
        popupWindow.dismiss();
    }

    public boolean isShowing() {
        if (popupWindow != null) {
            return popupWindow.isShowing();
        }
        return false;
    }

    private void getPopupWindow() {
        if (null != popupWindow) {
            dismiss();
        } else {
            initPopupWindow();
        }
    }

    private void initPopupWindow() {
        rootView = View.inflate(context, R.layout.layout_popup_percentage, null);
        tv_temp = rootView.findViewById(R.id.tv_name);
        StringBuilder maxStringBuffer = new StringBuilder();
        int maxLength = 0;
        for (PercentageBean userBean : beans) {
            // Length is counted in GB2312 bytes, where a Chinese character takes two bytes and an
            // ASCII one takes one. The label with the most bytes goes into tv_temp, and on a tie
            // the earlier bean is kept because the test is strict.
            int strlen = userBean.name.getBytes(Charset.forName("GB2312")).length;
            if (strlen > maxLength) {
                maxStringBuffer.setLength(0);
                maxLength = strlen;
                maxStringBuffer.append(userBean.name);
            }
        }
        tv_temp.setText(maxStringBuffer.toString());

        // 变长气泡
        bubbleLayout = rootView.findViewById(R.id.bubbleLayout);
        listView = rootView.findViewById(R.id.listView);
        adapter = new PercentagePopupAdapter(context, this, beans);
        listView.setAdapter(adapter);
        popupWindow = new PopupWindow(rootView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.anim_left_bottom);
        /*
         * 处理popupwindow 点击外部popw消失
         */
        rootView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch that reaches the root view closes the popup. Returning false leaves
                // the event unconsumed.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // On dismiss the list scrolls back to its first row, and the 0.6f dim applied in
                // showPopupWindow is reset to 1f.
                listView.setSelection(0);
                AndroidMethod.backgroundAlpha(context, 1f);
            }
        });
        popupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
    }

    public void onConfigurationChanged(Configuration newConfig){
        dismiss();
        // Zero makes the next showPopupWindow recompute the height for the new layout.
        popupHeight = 0;
    }

    public void onItemClick(PercentageBean bean) {
        // The adapter is given this instance and passes tapped beans here. With no listener set,
        // the tap is dropped.
        if (this.onItemClickListener != null) {
            this.onItemClickListener.onItemClick(bean);
        }
    }

    public static class PercentageBean {
        public String name;
        public float scale;
        public boolean isSelected;
        public PerCentageType type;

        public PercentageBean(float value) {
            this.name = Math.round(value * 100) + "%";
            this.scale = value;
            this.type = PerCentageType.digit;
            isSelected = false;
        }

        public PercentageBean(String name, PerCentageType type) {
            this.name = name;
            // Text beans have no fixed scale; showPopupWindow matches them using the scales it
            // receives.
            this.scale = 0;
            this.type = type;
            isSelected = false;
        }
    }

    /**
     * digit beans hold a fixed scale. type1 is matched against the height scale and type2 against
     * the width scale.
     */
    public enum PerCentageType {digit, type1, type2}


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(PercentageBean bean);
    }
}
