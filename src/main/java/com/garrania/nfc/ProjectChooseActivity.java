/*
 * Shows a list of projects fetched from a REST service and returns the one the user picks to the
 * calling screen, as a ProjectList extra named "projectList" with result code 2. onCreate reads
 * the workplace code passed in "pc_code_form_qr" and the "practice" preference, builds the REST
 * client and the list, and then requests the projects. If the server returns exactly one project,
 * it is returned at once without user input. Otherwise a row tap only records choosedProjectList
 * through the adapter listener, and the confirm button sends it back. While the activity is
 * resumed, NFC foreground dispatch routes tag intents to this same instance.
 */
package com.garrania.nfc;

import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.BaseYSJActivity;
import com.garrania.common.AndroidMethod;
import com.garrania.common.Preference;
import com.garrania.common.WaitDialog;
import com.garrania.entity.GetProjectListResponse;
import com.garrania.entity.ProjectGetRequest;
import com.garrania.entity.ProjectList;
import com.garrania.nfc.adapter.ProjectAdapter;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ProjectChooseActivity extends BaseYSJActivity implements View.OnClickListener {
    private SessionManager session;
    private Preference pf;
    private String language;
    private String sessionId;
    private String endpoint;
    private RecyclerView rv_project_list;
    private TextView tv_cancel;
    private TextView tv_sure;
    private WPService restService;
    /**
     * Workplace code taken from the launching intent; when the caller sent none it is null and the
     * request sends an empty code instead.
     */
    private String pc_code_form_qr;
    private WaitDialog waitDialog;
    private ArrayList<ProjectList> projectLists = new ArrayList<>();
    private ProjectAdapter projectAdapter;
    private String practice;
    /**
     * Set by a row tap or by the single-result shortcut; while it is still null, the confirm
     * button closes without a result.
     */
    private ProjectList choosedProjectList;
    private NfcAdapter mNfcAdapter;
    private PendingIntent mPendingIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while this activity is visible.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_project_choose);
        waitDialog = new WaitDialog(this);
        session = new SessionManager(getApplicationContext());
        pf = new Preference(this, "sendMsg");
        pc_code_form_qr = getIntent().getStringExtra("pc_code_form_qr");
        practice = pf.getString("practice");
        language = AndroidMethod.getCurrentLanguage(this);
        setActionBar();
        // practice must already be loaded here because the endpoint is built from it, and initView
        // must run before getProjectList so the adapter exists when the response arrives.
        initRestService();
        initNFC();
        initView();
        getProjectList();
    }

    private void initNFC() {
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // The PendingIntent targets this same class with FLAG_ACTIVITY_SINGLE_TOP, so a scanned
        // tag reaches the running instance through onNewIntent instead of starting a new one;
        // FLAG_MUTABLE lets the system add the tag extras to it.
        mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the latest tag intent rather
        // than the one that launched the activity.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Foreground dispatch may only be enabled while the activity is in the foreground; the
        // null check covers devices without NFC, and null filters and tech lists make every tag
        // dispatch here.
        if (mNfcAdapter != null && mNfcAdapter.isEnabled()) {
            mNfcAdapter.enableForegroundDispatch(this, mPendingIntent, null, null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the enable call in onResume and must run before the activity leaves the
        // foreground.
        if (mNfcAdapter != null) {
            mNfcAdapter.disableForegroundDispatch(this);
        }
    }

    private void initRestService() {
        session = new SessionManager(getApplicationContext());
        if (practice != null) {
            endpoint = practice + "/statichtml/bjmovie01";
        } else {
            endpoint = "https://shop.example/statichtml/bjmovie01";
        }
        // The session id is read once here and sent with every list request.
        sessionId = session.getUserDetails().get("SessionId");
        // requests carry the session id, so they are not logged
        restService = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setEndpoint(endpoint)
                .build()
                .create(WPService.class);
    }

    private void getProjectList() {

        // The progress dialog is stopped in both the success and the failure callback.
        waitDialog.startProgressDialog(getString(R.string.loading_now));
        ProjectGetRequest request = new ProjectGetRequest();
        if (pc_code_form_qr != null) {
            request.pc_code = pc_code_form_qr;
        } else {
            request.pc_code = "";
        }
        restService.getProjectList(sessionId, language, request, new Callback<GetProjectListResponse>() {
            @Override
            public void success(GetProjectListResponse getProjectListResponse, Response response) {
                waitDialog.stopProgressDialog();
                // Old rows are cleared before new ones are added, so a repeated request does not
                // duplicate entries.
                projectLists.clear();
                if (getProjectListResponse.isSuccess) {
                    if (getProjectListResponse.list != null && getProjectListResponse.list.size() > 0) {
                        projectLists.addAll(getProjectListResponse.list);
                        projectAdapter.notifyDataSetChanged();
                        // With exactly one project there is nothing to choose, so it is returned
                        // just as the confirm button would return it, and the screen closes.
                        if(projectLists.size() == 1){
                            choosedProjectList = projectLists.get(0);
                            Intent intent = new Intent();
                            intent.putExtra("projectList", choosedProjectList);
                            setResult(2, intent);
                            finish();
                        }
                    } else {
                        Toast.makeText(ProjectChooseActivity.this, getProjectListResponse.message + "", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } else {
                    // A reply with isSuccess false shows a fixed failure message and closes
                    // without a result.
                    Toast.makeText(ProjectChooseActivity.this, "請求失敗", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
            @Override
            public void failure(RetrofitError error) {
                waitDialog.stopProgressDialog();
                // Unlike the success path, a network or conversion error leaves the screen open
                // with its current list.
                Toast.makeText(ProjectChooseActivity.this, "請求失敗", Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void initView() {
        rv_project_list = findViewById(R.id.rv_project_list);
        rv_project_list.setLayoutManager(new LinearLayoutManager(this));
        projectAdapter = new ProjectAdapter(this, projectLists);
        rv_project_list.setAdapter(projectAdapter);
        // A tap only records the choice; nothing is returned until the confirm button is pressed.
        projectAdapter.setOnPcListListener(new ProjectAdapter.OnPcListListener() {
            @Override
            public void onPcListChoosed(ProjectList projectList) {
                choosedProjectList = projectList;
            }
        });
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        tv_sure = findViewById(R.id.tv_sure);
        tv_sure.setOnClickListener(this);
    }

    private void setActionBar() {
        // actionBar is a field of the base activity, set here from a custom layout whose title
        // shows the choose text.
        actionBar = AndroidMethod.getActionBar(this, R.layout.actionbar_common2);
        TextView tv_jobTypeTitle = actionBar.getCustomView().findViewById(R.id.textView_title);
        LinearLayout linner_fresh = actionBar.getCustomView().findViewById(R.id.linner_fresh);
        tv_jobTypeTitle.setText(getResources().getString(R.string.company_choose_str));

        LinearLayout back_actionBar = findViewById(R.id.back_actionBar);
        back_actionBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes without setting a result.
                finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_cancel) {
            // Cancel finishes without calling setResult, so the caller gets the default canceled
            // result.
            finish();
        } else if (id == R.id.tv_sure) {
            // Result code 2 with the "projectList" extra matches the single-project shortcut in
            // getProjectList.
            if (choosedProjectList != null) {
                Intent intent = new Intent();
                intent.putExtra("projectList", choosedProjectList);
                setResult(2, intent);
            }
            finish();
        }
    }
}
