package com.garrania.bodyinfo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/** EditText with a delete icon on the right while it holds text; tapping the icon clears it. */
public class EditTextWithDel extends AppCompatEditText {

	private Drawable delIcon;

	public EditTextWithDel(Context context, AttributeSet attrs) {
		super(context, attrs);
		delIcon = context.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		int size = (int) (getTextSize() * 1.2f);
		delIcon.setBounds(0, 0, size, size);
		addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				showDel();
			}
		});
		setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(android.view.View v, boolean hasFocus) {
				showDel();
			}
		});
		showDel();
	}

	private void showDel() {
		Drawable[] d = getCompoundDrawables();
		setCompoundDrawables(d[0], d[1], hasFocus() && length() > 0 ? delIcon : null, d[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getPaddingRight() - delIcon.getBounds().width()) {
			setText("");
			return true;
		}
		return super.onTouchEvent(event);
	}
}
