/*
 * Keeps one process-wide builder for the bottom tab bar. getBottomItems(code) picks a fixed preset
 * by code string. The two Define methods turn numeric tab types 1 to 9, taken from a server result
 * or a comma-separated string, into BottomItem entries, stopping at six items. They refill one
 * shared list and save the type string with a timestamp through session.putTabbarInfo. getInstance
 * replaces the stored Context on every call, so later builds read strings through the most recent
 * caller's Context.
 */
package com.garrania.mainbottom;

import android.content.Context;

import com.garrania.MyApplication;
import com.garrania.R;
import com.garrania.WPService;
import com.garrania.model.GetUserTabbarsResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BottomFactory {

	/**
	 * Shared result list: the Define methods clear it, refill it and return it, so a list handed
	 * out earlier changes with each rebuild.
	 */
	private ArrayList<BottomItem> bottomItems = new ArrayList<BottomItem>();
	private WPService restService;

	private static BottomFactory bottomFactory;
	private BottomFactory() {
	}
	private static Context context;
	/**
	 * The Context is overwritten even when the instance already exists.
	 */
	public static BottomFactory getInstance(Context context) {
		BottomFactory.context = context;
		if (bottomFactory == null) {
			bottomFactory = new BottomFactory();
		}
		return bottomFactory;
	}
	
	public ArrayList<BottomItem> getBottomItems() {
		return bottomItems;
	}

	public void setBottomItems(ArrayList<BottomItem> bottomItems) {
		this.bottomItems = bottomItems;
	}

	/**
	 * "3" maps to YSJ, "4" to HMSH, "7" to POKKA, "8" to Garrania and "10" to DL; any other code
	 * returns null. code must not be null. Each call builds a new preset and a fresh list.
	 */
	public List<BottomItem> getBottomItems(String code) {
		if (code.equals("3")) {
			YSJ d = new YSJ(context);
			return d.getBottomItems();
		} else if (code.equals("4")) {
			HMSH h=new HMSH(context);
			return h.getBottomItems();
		} else if (code.equals("7")) {
			POKKA p = new POKKA(context);
			return p.getBottomItems();
		} else if (code.equals("8")) {
			Garrania s = new Garrania(context);
			return s.getBottomItems();
		} else if (code.equals("10")) {
			DL DL = new DL(context);
			return DL.getBottomItems();
		} else {
			return null;
		}
		
	}
	/**
	 * Saves only the first four types without building items; a null list writes nothing. Types 1,
	 * 2, 5, 6, 3 save "1,2,5,6".
	 */
	public void setBottomItemsToSession(ArrayList<GetUserTabbarsResult.Tabbar> list)
	{
		ArrayList<Integer> typeList=new ArrayList<>();
		if(list==null)
			return;
		for(GetUserTabbarsResult.Tabbar tabbar:list)
		{
			int type=tabbar.type;
			typeList.add(type);
			if(typeList.size()==4)
				break;
		}
		String typesStr=listToString(typeList,',');
		
		Date currentTime =new Date();
		// Timestamp uses the device's default time zone and locale.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		String dateString = formatter.format(currentTime);
		MyApplication.getInstance().session.putTabbarInfo(dateString, typesStr);
	}

	public List<BottomItem> getBottomItemsDefine(ArrayList<GetUserTabbarsResult.Tabbar> list) {
		this.bottomItems.clear();

		ArrayList<Integer> typeList=new ArrayList<>();
		for(GetUserTabbarsResult.Tabbar tabbar:list)
		{
			typeList.add(tabbar.type);
			switch (tabbar.type)
			{
				case 1:
					this.bottomItems.add(new BottomItem(ItemType.WORK, context.getString(R.string.rili),
							R.drawable.m_work, R.drawable.m_work_push));
					break;
				// This path titles the chat tab with R.string.Chat, while the session-string path
				// uses R.string.MSG.
				case 2:
					this.bottomItems.add(new BottomItem(ItemType.CHAT, context.getString(R.string.Chat),
							R.drawable.mmmsg, R.drawable.mmmsg_push));
					break;
				case 3:
					this.bottomItems.add(new BottomItem(ItemType.TODO, context.getString(R.string.FOLLOWING),
							R.drawable.tracking, R.drawable.tracking_push));
					break;
				case 4:
					this.bottomItems.add(new BottomItem(ItemType.COMPANY, context.getString(R.string.str_company),
							R.drawable.mmcompany,R.drawable.mmcompany_push));
					break;
				case 5:
					this.bottomItems.add(new BottomItem(ItemType.SETUP, context.getString(R.string.the_setup),
							R.drawable.msetup,R.drawable.msetup_push));
					break;
				case 6:
					this.bottomItems.add(new BottomItem(ItemType.STORE, context.getString(R.string.Store),
							R.drawable.mstore, R.drawable.mstore_push));
					break;
				// Types 7 and 9 both build NOTIFY items, and BottomItem gives NOTIFY the type 9,
				// so a tab sent as 7 ends up with type 9.
				case 7:
					this.bottomItems.add(new BottomItem(ItemType.NOTIFY, context.getString(R.string.NOTIFY),
							R.drawable.mmnotify, R.drawable.mmnotify_push));
					break;
				case 8:
					this.bottomItems.add(new BottomItem(ItemType.FAVORITE, context.getString(R.string.str_dform),
							R.drawable.mboard_push, R.drawable.mboard));
					break;
				case 9:
					this.bottomItems.add(new BottomItem(ItemType.NOTIFY, context.getString(R.string.NOTIFY),
							R.drawable.mmnotify, R.drawable.mmnotify_push));
					break;
				default:
					break;
			}
			if(bottomItems.size()==6)
					break;
		}
		String typesStr=listToString(typeList,',');
		Date currentTime =new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		String dateString = formatter.format(currentTime);
		MyApplication.getInstance().session.putTabbarInfo(dateString, typesStr);
		return bottomItems;
	}

	/**
	 * Each comma-separated part must parse as an int, or Integer.parseInt throws; an empty string
	 * splits to one empty part and throws. The input string is saved unchanged, even when the cap
	 * or unknown types leave fewer items.
	 */
	public ArrayList<BottomItem> getBottomItemsDefineWithSessionBarStr(String sessionBarStr) {
		this.bottomItems.clear();

		String[] barStrArr = sessionBarStr.split(",");
		int len=barStrArr.length;
		for (int i=0;i<len;i++)
		{
			int type= Integer.parseInt(barStrArr[i]);
			switch (type)
			{
				case 1:
					this.bottomItems.add(new BottomItem(ItemType.WORK, context.getString(R.string.rili),
							R.drawable.m_work, R.drawable.m_work_push));
					break;
				case 2:
					this.bottomItems.add(new BottomItem(ItemType.CHAT, context.getString(R.string.MSG),
							R.drawable.mmmsg, R.drawable.mmmsg_push));
					break;
				case 3:
					this.bottomItems.add(new BottomItem(ItemType.TODO, context.getString(R.string.FOLLOWING),
							R.drawable.tracking, R.drawable.tracking_push));
					break;
				case 4:
					this.bottomItems.add(new BottomItem(ItemType.COMPANY, context.getString(R.string.str_company),
							R.drawable.mmcompany,R.drawable.mmcompany_push));
					break;
				case 5:
					this.bottomItems.add(new BottomItem(ItemType.SETUP, context.getString(R.string.the_setup),
							R.drawable.msetup,R.drawable.msetup_push));
					break;
				case 6:
					this.bottomItems.add(new BottomItem(ItemType.STORE, context.getString(R.string.Store),
							R.drawable.mstore, R.drawable.mstore_push));
					break;
				case 7:
					this.bottomItems.add(new BottomItem(ItemType.NOTIFY, context.getString(R.string.NOTIFY),
							R.drawable.mmnotify, R.drawable.mmnotify_push));
					break;
				case 8:
					this.bottomItems.add(new BottomItem(ItemType.FAVORITE, context.getString(R.string.str_dform),
							R.drawable.mboard_push, R.drawable.mboard));
					break;
				case 9:
					this.bottomItems.add(new BottomItem(ItemType.NOTIFY, context.getString(R.string.NOTIFY),
							R.drawable.mmnotify, R.drawable.mmnotify_push));
					break;
				default:
					break;
			}
			if(bottomItems.size()==6)
				break;
		}

		Date currentTime =new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateString = formatter.format(currentTime);
		MyApplication.getInstance().session.putTabbarInfo(dateString, sessionBarStr);
		
		return bottomItems;
	}
	
	/**
	 * Joins items with the separator only between them: [1, 2, 3] with ',' gives "1,2,3", and an
	 * empty list gives "".
	 */
	public String listToString(List list, char separator) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			sb.append(list.get(i));
			if (i < list.size() - 1) {
				sb.append(separator);
			}
		}
		return sb.toString();
	}
	
}
