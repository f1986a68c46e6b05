/*
 * Shared static helpers for the system-news screens: they map numeric notice types to titles,
 * filter groups and tab labels, open the screen that fits a tapped notice, and mark notices read
 * or delete them in the local ORMLite database. The click handlers first record the read state,
 * either in the database or through the live fragments held in CommonField, and then start an
 * Activity chosen by type and appid. Types 5, 6, 7 and types 15, 16 act as groups: isTaskOrDynamic
 * and getTypes treat them as one, and such notices are matched by document id instead of message
 * id. UI refreshes go through CommonField references, which may be null, so each one is checked
 * first.
 */
package com.garrania.systemnews;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.google.gson.Gson;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.garrania.ChatActivity;
import com.garrania.R;
import com.garrania.chatnew.db.ChatNewListInfo;
import com.garrania.chatnew.db.DataBaseHelper;
import com.garrania.collect.util.CollectUtil;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.contactgroup.ContactList1Activity;
import com.garrania.merchantspush.activity.BusinessActivity;
import com.garrania.news.activity.NewsActivity;
import com.garrania.systemnews.bean.NewsItem;
import com.garrania.systemnews.bean.SystemNewsBean;
import com.garrania.systemnews.bean.SystemNewsLabel;
import com.garrania.systemnews.bean.SystemResponse;
import com.garrania.test.UnReadMsgBean;
import com.garrania.work.TaskDetailActivity;

import java.sql.SQLException;
import java.util.ArrayList;

public class SystemNewsUtils {

    /**
     * Minimum gap in milliseconds between two unread-count callbacks sent by
     * refreshBottomRedPoint.
     */
    public static final long TIME_LIMIT = 5000;

    /**
     * Starts at 0, so the first call to refreshBottomRedPoint always passes the time check.
     */
    private static long lastAskTime;

