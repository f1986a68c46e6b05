/*
 * Drives a list widget. updateAppWidget lays out each widget: a refresh button that broadcasts
 * back to this provider, a list adapter served by WidgetListService, and a row click template that
 * also comes back to onReceive. Data comes from NetUtils; a delayed handler message starts the
 * first load, and the refresh action starts later ones. setViewsGone and setViewsVisable switch
 * the stored views between progress bar and refresh icon. A tapped row is looked up by position in
 * NetUtils' list and opens task detail, going through WelcomeActivity first when the user is not
 * logged in or no chat activity is open.
 */
package com.garrania.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.garrania.R;
import com.garrania.WelcomeActivity;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.work.TaskDetailActivity;
import com.garrania.work.bean.DocTaskItem;

import java.util.List;

/**
 * Hosts a list widget. The static fields keep the views and ids of the last widget passed to
 * updateAppWidget and are shared with the static handler; its delayed load takes the widget id
 * from its message.
 */
public class WidgetListProvider extends AppWidgetProvider{
	public Handler delayHandler;
	
	public static AppWidgetManager mAppWidgetManager;
	public static RemoteViews views;
	public static int mAppWidgetId;
	/**
	 * Set only when a load starts, either from a refresh or from the handler; the row-click path
	 * reads it.
	 */
	public static NetUtils netUtils;
	public static Context mContext;
	/**
	 * Taken fresh from NetUtils.getDate() on each row click.
	 */
	List<Object> mWidtetListItems;

	public static final String LIST_REFRESH = "com.garrania.appwidget.LIST_REFRESH";
	public static final String LIST_WIDGET_ACTION = "com.garrania.appwidget.LIST_WIDGET_ACTION";
	public static final String LIST_EXTRA_ITEM = "com.garrania.appwidget.LIST_EXTRA_ITEM";
	
