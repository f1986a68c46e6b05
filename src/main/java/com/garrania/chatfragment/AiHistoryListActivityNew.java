/*
 * Hosts the AI history list screen: it prepares a REST client from the stored session, reads the
 * launch extras and adds an AiHistoryListFragmentNew1 into R.id.container. The fragment receives
 * this activity, whose public fields such as restService, session, endpoint and id_user remain
 * reachable through it. initRestService runs before the fragment is created, so those fields are
 * already set when it is constructed. The back view closes the screen; actionBarListener handles a
 * back view and a settings view inside a custom action bar.
 */
package com.garrania.chatfragment;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;

import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.BaseYSJActivity;
import com.garrania.bodyinfo.PersonSetActivity;
import com.garrania.common.AndroidMethod;

import retrofit.RestAdapter;

public class AiHistoryListActivityNew extends BaseYSJActivity implements View.OnClickListener {
    public AiHistoryListFragmentNew1 placeholderFragment;
    private String keywordcaption;
    private String user_id;
    private String from;

    public SessionManager session;
    public String endpoint;
    public String sessionId;
    public String loginName;
    public String id_user;
    public WPService restService;
    private String name;
    public String headIcon;
    private LinearLayout imageView_set;
    private ActionBar actionBar;
    private Boolean openNew;
    private String user_icon;
    private int dp250,dp165;
    TextView tv_title;
    public String appid;

    private LinearLayout ll_back;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate and setContentView so the window uses a translucent pixel
        // format from the start.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        super.onCreate(savedInstanceState);
        // Pixel equivalents of 250 dp and 165 dp for this display.
        dp250= AndroidMethod.dip2px(this,250);
        dp165= AndroidMethod.dip2px(this,165);
        AndroidMethod.checkUrl("",true);
        setContentView(R.layout.activity_aihistorylist_new);
        initRestService();
        // Any exception while reading extras, finding views or adding the fragment is caught and
        // dropped, so the remaining steps are skipped without a report.
        try {
            Intent intent = getIntent();
            keywordcaption = intent.getStringExtra("keywordcaption");
            user_id = intent.getStringExtra("user_id");
            from = intent.getStringExtra("from");
            name = intent.getStringExtra("name");
            user_icon =  intent.getStringExtra("user_icon");
            // Defaults to false when the extra is absent.
            openNew =  intent.getBooleanExtra("openNew",false);
            ll_back=findViewById(R.id.ll_back);
            tv_title = findViewById(R.id.tvTitle);
            ll_back.setOnClickListener(this);
            // Added last, once the views and extras are in place.
            newPlaceholderFragment();
        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void setActionBar(ActionBar actionBar1) {
        // Expects a custom action bar view containing back_actionBar and imageView_set; if either
        // is missing, findViewById returns null and the calls below throw.
        LinearLayout linearLayout = actionBar1.getCustomView().findViewById(R.id.back_actionBar);
        imageView_set = (LinearLayout) actionBar1.getCustomView().findViewById(R.id.imageView_set);
        imageView_set.setVisibility(View.VISIBLE);
        linearLayout.setOnClickListener(actionBarListener);
        imageView_set.setOnClickListener(actionBarListener);
    }
    /**
     * Back closes the screen; the settings view opens PersonSetActivity with the name extra and
     * the session's id_user.
     */
    View.OnClickListener actionBarListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.back_actionBar) {
                finish();
            } else if (id == R.id.imageView_set) {
                Intent intent = new Intent(AiHistoryListActivityNew.this, PersonSetActivity.class);
                intent.putExtra("title_name", name);
                intent.putExtra("id_user", id_user);
                startActivity(intent);
            }
        }
    };

    public void initRestService() {
        // getUserDetails() is called once per key, and the keys Domain, SessionId, IdUser,
        // USERNAME and ICON select the stored values.
        session = new SessionManager(getApplicationContext());
        endpoint = session.getUserDetails().get("Domain");
        sessionId = session.getUserDetails().get("SessionId");
        id_user = session.getUserDetails().get("IdUser");
        loginName = session.getUserDetails().get("USERNAME");
        headIcon = session.getUserDetails().get("ICON");
        // Publishes the domain and this activity in AndroidMethod's static fields, replacing
        // whatever an earlier screen stored there.
        AndroidMethod.requestDomain = endpoint;
        AndroidMethod.requestContext = this;
        // Retrofit RestAdapter with logging off and the session's domain as base URL; restService
        // is the WPService implementation built from it.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setEndpoint(endpoint).build();
        restService = restAdapter.create(WPService.class);
    }

    private void newPlaceholderFragment() {
        placeholderFragment = new AiHistoryListFragmentNew1(this);
        // commit() schedules the add, so the fragment attaches after this call returns rather than
        // immediately.
        getSupportFragmentManager().beginTransaction().add(R.id.container, placeholderFragment).commit();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only ll_back is handled; other views routed here do nothing.
        if (id == R.id.ll_back) {
            finish();
        }
    }
}
