package com.garrania.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RemoteViews;

import com.google.gson.Gson;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.entity.GetDocTodoListResponse;
import com.garrania.matter.bean.MatterTagResponse;
import com.garrania.work.TaskDetailActivity;

import java.util.List;

public class ToDoListProvider extends AppWidgetProvider {

    /**
     * These action strings both label the broadcast PendingIntents built below and select the
     * branch in onReceive.
     */
    public static final String TODO_LIST_WIDGET_ACTION =  "com.garrania.appwidget.TODO_LIST_WIDGET_ACTION" ;

    public static final String TODO_LIST_REFRESH = "com.resourceface.garrania.appwidget.TODO_LIST_REFRESH";

    public static final String TODO_LIST_TITLE = "com.garrania.appwidget.TODO_LIST_TITLE";

    /**
     * Extra keys read in onReceive from the intent of the clicked list row.
     */
    public static final String TODO_LIST_EXTRA_ITEM  = "com.garrania.appwidget.TODO_LIST_EXTRA_ITEM";

    public static final String TODO_LIST_APPID = "com.garrania.appwidget.TODO_LIST_APPID";
    public static final String TODO_LIST_DOCFORMID  = "com.garrania.appwidget.TODO_LIST_DOCFORMID";

    /**
     * Holds the last context passed to updateToDoAppWidget or onReceive. It stays null until one
     * of them runs, and reStartAppWidgetManager checks for that.
     */
    public static Context mContext;

    /**
     * 远程更新数据UI,消息处理
     */
    static final Handler mHandler = new Handler()
    {
        // Without a network connection, it shows the note and hides the list. With a connection, a
        // what 1 message maps its code to a title; for example "3" becomes R.string.overdue. A
        // code outside "0" to "10" leaves the title unchanged but is still passed to refreshData.
        @Override
        public void handleMessage(Message msg)
        {
            if (AndroidMethod.isNetworkConnected(mContext))
            {

                if (msg.what == 1)
                {
                    switch (msg.obj.toString())
                    {
                        case "0":
                            views.setTextViewText(R.id.tv_todo_title, mContext.getResources().getString(R.string.production_resources));
                            break;
                        case "1":
                            views.setTextViewText(R.id.tv_todo_title, mContext.getResources().getString(R.string.All));
                            break;
                        case "2":
                            views.setTextViewText(R.id.tv_todo_title, mContext.getResources().getString(R.string.today));
                            break;
                        case "3":
                            views.setTextViewText(R.id.tv_todo_title, mContext.getResources().getString(R.string.overdue));
                            break;
                        case "4":
                            views.setTextViewText(R.id.tv_todo_title, mContext.getResources().getString(R.string.unscheduled));
                            break;
                        case "5":
                            views.setTextViewText(R.id.tv_todo_title, mContext.getResources().getString(R.string.str_i_participated2));
                            break;
                        case "6":
                            views.setTextViewText(R.id.tv_todo_title, mContext.getResources().getString(R.string.str_recent_discuss));
                            break;
                        case "7":
                            views.setTextViewText(R.id.tv_todo_title, mContext.getResources().getString(R.string.recent_add));
                            break;
                        case "8":
                            views.setTextViewText(R.id.tv_todo_title, mContext.getResources().getString(R.string.str_recently_expired));
                            break;
                        case "9":
                            views.setTextViewText(R.id.tv_todo_title, mContext.getResources().getString(R.string.str_recent_viewed));
                            break;
                        case "10":
                            views.setTextViewText(R.id.tv_todo_title, mContext.getResources().getString(R.string.Favourite));
                            break;
                    }

                    // The title is pushed before the reload starts. The target is whichever widget
                    // id was assigned last to mAppWidgetId.
                    mAppWidgetManager.updateAppWidget(mAppWidgetId, views);

                    todoNetUtils = TodoNetUtils.getInstance(mContext, mAppWidgetManager, mAppWidgetId, R.id.lv_todo_list);
                    todoNetUtils.refreshData(msg.obj.toString());
                } else if (msg.what == 2)
                {
                    MatterTagResponse.MatterTag tag = (MatterTagResponse.MatterTag) msg.obj;
                    // A tag is shown by its keywordcaption, and its list is loaded by keywordtagid
                    // converted to a string.
                    views.setTextViewText(R.id.tv_todo_title, tag.keywordcaption);

                    mAppWidgetManager.updateAppWidget(mAppWidgetId, views);
                    todoNetUtils = TodoNetUtils.getInstance(mContext, mAppWidgetManager, mAppWidgetId, R.id.lv_todo_list);
                    todoNetUtils.refreshTagData(tag.keywordtagid + "");
                }
            } else
            {
                setViewsVisable();
            }
            super.handleMessage(msg);
        }
    };

    public Handler delayHandler;

