/*
 * Shows three linked wheels for province, city and district, filled from the static tables in
 * AndroidMethod and positioned at the indices saved in AndroidMethod.proviceIndex. Turning the
 * province wheel reloads the city wheel, which reloads the district wheel, and each step writes
 * the current names and zip code back into AndroidMethod's static fields. Confirm ends the
 * activity with RESULT_OK.
 */
package com.garrania.setup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;

import com.garrania.R;
import com.garrania.common.AndroidMethod;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class SelectCityActivity extends Activity implements OnClickListener,
		OnWheelChangedListener {
	private WheelView mViewProvince;
	private WheelView mViewCity;
	private WheelView mViewDistrict;
	private Button mBtnConfirm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_city);
		
		WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值  
		DisplayMetrics d = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(d); // 获取屏幕尺寸
		
		p.width = d.widthPixels; // 设置窗口宽度为屏幕宽度
		p.y =d.heightPixels; // 设置窗口的纵坐标
		getWindow().setAttributes(p); // 设置生效
		
		setUpViews();
		setUpListener();
		setUpData();
	}

	/**
	 * 加载控件
	 */
	private void setUpViews() {
		mViewProvince = (WheelView) findViewById(R.id.id_province);
		mViewCity = (WheelView) findViewById(R.id.id_city);
		mViewDistrict = (WheelView) findViewById(R.id.id_district);
		mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
	}

	/**
	 * 加载监听器
	 */
	private void setUpListener() {
		mViewProvince.addChangingListener(this);
		// 添加change事件
		mViewCity.addChangingListener(this);
		// 添加change事件
		mViewDistrict.addChangingListener(this);
		// 添加change事件
		mBtnConfirm.setOnClickListener(this);
		// 添加onclick事件
	}

	/**
	 * initProvinceDatas must run before the adapter reads mProvinceDatas. updateCities and
	 * updateAreas fill the lower wheels for item 0 first, so the saved indices set afterwards land
	 * on loaded adapters.
	 */
	private void setUpData() {
		AndroidMethod.initProvinceDatas(this);
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this,
				AndroidMethod.mProvinceDatas);
		mViewProvince.setViewAdapter(adapter);
		// 设置可见条目数量
		mViewProvince.setVisibleItems(7);
		mViewCity.setVisibleItems(7);
		mViewDistrict.setVisibleItems(7);
		updateCities();
		updateAreas();

		// Province is set before city and city before district: if a change event reaches
		// onChanged, each wheel reloads the one below it, so setting a lower wheel first could see
		// it reset to 0.
		mViewProvince.setCurrentItem(AndroidMethod.proviceIndex.indexProvice);
		mViewCity.setCurrentItem(AndroidMethod.proviceIndex.indexCity);
		mViewDistrict.setCurrentItem(AndroidMethod.proviceIndex.indexDistrict);
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == mViewProvince) {
			updateCities();
		} else if (wheel == mViewCity) {
			updateAreas();
		} else if (wheel == mViewDistrict) {
			// Only the district wheel moved, so the name is taken from the current city's list at
			// the new index and its zip code from mZipcodeDatasMap.
			AndroidMethod.mCurrentDistrictName = AndroidMethod.mDistrictDatasMap
					.get(AndroidMethod.mCurrentCityName)[newValue];
			AndroidMethod.mCurrentZipCode = AndroidMethod.mZipcodeDatasMap
					.get(AndroidMethod.mCurrentDistrictName);
		}
	}

	/**
	 * 根据当前的市，更新区WheelView的信息
	 */
	private void updateAreas() {
		int pCurrent = mViewCity.getCurrentItem();
		AndroidMethod.mCurrentCityName = AndroidMethod.mCitisDatasMap
				.get(AndroidMethod.mCurrentProviceName)[pCurrent];
		String[] areas = AndroidMethod.mDistrictDatasMap
				.get(AndroidMethod.mCurrentCityName);

		// A city with no district entry gets one empty item, so the wheel still has a row and
		// areas[0] below exists.
		if (areas == null) {
			areas = new String[] { "" };
		}
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this,
				areas);
		mViewDistrict.setViewAdapter(adapter);
		// The district resets to the first row whenever the city changes, and the name and zip
		// code follow that row.
		mViewDistrict.setCurrentItem(0);
		AndroidMethod.mCurrentDistrictName = areas[0];
		AndroidMethod.mCurrentZipCode = AndroidMethod.mZipcodeDatasMap
				.get(AndroidMethod.mCurrentDistrictName);
	}

	/**
	 * 根据当前的省，更新市WheelView的信息
	 */
	private void updateCities() {
		int pCurrent = mViewProvince.getCurrentItem();
		AndroidMethod.mCurrentProviceName = AndroidMethod.mProvinceDatas[pCurrent];
		String[] cities = AndroidMethod.mCitisDatasMap
				.get(AndroidMethod.mCurrentProviceName);
		if (cities == null) {
			cities = new String[] { "" };
		}
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this,
				cities);
		mViewCity.setViewAdapter(adapter);
		mViewCity.setCurrentItem(0);
		// The city name just reset to item 0 keys the district table, so reloading cities always
		// cascades to districts.
		updateAreas();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_confirm) {
			showSelectedResult();
		}
	}

	private void showSelectedResult() {
		// The Intent carries no extras; the caller reads the choice from the AndroidMethod fields
		// the update methods wrote.
		setResult(RESULT_OK, new Intent());

		finish();
	}

	@Override
	public void finish() {
		super.finish();
		// Passing 0 for both animations closes the window without a transition.
		overridePendingTransition(0, 0);
	}
}
