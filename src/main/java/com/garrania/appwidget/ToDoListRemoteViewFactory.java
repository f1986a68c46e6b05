package com.garrania.appwidget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.garrania.R;
import com.garrania.entity.GetDocTodoListResponse;
import com.garrania.work.WorkUitls;

import java.util.List;

public class ToDoListRemoteViewFactory implements RemoteViewsService.RemoteViewsFactory{
	private Context mContext;
	public List<GetDocTodoListResponse.Item> toDoListItems;
	
	public ToDoListRemoteViewFactory(Context content){
		mContext = content;
	}

	@Override
	public void onCreate() {
		toDoListItems = TodoNetUtils.getData();
	}

	@Override
	public void onDataSetChanged() {
		toDoListItems = TodoNetUtils.getData();
	}

	@Override
	public void onDestroy() {
		// Drops this factory's reference; the shared static list is left intact.
		toDoListItems = null;
	}

	@Override
	public int getCount() {
		return toDoListItems.size();
	}

	@Override
	public RemoteViews getViewAt(int position) {
		RemoteViews mRemoteViews = new RemoteViews(mContext.getPackageName(), R.layout.widget_todo_list_item);
		
		GetDocTodoListResponse.Item item = null;
		
		// With an empty list no text or colour is set, item stays null, and the extras below carry
		// a null appid and formdocid.
		if(!toDoListItems.isEmpty()){
			try {
				item = toDoListItems.get(position);
			} catch (Exception e) {
				// A position outside the list's current size returns null instead of a row.
				return null;
			}
			// Text is chosen in order: a non-empty msubject, then a non-empty message_body, then a
			// fixed placeholder string.
			if(item.msubject!=null && !"".equals(item.msubject)){
				mRemoteViews.setTextViewText(R.id.tv_todo_item_subject, item.msubject);
			}else if(item.message_body!=null && !"".equals(item.message_body)){
				mRemoteViews.setTextViewText(R.id.tv_todo_item_subject, item.message_body);
			}else{
				mRemoteViews.setTextViewText(R.id.tv_todo_item_subject, "数据为空");
			}
			mRemoteViews.setInt(R.id.view_bg, "setBackgroundColor", Color.parseColor(WorkUitls.getColorFromDocTaskItem_T(item)));
		}
		// The host merges these extras into the list's click template when the subject text is
		// tapped.
		Bundle extras = new Bundle();
		extras.putInt("com.garrania.appwidget.TODO_LIST_EXTRA_ITEM", position);
		extras.putString("com.garrania.appwidget.TODO_LIST_APPID", item == null ? null : item.appid);
		extras.putString("com.garrania.appwidget.TODO_LIST_DOCFORMID", item == null ? null : item.formdocid);
		Intent fillInIntent = new Intent();
		fillInIntent.putExtras(extras);

		mRemoteViews.setOnClickFillInIntent(R.id.tv_todo_item_subject, fillInIntent);
		return mRemoteViews;
	}

	@Override
	public RemoteViews getLoadingView() {
		return null;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, which goes with hasStableIds returning false.
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

}
