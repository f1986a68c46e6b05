// Stand-in for yanzhenjie SwipeRecyclerView SwipeMenuItem: one menu button (size, background, icon, text).
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SwipeMenuItem {
    private final Context context;
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT, height = ViewGroup.LayoutParams.MATCH_PARENT;
    private int background, image, textColor = Color.BLACK, textSize;
    private String text;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public SwipeMenuItem setWidth(int width) {
        this.width = width;
        return this;
    }

    public SwipeMenuItem setHeight(int height) {
        this.height = height;
        return this;
    }

    public SwipeMenuItem setBackground(int resId) {
        background = resId;
        return this;
    }

    public SwipeMenuItem setImage(int resId) {
        image = resId;
        return this;
    }

    public SwipeMenuItem setText(String text) {
        this.text = text;
        return this;
    }

    public SwipeMenuItem setTextColor(int color) {
        textColor = color;
        return this;
    }

    public SwipeMenuItem setTextSize(int sp) {
        textSize = sp;
        return this;
    }

    TextView createView() {
        TextView v = new TextView(context);
        v.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        v.setGravity(Gravity.CENTER);
        if (background != 0) v.setBackgroundResource(background);
        if (image != 0) v.setCompoundDrawablesWithIntrinsicBounds(0, image, 0, 0);
        if (text != null) v.setText(text);
        v.setTextColor(textColor);
        if (textSize > 0) v.setTextSize(textSize);
        return v;
    }
}
