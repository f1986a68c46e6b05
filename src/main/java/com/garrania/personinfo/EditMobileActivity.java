/*
 * Lets the user set or change the account's mobile number in two network steps: getUserCode asks
 * the server to send a verification code, and doneEditInterface submits the number together with
 * that code. The first step's response stores an id that the second step sends back as verify_id,
 * so verifying only makes sense after a code request has come back. country_code is shared by both
 * requests and is filled by setCountryCode or by onActivityResult; while it is empty, both
 * requests fall back to 86. TimeCount locks the resend button during a countdown, and back(flag)
 * returns the number to the caller.
 */
package com.garrania.personinfo;

import android.content.Context;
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
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.garrania.register.ActionItem;
import com.garrania.register.AgreementActivity;
import com.garrania.register.EmailRegisterActivity;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * EditMobileActivity
 * </p>
 * 修改手机号码
 */
public class EditMobileActivity extends BaseYSJActivity implements View.OnClickListener
{

    /**
     * Comes from the "domainString" extra or a default under CommonField.hostRoot, and is also
     * handed on to EmailRegisterActivity.
     */
    private String endpoint;
    private WPService restService;
    private String sessionId;
    private SessionManager session;

    /**
     * Set from the code-request response and sent as verify_id; stays null until a code request
     * has come back.
     */
    private String id;
    private String code;
    private String mobile;

