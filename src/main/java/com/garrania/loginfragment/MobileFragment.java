/*
 * A mobile-number sign-in and sign-up screen. The user enters a phone number, picks or is switched
 * between country codes 86 and 852, and confirms the number in a dialog. A verification code is
 * then requested, and a 60-second TimeCount locks the resend control. Finally a six-character code
 * is submitted to loginReg, but only after the agreement box is ticked. The last number and
 * country code that got a code are saved in a Preference and refilled on the next start. onCreate
 * resolves every string, onCreateView builds the service before the views, and the
 * application-wide lifecycle callback registered there is removed in onDestroyView.
 */
package com.garrania.loginfragment;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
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
import com.garrania.common.RoundImageView;
import com.garrania.common.WaitDialog;
import com.garrania.entity.RegisterUserRequest;
import com.garrania.entity.RegisterUserResponse;
import com.garrania.entity.UserRegisterCodeRequest;
import com.garrania.entity.UserRegisterCodeResponse;
import com.garrania.loginfragment.activity.ChooseCountry;
import com.garrania.loginfragment.activity.ChooseCountryActivity;
import com.garrania.register.AgreementActivity;
import com.xiawenquan.demo.image.ImageLoader;
import com.xujiaji.happybubble.BubbleLayout;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Every click target registers this fragment as its listener, so onClick dispatches on the view id
 * instead of using separate listeners.
 */
public class MobileFragment extends Fragment implements View.OnClickListener {
    private RoundImageView user_icon;
    private Preference pf_mobile;
    private View mobileLayout;
    private LinearLayout aaa,image_layout,bbb, ll_updatemobile, layout_choosecountry,
            btndialog_cancel, btndialog_sure, code_layout;
    private WaitDialog waitDialog;
    private TextView countycodedialog_text, mobilenumdialog_text;
    private Button btn_wrongnum_sure;
    private LinearLayout layout_ok;
    private TextView countrycode_text, address_text, tv_login_reg, get_code_text, sure_text, second_text, second_text2,cancel_text;
    private EditText mobilenum_edit, recommended_code_text;
    private DJEditText verification_code_text;
    /**
     * mobileContent and countrycodeContent hold the values read from the Preference when the view
     * was built. The request callbacks compare against them so they only write a value that
     * differs. mobile_number, code and recommended_code are the snapshot taken by getValue.
     */
    private String str_reSend, countrycodeContent, mobileContent, code, recommended_code, mobile_number, mobileloginNum,mobileloginHeadUrl,mobileloginContent,mobileloginCountryCode;
    private ImageLoader imageLoader;
    private Intent theIntent;
    /**
     * Created in onCreateView for 60 seconds with a one-second tick. clickRightNumSure starts it,
     * and it is cancelled on login, reset and back-out.
     */
    private TimeCount timeCount;
    /**
     * Filled from the "from" extra of the host activity's launching intent at the end of initView.
     */
    public String from;
    private SessionManager session;
    private Context context;
    private String[] strs;
    private String loginTimeStamp;
    private String sessionId;
    /**
     * Starts at 86. It can be replaced by the scope check in initView, by the saved "countrycode"
     * preference, by the country picker result, or by the automatic switch in
     * clickGetVerification.
     */
    private String county_code = "86";
    private String str_hongKong, str_china, str_recommendedTen, str_verification_notNull, str_verification_six, str_badNet, str_changeMobile;
    private String str_loading, str_sure, str_cancel, str_login_fail, str_know_ok, str_fail_get_ver, str_enter_correct_phone;
    private String str_is_restart, str_appName, str_send_code, str_mobile_sure, str_wait, str_action_back;
    private Activity activity;
    private Context ctx;
    private WPService restService;
    /**
     * Recomputed from AndroidMethod.isNetworkConnected right before each network step, so it only
     * reflects the latest check.
     */
    private boolean isNet;
    private BubbleLayout bubbleLayout;
    private CheckBox cb_agree;
    /**
     * One-shot suppression flag: while false, the next onActivityStarted skips showing the
     * keyboard and sets it back to true.
     */
    private boolean is_showKeyboard = true;
    private PopupWindow popuWindow;
    private LayoutInflater mLayoutInflater;
    private View dialogView;
    private LinearLayout btn_login_reg;
    private TextView message_agreement,message_text5;
    private String str_userAgreement;
    private KnowDialog knowDialog;
    private boolean is_reg = false;
    /**
     * Kept so onDestroyView can unregister exactly the instance that onCreateView registered.
     */
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    /**
     * Lets the host choose the register or login label. initView uses the flag once through
     * setText and then sets it back to false.
     */
    public MobileFragment(boolean is_reg) {
        this.is_reg = is_reg;
    }

