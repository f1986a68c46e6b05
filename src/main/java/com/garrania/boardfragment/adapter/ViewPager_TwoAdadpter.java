/*
 * Pages one DformMenuTwoFragment per item, passing the activity and the to string to each. Every
 * fragment the pager asks for is also stored by position in a public map. Callers can then fetch a
 * page's fragment or ask it to refresh without going through the pager.
 */
package com.garrania.boardfragment.adapter;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.garrania.boardfragment.DformMenuTwoFragment;
import com.garrania.boardfragment.bean.DformGetResponse;

import java.util.HashMap;
import java.util.List;

public class ViewPager_TwoAdadpter extends FragmentStatePagerAdapter {
    public List<DformGetResponse.Item> dformItems;
    private Activity context;
    /**
     * Written only by getItem and never pruned here, so it keeps the latest fragment made for each
     * position even after the pager drops that page.
     */
    public HashMap<Integer,DformMenuTwoFragment> dformMenuTwoFragmentHashMap=new HashMap<>();
    private String to;

    @Override
    public Fragment getItem(int i) {
        DformGetResponse.Item item = dformItems.get(i);
        DformMenuTwoFragment dformMenuTwoFragment=new DformMenuTwoFragment(context,to,item);
        // If the pager asks for a position again, the new fragment replaces the stored one.
        dformMenuTwoFragmentHashMap.put(i,dformMenuTwoFragment);
        return dformMenuTwoFragment;
    }

    @Override
    public int getCount() {
        // Reads the public list on each call, so changes to it affect the count only once the
        // pager asks again.
        return dformItems.size();
    }

    public ViewPager_TwoAdadpter(FragmentManager fm,List<DformGetResponse.Item> dformItems,Activity context,String to) {
        super(fm);
        this.dformItems = dformItems;
        this.context = context;
        this.to = to;
    }

    /**
     * Does nothing for a position whose fragment was never created.
     */
    public void refreshDformMenuTowFragment(int position) {
        DformMenuTwoFragment dformMenuTwoFragment=dformMenuTwoFragmentHashMap.get(position);
        if(dformMenuTwoFragment!=null){
            dformMenuTwoFragment.refresh();
        }

    }

    /**
     * Returns null for any index the pager has not yet built.
     */
    public DformMenuTwoFragment getDformMenuTowFragment(int index) {
        return dformMenuTwoFragmentHashMap.get(index);
    }
}
