/*
 * Lets a user type feedback and posts it, together with the userid and formdocid from the
 * launching intent, through WPService.setUserSuggest. onCreate builds the action bar, then creates
 * the REST client from the session's Domain and SessionId, then wires the send button, so the
 * client exists before any tap can use it. A tap trims the text and rejects empty input with a
 * toast; otherwise it sends the request. Success opens a confirmation dialog, and failure shows a
 * toast.
 */
package com.garrania.setup;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.BaseYSJActivity;
import com.garrania.common.AndroidMethod;
import com.garrania.entity.UserSetSuggest;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class OptionActivity extends BaseYSJActivity {

    private WPService restService;//声明服务对象
    private SessionManager session;
    /**
     * Static, so every instance shares it. Each initRestService call overwrites it with the
     * current session's value.
     */
    private static String endpoint;//定义服务所在IP
    private static String sessionId;
    private String userid;
    private EditText et;
    private Button ll_btn;
    private String msg;
    private String formdocid;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.option_activity);
        // Extras are read as they are and sent unchanged, so an absent extra puts null into the
        // request.
        userid = getIntent().getStringExtra("userid");
        formdocid = getIntent().getStringExtra("formdocid");

        setActionBar();
        initRestService();
        initView();

    }

    private void initView() {
        et = (EditText) findViewById(R.id.et);
        ll_btn = (Button) findViewById(R.id.ll_btn);
        ll_btn.setOnClickListener(new MyOnClick());
    }

    class MyOnClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Stores the trimmed text in the msg field, where RequestUserRegularUpdate reads it
            // when it fills the request.
            msg = et.getText().toString().trim();
            if (msg == null || "".equals(msg)) {
                Toast.makeText(OptionActivity.this, "请输入您的意见或建议", Toast.LENGTH_SHORT).show();
                return;
            }
            RequestUserRegularUpdate();
        }
    }


    public void setActionBar() {
        actionBar = AndroidMethod.getActionBar(this, R.layout.actionbar_common);

        TextView textView_title = (TextView) actionBar.getCustomView().findViewById(R.id.textView_title);
        textView_title.setText(getString(R.string.Report));

        LinearLayout back_linner = (LinearLayout) actionBar.getCustomView().findViewById(R.id.back_linner);
        back_linner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OptionActivity.this.finish();
            }
        });

        LinearLayout imageView_linner = (LinearLayout) actionBar.getCustomView().findViewById(R.id.imageView_linner);
        // The right-hand action bar button is hidden, which leaves the back area as the only
        // active control; it finishes the activity.
        imageView_linner.setVisibility(View.GONE);


    }

    public void initRestService() {
        session = new SessionManager(getApplicationContext());
        endpoint = session.getUserDetails().get("Domain");
        sessionId = session.getUserDetails().get("SessionId");
        // Logging is turned off. The endpoint is taken directly from the session's Domain value,
        // so the session must already hold it.
        restService = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE)
                .setEndpoint(endpoint).build()
                .create(WPService.class);
    }

    private void RequestUserRegularUpdate() {
        final UserSetSuggest.UserSetSuggestRequest request = new UserSetSuggest.UserSetSuggestRequest();
        request.formdocid = formdocid;
        request.userid = userid;
        request.rmk = msg;
        // Retrofit 1 delivers these callbacks on the main thread, so both can touch the UI
        // directly. The session id is sent as the first argument of every call.
        restService.setUserSuggest(sessionId, request, new Callback<UserSetSuggest.UserSetSuggestResponse>() {

            @Override
            public void success(UserSetSuggest.UserSetSuggestResponse user, Response response) {
                // The reply can arrive after the user has left the screen. A dialog cannot be
                // shown on a finishing activity's window, so in that case it is skipped.
                if (OptionActivity.this.isFinishing()) {
                    return;
                }
                showDialog();
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(OptionActivity.this, "发送失败!", Toast.LENGTH_SHORT).show();
            }
        });


    }

    /**
     * The positive button only closes the dialog and keeps the form open. The negative button
     * closes the dialog and also finishes the activity.
     */
    protected void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(OptionActivity.this);
        builder.setMessage("您的意见已经发送!");
        builder.setTitle("提示");
        builder.setPositiveButton("返回", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                OptionActivity.this.finish();
            }
        });


        builder.show();
    }


}
