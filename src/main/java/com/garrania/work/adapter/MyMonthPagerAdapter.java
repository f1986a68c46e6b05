/*
 * Feeds a ViewPager with one MonthFragment per code in mCodes, so the page count equals the list
 * size. Each page gets its code as the "day_code" argument.
 */
package com.garrania.work.adapter;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.garrania.work.fragment.MonthFragment;

import java.util.List;

/**
 *
 * 月视图中频道切换的ViewPager
 *
 */

public class MyMonthPagerAdapter extends FragmentStatePagerAdapter {

	private List<String> mCodes;
	private Context context;
	public MyMonthPagerAdapter(FragmentManager fm, List<String> mCodes, Context context) {
		super(fm);
		
		this.mCodes = mCodes;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return mCodes.size();
	}
	
	@Override
	public Fragment getItem(int position) {
		// A new fragment is built each time the pager asks for a page. Its code travels in the
		// arguments bundle, which the fragment keeps when it is recreated.
		Bundle bundle = new Bundle();
		bundle.putString("day_code", mCodes.get(position));
		MonthFragment mCurrentFragment = new MonthFragment(context);
		mCurrentFragment.setArguments(bundle);
		return mCurrentFragment;
	}
}
