package com.garrania.work.adapter;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.garrania.work.fragment.WeekFragment;
import com.garrania.work.interfaces.WeekFragmentListener;

import java.util.List;

/** Pages of the week view, one WeekFragment per week start (seconds since the epoch). */
public class MyWeekPagerAdapter extends FragmentStatePagerAdapter {

	private final List<Integer> mWeekTimestamps;
	private final WeekFragmentListener mListener;
	private final Context context;
	private final SparseArray<WeekFragment> mFragments = new SparseArray<>();

	public MyWeekPagerAdapter(FragmentManager fm, List<Integer> weekTimestamps, WeekFragmentListener listener, Context context) {
		super(fm);
		this.mWeekTimestamps = weekTimestamps;
		this.mListener = listener;
		this.context = context;
	}

	@Override
	public int getCount() {
		return mWeekTimestamps.size();
	}

	@Override
	public Fragment getItem(int position) {
		Bundle bundle = new Bundle();
		bundle.putInt("week_start_timestamp", mWeekTimestamps.get(position));
		WeekFragment fragment = new WeekFragment(context);
		fragment.setArguments(bundle);
		fragment.mListener = mListener;
		mFragments.put(position, fragment);
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		mFragments.remove(position);
		super.destroyItem(container, position, object);
	}

	/** Keeps the weeks beside the shown one at the same scroll, so a swipe shows the same hours. */
	public void updateScrollY(int position, int y) {
		for (int i = position - 1; i <= position + 1; i++) {
			WeekFragment fragment = mFragments.get(i);
			if (fragment != null) fragment.updateScrollY(y);
		}
	}
}
