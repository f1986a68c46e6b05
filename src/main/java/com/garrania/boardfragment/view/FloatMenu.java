package com.garrania.boardfragment.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/** Small context menu popped up next to a board page. */
public class FloatMenu extends PopupWindow {

    public interface OnItemClickListener {
        void onClick(View view, int position);
    }

    private final Context context;
    private final View anchor;
    private final LinearLayout layout;
    private OnItemClickListener onItemClickListener;

    public FloatMenu(Context context, View anchor) {
        super(context);
        this.context = context;
        this.anchor = anchor;
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        setContentView(layout);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setElevation(8);
        setOutsideTouchable(false);
    }

    public void items(String[] items) {
        layout.removeAllViews();
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < items.length; i++) {
            final int position = i;
            TextView tv = new TextView(context);
            tv.setText(items[i]);
            tv.setTextColor(Color.rgb(0x33, 0x33, 0x33));
            tv.setTextSize(15);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setPadding(pad * 2, pad, pad * 2, pad);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) onItemClickListener.onClick(v, position);
                }
            });
            layout.addView(tv);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    // shows the menu beside the anchor, or moves it there when it is already shown
    public void show() {
        if (isShowing()) {
            update(anchor, 0, 0, -1, -1);
        } else {
            showAsDropDown(anchor, 0, 0, Gravity.START);
        }
    }
}
