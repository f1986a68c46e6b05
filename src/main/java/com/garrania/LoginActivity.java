/*
 * Runs the login screen. It swaps between three login fragments (mobile, email, username with
 * password), keeps a server session id, and handles the Facebook and wx logins. On create it
 * builds the Retrofit service from CommonField.endpoint and asks for a session when none is
 * stored. It may show a privacy dialog, and it jumps to ChatNewActivity when a username is already
 * saved. A successful third-party login goes through doneSuccessData, which fills SessionManager
 * and calls RequestUserRegularUpdate. That reply, or a fallback from the stored tab sequence, sets
 * the bottom tabs before the main screen starts and this activity finishes.
 */
package com.garrania;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.garrania.collect.util.KnowDialog;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.LocalPreference;
import com.garrania.common.Preference;
import com.garrania.common.RoundImageView;
import com.garrania.common.WaitDialog;
import com.garrania.entity.EmptyRequest;
import com.garrania.entity.EmptyResponse;
import com.garrania.loginfragment.EmailFragment;
import com.garrania.loginfragment.MobileFragment;
import com.garrania.loginfragment.ModelDialog;
import com.garrania.loginfragment.UserPwdFragment;
import com.garrania.loginfragment.WxFbBindActivity;
import com.garrania.mainbottom.BottomFactory;
import com.garrania.mainbottom.BottomItem;
import com.garrania.md5.MD5Entity;
import com.garrania.model.CreateSessionRequest;
import com.garrania.model.CreateSessionResult;
import com.garrania.model.GetUserTabbarsResult;
import com.garrania.model.IsSetPasswordResult;
import com.garrania.model.LoginFacebookRequest;
import com.garrania.model.LoginResultBody;
import com.garrania.model.LoginWxRequest;
import com.garrania.model.LoginWxResult;
import com.garrania.model.LoginXmRequest;
import com.garrania.model.LoginXmResult;
import com.garrania.model.UserRegularUpdateRequest;
import com.garrania.model.UserRegularUpdateResult;
import com.garrania.register.AgreementActivity;
import com.xiawenquan.demo.image.ImageLoader;
import com.xujiaji.happybubble.BubbleLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Only the multilogin path in onCreate posts to this handler. handleMessage ignores the
     * message code and always shows the multi-login prompt, so any message sent here has the same
     * effect.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            showPromptDialog(getString(R.string.multi_login));
        }
    };

    /**
     * Log tag taken from the runtime class name, used when the privacy dialog is shown.
     */
    public final String TAG = getClass().getSimpleName();
    /**
     * Set by RequestUserRegularUpdate from the ConnectivityManager and passed on to
     * userRegularUpdateRequest to pick the location source label.
     */
    public NetworkInfo info;
    public String iosToken;
    private LinearLayout layout_ok, image_layout;
    private FragmentManager fragmentManager;
    private WPService restService;
    private SessionManager session;
    /**
     * Server session id. It is read from SessionManager in initService and onNewIntent, and
     * overwritten when createSession succeeds. It stays null until one of these finds or gets a
     * value.
     */
    private String sessionId;
    /**
     * pf is the "sendMsg" preference created in lxModel. Its "practice" key holds the host root
     * chosen for the next start.
     */
    private Preference pf_fcm, pf;
    private RoundImageView user_icon;
    private CallbackManager callbackManager;
    private String[] strs;
    private String loginTimeStamp;
    private String username;
    private String username_str;
    private String pwd_str;
    private String mobileloginContent;
    private String mobileloginCountryCode;
    private String mobileloginHeadUrl;
    private String mobileloginNum;
    private DisplayMetrics metric;
    private View rootView;
    private ImageLoader imageLoader;
    private LayoutInflater mLayoutInflater;
    private int deviceWidth = 0, deviceHeight = 0;
    private Intent theIntent;
    private View dialogView;
    /**
     * Index of the visible login tab: 0 mobile, 1 email, 2 username. It starts at 2 to match the
     * tab that choseView opens first, and onKeyDown uses it to route key events.
     */
    private int position_fragment = 2;
    private EmailFragment emailFragment;
    private MobileFragment mobileFragment;
    private UserPwdFragment userPwdFragment;
    private TextView username_text, mobile_text, email_text,
            cancel_text,
            message_agreement;
    private TextView group_menu1_passfile;
    View mobile_layout, email_layout, username_layout;
    private ImageView arrow_image1, arrow_image2, arrow_image3;
    /**
     * colorValue is the grey for unselected tab labels and colorChangeValue the dark grey for the
     * selected one. Both are set in initViews before any tab is styled.
     */
    private int colorValue, colorChangeValue;
    /**
     * Popup created by showDialog. onClick dismisses it on the layout_ok click, so it has to exist
     * before that view is clicked.
     */
    private PopupWindow popuWindow;
    private WaitDialog waitDialog;

    private String tabbar_date_saved;
    private String tabbar_sequence;
    private Context ctx;
    private String str_doing_model;
    private String str_hk_backup;
    private String str_hk_website;

    AlertDialog dialog;
    private TextView tv_pri_dlg_msg;
    private TextView refuseTv, agreeTv;

    private String str_pri_text;

    private String from = null;
    private View userPwdLayout;
    private String str_facebook_loginSuccess;
    private String str_login;
    /**
     * True when the launching intent carries the "multilogin" extra. onCreate then schedules the
     * prompt through the handler.
     */
    private Boolean multilogin = false;
    private CheckBox pushCB, appCB;
    private TextView tv_model;
    private LinearLayout ll_set, ll_model_status, ll_shop;
    /**
     * Static six-digit value written by WXLogin.
     */
    public static int randomNum;

    /**
     * Points the bubble's arrow up and centres it over the content area of v, inside v's padding.
     * Example: width 200, padding left 10 and right 30, look length 20 gives (200-10-30)/2 + 10 -
     * 20/2 = 80. The top padding equal to the look length keeps the content below the arrow. v
     * must already be laid out, or getWidth returns 0.
     */
    public static void setTipView(BubbleLayout bl, View v) {
        int w = v.getWidth();
        bl.setLook(BubbleLayout.Look.TOP);
        bl.setPadding(0, bl.getLookLength(), 0, 0);
        bl.setLookPosition((w - v.getPaddingLeft() - v.getPaddingRight()) / 2 + v.getPaddingLeft() - bl.getLookLength() / 2);
        bl.invalidate();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Static flags on other classes are reset here so the main screen and shared code know a
        // fresh login screen is running. CommonField.loginActivity is later used by
        // doneSuccessData to reach this instance.
        ChatNewActivity.firstLoadWeb = false;
        CommonField.loginActivity = this;

        CommonField.isFromLogin = true;
        setContentView(R.layout.activity_login_main);
        // ctx must be set before initStr, which reads strings through it.
        ctx = LoginActivity.this;

        initStr();
        multilogin = getIntent().getBooleanExtra("multilogin", false);

        from = getIntent().getStringExtra("from");

        // An "OutShare" extra of -1 means the user was sent here from a share and must log in
        // first, so a short toast says so. The default of 0 shows nothing.
        int sharefile = getIntent().getIntExtra("OutShare", 0);

        if (sharefile == -1)
            Toast.makeText(this, str_login, Toast.LENGTH_SHORT).show();

        // Order matters. initViews creates ll_model_status and pf, which initService and the host
        // logic need. initService creates session, which createSession, priDialog,
        // setMobileWidthHightToSession and choseView all read.
        initViews();
        initService(null);

        // Only a missing stored session id triggers a new session request. A stored id is reused
        // as it is.
        if (sessionId == null) {
            createSession();
        }
        priDialog();
        setMobileWidthHightToSession();
        choseView();

        // The 500 ms delay lets the screen finish showing before the multi-login prompt appears.
        // The message code 500 is not read by the handler.
        if (multilogin) {
            handler.sendEmptyMessageDelayed(500, 500);
        }
    }

    /**
     * Caches localized strings that the async callbacks and lxModel use later.
     */
    private void initStr() {
        str_facebook_loginSuccess = ctx.getString(R.string.facebook_loginSuccess);
        str_login = getString(R.string.str_pl_login);
        str_doing_model = ctx.getString(R.string.doing_model);
        str_hk_backup = ctx.getString(R.string.doing_model_hk_backup);
        str_hk_website = ctx.getString(R.string.doing_model_hk_website);
    }

    /**
     * Handles a relaunch of this existing activity. An incoming "from" of "xz" is passed to the
     * username fragment, which assumes choseView has already created it. The session id is
     * reloaded in case it was cleared while the activity stayed alive.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String from = intent.getStringExtra("from");
        this.from = from;
        if ((from != null) && from.equals("xz")) {
            userPwdFragment.from = this.from;
        }

        sessionId = session.getUserDetails().get("SessionId");
        if (sessionId == null) {
            createSession();
        }
    }

    /**
     * On each finger-down it hides the soft keyboard when the touch lands outside the focused
     * EditText, then lets normal dispatch run. Other actions go to the window first and fall back
     * to onTouchEvent when nothing consumes them.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
            return super.dispatchTouchEvent(ev);
        }
        if (this.getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch point lies outside its
     * rectangle, measured from its on-screen corner. Example: left 100 and width 300 with a touch
     * at x 450 is outside, so it returns true. A null or non-EditText focus returns false.
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        boolean ret = false;
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationOnScreen(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            if ((event.getX() < left || event.getX() > left + v.getWidth()) || (event.getY() < top || event.getY() > top + v.getHeight())) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Rebuilds the Retrofit 1 service against the current CommonField.endpoint, so it must run
     * again whenever the endpoint changes. With a null model it only builds the service and
     * reloads the session id. With a model it also refreshes the three fragments' services,
     * updates the mode label and requests a new session for the new host.
     */
    public void initService(EmptyResponse.ModelEntity modelEntity) {
        String endpoint = CommonField.endpoint;

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setEndpoint(endpoint)
                .build();
        restService = restAdapter.create(WPService.class);

        session = new SessionManager(this);
        sessionId = session.getUserDetails().get("SessionId");

        if (modelEntity != null) {
            ll_model_status.setVisibility(View.VISIBLE);

            String domain = modelEntity.getDomainname();
            if (userPwdFragment != null) {
                userPwdFragment.initService();
            }

            if (emailFragment != null) {
                emailFragment.initService();
            }

            if (mobileFragment != null) {
                mobileFragment.initService();
            }

            // Any domain that does not contain the shop host counts as a test or backup mode and
            // shows its mode name in the banner. The shop host hides the banner.
            if (!domain.contains("https://shop.storehost.example")) {
                String text = modelEntity.getModename();
                tv_model.setText("你正处于" + text);
            } else {
                ll_model_status.setVisibility(View.GONE);
            }

            // A session id from the old host is replaced by one from the newly chosen host.
            createSession();
        }
    }

    /**
     * A stored username means the user is still logged in. The main screen is then started on a
     * cleared task and this activity finishes without showing a tab. fragmentManager is assigned
     * only on the logged-out branch, and setTabSelection relies on it.
     */
    private void choseView() {
        username = session.getUserDetails().get("Username");
        if (username == null) {
            fragmentManager = getFragmentManager();
            setTabSelection(2);
            return;
        }

        Intent intent = new Intent(getApplicationContext(), ChatNewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Stores the screen size in pixels in CommonField and in SessionManager so other screens can
     * read it without measuring again.
     */
    private void setMobileWidthHightToSession() {
        metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        deviceHeight = metric.heightPixels;
        CommonField.deviceWidth = deviceWidth = metric.widthPixels;
        CommonField.deviceHeight = deviceHeight;
        session.putOtherInfo(String.valueOf(deviceWidth), String.valueOf(deviceHeight));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // is_reg is cleared only after setTabSelection has used it. A true value set by
            // clickReg therefore reaches the fragment exactly once, and later plain tab clicks
            // open the login form.
            case R.id.mobile_layout:
                position_fragment = 0;
                setTabSelection(0);
                is_reg = false;
                break;

            case R.id.email_layout:
                position_fragment = 1;
                setTabSelection(1);
                is_reg = false;
                break;

            case R.id.username_layout:
                position_fragment = 2;
                setTabSelection(2);
                break;

            case R.id.layout_ok:
                popuWindow.dismiss();
            case R.id.ll_set:
                new ModelDialog(ctx, sessionId).showDialog();
                break;
            // Switches back to the default service host. The page URLs are rebuilt, each fragment
            // that exists gets its service rebuilt, the choice is saved in "practice" for the next
            // start, this activity's service is rebuilt and a new session is requested on that
            // host.
            case R.id.ll_shop:
                CommonField.hostRoot = CommonField.ROOT_SERVICE_URL;
                initUrl();

                if (userPwdFragment != null) {
                    userPwdFragment.initService();
                }

                if (emailFragment != null) {
                    emailFragment.initService();
                }

                if (mobileFragment != null) {
                    mobileFragment.initService();
                }

                ll_model_status.setVisibility(View.GONE);
                pf.putString("practice", CommonField.ROOT_SERVICE_URL);
                initService(null);
                createSession();
                break;
            // Saves the privacy answer as "0" or "1" under "accept_agreement" in the session
            // store. Refusing closes the login screen, and agreeing only closes the dialog.
            case R.id.refuseTv:
                session.putSessionInfo("accept_agreement", "0");
                finish();
                break;
            case R.id.agreeTv:
                session.putSessionInfo("accept_agreement", "1");
                dialog.dismiss();
                break;
        }
    }

    /**
     * Derives the API endpoint and every web page URL by appending fixed paths to
     * CommonField.hostRoot, so changing hostRoot and calling this moves all of them to the new
     * host together.
     */
    private void initUrl() {
        CommonField.endpoint = CommonField.hostRoot + "/statichtml/bjmovie01/site/public";
        CommonField.firstPage = CommonField.hostRoot + "/statichtml/bjmovie01/garrania/view/page/index_home_1.html";
        CommonField.assistPage = CommonField.hostRoot + "/statichtml/bjmovie01/moviehelper/Mobile/Index/index.html";
        CommonField.shoppingPage = CommonField.hostRoot + "/statichtml/bjmovie01/estores/Home/Store/scrolling/stores_id/1121?beginappi&navbar=home2&endappi";
        CommonField.branchPage = CommonField.hostRoot + "/statichtml/bjmovie01/estores/Home/Store/pokka_stores_branch?beginappi&navbar=home2&endappi";
        CommonField.newestPage = CommonField.hostRoot + "/statichtml/bjmovie01/estores/mall/pokkaCafe/pokka-onsale.html?beginappi&navbar=home2&endappi";
        CommonField.activePage = CommonField.hostRoot + "/statichtml/bjmovie01/publicevent/index.php?beginappi&navbar=home&endappi";
    }

    /**
     * Passes the result to the Facebook CallbackManager so the LoginManager callback registered in
     * initFacebook fires after the Facebook login screen returns.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Resets all tab styles, hides every fragment that exists, then styles the chosen tab and
     * shows its fragment in the same transaction. Each fragment is created and added once, the
     * first time its tab opens, and is shown again on later visits. A "from" of "xz" is copied
     * into a newly created fragment. An index outside 0 to 2 leaves every fragment hidden.
     */
    private void setTabSelection(int index) {
        clearSelection();

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        switch (index) {
            case 0:
                arrow_image1.setVisibility(View.VISIBLE);
                mobile_text.setTextColor(colorChangeValue);
                mobile_text.getPaint().setFakeBoldText(true);

                if (mobileFragment == null) {
                    mobileFragment = new MobileFragment(is_reg);
                    if ((from != null) && from.equals("xz")) {
                        mobileFragment.from = from;
                    }
                    transaction.add(R.id.content_login, mobileFragment);
                } else {
                    // A reused fragment gets the current is_reg through setRegText because its
                    // constructor argument was applied only when it was created.
                    mobileFragment.setRegText(is_reg);
                    transaction.show(mobileFragment);
                }
                break;

            case 1:
                arrow_image2.setVisibility(View.VISIBLE);
                email_text.setTextColor(colorChangeValue);
                email_text.getPaint().setFakeBoldText(true);

                if (emailFragment == null) {
                    emailFragment = new EmailFragment(is_reg);
                    if ((from != null) && from.equals("xz")) {
                        emailFragment.from = from;
                    }

                    transaction.add(R.id.content_login, emailFragment);
                } else {
                    emailFragment.setRegText(is_reg);
                    transaction.show(emailFragment);
                }
                break;

            case 2:
                arrow_image3.setVisibility(View.VISIBLE);
                username_text.setTextColor(colorChangeValue);
                username_text.getPaint().setFakeBoldText(true);
                if (userPwdFragment == null) {
                    userPwdFragment = new UserPwdFragment();
                    if ((from != null) && from.equals("xz")) {
                        userPwdFragment.from = "xz";
                    }
                    transaction.add(R.id.content_login, userPwdFragment);
                } else {
                    transaction.show(userPwdFragment);
                }
                break;
        }

        // commit can throw, for example an IllegalStateException after the activity state has been
        // saved. The exception is printed and the tab switch is dropped rather than closing the
        // app.
        try {
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts all three tabs back to their unselected look: arrow invisible (still taking layout
     * space), grey text and no fake bold.
     */
    private void clearSelection() {
        arrow_image1.setVisibility(View.INVISIBLE);
        mobile_text.setTextColor(colorValue);
        mobile_text.getPaint().setFakeBoldText(false);

        arrow_image2.setVisibility(View.INVISIBLE);
        email_text.setTextColor(colorValue);
        email_text.getPaint().setFakeBoldText(false);

        arrow_image3.setVisibility(View.INVISIBLE);
        username_text.setTextColor(colorValue);
        username_text.getPaint().setFakeBoldText(false);
    }

    /**
     * Hides only the fragments that exist. The null checks matter because each fragment is created
     * on its first use.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (mobileFragment != null) {
            transaction.hide(mobileFragment);
        }

        if (emailFragment != null) {
            transaction.hide(emailFragment);
        }

        if (userPwdFragment != null) {
            transaction.hide(userPwdFragment);
        }
    }

    /**
     * Binds the tab views and their click listeners, sets the two tab colours, then registers the
     * Facebook callback and applies the saved host through lxModel.
     */
    private void initViews() {
        rootView = findViewById(R.id.container);
        waitDialog = new WaitDialog(this);

        mobile_layout = findViewById(R.id.mobile_layout);
        email_layout = findViewById(R.id.email_layout);
        username_layout = findViewById(R.id.username_layout);

        arrow_image1 = (ImageView) findViewById(R.id.arrow_image1);
        arrow_image2 = (ImageView) findViewById(R.id.arrow_image2);
        arrow_image3 = (ImageView) findViewById(R.id.arrow_image3);

        mobile_text = (TextView) findViewById(R.id.mobile_text);
        email_text = (TextView) findViewById(R.id.email_text);
        username_text = (TextView) findViewById(R.id.username_text);

        mobile_layout.setOnClickListener(this);
        email_layout.setOnClickListener(this);
        username_layout.setOnClickListener(this);
        colorValue = Color.rgb(184, 185, 203);
        colorChangeValue = Color.rgb(63, 63, 63);
        initFacebook();

        lxModel();

        // Resets saved list positions for another screen, left to "-1" and right to "0". Nothing
        // is written when the key is missing or empty.
        String discord_left_select_position = LocalPreference.getInstance(ctx).getString("discord_left_select_position");
        if (discord_left_select_position != null && discord_left_select_position.length() > 0) {
            LocalPreference.getInstance(ctx).putString("discord_left_select_position", "-1");
        }

        String discord_right_select_position = LocalPreference.getInstance(ctx).getString("discord_right_select_position");
        if (discord_right_select_position != null && discord_right_select_position.length() > 0) {
            LocalPreference.getInstance(ctx).putString("discord_right_select_position", "0");
        }
    }

    /**
     * True while the next mobile or email tab should open in registration form. clickReg sets it
     * and onClick clears it after use.
     */
    private boolean is_reg = false;

    /**
     * Opens the mobile tab (position 0) or the email tab (any other value) in registration form.
     * performClick goes through onClick, so tab state and styling stay consistent.
     */
    public void clickReg(int position) {
        is_reg = true;
        if (position == 0) {
            mobile_layout.performClick();
        } else {
            email_layout.performClick();
        }
    }

    /**
     * Applies a host saved earlier under "practice". Only hostRoot and endpoint are set here, not
     * the other page URLs. The banner text is picked by which host the root contains, and the shop
     * host or an empty preference hides the banner.
     */
    private void lxModel() {
        ll_set = (LinearLayout) findViewById(R.id.ll_set);
        ll_set.setOnClickListener(this);

        ll_model_status = (LinearLayout) findViewById(R.id.ll_model_status);
        tv_model = (TextView) findViewById(R.id.tv_model);

        ll_shop = (LinearLayout) findViewById(R.id.ll_shop);
        ll_shop.setOnClickListener(this);

        pf = new Preference(this, "sendMsg");
        String modelUrl = pf.getString("practice");

        if (modelUrl != null && modelUrl.length() > 0) {
            CommonField.hostRoot = modelUrl;
            CommonField.endpoint = CommonField.hostRoot + "/statichtml/bjmovie01/site/public";
            if (!modelUrl.contains("https://shop.storehost.example")) {
                ll_model_status.setVisibility(View.VISIBLE);

                if (CommonField.hostRoot.contains("https://dev.storehost.example")) {
                    tv_model.setText(str_doing_model);
                } else if (CommonField.hostRoot.contains("https://hk.storehost.example")) {
                    tv_model.setText(str_hk_backup);
                } else {
                    tv_model.setText(str_hk_website);
                }
            } else {
                ll_model_status.setVisibility(View.GONE);
            }
        } else {
            ll_model_status.setVisibility(View.GONE);
        }
    }

    /**
     * Requests a new server session with device and time details. On success the id goes both to
     * the field and to SessionManager. A failure or a false isSuccess leaves the old value, which
     * may be null.
     */
    private void createSession() {
        CreateSessionRequest createSession = new CreateSessionRequest();
        createSession.IMEI = AndroidMethod.getIMEI(this);
        Date date = new Date();

        // Device time is sent in local time as "yyyy-MM-dd HH:mm:ss", with no zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateString = sdf.format(date);
        createSession.deviceTime = dateString;

        // seconds since the epoch
        createSession.login_time_stamp = "" + System.currentTimeMillis() / 1000L;
        createSession.scopeid = CommonField.scopeid;
        createSession.sessionlanguage = AndroidMethod.getCurrentLanguage(this);
        createSession.device_agent = Build.BRAND + ":" + Build.MODEL;
        createSession.clientid = CommonField.getuiClientid;
        restService.createSession(createSession, new Callback<CreateSessionResult>() {
            @Override
            public void success(CreateSessionResult s, Response r) {
                if (s != null && s.isSuccess == true) {
                    sessionId = s.session_id;
                    session.putSessionInfo("SessionId", sessionId);
                }
            }

            @Override
            public void failure(RetrofitError e) {
            }
        });
    }

    /**
     * Initializes the Facebook SDK and registers the one callback that handles every Facebook
     * login result from this screen. onActivityResult must forward results to callbackManager for
     * these methods to run.
     */
    private void initFacebook() {
        FacebookSdk.sdkInitialize(this);
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                AccessToken accessToken = loginResult.getAccessToken();
                String accessToken_string = accessToken.getToken();
                // The progress dialog started here is stopped in both Retrofit callbacks.
                waitDialog.startProgressDialog(getString(R.string.loading_now));

                LoginFacebookRequest loginWx = new LoginFacebookRequest();
                loginWx.setScopeid(CommonField.scopeid);
                loginWx.setToken(accessToken_string);
                loginWx.setClientid(CommonField.getuiClientid);
                loginWx.setSessionlanguage(CommonField.localLanguage);
                loginWx.setDevice_agent(Build.BRAND + ":" + Build.MODEL);
                // The session id is read from SessionManager at callback time, not from the field,
                // so it matches what createSession last stored.
                String session_id = session.getUserDetails().get("SessionId");

                String dateString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                loginWx.setDeviceTime(dateString);

                restService.fb_login(session_id, loginWx, new Callback<LoginWxResult>() {
                    @Override
                    public void success(LoginWxResult s, Response r) {
                        waitDialog.stopProgressDialog();
                        // Status "34" is a completed login. "3" and "59" send the user to
                        // WxFbBindActivity with signup_type "fb" to bind an account. Any other
                        // status only closes the progress dialog.
                        String status = s.status;
                        if ("34".equals(status)) {
                            Toast.makeText(ctx, str_facebook_loginSuccess, Toast.LENGTH_SHORT).show();
                            doneSuccessData(s);
                        } else if ("3".equals(status) || "59".equals(status)) {
                            Intent intent = new Intent(LoginActivity.this, WxFbBindActivity.class);
                            intent.putExtra("signup_type", "fb");
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void failure(RetrofitError e) {
                        showPromptDialog(getString(R.string.login_fail));
                        waitDialog.stopProgressDialog();
                    }
                });
            }

            @Override
            public void onCancel() {
            }

            // On an authorization error, any current Facebook token is logged out so the next
            // attempt starts without it. Other errors and a cancel are ignored.
            @Override
            public void onError(FacebookException e) {
                try {
                    if (e instanceof FacebookAuthorizationException) {
                        if (AccessToken.getCurrentAccessToken() != null) {
                            LoginManager.getInstance().logOut();
                        }
                    }
                } catch (Exception ed) {
                    ed.printStackTrace();
                }
            }
        });
    }

    /**
     * Forwards key events to the mobile or email fragment when its tab is active, ignoring the
     * fragment's return value. The username tab gets nothing. The activity's default handling
     * always runs afterwards.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (position_fragment == 0) {
            mobileFragment.onKeyDown(keyCode, event);
        }

        if (position_fragment == 1) {
            emailFragment.onKeyDown(keyCode, event);
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sends the wx login code to the server using the field's session id. The results are handled
     * like the Facebook path: "34" finishes the login, "3" or "59" opens binding with signup_type
     * "wx", and a network failure shows the login-failed prompt.
     */
    public void login_wx(String code) {
        waitDialog.startProgressDialog(getString(R.string.loading_now));

        LoginWxRequest loginWx = new LoginWxRequest();
        loginWx.scopeid = CommonField.scopeid;
        loginWx.code = code;
        loginWx.clientid = CommonField.getuiClientid;
        loginWx.sessionlanguage = CommonField.localLanguage;
        loginWx.device_agent = Build.BRAND + ":" + Build.MODEL;

        String dateString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        loginWx.deviceTime = dateString;
        // This stamp is System.currentTimeMillis() with no division, so it is in milliseconds.
        loginWx.login_time_stamp = "" + System.currentTimeMillis();

        restService.wx_login(sessionId, loginWx, new Callback<LoginWxResult>() {
            @Override
            public void success(LoginWxResult s, Response r) {
                waitDialog.stopProgressDialog();
                String status = s.status;
                if ("34".equals(status)) {
                    doneSuccessData(s);
                } else if ("3".equals(status) || "59".equals(status)) {
                    Intent intent = new Intent(LoginActivity.this, WxFbBindActivity.class);
                    intent.putExtra("signup_type", "wx");
                    startActivity(intent);
                }
            }

            @Override
            public void failure(RetrofitError e) {
                showPromptDialog(getString(R.string.login_fail));
                waitDialog.stopProgressDialog();
            }
        });
    }

    /**
     * Completes a third-party login. Local table data is cleared first, and that clearing may fail
     * on its own. On success the avatar record is written and, for scope "4", the extra account is
     * set up. Then the session is filled and the regular update runs, which starts the main
     * screen. On failure a message is shown only when there is no error code or the code is "-16".
     */
    private void doneSuccessData(LoginWxResult s) {
        try {
            AndroidMethod.deltableData(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        com.garrania.model.LoginResult loginResult = s.login;
        if (s.isSuccess == true) {
            try {
                doneSaveHeadUrlToSD(loginResult);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if ("4".equals(CommonField.scopeid)) {
                doIcloris(loginResult);
            }

            setParaToSession(loginResult);

            putChatActivityParam();
            // Goes through the static CommonField.loginActivity, which onCreate set to this
            // instance, so the request uses this activity's service and session.
            CommonField.loginActivity.RequestUserRegularUpdate();
        } else {
            String error = loginResult.getError();
            String message = loginResult.getMessage();

            if (error == null) {
                showPromptDialog(message);
            }

            if ((error != null) && error.equals("-16")) {//时间验证失败

                showPromptDialog(getString(R.string.time_error));
            }
        }
    }

    /**
     * If the login reply has no Icloris credentials, they are requested with the user's mobile
     * number, which is skipped when there is no number. Otherwise the returned username and
     * password are stored under "xm_mobile" and "xm_time".
     */
    private void doIcloris(com.garrania.model.LoginResult loginResult) {
        if (loginResult.getIcloris() == null) {
            LoginResultBody.LoginUser user = loginResult.getOther().getUser();
            if (user.getMobilenum() != null) {
                loginIcloris(user.getMobilenum());
            }
        } else {
            session.putSessionInfo("xm_mobile", loginResult.getIcloris().username);
            session.putSessionInfo("xm_time", loginResult.getIcloris().password);
        }
    }

    /**
     * Requests the credentials for the given mobile. Only a successful reply stores them, and
     * failures are just logged under the "XM" tag.
     */
    private void loginIcloris(final String mobile) {
        LoginXmRequest request = new LoginXmRequest();
        request.mobile = mobile;
        request.scopeid = CommonField.scopeid;

        String session_id = session.getUserDetails().get("SessionId");
        restService.loginIcloris(session_id, request, new Callback<LoginXmResult>() {
            @Override
            public void success(LoginXmResult result, Response response) {
                if (result != null && result.isSuccess) {
                    session.putSessionInfo("xm_mobile", mobile);
                    session.putSessionInfo("xm_time", result.password);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                String message = error.getMessage();
                Log.e("XM", String.valueOf(message));
            }
        });
    }

    /**
     * Signs the request with MD5 fields filled from the session, then saves whether the user has
     * set a password. Any failure leaves the stored flag unchanged.
     */
    private void getIsSetPassword(String sessionID) {
        MD5Entity md5Entity = new MD5Entity();
        AndroidMethod.doneMd5(session, md5Entity);

        restService.isSetPassword(sessionID, md5Entity, new Callback<IsSetPasswordResult>() {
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

    /** The body of userRegularUpdate, also sent by the main screen (ChatNewActivity). */
    public static UserRegularUpdateRequest userRegularUpdateRequest(Context context, SessionManager session, NetworkInfo info) {
        UserRegularUpdateRequest userRegularUpdate = new UserRegularUpdateRequest();
        userRegularUpdate.province_id = session.getUserDetails().get("province_id");
        userRegularUpdate.city_id = session.getUserDetails().get("city_id");
        userRegularUpdate.district_id = session.getUserDetails().get("district_id");
        userRegularUpdate.appversion = AndroidMethod.getVersionCode(context);
        userRegularUpdate.scopeid = CommonField.scopeid;

        String device = "获取版本号：" + android.os.Build.VERSION.RELEASE + ";" +
                "获取手机型号:" + android.os.Build.MODEL + ";";

        userRegularUpdate.device = device;
        userRegularUpdate.xy = CommonField.locX + " " + CommonField.locY;

        // The source label is "GPS" when there is no active network, "wifi" on Wi-Fi, and the
        // mobile-data label for any other network type.
        String netWorkType = "GPS";
        if (info != null) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                netWorkType = "wifi";
            } else {
                netWorkType = "数据流量";
            }
        }
        userRegularUpdate.xy_source = netWorkType;
        userRegularUpdate.alerttype = "0";
        userRegularUpdate.sessionlanguage = CommonField.localLanguage;
        userRegularUpdate.device_agent = Build.BRAND + ":" + Build.MODEL;
        userRegularUpdate.clientid = CommonField.getuiClientid;
        userRegularUpdate.xmpp_active = CommonField.xmppActive;
        return userRegularUpdate;
    }

    /**
     * Reads the active network first so userRegularUpdateRequest can label the location source. A
     * successful reply sets the merchant flag, saves the main page URL and builds tabs from the
     * returned tabbars. A failure falls back to the stored tab order through
     * needGetUserTabbars(null).
     */
    public void RequestUserRegularUpdate() {
        ConnectivityManager connMgr = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        info = connMgr.getActiveNetworkInfo();//取出网络信息对象
        UserRegularUpdateRequest userRegularUpdate = userRegularUpdateRequest(this, session, info);
        restService.userRegularUpdate(sessionId, userRegularUpdate, new Callback<UserRegularUpdateResult>() {
            @Override
            public void success(UserRegularUpdateResult result, Response response) {
                CommonField.isMerchant = result.ismerchant;
                session.putUrlToSession(result.mainurl, "firstPage");

                needGetUserTabbars(result.tabbars);

                System.out.print(result);
            }

            @Override
            public void failure(RetrofitError error) {
                needGetUserTabbars(null);
            }
        });
    }

    /**
     * Loads tab definitions. A non-null result builds them, starts the main screen and closes this
     * screen and any bind screen. A null result does nothing beyond printing, and a failure falls
     * back to the stored tab order.
     */
    public void getUserTabbars() {
        EmptyRequest request = new EmptyRequest();
        restService.getUserTabbars(sessionId, request, new Callback<GetUserTabbarsResult>() {
            @Override
            public void success(GetUserTabbarsResult result, Response response) {
                if (result != null) {
                    BottomFactory bottomFactory = BottomFactory.getInstance(LoginActivity.this);
                    bottomFactory.getBottomItemsDefine(result.tabbars);
                    startActivity(new Intent(LoginActivity.this, ChatNewActivity.class));
                    finish();

                    if (WxFbBindActivity.wxFbBindActivity != null) {
                        WxFbBindActivity.wxFbBindActivity.finish();
                    }
                }
                System.out.print(result);
            }

            @Override
            public void failure(RetrofitError error) {
                needGetUserTabbars(null);
            }
        });
    }

    /**
     * With a non-empty list, it builds tabs from the server data and starts the main screen.
     * Otherwise it uses the stored "tabbar_sequence", or "1,2,3,4,5" when that is blank, and
     * starts the main screen only if items come out of it. Either way this activity and any open
     * bind activity finish, and false is returned every time.
     */
    public boolean needGetUserTabbars(ArrayList<GetUserTabbarsResult.Tabbar> list) {
        if (list != null && list.size() > 0) {
            BottomFactory bottomFactory = BottomFactory.getInstance(LoginActivity.this);
            bottomFactory.getBottomItemsDefine(list);
            startActivity(new Intent(LoginActivity.this, ChatNewActivity.class));
        } else {
            tabbar_sequence = session.getUserDetails().get("tabbar_sequence");
            if (tabbar_sequence == null || tabbar_sequence.trim().length() == 0) {
                tabbar_sequence = "1,2,3,4,5";
            }

            if (tabbar_sequence != null) {
                BottomFactory bottomFactory = BottomFactory.getInstance(LoginActivity.this);
                ArrayList<BottomItem> items = bottomFactory.getBottomItemsDefineWithSessionBarStr(tabbar_sequence);
                if (items != null && items.size() > 0) {
                    startActivity(new Intent(LoginActivity.this, ChatNewActivity.class));
                }
            }
        }

        finish();

        if (WxFbBindActivity.wxFbBindActivity != null) {
            WxFbBindActivity.wxFbBindActivity.finish();
        }
        return false;
    }

    /**
     * Writes the avatar record when none was read, or when the scope, username or icon differs
     * from the one read. An unchanged record is not written again.
     */
    private void doneSaveHeadUrlToSD(com.garrania.model.LoginResult loginResult) {
        if (mobileloginContent != null && mobileloginContent.length() > 0) {
            LoginResultBody.LoginUser user = loginResult.getOther().getUser();
            String icon = user.getIcon();
            if (!mobileloginCountryCode.equals(CommonField.scopeid) || !mobileloginNum.equals(username_str)
                    || !mobileloginHeadUrl.equals(icon)) {
                saveSDHeadUrl(loginResult);
            }
        } else {
            saveSDHeadUrl(loginResult);
        }
    }

    /**
     * Saves "scope#username#icon" to the "mobilelogin" file, for example "4#u1#a.png". Nothing is
     * saved when the icon is null or empty.
     */
    private void saveSDHeadUrl(com.garrania.model.LoginResult loginResult) {
        LoginResultBody.LoginUser user = loginResult.getOther().getUser();
        String icon = user.getIcon();
        if (icon != null && icon.length() > 0) {
            AndroidMethod.saveMobileToFile("mobilelogin", CommonField.scopeid + "#" + username_str + "#" + icon);
        }
    }

    /**
     * Fills the session in order: password flag request, login session with endpoint and
     * credentials, MD5 data from the login serial and timestamp, then email and mobile. An
     * exception stops the remaining steps, and it is printed.
     */
    private void setParaToSession(com.garrania.model.LoginResult loginResult) {
        try {
            getIsSetPassword(loginResult.getOther().getSession_id());
            session.createUserLoginSession(CommonField.endpoint, username_str, pwd_str, loginResult);
            session.doneMD5toSession(loginResult.getUser_login_sn(), loginTimeStamp);
            AndroidMethod.SaveEmailMobileToSession(loginResult, session);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When this screen was opened with a "to" extra, the whole intent is kept in CommonField so
     * the main screen can continue to that target after login.
     */
    private void putChatActivityParam() {
        theIntent = getIntent();
        String to = theIntent.getStringExtra("to");
        if (to != null) {
            CommonField.theIntent = theIntent;
        }
    }

    /**
     * Shows a one-button dialog with the message. The button only closes it.
     */
    private void showPromptDialog(String msg) {
        final KnowDialog knowDialog = new KnowDialog(this, msg, getString(R.string.know_ok));
        knowDialog.setOnConfirmListener(new KnowDialog.OnConfirmListener() {
            @Override
            public void confirm() {
                knowDialog.dismiss();
            }
        });

        knowDialog.showDialog();
    }

    /**
     * Shows dialogView centred over the root view as a popup and dims the window to 40% opacity.
     * The dismiss listener brings the opacity back to 100%. The popup is not focusable and ignores
     * outside touches, so it closes only from code.
     */
    private void showDialog() {
        popuWindow = new PopupWindow(dialogView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        popuWindow.setBackgroundDrawable(dw);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.4f;
        getWindow().setAttributes(lp);
        popuWindow.setBackgroundDrawable(null);
        popuWindow.setTouchable(true);
        popuWindow.setOutsideTouchable(false);
        popuWindow.setFocusable(false);
        popuWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        popuWindow.update();

        popuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * Math.random is in [0, 1), so randomNum falls in [100000, 1000000). For example r = 0.5 gives
     * (9 * 0.5 + 1) * 100000 = 550000.
     */
    private void WXLogin() {
        int high = 9;
        int small = 1;
        double r = Math.random();
        randomNum = (int) ((high * r + small) * 100000);
    }

    /**
     * Builds the privacy dialog content. The scroll area is set to half the screen height, for
     * example 960 px on a 1920 px screen. The text comes from an assets file that depends on
     * CommonField.isGoogeModel, and both buttons are routed to this activity's onClick.
     */
    private View initDialogView() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        ViewGroup viewGroup = (ViewGroup) layoutInflater.inflate(R.layout.pri_dialog1, null);
        View scrollView = viewGroup.findViewById(R.id.scrollView);
        ViewGroup.LayoutParams layoutParams = scrollView.getLayoutParams();
        layoutParams.height = (int) (0.5f * screenHeight);
        scrollView.requestLayout();

        tv_pri_dlg_msg = (TextView) viewGroup.findViewById(R.id.tv_pri_dlg_msg);
        tv_pri_dlg_msg.setMovementMethod(LinkMovementMethod.getInstance());

        if (CommonField.isGoogeModel) {
            str_pri_text = AndroidMethod.readTxtFileFromAssets(this, "pri_msg_tra.txt");
            SpannableString spannableString = new SpannableString(str_pri_text);
            // Characters 7 to 11 of the text (four characters, end exclusive) become a blue link
            // without underline that opens AgreementActivity. LinkMovementMethod, set above, is
            // what makes the span clickable. The text must be at least 11 characters long for
            // setSpan to accept these bounds.
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    startActivity(new Intent(LoginActivity.this, AgreementActivity.class));
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#2980B9"));//设置文字颜色
                    ds.setUnderlineText(false);    //去除超链接的下划线
                }
            }, 7, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_pri_dlg_msg.setText(spannableString);
            tv_pri_dlg_msg.setHighlightColor(Color.TRANSPARENT);
        } else {
            str_pri_text = AndroidMethod.readTxtFileFromAssets(this, "pri_dlg_msg.txt");
            tv_pri_dlg_msg.setText(str_pri_text);
        }

        viewGroup.findViewById(R.id.appLayout);
        appCB = (CheckBox) viewGroup.findViewById(R.id.appCB);
        appCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });
        TextView tv_app_info = (TextView) viewGroup.findViewById(R.id.tv_app_info);
        String app_info = getString(R.string.app_info);
        String necessary = getString(R.string.necessary);
        tv_app_info.setText(app_info + necessary);

        TextView refuseTv = (TextView) viewGroup.findViewById(R.id.refuseTv);
        TextView agreeTv = (TextView) viewGroup.findViewById(R.id.agreeTv);
        refuseTv.setOnClickListener(this);
        agreeTv.setOnClickListener(this);
        return viewGroup;
    }

    /**
     * Shows the privacy dialog only when the screen was opened from WelcomeActivity and the stored
     * answer is "0".
     */
    private void priDialog() {
        String accept_agreement = session.getUserDetails().get("accept_agreement");
        if ((from != null) && from.equals(WelcomeActivity.TAG) && accept_agreement.equals("0")) {
            showPriDialog();
        }
    }

    /**
     * The dialog cannot be cancelled, so it closes only through the agree or refuse views wired in
     * initDialogView.
     */
    private void showPriDialog() {
        View view = initDialogView();
        dialog = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setView(view)
                .create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button button = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                button.setTextColor(Color.GRAY);
            }
        });

        Log.d(TAG, "start show privacy alert");
        dialog.show();
    }

    /**
     * Clears all WebView cookies each time the login screen resumes, so web pages do not reuse
     * cookies from an earlier login.
     */
    @Override
    protected void onResume() {
        CookieManager.getInstance().removeAllCookies(null);
        super.onResume();
    }
}
