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
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.j256.ormlite.dao.Dao;
import com.kyleduo.switchbutton.SwitchButton;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.Preference;
import com.garrania.entity.SmsEmailRequest;
import com.garrania.entity.SmsEmailResponse;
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

/**发短信和提交时间设置*/

public class AutoSendMessageFragment extends Fragment implements View.OnClickListener{
    /**
     * Being static, this Handler is bound to the looper of the thread that first initialises this
     * class.
     */
    private static Handler handler_task = new Handler();
    private BubbleDialog bubbleDialog;
    private RelativeLayout rv_viewPager;
    private View blurredOverlay;
    private List<Object> list = new ArrayList<Object>();
    private ListView listView;
    private ImageView iv_back;
    private LinearLayout ll_back;
    private LinearLayout ll_more;
    private TextView tv_username;
    private SetTimeWindow setTimeWindow;
    private SwitchButton sb_ios;
    private LinearLayout ll_progress;
    private TextView countrycode_text;
    private TextView address_text;
    private LinearLayout ll_country_code;
    private String countrycode;
    private AutoSendMessageListviewAdapter adapter;
    private String msg;
    RestAdapter restAdapter;
    private WPService restService;
    private SessionManager session;
    private String sessionId;
    private String id_user;
    /**
     * Position in the batch being sent. Both send runnables share it, and it returns to 0 when a
     * batch ends or the switch is turned off.
     */
    int sendIndex = 0;
    private SmsManager smsManager;
    private LinearLayout ll_pid;
    private TextView tv_pid;
    private String pid;
    private LinearLayout ll_edit_pid;
    private String from;
    private String download_time_str;
    private int download_time;
    private String send_msg_time_str;
    private int send_msg_time;
    private String send_email_time_str;
    private int send_email_time;
    private Preference preference;
    private String mobilenum;
    private String e_mail;
    private LinearLayout ll_clear;
    /**
     * This flag gates the timer: true means no fetch or send batch is running. It is set false
     * before a fetch, and back to true on failure, on an empty result, or 3 seconds after a
     * batch's last item.
     */
    private boolean is_doneInterface = true;
    private boolean isDark = false;
    private String msgtype;
    private String id;
    private Context ctx;
    private Activity activity;
    private UserItem f_item_temp;
    private SmsEmailResponse.SmsEmail item_temp;
    private Preference pf_sendMsg;
    private LinearLayout ll_power;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        ctx=AutoSendMessageFragment.this.getActivity();
        activity = AutoSendMessageFragment.this.getActivity();
        View view_row = View.inflate(ctx, R.layout.auto_sendmsg_title, null);
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        pid = activity.getIntent().getStringExtra("pid");
        // Order matters: initFromPage sets from, which initView and initRestService branch on.
        // initAllTime writes tv_pid, so it follows initView. The switch listener comes after
        // initAllTime so the timer period is already known.
        initFromPage();
        initView(view_row);
        initRestService();
        initSetTimeWindow();
        initAllTime();
        doneSwitchButton();
        initPermission();
        return view_row;
    }

    private String endpoint= CommonField.hostRoot+"/statichtml/bjmovie01";
    private void initFromPage() {
        pf_sendMsg = new Preference(ctx, "sendMsg");
        from = pf_sendMsg.getString("sendMsg");
        // A missing "sendMsg" preference falls back to "0".
        if (from==null){

            from="0";
        }
        /**   0：待发邮件  1：系统验证码*/
    }
    private HashMap<String, SmsEmailResponse.SmsEmail> hashMap_smsItem = new HashMap<>();
    private void doneSmsEmailInterface() {
        SmsEmailRequest smsEmailRequest = new SmsEmailRequest();
        String search_type = "outgoing";
        smsEmailRequest.setSearch_type(search_type);
        // Country code with no "+".
        String countrycode_string = countrycode_text.getText().toString();
        // This assumes the text begins with one character to strip, e.g. "+86" gives "86". An
        // empty text throws here.
        countrycode_string = countrycode_string.substring(1);
        smsEmailRequest.setCountrycode(countrycode_string);

        smsEmailRequest.setA("sysEmailSmss/get");
        List<String> sent_ids = new ArrayList<>();
        smsEmailRequest.setSent_ids(sent_ids);
        boolean is_email = false;//false:sms; true:e-mail.
        smsEmailRequest.setIs_email(is_email);

        restService.getEmailSms(sessionId,smsEmailRequest,new Callback<SmsEmailResponse>() {

            @Override
            public void failure(RetrofitError error) {
                is_doneInterface = true;
            }

            @Override
            public void success(SmsEmailResponse t, Response response) {
                boolean _isSeccess =t.isSuccess();
                List<SmsEmailResponse.SmsEmail> items = t.getItems();
                // A failed reply or missing items reopens the gate so the next tick fetches again.
                if (!_isSeccess||items==null){
                    is_doneInterface = true;
                    Toast.makeText(ctx, "我还在运行中！", Toast.LENGTH_SHORT).show();
                }
                if (items != null&&items.size()>0) {
                    list.addAll(0,items);
                    boolean isChecked = sb_ios.isChecked();
                    if (isChecked&&items!=null&&items.size()>0) {
                        sendVerificationCode(items);
                    }
                } else {
                    is_doneInterface = true;
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void sendVerificationCode(List<SmsEmailResponse.SmsEmail> items) {
        is_doneInterface = false;
        threadSendVerificationCode(items);
    }
    Runnable runnable;
    /**
     * Every what value falls through with no action, so timer tick messages change nothing here.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    private void threadSendVerificationCode(final List<SmsEmailResponse.SmsEmail> ver_items) {
        runnable = new Runnable() {
            @Override
            public void run() {
                SmsEmailResponse.SmsEmail emailResponse = ver_items.get(sendIndex);
                try {
                    smsEmailDao.createIfNotExists(emailResponse);
                } catch (java.sql.SQLException e) {
                    e.printStackTrace();
                }
                item_temp = emailResponse;
                e_mail = emailResponse.getE_mail();
                mobilenum = emailResponse.getMobilenum();
                msg = emailResponse.getMsg();
                countrycode = emailResponse.getCountrycode();
                String id = emailResponse.getId();
                // The first object seen for each id is kept, so the result handler can remove that
                // exact list entry.
                if (hashMap_smsItem.get(id)==null){
                    hashMap_smsItem.put(id, emailResponse);
                }
                //只能发邮件或短信只能1个
                if (e_mail!=null&&e_mail.contains("@")){
                    new Thread(new MyThread(e_mail,msg,id)).start();
                }else{
                    if (mobilenum!=null&&AndroidMethod.isNumeric(mobilenum)){
                        try {
                            //要增加一个线程 防止死机
                            new Thread() {
                                @Override
                                public void run() {
                                    // This thread reads the fields countrycode, mobilenum and msg
                                    // when it starts, not when it is created, so they hold
                                    // whatever the latest step has set.
                                    sendmsg("+" + countrycode + mobilenum, msg, id);
                                }
                            }.start();
                        } catch (Exception e) {
                        }
                    }
                }
                // After the last item the index goes back to 0. A separate thread reopens the gate
                // 3 seconds later, so no new fetch starts within 3 seconds of the last send.
                if (sendIndex < ver_items.size() - 1) {
                    sendIndex++;
                    handler.postDelayed(this, send_msg_time * 1000);
                }else{
                    new Thread(){
                        public void run() {
                            super.run();
                            try {
                                Thread.sleep(3000);
                                is_doneInterface = true;
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        };
                    }.start();
                    sendIndex=0;
                }
            }
        };
        handler.post(runnable);
    }


    /**
     * This does the same row update as SetTimeSendRusult but leaves the earlier entry in place, so
     * the list gains the updated row alongside the old one.
     */
    private void SetTimeSendRusultEmail(String status,String id) {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String pulldate = sdf.format(date);
        if ("1".equals(from)){
            try {
                SmsEmailResponse.SmsEmail s_email = smsEmailDao.queryBuilder().where().eq("id", id).queryForFirst();
                if (s_email!=null){
                    s_email.setPulldate(pulldate);
                    s_email.setSend_flag(status);
                    smsEmailDao.update(s_email);
                    addVerItem(s_email);
                }


            } catch (java.sql.SQLException e1) {
                e1.printStackTrace();
            }
        }else{
            try {
                UserItem item = itemsDao.queryBuilder().where().eq("id", id).queryForFirst();
                if (item!=null){
                    item.pulldate=pulldate;
                    item.send_flag=status;
                    itemsDao.update(item);
                    addItem(item);
                }

            } catch (java.sql.SQLException e1) {
                e1.printStackTrace();
            }

        }
    }
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if(timer!=null)
        {
            timer.cancel();
        }
        // Stops the timer and the pending send step so neither runs after the fragment is gone.
        handler.removeCallbacks(runnable);
    }
    private void doneSwitchButton() {
        sb_ios.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each switch-on starts a new Timer.
                if (isChecked) {
                    ll_progress.setVisibility(View.VISIBLE);
                    doneTimer();
                }else{
                    // Turning the switch off stops fetching and any pending send step, reopens the
                    // gate and resets the index, so the next switch-on starts a fresh batch from
                    // the first item.
                    if (timer!=null){
                        timer.cancel();
                        handler.removeCallbacks(runnable);
                        is_doneInterface = true;//可以开始调用接口
                        sendIndex = 0;//可以从0开始发了
                    }
                    ll_progress.setVisibility(View.GONE);
                }
            }

        });
    }
    Timer timer;
    private void doneTimer() {
        TimerTask task = new TimerTask() {
            @Override
            public void run()
            {
                Message message = new Message();
                message.what = 1;
                // This runs on the timer thread. While a batch is still in progress, the tick only
                // sends the message.
                if (is_doneInterface){
                    is_doneInterface = false;
                    boolean isNetworkOk = AndroidMethod.isNetworkOk(ctx);
                    if (isNetworkOk) {
                        if ("0".equals(from)){
                            getUnsendemail();
                        }else
                        if ("1".equals(from)){
                            doneSmsEmailInterface();
                        }
                    }
                }
                handler.sendMessage(message);
            }
        };
        // A daemon timer thread does not keep the process alive on its own.
        timer = new Timer(true);
        // The first fetch runs after 1 second, then every download_time seconds, so 30 gives a
        // 30000 ms period. Timer rejects a period of zero or less, so the stored value must be at
        // least 1.
        timer.schedule(task, 1000, download_time*1000);
    }
    private void initSetTimeWindow() {
        setTimeWindow = new SetTimeWindow(ctx);
        setTimeWindow.setOnMyListener(new SetTimeWindow.OnMyListener() {
            @Override
            public void onDismiss() {
                if (blurredOverlay != null) {
                    // Removes the blur overlay added when the popup opened, so the next opening
                    // can add a fresh one.
                    rv_viewPager.removeView(blurredOverlay);
                    blurredOverlay = null;
                }
            }
        });
    }
    private void initRestService() {
        session = new SessionManager(ctx);
        HashMap<String, String> user = session.getUserDetails();
        // sessionId
        sessionId = user.get("SessionId");
        // id_user
        id_user = user.get("IdUser");
        // In mode "1" the endpoint is the session's "Domain" value, so from must already be set.
        if ("1".equals(from)){
            endpoint=user.get("Domain");
        }
        restAdapter = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setEndpoint(endpoint)
                .build();
        restService = restAdapter.create(WPService.class);
    }
    //没发送和获取发送失败数据
    private void getUnsendemail() {
        UserSendeMailRequest sendemailRequest = new UserSendeMailRequest();
        sendemailRequest.pid=pid;
        restService.getUnsendemail(sessionId,sendemailRequest,new Callback<UserSendMailResponse>() {

            @Override
            public void failure(RetrofitError error) {
                is_doneInterface = true;
                Toast.makeText(ctx, getString(R.string.ask_failure), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void success(UserSendMailResponse t, Response response) {
                boolean is_seccess = t.isSuccess;
                if (!is_seccess){
                    is_doneInterface = true;
                }
                Toast.makeText(ctx, "我还在运行中！", Toast.LENGTH_SHORT).show();
                if (t!=null&&t.isSuccess) {
                    List<UserSendMailResponse.Items> items = t.items;
                    if (items==null){
                        is_doneInterface = true;
                    }
                    // A missing or empty item list reopens the gate so the next tick fetches
                    // again.
                    if (items!=null&&items.size()==0){
                        is_doneInterface = true;
                    }
                    if (items!=null&&items.size()>0) {
                        ArrayList<UserItem> f_items = new ArrayList<>();
                        for (UserSendMailResponse.Items uitem : items) {
                            UserItem item = new UserItem();
                            item.id =uitem.id;//此为服务器端ID
                            item.msgtype = uitem.msgtype;
                            item.countrycode = uitem.countrycode;
                            item.mobilenum = uitem.mobilenum;
                            item.e_mail = uitem.e_mail;
                            item.sendresulttype = uitem.sendresulttype;
                            item.isSendSMS = uitem.isSendSMS;
                            item.isSendMAIL = uitem.isSendMAIL;
                            item.isSendWHATSAPP = uitem.isSendWHATSAPP;
                            item.msg = uitem.msg;
                            item.contactrmk = uitem.contactrmk;
                            item.pid = uitem.projectid;
                            item.project_name = uitem.project_name;
                            f_items.add(item);
                        }
                        // New items go to the top of the list, ahead of earlier ones.
                        list.addAll(0,f_items);
                        boolean isChecked = sb_ios.isChecked();
                        if (isChecked&&f_items.size()>0) {
                            send(f_items);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }else{
                    is_doneInterface = true;
                    Toast.makeText(ctx, getString(R.string.no_relevant_data), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void send(ArrayList<UserItem> f_items) {
        is_doneInterface = false;
        threadSend(f_items);
    }

    private HashMap<String, UserItem> hashMap_userItem = new HashMap<>();
    private void threadSend(final ArrayList<UserItem> f_items) {
        runnable = new Runnable() {
            @Override
            public void run() {
                UserItem f_item = f_items.get(sendIndex);
                msg = f_item.msg;
                try {
                    // Only items with a body are stored. An empty-body item therefore has no row
                    // for SetTimeSendRusult to update, and it just leaves the list.
                    if(msg!=null&&msg.length()>0) {
                        itemsDao.createIfNotExists(f_item);
                    }
                } catch (java.sql.SQLException e) {
                    e.printStackTrace();
                }
                f_item_temp = f_item;
                e_mail = f_item.e_mail;
                mobilenum = f_item.mobilenum;
                countrycode = f_item.countrycode;
                msgtype = f_item.msgtype;
                id = f_item.id;
                if (hashMap_userItem.get(id)==null){
                    hashMap_userItem.put(id, f_item);
                }
                // msgtype "1" is email and "2" is SMS. Any other value sends nothing, but the walk
                // still advances.
                if ("1".equals(msgtype)){//是邮件
                    try {
                        new Thread(new MyThread(e_mail,msg,id)).start();
                    } catch (Exception e) {
                    }
                }else if ("2".equals(msgtype)){//是短信
                    try {
                        new Thread(){
                            @Override
                            public void run() {
                                // This thread reads the fields msg, countrycode, mobilenum and id
                                // when it starts, not when it is created.
                                if(msg!=null&&msg.length()>0) {
                                    sendmsg("+" + countrycode + mobilenum, msg,id);
                                }
                            }
                        }.start();
                    } catch (Exception e) {
                    }
                }
                if (sendIndex < f_items.size() - 1) {
                    sendIndex++;
                    // The wait depends on the next item's type: send_email_time seconds before an
                    // email, send_msg_time seconds before anything else. For example, 10 gives
                    // 10000 ms.
                    UserItem userItem_cur = f_items.get(sendIndex);
                    if ("1".equals(userItem_cur.msgtype)) {
                        handler.postDelayed(this, send_email_time * 1000);
                    } else {
                        handler.postDelayed(this, send_msg_time * 1000);
                    }
                }else{
                    new Thread(){
                        public void run() {
                            super.run();
                            try {
                                Thread.sleep(3000);
                                is_doneInterface = true;
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        };
                    }.start();
                    sendIndex=0;
                }
            }
        };
        handler.post(runnable);
    }
    private void getSendmailStatus(String id, String userid, String sendresulttype) {
        SendmailStatusRequest srequest = new SendmailStatusRequest();
        srequest.id=id;
        srequest.sendresulttype=sendresulttype;
        srequest.userid=userid;

        // The reply is not read, and a failed report is dropped without a retry.
        restService.getSendmailStatus(sessionId,srequest,new Callback<SendmailStatusResponse>() {

            @Override
            public void failure(RetrofitError error) {
            }

            @Override
            public void success(SendmailStatusResponse response, Response response1) {
            }
        });
    }
    private PendingIntent sentPI;
    private PendingIntent deliverPI;

    //发送短信
    protected void sendmsg(String to,String msg,String id){
        // create the sentIntent parameter
        // 处理返回的发送状态
        Intent sentIntent = new Intent(SENT_SMS_ACTION);
        // The explicit package keeps the broadcast inside this app, which the receivers registered
        // with RECEIVER_NOT_EXPORTED need in order to get it.
        sentIntent.setPackage(ctx.getPackageName());
        sentIntent.putExtra("id",id);
        // Each call gets its own request code from the current time in milliseconds, cast to int,
        // so the system does not return an earlier PendingIntent carrying another message's "id";
        // extras alone do not make two PendingIntents distinct.
        sentPI = PendingIntent.getBroadcast(ctx,(int)Calendar.getInstance().getTimeInMillis(), sentIntent, PendingIntent.FLAG_IMMUTABLE);
        // A long text is split into several parts that all share sentPI, so the sent receiver can
        // fire once per part for the same id.
        List<String> divideMsgs = smsManager.divideMessage(msg);
        for (String msgItem : divideMsgs) {
            smsManager.sendTextMessage(to, null ,msgItem, sentPI, deliverPI);
        }

        ContentResolver resolver = activity.getContentResolver();
        Uri uri = Uri.parse("content://sms/sent");
        ContentValues values = new ContentValues();
        values.put("address", to);
        // The message is also written to the system sent box; type 2 marks it as sent, and read 0
        // marks it as unread.
        values.put("type", 2);
        values.put("read", 0);
        values.put("date", System.currentTimeMillis());
        values.put("body", msg);
        resolver.insert(uri, values );
    }
    private void sendCallback() {
        //register the Broadcast Receivers
        //当短信发送成功后更新状态
        activity.registerReceiver(new BroadcastReceiver(){
            @Override
            public void onReceive(Context _context, Intent _intent) {
                String id = _intent.getStringExtra("id");
                // RESULT_OK stores "1" and reports type "2". Every error code, whether listed or
                // not, stores "0" and reports "6".
                switch(getResultCode()){
                    case Activity.RESULT_OK:
                        Toast.makeText(activity,"短信发送成功", Toast.LENGTH_SHORT).show();
                        SetTimeSendRusult("1",id);
                        sendMsgSuccess(id,"2");//2：手机发送短信
                        break;
                    case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                        SetTimeSendRusult("0",id);
                        sendMsgSuccess(id,"6");//6：手机发送短信失败
                        break;
                    case SmsManager.RESULT_ERROR_RADIO_OFF:
                        SetTimeSendRusult("0",id);
                        sendMsgSuccess(id,"6");
                        break;
                    case SmsManager.RESULT_ERROR_NULL_PDU:
                        SetTimeSendRusult("0",id);
                        sendMsgSuccess(id,"6");
                        break;
                    case SmsManager.RESULT_ERROR_NO_SERVICE:
                        SetTimeSendRusult("0",id);
                        sendMsgSuccess(id,"6");
                        break;
                    default:
                        SetTimeSendRusult("0",id);
                        sendMsgSuccess(id,"6");
                        break;
                }
            }
        }, new IntentFilter(SENT_SMS_ACTION), Context.RECEIVER_NOT_EXPORTED);
        String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";
        //短信发送成功后收信人收到短信
        Intent deliverdIntent = new Intent(DELIVERED_SMS_ACTION);
        deliverdIntent.setPackage(ctx.getPackageName());
        // Request code 0 with a fixed action means every message shares this one delivery
        // PendingIntent.
        deliverPI = PendingIntent.getBroadcast(ctx, 0,deliverdIntent,PendingIntent.FLAG_IMMUTABLE);
        activity.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context _context, Intent _intent) {
                Toast.makeText(ctx, "收信人已经成功接收", Toast.LENGTH_SHORT).show();
            }
        }, new IntentFilter(DELIVERED_SMS_ACTION), Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * The result goes to the server only in pending-mail mode "0"; mode "1" keeps it local.
     */
    private void sendMsgSuccess(String id,String sendresulttype) {
        if ("0".equals(from)) {
            getSendmailStatus(id, id_user, sendresulttype);
        }
    }

    /**
     * Sends one email on its own thread and posts the outcome through handler_task, so list and
     * adapter changes happen on that handler's thread. Result type "3" means success and "6" means
     * failure.
     */
    public class MyThread implements Runnable {
        private String id;
        private String e_email;
        private String msg;
        public MyThread(String e_email, String msg, String id) {
            super();
            this.e_email = e_email;
            this.msg=msg;
            this.id=id;
        }

        @Override
        public void run() {
            final boolean is_success = AndroidMethod.sendEmailNew(e_email,"ExampleApp", msg,null);
            handler_task.post(new Runnable() {
                @Override
                public void run() {
                    if (is_success){
                        SetTimeSendRusult("1",id);
                        sendMsgSuccess(id,"3");//EAMIL成功
                    }else{
                        SetTimeSendRusult("0",id);
                        sendMsgSuccess(id,"6");//EAMIL失败
                    }
                }
            });
        }
    }
    /**
     * For a finished item, this removes the mapped list entry, stamps pulldate and send_flag ("1"
     * sent, "0" failed) on the stored row, and puts that row back at the top. When no row matches
     * the id, the item only disappears.
     */
    private void SetTimeSendRusult(String status, String id) {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String pulldate = sdf.format(date);
        if ("1".equals(from)) {
            //对列表真正的在做移除工作
            SmsEmailResponse.SmsEmail email = hashMap_smsItem.get(id);
            list.remove(email);
            try {
                SmsEmailResponse.SmsEmail s_email = smsEmailDao.queryBuilder().where().eq("id", id).queryForFirst();
                if (s_email!=null){
                    s_email.setPulldate(pulldate);
                    s_email.setSend_flag(status);
                    smsEmailDao.update(s_email);
                    addVerItem(s_email);
                }


            } catch (java.sql.SQLException e1) {
                e1.printStackTrace();
            }
        }else{
            UserItem cur_item = hashMap_userItem.get(id);
            list.remove(cur_item);
            try {
                UserItem item = itemsDao.queryBuilder().where().eq("id", id).queryForFirst();
                if (item!=null){
                    item.pulldate=pulldate;
                    item.send_flag=status;
                    itemsDao.update(item);
                    addItem(item);
                }
            } catch (java.sql.SQLException e1) {
                e1.printStackTrace();
            }
        }
    }
    private void initView(View view_row) {
        iv_back=(ImageView) view_row.findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        ll_country_code=(LinearLayout) view_row.findViewById(R.id.ll_country_code);
        ll_country_code.setOnClickListener(this);
        countrycode_text=(TextView) view_row.findViewById(R.id.countrycode_text);
        address_text=(TextView) view_row.findViewById(R.id.address_text);
        listView = (ListView) view_row.findViewById(R.id.listView);
        adapter = new AutoSendMessageListviewAdapter(ctx, list);
        listView.setAdapter(adapter);
        ll_more=(LinearLayout) view_row.findViewById(R.id.ll_more);
        ll_more.setOnClickListener(this);
        rv_viewPager=(RelativeLayout)view_row.findViewById(R.id.rv_viewPager);
        sb_ios = (SwitchButton) view_row.findViewById(R.id.sb_ios);
        sb_ios.setChecked(false);
        tv_username=(TextView)view_row.findViewById(R.id.tv_username);
        tv_username.setOnClickListener(this);
        ll_pid=(LinearLayout) view_row.findViewById(R.id.ll_pid);
        tv_pid=(TextView) view_row.findViewById(R.id.tv_pid);
        ll_edit_pid=(LinearLayout) view_row.findViewById(R.id.ll_edit_pid);
        ll_edit_pid.setOnClickListener(this);
        if ("0".equals(from)){
            ll_country_code.setVisibility(View.GONE);
            ll_pid.setVisibility(View.VISIBLE);
            tv_username.setText("企业信息");
        }else{
            tv_username.setText("验证码");
        }
        ll_progress=(LinearLayout)view_row.findViewById(R.id.ll_progress);
        ll_clear=(LinearLayout)view_row.findViewById(R.id.ll_clear);
        ll_clear.setOnClickListener(this);
        ll_power = (LinearLayout) view_row.findViewById(R.id.ll_power);
        ll_power.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                activity.finish();
                break;
            case R.id.ll_country_code:
                // The fragment's own startActivityForResult, so the choice comes back to its
                // onActivityResult.
                startActivityForResult(new Intent(ctx, ChooseCountryActivity.class), 100);
                break;
            case R.id.ll_clear:
                //需要删除本地数据库
                try {
                    if ("1".equals(from)){
                    // Raw SQL removes every stored row of the current mode's table before the list
                    // is cleared.
                    smsEmailDao.queryRaw("delete from SmsEmail");
                    }else{
                        itemsDao.queryRaw("delete from UserItem");
                    }
                    if (list!=null&&list.size()>0){
                        list.clear();
                    }
                    adapter.notifyDataSetChanged();
                } catch (java.sql.SQLException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ll_more:
                // Returning while the popup is open keeps a second blur overlay from being added
                // over the first; onDismiss removes the overlay.
                if (setTimeWindow.isShowing()) {
                    return;
                }

                blurredOverlay = AndroidMethod.blurBitmap(ctx, rv_viewPager, 5.0f);
                setTimeWindow.showPopupWindow(ll_more);
                break;
            case R.id.tv_username:
                activity.finish();
                break;
            case R.id.ll_edit_pid:
                // The pid can change only while the switch is off, since each fetch sends the
                // current pid.
                boolean isChecked = sb_ios.isChecked();
                if (!isChecked) {
                    modifyPid(v);
                }else{
                    Toast.makeText(ctx, "请先关闭开关再修改", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    private void modifyPid(View view) {
        View inflate = LayoutInflater.from(ctx).inflate(R.layout.dialog_pid, null);
        inflate.measure(0,0);
        bubbleDialog = new BubbleDialog(ctx)
                .addContentView(inflate)
                .setClickedView(view)
                .setPosition(BubbleDialog.Position.BOTTOM)
                .autoPosition(null)
                .setThroughEvent(false, true);
        bubbleDialog.show();
        EditText tv_add_pid = (EditText) inflate.findViewById(R.id.tv_add_pid);
        tv_add_pid.setText(pid);
        // pid must not be null here; it comes from the intent or from the stored "enterprise_pid".
        tv_add_pid.setSelection(pid.length());
        LinearLayout ll_save_pid = (LinearLayout) inflate.findViewById(R.id.ll_save_pid);
        LinearLayout ll_cancel_pid = (LinearLayout) inflate.findViewById(R.id.ll_cancel_pid);
        ll_save_pid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tv_add_pidStr = tv_add_pid.getText().toString();
                // Saved under "enterprise_pid" in the "savetime" preference, which initAllTime
                // reads on the next start in mode "0".
                preference.putString("enterprise_pid", tv_add_pidStr);
                tv_pid.setText(tv_add_pidStr);
                pid = tv_add_pidStr;
                bubbleDialog.dismiss();
            }
        });
        ll_cancel_pid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bubbleDialog.dismiss();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // -1 is Activity.RESULT_OK, and request 100 returns the chosen country. A new country
        // drops any pending step, reopens the gate, clears the list and fetches at once with the
        // new code.
        if(resultCode==-1)
        {
            //结束 开始地址修改
            if (requestCode==100) {
                ChooseCountry chooseCountry = (ChooseCountry) data.getSerializableExtra("chooseCountry");
                setCountryCodeAddress(chooseCountry);
                handler.removeCallbacks(runnable);
                is_doneInterface = true;
                list.clear();
                doneSmsEmailInterface();
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setCountryCodeAddress(ChooseCountry chooseCountry) {
        String country_code = chooseCountry.getCountry_code();
        countrycode_text.setText("+"+country_code);
        String address = chooseCountry.getCountry_name();
        address_text.setText(address);
    }

    public void initAllTime() {
        preference = new Preference(ctx, "savetime");
        download_time_str = preference.getString("download_time");
        if (download_time_str==null){
            download_time_str = SetTimeWindow.time_str;
        }
        // parseInt throws on a stored value that is not a whole number. All three times are in
        // seconds.
        download_time = Integer.parseInt(download_time_str);

        send_msg_time_str = preference.getString("send_msg_time");
        if (send_msg_time_str==null){
            send_msg_time_str = SetTimeWindow.time_str;
        }
        send_msg_time = Integer.parseInt(send_msg_time_str);
        send_email_time_str = preference.getString("send_email_time");
        if (send_email_time_str==null){
            send_email_time_str = SetTimeWindow.time_str;
        }
        send_email_time = Integer.parseInt(send_email_time_str);

        if ("0".equals(from)){
            //企业密钥
            String enterprise_pid = preference.getString("enterprise_pid");
            // A stored non-empty pid replaces the one passed in the intent.
            if (enterprise_pid!=null&&enterprise_pid.length()>0){
                pid = enterprise_pid;
            }
            tv_pid.setText(pid);
        }
    }
    private void removeItem(UserItem item) {
        list.remove(item);
        adapter.notifyDataSetChanged();
    }
    Dao<SmsEmailResponse.SmsEmail, Integer> smsEmailDao;
    Dao<UserItem, Integer> itemsDao;
    private String SENT_SMS_ACTION = "SENT_SMS_ACTION";
    private void removeVerItem(SmsEmailResponse.SmsEmail item) {
        list.remove(item);
        adapter.notifyDataSetChanged();
    }
    private void addVerItem(SmsEmailResponse.SmsEmail s_email) {
        list.add(0, s_email);
        adapter.notifyDataSetChanged();
    }
    private void addItem(UserItem uitem) {
        list.add(0, uitem);
        adapter.notifyDataSetChanged();
    }

    private void initPermission() {
    }
}
