/*
 * Lists five push-notification categories, each with an on/off state stored as a string in
 * SessionManager's user details. gotNotification reads the five values and defaults any missing
 * one to "false". initData then builds one ChatMsgInfoItem per category, carrying the title, the
 * current status and the session key, and hands the list to NotificationSetAdapter. Because each
 * item carries its key, whatever happens on a toggle is left to the adapter; this activity only
 * handles the back button.
 */
package com.garrania.setup;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.base.BaseYSJActivity;
import com.garrania.chatmsg.ChatMsgInfoItem;
import com.garrania.personinfo.NotificationSetAdapter;

import java.util.ArrayList;

public class PushNotificationActivity extends BaseYSJActivity implements View.OnClickListener
{
    private SessionManager session;
    private TextView textView_title;
    private ListView listView;
    private NotificationSetAdapter adapter;
    private LinearLayout back_actionBar;

    /**
     * The status values are kept as strings. Each starts at "false" until gotNotification
     * overwrites it.
     */
    private String chat_notification = "false";
    private String friend_request_notification = "false";
    private String accept_friend_request_notification = "false";
    private String sys_notification = "false";
    private String news_remind_notification = "false";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout includes its own title view and back area, which are wired here instead of
        // through an action bar.
        setContentView(R.layout.personal_layout);
        session = new SessionManager(getApplicationContext());

        listView = (ListView) findViewById(R.id.list_personinfo);
        textView_title = (TextView) findViewById(R.id.textView_title);
        back_actionBar = (LinearLayout) findViewById(R.id.back_actionBar);
        back_actionBar.setOnClickListener(this);

        textView_title.setText(getString(R.string.Push_notification));

        initData();
    }

    private void initData() {
        ArrayList<ChatMsgInfoItem> list = new ArrayList<>();

        // Must run before the loop so that the items carry the stored values rather than the
        // initial defaults.
        gotNotification();

        // Items are added in display order: chat, friend request, accepted friend request, news
        // reminder and then system push. News reminder comes before system push even though the
        // fields are declared the other way round.
        for(int i=0;i<5;i++){
            ChatMsgInfoItem chatMsgInfoItem = new ChatMsgInfoItem();
            if(i==0) {
                chatMsgInfoItem.setTitle(getString(R.string.Chat));
                chatMsgInfoItem.notificationStatus = chat_notification;
                // Each notificationKey is the same key that gotNotification reads from the
                // session, so the adapter can find that setting again.
                chatMsgInfoItem.notificationKey = "chat_notification";
            }else if(i==1){
                chatMsgInfoItem.setTitle(getString(R.string.Friend_request));
                chatMsgInfoItem.notificationStatus = friend_request_notification;
                chatMsgInfoItem.notificationKey = "friend_request_notification";
            }else if(i==2){
                chatMsgInfoItem.setTitle(getString(R.string.Accept_friend_request));
                chatMsgInfoItem.notificationStatus = accept_friend_request_notification;
                chatMsgInfoItem.notificationKey = "accept_friend_request_notification";
            }else if(i==3){
                chatMsgInfoItem.setTitle(getString(R.string.news_remind));
                chatMsgInfoItem.notificationStatus = news_remind_notification;
                chatMsgInfoItem.notificationKey = "news_remind_notification";
            }else if(i==4){
                chatMsgInfoItem.setTitle(getString(R.string.Sys_push));
                chatMsgInfoItem.notificationStatus = sys_notification;
                chatMsgInfoItem.notificationKey = "sys_notification";
            }
            list.add(chatMsgInfoItem);
        }
        setAdapter(list);
    }

    private void gotNotification() {
        // getUserDetails() is called again for each key. A null value means the setting was never
        // stored, and it is treated as "false".
        chat_notification = session.getUserDetails().get("chat_notification");
        if(chat_notification==null) chat_notification = "false";
        friend_request_notification = session.getUserDetails().get("friend_request_notification");
        if(friend_request_notification==null)friend_request_notification = "false";
        accept_friend_request_notification = session.getUserDetails().get("accept_friend_request_notification");
        if(accept_friend_request_notification==null)accept_friend_request_notification = "false";
        sys_notification = session.getUserDetails().get("sys_notification");
        if(sys_notification==null)sys_notification = "false";
        news_remind_notification = session.getUserDetails().get("news_remind_notification");
        if(news_remind_notification==null)news_remind_notification = "false";
    }

    private void setAdapter(ArrayList<ChatMsgInfoItem> list) {
        // A new adapter is created for each call. initData calls it once, from onCreate.
        adapter = new NotificationSetAdapter(this, list);
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // Only the back area is registered with this listener, so any other id is ignored.
        if(v.getId()==R.id.back_actionBar) finish();
    }
}
