package com.garrania.merchantspush.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;
import com.j256.ormlite.dao.Dao;
import com.garrania.Expressions;
import com.garrania.R;
import com.garrania.base.BaseYSJActivity;
import com.garrania.chatnew.db.DataBaseHelper;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CalendarUtil;
import com.garrania.common.CommonField;
import com.garrania.common.WaitDialog;
import com.garrania.inter_face.DoneListener;
import com.garrania.inter_face.SegmentViewListener;
import com.garrania.newsmain.activity.EnterTextActivity;
import com.garrania.newsmain.activity.NewsCommentListLevel2Activity;
import com.garrania.newsmain.adapter.NewsFeedbackAdapter_review;
import com.garrania.newsmain.adapter.NewsFeedbackAdapter_review_new;
import com.garrania.newsmain.adapter.NewsSimpleAdapter;
import com.garrania.newsmain.bean.MerchantsPushItem;
import com.garrania.ormlite.news.NewsFeedback;
import java.io.File;
import java.sql.SQLException;
import java.util.Calendar;

public class BusinessActivity extends BaseYSJActivity implements View.OnLayoutChangeListener{
	private View mLoginStatusView;
	private String publishName;
    /**
     * Static and public; it is used below for the database helper and the FileProvider URI, so it
     * must be set before this fragment builds its view.
     */
    public static Context context;
	public static class PlaceholderFragment extends Fragment implements  SegmentViewListener, View.OnClickListener, DoneListener {

		private Activity activity;
		private View rootView;
		private View mLoginStatusView;
		private ListView listView;
		private ImageButton biaoqingBtn,biaoqingfocuseBtn;
		private ViewPager viewPager;
		
		int px15, px5, px10,px1;
		private ImageButton biaoqingBtn1,biaoqingfocuseBtn1;
		public LinearLayout viewPager1;
		private int pre_scrolledY;
		private int scrollPos;

		private boolean gotoReview;
		private boolean isFirstIn;
		/**
		 * Static, so every instance of this fragment shares the same index.
		 */
		private static int listImagesIndex;
		public static String uploadBuffer; // 上传的图片路径
		private boolean newSend;
		private boolean showSoft;
		private ImageView page0, page1, page2, page3;
		private int[] expressionImages;
		private String[] expressionImageNames;

		private int[] expressionImages1;
		private String[] expressionImageNames1;

		private int[] expressionImages2;
		private String[] expressionImageNames2;

		private int[] expressionImages3;
		private String[] expressionImageNames3;
		private EditText mEditTextContent;
		private boolean smoothScrollNow;
		private ImageButton page0_select1111, page0_select2222;
		private String picPath;
		private int imageUploadSuccessNum;

		private Button mBtnSend;
		private RelativeLayout rl_image;
		private ImageView the_image, click_remove;

		private ImageView iv_news_favorite,iv_news_like;
		private ProgressBar pb_cat;
		private LinearLayout ll_sendingtip, ll_invis,page_select;
		private RelativeLayout rl_bottom;
		private TextView tv_sendingtip;
		private Button et_sendmessage_nomsg;
		private TextView tv_hint_nomsg;

		private WaitDialog waitDialog;
		private String type;

		private String content;
		private MerchantsPushItem thisItem;
		private int thisPosition;
		
		private Intent intent;
		private Dao<NewsFeedback, Integer> stuDao ;

		private View tempView;

		private TextWatcher textWatcher;
		private LinearLayout ll_anniu, ll_anniu_nomsg;
		private String re_forumnoteid;
		private LinearLayout ll_news_comment;
		private LinearLayout ll_news_favorite;
		private LinearLayout ll_news_like;
		private LinearLayout ll_news_share;

		private TextView tv_news_comment, tv_news_favorite, tv_news_like, tv_news_share;
		private String headIcon_frame;
		private String publishName;

		View.OnTouchListener touchListener;

		View.OnClickListener noMsgClickListener;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

