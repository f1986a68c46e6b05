/*
 * Builds a 42-cell month grid around a target date, fetches the user's matters for the span from
 * the first cell to the last, and pushes the filled grid to a MonthlyCalendar callback. getMonth
 * stores the date and calls getDays, which fills the days list and starts getTask. The
 * asynchronous reply goes through reSetHashMap and isSameDay into calendarWorksMap, and then
 * markDaysWithEvents copies each day's list into its cell. The days list, mTargetDate and the map
 * are instance state shared between the request and its callback, so a reply always fills
 * whichever grid the most recent getMonth built. getProjectTags can run first: with a session it
 * fetches tag ids and then calls getMonth whether that request succeeds or fails.
 */
package com.garrania.appwidget;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.WelcomeActivity;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.matter.bean.MatterResponse;
import com.garrania.matter.bean.TodoInner;
import com.garrania.work.bean.ProjectTagResponse;
import com.garrania.work.bean.TaskMenuBean;
import com.garrania.work.utils.TaskMenuPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 月历
 */
public class MonthlyCalendarImpl {

    /**
     * getDays always fills exactly this many cells whatever the month's length, so the cells left
     * after the month's last day come from the following month.
     */
    private final int DAYS_CNT = 42;  // 6 * 7

    private MonthlyCalendar mMonthlyCalendar;
    private Context mContext;
    private DateTime mTargetDate;
    private ArrayList<DayMonthly> days;
    private DayMonthly day;
    /**
     * Scratch reference reused by isSameDay whenever it starts a new day list.
     */
    ArrayList<MatterResponse.Matter> workItem;
    private final String YEAR_PATTERN = "YYYY";
    private final String DAYCODE_PATTERN = "YYYY-MM-dd";
    /**
     * Computed once when the instance is created, so an instance kept past midnight still treats
     * the earlier day as today.
     */
    private final String mToday = DateTime.now().toString(DAYCODE_PATTERN);
    /**
     * Maps a day code to the matters on that day; a matter spanning several days appears in each
     * of those days' lists.
     */
    private Map<String, ArrayList<MatterResponse.Matter>> calendarWorksMap = new HashMap<>();
    private SessionManager session;
    private String endpoint, sessionId;
    /**
     * Static, so every instance's initService overwrites one shared value; getTask reads it for
     * the sender and worker filters.
     */
    public static String idUser;
    private WPService restService;
    /**
     * Filled by getProjectTags with the tag ids of tags bound to a project.
     */
    private ArrayList<Integer> search_tags_widget = new ArrayList<>();

