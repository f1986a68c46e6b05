/*
 * Drives a username-and-password login screen hosted by the login activity. onCreate caches
 * localized strings, and onCreateView builds the Retrofit service and the views, then sends a
 * delayed message. That message either pre-fills the remembered password or, when auto-login
 * applies, fills it in and clicks the login button. A login click checks the agreement box and
 * empty fields, then doneLoginInterface posts the request. On success the credentials, a
 * '#'-joined head-image record and the login result are written to preferences and the session,
 * keyed by the current scope id, before the activity is asked to continue.
 */
package com.garrania.loginfragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.garrania.collect.util.KnowDialog;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.DJEditText;
import com.garrania.common.LocalPreference;
import com.garrania.common.Preference;
import com.garrania.common.RoundImageView;
import com.garrania.common.WaitDialog;
import com.garrania.md5.MD5Entity;
import com.garrania.model.IsSetPasswordResult;
import com.garrania.model.LoginRequest;
import com.garrania.model.LoginResult;
import com.garrania.model.LoginResultBody;
import com.garrania.model.LoginXmRequest;
import com.garrania.model.LoginXmResult;
import com.garrania.register.AgreementActivity;
import com.xiawenquan.demo.image.ImageLoader;
import com.xujiaji.happybubble.BubbleLayout;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Handles clicks for the login button and the two registration rows itself. The fields below are
 * filled in onCreate, onCreateView and initView, and are then shared by the watchers and request
 * callbacks.
 */
public class UserPwdFragment extends Fragment implements View.OnClickListener {

    private String[] strs;
    private RoundImageView user_icon;
    private DJEditText login_username;
    private EditText login_pwd;
    private LinearLayout btn_login_reg;
    private TextView tv_login_reg;
    private LinearLayout ll_mobile_reg, ll_email_reg;
    private CheckBox cb_agree;
    private TextView message_agreement;
    private TextView message_text5;

    /**
     * Preference store named saveUsernametest, reassigned on each initView. Being static, it is
     * shared by every instance and points at whichever one last ran initView; it holds the last
     * username and the head-image record, each keyed with CommonField.scopeid appended.
     */
    private static Preference pf;

    private String saveUsername, pwd_str, username_str, str_login_pwd;
    /**
     * Parsed from the head-image record in getMobileHeadUrl as scope id, number and image URL; all
     * stay null when no record is saved.
     */
    private String mobileloginContent, mobileloginCountryCode, mobileloginNum, mobileloginHeadUrl;

    private BubbleLayout bubbleLayout;

    private ImageLoader imageLoader;
    private WaitDialog waitDialog;
    private Intent theIntent;

    private LinearLayout image_layout, layout_ok;
    private View userPwdLayout;
    private Context ctx;
    /**
     * Epoch seconds sent with the login request and reused in setParaToSession to derive the
     * session key, so both sides see the same value.
     */
    private String loginTimeStamp;
    private SessionManager session;
    private WPService restService;
    private LayoutInflater mLayoutInflater;
    private PopupWindow popuWindow;
    private View dialogView;
    private boolean isNet;
    public String from;
    private TextView group_menu1_passfile;
    private TextView cancel_text;
    private String str_user_pwd_notNull, str_pwd_eight, str_loading, str_login_fail, str_know_ok;
    private String str_reSend, str_userAgreement;
    private String str_time_error, str_appName;
    /**
     * Read from local preferences in initView and copied into the session only after a successful
     * login.
     */
    private String key_is_elderly_user;
    private String key_elderly_services_url;
    private Activity activity;