    /**
     * Returns early while views is null, which is the case before any layout has been built in
     * this process.
     */
    public static void setViewsVisable()
    {
        if(views == null)
            return;

        views.setViewVisibility(R.id.tv_note, View.VISIBLE);
        views.setViewVisibility(R.id.lv_todo_list, View.GONE);
        mAppWidgetManager.updateAppWidget(mAppWidgetId, views);

    }

    /**
     * Has no null check, so views and mAppWidgetManager must already be set by an update or a
     * rebuild.
     */
    public static void setViewsGone()
    {
        views.setViewVisibility(R.id.tv_note, View.GONE);
        views.setViewVisibility(R.id.lv_todo_list, View.VISIBLE);
        mAppWidgetManager.updateAppWidget(mAppWidgetId, views);

    }

    /**
     * Written by updateToDoAppWidget and reStartAppWidgetManager, and read by the handler. After a
     * loop over several widgets, these fields describe the last one.
     */
    public static AppWidgetManager mAppWidgetManager;

    public static int mAppWidgetId;

    public static RemoteViews views;

    public static TodoNetUtils todoNetUtils;

    List<GetDocTodoListResponse.Item> toDoListItems ;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
    {
        // Each id is built in turn, so the static fields end up holding the last id in
        // appWidgetIds.
        for (int i = 0; i < appWidgetIds.length; i++)
        {

            updateToDoAppWidget(context, appWidgetManager, appWidgetIds[i]);
        }
    }

    public static SessionManager session;

