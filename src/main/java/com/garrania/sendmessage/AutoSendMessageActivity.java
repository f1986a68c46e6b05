package com.garrania.sendmessage;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.dao.Dao;
import com.kyleduo.switchbutton.SwitchButton;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.Preference;
import com.garrania.chatnew.db.DataBaseHelper;
import com.garrania.entity.SmsEmailRequest;
import com.garrania.entity.SmsEmailResponse;
import com.garrania.entity.SmsEmailResponse.SmsEmail;
import com.garrania.loginfragment.activity.ChooseCountry;
import com.garrania.loginfragment.activity.ChooseCountryActivity;
import com.garrania.sendmessage.adapter.AutoSendMessageListviewAdapter;
import com.garrania.sendmessage.bean.SendmailStatusRequest;
import com.garrania.sendmessage.bean.SendmailStatusResponse;
import com.garrania.sendmessage.bean.UserItem;
import com.garrania.sendmessage.bean.UserSendMailResponse;
import com.garrania.sendmessage.bean.UserSendeMailRequest;
import com.garrania.work.happybubble.BubbleDialog;
import com.garrania.work.utils.SetTimeWindow;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

//自动发送界面
public class AutoSendMessageActivity extends SendMessageBaseActivity implements View.OnClickListener{
    private ImageView iv_back;
    private LinearLayout ll_country_code;//countrycode
    private TextView countrycode_text;
    private TextView address_text;
    private ListView listView;
    private AutoSendMessageListviewAdapter adapter;
    private SetTimeWindow setTimeWindow;
    private LinearLayout ll_more;
    private RelativeLayout rv_viewPager;
    private View blurView;
    private SwitchButton sb_ios;
    private TextView tv_username;
    private LinearLayout ll_pid,ll_edit_pid;

    private SessionManager session;
    private String sessionId;
    private String endpoint = CommonField.hostRoot+"/statichtml/bjmovie01";
    private WPService restService;
    RestAdapter restAdapter;
    private String id_user;
    /**
     * Holds UserItem objects in enterprise mode and SmsEmail objects in verification-code mode,
     * newest first.
     */
    private List<Object> list = new ArrayList<Object>();

    private Context ctx;
    private LinearLayout ll_progress;
    private  LinearLayout ll_clear,ll_power;

