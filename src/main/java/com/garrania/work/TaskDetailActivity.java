/*
 * Pages through task detail screens. It makes one TaskDetailFragment per id in the formdocids
 * extra, or a single one for the docId extra when that list is missing or empty. The index extra
 * picks the starting page and defaults to 0. The current page is stored in
 * CommonField.taskDetailFragment and the activity in CommonField.taskDetailActivity, so other
 * screens such as the executor list can refresh it; both are cleared on destroy.
 */
package com.garrania.work;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.garrania.R;
import com.garrania.base.BaseYSJActivity;
import com.garrania.common.CommonField;
import com.garrania.tagname.TagNameFragmentPagerAdapter;

import java.util.ArrayList;

public class TaskDetailActivity extends BaseYSJActivity{
    public static final String TAG = TaskDetailActivity.class.getSimpleName();
    private final ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taskdetail_new);
        CommonField.taskDetailActivity = this;
        String docId = getIntent().getStringExtra("docId");
        int docId_other = getIntent().getIntExtra("index",0);
        ArrayList<Integer> integerArrayListExtra = getIntent().getIntegerArrayListExtra("formdocids");

        ViewPager mViewPager = (ViewPager) findViewById(R.id.viewPager);
        fragments.clear();
        if(integerArrayListExtra != null && integerArrayListExtra.size() >0){
            for (Integer integer : integerArrayListExtra) {
                TaskDetailFragment fragment = new TaskDetailFragment(this, integer+"");
                fragments.add(fragment);
            }
        }else{
            TaskDetailFragment fragment = new TaskDetailFragment(this, docId);
            fragments.add(fragment);
        }

        TagNameFragmentPagerAdapter mAdapter = new TagNameFragmentPagerAdapter(getSupportFragmentManager(),fragments);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOffscreenPageLimit(5);
        mViewPager.setOnPageChangeListener(pageListener);
        // chooseTag records the starting page in CommonField directly, and pageListener updates it
        // on later swipes; the index must be below the page count.
        chooseTag(mViewPager, docId_other);

    }

    private void chooseTag(ViewPager mViewPager, int position) {
        mViewPager.setCurrentItem(position);
        selectFragment(position);
    }

    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int arg0) {
            selectFragment(arg0);
        }

        public void onPageScrolled(int in, float off, int off2) {}
        public void onPageScrollStateChanged(int m) {}
    };

    private void selectFragment(int position) {
        // fragments.get needs a position inside the page list; a negative position leaves the
        // stored fragment unchanged.
        if (position > -1)
            CommonField.taskDetailFragment = (TaskDetailFragment) fragments.get(position);
    }

    @Override
    protected void onDestroy() {
        CommonField.taskDetailFragment = null;
        // The activity reference is cleared only if it still points here, so a newer instance that
        // registered itself is kept; the fragment reference is cleared every time.
        if (CommonField.taskDetailActivity == this) {
            CommonField.taskDetailActivity = null;
        }
        super.onDestroy();
    }
}
