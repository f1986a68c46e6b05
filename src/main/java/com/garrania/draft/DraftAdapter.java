/*
 * Renders draft IssueInfo entries as list rows showing time, text and a thumbnail, with resend,
 * delete and share controls. getView builds each row and tags its clickable views with a MyObject
 * that links the row's IssueInfo and views, so the single shared click listener can tell which
 * draft was tapped. The animationRun flag lets only one resend or delete start, and the static
 * listenerActivity supplies edit mode and carries out the resend or delete. Two slide helpers move
 * a row and its delete panel by px_70, and animationDelListener turns the slide into layout
 * margins once it ends.
 */
package com.garrania.draft;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.garrania.R;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CountDownTimer;
import com.garrania.issuenews.activity.IssueNewsActivity;
import com.garrania.ormlite.news.IssueInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DraftAdapter extends ArrayAdapter<IssueInfo> {

	Context context;
	List<IssueInfo> list;
    LayoutInflater inflater;
	/**
	 * True while one row's delete panel is slid left; expand_ll and expand_doDel hold that row's
	 * views so the end-of-slide listener and a later collapse know what to move.
	 */
	private Boolean isExpand = false;
	private View expand_ll;
	private View expand_doDel;
	Animation myAnimation;
	/**
	 * Must be assigned before the list is drawn, because getView reads its inEdit flag and the
	 * click listener calls doResend and doDel on it.
	 */
	public static DraftListActivity listenerActivity;
	/**
	 * Blocks a second resend or delete while one is running; this adapter only ever sets it to
	 * true, so it is public for clearing from outside.
	 */
	public Boolean animationRun=false;
	public View currentRotateView;
	/**
	 * Pixel width of 80 dp as converted by AndroidMethod.dip2px; it sets both the slide distance
	 * and the delete panel width.
	 */
	private int px_70;
	private CountDownTimer deleteCountDown;
	
	public DraftAdapter(Context context, List<IssueInfo> list) {
		super(context, R.layout.draft_item,list);
		inflater = LayoutInflater.from(context);
		this.list=list;
		this.context=context;

		px_70 = AndroidMethod.dip2px(context,80);
		//加载动画资源
		myAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_right);
		// Keeps the rotated pose after the animation ends instead of snapping back.
		myAnimation.setFillAfter(true);
		myAnimation.setAnimationListener(new Animation.AnimationListener() {
			int repeartNum =0;
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {	}
			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});

	}
	/**
	 * Swaps the list that getCount and getView read; the list handed to the superclass constructor
	 * is not replaced.
	 */
	public void updateListView(ArrayList<IssueInfo> newlist) {
		this.list=newlist;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift whenever items are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IssueInfo issueInfo= list.get(position);
		// Each call inflates a fresh row rather than reusing convertView, so every listener and
		// tag below is set anew per row.
		convertView = LayoutInflater.from(context).inflate(R.layout.draft_item,parent, false);
		final ViewHolder holder = new ViewHolder();
		final MyObject myObject = new MyObject();
		holder.textView_time = (TextView) convertView.findViewById(R.id.textView_time);
		holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
		holder.imageView_line = (ImageView) convertView.findViewById(R.id.imageView_line);
		holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
		holder.ll_shareContent = (LinearLayout) convertView.findViewById(R.id.ll_shareContent);
		holder.rl_shareContent = (RelativeLayout) convertView.findViewById(R.id.rl_shareContent);
		holder.ll_ll = (LinearLayout) convertView.findViewById(R.id.ll_ll);
		holder.rl_main = (RelativeLayout) convertView.findViewById(R.id.rl_main);
		holder.ll_resend = (LinearLayout) convertView.findViewById(R.id.ll_resend);
		holder.iv_resend = (ImageView) convertView.findViewById(R.id.iv_resend);
		holder.iv_del = (ImageView) convertView.findViewById(R.id.iv_del);
		holder.ll_del = (LinearLayout) convertView.findViewById(R.id.ll_del);
		holder.ll_doDel = (LinearLayout) convertView.findViewById(R.id.ll_doDel);
		holder.ll_resend.setOnClickListener(clickListener);
		holder.ll_shareContent.setOnClickListener(clickListener);
		holder.ll_del.setOnClickListener(clickListener);
		holder.ll_ll.setOnClickListener(clickListener);
		holder.rl_main.setOnClickListener(clickListener);
		convertView.setTag(holder);



		// The same MyObject is placed on every clickable view of this row, which is how onClick
		// finds the draft and its sibling views.
		myObject.issueInfo=issueInfo;
		myObject.ll_shareContent = holder.ll_shareContent;
		myObject.rl_shareContent = holder.rl_shareContent;
		myObject.ll_doDel= holder.ll_doDel;
		myObject.ll_ll= holder.ll_ll;
		myObject.rl_main= holder.rl_main;
		myObject.ll_resend= holder.ll_resend;

		holder.ll_resend.setTag(myObject);
		holder.ll_del.setTag(myObject);
		holder.ll_ll.setTag(myObject);
		holder.rl_main.setTag(myObject);
		holder.ll_shareContent.setTag(myObject);

		// In edit mode resend is INVISIBLE rather than GONE, so it keeps its space and the delete
		// action can reveal it again as a spinner.
		if(listenerActivity.inEdit){
			holder.ll_del.setVisibility(View.VISIBLE);
			holder.ll_resend.setVisibility(View.INVISIBLE);
		}
		else{
			holder.ll_del.setVisibility(View.GONE);
			holder.ll_resend.setVisibility(View.VISIBLE);
		}

		holder.textView_time.setText(issueInfo.getDateTime());
		holder.tv_content.setText(issueInfo.getEnterText());
		// With no first picture the placeholder is set directly; otherwise Picasso loads the file
		// and shows the placeholder while loading and on error.
		if(issueInfo.firstPic!=null)
			Picasso.with(context).load(new File(issueInfo.firstPic)).placeholder(R.drawable.contact_picture_placeholder)
					.error(R.drawable.contact_picture_placeholder).into(holder.iv_image);
		else
			holder.iv_image.setImageResource(R.drawable.contact_picture_placeholder);

		// Hides the divider only on the last row; with three drafts, position 2 has none.
		if(position==list.size()-1){
			holder.imageView_line.setVisibility(View.GONE);
		}
		else {
			holder.imageView_line.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	View.OnClickListener clickListener = new View.OnClickListener() {
		MyObject myObject;
		@Override
		public void onClick(View view) {
			// The tag was attached in getView, so only the row views tagged there can reach this
			// cast.
			final MyObject myObject=(MyObject)view.getTag();
			int id = view.getId();
			if(id== R.id.ll_resend){//重发
				// The first tap spins the resend icon and starts the resend; further taps only
				// show a sending toast until animationRun is cleared.
				if(!animationRun) {
					currentRotateView=view;
					view.startAnimation(myAnimation);
					animationRun = true;
					listenerActivity.doResend(myObject.issueInfo);
				}
				else {
					Toast.makeText(context, context.getString(R.string.Sending), Toast.LENGTH_LONG).show();
				}
			}else if(id== R.id.ll_shareContent) {//分享

				// The draft reaches IssueNewsActivity through a static field, and the "from" extra
				// names the screen it came from.
				IssueNewsActivity.draftIssueInfo=myObject.issueInfo;

				Intent intent = new Intent(context, IssueNewsActivity.class);
				intent.putExtra("from", "DraftListActivity");
				context.startActivity(intent);
			}else if(id== R.id.ll_del){//删除
				try {
					if (!animationRun) {
						// Delete reuses the row's resend view as a busy spinner, making it visible
						// because edit mode hid it.
						currentRotateView = myObject.ll_resend;
						currentRotateView.setVisibility(View.VISIBLE);
						currentRotateView.startAnimation(myAnimation);
						animationRun = true;
						// Created with 2000 and 1000; no work happens per tick, and onFinish
						// deletes the draft captured from this row.
						deleteCountDown = new CountDownTimer(2000, 1000) {
							@Override
							public void onTick(long millisUntilFinished) {

							}

							@Override
							public void onFinish() {
								listenerActivity.doDel(myObject.issueInfo);
							}
						};
						deleteCountDown.start();
					} else {
						Toast.makeText(context, context.getString(R.string.delete_now), Toast.LENGTH_LONG).show();
					}
				}catch (Exception e){}
			}
		}
	};

	/**
	 * When a slide ends, clears the animation and moves the views by the same px_70 through their
	 * margins, so they stay put after the translation is dropped.
	 */
	Animation.AnimationListener animationDelListener = new Animation.AnimationListener() {
		@Override public void onAnimationStart(Animation animation) {}
		@Override public void onAnimationRepeat(Animation animation) {}
		@Override
		public void onAnimationEnd(Animation animation) {
			if(isExpand){
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
				expand_ll.clearAnimation();
				// Example: getLeft 300 and px_70 240 give a left margin of 60, so the row sits 240
				// px further left.
				layoutParams.setMargins(expand_ll.getLeft()-px_70,expand_ll.getTop(),0,0);
				expand_ll.setLayoutParams(layoutParams);
				//删除部分
				RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
						px_70, ViewGroup.LayoutParams.MATCH_PARENT);
				expand_doDel.clearAnimation();
				layoutParams1.setMargins(expand_doDel.getLeft()-px_70,expand_doDel.getTop(),0,0);
				expand_doDel.setLayoutParams(layoutParams1);
			}
			else {
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
				expand_ll.clearAnimation();


				layoutParams.setMargins(expand_ll.getLeft()+px_70,expand_ll.getTop(),0,0);
				expand_ll.setLayoutParams(layoutParams);

				//删除部分
				RelativeLayout.LayoutParams layoutParams1= new RelativeLayout.LayoutParams(
						px_70, ViewGroup.LayoutParams.MATCH_PARENT);
				expand_doDel.clearAnimation();
				layoutParams1.setMargins(expand_doDel.getLeft()+px_70,expand_doDel.getTop(),0,0);
				expand_doDel.setLayoutParams(layoutParams1);

			}

		}


	};

	static class ViewHolder {
		TextView textView_time;
		LinearLayout ll_shareContent;
		RelativeLayout rl_shareContent;
		ImageView iv_image,imageView_line;
		TextView tv_content;

		LinearLayout ll_ll;
		RelativeLayout rl_main;
		//重发 删除
		LinearLayout ll_resend;
		ImageView iv_resend,iv_del;

		//删除按钮
		LinearLayout ll_del;
		LinearLayout ll_doDel;

	}
	/**
	 * Per-row bundle of the draft and its views; the ll_del field is never filled in getView.
	 */
	class MyObject{
		public IssueInfo issueInfo;
		public View ll_doDel;
		public View ll_shareContent;
		public View rl_shareContent;
		public View ll_ll;
		public View rl_main;
		public View ll_resend;
		public View ll_del;
	}

	/**
	 * Slides the row and its delete panel left by px_70 over 500 ms; any other open row is
	 * collapsed first, before the new views are recorded.
	 */
	private void expandDelButtonAnimate(View view,View doDelView){

		//TranslateAnimation参数:开始x,结束x,开始y，结束y
		TranslateAnimation animation = new TranslateAnimation(0,-px_70,0,0);

		if(isExpand){
			collapseDelButtonAnimate(this.expand_ll,this.expand_doDel);
		}

		//收缩左移监听
		animation.setAnimationListener(animationDelListener);
		animation.setDuration(500);
		animation.setFillAfter(true);
		expand_ll = view;
		expand_doDel = doDelView;
		isExpand = true;
		view.startAnimation(animation);
		// The same animation object drives both views, so they move in step.
		doDelView.startAnimation(animation);
	}

	/**
	 * Slides both views right by px_70 over 500 ms and clears isExpand before the animation
	 * starts.
	 */
	private void collapseDelButtonAnimate(View view,View doDelView){
		//收缩右移
		TranslateAnimation animation = new TranslateAnimation(0,px_70,0,0);
		animation.setDuration(500);
		animation.setFillAfter(true);
		isExpand = false;
		view.startAnimation(animation);
		doDelView.startAnimation(animation);
	}
}
