/*
 * Pages through full-screen images with an "n/total" indicator and an optional caption per page. A
 * caller fills the static urls and elements lists, then starts the activity with a "pagePosition"
 * string extra and an optional "isLocal" flag; onCreate copies urls into a new ImagePagerAdapter,
 * which builds one ImageDetailFragment per URL. Page changes update the indicator and the caption
 * from elements, the button toggles between landscape and portrait, and the current page is saved
 * so a rotated instance reopens on it.
 */
package com.garrania;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.garrania.base.BaseFragmentActivity;
import com.garrania.collect.bean.Element;

import java.util.ArrayList;

import uk.co.senab.photoview.HackyViewPager;

public class ImageArrayPagerActivity extends BaseFragmentActivity
{

	private static final String				STATE_POSITION	= "STATE_POSITION";
	public static final String				EXTRA_IMAGE_URLS	= "image_urls";
	public static final String				EXTRA_IMAGE_INDEX	= "image_index";
	private HackyViewPager					mPager;
	private SessionManager					session;
	private String								sessionId,endpoint;
	private WPService						restService;
	private int								pagerPosition;
	private static final String				TAG					= "ImageArrayPagerActivity";
	private TextView						indicator;
	private LinearLayout					markLayout;
	private TextView						tv_mark;
	private LinearLayout					indicatorLayout;
	private boolean							isLocal;
	private Button							btn;
	private String docId,photoUrlPrefix,chatId;
	/**
	 * Both static lists must be filled before this activity starts, and onDestroy clears them,
	 * unless the activity is being made anew (the screen turned), as the new one reads them again.
	 */
	public static ArrayList<String>			urls				= new ArrayList<String>();
	/**
	 * Replaced by each new instance in onCreate, so it refers to the pager adapter created most
	 * recently.
	 */
	public static ImagePagerAdapter			mAdapter;
	private static int	flag;
	public static ArrayList<Element>		elements			= new ArrayList<Element>();

	@Override
	protected void onDestroy()
	{
		
		if (!isChangingConfigurations()) {
			urls.clear();
			elements.clear();
		}
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail_pager);
		Intent intent = getIntent();
		flag++;
		// The extra must be a decimal string: "2" opens the third image, while a missing or
		// non-numeric value makes parseInt throw and onCreate fail.
		pagerPosition = Integer.parseInt(intent.getStringExtra("pagePosition"));
		isLocal=intent.getBooleanExtra("isLocal",false);

	 
		mPager = (HackyViewPager) findViewById(R.id.pager);

		ArrayList<String> fileList = new ArrayList<String>();
		// Copying means later changes to the static urls do not alter this adapter's page count.
		fileList.addAll(urls);

		mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), fileList);
		
		
		mPager.setAdapter(mAdapter);

		indicator = (TextView) findViewById(R.id.indicator);
		indicatorLayout=(LinearLayout) findViewById(R.id.ll);
		indicatorLayout.setVisibility(View.VISIBLE);

		markLayout=(LinearLayout) findViewById(R.id.ll2);
		tv_mark=(TextView) findViewById(R.id.tv_mark);
		btn=(Button) findViewById(R.id.btn);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Any requested orientation other than landscape, including the unspecified
				// default, switches to landscape; from landscape the second test holds and it
				// switches to portrait.
				if(ImageArrayPagerActivity.this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){//横竖屏翻转
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}else if(ImageArrayPagerActivity.this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
				
			}
		});
		//格式化所调用的String资源
		String text = getString(R.string.viewpager_indicator, 1, mPager.getAdapter().getCount());
		//设置TextView显示最初的页码
		indicator.setText(text);
		setMarkText(0);

		//页面选中事件监听器
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			//页面切换后调用
			//position新的页面位置
			public void onPageSelected(int position)
			{
				//当viewPager切换后调用，正好获取当前页码，用上面的text格式化
				String text = getString(R.string.viewpager_indicator, position + 1, mPager.getAdapter().getCount());
				//设置TextView显示当前页码
				indicator.setText(text);
				setMarkText(position);
			}

			public void onPageScrolled(int arg0, float arg1, int arg2)//页面滚动时候调用
			{
			}

			public void onPageScrollStateChanged(int arg0)//页面滚动状态改变时调用
			{
			}
		});

		// A saved position from a previous instance overrides the intent's; the page listener,
		// registered above, then updates the indicator and caption when setCurrentItem moves off
		// page 0.
		if (savedInstanceState != null)
		{
			pagerPosition = savedInstanceState.getInt(STATE_POSITION);
		}

		//打开页面时候直接滑动到某一页，而不是重头开始播放
		mPager.setCurrentItem(pagerPosition);

	}
	private void setMarkText(int position)
	{
		try
		{
			// If elements is shorter than urls, get throws IndexOutOfBoundsException, which is
			// caught here, so the caption keeps its previous state.
			String subject=elements.get(position).subject;
			if(subject!=null&&subject.trim().length()>0)
			{
				markLayout.setVisibility(View.VISIBLE);
				tv_mark.setText(subject);
			}else
			{
				markLayout.setVisibility(View.INVISIBLE);
				tv_mark.setText("");
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Saves the page actually showing, which onCreate prefers over the intent's pagePosition.
		outState.putInt(STATE_POSITION, mPager.getCurrentItem());
	}

	 

	private class ImagePagerAdapter extends FragmentStatePagerAdapter
	{

		public ArrayList<String>	fileList;

		public ImagePagerAdapter(FragmentManager fm, ArrayList<String> fileList)
		{
			super(fm);
			this.fileList = fileList;
		}

		@Override
		public int getCount()
		{
			// A null list reports zero pages.
			return fileList == null ? 0 : fileList.size();
		}

		@Override
		public Fragment getItem(int position)
		{
			String url = fileList.get(position);
			return ImageDetailFragment.newInstance((isLocal?("file://"+url):url),null);
		}
	}

	private void noOp(String docId, String sessionId, String endpoint, WPService restService)
	{
	}

}
