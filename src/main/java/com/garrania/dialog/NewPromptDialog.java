/*
 * Shows a centered prompt with a message and up to three text buttons, and reports taps to an
 * optional OnMyClickListener. A caller sets the listener and HTML mode first, then calls
 * showDialog. showDialog stores the message, the button labels and whether to hide the middle
 * button, then shows the dialog unless AndroidMethod.isCanShow refuses. setMsg copies the stored
 * values to the views but returns early before onCreate has bound them. onCreate calls it again,
 * so the first showing still gets the values.
 */
package com.garrania.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrania.R;
import com.garrania.common.AndroidMethod;

public class NewPromptDialog extends MyDialog {

	private Context context;
	private String msg;
	private TextView tv_msg, tv_left, tv_middle, tv_right;
	private LinearLayout ll_middle;
	private String str_left, str_middle, str_right;
	private boolean hideMiddle, isUseHtml;
	/**
	 * Shared by all three buttons; the callback runs before dismiss, and with no listener set a
	 * tap only dismisses.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.tv_left:
					if (onMyClickListener != null) {
						onMyClickListener.left();
					}
					dismiss();
					break;
				case R.id.tv_middle:
					if (onMyClickListener != null) {
						onMyClickListener.middle();
					}
					dismiss();
					break;
				case R.id.tv_right:
					if (onMyClickListener != null) {
						onMyClickListener.right();
					}
					dismiss();
					break;
			}
		}
	};
	private NewPromptDialog.OnMyClickListener onMyClickListener = null;

	public NewPromptDialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_prompt_new);
		tv_msg = findViewById(R.id.tv_msg);
		ll_middle = findViewById(R.id.ll_middle);
		tv_left = findViewById(R.id.tv_left);
		tv_middle = findViewById(R.id.tv_middle);
		tv_right = findViewById(R.id.tv_right);

		try {
			// Looks up the platform title divider by name and makes it transparent; when no such
			// view exists, findViewById returns null and the resulting exception is caught and
			// printed, leaving the layout unchanged.
			View dividerView = findViewById(context.getResources().getIdentifier("android:id/titleDivider", null, null));
			dividerView.setBackgroundColor(Color.TRANSPARENT);
		} catch (Exception e) {
			e.printStackTrace();
		}

		tv_left.setOnClickListener(onClickListener);
		tv_middle.setOnClickListener(onClickListener);
		tv_right.setOnClickListener(onClickListener);
		setMsg();
		setWindow();
	}

	/**
	 * Read only inside setMsg, so it must be set before showDialog for that message to be parsed
	 * as HTML.
	 */
	public void setUseHtml(boolean isUseHtml) {
		this.isUseHtml = isUseHtml;
	}

	public void showDialog(String msg, String str_left, String str_middle, String str_right, boolean hideMiddle) {
		if (!AndroidMethod.isCanShow(context, this)) return;
		this.msg = msg;
		this.str_left = str_left;
		this.str_middle = str_middle;
		this.str_right = str_right;
		this.hideMiddle = hideMiddle;
		setMsg();
		show();
	}

	private void setMsg() {
		if (tv_msg == null)
			return;
		// A whitespace-only message becomes empty text; otherwise the message is trimmed, and with
		// isUseHtml it is trimmed before being parsed as HTML.
		if (msg != null && msg.trim().length() > 0) {
			if (isUseHtml) {
				tv_msg.setText(AndroidMethod.fromHtml(msg.trim()));
			} else {
				tv_msg.setText(msg.trim());
			}
		} else {
			tv_msg.setText("");
		}

		setText(tv_left, str_left);
		setText(tv_middle, str_middle);
		setText(tv_right, str_right);
		// Hiding collapses the ll_middle container, not just the middle label, and showing it
		// again restores the whole container.
		if (hideMiddle) {
			ll_middle.setVisibility(View.GONE);
		} else {
			ll_middle.setVisibility(View.VISIBLE);
		}
	}

	private void setText(TextView tv, String txt) {
		// Null or blank labels render as empty text, but the button itself stays visible and
		// clickable.
		if (txt == null || txt.trim().length() <= 0) {
			tv.setText("");
		} else {
			tv.setText(txt.trim());
		}
	}


	private void setWindow() {
		Window window = getWindow();
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.delete_img_dialog_animation);
		WindowManager wm = ((Activity) context).getWindowManager();
		Display display = wm.getDefaultDisplay();
		WindowManager.LayoutParams lp = getWindow().getAttributes();

		// Same sizing as MiddlePromptDialog: the shorter side of the owning Activity's display,
		// which requires an Activity context for the cast.
		lp.width = Math.min(display.getWidth(), display.getHeight());
		getWindow().setAttributes(lp);
		window.setBackgroundDrawableResource(R.drawable.background_dialog);
	}

	public void setOnMyClickListener(NewPromptDialog.OnMyClickListener onMyClickListener) {
		this.onMyClickListener = onMyClickListener;
	}


	public interface OnMyClickListener {
		void left();

		void middle();

		void right();
	}
}
