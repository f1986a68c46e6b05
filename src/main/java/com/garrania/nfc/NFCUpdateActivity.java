/*
 * Lets the user bind the ID of a tapped NFC tag to the member whose memappid arrives in the launch
 * intent. onCreate builds a Retrofit service from the stored host and session, then loads the
 * member's name and current card number. While the activity is resumed and NFC is on, foreground
 * dispatch sends tag intents back to this same instance through onNewIntent. resolveIntent reads
 * the tag ID, and checkMemberDetail asks the server whether it may be used. A confirmation dialog
 * then calls updateMemberDetail, which refreshes the card label on success. Every request shares
 * the sessionId, language and restService fields that onCreate sets first.
 */
package com.garrania.nfc;

import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.BaseYSJActivity;
import com.garrania.collect.util.DeleteManageDialog;
import com.garrania.common.AndroidMethod;
import com.garrania.common.Preference;
import com.garrania.entity.CheckMemberDetailRequest;
import com.garrania.entity.CheckMemberDetailResponse;
import com.garrania.entity.GetMemberBetailResponse;
import com.garrania.entity.GetMemberDetailRequest;
import com.garrania.entity.UpdateMemberDetailRequest;
import com.garrania.entity.UpdateMemberDetailResponse;
import com.garrania.nfc.utils.NFCUtil;

import java.util.HashMap;

