/*
 * Draws a month-grid home-screen widget of tasks and handles its buttons. Each broadcast (update,
 * size change or button click) sets targetDate, the first day of the shown month, then asks
 * MonthlyCalendarImpl for that month with the monthlyCalendar callback; the callback builds a
 * fresh RemoteViews per widget id, fills the day cells through updateDays and addDayNumber, wires
 * click intents and pushes the result. Shared state sits in static fields because the platform
 * builds a new provider object for each broadcast: targetDate, the last views and widget id for
 * the loading note, and viewNo, the per-day row limit worked out on resize and stored in
 * SessionManager.
 */
package com.garrania.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.matter.bean.MatterResponse;
import com.garrania.tagmanage.TagManagementActivity;
import com.garrania.work.TaskDetailActivity;
import com.garrania.work.WorkUitls;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class WidgetMonthProvider extends AppWidgetProvider {

    /**
     * Actions the widget's own buttons broadcast back to this provider; onReceive switches on
     * these values.
     */
    private final String PREV = "prev";
    private final String NEXT = "next";
    private final String GO_TO_TODAY = "go_to_today";
    private final String NEW_EVENT = "new_event";
    private final String REFRESH = "refresh";
    private final String CLICK_TODO = "click_todo";

    /**
     * First of the current month, but still carrying the current time of day, which is why the
     * today check strips the time before comparing.
     */
    static DateTime targetDate = DateTime.now().withDayOfMonth(1);
    private final MonthlyCalendar monthlyCalendar;
    MonthlyCalendarImpl monthlyCalendarImpl;

    /**
     * Views and widget id of the most recent render; showLoading reuses them to show the loading
     * note before the next fetch finishes.
     */
    static RemoteViews views;
    static AppWidgetManager mAppWidgetManager;

    static SessionManager sessionManager;
    /**
     * Maximum rows per day cell, -1 until known; restored from the session in updateDays or
     * recomputed in onAppWidgetOptionsChanged.
     */
    static int viewNo = -1;

    static int mAppWidgetId;
    RemoteViews newRemoteViewNumber;
    WorkUitls.TaskDegree taskDegree;

    static boolean isFirstIn = true;

    List<MatterResponse.Matter> newArrayList;

    public WidgetMonthProvider() {
        // Render callback: rebuilds every placed instance of this widget from the month data it is
        // handed.
        monthlyCalendar = new MonthlyCalendar() {
            @Override
            public void updateMonthlyCalendar(Context context, String monthName, ArrayList<DayMonthly> monthDaysList, boolean isShowAddEvent, DateTime targetTime, boolean isShowGoTodayButton) {
                mAppWidgetManager = AppWidgetManager.getInstance(context);
                int[] appWidgetIds = mAppWidgetManager.getAppWidgetIds(new ComponentName(context, WidgetMonthProvider.class));
                // Each id gets its own RemoteViews; after the loop mAppWidgetId holds the last id,
                // the only one showLoading later touches.
                for (int i = 0, len = appWidgetIds.length; i < len; ++i) {
                    mAppWidgetId = appWidgetIds[i];
                    views = new RemoteViews(context.getPackageName(), R.layout.widget_month_provider);
                    views.setTextViewText(R.id.top_value, monthName);
                    DateTime currentTime = DateTime.now();
                    currentTime = currentTime.withDayOfMonth(1);

                    // Hides the loading note that showLoading may have shown, since the data has
                    // now arrived.
                    views.setViewVisibility(R.id.ll_month_note, View.GONE);
                    // Both dates are first-of-month, compared at midnight so the time of day is
                    // ignored: a target in the current month hides the button, a target one month
                    // away shows it.
                    views.setViewVisibility(R.id.top_go_to_today,
                            targetTime.withTime(0, 0, 0, 0).equals(currentTime.withTime(0, 0, 0, 0)) ? View.GONE : View.VISIBLE);
                    updateDays(context, views, monthDaysList);

                    setupIntent(context, views, PREV, R.id.top_left_arrow);
                    setupIntent(context, views, NEXT, R.id.top_right_arrow);
                    setupIntent(context, views, GO_TO_TODAY, R.id.top_go_to_today);
                    setupIntent(context, views, NEW_EVENT, R.id.top_new_event);
                    setupIntent(context, views, REFRESH, R.id.iv_refresh);

                    // Update failures are swallowed so one failing id does not stop the remaining
                    // ids from being drawn.
                    try {
                        mAppWidgetManager.updateAppWidget(mAppWidgetId, views);
                    } catch (Exception e) {

                    }
                }
            }
        };
    }


    /**
     * Nothing in this class calls updateMonthlyCalendar directly, so the redraw depends on the
     * callback passed to MonthlyCalendarImpl here.
     */
    void updateAppWidget(Context context)
    {
        monthlyCalendarImpl = new MonthlyCalendarImpl(monthlyCalendar, context);
        monthlyCalendarImpl.getProjectTags(targetDate,"outapp");
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // The given ids are not used; the callback looks up every id of this provider itself.
        updateAppWidget(context);
    }

    /**
     * Request code 0 for every button is enough: PendingIntents are matched by intent equality,
     * which includes the action, so each action gets its own.
     */
    private void setupIntent(Context context, RemoteViews views, String action, int viewId) {
        Intent intent = new Intent(context, WidgetMonthProvider.class);
        intent.setAction(action);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(viewId, pendingIntent);
    }

    /**
     * Fills each day cell with its number first, then up to viewNo event rows, the last of them
     * becoming "•••" when the day has more events than fit.
     */
    private void updateDays(Context context, RemoteViews views, List<DayMonthly> days) {
        // viewNo is restored from the session only when the session object is first created in
        // this process and no size has been computed yet.
        if (sessionManager == null) {
            sessionManager = new SessionManager(context);
            //获取上一次保存后的,设置条数
            if (viewNo == -1) {
                String widgetMonthproviderMaxEventsNo = sessionManager.getUserDetails().get("widget_monthprovider_event_no");
                viewNo = Integer.parseInt(widgetMonthproviderMaxEventsNo);
            }
        }
        Resources resources = context.getResources();
        for (int i = 0, len = days.size(); i < len; ++i) {
            DayMonthly day = days.get(i);
            int textColor;
            if (day.isThisMonth) {
                textColor = Color.BLACK;
            } else {
                textColor = Color.GRAY;
            }
            // List index i maps to the layout id named day_i, so the days list must be in the
            // grid's cell order.
            int viewId = resources.getIdentifier("day_" + i, "id", context.getPackageName());
            int plusCount = -1;
            // addView appends, so the children from the previous render are cleared first.
            views.removeAllViews(viewId);

            addDayNumber(context, views, day, textColor, viewId);
            if (day.dayEvents == null || day.dayEvents.isEmpty()) {

            } else {
                int viewSize;
                // Overflow example: viewNo 3 and five events keep a sublist of three, with
                // viewSize and plusCount both 2, so j 0 and 1 draw events and j 2 draws "•••",
                // which opens the third event; when viewNo is -1 every event is drawn.
                if (day.dayEvents.size() > viewNo && viewNo != -1) {
                    viewSize = viewNo - 1;
                    plusCount = viewSize;
                    newArrayList = day.dayEvents.subList(0, viewNo);

                } else {
                    newArrayList = day.dayEvents;
                    viewSize = newArrayList.size();
                }

                for (int j = 0; j < newArrayList.size(); j++) {
                    MatterResponse.Matter event = newArrayList.get(j);
                    if (j < viewSize) {
                        RemoteViews newRemoteView = new RemoteViews(context.getPackageName(), R.layout.day_monthly_event_view);

                        try {
                            // Uses the subject when present, otherwise the message body as the row
                            // text.
                            if (event.msubject != null && !"".equals(event.msubject)) {
                                newRemoteView.setTextViewText(R.id.day_monthly_event_id, event.msubject);
                            } else {
                                newRemoteView.setTextViewText(R.id.day_monthly_event_id, event.message_body);
                            }
                            String member = MonthlyCalendarImpl.idUser;
                            taskDegree = WorkUitls.getMemeberDegree(member, event);

                            String eventColor = WorkUitls.getColorFromMatter(event);
                            int color = Color.parseColor(eventColor);

                            // Creators and admins get a solid row in the task color with white
                            // text; everyone else gets a white label with text in the task color
                            // inside a colored outer container.
                            if (taskDegree == WorkUitls.TaskDegree.creator || event.isadmin == 1) {
                                newRemoteView.setInt(R.id.day_monthly_event_id, "setBackgroundColor", color);
                                newRemoteView.setInt(R.id.ll_day_monthly_event_id, "setBackgroundColor", color);
                                newRemoteView.setTextColor(R.id.day_monthly_event_id, context.getResources().getColor(R.color.white));
                            } else {
                                newRemoteView.setInt(R.id.day_monthly_event_id, "setBackgroundColor", context.getResources().getColor(R.color.white));
                                newRemoteView.setInt(R.id.ll_day_monthly_event_id, "setBackgroundColor", color);
                                newRemoteView.setTextColor(R.id.day_monthly_event_id, color);

                            }
                        } catch (Exception e) {
                            // Any failure above, such as a color string Color.parseColor rejects,
                            // falls back to the theme color with white text.
                            newRemoteView.setInt(R.id.day_monthly_event_id, "setBackgroundColor", Color.parseColor(WorkUitls.THEME_COLOR));
                            newRemoteView.setInt(R.id.ll_day_monthly_event_id, "setBackgroundColor", Color.parseColor(WorkUitls.THEME_COLOR));
                            newRemoteView.setTextColor(R.id.day_monthly_event_id, context.getResources().getColor(R.color.white));
                        }

                        // Each row, and the "•••" row below, opens the detail screen of the event
                        // at that position.
                        setupDayOpenIntent(context, newRemoteView, R.id.ll_day_monthly_event_id, day.toDayCode, event);
                        views.addView(viewId, newRemoteView);
                    } else if (j == plusCount) {
                        RemoteViews newRemoteView = new RemoteViews(context.getPackageName(), R.layout.day_monthly_event_view);
                        newRemoteView.setTextViewText(R.id.day_monthly_event_id, "•••");
                        newRemoteView.setTextColor(R.id.day_monthly_event_id, context.getResources().getColor(R.color.gray));
                        setupDayOpenIntent(context, newRemoteView, R.id.ll_day_monthly_event_id, day.toDayCode, event);
                        views.addView(viewId, newRemoteView);
                    }
                }
            }
        }
    }

    private void addDayNumber(Context context, RemoteViews views, DayMonthly day, int textColor, int viewId) {
        // Today uses its own layout and ignores textColor; other days are black in this month and
        // gray outside it.
        if (day.isToday) {
            newRemoteViewNumber = new RemoteViews(context.getPackageName(), R.layout.monthly_today_nubmer);
            newRemoteViewNumber.setTextViewText(R.id.today_monthly_number_id, String.valueOf(day.dayValue));
        } else {
            newRemoteViewNumber = new RemoteViews(context.getPackageName(), R.layout.day_monthly_number_view);
            newRemoteViewNumber.setTextViewText(R.id.day_monthly_number_id, String.valueOf(day.dayValue));
            newRemoteViewNumber.setTextColor(R.id.day_monthly_number_id, textColor);
        }
        newRemoteViewNumber.setViewVisibility(R.id.today_lunar_number_id, View.GONE); // no lunar day here: the number takes its 13dp alone
        views.addView(viewId, newRemoteViewNumber);
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        // Custom actions are handled first; super.onReceive then dispatches the standard widget
        // broadcasts to onUpdate and onAppWidgetOptionsChanged.
        final String action = intent.getAction();
        String appid, docId;
        switch (action) {
            case PREV:
                // The loading note is shown before the fetch and cleared by the next render of the
                // callback.
                showLoading();
                getPrevMonth(context);
                break;
            case NEXT:
                showLoading();
                getNextMonth(context);
                break;
            case GO_TO_TODAY:
                showLoading();
                goToToday(context);
                break;
            case NEW_EVENT:
                goToNewTask(context);
                break;
            case REFRESH:
                showLoading();
                goRefresh(context);
                break;
            case CLICK_TODO:
                appid = intent.getStringExtra("appid");
                docId = intent.getStringExtra("docId");

                // The detail screen opens only when both extras are present.
                if (appid != null && docId != null) {
                    Intent newIntent = new Intent(context, TaskDetailActivity.class);
                    newIntent.putExtra("appid", appid);
                    newIntent.putExtra("docId", docId);
                    newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(newIntent);
                }

                break;
            default:
                break;
        }
        super.onReceive(context, intent);
    }

    /**
     * If nothing has rendered yet in this process, views is null and the exception is swallowed,
     * leaving the widget unchanged.
     */
    private void showLoading() {
        try {
            views.setViewVisibility(R.id.ll_month_note, View.VISIBLE);
            mAppWidgetManager.updateAppWidget(mAppWidgetId, views);
        } catch (Exception e) {

        }
    }

    private void getPrevMonth(Context context) {
        if (targetDate != null) {
            // Moving by whole months keeps targetDate on day 1, so the grid always starts from a
            // month's first day.
            targetDate = targetDate.minusMonths(1);
            monthlyCalendarImpl = new MonthlyCalendarImpl(monthlyCalendar, context);
            monthlyCalendarImpl.getProjectTags(targetDate,"outapp");
        }
    }

    private void getNextMonth(Context context) {
        if (targetDate != null) {
            targetDate = targetDate.plusMonths(1);
            monthlyCalendarImpl = new MonthlyCalendarImpl(monthlyCalendar, context);
            monthlyCalendarImpl.getProjectTags(targetDate,"outapp");
        }
    }
    /**
     * Reloads the month already shown; a null targetDate falls back to the first of the current
     * month.
     */
    private void goRefresh(Context context) {
        if (targetDate != null) {
            monthlyCalendarImpl = new MonthlyCalendarImpl(monthlyCalendar, context);
            monthlyCalendarImpl.getProjectTags(targetDate,"outapp");
        } else{
            targetDate = DateTime.now();
            targetDate = targetDate.withDayOfMonth(1);
            monthlyCalendarImpl = new MonthlyCalendarImpl(monthlyCalendar, context);
            monthlyCalendarImpl.getProjectTags(targetDate,"outapp");
        }
    }
    private void goToToday(Context context) {
        if (targetDate != null) {
            // Resets to the current month's first day, dropping any month navigation done before.
            targetDate = DateTime.now();
            //设置从当月1号开始
            targetDate = targetDate.withDayOfMonth(1);
            monthlyCalendarImpl = new MonthlyCalendarImpl(monthlyCalendar, context);
            monthlyCalendarImpl.getProjectTags(targetDate,"outapp");
        }
    }

    private void goToNewTask(Context context) {
        Intent newTaskIntent = new Intent(context, TagManagementActivity.class);
        newTaskIntent.putExtra("is_from_todo_page",true);
        // FLAG_ACTIVITY_NEW_TASK is required because a broadcast receiver's context is not an
        // Activity.
        newTaskIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(newTaskIntent);
    }



    private void setupDayOpenIntent(Context context, RemoteViews views, int viewId, String dayCode, MatterResponse.Matter matter) {
        Intent intent = new Intent(context, TaskDetailActivity.class);
        // The empty-string concatenation turns the ids into strings, matching the string extras
        // read back under CLICK_TODO.
        intent.putExtra("appid", "" + matter.appid);
        intent.putExtra("docId", "" + matter.formdocid);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // One PendingIntent a task (its id as the request code): intents differing only in extras
        // share one, so with a single code every event opened the first task drawn.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, matter.formdocid, intent, PendingIntent.FLAG_MUTABLE);
        views.setOnClickPendingIntent(viewId, pendingIntent);
    }

    @Override
    public void onEnabled(Context context) {
    }

    @Override
    public void onDisabled(Context context) {
    }


    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        if (sessionManager == null) {
            sessionManager = new SessionManager(context);
        }
        // Widget height turns into a row count with integer division: a max height of 400 gives
        // (400 - 35 - 20) / 6 = 57, then (57 - 13) / 15 = 2 rows, 13 being the day number's height
        // from addDayNumber.
        int maxHeight = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
        viewNo = (maxHeight - 35 - 20) / 6;
        viewNo = (viewNo - 13) / 15;
        // Stored so updateDays can restore the limit after the process restarts, then the widget
        // is redrawn with it.
        sessionManager.putSessionInfo("widget_monthprovider_event_no", "" + viewNo);
        updateAppWidget(context);
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }

}
