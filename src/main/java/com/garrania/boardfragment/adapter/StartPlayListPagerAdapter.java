/*
 * Pages StartPlayListFragment instances over a list of items, building a new fragment for each
 * page requested.
 */
package com.garrania.boardfragment.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.garrania.boardfragment.StartPlayListFragment;
import com.garrania.boardfragment.bean.DformGetResponse;

import java.util.List;

public class StartPlayListPagerAdapter extends FragmentStatePagerAdapter {
    private List<DformGetResponse.Item> Items;
    private Context context;

    public StartPlayListPagerAdapter(FragmentManager fm, Context context, List<DformGetResponse.Item> Items) {
        super(fm);
        this.context = context;
        this.Items = Items;
    }

    @Override
    public Fragment getItem(final int position) {
        // The modulo maps any page to an item, e.g. with 5 items page 7 shows item 2; an empty
        // list makes the modulo throw ArithmeticException.
        DformGetResponse.Item item = Items.get(position % Items.size());
        StartPlayListFragment fragment = new StartPlayListFragment(context, item);
        return fragment;
    }

    // Effectively endless paging; getItem wraps around the items.
    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }
}