    /**
     * Android recreates fragments through a public no-argument constructor, so this one must stay;
     * with it, is_reg keeps its default false.
     */
    public MobileFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Every string is resolved once from the host activity, so the fragment must already be
        // attached here; ctx and activity are the same object.
        super.onCreate(savedInstanceState);
        ctx = getActivity();
        activity = this.getActivity();
        str_reSend = activity.getString(R.string.Resend);
        str_hongKong = ctx.getString(R.string.HongKong);
        str_userAgreement = ctx.getString(R.string.use_agreement_privacy);
        str_china = ctx.getString(R.string.China);
        str_recommendedTen = ctx.getString(R.string.recommended_ten);
        str_verification_notNull = ctx.getString(R.string.mobile_verification_notNull);
        str_loading = ctx.getString(R.string.loading_now);
        str_verification_six = ctx.getString(R.string.verification_six);
        str_badNet = ctx.getString(R.string.Try_Later_Network);
        str_sure = ctx.getString(R.string.sure);
        str_cancel = ctx.getString(R.string.cancel);
        str_changeMobile = ctx.getString(R.string.change_mobile);
        str_login_fail = ctx.getString(R.string.login_reg_fail);
        str_know_ok = ctx.getString(R.string.know_ok);
        str_fail_get_ver = ctx.getString(R.string.failed_to_get_verification_code);
        str_enter_correct_phone = ctx.getString(R.string.Please_enter_the_correct_phone_number);
        str_mobile_sure = ctx.getString(R.string.mobile_sure);
        str_send_code = ctx.getString(R.string.send_code_to_mobile);

