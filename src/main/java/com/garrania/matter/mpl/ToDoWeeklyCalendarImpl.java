package com.garrania.matter.mpl;

import android.content.Context;

import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.common.CommonField;
import com.garrania.matter.bean.MatterTagResponse;
import com.garrania.matter.bean.TodoWeekRequest;
import com.garrania.matter.bean.TodoWeekResponse;
import com.garrania.matter.interfaces.TodoWeekCalendar;

import java.util.HashMap;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ToDoWeeklyCalendarImpl {
    private TodoWeekCalendar mCallack;
    private Context mContext;
    private SessionManager session;
   private WPService restService;
    private String sessionId;
    private MatterTagResponse.MatterTag currentTag;
    private String endpoint;
    private String data_show_type;
    private String date_type;
    public ToDoWeeklyCalendarImpl(TodoWeekCalendar callBack, Context context, MatterTagResponse.MatterTag currentTag,String data_show_type,String date_type) {
        this.mCallack = callBack;
        this.mContext = context;
        this.currentTag = currentTag;
        this.data_show_type = data_show_type;
        this.date_type = date_type;
        // An exception from initService is caught and ignored, in which case restService is never
        // set; getEvents relies on it being set.
        try {
            initService();
        } catch (Exception e) {
            return;
        }
    }
    private void initService() {
        HashMap<String, String> userDetails;
        session = new SessionManager(mContext);
        userDetails = session.getUserDetails();
        endpoint = userDetails.get("Domain");
        // Falls back to the shared default endpoint when the session holds no stored domain.
        if (endpoint == null)
            endpoint = CommonField.endpoint;
        this.sessionId = userDetails.get("SessionId");
        RestAdapter	adapter=new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE)
                .setEndpoint(endpoint).build();
        restService=adapter.create(WPService.class);
    }
    public void getEvents(int msec) {
        // msec is treated as seconds, and multiplying by 1000L in long arithmetic keeps large
        // values from overflowing int; for example 1700000000 becomes 1700000000000 ms.
        DateTime dt = new DateTime(msec * 1000L, DateTimeZone.getDefault());
        String currentDate = dt.toString("YYYY-MM-dd");
        // Adding six days makes the range cover seven calendar days including the start, so a
        // start on the 1st ends on the 7th.
        String oneWeekLater = dt.plusDays(6).toString("YYYY-MM-dd");
        getTodoWeekCalendar(currentDate, oneWeekLater);
    }

        // 该周的函数
    private void getTodoWeekCalendar(String date_from, String date_to) {
        TodoWeekRequest todoInfoRequest = new TodoWeekRequest() ;
        todoInfoRequest.search_type = "calendar" ;

        // The tag filter is sent only when a tag was supplied; otherwise tagid keeps its default
        // value.
        if (this.currentTag != null) {
            todoInfoRequest.tagid = this.currentTag.keywordtagid;
        }
        // Asks for up to 10000 items in this single request.
        todoInfoRequest.itemsLimit = "10000";
        todoInfoRequest.date_from = date_from;
        todoInfoRequest.date_to = date_to;
        todoInfoRequest.date_type = date_type;
        todoInfoRequest.group_type = data_show_type;

        // The reply arrives asynchronously. Both outcomes call the same method, so the receiver
        // must check for null to tell a failure apart from a result.
        restService.getDocTodoList_week(sessionId, todoInfoRequest, new Callback<TodoWeekResponse>() {
            @Override
            public void success(TodoWeekResponse todoWeekResponse, Response response) {
                ToDoWeeklyCalendarImpl.this.mCallack.updateTodoWeekCalendar(todoWeekResponse);
            }

            @Override
            public void failure(RetrofitError error) {
                ToDoWeeklyCalendarImpl.this.mCallack.updateTodoWeekCalendar(null);
            }
        });
    }
}
