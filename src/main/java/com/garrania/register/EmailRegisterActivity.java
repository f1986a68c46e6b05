/*
 * Registers an account with an email address and a verification code, then logs the new user in.
 * Tapping the resend view calls getUserRegisterCode, which stores the server's `id` and starts a
 * 60-second countdown. Tapping the register area sends the address, the code and that `id` through
 * doneRegisterInterface. On success it clears local table data, saves the messaging server
 * credentials into CommonField and SessionManager, records the login session and timestamp, then
 * opens ChatNewActivity and finishes. The Retrofit service is built in onCreate from the
 * "domainString" extra, or from a default path under CommonField.hostRoot when that extra is
 * missing or empty.
 */
package com.garrania.register;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.garrania.ChatNewActivity;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.BaseYSJActivity;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.entity.RegisterUserRequest;
import com.garrania.entity.RegisterUserResponse;
import com.garrania.entity.UserRegisterCodeRequest;
import com.garrania.entity.UserRegisterCodeResponse;
import com.garrania.model.LoginResult;

import java.sql.SQLException;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class EmailRegisterActivity extends BaseYSJActivity implements
		View.OnClickListener {

	private EditText mobile_num, text_code;
	private TextView btn_reget_captcha;
	private TimeCount timeCount;
	private PopupWindow popuWindow1;
	/**
	 * `id` is filled by the register-code response and sent back with the registration. It stays
	 * null if the user registers before requesting a code.
	 */
	private String id, usernameString, passwordString, domainString,
			hostString, portString;
	private String regusername;
	LinearLayout rrrrr11, new_reg;
	private View contentView1;
	private SessionManager session;
	private ProgressBar progressBar_reg;
	private RelativeLayout relative_layout;
	/**
	 * `mobile` holds the email address that is sent as the email field. onClick refreshes `mobile`
	 * and `code` from the inputs on every click. doneRegisterInterface sets `loginTimeStamp` for
	 * later use by setParameterToSession.
	 */
	private String mobile, code, loginTimeStamp;
	private String endpoint;
	TextView new_regtext, txt_content;
	private WPService  restService;
	private View rootView;
	private EditText net_address;
	/**
	 * Screen size in pixels, filled by getDeviceMetoics during onCreate.
	 */
	private int deviceWidth=0,deviceHeight=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg_new_email);
		rootView = AndroidMethod.getRootView(this);

		session = new SessionManager(getApplicationContext());
		getDeviceMetoics();
		init();

		Intent intent = getIntent();
		endpoint = intent.getStringExtra("domainString");
		// Optional prefill for the address field. The cursor is then placed after the last
		// character.
		regusername = intent.getStringExtra("regusername");
		if (regusername != null) {
			mobile_num.setText(regusername);
			mobile_num.setSelection(regusername.length());
		}

		// A null endpoint and an empty one both fall back to the default.
		if (this.endpoint == null || this.endpoint.equals("")) {
			this.endpoint = CommonField.hostRoot
					+ "/statichtml/bjmovie01/site/public";
		}

		// Responses carry login credentials, so request/response bodies are not logged
		RestAdapter restAdapter = new RestAdapter.Builder()
				.setLogLevel(RestAdapter.LogLevel.NONE)
				.setEndpoint(this.endpoint).build();
		restService = restAdapter.create(WPService.class);

		actionBar = AndroidMethod.getActionBar(this, R.layout.actionbar_common4);
		TextView textView_title = (TextView)actionBar.getCustomView().findViewById(R.id.textView_title);
		textView_title.setText(getString(R.string.Registration));
		setActionBar(actionBar);
	}

	private void setActionBar(final ActionBar actionbar) {

		LinearLayout back_actionBar = (LinearLayout)actionbar.getCustomView().findViewById(R.id.back_actionBar);
		back_actionBar.setOnClickListener(actionBarListener);
	}

	View.OnClickListener actionBarListener = new View.OnClickListener() {
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.back_actionBar) {
				EmailRegisterActivity.this.finish();
			}
		}

	};
	/**
	 * Reads the default display's pixel metrics into deviceWidth and deviceHeight.
	 */
	private void getDeviceMetoics(){
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		deviceHeight=dm.heightPixels;
		deviceWidth=dm.widthPixels;
	}
	private void init() {
		initView();
		initData();
	}

	private void initData() {
		// Counts down 60000 ms in 1000 ms ticks; started only from the resend tap in onClick.
		timeCount = new TimeCount(60000, 1000);// 构造CountDownTimer对象

	}

	private void initView() {


		btn_reget_captcha = (TextView) findViewById(R.id.text_ver);
		btn_reget_captcha.setOnClickListener(this);
		mobile_num = (EditText) findViewById(R.id.mobile_num);// 邮箱
		text_code = (EditText) findViewById(R.id.text_code);// 验证码
		text_code.addTextChangedListener(textWatcher);


		txt_content = (TextView) findViewById(R.id.txt_content);
		txt_content.setText(getClickableSpan());
		txt_content.setMovementMethod(LinkMovementMethod.getInstance());

		rrrrr11 = (LinearLayout) findViewById(R.id.rrrrr11);
		rrrrr11.setOnClickListener(this);

		new_reg = (LinearLayout) findViewById(R.id.new_reg);
		new_reg.setOnClickListener(this);
		new_regtext = (TextView) findViewById(R.id.new_regtext);

		relative_layout = (RelativeLayout) findViewById(R.id.relative_layout);
		progressBar_reg = (ProgressBar) findViewById(R.id.progressBar_reg);
	}

	/**
	 * Only changes the colour of the register label: a code that is exactly six characters after
	 * trimming turns it orange, and any other length turns it grey. It does not block the register
	 * tap.
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		private CharSequence temp;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
			temp = s;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
			if (s.toString().trim().length() == 6) {
				new_regtext.setTextColor(Color.rgb(235, 99, 23));
			} else {
				new_regtext.setTextColor(Color.rgb(106, 106, 106));
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * The underline, click and blue colour spans all cover the same range, 14 up to 22 with the
	 * end exclusive. Editing the text means moving all three offsets together. The click span
	 * responds only because initView sets LinkMovementMethod.
	 */
	private CharSequence getClickableSpan() {
		SpannableString spannableString = new SpannableString(
				"点击注册按钮代表您同意ACMEPLANNER<<使用协议>>");
		spannableString.setSpan(new UnderlineSpan(), 14, 22,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ClickableSpan clickableSpan = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				startActivity(new Intent(EmailRegisterActivity.this,
						AgreementActivity.class));
			}
		};
		spannableString.setSpan(clickableSpan, 14, 22,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ForegroundColorSpan ForegroundColorSpan = new ForegroundColorSpan(
				Color.BLUE);
		spannableString.setSpan(ForegroundColorSpan, 14, 22,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			btn_reget_captcha.setText(getString(R.string.Resend));
			btn_reget_captcha.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			btn_reget_captcha.setClickable(false);
			// Shows whole seconds left; for example, 42500 ms remaining displays as 42.
			btn_reget_captcha.setText(millisUntilFinished / 1000
					+ getString(R.string.second));
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Both fields are read on every click, including the switch to RegisterActivity, so
		// `mobile` and `code` reflect the inputs at the last tap.
		mobile = mobile_num.getText().toString();
		code = text_code.getText().toString();
		if (id == R.id.new_reg) {
			// Empty checks run first, then AndroidMethod.checkEmail. Only when both pass is the
			// form hidden behind the progress bar and the request sent.
			if (mobile.length() > 0 && code.length() > 0) {
				if (AndroidMethod.checkEmail(mobile)) {
					relative_layout.setVisibility(View.GONE);
					progressBar_reg.setVisibility(View.VISIBLE);
					doneRegisterInterface();
				} else {
					Toast.makeText(this,getString(R.string.email_format_error),
						Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, getString(R.string.email_verifycode_cant_empty),
						Toast.LENGTH_LONG).show();
			}
		} else if (id == R.id.rrrrr11) {
			// Forwards the same endpoint; this activity is not finished, so it stays on the back
			// stack.
			Intent intent = new Intent(EmailRegisterActivity.this, RegisterActivity.class);
			intent.putExtra("domainString", endpoint);
			startActivity(intent);
		} else if (id == R.id.text_ver) {

			if (mobile != null && mobile.length() > 0) {
				if (AndroidMethod.checkEmail(mobile)) {
					text_code.requestFocus();

					// The request and the countdown start together, so the resend view stays
					// locked for the full period even if the request fails.
					getUserRegisterCode();
					timeCount.start();
				} else {
					Toast.makeText(EmailRegisterActivity.this,
							getString(R.string.email_format_error), Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(EmailRegisterActivity.this, getString(R.string.email_cant_empty),
						Toast.LENGTH_LONG).show();
			}
		}
	}

	private void doneRegisterInterface() {
		RegisterUserRequest registerUserRequest = new RegisterUserRequest();
		registerUserRequest.setSignup_method("email");
		registerUserRequest.setCode(code);
		registerUserRequest.setEmail(mobile);
		// The country code is always sent as "+86", even for an email signup.
		registerUserRequest.setCountry_code("+86");
		// Seconds since the epoch, kept in `loginTimeStamp` so doneMD5toSession gets the same value the
		// server received, for example 1234567890123 ms gives "1234567890".
		loginTimeStamp = System.currentTimeMillis() / 1000 + "";
		registerUserRequest.setLogin_time_stamp(loginTimeStamp);
		registerUserRequest.setId(id);
		registerUserRequest.setScopeid(CommonField.scopeid);
		registerUserRequest.setIMEI(AndroidMethod.getIMEI(this));
		registerUserRequest.setSessionlanguage(CommonField.localLanguage);
		// The SessionManager session id is passed alongside the request body to registerUser.
		String SessionId = session.getUserDetails().get("SessionId");
		restService.registerUser(SessionId, registerUserRequest,
				new retrofit.Callback<RegisterUserResponse>() {

					@Override
					public void failure(RetrofitError retrofitError) {
						// Restores the form and hides the progress bar so the user can retry,
						// appending Retrofit's error message to the failure text.
						relative_layout.setVisibility(View.VISIBLE);
						progressBar_reg.setVisibility(View.GONE);
						Toast.makeText(EmailRegisterActivity.this.getApplication(),
								getString(R.string.reg_fail)+retrofitError.getMessage(),
								Toast.LENGTH_LONG).show();
					}

					@Override
					public void success(RegisterUserResponse registerUserResponse,
							Response response) {
						// A delivered response can still report failure through isSuccess. That
						// branch restores the form in the same way as a network failure.
						if (registerUserResponse.isSuccess()) {
							try {
								// Clears local table data before the new session is stored. A
								// SQLException is only printed, and registration carries on.
								AndroidMethod.deltableData(EmailRegisterActivity.this.getApplication());
							} catch (SQLException e) {
								e.printStackTrace();
							}

							Toast.makeText(EmailRegisterActivity.this.getApplication(),
									getString(R.string.reg_success), Toast.LENGTH_LONG).show();
							// putXmppSession runs before setParameterToSession. Both read
							// getProsodyim(), so both need it to be non-null.
							putXmppSession(registerUserResponse);
							setParameterToSession(registerUserResponse);
							Intent intent = new Intent(getApplicationContext(),
									ChatNewActivity.class);
							startActivity(intent);
							// Finishing removes this screen, so pressing back from the chat does
							// not return here.
							finish();
						} else {
							relative_layout.setVisibility(View.VISIBLE);
							progressBar_reg.setVisibility(View.GONE);
							Toast.makeText(
									EmailRegisterActivity.this.getApplication(),
									getString(R.string.reg_fail)
											+ registerUserResponse.getMessage(),
									Toast.LENGTH_LONG).show();
						}
					}
				});
	}

	/**
	 * Saves the endpoint, the email address and the messaging password as the login session. It
	 * then stores user_login_sn together with the same timestamp that was sent in the request.
	 */
	protected void setParameterToSession(
			RegisterUserResponse registerUserResponse) {
		LoginResult result=new LoginResult();
		result.setOther(registerUserResponse.getOther());
		session.createUserLoginSession(endpoint, mobile, registerUserResponse
				.getProsodyim().getPsasword(), result);
		session.doneMD5toSession(registerUserResponse.getUser_login_sn(), loginTimeStamp);
	}

	/**
	 * Copies the five connection fields into static CommonField fields that other code can read,
	 * and also persists them through SessionManager.
	 */
	protected void putXmppSession(RegisterUserResponse registerUserResponse) {
		portString = registerUserResponse.getProsodyim().getPort();
		hostString = registerUserResponse.getProsodyim().getHost();
		domainString = registerUserResponse.getProsodyim().getDomain();
		usernameString = registerUserResponse.getProsodyim().getUsername();
		passwordString = registerUserResponse.getProsodyim().getPsasword();
		CommonField.domain = domainString;
		CommonField.host = hostString;
		CommonField.port = portString;
		CommonField.user = usernameString;
		CommonField.pwd = passwordString;
		session.putXmpploginInfo(domainString, hostString, portString,
				usernameString, passwordString);
	}

	/**
	 * Requests a code for the current `mobile`. On success the returned id is stored whatever the
	 * message says, and doneRegisterInterface later sends it back.
	 */
	private void getUserRegisterCode() {
		UserRegisterCodeRequest userRegisterCodeRequest= new UserRegisterCodeRequest();
		userRegisterCodeRequest.setCountry_code("+86");
		userRegisterCodeRequest.setEmail(mobile);
		userRegisterCodeRequest.setSignup_method("email");
		String SessionId = session.getUserDetails().get("SessionId");
		restService.getUserRegisterCode(SessionId,
				userRegisterCodeRequest, new retrofit.Callback<UserRegisterCodeResponse>() {

					@Override
					public void failure(RetrofitError retrofitError) {
						Toast.makeText(getApplication(), getString(R.string.Failed)+retrofitError.getMessage(),
								Toast.LENGTH_LONG).show();
					}

					@Override
					public void success(UserRegisterCodeResponse result,
							Response response) {
						id = result.getId();
						String message = result.getMessage();
						// An exact match against this one server message opens the login prompt.
						// The message is toasted in every success case.
						if (message != null && message.length() > 0 && message
								.equals("此邮箱已被登记")) {
							showLoginDialog();
						}
						Toast.makeText(getApplication(),
								result.getMessage(), Toast.LENGTH_LONG).show();
					}
				});
	}

	protected void showLoginDialog() {

		// The popup is built once and reused on later calls. One button dismisses the popup and
		// the other finishes this activity.
		if (popuWindow1 == null) {
			LayoutInflater inflater = LayoutInflater.from(this);
			contentView1 = inflater.inflate(R.layout.popuwindow1, null);
			TextView group_menu1_passfile =(TextView)contentView1
					.findViewById(R.id.group_menu1_passfile);
			group_menu1_passfile.setText(getString(R.string.email_reg_login_ok));
			LinearLayout _aaa = (LinearLayout) contentView1
					.findViewById(R.id.aaa);
			LinearLayout _bbb = (LinearLayout) contentView1
					.findViewById(R.id.bbb);

			popuWindow1 = new PopupWindow(contentView1,
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			_aaa.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					popuWindow1.dismiss();
				}
			});

			_bbb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					EmailRegisterActivity.this.finish();
				}
			});
		}

		ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
		popuWindow1.setBackgroundDrawable(cd);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Dims the activity window to 40% opacity while the popup is shown. The dismiss listener
		// below restores it to 1.0.
		params.alpha = 0.40f;
		getWindow().setAttributes(params);
		popuWindow1.setOutsideTouchable(true);
		popuWindow1.setFocusable(true);
		// Centred over the parent of the root view captured in onCreate.
		popuWindow1.showAtLocation((View) rootView.getParent(), Gravity.CENTER, 0, 0);

		popuWindow1.update();
		popuWindow1.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams params = getWindow().getAttributes();
				params.alpha = 1f;
				getWindow().setAttributes(params);
			}
		});
	}
}
