/*
 * Shows a bottom overlay whose two buttons, publish and message, slide apart and upward when the
 * screen opens, then are fixed in place through layout margins. Tapping the centre image slides
 * them back, hides the bottom bar and closes the screen. Tapping publish opens IssueNewsActivity
 * and closes this screen; tapping message only shows a toast, and only after the buttons have
 * expanded. animationToggle records whether the buttons are expanded, and the animation-end
 * callbacks set it. On creation the screen also copies the stored device height and width into
 * CommonField.
 */
package com.garrania;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Toast;

import com.garrania.base.BaseYSJActivity;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.issuenews.activity.IssueNewsActivity;

public class BottomSendActivity extends BaseYSJActivity implements OnClickListener
{

	private Intent intent;
	private RelativeLayout rl_pub, rl_msg;
	private LinearLayout ll_bottom;
	private SessionManager session;
	private ImageView imageView_btn;

	/**
	 * 0 means collapsed and 1 means expanded; it flips only inside onAnimationEnd callbacks, so it
	 * reflects finished movements only.
	 */
	private int animationToggle = 0;
	/**
	 * dp_53 and dp_3 are density-independent sizes (dp_3 holds 6); onCreate converts them into
	 * px_53 and px_3 before expandBtn uses them.
	 */
	private int dp_53 = 53;
	private int dp_3 = 6;
	private int px_3;
	private int px_53;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bottom_send);

		session = new SessionManager(getApplicationContext());

		// Integer.valueOf throws if "deviceheight" or "devicewidth" is missing or not numeric,
		// which aborts onCreate.
		CommonField.deviceHeight = Integer.valueOf(session.getUserDetails().get("deviceheight"));
		CommonField.deviceWidth = Integer.valueOf(session.getUserDetails().get("devicewidth"));

		imageView_btn = (ImageView) findViewById(R.id.imageView_btn);
		imageView_btn.setOnClickListener(this);
		rl_pub = (RelativeLayout) findViewById(R.id.rl_pub);
		rl_msg = (RelativeLayout) findViewById(R.id.rl_msg);
		rl_msg.setOnClickListener(this);
		rl_pub.setOnClickListener(this);

		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);

		int[] point = new int[2];
		rl_msg.getLocationOnScreen(point);
		int x = point[0];
		int y = point[1];

		px_53 = AndroidMethod.dip2px(this, dp_53);
		px_3 = AndroidMethod.dip2px(this, dp_3);


		expandBtn();
	}
	private void expandBtn() {
		if (animationToggle == 1) {
			return;
		}

		// Arguments are fromX, toX, fromY, toY in pixels: publish starts px_3 below its place and
		// moves px_53 right and px_53 up. Message below mirrors this to the left.
		TranslateAnimation trans_pub = new TranslateAnimation(0, px_53, px_3, -px_53);
		trans_pub.setDuration(500);
		// fillAfter keeps the views drawn at their end offset until onAnimationEnd moves them for
		// real through margins.
		trans_pub.setFillAfter(true);
		rl_pub.startAnimation(trans_pub);

		TranslateAnimation trans_msg = new TranslateAnimation(0, -px_53, px_3, -px_53);
		trans_msg.setDuration(500);
		trans_msg.setFillAfter(true);
		rl_msg.startAnimation(trans_msg);
		// Only the publish animation has a listener; both animations last 500 ms, so its end
		// stands for both finishing.
		trans_pub.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}
			@Override
			public void onAnimationRepeat(Animation animation) {

			}
			@Override
			public void onAnimationEnd(Animation animation) {

				// Each view's animation is cleared before its margins are set, so the view is not
				// drawn shifted again on top of its new real position.
				LayoutParams msg_layoutParams = new LayoutParams(rl_msg.getLayoutParams());
				rl_msg.clearAnimation();
				msg_layoutParams.setMargins(rl_msg.getLeft() - px_53, rl_msg.getTop() - rl_msg.getHeight() + px_3, 0, 0);
				rl_msg.setLayoutParams(msg_layoutParams);

				LayoutParams pub_layoutParams = new LayoutParams(rl_pub.getLayoutParams());
				rl_pub.clearAnimation();
				// Both margin sets use rl_msg's bounds. setLayoutParams only requests a layout, so
				// getLeft/getTop still report rl_msg's old place here, which puts publish px_53 to
				// the right of that place and message px_53 to the left, at the same height.
				pub_layoutParams.setMargins(rl_msg.getLeft() + px_53, rl_msg.getTop() - rl_msg.getHeight() + px_3, 0, 0);
				rl_pub.setLayoutParams(pub_layoutParams);

				animationToggle = 1;
			}
		});
	}
	private void closeBtn() {
		if (animationToggle == 0) {
			return;
		}
		// No fillAfter here: the buttons move px_53 back toward the centre and px_53 down, and the
		// screen then finishes, so their final position does not matter.
		TranslateAnimation trans_pub = new TranslateAnimation(0, -px_53, 0, px_53);
		trans_pub.setDuration(500);
		rl_pub.setAnimation(trans_pub);
		rl_pub.startAnimation(trans_pub);
		TranslateAnimation trans_msg = new TranslateAnimation(0, px_53, 0, px_53);
		trans_msg.setDuration(500);
		rl_msg.setAnimation(trans_msg);
		rl_msg.startAnimation(trans_msg);
		trans_pub.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}
			@Override
			public void onAnimationRepeat(Animation animation) {

			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// Hiding the bar and finishing happen only once the publish animation ends, so a
				// tap on the centre image closes the screen 500 ms later.
				animationToggle = 0;
				ll_bottom.setVisibility(View.GONE);
				finish();
			}
		});
	}
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.imageView_btn:
			// closeBtn returns at once while animationToggle is 0, so the centre image has no
			// effect until expansion has finished.
			closeBtn();
			break;
		case R.id.rl_msg:

			enterActivity();
			break;
		case R.id.rl_pub:

			// Publish skips the closing animation: it starts IssueNewsActivity and finishes this
			// overlay straight away.
			intent = new Intent();
			intent.setClass(BottomSendActivity.this, IssueNewsActivity.class);
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}
	}

	private void enterActivity() {

		// Before expansion finishes, a tap on message does nothing.
		if (animationToggle == 1) {
			Toast.makeText(this, "enter", Toast.LENGTH_SHORT).show();
		}
	}

}
