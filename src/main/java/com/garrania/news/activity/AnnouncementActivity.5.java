package com.garrania.news.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.brirovex.MyIMGEditActivity;
import com.j256.ormlite.dao.Dao;
import com.garrania.Expressions;
import com.garrania.R;
import com.garrania.base.BaseYSJActivity;
import com.garrania.chatfragment.AtBodyAtSendPic.AtEdittext;
import com.garrania.chatfragment.AtTaskList2Activity;
import com.garrania.chatnew.db.DataBaseHelper;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.WaitDialog;
import com.garrania.inter_face.DoneListener;
import com.garrania.inter_face.SegmentViewListener;
import com.garrania.model.AnnouncementsGet;
import com.garrania.newsmain.activity.EnterTextActivity;
import com.garrania.newsmain.adapter.AnnouncementFeedBackAdapter;
import com.garrania.newsmain.adapter.NewsFeedbackAdapter_review;
import com.garrania.newsmain.adapter.NewsFeedbackAdapter_review_new;
import com.garrania.newsmain.adapter.NewsSimpleAdapter;
import com.garrania.ormlite.news.NewsFeedback;
import com.garrania.send.SelectTargetActivity;
import com.garrania.work.bean.Member;
import java.sql.SQLException;
import java.util.ArrayList;

public class AnnouncementActivity extends BaseYSJActivity implements View.OnLayoutChangeListener {
	public static final String TAG;
	public static PlaceholderFragment newsActivityFragment;
	public static Context context;
	public static String id_user;
	public String flag = null;

	private int dp250, dp165;
	private static int showSoftNum;
	private View mLoginStatusView;
	private WaitDialog waitDialog;
	private Dao<NewsFeedback, Integer> stuDao;

	/**
	 * Shows one announcement with its feedback list and the comment input bar, which has emoji,
	 * image, camera and @-mention controls. Also serves as the shared DoneListener for several
	 * feedback adapters.
	 */
	public static class PlaceholderFragment extends Fragment implements SegmentViewListener, View.OnClickListener, DoneListener {
		private static int listImagesIndex;

		public String from;
		private String type;
		public boolean newSend;
		private boolean showSoft;
		private int imageUploadSuccessNum, scrollPos;
		private String re_forumnoteid, picPath, content, sharedArea;
		private WaitDialog waitDialog;
		private ArrayList<String> atBodysUserId;
		private boolean smoothScrollNow;//是否已经能缩回原位，已经开始了滚动
		private int pre_scrolledY;
        private boolean gotoReview;
        public static String uploadBuffer;
		private boolean isFirstIn;
		private ImageView page0;
		private ImageView page1;
		private ImageView page2;
		private ImageView page3;
		private TextView tv_sendingtip;
		private ProgressBar pb_cat;
		private RelativeLayout rl_bottom;
		private LinearLayout ll_sendingtip;
		private LinearLayout ll_invis;
		private Activity activity;
		private int dp250;
		private int dp165;
		private int maskColor;
		private AtEdittext mEditTextContent;
		private String[] expressionImageNames;
		private int[] expressionImages;
		private String[] expressionImageNames1;
		private int[] expressionImages1;
		private String[] expressionImageNames2;
		private int[] expressionImages2;
		private String[] expressionImageNames3;
		private int[] expressionImages3;
		private ViewPager viewPager;
		private LinearLayout viewPager1;
		private LinearLayout page_select;
		int px1;
		int px10;
		int px15;
		int px5;

		private ImageButton biaoqingBtn, biaoqingfocuseBtn, plusBtn, dePlusBtn;
		private Button mBtnSend;
		private Intent intent;
		private ImageButton imageIbtn;
		private ImageButton cameraIbtn;
		private ImageView the_image;
		private RelativeLayout rl_image;
		private ImageView click_remove;
		private View tempView;
		private Button et_sendmessage_nomsg;
		private LinearLayout ll_anniu;
		private LinearLayout ll_anniu_nomsg;
		private TextView tv_hint_nomsg;
		private LinearLayout ll_news_comment;
		private LinearLayout ll_news_favorite;
		private LinearLayout ll_news_like;
		private LinearLayout ll_news_share;
		private TextView tv_news_comment;
		private TextView tv_news_favorite;
		private TextView tv_news_like;
		private TextView tv_news_share;
		private ImageView iv_news_like;
		private ImageView iv_news_favorite;