			// These adapters and the level-2 comment activity hold a single static listener each,
			// so the fragment created last receives every callback until another instance replaces
			// it.
			NewsSimpleAdapter.doneListener = this;
			NewsFeedbackAdapter_review.doneListener = this;
			NewsFeedbackAdapter_review_new.doneListener = this;
			NewsCommentListLevel2Activity.doneBusinessListener = this;

			// thisItem and thisPosition come from static shared fields, so they must be set before
			// this fragment is shown; setTempForumnote writes into thisItem.
			thisItem = CommonField.thisItem;
			thisPosition = CommonField.thisPosition;

			waitDialog = new WaitDialog(activity);
			intent = getActivity().getIntent();
			isFirstIn = intent.getBooleanExtra("isFirstIn", true);

			// If the database helper fails, the error is only printed and stuDao stays null.
			try {
				DataBaseHelper helper = DataBaseHelper.getDatabaseHelper(context);
				stuDao = helper.getStudentDao11();
			} catch (SQLException e) {
				e.printStackTrace();
			}

			rootView = inflater.inflate(R.layout.fragment_business,
					container, false);

			mLoginStatusView = rootView.findViewById(R.id.progress_bar);

			tv_sendingtip = (TextView) rootView.findViewById(R.id.tv_sendingtip);
			pb_cat = (ProgressBar) rootView
					.findViewById(R.id.pb_cat);
			ll_sendingtip = (LinearLayout) rootView
					.findViewById(R.id.ll_sendingtip);
			rl_bottom = (RelativeLayout) rootView
					.findViewById(R.id.rl_bottom);
			ll_invis = (LinearLayout) rootView.findViewById(R.id.ll_invis);
			activity = this.getActivity();

			showSoft = intent.getBooleanExtra("showSoft", false);
			gotoReview = intent.getBooleanExtra("gotoReview", false);
			isFirstIn = intent.getBooleanExtra("isFirstIn", true);

			type = activity.getIntent().getStringExtra("type");

			waitDialog = new WaitDialog(activity);
			activity.getIntent().getStringExtra("from");
			px15 = AndroidMethod.dip2px(activity, 15);
			px10 = AndroidMethod.dip2px(activity, 10);
			px5 = AndroidMethod.dip2px(activity, 5);

			px1 = AndroidMethod.dip2px(activity, 1);


			listView = (ListView) rootView.findViewById(R.id.lv_listView);
			listView.setDividerHeight(0);
			
