/*
 * Shows a splash layout over a drawable window background, then after a 1000 ms delay opens
 * ChatNewActivity and finishes itself.
 */
package com.garrania;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

public class SplashActivity extends Activity {

	// 显示Splash的时间，单位为毫秒
	private final int SPLASH_DISPLAY_LENGHT = 1000;
	private TextView textView1;
	private AlphaAnimation mHideAnimation = null;
	private AlphaAnimation mShowAnimation = null;
	/**
	 * Created on the main thread, so the delayed task runs there and may start the next activity.
	 */
	private final Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Drawable d = getResources().getDrawable(R.drawable.bkcolor);
		getWindow().setBackgroundDrawable(d);
		setContentView(R.layout.activity_splash);
		findViewById(R.id.splashActivity);

		// The posted task is removed in onDestroy, so it does not fire if the splash is left before
		// the delay ends.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// 关闭启动界面，转到程序界面
				Intent mainIntent = new Intent(SplashActivity.this,
						ChatNewActivity.class);
				SplashActivity.this.startActivity(mainIntent);
				SplashActivity.this.finish();
			}
		}, SPLASH_DISPLAY_LENGHT);

	}

	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Fades a view from transparent to opaque: a null view or negative duration does nothing, a
	 * running fade is cancelled first, and fill-after keeps the view opaque once the fade ends.
	 */
	private void setShowAnimation(View view, int duration) {
		if (null == view || 0 > duration) {
			return;
		}

		if (null != mShowAnimation) {
			mShowAnimation.cancel();
		}

		mShowAnimation = new AlphaAnimation(0.0f, 1.0f);
		mShowAnimation.setDuration(duration);
		mShowAnimation.setFillAfter(true);
		view.startAnimation(mShowAnimation);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding any items.
		return true;
	}

}
