package com.garrania.news.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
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
import androidx.viewpager.widget.ViewPager;

import com.brirovex.MyIMGEditActivity;
import com.j256.ormlite.dao.Dao;
import com.garrania.Expressions;
import com.garrania.R;
import com.garrania.base.BaseYSJActivity;
import com.garrania.chatnew.db.DataBaseHelper;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CalendarUtil;
import com.garrania.common.CommonField;
import com.garrania.inter_face.DoneListener;
import com.garrania.inter_face.SegmentViewListener;
import com.garrania.newsmain.activity.EnterTextActivity;
import com.garrania.newsmain.activity.NewsCommentListLevel2Activity;
import com.garrania.newsmain.adapter.NewsFeedbackAdapter_review;
import com.garrania.newsmain.adapter.NewsFeedbackAdapter_review_new;
import com.garrania.newsmain.adapter.NewsSimpleAdapter;
import com.garrania.newsmain.bean.MerchantsPushItem;
import com.garrania.ormlite.news.NewsFeedback;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;

public class NewsActivity extends BaseYSJActivity
        implements View.OnLayoutChangeListener {

    /**
     * Passed as the "from" extra when opening MyIMGEditActivity.
     */
    public static final String TAG;
    public static PlaceholderFragment newsActivityFragment;
    private static int showSoftNum;
    public static Context context;
    public String flag = null;
    private View mLoginStatusView;
    private String publishName;
    private int dp250, dp165;

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment implements SegmentViewListener,
            View.OnClickListener,
            DoneListener {
        /**
         * Static, so it is shared by all fragments. It is cleared when the attached image is
         * removed.
         */
        public static String uploadBuffer;
        /**
         * Static, and reset to 0 at the start of each send.
         */
        private static int listImagesIndex;
        private EditText mEditTextContent;
        private TextWatcher textWatcher;
        private Activity activity;
        private View rootView;
        private View tempView;
        private View mLoginStatusView;
        private String sharedArea, type;
        private Button mBtnSend, et_sendmessage_nomsg;
        private LinearLayout ll_anniu;
        private LinearLayout ll_anniu_nomsg;
        private TextView tv_hint_nomsg;
        private Dao<NewsFeedback, Integer> stuDao;
        private TextView tv_news_comment;
        private TextView tv_news_favorite;
        private TextView tv_news_like;
        private TextView tv_news_share;
        private ImageView iv_news_like;
        private ImageView iv_news_favorite;

        private LinearLayout ll_news_comment;
        private LinearLayout ll_news_favorite;
        private LinearLayout ll_news_like;
        private LinearLayout ll_news_share;

        private Intent intent;


        private boolean
                newSend, isFirstIn,
                showSoft, gotoReview, smoothScrollNow;
        private String content, picPath, re_forumnoteid, headIcon_frame;
        private String publishName;
        private ListView listView;
        private int imageUploadSuccessNum;
        private MerchantsPushItem thisItem;
        private int thisPosition;
        private int dp165;
        private int dp250;
        private int maskColor;
        private int pre_scrolledY;
        private int scrollPos;
        int px1;
        int px10;
        int px15;
        int px5;
        View.OnTouchListener touchListener;
        View.OnClickListener noMsgClickListener;

        private ProgressBar pb_cat;
        private LinearLayout ll_sendingtip;
        private RelativeLayout rl_bottom;
        private TextView tv_sendingtip;
        private ImageView click_remove;
        private ImageView the_image;
        // biaoqing button
        private ImageButton biaoqingBtn, page0_select1111, page0_select2222;
        private ImageButton biaoqingfocuseBtn;
        private ViewPager viewPager;
        private LinearLayout page_select;
        private ImageButton biaoqingBtn1;
        private ImageButton biaoqingfocuseBtn1;
        private LinearLayout viewPager1;
        private ImageView page0, page1, page2, page3;
        private int[] expressionImages, expressionImages1,
                expressionImages2, expressionImages3;
        private String[] expressionImageNames, expressionImageNames1,
                expressionImageNames2, expressionImageNames3;
        private LinearLayout ll_invis;
        private RelativeLayout rl_image;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // Each new view registers this fragment as the shared static listener for five other
            // classes. The most recently created fragment replaces any earlier one's callbacks.
            NewsSimpleAdapter.doneListener = this;
            NewsFeedbackAdapter_review.doneListener = this;
            NewsFeedbackAdapter_review_new.doneListener = this;
            NewsCommentListLevel2Activity.doneNewsListener = this;
            NewListMenuActivity.doneListener =this;

            // Static reference to the most recently created fragment.
            newsActivityFragment = this;
            initImageLoader(getActivity());
            // These use the static context field, not getActivity(), so they depend on that field
            // already being set.
            dp250 = AndroidMethod.dip2px(context, 250);
            dp165 = AndroidMethod.dip2px(context, 165);

            // The item and position are copied from CommonField once, when the view is created.
            // Later changes there are not seen until the view is recreated.
            this.thisItem = CommonField.thisItem;
            this.thisPosition = CommonField.thisPosition;
            this.isFirstIn = true;
            // ARGB value: alpha 0x80 (about 50% opacity) over mid gray.
            this.maskColor = Color.parseColor("#80808080");

            // If the helper throws SQLException, stuDao stays null, so later uses must allow for
            // null.
            try {
                stuDao = DataBaseHelper.getDatabaseHelper(context).getStudentDao11();
            } catch (SQLException e1) {
                e1.printStackTrace();
            }

            rootView = inflater.inflate(R.layout.fragment_news, container,
                    false);


            mLoginStatusView = (View) rootView.findViewById(R.id.progress_bar);
            tv_sendingtip = (TextView) rootView.findViewById(R.id.tv_sendingtip);
            pb_cat = (ProgressBar) rootView.findViewById(R.id.pb_cat);

            ll_sendingtip = (LinearLayout) rootView.findViewById(R.id.ll_sendingtip);

            rl_bottom = (RelativeLayout) rootView.findViewById(R.id.rl_bottom);
            ll_invis = (LinearLayout) rootView.findViewById(R.id.ll_invis);

            activity = getActivity();
            intent = activity.getIntent();
            // Missing boolean extras default to false, and missing string extras are null.
            showSoft = intent.getBooleanExtra("showSoft", false);
            gotoReview = intent.getBooleanExtra("gotoReview", false);
            sharedArea = intent.getStringExtra("sharedArea");
            type = intent.getStringExtra("type");
            // showSoftNum is static, so every fragment shares it. It is reset each time a view is
            // created.
            showSoftNum = 0;
            px15 = AndroidMethod.dip2px(activity, 15.0F);
            px10 = AndroidMethod.dip2px(activity, 10.0F);
            px5 = AndroidMethod.dip2px(activity, 5.0F);
            px1 = AndroidMethod.dip2px(activity, 1.0F);

            // 获取消息ListView
            listView = (ListView) rootView.findViewById(R.id.lv_listView);
            // A divider height of 0 removes the gaps between rows.
            listView.setDividerHeight(0);
            // listView显示信息列表
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // On idle, scrollPos == 0 means no pending restore, so the top of the first
                    // visible child becomes the baseline. Otherwise, while smoothScrollNow is set,
                    // each idle event scrolls again until that top reaches the baseline, then
                    // clears both flags.
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

                        View firstView = listView.getChildAt(0);
                        int firstTop = 0;
                        if (firstView == null) {
                            firstTop = 0;
                        } else {
                            firstTop = firstView.getTop();
                        }
                        if (scrollPos == 0)
                            pre_scrolledY = firstTop;
                        else {
                            if (smoothScrollNow) {
                                if (firstTop < pre_scrolledY) {
                                    // Row 0 is placed pre_scrolledY pixels from the top over 40
                                    // ms. Reaching idle again re-enters the check above.
                                    listView.smoothScrollToPositionFromTop(0, pre_scrolledY, 40);
                                } else {
                                    scrollPos = 0;
                                    smoothScrollNow = false;
                                }
                            } else {
                                // A restore that is pending but not yet smooth is dropped, and the
                                // current position becomes the new baseline.
                                smoothScrollNow = false;
                                pre_scrolledY = firstTop;
                                scrollPos = 0;
                            }

                        }

                    }

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {
                    // 滚动后显示的逻辑
                    if (firstVisibleItem >= 1) {
                        ll_invis.setVisibility(View.VISIBLE);
                    } else {
                        ll_invis.setVisibility(View.GONE);
                    }
                }
            });

            // Any exception from initGoodLikeShare is swallowed so the rest of the view setup
            // still runs.
            try {
                initGoodLikeShare();
            } catch (Exception e2) {
            }
            // biaoqing button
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
            viewPager1 = (LinearLayout) rootView
                    .findViewById(R.id.viewpager1);
            // The two emoji toggles each open their own panel and hide the other's, so at most one
            // of viewPager and viewPager1 is visible at once.
            biaoqingBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    biaoqingBtn.setVisibility(View.GONE);
                    biaoqingfocuseBtn.setVisibility(View.VISIBLE);
                    viewPager.setVisibility(View.VISIBLE);
                    page_select.setVisibility(View.VISIBLE);
                    viewPager1.setVisibility(View.GONE);
                    // tempView is pointed at the collapsed input button whether the panel opens or
                    // closes.
                    tempView = et_sendmessage_nomsg;
                }
            });
            biaoqingfocuseBtn.setOnClickListener(new View.OnClickListener() {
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
                public void onClick(View v) {
                    biaoqingBtn1.setVisibility(View.GONE);
                    biaoqingfocuseBtn1.setVisibility(View.VISIBLE);
                    viewPager1.setVisibility(View.VISIBLE);
                    page_select.setVisibility(View.GONE);
                    viewPager.setVisibility(View.GONE);

                }
            });
            biaoqingfocuseBtn1.setOnClickListener(new View.OnClickListener() {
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

            // 表情图片
            expressionImages = Expressions.expressionImgs;
            // 表情图片的名字
            expressionImageNames = Expressions.expressionImgNames;
            // 表情图片
            expressionImages1 = Expressions.expressionImgs1;
            // 表情图片的名字
            expressionImageNames1 = Expressions.expressionImgNames1;
            // 表情图片
            expressionImages2 = Expressions.expressionImgs2;
            // 表情图片的名字
            expressionImageNames2 = Expressions.expressionImgNames2;
            // 表情图片
            expressionImages3 = Expressions.expressionImgs3;
            // 表情图片的名字
            expressionImageNames3 = Expressions.expressionImgNames3;
            mEditTextContent = (EditText) rootView
                    .findViewById(R.id.et_sendmessage);
            mEditTextContent.addTextChangedListener(textWatcher);
            mEditTextContent.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                }
            });
            page0_select1111 = (ImageButton) rootView.findViewById(R.id.page0_select1111);
            // These two buttons retarget and reuse the host activity's own intent object. Its
            // existing extras (showSoft, gotoReview, sharedArea, type) travel along, and later
            // getIntent() calls see the changed class and extras.
            page0_select1111.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    intent.setClass(activity, MyIMGEditActivity.class);
                    intent.putExtra("from", TAG);
                    intent.putExtra("takePhoto", 2);
                    startActivity(intent);
                }
            });
            page0_select2222 = (ImageButton) rootView.findViewById(R.id.page0_select2222);
            page0_select2222.setOnClickListener(new View.OnClickListener() {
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
            // Removing the attached image clears the shared upload buffer. If the text is blank
            // too, send is hidden and the second emoji button is reset.
            click_remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rl_image.setVisibility(View.GONE);
                    uploadBuffer = null;
                    String tempStr = mEditTextContent.getText().toString();
                    if (tempStr == null || tempStr.trim().length() == 0) {
                        mBtnSend.setVisibility(View.GONE);
                        biaoqingBtn1.setVisibility(View.VISIBLE);
                        biaoqingfocuseBtn1.setVisibility(View.GONE);
                    }

                }
            });
            mBtnSend = (Button) rootView.findViewById(R.id.btn_send);
            mBtnSend.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Sending does nothing when there is no current item.
                    if (thisItem == null) return;
                    AndroidMethod.isNetworkConnected(getActivity());
                    startAnimationSendingtip();

                    content = mEditTextContent.getText().toString();
                    // Only text containing "f" is passed to changeContent. If that throws, the
                    // unconverted text is sent.
                    if (content.length() > 0) {
                        if (content.contains("f")) {
                            try {
                                content = changeContent(content);
                            } catch (Exception e) {
                            }

                        }

                        mEditTextContent.setText("");
                        viewPager.setVisibility(View.GONE);
                        page_select.setVisibility(View.GONE);
                    }

                    // Upload counters are reset before each send so progress for this send starts
                    // from zero.
                    imageUploadSuccessNum = 0;
                    listImagesIndex = 0;
                    // The placeholder note is built from the converted text before blank text is
                    // normalized to "" below, so it can carry whitespace-only content.
                    setTempForumnote();
                    if (content != null) {
                        if (content.trim().length() == 0) content = "";
                        {
                            // With a picture attached, doBinary receives only the content whether
                            // or not re_forumnoteid is set. Only the text-only path passes the
                            // reply target, which is null for a top-level comment.
                            if (re_forumnoteid == null) {
                                if (picPath != null && picPath.trim().length() != 0) {
                                    doBinary(content);
                                } else {
                                    getAddComment_new(content, null);
                                }
                            } else {
                                if (picPath != null && picPath.trim().length() != 0) {
                                    doBinary(content);
                                } else {
                                    getAddComment_new(content, re_forumnoteid);
                                }
                            }
                        }
                    } else {
                        if (picPath != null || picPath.trim().length() > 0) {
                            content = "";
                            doBinary(content);
                        }
                    }

                    // The static buffer in EnterTextActivity is cleared after every send attempt,
                    // whichever path ran.
                    EnterTextActivity.uploadBuffer = null;
                    biaoqingfocuseBtn.setVisibility(View.GONE);
                    biaoqingBtn.setVisibility(View.VISIBLE);
                    mBtnSend.setVisibility(View.GONE);
                    biaoqingBtn1.setVisibility(View.VISIBLE);
                    biaoqingfocuseBtn1.setVisibility(View.GONE);


                    // The bar collapses back to the no-message row only when the full editor was
                    // showing. newSend marks that a send just happened.
                    if (ll_anniu_nomsg.getVisibility() == View.GONE) {
                        ll_anniu.setVisibility(View.GONE);
                        rl_image.setVisibility(View.GONE);
                        ll_anniu_nomsg.setVisibility(View.VISIBLE);
                        newSend = true;
                    }

                }
            });

            ll_anniu = (LinearLayout) rootView.findViewById(R.id.ll_anniu);
            ll_anniu_nomsg = (LinearLayout) rootView
                    .findViewById(R.id.ll_anniu_nomsg);

            et_sendmessage_nomsg = (Button) rootView
                    .findViewById(R.id.et_sendmessage_nomsg);
            tv_hint_nomsg = (TextView) rootView
                    .findViewById(R.id.tv_hint_nomsg);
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

            // 获取需要显示的详细信息
            initViewPager();

            // The cast requires the host to be a NewsActivity. The list is only populated when the
            // host's flag is null.
            if (((NewsActivity) activity).flag == null)
                setListView();


            return rootView;
        }


        /**
         * Shows the "sending" tip and hides the attached-image preview and its remove control
         * while the post is in flight.
         */
        private void startAnimationSendingtip() {

            ll_sendingtip.setVisibility(View.VISIBLE);
            click_remove.setVisibility(View.GONE);
            the_image.setVisibility(View.GONE);
            String sendingtip = getString(R.string.video_sending);
            tv_sendingtip.setText(sendingtip);
            tv_sendingtip.setVisibility(View.VISIBLE);
        }

        /**
         * Builds a local placeholder note with id "0" and the current time, shown until the real
         * one arrives. It does nothing when thisItem is null.
         */
        private void setTempForumnote() {
            if (thisItem != null) {
                thisItem.forumnote_temp = new NewsFeedback();
                NewsFeedback forumnote_temp = thisItem.forumnote_temp;
                forumnote_temp.setForumnoteid("0");
                forumnote_temp.setContent(content);
                forumnote_temp.setName(publishName);
                forumnote_temp.setIcon(headIcon_frame);
                Calendar calendar = Calendar.getInstance();
                Date date = calendar.getTime();
                String dateTimeStr24 = CalendarUtil.getDateTimeStr24(date);
                forumnote_temp.setDateTime(dateTimeStr24);

                if (picPath != null) {
                    BitmapFactory.Options options = AndroidMethod.getImageOptionsInSD(picPath);
                    forumnote_temp.imageSD = picPath;
                    // Image dimensions are stored as strings, so an image 1080 pixels wide is
                    // stored as "1080".
                    forumnote_temp.setImageW("" + options.outWidth);
                    forumnote_temp.setImageH("" + options.outHeight);
                }
            }
        }


        /**
         * Swaps the no-message row for the full editor and focuses the text field. toggleSoftInput
         * flips the keyboard, so if it is already showing this hides it.
         */
        private void openEdit() {
            tv_hint_nomsg.setHintTextColor(getResources().getColor(R.color.textColor_gray_deep));
            ll_anniu_nomsg.setVisibility(View.GONE);
            ll_anniu.setVisibility(View.VISIBLE);
            InputMethodManager inputMethodManager = (InputMethodManager) mEditTextContent
                    .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            mEditTextContent.requestFocus();
            inputMethodManager.toggleSoftInput(0,
                    InputMethodManager.HIDE_NOT_ALWAYS);

        }

    }
}
