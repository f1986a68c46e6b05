/*
 * Lets the user pick one of two wheel entries, built from the Male and Female strings, and returns
 * the choice to the caller. onCreate reads the incoming "sex" extra to choose the starting wheel
 * index. It then inflates a second copy of the layout, wires the wheel and submit button found in
 * that copy, and shows it inside a ViewFlipper. Turning the wheel rewrites the shared result field
 * through updateSex, and submit sends that field back as the "result" extra with RESULT_OK.
 */
package com.garrania.setup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ViewFlipper;

import com.garrania.R;
import com.garrania.widget.wheelview.ArrayWheelAdapter;
import com.garrania.widget.wheelview.OnWheelChangedListener;
import com.garrania.widget.wheelview.WheelView;

public class SelectSexActivity extends Activity {
	private Activity mContext;
	private View mMenuView;
	private Button btn_submit,btn_cancel;
	private String[] sz;
	private Boolean wheelChageFlag = false;
	private WheelView sex;
	private ArrayWheelAdapter<String> sexAdapter;
	private int currentIndex = 0;
	private Intent intent ;
	private String result;
	private ViewFlipper viewfipper;

	private String  age;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectsex);
		intent=this.getIntent();
		// result starts as the incoming value, so submitting without turning the wheel returns
		// exactly what the caller passed, possibly null.
		result = intent.getStringExtra("sex");
		// A non-empty value matching neither string keeps currentIndex at its initial 0, the same
		// as an empty or null value.
		if(result!=null && result.trim().length()!=0){
			if(result.equals(getString(R.string.Male))){
				currentIndex = 0;
			}else if(result.equals(getString(R.string.Female))){
				currentIndex = 1;
			}
		}else{
			currentIndex = 0;
		}

		LayoutInflater inflater = (LayoutInflater) getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The wheel and button are looked up in this inflated copy, not in the layout set above;
		// the copy replaces that layout when setContentView(viewfipper) runs.
		mMenuView = inflater.inflate(R.layout.activity_selectsex, null);
		WindowManager.LayoutParams attributes = getWindow().getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The window is stretched to the full screen width and offset vertically by the full
		// screen height in pixels.
		attributes.width = dm.widthPixels;
		attributes.y = dm.heightPixels;
		this.getWindow().setAttributes(attributes);
		sex=(WheelView) mMenuView.findViewById(R.id.sex);
		btn_submit=(Button) mMenuView.findViewById(R.id.submit);

		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent = new Intent();
				intent.putExtra("result", result);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				wheelChageFlag = true;
				updateSex(sex);
			}
		};

		viewfipper = new ViewFlipper(this);
		viewfipper.setLayoutParams(new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));
		
		// A static field on WheelView, so the value is shared with every WheelView instance.
		WheelView.flag=1;
		sz = new String[]{getString(R.string.Male), getString(R.string.Female)};

		sexAdapter = new ArrayWheelAdapter<String>(this, sz);
		sexAdapter.setTextColor(Color.rgb(91, 91, 91));
		sexAdapter.setTextSize(17);

		sex.setViewAdapter(sexAdapter);
		// The change listener is attached only after the starting index is applied, so result
		// keeps the incoming value until the user turns the wheel.
		sex.setCurrentItem(currentIndex);
		sex.addChangingListener(listener);

		viewfipper.addView(mMenuView);

		viewfipper.setFlipInterval(6000000);

		setContentView(viewfipper);
		mMenuView.setFocusable(true);
		// Transparent background for the menu view
		ColorDrawable dw = new ColorDrawable(0);
		mMenuView.setBackgroundDrawable(dw);


	}

		/**
		 * Index 0 maps to sz[0]; any other index maps to sz[1].
		 */
		private void updateSex(WheelView wheel_sex) {
			int pSex = wheel_sex.getCurrentItem();
			if (pSex == 0)
				result = sz[0];
			else
				result = sz[1];
	}

	@Override
	public void finish() {
		super.finish();
		// Passing 0 for both animations closes the screen with no transition.
		overridePendingTransition(0, 0);
	}
}
