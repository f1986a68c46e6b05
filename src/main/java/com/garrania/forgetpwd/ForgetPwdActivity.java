/*
 * Runs login by mobile number and SMS code, and doubles as the password-recovery screen when the
 * launching intent carries "forgetpwd". onCreate builds a Retrofit service from the intent's
 * endpoint or a default, then prefills the number and country code from local files. Tapping
 * text_ver checks the number, requests a code through getUserRegisterCode and starts a 60-second
 * resend countdown. Tapping new_reg checks number and code, then doneRegisterInterface posts
 * mobileLogin; on success it stores the returned XMPP and user data in CommonField and
 * SessionManager and opens ChangePwdActivity or ChatNewActivity. country_code is shared state:
 * empty until a code is read or picked, sent as "86" when empty, and "852" skips the local
 * number-format check.
 */
package com.garrania.forgetpwd;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.garrania.ChatNewActivity;
import com.garrania.R;
import com.garrania.personinfo.ChangePwdActivity;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.BaseYSJActivity;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.FileUtils;
import com.garrania.common.WaitDialog;
import com.garrania.entity.RegisterUserRequest;
import com.garrania.entity.RegisterUserResponse;
import com.garrania.entity.UserRegisterCodeRequest;
import com.garrania.entity.UserRegisterCodeResponse;
import com.garrania.model.LoginResult;
import com.garrania.register.ActionItem;
import com.garrania.register.TitlePopup;

import java.io.IOException;
import java.sql.SQLException;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ForgetPwdActivity extends BaseYSJActivity implements View.OnClickListener{
	LinearLayout new_reg;
	private TextView btn_reget_captcha;
	private EditText mobile_num;
	//TextWatcher  text 读取文字改变事件
	private EditText text_code;
	private String mobile;
	private String code;
	//加载进度条
	private WaitDialog waitDialog;
	//Retrofit接口
	private WPService restService;
	private SessionManager session;
	//当前主机地址
	private String endpoint;
	private String domainString;
	private String hostString;
	private String portString;
	private String usernameString;
	private String passwordString;
	private TimeCount timeCount;
	private LinearLayout email_searchpwd;
	private String sessionId;
	private String loginTimeStamp;

	/**
	 * Mobile number read from mobile.txt at startup, or null if the read failed.
	 */
	private String file_mobile;
	private TitlePopup titlePopup;
	private TextView countrycode_mobilelogin;
	private TextView countrycode11;
	private TextView new_regtext;
	private LinearLayout rrrrr11;
	private RelativeLayout relative_layout;
	private String file_countrycode;
	ImageView imageView_xiala; //titleBar中的 下拉图片
	public Context context;
	private String forgetpwd;
	private int deviceWidth=0;
	private int deviceHeight=0;
	/**
	 * Empty means no code has been chosen yet; every request path turns empty into "86".
	 */
	private String country_code="";
	/**
	 * Counts taps on the action-bar dropdown; only its parity matters, choosing the arrow icon.
	 */
	private int num=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_forget_pwd);

		session=new SessionManager(getApplicationContext());
		waitDialog=new WaitDialog(this);
		/** 获取intent里的参数*/
		Intent intent=getIntent();
		// The extra is named "domainString" but holds the full REST base URL; a missing or empty
		// value falls back to the default below.
		endpoint=intent.getStringExtra("domainString");
		/** 获取登录界面传过来的标识 为找回密码 忘记密码*/
		forgetpwd = intent.getStringExtra("forgetpwd");
		if(endpoint==null||endpoint.equals("")){
			endpoint=  CommonField.hostRoot+"/statichtml/bjmovie01/site/public";
		}
		// Retrofit 1 adapter with logging off; every request in this screen goes through this one
		// service built from endpoint.
		restService=new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(endpoint).build().create(WPService.class);
		// Stores the display's pixel size in deviceWidth and deviceHeight.
		getDeviceMetoics();
		init();
		new_reg = (LinearLayout)findViewById(R.id.new_reg);
		new_reg.setOnClickListener(this);
		actionBar = AndroidMethod.getActionBar(this,R.layout.actionbar_common4);
		TextView textView_title = (TextView) actionBar.getCustomView().findViewById(R.id.textView_title);
		// Only the exact extra value "forgetpwd" selects recovery mode; null or any other value
		// gives the mobile-login title.
		if(forgetpwd != null && forgetpwd.equals("forgetpwd")){
			textView_title.setText(getString(R.string.retrieve_password));
		}else{
			textView_title.setText(getString(R.string.Mobile_authentication_login));
		}
		setActionBar(actionBar);
		super.onCreate(savedInstanceState);
	}
