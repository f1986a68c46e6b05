package com.brirovex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

import com.garrania.R;

/**
 * 调色板：八种颜色的单选组（横排）。setCheckColor 由代码设置颜色，不触发监听。
 */
public class IMGColorGroup extends RadioGroup {

    private static final int[] COLORS = {R.color.image_color_white, R.color.image_color_black,
            R.color.image_color_red, R.color.image_color_yellow, R.color.image_color_green,
            R.color.image_color_blue, R.color.image_color_purple, R.color.image_color_pink};

    public boolean isCheckChange;
    private int checkColor;
    private boolean silent;

    public IMGColorGroup(Context context) {
        super(context);
    }

    public IMGColorGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 加入全部颜色按钮
     */
    public void setAll() {
        removeAllViews();
        setOrientation(HORIZONTAL);
        int size = (int) (36 * getResources().getDisplayMetrics().density);
        for (int res : COLORS) {
            IMGRadio rb = new IMGRadio(getContext());
            rb.setButtonDrawable(null);
            rb.setColor(getResources().getColor(res));
            rb.setShowColorBg(true);
            addView(rb, new LayoutParams(0, size, 1));
        }
    }

    public int getCheckColor() {
        View v = findViewById(getCheckedRadioButtonId());
        return v instanceof IMGRadio ? ((IMGRadio) v).getColor() : checkColor;
    }

    public void setCheckColor(int color) {
        checkColor = color;
        silent = true;
        clearCheck();
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v instanceof IMGRadio && ((IMGRadio) v).getColor() == color) {
                check(v.getId());
                break;
            }
        }
        silent = false;
    }

    @Override
    public void setOnCheckedChangeListener(final OnCheckedChangeListener listener) {
        super.setOnCheckedChangeListener(listener == null ? null : new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (!silent && checkedId != View.NO_ID) {
                    listener.onCheckedChanged(group, checkedId);
                }
            }
        });
    }
}
