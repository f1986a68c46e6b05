package com.garrania.chatfragment.AtBodyAtSendPic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Text field for @-mentions: typing "@" asks the listener to pick a person; handleResult puts the
 * picked name (result extra "key_name") after that "@".
 */
public class AtEdittext extends EditText {

    public interface OnJumpListener {
        void goToChooseContact(int index);
    }

    private OnJumpListener onJumpListener;
    private int atIndex = -1;

    public AtEdittext(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (count == 1 && s.charAt(start) == '@' && onJumpListener != null) {
                    atIndex = start;
                    onJumpListener.goToChooseContact(start);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setOnJumpListener(OnJumpListener onJumpListener) {
        this.onJumpListener = onJumpListener;
    }

    public void handleResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null || data.getStringExtra("key_name") == null) return;
        String name = data.getStringExtra("key_name") + " ";
        Editable text = getText();
        int at = atIndex >= 0 && atIndex < text.length() && text.charAt(atIndex) == '@' ? atIndex + 1 : getSelectionEnd();
        text.insert(at, name);
        setSelection(at + name.length());
        atIndex = -1;
    }
}
