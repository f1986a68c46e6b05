/*
 * Shows a dialog-styled screen with two alternative sign-in routes, one to ForgetPwdActivity and
 * one to EmailLoginActivity, plus a back button. onCreate reads two intent extras. domainString is
 * passed on to whichever activity is started. from_flag equal to "1" hides the title, both divider
 * lines and the back button. A touch that reaches the activity itself closes it, while the empty
 * listener on the root layout absorbs taps on the panel.
 */
package com.garrania.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.garrania.R;
import com.garrania.base.BaseYSJActivity;
import com.garrania.forgetpwd.EmailLoginActivity;
import com.garrania.forgetpwd.ForgetPwdActivity;

public class DialogActivity extends BaseYSJActivity implements
		OnClickListener {

	private LinearLayout layout;
	private LinearLayout search_pwd;
	private LinearLayout msgcode_login;
	private LinearLayout email_login;
	private LinearLayout dialog_back;
	private View line1;
	private View line_end;
	private LinearLayout layout_title;
	private String domainString;
	private String from_flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dailog);
		
		layout = (LinearLayout) findViewById(R.id.layout);
		// The empty listener makes the root layout clickable, so touches inside it are consumed
		// there and never reach onTouchEvent, which would otherwise finish the activity.
		layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		
		domainString = getIntent().getStringExtra("domainString");
		this.from_flag=getIntent().getStringExtra("from_flag");
		search_pwd = (LinearLayout)findViewById(R.id.search_pwd);
		search_pwd.setOnClickListener(this);
		msgcode_login = (LinearLayout)findViewById(R.id.msgcode_login);
		msgcode_login.setOnClickListener(this);
		email_login = (LinearLayout)findViewById(R.id.email_login);
		email_login.setOnClickListener(this);
		dialog_back = (LinearLayout)findViewById(R.id.dialog_back);
		dialog_back.setOnClickListener(this);

		layout_title = (LinearLayout)findViewById(R.id.layout_title);

		line1 = findViewById(R.id.line1);

		line_end = findViewById(R.id.line_end);

		// Only the exact string "1" hides the header parts; null, empty or any other value leaves
		// them shown, and the null check keeps equals from being called on null.
		if(from_flag!=null&&from_flag.length()>0&&from_flag.equals("1")){
			layout_title.setVisibility(View.GONE);
			line1.setVisibility(View.GONE);
			line_end.setVisibility(View.GONE);
			dialog_back.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		//点击屏幕退出当前页面
		finish();
		// Returning true marks the event handled; finish runs on the first touch event that
		// arrives here, whatever its action.
		return true;
	}

	@Override
	public void onClick(View v) {
		// Starting either login screen leaves this activity open underneath; only the back button
		// finishes it.
		switch(v.getId()){
			//验证码登录
			case R.id.msgcode_login:{
				Intent intent = new Intent(getApplicationContext(), ForgetPwdActivity.class);
				// The extra is added only when non-empty, so the started screen sees no
				// domainString at all rather than an empty one.
				if(domainString!=null&&domainString.length()>0){
					intent.putExtra("domainString",domainString);
				}
				startActivity(intent);
			}
			break;
			//邮箱登录
			case R.id.email_login:{
				Intent intent = new Intent(getApplicationContext(), EmailLoginActivity.class);
				if(domainString!=null&&domainString.length()>0){
					intent.putExtra("domainString",domainString);
				}
				startActivity(intent);
			}
			break;
			case R.id.dialog_back:{
				finish();
			}
				break;
		}
	}
}
