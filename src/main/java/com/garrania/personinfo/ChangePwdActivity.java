/*
 * Runs a screen where the user either sets a first password or changes an existing one. onCreate
 * reads the session, builds a Retrofit service, and picks the mode from the stored "isSetPassWord"
 * string. It then asks the server through getIsSetPassword and switches the mode again when that
 * answer arrives. A submit click is checked in onClick before changePassword sends the request. On
 * success the session flag is updated and the screen finishes, first opening ChatNewActivity when
 * the screen was opened with the extra "fromlogin" set to "login".
 */
package com.garrania.personinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrania.ChatNewActivity;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.BaseYSJActivity;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.ValidatorUtil;
import com.garrania.common.WaitDialog;
import com.garrania.md5.MD5Entity;
import com.garrania.model.BaseResult;
import com.garrania.model.ChangePasswordRequest;
import com.garrania.model.IsSetPasswordResult;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ChangePwdActivity extends BaseYSJActivity  implements View.OnClickListener{
	private static final String TAG = ChangePwdActivity.class.getSimpleName();
	private String timeStamp;
	private WPService restService = null;
	private String sessionId;
	private LinearLayout submit_btn;
	private TextView title;
	private String id_user;
	private String user_login_sn;
	private SessionManager session;
	/**
	 * The three password strings are filled on each submit click, trimmed, and then read by
	 * changePassword, so they hold the values of the last click.
	 */
	private String loginName,headIcon,endpoint,strOldPwd,strNewPwd,strNewPwd2;
	private EditText new_pwd, new_pwd2, old_pwd;
	private String domain;
	private LinearLayout  ll_oldPwd,ll_tip;
	public Context context;
	/**
	 * Set from the session's stored flag on open, and updated when getIsSetPassword succeeds.
	 * In set-password mode an empty old password is sent.
	 */
	private Boolean isSetPassword=false;
	/**
	 * is_set_password keeps the session's string form of the flag; only "0" selects set-password
	 * mode.
	 */
	private String fromlogin,tip,is_set_password;
	private TextView tv_number;
	private Intent intent;
	private WaitDialog waitDialog;
	private LinearLayout back_actionBar,title_linner; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changepwd);
		waitDialog=new WaitDialog(ChangePwdActivity.this);
		// The "fromlogin" extra is read once here and only checked after a successful change.
		intent=getIntent();
		intent.getStringExtra("text");
		fromlogin=intent.getStringExtra("fromlogin");
		String actionBarTitle=intent.getStringExtra("actionBarTitle");

		actionBar=AndroidMethod.getActionBar(this, R.layout.actionbar_common2);	
		title=(TextView)actionBar.getCustomView().findViewById(R.id.textView_title);
		session = new SessionManager(getApplicationContext());
		endpoint =session.getUserDetails().get("Domain");
		// When the session has no "Domain", requests go to CommonField.endpoint instead.
		if(endpoint==null)
		{
			endpoint=CommonField.endpoint;
		}
		sessionId = session.getUserDetails().get("SessionId");
		loginName = session.getUserDetails().get("USERNAME");
		headIcon = session.getUserDetails().get("ICON");
		id_user = session.getUserDetails().get("IdUser");
		user_login_sn = session.getUserDetails().get("userLoginSn");
		timeStamp = session.getUserDetails().get("timestamp");
		// request bodies carry passwords, so they are not logged
		RestAdapter restAdapter = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE)
				.setEndpoint(endpoint).build(); 
		restService = restAdapter.create(WPService.class);
		back_actionBar=(LinearLayout)actionBar.getCustomView().findViewById(R.id.back_actionBar);			
		back_actionBar.setOnClickListener(new View.OnClickListener(){			
			@Override
			public void onClick(View v) {
					ChangePwdActivity.this.finish();				
			}
		});	
		tv_number=(TextView)findViewById(R.id.tv_number);
		tv_number.setText(session.getUserDetails().get("USERNAME"));
		old_pwd = (EditText) findViewById(R.id.old_pwd);
		new_pwd = (EditText) findViewById(R.id.new_pwd);
		new_pwd2 = (EditText) findViewById(R.id.new_pwd2);
		ll_oldPwd = (LinearLayout) findViewById(R.id.ll_oldPwd);
		ll_tip = (LinearLayout) findViewById(R.id.ll_tip);

		// For example, null or "1" gives change mode, and "0" gives set mode.
		is_set_password = session.getUserDetails().get("isSetPassWord");
		showHideOldPwsView(title);

		// This call is asynchronous. The title and the old-password row follow the session value
		// until it returns, and are updated then.
		getIsSetPassword(sessionId);

		submit_btn = (LinearLayout) findViewById(R.id.submit_btn);
		submit_btn.setOnClickListener(this);
	}

	/**
	 * Maps the string flag to the boolean mode and makes the view match. In set mode the
	 * old-password row is hidden and the tip row is shown; in change mode it is the reverse. Any
	 * value other than "0", null included, counts as change mode.
	 */
	private void showHideOldPwsView(TextView title){
		if(is_set_password!=null && is_set_password.equals("0"))
		{
			title.setText(getString(R.string.Set_Password));
			isSetPassword=false;
		}
		else {
			title.setText(getString(R.string.Change_Password));
			isSetPassword=true;
		}

		if (!isSetPassword) {
			ll_oldPwd.setVisibility(View.GONE);
			ll_tip.setVisibility(View.VISIBLE);
		} else {
			ll_oldPwd.setVisibility(View.VISIBLE);
			ll_tip.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.submit_btn:
			// Trimming means a password of only spaces counts as empty, and spaces around a
			// password are never sent.
			strOldPwd = old_pwd.getText().toString().trim();
			strNewPwd = new_pwd.getText().toString().trim();
			strNewPwd2 = new_pwd2.getText().toString().trim();
			// Both new values are checked for format up front, but the result is used only after
			// the empty-field check below.
			boolean bNewPwd = ValidatorUtil.isCorrectPwd(strNewPwd);
			boolean bNewPwd2 = ValidatorUtil.isCorrectPwd(strNewPwd2);
			// In set mode the old-password field is hidden and not required. It is still read and
			// compared with the new password.
			if (!isSetPassword) {
				if(strNewPwd2.length()==0 || strNewPwd.length()==0 ){
					Toast.makeText(ChangePwdActivity.this, 
							getString(R.string.please_enter_something_about), Toast.LENGTH_LONG).show();
					return;
				}
				if (bNewPwd && bNewPwd2) {
					// The checks run in this order: format, then same-as-old, then confirmation
					// match. For example, old "abc123" and new "abc123" give the same-as-old
					// message and send no request.
					if (strOldPwd.equals(strNewPwd)) {
						Toast.makeText(ChangePwdActivity.this, 
								getString(R.string.New_password_is_consistent_with_old), Toast.LENGTH_LONG).show();
					} else {
						if (strNewPwd.equals(strNewPwd2)) {
							changePassword();
						} else {
							Toast.makeText(ChangePwdActivity.this,
									getString(R.string.Confirm_new_passwords_do_not_match), Toast.LENGTH_LONG).show();
						}
					}
				} else {
					Toast.makeText(ChangePwdActivity.this, 
							getString(R.string.Password_must_be), Toast.LENGTH_LONG).show();
				}
			} else {
				// Change mode also requires the old password. An empty field is reported before
				// any format message.
				if(strOldPwd.length()==0 || strNewPwd2.length()==0 || strNewPwd.length()==0 ){
					Toast.makeText(ChangePwdActivity.this, 
							getString(R.string.please_enter_something_about), Toast.LENGTH_LONG).show();
					return;
				}
				// the old password's format is checked but not enforced
				ValidatorUtil.isCorrectPwd(strOldPwd);
				
				if (bNewPwd && bNewPwd2) {
					if (strOldPwd.equals(strNewPwd)) {
						Toast.makeText(ChangePwdActivity.this, 
								getString(R.string.New_password_is_consistent_with_old), Toast.LENGTH_LONG).show();
					} else {
						if (strNewPwd.equals(strNewPwd2)) {
							changePassword();
						} else {
							Toast.makeText(ChangePwdActivity.this, 
									getString(R.string.Confirm_new_passwords_do_not_match), Toast.LENGTH_LONG).show();
						}
					}
				} else {
					Toast.makeText(ChangePwdActivity.this,
							getString(R.string.Password_must_be), Toast.LENGTH_LONG).show();
				}
			}

			break;
		default:
			break;
		}
	}
	/**
	 * The wait dialog stays up until one of the Retrofit callbacks below stops it.
	 */
	public void changePassword(){
		waitDialog.startProgressDialog(getString(R.string.doing_now));
		System.out.println("发出Rest请求");
		ChangePasswordRequest request = new ChangePasswordRequest();
		if (isSetPassword) {
			request.old_password = strOldPwd;
		} else {
			request.old_password = "";
		}
		request.new_password = strNewPwd;
		request.confirm_password = strNewPwd2;
		// Runs after every password field is set and just before the request is sent.
		AndroidMethod.doneMd5(session,request);
		restService.changePassword(sessionId, request,
				new retrofit.Callback<BaseResult>() {
			public void failure(RetrofitError retrofitError) {
				waitDialog.stopProgressDialog();
				Toast.makeText(ChangePwdActivity.this, retrofitError.getMessage(), Toast.LENGTH_SHORT).show();
			}
			@Override		
			public void success(BaseResult result, Response arg1) {
			
				if(result!=null)
				{
				try
				{
					if(result.isSuccess){	
					// Records true in the session flag, so a later visit to this screen starts in
					// change mode.
					session.setIsSetPasswordToSession(true);
					Toast.makeText(ChangePwdActivity.this, getString(R.string.change_pwd_success), Toast.LENGTH_LONG).show();
					if(fromlogin!=null && fromlogin.equals("login"))
					{
						Intent intent=new Intent(getApplicationContext(), ChatNewActivity.class);
						// With CLEAR_TOP, any activities above an existing ChatNewActivity in the
						// task are cleared.
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
					waitDialog.stopProgressDialog();
					ChangePwdActivity.this.finish();
					}
					else
					{
						waitDialog.stopProgressDialog();
						// When the server reports failure, its own message is shown and the screen
						// stays open so the user can retry.
						Toast.makeText(ChangePwdActivity.this, result.message, Toast.LENGTH_SHORT).show();
					}
				}
				catch(Exception e)
				{
					// The catch path shows the server message only when it is non-empty; otherwise
					// the dialog closes without a message.
					waitDialog.stopProgressDialog();
					if(result.message!=null && result.message.length()>0)
					{
						Toast.makeText(ChangePwdActivity.this, "error"+result.message, Toast.LENGTH_LONG).show();
					}
				}
				}
			}
		});
	}
	
	/**
	 * Uses its own adapter with log level NONE and a request interceptor. The body here is an
	 * MD5Entity, not a password. An exception in handling or a failed request leaves the default
	 * view unchanged.
	 */
	private void getIsSetPassword(String sessionId) {
		RestAdapter restAdapter = new RestAdapter.Builder()
				.setLogLevel(RestAdapter.LogLevel.NONE).setRequestInterceptor(getRequestInterceptor("LoginRequest Header: "))
				.setEndpoint(endpoint).build();

		WPService restService = restAdapter.create(WPService.class);
		MD5Entity md5Entity=new MD5Entity();
		// The MD5Entity goes through AndroidMethod.doneMd5 with the session before it is sent as
		// the request body.
		AndroidMethod.doneMd5(session, md5Entity);
		restService.isSetPassword(sessionId, md5Entity, new retrofit.Callback<IsSetPasswordResult>() {
			@Override
			public void success(IsSetPasswordResult result, Response arg1) {
				try{
					session.setIsSetPasswordToSession(result.isSetPassword);				
					// The value is read back from the session as a string, so showHideOldPwsView
					// sees the same form as in onCreate.
					is_set_password = session.getUserDetails().get("isSetPassWord");
					showHideOldPwsView(title);
				}
				catch(Exception e)
				{				
				}
			}

			@Override
			public void failure(RetrofitError retrofitError) {
				
			}
		});

	}


	/**
	 * Builds an interceptor that only writes the request facade's string form to the debug log
	 * under TAG, prefixed by msg. It adds no headers or parameters.
	 */
	public RequestInterceptor getRequestInterceptor(final String msg) {

		return new RequestInterceptor() {

			@Override
			public void intercept(RequestFacade request) {
				String test = request.toString();
				Log.d(TAG, msg + test);
			}
		};
	}

}