		private View rootView;
		private ListView listView;
		private AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem thisItem;
		private int thisPosition;

		private Dao<NewsFeedback, Integer> stuDao;
		private View mLoginStatusView;
		private ArrayList<Member> atMembers_select;
		View.OnTouchListener touchListener;
		View.OnClickListener noMsgClickListener;
		private TextWatcher textWatcher;

		@Override
		public View onCreateView( final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// These static hooks and newsActivityFragment all point at this fragment. Each newly
			// created fragment replaces the previous one, so callbacks always reach the latest
			// instance.
			NewsSimpleAdapter.doneListener = this;
			AnnouncementFeedBackAdapter.doneListener = this;
			NewsFeedbackAdapter_review.doneListener = this;
			NewsFeedbackAdapter_review_new.doneListener = this;
			AnnounceListMenuActivity.doneListener = this;
			newsActivityFragment = this;
			try {
				stuDao = DataBaseHelper.getDatabaseHelper(AnnouncementActivity.context).getStudentDao11();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			activity = getActivity();
			initImageLoader(activity);
			waitDialog = new WaitDialog(activity);
			initValues();
			// These are fixed pixel sizes for 250 dp and 165 dp at the current screen density.
			dp250 = AndroidMethod.dip2px(context, 250.0F);
			dp165 = AndroidMethod.dip2px(context, 165.0F);

			// The announcement and its position are read from shared static state, not from the
			// intent or arguments. They must be set before this fragment is created.
			thisItem = CommonField.thisAnnouncement;
			thisPosition = CommonField.thisPosition;
			isFirstIn = true;
			// Marks the current user's own Member entry as thisItem.me, and the first match wins.
			// id_user must be non-null whenever the item has members, because equals is called on
			// it.
			if (thisItem != null && thisItem.members != null) {
				for (Member member : thisItem.members) {
					if (id_user.equals(member.id_user)) {
						thisItem.me = member;
						break;
					}
				}
			}

			// This is gray at alpha 0x80, which is 128/255, or about 50% opacity.
			maskColor = Color.parseColor("#80808080");

			try {
				stuDao = DataBaseHelper.getDatabaseHelper(context).getStudentDao11();
			} catch (SQLException e) {
				e.printStackTrace();
			}

			rootView = inflater.inflate(R.layout.fragment_announcement, container, false);
			mLoginStatusView = rootView.findViewById(R.id.progress_bar);
			tv_sendingtip = (TextView) rootView.findViewById(R.id.tv_sendingtip);
			pb_cat = (ProgressBar) rootView.findViewById(R.id.pb_cat);
			ll_sendingtip = (LinearLayout) rootView.findViewById(R.id.ll_sendingtip);
			rl_bottom = (RelativeLayout) rootView.findViewById(R.id.rl_bottom);
			ll_invis = (LinearLayout) rootView.findViewById(R.id.ll_invis);

			intent = activity.getIntent();
			from = intent.getStringExtra("from");
			showSoft = intent.getBooleanExtra("showSoft", false);
            gotoReview = intent.getBooleanExtra("gotoReview", false);
			sharedArea = intent.getStringExtra("sharedArea");
			type = intent.getStringExtra("type");
			// The shared static counter restarts from zero each time a fragment view is created.
			showSoftNum = 0;

			px15 = AndroidMethod.dip2px(activity, 15.0F);
			px10 = AndroidMethod.dip2px(activity, 10.0F);
			px5 = AndroidMethod.dip2px(activity, 5.0F);
			px1 = AndroidMethod.dip2px(activity, 1.0F);
			listView = (ListView) rootView.findViewById(R.id.lv_listView);
			listView.setDividerHeight(0);
			// The idle-state handler keeps the list from resting above a baseline offset. When
			// scrollPos is 0, the first row's top is recorded in pre_scrolledY. Later, if
			// smoothScrollNow is set and the list has stopped higher than that baseline, it is
			// pulled back to row 0 at the recorded offset over 40 ms. Otherwise the flags are
			// reset and the current offset becomes the new baseline.
			listView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView absListView, int scrollState) {
					if(scrollState == 0){
						View item = listView.getChildAt(0);
						// An empty list has no child, so 0 is used as the offset.
						int scrolledY = item == null ? 0 : item.getTop();//向上滚动的为负值,向下滚动则越来越大，到0为止
						if(scrollPos == 0){//刚开始
							pre_scrolledY = scrolledY;
						}else{
							if(smoothScrollNow){
								if(scrolledY < pre_scrolledY){
									listView.smoothScrollToPositionFromTop(0, pre_scrolledY, 40);
								}else {
									scrollPos = 0;
									smoothScrollNow = false;
								}
							}else{
								smoothScrollNow = false;
								pre_scrolledY = scrolledY;
								scrollPos = 0;
							}
						}

					}

				}

				@Override
				public void onScroll(AbsListView absListView, int firstVisibleItemPosition, int visibleItemCount, int totalItemCount) {
					// ll_invis is shown only once the first row has scrolled fully out of view.
					if(firstVisibleItemPosition>=1){
						ll_invis.setVisibility(View.VISIBLE);
					}else{
						ll_invis.setVisibility(View.GONE);
					}
				}
			});