//init视图和数据
	private void init() {
		initView();
		initData();

	}
//init数据
	private void initData() {
		// Sixty seconds in one-second ticks, so the resend button counts down about 59, 58 … and
		// is re-enabled in onFinish.
		timeCount=new TimeCount(60*1000,1000);
	}

	private void initView() {
		btn_reget_captcha=(TextView)findViewById(R.id.text_ver);
		btn_reget_captcha.setOnClickListener(this);
		//获取手机号输入框
		mobile_num = (EditText)findViewById(R.id.mobile_num);
		//如果文件里面有保存输入的手机号码，则直接在输入框显示
		file_mobile = readMobileFromFile();
		// Prefills the saved number and puts the cursor after its last digit.
		if(file_mobile!=null && file_mobile.length()>0){
			mobile_num.setText(file_mobile);
			mobile_num.setSelection(file_mobile.length());
		}
		text_code = (EditText)findViewById(R.id.text_code);
		text_code.addTextChangedListener(textWatcher);
		//点击x获取国家下拉列表
		countrycode_mobilelogin=(TextView)findViewById(R.id.countrycode_mobilelogin);
		countrycode11=(TextView)findViewById(R.id.countrycode11);
		/**获取文件里面有没有国家且不为86中国 ，有就显示，没有默认中国+86*/
		file_countrycode=readCountryCodeFromFile();
		// Null, empty or "86" leaves country_code empty and shows China +86. Any other stored code
		// is shown as "+code" and labelled Hong Kong, whatever the digits are.
		if(file_countrycode==null||file_countrycode.equals("")||file_countrycode.equals("86")){
			countrycode_mobilelogin.setVisibility(View.VISIBLE);
			countrycode_mobilelogin.setText("+86");
			countrycode11.setText(getString(R.string.China));
		}else{
			countrycode_mobilelogin.setVisibility(View.VISIBLE);
			country_code = file_countrycode;
			countrycode_mobilelogin.setText("+"+file_countrycode);
			countrycode11.setText(getString(R.string.HongKong));
		}
		LinearLayout xiala_pic=(LinearLayout)findViewById(R.id.xiala_pic);
		xiala_pic.setOnClickListener(this);
		titlePopup = new TitlePopup(this, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,2);
		//给标题栏弹窗添加子类
		titlePopup.addAction(new ActionItem(this, getString(R.string.China),R.drawable.xiala_down));
		titlePopup.addAction(new ActionItem(this, getString(R.string.HongKong), R.drawable.xiala_down));
		new_reg = (LinearLayout)findViewById(R.id.new_reg);
		new_reg.setOnClickListener(this);
		new_regtext= (TextView)findViewById(R.id.new_regtext);
		email_searchpwd = (LinearLayout)findViewById(R.id.email_searchpwd);
		rrrrr11 = (LinearLayout)findViewById(R.id.rrrrr11);
		rrrrr11.setOnClickListener(this);
		// Recovery mode labels the button "verify" and shows the email-recovery link; login mode
		// hides the link.
		if(forgetpwd != null && forgetpwd.equals("forgetpwd")){
			new_regtext.setText(getString(R.string.verify));
			email_searchpwd.setVisibility(View.VISIBLE);
		}else{
			new_regtext.setText(getString(R.string.Login));
			email_searchpwd.setVisibility(View.GONE);
		}
		relative_layout=(RelativeLayout)findViewById(R.id.relative_layout);

	}

	/**
	 * Returns null when the read throws IOException, after printing the trace; callers treat null
	 * and empty alike.
	 */
	private String readMobileFromFile(){
		String mob = null;
		try {
			mob = FileUtils.readFromLocal("mobile","mobile.txt");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return mob;
	}

	private String readCountryCodeFromFile(){
		String mob = null;
		try {
			mob = FileUtils.readFromLocal("countrycode","countrycode.txt");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return mob;
	}

	/**
	 * The name serves as both folder and file stem, so "mobile" writes mobile.txt, the same place
	 * readMobileFromFile reads.
	 */
	protected void saveMobileToFile(String filename, String content) {
		try {
			FileUtils.writeToLocal(filename,filename+".txt",content);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void getDeviceMetoics() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		deviceHeight = dm.heightPixels;
		deviceWidth = dm.widthPixels;
	}
	/**
	 * Header controls use actionBarListener, not this activity's onClick: back closes the screen,
	 * and the dropdown flips its arrow before opening the popup.
	 */
	private void setActionBar(ActionBar actionBar){
		LinearLayout back_actionBar = (LinearLayout) actionBar.getCustomView().findViewById(R.id.back_actionBar);
		back_actionBar.setOnClickListener(actionBarListener);
		imageView_xiala = (ImageView)actionBar.getCustomView().findViewById(R.id.imageView_xiala);
		LinearLayout xiala_pic = (LinearLayout) actionBar.getCustomView().findViewById(R.id.xiala_pic);
		xiala_pic.setOnClickListener(actionBarListener);
	}
	/*添加输入文字监听事件  验证码输入满6位时改变按钮文字颜色*/
	private TextWatcher textWatcher=new TextWatcher() {
		private CharSequence temp;
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			int codeLength = s.toString().trim().length();
			if(codeLength ==6){
				new_regtext.setTextColor(Color.rgb(235, 99, 23));
			}else{
				new_regtext.setTextColor(Color.rgb(106, 106, 106));
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			temp=s;
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	@Override
	public void onClick(View v) {
		// Both fields are re-read on every click, so the request methods below always send the
		// text present at the time of the tap.
		mobile = mobile_num.getText().toString();
		code =  text_code.getText().toString();
		switch (v.getId()){
			case R.id.xiala_pic:
				titlePopup.show(v);
				break;

			case R.id.text_ver:
				//获取验证码提交时 判断手机号码栏是否为空 为空showToast 不为空判断手机号是香港还是中国是否符合规则
				if(mobile != null && mobile.length()>0){
					// Hong Kong numbers bypass isMobileNO; every other code, including the empty
					// default, must pass it.
					if(country_code.equals("852")){
						text_code.requestFocus();
						getUserRegisterCode();
						// The countdown starts as soon as the request is sent, not when the server
						// answers, so the button stays disabled even if the request fails.
						timeCount.start();
					}else{
						if(AndroidMethod.isMobileNO(mobile)){
							text_code.requestFocus();
							getUserRegisterCode();
							timeCount.start();
						}else{
							Toast.makeText(this, getString(R.string.mobile_format_error), Toast.LENGTH_LONG).show();
						}
					}
				}else{
					Toast.makeText(this, getString(R.string.mobile_cant_empty), Toast.LENGTH_LONG).show();
				}
				break;
//判断手机号码和验证码是否为空 为空showTost 不为空判断手机号是香港还是中国是否符合规则 ,若手机类型等于香港直接把手机号码交给服务器后台
			case R.id.new_reg:
				// For "852" the login request is sent without hiding relative_layout or showing
				// the progress dialog; on the other path both happen first and the callbacks undo
				// them.
				if(mobile.length()>0 && code.length()>0){
					if(country_code.equals("852")){

						doneRegisterInterface();
					}else{
						if(AndroidMethod.isMobileNO(mobile)){
							relative_layout.setVisibility(View.GONE);
							waitDialog.startProgressDialog(getString(R.string.doing_now));
							doneRegisterInterface();
						}else{
							Toast.makeText(this, getString(R.string.mobile_format_error), Toast.LENGTH_LONG).show();
						}
					}
				}else{
					Toast.makeText(this, getString(R.string.mobile_verifycode_cant_empty), Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.rrrrr11:
				// Switches to email recovery, forwarding the endpoint only if it is non-empty and
				// forgetpwd unchanged, then finishes so this screen leaves the back stack.
				Intent intent = new Intent(getApplicationContext(), EmailLoginActivity.class);
				if(endpoint != null && endpoint.length()>0){
					intent.putExtra("domainString", endpoint);
				}
				intent.putExtra("forgetpwd", forgetpwd);
				startActivity(intent);
				finish();
				break;
		}
	}
//完成登录注册接口
	private void doneRegisterInterface() {
		// Sends the country code as "86" when empty without changing the country_code field,
		// unlike getUserRegisterCode.
		RegisterUserRequest registerUserRequest=new RegisterUserRequest();
		registerUserRequest.setSignup_method("mobile");
		registerUserRequest.setCode(code);
		registerUserRequest.setMobile(mobile);
		//没有点击手机类型 则默认为中国
		if(country_code.equals("")){
			registerUserRequest.setCountry_code("86");
		}else{
			registerUserRequest.setCountry_code(country_code);
		}
	    // Whole seconds, for example 1700000000123 ms becomes "1700000000". It is kept in a field
	    // because setParameterToSession passes it to doneMD5toSession after the response arrives.
	    loginTimeStamp = System.currentTimeMillis()/1000+"";
		registerUserRequest.setLogin_time_stamp(loginTimeStamp);
		registerUserRequest.setScopeid(CommonField.scopeid);
		registerUserRequest.setIMEI(AndroidMethod.getIMEI(this));
		// Uses the session id from SessionManager's stored details, not the sessionId field.
		String sessionId=session.getUserDetails().get("SessionId");
		restService.mobileLogin(sessionId, registerUserRequest, new Callback<RegisterUserResponse>() {

			//获取登录注册接口失败 显示错误代码在以toast形式显示
			@Override
			public void failure(RetrofitError error) {
				// On transport failure, restores the form, closes the dialog and appends
				// Retrofit's message to the "Failed" text.
				relative_layout.setVisibility(View.VISIBLE);
				waitDialog.stopProgressDialog();
				Toast.makeText(getApplication(), getString(R.string.Failed)+error.getMessage(), Toast.LENGTH_LONG).show();

			}

			@Override
			public void success(RegisterUserResponse registerUserResponse, Response response) {
				// A SQLException while clearing local tables is only printed; the login continues.
				if(registerUserResponse.isSuccess()){
					try {
						AndroidMethod.deltableData(getApplication());
					} catch (SQLException e) {
						e.printStackTrace();
					}
					/**成功后将sqlite 中的数据删除 */
					Toast.makeText(getApplication(), getString(R.string.load_the_success), Toast.LENGTH_LONG).show();
					/** 保存xmppsession*/
					putXmppSession(registerUserResponse);
					/*** 保存user信息到session*/
					setParameterToSession(registerUserResponse);
					//获取sn password  username 显示main主页面
					// retrieving the password: the new one is set next, then ChangePwdActivity opens the main screen
					Intent intent = new Intent(getApplicationContext(), "forgetpwd".equals(forgetpwd) ? ChangePwdActivity.class : ChatNewActivity.class);
					// Both possible targets receive fromlogin=login.
					intent.putExtra("fromlogin", "login");
					startActivity(intent);
					waitDialog.stopProgressDialog();
					finish();
				}else{
					relative_layout.setVisibility(View.VISIBLE);
					waitDialog.stopProgressDialog();
					Toast.makeText(getApplication(), getString(R.string.Failed)+registerUserResponse.getMessage(), Toast.LENGTH_LONG).show();
				}
			}

		});
	}
// xmpp会话
	protected void putXmppSession(RegisterUserResponse registerUserResponse) {
		// Copies the five XMPP values into the static CommonField settings and persists them in
		// the session; getPsasword is the getter's actual name.
		portString = registerUserResponse.getProsodyim().getPort();
		hostString = registerUserResponse.getProsodyim().getHost();
		domainString = registerUserResponse.getProsodyim().getDomain();
		usernameString = registerUserResponse.getProsodyim().getUsername();
		passwordString = registerUserResponse.getProsodyim().getPsasword();
		CommonField.domain = domainString;
		CommonField.host= hostString;
		CommonField.port= portString;
		CommonField.user= usernameString;
		CommonField.pwd = passwordString;
		session.putXmpploginInfo(domainString,hostString,portString,usernameString,passwordString);
	}
//维护session
	protected void setParameterToSession(RegisterUserResponse registerUserResponse) {
		// Requires getOther() and getProsodyim() to be non-null in a successful response. It
		// stores the endpoint, the mobile from the last click, the XMPP password and the
		// password-set flag, then passes user_login_sn with the timestamp set in
		// doneRegisterInterface.
		LoginResult logRet = new LoginResult();
		logRet.setOther(registerUserResponse.getOther());
		/**获取用户是否设置密码*/
		Boolean setPassword = registerUserResponse.getOther().getIsSetPassword();
		session.setIsSetPasswordToSession(setPassword);
		//保存endpoint 手机号 密码等信息到session
		session.createUserLoginSession(endpoint,mobile,registerUserResponse.getProsodyim().getPsasword(), logRet);
		session.doneMD5toSession(registerUserResponse.getUser_login_sn(),loginTimeStamp);
	}

	//获取相应的国家短信验证码接口
	private void getUserRegisterCode() {
		// Unlike doneRegisterInterface, this writes "86" back into country_code, so later checks
		// see "86"; both values follow the same isMobileNO path.
		UserRegisterCodeRequest userRegisterCodeRequest=new UserRegisterCodeRequest();
		if(country_code.equals("")){
			country_code = "86";
		}
		userRegisterCodeRequest.setCountry_code(country_code);
		userRegisterCodeRequest.setMobile(mobile);
		userRegisterCodeRequest.setSignup_method("mobile");
		String sessionId=session.getUserDetails().get("SessionId");
		restService.getMobileLoginCode(sessionId,userRegisterCodeRequest, new Callback<UserRegisterCodeResponse>() {

			@Override
			public void failure(RetrofitError error) {
				Toast.makeText(getApplication(), getString(R.string.failed_to_get_verification_code), Toast.LENGTH_LONG).show();
			}

			@Override
			public void success(UserRegisterCodeResponse codeResponse, Response response) {
				// Shows whatever message the server returns, whether or not it reports success.
				Toast.makeText(getApplication(), codeResponse.getMessage(), Toast.LENGTH_LONG).show();
			}


		});


	}
//获取相应国家标识
	public void setCountryCode(int position) {
		// Position 0 selects China (+86); any other position selects Hong Kong (+852).
		if(position==0){
			countrycode_mobilelogin.setVisibility(View.VISIBLE);
			country_code = "86";
			countrycode_mobilelogin.setText("+"+country_code);
			countrycode11.setText(getString(R.string.China));
		}
		else{
			countrycode_mobilelogin.setVisibility(View.VISIBLE);
			country_code="852";
			countrycode_mobilelogin.setText("+"+country_code);
			countrycode11.setText(getString(R.string.HongKong));
		}

	}
	/**
	 * Counts the resend cooldown. Each tick keeps the button disabled and shows the whole seconds
	 * left, for example 45000 ms shows "45" plus the seconds label; onFinish restores "Resend" and
	 * makes it clickable.
	 */
	class TimeCount extends CountDownTimer{

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			btn_reget_captcha.setText(getString(R.string.Resend));
			btn_reget_captcha.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			btn_reget_captcha.setClickable(false);
			btn_reget_captcha.setText(millisUntilFinished/1000+getString(R.string.second));
		}
	}
	/**actionBar 监听*/
	View.OnClickListener actionBarListener=new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id=v.getId();
			switch (id) {
			case R.id.back_actionBar:
				finish();
				break;

				case R.id.xiala_pic:
					// The first tap makes num 1 (odd) and shows the up arrow; the next tap makes
					// it even and shows the down arrow again.
					num++;
					if(num%2 == 0){
						imageView_xiala.setImageResource(R.drawable.xiala_down);
					}else{
						imageView_xiala.setImageResource(R.drawable.xiala_top);
					}
					titlePopup.show(v);
					break;

			}
		}
	};
}
