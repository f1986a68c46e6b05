/*
 * Hosts a single KanbanChatFragment in a ViewPager. onCreate reads the "formdocid" extra from the
 * launching intent and builds the fragment with it and the fixed value "1". It wraps the one-entry
 * fragment list in a TagNameFragmentPagerAdapter and then selects page 0 through chooseTag.
 */
package com.garrania.discord;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.garrania.R;
import com.garrania.base.BaseYSJActivity;
import com.garrania.chatfragment.KanbanChatFragment;
import com.garrania.tagname.TagNameFragmentPagerAdapter;

import java.util.ArrayList;

public class KanbanChatActivity extends BaseYSJActivity {

    public static final String TAG = "KanbanChatActivity";

    private Context ctx;
    /**
     * Backing list handed to the pager adapter; after onCreate it holds one fragment.
     */
    private final ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.ctx = this;
        setContentView(R.layout.activity_taskdetail_new1);

        Intent intent = this.getIntent();
        // formdocid is null when the extra is absent and is passed to the fragment without a
        // check.
        String formdocid = intent.getStringExtra("formdocid");

        ViewPager viewpager = (ViewPager) this.findViewById(R.id.viewPager);

        this.fragments.clear();

        KanbanChatFragment fragment = new KanbanChatFragment(ctx, formdocid, "1");
        fragments.add(fragment);

        TagNameFragmentPagerAdapter Fadapter = new TagNameFragmentPagerAdapter(getSupportFragmentManager(), this.fragments);
        viewpager.setAdapter(Fadapter);
        // With only one page, a limit of 5 keeps every page alive; the value only matters if more
        // fragments are added to the list.
        viewpager.setOffscreenPageLimit(5);
        viewpager.setOnPageChangeListener(pageListener);
        this.chooseTag(viewpager, 0);
    }

    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int page) {
        }

    };

    private void chooseTag(ViewPager viewpager, int index) {
        viewpager.setCurrentItem(index);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