			// Any exception from initGoodLikeShare is swallowed so that the rest of the view still
			// gets built.
			try{
				initGoodLikeShare();
			}catch (Exception e){

			}

			biaoqingBtn = (ImageButton) rootView.findViewById(R.id.chatting_biaoqing_btn);
			biaoqingfocuseBtn = (ImageButton) rootView.findViewById(R.id.chatting_biaoqing_focuse_btn);
			viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
			page_select = (LinearLayout) rootView.findViewById(R.id.page_select);

			plusBtn = (ImageButton) rootView.findViewById(R.id.chatting_biaoqing_btn1);
			dePlusBtn = (ImageButton) rootView.findViewById(R.id.chatting_biaoqing_focuse_btn1);
			viewPager1 = (LinearLayout) rootView.findViewById(R.id.viewpager1);

			biaoqingBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					biaoqingBtn.setVisibility(View.GONE);
					biaoqingfocuseBtn.setVisibility(View.VISIBLE);
					viewPager.setVisibility(View.VISIBLE);
					page_select.setVisibility(View.VISIBLE);
					viewPager1.setVisibility(View.GONE);
					tempView = et_sendmessage_nomsg;
				}
			});
			biaoqingfocuseBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					biaoqingBtn.setVisibility(View.VISIBLE);
					biaoqingfocuseBtn.setVisibility(View.GONE);
					viewPager.setVisibility(View.GONE);
					page_select.setVisibility(View.GONE);
					viewPager1.setVisibility(View.GONE);
					tempView = et_sendmessage_nomsg;
				}
			});

			plusBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The soft keyboard is closed before the target picker opens, so it does not
					// stay up over the next screen.
					AndroidMethod.openCloseSoftKey(activity,mEditTextContent,false);
					intent = new Intent();
					intent.setClass(context,SelectTargetActivity.class);
					intent.putExtra("fromPage","announment");
					startActivity(intent);
				}
			});
			dePlusBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					plusBtn.setVisibility(View.VISIBLE);
					dePlusBtn.setVisibility(View.GONE);
					viewPager1.setVisibility(View.GONE);
					viewPager.setVisibility(View.GONE);
					page_select.setVisibility(View.GONE);
				}
			});

			page0 = (ImageView) rootView.findViewById(R.id.page0_select);
			page1 = (ImageView) rootView.findViewById(R.id.page1_select);
			page2 = (ImageView) rootView.findViewById(R.id.page2_select);
			page3 = (ImageView) rootView.findViewById(R.id.page3_select);

			expressionImages = Expressions.expressionImgs;
			expressionImageNames = Expressions.expressionImgNames;
			expressionImages1 = Expressions.expressionImgs1;
			expressionImageNames1 = Expressions.expressionImgNames1;
			expressionImages2 = Expressions.expressionImgs2;
			expressionImageNames2 = Expressions.expressionImgNames2;
			expressionImages3 = Expressions.expressionImgs3;
			expressionImageNames3 = Expressions.expressionImgNames3;

			mEditTextContent = (AtEdittext) rootView.findViewById(R.id.et_sendmessage);
			mEditTextContent.addTextChangedListener(textWatcher);

			mEditTextContent.setOnJumpListener(new AtEdittext.OnJumpListener() {
				@Override
				public void goToChooseContact(int atIndex) {
					Intent intent = new Intent(activity, AtTaskList2Activity.class);
					intent.putExtra("picAt", "Y");
					Bundle bundle = new Bundle();
					// The announcement's members are passed as the candidates for an @-mention.
					// Request code 5 identifies this result when it returns.
					bundle.putSerializable("listObj", thisItem.members);
					intent.putExtras(bundle);
					startActivityForResult(intent, 5);
				}
			});
			mEditTextContent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			imageIbtn = (ImageButton) rootView.findViewById(R.id.page0_select1111);
			//发送图片
			imageIbtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// This reuses the intent field rather than creating a new Intent. Any extras
					// it already holds are carried over, and only "from" and "takePhoto" are
					// overwritten. Here takePhoto is 2 for picking an image and 1 for the camera.
					intent.setClass(activity, MyIMGEditActivity.class);
					intent.putExtra("from", TAG);
					intent.putExtra("takePhoto", 2);
					startActivity(intent);
				}
			});
			//相机
			cameraIbtn = (ImageButton) rootView.findViewById(R.id.page0_select2222);
			cameraIbtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					intent.setClass(activity, MyIMGEditActivity.class);
					intent.putExtra("from", TAG);
					intent.putExtra("takePhoto", 1);
					startActivity(intent);
				}
			});

			the_image = (ImageView) rootView.findViewById(R.id.the_image);
			rl_image = (RelativeLayout) rootView.findViewById(R.id.rl_image);
			click_remove = (ImageView) rootView.findViewById(R.id.click_remove);
			click_remove.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					rl_image.setVisibility(View.GONE);
					// Removing the image drops the pending upload. The send button is hidden only
					// if the text box is also blank.
					uploadBuffer = null;
					String content = mEditTextContent.getText().toString();
					if (content == null || content.trim().length() == 0) {
						mBtnSend.setVisibility(View.GONE);
						plusBtn.setVisibility(View.VISIBLE);
						dePlusBtn.setVisibility(View.GONE);
					}
				}
			});
			//发送评论
			mBtnSend = (Button) rootView.findViewById(R.id.btn_send);
			mBtnSend.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Nothing is sent when there is no current announcement.
					if (thisItem == null)
						return;
					AndroidMethod.isNetworkConnected(getActivity());
					startAnimationSendingtip();
					content = mEditTextContent.getText().toString();
					if (content.length() > 0) {
						if (content.contains("f")) {
							try {
								content = changeContent(content);
							} catch (Exception e) {
							}
						}
						// The text box and the emoji pager are cleared only when some text was
						// entered.
						mEditTextContent.setText("");
						viewPager.setVisibility(View.GONE);
						page_select.setVisibility(View.GONE);
					}
					// The upload counters are reset before a new send. listImagesIndex is static,
					// so the reset applies to every instance.
					imageUploadSuccessNum = 0;
					listImagesIndex = 0;
					setTempForumnote();
					// Selected @-members are copied into atBodysUserId first and then cleared.
					// This order matters: clearing first would send no mentions, and skipping the
					// clear would repeat them on the next send.
					atBodysUserId.clear();
					if (atMembers_select.size() > 0) {
						for (Member atMember : atMembers_select) {
							String id_user = atMember.id_user;
							atBodysUserId.add(id_user);
						}
					}
					atMembers_select.clear();
					if (content != null) {
						// Whitespace-only text is sent as an empty string.
						if (content.trim().length() == 0) {
							content = "";
						}
						// A null re_forumnoteid means a new post, and any other value means a
						// reply to that note. A non-blank picPath always goes through doBinary.
						// Text-only content goes through getAddComment_new.
						if (re_forumnoteid == null) {
							//发布信息
							if (picPath != null && picPath.trim().length() != 0) {
								doBinary(content, null);
							} else {
								getAddComment_new(content, null);
							}
						} else {
							//回复评论
							if (picPath != null && picPath.trim().length() != 0) {
								doBinary(content, null);
							} else
								getAddComment_new(content, re_forumnoteid);
						}
					} else {
						if (picPath != null || picPath.trim().length() > 0) {
							content = "";
							doBinary(content, null);
						}
					}
					// After a send, the shared upload buffer is cleared and the input controls
					// return to their idle state: emoji closed, plus button shown, send button
					// hidden.
					EnterTextActivity.uploadBuffer = null;
					biaoqingfocuseBtn.setVisibility(View.GONE);
					biaoqingBtn.setVisibility(View.VISIBLE);
					mBtnSend.setVisibility(View.GONE);
					plusBtn.setVisibility(View.VISIBLE);
					dePlusBtn.setVisibility(View.GONE);
					// If the full input bar is showing, it collapses back to the placeholder bar,
					// and newSend records that a send just happened.
					if (ll_anniu_nomsg.getVisibility() == View.GONE) {
						ll_anniu.setVisibility(View.GONE);
						rl_image.setVisibility(View.GONE);
						ll_anniu_nomsg.setVisibility(View.VISIBLE);
						newSend = true;
					}
				}
			});

			ll_anniu = (LinearLayout) rootView.findViewById(R.id.ll_anniu);
			ll_anniu_nomsg = (LinearLayout) rootView.findViewById(R.id.ll_anniu_nomsg);
			et_sendmessage_nomsg = (Button) rootView.findViewById(R.id.et_sendmessage_nomsg);
			tv_hint_nomsg = (TextView) rootView.findViewById(R.id.tv_hint_nomsg);
			et_sendmessage_nomsg.setOnTouchListener(touchListener);
			et_sendmessage_nomsg.setLongClickable(false);

			ll_news_comment = (LinearLayout) rootView.findViewById(R.id.ll_news_comment);
			ll_news_favorite = (LinearLayout) rootView.findViewById(R.id.ll_news_favorite);
			ll_news_like = (LinearLayout) rootView.findViewById(R.id.ll_news_like);
			ll_news_share = (LinearLayout) rootView.findViewById(R.id.ll_news_share);
			tv_news_comment = (TextView) rootView.findViewById(R.id.tv_news_comment);
			tv_news_favorite = (TextView) rootView.findViewById(R.id.tv_news_favorite);
			tv_news_like = (TextView) rootView.findViewById(R.id.tv_news_like);
			tv_news_share = (TextView) rootView.findViewById(R.id.tv_news_share);
			iv_news_like = (ImageView) rootView.findViewById(R.id.iv_news_like);
			iv_news_favorite = (ImageView) rootView.findViewById(R.id.iv_news_favorite);
			ll_news_comment.setOnClickListener(noMsgClickListener);
			ll_news_favorite.setOnClickListener(noMsgClickListener);
			ll_news_like.setOnClickListener(noMsgClickListener);
			ll_news_share.setOnClickListener(noMsgClickListener);

			initViewPager();

            // The host activity must be an AnnouncementActivity. The list is filled here only when
            // its flag is null.
            if(((AnnouncementActivity)activity).flag == null)
			setListView();

			return rootView;
		}

		/**
		 * Shows the sending tip and hides the attached image and its remove control while a send
		 * is in progress.
		 */
		private void startAnimationSendingtip() {
			ll_sendingtip.setVisibility(View.VISIBLE);
			click_remove.setVisibility(View.GONE);
			the_image.setVisibility(View.GONE);
			tv_sendingtip.setText(getString(R.string.video_sending));
			tv_sendingtip.setVisibility(View.VISIBLE);
		}

	}
}