    private boolean is_doneInterface = true;//true表示可以请求接口，false表示还在刷新
    private String from,pid;
    private Preference pf_sendMsg;
    private TextView tv_pid;
    private BubbleDialog bubbleDialog;
    private Preference pf;
    private boolean isDark = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on for as long as this activity is visible.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.auto_sendmsg_title);
        ctx = this;
        pid = getIntent().getStringExtra("pid");
        // initFromPage must run first, because initView and initRestService both branch on from.
        // initView must come before initAllTime and doneSwitchButton, which use tv_pid and sb_ios.
        initFromPage();
        initView();
        initRestService();
        initSetTimeWindow();
        initAllTime();
        doneSwitchButton();
        initPermission();
        smsManager = SmsManager.getDefault();
        try {
            itemsDao = DataBaseHelper.getDatabaseHelper(this).getStudentDao30();
            smsEmailDao = DataBaseHelper.getDatabaseHelper(this).getStudentDao29();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        sendCallback();
        if(!DeskService.isRuning) {
            if(CommonField.chatNewActivity!=null)
            CommonField.chatNewActivity.startDeskService();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The first touch after ll_power has dimmed the window to 0 restores it by passing -1.
        if(isDark) {
            isDark = false;
            setWindowBrightness(-1);
        }

        return super.onTouchEvent(event);
    }

    private void startService() {
        Intent intent = new Intent(this, DeskService.class);

        this.startService(intent);
    }


    private static Handler handler_task = new Handler();

    private void initFromPage() {
         // from stays "0" (enterprise mail and SMS) unless the sendMsg preference holds a value;
         // "1" selects the verification-code mode.
         pf_sendMsg = new Preference(this,"sendMsg");
        String sendMsgFrom = pf_sendMsg.getString("sendMsg");
        from = "0" ;
        if(sendMsgFrom!=null) from = sendMsgFrom;
    }

    /**
     * Same database update as SetTimeSendRusult, but the updated row is added at the top without
     * taking any earlier entry out of the list.
     */
    private void SetTimeSendRusultEmail(String send_flag, String id) {
        Date date = new Date();
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String pulldate = sdf1.format(date);

        if("1".equals(from)) {
            SmsEmail item = null;
            try {
                item = smsEmailDao.queryBuilder().where().eq("id", id).queryForFirst();
                if(item!=null){
                    item.setPulldate(pulldate);
                    item.setSend_flag(send_flag);
                    smsEmailDao.update(item);
                    //列表更新
                    addVerItem(item);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }

        }else {
            UserItem item = null;
            try {
                item = itemsDao.queryBuilder().where().eq("id", id).queryForFirst();
                if(item!=null){
                    item.pulldate = pulldate;
                    item.send_flag = send_flag;
                    itemsDao.update(item);
                    //列表更新
                    addItem(item);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }
    Dao<SmsEmail, Integer> smsEmailDao;
    Timer timer ;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both the timer and the pending send step are stopped here, or they would keep firing
        // after the activity is gone.
        if(timer!=null)timer.cancel();
        handler.removeCallbacks(runnable);
    }

    private void doneSwitchButton() {
        sb_ios.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){// the switch is on
                    ll_progress.setVisibility(View.VISIBLE);
                    doneTimer();

                }else {
                    // Stopping cancels the timer, drops the pending send step and reopens the
                    // gate, so switching on again starts a fresh round from index 0 with a new
                    // Timer. If no timer was ever started, nothing is reset.
                    if(timer!=null) {
                        timer.cancel();
                        handler.removeCallbacks(runnable);
                        is_doneInterface = true;//true表示可以请求接口，false表示还在刷新
                        sendIndex = 0;
                    }
                    ll_progress.setVisibility(View.GONE);
                }
            }
        });
    }

    private void doneTimer() {
        //按下载时间间隔定时请求接口
        TimerTask loginTask = new TimerTask() {
            @Override
            public void run() {

                Message msg = new Message();
                msg.what = 1;

                // is_doneInterface lets only one fetch-and-send round run at a time. It is closed
                // here and reopened on request failure, on an empty or unsuccessful response, or
                // three seconds after the last item of a round is sent. Ticks that arrive while it
                // is closed only post the what 1 message.
                if(is_doneInterface) {
                    is_doneInterface = false;

                    if (AndroidMethod.isNetworkOk(AutoSendMessageActivity.this)) {
                        if("0".equals(from)){  //企业，邮件和短信
                            getUnsendemail();//这里是企业发送邮件和短信的接口
                        }else if("1".equals(from)) {
                            doneSmsEmailInterface();
                        }
                    }
                }

                handler.sendMessage(msg);
            }
        };

        timer = new Timer(true);
        // The first tick comes after one second, then one every download_time seconds.
        // Timer.schedule rejects a period that is not positive, so download_time must be at least
        // 1. Timer(true) runs on a daemon thread.
        timer.schedule(loginTask, 1000,download_time*1000);
    }

    private int download_time ;

    private String download_time_str;

    private void initSetTimeWindow() {

        setTimeWindow = new SetTimeWindow(AutoSendMessageActivity.this);

        setTimeWindow.setOnMyListener(new SetTimeWindow.OnMyListener() {
            @Override
            public void onDismiss() {
                if(blurView !=null) {
                    rv_viewPager.removeView(blurView);
                    blurView = null;
                }
            }
        });
    }

    private void initRestService() {
        session = new SessionManager(this);
        sessionId = session.getUserDetails().get("SessionId");
        String IdUser = session.getUserDetails().get("IdUser");
        id_user = IdUser;
        //验证码模式使用用户的域名
        if("1".equals(from)) {
            String d = session.getUserDetails().get("Domain");
            endpoint = d;
        }

        restAdapter = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(endpoint).build();
        restService = restAdapter.create(WPService.class);
    }

    private void getUnsendemail() {
        UserSendeMailRequest requests = new UserSendeMailRequest();
        requests.pid = pid;

        restService.getUnsendemail(sessionId,requests, new Callback<UserSendMailResponse>() {
            @Override
            public void success(final UserSendMailResponse userSendMailResponse, Response response) {
                if (!userSendMailResponse.isSuccess) {
                    is_doneInterface = true;
                }
                Toast.makeText(AutoSendMessageActivity.this, "我还在运行中！", Toast.LENGTH_SHORT).show();
                if (userSendMailResponse == null || !userSendMailResponse.isSuccess) {
                    is_doneInterface = true;
                    Toast.makeText(AutoSendMessageActivity.this, getString(R.string.no_relevant_data), Toast.LENGTH_SHORT).show();
                    return;
                }

                List<UserSendMailResponse.Items> items = userSendMailResponse.items;
                // A missing or empty item list reopens the gate right away, since no send chain
                // will reopen it.
                if (items == null || items !=null && items.size()==0) {
                    is_doneInterface = true;
                }


                if (items != null && items.size() > 0) {
                    ArrayList<UserItem> userItems = new ArrayList<>();
                    for (UserSendMailResponse.Items item : items) {
                        UserItem userItem = new UserItem();
                        userItem.id = item.id;
                        userItem.msgtype = item.msgtype;
                        userItem.countrycode = item.countrycode;
                        userItem.mobilenum = item.mobilenum;
                        userItem.e_mail = item.e_mail;
                        userItem.sendresulttype = item.sendresulttype;
                        userItem.isSendSMS = item.isSendSMS;
                        userItem.isSendMAIL = item.isSendMAIL;
                        userItem.isSendWHATSAPP = item.isSendWHATSAPP;
                        userItem.msg = item.msg;
                        userItem.contactrmk = item.contactrmk;
                        userItem.pid = item.projectid;
                        userItem.project_name = item.project_name;
                        userItems.add(userItem);
                    }
                    // New items go to the top of the list and are sent only while the switch is
                    // on.
                    list.addAll(0, userItems);
                    if (sb_ios.isChecked() ) {
                        if (userItems != null && userItems.size() > 0){
                            send(userItems);
                        }
                    }
                }
                adapter.notifyDataSetChanged();

            }

            @Override
            public void failure(RetrofitError error) {
                is_doneInterface = true;
                Toast.makeText(AutoSendMessageActivity.this, getString(R.string.ask_failure), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void send(ArrayList<UserItem> userItems) {
        is_doneInterface = false;
        threadSend(userItems);
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        ll_country_code = (LinearLayout) findViewById(R.id.ll_country_code);
        ll_country_code.setOnClickListener(this);

        countrycode_text = (TextView) findViewById(R.id.countrycode_text);
        address_text = (TextView) findViewById(R.id.address_text);

        listView = (ListView) findViewById(R.id.listView);



        adapter = new AutoSendMessageListviewAdapter(this,list);
        listView.setAdapter(adapter);

        ll_more = (LinearLayout) findViewById(R.id.ll_more);
        ll_more.setOnClickListener(this);

        rv_viewPager = (RelativeLayout) findViewById(R.id.rv_viewPager);

        sb_ios = (SwitchButton) findViewById(R.id.sb_ios);
        sb_ios.setChecked(false);

        tv_username = (TextView) findViewById(R.id.tv_username);
        tv_username.setOnClickListener(this);

        ll_pid = (LinearLayout) findViewById(R.id.ll_pid);
        tv_pid = (TextView) findViewById(R.id.tv_pid);
        ll_edit_pid = (LinearLayout) findViewById(R.id.ll_edit_pid);
        ll_edit_pid.setOnClickListener(this);

        if("0".equals(from)){
            ll_country_code.setVisibility(View.GONE);
            ll_pid.setVisibility(View.VISIBLE);
            tv_username.setText("企业信息");
        }else {
            tv_username.setText("验证码");
        }

        ll_progress = (LinearLayout) findViewById(R.id.ll_progress);

        ll_clear = (LinearLayout) findViewById(R.id.ll_clear);
        ll_clear.setOnClickListener(this);

        ll_power = (LinearLayout) findViewById(R.id.ll_power);
        ll_power.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_country_code:
                startActivityForResult(new Intent(this, ChooseCountryActivity.class), 100);
                break;
            case R.id.ll_more:
                // Returns early so a second blur view is not stacked over the first; onDismiss
                // removes the one that is shown.
                if(setTimeWindow.isShowing()) return;

                blurView = AndroidMethod.blurBitmap(AutoSendMessageActivity.this, rv_viewPager, 5);
                setTimeWindow.showPopupWindow(ll_more);

                break;
            case R.id.tv_username:
                finish();
                break;
            case R.id.ll_clear:
                try {
                    if ("1".equals(from)){
                        // Deletes every stored row for the current mode, then empties the
                        // on-screen list.
                        smsEmailDao.queryRaw("delete from SmsEmail");
                    }else {
                        itemsDao.queryRaw("delete from UserItem");
                    }
                    if(list!=null && list.size()>0) {
                        list.clear();
                    }
                    adapter.notifyDataSetChanged();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ll_edit_pid:
                // The pid can change only while sending is off, because every fetch round reads
                // pid for its request.
                if(!sb_ios.isChecked()) {
                    modifyPid(v);
                }else {
                    Toast.makeText(ctx, "请先关闭开关再修改", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_power:
                isDark = true;
                setWindowBrightness(0);
                break;
        }
    }

    private void modifyPid(View v) {
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.dialog_pid, null);
        // Measured with unspecified specs so the content has a size before the bubble positions
        // itself against v.
        contentView.measure(0,0);
        bubbleDialog = new BubbleDialog(this)
                .addContentView(contentView)
                .setClickedView(v)
                .setPosition(BubbleDialog.Position.BOTTOM)
                .autoPosition(null)
                .setThroughEvent(false,true);

        bubbleDialog.show();

        final EditText tv_add_pid = (EditText) contentView.findViewById(R.id.tv_add_pid);
        tv_add_pid.setText(pid);
        // pid must be non-null here, since its length puts the cursor at the end of the text.
        tv_add_pid.setSelection(pid.length());

        LinearLayout ll_save_pid = (LinearLayout) contentView.findViewById(R.id.ll_save_pid);
        LinearLayout ll_cancel_pid = (LinearLayout) contentView.findViewById(R.id.ll_cancel_pid);
        ll_save_pid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String trim = tv_add_pid.getText().toString();
                // Saved under enterprise_pid so initAllTime picks it up on the next start.
                pf.putString("enterprise_pid",trim);
                tv_pid.setText(trim);
                pid = trim;
                bubbleDialog.dismiss();
            }
        });
        ll_cancel_pid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bubbleDialog.dismiss();
            }
        });
    }

    public class MyThread implements Runnable {
        private String e_mail;
        private String msg;
        private String id;
        public MyThread(String e_mail,String msg,String id) {
            this.e_mail = e_mail;
            this.msg = msg;
            this.id = id;
        }
        @Override
        public void run() {
              // sendEmailNew returns its result directly, which is why each email gets its own
              // thread instead of running inside the handler step.
              boolean is_success =   AndroidMethod.sendEmailNew(e_mail, "storgsniser", msg, null);
            // The result is handed back through handler_task, so the database update and the list
            // change do not run on this sending thread.
            handler_task.post(new Runnable() {
                @Override
                public void run() {
                    // Server result codes: 3 for an email sent, 2 for an SMS sent (see the sent
                    // receiver), 6 for any failure.
                    if(is_success) {
                        SetTimeSendRusult("1", id);
                        sendMsgSuccess(id,"3");//发信息到服务器（成功）
                    }else {
                        SetTimeSendRusult("0", id);
                        sendMsgSuccess(id,"6");//发信息到服务器（失败）
                    }
                }
            });

        }
    }

    protected void sendmsg(String number,String msg,String id){
                   Intent intent = new Intent(SENT_SMS_ACTION);
            intent.putExtra("id",id);
            // The request code comes from the current time so each message gets its own
            // PendingIntent. PendingIntent matching ignores extras, so a fixed code would return
            // an earlier intent that still carries the previous id.
            sentPI = PendingIntent.getBroadcast(AutoSendMessageActivity.this, (int) Calendar.getInstance().getTimeInMillis(), intent, PendingIntent.FLAG_IMMUTABLE);
            // 拆分短信内容（手机短信长度限制）
            List<String> divideContents = smsManager.divideMessage(msg);
            // Every part is sent with the same sentPI, so the sent receiver runs once per part,
            // each time with the same id.
            for (String text : divideContents) {
                smsManager.sendTextMessage(number, null, text, sentPI, deliverPI);
            }
            //往sms数据库插入短信
            ContentResolver resolver = getContentResolver();
            Uri insertUri = Uri.parse("content://sms/sent");
            ContentValues values = new ContentValues();
            //收件人地址，号码
            values.put("address", number);
            // 2: 已发送的短信
            values.put("type", 2);//本地保存短信
            values.put("read", 0);
            values.put("date", System.currentTimeMillis());
            values.put("body", msg);
            // The full text is written once into the system sent box, not the split parts; type 2
            // marks it as sent.
            resolver.insert(insertUri, values);
    }


    private void sendCallback() {
        // registers a broadcast receiver for the SMS sent and delivered intents
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent in) {
              String id =   in.getStringExtra("id");
              int resultCode = getResultCode();

                // Only RESULT_OK counts as sent. Every other code, known or not, is recorded with
                // flag "0" and reported as "6".
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        Toast.makeText(AutoSendMessageActivity.this,"短信发送成功", Toast.LENGTH_SHORT).show();
                        SetTimeSendRusult("1",id);
                        sendMsgSuccess(id,"2");//发信息到服务器（成功）
                        break;
                    case SmsManager.RESULT_ERROR_GENERIC_FAILURE: // 1
                        SetTimeSendRusult("0",id);
                        sendMsgSuccess(id,"6");//发信息到服务器（失败）
                        break;
                    case SmsManager.RESULT_ERROR_RADIO_OFF: // 2
                        SetTimeSendRusult("0",id);
                        sendMsgSuccess(id,"6");//发信息到服务器（失败）
                        break;
                    case SmsManager.RESULT_ERROR_NULL_PDU: // 3
                        SetTimeSendRusult("0",id);
                        sendMsgSuccess(id,"6");//发信息到服务器（失败）
                        break;
                    default://未知异常
                        SetTimeSendRusult("0",id);
                        sendMsgSuccess(id,"6");//发信息到服务器（失败）
                        break;
                }
            }
        }, new IntentFilter(SENT_SMS_ACTION));

        // All delivery reports share request code 0 and carry no id, so they can only show a
        // toast.
        deliverPI = PendingIntent.getBroadcast(AutoSendMessageActivity.this, 0, new Intent(
                "DELIVERED_SMS_ACTION"), PendingIntent.FLAG_IMMUTABLE);

        // ---------------当短信被接收---------------
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent in) {
                Toast.makeText(AutoSendMessageActivity.this,"收信人已经成功接收", Toast.LENGTH_SHORT).show();
            }
        }, new IntentFilter("DELIVERED_SMS_ACTION"));
        // ---------------当短信被接收---------------
    }

    //企业模式下把发送结果上报服务器
    private void sendMsgSuccess(String id,String sendresulttype) {
        // Results go to the server only in enterprise mode; in verification-code mode they are
        // kept locally.
        if ("0".equals(from)){
            getSendmailStatus(id,id_user,sendresulttype);//这里是邮件和短信的接口（成功）
        }
    }

    /**上报邮件或短信发送结果的接口
     * @param id
     * @param id_user
     * @param sendresulttype
     */
    private void getSendmailStatus(String id, String id_user, String sendresulttype) {
        SendmailStatusRequest sendRequest = new SendmailStatusRequest();
        sendRequest.id = id;
        sendRequest.sendresulttype = sendresulttype;
        sendRequest.userid = id_user;

        restService.getSendmailStatus(sessionId,sendRequest, new Callback<SendmailStatusResponse>() {
            @Override
            public void success(SendmailStatusResponse sendmailStatusResponse, Response response) {

            }

            @Override
            public void failure(RetrofitError error) {

            }
        });

    }



    private void setCountryCodeAddress(ChooseCountry chooseCountry) {
        countrycode_text.setText("+" + chooseCountry.getCountry_code());
        address_text.setText(chooseCountry.getCountry_name());

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // Request code 100 returns the chosen country.
            if (requestCode == 100) {
                //国家区号国家
                ChooseCountry chooseCountry = (ChooseCountry) data.getSerializableExtra("chooseCountry");
                setCountryCodeAddress(chooseCountry);


                //再次请求接口
                handler.removeCallbacks(runnable);
                is_doneInterface = true;
                list.clear();
                doneSmsEmailInterface();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * These fields describe the item of the current step and are overwritten at every step.
     */
    private String id;  //当前发送条目的id
    private String msg;
    private String msgtype;
    private String e_mail;
    private String mobilenum;
    private String countrycode;
    private PendingIntent deliverPI;
    private PendingIntent sentPI;
    private SmsManager smsManager;
    private String SENT_SMS_ACTION = "SENT_SMS_ACTION";
    Dao<UserItem, Integer> itemsDao;
    private HashMap<String, UserItem> hashMap_userItem = new HashMap<>();
    /**
     * Records the outcome of one item: send_flag "1" for sent, "0" for failed, and pulldate as
     * local time. The in-memory instance is found through the id map and taken out of the list. It
     * is replaced at the top by the row reloaded and updated in the database. If the id is not in
     * the map, nothing is removed, but the database row is still added at the top.
     */
    private void SetTimeSendRusult(String send_flag, String id) {
        Date date = new Date();
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String pulldate = sdf1.format(date);

        if("1".equals(from)) {
            SmsEmail item = hashMap_smsItem.get(id);
              list.remove(item);
            try {
                item = smsEmailDao.queryBuilder().where().eq("id", id).queryForFirst();
                if(item!=null){
                    item.setPulldate(pulldate);
                    item.setSend_flag(send_flag);
                    smsEmailDao.update(item);
                    //列表更新
                    addVerItem(item);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }

        }else {
            UserItem item = hashMap_userItem.get(id);
            list.remove(item);
            try {
                item = itemsDao.queryBuilder().where().eq("id", id).queryForFirst();
                if(item!=null){
                    item.pulldate = pulldate;
                    item.send_flag = send_flag;
                    itemsDao.update(item);
                    //列表更新
                    addItem(item);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

    }

    Runnable runnable;
    private HashMap<String,SmsEmail> hashMap_smsItem = new HashMap<>();

    /**
     * Sends one item per step on handler and re-posts itself until the last index. sendIndex is
     * shared with the verification-code chain and goes back to 0 when the list is done. Only the
     * latest chain is kept in runnable, and that is what onDestroy and the switch remove.
     */
    private void threadSend(final ArrayList<UserItem> userItems) {
        runnable = new Runnable() {
            @Override
            public void run() {
                // handler自带方法实现定时器
                UserItem userItem = userItems.get(sendIndex);
                msg = userItem.msg;
                try {
                    // Rows with an empty message are not stored, and createIfNotExists does not
                    // insert a row that already exists.
                    if (msg != null && msg.length() > 0) {
                        itemsDao.createIfNotExists(userItem);
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }

                f_item_temp = userItem;
                e_mail = userItem.e_mail;
                mobilenum = userItem.mobilenum;
                countrycode = userItem.countrycode;
                msgtype = userItem.msgtype;
                id = userItem.id;
                // Only the first instance seen for an id is kept, so SetTimeSendRusult removes the
                // same object that was put into the list.
                UserItem itemHas = hashMap_userItem.get(id);
                if(itemHas==null) {
                    hashMap_userItem.put(id, userItem);
                }
                try {
                    // msgtype "1" is sent by email and "2" by SMS, with "+" and the country code
                    // in front of the number. Other types are skipped, but the chain still
                    // advances.
                    if ("1".equals(msgtype)) {
                        new Thread(new MyThread(e_mail, msg, id)).start();
                    } else if ("2".equals(msgtype)) {
                        new Thread() {
                            public void run() {
                                if (msg != null && msg.length() > 0) {
                                    sendmsg("+" + countrycode + mobilenum, msg, id);
                                }
                            }
                        }.start();
                    }
                } catch (Exception e) {

                }

                // The delay before the next step depends on the type of the next item, not the one
                // just sent. Example: items sms, email, sms with send_email_time 5 and
                // send_msg_time 10 go out at 0 s, 5 s and 15 s.
                if (sendIndex < userItems.size() - 1) {
                    UserItem nextItem = userItems.get(++sendIndex);

                    if ("1".equals(nextItem.msgtype)) {
                        //下一条是邮件，按邮件间隔执行
                        handler.postDelayed(this, send_email_time*1000);
                    } else {
                        //下一条是短信，按短信间隔执行
                        handler.postDelayed(this, send_msg_time*1000);
                    }
                } else {
                    //没有待发送的条目了
                    new Thread() {
                        public void run() {
                            super.run();
                            try {
                                Thread.sleep(3000);//3s //为了避免再次重新请求上次发送未改变状态接口
                                is_doneInterface = true;

                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                    // sendIndex returns to 0 at once, while is_doneInterface is reopened by the
                    // sleeping thread three seconds later.
                    sendIndex = 0;
                }
            }
        };

        handler.post(runnable);
    }


    private String send_msg_time_str,send_email_time_str;
    private int send_msg_time,send_email_time;
    public void initAllTime() {
        pf = new Preference(this,"savetime");
        download_time_str = pf.getString("download_time");
        if(download_time_str==null)
            download_time_str = SetTimeWindow.time_str;
        // Intervals are whole seconds stored as strings. A missing value falls back to
        // SetTimeWindow.time_str, and a non-numeric one makes parseInt throw.
        download_time = Integer.parseInt(download_time_str);

        send_msg_time_str = pf.getString("send_msg_time");
        if(send_msg_time_str==null)
            send_msg_time_str = SetTimeWindow.time_str;
        send_msg_time = Integer.parseInt(send_msg_time_str);

        send_email_time_str = pf.getString("send_email_time");
        if(send_email_time_str==null)
            send_email_time_str = SetTimeWindow.time_str;
        send_email_time = Integer.parseInt(send_email_time_str);
        // In enterprise mode a saved non-empty pid replaces the one from the intent. The same
        // "savetime" preference holds the pid written by modifyPid.
        if("0".equals(from)) {
             String enterprise_pid =   pf.getString("enterprise_pid");
             if(enterprise_pid!=null&&enterprise_pid.length()>0) {
                 pid = enterprise_pid;
             }
            tv_pid.setText(pid);
        }
    }

    int sendIndex = 0;

    /**
     * handleMessage does nothing with the message. The timer's what 1 messages and the send steps
     * only use this Handler to run on its thread.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            super.handleMessage(msg);
        }
    };

    private void sendVerificationCode(final List<SmsEmail> ver_items){

        is_doneInterface = false;
        threadSendVerificationCode(ver_items);
    }

    private void threadSendVerificationCode(final List<SmsEmail> ver_items) {
        runnable = new Runnable() {
            @Override
            public void run() {
                SmsEmail sysEmailSmsItem = ver_items.get(sendIndex);
                try {
                    smsEmailDao.createIfNotExists(sysEmailSmsItem);
                } catch (SQLException e) {
                    e.printStackTrace();
                }

                item_temp = sysEmailSmsItem;

                e_mail = sysEmailSmsItem.getE_mail();
                mobilenum = sysEmailSmsItem.getMobilenum();
                msg = sysEmailSmsItem.getMsg();
                countrycode = sysEmailSmsItem.getCountrycode();

                final String id = sysEmailSmsItem.getId();
                SmsEmail itemHas = hashMap_smsItem.get(id);
                if(itemHas==null) {
                    hashMap_smsItem.put(id, sysEmailSmsItem);
                }

                 // An address containing "@" is mailed; otherwise a numeric mobilenum gets an SMS.
                 // An item with neither is skipped, though the chain still moves on.
                 if(e_mail!=null && e_mail.contains("@")){
                    new Thread(new MyThread(e_mail, msg, id)).start();
                }else if(mobilenum!= null && AndroidMethod.isNumeric(mobilenum)){
                     try {
                         new Thread(){
                             public  void run(){
                                 sendmsg("+" + countrycode + mobilenum, msg, id);
                             }
                         }.start();
                     }catch (Exception e){
                     }
                }

            // Verification items are always spaced by send_msg_time, whatever their channel.
            if (sendIndex < ver_items.size() - 1) {
                sendIndex++;
                // 按短信间隔执行下一条
                handler.postDelayed(this, send_msg_time*1000);
            } else {
                new Thread() {
                    public void run() {
                        super.run();
                        try {
                            Thread.sleep(3000);//3s //为了避免再次重新请求上次发送未改变状态接口
                            is_doneInterface = true;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
                sendIndex = 0;
            }
            }
        };
        handler.post(runnable);
    }

    private SmsEmail item_temp;

    private UserItem f_item_temp;

    private void addVerItem(SmsEmail item) {
        list.add(0,item);
        adapter.notifyDataSetChanged();
    }


    private void addItem(UserItem item) {
        list.add(0,item);
        adapter.notifyDataSetChanged();
    }

    private void removeItem(UserItem item) {
        list.remove(item);
        adapter.notifyDataSetChanged();
    }

    private void removeVerItem(SmsEmail item) {
        list.remove(item);
        adapter.notifyDataSetChanged();
    }

    private void doneSmsEmailInterface() {
        SmsEmailRequest smsEmailRequest = new SmsEmailRequest();
        smsEmailRequest.setSearch_type("outgoing");
        // substring(1) drops the "+" that the layout's default and setCountryCodeAddress put in
        // front of the code. The text must hold at least one character, or this throws.
        smsEmailRequest.setCountrycode( countrycode_text.getText().toString().substring(1));
        smsEmailRequest.setA("sysEmailSmss/get");//搜索"incoming""outgoing"邮件或短信
        smsEmailRequest.setSent_ids(new ArrayList<String>());//已有邮件短信id集合
        smsEmailRequest.setIs_email(false);
        restService.getEmailSms(sessionId,smsEmailRequest, new Callback<SmsEmailResponse>() {
            @Override
            public void failure(RetrofitError error) {

                is_doneInterface = true;
            }

            @Override
            public void success(SmsEmailResponse sysEmailSmsResponse, Response response) {
                boolean success = sysEmailSmsResponse.isSuccess();
                List<SmsEmail> items = sysEmailSmsResponse.getItems();
                if (!success || items == null) {
                    is_doneInterface = true;
                    Toast.makeText(AutoSendMessageActivity.this, "我还在运行中！", Toast.LENGTH_SHORT).show();
                }

                if (items != null && items.size() > 0) {
                    list.addAll(0, items);
                    if (sb_ios.isChecked() ) {
                        if (items != null && items.size() > 0){
                            sendVerificationCode(items);
                        }
                    }
                } else {
                    is_doneInterface = true;
                }

                adapter.notifyDataSetChanged();

            }
        });
    }

    private void initPermission() {
    }
}
