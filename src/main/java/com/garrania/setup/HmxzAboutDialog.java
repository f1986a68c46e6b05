/*
 * A dialog with a title and one button: tapping the button passes the public url field to
 * AndroidMethod.downLoadHmxz and then dismisses. onCreate binds the layout and the title, and
 * showDialog opens the dialog centered at full screen width. getTextAndDisplay loads text from an
 * asset file named by fileName and hides the text area when the result is blank.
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

public class HmxzAboutDialog extends MyDialog implements View.OnClickListener {
	private Context context;
	private String strMsg, strTitle;
	private String str_confirm, str_cancel;
	private TextView title;
	private Button settingConfirmRelogin;
	private String fileName = "";
	private View confirm = null;
	private ScrollView sv_text;
	private TextView tv_text;
	private View line, line1;

	/**
	 * Passed to downLoadHmxz when the button is tapped, so it must be set before the user taps.
	 */
	public String url;

	private OnConfirmListener onConfirmListener = null;
	private OnCancelListener onCancelListener = null;
	public HmxzAboutDialog(Context context, String strTitle, String strMsg,
			String fileName) {
		super(context);
		this.context = context;
		this.strMsg = strMsg;
		this.strTitle = strTitle;
		this.fileName = fileName;
	}
	public HmxzAboutDialog(Context context, String strTitle, String strMsg,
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
		setContentView(R.layout.hmxz_about_dialog);
		line1 = findViewById(R.id.line1);

		settingConfirmRelogin = (Button) findViewById(R.id.settingConfirmRelogin);

		title = (TextView) findViewById(R.id.title);
		title.setText(strTitle);


		// The platform title divider is looked up by name and made transparent. If it is missing,
		// the resulting exception is caught and logged, and the dialog still shows.
		try {
			int divierId = context.getResources().getIdentifier(
					"android:id/titleDivider", null, null);
			View divider = findViewById(divierId);
			divider.setBackgroundColor(Color.TRANSPARENT);
		} catch (Exception ee) {
			ee.printStackTrace();
		}
		settingConfirmRelogin.setOnClickListener(this);
	}

	/**
	 * 从assets中获取文本并显示
	 */
	private void getTextAndDisplay() {
		// Starting from "" means a failed read leaves the content blank, which hides the divider
		// line and the scroll area.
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
	 * be an Activity, because it is cast to one to read the screen width, which is written into
	 * the window attributes after show().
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

	@Override
	public void onClick(View v) {
		// The download runs only for the button's id; the dialog is dismissed either way.
		if (v.getId() == R.id.settingConfirmRelogin) {
			AndroidMethod.downLoadHmxz(context,url);
		}
		dismiss();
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
