/*
 * Shows the account-security screen. Labels for mobile, email, password, WeChat and Facebook come
 * from the SessionManager user details, and each row click launches the matching edit or settings
 * activity. For scopeid "3" or "4" a login-device row appears: onResume posts to the handler,
 * which calls loginDeviceInfo over Retrofit. That call sets the row text and loginDeviceStatus,
 * and loginDeviceStatus then decides whether a click on the row opens CaptureActivity or the
 * logout page. Email and mobile edits come back through onActivityResult, where a flag of 1 and a
 * valid value update both the session and the label.
 */
package com.garrania.personinfo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrania.CartListWebActivity;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.BaseYSJActivity;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.ValidatorUtil;
import com.garrania.entity.EmptyRequest;
import com.garrania.model.LoginDeviceInfoResult;
import com.garrania.register.CancelAccountActivity;
import com.zf.myzxing.CaptureActivity;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AccountSecurityActivity extends BaseYSJActivity implements View.OnClickListener
{
	private SessionManager session;
	/**
	 * Static, so it is shared by every instance and overwritten by each initRestService call.
	 */
	private static String sessionId;
	private WPService restService;
	/**
	 * Starts as the launching intent and is reused by most row clicks, so extras put on it earlier
	 * travel with later launches. This lasts until the password row replaces it with a new Intent.
	 */
	private Intent intent;
	private LinearLayout ll_mobile,ll_pwd,back_actionBar,ll_email;
	private TextView tv_pwd,tv_mobile,tv_email,tv_wechat,tv_facebook,
			tv_mobile_content,tv_email_content,tv_wechat_content,tv_facebook_content;

	private static String endpoint;
    private LinearLayout title_linner;
    private String is_set_password;
	private Boolean isSetPassword=false;
	private LinearLayout ll_loginDevice;
	private TextView tv_loginDevice;
	private TextView tv_loginDevice_do;
	/**
	 * Becomes true once the server reports a logged-in device. onClick uses it to choose between
	 * scanning and logging out.
	 */
	private boolean loginDeviceStatus=false;
	private LinearLayout ll_smtp;
	private LinearLayout ll_cancel_account;

	/**
	 * Created on the main thread, so loginDeviceInfo and its view updates begin there. The message
	 * content is ignored.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
            loginDeviceInfo();
		}};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accountsecurity);

        session = new SessionManager(getApplicationContext());

		intent = getIntent();

		actionBar= AndroidMethod.getActionBar(this, R.layout.actionbar_common2);

		TextView textView_title = (TextView) actionBar.getCustomView().findViewById(R.id.textView_title);
		textView_title.setText(getString(R.string.Security_Account));

		back_actionBar = (LinearLayout) actionBar.getCustomView().findViewById(R.id.back_actionBar);
		back_actionBar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AccountSecurityActivity.this.finish();
			}
		});

		initRestService();

		ll_mobile=(LinearLayout)findViewById(R.id.ll_mobile);
		ll_pwd=(LinearLayout)findViewById(R.id.ll_pwd);
		ll_email=(LinearLayout)findViewById(R.id.ll_email);

        ll_mobile.setOnClickListener(this);
        ll_pwd.setOnClickListener(this);
		ll_email.setOnClickListener(this);
		
		tv_pwd=(TextView)findViewById(R.id.tv_pwd);

		tv_mobile=(TextView)findViewById(R.id.tv_mobile);
		tv_email=(TextView)findViewById(R.id.tv_email);

		tv_wechat=(TextView)findViewById(R.id.tv_wechat);
		tv_facebook=(TextView)findViewById(R.id.tv_facebook);

		tv_mobile_content=(TextView)findViewById(R.id.tv_mobile_content);
		tv_email_content=(TextView)findViewById(R.id.tv_email_content);

		tv_wechat_content=(TextView)findViewById(R.id.tv_wechat_content);
		tv_facebook_content=(TextView)findViewById(R.id.tv_facebook_content);

		String Email=session.getUserDetails().get("Email");//邮件地址
        String Mobile=session.getUserDetails().get("Mobile");//移动号码
        String Wechat=session.getUserDetails().get("Wechat");
		String Facebook=session.getUserDetails().get("Facebook");

		String not_set = getString(R.string.not_set);

		String unbundled = getString(R.string.unbundled);

		tv_mobile.setText(getString(R.string.Phone_number));
		tv_email.setText(getString(R.string.Email));

		tv_email_content.setText(not_set);
		tv_mobile_content.setText(not_set);
		tv_wechat_content.setText(unbundled);
		tv_facebook_content.setText(unbundled);

		// A stored address switches the email row to the Change_Email text.
		if(Email!=null && Email.trim().length()>0){
			tv_email_content.setText(Email);
			tv_email_content.setText(getString(R.string.Change_Email));
		}

		if(Mobile!=null && Mobile.trim().length()>0){
			tv_mobile_content.setText(Mobile);
		}
		
	    if(Wechat!=null&&Wechat.trim().length()>0){
	    	tv_wechat_content.setText(getString(R.string.bundled));
	    }
	    
	    if(Facebook!=null&&Facebook.trim().length()>0){
	    	tv_facebook_content.setText(getString(R.string.bundled));
	    }

		session = new SessionManager(getApplicationContext());
		is_set_password= session.getUserDetails().get("isSetPassWord");
		// Only the exact value "0" means no password is set. Null or any other value shows the
		// change-password option.
		if(is_set_password!=null && is_set_password.equals("0"))
		{
			tv_pwd.setText(getString(R.string.Set_Password));
			isSetPassword =false;
		}else{
			tv_pwd.setText(getString(R.string.Change_Password));
			isSetPassword =true;
		}

		ll_loginDevice = (LinearLayout) findViewById(R.id.ll_loginDevice);
		ll_loginDevice.setVisibility(View.GONE);
		// The login-device views and their listener are set up only for scopes 3 and 4. Other
		// scopes keep the row hidden and never query it. CommonField.scopeid must be non-null
		// here.
		if(CommonField.scopeid.equals("4") || CommonField.scopeid.equals("3")){
			ll_loginDevice.setVisibility(View.VISIBLE);
			tv_loginDevice = (TextView) findViewById(R.id.tv_loginDevice);
			tv_loginDevice_do = (TextView) findViewById(R.id.tv_loginDevice_do);

			ll_loginDevice.setOnClickListener(this);
		}


		ll_cancel_account = (LinearLayout) findViewById(R.id.ll_cancel_account);
		ll_cancel_account.setOnClickListener(this);


		ll_smtp= (LinearLayout) findViewById(R.id.ll_smtp);

		ll_smtp.setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes each time the screen comes back, for example after a scan or a logout.
		// restService is null when no sessionId was stored. The scope check ensures the device
		// views used by the callback were assigned.
		if((CommonField.scopeid.equals("4") || CommonField.scopeid.equals("3")) && restService != null){
			handler.sendEmptyMessage(0);
		}
	}


	/**
	 * Reads the server domain and session id from the stored user details. It builds the Retrofit
	 * service only when a session id exists; without one, restService stays null and onResume
	 * skips the device query.
	 */
	public void initRestService() {
		session = new SessionManager(getApplicationContext());

		// 获取endpoint
		endpoint = session.getUserDetails().get("Domain");
		// 获取sessionId
		sessionId = session.getUserDetails().get("SessionId");

		if (session != null && sessionId != null) {
			RestAdapter restAdapter = new RestAdapter.Builder()
					.setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(endpoint)
					.build();
			restService = restAdapter.create(WPService.class);
		}
	}
	private void loginDeviceInfo(){
		EmptyRequest emptyRequest = new EmptyRequest();
		// On Android, Retrofit 1 runs this callback on the main thread, which lets it set the
		// TextViews directly. A null result leaves the row unchanged, and a result with isSuccess
		// false is shown as not logged in.
		restService.loginDeviceInfo(sessionId, emptyRequest, new Callback<LoginDeviceInfoResult>() {

			@Override
			public void success(LoginDeviceInfoResult result,
								Response response) {
				if (result != null) {
					if (result.isSuccess) {
						if(result.login){
							loginDeviceStatus= true;
							tv_loginDevice.setText(getString(R.string.loginDevice_logined));
							tv_loginDevice_do.setText(getString(R.string.Log_out));
						}else{
							loginDeviceStatus= false;
							tv_loginDevice.setText(getString(R.string.loginDevice_nologin));
							tv_loginDevice_do.setText(getString(R.string.loginDevice_qr));
						}
					} else {
						loginDeviceStatus= false;
						tv_loginDevice.setText(getString(R.string.loginDevice_nologin));
						tv_loginDevice_do.setText(getString(R.string.loginDevice_qr));
					}
				}
			}

			@Override
			public void failure(RetrofitError error) {

			}
		});
	}


	@Override
	public void onClick(View v)
	{
		switch (v.getId()) {
		case R.id.ll_cancel_account:
			// CancelAccountActivity receives step 1 along with any extras already on the reused
			// intent.
			intent.setClass(AccountSecurityActivity.this, CancelAccountActivity.class);
			intent.putExtra("step",1);
			startActivity(intent);
			break;
				case R.id.ll_email:
					intent.setClass(this, EditEmailActivity.class);
					// Request codes 14 (email) and 17 (mobile) are matched again in
					// onActivityResult.
					startActivityForResult(intent,14);
					break;
				case R.id.ll_pwd:
					intent=new Intent();
					intent.setClass(this, ChangePwdActivity.class);
					startActivity(intent);
					break;
				case R.id.ll_mobile:
					intent.setClass(this, EditMobileActivity.class);
					startActivityForResult(intent,17);
					break;
				case R.id.ll_loginDevice:

					// When no device is logged in this opens CaptureActivity to scan a code.
					// Otherwise it opens the logout page under CommonField.hostRoot in
					// CartListWebActivity.
					if(!loginDeviceStatus){
						intent.setClass(AccountSecurityActivity.this, CaptureActivity.class);
					}else {
						intent.setClass(AccountSecurityActivity.this, CartListWebActivity.class);
						String urlLogout = CommonField.hostRoot + "/statichtml/bjmovie01/estores/Voucher/autologin/logout";

						intent.putExtra("url", urlLogout);
					}
					startActivity(intent);

					break;
                case R.id.ll_smtp:
                    intent.setClass(AccountSecurityActivity.this, SmptSetActivity.class);
                    startActivity(intent);

                    break;
			default:
				break;
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// 没有传回数据或标志不为1时不处理
		if(data == null || data.getIntExtra("flag", 0) != 1)
		{
			return;
		}
		tv_email.setText(getString(R.string.Email));

		if(requestCode == 17 && resultCode == RESULT_OK)//手机号码
		{
			String mobile = data.getStringExtra("result");

			// An invalid number only shows a toast, and the session and label keep their old
			// values.
			if(!ValidatorUtil.isMobile(mobile))
			{
				Toast.makeText(this, getString(R.string.Please_enter_the_correct_phone_number), Toast.LENGTH_SHORT).show();
			}
			else
			{
				if(mobile.length()==0)
					mobile="";
				// Persists the number so the next onCreate, which reads "Mobile" from the session,
				// shows it.
				session.putSessionInfo("Mobile", mobile);

				String not_set = getString(R.string.not_set);
				tv_mobile_content.setText(not_set);

				if(mobile!=null && mobile.trim().length()>0){
					tv_mobile_content.setText(mobile);
				}
				
				tv_mobile_content.invalidate();
			}
		}

		if(requestCode == 14 && resultCode == RESULT_OK)//邮箱
		{
			String email = data.getStringExtra("result");
			// Same flow as the mobile case: a valid address is stored under "Email" and shown,
			// while an invalid one only produces a toast.
			if(ValidatorUtil.isEmail(email))
			{
				if(email.length()==0)
					email="";
				session.putSessionInfo("Email", email);

				String not_set = getString(R.string.not_set);
				tv_email_content.setText(not_set);

				if(email!=null && email.trim().length()>0){
					tv_email_content.setText(email);
				}

				tv_email_content.invalidate();
			}
			else
			{
				Toast.makeText(this, getString(R.string.Please_enter_a_valid_email_format), Toast.LENGTH_SHORT).show();
			}
		}
	}

}
