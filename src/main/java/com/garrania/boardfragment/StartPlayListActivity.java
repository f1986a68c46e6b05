/*
 * Plays a list of items as a timed slideshow in a ViewPager. The caller sets the static items and
 * mutestatus before starting the activity, and onCreate finishes at once if items is null. Only
 * one CountDownTimer runs at a time. It counts down the current page's playduration in seconds,
 * shown in tv_time, and on finish moves to the next page. onPageSelected then replaces the timer
 * with the new page's duration, so manual swipes also restart the count.
 */
package com.garrania.boardfragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.garrania.R;
import com.garrania.boardfragment.adapter.StartPlayListPagerAdapter;
import com.garrania.boardfragment.bean.DformGetResponse;

import java.util.List;

public class StartPlayListActivity extends AppCompatActivity {

    /**
     * Static, filled by PlayListManageActivity.getdformPlayList just before it starts this
     * activity.
     */
    public static List<DformGetResponse.Item> items;
    public ViewPager vp;
    private StartPlayListPagerAdapter startPlayListPagerAdapter;
    private TextView tv_time;
    private int start_time;
    private CountDownTimer cd;
    public static int mutestatus;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (items == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_start_play_list);

        initView();
        setAdapter();
        // A playduration of "12" gives 12 s, so a 12000 ms timer. A null or empty value falls back
        // to 5 s. get(0) relies on the caller starting this activity only with a non-empty list.
        if(items.get(0).playduration!=null && !"".equals(items.get(0).playduration))
            start_time = Integer.parseInt(items.get(0).playduration);
        else
            start_time = 5; //秒
        setCountDown(start_time * 1000, 0);
        cd.start();
    }

    /**
     * position is captured so onFinish can go to position+1. Each tick shows the whole seconds
     * left, for example 4999 ms is shown as 4.
     */
    private void setCountDown(long second, final int position){
        cd= new CountDownTimer(second, 1000) {
            @Override
            public void onTick(long time) {
                tv_time.setText(String.valueOf((int)(time/1000)));
            }

            @Override
            public void onFinish() {
                int item = position+1;
                // Changing the page fires onPageSelected, which starts the next timer; this chain
                // keeps the slideshow moving.
                vp.setCurrentItem(item);
            }
        };
    }

    private void setAdapter() {

        if (startPlayListPagerAdapter == null) {
            startPlayListPagerAdapter = new StartPlayListPagerAdapter(getSupportFragmentManager(), this, items);
            vp.setAdapter(startPlayListPagerAdapter);
            vp.setCurrentItem(0);
            vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


                }
                //页面最终选择到的位置
                @Override
                public void onPageSelected(int position) {
                    // Durations are looked up at position modulo the item count, so with 3 items
                    // position 4 reads item 1.
                    if(items.get(position % items.size()).playduration!=null && !"".equals(items.get(position % items.size()).playduration))
                        start_time = Integer.parseInt(items.get(position % items.size()).playduration);
                    else
                        start_time = 5; //秒
                    // The old timer must be cancelled before it is replaced, or both would later
                    // advance the pager.
                    cd.cancel();
                    setCountDown(start_time*1000, position);
                    cd.start();
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    private void initView() {
        vp = (ViewPager) findViewById(R.id.vp_img);
        tv_time = (TextView) findViewById(R.id.tv_time);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Stops the timer before finishing so it cannot change the page after the user leaves.
        // onDestroy cancels it as well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(cd!=null)
               cd.cancel();
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (cd != null)
            cd.cancel();
        super.onDestroy();
    }
}
