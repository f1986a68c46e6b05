package com.garrania.appwidget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;

import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.WelcomeActivity;
import com.garrania.common.CommonField;
import com.garrania.entity.GetDocTodoListRequest;
import com.garrania.entity.GetDocTodoListResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TodoNetUtils {
	private Context mContext;

	private String endpoint;
	private String sessionId;
	/**
	 * Static, so each new instance overwrites it with the user id of the current session.
	 */
	public static String idUser;
	
	private WPService restService;
	private SessionManager session;
	
	private int appWidgetId;
	private int viewId;
	
	private AppWidgetManager mgr;
	/**
	 * Shared by every instance and handed out by reference from getData, so readers see each clear
	 * and add.
	 */
	private static List<GetDocTodoListResponse.Item> toDoListItems = new ArrayList<>();
	
	private TodoNetUtils(Context ctx,AppWidgetManager mgr,int appWidgetId,int viewId){
		this.mContext = ctx;
		this.mgr = mgr;
		this.appWidgetId = appWidgetId;
		this.viewId = viewId;
		// Runs before anything else, because refreshData, refreshTagData and isUserLogin all need
		// session and restService.
		initService();
	}
	
	public static TodoNetUtils getInstance(Context context,AppWidgetManager mgr,int appWidgetId,int viewId){
		TodoNetUtils netUtils = new TodoNetUtils(context,mgr,appWidgetId,viewId);
		return netUtils;
	}
	
	private void initService(){
		session = new SessionManager(mContext);
		HashMap<String, String> userDetails = session.getUserDetails();
		endpoint = userDetails.get("Domain");
		// When the stored session has no Domain, the default endpoint from CommonField is used.
		if (endpoint==null) {
			endpoint = CommonField.endpoint;
		}
		sessionId = userDetails.get("SessionId");
		idUser = userDetails.get("IdUser");
		restService = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(endpoint)
				.build().create(WPService.class);
	}
	
	/**
	 * Maps a type id to request filters with a limit of 10; for example "3" sends search_type join
	 * with search_part overdue. An id outside "0" to "10" still sends a request, with no search
	 * filters set.
	 */
	public void refreshData(String typeId){
		GetDocTodoListRequest request = new GetDocTodoListRequest();
		request.itemsLimit = 10;
		if (session.isUserLoggedIn()) {
			// "0" is the home view, loaded as a chain of five requests instead of one.
			if("0".equals(typeId)){
				request.search_type = "all";
				request.search_part = "unread";
				// Cleared here because the home chain's callbacks append to the list instead of
				// replacing it.
				toDoListItems.clear();
				getDocTodoList_home(request);
			}else{
				switch (typeId) {
					case "2":
						request.search_type = "join";
						request.search_part = "today";
						break;
					case "3":
						request.search_type = "join";
						request.search_part = "overdue";
						break;
					case "4":
						request.search_type = "join";
						request.search_part = "unscheduled";
						break;
					case "5":
						request.search_type = "join";
						request.search_part = "unfinished";
						break;
					case "6":
						request.search_type = "all";
						// Case "6" sets an order and a comment read flag instead of a search_part.
						request.order_type = "1";
						request.comment_isread = false;
						break;
					case "7":
						request.search_type = "all";
						request.search_part = "unread";
						break;
					case "8":
						request.search_type = "join";
						request.search_part = "next";
						break;
					case "9":
						request.search_type = "history";
						break;
					case "10":
						request.search_type = "favourite";
						break;
					case "1":
						request.search_type = "all";
						break;
				}
				getDocTodoList(request);
			}
		}else {
			Intent intent=new Intent(mContext, WelcomeActivity.class);
			// Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context
			// that is not an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		}
	}
	
	public void refreshTagData(String tagid){
		GetDocTodoListRequest request = new GetDocTodoListRequest();
		// Tag lists use a limit of 20 and the replacing load path, not the home chain.
		request.itemsLimit = 20;
		request.tagid = tagid;
		request.search_type = "all";
		if (session.isUserLoggedIn()) {
			getDocTodoList(request);
		} else {
			Intent intent = new Intent(mContext, WelcomeActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		}
	}
	
	// Loads the home list by chaining requests: unread, today, overdue, next, unscheduled
	private void getDocTodoList_home(final GetDocTodoListRequest request) {
		restService.getDocTdoList(sessionId, request, new Callback<GetDocTodoListResponse>() {
			@Override
			public void success(GetDocTodoListResponse items, Response response) {
				// A reply without isSuccess adds nothing, but the chain still moves on to the next
				// part.
				if (items != null && items.isSuccess) {
					if (items.items != null && items.items.size() > 0){
						for (GetDocTodoListResponse.Item item : items.items) {
							toDoListItems.add(item);
						}
					}
				}
				// A plain if, separate from the else-if chain below: after unread it starts today,
				// and none of the following branches match unread.
				if("unread".equals(request.search_part)){
					GetDocTodoListRequest req = new GetDocTodoListRequest();
					req.itemsLimit = 10;
					req.search_type = "join";
					req.search_part = "today";
					getDocTodoList_home(req);
				}
				if("today".equals(request.search_part)){
					GetDocTodoListRequest req = new GetDocTodoListRequest();
					req.itemsLimit = 10;
					req.search_type = "join";
					req.search_part = "overdue";
					getDocTodoList_home(req);
				}else if("overdue".equals(request.search_part)){
					GetDocTodoListRequest req = new GetDocTodoListRequest();
					req.itemsLimit = 10;
					req.search_type = "join";
					req.search_part = "next";
					getDocTodoList_home(req);
				}else if("next".equals(request.search_part)){
					GetDocTodoListRequest req = new GetDocTodoListRequest();
					req.itemsLimit = 10;
					req.search_type = "join";
					req.search_part = "unscheduled";
					getDocTodoList_home(req);
				}else if("unscheduled".equals(request.search_part)){
					// Only the last part, unscheduled, finishes the chain, so the widget is told
					// of new data once, after all five parts have arrived.
					if (toDoListItems.isEmpty()) {
						ToDoListProvider.setViewsVisable();
					} else {
						List<GetDocTodoListResponse.Item> newItems = new ArrayList<>();
						// Duplicates are dropped with contains, which relies on Item.equals,
						// keeping the first occurrence in chain order; an item returned by both
						// today and overdue stays once when equals treats the two as equal.
						for (GetDocTodoListResponse.Item item : toDoListItems) {
							if(!newItems.contains(item)){
								newItems.add(item);
							}
						}
						toDoListItems.clear();
						toDoListItems.addAll(newItems);
						ToDoListProvider.setViewsGone();
					}
					// Makes the host call onDataSetChanged on the list's factory, which re-reads
					// the static list.
					mgr.notifyAppWidgetViewDataChanged(appWidgetId, viewId);
				}
			}

			@Override
			public void failure(RetrofitError error) {
				// A failed request ends the chain here, and the widget shows what was gathered.
				System.out.print(error.toString());
				if (toDoListItems.isEmpty()) {
					ToDoListProvider.setViewsVisable();
				} else {
					ToDoListProvider.setViewsGone();
				}
				mgr.notifyAppWidgetViewDataChanged(appWidgetId, viewId);
			}
		});
	}
	
	public boolean isUserLogin(){
		return session.isUserLoggedIn();
	}

	private void getDocTodoList(GetDocTodoListRequest request) {
		restService.getDocTdoList(sessionId, request, new Callback<GetDocTodoListResponse>() {
			@Override
			public void success(GetDocTodoListResponse items, Response response) {
				// The list is replaced, not appended to, and it is cleared before isSuccess is
				// checked, so an unsuccessful reply also leaves it empty.
				toDoListItems.clear();
				if (items.isSuccess) {
					if (items.items != null && items.items.size() > 0) {
						ToDoListProvider.setViewsGone();
						for (GetDocTodoListResponse.Item item : items.items) {
							toDoListItems.add(item);
						}
					} else {
						ToDoListProvider.setViewsVisable();
					}
				} else {
					ToDoListProvider.setViewsVisable();
				}
				mgr.notifyAppWidgetViewDataChanged(appWidgetId, viewId);
			}

			@Override
			public void failure(RetrofitError error) {
				// On failure only the error is printed; the list and the widget views keep their
				// current state, and no data-changed notice is sent.
				System.out.print(error.toString());
			}
		});
	}
	
	/**
	 * Returns the live static list itself, so callers see later changes and can change it too.
	 */
	public static List<GetDocTodoListResponse.Item> getData() {
		return toDoListItems;
	}
}
