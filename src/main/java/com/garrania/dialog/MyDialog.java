/*
 * Base Dialog that records its context as owner activity whenever that context is an Activity,
 * leaving the owner unset otherwise. All three constructors do this right after the superclass
 * constructor. MiddlePromptDialog and NewPromptDialog extend it.
 */
package com.garrania.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class MyDialog extends Dialog {
	 public MyDialog(Context context) {
		super(context);
		toSetOwnerActivity(context);
	}

	protected MyDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		toSetOwnerActivity(context);
	}

	public MyDialog(Context context, int themeResId) {
		super(context, themeResId);
		toSetOwnerActivity(context);
	}

	private void toSetOwnerActivity(Context context){
		if(context instanceof Activity){
			setOwnerActivity((Activity)context);
		}
	}
}
