/*
 * Runs an email login or registration screen: the user enters an email, confirms it in a dialog to
 * request a verification code, then submits that code. onCreate caches strings. onCreateView
 * inflates the layout, builds the Retrofit service and session, wires the views and creates the
 * 60-second countdown; clicks and watchers depend on all of these. Every click first copies the
 * three input fields into email_value, ver_code and recommended_code through getValue, and the
 * request methods read those copies. Code requests go through getUserRegisterCode, which falls
 * back to a second endpoint when no token returns, and submission goes through clickLoginRegBtn.
 * Prompts share one KnowDialog slot, so only the latest is shown.
 */
package com.garrania.loginfragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.garrania.LoginActivity;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.collect.util.ContentSureCancelDialog;
import com.garrania.collect.util.KnowDialog;
import com.garrania.collect.util.SureCancelDialog;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.DJEditText;
import com.garrania.common.Preference;
import com.garrania.common.WaitDialog;
import com.garrania.entity.RegisterUserRequest;
import com.garrania.entity.RegisterUserResponse;
import com.garrania.entity.UserRegisterCodeRequest;
import com.garrania.entity.UserRegisterCodeResponse;
import com.garrania.register.AgreementActivity;
import com.xujiaji.happybubble.BubbleLayout;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implements OnClickListener itself, so the code button, the pencil layout and the submit layout
 * all route through the single onClick switch keyed on view id.
 */
public class EmailFragment extends Fragment implements View.OnClickListener {

    private Context ctx;
    private View emailLayout;
    private EditText email_username;
    private LinearLayout code_layout;
    private View dialogView;
    private TextView countycodedialog_text;
    private TextView cancel_text;
    private TextView sure_text;
    private PopupWindow popuWindow;
    private LinearLayout ll_updatemobile;
    private DJEditText email_codetext;
    private LayoutInflater mLayoutInflater;
    private Button btn_wrongnum_cancel;
    private Button btn_wrongnum_sure;
    private TextView mobilenumdialog_text;
    private TextView error_titletext;
    private TextView err_descriptiontext;
    private LinearLayout btndialog_cancel;
    private LinearLayout btndialog_sure;
    private LinearLayout layout_ok;
    private TextView second_text;
    private EditText recommended_code_text;
    private TextView second_text2;
    private TextView get_code_text;
    private LinearLayout btn_login_reg;
    private TextView tv_login_reg;
    private WPService restService;
    /**
     * These three are snapshots of the input fields, refreshed by getValue on each click and each
     * edit of the code field; they stay null until the first getValue call.
     */
    private String email_value;
    private String recommended_code;
    private String ver_code;
    private Intent theIntent;
    private CheckBox cb_agree;
    private Preference pf_email;
    /**
     * Email read once from the saveemailtest preference in initView; it prefills the field and is
     * compared against email_value to skip rewriting the preference when the address is unchanged.
     */
    private String emailContent;
    /**
     * Seconds-since-epoch string captured once per login request, so the request and
     * setParameterToSession receive the same value.
     */
    private String loginTimeStamp;
    private boolean isNet;
    private SessionManager session;
    /**
     * Read once in initService and passed unchanged as the first argument of the login and first
     * code request; it is null when the session has no SessionId entry.
     */
    private String sessionId;
    /**
     * Holds the hosting activity's "from" intent extra, assigned in initView.
     */
    public String from;
    private TextView message_text5;
    private TextView message_text6;
    private TextView message_agreement;
    private TextView group_menu1_passfile,email_title_text;
    private BubbleLayout bubbleLayout;

    private WaitDialog waitDialog;
    private KnowDialog knowDialog;
    private String str_reSend;
    private String str_send_code_to_email;
    private String str_sentChange;
    private String str_recommendedTen;
    private String str_loading;
    private String str_verification_notNull;
    private String str_verification_six;
    private String str_appName;
    private String str_badNet;
    private String str_login_fail;
    private String str_sure;
    private String str_cancel;
    private String str_know_ok;
    private String str_fail_get_ver;
    private String str_wait;
    private String str_action_back,str_is_restart;
    private String str_email_wrong;
    private String str_email_confirmation;
    private String  str_email_format;
    private String str_enter_correct_phone;
    private Activity activity;
    private LinearLayout image_layout;
    /**
     * Chooses the submit button label in setText; set by the one-argument constructor or by
     * setRegText.
     */
    private boolean is_reg=false;
    private String str_userAgreement;
    private LinearLayout emptyLayoutA;
    private LinearLayout emptyLayoutB;

