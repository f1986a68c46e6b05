/*
 * Settings screen that shows push-notification switches, auto-open switches for elderly service
 * and NFC clock-in, an FCM token row and a message-assistant switch as grouped AppSetItem rows in
 * a ListView. onCreate registers the activity in CommonField.appSetActivity, builds the Retrofit
 * service and action bar, then makeListItems loads the current values from the session and
 * preferences and hands the rows to AppSetAdapter. When the adapter reports a change to an
 * auto-open switch, setUserAccountProfile sends it to the server. On success it stores the new
 * value in the session, and on failure it flips the row back and refreshes the list.
 */
package com.garrania.setup;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.BaseYSJActivity;
import com.garrania.collect.util.PromptDialog;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.Preference;
import com.garrania.entity.AppSetItem;
import com.garrania.model.BaseResult;
import com.garrania.model.SetUserAccountProfileRequest;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AppSetActivity extends BaseYSJActivity {
    /**
     * Row type codes: NOTIFICATION covers the five push rows and the FCM row, ENHANCE the message
     * assistant, AUTOINFNC the NFC row and AUTOINELDERLY the elderly-service row.
     */
    static final public int NOTIFICATION = 1;
    static final public int ENHANCE = 2;
    static final public int AUTOINFNC = 3;
    static final public int AUTOINELDERLY = 4;
    private SessionManager session;
    private WPService restService1;
    private String sessionId;
    private ListView listView;
    /**
     * Switch states are kept as the strings "true" or "false"; these defaults hold until
     * gotNotification or gotMessageAssistant replace them.
     */
    private String chat_notification = "false";// 聊天
    private String friend_request_notification = "false";// 好友申请
    private String accept_friend_request_notification = "false";// 接收申请
    private String sys_notification = "false";// 系统推送
    private String news_remind_notification = "false";// 新闻推送
    private String msg_assistant = "false";//消息助手
    private AppSetAdapter adapter;
    private ArrayList<AppSetItem>al_items;
    private String earlyer_services_open = "false";//老年服务开启
    private String nfc_clock_open = "false";//长者打卡开启
    /**
     * Raw session value of key_is_elderly_user; "0" means on and "1" means off, the reverse of the
     * boolean.
     */
    private String is_services = "1";//是否老年用户
    private String is_nfc = "1";//是否打卡用户 1：否；0：是

    private Preference pf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Static reference to the live instance, cleared again in onDestroy.
        CommonField.appSetActivity = this;
        pf = new Preference(AppSetActivity.this, "msg_assistant");

        setContentView(R.layout.activity_appset);
        session = new SessionManager(this);
        initRestService();
        setActionBar();

        listView = (ListView) findViewById(R.id.listview);

        // Removes the list dividers.
        listView.setDivider(null);
        listView.setDividerHeight(0);

        makeListItems();

    }

    @Override
    protected void onDestroy() {
        // Clears the reference only if it still points here, so destroying an older instance
        // cannot clear a newer one.
        if (CommonField.appSetActivity == this) {
            CommonField.appSetActivity = null;
        }
        super.onDestroy();
    }


    private void initRestService() {
        // The session id is sent with every profile request; the endpoint comes from CommonField
        // rather than the session.
        sessionId = session.getUserDetails().get("SessionId");
        restService1 = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setEndpoint(CommonField.endpoint).build()
                .create(WPService.class);
    }

    private void setActionBar() {
        actionBar = AndroidMethod.getActionBar(this,
                R.layout.actionbar_common2_new);
        // 设置标题
        TextView tv_actionBar_title = (TextView) actionBar.getCustomView()
                .findViewById(R.id.textView_title);
        tv_actionBar_title.setText(getString(R.string.system_set));

        // 返回上一个活动
        LinearLayout back_actionBar = (LinearLayout) findViewById(R.id.back_actionBar);
        back_actionBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Reads the stored values before building the rows, because each row copies its switch string
     * when it is created. Group title rows start a section and isGroupEnd marks its last row.
     */
    private void initData() {
        gotNotification();


        gotMessageAssistant();

        al_items=new ArrayList<>();
        AppSetItem appSetItem=new AppSetItem();

        appSetItem.isGroupTitle=true;
        appSetItem.title=getString(R.string.app_push_set);
        al_items.add(appSetItem);

        appSetItem=new AppSetItem();
        appSetItem.type=NOTIFICATION;
        appSetItem.title=getString(R.string.Chat);
        appSetItem.description=getString(R.string.Chat_des);
        appSetItem.switchStatus=chat_notification;
        appSetItem.key="chat_notification";
        al_items.add(appSetItem);

        appSetItem=new AppSetItem();
        appSetItem.type=NOTIFICATION;
        appSetItem.title=getString(R.string.Friend_request);
        appSetItem.description=getString(R.string.Friend_request_des);
        appSetItem.switchStatus=friend_request_notification;
        appSetItem.key="friend_request_notification";
        al_items.add(appSetItem);

        appSetItem=new AppSetItem();
        appSetItem.type=NOTIFICATION;
        appSetItem.title=getString(R.string.Accept_friend_request);
        appSetItem.description=getString(R.string.Accept_friend_request_des);
        appSetItem.switchStatus=accept_friend_request_notification;
        appSetItem.key="accept_friend_request_notification";
        al_items.add(appSetItem);

        appSetItem=new AppSetItem();
        appSetItem.type=NOTIFICATION;
        appSetItem.title=getString(R.string.Sys_push);
        appSetItem.description=getString(R.string.Sys_push_des);
        appSetItem.switchStatus=sys_notification;
        appSetItem.key="sys_notification";
        al_items.add(appSetItem);

        appSetItem=new AppSetItem();
        appSetItem.type=NOTIFICATION;
        appSetItem.title=getString(R.string.news_remind);
        appSetItem.description=getString(R.string.news_remind_des);
        appSetItem.switchStatus=news_remind_notification;
        appSetItem.isGroupEnd=true;
        appSetItem.key="news_remind_notification";
        al_items.add(appSetItem);

        appSetItem=new AppSetItem();
        appSetItem.type=NOTIFICATION;
        // The FCM row has no switch and no key, so the failure handler's key lookup never matches
        // it.
        appSetItem.title="FCM";
        appSetItem.description="请求FCM Token";
        appSetItem.noSwitch=true;
        appSetItem.isGroupEnd=true;
        al_items.add(appSetItem);

        appSetItem=new AppSetItem();
        appSetItem.isGroupTitle=true;
        appSetItem.title=getString(R.string.auto_open);
        al_items.add(appSetItem);

        appSetItem=new AppSetItem();
        appSetItem.type=AUTOINELDERLY;
        appSetItem.title=getString(R.string.no_outo_open_earlyer);
        appSetItem.description=getString(R.string.outo_open_earlyer_or_nfc_msg);
        appSetItem.switchStatus=earlyer_services_open;
        // Row keys are session keys, while setUserAccountProfile receives "is_elderlyuser" or
        // "is_nfcuser" and maps them back on failure.
        appSetItem.key="key_is_elderly_user";
        al_items.add(appSetItem);

        appSetItem=new AppSetItem();
        appSetItem.type=AUTOINFNC;
        appSetItem.title=getString(R.string.no_outo_open_nfc);
        appSetItem.description=getString(R.string.outo_open_earlyer_or_nfc_msg);
        appSetItem.switchStatus=nfc_clock_open;
        appSetItem.isGroupEnd=true;
        appSetItem.key="key_is_nfc_user";
        al_items.add(appSetItem);

        appSetItem=new AppSetItem();
        appSetItem.isGroupTitle=true;
        appSetItem.title=getString(R.string.msg_enhance);
        al_items.add(appSetItem);

        appSetItem=new AppSetItem();
        appSetItem.type=ENHANCE;
        appSetItem.title=getString(R.string.msg_assistant);
        appSetItem.description=getString(R.string.msg_assistant_des1);
        appSetItem.switchStatus=msg_assistant;
        appSetItem.key="msg_assistant";
        al_items.add(appSetItem);
    }

    private void makeListItems() {

        initData();
        // The adapter is created only on the first call; later calls reuse it and just refresh it.
        if(adapter==null){
            adapter=new AppSetAdapter(this,al_items);
            listView.setAdapter(adapter);
        }

        // Forwards each auto-open change from the adapter as a key and the new on or off state.
        adapter.setAutoInNfcOrEarlyer((key,b)->{
            setUserAccountProfile(key, b);
        });

        adapter.notifyDataSetChanged();
    }


    /**
     * Converts the switch state to the server's encoding, on to "0" and off to "1"; for example,
     * key "is_nfcuser" with b true sends is_nfcuser "0". Any other key still sends a request with
     * neither field set.
     */
    public void setUserAccountProfile(String key,boolean b) {

        // 0：开启；1：未开启
        SetUserAccountProfileRequest setUserAccountProfileRequest=new SetUserAccountProfileRequest();
        if(key.equals("is_nfcuser")){
            if(b){
                setUserAccountProfileRequest.is_nfcuser="0";
            }else{
                setUserAccountProfileRequest.is_nfcuser="1";
            }

        }else if(key.equals("is_elderlyuser")) {
            if(b){
                setUserAccountProfileRequest.is_elderlyuser="0";
            }else{
                setUserAccountProfileRequest.is_elderlyuser="1";
            }
        }

        // Asynchronous; the callbacks use the captured key and b to decide what to store or
        // revert.
        restService1.setUserAccountProfile(sessionId, setUserAccountProfileRequest, new Callback<BaseResult>() {
            @Override
            public void success(BaseResult baseResult, Response response) {
                // The result body is not inspected, so any successful response stores the new
                // value, which gotNotification later reads ("0" becomes "true").
                if(key.equals("is_nfcuser")){
                    if(b){
                      session.putSessionInfo("key_is_nfc_user","0");
                    }else{
                      session.putSessionInfo("key_is_nfc_user","1");
                    }

                }else if(key.equals("is_elderlyuser")){
                    if(b){
                    session.putSessionInfo("key_is_elderly_user","0");
                    // The elderly flag is also saved through AndroidMethod, in addition to the
                    // session.
                    AndroidMethod.saveKeyIsElderlyUser(AppSetActivity.this,"0");
                    }else{
                        session.putSessionInfo("key_is_elderly_user","1");
                        AndroidMethod.saveKeyIsElderlyUser(AppSetActivity.this,"1");
                    }

                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Maps the request key back to the row key; an unknown key gives null, and the
                // loop then matches no row.
                String itemKey = key.equals("is_nfcuser") ? "key_is_nfc_user"
                        : key.equals("is_elderlyuser") ? "key_is_elderly_user" : null;
                for (AppSetItem item : al_items) {
                    if (item.key != null && item.key.equals(itemKey)) {
                        // Restores the previous state as a string, so b true writes "false".
                        item.switchStatus = String.valueOf(!b);
                    }
                }
                adapter.notifyDataSetChanged();
                Toast.makeText(AppSetActivity.this, getString(R.string.set_fail), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void gotMessageAssistant() {
        // A missing preference is treated as "false".
        msg_assistant = pf.getString("msg_assistant");
        if(msg_assistant==null){
            msg_assistant = "false";
        }
    }



    private void gotNotification() {
        chat_notification = session.getUserDetails().get("chat_notification");
        if (chat_notification == null) {
            chat_notification = "false";
        }

        friend_request_notification = session.getUserDetails().get("friend_request_notification");
        if (friend_request_notification == null) {
            friend_request_notification = "false";
        }

        accept_friend_request_notification = session.getUserDetails().get("accept_friend_request_notification");
        if (accept_friend_request_notification == null) {
            accept_friend_request_notification = "false";
        }

        sys_notification = session.getUserDetails().get("sys_notification");
        if (sys_notification == null) {
            sys_notification = "false";
        }

        news_remind_notification = session.getUserDetails().get("news_remind_notification");
        if (news_remind_notification == null) {
            news_remind_notification = "false";
        }

        // null or "1" gives "false" and "0" gives "true"; any other value leaves the field at its
        // earlier value.
        is_services = session.getUserDetails().get("key_is_elderly_user");
        if (is_services == null) {
            earlyer_services_open = "false";
        }else if("1".equals(is_services)){
            earlyer_services_open = "false";
        }else if("0".equals(is_services)){
            earlyer_services_open = "true";
        }

        // Same mapping for the NFC clock-in flag.
        is_nfc = session.getUserDetails().get("key_is_nfc_user");
        if (is_nfc == null) {
            nfc_clock_open = "false";
        }else if("1".equals(is_nfc)){
            nfc_clock_open = "false";
        }else if("0".equals(is_nfc)){
            nfc_clock_open = "true";
        }

    }
    /**
     * Shows the given token in a prompt dialog titled "FCM Token".
     */
    public void showFcmToken(String token) {
        PromptDialog dialog = new PromptDialog(this);
        dialog.showDialog("FCM Token",token, PromptDialog.DialogType.TYPE_PROMPT);
    }
}
