/*
 * Footer view for a list with pull-to-refresh: it inflates a footer layout and keeps its content
 * view, spinner and hint text. The owning list drives it through setState or normal/loading, and
 * resizes it through the bottom margin and hide/show. The spinner runs one rotate animation that
 * is built in initView and reused on each start, so initView must run before any other method;
 * both constructors call it.
 */
package com.garrania.systemnews.view.swipemenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrania.R;
import com.garrania.reimburse.utils.ReimburseUtils;

public class PullToRefreshListFooter extends LinearLayout {
	private Context mContext;

	private View mContentView;
	private View mProgressBar;

	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_LOADING = 2;
	private TextView mHintView;
	private RotateAnimation rotateAnimation;

	public PullToRefreshListFooter(Context context) {
		super(context);
		initView(context);
	}

	public PullToRefreshListFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * 设置状态
	 */
	public void setState(int state) {
		// READY and LOADING look the same here: the spinner turns and the hint is shown. Any other
		// value, including STATE_NORMAL, clears the animation and hides both with GONE, so they
		// take no space.
		if (state == STATE_READY) {
			startRotateAnimation();
			mHintView.setVisibility(VISIBLE);
		} else if (state == STATE_LOADING) {
			startRotateAnimation();
			mHintView.setVisibility(VISIBLE);
		} else {
			mProgressBar.clearAnimation();
			mProgressBar.setVisibility(GONE);
			mHintView.setVisibility(GONE);
		}
	}

	/**
	 * 设置底部边距
	 */
	public void setBottomMargin(int height) {
		// Negative heights are ignored, leaving the previous margin in place.
		if (height < 0) return ;
		 LayoutParams lp = (LayoutParams)
		mContentView.getLayoutParams();
		lp.bottomMargin = height;
		mContentView.setLayoutParams(lp);
	}

	/**
	 * 获取底部边距
	 */
	public int getBottomMargin() {
		LayoutParams lp = (LayoutParams)mContentView.getLayoutParams();
		return lp.bottomMargin;
	}

	/**
	 * normal status
	 */
	public void normal() {
		// Unlike setState(STATE_NORMAL), this keeps the hint visible and makes the spinner
		// INVISIBLE, so the spinner still holds its space.
		mHintView.setVisibility(VISIBLE);
		stopRotateAnimation();
	}


	/**
	 * loading status 
	 */
	public void loading() {
		mHintView.setVisibility(VISIBLE);
		startRotateAnimation();
	}

	/**
	 * hide footer
	 */
	public void hide() {
		LayoutParams lp = (LayoutParams)mContentView.getLayoutParams();
		// Height 0 collapses the content view while the footer itself stays attached; show()
		// restores WRAP_CONTENT.
		lp.height = 0;
		mContentView.setLayoutParams(lp);
	}

	/**
	 * show footer
	 */
	public void show() {
		LayoutParams lp = (LayoutParams)mContentView.getLayoutParams();
		lp.height = LayoutParams.WRAP_CONTENT;
		mContentView.setLayoutParams(lp);
	}

	private void initView(Context context) {
		mContext = context;
		LinearLayout moreView = (LinearLayout)LayoutInflater.from(mContext)
				.inflate(R.layout.news_listview_footer,null);
		addView(moreView);
		// Inflating with a null root drops the layout's own root params, so full width and wrapped
		// height are set here after adding.
		moreView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));

		mContentView = moreView.findViewById(R.id.xlistview_footer_content);
		mProgressBar = moreView.findViewById(R.id.xlistview_footer_progressbar);
		mHintView = (TextView)moreView.findViewById(R.id.xlistview_footer_hint_textview);
		rotateAnimation = ReimburseUtils.getRotateAnimation();
	}

	private void startRotateAnimation() {
		// Clearing first makes a repeated start restart the shared animation from the beginning.
		mProgressBar.clearAnimation();
		mProgressBar.startAnimation(rotateAnimation);
		mProgressBar.setVisibility(VISIBLE);
	}

	private void stopRotateAnimation() {
		mProgressBar.clearAnimation();
		mProgressBar.setVisibility(View.INVISIBLE);
	}
}
