/*
 * Empty base type grouping the bodies of requests that change messages: delete by id, mark read
 * per item, mark to-do items read, and set the notification type filter.
 */
package com.garrania.systemnews.bean;

import java.util.ArrayList;
import java.util.List;

public class SetSystemRequest {
	public static class Item {
		public int id;
		public boolean isread;
	}
	/**
	 * Each list starts empty through an instance initializer, so callers can add to it without a
	 * null check.
	 */
	public static class ItemDeleteRequest extends SetSystemRequest{
		public List<Integer> items;
		{ items = new ArrayList<>(); }
	}
	public static class ItemReadRequest extends SetSystemRequest{
		public List<Item> items;
		{ items = new ArrayList<>(); }
	}
	public static class TodoReadRequest extends SetSystemRequest{
		public String type;
		public String project_id;
		public String stores_id;
	}
	//设置通知过滤
	public static class TypeSettingRequest extends SetSystemRequest{
		public ArrayList<Integer> type;
		{type = new ArrayList<>();}
	}

}
