/*
 * Supplies the four-tab preset HOME, CHAT, DONG and ME, with titles from string resources;
 * BottomFactory builds it for code "10".
 */
package com.garrania.mainbottom;

import android.content.Context;

import com.garrania.R;

import java.util.ArrayList;
import java.util.List;

public class DL implements BottomInterface {
	
	private List<BottomItem> bottomItems;
	private Context context;
	
	DL(Context context){
		this.context=context;
	}
	
	@Override
	public List<BottomItem> getBottomItems() {
		bottomItems = new ArrayList<BottomItem>();
		bottomItems.add(new BottomItem(ItemType.HOME, context.getString(R.string.production_resources), R.drawable.wyg_gray, R.drawable.wyg));
		bottomItems.add(new BottomItem(ItemType.CHAT, context.getString(R.string.MSG), R.drawable.msg3, R.drawable.msg3_push));
		bottomItems.add(new BottomItem(ItemType.DONG, context.getString(R.string.NEWS), R.drawable.dong, R.drawable.dong_push));
		bottomItems.add(new BottomItem(ItemType.ME, context.getString(R.string.ME), R.drawable.me, R.drawable.me_push));
		return bottomItems;
	}
		
	
}
