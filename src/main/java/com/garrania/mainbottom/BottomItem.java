/*
 * Holds one tab's kind, title and normal and pressed icon resources, plus a numeric type taken
 * from the kind; position and fragment are left for callers to set.
 */
package com.garrania.mainbottom;

import com.garrania.base.MyFragment;

public class BottomItem {
	
	public ItemType itemType;
	public String title;
	public int iv_normal;
	public int iv_pressed;
	public int position;
	public MyFragment fragment;
	public int type;
	
	public BottomItem(ItemType itemType, String title, int iv_normal,
			int iv_pressed) {
		super();
		this.itemType = itemType;
		this.title = title;
		this.iv_normal = iv_normal;
		this.iv_pressed = iv_pressed;
		
		setType(itemType);
	}
	/**
	 * WORK through FAVORITE map to 1 to 8 and NOTIFY to 9, with DONG on 7. Kinds not listed, such
	 * as HOME, ME, MORE or RECENT, leave type at 0.
	 */
	private void setType(ItemType itemType) {
		switch (itemType) {
		case WORK:
			type = 1;
			break;
		case CHAT:
			type = 2;
			break;
		case TODO:
			type = 3;
			break;
		case COMPANY:
			type = 4;
			break;
		case DONG:
			type = 7;
			break;
		case SETUP:
			type = 5;
			break;
		case STORE:
			type = 6;
			break;
		case FAVORITE:
			type = 8;
			break;
			case NOTIFY:
				type = 9;
				break;
		default:
			break;
		}
		
	}
	
	

}
