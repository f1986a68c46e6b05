package com.garrania.appwidget;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class ToDoListService extends RemoteViewsService{

	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		// The application context keeps the factory from holding this service instance.
		return new ToDoListRemoteViewFactory(getApplicationContext());
	}
}
