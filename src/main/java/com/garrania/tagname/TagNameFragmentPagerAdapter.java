package com.garrania.tagname;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.garrania.newsmain.adapter.NewsFragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages of a tab bar, one fragment each: the list pager adapter of the news columns.
 */
public class TagNameFragmentPagerAdapter extends NewsFragmentPagerAdapter {

    public TagNameFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm, fragments);
    }
}
