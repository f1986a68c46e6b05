/*
 * Switches between two save views as the remark text changes, showing tv_save only while the text
 * differs from the original msg.
 */
package com.garrania.collect.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

class MarkTextWatcher implements TextWatcher {
    final CollectListAdapter adapter;
    final String msg;
    final TextView tv_save;
    final TextView tv_save_pressed;

    MarkTextWatcher(CollectListAdapter adapter, String msg, TextView tv_save, TextView tv_save_pressed) {
        this.adapter=adapter;
        this.msg=msg;
        this.tv_save=tv_save;
        this.tv_save_pressed=tv_save_pressed;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        String mark = charSequence.toString();
        String str = "" + mark;
        // The comparison is exact, so whitespace counts: with msg "abc", typing "abc " shows
        // tv_save, and deleting back to "abc" shows tv_save_pressed again.
        if (!str.equals(msg)) {
            tv_save.setVisibility(View.VISIBLE);
            tv_save_pressed.setVisibility(View.GONE);
        } else {
            tv_save.setVisibility(View.GONE);
            tv_save_pressed.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
