/*
 * Loads one week of matters from the server and groups them by day for a WeeklyCalendar receiver.
 * The constructor reads the session's domain, session id and user id and builds a Retrofit
 * service. getEvents turns a Unix time in seconds into a seven-day date range. getTask sends a
 * calendar search filtered by the status and participation choices kept by TaskMenuPopupWindow. On
 * success, reSetHashMap rebuilds the shared day map through isSameDay and hands it to the
 * callback.
 */
package com.garrania.work.mpl;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.WelcomeActivity;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.matter.bean.MatterResponse;
import com.garrania.matter.bean.TodoInner;
import com.garrania.work.bean.TaskMenuBean;
import com.garrania.work.interfaces.WeeklyCalendar;
import com.garrania.work.utils.TaskMenuPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class WeeklyCalendarImpl {
    private WeeklyCalendar mCallback;
    private Context mContext;
    private String endpoint;
    private String sessionId;
    private WPService restService;
    private SessionManager session;
    /**
     * The same map instance is cleared and refilled on every successful load and passed to the
     * callback each time, so a receiver that keeps it sees it change on the next load.
     */
    private Map<String, ArrayList<MatterResponse.Matter>> calendarWorksMap = new HashMap<>();;
    /**
     * Scratch reference for the list created when a date key is first seen; it has no meaning
     * between calls.
     */
    ArrayList<MatterResponse.Matter> workItem;
    /**
     * Static, so it is shared by every instance and is overwritten by whichever instance last ran
     * initService; it supplies the sender and worker ids in requests.
     */
    public static String idUser;

    /**
     * Any exception from initService is swallowed; restService then stays null, and getTask
     * reports that as a failed request.
     */
    public WeeklyCalendarImpl(WeeklyCalendar mCallback, Context context) {
        this.mCallback = mCallback;
        this.mContext = context;
        try {
            initService();
        } catch (Exception e) {

        }
    }

    private void initService() {
        session = new SessionManager(mContext);
        HashMap<String, String> map = session.getUserDetails();
        endpoint = map.get("Domain");
        // A session without a stored domain falls back to the default endpoint from CommonField.
        if (endpoint == null) {
            endpoint = CommonField.endpoint;
        }
        sessionId = map.get("SessionId");
        idUser = map.get("IdUser");
        restService = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setEndpoint(endpoint)
                .build().create(WPService.class);
    }

    /**
     * Takes seconds since the epoch and loads the week that starts on that day in the device's
     * default time zone.
     */
    public void getEvents(int timesmap) {
        // Casting before multiplying keeps the product in long arithmetic; 1,700,000,000 seconds
        // times 1000 would overflow an int.
        long timesmaps = (long) timesmap * 1000;
        DateTime dateTime = new DateTime(timesmaps, DateTimeZone.getDefault());
        String start = dateTime.toString("YYYY-MM-dd");
        // The end is six days after the start, so the range covers seven days counted inclusively.
        String endTime = dateTime.plusDays(6).toString("YYYY-MM-dd");
        getTask(start, endTime);
    }

    private void getTask(String dateFrom, String dateTo) {
        // Without a service, the callback still gets the current map with isEmpty set, so the
        // receiver can leave its loading state.
        if (restService == null) {
            Toast.makeText(mContext, "请求失败", Toast.LENGTH_SHORT).show();
            mCallback.updateWeeklyCalendar(calendarWorksMap, true);
            return;
        }
        TodoInner.TodoInnerRequest_calendar request = new TodoInner.TodoInnerRequest_calendar();
        request.search_type = "calendar";
        // The time suffixes stretch the range from the start of the first day to the end of the
        // last day.
        request.date_from = dateFrom + " 00:00:00";
        request.date_to = dateTo + " 24:00:00";
        request.todo_status_is = "y";
        // The filters come from the current selections in TaskMenuPopupWindow; for participation,
        // value 1 adds the user as sender and value 2 as worker, and both can be set.
        request.todo_status = TaskMenuPopupWindow.getList(TaskMenuBean.TaskMenuType.TASK_MENU_status);
        ArrayList<Integer> list_part = TaskMenuPopupWindow.getList(TaskMenuBean.TaskMenuType.TASK_MENU_part);
        if (list_part.contains(1)) {
            request.sender_is = "y";
            request.senderids = new ArrayList<>();
            request.senderids.add(idUser);
        }
        if (list_part.contains(2)) {
            request.worker_is = "y";
            request.workerids = new ArrayList<>();
            request.workerids.add(idUser);
        }
        restService.getDocTodoList_landscape(sessionId, request, new Callback<MatterResponse>() {
            @Override
            public void success(MatterResponse matterResponse, Response response) {
                // A null response, or an error code other than -9, does nothing, so the callback
                // is not called in those cases.
                if (matterResponse != null) {
                    if (matterResponse.isSuccess) {
                        ArrayList<MatterResponse.Matter> items = matterResponse.items;
                        reSetHashMap(items);
                    } else if (matterResponse.error == -9) {
                        // 登录超时
                        Intent intentWelcome1 = new Intent(mContext, WelcomeActivity.class);
                        // The new-task flag is needed because mContext may not be an Activity
                        // context.
                        intentWelcome1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intentWelcome1);
                    }
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                Toast.makeText(mContext, "请求失败", Toast.LENGTH_SHORT).show();
                // On a network failure the map is passed unchanged, so it may still hold the
                // previous week's data even though isEmpty is true.
                mCallback.updateWeeklyCalendar(calendarWorksMap, true);
            }
        });
    }

    private void reSetHashMap(ArrayList<MatterResponse.Matter> items) {
        // The map is cleared first so days from an earlier week do not remain; the callback fires
        // only when at least one date key was filled.
        calendarWorksMap.clear();
        if (items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                MatterResponse.Matter item = items.get(i);
                // Matters with no start date cannot be placed on any day and are dropped.
                if (item.start_date == null || "".equals(item.start_date)) {
                    continue;
                }
                // When there is no due date, the start date is passed as the end, so the matter
                // counts as a one-day entry on its start date.
                isSameDay(item, item.due_date == null ? item.start_date : item.due_date);
            }
        }
        if (!calendarWorksMap.isEmpty()) {
            mCallback.updateWeeklyCalendar(calendarWorksMap, false);
        }
    }

    /**
     * 判断是否是同一天
     */
    private void isSameDay(MatterResponse.Matter item, String dueDate) {
        // 开始时间和时候在同一天，直接在这天的日程数组增新增数据
        if (item.start_date.split(" ")[0].equals(dueDate.split(" ")[0])) {
            // The key is the text before the first space, the date part; for a start of "D1 09:00"
            // and a due of "D1 18:00" the matter is filed once under "D1".
            String key_time = item.start_date.split(" ")[0];
            if (calendarWorksMap.get(key_time) == null) {
                workItem = new ArrayList<>();
                workItem.add(item);
                calendarWorksMap.put(key_time, workItem);
            } else {
                calendarWorksMap.get(key_time).add(item);
            }
        } else {
            // 不是同一天的事项，把这个事项在开始时间和结束之间的日期都显示出来
            List<String> dayList = AndroidMethod.getDays(item.start_date, item.due_date);
            // Each day string returned by getDays becomes a key, and the same matter object is
            // added to every one of those days.
            for (int i = 0; i < dayList.size(); i++) {
                String key_time = dayList.get(i);
                if (calendarWorksMap.get(key_time) == null) {
                    workItem = new ArrayList<>();
                    workItem.add(item);
                    calendarWorksMap.put(key_time, workItem);
                } else {
                    calendarWorksMap.get(key_time).add(item);
                }
            }
        }
    }

}