    private PopupWindow popuWindow1;
    private View contentView1;
    private String domainString;
    private String hostString;
    private String portString;
    private String usernameString;
    private String passwordString;
    private String sessionMobile;
    private String sessionEmail;
    private EditText mobile_num;
    private TitlePopup titlePopup;
    private String ask_failure;
    private InputMethodManager manager;
    private EditText text_code;
    private TimeCount timeCount;
    private TextView btn_reget_captcha;
    private View rootView;
    private EditText net_address;
    TextView new_regtext;
    LinearLayout new_reg;
    TextView countrycode;
    TextView txt_content;
    TextView choose_countrycode;
    TextView countrycode11;
    private int deviceWidth=0;
    private int deviceHeight=0;
    /**
     * Empty means no code chosen; getUserCode then sends "86" and doneEditInterface sends "+86".
     */
    private String country_code="";
    private String loginTimeStamp;
    LinearLayout rrrrr11;
    /**
     * Counts taps on the dropdown: odd shows the up arrow, even shows the down arrow, so the first
     * tap (num = 1) shows xiala_top.
     */
    private int num=0;
    ImageView imageView_xiala;
    public WaitDialog waitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_new_mobile);

        rootView = AndroidMethod.getRootView(this);

        session = new SessionManager(getApplicationContext());
        sessionId = session.getUserDetails().get("SessionId");

        ask_failure=getString(R.string.ask_failure);

        getDeviceMetoics();

        init();

        Intent com = getIntent();
        endpoint = com.getStringExtra("domainString");
        // The fallback must be settled here because the RestAdapter below is built with this
        // endpoint and cannot change it later.
        if (endpoint == null || endpoint.equals("")) {
            endpoint = CommonField.hostRoot + "/statichtml/bjmovie01/site/public";
        }

        RestAdapter restAdapter = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE)
                .setEndpoint(endpoint).build();

        restService = restAdapter.create(WPService.class);

        waitDialog=new WaitDialog(this);

        sessionMobile = session.getUserDetails().get("Mobile");
        actionBar = AndroidMethod.getActionBar(this, R.layout.actionbar_common2);
        TextView mTitle = (TextView) actionBar.getCustomView().findViewById(R.id.textView_title);
        // A blank or whitespace-only stored mobile counts as none, so the title offers to set a
        // number instead of changing one.
        if (sessionMobile != null && sessionMobile.trim().length() > 0)
        {
            mTitle.setText(getString(R.string.Change_phone_number));
        }
        else
        {
            mTitle.setText(getString(R.string.Set_phone_number));
        }
        setActionBar(actionBar);
    }

    private void setActionBar(ActionBar actionBar)
    {
        LinearLayout back = (LinearLayout) actionBar.getCustomView().findViewById(R.id.back_actionBar);
        back.setOnClickListener(actionBarListener);
    }
    View.OnClickListener actionBarListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.back_actionBar:
                    back(0);
                    break;
                // Dropdown taps arrive here because initView's last listener for xiala_pic
                // replaces the earlier one.
                case R.id.xiala_pic:
                    num++;
                    if(num%2==0){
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



    private void getDeviceMetoics()
    {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        this.deviceHeight = dm.heightPixels;
        this.deviceWidth = dm.widthPixels;
    }

    private void init()
    {
        initView();
        initData();
    }

    private void initData()
    {
        // About 60 seconds in total, with one onTick per 1000 ms.
        timeCount = new TimeCount(60000, 1000);

    }

    private void initView()
    {
        btn_reget_captcha = (TextView) findViewById(R.id.text_ver);
        btn_reget_captcha.setOnClickListener(this);

        mobile_num = (EditText) findViewById(R.id.mobile_num);
        manager = ((InputMethodManager) mobile_num.getContext().getSystemService(Context.INPUT_METHOD_SERVICE));

        text_code = (EditText) findViewById(R.id.text_code);
        text_code.addTextChangedListener(textWatcher);

        txt_content = (TextView) findViewById(R.id.txt_content);

        choose_countrycode = (TextView) findViewById(R.id.choose_countrycode);
        choose_countrycode.setOnClickListener(this);

        countrycode = (TextView) findViewById(R.id.countrycode);
        countrycode11 = (TextView) findViewById(R.id.countrycode11);

        // The popup lists two options; setCountryCode maps index 0 to 86 and any other index to
        // 852.
        titlePopup= new TitlePopup(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,1);
        titlePopup.addAction(new ActionItem(this, getString(R.string.China), R.drawable.xiala_down));
        titlePopup.addAction(new ActionItem(this, getString(R.string.HongKong), R.drawable.xiala_down));


        new_reg = (LinearLayout) findViewById(R.id.new_reg);
        new_reg.setOnClickListener(this);
        new_regtext = (TextView) findViewById(R.id.new_regtext);

        ((LinearLayout) findViewById(R.id.xiala_pic)).setOnClickListener(this);
        imageView_xiala= (ImageView) findViewById(R.id.imageView_xiala);


        ((LinearLayout) findViewById(R.id.xiala_pic)).setOnClickListener(actionBarListener);
    }

    private CharSequence getClickableSpan() {
        SpannableString spanStr = new SpannableString(getString(R.string.Agree_wyg));
        // The offsets 14 to 22 are fixed character positions, so the Agree_wyg text must be at
        // least 22 characters long in every language; otherwise setSpan throws.
        spanStr.setSpan(new UnderlineSpan(), 14, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent=new Intent(EditMobileActivity.this, AgreementActivity.class);
                startActivity(intent);
            }
        };
        spanStr.setSpan(clickableSpan, 14, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(new ForegroundColorSpan(Color.BLUE), 14, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanStr;
    }

    private TextWatcher textWatcher = new TextWatcher()
    {
        private CharSequence temp;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
            temp = s;

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            // Only recolours the submit label: exactly six characters after trimming turns it
            // orange, anything else grey. For example, "12345 " trims to 5 and stays grey.
            // Submitting is never blocked here.
            if (s.toString().trim().length() == 6)
            {
                new_regtext.setTextColor(Color.rgb(235, 99, 23));
            }
            else
            {
                new_regtext.setTextColor(Color.rgb(106, 106, 106));
            }
        }

        @Override
        public void afterTextChanged(Editable s)
        {
        }
    };

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        // Both fields are read on every click before the switch, so mobile and code always hold
        // the latest text for the callbacks and for back().
        mobile = mobile_num.getText().toString();
        code=text_code.getText().toString();
        switch (id)
        {
            case R.id.new_reg:
                if(mobile.length()>0 && code.length()>0)
                {
                    // For 852 the isMobileNO check is skipped. Any other value, including the
                    // empty default, must pass it.
                    if(country_code.equals("852"))
                    {
                        doneEditInterface();
                    }else
                    {
                        if (AndroidMethod.isMobileNO(mobile))
                        {
                            doneEditInterface();
                        }else
                        {
                            Toast.makeText(this, getString(R.string.mobile_format_error), Toast.LENGTH_LONG).show();
                        }
                    }
                }else
                {
                    Toast.makeText(this, getString(R.string.mobile_verifycode_cant_empty), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.text_ver:
                if(mobile!=null&&mobile.length()>0){
                    if(country_code.equals("852")){
                        getUserCode();
                        // The countdown starts as soon as the request is sent. Both failure paths
                        // in getUserCode cancel it and call onFinish, so the button is re-enabled
                        // right away.
                        timeCount.start();
                    }else{
                        if (AndroidMethod.isMobileNO(mobile))
                        {
                            getUserCode();
                            timeCount.start();
                        }else{
                            Toast.makeText(this, getString(R.string.mobile_format_error), Toast.LENGTH_LONG).show();
                        }
                    }
                }else{
                    Toast.makeText(this, getString(R.string.mobile_cant_empty), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.rrrrr11:
                // Switches to email registration, passing the same endpoint, and finishes this
                // screen so back does not return here.
                Intent intent=new Intent(EditMobileActivity.this, EmailRegisterActivity.class);
                intent.putExtra("domainString",endpoint);
                startActivity(intent);
                finish();
                break;
            case R.id.xiala_pic:

                titlePopup.show(v);

                break;
            default:
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Reacts only to request code 1 and result code 1, and expects an extra named "second";
        // the label is updated only when that value is non-empty.
        if(requestCode==1&&resultCode==1){
            country_code = data.getExtras().getString("second");
            if(country_code!=null&&country_code.length()>0){
                countrycode.setVisibility(View.VISIBLE);
                countrycode.setText("+"+country_code);
            }
        }
    }
    private void doneEditInterface()
    {
        waitDialog.startProgressDialog(getString(R.string.doing_now));

        UserIdentityVerifyRequest request=new UserIdentityVerifyRequest();
        request.signup_method="mobile";
        request.code=code;
        request.mobile=mobile;
        // The value gets a "+" prefix, so "852" becomes "+852" and an empty code becomes "+86",
        // unlike getUserCode, which sends the bare digits.
        request.country_code="+" + (country_code.equals("") ? "86" : country_code);
        request.verify_id=id;

        // The time is kept in whole seconds as text, so 1234567 ms becomes "1234";
        // setParameterToSession reads it later.
        loginTimeStamp = System.currentTimeMillis() / 1000 + "";
        restService.userIdentityVerify(sessionId,request, new Callback<UserIdentityVerifyResult>() {
            @Override
            public void failure(RetrofitError error)
            {
                Toast.makeText(getApplication(), getString(R.string.edit_fail) + error.getMessage(), Toast.LENGTH_LONG).show();
                waitDialog.stopProgressDialog();
            }

            @Override
            public void success(UserIdentityVerifyResult result, Response arg1)
            {
                // Any exception thrown while handling the result is printed, and the dialog is
                // still stopped below. On success, back(1) has already finished the activity by
                // then.
                try
                {
                    if (result.isSuccess)
                    {
                        Toast.makeText(getApplication(), getString(R.string.edit_success), Toast.LENGTH_LONG).show();
                        doIcloris(result);
                        back(1);

                    }
                    else
                    {
                        Toast.makeText(getApplication(), getString(R.string.edit_fail) + result.message, Toast.LENGTH_LONG).show();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                waitDialog.stopProgressDialog();
            }

        });

    }

    /**
     * Writes the two values to the session only when both are non-null; otherwise the stored
     * entries are left unchanged.
     */
    private void doIcloris(UserIdentityVerifyResult result)
    {
        if(result.icloris.username!=null&& result.icloris.password!=null){
            session.putSessionInfo("xm_mobile_new",result.icloris.username);
            session.putSessionInfo("xm_time_new",result.icloris.password);
        }
    }

    /**
     * Reads mobile and loginTimeStamp, so it depends on doneEditInterface having run first in this activity.
     */
    protected void setParameterToSession(RegisterUserResponse result)
    {
        LoginResult loginResult=new LoginResult();
        loginResult.setOther(result.getOther());
        Boolean proflieComplete= result.getOther().getIsSetPassword();
        session.setIsSetPasswordToSession(proflieComplete);
        session.createUserLoginSession(endpoint, mobile,
                result.getProsodyim().getPsasword(),loginResult);
        session.doneMD5toSession(result.getUser_login_sn(),loginTimeStamp);
    }

    /**
     * Copies the five connection values into fields, the static CommonField slots and the session,
     * so other screens see them without reading this activity.
     */
    protected void putXmppSession(RegisterUserResponse result)
    {
        portString = result.getProsodyim().getPort();
        hostString = result.getProsodyim().getHost();
        domainString = result.getProsodyim().getDomain();
        usernameString = result.getProsodyim().getUsername();
        passwordString = result.getProsodyim().getPsasword();

        CommonField.domain = this.domainString;
        CommonField.host = this.hostString;
        CommonField.port = this.portString;
        CommonField.user = this.usernameString;
        CommonField.pwd = this.passwordString;

        session.putXmpploginInfo(domainString, hostString, portString, usernameString, passwordString);
    }
    /**
     * 发送请求验证码
     */
    private void getUserCode()
    {

        UserIdentityRequest request=new UserIdentityRequest();
        if(country_code.equals("")){
            request.country_code="86";
        }else{
            request.country_code=country_code;
        }
        request.mobile=mobile;
        request.signup_method="mobile";
        request.scopeid= CommonField.scopeid;

        // The keyboard is hidden before the request so the countdown on the button is visible.
        manager.hideSoftInputFromWindow(mobile_num.getWindowToken(), 0);

        restService.userIdentity(sessionId, request,new Callback<UserIdentityResult>()
        {
            @Override
            public void failure(RetrofitError error)
            {
                timeCount.cancel();
                timeCount.onFinish();
                Toast.makeText(getApplication(), ask_failure, Toast.LENGTH_LONG).show();
            }
            @Override
            public void success(UserIdentityResult result, Response arg1)
            {
                // id is stored even when isSuccess is false, so a later verify sends whatever id
                // the last response carried.
                id=result.id;
                String message =result.message;
                if (result.isSuccess)
                {
                    // After a successful send the number field is locked, so the number being
                    // verified stays the one the code was sent to.
                    mobile_num.setFocusableInTouchMode(false);
                    mobile_num.setFocusable(false);
                }
                else
                {
                    timeCount.cancel();
                    timeCount.onFinish();
                    Toast.makeText(getApplication(), result.message, Toast.LENGTH_LONG).show();
                }
            }

        });
    }

    /**
     * Drives the resend button: while ticking it is unclickable and shows the seconds left, and on
     * finish it shows Resend again.
     */
    class TimeCount extends CountDownTimer
    {

        public TimeCount(long millisInFuture, long countDownInterval)
        {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish()
        { //计时结束
            btn_reget_captcha.setText(getString(R.string.Resend));
            btn_reget_captcha.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished)
        {
            // 计时过程
            btn_reget_captcha.setClickable(false);//防止重复点击
            // Integer division drops the remainder, so 42500 ms left shows "42秒".
            btn_reget_captcha.setText(millisUntilFinished / 1000 + "秒");
        }
    }


    /**
     * Index 0 selects 86 with the China label, and every other index selects 852 with the HongKong
     * label.
     */
    public void setCountryCode(int xuan_num){
        if(xuan_num==0){
            countrycode.setVisibility(View.VISIBLE);
            country_code="86";
            countrycode.setText("+"+country_code);
            countrycode11.setText(getString(R.string.China));
        }else{
            countrycode.setVisibility(View.VISIBLE);
            country_code="852";
            countrycode.setText("+"+country_code);
            countrycode11.setText(getString(R.string.HongKong));
        }
    }
    @Override
    protected void onDestroy()
    {
        // Cancelling stops ticks from touching the button after the activity is gone.
        if (timeCount != null)
        {
            timeCount.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only the back key triggers back(0). The method returns false for every key, so no key
        // event is reported as consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
             back(0);
        }
        return false;
    }
    /**
     * The result is always RESULT_OK, and the flag tells the caller what happened: 1 after a
     * successful verify, 0 when the user leaves. The "result" extra is the mobile text last read
     * in onClick, or null if nothing was clicked.
     */
    public void back(int num)
    {

        Intent intent = new Intent();

        String usenickname = mobile;

        intent.putExtra("flag", num);
        intent.putExtra("result", usenickname);
        setResult(RESULT_OK, intent);
        finish();
    }

}
