/*
 * Supplies the chat screen's pager pages. It always puts a ChatFragment at position 0 and adds a
 * NewsListFragment at position 1 only when grouptype is "2". Both fragments are created once in
 * the constructor, and getItem returns them by index.
 */
package com.garrania.chatfragment;

import android.content.Context;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.garrania.ChatActivity;
import com.garrania.newsmain.fragment.NewsListFragment;

import java.util.ArrayList;
import java.util.List;

public class PagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> list_fragments;

    public ChatActivity chatActivity;

    public PagerAdapter(Context context, FragmentManager mFragmentManager, LinearLayout ll_top, String self_user_id, String grouptype, ChatActivity activity, ActionBar actionBar) {
        super(mFragmentManager);
        list_fragments=new ArrayList<>();
        list_fragments.add(new ChatFragment(ll_top, actionBar));//聊天
        if(grouptype.equals("2")){
            //添加其他片段
            NewsListFragment newsListFragment=new NewsListFragment(context, activity, null);
            // The news fragment is set as its own listener and given the body flag, type 10 and
            // the current user id before it is added.
            newsListFragment.setListenerToOther(newsListFragment);
            newsListFragment.fromBody = true;
            newsListFragment.theType = 10;
            newsListFragment.self_user_id = self_user_id;
            list_fragments.add(newsListFragment);
            }
    }

    @Override
    public Fragment getItem(int position) {
        return list_fragments.get(position);
    }

    @Override
    public int getCount() {
        // The count is 1 or 2, depending on grouptype; the null check returns 0 if the list is
        // missing.
        return list_fragments!=null?list_fragments.size():0;
    }
}