    /**
     * The system recreates fragments through this no-argument constructor, so after recreation
     * is_reg falls back to false.
     */
    public EmailFragment() {
    }

    /**
     * is_reg passed here lives only in the field, not in fragment arguments, so it does not
     * survive recreation by the system.
     */
    public EmailFragment(boolean is_reg) {
        this.is_reg=is_reg;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ctx is the hosting activity, which is why the cast on the next line holds; getActivity
        // is only non-null once the fragment is attached, which is already true in onCreate.
        ctx = getActivity();
        activity= (Activity) ctx;
        // Strings are resolved once here, so later callbacks and dialogs can use the cached fields
        // directly.
        str_reSend = activity.getString(R.string.Resend);
        str_userAgreement = ctx.getString(R.string.use_agreement_privacy);
        str_recommendedTen = ctx.getString(R.string.recommended_ten);
        str_verification_notNull = ctx.getString(R.string.email_verification_notNull);
        str_loading = ctx.getString(R.string.loading_now);
        str_verification_six = ctx.getString(R.string.verification_six);
        str_badNet = ctx.getString(R.string.Try_Later_Network);
        str_sure = ctx.getString(R.string.sure);
        str_cancel = ctx.getString(R.string.cancel);
        str_sentChange = ctx.getString(R.string.sent_change);
        str_login_fail = ctx.getString(R.string.login_reg_fail);
        str_know_ok = ctx.getString(R.string.know_ok);
        str_fail_get_ver = ctx.getString(R.string.failed_to_get_verification_code);
        str_wait = ctx.getString(R.string.Wait);
        str_action_back = ctx.getString(R.string.action_back);
        str_is_restart = ctx.getString(R.string.is_restart);
        str_email_wrong = ctx.getString(R.string.email_wrong_inputAgain);
        str_email_confirmation = ctx.getString(R.string.email_confirmation);
        str_send_code_to_email = ctx.getString(R.string.send_code_to_email);
        str_appName = ctx.getString(R.string.app_name);
        str_email_format=ctx.getString(R.string.Please_enter_a_valid_email_format);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        emailLayout = inflater.inflate(R.layout.fragment_email_login, container, false);
        // initService runs before initView because the checkbox listener wired there writes
        // through session.
        initService();
        initView();
        // Sixty-second countdown ticking once per second; it is created here so it exists before
        // any click can start or cancel it.
        timeCount = new TimeCount(60 * 1000, 1000);
        return emailLayout;
    }

    public void initService() {

        // Retrofit RestAdapter with logging off, pointed at CommonField.endpoint; the generated
        // WPService is used for both the code and login requests.
        restService = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setEndpoint(CommonField.endpoint).build().create(WPService.class);

        session = new SessionManager(ctx);
        HashMap<String, String> userDetails = session.getUserDetails();
        sessionId = userDetails.get("SessionId");
    }

    /**
     * Lets the host switch the label between register and login; it must only be called after
     * onCreateView, since setText writes to tv_login_reg, which initView assigns.
     */
    public void setRegText(boolean is_reg)
    {
        this.is_reg=is_reg;
        setText();
    }

    private void initView() {
        pf_email = new Preference(ctx, "saveemailtest");
        waitDialog = new WaitDialog(ctx);

        email_username = (EditText) emailLayout.findViewById(R.id.email_username);
        emailContent = pf_email.getString("email");
        // Prefills the email field only when a saved address exists.
        setEmailValue();

        code_layout = (LinearLayout) emailLayout.findViewById(R.id.code_layout);
        code_layout.setOnClickListener(this);
        email_codetext = (DJEditText) emailLayout.findViewById(R.id.email_codetext);
        email_codetext.addTextChangedListener(textWatcher);
        // On each finger-up in the code field, a non-empty email that fails checkEmail triggers
        // the format prompt; an empty email is not checked.
        email_codetext.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP)
                {
                    String email=email_username.getText().toString();
                    if(email!=null&&email.length()>0)
                    {
                        if(AndroidMethod.checkEmail(email)==false)
                        {
                            showPromptDialog(str_email_format,null);
                        }
                    }
                }

