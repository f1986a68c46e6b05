/*
 * Header for a pull-to-refresh list: it starts at zero height and is revealed as the list sets its
 * visible height while the user pulls. setState moves between normal, ready and refreshing. It
 * flips an arrow with two 180-degree rotations that keep their end position, and swaps the arrow
 * for a spinning progress view while refreshing. mState remembers the last state so each
 * transition can pick the right arrow animation.
 */
package com.garrania.systemnews.view.swipemenu;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garrania.R;
import com.garrania.common.CommonField;
import com.garrania.reimburse.utils.ReimburseUtils;

/**
 * 下拉刷新
 */
public class PullToRefreshListHeader extends LinearLayout {
	private LinearLayout mContainer;
	private ImageView mArrowImageView; //箭头
	private View mProgressBar;
	private int mState = STATE_NORMAL;   //当前状态

	private Animation mRotateUpAnim;
	private Animation mRotateDownAnim;
	private RotateAnimation rotateAnimation;

	private final int ROTATE_ANIM_DURATION = 180;

	public final static int STATE_NORMAL = 0;     //普通状态
	public final static int STATE_READY = 1;      //准备刷新状态
	public final static int STATE_REFRESHING = 2; //正在刷新...

	private AnimationDrawable animationDrawable;
	private ImageView xlistview_image;
	private Context ctx;

	public PullToRefreshListHeader(Context context) {
		super(context);
		ctx=context;
		initView(context);
	}

	public PullToRefreshListHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		ctx=context;
		initView(context);
	}

	/**
	 * 初始化
	 */
	private void initView(Context context) {
		// Height 0 keeps the header hidden until setVisiableHeight grows it.
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0); // 代表高度为0
		mContainer= (LinearLayout) LayoutInflater.from(context).inflate(R.layout.news_listview_header, null);
		addView(mContainer, lp); //把布局添加到这个LinearLayout里面

		// Bottom gravity pins the content to the lower edge, so a partly revealed header shows its
		// bottom part first.
		setGravity(Gravity.BOTTOM); //设置底部对齐

		// Looked up through this view, which works because the inflated container has just been
		// added as a child.
		mArrowImageView = (ImageView)findViewById(R.id.xlistview_header_arrow);
		mProgressBar = findViewById(R.id.xlistview_header_progressbar);

		String scopeid= CommonField.scopeid;

		/*箭头动画*/
		//逆时针旋转
		mRotateUpAnim = new RotateAnimation(0.0f, -180.0f,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		// Duration is in milliseconds; fillAfter keeps the arrow at its final angle after the
		// animation ends.
		mRotateUpAnim.setDuration(ROTATE_ANIM_DURATION);
		mRotateUpAnim.setFillAfter(true);

		//顺时针旋转
		mRotateDownAnim = new RotateAnimation(-180.0f, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateDownAnim.setDuration(ROTATE_ANIM_DURATION);
		mRotateDownAnim.setFillAfter(true);

		rotateAnimation = ReimburseUtils.getRotateAnimation();
	}

	/** 设置状态
	 */
	public void setState(int state) {
		// Returning early avoids restarting arrow animations on repeated calls with the same
		// state, for example while the pull distance keeps changing.
		if (state == mState) return ; //状态没有改变
		if (state == STATE_REFRESHING) {
			mArrowImageView.clearAnimation();
			mArrowImageView.setVisibility(View.INVISIBLE);
			startRotateAnimation();
		} else {
			mArrowImageView.setVisibility(View.VISIBLE);
			stopRotateAnimation();
		}

		switch(state) {
			case STATE_NORMAL:
				// Coming back from READY turns the arrow down again; coming from REFRESHING just
				// clears it, so the arrow reappears unrotated without animation.
				if (mState == STATE_READY) {
					mArrowImageView.startAnimation(mRotateDownAnim);
				}
				if (mState == STATE_REFRESHING) {
					mArrowImageView.clearAnimation();
				}
				break;

			case STATE_READY:
				// Reached only when the previous state differs, since same-state calls already
				// returned, so the arrow flips up from NORMAL or from REFRESHING.
				if (mState != STATE_READY) {
					mArrowImageView.clearAnimation();
					mArrowImageView.startAnimation(mRotateUpAnim);
				}
				break;

			case STATE_REFRESHING:
				break;

			default:
		}

		// Saved last, because the switch above compares against the previous state.
		mState = state;
	}

	/** 设置Header的可视高度
	 */
	public void setVisiableHeight(int height) {
		// Negative heights are clamped to 0, so -15 becomes 0.
		if (height < 0) height = 0;
		LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
		lp.height = height;
		mContainer.setLayoutParams(lp);
	}

	/** 获取Header的可视高度
	 */
	public int getVisiableHeight() {
		// Returns the height from the last layout pass, so right after setVisiableHeight it can
		// still show the old value until layout runs.
		return mContainer.getHeight();
	}
	private void startRotateAnimation() {
		mProgressBar.clearAnimation();
		mProgressBar.startAnimation(rotateAnimation);
		mProgressBar.setVisibility(VISIBLE);
	}

	private void stopRotateAnimation() {
		mProgressBar.clearAnimation();
		mProgressBar.setVisibility(View.INVISIBLE);
	}
}
