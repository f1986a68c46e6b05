/*
 * Runs phone-number sign-up. The user picks a country code, requests an SMS verification code,
 * types it in and submits. On success the returned chat-server credentials and login data are
 * stored and the app opens the chat screen. onCreate builds the views and a Retrofit service whose
 * endpoint comes from the launching intent or a default. onClick routes every tap, calling
 * getUserRegisterCode for the code and doneRegisterInterface for submission. The fields mobile,
 * code, country_code and id carry state between these calls, and id is only filled by a code
 * response; a 60-second TimeCount locks the resend button while it runs.
 */
package com.garrania.register;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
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
import java.util.HashMap;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Handles taps on its own layout as the View.OnClickListener, and action-bar taps through
 * actionBarListener.
 */
public class RegisterActivity extends BaseYSJActivity implements View.OnClickListener {

	private String mobile;// 手机号

	private EditText mobile_num, text_code;

	private TextView btn_reget_captcha, txt_content, choose_countrycode, countrycode, countrycode11,new_regtext;
	private LinearLayout rrrrr11,new_reg;
    //登陆提交的用户名和密码
    private String usernameString,passwordString,portString,hostString,domainString;
	private int deviceWidth = 0;
	private int deviceHeight = 0;
	/**
	 * Empty until the user picks a code; both requests send "86" while it is empty, and the value
	 * "852" skips the mobile-number format check.
	 */
	private String country_code = "";
	private TimeCount timeCount;
	private WPService restService;
	private SessionManager session;
	private TitlePopup titlePopup;
	private ImageView imageView_xiala;
	/**
	 * Counts taps on the action-bar dropdown; its parity picks the arrow icon.
	 */
	private int num=0;

