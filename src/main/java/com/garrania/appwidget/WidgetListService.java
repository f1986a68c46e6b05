/*
 * Gives the widget host a WidgetListRemoteViewFactory on the application context, along with the
 * bind intent, for each request.
 */
package com.garrania.appwidget;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class WidgetListService extends RemoteViewsService{

	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		return new WidgetListRemoteViewFactory(this.getApplicationContext(), intent);
	}
}
