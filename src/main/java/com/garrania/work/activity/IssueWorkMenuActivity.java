/*
 * Bottom-anchored menu shown over IssueWorkActivity that offers to save a draft, discard the edit,
 * or cancel. The first two act on the static IssueWorkActivity.issueWorkActivity instance, and
 * each is skipped when that instance is null. onCreate also builds a Retrofit WPService from the
 * session's domain. A touch that reaches the activity, or any button, closes the menu without
 * animation.
 */
package com.garrania.work.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.common.CommonField;
import com.garrania.inter_face.DoneListener;

import retrofit.RestAdapter;

public class IssueWorkMenuActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "IssueNewsActivity";
    private Button button_save, button_quit, button_noSave;
    private Intent intent;
    private SessionManager session;
    private String endpoint;
    private String sessionId;
    private WPService restService;
    private String idUser;
    private String wfformdocid;
    private String senderid;
    private String actiontoken;
    private Boolean delConfirm = false;
    private String uploadBuffer;
    public static DoneListener doneListener;
    private LinearLayout ll_buttonDel;
    public String from;


    /**
     * Any message posted to this handler closes the menu.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            finish();
        }

    };

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        intent = getIntent();
        from = intent.getStringExtra("from");
        setContentView(R.layout.activity_issuenewslist_menu);

        WindowManager.LayoutParams mWindowAttributes = getWindow().getAttributes();
        /* 新建一个显示屏幕的类 */
        DisplayMetrics d = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(d);
        mWindowAttributes.width = d.widthPixels;
        mWindowAttributes.y = d.heightPixels;
        // Same sizing as the task action sheet: full width, with a y offset of the full height so
        // the window sits at the bottom.
        getWindow().setAttributes(mWindowAttributes);

        session = new SessionManager(getApplicationContext());
        // The session domain is used when present; otherwise the shared default endpoint applies.
        endpoint = session.getUserDetails().get("Domain");
        if (endpoint == null)
            endpoint = CommonField.endpoint;
        sessionId = session.getUserDetails().get("SessionId");
        idUser = session.getUserDetails().get("IdUser");

        senderid = intent.getStringExtra("senderid");
        wfformdocid = intent.getStringExtra("wfformdocid");

        // Retrofit 1 adapter with logging off; restService talks to whichever endpoint was chosen
        // above.
        RestAdapter restAdapter = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE)
                .setEndpoint(endpoint)
                .build();
        restService = restAdapter.create(WPService.class);

        this.button_save = (Button) findViewById(R.id.button_save);

        // The save and discard buttons are null-checked, so the layout may omit them; quit is used
        // directly and must exist.
        if (this.button_save != null) {
            this.button_save.setOnClickListener(this);
        }

        this.button_noSave = (Button) findViewById(R.id.button_noSave);

        if (this.button_noSave != null) {
            this.button_noSave.setOnClickListener(this);
        }

        this.button_quit = (Button) findViewById(R.id.button_quit);
        this.button_quit.setOnClickListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }

    @Override
    public void onClick(View v) {
        this.intent = new Intent();
        switch (v.getId()) {
            case R.id.button_save:
                // The menu closes first, then the editor saves its draft, if an editor instance is
                // still registered.
                finish();
                if (IssueWorkActivity.issueWorkActivity != null)
                    IssueWorkActivity.issueWorkActivity.doSaveDraft();
                break;

            case R.id.button_noSave:
                finish();
                // Discard closes both this menu and the editor without saving.
                if (IssueWorkActivity.issueWorkActivity != null)
                    IssueWorkActivity.issueWorkActivity.finish();
                break;

            case R.id.button_quit:
                finish();
                break;

            default:
                break;
        }
    }

    public void finish() {
        // Zero animations make the menu vanish instantly, like the task action sheet.
        super.finish();
        // 按照Fragment的退出动画要求可以自定义动画，也可以禁掉activity的切换动画
        overridePendingTransition(0, 0);
    }
}
