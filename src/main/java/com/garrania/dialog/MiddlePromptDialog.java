/*
 * Shows a centered one-button prompt with a message, and tapping the button dismisses it. Callers
 * use showDialog, which returns early when AndroidMethod.isCanShow rejects the context, then
 * stores the message and shows. Views exist only after onCreate, so setMsg does nothing when
 * showDialog calls it before the first show. onCreate then calls it again to apply the stored
 * message.
 */
package com.garrania.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.garrania.R;
import com.garrania.common.AndroidMethod;

public class MiddlePromptDialog extends MyDialog {

	private Context context;
	private String msg;
	private TextView tv_tip;
	private Button btn_sure;



	public MiddlePromptDialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_prompt_middle);
		tv_tip  = findViewById(R.id.tv_tip);
		btn_sure = findViewById(R.id.btn_sure);
		setMsg();
		setWindow();
	}

	public void showDialog(String msg) {
		if(!AndroidMethod.isCanShow(context, this)) return;
		this.msg = msg;
		setMsg();
		show();
	}

	private void setWindow() {
		Window window = getWindow();
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.delete_img_dialog_animation);
		// The cast requires an Activity context; the width is the shorter screen side, e.g. 1080
		// on a 1080x1920 portrait screen, so the dialog keeps that width after rotation.
		WindowManager wm = ((Activity) context).getWindowManager();
		Display display = wm.getDefaultDisplay();
		WindowManager.LayoutParams lp = getWindow().getAttributes();

		lp.width = Math.min(display.getWidth(), display.getHeight());
		getWindow().setAttributes(lp);
		window.setBackgroundDrawableResource(R.drawable.background_dialog);
	}

	private void setMsg() {
		if (tv_tip == null)
			return;
		// A null message keeps the text already shown; any non-null one, even empty, replaces it.
		if (msg != null)
			tv_tip.setText(msg);

		btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

}
