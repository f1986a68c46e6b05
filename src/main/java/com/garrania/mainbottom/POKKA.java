/*
 * Supplies the five-tab preset BottomFactory builds for code "7": HOME, SHOPPING, NEWEST, BRANCH
 * and ME, titled from string resources.
 */
package com.garrania.mainbottom;

import android.content.Context;

import com.garrania.R;

import java.util.ArrayList;
import java.util.List;

public class POKKA implements BottomInterface {
	
	private List<BottomItem> bottomItems;
	private Context context;
	
	POKKA(Context context){
		this.context=context;
	}
	
	@Override
	public List<BottomItem> getBottomItems() {
		bottomItems = new ArrayList<BottomItem>();
		bottomItems.add(new BottomItem(ItemType.HOME, context.getString(R.string.production_resources), R.drawable.wyg_gray, R.drawable.wyg));
		bottomItems.add(new BottomItem(ItemType.SHOPPING, context.getString(R.string.production_shopping), R.drawable.shopping_gray, R.drawable.shopping));
		bottomItems.add(new BottomItem(ItemType.NEWEST, context.getString(R.string.production_newest), R.drawable.newest_gray, R.drawable.newest));
		bottomItems.add(new BottomItem(ItemType.BRANCH, context.getString(R.string.production_branch), R.drawable.branch_gray, R.drawable.branch));
		bottomItems.add(new BottomItem(ItemType.ME, context.getString(R.string.ME), R.drawable.me, R.drawable.me_push));
		return bottomItems;
	}
	
}
