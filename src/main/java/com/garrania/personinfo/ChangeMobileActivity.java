/*
 * Lets the user enter a new mobile number and a verification code. onCreate reads the session
 * details and builds a Retrofit WPService against the stored domain, falling back to
 * CommonField.endpoint when none is stored. Pressing submit trims both fields and checks them in a
 * fixed order, showing a toast for the first check that fails.
 */
package com.garrania.personinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.BaseYSJActivity;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.ValidatorUtil;

import retrofit.RestAdapter;

public class ChangeMobileActivity extends BaseYSJActivity implements View.OnClickListener
{
	private SessionManager session;
	private String sessionId;
	private String loginName;
	private WPService restService;
	private Intent intent;

	private LinearLayout title_linner;
	private LinearLayout back_actionBar;

	private String endpoint;
	private EditText mobile;
	private EditText code;
	private Button submit_btn;
	/**
	 * Hold the most recent trimmed inputs, refreshed on every submit press.
	 */
	private String strMobile;
	private String strCode;
	private String headIcon;
	private String tip;
	private String id_user;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changemobile);

		intent = getIntent();

		String text = intent.getStringExtra("text");
        String actionbar_title= intent.getStringExtra("actionBarTitle");

		actionBar= AndroidMethod.getActionBar(this, R.layout.actionbar_common2);

		TextView textView_title = (TextView) actionBar.getCustomView().findViewById(R.id.textView_title);
		textView_title.setText("修改手机号");

        session = new SessionManager(getApplicationContext());

        // 获取endpoint
 		endpoint = session.getUserDetails().get("Domain");

		// A missing stored Domain falls back to the app's default endpoint, so the RestAdapter
		// still gets a base URL.
		if(endpoint==null)
		{
			endpoint = CommonField.endpoint;
		}

		// 获取sessionId
 		sessionId = session.getUserDetails().get("SessionId");
 		// 获取用户账号
 		loginName = session.getUserDetails().get("USERNAME");
 		headIcon = session.getUserDetails().get("ICON");
	    id_user = session.getUserDetails().get("IdUser");


		RestAdapter restAdapter = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(endpoint).build();
		restService = restAdapter.create(WPService.class);

		back_actionBar = (LinearLayout) actionBar.getCustomView().findViewById(R.id.back_actionBar);
		back_actionBar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 ChangeMobileActivity.this.finish();
			}
		});

		mobile = (EditText) findViewById(R.id.mobile);
		code = (EditText) findViewById(R.id.code);

		submit_btn=(Button)findViewById(R.id.submit_btn);
		submit_btn.setOnClickListener(this);
	}
	



	@Override
	public void onClick(View v)
	{
        if(v.getId()==R.id.submit_btn)
		{
			  // Input is trimmed before checking, so a number typed with surrounding spaces is
			  // validated without them.
			  strMobile = mobile.getText().toString().trim();
			  strCode = code.getText().toString().trim();



			  // Emptiness of either field is checked first, then the number format, then the code.
			  // Only the first failing check shows a message.
			  if(strMobile.length()==0||strCode.length()==0)
				{
					Toast.makeText(this,"请输入相关信息", Toast.LENGTH_LONG).show();
				}
				else if(!ValidatorUtil.isMobile(strMobile))
				{
					Toast.makeText(this,"请输入正确的手机号码",  Toast.LENGTH_SHORT).show();
				}
				else if(!ValidatorUtil.isCorrectCode(strCode))
				{
					// The message states the expected format of six digits 0-9. The test itself
					// lives in ValidatorUtil.isCorrectCode.
					Toast.makeText(this,"验证码是由0-9组成的6个数字",  Toast.LENGTH_SHORT).show();
				}
		}
	}


}
