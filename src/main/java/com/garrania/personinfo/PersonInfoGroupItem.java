/*
 * Holds the plain data for one settings group: its display flags, its name and id, and the Item
 * rows that PersonInfoBasicAdapter draws.
 */
package com.garrania.personinfo;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * 设置界面出现的分组
 */
public class PersonInfoGroupItem {
	public Boolean showBottomButton = true; // 是否显示添加按钮
	public Boolean showGroupTitle = false; // 是否显示分组名称
	public Boolean showGroupLine = true; // 是否显示灰色分割线
	public String groupName, groupId;
	public ArrayList<Item> al = new ArrayList<Item>();

	public static class Item {
		public Boolean selected = false; // 是否显示小箭头
		public String itemName,itemName2;
		public String theType,icon;
		public Bitmap arrawBitmap;
		/**
		 * These stay -1 until the adapter draws a titled group, and then only that group's last
		 * item is set.
		 */
		public int groupPosition = -1,itemPostion = -1;
		public ArrayList<String> alSub = new ArrayList<String>();
		public Object value;
	}
}
