/*
 * Runs an email verification-code login screen that doubles as password retrieval when started
 * with the extra "forgetpwd" set to "forgetpwd". onCreate builds a Retrofit WPService on the
 * endpoint from the intent, or a default under CommonField.hostRoot, and then wires the views. The
 * captcha button checks the typed address, asks the server to email a code and starts a 60-second
 * countdown that keeps the button unclickable. The login button sends the address and code. On
 * success it clears local table data, stores XMPP credentials in CommonField and the session,
 * saves the login session, then opens ChangePwdActivity or ChatNewActivity and finishes.
 */
package com.garrania.forgetpwd;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import com.garrania.entity.RegisterUserRequest;
import com.garrania.entity.RegisterUserResponse;
import com.garrania.entity.UserRegisterCodeRequest;
import com.garrania.entity.UserRegisterCodeResponse;
import com.garrania.model.LoginResult;

import java.io.IOException;
import java.sql.SQLException;
import java.util.HashMap;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class EmailLoginActivity extends BaseYSJActivity implements View.OnClickListener {
    LinearLayout new_reg;
    private SessionManager session;
    private WPService restService;
    private String endpoint;
    private EditText mobile_num;
    /**
     * Holds the text of mobile_num, which both requests send as the email address. It is refreshed
     * at the start of every onClick.
     */
    private String mobile;
    private EditText text_code;
    private String code;
    private TextView new_regtext;
    private String loginTimeStamp;
    private LinearLayout rrrrr11;
    private LinearLayout email_searchpwd;
    private String file_email;
    private RelativeLayout relative_layout;
    private ProgressBar progressBar_reg;
    private String hostString;
    private String domainString;
    private String portString;
    private String usernameString;
    private String passwordString;
    /**
     * Only the exact value "forgetpwd" selects retrieve-password mode. Null or any other value
     * gives plain login mode.
     */
    private String forgetpwd;
    private String sessionId;

    private TextView btn_reget_captcha;
    private TimeCount timeCount;

    /**
     * Screen size in pixels. It stays 0 until getDeviceMetoics runs in onCreate.
     */
    private int deviceWidth = 0;
    private int deviceHeight = 0;

    @Override
    protected void onCreate(Bundle arg0) {
        setContentView(R.layout.activity_email_login);
        super.onCreate(arg0);
        this.session = new SessionManager(getApplicationContext());
        Intent intent = getIntent();
        endpoint = intent.getStringExtra("domainString");
        forgetpwd = intent.getStringExtra("forgetpwd");
        // A null or empty extra falls back to the default path. The chosen value is later handed
        // to the session and forwarded to ForgetPwdActivity.
        if (endpoint == null || endpoint.equals("")) {
            endpoint = CommonField.hostRoot + "/statichtml/bjmovie01/site/public";
        }

            // restService must exist before any click, because getUserRegisterCode and
            // doneRegisterInterface both call it. LogLevel.NONE turns off Retrofit request
            // logging.
            RestAdapter restAdapter = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(endpoint).build();
            restService = restAdapter.create(WPService.class);

        this.getDeviceMetoics();
        // Must come after forgetpwd is read above, since initView picks the button label and shows
        // or hides email_searchpwd from it.
        init();
        new_reg = (LinearLayout) findViewById(R.id.new_reg);
        new_reg.setOnClickListener(this);
        actionBar = AndroidMethod.getActionBar(this, R.layout.actionbar_common4);
        TextView textView_title = (TextView) actionBar.getCustomView().findViewById(R.id.textView_title);
        if (forgetpwd != null && forgetpwd.equals("forgetpwd")) {
            textView_title.setText(getString(R.string.retrieve_password));

        } else {
            textView_title.setText(getString(R.string.Email_authentication_login));
        }

        setActionBar(actionBar);
    }

    private void init() {
        initView();
        initData();
    }

    private void initData() {
        // 60 * 1000 ms total with 1000 ms ticks, so the resend button counts down about 60 times
        // before it is re-enabled.
        timeCount = new TimeCount(60 * 1000, 1000);
    }

    private void initView() {
        btn_reget_captcha = (TextView) findViewById(R.id.text_ver);
        btn_reget_captcha.setOnClickListener(this);
        mobile_num = (EditText) findViewById(R.id.mobile_num);
        // Pre-fills the address field from local storage. A null or empty result leaves the field
        // blank; otherwise the cursor is placed after the last character.
        file_email = readEmailFromFile();
        if (file_email != null && file_email.length() > 0) {
            mobile_num.setText(file_email);
            mobile_num.setSelection(file_email.length());
        }
        text_code = (EditText) findViewById(R.id.text_code);
        text_code.addTextChangedListener(textWatcher);
        new_reg = (LinearLayout) findViewById(R.id.new_reg);
        new_reg.setOnClickListener(this);

        new_regtext = (TextView) findViewById(R.id.new_regtext);
        email_searchpwd = (LinearLayout) findViewById(R.id.email_searchpwd);
        rrrrr11 = (LinearLayout) findViewById(R.id.rrrrr11);
        rrrrr11.setOnClickListener(this);

        if (forgetpwd != null && forgetpwd.equals("forgetpwd")) {
            new_regtext.setText(getString(R.string.verify));
            email_searchpwd.setVisibility(View.VISIBLE);
        } else {
            new_regtext.setText(getString(R.string.Login));
            email_searchpwd.setVisibility(View.GONE);
        }
        relative_layout = (RelativeLayout) findViewById(R.id.relative_layout);
        progressBar_reg = (ProgressBar) findViewById(R.id.progressBar_reg);
    }

    /**
     * Reads the address stored under "email"/"email.txt". An IOException is only printed, and null
     * is returned.
     */
    private String readEmailFromFile() {
        String result = null;
        try {
            result = FileUtils.readFromLocal("email", "email.txt");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Writes to the same "email"/"email.txt" location that readEmailFromFile reads. An IOException
     * is only printed, so callers get no failure signal.
     */
    protected void saveEmailToFile(String result) {
        try {
            FileUtils.writeToLocal("email", "email.txt", result);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void getDeviceMetoics() {
        DisplayMetrics dm = new DisplayMetrics();
        // Fills dm from the default display, then copies its pixel height and width into the
        // fields.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        deviceHeight = dm.heightPixels;
        deviceWidth = dm.widthPixels;
    }

    private void setActionBar(ActionBar actionBar) {
        View customActionBarView = actionBar.getCustomView();
        LinearLayout lin_left_actionBar = (LinearLayout) customActionBarView.findViewById(R.id.back_actionBar);
        lin_left_actionBar.setOnClickListener(actionBarListener);
    }

    /**
     * Only the back view's id finishes the activity; clicks from any other view are ignored.
     */
    View.OnClickListener actionBarListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.back_actionBar) {
                EmailLoginActivity.this.finish();
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Both fields are read before the switch, so every case and the later request builders see
        // the current text.
        mobile = mobile_num.getText().toString();
        code = text_code.getText().toString();
        switch (v.getId()) {
            case R.id.text_ver:
                //验证码发送

                if (mobile != null && mobile.length() > 0) {

                    // The code request and the countdown start only for an address that
                    // AndroidMethod.checkEmail accepts. The timer starts without waiting for the
                    // server reply, so the button stays locked for the full minute even if sending
                    // fails.
                    if (AndroidMethod.checkEmail(mobile)) {
                        text_code.requestFocus();
                        getUserRegisterCode();
                        timeCount.start();//开始计时
                    } else {
                        Toast.makeText(this, getString(R.string.email_format_error), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(this, getString(R.string.email_cant_empty), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.new_reg:
                //登录
                if (!(mobile.length() > 0) || !(code.length() > 0)) {
                    Toast.makeText(this, getString(R.string.email_verifycode_cant_empty), Toast.LENGTH_LONG).show();
                    return;
                }

                if (AndroidMethod.checkEmail(mobile)) {
                    // Hides the form and shows the spinner. The failure and unsuccessful-result
                    // paths in doneRegisterInterface restore them; the success path finishes the
                    // activity instead.
                    relative_layout.setVisibility(View.GONE);
                    progressBar_reg.setVisibility(View.VISIBLE);
                    doneRegisterInterface();
                } else {
                    Toast.makeText(this, getString(R.string.email_format_error), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.rrrrr11:
                // Passes the endpoint on only when it is non-empty, along with the current mode
                // flag, then closes this screen so the back stack does not return here.
                Intent intent = new Intent(getApplicationContext(), ForgetPwdActivity.class);
                if (endpoint != null && endpoint.length() > 0)
                    intent.putExtra("domainString", endpoint);
                intent.putExtra("forgetpwd", forgetpwd);
                startActivity(intent);
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Drives the resend button: onTick disables it and shows the seconds left, and onFinish
     * restores the resend label and makes it clickable again.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            btn_reget_captcha.setText(getString(R.string.Resend));
            btn_reget_captcha.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            btn_reget_captcha.setClickable(false);
            // Integer division truncates, e.g. 59500 ms left gives 59, which is followed by the
            // R.string.second text.
            btn_reget_captcha.setText(millisUntilFinished / 1000 + getString(R.string.second));
        }
    }

    /**
     * Builds a code request with the fixed country code, the typed address and signup method
     * "email", and sends the SessionId from the session's user details. Both callbacks only show a
     * toast; the countdown controls the button state.
     */
    private void getUserRegisterCode() {
        UserRegisterCodeRequest request = new UserRegisterCodeRequest();
        request.setCountry_code("+86");
        request.setEmail(mobile);
        request.setSignup_method("email");
        HashMap<String, String> map = session.getUserDetails();
        String sessionId = map.get("SessionId");
        restService.getMobileLoginCode(sessionId, request, new Callback<UserRegisterCodeResponse>() {
            @Override
            public void failure(RetrofitError arg0) {
                // 验证码发送失败
                Toast.makeText(getApplication(), getString(R.string.Failed) + arg0.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void success(UserRegisterCodeResponse result, Response arg1) {
                Toast.makeText(getApplication(), result.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    private void doneRegisterInterface() {
        // Builds the login request from the mobile and code fields that onClick set just before
        // this call.
        RegisterUserRequest request = new RegisterUserRequest();
        request.setSignup_method("email");
        request.setCode(code);
        request.setEmail(mobile);
        request.setCountry_code("+86");
        // Login timestamp in whole seconds, e.g. 1700000000123 ms becomes "1700000000". It is kept
        // in loginTimeStamp because setParameterToSession passes the same value to doneMD5toSession with
        // user_login_sn.
        loginTimeStamp = System.currentTimeMillis() / 1000L + "";
        request.setLogin_time_stamp(loginTimeStamp);
        request.setScopeid(CommonField.scopeid);
        request.setIMEI(AndroidMethod.getIMEI(EmailLoginActivity.this));
        HashMap<String, String> map = session.getUserDetails();
        String sessionId = map.get("SessionId");
        // The callbacks below touch views directly, so they rely on Retrofit delivering them on
        // the main thread.
        restService.mobileLogin(sessionId, request, new Callback<RegisterUserResponse>() {

            @Override
            public void failure(RetrofitError arg0) {
                relative_layout.setVisibility(View.VISIBLE);
                progressBar_reg.setVisibility(View.GONE);
                Toast.makeText(getApplication(), getString(R.string.login_fail) + arg0.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void success(RegisterUserResponse result, Response arg1) {
                // An HTTP success with isSuccess false is handled like a network failure: the form
                // returns and the server message is shown.
                if (result.isSuccess()) {
                    try {
                        // A SQLException is only printed, so login continues even if clearing the
                        // local tables fails.
                        AndroidMethod.deltableData(getApplication());
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }

                    // 登陆成功，销毁本界面
                    Toast.makeText(getApplication(), getString(R.string.login_success), Toast.LENGTH_LONG).show();
                    // putXmppSession and setParameterToSession both read getProsodyim() from the
                    // response. setParameterToSession also depends on loginTimeStamp already being
                    // set earlier in this method.
                    putXmppSession(result);
                    setParameterToSession(result);
                    result.getUser_login_sn();
                    // retrieving the password: the new one is set next, then ChangePwdActivity opens the main screen
                    Intent intent = new Intent(getApplicationContext(), "forgetpwd".equals(forgetpwd) ? ChangePwdActivity.class : ChatNewActivity.class);
                    intent.putExtra("fromlogin", "login");
                    startActivity(intent);
                    EmailLoginActivity.this.finish();
                    return;
                } else {
                    relative_layout.setVisibility(View.VISIBLE);
                    progressBar_reg.setVisibility(View.GONE);
                    Toast.makeText(getApplication(), getString(R.string.login_fail) + result.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    // XMPP
    protected void putXmppSession(RegisterUserResponse result) {
        // Copies the five XMPP values from the response into the shared static CommonField fields
        // and into the session, so code reading either sees the same credentials.
        portString = result.getProsodyim().getPort();
        hostString = result.getProsodyim().getHost();
        domainString = result.getProsodyim().getDomain();
        usernameString = result.getProsodyim().getUsername();
        passwordString = result.getProsodyim().getPsasword();
        CommonField.domain = domainString;
        CommonField.host = hostString;
        CommonField.port = portString;
        CommonField.user = usernameString;
        CommonField.pwd = passwordString;

        session.putXmpploginInfo(domainString, hostString, portString, usernameString, passwordString);
    }

    /**
     * Wraps the response's other block in a LoginResult and stores the isSetPassword flag from
     * that block in the session.
     */
    protected void setParameterToSession(RegisterUserResponse result) {
        LoginResult loginResult = new LoginResult();
        loginResult.setOther(result.getOther());
        Boolean isSetPassword = result.getOther().getIsSetPassword();
        session.setIsSetPasswordToSession(isSetPassword);
        // The stored password is the XMPP password returned by the server, since this screen never
        // asks the user for one.
        session.createUserLoginSession(endpoint, mobile, result.getProsodyim().getPsasword(), loginResult);
        session.doneMD5toSession(result.getUser_login_sn(), loginTimeStamp);
    }

    /**
     * Recolors the login label while a code is typed. Exactly 6 characters after trimming, e.g. "
     * 123456 ", gives the highlight color; any other length, e.g. "12345", gives the grey. The
     * label stays clickable in both cases.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        private CharSequence temp;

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
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            temp = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

}
