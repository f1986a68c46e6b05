package com.garrania.nfc.pop;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/** Red error card in the middle of the clock screen (unknown card, site card needed); tap closes. */
public class NfcErrorPopup extends PopupWindow {

	private final Activity activity;
	private final TextView tv_error, tv_msg;

	public NfcErrorPopup(Activity activity) {
		super(activity);
		this.activity = activity;
		int pad = (int) (20 * activity.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(pad, pad, pad, pad);
		layout.setBackgroundColor(Color.rgb(0xD3, 0x2F, 0x2F));
		tv_error = new TextView(activity);
		tv_error.setTextColor(Color.WHITE);
		tv_error.setTextSize(22);
		tv_msg = new TextView(activity);
		tv_msg.setTextColor(Color.WHITE);
		tv_msg.setTextSize(18);
		layout.addView(tv_error);
		layout.addView(tv_msg);
		layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(layout);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setOutsideTouchable(true);
		setFocusable(true);
	}

	public void setError(String error) {
		tv_error.setText(error);
	}

	public void setMsg(String msg) {
		tv_msg.setText(msg);
		tv_msg.setVisibility(msg == null || msg.length() == 0 ? View.GONE : View.VISIBLE);
	}

	public void showPopupWindow() {
		if (!activity.isFinishing()) showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}
}