    public static Gson gson;
    /**
     * Builds the layout, wires the list adapter and three click intents, pushes the views, and
     * then queues the saved choice through requestData.
     */
    private void updateToDoAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId)
    {
        mContext = context;
        mAppWidgetManager = appWidgetManager;
        mAppWidgetId = appWidgetId;
        session = new SessionManager(mContext);
        gson = new Gson();

        views = new RemoteViews(context.getPackageName(), R.layout.todo_list_provider);

        Intent intent= new Intent(context, ToDoListService.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Putting the intent's own URI in its data makes each widget's service intent distinct.
        // Intent equality ignores extras, so without this the adapter could be shared across
        // widget ids.
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        // Calling setAdapter()
        views.setRemoteAdapter(R.id.lv_todo_list, intent);

        Intent titleIntent = new Intent(context, ToDoListProvider.class);
        titleIntent.setAction(TODO_LIST_TITLE);
        titleIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // All three broadcasts use request code 0. They still yield separate PendingIntents
        // because their actions differ.
        PendingIntent titlePIntent = PendingIntent.getBroadcast(context, 0, titleIntent, PendingIntent.FLAG_MUTABLE);
        views.setOnClickPendingIntent(R.id.tv_todo_title, titlePIntent);

        Intent intent2 = new Intent(mContext, ToDoListProvider.class);
        intent2.setAction(TODO_LIST_REFRESH);
        intent2.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        PendingIntent pintent = PendingIntent.getBroadcast(mContext, 0, intent2, PendingIntent.FLAG_MUTABLE);
        views.setOnClickPendingIntent(R.id.iv_refresh, pintent);

        // 设置listview点击事件的广播监听器；
        Intent onClickItemIntent = new Intent(context,ToDoListProvider.class);
        onClickItemIntent.setAction(TODO_LIST_WIDGET_ACTION);
        onClickItemIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        onClickItemIntent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        PendingIntent onClickPendingIntent  =PendingIntent.getBroadcast(context, 0 , onClickItemIntent, PendingIntent.FLAG_MUTABLE);
        // Each list row supplies a fill-in intent that is merged into this template. The template
        // is mutable so that merge can take place.
        views.setPendingIntentTemplate(R.id.lv_todo_list,onClickPendingIntent);
        appWidgetManager.updateAppWidget(appWidgetId, views);

        requestData();

    }

    private void requestData()
    {
        // Priority order: the fixed-view code first, then the saved tag, and otherwise code "0".
        normalCurrentTag = session.getUserDetails().get("appwidget_todo_current_normal_tag");
        currentTag = session.getUserDetails().get("appwidget_todo_current_tag");
        if (normalCurrentTag != null)// --正常
        {
            Message msg = new Message();
            msg.what = 1;
            msg.obj = normalCurrentTag;
            mHandler.sendMessageDelayed(msg, 1000);
        } else if (currentTag != null)// --标签
        {
            MatterTagResponse.MatterTag tag = gson.fromJson(currentTag, MatterTagResponse.MatterTag.class);

            Message msg = new Message();
                msg.what = 2;
                msg.obj = tag;
                mHandler.sendMessageDelayed(msg, 1000);

        } else// --主页资源
        {
            Message msg = new Message();
            msg.what = 1;
            msg.obj = "0";
            mHandler.sendMessageDelayed(msg, 1000);
        }
    }

    public static String  normalCurrentTag,currentTag;
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Any other action, including the system update broadcast, falls through to
        // super.onReceive, which dispatches it to onUpdate.
        mContext = context;
        //--点击列表项目中的一个，跳到显示详情页面
        if (intent.getAction().equals(TODO_LIST_WIDGET_ACTION))
        {
            int viewIndex = intent.getIntExtra(TODO_LIST_EXTRA_ITEM, 0);
            String appid =intent.getStringExtra(TODO_LIST_APPID);
            String docformid =intent.getStringExtra(TODO_LIST_DOCFORMID);
            // The detail screen opens only when the row supplied both the app id and the document
            // id.
            if(appid!=null&&docformid!=null){
                Intent appDetail = new Intent(mContext,TaskDetailActivity.class);
                appDetail.putExtra("appid",appid);
                appDetail.putExtra("docId",docformid);
                // A new-task flag is required to start an activity from a receiver context.
                appDetail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(appDetail);
            }
        } else if (intent.getAction().equals(TODO_LIST_TITLE)) //--点击标签
        {
            // Closes any activities held in CommonField before the chooser opens.
            if(CommonField.chatNewActivity!=null){
                CommonField.chatNewActivity.finish();
            }

            if(CommonField.nfcActivity!=null){
                CommonField.nfcActivity.finish();
            }

            Intent chooseActivity = new Intent(mContext,ToDoListChooseActivity.class);
            chooseActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(chooseActivity);

        } else if(intent.getAction().equals(TODO_LIST_REFRESH))//--点击刷新
        {

            //重新启动
            reStartAppWidgetManager();
            // Refresh rebuilds every widget and then re-sends the saved choice, so the list
            // reloads with the same title.
            requestData();
        }
        super.onReceive(mContext, intent);
    }

    /**
     * 远程更新数据UI
     */
    public static void todoWidgetupdate(String obj)
    {
        // Called by the chooser. It rebuilds all widgets, then posts a what 1 message with the
        // code after 1000 ms. The rebuild is skipped if no context has been seen yet.
        reStartAppWidgetManager();

        Message msg = new Message();
        msg.what = 1;
        msg.obj = obj;
        mHandler.sendMessageDelayed(msg, 1000);
    }

    /**
     * 远程更新数据UI
     */
    public static void todoWidgetTagupdate(MatterTagResponse.MatterTag tag)
    {
        reStartAppWidgetManager();

        Message msg = new Message();
        msg.what = 2;
        msg.obj = tag;
        mHandler.sendMessageDelayed(msg, 1000);
    }

    /**
     * 重新启动
     */
    static void reStartAppWidgetManager()
    {
        // Nothing can be built until the provider has received a callback that set mContext.
        if(mContext==null){
            return;
        }
        mAppWidgetManager = AppWidgetManager.getInstance(mContext);
        session = new SessionManager(mContext);
        gson = new Gson();

        ComponentName me = new ComponentName(mContext, ToDoListProvider.class);
        int[] appWidgetIds = mAppWidgetManager.getAppWidgetIds(me);

        // Each widget gets fresh views and intents. After the loop, mAppWidgetId and views refer
        // to the last widget, and the delayed handler message updates that one.
        for (int appWidgetId : appWidgetIds)
        {

            mAppWidgetId = appWidgetId;
            views = new RemoteViews(mContext.getPackageName(), R.layout.todo_list_provider);

            Intent intent= new Intent(mContext, ToDoListService.class);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
            // Calling setAdapter()
            views.setRemoteAdapter(R.id.lv_todo_list, intent);

            Intent titleIntent = new Intent(mContext, ToDoListProvider.class);
            titleIntent.setAction(TODO_LIST_TITLE);
            titleIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            PendingIntent titlePIntent = PendingIntent.getBroadcast(mContext, 0, titleIntent, PendingIntent.FLAG_IMMUTABLE);
            views.setOnClickPendingIntent(R.id.tv_todo_title, titlePIntent);

            Intent intent2 = new Intent(mContext, ToDoListProvider.class);
            intent2.setAction(TODO_LIST_REFRESH);
            intent2.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            PendingIntent pintent = PendingIntent.getBroadcast(mContext, 0, intent2, PendingIntent.FLAG_IMMUTABLE);
            views.setOnClickPendingIntent(R.id.iv_refresh, pintent);

            // 设置listview点击事件的广播监听器；
            Intent onClickItemIntent = new Intent(mContext,ToDoListProvider.class);
            onClickItemIntent.setAction(TODO_LIST_WIDGET_ACTION);
            onClickItemIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            onClickItemIntent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
            // The row template stays mutable because fill-in intents from list rows must be merged
            // into it. The title and refresh intents above take no fill-in and are immutable.
            PendingIntent onClickPendingIntent  =PendingIntent.getBroadcast(mContext, 0 , onClickItemIntent , PendingIntent.FLAG_MUTABLE);
            views.setPendingIntentTemplate(R.id.lv_todo_list,onClickPendingIntent);
            mAppWidgetManager.updateAppWidget(appWidgetId, views);

        }
    }
    @Override
    public void onEnabled(Context context)
    {
        super.onEnabled(context);
    }

    @Override
    public void onDisabled(Context context)
    {
        super.onDisabled(context);
    }

}
