/*
 * Supplies the seven-item preset BottomFactory builds for code "8": WORK, CHAT, NOTIFY and MORE
 * tabs with resource titles, then RECENT, COMPANY and SETUP.
 */
package com.garrania.mainbottom;

import android.content.Context;

import com.garrania.R;

import java.util.ArrayList;
import java.util.List;

public class Garrania implements BottomInterface {
	private List<BottomItem> bottomItems;
	private Context context;
	
	Garrania(Context context){
		this.context=context;
	}
  
	@Override
	public List<BottomItem> getBottomItems() {
		bottomItems = new ArrayList<BottomItem>();
		bottomItems.add(new BottomItem(ItemType.WORK, context.getString(R.string.WORK), R.drawable.work, R.drawable.work_push));
		bottomItems.add(new BottomItem(ItemType.CHAT, context.getString(R.string.MSG), R.drawable.msg3, R.drawable.msg3_push));
		bottomItems.add(new BottomItem(ItemType.NOTIFY, context.getString(R.string.NOTIFY), R.drawable.notify, R.drawable.notify_push));
		bottomItems.add(new BottomItem(ItemType.MORE, context.getString(R.string.more), R.drawable.more1, R.drawable.more1_push));
		bottomItems.add(new BottomItem(ItemType.RECENT, "", R.drawable.recent_more, R.drawable.recent_more));
		bottomItems.add(new BottomItem(ItemType.COMPANY, "", R.drawable.company_more, R.drawable.company_more));
		bottomItems.add(new BottomItem(ItemType.SETUP, "", R.drawable.setup_more, R.drawable.setup_more));
		return bottomItems;
	}
	
}