    /**
     * Any exception from reading the session or building the REST client is only printed, which
     * leaves restService unset.
     */
    public MonthlyCalendarImpl(MonthlyCalendar monthlyCalendar, Context context) {
        mContext = context;
        mMonthlyCalendar = monthlyCalendar;
        try {
            initService();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the state that getDays reads; an exception thrown while the grid is built or the
     * request is sent is discarded, and the callback is then not called.
     */
    public void getMonth(DateTime dateTime, final String tempFrom) {
        this.tempFrom = tempFrom;
        mTargetDate = dateTime;
        try {
            getDays();
        } catch (Exception e) {
        }
    }

    private String tempFrom;

    /**
     * Without a session id it opens the welcome screen and stops; otherwise it collects tag ids
     * and then builds the month even if the tag request fails.
     */
    public void getProjectTags(final DateTime targetDate, final String tempFrom) {
        if (sessionId == null) {
            Intent intent = new Intent(mContext, WelcomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
            return;
        }
        Object keywordRequest = new Object();
        restService.getProjectTags(sessionId, keywordRequest, new Callback<ProjectTagResponse>() {
            @Override
            public void success(ProjectTagResponse projectTagResponse, Response response) {
                // Cleared before parsing so that tags from an earlier reply never carry over; an
                // error of -9 opens the welcome screen but still falls through to getMonth.
                search_tags_widget.clear();
                if (projectTagResponse != null) {
                    if (projectTagResponse.error == -9) {
                        Intent intent = new Intent(mContext, WelcomeActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);

                    } else {
                        if (projectTagResponse.items != null && projectTagResponse.items.size() > 0) {
                            for (ProjectTagResponse.ProjectTag projectTag : projectTagResponse.items) {
                                if (projectTag.project_id == 0)
                                    continue;
                                search_tags_widget.add(projectTag.keywordtagid);
                            }
                        }
                    }
                }
                getMonth(targetDate, tempFrom);
            }

            @Override
            public void failure(RetrofitError error) {
                getMonth(targetDate, tempFrom);
            }
        });
    }

    private void getDays() {

        days = new ArrayList<DayMonthly>(DAYS_CNT);
        int dayCntOfTheMonth = mTargetDate.dayOfMonth().getMaximumValue();
        // Joda numbers weekdays 1 for Monday through 7 for Sunday, and this value doubles as the
        // count of leading cells, so the columns run Sunday to Saturday and a month that starts on
        // a Sunday gets a whole first row from the previous month.
        int weekdayOfFirstday = mTargetDate.withDayOfMonth(1).getDayOfWeek();
        // With a Wednesday start (3) after a 31-day month, the start value is 31 - 3 + 1 = 29, so
        // cells 0 to 2 show 29, 30 and 31 and cell 3 shows day 1.
        int dayCntOfPreviousMonth = mTargetDate.minusMonths(1).dayOfMonth().getMaximumValue();
        // leading cells show the tail of the previous month
        int dayIndexOnTheMonth = dayCntOfPreviousMonth - weekdayOfFirstday + 1;

        DateTime dateTime = mTargetDate;

        // Stays false through the leading cells and flips at the first day of the target month.
        boolean isThisMonth = false;

        for (int i = 0; i < DAYS_CNT; ++i) {

            if (i < weekdayOfFirstday) {
                // The leading day numbers end exactly at the previous month's last day, so
                // withDayOfMonth below stays in range.
                dateTime = mTargetDate.withDayOfMonth(1).minusMonths(1);
                isThisMonth = false;
            } else if (i == weekdayOfFirstday) {
                dayIndexOnTheMonth = 1;
                dateTime = mTargetDate;
                isThisMonth = true;
            } else {
                // Once the counter passes the month's last day it restarts at 1 in the next month;
                // at most 42 - 1 - 28 = 13 trailing cells are needed, well within any month.
                if (dayIndexOnTheMonth == dayCntOfTheMonth + 1) {
                    dayIndexOnTheMonth = 1;
                    dateTime = mTargetDate.withDayOfMonth(1).plusMonths(1);
                    isThisMonth = false;
                }
            }
            boolean isToday = isToday(dateTime, dayIndexOnTheMonth);

            DateTime dateTimeOfDay = dateTime.withDayOfMonth(dayIndexOnTheMonth);
            String toDayCode = dateTimeOfDay.toString(DAYCODE_PATTERN);
            // dayEvents starts null; markDaysWithEvents fills it after the reply arrives.
            day = new DayMonthly(dayIndexOnTheMonth, isThisMonth, isToday, toDayCode, dateTimeOfDay.getWeekOfWeekyear(), null, i);
            days.add(day);
            dayIndexOnTheMonth++;
        }
        // Requests matters from the first cell's date to the last cell's, so the leading and
        // trailing days are covered too.
        getTask(days.get(0).toDayCode, days.get(days.size() - 1).toDayCode);
    }

    private boolean isToday(DateTime dateTime, int dayOfMonth) {
        // Clamps the day number to the month's last day before withDayOfMonth, which Joda rejects
        // for a day past the month's end, then compares the day code with the one fixed at
        // construction.
        int fixDay = Math.min(dayOfMonth, dateTime.dayOfMonth().getMaximumValue());
        return dateTime.withDayOfMonth(fixDay).toString(DAYCODE_PATTERN).equals(mToday);
    }

    /**
     * Falls back to CommonField.endpoint when no domain is stored; the session id and user id come
     * from the same stored details.
     */
    private void initService() {
        session = new SessionManager(mContext);
        final HashMap<String, String> userDetails = session.getUserDetails();
        endpoint = userDetails.get("Domain");
        if (endpoint == null) {
            endpoint = CommonField.endpoint;
        }
        sessionId = userDetails.get("SessionId");
        idUser = userDetails.get("IdUser");
        RestAdapter restAdapter = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(endpoint).build();
        restService = restAdapter.create(WPService.class);
    }

    /**
     * The status filter comes from the saved task menu choices; part choice 1 adds the current
     * user as a sender filter and choice 2 as a worker filter, and both can apply together.
     */
    public void getTask(String start, String end) {
        TodoInner.TodoInnerRequest_calendar todoRequest = new TodoInner.TodoInnerRequest_calendar();
        todoRequest.search_type = "calendar";
        todoRequest.date_from = start + " 00:00:00";
        todoRequest.date_to = end + " 24:00:00";
        todoRequest.todo_status_is = "y";
        todoRequest.todo_status = TaskMenuPopupWindow.getList(TaskMenuBean.TaskMenuType.TASK_MENU_status);

        ArrayList<Integer> part = TaskMenuPopupWindow.getList(TaskMenuBean.TaskMenuType.TASK_MENU_part);
        if (part.contains(1)) {
            todoRequest.sender_is = "y";
            todoRequest.senderids = new ArrayList<String>();
            todoRequest.senderids.add(idUser);
        }
        if (part.contains(2)) {
            todoRequest.worker_is = "y";
            todoRequest.workerids = new ArrayList<String>();
            todoRequest.workerids.add(idUser);
        }
        restService.getDocTodoList_landscape(sessionId, todoRequest, new Callback<MatterResponse>() {

            @Override
            public void success(MatterResponse response, Response response2) {
                // A success reply goes to reSetHashMap; error -9 opens the welcome screen with no
                // update; any other error delivers the grid without events and with dataWrong
                // false; a null reply does nothing.
                if (response != null) {
                    if (response.isSuccess) {


                        ArrayList<MatterResponse.Matter> list = response.items;

                        reSetHashMap(list);
                    } else {
                        if (response.error == -9) {
                            Intent intent = new Intent(mContext, WelcomeActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        } else {
                            mMonthlyCalendar.updateMonthlyCalendar(mContext, getMonthName(), days, true, mTargetDate, false);
                        }
                    }
                }
            }
            @Override
            public void failure(RetrofitError error) {
                // A network failure shows a toast and still delivers the grid without events, with
                // dataWrong true.
                Toast.makeText(mContext, "请求失败", Toast.LENGTH_SHORT).show();
                mMonthlyCalendar.updateMonthlyCalendar(mContext, getMonthName(), days, true, mTargetDate, true);
            }
        });
    }

    /**
     * Rebuilds the map from scratch for each reply; matters without a start date are dropped, and
     * an empty due date falls back to the start date, so such a matter lands on its start day
     * only.
     */
    private void reSetHashMap(ArrayList<MatterResponse.Matter> matterOfCalendars) {
        calendarWorksMap.clear();
        if (matterOfCalendars.size() > 0) {
            for (int i = 0; i < matterOfCalendars.size(); i++) {
                MatterResponse.Matter docTaskUtils = matterOfCalendars.get(i);
                if (docTaskUtils.start_date != null && !"".equals(docTaskUtils.start_date))
                    isSameDay(docTaskUtils, docTaskUtils.due_date != null && !"".equals(docTaskUtils.due_date) ? docTaskUtils.due_date : docTaskUtils.start_date);
            }
            markDaysWithEvents();
        } else {
            // An empty reply skips marking and delivers the grid as built, with every dayEvents
            // null.
            mMonthlyCalendar.updateMonthlyCalendar(mContext, getMonthName(), days, true, mTargetDate, false);
        }
    }

    private void isSameDay(MatterResponse.Matter matterOfCalendar, String due_date) {
        String dayCode;
        // Compares only the part before the first space of each date, so times are ignored; a
        // multi-day matter is added to every day code AndroidMethod.getDays returns for its start
        // and due dates, and the same object goes into each list.
        if (matterOfCalendar.start_date.split(" ")[0].equals(due_date.split(" ")[0])) {
            dayCode = matterOfCalendar.start_date.split(" ")[0];
            if (calendarWorksMap.get(dayCode) == null) {
                workItem = new ArrayList<MatterResponse.Matter>();
                workItem.add(matterOfCalendar);
                calendarWorksMap.put(dayCode, workItem);
            } else {
                calendarWorksMap.get(dayCode).add(matterOfCalendar);
            }
        } else {
            List<String> days = AndroidMethod.getDays(matterOfCalendar.start_date, matterOfCalendar.due_date);
            for (int i = 0; i < days.size(); i++) {
                dayCode = days.get(i);
                if (calendarWorksMap.get(dayCode) == null) {
                    workItem = new ArrayList<MatterResponse.Matter>();
                    workItem.add(matterOfCalendar);
                    calendarWorksMap.put(dayCode, workItem);
                } else {
                    calendarWorksMap.get(dayCode).add(matterOfCalendar);
                }
            }

        }
    }

    private void markDaysWithEvents() {

        if (calendarWorksMap != null && days != null && days.size() > 0) {
            ArrayList<MatterResponse.Matter> dayTaskItem;
            for (DayMonthly dayMonthly : days) {
                // Cells whose code has no entry keep null dayEvents; cells outside the target
                // month get events as well, because the request covered the whole grid.
                dayTaskItem = calendarWorksMap.get(dayMonthly.toDayCode);
                if (dayTaskItem != null) {
                    dayMonthly.dayEvents = dayTaskItem;
                }
            }
        }
        // Runs even when the guard fails, so the view is refreshed after every non-empty reply.
        mMonthlyCalendar.updateMonthlyCalendar(mContext, getMonthName(), days, true, mTargetDate, false);
    }

    private String getMonthName() {
        String[] monthsNameGroups = mContext.getResources().getStringArray(R.array.months);
        // The months array is indexed by month of year 1 to 12 minus 1.
        String month = monthsNameGroups[mTargetDate.getMonthOfYear() - 1];
        String monthDisp = month;
        String year = mTargetDate.toString(YEAR_PATTERN);
        // The year is appended directly, with no separator, only when it differs from the current
        // year.
        if (!year.equals(DateTime.now().toString(YEAR_PATTERN))) {//the year is not present year
            monthDisp += year;
        }
        return monthDisp;
    }


}
