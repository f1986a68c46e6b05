/*
 * Yes/no dialog showing a title, a message and optional text loaded from an asset file. onCreate
 * sets the button labels and texts, fills the text area through getTextAndDisplay, and wires each
 * button to call its listener if one is set and then dismiss. showDialog opens the dialog centered
 * at full screen width.
 */
package com.garrania.setup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garrania.R;
import com.garrania.common.AndroidMethod;
import com.garrania.dialog.MyDialog;

public class MsgManageDialog extends MyDialog
{

	private Context context;
	private String strMsg, strTitle;
	private String str_confirm, str_cancel;
	private TextView title;
	private Button settingCancelRelogin;
	private Button settingConfirmRelogin;
	private String fileName = "";
	private View confirm = null;
	private ScrollView sv_text;
	private TextView tv_text,title_tv;
	private View line;
	private View cancel = null;
	private OnConfirmListener onConfirmListener = null;
	private OnCancelListener onCancelListener = null;
	public MsgManageDialog(Context context, String strTitle, String strMsg,
                           String fileName) {
		super(context);
		this.context = context;
		this.strMsg = strMsg;
		this.strTitle = strTitle;
		this.fileName = fileName;
		// The four-argument form uses the dialog_yes/dialog_no strings as button labels. The
		// five-argument form takes the labels as given and leaves fileName as "".
		this.str_confirm = context.getString(R.string.dialog_yes);
		this.str_cancel = context.getString(R.string.dialog_no);
	}
	public MsgManageDialog(Context context, String strTitle, String strMsg,
			String str_confirm, String str_cancel) {
		super(context);
		this.context = context;
		this.strMsg = strMsg;
		this.strTitle = strTitle;
		this.str_confirm = str_confirm;
		this.str_cancel = str_cancel;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_manage_dialog);

		confirm = findViewById(R.id.settingConfirmRelogin);
		settingConfirmRelogin = (Button) confirm;
		settingConfirmRelogin.setText(str_confirm);
		
		cancel = findViewById(R.id.settingCancelRelogin);
		settingCancelRelogin = (Button) cancel;
		settingCancelRelogin.setText(str_cancel);
		
		title = (TextView) findViewById(R.id.title);
		title.setText(strTitle);

		title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText(strMsg);

		// This runs after setContentView, since getTextAndDisplay looks up views in the inflated
		// layout.
		getTextAndDisplay();


		try {
			int divierId = context.getResources().getIdentifier(
					"android:id/titleDivider", null, null);
			View divider = findViewById(divierId);
			divider.setBackgroundColor(Color.TRANSPARENT);
		} catch (Exception ee) {
			ee.printStackTrace();
		}

		// Each listener is read at tap time, so it can be set before or after the dialog is shown.
		// The dialog is dismissed whether or not a listener is set.
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onConfirmListener != null) {
					onConfirmListener.confirm();
				}
				dismiss();
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onCancelListener != null) {
					onCancelListener.cancel();
				}
				dismiss();
			}
		});
	}

	/**
	 * 从assets中获取文本并显示
	 */
	private void getTextAndDisplay() {
		// If the asset read throws, content stays "", and the divider line and scroll area are
		// hidden, leaving only the title, the message and the buttons.
		String content = "";
		try {
			content = AndroidMethod.readTxtFileFromAssets(context, fileName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		line = findViewById(R.id.line);
		sv_text = (ScrollView) findViewById(R.id.sv_text);
		tv_text = (TextView) findViewById(R.id.tv_text);
		if (content.trim().length() == 0) {
			line.setVisibility(View.GONE);
			sv_text.setVisibility(View.GONE);
		}
		tv_text.setText(content);
	}

	/**
	 * Returns without showing when AndroidMethod.isCanShow rejects this dialog. The context must
	 * be an Activity, because it is cast to one to get the display whose width is written into the
	 * window attributes after show().
	 */
	public void showDialog() {
		if (!AndroidMethod.isCanShow(context, this)) {
			return;
		}

		Window dialogWindow = getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setWindowAnimations(R.style.delete_img_dialog_animation);
		show();
		Display d = ((Activity) context).getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高度
		WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
		p.width = d.getWidth(); // 宽度设置为屏幕
		getWindow().setAttributes(p); // 设置生效
		dialogWindow.setBackgroundDrawableResource(R.drawable.background_dialog);
	}

	public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
		this.onConfirmListener = onConfirmListener;
	}

	public void setOnCancelListener(OnCancelListener onCancelListener) {
		this.onCancelListener = onCancelListener;
	}

	public interface OnConfirmListener {
		public void confirm();
	}

	public interface OnCancelListener {
		public void cancel();
	}
}