    /**
     * Caches localized strings while the fragment is attached, so later callbacks can use them;
     * ctx is the host activity, which onClick casts to LoginActivity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = getActivity();
        activity = ((Activity) ctx);
        str_reSend = activity.getString(R.string.Resend);
        str_userAgreement = ctx.getString(R.string.use_agreement_privacy);
        str_user_pwd_notNull = ctx.getString(R.string.user_password_notNull);
        str_pwd_eight = ctx.getString(R.string.password_eight);
        str_loading = ctx.getString(R.string.loading_now);
        str_login_fail = ctx.getString(R.string.login_fail);
        str_know_ok = ctx.getString(R.string.know_ok);
        str_time_error = ctx.getString(R.string.time_error);
        str_appName = ctx.getString(R.string.app_name);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        userPwdLayout = inflater.inflate(R.layout.fragment_userpwd_login, container, false);
        initService();//注册，登陆的service

        initView();

        // The one-second delay lets the view be returned and shown before the handler fills or
        // submits the form; the handler never inspects the message code 500.
        handler.sendEmptyMessageDelayed(500, 1000);
        return userPwdLayout;
    }

    /**
     * Auto-login happens only when is_auto_login is true, is_logout_yourself is false and both a
     * saved username and a saved password are non-empty. If auto-login applies but either value is
     * empty, nothing is filled in; in every other case setpwdVlaue just pre-fills.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            if (LocalPreference.getInstance(ctx).getBoolean("is_auto_login", false)) {
                if (!LocalPreference.getInstance(ctx).getBoolean("is_logout_yourself", false)) {

                    if (saveUsername != null && saveUsername.length() > 0 && str_login_pwd != null && str_login_pwd.length() > 0) {
                        login_pwd.setText(str_login_pwd);
                        cb_agree.setChecked(true);
                        // Ticking the box first lets onClick pass the agreement check and submit
                        // at once, using the username initView loaded from preferences.
                        btn_login_reg.performClick();
                    }
                } else {
                    setpwdVlaue();
                }
            } else {
                setpwdVlaue();
            }
        }

    };

    /**
     * Pre-fills the password and ticks the agreement box only when both saved values are
     * non-empty; ticking the box also writes accept_agreement=1 to the session through its
     * listener.
     */
    private void setpwdVlaue() {
        if (saveUsername != null && saveUsername.length() > 0) {
            if (str_login_pwd != null && str_login_pwd.length() > 0) {
                login_pwd.setText(str_login_pwd);
                cb_agree.setChecked(true);
            }
        }
    }

    /**
     * Must run after initService, because the checkbox listener writes to session.
     * getMobileHeadUrl runs before getSavedUsernameAndShowHeadUrl, which compares against the
     * parsed record. The username watcher is attached only after the saved name is set, so that
     * initial setText does not fire it.
     */
    private void initView() {
        waitDialog = new WaitDialog(ctx);
        if (imageLoader == null) {
            imageLoader = new ImageLoader(ctx);
        }
        pf = new Preference(ctx, "saveUsernametest");

        getMobileHeadUrl();

        user_icon = (RoundImageView) userPwdLayout.findViewById(R.id.user_icon);

        login_username = (DJEditText) userPwdLayout.findViewById(R.id.login_username);
        getSavedUsernameAndShowHeadUrl();

        str_login_pwd = LocalPreference.getInstance(ctx).getString("login_pwd");

        key_is_elderly_user = LocalPreference.getInstance(ctx).getString("key_is_elderly_user_pf");
        key_elderly_services_url = LocalPreference.getInstance(ctx).getString("key_elderly_services_url_pf");
        login_username.addTextChangedListener(userWatcher);
        login_pwd = (EditText) userPwdLayout.findViewById(R.id.login_pwd);
        login_pwd.addTextChangedListener(textWatcher);
        btn_login_reg = (LinearLayout) userPwdLayout.findViewById(R.id.btn_login_reg);
        tv_login_reg = (TextView) userPwdLayout.findViewById(R.id.tv_login_reg);

        btn_login_reg.setOnClickListener(this);

        cb_agree = (CheckBox) userPwdLayout.findViewById(R.id.cb_agree);
        // Mirrors the box into the session key accept_agreement as "1" or "0".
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

        bubbleLayout = (BubbleLayout) userPwdLayout.findViewById(R.id.bubbleLayout);
        // Posting delays the tip setup until the view hierarchy has been attached and laid out.
        cb_agree.post(new Runnable() {
            @Override
            public void run() {
                LoginActivity.setTipView(bubbleLayout, cb_agree);
            }
        });

        setUserAgreementTextView();

        from = activity.getIntent().getStringExtra("from");
        ll_mobile_reg = (LinearLayout) userPwdLayout.findViewById(R.id.ll_mobile_reg);
        ll_email_reg = (LinearLayout) userPwdLayout.findViewById(R.id.ll_email_reg);

        ll_mobile_reg.setOnClickListener(this);
        ll_email_reg.setOnClickListener(this);
    }


