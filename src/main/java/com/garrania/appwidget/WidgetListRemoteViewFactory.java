/*
 * Builds row views for the list widget from NetUtils' list of mixed objects. DocTaskItem rows show
 * the sender and subject, in colours chosen by the current user's role in the task, and any other
 * object is shown as a date header. onCreate and onDataSetChanged both re-read NetUtils.getDate().
 * Each row's fill-in intent holds its position, which WidgetListProvider.onReceive uses to look up
 * the same list.
 */
package com.garrania.appwidget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.garrania.R;
import com.garrania.common.AndroidMethod;
import com.garrania.work.WorkUitls;
import com.garrania.work.bean.DocTaskItem;

import java.util.List;

public class WidgetListRemoteViewFactory implements RemoteViewsService.RemoteViewsFactory{
	private Context mContext;
	public List<Object> mWidtetListItems;
	WorkUitls.TaskDegree taskDegree;

	public WidgetListRemoteViewFactory(Context context, Intent intent){
		mContext = context;
	}
	
	@Override
	public void onCreate() {
		mWidtetListItems = NetUtils.getDate();
	}

	@Override
	public void onDestroy() {
		// Drops this factory's reference; the shared list of NetUtils.getDate() is left intact.
		mWidtetListItems = null;
	}

	@Override
	public int getCount() {
		return mWidtetListItems.size();
	}

	@Override
	public RemoteViews getViewAt(int position) {
		RemoteViews views = new RemoteViews(mContext.getPackageName(), R.layout.widget_list_item);
		// A null or empty list gives a blank row layout instead of failing.
		if (mWidtetListItems == null ||mWidtetListItems.isEmpty()) return views;
		final Object listItem = mWidtetListItems.get(position);
		if(listItem instanceof DocTaskItem){
			views.setViewVisibility(R.id.tv_date, View.GONE);
			views.setViewVisibility(R.id.ll_event, View.VISIBLE);

			final DocTaskItem item = (DocTaskItem) listItem;
			// Shows the user name, a full-width colon, then the subject, or the message body when
			// the subject is null or empty; user "A" and subject "B" give "A：B".
			if(item.msubject!=null && !"".equals(item.msubject)){
				views.setTextViewText(R.id.tv_event, item.userName+"："+ item.msubject);
			}else{
				views.setTextViewText(R.id.tv_event, item.userName+"："+ item.message_body);
			}

			try {
				taskDegree = WorkUitls.getMemeberDegree(NetUtils.idUser, (DocTaskItem) listItem);
				int co = Color.parseColor(WorkUitls.getColorFromDocTaskItem((DocTaskItem) listItem));
				// Creators and admins (isadmin == 1) get a filled row with white text; everyone
				// else gets a white text area with text in the task colour, inside a container
				// that has the task colour.
				if (taskDegree == WorkUitls.TaskDegree.creator || ((DocTaskItem) listItem).isadmin == 1 ) {
					views.setInt(R.id.tv_event, "setBackgroundColor", co);
					views.setInt(R.id.ll_event, "setBackgroundColor", co);
					views.setTextColor(R.id.tv_event, mContext.getResources().getColor(R.color.white));
				} else {
					views.setInt(R.id.tv_event, "setBackgroundColor", mContext.getResources().getColor(R.color.white));
					views.setInt(R.id.ll_event, "setBackgroundColor", co);
					views.setTextColor(R.id.tv_event, co);
				}
			}catch (Exception e){
				views.setInt(R.id.tv_event, "setBackgroundColor", Color.parseColor(WorkUitls.THEME_COLOR));
				views.setInt(R.id.ll_event, "setBackgroundColor", Color.parseColor(WorkUitls.THEME_COLOR));
				views.setTextColor(R.id.tv_event, mContext.getResources().getColor(R.color.white));

			}
		} else {
			views.setViewVisibility(R.id.tv_date, View.VISIBLE);
			views.setViewVisibility(R.id.ll_event, View.GONE);
			// Non-task entries are passed to getDateStr2 as their toString text.
			views.setTextViewText(R.id.tv_date, AndroidMethod.getDateStr2(listItem.toString()));
		}
		Bundle extras = new Bundle();
		extras.putInt(WidgetListProvider.LIST_EXTRA_ITEM, position);
		Intent fillInIntent = new Intent();
		fillInIntent.putExtras(extras);

		views.setOnClickFillInIntent(R.id.ll_widget_item, fillInIntent);
		return views;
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
		// The position serves as the id, which the host treats as stable because hasStableIds
		// returns true.
		return position;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public void onDataSetChanged() {
		mWidtetListItems = NetUtils.getDate();
	}

}