    private String endpoint,regusername;
    private RelativeLayout relative_layout;
	private View rootView;
	private ProgressBar progressBar_reg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg_new);
		rootView = AndroidMethod.getRootView(this);
		session = new SessionManager(getApplicationContext());
		// Both calls run after setContentView because init looks views up by id; init must also
		// come before the regusername prefill, which writes into mobile_num.
		getDeviceMetoics();
		init();
        Intent intent = getIntent();
        endpoint = intent.getStringExtra("domainString");

        regusername=intent.getStringExtra("regusername");
        if (regusername!=null) {
            mobile_num.setText(regusername);
            // Puts the cursor after the prefilled number, e.g. an 11-character number puts it at
            // index 11.
            mobile_num.setSelection(regusername.length());
        }
        // A missing or empty extra falls back to the default site path under CommonField.hostRoot;
        // the same endpoint is later handed to email registration and stored in the session.
        if (endpoint==null || endpoint.equals("")) {
            endpoint= CommonField.hostRoot + "/statichtml/bjmovie01/site/public";
        }
		// Built only after endpoint is resolved, so every request from this screen goes to that
		// base URL; request logging is off.
		RestAdapter adapter = new RestAdapter.Builder()
				.setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(endpoint)
				.build();
		restService = adapter.create(WPService.class);
		actionBar = AndroidMethod.getActionBar(RegisterActivity.this, R.layout.actionbar_common4);
		TextView title = (TextView) actionBar.getCustomView().findViewById(R.id.textView_title);
		title.setText(getString(R.string.Registration));
		setActionBar(actionBar);
	}

	/**
	 * Wires the custom action bar's back and dropdown areas, and keeps the arrow ImageView for the
	 * icon toggle in actionBarListener.
	 */
	private void setActionBar(ActionBar actionBar2) {
		// 左上角的回退键
		LinearLayout back_actionBar = (LinearLayout) actionBar2.getCustomView().findViewById(R.id.back_actionBar);
		LinearLayout xiala_pic = (LinearLayout) actionBar2.getCustomView().findViewById(R.id.xiala_pic);
		imageView_xiala = (ImageView) actionBar2.getCustomView().findViewById(R.id.imageView_xiala);

		back_actionBar.setOnClickListener(actionBarListener);
		xiala_pic.setOnClickListener(actionBarListener);
	}

	View.OnClickListener actionBarListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.back_actionBar:
					finish();
					break;
				case R.id.xiala_pic:

					// The first tap makes num 1 (odd) and shows the up arrow; the second makes it
					// 2 and restores the down arrow, so the icon alternates on every tap.
					num=num+1;
					if(num%2 == 0) {
						imageView_xiala.setImageResource(R.drawable.xiala_down);
					}else{
						imageView_xiala.setImageResource(R.drawable.xiala_top);
					}

					titlePopup.show(v);

					break;
				default:
					break;
			}
		}
	};

	/**
	 * Stores the default display's size in pixels into deviceWidth and deviceHeight.
	 */
	private void getDeviceMetoics() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		deviceHeight = dm.heightPixels;
		deviceWidth = dm.widthPixels;
	}

	private void init() {
		initView();
		initData();
	}

	private void initData() {
		// 60 000 ms in total with a tick every 1000 ms; start() is called on each code request.
		timeCount = new TimeCount(60 * 1000, 1000);// 构造CountDownTimer对象
	}

	// 验证码倒计时的计时策略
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
			// Integer division truncates, e.g. 45 300 ms left shows 45 followed by the localized
			// seconds suffix.
			btn_reget_captcha.setText(millisUntilFinished / 1000 + getString(R.string.second));
		}
	}

	private EditText net_address;
	private String id;

	private void initView() {

		// The same view serves as the first code-request button and the resend button; TimeCount
		// toggles whether it can be clicked.
		btn_reget_captcha = (TextView) findViewById(R.id.text_ver);
		btn_reget_captcha.setOnClickListener(this);

		mobile_num = (EditText) findViewById(R.id.mobile_num);// 用户手机号
		text_code = (EditText) findViewById(R.id.text_code);// 验证码
		// Colors the submit label by code length through textWatcher.
		text_code.addTextChangedListener(textWatcher);

		txt_content = (TextView) findViewById(R.id.txt_content);
		txt_content.setText(getClickableSpan());
		// LinkMovementMethod is needed, or the ClickableSpan in the agreement text would not
		// receive taps.
		txt_content.setMovementMethod(LinkMovementMethod.getInstance());

		choose_countrycode = (TextView) findViewById(R.id.choose_countrycode);
		choose_countrycode.setOnClickListener(this);
		countrycode = (TextView) findViewById(R.id.countrycode);
		countrycode.setVisibility(View.VISIBLE);
		// Only the label shows +86 at start; country_code stays empty, which the requests treat as
		// 86.
		countrycode.setText("+86");
		countrycode11 = (TextView) findViewById(R.id.countrycode11);

		// The two actions are added China first, Hong Kong second; setCountryCode maps position 0
		// to 86 and any other position to 852.
		titlePopup = new TitlePopup(this, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
		titlePopup.addAction(new ActionItem(this, getString(R.string.China), R.drawable.xiala_down));
		titlePopup.addAction(new ActionItem(this, getString(R.string.HongKong), R.drawable.xiala_down));

		rrrrr11 = (LinearLayout) findViewById(R.id.rrrrr11);
		rrrrr11.setOnClickListener(this);
		new_reg = (LinearLayout) findViewById(R.id.new_reg);
		new_reg.setOnClickListener(this);

		new_regtext= (TextView) findViewById(R.id.new_regtext);


		// A second dropdown trigger in the layout itself; it only shows the popup, without the
		// icon toggle done for the action-bar one.
		LinearLayout xiala_pic = (LinearLayout) findViewById(R.id.xiala_pic);
		xiala_pic.setOnClickListener(this);


        relative_layout= (RelativeLayout) findViewById(R.id.relative_layout);
		progressBar_reg= (ProgressBar) findViewById(R.id.progressBar_reg);
	}

	private CharSequence getClickableSpan() {
		SpannableString spanableInfo = new SpannableString(
				"点击注册按钮代表您同意STORGANISER<<使用协议>>");
		// Underline, click and blue color all cover characters 14 up to but not including 22 of
		// this fixed string. The indexes are hard-coded, and the click span repeats 14 and 22 as
		// literals, so a text change means updating both places.
		int start = 14, end = 22;
		spanableInfo.setSpan(new UnderlineSpan(), start, end,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanableInfo.setSpan(new ClickableSpan() {

			@Override
			public void onClick(View widget) {
				// Opens the usage agreement screen.
				startActivity(new Intent(RegisterActivity.this,
						AgreementActivity.class));
			}
		}, 14, 22, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanableInfo.setSpan(new ForegroundColorSpan(Color.BLUE), start, end,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanableInfo;
	}

	private TextWatcher textWatcher=new TextWatcher() {
		private CharSequence temp;
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
			temp = s;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
			// A trimmed length of exactly 6 turns the submit label orange (235, 99, 23); any other
			// length, including 7 or more, turns it back to gray.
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

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Both inputs are read on every tap, before the switch, so the request methods below see
		// the current text through the mobile and code fields.
		mobile = mobile_num.getText().toString();
		code = text_code.getText().toString();
		switch (id) {
		case R.id.text_ver:// 获取验证码
			// An empty number only shows the can't-be-empty toast; no code is requested and the
			// timer does not start.
			if (mobile != null && mobile.length() > 0) {
				// The format check is skipped only for 852; with an empty country_code the number
				// must pass AndroidMethod.isMobileNO.
				if(!country_code.equals("852")) {
					if (AndroidMethod.isMobileNO(mobile)) {
						text_code.requestFocus();
						getUserRegisterCode();
						// The countdown starts right after the request is sent, without waiting
						// for its reply, so a failed request still locks the button for 60
						// seconds.
						timeCount.start();
					} else {
						Toast.makeText(this, getString(R.string.mobile_format_error), Toast.LENGTH_LONG).show();
					}
				}else{
					text_code.requestFocus();
					getUserRegisterCode();
					timeCount.start();
				}
			} else {
				Toast.makeText(this, getString(R.string.mobile_cant_empty),
						Toast.LENGTH_LONG).show();
			}
			break;

			case R.id.rrrrr11:// 邮箱注册
			Intent intent2=new Intent(RegisterActivity.this,
					EmailRegisterActivity.class);
            // Passes the resolved endpoint on and finishes this screen, so back does not return
            // here.
            intent2.putExtra("domainString",endpoint);
            startActivity(intent2);
            finish();
			break;
		case R.id.new_reg:// 完成提交
			// Both fields only have to be non-empty; the code's length is not checked here, so a
			// code of any length is submitted.
			if(mobile.length()>0 && code.length()>0){
				if(country_code.equals("852")) {
					doneRegisterInterface();
				}else{
					if (AndroidMethod.isMobileNO(mobile)) {
                        // Hides the form and shows the progress bar while the request runs; both
                        // failure paths in the callback undo this.
                        relative_layout.setVisibility(View.GONE);
                        progressBar_reg.setVisibility(View.VISIBLE);
						doneRegisterInterface();
					} else {
						Toast.makeText(this, getString(R.string.mobile_format_error), Toast.LENGTH_LONG).show();
					}
				}

			}else{
				Toast.makeText(this, getString(R.string.mobile_verifycode_cant_empty),Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.xiala_pic:
			titlePopup.show(v);
			break;
		default:
			break;
		}
	}

	private PopupWindow popuWindow1;
	private View contentView1;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles request code 1 with result code 1, reading the chosen code from the "second"
		// extra; the label only changes when that value is non-empty.
		switch (requestCode) {
		case 1:
			if (resultCode == 1) {
				Bundle extras = data.getExtras();
				country_code = extras.getString("second");
				if (country_code!=null && country_code.length()>0) {
					countrycode.setVisibility(View.VISIBLE);
					countrycode.setText("+" + country_code);
				}
			}
			break;
		}
	}
	// 用户接收到的验证码和登录时间戳
	private String code, loginTimeStamp;

	/**
	 * Builds the registration request from the current fields: mobile, code and country code (86
	 * when none was picked). It adds the id returned by the last code request, which is null if no
	 * reply has arrived yet, plus scope, IMEI and session language. It sends the request with the
	 * stored session id.
	 */
	private void doneRegisterInterface() {
		RegisterUserRequest userRegisterCodeRequest = new RegisterUserRequest();
		userRegisterCodeRequest.setSignup_method("mobile");
		userRegisterCodeRequest.setCode(code);
		userRegisterCodeRequest.setMobile(mobile);
		if (country_code.equals("")) {
			userRegisterCodeRequest.setCountry_code("86");
		} else {
			userRegisterCodeRequest.setCountry_code(country_code);
		}
		// Seconds since the epoch as a string, e.g. 1 234 567 ms gives "1234"; it is kept in
		// loginTimeStamp so setParameterToSession stores the same value that was sent.
		loginTimeStamp = System.currentTimeMillis() / 1000 + "";
		userRegisterCodeRequest.setLogin_time_stamp(loginTimeStamp);

		userRegisterCodeRequest.setId(id);
		userRegisterCodeRequest.setScopeid(CommonField.scopeid);
		userRegisterCodeRequest.setIMEI(AndroidMethod.getIMEI(this));
		userRegisterCodeRequest.setSessionlanguage(CommonField.localLanguage);
		HashMap<String, String> ma = session.getUserDetails();
		String sessionId = ma.get("SessionId");
		restService.registerUser(sessionId,userRegisterCodeRequest,
				new Callback<RegisterUserResponse>() {

					@Override
					public void failure(RetrofitError arg0) {
                        // Restores the form and hides the progress bar so the user can retry; the
                        // toast appends Retrofit's error message.
                        relative_layout.setVisibility(View.VISIBLE);
                        progressBar_reg.setVisibility(View.GONE);
						Toast.makeText(getApplication(), getString(R.string.reg_fail) + arg0.getMessage(), Toast.LENGTH_LONG).show();
						return;
					}

					@Override
					public void success(RegisterUserResponse arg0, Response arg1) {
						// A reply can arrive and still report failure; that case is handled like a
						// network failure below.
						if (arg0.isSuccess()) {
							try {
								// An SQLException here is only printed, and registration
								// continues.
								AndroidMethod.deltableData(getApplication());
							} catch (SQLException e) {
								e.printStackTrace();
							}
							Toast.makeText(getApplication(), getString(R.string.reg_success),Toast.LENGTH_LONG).show();
							// Chat-server details are saved before the login session; then
							// ChatNewActivity opens and this screen finishes.
							putXmppSession(arg0);
							setParameterToSession(arg0);
							Intent intent = new Intent(getApplicationContext(), ChatNewActivity.class);

							startActivity(intent);
							finish();
						} else {
                            relative_layout.setVisibility(View.VISIBLE);
                            progressBar_reg.setVisibility(View.GONE);
							Toast.makeText(getApplication(), getString(R.string.reg_fail) + arg0.getMessage(), Toast.LENGTH_LONG).show();
							return;
						}
					}
				});
	}

	/**
	 * Saves the login session from the response: the endpoint, the entered mobile, the chat
	 * password from the prosodyim block, and a LoginResult carrying the response's other field. It
	 * then pairs user_login_sn with the loginTimeStamp that was sent in the request.
	 */
	protected void setParameterToSession(RegisterUserResponse arg0) {
		LoginResult loginResult = new LoginResult();
		loginResult.setOther(arg0.getOther());
		session.createUserLoginSession(endpoint, mobile, arg0.getProsodyim()
				.getPsasword(), loginResult);

		session.doneMD5toSession(arg0.getUser_login_sn(), loginTimeStamp);
	}

	/**
	 * Copies the prosodyim block's port, host, domain, username and password into these fields,
	 * into the static CommonField values and into the session store.
	 */
	protected void putXmppSession(RegisterUserResponse arg0) {
		portString=arg0.getProsodyim().getPort();
        hostString=arg0.getProsodyim().getHost();
        domainString=arg0.getProsodyim().getDomain();
        usernameString=arg0.getProsodyim().getUsername();
        passwordString=arg0.getProsodyim().getPsasword();

        CommonField.domain=domainString;
        CommonField.host=hostString;
        CommonField.port=portString;
        CommonField.user=usernameString;
        CommonField.pwd=passwordString;

        session.putXmpploginInfo(domainString,hostString,portString,usernameString,passwordString);

	}

	/**
	 * Requests an SMS code for the current mobile and country code, sending 86 when none was
	 * picked.
	 */
	private void getUserRegisterCode() {
		UserRegisterCodeRequest userRegisterCodeRequest = new UserRegisterCodeRequest();
		if (country_code.equals("")) {
			userRegisterCodeRequest.setCountry_code("86");
		} else {
			userRegisterCodeRequest.setCountry_code(country_code);
		}
		userRegisterCodeRequest.setMobile(mobile);
		userRegisterCodeRequest.setSignup_method("mobile");

		HashMap<String, String> ma = session.getUserDetails();
		String sessionId = ma.get("SessionId");
		restService.getUserRegisterCode(sessionId,userRegisterCodeRequest,
				new Callback<UserRegisterCodeResponse>() {
					@Override
					public void failure(RetrofitError arg0) {
						// Only a toast; the countdown started by onClick keeps running.
						Toast.makeText(getApplication(),getString(R.string.failed_to_get_verification_code),Toast.LENGTH_LONG).show();

					}

					@Override
					public void success(UserRegisterCodeResponse arg0,Response arg1) {
						String msg = null;
						// Each reply overwrites id, which doneRegisterInterface sends with the
						// registration.
						id = arg0.getId();
						msg = arg0.getMessage();
						if (msg != null && msg.length() > 0) {
							// An exact match on the "number already registered" message opens the
							// login dialog; any other message is ignored.
							if (msg.equals("此号码已被登记")) {
								showLoginDialog();
							}
						}
					}
				});
	}

	/**
	 * Builds the popup once and reuses it; each call dims the window to 40% opacity and shows the
	 * popup centered over the root view's parent.
	 */
	protected void showLoginDialog() {

		if (popuWindow1 == null) {
			LayoutInflater layoutInflater = LayoutInflater.from(this);
			contentView1 = layoutInflater.inflate(R.layout.popuwindow1, null);
			LinearLayout aaa = (LinearLayout) contentView1.findViewById(R.id.aaa);
			LinearLayout bbb = (LinearLayout) contentView1.findViewById(R.id.bbb);
			popuWindow1 = new PopupWindow(contentView1,
					ActionBar.LayoutParams.WRAP_CONTENT,
					ActionBar.LayoutParams.WRAP_CONTENT);

			// aaa only dismisses the popup; bbb also finishes the activity.
			aaa.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popuWindow1.dismiss(); // 关闭
				}
			});

			bbb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					popuWindow1.dismiss();
					finish(); // 关闭
				}
			});


		}

		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		popuWindow1.setBackgroundDrawable(dw);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.4f;
		getWindow().setAttributes(lp);
		popuWindow1.setOutsideTouchable(true);
		popuWindow1.setFocusable(true);

		popuWindow1.showAtLocation(((View) rootView.getParent()), Gravity.CENTER, 0, 0);
		popuWindow1.update();
		// Dismissal, by either button or by an outside touch, restores full window opacity.
		popuWindow1.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});

	}

	@Override
	protected void onDestroy() {
		// Cancels the countdown so onTick and onFinish do not touch views after the activity is
		// gone.
		if (timeCount != null) {
			timeCount.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Position 0 selects 86 (China); every other position, not just 1, selects 852 (Hong Kong),
	 * which also turns off the mobile-number format check.
	 */
	public void setCountryCode(int position) {
		switch (position) {
			case 0:// 中国
				countrycode.setVisibility(View.VISIBLE);
				country_code = "86";
				countrycode.setText("+" + country_code);
				countrycode11.setText(getString(R.string.China));
				break;
			default:// 香港
				countrycode.setVisibility(View.VISIBLE);
				country_code = "852";
				countrycode.setText("+" + country_code);
				countrycode11.setText(getString(R.string.HongKong));
				break;
		}
	}
}
