/*
 * Loads the user's tasks for a date range for a home-screen list widget and turns them into one
 * flat, date-ordered list of day headers and tasks. refreshData checks login, getProjectTags
 * gathers tag ids, and getTask sends them with fixed part and status filters. The reply flows
 * through reSetHashMap and isSameDay into calendarWorksMap, and then processData flattens it. The
 * flattened list is a static field read through getDate, so every instance writes the same list
 * and its reader sees each refresh in place. After flattening, the widget's collection is notified
 * and today's header is selected through WidgetListProvider.
 */
package com.garrania.appwidget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.WelcomeActivity;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.work.WorkUitls;
import com.garrania.work.bean.DocTaskItem;
import com.garrania.work.bean.DocTaskRequestF;
import com.garrania.work.bean.DocTaskResponse;
import com.garrania.work.bean.ProjectTagResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class NetUtils {
    private static NetUtils netUtils;

    private Context mContext;
    private SessionManager session;
    private String endpoint;
    private WPService restService;
    /**
     * Static, so each new instance's initService overwrites it; reSetHashMap passes it to
     * WorkUitls.setMember.
     */
    public static String idUser;
    private String sessionId;
    /**
     * Scratch reference reused by isSameDay whenever it starts a new day list.
     */
    ArrayList<DocTaskItem> workItem;
    private Map<String, ArrayList<DocTaskItem>> calendarWorksMap = new HashMap<>();
    private ArrayList<Integer> search_tags_widget = new ArrayList<Integer>();
    /**
     * Static and shared by all instances; it holds String day headers, each followed by that day's
     * DocTaskItem entries.
     */
    private static List<Object> mWidtetListItems = new ArrayList<>();
    private int appWidgetId;
    private AppWidgetManager mgr;
    private int viewId;

    private NetUtils(Context mContext, AppWidgetManager mgr, int appWidgetId, int viewId) {
        this.mContext = mContext;
        this.mgr = mgr;
        this.appWidgetId = appWidgetId;
        this.viewId = viewId;
        initService();
    }

    /**
     * Builds a fresh instance on every call and caches nothing, so each refresh reads the stored
     * session again.
     */
    public static NetUtils getInstance(Context mContext, AppWidgetManager mgr, int appWidgetId, int viewId) {
        return new NetUtils(mContext, mgr, appWidgetId, viewId);
    }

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
     * When the user is logged out, the widget views are restored before the welcome screen opens,
     * and no request is sent.
     */
    public void refreshData() {
        if (session.isUserLoggedIn()) {
            getProjectTags();
        } else {
            WidgetListProvider.setViewsVisable();
            Intent intent = new Intent(mContext, WelcomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }

    /**
     * The task request runs whether the tag request succeeds or fails; on failure the tag list
     * keeps its earlier contents.
     */
    public void getProjectTags() {
        Object keywordRequest = new Object();
        restService.getProjectTags(sessionId, keywordRequest, new Callback<ProjectTagResponse>() {
            @Override
            public void success(ProjectTagResponse projectTagResponse, Response response) {
                search_tags_widget.clear();
                if (projectTagResponse != null) {
                    // An error of -9 opens the welcome screen, but getTask still runs below.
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
                getTask();

            }

            @Override
            public void failure(RetrofitError error) {
                getTask();
            }
        });
    }

    public boolean isUserLogin() {
        return session.isUserLoggedIn();
    }


    /**
     * The date span comes from AndroidMethod.getStartDate and getEndDate rather than from a
     * calendar grid; parts 1, 2 and 3 and status 3 are always sent.
     */
    public void getTask() {
        DocTaskRequestF.DocTaskRequestCalendar calendarRequest = new DocTaskRequestF.DocTaskRequestCalendar();
        calendarRequest.date_from = AndroidMethod.getStartDate() + " 00:00:00";
        calendarRequest.date_to = AndroidMethod.getEndDate() + " 24:00:00";
        calendarRequest.search_part = new ArrayList<Integer>();
        calendarRequest.search_part.add(1);
        calendarRequest.search_part.add(2);
        calendarRequest.search_part.add(3);
        calendarRequest.search_status = new ArrayList<Integer>();
        calendarRequest.search_status.add(3);
        // Sends the field's list itself rather than a copy, so the request carries whatever
        // getProjectTags left in it.
        calendarRequest.search_tags = search_tags_widget;
        restService.getDocTaskListByCalendar(sessionId, calendarRequest, new Callback<DocTaskResponse.DocTaskResponse1>() {

            @Override
            public void success(DocTaskResponse.DocTaskResponse1 response, Response response2) {

                // The views are restored before the reply is checked, so they come back on every
                // success reply; an error other than -9 leaves the list and the widget untouched.
                WidgetListProvider.setViewsVisable();
                if (response.isSuccess) {
                    ArrayList<DocTaskItem> list = response.items;

                    reSetHashMap(list);
                } else {
                    if (response.error == -9) {
                        Intent intent = new Intent(mContext, WelcomeActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A failed request only restores the views and shows a toast; the shared list
                // keeps its previous content.
                WidgetListProvider.setViewsVisable();
                Toast.makeText(mContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * An empty result still runs processData, so the shared list is cleared and the widget is
     * notified.
     */
    private void reSetHashMap(ArrayList<DocTaskItem> matterOfCalendars) {
        calendarWorksMap.clear();
        if (matterOfCalendars.size() > 0) {
            for (int i = 0; i < matterOfCalendars.size(); i++) {
                DocTaskItem docTaskUtils = matterOfCalendars.get(i);
                // Each task passes through WorkUitls.getImageViewSize with "1" and
                // WorkUitls.setMember with the user id, and the returned item, not the original,
                // is the one grouped.
                DocTaskItem docTaskUtils1 = WorkUitls.getImageViewSize(mContext, docTaskUtils, "1");
                WorkUitls.setMember(idUser, docTaskUtils1);

                // Tasks without a start date are dropped; only a null due date falls back to the
                // start date, which gives a one-day entry.
                if (docTaskUtils1.start_date != null && !"".equals(docTaskUtils1.start_date))
                    isSameDay(docTaskUtils1, docTaskUtils1.due_date != null ? docTaskUtils1.due_date : docTaskUtils1.start_date);
            }
        }
        processData();

    }

    private void processData() {
        // Rebuilds the shared list in place: it is cleared first, then refilled with one header
        // per day followed by that day's tasks.
        mWidtetListItems.clear();
        if (calendarWorksMap != null && !calendarWorksMap.isEmpty()) {
            ArrayList<String> dates = new ArrayList<String>(calendarWorksMap.keySet());
            // Day codes sort as plain strings, which matches date order for zero-padded
            // year-month-day codes; two tasks on one day and one on a later day give [day1, t1,
            // t2, day2, t3].
            Collections.sort(dates);
            for (String date : dates) {
                mWidtetListItems.add(date);
                ArrayList<DocTaskItem> dayList = calendarWorksMap.get(date);
                mWidtetListItems.addAll(dayList);
            }
        }
        // Notified before the empty check, so an empty result still clears the widget's rows.
        mgr.notifyAppWidgetViewDataChanged(appWidgetId, viewId);
        if (mWidtetListItems == null || mWidtetListItems.isEmpty()) {
            return;
        }

        // select today's date header in the widget list
        for (int i = 0; i < mWidtetListItems.size(); i++) {
            Object obj = mWidtetListItems.get(i);
            if (obj instanceof String) {
                // Only the first header whose getDateStr2 value equals getDateStr2(null) is
                // selected; with no match the selection is left unchanged.
                if (AndroidMethod.getDateStr2(null).equals(AndroidMethod.getDateStr2(obj.toString()))) {
                    WidgetListProvider.setSelect(i);
                    break;
                }

            }
        }

    }

    private void isSameDay(DocTaskItem matterOfCalendar, String due_date) {
        String dayCode;
        // Groups by the date part before the first space; a task whose start and due dates differ
        // is added, as the same object, to each day code AndroidMethod.getDays returns.
        if (matterOfCalendar.start_date.split(" ")[0].equals(due_date.split(" ")[0])) {
            dayCode = matterOfCalendar.start_date.split(" ")[0];
            if (calendarWorksMap.get(dayCode) == null) {
                workItem = new ArrayList<DocTaskItem>();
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
                    workItem = new ArrayList<DocTaskItem>();
                    workItem.add(matterOfCalendar);
                    calendarWorksMap.put(dayCode, workItem);
                } else {
                    calendarWorksMap.get(dayCode).add(matterOfCalendar);
                }
            }

        }
    }

    /**
     * Returns the live shared list, so callers see later refreshes clear and refill it.
     */
    public static List<Object> getDate() {
        return mWidtetListItems;
    }
}