import com.garrania.common.CommonField;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class NFCUpdateActivity extends BaseYSJActivity {
    private TextView title;
    private String language;
    private String practice;
    /**
     * Read from SessionManager's user details in initRestService and sent with every request. It
     * is null if the "SessionId" key is absent.
     */
    private String sessionId;
    private Preference pf;
    private String endpoint;
    private SessionManager session;
    private WPService restService;

    /**
     * Taken from the "memappid" intent extra. When it is null no detail is loaded, but check and
     * update requests still send this field as it stands.
     */
    private String memappid;
    private TextView tv_name;
    private TextView tv_nfc;
    private TextView tv_open_nfc;
    private LinearLayout ll_open_nfc;
    private LinearLayout ll_first_in_notice;

    /**
     * Null on devices without NFC, so every adapter call below is guarded by a null check.
     */
    private NfcAdapter mNfcAdapter;
    private PendingIntent mPendingIntent;

    /**
     * Kept so that a newer dialog can dismiss the one already showing instead of stacking on top
     * of it.
     */
    DeleteManageDialog matterTagPromptDialog;
    DeleteManageDialog ErrorDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfcupdate);

        setActionBar();

        // practice may be null here; initRestService falls back to CommonField.hostRoot in that
        // case.
        pf = new Preference(this, "sendMsg");
        practice = pf.getString("practice");
        language = AndroidMethod.getCurrentLanguage(this);
        memappid = getIntent().getStringExtra("memappid");

        // The order matters: restService and sessionId must exist before getMemberDetail runs, and
        // the views must be bound before onResume touches ll_open_nfc.
        initRestService();
        initView();
        initNFC();
        if (memappid != null) {
            getMemberDetail();
        }
    }

    private void getMemberDetail() {
        GetMemberDetailRequest getMemberDetailRequest = new GetMemberDetailRequest();
        getMemberDetailRequest.memappid = memappid;
        // Retrofit 1 delivers these callbacks on the Android main thread, so views and toasts can
        // be touched directly.
        restService.getMemberDetail(sessionId, language, getMemberDetailRequest, new retrofit.Callback<GetMemberBetailResponse>() {
            @Override
            public void success(GetMemberBetailResponse getMemberBetailResponse, Response response) {
                if (getMemberBetailResponse != null) {
                    if (getMemberBetailResponse.isSuccess) {
                        tv_name.setText("會員：" + getMemberBetailResponse.fullname);
                        tv_nfc.setText("NFC卡號：" + getMemberBetailResponse.lds_num);
                    } else {
                        // An unsuccessful reply closes the screen after showing the server
                        // message; a network failure (below) only shows a toast and keeps the
                        // screen open.
                        Toast.makeText(NFCUpdateActivity.this, getMemberBetailResponse.message + "", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } else {
                    Toast.makeText(NFCUpdateActivity.this, getString(R.string.str_no_more_data), Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                String ss = error.toString();
                Toast.makeText(NFCUpdateActivity.this, ss, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initView() {
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_nfc = (TextView) findViewById(R.id.tv_nfc);
        ll_first_in_notice = (LinearLayout) findViewById(R.id.ll_first_in_notice);

        ll_open_nfc = (LinearLayout) findViewById(R.id.ll_open_nfc);
        // Starts the blink at once; onResume clears it and hides the row if NFC turns out to be
        // enabled.
        ll_open_nfc.startAnimation(alphaAnimation());
        ll_first_in_notice.startAnimation(scaleAnimation());
        tv_open_nfc = (TextView) findViewById(R.id.tv_open_nfc);
        tv_open_nfc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { //跳转系统nfc设置
                // Any failure to open the NFC settings screen, such as no activity handling the
                // action, is silently ignored.
                try {
                    Intent intent = new Intent(Settings.ACTION_NFC_SETTINGS);
                    startActivity(intent);
                } catch (Exception e) {
                }
            }
        });
    }


    private void initNFC() {
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // The PendingIntent targets this same activity class with SINGLE_TOP, so a tag scan
        // arrives in onNewIntent instead of creating a new instance. FLAG_MUTABLE lets the system
        // fill in the tag extras.
        mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE);
        if (mNfcAdapter == null) {
            // Only a toast is shown; onResume and onPause then skip dispatch because the adapter
            // is null.
            Toast.makeText(this, "nfc is not available", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onNewIntent(Intent oldIntent) {
        super.onNewIntent(oldIntent);
        // Replaces the launch intent so that getIntent returns the tag intent. memappid was
        // already read in onCreate, so it is unaffected.
        setIntent(oldIntent);
        //检查硬件是否开启,设置-更多-NFC
        if (mNfcAdapter != null) {
            boolean enabled = mNfcAdapter.isEnabled();
            if (enabled) {
                resolveIntent(getIntent());
            } else {
                Toast.makeText(this, "请打开nfc功能", Toast.LENGTH_SHORT).show();
                // When the adapter is off, the tag is ignored and the row that links to NFC
                // settings is shown again.
                ll_open_nfc.setVisibility(View.VISIBLE);
            }
        }

    }

    private void resolveIntent(Intent intent) {
        String Serialnum = NFCUtil.getTagId(intent);
        // A tag with no readable ID triggers no server call.
        if (Serialnum != null) {
            checkMemberDetail(Serialnum);
        }
    }

    private void checkMemberDetail(final String Serialnum) {
        CheckMemberDetailRequest checkMemberDetailRequest = new CheckMemberDetailRequest();
        checkMemberDetailRequest.memappid = memappid;
        checkMemberDetailRequest.lds_num = Serialnum;
        restService.checkMemberDetail(sessionId, language, checkMemberDetailRequest, new retrofit.Callback<CheckMemberDetailResponse>() {
            @Override
            public void success(CheckMemberDetailResponse response, Response response2) {
                // Only a successful check leads to the confirmation dialog. A null response shows
                // the generic failure string, and a null message becomes the text "null" through
                // the + "" concatenation.
                if (response != null && response.isSuccess) {
                    showUpdateMemberDetailDialog(Serialnum);
                } else {
                    showErrorDialog(response != null ? response.message + "" : getString(R.string.ask_failure));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                showErrorDialog(getString(R.string.ask_failure));
            }
        });
    }


    //缩放动画
    public ScaleAnimation scaleAnimation() {

        // Shrinks from full to half size around the view's centre. With REVERSE and 2000 ms, one
        // shrink-and-grow cycle takes 4000 ms and repeats forever.
        ScaleAnimation scaleAnim = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnim.setDuration(2000);
        scaleAnim.setRepeatCount(Animation.INFINITE);
        scaleAnim.setInterpolator(new AccelerateInterpolator());
        scaleAnim.setRepeatMode(Animation.REVERSE);
        return scaleAnim;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mNfcAdapter != null) {
            // Paired with enableForegroundDispatch in onResume, because foreground dispatch may
            // only be active while the activity is resumed.
            mNfcAdapter.disableForegroundDispatch(this);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mNfcAdapter != null) {
            if (mNfcAdapter.isEnabled()) {
                ll_open_nfc.clearAnimation();
                ll_open_nfc.setVisibility(View.GONE);
                // Null filters and tech lists route every discovered tag to this activity while it
                // is in the foreground.
                mNfcAdapter.enableForegroundDispatch(this, mPendingIntent, null, null);
            } else {
                Toast.makeText(this, "请打开nfc功能", Toast.LENGTH_SHORT).show();
                ll_open_nfc.setVisibility(View.VISIBLE);
                ll_open_nfc.startAnimation(alphaAnimation());
            }
        }
    }


    private void showUpdateMemberDetailDialog(String Serialnum) {
        // Dismisses an earlier prompt so that repeated scans leave only the latest tag's dialog
        // showing.
        if (matterTagPromptDialog != null && matterTagPromptDialog.isShowing()) {
            matterTagPromptDialog.dismiss();
        }
        matterTagPromptDialog = new DeleteManageDialog(NFCUpdateActivity.this, getString(R.string.hint), "確實更新會員FNC卡號爲：" + Serialnum + "嗎");
        matterTagPromptDialog.setOnConfirmListener(new DeleteManageDialog.OnConfirmListener() {
            @Override
            public void confirm() {
                // The update request is sent only after the user confirms.
                updateMemberDetail(Serialnum);
            }
        });
        matterTagPromptDialog.showDialog();

    }

    private void showErrorDialog(String error) {
        if (ErrorDialog != null && ErrorDialog.isShowing()) {
            ErrorDialog.dismiss();
        }
        ErrorDialog = new DeleteManageDialog(NFCUpdateActivity.this, getString(R.string.hint), error);
        // The confirm action is empty because this dialog only informs the user.
        ErrorDialog.setOnConfirmListener(new DeleteManageDialog.OnConfirmListener() {
            @Override
            public void confirm() {

            }
        });
        ErrorDialog.showDialog();
    }


    //更新会员卡
    private void updateMemberDetail(String Serialnum) {
        UpdateMemberDetailRequest updateMemberDetailRequest = new UpdateMemberDetailRequest();
        updateMemberDetailRequest.memappid = memappid;
        updateMemberDetailRequest.lds_num = Serialnum;
        restService.updateMemberDetail(sessionId, language, updateMemberDetailRequest, new retrofit.Callback<UpdateMemberDetailResponse>() {
            @Override
            public void success(UpdateMemberDetailResponse response, Response response2) {
                if (response != null && response.isSuccess) { //更新成功
                    Toast.makeText(NFCUpdateActivity.this, response.message, Toast.LENGTH_SHORT).show();
                    // On success the label is set from the scanned ID locally; the member detail
                    // is not fetched again.
                    tv_nfc.setText("NFC卡號：" + Serialnum);
                } else {
                    Toast.makeText(NFCUpdateActivity.this, response != null ? response.message : "更新會員FNC卡號失敗", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                showErrorDialog("更新會員FNC卡號失敗");
            }
        });

    }

    //透明动画
    public AlphaAnimation alphaAnimation() {
        // Fades from full opacity to 0.1 over 1000 ms, then jumps back to full opacity, which
        // produces a repeating blink.
        AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.1f);
        alpha.setDuration(1000);
        alpha.setRepeatCount(Animation.INFINITE);
        alpha.setRepeatMode(Animation.RESTART);
        alpha.setInterpolator(new AccelerateInterpolator());
        return alpha;
    }

    private void initRestService() {
        session = new SessionManager(getApplicationContext());
        // The host comes from the "practice" preference, else the app's server setting (CommonField.hostRoot).
        // The path is always appended, e.g. practice + "/statichtml/bjmovie01".
        if (this.practice != null) {
            endpoint = practice + "/statichtml/bjmovie01";
        } else {
            endpoint = CommonField.hostRoot + "/statichtml/bjmovie01";
        }
        HashMap<String, String> user = session.getUserDetails();
        sessionId = user.get("SessionId");
        // Log level NONE keeps request and response bodies out of the log.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setEndpoint(endpoint)
                .build();
        restService = restAdapter.create(WPService.class);

    }

    private void setActionBar() {
        actionBar = AndroidMethod.getActionBar(this, R.layout.actionbar_common2);
        View cusView = actionBar.getCustomView();
        title = (TextView) cusView.findViewById(R.id.textView_title);
        title.setText("更新會員NFC卡");
        // The back button is looked up in the activity's view hierarchy, not in cusView.
        LinearLayout ll_backAB = (LinearLayout) findViewById(R.id.back_actionBar);
        ll_backAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops both infinite animations started in initView and onResume.
        ll_open_nfc.clearAnimation();
        ll_first_in_notice.clearAnimation();
    }
}
