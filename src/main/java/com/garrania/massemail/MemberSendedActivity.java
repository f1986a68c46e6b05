/*
 * Lists the recipients of one promotion, page by page, in a pull-to-refresh RecyclerView. onCreate
 * builds the views and the adapter around list_email, reads the Intent extras and session, then
 * asks for page 1. getWhatsAppList replaces or appends rows depending on is_refresh and keeps the
 * paging state from each response. It also titles the screen by promotion_type, and askComplete
 * then chooses between the list and a message. Every request path ends by posting message 2 after
 * 500 ms, which stops the refresh spinner and resets the load-more footer.
 */
package com.garrania.massemail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.recycleview.view.XRefreshView;
import com.recycleview.view.XRefreshViewFooter;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.BaseActivity;
import com.garrania.collect.util.CollectUtil;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.massemail.adapter.SendedListAdapter;
import com.garrania.massemail.dialog.SendWhatsAppDetailDialog;
import com.garrania.massemail.entity.EmailRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MemberSendedActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_back;
    private TextView tv_title,tv_receiver_name,tv_time,tv_sender_name,tv_done,tv_msg;
    private TextView tv_line;
    private RecyclerView listView;
    private int stores_id = 0;
    private int project_id = 0;
    private String promotionid;
    /**
     * Handed to SendedListAdapter in initView; this activity clears and appends to it, then calls
     * notifyDataSetChanged.
     */
    List<EmailRecord.SendEmailMem> list_email = new ArrayList<>();
    private XRefreshView xRefreshView;
    /**
     * True means the next successful response replaces the rows; false means it appends. It starts
     * true, so the first load replaces.
     */
    private boolean is_refresh = true;
    /**
     * pagenum and next_page are copied from each response (its pagenum and page fields) and decide
     * whether load-more sends another request.
     */
    private int pagenum = 0;
    private int next_page = 0;
    /**
     * The total from the server, shown in brackets in the title when above zero.
     */
    private int count = 0;
    private Context ctx;
    private SendedListAdapter adapter;
    private ImageView iv_progress;
    private String str_whatsapp_send_record;
    private String promotion_type;
    private SendWhatsAppDetailDialog detailDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx=this;
        str_whatsapp_send_record=getString(R.string.str_whatsapp_send_record);
        setContentView(R.layout.send_whatsapp_list);
        initView();
        detailDialog = new SendWhatsAppDetailDialog(ctx);
        initRestService();
        initStringValue();
        // The first load asks for page 1; it must come after initRestService, which sets
        // restService, userId and sessionId.
        getWhatsAppList(1);

    }
    private String str_whatsapp_sended_records,str_app_sended_records,str_email_sended_records;
    private String str_share_time2,str_share_person2,str_share_user;
    private void initStringValue() {
        str_whatsapp_sended_records=ctx.getString(R.string.str_whatsapp_sended_records);
        str_app_sended_records=ctx.getString(R.string.str_app_sended_records);
        str_share_time2=ctx.getString(R.string.str_share_time2);
        str_share_person2=ctx.getString(R.string.str_share_person2);
        str_email_sended_records=ctx.getString(R.string.str_email_sended_records);
        str_share_user=ctx.getString(R.string.str_share_user);
    }

    public void getWhatsAppList(int t_page) {
        // Offline, no request is sent: the message view shows "bad net" if the list is empty, and
        // the spinners are stopped after 500 ms.
        if (!AndroidMethod.isNetworkConnected(ctx)) {
            Toast.makeText(ctx, "bad net", Toast.LENGTH_SHORT).show();
            askComplete("bad net");
            handler.sendEmptyMessageDelayed(2, 500);
            return;
        }
        EmailRecord.PromotionHasBeenSentRequest promotionHasBeenSentRequest = new EmailRecord.PromotionHasBeenSentRequest();
        promotionHasBeenSentRequest.userid = userId;
        promotionHasBeenSentRequest.stores_id = stores_id;
        promotionHasBeenSentRequest.project_id = project_id;
        promotionHasBeenSentRequest.page = t_page;
        promotionHasBeenSentRequest.promotionid = promotionid;

        new Gson().toJson(promotionHasBeenSentRequest);
        restService.getPromotionHasBeenSent(sessionId, promotionHasBeenSentRequest, new retrofit.Callback<EmailRecord.EmailRecordResponse>() {
            @Override
            public void success(EmailRecord.EmailRecordResponse data, Response response) {
                // Rows are cleared only when a response arrives, so a failed refresh keeps the old
                // rows on screen.
                if (is_refresh) {
                    list_email.clear();
                }

                // Example: pagenum 3 and page 2 make the next load-more ask for page 2; pagenum 3
                // and page 4 make load-more only stop the footer.
                pagenum = data.pagenum;
                next_page = data.page;
                count=data.count;

                // The WhatsApp label is the default. Type "5" switches to the app label and
                // renames the three column headers, and type "1" switches to the email label. With
                // count 12 the title becomes the label plus "(12)"; with count 0 or less it has no
                // count.
                if (count > 0) {
                    tv_title.setText(str_whatsapp_send_record + "(" + count + ")");
                    if("5".equals(promotion_type)){
                        tv_title.setText(str_app_sended_records+ "(" + count + ")");
                        tv_receiver_name.setText(str_share_user);
                        tv_time.setText(str_share_time2);
                        tv_sender_name.setText(str_share_person2);
                    } else if("1".equals(promotion_type)){
                        tv_title.setText(str_email_sended_records+ "(" + count + ")");
                    }

                } else {
                    tv_title.setText(str_whatsapp_send_record);
                    if("5".equals(promotion_type)){
                        tv_title.setText(str_app_sended_records);
                    } else if("1".equals(promotion_type)){
                        tv_title.setText(str_email_sended_records);
                    }
                }

                // Status -5 sends the user to login; statuses 1 and 2 are accepted as data; any
                // other status shows the server message.
                if (data.status == -5) {
                    Toast.makeText(ctx, data.msg, Toast.LENGTH_SHORT).show();
                    AndroidMethod.goToLogin(MemberSendedActivity.this, session);

                } else if (data.status != 1 && data.status != 2) {
                    askComplete(data.msg);
                } else {
                    ArrayList<EmailRecord.SendEmailMem> list = data.list;
                    // A null or empty list adds nothing, so the rows already loaded stay as they
                    // are.
                    if (list != null && list.size() > 0) {
                        list_email.addAll(list);
                    }
                    // An empty tip clears the message, and askComplete shows the list only when
                    // rows exist.
                    askComplete("");
                }
                // The adapter is notified on every success path, including -5, because the rows
                // may have just been cleared.
                adapter.notifyDataSetChanged();

                handler.sendEmptyMessageDelayed(2, 500);
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e("sss", "" + error.getMessage());
                askComplete("bad net");
                handler.sendEmptyMessageDelayed(2, 500);
            }
        });
    }

    /**
     * Hides the progress image, sets the trimmed tip (null becomes empty), then shows the list
     * when it has rows and the message view when it is empty.
     */
    private void askComplete(String tip) {
        iv_progress.setVisibility(View.GONE);
        if (tip != null) {
            tv_msg.setText(tip.trim());
        } else {
            tv_msg.setText("");
        }
        if (list_email.size() > 0) {
            xRefreshView.setVisibility(View.VISIBLE);
            tv_msg.setVisibility(View.GONE);
        } else {
            xRefreshView.setVisibility(View.GONE);
            tv_msg.setVisibility(View.VISIBLE);
        }
    }

    private SessionManager session;
    private String endpoint;
    private String userId;
    private WPService restService;
    private String sessionId;

    /**
     * Missing int extras default to 0. restService is built only when the session has a Domain,
     * yet its base URL comes from CommonField.hostRoot plus a fixed path, not from Domain.
     */
    private void initRestService() {
        Intent mIntent=getIntent();
        promotionid = mIntent.getStringExtra("promotionid");
        stores_id=mIntent.getIntExtra("stores_id",0);
        project_id=mIntent.getIntExtra("project_id",0);
        promotion_type=mIntent.getStringExtra("promotion_type");
        session = new SessionManager(this);
        HashMap<String, String> user = session.getUserDetails();
        endpoint = user.get("Domain");
        userId = user.get("IdUser");
        sessionId = user.get("SessionId");

        if (endpoint != null) {
            String host = CommonField.hostRoot + "/statichtml/bjmovie01";
            RestAdapter restAdapter = (new RestAdapter.Builder()).setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(host).build();
            restService = restAdapter.create(WPService.class);
        }
    }

    private void initView() {
        tv_title = findViewById(R.id.tv_title);
        tv_receiver_name = findViewById(R.id.tv_receiver_name);
        tv_time = findViewById(R.id.tv_time);
        tv_sender_name = findViewById(R.id.tv_sender_name);
        tv_done = findViewById(R.id.tv_done);
        // The four column header views are set to bold.
        tv_receiver_name.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tv_time.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tv_sender_name.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tv_done.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        tv_line = findViewById(R.id.tv_line);
        tv_line.setVisibility(View.GONE);
        xRefreshView = findViewById(R.id.xRefreshView);
        tv_msg = findViewById(R.id.tv_msg);
        iv_progress = findViewById(R.id.iv_progress);
        // Enables pull-down and pull-up and attaches the listener before the list is set up.
        setRecyclerView(xRefreshView);

        listView = findViewById(R.id.listView);
        LinearLayoutManager manager = new LinearLayoutManager(ctx);
        listView.setLayoutManager(manager);
        adapter = new SendedListAdapter(ctx, list_email);
        listView.setAdapter(adapter);

        ll_back = findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
    }

    /**
     * Pull-down checks the network first; offline it only stops the spinners and keeps the current
     * rows. Online it resets to page 1 in replace mode.
     */
    private XRefreshView.SimpleXRefreshListener simpleXRefreshListener = new XRefreshView.SimpleXRefreshListener() {
        @Override
        public void onRefresh(boolean isPullDown) {
            if (!CollectUtil.isNetworkConnected(ctx)) {
                Toast.makeText(ctx, "bad net!", Toast.LENGTH_SHORT).show();
                handler.sendEmptyMessageDelayed(2, 500);
                return;
            }
            is_refresh = true;
            getWhatsAppList(1);
        }

        @Override
        public void onLoadMore(boolean isSlience) {
            // Append mode is set before the request; a page is fetched while pagenum is greater
            // than or equal to next_page, otherwise the footer is just stopped.
            is_refresh = false;
            if (pagenum > next_page || pagenum == next_page) {
                getWhatsAppList(next_page);
            } else {
                handler.sendEmptyMessageDelayed(2, 500);
            }
        }
    };

    /**
     * Created during instance setup on the main thread, so messages run there and may touch views;
     * only what == 2 is handled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                xRefreshView.stopRefresh();
                clearFooter();
            }
        }
    };

    /**
     * The parameter and this.xRefreshView are the same view here, since initView passes the field.
     */
    private void setRecyclerView(XRefreshView xRefreshView) {
        // 设置是否可以下拉刷新
        xRefreshView.setPullRefreshEnable(true);
        // 设置是否可以上拉加载
        xRefreshView.setPullLoadEnable(true);
        this.xRefreshView.setXRefreshViewListener(simpleXRefreshListener);
    }

    /**
     * Ends any load-more in progress, then resets the footer only when it is an
     * XRefreshViewFooter.
     */
    private void clearFooter() {
        //清除footer状态或者隐藏footerView
        xRefreshView.stopLoadMore();
        View oFooterView = xRefreshView.getFooterView();
        if (oFooterView != null && oFooterView instanceof XRefreshViewFooter) {
            XRefreshViewFooter footer = (XRefreshViewFooter) oFooterView;
            //清除footer状态
            footer.clearFooter();
        }
    }

    @Override
    public void onClick(View v) {
        int id=v.getId();
        if(id==R.id.ll_back){
            finish();
        }
    }

    /**
     * Does nothing while the dialog is already showing, so repeated taps never reopen it; the
     * record is passed along with promotion_type.
     */
    public void showDetailDialog(EmailRecord.SendEmailMem item_email){
        if(detailDialog.isShowing()==false){
            detailDialog.showDialog(item_email,promotion_type);

        }
    }
}
