package com.garrania.sendmessage;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.kyleduo.switchbutton.SwitchButton;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.Preference;
import com.garrania.sendmessage.bean.SendmailStatusRequest;
import com.garrania.sendmessage.bean.SendmailStatusResponse;
import com.garrania.sendmessage.bean.UserSendMailResponse;
import com.garrania.sendmessage.bean.UserSendeMailRequest;
import com.garrania.sendmessage.fragment.SendWhatsAppFragment;
import com.garrania.tagname.TagNameFragmentPagerAdapter;
import com.garrania.work.utils.SetTimeWindow;

import java.util.ArrayList;
import java.util.Timer;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Screen that lists the unsent items for the "pid" extra, split across two pager pages by msgtype,
 * with a badge showing each page's item count.
 */
public class SendMessageActivity extends AppCompatActivity implements View.OnClickListener {

    private int download_time;
    private String download_time_str;
    private int send_email_time;
    private String send_email_time_str;
    private int send_msg_time;
    private String send_msg_time_str;
    private Preference pf;
    private SwitchButton sb_ios;
    private SendWhatsAppFragment sendWhatsAppFragment;

    private LinearLayout ll_back;
    private LinearLayout ll_tag_msg;
    private ImageView iv_tag_msg;
    private LinearLayout ll_tag_email;
    private ImageView iv_tag_email;
    private ViewPager viewPager;
    private LinearLayout ll_more;
    private ImageView iv_more;
    private RelativeLayout rv_viewPager;
    private LinearLayout ll_auto_send;

    private TextView tv_count_one;
    private TextView tv_count_two;

    Timer timer;
    private View blurredView;
    private SetTimeWindow setTimeWindow;
    private SmsManager smsManager;

    private ArrayList<Fragment> fragments = new ArrayList<>();
    private boolean is_doneInterface = true;

    private String pid;