        str_wait = ctx.getString(R.string.Wait);
        str_action_back = ctx.getString(R.string.action_back);
        str_is_restart = ctx.getString(R.string.is_restart);
        str_appName = ctx.getString(R.string.app_name);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view itself; the container
        // only supplies layout parameters.
        mobileLayout = inflater.inflate(R.layout.fragment_mobile_login, container, false);
        // initService runs first so that session and sessionId exist before any listener set up in
        // initView can fire.
        initService();
        initView();
        // 60 * 1000 ms total with 1000 ms ticks, so onTick shows the seconds remaining, counting
        // down from about 59.
        timeCount = new TimeCount(60 * 1000, 1000);
        // The callbacks are registered on the Application, so they run for every activity in the
        // app that starts, including the country picker and agreement screens, not only the host.
        lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                // When the flag is true, any activity start puts focus and the keyboard on the
                // verification field. When it is false, exactly one start is skipped and the flag
                // is re-armed.
                if (is_showKeyboard) {
                    AndroidMethod.showKeyboard(verification_code_text, 3);
                } else {
                    is_showKeyboard = true;
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        };
        // The registration outlives this view, which is why onDestroyView must undo it; otherwise
        // the callback would keep touching verification_code_text after the view is gone.
        getActivity().getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
        return mobileLayout;
    }

    @Override
    public void onDestroyView() {
        // The null check plus clearing the field means a repeated onDestroyView does not try to
        // unregister twice.
        if (lifecycleCallbacks != null) {
            getActivity().getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            lifecycleCallbacks = null;
        }
        super.onDestroyView();
    }

    public void initService() {

        // A Retrofit 1 RestAdapter with logging turned off, pointed at CommonField.endpoint; each
        // new fragment view builds its own WPService proxy.
        this.restService = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setEndpoint(CommonField.endpoint)
                .build()
                .create(WPService.class);

        session = new SessionManager(ctx);
        // sessionId is read once here, so both the code request and the login call send this
        // snapshot even if the session changes later.
        sessionId = session.getUserDetails().get("SessionId");

    }

    private void initView() {
        // This store holds the "mobile" and "countrycode" keys, which are read back here and
        // written after a successful code request.
        pf_mobile = new Preference(ctx, "savemobiletest");
        waitDialog = new WaitDialog(ctx);
        // Created lazily so that a recreated view reuses the existing loader.
        if (imageLoader == null) imageLoader = new ImageLoader(ctx);
        user_icon= (RoundImageView) mobileLayout.findViewById(R.id.user_icon);
        countrycode_text = (TextView) mobileLayout.findViewById(R.id.countrycode_text);
        address_text = (TextView) mobileLayout.findViewById(R.id.address_text);
        // For these scope ids the default becomes 852. The saved country code read a few lines
        // below still overrides it.
        if ("7".equals(CommonField.scopeid) || "8".equals(CommonField.scopeid) || "10".equals(CommonField.scopeid)) {
            county_code = "852";
            countrycode_text.setText("+" + county_code);
            address_text.setText(str_hongKong);
        }
        mobilenum_edit = (EditText) mobileLayout.findViewById(R.id.mobilenum_edit);
        // Must run after mobilenum_edit is found and before mobileWatcher is attached, so that
        // prefilling the saved number does not trigger the avatar logic.
        setMobileValue();
        code_layout = (LinearLayout) mobileLayout.findViewById(R.id.code_layout);
        verification_code_text = (DJEditText) mobileLayout.findViewById(R.id.verification_code_text);
        recommended_code_text = (EditText) mobileLayout.findViewById(R.id.recommended_code_text);
        second_text = (TextView) mobileLayout.findViewById(R.id.second_text);
        second_text2 = (TextView) mobileLayout.findViewById(R.id.second_text2);
        get_code_text = (TextView) mobileLayout.findViewById(R.id.get_code_text);
        btn_login_reg = (LinearLayout) mobileLayout.findViewById(R.id.btn_login_reg);
        tv_login_reg = (TextView) mobileLayout.findViewById(R.id.tv_login_reg);
        // setText uses the constructor's is_reg before the next line clears it. The label
        // therefore reflects the constructor argument, while the field reads false afterwards
        // until setRegText changes it.
        setText();

        is_reg = false;

        ll_updatemobile = (LinearLayout) mobileLayout.findViewById(R.id.ll_updatemobile);
        layout_choosecountry = (LinearLayout) mobileLayout.findViewById(R.id.layout_choosecountry);

        setUserAgreementTextView();

        message_agreement= (TextView) mobileLayout.findViewById(R.id.message_agreement);
        // The agreement title is wrapped in corner brackets and underlined, and it opens
        // AgreementActivity through onClick.
        message_agreement.setText("《"+str_userAgreement+"》");
        message_agreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        message_agreement.getPaint().setAntiAlias(true);
        message_agreement.setOnClickListener(this);

        // A saved code wins over both the default and the scope default. setCountryCodeAddress
        // only relabels for 86 or 852, so any other saved code leaves the previous labels showing.
        countrycodeContent = pf_mobile.getString("countrycode");
        if (countrycodeContent != null && countrycodeContent.length() > 0) {
            county_code = countrycodeContent;
        }
        setCountryCodeAddress();
        code_layout.setOnClickListener(this);
        verification_code_text.addTextChangedListener(textWatcher);
        // When the finger lifts on the code field, the typed number is checked against the
        // expected length: 11 digits for 86, 8 for 852. For example, 10 digits under +86 shows the
        // prompt. Returning false lets the EditText still take focus and place the cursor, so the
        // warning does not block typing.
        verification_code_text.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    //验证手机格式对不对。。。。。。。。。。
                    String mobileNumContent = mobilenum_edit.getText().toString();
                    if (mobileNumContent != null && mobileNumContent.length() > 0) {
                        if ("86".equals(county_code)) {
                            if (mobileNumContent.length() != 11) {
                                showPromptDialog(str_enter_correct_phone);
                            }
                        }
                        if ("852".equals(county_code)) {
                            if (mobileNumContent.length() != 8) {
                                showPromptDialog(str_enter_correct_phone);
                            }
                        }
                    }
                }
                return false;
            }
        });
        mobilenum_edit.addTextChangedListener(mobileWatcher);
        recommended_code_text.addTextChangedListener(recommendedWatcher);
        btn_login_reg.setOnClickListener(this);
        ll_updatemobile.setOnClickListener(this);
        layout_choosecountry.setOnClickListener(this);
        cb_agree = mobileLayout.findViewById(R.id.cb_agree);
        // The checked state is mirrored into the session as "1" or "0" under accept_agreement. The
        // login button itself reads cb_agree.isChecked directly.
        cb_agree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    session.putSessionInfo("accept_agreement", "1");
                } else {
                    session.putSessionInfo("accept_agreement", "0");
                }
            }
        });
        bubbleLayout = (BubbleLayout) mobileLayout.findViewById(R.id.bubbleLayout);
        // Posting defers the call until the checkbox has been laid out, so the tip bubble can be
        // placed relative to its real position.
        cb_agree.post(new Runnable() {
            @Override
            public void run() {
                LoginActivity.setTipView(bubbleLayout, cb_agree);
            }
        });
        from = activity.getIntent().getStringExtra("from");
        // context is the application context, while ctx stays the activity.
        context = ctx.getApplicationContext();
    }

    /**
     * The clickable span runs from the first opening bracket through the closing one. indexOf of
     * the closing bracket is incremented by 1 because span ends are exclusive. For example, with a
     * 5-character prefix and a 4-character title, start is 5 and end is 11.
     */
    private void setUserAgreementTextView() {
        message_text5 = (TextView) mobileLayout.findViewById(R.id.message_text5);
        String content=activity.getString(R.string.agree_to_rules)+ "《"+str_userAgreement+"》";
        int start=content.indexOf("《");
        int end=content.indexOf("》")+1;
        SpannableString spannableString = new SpannableString(content);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent1=new Intent(ctx, AgreementActivity.class);
                startActivity(intent1);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // The underline is turned off and a fixed colour applied, so the link looks like
                // plain text in that colour.
                ds.setUnderlineText(false);
                ds.setColor(activity.getColor(R.color.color_3F3F3F));
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is required for the ClickableSpan to receive taps at all.
        message_text5.setMovementMethod(LinkMovementMethod.getInstance());
        message_text5.setText(spannableString);
    }

    /**
     * Public hook to switch the button label after creation; it needs initView to have run so that
     * tv_login_reg exists.
     */
    public void setRegText(boolean is_reg) {
        this.is_reg = is_reg;
        setText();
    }

    private void setText() {
        if (is_reg) {
            tv_login_reg.setText("注册");
        } else {
            tv_login_reg.setText("登入");
        }
    }

    /**
     * Places the cursor after the restored number so typing continues at the end.
     */
    private void setMobileValue() {
        mobileContent = pf_mobile.getString("mobile");
        if (mobileContent != null && mobileContent.length() > 0) {
            mobilenum_edit.setText(mobileContent);
            mobilenum_edit.setSelection(mobileContent.length());
        }
    }


    /**
     * Only 86 and 852 are mapped to a label; any other code leaves both texts as they were.
     */
    private void setCountryCodeAddress() {
        if (county_code.equals("86")) {
            countrycode_text.setText("+" + county_code);
            address_text.setText(str_china);
        } else if (county_code.equals("852")) {
            countrycode_text.setText("+" + county_code);
            address_text.setText(str_hongKong);
        }
    }

    /**
     * Refreshes the three input snapshots. onClick and the verification watcher both call it
     * first, so the request builders always see the latest text.
     */
    private void getValue() {
        mobile_number = mobilenum_edit.getText().toString();
        code = verification_code_text.getText().toString();
        recommended_code = recommended_code_text.getText().toString();
    }

    @Override
    public void onClick(View v) {
        getValue();
        switch (v.getId()) {
            case R.id.btn_login_reg:
                // The agreement check comes before every other validation; an unticked box only
                // shows a toast.
                if(!cb_agree.isChecked()){
                    Toast.makeText(activity, getString(R.string.str_login_tips), Toast.LENGTH_SHORT).show();
                    break;
                }

                // The order of checks decides the message. Empty fields give the "not null" prompt
                // even when offline, and the length check only runs once the network is up.
                if (!mobile_number.equals("") && !code.equals("")) {
                    isNet = AndroidMethod.isNetworkConnected(ctx);
                    if (isNet) {
                        // This uses the untrimmed length, unlike textWatcher, which trims before
                        // counting to 6.
                        if (code != null && code.length() == 6) {
                            // The countdown is cancelled before submitting so that onFinish cannot
                            // unlock the number field while the login is in flight.
                            timeCount.cancel();
                            // Both Retrofit callbacks in clickLoginRegBtn stop this progress
                            // dialog.
                            waitDialog.startProgressDialog(str_loading);
                            clickLoginRegBtn();
                        } else {
                            showPromptDialog(str_verification_six);
                        }
                    } else {
                        showPromptDialog(str_badNet);
                    }
                } else {
                    showPromptDialog(str_verification_notNull);
                }

                break;
            case R.id.layout_choosecountry:
                // Keeps the lifecycle callback from grabbing the keyboard when the picker starts;
                // request code 100 is matched in onActivityResult.
                is_showKeyboard = false;
                Intent intent_mobile_number = new Intent();
                intent_mobile_number.setClass(ctx, ChooseCountryActivity.class);
                startActivityForResult(intent_mobile_number, 100);
                break;
            case R.id.ll_updatemobile:
                clickPencil();
                break;
            case R.id.code_layout:
                clickGetVerification();
                break;
            case R.id.message_agreement:
                Intent intent1=new Intent(ctx, AgreementActivity.class);
                startActivity(intent1);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The result is only applied for RESULT_OK on request 100, and the chosen entry is read
        // from the serializable "chooseCountry" extra.
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            ChooseCountry chooseCountry = (ChooseCountry) intent.getSerializableExtra("chooseCountry");
            county_code = chooseCountry.getCountry_code();
            setCountryCodeAddress();
            mobilenum_edit.setFocusableInTouchMode(true);
            mobilenum_edit.requestFocus();
            // mobile_number is the snapshot getValue took when the picker was opened, so the
            // cursor goes to the end of that text, or to 0 when it was empty.
            if (mobile_number != null && mobile_number.length() > 0) {
                mobilenum_edit.setSelection(mobile_number.length());
            } else {
                mobilenum_edit.setSelection(0);
            }
            // The flag suppresses the verification-field keyboard on the next activity start, and
            // the keyboard goes to the number field instead.
            is_showKeyboard = false;
            AndroidMethod.showKeyboard(mobilenum_edit, 3);
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * 修改手机号
     */
    private void clickPencil() {
        // Confirming makes the number editable again through resetGetVerificationCode, which also
        // stops the countdown; cancelling only closes the dialog.
        final ContentSureCancelDialog contentSureCancelDialog = new ContentSureCancelDialog(ctx, str_sure, str_cancel, str_changeMobile);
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
     * The same call serves login and registration. The request is built from the getValue
     * snapshot, the current county_code and device details, with signup_method fixed to "mobile".
     */
    private void clickLoginRegBtn() {
        RegisterUserRequest registerUserRequest = new RegisterUserRequest();
        registerUserRequest.setSignup_method("mobile");
        registerUserRequest.setCode(code);
        registerUserRequest.setMobile(mobile_number);
        registerUserRequest.setCountry_code(county_code);
        // The time is in whole seconds as a string; for example, 12345678 ms becomes "12345". The
        // same loginTimeStamp is passed to setParameterToSession on success.
        loginTimeStamp = "" + System.currentTimeMillis() / 1000;
        registerUserRequest.setLogin_time_stamp(loginTimeStamp);
        registerUserRequest.setScopeid(CommonField.scopeid);
        String IMEI = AndroidMethod.getIMEI(ctx);
        registerUserRequest.setIMEI(IMEI);
        registerUserRequest.setClientid(CommonField.getuiClientid);
        registerUserRequest.setSessionlanguage(CommonField.localLanguage);
        // The device agent is the brand and model joined by a colon.
        String device_agent = Build.BRAND + ":" + Build.MODEL;
        registerUserRequest.setDevice_agent(device_agent);
        // The referral code is optional and sent lowercased only when non-empty.
        if (recommended_code != null && !"".equals(recommended_code)) {
            try {
                registerUserRequest.setRefer_code(recommended_code.toLowerCase());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Date date = new Date();
        // This is the device's local clock, formatted in the default time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String new_regtime = simpleDateFormat.format(date);
        registerUserRequest.setDeviceTime(new_regtime);
        restService.loginReg(sessionId, registerUserRequest, new Callback<RegisterUserResponse>() {
            @Override
            public void success(RegisterUserResponse registerUserResponse, Response response) {
                if (registerUserResponse != null) {
                    // On success the local tables are cleared first, then the new session values
                    // are written, the host intent is recorded, and LoginActivity is asked to
                    // refresh. CommonField.loginActivity must be set for that last step.
                    if (registerUserResponse.isSuccess()) {

                        try {
                            AndroidMethod.deltableData(ctx);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }

                        if ("4".equals(CommonField.scopeid)) {
                        }

                        AndroidMethod.setParameterToSession(registerUserResponse, session, mobile_number, loginTimeStamp);

                        putChatActivityParam();

                        CommonField.loginActivity.RequestUserRegularUpdate();

                    } else {
                        // A rejected login with an empty or null message shows no prompt, although
                        // the progress dialog is still stopped below.
                        String message = registerUserResponse.getMessage();
                        if (message != null && message.length() > 0) {
                            showPromptDialog(message);
                        }
                    }
                } else {
                    showPromptDialog(str_login_fail);
                }
                // Placed after every branch so the progress dialog closes whatever the response
                // was.
                waitDialog.stopProgressDialog();
            }

            @Override
            public void failure(RetrofitError error) {
                showPromptDialog(str_login_fail);
                waitDialog.stopProgressDialog();
            }
        });
    }

    private void putChatActivityParam() {

        // The host intent is copied into CommonField.theIntent only when it carries a "to" extra;
        // otherwise that field is left unchanged.
        theIntent = activity.getIntent();
        if (theIntent.getStringExtra("to") != null) {
            CommonField.theIntent = theIntent;
        }

    }

    /**
     * 点击确定为正确手机号点击事件
     */
    private void clickRightNumSure() {
        // The number field is locked, the pencil row and countdown texts are shown, and the timer
        // starts before the network request. When offline, resetGetVerificationCode undoes all of
        // this and cancels the timer.
        ll_updatemobile.setVisibility(View.VISIBLE);
        mobilenum_edit.setFocusableInTouchMode(false);
        verification_code_text.requestFocus();
        second_text.setVisibility(View.VISIBLE);
        second_text2.setVisibility(View.VISIBLE);
        get_code_text.setText(str_reSend);
        timeCount.start();
        isNet = AndroidMethod.isNetworkConnected(ctx);
        if (isNet) {
            getUserRegisterCode();
        } else {
            showPromptDialog(str_badNet);
            resetGetVerificationCode();
        }
    }

    private void showPromptDialog(String content) {
        // At most one prompt is kept in knowDialog; an older visible one is dismissed first.
        if (knowDialog != null && knowDialog.isShowing()) {
            knowDialog.dismiss();
        }
        // The isAdded guard stops a late network callback from building a dialog once the fragment
        // is no longer attached.
        if (isAdded()) {
            knowDialog = new KnowDialog(ctx, content, str_know_ok);
            knowDialog.setOnConfirmListener(new KnowDialog.OnConfirmListener() {
                @Override
                public void confirm() {
                    knowDialog.dismiss();
                }
            });
            knowDialog.showDialog();
        }
    }

    private void doneGetVerificationCodeInterface() {
        // This fallback request sends no session id. Only the status values listed below count as
        // success, and they save the number and country code. Any other status resets the UI and
        // shows the server message. A transport failure resets too.
        UserRegisterCodeRequest userRegisterCodeRequest = new UserRegisterCodeRequest();
        userRegisterCodeRequest.setCountry_code(county_code);
        userRegisterCodeRequest.setMobile(mobile_number);
        userRegisterCodeRequest.setSignup_method("mobile");
        userRegisterCodeRequest.setScopeid(CommonField.scopeid);
        restService.getVerifyCodeCode(userRegisterCodeRequest, new Callback<UserRegisterCodeResponse>() {
            @Override
            public void success(UserRegisterCodeResponse userRegisterCodeResponse, Response response) {
                String status = userRegisterCodeResponse.getStatus();
                if ("57".equals(status) || "30".equals(status) || "31".equals(status) || "56".equals(status) || "22".equals(status)) {
                    // The write is skipped when the value equals what was loaded at view creation.
                    if (!mobile_number.equals(mobileContent)) {
                        pf_mobile.putString("mobile", mobile_number);
                    }
                    if (!county_code.equals(countrycodeContent)) {
                        pf_mobile.putString("countrycode", county_code);
                    }

                } else {
                    resetGetVerificationCode();
                    String message = userRegisterCodeResponse.getMessage();
                    if (message != null) {
                        showPromptDialog(message);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                showPromptDialog(str_fail_get_ver);
                resetGetVerificationCode();
            }
        });
    }

    // 获取验证码
    private void getUserRegisterCode() {
        // This is the first attempt, sent with the session id. If the response carries a
        // validtoken, the number is saved and the token is written into the code field after 3000
        // ms. That triggers textWatcher, which styles the button as ready when the token is six
        // characters. An empty token falls through to doneGetVerificationCodeInterface.
        UserRegisterCodeRequest userRegisterCodeRequest = new UserRegisterCodeRequest();
        userRegisterCodeRequest.setCountry_code(county_code);
        userRegisterCodeRequest.setMobile(mobile_number);
        userRegisterCodeRequest.setSignup_method("mobile");
        userRegisterCodeRequest.setScopeid(CommonField.scopeid);
        Gson gson = new Gson();
        String s = gson.toJson(userRegisterCodeRequest);
        restService.getUserRegisterCode(sessionId, userRegisterCodeRequest, new Callback<UserRegisterCodeResponse>() {
            @Override
            public void success(UserRegisterCodeResponse userRegisterCodeResponse, Response response) {
                String validtoken = userRegisterCodeResponse.getValidtoken();
                if (validtoken != null && validtoken.length() > 0) {
                    if (!mobile_number.equals(mobileContent)) {
                        pf_mobile.putString("mobile", mobile_number);
                    }
                    if (!county_code.equals(countrycodeContent)) {
                        pf_mobile.putString("countrycode", county_code);
                    }
                    // Retrofit 1 delivers callbacks on the Android main thread, so this Handler
                    // posts the delayed fill back onto that thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            verification_code_text.setText(validtoken);
                            verification_code_text.setSelection(validtoken.length());
                        }
                    }, 3000);
                } else {
                    //访问接口获取验证码
                    doneGetVerificationCodeInterface();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A failure here only shows a prompt; the number stays locked until the running
                // countdown reaches onFinish.
                showPromptDialog(str_fail_get_ver);
            }
        });
    }

    /**
     * Returns the screen to the number-entry state. It needs mobile_number to be non-null, which a
     * prior getValue guarantees.
     */
    private void resetGetVerificationCode() {
        ll_updatemobile.setVisibility(View.GONE);
        mobilenum_edit.setFocusableInTouchMode(true);
        mobilenum_edit.requestFocus();
        mobilenum_edit.setSelection(mobile_number.length());
        second_text.setVisibility(View.GONE);
        second_text2.setVisibility(View.GONE);
        get_code_text.setText(str_reSend);
        // Re-enables the code control that onTick keeps disabling, and cancels the timer so onTick
        // cannot disable it again.
        code_layout.setClickable(true);
        timeCount.cancel();
    }

    /**
     * An empty number, or a country code other than 86 or 852, does nothing. If +86 is selected
     * and isMobileNO rejects an eight-digit entry, county_code flips to 852 before the
     * confirmation. An eleven-digit entry rejected under 852 flips to 86.
     */
    private void clickGetVerification() {

        if (mobile_number != null && mobile_number.length() > 0) {
            //判断手机格式
            if (county_code.equals("86")) {
                if (AndroidMethod.isMobileNO(mobile_number)) {
                    alertMobileSureDialog();
                } else {
                    //如果是8位，则变成香港格式。
                    if (mobile_number.length() == 8) {
                        county_code = "852";
                        setCountryCodeAddress();
                        alertMobileSureDialog();
                    } else {
                        showPromptDialog(str_enter_correct_phone);
                    }
                }
            } else if (county_code.equals("852")) {
                if (AndroidMethod.isHKMobileNO(mobile_number)) {
                    alertMobileSureDialog();
                } else {
                    //如果是11位，则变成中国格式。
                    if (mobile_number.length() == 11) {
                        county_code = "86";
                        setCountryCodeAddress();
                        alertMobileSureDialog();
                    } else {
                        showPromptDialog(str_enter_correct_phone);
                    }
                }
            }
        }
    }

    /**
     * 给手机号对话框
     */
    private void alertMobileSureDialog() {
        // The dialog shows the number and country code. Confirming locks the number, starts the
        // countdown, requests the code and moves the keyboard to the code field; cancelling leaves
        // everything editable.
        final SureCancelDialog sureCancelDialog = new SureCancelDialog(ctx, str_sure, str_cancel, str_mobile_sure, str_send_code, mobile_number, county_code);
        sureCancelDialog.setOnConfirmListener(new SureCancelDialog.OnConfirmListener() {
            @Override
            public void confirm() {
                sureCancelDialog.dismiss();
                clickRightNumSure();
                AndroidMethod.showKeyboard(verification_code_text, 3);
            }
        });
        sureCancelDialog.setOnCancelListener(new SureCancelDialog.OnCancelListener() {
            @Override
            public void cancel() {
                //如果错了，则改变
                sureCancelDialog.dismiss();
            }
        });
        sureCancelDialog.showDialog();
    }

    /**
     * This is not a Fragment override, so the host must forward key events. It returns true for
     * every key code. The back dialog only appears while the pencil row is visible, which is while
     * a code request is active.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (ll_updatemobile.isShown()) {
                    showBackDialog();
                }
        }
        return true;
    }

    private void showBackDialog() {
        final ContentSureCancelDialog contentSureCancelDialog = new ContentSureCancelDialog(ctx, str_wait, str_action_back, str_is_restart);
        // Confirming only closes the dialog and keeps the user on this screen.
        contentSureCancelDialog.setOnConfirmListener(new ContentSureCancelDialog.OnConfirmListener() {
            @Override
            public void confirm() {
                contentSureCancelDialog.dismiss();
            }
        });
        contentSureCancelDialog.setOnCancelListener(new ContentSureCancelDialog.OnCancelListener() {
            @Override
            public void cancel() {
                // Cancelling stops the countdown before finishing the host activity, so no tick
                // touches views after the user has left.
                contentSureCancelDialog.dismiss();
                timeCount.cancel();
                activity.finish();
            }
        });
        contentSureCancelDialog.showDialog();
    }

    /**
     * 验证码时长
     */
    class TimeCount extends CountDownTimer {
        /**
         * A non-static inner class, so its callbacks can reach this fragment's views directly.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Restores the same controls as resetGetVerificationCode, except that it moves neither
            // focus nor the cursor.
            try {
                second_text.setVisibility(View.GONE);
                second_text2.setVisibility(View.GONE);
                get_code_text.setText(str_reSend);
                code_layout.setClickable(true);
                ll_updatemobile.setVisibility(View.GONE);
                mobilenum_edit.setFocusableInTouchMode(true);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Integer division floors the remaining time; for example, 59980 ms shows "59".
            // code_layout is disabled on every tick, so resending stays blocked until onFinish or
            // a reset.
            code_layout.setClickable(false);
            second_text.setText(millisUntilFinished / 1000 + "");
        }
    }

    private TextWatcher recommendedWatcher = new TextWatcher() {
        private CharSequence temp;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String recomCode = s.toString();
            // The prompt fires whenever the text changes while its length is exactly 10. Typing
            // the tenth character triggers it, and an eleventh does not.
            if (recomCode != null && recomCode.length() == 10) {
                showPromptDialog(str_recommendedTen);
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            temp = s;
        }

        @Override
        public void afterTextChanged(Editable s) {


        }
    };

    private TextWatcher mobileWatcher = new TextWatcher() {
        private CharSequence temp;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String sClickMobile = s.toString();
            // Avatar switching only happens when mobileloginNum has a value. The stored head image
            // is shown only when both the country code and the typed number match the last login;
            // any other combination loads an empty URL.
            if (mobileloginNum != null && mobileloginNum.length() > 0) {
                //电话号码与上一次的电话号码一样
                if (county_code.equals(mobileloginCountryCode) && sClickMobile.equals(mobileloginNum)) {
                    //没有改变过
                    imageLoader.displayImage(mobileloginHeadUrl, user_icon);
                } else {
                    //改变了
                    imageLoader.displayImage("", user_icon);
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            temp = s;
        }

        @Override
        public void afterTextChanged(Editable s) {


        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        private CharSequence temp;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String code = s.toString();
            // getValue re-reads all three fields; the code field already holds the new text at
            // this point.
            getValue();
            // When the number is empty, the button style is left unchanged.
            if (mobile_number != null && mobile_number.length() > 0) {
                // Leading and trailing spaces are ignored here. For example, "123456" gets the
                // active style, while " 12345" trims to 5 characters and gets the inactive one.
                if (code.trim().length() == 6) {
                    btn_login_reg.setBackground(getResources().getDrawable(R.drawable.shape_login_change));
                    tv_login_reg.setTextColor(getResources().getColor(R.color.white));

                } else {
                    btn_login_reg.setBackground(getResources().getDrawable(R.drawable.shape_login));
                    tv_login_reg.setTextColor(getResources().getColor(R.color.bg_gray));
                }
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            temp = s;
        }

        @Override
        public void afterTextChanged(Editable s) {


        }
    };
}
