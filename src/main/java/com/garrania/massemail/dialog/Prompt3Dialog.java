/*
 * A confirm/cancel prompt dialog that shows one message, which can optionally be rendered as HTML.
 * showDialog stores a payload and message, applies the text if the views already exist, and shows
 * the dialog. onCreate then builds the views and wires both buttons. Each button passes the stored
 * flag to the registered listener and then dismisses the dialog.
 */
package com.garrania.massemail.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.garrania.R;
import com.garrania.common.AndroidMethod;
import com.garrania.dialog.MyDialog;

public class Prompt3Dialog extends MyDialog {

	private Context context;
	private TextView tv_cancel, tv_confirm, tv_msg1, tv_msg2;
	/**
	 * Caller-supplied payload stored by showDialog, so callers can read it back from their confirm
	 * or cancel handler.
	 */
	public Object obj;
	private String msg1, msg2;
	private int flag;
	private boolean isUseHtml;
	
	public Prompt3Dialog(Context context) {
		super(context);
		this.context = context;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_prompt);
		tv_msg1 = findViewById(R.id.tv_msg1);
		tv_msg2 = findViewById(R.id.tv_msg2);
		// Only the first message view is used; the second stays hidden.
		tv_msg2.setVisibility(View.GONE);
		
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_confirm = (TextView) findViewById(R.id.tv_confirm);
		try {
			// Looks up the platform title divider by resource name and makes it transparent. If no
			// such view is found, the resulting exception is caught and logged so that creation
			// still finishes.
			View v = findViewById(context.getResources().getIdentifier("android:id/titleDivider", null, null));
			v.setBackgroundColor(0x00000000);
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		tv_confirm.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {				
				if(onClickListener!=null) onClickListener.confirm(flag);
				dismiss();
			}
		});
		
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				if(onClickListener!=null) onClickListener.cancel(flag);
				dismiss();
			}
		});
		// Applies the message here because the first showDialog call runs setMsg before onCreate
		// has created tv_msg1, and that call returns early.
		setMsg();
		
		setWindow();
	}
	
	/**
	 * Takes effect only at the next setMsg, so call it before showDialog.
	 */
	public void setUseHtml(boolean isUseHtml ) {
		this.isUseHtml=isUseHtml;
	}

	public interface OnClickListener {
		public abstract void confirm(int flag);
		public abstract void cancel(int flag);
	}
	private OnClickListener onClickListener=null;

	public void showDialog(Object obj,String msg1) {
		// When AndroidMethod.isCanShow refuses, nothing is stored and the dialog is not shown.
		if(!AndroidMethod.isCanShow(context, this)) return;
		
		this.obj=obj;
		this.msg1=msg1;
		setMsg();
		show();
		
	}
	private void setMsg() {
		if(tv_msg1==null) return;
		// A null or all-blank message clears the text; otherwise the trimmed message is used, so "
		// Hi " becomes "Hi".
		if(msg1!=null && msg1.trim().length()>0) {
			if(isUseHtml)
				tv_msg1.setText(AndroidMethod.fromHtml(msg1.trim()));
			else
				tv_msg1.setText(msg1.trim());
		}else {
			tv_msg1.setText("");
		}

	}
	private void setWindow() {
		Window window = getWindow();
		window.setGravity(Gravity.CENTER);
	
		window.setWindowAnimations(R.style.delete_img_dialog_animation);
		// The cast requires the dialog's context to be an Activity.
		Display d = ((Activity)context).getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高

		WindowManager.LayoutParams lp = getWindow().getAttributes();


		int screenWidth=d.getWidth();
		int screenHeight=d.getHeight();
		// The width becomes the shorter screen side. A 1080x2340 screen gives 1080 in either
		// orientation, so the dialog never grows wider than the screen's short edge.
		int min=Math.min(screenWidth, screenHeight);

		lp.width =min;
		getWindow().setAttributes(lp);
		
		window.setBackgroundDrawableResource(R.drawable.background_dialog);
	}
	public void setOnClickListener(OnClickListener onClickListener) {
		this.onClickListener=onClickListener;
	}

}