    private ArrayList<UserSendMailResponse.Items> sendWhatsAppItems = new ArrayList<>();
    private ArrayList<UserSendMailResponse.Items> sendEmailItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_sendmsg_title);

        // The order matters: pid must be read before the request is built, and the views and REST
        // service must exist before the response callback fills the pager.
        getIntentValue();
        initView();
        initRestService();

        getUnsendemail();
    }

    /**
     * Rebuilds both item lists and both pages on every call, so clearing first keeps a repeated
     * call from duplicating entries. A null or empty list still yields two empty pages with both
     * badges hidden.
     */
    private void initFragment(ArrayList<UserSendMailResponse.Items> items) {
        sendWhatsAppItems.clear();
        sendEmailItems.clear();
        fragments.clear();
        if (items != null && items.size() > 0) {
            for(int i = 0; i < items.size(); i++){
                // msgtype "2" goes to the first page and "1" to the second; any other value,
                // including null, is dropped. Calling equals on the literal keeps a null msgtype
                // from throwing.
                if ("2".equals(items.get(i).msgtype)){
                    sendWhatsAppItems.add(items.get(i));
                }else if ("1".equals(items.get(i).msgtype)){
                    sendEmailItems.add(items.get(i));
                }
            }
        }

        // count is 2, so index 0 is the first page and every other index builds the second. Both
        // pages use the same fragment class, each with its own list and badge view.
        for (int i = 0; i < count; i++) {
            if (i == 0) {
                SendWhatsAppFragment sendWhatsAppFragment = new SendWhatsAppFragment(sendWhatsAppItems,tv_count_one);
                fragments.add(sendWhatsAppFragment);
            } else {
                SendWhatsAppFragment sendEmailFragment = new SendWhatsAppFragment(sendEmailItems,tv_count_two);
                fragments.add(sendEmailFragment);
            }
        }

        // The badge shows the list size as text, e.g. 3 items gives "3"; it is hidden when the
        // list is empty.
        if (sendWhatsAppItems != null && sendWhatsAppItems.size() > 0){
            tv_count_one.setVisibility(View.VISIBLE);
            tv_count_one.setText(""+sendWhatsAppItems.size());
        }else {
            tv_count_one.setVisibility(View.GONE);
        }
        if (sendEmailItems != null && sendEmailItems.size() > 0){
            tv_count_two.setVisibility(View.VISIBLE);
            tv_count_two.setText(""+sendEmailItems.size());
        }else {
            tv_count_two.setVisibility(View.GONE);
        }

        TagNameFragmentPagerAdapter fragmentPagerAdapter = new TagNameFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(fragmentPagerAdapter);
        // A limit of 5 is above the two pages, so neither fragment is destroyed when swiping
        // between them.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setOnPageChangeListener(pageListener);
        chooseTag(0);
    }

    /**
     * Positions 0 and 1 highlight their tab. Any other position leaves both tabs reset and
     * unhighlighted.
     */
    private void chooseTag(int position) {
        viewPager.setCurrentItem(position);
        // Both tabs are reset first so that only the selected one stays highlighted.
        clearBackGroudColor();
        if (position == 0) {
            ll_tag_msg.setBackgroundResource(R.drawable.shape_item_bg_white);
            iv_tag_msg.setImageResource(R.drawable.sms_chedked);
        } else if (position == 1) {
            ll_tag_email.setBackgroundResource(R.drawable.shape_item_bg_white);
            iv_tag_email.setImageResource(R.drawable.e_mail_checked);
        }
    }

    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        // 页面滚动时调用
        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        // 新的页面被选中时调用
        @Override
        public void onPageSelected(int position) {
            chooseTag(position);
        }

        // 页面状态改变时调用
        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    private void clearBackGroudColor() {
        ll_tag_msg.setBackgroundResource(R.drawable.shape_item_sendmsg_bg);
        ll_tag_email.setBackgroundResource(R.drawable.shape_item_sendmsg_bg);

        iv_tag_msg.setImageResource(R.drawable.sms_unchecked);
        iv_tag_email.setImageResource(R.drawable.e_mail_unchecked);
    }

    private void getIntentValue() {
        pid = getIntent().getStringExtra("pid");
    }

    private String sessionId;
    private String id_user;
    private SessionManager session;
    private String endpoint = CommonField.hostRoot + "/statichtml/bjmovie01";
    private WPService restService;
    RestAdapter restAdapter;
    private int count = 2;

    private void getUnsendemail(){
        UserSendeMailRequest userSendeMailRequest = new UserSendeMailRequest();
        userSendeMailRequest.pid = pid;

        // Retrofit delivers this callback on the main thread, so it can update views directly.
        restService.getUnsendemail(sessionId, userSendeMailRequest, new Callback<UserSendMailResponse>() {
            @Override
            public void success(UserSendMailResponse userSendMailResponse, Response response) {
                // A null response, or one without isSuccess, only shows a toast; the pager is not
                // built in that case.
                if (userSendMailResponse != null && userSendMailResponse.isSuccess) {
                    ArrayList<UserSendMailResponse.Items> items = userSendMailResponse.items;
                    // An empty item list goes through initFragment(null), which gives the same two
                    // empty pages.
                    if (items != null && items.size() > 0) {
                        initFragment(items);
                    }else {
                        initFragment(null);
                    }
                }else {
                    Toast.makeText(SendMessageActivity.this, getString(R.string.no_relevant_data), Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void failure(RetrofitError error) {
                // On a network or HTTP error only a toast is shown, and the pager keeps whatever
                // it already had.
                Toast.makeText(SendMessageActivity.this, getString(R.string.ask_failure), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void send(ArrayList<UserSendMailResponse.Items> items) {
        is_doneInterface = false;
    }

    private void getSendmailStatus(String id,String userid,String sendresulttype){
        SendmailStatusRequest sendmailStatusRequest = new SendmailStatusRequest();
        sendmailStatusRequest.id = id;
        sendmailStatusRequest.sendresulttype = sendresulttype;
        sendmailStatusRequest.userid = userid;
        restService.getSendmailStatus(sessionId, sendmailStatusRequest, new Callback<SendmailStatusResponse>() {
            @Override
            public void success(SendmailStatusResponse sendmailStatusResponse, Response response) {

            }
            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    /**
     * divideMessage splits text that is too long for one SMS into parts, and each part is sent
     * separately. No sent or delivery intents are passed, so the outcome of each part is not
     * reported back here.
     */
    protected void sendmsg(String phoneNumber, String msg) {
        ArrayList<String> arrayList = smsManager.divideMessage(msg);
        for (String text : arrayList) {
            smsManager.sendTextMessage(phoneNumber, null, text, null, null);
        }

        // 写入系统已发送短信记录
        ContentResolver resolver = getContentResolver();
        // One sent-box row holding the whole msg is written even when it went out as several
        // parts. The row is written whatever the send outcome; type 2 files it as sent, and read 0
        // leaves it unread.
        Uri uri = Uri.parse("content://sms/sent");
        ContentValues values = new ContentValues();
        values.put("address", phoneNumber);
        values.put("type", 2);
        values.put("read", 0);
        values.put("date", System.currentTimeMillis());
        values.put("body", msg);
        resolver.insert(uri, values);
    }

    private void initRestService() {
        restAdapter = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(endpoint).build();
        restService = restAdapter.create(WPService.class);

        session = new SessionManager(this);
        // The session id is read once here and passed with every request from this screen.
        sessionId = session.getUserDetails().get("SessionId");
        id_user = session.getUserDetails().get("IdUser");
    }

    private void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);

        ll_tag_msg = (LinearLayout) findViewById(R.id.ll_tag_msg);
        ll_tag_msg.setOnClickListener(this);
        iv_tag_msg = (ImageView) findViewById(R.id.iv_tag_msg);
        ll_tag_email = (LinearLayout) findViewById(R.id.ll_tag_email);
        ll_tag_email.setOnClickListener(this);
        iv_tag_email = (ImageView) findViewById(R.id.iv_tag_email);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        iv_more = (ImageView) findViewById(R.id.iv_more);
        ll_more = (LinearLayout) findViewById(R.id.ll_more);
        ll_more.setOnClickListener(this);
        setTimeWindow = new SetTimeWindow(this);
        rv_viewPager = (RelativeLayout) findViewById(R.id.rv_viewPager);
        ll_auto_send = (LinearLayout) findViewById(R.id.ll_auto_send);
        ll_auto_send.setOnClickListener(this);

        // The auto-send entry is hidden when CommonField.isGoogeModel is set.
        if (CommonField.isGoogeModel) {
            ll_auto_send.setVisibility(View.GONE);
        }

        tv_count_one = findViewById(R.id.tv_count_one);
        tv_count_two = findViewById(R.id.tv_count_two);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_tag_msg:
                chooseTag(0);
                break;
            case R.id.ll_tag_email:
                chooseTag(1);
                break;
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_more:
                if (setTimeWindow.isShowing()) {
                    return;
                }
                blurredView = AndroidMethod.blurBitmap(this, rv_viewPager, 5.0f);
                setTimeWindow.showPopupWindow(ll_more);
                // falls through to the auto-send dialog
            case R.id.ll_auto_send:
                new AlertDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage("请在“设置”里把storaniser的“发短信权限”设为“允许”，如你已操作请飘过~~")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Only the positive button opens the auto-send screen, and it
                                // passes on the same pid.
                                Intent intent = new Intent(SendMessageActivity.this, AutoSendMessageActivity.class);
                                intent.putExtra("pid",pid);
                                startActivity(intent);
                            }
                        }).show();
                break;
            default:
                break;
        }
    }
}
