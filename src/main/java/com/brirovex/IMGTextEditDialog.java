package com.brirovex;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brirovex.core.IMGText;
import com.brirovex.view.IMGColorGroup;
import com.garrania.R;

/**
 * Full-screen dialog to type a text sticker and pick its colour; "sure" hands it to the callback.
 */
public class IMGTextEditDialog extends Dialog implements View.OnClickListener {

    public interface Callback {
        void onText(IMGText text);
    }

    public IMGColorGroup mColorGroup;
    private final Callback callback;
    private final EditText editText;
    private final TextView tvDone;

    public IMGTextEditDialog(Context context, Callback callback) {
        super(context);
        this.callback = callback;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xE6000000);

        LinearLayout bar = new LinearLayout(context);
        TextView tvCancel = button(context, R.string.cancel, pad);
        tvDone = button(context, R.string.sure, pad);
        View space = new View(context);
        bar.addView(tvCancel);
        bar.addView(space, new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(tvDone);
        root.addView(bar);

        editText = new EditText(context);
        editText.setBackgroundColor(Color.TRANSPARENT);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        editText.setGravity(Gravity.TOP);
        editText.setPadding(pad, pad, pad, pad);
        root.addView(editText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        mColorGroup = new IMGColorGroup(context) {
            @Override
            public void setCheckColor(int color) {
                super.setCheckColor(color);
                editText.setTextColor(color);
            }
        };
        mColorGroup.setAll();
        mColorGroup.setPadding(pad, pad, pad, pad);
        mColorGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                editText.setTextColor(mColorGroup.getCheckColor());
            }
        });
        root.addView(mColorGroup);

        setContentView(root);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        tvCancel.setOnClickListener(this);
        tvDone.setOnClickListener(this);
    }

    private static TextView button(Context context, int text, int pad) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }

    @Override
    public void show() {
        super.show();
        editText.setText("");
        editText.requestFocus();
    }

    @Override
    public void onClick(View v) {
        if (v == tvDone) {
            String text = editText.getText().toString();
            if (!TextUtils.isEmpty(text)) {
                callback.onText(new IMGText(text, mColorGroup.getCheckColor()));
            }
        }
        dismiss();
    }
}
