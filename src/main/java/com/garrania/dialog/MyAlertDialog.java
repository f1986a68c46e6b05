/*
 * Base AlertDialog whose constructors register the context as owner activity when it is an
 * Activity, so getOwnerActivity returns it. Other contexts leave the owner unset. Subclasses
 * choose one of the three protected constructors.
 */
package com.garrania.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class MyAlertDialog extends AlertDialog {
	 protected MyAlertDialog(Context context) {
		super(context);
		toSetOwnerActivity(context);
	}
	protected MyAlertDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		toSetOwnerActivity(context);
	}
	protected MyAlertDialog(Context context, int themeResId) {
		super(context, themeResId);
		toSetOwnerActivity(context);
	}
	
	private void toSetOwnerActivity(Context context){
		if(context instanceof Activity){
			setOwnerActivity((Activity)context);
		}
	}
}