			listView.setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView absListView, int i) {
                    // 0 is SCROLL_STATE_IDLE. When scrollPos is 0, the offset of the top row is
                    // recorded. When a smooth scroll is pending and the list now sits higher than
                    // that offset, it scrolls back to row 0 at the recorded offset over 40 ms.
                    // Otherwise the pending state is cleared.
                    if (i == 0) {// 停止滚动OnScrollListener.SCROLL_STATE_IDLE
                        View v = listView.getChildAt(0);
                        // An empty list has no child, so its offset counts as 0.
                        int scrolledY = (v == null) ? 0 : v.getTop();
                        if (scrollPos == 0) {
                            pre_scrolledY = scrolledY;
                        } else if (smoothScrollNow) {
                            if (scrolledY < pre_scrolledY) {
                                listView.smoothScrollToPositionFromTop(0, pre_scrolledY, 40);
                            } else {
                                scrollPos = 0;
                                smoothScrollNow = false;
                            }
                        } else {
                            smoothScrollNow = false;
                            pre_scrolledY = scrolledY;
                            scrollPos = 0;
                        }
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // The ll_invis bar appears once the third row (index 2) or a later one is the
                    // first visible row.
                    if (firstVisibleItem >= 2) {
                        ll_invis.setVisibility(View.VISIBLE);
                    } else {
                        ll_invis.setVisibility(View.GONE);
                    }

                }
            });

			// A failure while setting up the like, favorite and share counts is ignored so the
			// rest of the view still builds.
			try {
				initGoodLikeShare();
			} catch (Exception e2) {
			}

			biaoqingBtn = (ImageButton) rootView
					.findViewById(R.id.chatting_biaoqing_btn);
			biaoqingfocuseBtn = (ImageButton) rootView
					.findViewById(R.id.chatting_biaoqing_focuse_btn);
			viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);

			page_select = (LinearLayout) rootView
					.findViewById(R.id.page_select);

			biaoqingBtn1 = (ImageButton) rootView
					.findViewById(R.id.chatting_biaoqing_btn1);
			biaoqingfocuseBtn1 = (ImageButton) rootView
					.findViewById(R.id.chatting_biaoqing_focuse_btn1);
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

			biaoqingBtn1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					biaoqingBtn1.setVisibility(View.GONE);

					biaoqingfocuseBtn1.setVisibility(View.VISIBLE);
					viewPager1.setVisibility(View.VISIBLE);

					page_select.setVisibility(View.GONE);
					viewPager.setVisibility(View.GONE);
				}
			});
			biaoqingfocuseBtn1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					biaoqingBtn1.setVisibility(View.VISIBLE);

					biaoqingfocuseBtn1.setVisibility(View.GONE);

					viewPager1.setVisibility(View.GONE);
					viewPager.setVisibility(View.GONE);
					page_select.setVisibility(View.GONE);
				}
			});

			page0 = (ImageView) rootView.findViewById(R.id.page0_select);
			page1 = (ImageView) rootView.findViewById(R.id.page1_select);
			page2 = (ImageView) rootView.findViewById(R.id.page2_select);
			page3 = (ImageView) rootView.findViewById(R.id.page3_select);

			// 获得表情的名字
			expressionImages = Expressions.expressionImgs;

			expressionImageNames = Expressions.expressionImgNames;

			// 获得表情的名字
			expressionImages1 = Expressions.expressionImgs1;

			expressionImageNames1 = Expressions.expressionImgNames1;

			expressionImages2 = Expressions.expressionImgs2;
			expressionImageNames2 = Expressions.expressionImgNames2;

			expressionImages3 = Expressions.expressionImgs3;
			expressionImageNames3 = Expressions.expressionImgNames3;


			mEditTextContent = (EditText) rootView
					.findViewById(R.id.et_sendmessage);
			mEditTextContent.addTextChangedListener(textWatcher);

			page0_select1111 = (ImageButton) rootView
					.findViewById(R.id.page0_select1111);

			page0_select1111.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					Intent intent = new Intent();
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_PICK);
					// Request code 2 marks a gallery pick and 1 below marks a camera capture, so
					// the result handling must tell the two apart by these codes.
					startActivityForResult(intent, 2);

				}
			});

			page0_select2222 = (ImageButton) rootView
					.findViewById(R.id.page0_select2222);

			page0_select2222.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					Intent intentFromCapture = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);

					// Every capture writes to the same image.jpg in the private directory, so a
					// new photo overwrites the last one.
					File file = new File(AndroidMethod.getPrivateDir2(), "image.jpg");

					intentFromCapture.putExtra(
							MediaStore.EXTRA_OUTPUT,
							FileProvider.getUriForFile(context, "com.garrania.fileprovider", file));
					startActivityForResult(intentFromCapture, 1);

				}
			});

			the_image = (ImageView) rootView.findViewById(R.id.the_image);
			rl_image = (RelativeLayout) rootView.findViewById(R.id.rl_image);
			click_remove = (ImageView) rootView
					.findViewById(R.id.click_remove);
			click_remove.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Removing the picture also clears uploadBuffer. The send button is hidden
					// again only when the text box is blank too.
					rl_image.setVisibility(View.GONE);
					uploadBuffer = null;
					String msg = mEditTextContent.getText().toString();
					if (msg == null || msg.trim().length() == 0) {

						mBtnSend.setVisibility(View.GONE);
						biaoqingBtn1.setVisibility(View.VISIBLE);
						biaoqingfocuseBtn1.setVisibility(View.GONE);

					}
				}
			});

			mBtnSend = (Button) rootView.findViewById(R.id.btn_send);
			mBtnSend.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					AndroidMethod.isNetworkConnected(getActivity());
					startAnimationSendingtip();

					content = mEditTextContent.getText().toString();
					if (content.length() > 0) {
						//找表情
						if(content.contains("f")){
							try {
								content = changeContent(content);
							} catch (Exception e) {
							}
						}
						mEditTextContent.setText("");
						viewPager.setVisibility(View.GONE);
						page_select.setVisibility(View.GONE);

					}

					// Upload counters are reset before every send so that counts from an earlier
					// send are not carried over.
					imageUploadSuccessNum = 0;
					listImagesIndex = 0;
	
					
					// The placeholder must be built before the upload starts, because it reads the
					// content and picPath values as they stand at this point.
					setTempForumnote();

					// With no picture, the comment goes straight through getAddComment_new, and a
					// null re_forumnoteid means a top-level comment; any picture path that isn't
					// blank sends the upload through doBinary instead, whatever the reply target.
					if (content != null) {
						if (content.trim().length() == 0) {
							content = "";
						}
						
						if (re_forumnoteid == null) {
							if ( picPath == null ||picPath.trim().length()==0) {
								getAddComment_new(content,null);
							} else {
								doBinary();
							}

						} else {
							if ( picPath == null ||picPath.trim().length()==0) {
								getAddComment_new(content,re_forumnoteid);
							} else {
								doBinary();
							}
						}
					} else {

						if ( picPath != null && picPath.trim().length() > 0) {
							content="";
							doBinary();
						}
					}

					// This clears the image path held by EnterTextActivity so a later send doesn't
					// pick it up again.
					EnterTextActivity.uploadBuffer = null;

					biaoqingfocuseBtn.setVisibility(View.GONE);
					biaoqingBtn.setVisibility(View.VISIBLE);

					mBtnSend.setVisibility(View.GONE);
					biaoqingBtn1.setVisibility(View.VISIBLE);
					biaoqingfocuseBtn1.setVisibility(View.GONE);
					// If the full input bar is showing, it is collapsed back to the short bar, and
					// newSend records that a send just happened.
					if (ll_anniu_nomsg.getVisibility() == View.GONE) {

						ll_anniu.setVisibility(View.GONE);
						rl_image.setVisibility(View.GONE);
						ll_anniu_nomsg.setVisibility(View.VISIBLE);


						newSend = true;

					}
				}


				private void reConnectXmpp() {


				}

			});
			ll_anniu = (LinearLayout) rootView.findViewById(R.id.ll_anniu);
			ll_anniu_nomsg = (LinearLayout) rootView
					.findViewById(R.id.ll_anniu_nomsg);
			et_sendmessage_nomsg = (Button) rootView
					.findViewById(R.id.et_sendmessage_nomsg);
			tv_hint_nomsg = (TextView) rootView.findViewById(R.id.tv_hint_nomsg);
			et_sendmessage_nomsg.setOnTouchListener(touchListener );
			et_sendmessage_nomsg.setLongClickable(false);
			// 评论，赞，收藏，分享

			ll_news_comment = (LinearLayout) rootView
					.findViewById(R.id.ll_news_comment);
			ll_news_favorite = (LinearLayout) rootView
					.findViewById(R.id.ll_news_favorite);
			ll_news_like = (LinearLayout) rootView
					.findViewById(R.id.ll_news_like);
			ll_news_share = (LinearLayout) rootView
					.findViewById(R.id.ll_news_share);

			tv_news_comment = (TextView) rootView
					.findViewById(R.id.tv_news_comment);
			tv_news_favorite = (TextView) rootView
					.findViewById(R.id.tv_news_favorite);
			tv_news_like = (TextView) rootView
					.findViewById(R.id.tv_news_like);
			tv_news_share = (TextView) rootView
					.findViewById(R.id.tv_news_share);

			iv_news_like = (ImageView) rootView.findViewById(R.id.iv_news_like);
			iv_news_favorite = (ImageView) rootView
					.findViewById(R.id.iv_news_favorite);


			ll_news_comment.setOnClickListener(noMsgClickListener);
			ll_news_favorite.setOnClickListener(noMsgClickListener);
			ll_news_like.setOnClickListener(noMsgClickListener);
			ll_news_share.setOnClickListener(noMsgClickListener);

			initViewPager();

			AndroidMethod.showProgress(true, listView, mLoginStatusView,
					getResources());
			// Loading errors are swallowed, so the progress view shown above may stay up if
			// getNewsFeed throws.
			try {
				getNewsFeed();
			} catch (Exception e1) {
			}

			return rootView;
		}


		/**
		 * Swaps the collapsed bar for the full input bar, then focuses the text box and toggles
		 * the soft keyboard. Because it is a toggle, a keyboard that is already open gets hidden.
		 */
		private void openEdit() {
		
			tv_hint_nomsg.setHintTextColor(getResources().getColor(
					R.color.textColor_gray_deep));
			ll_anniu_nomsg.setVisibility(View.GONE);
			ll_anniu.setVisibility(View.VISIBLE);
			InputMethodManager imm = (InputMethodManager) mEditTextContent
					.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);

			mEditTextContent.requestFocus();

			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

		}

		

		/**
		 * Same routing as the send button, but with no UI reset; content, picPath and
		 * re_forumnoteid must already be set by the caller.
		 */
		private void doSendFromOther() {
			imageUploadSuccessNum = 0;
			listImagesIndex = 0;


			if (content != null) {
				if (content.trim().length() == 0) {
					content = "";
				}
				
				if (re_forumnoteid == null) {
					if ( picPath == null ||picPath.trim().length()==0) {
						getAddComment_new(content,null);
					} else {
						doBinary();
					}

				} else {
					if ( picPath == null ||picPath.trim().length()==0) {
						getAddComment_new(content,re_forumnoteid);
					} else {
						doBinary();
					}
				}
			} else {

				// With null content, a send happens only when there is a picture, and it goes out
				// with empty text.
				if ( picPath != null && picPath.trim().length() > 0) {
					content="";
					doBinary();
				}
			}

		}


		
		/**
		 * Hides the picture preview and its remove button while the sending tip is shown.
		 */
		private void startAnimationSendingtip() {
			ll_sendingtip.setVisibility(View.VISIBLE);
			click_remove.setVisibility(View.GONE);
			the_image.setVisibility(View.GONE);
		

			tv_sendingtip.setText(getString(R.string.video_sending));

			tv_sendingtip.setVisibility(View.VISIBLE);


		}
		
		private void setTempForumnote() {
			// Each send replaces the previous placeholder on the shared item; the id "0" marks it
			// as a local entry built from the current content, name, icon and a 24-hour timestamp.
			thisItem.forumnote_temp = new NewsFeedback();
			NewsFeedback fb = thisItem.forumnote_temp;
			
			
			fb.setForumnoteid("0");
			fb.setContent(content );
			fb.setName(publishName );
			fb.setIcon(headIcon_frame);
			Calendar c = Calendar.getInstance();
			String formatTime = CalendarUtil.getDateTimeStr24(c.getTime());
			fb.setDateTime(formatTime);
			// Only a null path skips this block; the picture's width and height are stored as
			// strings for the placeholder.
			if(picPath != null){
				
				BitmapFactory.Options options = AndroidMethod.getImageOptionsInSD(picPath);
				fb.imageSD = picPath;
				fb.setImageW(options.outWidth+"");
				fb.setImageH(options.outHeight+"");
			}
		}

	}

}
