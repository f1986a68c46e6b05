package com.garrania.xmpp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.j256.ormlite.dao.Dao;
import com.garrania.ChatActivity;
import com.garrania.ChatNewActivity;
import com.garrania.WelcomeActivity;
import com.garrania.chatnew.db.ChatNewListInfo;
import com.garrania.chatnew.db.DataBaseHelper;
import com.garrania.collect.util.CollectUtil;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.friendsrequest.activity.FriendsRequestActivityNew;
import com.garrania.mainbottom.ItemType;
import com.garrania.merchantspush.activity.BusinessActivity;
import com.garrania.news.activity.NewsActivity;
import com.garrania.systemnews.SystemNewsUtils;
import com.garrania.work.TaskDetailActivity;

import java.sql.SQLException;
import java.util.List;

public class ToActivityReceiver extends BroadcastReceiver {
    private String to;
    private String sender_userid;
    private String actionbar_name;
    private int tagid;
    private String appid;
    private boolean completed;
    private String type;
    private String scopeid;
    private String muteStatus;
    private String room;
    private String groupName;

    public static String SERVER_HOST;
    public static int SERVER_PORT;

    public static final String TO_ACTIVITY = "com.toactivity." + CommonField.scopeid;

    private Dao<ChatNewListInfo, Integer> stuDao;
    List<ChatNewListInfo> list;
    ChatNewListInfo info;
    private String unreadCount;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        try {
            DataBaseHelper helper = DataBaseHelper.getDatabaseHelper(context);
            stuDao = helper.getStudentDao();

            if (intent.getAction().equals(TO_ACTIVITY)) {
                intent.getStringExtra("toChatActivity");
                to = intent.getStringExtra("to");
                tagid = intent.getIntExtra("tagid", 0);
                appid = intent.getStringExtra("appid");
                completed = intent.getBooleanExtra("completed", false);
                type = intent.getStringExtra("type");
                actionbar_name = intent.getStringExtra("actionbar_name");
                groupName= intent.getStringExtra("groupName");
                if (groupName !=null){
                     actionbar_name=groupName;
                }
                sender_userid = intent.getStringExtra("sender_userid");
                scopeid = intent.getStringExtra("scopeid");
                muteStatus = intent.getStringExtra("muteStatus");
                room = intent.getStringExtra("room");

                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                if (CommonField.chatNewActivity == null) {// APP未启动

                    if ("138".equals(appid) && ("13".equals(type) || "15".equals(type) || "16".equals(type))) {
                        CommonField.isTodoFromNotification = true;
                    }

                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.setClass(context, WelcomeActivity.class);

                } else {// APP启动
                    if (type != null) {
                        if ("1".equals(type) || "13".equals(type)) {
                            if ("138".equals(appid)) {
                                if ("13".equals(type)) {
                                    goTodo(context, intent);
                                }
                            } else {
                                try {
                                    if (CommonField.chatActivity != null && ChatActivity.to.equals(to)) {
                                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                doneUnreadCount(context);

                                if (appid.equals("2")) {
                                    intent.setClass(context, ChatActivity.class);

                                } else if ("7".equals(appid) || "8".equals(appid)) {
                                    intent.putExtra("appid", appid);
                                    if (completed) {
                                        intent.putExtra("customer_flag", "DONE");
                                    } else intent.putExtra("customer_flag", "DOING");

                                    intent.setClass(context, ChatActivity.class);
                                } else {
                                    intent.setClass(context, ChatActivity.class);
                                }
                            }
                        } else if (type.equals("4") || type.equals("8") || type.equals("9") || type.equals("10") || type.equals("11")) {
                            SystemNewsUtils.clickNotifyToSystemNews(context,type);
                        } else if (type.equals("2")) {// 好友申请消息
                            if (appid.equals("3")) {
                                intent.setClass(context, FriendsRequestActivityNew.class);
                        }
                        } else if (type.equals("5") || type.equals("6") || type.equals("7")) {// 新闻公告组织关注消息
                            if (to != null && to.trim().length() > 0) {
                                intent.putExtra("flag", "Notification");
                                intent.putExtra("docId", to);
                                if (appid.equals("5")) {
                                    intent.setClass(context, NewsActivity.class);
                                } else if (appid.equals("4")) {
                                    intent.setClass(context, BusinessActivity.class);
                                }
                            }
                        } else if ("138".equals(appid) && ("13".equals(type) || "15".equals(type) || "16".equals(type))) {
                            goTodo(context, intent);
                        } else if ("18".equals(type)) {
                        }
                    }
                }
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }
    private void goTodo(Context context, Intent intent) {
        intent.putExtra("docId", to);
        if (tagid > 0) {
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setClass(context, ChatNewActivity.class);

            CommonField.isTodoFromNotification = true;
            CommonField.tagIdFromNotification = tagid;
            CommonField.docIdFromNotification = to;

            //切换到待办界面
                if (CommonField.matterMainFragment != null) {
                    CommonField.matterMainFragment.goToSelectTargetTag();
                }
                AndroidMethod.bottomButtonPerformClick(context, ItemType.TODO);
        } else {

            if (to != null && to.trim().length() > 0) {

                intent.setClass(context, TaskDetailActivity.class);
            } else {
                if (CommonField.chatNewActivity == null) {// APP未启动

                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.setClass(context, WelcomeActivity.class);//启动app就是WelcomeActivity
                }
            }
        }
    }

    private void doneUnreadCount(Context context) throws SQLException {
        list = stuDao.queryForEq("docId", to);//根据ID查询数据库
        if (list != null && list.size() > 0) {
            if (CollectUtil.isNetworkConnected(context)) {
                info = list.get(0);
                unreadCount = info.getBubbleText();

                info.setBubbleText("");
                stuDao.update(info);
                if (CommonField.chatNew2Frangment != null) {
                    try {
                        CommonField.chatNew2Frangment.reloadBuddyList1();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