    /**
     * The no-argument Handler binds to the Looper of the thread that initializes this class, so
     * handleMessage runs on that thread.
     */
    private static Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
           // The fragment may be gone by the time a delayed message arrives, so the refresh is
           // skipped when it is null.
           if(CommonField.systemNewsFragment_New!=null){
                // msg.obj is never null here because onClickSystemNews sets it to "" + xmpp_msg,
                // which gives the text "null" when xmpp_msg is null.
                CommonField.systemNewsFragment_New.refreshListView(msg.what, msg.obj.toString());
           }
        }
    };

    /**
     * Throttles unread-count refreshes: a call runs only when more than TIME_LIMIT ms have passed
     * since the last one that ran, so a call exactly 5000 ms later is dropped.
     */
    public static void refreshBottomRedPoint() {
        long nowTime = System.currentTimeMillis();
        if(nowTime - lastAskTime > TIME_LIMIT){
            if(CommonField.chatNewActivity != null){
                // The timestamp is updated only when the activity exists, so a call made while it
                // is null does not use up the window.
                lastAskTime = nowTime;
                CommonField.chatNewActivity.callbackUnreadFromNotifyNews();
            }
        }
    }

    /**
     * Maps a notice type to its title string; for example type 16 gives R.string.WORK, and any
     * unlisted type such as 0 or 12 falls to R.string.str_new_notice.
     */
    public static String getMsgTitle(Context context, int type){
        StringBuffer stringTitle = new StringBuffer();
        switch (type){
            case 5:
                stringTitle.append(context.getString(R.string.str_leave_word));
                break;
            case 6:
                stringTitle.append(context.getString(R.string.str_praise));
                break;
            case 7:
                stringTitle.append(context.getString(R.string.str_share));
                break;
            case 4:
                stringTitle.append(context.getString(R.string.Store));
                break;
            case 13:
                stringTitle.append(context.getString(R.string.str_at_msg));
                break;
            case 8:
                stringTitle.append(context.getString(R.string.str_cuxiao));
                break;
            case 9:
                stringTitle.append(context.getString(R.string.str_adm));
                break;
            case 10:
                stringTitle.append(context.getString(R.string.str_contact));
                break;
            case 11:
                stringTitle.append(context.getString(R.string.str_logistics));
                break;
            case 14:
                stringTitle.append(context.getString(R.string.str_xm_notice));
                break;
            case 15:
            case 16:
                stringTitle.append(context.getString(R.string.WORK));
                break;
            default:
                stringTitle.append(context.getString(R.string.str_new_notice));
                break;
        }
        return stringTitle.toString();
    }

    /**
     * Expands a clicked type into the list of types shown together: 6 gives [5, 6, 7], 16 gives
     * [15, 16], and 9 gives just [9].
     */
    public static ArrayList<Integer> getTypes(int clickType) {
        ArrayList<Integer> list = new ArrayList<>();
        if(clickType == 5 || clickType == 6 || clickType == 7){
            list.add(5);
            list.add(6);
            list.add(7);
        }else if(clickType == 15 || clickType == 16){
            list.add(15);
            list.add(16);
        }else{
            list.add(clickType);
        }
        return list;
    }

    /**
     * Returns the position of the first bean whose type matches, or -1 when none does, including
     * for an empty list.
     */
    public static int getIndexFromItems(ArrayList<SystemNewsBean> moments, int type) {
        int index = -1;
        for (int i = 0; i < moments.size(); i++) {
            SystemNewsBean bean = moments.get(i);
            if(bean.type == type){
                index = i;
                break;
            }
        }
        return index;
    }

    public static void clickNotifyToSystemNews(Context context, String msg) {
        try {
            // A msg that is not numeric throws NumberFormatException, which the empty catch
            // swallows, so clickSystemNews is then never reached.
            int systemNewsType=Integer.parseInt(msg);
            // With no live fragment, the type is kept in the static typeTemp so it is still
            // available once the fragment exists.
            if(CommonField.systemNewsFragment!=null)
                CommonField.systemNewsFragment.changeType(systemNewsType);
            else
                SystemNewsFragment.typeTemp=systemNewsType;
            AndroidMethod.clickSystemNews(context,null);
        }
        catch (Exception ex){}
    }

    /**
     * Entry point for tapping a notice; with no network it only shows a toast and neither marks
     * the notice read nor navigates.
     */
    public static void onClickSystemNews(Context context, Object object) {
        if (!CollectUtil.isNetworkConnected(context)) {
            Toast.makeText(context, context.getString(R.string.bad_net), Toast.LENGTH_SHORT).show();
            return;
        }

        // SystemResponse.Item objects and objects of any other class fall through with no effect.
        if (object instanceof SystemResponse.Item) {

        } else if (object instanceof UnReadMsgBean) {
            UnReadMsgBean newsItem = (UnReadMsgBean) object;

            int type = newsItem.type;
            // Asks the fragment to refresh this type's list 5000 ms later, giving the local read
            // state time to change first.
            Message msg = myHandler.obtainMessage();
            msg.obj = "" + newsItem.xmpp_msg;
            msg.what = type;
            myHandler.sendMessageDelayed(msg, 5000);

            // Marks the notice read in the database before any branch below returns, so even a
            // type-13 notice with an unhandled appid is still marked.
            setMsgReadOutLine(context, newsItem);

            String docId = newsItem.formdocid;
            // Concatenation turns a null appid into the text "null", so appid is never null and
            // the null check below always passes.
            String appid = newsItem.appid + "";
            Intent intent = new Intent();
            intent.putExtra("flag", "SystemNewsActivity");
            if (type == 5 ||
                    type == 6 ||
                    type == 7
            ) {
                // Types 5 to 7 navigate only when there is a non-empty document id; otherwise
                // nothing opens.
                if (docId != null && !"".equals(docId)) {
                    intent.putExtra("docId", docId);

                    if (appid != null && "4".equals(appid)) {
                        intent.setClass(context, BusinessActivity.class);
                    } else {
                        intent.setClass(context, NewsActivity.class);
                    }

                    context.startActivity(intent);
                }
            } else if (type == 4
                    || type == 8
                    || type == 9
                    || type == 11) {
                // These types open the notice's own URL in a web view instead of a native screen.
                AndroidMethod.openWebView(context, newsItem.url, intent);
            } else if (type == 10) {
                intent.setClass(context, ContactList1Activity.class);
                context.startActivity(intent);
            } else if (type == 13) {
                intent.putExtra("to", docId);
                intent.putExtra("id", newsItem.forumnoteid);

                // Type 13 picks its screen by appid: "1" opens a chat, "138" opens task detail
                // with the document id.
                if ("1".equals(appid)) {
                    intent.setClass(context, ChatActivity.class);
                    intent.putExtra("appid", "1");
                } else if ("138".equals(appid)) {
                    intent.setClass(context, TaskDetailActivity.class);
                    intent.putExtra("appid", "138");
                    intent.putExtra("docId", docId);
                } else {
                    // no target screen for other apps
                    return;
                }
                intent.putExtra("actionbar_name", newsItem.chat_name);
                context.startActivity(intent);
            } else if (type == 14) {

            } else if (type == 15 || type == 16) {
                intent.setClass(context, TaskDetailActivity.class);
                intent.putExtra("docId", docId);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Marks matching rows from getStudentDao6 as read offline: only rows where both isread and
     * isReadOutLine are false are changed, and any database error is swallowed.
     */
    private static void setMsgReadOutLine(Context context, UnReadMsgBean newsItem) {
        try {
            int type = newsItem.type;
            String appid = newsItem.appid;
            // Null or blank appid and docId become "", so the comparisons and where clauses below
            // never receive null.
            if(appid == null || appid.trim().length() ==0){
                appid = "";
            }
            String docId = newsItem.formdocid;
            if(docId == null || docId.trim().length() ==0){
                docId = "";
            }

            UpdateBuilder updateBuilder = DataBaseHelper.getDatabaseHelper(context)
                    .getStudentDao6().updateBuilder();

            // Grouped types, and type 13 from appid "138", are matched by dynamicDocId, so every
            // unread row for that document is updated at once; other notices are matched by their
            // own msgId.
            if(isTaskOrDynamic(type) || (type == 13 && "138".equals(appid))){
                updateBuilder.where().eq("isread", false)
                        .and().eq("isReadOutLine", false)
                        .and().eq("dynamicDocId", docId);
            }else{
                updateBuilder.where().eq("isread", false)
                        .and().eq("isReadOutLine", false)
                        .and().eq("msgId", newsItem.id);
            }

            updateBuilder.updateColumnValue("isReadOutLine", true);
            // isread stays false while isReadOutLine becomes true, and the preview time is set to
            // the current time.
            updateBuilder.updateColumnValue("isread", false);
            updateBuilder.updateColumnValue("ispreviewtime", AndroidMethod.getCurrentTime() + "");
            updateBuilder.update();
        } catch (Exception e){

        }
    }

    // id为0，批量标记为阅读
    public static void deleteLocalNotice(Context context, int id){
        // The database step and the UI step run separately, so a failed update or delete still
        // reaches the fragments below.
        try{
            if(id == 0){ // 标记为阅读
                UpdateBuilder<NewsItem, Integer> updateBuilder = DataBaseHelper.getDatabaseHelper(context)
                        .getStudentDao25().updateBuilder();
                // With no where clause, this update sets isread to 0 on every row of the table.
                updateBuilder.updateColumnValue("isread", 0);
                updateBuilder.update();
            } else{
                DeleteBuilder<NewsItem,Integer> builder = DataBaseHelper.getDatabaseHelper(context)
                        .getStudentDao25().deleteBuilder();
                // A nonzero id deletes only the row with that primary key.
                builder.where().eq("id", id);
                builder.delete();
            }
        }catch (Exception error){}

        if(CommonField.systemNewsFragment!=null){
            if(id == 0){ // 标记为阅读
                CommonField.systemNewsFragment.setAllNoticeReaded();
            } else {
                CommonField.systemNewsFragment.deleteNotice(id);
            }
        }
        // companyFragment receives the id in both cases, including 0.
        if(CommonField.companyFragment!=null){
            CommonField.companyFragment.deleteLocalNotice(id);
        }
    }

    /**
     * Handles a notice clicked in a web page: paramStr is JSON, and the presence of a quoted
     * "type" key decides whether it is parsed as a NewsItem or as a ChatNewListInfo; any parse or
     * navigation error, including a null paramStr, is swallowed.
     */
    public static void onWebNewsClick(Context context, String paramStr){
        try{
            if(paramStr.contains("\"type\"")){
                NewsItem newsItem = new Gson().fromJson(paramStr, NewsItem.class);

                // Type 14 returns before navigating and before any read marking.
                if(newsItem.type == 14) {
                    return;
                }

                String appid = newsItem.appid;
                if(appid == null ){
                    appid = "";
                }

                Intent intent = new Intent();
                intent.putExtra("flag", "SystemNewsActivity");
                // Routing mirrors onClickSystemNews, except that type 10 also passes itemCount 1
                // and type 13 adds actionbar_name only for appid "1" with a non-null chat_name.
                if (newsItem.type == 5 ||
                        newsItem.type == 6 ||
                        newsItem.type == 7
                ) {
                    if (newsItem.formdocid != null && !"".equals(newsItem.formdocid)) {
                        intent.putExtra("docId", newsItem.formdocid);

                        if (appid != null && "4".equals(appid)) {
                            intent.setClass(context, BusinessActivity.class);
                        } else {
                            intent.setClass(context, NewsActivity.class);
                        }

                        context.startActivity(intent);
                    }
                } else if (newsItem.type == 4
                        || newsItem.type == 8
                        || newsItem.type == 9
                        || newsItem.type == 11) {
                    AndroidMethod.openWebView(context, newsItem.url, intent);
                } else if (newsItem.type == 10) {
                    intent.setClass(context, ContactList1Activity.class);
                    intent.putExtra("itemCount", 1);
                    context.startActivity(intent);
                } else if (newsItem.type == 13) {
                    intent.putExtra("to", newsItem.formdocid);
                    intent.putExtra("id", newsItem.forumnoteid);

                    if ("1".equals(appid)) {
                        intent.setClass(context, ChatActivity.class);
                        intent.putExtra("appid", "1");
                    } else if ("138".equals(appid)) {
                        intent.setClass(context, TaskDetailActivity.class);
                        intent.putExtra("appid", "138");
                        intent.putExtra("docId", newsItem.formdocid);
                    } else {
                        // An unsupported appid on type 13 returns here, so the notice is not
                        // marked read.
                        return;
                    }
                    if(!("138".equals(appid)) && newsItem.chat_name != null){
                        intent.putExtra("actionbar_name", newsItem.chat_name);
                    }

                    context.startActivity(intent);
                } else if (newsItem.type == 15 || newsItem.type == 16) {
                    intent.setClass(context, TaskDetailActivity.class);
                    intent.putExtra("docId", newsItem.formdocid);
                    context.startActivity(intent);
                }

                // Read state goes through the live fragment when it exists; otherwise it is
                // written straight to the database.
                if(CommonField.systemNewsFragment!=null){
                    // The same grouping rule as setMsgReadOutLine: grouped and task-type notices
                    // are marked by formdocid, others by id.
                    if(isTaskOrDynamic(newsItem.type)
                            || (newsItem.type == 13 && "138".equals(appid))){
                        CommonField.systemNewsFragment.updateStatus(newsItem.formdocid);
                        CommonField.systemNewsFragment.setMsgReadByDocId(newsItem.formdocid, false);
                    }else {
                        CommonField.systemNewsFragment.updateStatus(newsItem.id);
                        CommonField.systemNewsFragment.setMsgReadById(newsItem.id, false);
                    }
                } else {
                    try{
                        UpdateBuilder<NewsItem, Integer> updateBuilder = DataBaseHelper.getDatabaseHelper(context)
                                .getStudentDao25().updateBuilder();

                        if(isTaskOrDynamic(newsItem.type)
                                || (newsItem.type == 13 && "138".equals(appid))){
                            // Only rows still at isread 1 are changed to 0, the same value
                            // deleteLocalNotice writes when it marks all as read.
                            updateBuilder.where().eq("isread", 1).and().eq("formdocid", newsItem.formdocid);
                        }else {
                            updateBuilder.where().eq("isread", 1).and().eq("id", newsItem.id);
                        }

                        updateBuilder.updateColumnValue("isread", 0);
                        updateBuilder.update();
                    } catch (SQLException error){}
                }
            }else{
                // Without a "type" key the JSON is a chat-list entry; it opens a screen only for
                // appid "1" or "138" and changes no read state.
                ChatNewListInfo newsItem = new Gson().fromJson(paramStr, ChatNewListInfo.class);
                String appid = newsItem.getAppid();
                if(appid == null){
                    appid = "";
                }

                if(appid.equals("1")){//chat
                    Intent chatIntent = new Intent(context, ChatActivity.class);
                    chatIntent.putExtra("to", newsItem.getDocId());
                    chatIntent.putExtra("actionbar_name", newsItem.getSubject());
                    chatIntent.putExtra("appid", newsItem.getAppid());
                    chatIntent.putExtra("muteStatus", newsItem.getMuteStatus());
                    // chatType is added only when it is non-empty, so the chat screen never
                    // receives a null or empty value for it.
                    if(newsItem.getChatType() != null
                            && newsItem.getChatType().length()>0){
                        chatIntent.putExtra("chatType", newsItem.getChatType());
                    }
                    context.startActivity(chatIntent);

                }else if(appid.equals("138")){//task
                    String docId = newsItem.getDocId();
                    Intent taskIntent = new Intent(context, TaskDetailActivity.class);
                    taskIntent.putExtra("docId", docId);
                    // fromPage is set to taskList so the detail screen receives this origin,
                    // unlike the notice paths, which send flag instead.
                    taskIntent.putExtra("fromPage", "taskList");
                    context.startActivity(taskIntent);
                }
            }
        } catch (Exception error){

        }
    }

    public static ArrayList<SystemNewsLabel> getSystemNewsLabels(Context context) {
        ArrayList<SystemNewsLabel> systemNewsLabels = new ArrayList<>();
        systemNewsLabels.add(new SystemNewsLabel(context.getString(R.string.All), 0, 0));
        systemNewsLabels.add(new SystemNewsLabel(context.getString(R.string.TODO), 15, 0));
        systemNewsLabels.add(new SystemNewsLabel(context.getString(R.string.str_adm), 9, 0));
        systemNewsLabels.add(new SystemNewsLabel(context.getString(R.string.str_at_msg), 13, 0));
        systemNewsLabels.add(new SystemNewsLabel(context.getString(R.string.str_cuxiao), 8, 0));
        systemNewsLabels.add(new SystemNewsLabel(context.getString(R.string.Store), 4, 0));
        systemNewsLabels.add(new SystemNewsLabel(context.getString(R.string.str_logistics), 11, 0));
        return systemNewsLabels;
    }

    /**
     * Folds 15, 16 and 1516 into 15 so they share one group key; any other value is returned
     * unchanged.
     */
    public static int getType(int localType){
        if(localType == 15 || localType == 16 || localType == 1516){
            return 15;
        }
        return localType;
    }

    /**
     * True only for 5, 6, 7, 15 and 16, the same groups getTypes expands; callers use it to match
     * by document id instead of message id.
     */
    public static boolean isTaskOrDynamic(int type) {
        if(type == 5 ||
                type == 6 ||
                type == 7 ||
                type == 15 ||
                type == 16){
            return true;
        }
        return false;
    }
}
