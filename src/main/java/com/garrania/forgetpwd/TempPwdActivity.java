/*
 * Shows the temporary-password screen with a custom action bar whose back control finishes the
 * activity. onCreate builds a SessionManager and a Retrofit service against a fixed endpoint but
 * sends no request. The activity's own onClick does nothing.
 */
package com.garrania.forgetpwd;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.BaseYSJActivity;
import com.garrania.common.AndroidMethod;

import retrofit.RestAdapter;

public class TempPwdActivity extends BaseYSJActivity implements View.OnClickListener {
	View.OnClickListener actionBarListener= new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v.getId()==R.id.back_actionBar){

				finish();
			}
		}
	};
	private SessionManager session;
	private WPService restService;
	//当前主机地址
	private String endpoint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_temporary_pwd);
		session=new SessionManager(getApplicationContext());
		// The endpoint is hard-coded here, not read from the intent as ForgetPwdActivity does.
		endpoint="http://203.0.113.1/statichtml/bjmovie01/site/public";
		restService=new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(endpoint).build().create(WPService.class);
		// Uses the actionbar_common2 layout; setActionBar wires only its back control.
		actionBar= AndroidMethod.getActionBar(this,R.layout.actionbar_common2);
		TextView textView_title=(TextView) actionBar.getCustomView().findViewById(R.id.textView_title);
		textView_title.setText("临时密码");
		setActionBar(actionBar);
	}
	 //actionBar自定义布局返回按钮监听
	private void setActionBar(ActionBar actionBar){
		LinearLayout back_actionBar = (LinearLayout) actionBar.getCustomView().findViewById(R.id.back_actionBar);
		back_actionBar.setOnClickListener(actionBarListener);
	}
		/**
		 * No view in this screen registers this activity as its click listener.
		 */
		@Override
	public void onClick(View v) {
	}


}
