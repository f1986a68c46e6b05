/*
 * A centered dialog that shows the dialog_wait layout with an optional message and cannot be
 * closed by tapping outside it. The constructor inflates the view and sizes the window, onCreate
 * attaches the view, showDialog sets the message and shows the dialog, and dismiss closes it.
 * Showing and dismissing also set the alpha of the owning Activity's window through
 * backgroundAlpha: 0.6 on show and 1 on dismiss.
 */
package com.garrania.massemail.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.garrania.R;
import com.garrania.common.CommonField;
import com.garrania.common.CommonUtils;
import com.garrania.dialog.MyDialog;

public class WaitDialog extends MyDialog {
	private TextView tv_msg;
	private View view;
	private Activity context;

	/**
	 * The window width is one third of the default display width, so 1080 px gives 360; the
	 * Activity is kept so its window can be dimmed later.
	 */
	public WaitDialog(Activity context) {
		super(context, R.style.WaitDialog);
		this.context=context;
		view = View.inflate(context, R.layout.dialog_wait,
				null);
		tv_msg  = (TextView) view.findViewById(R.id.tv_msg);

		WindowManager wn = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);

		//设置dialog的宽度
		int width =wn.getDefaultDisplay().getWidth()/3;

		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.gravity = Gravity.CENTER;
		params.width=width;
		setCanceledOnTouchOutside (false);
		window.setAttributes(params);
	}

	public void setBg(int res)
	{
		view.setBackgroundResource(res);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(view);
	}

	/**
	 * The message and width are set before the isShowing check, so a second call on a dialog that
	 * is already shown only updates them. The view has no layout params until onCreate attaches
	 * it, so on the first call its width is left as is.
	 */
	public void showDialog(String msg,boolean cancelable) {
		boolean isCanShow= CommonUtils.isCanShow(context,WaitDialog.this);
		if(!isCanShow)return;

		if(msg!=null&&msg.trim().length()!=0){
			tv_msg.setText(msg.trim());
			tv_msg.setVisibility(View.VISIBLE);
			if(view!=null&&view.getLayoutParams()!=null){
				view.getLayoutParams().width = CommonField.deviceWidth/3;
			}
		}else{
			tv_msg.setVisibility(View.GONE);
			if(view!=null&&view.getLayoutParams()!=null){
				view.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
			}
		}
		//show之前判断当前dialog是否显示，防止加载动画刷新多次
		if (isShowing()) {
			return;
		}
		backgroundAlpha(0.6f);
		this.setCancelable(cancelable);//true按返回键关闭
		this.show();
	}

	@Override
	public void dismiss() {
		//只有所属Activity未结束、未销毁时才关闭dialog
		Context context = ((ContextWrapper)getContext()).getBaseContext();
		if(context instanceof Activity){
			Activity activity = (Activity) context;
			if(!activity.isFinishing() && !activity.isDestroyed()){
				super.dismiss();
			}
		}

		try{
			backgroundAlpha(1f);
		}catch (Exception e){

		}
	}

	/**
	 *
	 * @param bgAlpha 设置添加屏幕的背景透明度
	 */
	public void backgroundAlpha(float bgAlpha) {
		if (context != null) {
			WindowManager.LayoutParams lp = context.getWindow()
					.getAttributes();
			// Clamps the value to the range 0 to 1, so 1.5 becomes 1.
			if(bgAlpha<0f){
				bgAlpha=0f;
			}else if(bgAlpha>1f){
				bgAlpha=1f;
			}
			lp.alpha = bgAlpha; //0.0-1.0
			context.getWindow().setAttributes(lp);
		}
	}

}
