package com.garrania.merchantspush.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.common.CommonField;
import com.garrania.inter_face.DoneListener;
import com.garrania.model.GetNewsFeedResult;
import com.garrania.rest.CommentResponse;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Writes a comment on the business post in item; on success the post page, its comment list and
 * the news list that opened it reload.
 */
public class BusinessCommentActivity extends Activity {

    public static GetNewsFeedResult.Item item;
    public static DoneListener newsListFragmentListener, business_listener, businessCommentList_listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        final EditText et = new EditText(this);
        et.setHint(R.string.Comments);
        et.setGravity(Gravity.TOP);
        et.setMinLines(4);
        root.addView(et, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        final Button send = new Button(this);
        send.setText(R.string.send);
        root.addView(send, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        SessionManager session = new SessionManager(getApplicationContext());
        String endpoint = session.getUserDetails().get("Domain");
        final String sessionId = session.getUserDetails().get("SessionId");
        final WPService restService = new RestAdapter.Builder().setEndpoint(endpoint == null ? CommonField.endpoint : endpoint)
                .build().create(WPService.class);

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = et.getText().toString().trim();
                if (text.length() == 0 || item == null) return;
                send.setEnabled(false);
                restService.addComment(sessionId, text, item.formdocid, new Callback<CommentResponse>() {
                    @Override
                    public void success(CommentResponse commentResponse, Response response) {
                        send.setEnabled(true);
                        if (commentResponse == null) return;
                        Toast.makeText(BusinessCommentActivity.this, commentResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        if (commentResponse.getIsSuccess()) {
                            if (business_listener != null) business_listener.jobDone(0, "addComment", "");
                            if (businessCommentList_listener != null) businessCommentList_listener.jobDone();
                            if (newsListFragmentListener != null) newsListFragmentListener.jobDone();
                            finish();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        send.setEnabled(true);
                        Toast.makeText(BusinessCommentActivity.this, R.string.send_failure, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }
}
