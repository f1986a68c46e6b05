/*
 * Binds a WeChat or Facebook sign-up to a mobile number or an email address, verified by a
 * six-digit code; the "signup_type" extra decides which, with "wx" for WeChat and anything else
 * for Facebook. The text of tv_bottom selects the mode: when it equals sw_email the mobile form is
 * active, and when it equals sw_mobile the email form is. Tapping the code button validates the
 * input, asks for confirmation in a popup, starts a 60-second TimeCount and requests a code,
 * keeping the returned verify_id and status. The bind button then sends the typed code, and on
 * success fills the SessionManager and calls CommonField.loginActivity to refresh. getValue copies
 * the views into fields, and it must run before any method that reads tv_bottomStr, mobile_number,
 * code, email_value or ver_code.
 */
package com.garrania.loginfragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.collect.util.KnowDialog;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.DJEditText;
import com.garrania.common.WaitDialog;
import com.garrania.entity.RegisterWXFBRequest;
import com.garrania.entity.UserRegisterCodeResponse;
import com.garrania.loginfragment.activity.ChooseCountry;
import com.garrania.loginfragment.activity.ChooseCountryActivity;
import com.garrania.md5.MD5Entity;
import com.garrania.model.IsSetPasswordResult;
import com.garrania.model.LoginResult;
import com.garrania.model.LoginResultBody;
import com.garrania.model.LoginWxResult;
import com.garrania.model.LoginWxSignUpRequest;
import com.garrania.model.LoginXmRequest;
import com.garrania.model.LoginXmResult;
import com.garrania.register.AgreementActivity;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class WxFbBindActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * Static handle to the running instance. It is set in onCreate and set back to null in
     * onDestroy, so it is non-null only between those two calls.
     */
    public static WxFbBindActivity wxFbBindActivity;
    private LinearLayout ll_back,layout_choosecountry,code_layout,code_email_layout,btndialog_sure,btndialog_cancel,ll_bottom,ll_email,
            ll_mobile,btn_login_reg,aaa,bbb,layout_ok,image_layout,ll_updatemobile,ll_updatemail;
    private EditText mobilenum_edit,email_username;
    private DJEditText verification_code_text,email_codetext;
    private TextView countrycode_text,address_text,second_email_text2,second_email_text,second_text2,second_text,group_menu1_passfile,
            email_title_text,message_text6,countycodedialog_text,mobilenumdialog_text,message_agreement,tv_bottom,get_eamilcode_text,
            tv_login_reg,get_code_text,cancel_text,sure_text;
    /**
     * county_code starts at "86" and changes through initView's scope check or the country picker.
     * status and verify_id hold the last code-request reply, and status gates the bind button:
     * "31" for mobile, "30" for email. loginTimeStamp is set in clickLoginRegBtn and read in
     * setParaToSession.
     */
    private String county_code="86",tv_bottomStr,mobile_number,status,verify_id,code,loginTimeStamp,ver_code,email_value,sw_mobile,sw_email,signup_type,from;
    private SessionManager session;
    private PopupWindow popuWindow;
    private WPService restService;
    private WaitDialog waitDialog;
    private Button btn_wrongnum_sure;
    /**
     * Read once in initService from the stored user details and passed with the sign-up, code and
     * Icloris requests.
     */
    private String sessionId;
    private View rootView,dialogView;
    private LayoutInflater mLayoutInflater;
    private Intent intent;
    /**
     * onClick and the failure paths cancel this countdown, and switching mode replaces it with a
     * fresh 60-second instance.
     */
    private TimeCount timeCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxFbBindActivity=WxFbBindActivity.this;
        // The timer runs 60000 ms with 1000 ms ticks, so onTick shows whole seconds left; for
        // example, 42700 ms remaining shows "42".
        timeCount = new TimeCount(60000, 1000);
        setContentView(R.layout.layout_wxfb_bind);
        // initView must run first because the later steps and all listeners use the views.
        // sw_mobile and sw_email are loaded only afterwards, so nothing that compares tv_bottomStr
        // may run inside initView.
        initView();
        initService();
        getStringValue();
        getIntentValue();
    }

    /**
     * 没有注册的时候去注册弹出提示框
     */
    private void showKnowDialog() {
        // Shown when a code reply or a bind reply carries status "61". Confirming closes the
        // activity.
        KnowDialog knowDialog = new KnowDialog(this, getString(R.string.please_again), getString(R.string.know_ok));
        knowDialog.setOnConfirmListener(new KnowDialog.OnConfirmListener() {
            @Override
            public void confirm() {
                finish();
            }
        });
        knowDialog.showDialog();
    }

    /**
     * signup_type picks the "wx" endpoints or the Facebook ones in both the code request and the
     * bind request.
     */
    private void getIntentValue() {
        intent = getIntent();
        if(intent!=null){
            signup_type=intent.getStringExtra("signup_type");
            from=intent.getStringExtra("from");
        }

    }

    /**
     * Retrofit 1 adapter against CommonField.endpoint with logging off. Every call made through it
     * below is asynchronous and reports back through a Callback.
     */
    private void initService() {
        restService = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setEndpoint(CommonField.endpoint).
                build()
                .create(WPService.class);
        session = new SessionManager(this);
        sessionId = session.getUserDetails().get("SessionId");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling keeps onTick and onFinish from touching views after the activity is
        // destroyed. The static handle is dropped too.
        timeCount.cancel();
        wxFbBindActivity=null;
    }

    //计时器倒计时结尾
    private void timeOnFinish() {
        // Runs when the countdown ends. It sets the active mode's code button back to "Resend",
        // hides the seconds labels and the pencil, and makes the number or email editable again. A
        // label of sw_email means mobile mode, so the first branch restores the mobile form. Any
        // exception, such as tv_bottomStr still null because getValue has not run, is printed and
        // ignored.
        try {
            if (tv_bottomStr.equals(sw_email)) {
                second_text.setVisibility(View.GONE);
                second_text2.setVisibility(View.GONE);
                get_code_text.setText(getString(R.string.Resend));
                code_layout.setClickable(true);
                ll_updatemobile.setVisibility(View.GONE);
                mobilenum_edit.setFocusableInTouchMode(true);
            } else if (tv_bottomStr.equals(sw_mobile)) {
                second_email_text.setVisibility(View.GONE);
                second_email_text2.setVisibility(View.GONE);
                get_eamilcode_text.setText(getString(R.string.Resend));
                code_email_layout.setClickable(true);
                ll_updatemail.setVisibility(View.GONE);
                email_username.setFocusableInTouchMode(true);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 从String获取默认的值
     */
    private void getStringValue() {
        // These are the two labels compared against tv_bottomStr throughout the class. They must
        // be loaded before any click, tick or text change.
        sw_mobile = getString(R.string.swallow_mobile);
        sw_email = getString(R.string.swallow_eamil);
    }

    /**
     * Binds the views and routes their clicks to onClick. Both code fields share one textWatcher.
     */
    private void initView() {
        waitDialog = new WaitDialog(this);
        rootView = findViewById(R.id.container);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        ll_bottom.setOnClickListener(this);
        tv_bottom = (TextView) findViewById(R.id.tv_bottom);
        ll_mobile = (LinearLayout) findViewById(R.id.ll_mobile);
        ll_email = (LinearLayout) findViewById(R.id.ll_email);
        btn_login_reg = (LinearLayout) findViewById(R.id.btn_login_reg);
        tv_login_reg = (TextView) findViewById(R.id.tv_login_reg);
        btn_login_reg.setOnClickListener(this);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        layout_choosecountry = (LinearLayout) findViewById(R.id.layout_choosecountry);
        layout_choosecountry.setOnClickListener(this);
        countrycode_text = (TextView) findViewById(R.id.countrycode_text);
        address_text = (TextView) findViewById(R.id.address_text);
        mobilenum_edit = (EditText) findViewById(R.id.mobilenum_edit);
        verification_code_text = (DJEditText) findViewById(R.id.verification_code_text);
        verification_code_text.addTextChangedListener(textWatcher);
        code_layout = (LinearLayout) findViewById(R.id.code_layout);
        code_layout.setOnClickListener(this);
        second_text = (TextView) findViewById(R.id.second_text);
        second_text2 = (TextView) findViewById(R.id.second_text2);
        get_code_text = (TextView) findViewById(R.id.get_code_text);
        ll_updatemobile = (LinearLayout) findViewById(R.id.ll_updatemobile);
        ll_updatemobile.setOnClickListener(this);
        email_username = (EditText) findViewById(R.id.email_username);
        email_codetext = (DJEditText) findViewById(R.id.email_codetext);
        code_email_layout = (LinearLayout) findViewById(R.id.code_email_layout);
        code_email_layout.setOnClickListener(this);
        email_codetext.addTextChangedListener(textWatcher);
        second_email_text = (TextView) findViewById(R.id.second_email_text);
        second_email_text2 = (TextView) findViewById(R.id.second_email_text2);
        get_eamilcode_text = (TextView) findViewById(R.id.get_eamilcode_text);
        ll_updatemail = (LinearLayout) findViewById(R.id.ll_updatemail);
        ll_updatemail.setOnClickListener(this);
        message_agreement = (TextView) findViewById(R.id.message_agreement);
        // Shows the app name followed by the agreement title inside 《 》 brackets. Tapping it opens
        // AgreementActivity.
        message_agreement.setText("《"+getString(R.string.app_name)+getString(R.string.use_agreement)+"》");
        message_agreement.setOnClickListener(this);
        // For scopeid "7", "8" or "10", the default country becomes 852 with the Hong Kong label
        // instead of 86.
        if("7".equals(CommonField.scopeid)||"8".equals(CommonField.scopeid)||"10".equals(CommonField.scopeid)){
            county_code="852";
            countrycode_text.setText("+" + county_code);
            address_text.setText(getString(R.string.HongKong));
        }

    }


    /**
     * Shared by both code fields. On every change it re-reads all inputs, then restyles the bind
     * button from the edited text and the identifier of the current mode.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        private CharSequence temp;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,int after) {
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,int count) {
            // s is the field being edited. In mobile mode it is paired with mobile_number, and in
            // email mode with email_value.
            String etStr=s.toString();
            getValue();
            if (tv_bottomStr.equals(sw_email)) {
                setLoginRegButtonBackGroudColor(etStr, mobile_number);
            } else if (tv_bottomStr.equals(sw_mobile)) {
                setLoginRegButtonBackGroudColor(etStr, email_value);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Restyles only when the identifier is non-empty; otherwise the button keeps its current look.
     * With a non-empty identifier, etStr " 123456 " trims to 6 characters and gets shape_btn with
     * white text, while "12345" gets shape_login with gray text.
     */
    private void setLoginRegButtonBackGroudColor(String etStr, String other) {
        if(other!=null && other.length()>0){
            if (etStr.trim().length() == 6) {
                btn_login_reg.setBackground(getResources().getDrawable(R.drawable.shape_btn));
                tv_login_reg.setTextColor(getResources().getColor(R.color.white));
            } else {
                btn_login_reg.setBackground(getResources().getDrawable(R.drawable.shape_login));
                tv_login_reg.setTextColor(getResources().getColor(R.color.bg_gray));
            }
        }
    }

    //点击开始注册
    private void clickLoginRegBtn() {
        // Builds the bind request from the fields getValue last filled. Mobile mode sends the
        // number, the chosen country code and code. Email mode sends the email, country code "86"
        // and ver_code. verify_id is added only if a code reply supplied one.
        final RegisterWXFBRequest request= new RegisterWXFBRequest();
        if (tv_bottomStr.equals(sw_email)) {
            request.setSignup_method("mobile");
            request.setMobile(mobile_number);
            request.setCountry_code(county_code);
            request.setCode(code);
        } else {
            request.setSignup_method("email");
            request.setEmail(email_value);
            request.setCountry_code("86");
            request.setCode(ver_code);
        }
        if(verify_id!=null){
            request.setVerify_id(verify_id);
        }
        request.setSignup_type(signup_type);
        request.setScopeid(CommonField.scopeid);
        // Seconds since the epoch as a string; for example, 1234567 ms gives "1234".
        // setParaToSession passes it to doneMD5toSession after a successful bind.
        loginTimeStamp = System.currentTimeMillis() / 1000 + "";
        // Only "wx" goes to the WeChat endpoint. Any other signup_type, including null, uses the
        // Facebook one.
        if("wx".equals(signup_type)){
            wxLogin(request);
        }else {
            fbLogin(request);
        }

    }

    //facebook账号注册
    private void fbLogin(RegisterWXFBRequest request) {
        // On failure, shows a prompt and stops the wait dialog started in clickMobileEmailLogin.
        // On success, earlier data is cleared first. Then status "61" leads to showKnowDialog, and
        // any other status goes to doneInterface. The wait dialog is stopped in both cases.
        restService.fbLoginReg(sessionId, request, new retrofit.Callback<LoginWxResult>() {
            @Override
            public void failure(RetrofitError error) {
                showPromptDialog(getString(R.string.login_reg_fail));
                waitDialog.stopProgressDialog();
            }

            @Override
            public void success(LoginWxResult result, Response response) {
                try {
                    //删除上次的持久化数据
                    AndroidMethod.deltableData(WxFbBindActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if("61".equals(result.status)){
                    showKnowDialog();
                }else {
                    doneInterface(result);
                }
                if (waitDialog != null)
                    waitDialog.stopProgressDialog();
            }
        });
    }

    //微信账号注册
    private void wxLogin(RegisterWXFBRequest request) {
        // Same flow as fbLogin, but against the WeChat endpoint.
        restService.wxLoginReg(sessionId, request, new retrofit.Callback<LoginWxResult>() {
            @Override
            public void failure(RetrofitError error) {
                showPromptDialog(getString(R.string.login_reg_fail));
                waitDialog.stopProgressDialog();
            }

            @Override
            public void success(LoginWxResult result, Response response) {
                try {
                    //删除上次的持久化数据
                    AndroidMethod.deltableData(WxFbBindActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if("61".equals(result.status)){
                    showKnowDialog();
                }else {
                    doneInterface(result);
                }
                if (waitDialog != null)
                    waitDialog.stopProgressDialog();
            }
        });
    }

    /**
     * With isSuccess, scope "4" first handles the Icloris credentials. Then the session is filled,
     * the launching intent may be handed on, and RequestUserRegularUpdate is called directly on
     * CommonField.loginActivity, so that activity must be set. Without isSuccess, a null error
     * shows the server message and error "-16" shows the time-error text; any other error code
     * shows nothing. A null login object shows a toast instead.
     */
    private void doneInterface(LoginWxResult loginWxResult) {
        LoginResult loginResult=loginWxResult.login;
        if (loginWxResult.isSuccess) {
            if ("4".equals(CommonField.scopeid)) {
                doIcloris(loginResult);
            }
            setParaToSession(loginResult);
            putChatActivityParam();
            CommonField.loginActivity.RequestUserRegularUpdate();

        }else {
            if(loginResult!=null){
                String error=loginResult.getError();
                String message=loginResult.getMessage();
                if (error == null)
                    showPromptDialog(message);
                if (error!=null && error.equals("-16"))
                    showPromptDialog(getString(R.string.time_error));

            }else {
                Toast.makeText(WxFbBindActivity.this,"loginResult为null",Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Order: the password-state request is sent with the new session id, the login session is
     * created, doneMD5toSession gets user_login_sn and loginTimeStamp, and email and mobile are
     * saved. Any exception, for example from a null getOther(), is printed and the remaining steps
     * are skipped.
     */
    private void setParaToSession(LoginResult loginResult) {
        try {
            String session_id = loginResult.getOther().getSession_id();
            getIsSetPassword(session_id);
            session.createUserLoginSession(CommonField.endpoint, null, null, loginResult);
            session.doneMD5toSession(loginResult.getUser_login_sn(), loginTimeStamp);
            AndroidMethod.SaveEmailMobileToSession(loginResult, session);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Asynchronous. The MD5 entity is filled by AndroidMethod.doneMd5 from the session's contents
     * at call time. On success the isSetPassword flag is stored in the session; a failure or
     * exception leaves the stored flag untouched.
     */
    private void getIsSetPassword(String session_id) {
        MD5Entity md5Entity = new MD5Entity();
        AndroidMethod.doneMd5(session, md5Entity);
        restService.isSetPassword(session_id, md5Entity, new Callback<IsSetPasswordResult>() {
            @Override
            public void success(IsSetPasswordResult result, Response response) {
                try {
                    session.setIsSetPasswordToSession(result.isSetPassword);
                } catch (Exception e) {
                }

            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    /**
     * When the launching intent carried a "to" extra, the whole intent is kept in
     * CommonField.theIntent. This relies on getIntentValue having set intent.
     */
    private void putChatActivityParam() {
        if (intent.getStringExtra("to") != null) {
            CommonField.theIntent = intent;
        }
    }

    /**
     * 登录 Icloris
     */
    private void doIcloris(LoginResult loginResult) {
        // If the reply has no Icloris data, this logs in with the user's mobile number when there
        // is one. If it has such data, its username and password are stored under "xm_mobile" and
        // "xm_time".
        if (loginResult.getIcloris() == null) {
            LoginResultBody.LoginUser user = loginResult.getOther().getUser();
            if (user.getMobilenum() != null)
                loginIcloris(user.getMobilenum());
        } else {
            session.putSessionInfo("xm_mobile", loginResult.getIcloris().username);
            session.putSessionInfo("xm_time", loginResult.getIcloris().password);
        }
    }

    /**
     * On a successful reply, stores the mobile number and the returned password under the same
     * keys doIcloris uses. Failures and null replies are ignored.
     */
    private void loginIcloris(final String mobile) {
        LoginXmRequest request = new LoginXmRequest();
        request.mobile = mobile;
        request.scopeid = CommonField.scopeid;
        restService.loginIcloris(sessionId, request, new Callback<LoginXmResult>() {
            @Override
            public void success(LoginXmResult result, Response response) {
                if (result != null) {
                    if (result.isSuccess) {
                        session.putSessionInfo("xm_mobile", mobile);
                        session.putSessionInfo("xm_time", result.password);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Refreshes every field first, so each branch sees the current input and the current mode
        // label.
        getValue();
        switch (v.getId()) {
            // Reset and timer cleanup apply to the mode being left, because tv_bottomStr was read
            // before the label flips. The timer is replaced so the next mode starts with a full 60
            // seconds.
            case R.id.ll_bottom:
                //重置
                resetGetVerificationCode();
                timeOnFinish();

                timeCount.cancel();
                timeCount = new TimeCount(60000, 1000);

                if (tv_bottomStr.equals(sw_email)) {
                    ll_mobile.setVisibility(View.GONE);
                    ll_email.setVisibility(View.VISIBLE);
                    tv_bottom.setText(sw_mobile);//切换
                } else if (tv_bottomStr.equals(sw_mobile)) {
                    ll_mobile.setVisibility(View.VISIBLE);
                    ll_email.setVisibility(View.GONE);
                    tv_bottom.setText(sw_email);//切换
                }

                break;
            case R.id.layout_choosecountry:
                // This local intent hides the field of the same name. The picker's reply arrives
                // in onActivityResult with request code 100.
                Intent intent = new Intent();
                intent.setClass(this, ChooseCountryActivity.class);
                startActivityForResult(intent, 100);
                break;
            case R.id.ll_back:
                timeCount.cancel();
                finish();
                break;
            case R.id.code_layout:
                clickGetVerification();
                break;
            case R.id.code_email_layout:
                clickEmailGetVerification();
                break;

            case R.id.ll_updatemobile:
                clickPencil();
                break;
            // aaa, bbb, layout_ok and the btndialog views belong to popups inflated later. Their
            // clicks arrive here because each popup registers this activity as its listener.
            case R.id.aaa:
                popuWindow.dismiss();
                break;
            // bbb confirms a change of number or email: the popup closes, and the form is unlocked
            // and the countdown cancelled.
            case R.id.bbb:
                popuWindow.dismiss();
                //重置
                resetGetVerificationCode();
                break;
            // Confirming the target sends the code request, then opens the keyboard on the mobile
            // code field.
            case R.id.btndialog_sure:
                clickRightNumSure();
                AndroidMethod.showKeyboard(verification_code_text, 3);
                break;
            case R.id.btndialog_cancel:
                popuWindow.dismiss();
                break;
            case R.id.layout_ok:
                popuWindow.dismiss();
                break;
            // The bind button acts only after the last code reply returned status "31" in mobile
            // mode or "30" in email mode. Otherwise it prompts the user to get a correct code
            // first.
            case R.id.btn_login_reg:
                if (tv_bottomStr.equals(sw_email)) {
                    if("31".equals(status)){
                        clickMobileEmailLogin(mobile_number, code);
                    }else {
                        showPromptDialog("请先获取正确的验证码");
                    }
                } else if (tv_bottomStr.equals(sw_mobile)) {
                    if("30".equals(status)){
                        clickMobileEmailLogin(email_value, ver_code);
                    }else {
                        showPromptDialog("请先获取正确的验证码");
                    }

                }
                break;
            case R.id.ll_updatemail:
                clickPencil();
                break;
            case R.id.message_agreement:
                //用户使用协议
                startActivity(new Intent(WxFbBindActivity.this, AgreementActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 注册到实际页面
     */
    private void clickMobileEmailLogin(String email_value, String ver_code) {

        // The parameters hide the fields of the same names; in mobile mode they receive
        // mobile_number and code. Checks run in order. Either value empty shows the mode's
        // not-null prompt, no network shows the retry prompt, and a code not exactly six
        // characters long shows the six-digit prompt. Only after all three pass is the form reset,
        // the timer stopped, the wait dialog shown and clickLoginRegBtn called.
        if (email_value.equals("") || ver_code.equals("")) {
            if (tv_bottomStr.equals(sw_email))
                showPromptDialog(getString(R.string.mobile_verification_notNull));
            else {
                showPromptDialog(getString(R.string.email_verification_notNull));
            }
        } else {
            if (AndroidMethod.isNetworkConnected(this)) {
                if (ver_code != null && ver_code.length() == 6) {
                    //重置
                    resetGetVerificationCode();
                    timeCount.cancel();
                    if (waitDialog != null)
                        waitDialog.startProgressDialog(getString(R.string.loading_now));
                    clickLoginRegBtn();
                } else {
                    showPromptDialog(getString(R.string.verification_six));
                }
            } else {
                showPromptDialog(getString(R.string.Try_Later_Network));
            }
        }
    }

    /**
     * 获取邮箱验证码
     */
    private void clickEmailGetVerification() {
        // An empty email does nothing. An address that fails AndroidMethod.checkEmail gets a
        // prompt; otherwise the confirmation popup opens.
        if (email_value != null && email_value.length() > 0) {
            if (AndroidMethod.checkEmail(email_value)) {
                alertMobileSureDialog();
            } else {
                showPromptDialog(getString(R.string.email_wrong_inputAgain));
            }
        }
    }

    //更改手机号
    private void clickPencil() {
        // Opens popuwindow1, whose title depends on the mode. In it, aaa only closes the popup,
        // while bbb closes it and unlocks the form.
        mLayoutInflater = LayoutInflater.from(this);
        dialogView = mLayoutInflater.inflate(R.layout.popuwindow1,
                null);

        aaa = (LinearLayout) dialogView.findViewById(R.id.aaa);
        bbb = (LinearLayout) dialogView.findViewById(R.id.bbb);
        group_menu1_passfile = (TextView) dialogView.findViewById(R.id.group_menu1_passfile);
        if (tv_bottomStr.equals(sw_email)) {
            group_menu1_passfile.setText(getString(R.string.change_mobile));
        } else if (tv_bottomStr.equals(sw_mobile)) {
            group_menu1_passfile.setText(getString(R.string.sent_change));
        }
        aaa.setOnClickListener(this);
        bbb.setOnClickListener(this);
        showDialog();

    }

    //确认重发
    private void clickRightNumSure() {
        // Runs on popup confirmation. It locks the identifier field, shows the pencil and seconds
        // labels, moves focus to the matching code field, and starts the countdown before the
        // network check. Without a connection, resetGetVerificationCode undoes all of this at
        // once.
        popuWindow.dismiss();
        if (tv_bottomStr.equals(sw_email)) {
            ll_updatemobile.setVisibility(View.VISIBLE);
            mobilenum_edit.setFocusableInTouchMode(false);
            verification_code_text.requestFocus();//允许输入框获取焦点并弹出键盘
            email_codetext.clearFocus();
            second_text.setVisibility(View.VISIBLE);
            second_text2.setVisibility(View.VISIBLE);
            get_code_text.setText(getString(R.string.Resend));
        } else if (tv_bottomStr.equals(sw_mobile)) {
            ll_updatemail.setVisibility(View.VISIBLE);
            email_username.setFocusableInTouchMode(false);
            verification_code_text.clearFocus();
            email_codetext.requestFocus();//允许输入框获取焦点并弹出键盘
            second_email_text.setVisibility(View.VISIBLE);
            second_email_text2.setVisibility(View.VISIBLE);
            get_eamilcode_text.setText(getString(R.string.Resend));
        }
        timeCount.start();
        if (AndroidMethod.isNetworkConnected(this)) {
            doneGetVerificationCodeInterface();
        } else {
            showPromptDialog(getString(R.string.Try_Later_Network));
            resetGetVerificationCode();
        }

    }

    /**
     * 注册获取验证码
     */
    private void doneGetVerificationCodeInterface() {

        // Picks the same fields as clickLoginRegBtn, minus the code. Mobile mode sends the chosen
        // country code, and email mode always sends "86". Only "wx" uses the WeChat endpoint.
        final LoginWxSignUpRequest weChatLoginRequest = new LoginWxSignUpRequest();
        if (tv_bottomStr.equals(sw_email)) {
            weChatLoginRequest.setSignup_method("mobile");
            weChatLoginRequest.setCountry_code(county_code);
            weChatLoginRequest.setMobile(mobile_number);
        } else {
            weChatLoginRequest.setSignup_method("email");
            weChatLoginRequest.setCountry_code("86");
            weChatLoginRequest.setEmail(email_value);
        }
        weChatLoginRequest.setScopeid(CommonField.scopeid);
        weChatLoginRequest.setSignup_type(signup_type);
        if("wx".equals(signup_type)){
            loginWxSigUp(weChatLoginRequest);
        }else {
            loginFbSigUp(weChatLoginRequest);
        }

    }

    /**
     * On failure, shows a prompt and unlocks the form, which also cancels the countdown.
     */
    private void loginFbSigUp(LoginWxSignUpRequest weChatLoginRequest) {
        restService.login_fb_signup(sessionId, weChatLoginRequest, new retrofit.Callback<UserRegisterCodeResponse>() {
            @Override
            public void failure(RetrofitError error) {
                showPromptDialog(getString(R.string.failed_to_get_verification_code));
                resetGetVerificationCode();
            }

            @Override
            public void success(UserRegisterCodeResponse codeResponse, Response response) {
                // Each reply overwrites both values. A later reply whose status is neither "31"
                // nor "30" therefore blocks the bind button again.
                verify_id = codeResponse.getId();
                status =codeResponse.getStatus();
                if("61".equals(status)){
                    showKnowDialog();
                }

            }
        });
    }

    /**
     * Same as loginFbSigUp, but against the WeChat endpoint.
     */
    private void loginWxSigUp(LoginWxSignUpRequest weChatLoginRequest) {
        restService.login_wx_signup(sessionId, weChatLoginRequest, new retrofit.Callback<UserRegisterCodeResponse>() {
            @Override
            public void failure(RetrofitError error) {
                showPromptDialog(getString(R.string.failed_to_get_verification_code));
                resetGetVerificationCode();
            }
            @Override
            public void success(UserRegisterCodeResponse codeResponse, Response response) {
                codeResponse.getMessage();
                verify_id = codeResponse.getId();
                status =codeResponse.getStatus();
                if("61".equals(status)){
                    showKnowDialog();
                }


            }
        });
    }

    /**
     * Undoes clickRightNumSure for the current mode. It hides the pencil and the seconds, makes
     * the field editable, focuses it with the cursor at the end, and shows "Resend". In mobile
     * mode the cursor position comes from the mobile_number field, so getValue must have run and
     * set it.
     */
    private void resetGetVerificationCode() {
        if (tv_bottomStr.equals(sw_email)) {
            ll_updatemobile.setVisibility(View.GONE);
            mobilenum_edit.setFocusableInTouchMode(true);
            mobilenum_edit.requestFocus();
            mobilenum_edit.setSelection(mobile_number.length());
            second_text.setVisibility(View.GONE);
            second_text2.setVisibility(View.GONE);
            get_code_text.setText(getString(R.string.Resend));
            code_layout.setClickable(true);
        } else {
            ll_updatemail.setVisibility(View.GONE);
            email_username.setFocusableInTouchMode(true);
            email_username.requestFocus();
            email_username.setSelection(email_username.length());
            second_email_text.setVisibility(View.GONE);
            second_email_text2.setVisibility(View.GONE);
            get_eamilcode_text.setText(getString(R.string.Resend));
            code_email_layout.setClickable(true);
        }
        timeCount.cancel();
    }

    /**
     * 获取验证码
     */
    private void clickGetVerification() {
        //判断手机号是不是正确格式
        if (mobile_number != null && mobile_number.length() > 0) {
            // An empty number is ignored. Only codes "86" and "852" have a format check, using
            // isMobileNO and isHKMobileNO respectively; for any other code a tap does nothing.
            if (county_code.equals("86")) {
                if (AndroidMethod.isMobileNO(mobile_number)) {
                    alertMobileSureDialog();
                } else {
                    showPromptDialog(getString(R.string.mobile_format_error));
                }
            } else if (county_code.equals("852")) {
                if (AndroidMethod.isHKMobileNO(mobile_number)) {
                    alertMobileSureDialog();
                } else {
                    showPromptDialog(getString(R.string.mobile_format_error));
                }
            }
        }
    }

    /**
     * Every prompt uses the email_prompt_dialog layout with its image hidden and a single
     * acknowledge button. layout_ok closes it through onClick.
     */
    private void showPromptDialog(String prompt) {
        mLayoutInflater = LayoutInflater.from(this);
        dialogView = mLayoutInflater.inflate(R.layout.email_prompt_dialog,
                null);
        image_layout = (LinearLayout) dialogView.findViewById(R.id.image_layout);
        image_layout.setVisibility(View.GONE);
        group_menu1_passfile = (TextView) dialogView.findViewById(R.id.group_menu1_passfile);
        group_menu1_passfile.setText(prompt);
        cancel_text = (TextView) dialogView.findViewById(R.id.cancel_text);
        cancel_text.setText(getString(R.string.know_ok));
        layout_ok = (LinearLayout) dialogView.findViewById(R.id.layout_ok);
        layout_ok.setOnClickListener(this);
        showDialog();
    }

    /**
     * Both modes inflate mobile_login_right_dialog2. Email mode retitles it and hides the country
     * code, showing the address where mobile mode shows "+code" and the number.
     */
    private void alertMobileSureDialog() {
        mLayoutInflater = LayoutInflater.from(this);
        if (tv_bottomStr.equals(sw_email)) {
            dialogView = mLayoutInflater.inflate(R.layout.mobile_login_right_dialog2,
                    null);
            countycodedialog_text = (TextView) dialogView.findViewById(R.id.countycodedialog_text);
            countycodedialog_text.setText("+" + county_code);
            mobilenumdialog_text = (TextView) dialogView.findViewById(R.id.mobilenumdialog_text);
            mobilenumdialog_text.setText(mobile_number);
        } else if (tv_bottomStr.equals(sw_mobile)) {
            dialogView = mLayoutInflater.inflate(R.layout.mobile_login_right_dialog2,
                    null);
            email_title_text = (TextView) dialogView.findViewById(R.id.email_title_text);
            email_title_text.setText(getString(R.string.email_confirmation));
            message_text6 = (TextView) dialogView.findViewById(R.id.message_text6);
            message_text6.setText(getString(R.string.send_code_to_email));
            countycodedialog_text = (TextView) dialogView.findViewById(R.id.countycodedialog_text);
            countycodedialog_text.setVisibility(View.GONE);
            mobilenumdialog_text = (TextView) dialogView.findViewById(R.id.mobilenumdialog_text);
            mobilenumdialog_text.setText(email_value);
        }
        btndialog_sure = (LinearLayout) dialogView.findViewById(R.id.btndialog_sure);
        btndialog_sure.setOnClickListener(this);
        btndialog_cancel = (LinearLayout) dialogView.findViewById(R.id.btndialog_cancel);
        btndialog_cancel.setOnClickListener(this);
        showDialog();
    }

    /**
     * popuWindow的属性以及show
     */
    private void showDialog() {
        // Every popup is shown here and replaces popuWindow, so the dismiss calls in onClick act
        // on the most recent one. The window is dimmed to 0.4 alpha while the popup shows, and the
        // dismiss listener restores 1.0. Being focusable and outside-touchable, the popup also
        // closes on a tap outside it, which restores the alpha as well.
        popuWindow = new PopupWindow(dialogView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popuWindow.setBackgroundDrawable(dw);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.4f;
        getWindow().setAttributes(lp);
        popuWindow.setOutsideTouchable(true);
        popuWindow.setFocusable(true);
        popuWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        popuWindow.update();
        popuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });
    }


    /**
     * 读取各输入框和底部切换文字的当前值
     */
    private void getValue() {
        // Captures the mode label and all four inputs as strings. The rest of the class reads
        // these fields, not the views.
        tv_bottomStr = tv_bottom.getText().toString();
        mobile_number = mobilenum_edit.getText().toString();
        code = verification_code_text.getText().toString();
        email_value = email_username.getText().toString();
        ver_code = email_codetext.getText().toString();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful reply to request 100, the country picker, is handled, and its data
        // must carry a "chooseCountry" Serializable.
        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {
                ChooseCountry chooseCountry = (ChooseCountry) data.getSerializableExtra("chooseCountry");
                county_code = chooseCountry.getCountry_code();
                setCountryCodeAddress();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 根据国家代码选择栏目地址
     */
    private void setCountryCodeAddress() {
        // Only 86 and 852 update the labels. Any other code is still stored in county_code and
        // used in requests, but the labels keep their previous text.
        if (county_code.equals("86")) {
            countrycode_text.setText("+" + county_code);
            address_text.setText(getString(R.string.China));
        } else if (county_code.equals("852")) {
            countrycode_text.setText("+" + county_code);
            address_text.setText(getString(R.string.HongKong));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only Back stops the countdown. The key is then handled as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            timeCount.cancel();
        return super.onKeyDown(keyCode, event);
    }

    /* 定义一个倒计时的内部类 */
    class TimeCount extends CountDownTimer {
        /**
         * Its callbacks read tv_bottomStr as getValue last set it, so they follow the mode that
         * was active at the last click or text change.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发

            // Hands off to timeOnFinish, which restores the code button of the active mode.
            timeOnFinish();
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Each tick keeps the current mode's code button unclickable and shows the whole
            // seconds left; for example, 30999 ms shows "30".
            if (tv_bottomStr.equals(sw_email)) {
                code_layout.setClickable(false);
                second_text.setText(millisUntilFinished / 1000 + "");
            } else if (tv_bottomStr.equals(sw_mobile)) {
                code_email_layout.setClickable(false);
                second_email_text.setText(millisUntilFinished / 1000 + "");
            }
        }
    }



}
