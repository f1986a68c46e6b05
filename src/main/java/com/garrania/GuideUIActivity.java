/*
 * Runs a five-page image guide: initData builds one ImageView and one grey dot per drawable,
 * GuidePagerAdapter serves those views, and MyOnPageChangeListener slides the red dot, swaps the
 * title and detail text and shows the start button on the last page. The red dot's travel per
 * page, basicWidth, is measured once after the first layout from the dot row, so swipes before
 * that pass move it by zero. Tapping the button stores a flag through CacheUtils, opens
 * LoginActivity and finishes this screen.
 */
package com.garrania;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.garrania.common.CacheUtils;

import java.util.ArrayList;
import java.util.List;

public class GuideUIActivity extends Activity implements View.OnClickListener {

    /**
     * Built once by initData; the adapter adds and removes these same view instances rather than
     * creating new ones.
     */
    private List<ImageView> imageViewList;
    private LinearLayout llPointGroup;
    private View redPointView;
    private int basicWidth;
    private TextView title_word,splash_detail;
    private Button btnStartExperience;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_guide_ui);
        init();
    }

    private void init() {
        ViewPager vpGuide = (ViewPager) findViewById(R.id.vp_guide);
        btnStartExperience = (Button) findViewById(R.id.btn_start_experience);

        title_word = (TextView) findViewById(R.id.title_word);
		splash_detail = (TextView) findViewById(R.id.splash_detail);
        title_word.setText(getString(R.string.enterprise_catalog_splash));
		splash_detail.setText(getString(R.string.frist_details));

        llPointGroup = (LinearLayout) findViewById(R.id.ll_guide_point_group);


        redPointView = findViewById(R.id.view_guide_red_point);
        //跳转主页面
        btnStartExperience.setOnClickListener(this);
        // Must run before setAdapter, since getCount reads imageViewList, and before the layout
        // listener fires, since that listener reads the dots added here.
        initData();
        //初始化viewpager
        vpGuide.setAdapter(new GuidePagerAdapter());
        //viewpager滑动的监听
        vpGuide.setOnPageChangeListener(new MyOnPageChangeListener());

        //得到view树的观察者
        redPointView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                //反注册当前的监听，不然的话,会调用多次
                redPointView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                // Distance between the left edges of the first two dots, e.g. lefts 0 and 50 give
                // 50 px of red-dot travel per page; this needs at least two dots, which the five
                // drawables supply.
                basicWidth = llPointGroup.getChildAt(1).getLeft() - llPointGroup.getChildAt(0).getLeft();

                System.out.println("点的间距: " + basicWidth);
            }
        });
    }


    /**
     * 初始化数据
     */
    private void initData() {
        int[] imageResIdArr = {R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3,
                R.drawable.guide_4, R.drawable.guide_5};
        imageViewList = new ArrayList<ImageView>();
        for (int i = 0; i < imageResIdArr.length; i++) {
            int resId = imageResIdArr[i];
            ImageView iv = new ImageView(this);
            iv.setBackgroundResource(resId);
            //添加到集合里面
            imageViewList.add(iv);

            //创建点
            View pointView = new View(this);
            pointView.setBackgroundResource(R.drawable.point_normal);
            //添加到点的容器中
            //添加布局参数
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    CacheUtils.dip2px(this, 10), CacheUtils.dip2px(this, 10));

            // The first dot gets no margin so the row starts flush; the rest are spaced 30 raw
            // pixels apart, since LayoutParams margins are in pixels.
            if (i != 0) {
                //设置左边距
                layoutParams.leftMargin = 30;
            }
            pointView.setLayoutParams(layoutParams);
            // Dots are appended in page order, so child i belongs to page i.
            llPointGroup.addView(pointView);
        }
    }

    /**
     * 引导界面的viewpager设置数据的适配器
     */
    class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageViewList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the view itself as the key, so an identity check is the
            // match.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it stays in imageViewList so instantiateItem can add it
            // again.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView iv = imageViewList.get(position);
            container.addView(iv);
            return iv;
        }
    }

    @Override
    public void onClick(View v) {
        //记录已经开启过主页面
        CacheUtils.putBoolean(this, "is_open_main_pager_key", true);

        // finish() takes the guide off the back stack, so Back from the login screen does not
        // return here.
        Intent intent=new Intent(GuideUIActivity.this,LoginActivity.class);
        startActivity(intent);
        finish();
    }

   class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            // The offset grows with the swipe fraction: basicWidth 50, position 1 and offset 0.5
            // give 75 px, halfway between the second and third dots.
            int leftmargin = (int) (basicWidth * (position + positionOffset));
            // The cast requires the red dot's parent to be a RelativeLayout; any other parent type
            // throws ClassCastException.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) redPointView
                    .getLayoutParams();
            params.leftMargin = leftmargin;
            redPointView.setLayoutParams(params);
        }

        @Override
        public void onPageSelected(int position) {
            // With five images only index 4 shows the button; every other page hides it, so
            // swiping back from the last page hides it again.
            if (position == imageViewList.size() - 1) {
                //开启体验按钮
                btnStartExperience.setVisibility(View.VISIBLE);
            } else {
                //隐藏体验按钮
                btnStartExperience.setVisibility(View.INVISIBLE);

			}
			// Position 0 repeats the text set in init so swiping back restores it; a position
			// above 4 would keep the previous page's text.
			if(position==0) {
                title_word.setText(getString(R.string.enterprise_catalog_splash));
				splash_detail.setText(getString(R.string.frist_details));
            }
			else if(position==1) {
                title_word.setText(getString(R.string.chat_splash));
				splash_detail.setText(getString(R.string.second_details));
            }
			else if(position==2) {
                title_word.setText(getString(R.string.tast_splash));
				splash_detail.setText(getString(R.string.third_details));
            }
			else if(position==3) {
                title_word.setText(getString(R.string.reimbursement_splash));
				splash_detail.setText(getString(R.string.fourth_details));
            }
			else if(position==4) {
				title_word.setText(getString(R.string.punch_the_clock));
				splash_detail.setText(getString(R.string.fifth_splash));
            }
        }
    }
}
