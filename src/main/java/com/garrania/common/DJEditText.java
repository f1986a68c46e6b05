package com.garrania.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Input field of the log-in and binding forms (user name, verification codes).
 */
public class DJEditText extends EditText {

	public DJEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
