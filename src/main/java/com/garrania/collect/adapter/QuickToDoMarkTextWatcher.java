package com.garrania.collect.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

/**
 * Shows the active save button only while the edited text differs from the original mark. With a
 * null mark, any text counts as changed.
 */
class QuickToDoMarkTextWatcher implements TextWatcher {
    final QuickToDoCollectListAdapter adapter;
    final String msg;
    final TextView tvSave;
    final TextView tvSavePressed;

    QuickToDoMarkTextWatcher( QuickToDoCollectListAdapter adapter,String msg, TextView tv_save, TextView tv_save_pressed) {
        this.adapter = adapter;
        this.msg = msg;
        this.tvSave = tv_save;
        this.tvSavePressed = tv_save_pressed;
    }

    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {

        String text = "" + s.toString();
        if (!text.equals(msg)) {
            tvSave.setVisibility(View.VISIBLE);
            tvSavePressed.setVisibility(View.GONE);
        } else {
            tvSave.setVisibility(View.GONE);
            tvSavePressed.setVisibility(View.VISIBLE);
        }

    }

    public void afterTextChanged(Editable s) {
    }


}