                // Returning false leaves the touch unconsumed, so the EditText still gains focus
                // and opens the keyboard normally.
                return false;
            }
        });

        recommended_code_text = (EditText) emailLayout.findViewById(R.id.recommended_code_text);
        recommended_code_text.addTextChangedListener(recommendedWatcher);

        second_text = (TextView) emailLayout.findViewById(R.id.second_text);
        second_text2 = (TextView) emailLayout.findViewById(R.id.second_text2);
        get_code_text = (TextView) emailLayout.findViewById(R.id.get_code_text);
        ll_updatemobile = (LinearLayout) emailLayout.findViewById(R.id.ll_updatemobile);
        // ll_updatemobile is shown only while a code request is in progress, so its visibility
        // also controls what the back key does in onKeyDown.
        ll_updatemobile.setOnClickListener(this);

        btn_login_reg = (LinearLayout) emailLayout.findViewById(R.id.btn_login_reg);
        tv_login_reg = (TextView) emailLayout.findViewById(R.id.tv_login_reg);
        // Must follow the tv_login_reg lookup just above, because setText writes into that view.
        setText();
        btn_login_reg.setOnClickListener(this);

        setUserAgreementTextView();

        Intent intent =activity.getIntent();
        from = intent.getStringExtra("from");

        // 我同意的
        cb_agree = (CheckBox) emailLayout.findViewById(R.id.cb_agree);
        // Each toggle writes accept_agreement as "1" or "0" into the session, so the stored value
        // always mirrors the box's latest state.
        cb_agree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    session.putSessionInfo( "accept_agreement","1");
                } else {
                    session.putSessionInfo( "accept_agreement","0");
                }
            }
        });

        bubbleLayout= (BubbleLayout) emailLayout.findViewById(R.id.bubbleLayout);
        // Queued with post rather than called directly, so setTipView runs after the view
        // hierarchy built here has been attached.
        cb_agree.post(new Runnable() {
            @Override
            public void run() {
                LoginActivity.setTipView(bubbleLayout,cb_agree);
            }
        });

    }

    private void setUserAgreementTextView() {
        message_text5 = (TextView) emailLayout.findViewById(R.id.message_text5);
        // The agreement name is wrapped in book-title brackets; the span covers the first opening
        // bracket through the first closing one inclusive. For example, with a 5-character prefix
        // and 4-character name, the brackets sit at 5 and 10 and the span is 5 to 11.
        String userAgreement = activity.getString(R.string.agree_to_rules)+"《"+str_userAgreement+"》";
        // 书名号内的文字可点击，且没有下划线
        int oals=userAgreement.indexOf("《");
        int oale=userAgreement.indexOf("》");

        SpannableString sp = new SpannableString(userAgreement);
        sp.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ctx, AgreementActivity.class));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);//去掉下划线
                ds.setColor(activity.getColor(R.color.color_3F3F3F));//修改文字颜色
            }
        },oals,oale+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //  设置 LinkMovementMethod，即可响应点击事件
        message_text5.setMovementMethod(LinkMovementMethod.getInstance());
        message_text5.setText(sp);
    }

    /**
     * Sets the submit label from is_reg: the first text when registering, the second otherwise.
     */
    private void setText() {
        if(is_reg)
            tv_login_reg.setText("注册");
        else
            tv_login_reg.setText("登入");
    }

    private void setEmailValue() {
        if (emailContent != null && emailContent.length() > 0) {
            email_username.setText(emailContent);
            // Places the cursor after the prefilled text rather than at its start.
            email_username.setSelection(emailContent.length());
        }
    }

    @Override
    public void onClick(View v) {
        // Refreshed before the switch so every branch sees the current text of all three fields.
        getValue();
        switch (v.getId()) {

            case R.id.btn_login_reg:    // btn_login_reg
                // Checks run in a fixed order: agreement box, then empty email or code, then
                // network, then code length; the first failure shows one prompt and stops.
                boolean checked = cb_agree.isChecked();
                if(!checked){
                    Toast.makeText(activity,getString(R.string.str_login_tips),Toast.LENGTH_SHORT).show();
                    return;
                }

                if (email_value.equals("") || ver_code.equals("")) {

                    showPromptDialog(str_verification_notNull, null);
                    return;
                }

                isNet = AndroidMethod.isNetworkConnected(ctx);
                if (isNet == false) {
                    showPromptDialog(str_badNet, null);
                    return;
                }

                // Only an exactly six-character code passes; for example "12345" or "1234567" both
                // show the six-digit prompt.
                if (ver_code == null || (ver_code != null && ver_code.length() != 6)) {
                    showPromptDialog(str_verification_six, null);
                    return;
                }
                // Cancelling stops the countdown, so onFinish will not later restore the code
                // button while the login request is in flight.
                timeCount.cancel();
                // Both callbacks of clickLoginRegBtn stop this progress dialog, so it closes on
                // success and on failure alike.
                waitDialog.startProgressDialog(str_loading);
                clickLoginRegBtn();

                break;
            case R.id.code_layout:  // 获取验证码
                clickGetVerification();
                break;

            case R.id.layout_ok:  //  隐藏PopWindow
                popuWindow.dismiss();
                break;

            case R.id.ll_updatemobile: // 更新邮箱
                clickPencil();
                break;


            case R.id.message_agreement: //用户协议与隐私
                startActivity(new Intent(ctx, AgreementActivity.class));
                break;
        }
    }

    /**
     * Builds the login request from the snapshot fields, so getValue must have run first; onClick
     * guarantees that.
     */
    private void clickLoginRegBtn() {
        RegisterUserRequest registerUserRequest=new RegisterUserRequest();

        registerUserRequest.setSignup_method("email");
        registerUserRequest.setCode(ver_code);
        registerUserRequest.setEmail(email_value);
        registerUserRequest.setCountry_code("86");

        // Integer division drops milliseconds; for example 12345678 ms becomes "12345".
        loginTimeStamp=""+System.currentTimeMillis()/1000;
        registerUserRequest.setLogin_time_stamp(loginTimeStamp);
        registerUserRequest.setScopeid(CommonField.scopeid);

        registerUserRequest.setIMEI(AndroidMethod.getIMEI(ctx));
        registerUserRequest.setClientid(CommonField.getuiClientid);
        registerUserRequest.setSessionlanguage(CommonField.localLanguage);
        // Joined as BRAND:MODEL with a colon between the two build fields.
        registerUserRequest.setDevice_agent(android.os.Build.BRAND+":"+android.os.Build.MODEL);

        // The referral code is sent only when non-empty, lowercased, so "AbC123" is sent as
        // "abc123".
        if (recommended_code!=null && !"".equals(recommended_code)) {
            try {
                registerUserRequest.setRefer_code(recommended_code.toLowerCase());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Formats the current local time using the device's default time zone.
        SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String deviceTime=format.format(new Date());
        registerUserRequest.setDeviceTime(deviceTime);


        // Retrofit delivers these callbacks on the Android main thread, which lets them touch
        // views and dialogs directly.
        restService.loginReg(sessionId, registerUserRequest, new Callback<RegisterUserResponse>() {

            @Override
            public void failure(RetrofitError error) {
                showPromptDialog(str_login_fail,null);
                waitDialog.stopProgressDialog();
            }

            @Override
            public void success(RegisterUserResponse regsterUserResponse, Response response) {
                // On success, local tables are cleared (a SQLException is only printed and login
                // continues), session fields are stored, the launching intent is recorded, and the
                // login activity is asked to run its regular update.
                if(regsterUserResponse.isSuccess()){
                    try {
                        AndroidMethod.deltableData(ctx);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    boolean isOrg_scope=false;
                    if ("4".equals(CommonField.scopeid)) {

                        isOrg_scope=true;
                    }
                    // Receives the same loginTimeStamp sent in the request and the email the user
                    // submitted.
                    AndroidMethod.setParameterToSession(regsterUserResponse,session,email_value,loginTimeStamp);

                    putChatActivityParam();

                    CommonField.loginActivity.RequestUserRegularUpdate();

                }else{
                    // A failed response with an empty or null message shows no prompt; only the
                    // progress dialog closes.
                    String errorMessage=regsterUserResponse.getMessage();
                    if(errorMessage!=null&&errorMessage.length()>0)
                    {
                        showPromptDialog(errorMessage,null);
                    }
                }
                waitDialog.stopProgressDialog();
            }
        });
    }

    /**
     * Copies the launching intent into CommonField.theIntent only when it carries a "to" extra, so
     * code reading that static field can reach it after login.
     */
    private void putChatActivityParam()
    {
        theIntent =activity.getIntent();
        String docname= theIntent.getStringExtra("to");
        if(docname!=null)
        {
            CommonField.theIntent =theIntent;
        }
    }
    ///////////////////////////////////////////访问后台的方法/////////////////////////////////////////////////////////

    private void getUserRegisterCode() {

        // Asks the session-bound endpoint for a code; a returned validtoken is auto-filled,
        // otherwise the second endpoint is tried.
        UserRegisterCodeRequest userregistercoderequest = new UserRegisterCodeRequest();
        userregistercoderequest.setCountry_code("86");
        userregistercoderequest.setEmail(email_value);
        userregistercoderequest.setSignup_method("email");
        userregistercoderequest.setScopeid(CommonField.scopeid);

        Gson gson =new Gson();
        String request_str= gson.toJson(userregistercoderequest);
        restService.getUserRegisterCode(sessionId, userregistercoderequest, new Callback<UserRegisterCodeResponse>() {

            @Override
            public void failure(RetrofitError error) {
                showPromptDialog(str_fail_get_ver, null);
                resetGetVerificationCode();
            }

            @Override
            public void success(UserRegisterCodeResponse regVerifyCodeResponse, Response response) {

                final   String verCode=regVerifyCodeResponse.getValidtoken();
                if(verCode!=null&&verCode.length()>0) {   // 可以解析出验证码

                    // The preference is rewritten only when the address differs from the one read
                    // at startup; emailContent itself is not updated here.
                    if (email_value.equals(emailContent) == false) {
                        pf_email.putString("email", email_value);
                    }

                    // This Handler is bound to the main thread, where the callback runs, so the
                    // delayed fill updates the view on that thread.
                    Handler handler = new Handler();
                    Runnable runable = new Runnable() {
                        @Override
                        public void run() {
                            // 自动填入验证码
                            email_codetext.setText(verCode);
                            email_codetext.setSelection(verCode.length());
                        }
                    };
                    // After 3000 ms the code is typed into the field, which fires textWatcher and
                    // highlights the submit button when the token is six characters and the email
                    // is non-empty.
                    handler.postDelayed(runable, 3000);//3秒后执行一次runnable
                }else {

                    // An empty or null token falls through to the second endpoint instead of
                    // leaving the user without a code.
                    doneGetVerificationCodeInterface();
                }
            }
        });
    }

    /**
     * Second code request, sent without the session id; success saves a changed email and shows a
     * fixed prompt with the "pic" flag passed to KnowDialog, while failure resets the code
     * controls.
     */
    private void doneGetVerificationCodeInterface() {
        UserRegisterCodeRequest userregistercoderequest = new UserRegisterCodeRequest();
        userregistercoderequest.setCountry_code("86");
        userregistercoderequest.setEmail(email_value);
        userregistercoderequest.setSignup_method("email");
        userregistercoderequest.setScopeid(CommonField.scopeid);
        restService.getVerifyCodeCode(userregistercoderequest, new Callback<UserRegisterCodeResponse>() {

            @Override
            public void failure(RetrofitError error) {
                showPromptDialog(str_fail_get_ver, null);
                resetGetVerificationCode();
            }

            @Override
            public void success(UserRegisterCodeResponse regVerifyCodeResponse, Response response) {
                if(email_value.equals(emailContent)==false)
                {
                    pf_email.putString("email",email_value);
                }

                showPromptDialog("验证码邮件有可能被服务器规纳到垃圾邮件，请仔细查找！",
                        "pic");

            }
        });
    }

    /**
     * 还原获取验证码的状态
     */
    private void resetGetVerificationCode() {
        // Returns the screen to the editable-email state: pencil hidden, email field focusable
        // with the cursor at its end, countdown hidden and stopped, code button clickable again.
        ll_updatemobile.setVisibility(View.GONE);
        email_username.setFocusableInTouchMode(true);
        email_username.requestFocus();
        int length= email_username.length();
        email_username.setSelection(length);

        second_text.setVisibility(View.GONE);
        second_text2.setVisibility(View.GONE);
        get_code_text.setText(str_reSend);
        code_layout.setClickable(true);
        timeCount.cancel();
    }
    /**
     * 点击获取验证码
     */
    private void clickGetVerification() {

        // An empty email does nothing; a non-empty one must pass checkEmail before the
        // confirmation dialog appears.
        if(email_value != null && email_value.length() > 0)
        {
            if(AndroidMethod.checkEmail(email_value)==true)
            {
                alertMobileSureDialog();
            }
            else
                showPromptDialog(str_email_wrong,null);
        }
    }

    //////////////////////////////Dialog 相关操作////////////////////////////////
    /**
     * 点击获取验证码，弹出确认邮箱的dialog
     */
    private void alertMobileSureDialog() {

        // The dialog shows the address being confirmed; only its confirm button proceeds to
        // clickRightNumSure.
        final SureCancelDialog sureCancelDialog = new SureCancelDialog(ctx, str_sure, str_cancel,
                str_email_confirmation, str_send_code_to_email,
                email_value, null);

        sureCancelDialog.setOnConfirmListener(new SureCancelDialog.OnConfirmListener() {
            @Override
            public void confirm() {
                sureCancelDialog.dismiss();
                clickRightNumSure();
            }
        });

        sureCancelDialog.setOnCancelListener(new SureCancelDialog.OnCancelListener() {

            @Override
            public void cancel() {
                sureCancelDialog.dismiss();
            }
        });
        sureCancelDialog.showDialog();

    }



    /**
     * Lets the user change the address mid-countdown; confirming calls resetGetVerificationCode,
     * which stops the timer and unlocks the email field.
     */
    private void clickPencil()
    {
        final ContentSureCancelDialog contentSureCancelDialog = new ContentSureCancelDialog(ctx,
                str_sure, str_cancel,str_sentChange);

        contentSureCancelDialog.setOnConfirmListener(new ContentSureCancelDialog.OnConfirmListener() {
            @Override
            public void confirm() {
                contentSureCancelDialog.dismiss();
                resetGetVerificationCode();
            }
        });
        contentSureCancelDialog.setOnCancelListener(new ContentSureCancelDialog.OnCancelListener() {
            @Override
            public void cancel() {
                contentSureCancelDialog.dismiss();
            }
        });

        contentSureCancelDialog.showDialog();
    }
    /**
     * 邮箱确认后开始倒计时并请求验证码
     */
    private void clickRightNumSure() {
        //设置修改邮箱的按钮可见
        ll_updatemobile.setVisibility(View.VISIBLE);
        // The email field is locked while a code is pending, so the address cannot change between
        // the request and submission.
        email_username.setFocusableInTouchMode(false);

        second_text.setVisibility(View.VISIBLE);
        second_text2.setVisibility(View.VISIBLE);
        get_code_text.setText(str_reSend);
        // The timer starts before the network check, so the first tick disables code_layout; a
        // failed check immediately undoes this through resetGetVerificationCode.
        timeCount.start();

        isNet = AndroidMethod.isNetworkConnected(ctx);
        if (isNet == false) {
            showPromptDialog(str_badNet, null);
            resetGetVerificationCode();
            return;
        }

        getUserRegisterCode();
    }


    /**
     * Keeps at most one prompt on screen: any visible one is dismissed before the new one replaces
     * it in knowDialog.
     */
    private void showPromptDialog(String content, String show) {
        if (knowDialog != null && knowDialog.isShowing()) {
            knowDialog.dismiss();
        }

        knowDialog = new KnowDialog(ctx, content, str_know_ok, show);
        knowDialog.setOnConfirmListener(new KnowDialog.OnConfirmListener() {
            @Override
            public void confirm() {
                knowDialog.dismiss();
            }
        });
        knowDialog.showDialog();
    }
    // 验证码倒计时
    private  TimeCount timeCount;
    /**
     * Drives the resend countdown: onTick keeps the code button disabled and shows the remaining
     * seconds, and onFinish restores the editable state without touching focus.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        // 计时完毕时触发
        @Override
        public void onFinish() {
            // Any exception while restoring views is printed and dropped, leaving the remaining
            // restore steps undone.
            try {


                second_text.setVisibility(View.GONE);
                second_text2.setVisibility(View.GONE);
                get_code_text.setText(str_reSend);
                code_layout.setClickable(true);

                ll_updatemobile.setVisibility(View.GONE);
                email_username.setFocusableInTouchMode(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 计时过程显示
        @Override
        public void onTick(long millisUntilFinished) {
            code_layout.setClickable(false);
            // Integer division truncates, so 59990 ms remaining displays as "59".
            second_text.setText( "" + millisUntilFinished / 1000 );

        }
    }
    /**
     * Copies the current text of the email, code and referral fields; each call overwrites all
     * three.
     */
    private void getValue() {
        email_value = email_username.getText().toString();
        ver_code = email_codetext.getText().toString();
        recommended_code = recommended_code_text.getText().toString();
    }

    /**
     * Not a Fragment callback, so it only runs when the activity forwards key events; it always
     * returns true, consuming every key, and opens the back dialog only for BACK while a code
     * request is in progress.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && ll_updatemobile.isShown()) {
            showBackDialog();
        }
        return true;
    }

    /**
     * The dialog's confirm button, labelled with str_wait, just closes it; its cancel button,
     * labelled with str_action_back, stops the countdown and finishes the activity.
     */
    private void showBackDialog() {
        final ContentSureCancelDialog contentSureCancelDialog = new ContentSureCancelDialog(ctx,
                str_wait, str_action_back,str_is_restart);

        contentSureCancelDialog.setOnConfirmListener(new ContentSureCancelDialog.OnConfirmListener() {
            @Override
            public void confirm() {
                contentSureCancelDialog.dismiss();
            }
        });

        contentSureCancelDialog.setOnCancelListener(new ContentSureCancelDialog.OnCancelListener() {

            @Override
            public void cancel() {
                contentSureCancelDialog.dismiss();
                timeCount.cancel();
                activity.finish();
            }
        });

        contentSureCancelDialog.showDialog();
    }



    /**
     * Prompts whenever a change leaves the referral field at exactly 10 characters: typing the
     * tenth shows it, typing an eleventh does not, deleting from 11 back to 10 shows it again.
     */
    private TextWatcher recommendedWatcher = new TextWatcher() {

        private CharSequence temp;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String text = s.toString();
            if (text != null && text.length() == 10) {
                showPromptDialog(str_recommendedTen, null);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    };
    /**
     * Recolors the submit button as the code changes: with a non-empty email, a trimmed length of
     * 6 highlights it and anything else greys it; with an empty email the style is left unchanged.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        private CharSequence temp;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String text = s.toString();
            // Refreshes all three snapshots on each keystroke, so email_value reflects the field
            // even before any click.
            getValue();

            if (email_value != null && email_value.length() > 0) {
                // Trimming means "123456 " still counts as six, while " 12345" counts as five and
                // greys the button.
                if (text.trim().length() == 6) {
                    btn_login_reg.setBackground(getResources().getDrawable(R.drawable.shape_login_change));
                    tv_login_reg.setTextColor(getResources().getColor(R.color.white));
                } else {
                    btn_login_reg.setBackground(getResources().getDrawable(R.drawable.shape_login));
                    tv_login_reg.setTextColor(getResources().getColor(R.color.bg_gray));
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    };
}
