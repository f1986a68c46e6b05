/*
 * Sets or changes the user's email through a two-step server exchange. Pressing text_ver checks
 * the address, asks userIdentity to send a code, and starts a 60-second countdown that locks the
 * button. The id returned by that call is kept as verify_id. Pressing new_reg sends the address,
 * the code and that id to userIdentityVerify. On success the activity finishes with flag 1 and the
 * address as the result. Both calls carry the session id and go to the "domainString" endpoint, or
 * to a default path under CommonField.hostRoot if that extra is missing.
 */
package com.garrania.personinfo;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.BaseYSJActivity;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.WaitDialog;
import com.garrania.entity.RegisterUserResponse;
import com.garrania.model.LoginResult;
import com.garrania.model.UserIdentityRequest;
import com.garrania.model.UserIdentityResult;
import com.garrania.model.UserIdentityVerifyRequest;
import com.garrania.model.UserIdentityVerifyResult;
import com.garrania.register.AgreementActivity;
import com.garrania.register.RegisterActivity;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class EditEmailActivity extends BaseYSJActivity implements
        OnClickListener {
	/**
	 * A non-empty stored email makes the title "Change" instead of "Set".
	 */
	private String sessionEmail = null;
    private String sessionId;
    private String sessionMobile;
    private TextView btn_reget_captcha;
    private EditText mobile_num, net_address, text_code;
    /**
     * Both values are read from the inputs on every click. mobile holds the text of the email
     * field, mobile_num.
     */
    private String mobile, code;
    private WPService restService;
    /**
     * id is the verification id set by a successful userIdentity call. It stays null until then
     * and is sent as verify_id.
     */
    private String id,timestamp;
    private String endpoint;
    public WaitDialog waitDialog;

    private String hostString,portString,domainString,passwordString,usernameString;
    private SessionManager session;

    private TimeCount timeCount;
    private View contentView1, rootView;
    private PopupWindow popuWindow1;
    private int deviceWidth = 0, deviceHeight = 0;
    LinearLayout rrrrr11;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_new_email);

        rootView = AndroidMethod.getRootView(this);

        session = new SessionManager(getApplicationContext());
        HashMap<String, String> params = session.getUserDetails();
        // The session id is the first argument of both REST calls.
        sessionId = params.get("SessionId");

        getDeviceMetoics();
        init();

        endpoint = getIntent().getStringExtra("domainString");
        if (endpoint == null || endpoint.equals("")) {
            // This default endpoint is used when the caller passes no "domainString" or an empty
            // one.
            endpoint = CommonField.hostRoot + "/statichtml/bjmovie01/site/public";
        }
        restService = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(endpoint)
                .build().create(WPService.class);
        waitDialog = new WaitDialog(this);

        sessionEmail = session.getUserDetails().get("Email");
        actionBar = AndroidMethod.getActionBar(this, R.layout.actionbar_common2);
        TextView textView_title = (TextView) actionBar.getCustomView().findViewById(R.id.textView_title);
        if (sessionEmail != null && sessionEmail.trim().length() > 0) {
            textView_title.setText(getString(R.string.Change_Email));
        } else {
            textView_title.setText(getString(R.string.Set_Email));
        }

        setActionBar(actionBar);
    }

    private void setActionBar(ActionBar actionBar) {
        LinearLayout back_actionBar = (LinearLayout) actionBar.getCustomView().findViewById(R.id.back_actionBar);
        back_actionBar.setOnClickListener(actionBarListener);
    }

    OnClickListener actionBarListener = new OnClickListener() {
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.back_actionBar) {
                back(0);
            }
        }
    };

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
        // The timer runs 60000 ms with a tick each 1000 ms, so the button counts down from about
        // 60 seconds.
        timeCount = new TimeCount(60000, 1000);
    }

    private void initView() {
        btn_reget_captcha = (TextView) findViewById(R.id.text_ver);
        btn_reget_captcha.setOnClickListener(this);
        mobile_num = (EditText) findViewById(R.id.mobile_num);
        text_code = (EditText) findViewById(R.id.text_code);
        text_code.addTextChangedListener(textWatcher);
        txt_content = (TextView) findViewById(R.id.txt_content);
        new_reg = (LinearLayout) findViewById(R.id.new_reg);
        new_reg.setOnClickListener(this);
        new_regtext = (TextView) findViewById(R.id.new_regtext);
    }

    private TextWatcher textWatcher = new TextWatcher() {
        private CharSequence temp;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String registerString = s.toString().trim();
            // A trimmed code of exactly six characters turns the submit label orange (235, 99,
            // 23). Any other length turns it gray. Only the colour changes, and submit still
            // accepts any non-empty code.
            if (registerString.length() == 6) {
                new_regtext.setTextColor(Color.rgb(235, 99, 23));
            } else {
                new_regtext.setTextColor(Color.rgb(106, 106, 106));
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

            temp = s;
        }
    };
    TextView txt_content;
    LinearLayout new_reg;
    TextView new_regtext;

    /**
     * The span covers characters 14 to 22 of the Agree_wyg string, so that string must be at least
     * 22 characters long. The span is underlined, blue, and opens AgreementActivity when tapped.
     */
    private CharSequence getClickableSpan() {
        SpannableString spannableString = new SpannableString(getString(R.string.Agree_wyg));
        spannableString.setSpan(new UnderlineSpan(), 14, 22,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                startActivity(new Intent(EditEmailActivity.this,AgreementActivity.class));
            }
        }, 14, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ForegroundColorSpan(Color.BLUE), 14, 22,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public void onClick(final View v) {

        int id = v.getId();
        // mobile is refreshed on each click, and back() returns whatever value was last read here.
        mobile = mobile_num.getText().toString();
        code = text_code.getText().toString();

        if (id == R.id.new_reg) {
            // Submit needs both fields to be non-empty and the address to pass checkEmail.
            // Otherwise the user only sees a toast.
            if(mobile.length()>0&&code.length()>0) {
                if(AndroidMethod.checkEmail(mobile)) {
                    doneEditInterface();
                }else {
                    Toast.makeText(this, getString(R.string.email_format_error), Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, getString(R.string.email_verifycode_cant_empty), Toast.LENGTH_LONG).show();
            }
        } else if (id == R.id.rrrrr11) {
            // The same endpoint is passed on so that RegisterActivity talks to the same server.
            Intent intent = new Intent(this, RegisterActivity.class);
            intent.putExtra("domainString", endpoint);
            startActivity(intent);
        } else if (id == R.id.text_ver) {
            if (mobile != null && mobile.length() > 0) {
                if(AndroidMethod.checkEmail(mobile)) {
                    getUserCode();
                    // The countdown starts as soon as the request is sent and is reset if the
                    // request fails.
                    timeCount.start();
                } else {
                    Toast.makeText(this, getString(R.string.email_format_error), Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, getString(R.string.email_cant_empty), Toast.LENGTH_LONG).show();
            }
        }

    }



    private void doneEditInterface() {
        // The progress dialog stays up until one of the two callbacks stops it.
        waitDialog.startProgressDialog(getString(R.string.doing_now));
        UserIdentityVerifyRequest userIdentityRequest = new UserIdentityVerifyRequest();
        userIdentityRequest.signup_method = "email";
        userIdentityRequest.code = code;
        userIdentityRequest.email = mobile;
        userIdentityRequest.country_code = "+86";
        // verify_id is still null if no code has been requested during this activity.
        userIdentityRequest.verify_id = id;

        // The timestamp is in seconds and is kept in a field, so setParameterToSession can read it
        // later for doneMD5toSession.
        timestamp = System.currentTimeMillis()/1000 + "";
        restService.userIdentityVerify(sessionId,userIdentityRequest, new Callback<UserIdentityVerifyResult>() {
            @Override
            public void success(UserIdentityVerifyResult result, Response response) {
                try {
                    // On success the activity closes with flag 1. Otherwise the server's message
                    // is added to the fail text. The dialog is stopped after the try block in both
                    // cases, and also when the result processing throws.
                    if(result.isSuccess) {
                        Toast.makeText(getApplication(), getString(R.string.edit_success), Toast.LENGTH_LONG).show();
                        back(1);
                    } else {
                        Toast.makeText(getApplication(), getString(R.string.edit_fail)+result.message, Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                waitDialog.stopProgressDialog();
            }

            @Override
            public void failure(RetrofitError error) {
                // A network or HTTP failure shows the error message and closes the dialog. The
                // activity stays open so the user can try again.
                Toast.makeText(getApplication(), getString(R.string.edit_fail)+error.getMessage(), Toast.LENGTH_LONG).show();
                waitDialog.stopProgressDialog();
            }
        });
    }


    /**
     * Copies the login data from a register response into the session. It stores the password-set
     * flag, opens a login session with the endpoint, the address in mobile and the prosodyim
     * password, and saves the MD5 data from user_login_sn and the timestamp. This depends on
     * doneEditInterface having set the timestamp first.
     */
    protected void setParameterToSession(RegisterUserResponse response) {
        LoginResult loginResult = new LoginResult();
        loginResult.setOther(response.getOther());
        Boolean is_SetPassword = response.getOther().getIsSetPassword();
        session.setIsSetPasswordToSession(is_SetPassword);
        session.createUserLoginSession(endpoint, mobile, response.getProsodyim().getPsasword(),
                loginResult);
        session.doneMD5toSession(response.getUser_login_sn(),timestamp);
    }

    /**
     * Copies the prosodyim connection values (domain, host, port, user, password) into both the
     * static CommonField fields and the session.
     */
    protected void putXmppSession(RegisterUserResponse response) {

        portString = response.getProsodyim().getPort();
        hostString = response.getProsodyim().getHost();
        domainString = response.getProsodyim().getDomain();
        usernameString = response.getProsodyim().getUsername();
        passwordString = response.getProsodyim().getPsasword();
        CommonField.domain = domainString;
        CommonField.host = hostString;
        CommonField.port = portString;
        CommonField.user = usernameString;
        CommonField.pwd = passwordString;
        session.putXmpploginInfo(domainString, hostString, portString,
                usernameString, passwordString);
    }

    /**
     * Each tick locks the code button and shows the whole seconds left followed by 秒. onFinish
     * unlocks the button and shows Resend. getUserCode's failure handler calls onFinish directly
     * so the button comes back at once.
     */
    class TimeCount extends CountDownTimer {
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
            btn_reget_captcha.setText(millisUntilFinished/1000 + "秒");
        }
    }

    private void getUserCode() {
        UserIdentityRequest userIdentityRequest = new UserIdentityRequest();
        userIdentityRequest.country_code = "+86";
        userIdentityRequest.email = mobile;
        userIdentityRequest.signup_method = "email";

        restService.userIdentity(sessionId,userIdentityRequest, new Callback<UserIdentityResult>() {
            @Override
            public void success(UserIdentityResult result, Response response) {
                // The returned id is kept for doneEditInterface.
                id = result.id;
                String error = result.message;
                if (error != null) {
                    int length = error.length();
                }
                Toast.makeText(getApplication(), result.message, Toast.LENGTH_LONG).show();
                // The email field stops taking focus, so the address the code was sent to stays
                // the one that gets submitted.
                mobile_num.setFocusableInTouchMode(false);
                mobile_num.setFocusable(false);
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(getApplication(), String.valueOf(error.getMessage()), Toast.LENGTH_LONG).show();
                timeCount.cancel();
                timeCount.onFinish();
            }
        });

    }

    @Override
    protected void onDestroy() {
        // The countdown is cancelled so no tick or finish callback touches the views after the
        // activity is destroyed.
        timeCount.cancel();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back(0);
        }
        // back(0) has already finished the activity. The method returns false for every key.
        return false;
    }
    /**
     * The result is mobile, the address last read in onClick. It is null if nothing was clicked.
     * flag is 0 from the back key or arrow and 1 after a successful verify.
     */
    public void back(int flag) {
        Intent intent = new Intent();
        String result = mobile;
        intent.putExtra("flag", flag);
        intent.putExtra("result", result);
        EditEmailActivity.this.setResult(RESULT_OK, intent);
        EditEmailActivity.this.finish();
    }
}
