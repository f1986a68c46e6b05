/*
 * Notice screen that reads the origin, project id and store id from its launching Intent. It
 * always shows a TonggaoFragment in the container; unless opened from DisCordActivity it also adds
 * a Notice-type DformMenuTwoFragment to the note-notice area. While open it registers itself in
 * CommonField.tongGaoActivity and sets the request domain and context in AndroidMethod. A single
 * click listener handles closing, search, list refresh and a throttled notice refresh.
 */
package com.garrania.chatfragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.boardfragment.DformMenuTwoFragment;
import com.garrania.boardfragment.bean.DformGetResponse;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.discord.DisCordActivity;
import com.garrania.work.activity.SearchTaskActivity;

public class TongGaoActivity extends FragmentActivity {
    public TonggaoFragment tonggaoFragment;
    private LinearLayout ll_back, ll_notice, ll_tonggao;
    private TextView tv_name;
    private ImageView iv_search;
    private ImageView iv_refresh;

    public String from;
    private String p_name;
    private String project_id;
    private String store_id;
    public DformMenuTwoFragment noteNoticeFragment;
    /**
     * Time of the last accepted notice refresh. It starts at 0, so the first tap always passes the
     * throttle.
     */
    private long askTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        from = intent.getStringExtra("from");
        this.project_id = intent.getStringExtra("pid");
        this.store_id = intent.getStringExtra("store_id");
        setContentView(R.layout.activity_tonggao);
        // Cleared again in finish.
        CommonField.tongGaoActivity = this;
        View iv_close = findViewById(R.id.iv_close);
        View iv_refresh_note_notice = findViewById(R.id.iv_refresh_note_notice);
        View ll_note_notice = findViewById(R.id.ll_note_notice);

        iv_close.setOnClickListener(onClickListener);
        iv_refresh_note_notice.setOnClickListener(onClickListener);

        ll_back = findViewById(R.id.ll_back);
        tv_name = findViewById(R.id.tv_name);
        iv_search = findViewById(R.id.iv_search);
        iv_refresh = findViewById(R.id.iv_refresh);
        ll_notice = findViewById(R.id.ll_notice);
        ll_tonggao = findViewById(R.id.ll_tonggao);

        ll_back.setOnClickListener(onClickListener);
        iv_search.setOnClickListener(onClickListener);
        iv_refresh.setOnClickListener(onClickListener);
        // When opened from DisCordActivity, the p_name extra becomes the title and the notice
        // strip is hidden.
        if (from != null && from.equals(DisCordActivity.TAG)) {
            p_name = intent.getStringExtra("p_name");
            tv_name.setText(p_name);
            ll_notice.setVisibility(View.GONE);
        }
        initRestService();
        initFragment();
    }

    public void initRestService() {
        // The session's "Domain" value and this activity are stored in AndroidMethod's static
        // fields for later requests.
        String deployment_key = new SessionManager(getApplicationContext()).getUserDetails().get("Domain");
        AndroidMethod.requestDomain = deployment_key;
        AndroidMethod.requestContext = this;
    }

    private void initFragment() {
        // Describes a Notice item for the given project and store; it is handed to the note-notice
        // fragment.
        DformGetResponse.Item entry_para = new DformGetResponse.Item();
        entry_para.itemType = DformGetResponse.DformItemType.Notice;
        entry_para.project_id = project_id;
        entry_para.store_id = store_id;
        noteNoticeFragment = new DformMenuTwoFragment(TongGaoActivity.this, null, entry_para);
        noteNoticeFragment.setGongGaoFlag(true);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // noteNoticeFragment is always created, but it is added only when the origin is not
        // "DisCordActivity". The boolean passed to TonggaoFragment follows the same check.
        if (from != null && from.equals("DisCordActivity")) {
            tonggaoFragment = new TonggaoFragment(project_id, store_id, false);
            transaction.add(R.id.container, tonggaoFragment);
        } else {
            tonggaoFragment = new TonggaoFragment(project_id, store_id, true);
            transaction.add(R.id.view_note_notice, noteNoticeFragment);
            transaction.add(R.id.container, tonggaoFragment);
        }
        transaction.commit();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish(); it resets the fragment's onlyUnread flag and clears the
        // static activity reference.
        tonggaoFragment.onlyUnread = false;
        CommonField.tongGaoActivity = null;
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_back:
                case R.id.iv_close:
                    finish();
                    break;
                case R.id.iv_search:
                    Intent intent = new Intent(TongGaoActivity.this, SearchTaskActivity.class);
                    intent.putExtra("is_from_todo_page", true);
                    intent.putExtra("isFromDiscordActivity", true);
                    // currentCorp is passed to search only while a DisCordActivity instance is
                    // registered.
                    if (CommonField.disCordActivity != null) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("currentCorp", CommonField.disCordActivity.currentCorp);
                        intent.putExtras(bundle);
                    }
                    startActivity(intent);
                    break;
                case R.id.iv_refresh:
                    if (tonggaoFragment != null)
                        tonggaoFragment.doRefresh();
                    break;
                case R.id.iv_refresh_note_notice:
                    // Ignores taps within 1500 ms of the last accepted one. For example, after a
                    // tap at t=1000, a tap at t=2000 (gap 1000) is dropped, while one at t=2600
                    // (gap 1600) refreshes.
                    if (System.currentTimeMillis() - askTime >= 1500) {
                        askTime = System.currentTimeMillis();
                        noteNoticeFragment.refresh();
                    }
                    break;
            }

        }
    };
}