	@Override
	public void onEnabled(Context context) {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		if(intent.getAction().equals(LIST_WIDGET_ACTION)) { // 接收小部件上包含ListView的点击事件
			// The position comes from the fill-in extra set by
			// WidgetListRemoteViewFactory.getViewAt and defaults to 0; tapping the third row sends
			// 2, which is then read from the current list.
			int viewIndex = intent.getIntExtra(LIST_EXTRA_ITEM, 0);
			mWidtetListItems = NetUtils.getDate();
			if (mWidtetListItems != null && mWidtetListItems.size() > 0) {
				final Object item = mWidtetListItems.get(viewIndex);
				// Entries that are not DocTaskItem, the date headers, ignore taps.
				if (item instanceof DocTaskItem){
					if(netUtils.isUserLogin()){
						// With no chat activity open, WelcomeActivity starts first and task detail
						// follows 1000 ms later on the main thread; otherwise task detail opens at
						// once.
						if(CommonField.chatNewActivity==null){
							Intent intentToWelcome=new Intent(context, WelcomeActivity.class);
							intentToWelcome.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intentToWelcome);

							delayHandler = new Handler();
							delayHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									Intent inten_task = new Intent(context, TaskDetailActivity.class);
									// Concatenating with an empty string turns formdocid into the
									// docId text.
									inten_task.putExtra("docId", "" + ((DocTaskItem) item).formdocid);
									inten_task.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(inten_task);
								}
							},1000);
						}else {
							Intent inten_task = new Intent(context, TaskDetailActivity.class);
							inten_task.putExtra("docId", "" + ((DocTaskItem) item).formdocid);
							inten_task.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(inten_task);
						}
					} else {
						Intent intent1 = new Intent(context, WelcomeActivity.class);
						intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent1);
					}
				}
			}else{
				Toast.makeText(context, "数据已被回收，请刷新或者重新添加小部件", Toast.LENGTH_SHORT).show();
			}
		}else if(intent.getAction().equals(LIST_REFRESH)) {
			// Taken from the refresh intent that updateAppWidget built for this widget; 0 if the
			// extra is missing.
			int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
			// If setViewsGone throws, for example because views or mAppWidgetManager are still
			// null in this process, the layout is rebuilt through updateAppWidget, which schedules
			// its own load, and this refresh stops here.
			try {
				setViewsGone();
			} catch (Exception e) {
				updateAppWidget(context,appWidgetManager, appWidgetId);
				return;
			}
			if(AndroidMethod.isNetworkConnected(context)){
				netUtils = NetUtils.getInstance(context,appWidgetManager,appWidgetId,R.id.lv_work_schedule);
				netUtils.refreshData();
			}else{
				// Offline: the refresh icon comes back at once and no request is made.
				setViewsVisable();
			}
		}
		// Lets the base class dispatch the standard widget broadcasts to onUpdate, onEnabled and
		// the other callbacks.
		super.onReceive(context, intent);
	}
	
	@Override
	public void onDisabled(Context context) {
	}

	/**
	 * Saves context, manager and id into the statics, so with several widgets the last one laid
	 * out is the one that setViewsGone, setViewsVisable and setSelect update.
	 */
	static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
		mContext = context;
		mAppWidgetManager = appWidgetManager;
		mAppWidgetId = appWidgetId;
		
		views = new RemoteViews(context.getPackageName(),R.layout.widget_list_provider);
		
		// Expects getDateStr2 to return at least two parts separated by a space: the date first,
		// then the weekday.
		views.setTextViewText(R.id.tv_week, AndroidMethod.getDateStr2(null).split(" ")[1]);
		views.setTextViewText(R.id.tv_today_date, AndroidMethod.getDateStr2(null).split(" ")[0]);
		// The widget starts in its loading state, with the refresh icon hidden and the progress
		// bar shown.
		views.setViewVisibility(R.id.iv_refresh, View.GONE);
		views.setViewVisibility(R.id.pb_refresh, View.VISIBLE);
		
		Intent refreshIntent = new Intent(context, WidgetListProvider.class);
		refreshIntent.setAction(WidgetListProvider.LIST_REFRESH);
		refreshIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		// Using the widget id as the request code keeps a separate PendingIntent per widget,
		// because PendingIntent matching ignores extras.
		PendingIntent refreshPendingIntent = PendingIntent.getBroadcast(context, appWidgetId, refreshIntent, PendingIntent.FLAG_IMMUTABLE);
		views.setOnClickPendingIntent(R.id.iv_refresh, refreshPendingIntent);
		
		Intent clickIntent = new Intent(context,WidgetListService.class);
		clickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		// Putting the intent's own URI in its data makes each widget's adapter intent distinct,
		// since intent matching ignores extras, so each widget id binds its own factory.
		clickIntent.setData(Uri.parse(clickIntent.toUri(Intent.URI_INTENT_SCHEME)));
		views.setRemoteAdapter(R.id.lv_work_schedule, clickIntent);
		// tv_note is shown in place of the list while the adapter reports zero rows.
		views.setEmptyView(R.id.lv_work_schedule,R.id.tv_note);

		Intent detailIntent = new Intent(context, WidgetListProvider.class);
		detailIntent.setAction(WidgetListProvider.LIST_WIDGET_ACTION);
		detailIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		detailIntent.setData(Uri.parse(clickIntent.toUri(Intent.URI_INTENT_SCHEME)));
		// FLAG_MUTABLE lets the host merge each row's fill-in extras into this template; request
		// code 0 is shared, but the data URI still differs per widget.
		PendingIntent detailPendingIntent = PendingIntent.getBroadcast(context, 0, detailIntent, PendingIntent.FLAG_MUTABLE);
		views.setPendingIntentTemplate(R.id.lv_work_schedule, detailPendingIntent);
		
		appWidgetManager.updateAppWidget(appWidgetId, views);
		// The first data load runs 3000 ms after the layout is pushed, for the widget id the message
		// carries.
		mHandler.sendMessageDelayed(mHandler.obtainMessage(1, appWidgetId, 0),3000);
	}
	
	/**
	 * Message 1 carries the widget id in arg1 and reads the static context and manager that
	 * updateAppWidget stored.
	 */
	static final Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if(AndroidMethod.isNetworkConnected(mContext)){
					netUtils = NetUtils.getInstance(mContext, mAppWidgetManager, msg.arg1, R.id.lv_work_schedule);
					netUtils.refreshData();
				}else{
					setViewsVisable();
				}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Loading state: hides the refresh icon, shows the progress bar, refreshes the date texts and
	 * pushes the whole layout to the stored widget id.
	 */
	public static void setViewsGone(){
		views.setViewVisibility(R.id.iv_refresh, View.GONE);
		views.setViewVisibility(R.id.pb_refresh, View.VISIBLE);

		views.setTextViewText(R.id.tv_week, AndroidMethod.getDateStr2(null).split(" ")[1]);
		views.setTextViewText(R.id.tv_today_date, AndroidMethod.getDateStr2(null).split(" ")[0]);

		mAppWidgetManager.updateAppWidget(mAppWidgetId, views);
	}
	
	/**
	 * Idle state: shows the refresh icon again and hides the progress bar.
	 */
	public static void setViewsVisable(){
		views.setViewVisibility(R.id.iv_refresh, View.VISIBLE);
		views.setViewVisibility(R.id.pb_refresh, View.GONE);
		mAppWidgetManager.updateAppWidget(mAppWidgetId, views);
	}
	
	public static void setSelect(int selectId){
		views.setScrollPosition(R.id.lv_work_schedule, selectId);
		mAppWidgetManager.updateAppWidget(mAppWidgetId, views);
	}
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// Each id gets its own layout and its own delayed load.
		for (int i : appWidgetIds) {
			updateAppWidget(context,appWidgetManager, i);
		}
	}
}