    /**
     * Builds the line as prefix + 《title》 and makes only the bracketed part clickable. start is
     * the first 《 and end is one past the first 》. With a 5-character prefix and a 4-character
     * title, 《 sits at 5 and 》 at 10, so the span covers indices 5 to 10, brackets included.
     */
    private void setUserAgreementTextView() {
        message_text5 = (TextView) userPwdLayout.findViewById(R.id.message_text5);

        String txt = activity.getString(R.string.agree_to_rules) + "《" + str_userAgreement + "》";
        int start = txt.indexOf("《");
        int end = txt.indexOf("》") + 1;

        SpannableString spannableString = new SpannableString(txt);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {//设置超链接的点击事件
                startActivity(new Intent(ctx, AgreementActivity.class));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(activity.getColor(R.color.color_3F3F3F));
            }
        };
        spannableString.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置点击部分内容以及颜色
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        message_text5.setMovementMethod(LinkMovementMethod.getInstance());
        message_text5.setText(spannableString);
    }

    /**
     * Shows the name saved for the current scope, with the cursor at its end. The head image
     * appears only when the saved record's scope equals the current scope and its number equals
     * that name. For example, record "86#12345#img" with scope 86 and saved name 12345 shows img.
     */
    private void getSavedUsernameAndShowHeadUrl() {
        saveUsername = pf.getString("username" + CommonField.scopeid);
        if (saveUsername != null && saveUsername.length() > 0) {
            login_username.setText(saveUsername);
            login_username.setSelection(saveUsername.length());
            if (CommonField.scopeid.equals(mobileloginCountryCode) && saveUsername.equals(mobileloginNum)) {
                imageLoader.displayImage(mobileloginHeadUrl, user_icon);
            }
        }
    }

    /**
     * Reads the record written by saveSDHeadUrl, scope#username#iconUrl, and splits it on '#'. For
     * example, "1#alice#img" gives scope "1", number "alice" and URL "img".
     */
    private void getMobileHeadUrl() {

        mobileloginContent = pf.getString("headurl" + CommonField.scopeid);

        if (mobileloginContent != null && mobileloginContent.length() > 0) {
            strs = mobileloginContent.split("#");
            mobileloginCountryCode = strs[0];
            mobileloginNum = strs[1];
            mobileloginHeadUrl = strs[2];
        }
    }

    /**
     * Snapshots both fields into username_str and pwd_str. onClick and the password watcher call
     * this before reading them, and the login callbacks later reuse these snapshots.
     */
    private void getValue() {

        username_str = login_username.getText().toString();
        pwd_str = login_pwd.getText().toString();
    }

    /**
     * While a head-image record exists, this shows its image only when the typed text equals the
     * saved number and the scope matches. Any other text clears the icon by passing an empty URL;
     * if the text matches but the scope differs, the icon is left as it is.
     */
    private TextWatcher userWatcher = new TextWatcher() {
        private CharSequence temp;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String txt = s.toString();
            if (mobileloginNum != null && mobileloginNum.length() > 0) {
                if (txt.equals(mobileloginNum)) {
                    if (CommonField.scopeid.equals(mobileloginCountryCode)) {
                        imageLoader.displayImage(mobileloginHeadUrl, user_icon);
                    }
                } else {
                    imageLoader.displayImage("", user_icon);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Switches the login button look from the password text. Text that is non-blank after trimming
     * gives the active shape with white text; otherwise it gets the plain shape with gray text.
     * While the username is empty nothing changes, so the button keeps its previous look.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        private CharSequence temp;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String txt = s.toString();
            getValue();
            if (username_str != null && username_str.length() > 0) {
                if (txt.trim().length() >= 1) {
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

    /**
     * Builds the Retrofit client against CommonField.endpoint, plus the SessionManager. Every
     * request and the checkbox listener use these, which is why onCreateView calls this before
     * initView.
     */
    public void initService() {
        // No body logging: the login request carries the password
        RestAdapter restAdapter = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(CommonField.endpoint).build();
        restService = restAdapter.create(WPService.class);
        session = new SessionManager(ctx);
    }

    /**
     * Refreshes the field snapshots first so the login branch sees current text. The login button
     * needs the agreement box ticked (otherwise a toast), then non-empty username and password
     * (otherwise a dialog, shown only while attached). The registration rows call clickReg with 0
     * for mobile and 1 for email.
     */
    @Override
    public void onClick(View view) {
        getValue();
        LoginActivity loginActivity = (LoginActivity) ctx;
        switch (view.getId()) {
            case R.id.btn_login_reg:
                if (!cb_agree.isChecked()) {
                    Toast.makeText(activity, getString(R.string.str_login_tips), Toast.LENGTH_SHORT).show();
                    break;
                }
                if (username_str.equals("") || pwd_str.equals("")) {
                    if (isAdded()) {
                        showPromptDialog(str_user_pwd_notNull);
                    }

                } else {
                    isNet = AndroidMethod.isNetworkConnected(ctx);
                    doneLoginInterface();
                }

                break;
            case R.id.message_agreement:
                startActivity(new Intent(ctx, AgreementActivity.class));
                break;
            case R.id.ll_mobile_reg:
                loginActivity.clickReg(0);
                break;
            case R.id.ll_email_reg:
                loginActivity.clickReg(1);
                break;
            default:
                break;
        }
    }


    /**
     * Shows the wait dialog, builds the request with device and scope details, and posts it with
     * the stored SessionId. Retrofit 1 runs callbacks on the Android main thread, so they touch
     * views and dialogs directly. Both callbacks end by stopping the wait dialog, including when
     * the result is null.
     */
    private void doneLoginInterface() {
        waitDialog.startProgressDialog(str_loading);

        LoginRequest loginRequest = new LoginRequest(username_str, pwd_str);
        loginRequest.setIMEI(AndroidMethod.getIMEI(ctx));
        // Milliseconds are divided down to whole seconds, e.g. 1700000000123 becomes "1700000000".
        loginTimeStamp = "" + System.currentTimeMillis() / 1000;
        loginRequest.setLogin_time_stamp(loginTimeStamp);
        loginRequest.setScopeid(CommonField.scopeid);
        loginRequest.setClientid(CommonField.getuiClientid);
        loginRequest.setSessionlanguage(CommonField.localLanguage);
        String brand = Build.BRAND;
        String model = Build.MODEL;
        String device_agent = brand + ":" + model;

        loginRequest.setDevice_agent(device_agent);
        String sessionId = session.getUserDetails().get("SessionId");


        // Local device time in 24-hour form, sent alongside the epoch seconds.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time_stamp = formatter.format(new Date());
        loginRequest.setDeviceTime(time_stamp);

        Gson json = new Gson();
        json.toJson(loginRequest);
        restService.login(sessionId, loginRequest, new retrofit.Callback<LoginResult>() {
            @Override
            public void success(LoginResult loginResult, Response response) {
                try {
                    // Runs for every response that reaches success, whether or not the login
                    // itself was accepted.
                    AndroidMethod.deltableData(ctx);
                } catch (SQLException e1) {
                    e1.printStackTrace();
                }
                if (loginResult != null) {
                    try {
                        // On success, credentials are saved first, then the head-image record, the
                        // scope-4 Icloris data and the session; RequestUserRegularUpdate runs
                        // last, once the session holds the new login.
                        if (loginResult.getIsSuccess()) {
                            saveUsernameByPreference();
                            try {
                                doneSaveHeadUrlToSD(loginResult);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if ("4".equals(CommonField.scopeid)) {
                                doIcloris(loginResult);
                            }

                            setParaToSession(loginResult);

                            setElderlyToSeession();

                            putChatActivityParam();

                            CommonField.loginActivity.RequestUserRegularUpdate();

                        } else {
                            String error = loginResult.getError();
                            String msg = loginResult.getMessage();
                            // Error code -16 gets the dedicated time message; other failures show
                            // the server message, or the generic failure text when it is null.
                            if (error != null && error.equals("-16")) {
                                showPromptDialog(str_time_error);
                            } else {
                                showPromptDialog(msg != null ? msg : str_login_fail);
                            }
                        }
                    } catch (Exception ignored) {
                        ignored.printStackTrace();
                    }
                }
                waitDialog.stopProgressDialog();
            }

            @Override
            public void failure(RetrofitError error) {
                // isAdded keeps the dialog from being built after the fragment was detached while
                // the request was in flight.
                if (isAdded()) {
                    showPromptDialog(str_login_fail);
                }
                waitDialog.stopProgressDialog();
            }
        });
    }

    /**
     * Copies the elderly-user values read in initView into the session; empty values are never
     * written.
     */
    private void setElderlyToSeession() {

        if (key_is_elderly_user != null && key_is_elderly_user.length() > 0) {
            session.putSessionInfo("key_is_elderly_user", key_is_elderly_user);
        }
        if (key_elderly_services_url != null && key_elderly_services_url.length() > 0) {
            session.putSessionInfo("key_elderly_services_url", key_elderly_services_url);
        }

    }

    /**
     * Logs in by mobile number for scope-4 accounts whose login result carries no Icloris data. On
     * success it stores the number and the returned password field under xm_mobile and xm_time. A
     * failure is only logged, so the main login goes on.
     */
    private void loginIcloris(final String mobile) {
        LoginXmRequest param = new LoginXmRequest();
        param.mobile = mobile;
        param.scopeid = CommonField.scopeid;

        String sessionId = session.getUserDetails().get("SessionId");

        restService.loginIcloris(sessionId, param, new retrofit.Callback<LoginXmResult>() {
            @Override
            public void success(LoginXmResult loginXmResult, Response response) {
                if (loginXmResult != null) {
                    if (loginXmResult.isSuccess) {
                        session.putSessionInfo("xm_mobile", mobile);
                        session.putSessionInfo("xm_time", loginXmResult.password);
                    }
                }

            }

            @Override
            public void failure(RetrofitError e) {
                Log.e("XM", String.valueOf(e.getMessage()));
            }
        });
    }

    /**
     * Prefers the credentials in the login result. Only when they are absent and the user has a
     * mobile number does it fall back to loginIcloris; both paths write the same two session keys.
     */
    private void doIcloris(LoginResult loginResult) {
        if (loginResult.getIcloris() == null) {
            LoginResultBody.LoginUser loginUser = loginResult.getOther().getUser();
            if (loginUser.getMobilenum() != null) {
                loginIcloris(loginUser.getMobilenum());
            }
        } else {
            session.putSessionInfo("xm_mobile", loginResult.getIcloris().username);
            session.putSessionInfo("xm_time", loginResult.getIcloris().password);
        }
    }


    /**
     * The username is stored trimmed, and only when it differs from the one loaded at start. The
     * comparison uses the untrimmed text, so " bob" against a saved "bob" is rewritten as "bob".
     * The password is stored as typed on every success.
     */
    private void saveUsernameByPreference() {
        //保存用户名
        try {
            if (!username_str.equals(saveUsername)) {
                pf.putString("username" + CommonField.scopeid, username_str.trim());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //保存密码
        LocalPreference.getInstance(ctx).putString("login_pwd", pwd_str);
    }


    /**
     * Writes to the preference store rather than a file. The record is rewritten only if there was
     * none, or if its scope, username or URL differs from this login; for example, the same scope
     * and name with a new icon URL triggers a rewrite.
     */
    private void doneSaveHeadUrlToSD(LoginResult loginResult) {
        if (mobileloginContent != null && mobileloginContent.length() > 0) {
            String iconUrl = loginResult.getOther().getUser().getIcon();
            if (!mobileloginCountryCode.equals(CommonField.scopeid) || !mobileloginNum.equals(username_str) || !mobileloginHeadUrl.equals(iconUrl)) {
                saveSDHeadUrl(loginResult);
            }
        } else {
            saveSDHeadUrl(loginResult);
        }
    }


    /**
     * Stores scope#username#iconUrl, the format getMobileHeadUrl splits; a null or empty icon URL
     * leaves any old record in place.
     */
    private void saveSDHeadUrl(LoginResult loginResult) {
        String iconUrl = loginResult.getOther().getUser().getIcon();
        if (iconUrl != null && iconUrl.length() > 0) {
            pf.putString("headurl" + CommonField.scopeid, CommonField.scopeid + "#" + username_str + "#" + iconUrl);
        }
    }

    /**
     * When the launching intent carries a "to" extra, that intent is kept in
     * CommonField.theIntent.
     */
    private void putChatActivityParam() {
        theIntent = activity.getIntent();
        String stringExtra = theIntent.getStringExtra("to");
        if (stringExtra != null) {
            CommonField.theIntent = theIntent;
        }
    }

    /**
     * Starts the isSetPassword request with the new session id before createUserLoginSession runs,
     * so doneMd5 reads the session as it was before this login was written. The session key then
     * comes from the login serial and the same loginTimeStamp sent with the request.
     */
    private void setParaToSession(LoginResult loginResult) {
        getIsSetPassword(loginResult.getOther().getSession_id());

        session.createUserLoginSession(CommonField.endpoint, username_str, pwd_str, loginResult);
        //保存session的加密key;
        session.doneMD5toSession(loginResult.getUser_login_sn(), loginTimeStamp);

        AndroidMethod.SaveEmailMobileToSession(loginResult, session);


    }

    /**
     * Asks the server whether the account has a password and records the answer; exceptions and
     * failures are ignored, leaving the session flag as it was.
     */
    private void getIsSetPassword(String sessionId) {
        MD5Entity md5Entity = new MD5Entity();
        AndroidMethod.doneMd5(session, md5Entity);
        restService.isSetPassword(sessionId, md5Entity, new retrofit.Callback<IsSetPasswordResult>() {
            @Override
            public void success(IsSetPasswordResult isSetPasswordResult, Response response) {
                try {
                    session.setIsSetPasswordToSession(isSetPasswordResult.isSetPassword);
                } catch (Exception ignored) {
                }
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }


    /**
     * Shows a one-button dialog with the given text and the cached confirm label; confirming only
     * dismisses it.
     */
    private void showPromptDialog(String loginFail) {
        KnowDialog knowDialog = new KnowDialog(ctx, loginFail, str_know_ok);
        knowDialog.setOnConfirmListener(new KnowDialog.OnConfirmListener() {
            @Override
            public void confirm() {
                knowDialog.dismiss();
            }
        });
        knowDialog.showDialog();
    }


}
