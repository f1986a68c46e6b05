package com.garrania.chatfragment;
import android.Manifest;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;
import com.garrania.Expressions;
import com.garrania.PageIndicator.LinePageIndicator;
import com.garrania.R;
import com.garrania.base.MyFragment;
import com.garrania.chatforum.db.ChatForumInfo;
import com.garrania.chatfragment.view.DownScrollLayoutThree;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CustomListView;
import com.garrania.common.MyGridView;
import com.garrania.common.PermissionTest;
import com.garrania.entity.MembersFromChatGroupResponse;
import com.garrania.inter_face.ChatListener;
import com.garrania.inter_face.DoneListener;
import com.garrania.inter_face.TakeObject;
import com.garrania.send.SelectTargetActivity;
import com.garrania.ui.adapter.ChatForumArrayAdapter;
import com.garrania.videomeeting.entity.MeetingGet;
import com.garrania.voice.AudioRecorder2Mp3Util;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Chat screen for a board item. It wires the message list, the text and voice input bars, the
 * emoji pager and the picture, camera and map pickers. It also acts as click listener for the
 * forward, task, delete and group bars.
 */
public class KanbanChatFragment extends MyFragment implements LoaderManager.LoaderCallbacks<Cursor>, ChatListener, View.OnClickListener, DoneListener, TakeObject {
    private Context ctx;
    public String to;
    public String headIcon;
    public CustomListView listView;
    public ChatForumArrayAdapter adapter;
    private List<ChatForumInfo> mDocs = new ArrayList<>();
    private TextView mBtnSend;
    private EditText mEditTextContent;
    private View rootView;
    private String icon;
    private String appid;
    private String customer_flag;
    private String login_userid;
    private String dfromFav;
    private TextView share_content;
    private TextView new_sharetitle;
    private TextView share_domain;
    private ImageView share_pic, ib_noAnalyzeWeb;
    private LinearLayout bottom_li;
    private RelativeLayout rl_bottom, rl_costumer;
    /**
     * Static, so it is shared by every instance of this fragment. Each call to initView overwrites
     * it from the current intent.
     */
    public static String actionbar_name;
    private RelativeLayout rl_chatgroup;
    private Button order_btn;
    private LinearLayout linner_total;
    private LinearLayout ordergoods_linner;
    private TextView goods_num;
    private TextView search_all, search_first;
    private ListView list_goods;
    private String fromAi;
    private ImageButton page0_select1111;
    private ImageButton page0_select2222;
    private ImageButton page0_select3333;
    private AudioRecorder2Mp3Util mSensor;
    private LinearLayout voice_rcd_hint_loading, voice_rcd_hint_rcding,
            voice_rcd_hint_tooshort;
    private PermissionTest permissionTest;
    private View rcChat_popup;
    private LinearLayout del_re;
    private ImageView volume;
    private AnimationDrawable animationDrawable;
    private ImageView sc_img1;
    /**
     * Starts true and is re-evaluated each time the voice button is tapped.
     */
    private boolean is_voicePremmiss = true;
    private ImageButton voiceBtn, keyboardBtn, ib_alirtc, ib_select_pic;
    private Button btn_yuyin;
    private LinearLayout ll_fasong;
    private LinearLayout ll_yuyin;
    private boolean pressSend = false;

    private String str_down_view;
    private String str_up_see;
    private TextView tv_forward;
    private TextView tv_task;
    private TextView tv_del;
    private LinearLayout linner_gochat;
    private LinearLayout linner_closechat;
    /**
     * "0" by default. A pull-to-refresh sets it to "1" before reloading.
     */
    private String autodialog_flag = "0";
    private View ll_cs;
    private LinearLayout ll_admin_chat;
    private ImageView page0;
    private ImageView page1;
    private ImageView page2;
    private ImageView page3;
    private String buildPic;
    List<OrderGoodEntity> orderlist = new ArrayList<>();
    private ImageButton biaoqingBtn, biaoqingfocuseBtn;
    private ImageButton biaoqingBtn1, biaoqingfocuseBtn1;
    private ArrayList<MeetingGet.User> join_meeting_users = new ArrayList<>();
    private TextView contentHtml_textView;
    private TextView datetime_textView;
    private DownScrollLayoutThree down_scroll_layout;
    private String enter_str;
    private String[] expressionImageNames;
    private String[] expressionImageNames1;
    private String[] expressionImageNames2;
    private String[] expressionImageNames3;
    private int[] expressionImages;
    private int[] expressionImages1;
    private int[] expressionImages2;
    private int[] expressionImages3;
    private TextView good_price;
    private LinearLayout goods_linner;
    private ImageView goods_url;
    private MyGridView gv_cs_shorcut;
    private RelativeLayout header;
    private ImageView imageViewIcon;
    private ImageView imageView_groupline;
    private RelativeLayout item_linerLayout;
    private LinearLayout linner_addgroup;
    private LinearLayout linner_exit;
    private RelativeLayout linner_goodprice;
    private List<MembersFromChatGroupResponse.GroupUser> listGroupUser;
    private LinearLayout ll_analyzeWeb;
    private LinearLayout ll_bottomNormal;
    private LinearLayout ll_del;
    private LinearLayout ll_forward;
    private LinearLayout ll_forward_task_del;
    private LinearLayout ll_looknote;
    private LinearLayout ll_lookposition;
    private LinearLayout ll_sticktop;
    private LinearLayout ll_task;
    private LinearLayout ll_test;
    private LinePageIndicator mIndicator;
    private String orderUrl;
    private LinearLayout page_select;
    private ViewPager pager;
    private TextView schedule_textView;
    private ScrollView slv;
    private ViewPager viewPager;
    private LinearLayout viewPager1;
    private View view_line;
    /**
     * Created without a Looper, so it binds to the looper of the thread that constructs the
     * fragment. initView posts message 1 to it.
     */
    Handler handler_matter = new Handler() {
        @Override
        public void handleMessage(Message message) {
        }
    };

    /**
     * Needs rootView inflated, ctx set and the fragment attached to an activity, because
     * getActivity() is dereferenced at once. Adapter and listeners are built from intent extras,
     * so those extras must be read before the adapter is created.
     */
    private void initView() {
        Intent intent = getActivity().getIntent();
        header = rootView.findViewById(R.id.header);
        ll_sticktop = rootView.findViewById(R.id.ll_sticktop);
        linner_goodprice = rootView.findViewById(R.id.linner_goodprice);
        good_price = rootView.findViewById(R.id.good_price);
        goods_url = rootView.findViewById(R.id.goods_url);
        goods_linner = rootView.findViewById(R.id.goods_linner);
        slv = rootView.findViewById(R.id.slv);
        imageViewIcon = rootView.findViewById(R.id.imageViewIcon);
        contentHtml_textView = rootView.findViewById(R.id.contentHtml_textView);
        schedule_textView = rootView.findViewById(R.id.schedule_textView);
        datetime_textView = rootView.findViewById(R.id.datetime_textView);
        ll_lookposition = rootView.findViewById(R.id.ll_lookposition);
        ll_looknote = rootView.findViewById(R.id.ll_looknote);
        item_linerLayout = rootView.findViewById(R.id.item_linerLayout);
        intent.getStringExtra("appName");
        intent.getStringExtra("msg");
        // An appid set before this call takes precedence over the intent extra.
        if (appid == null) appid = intent.getStringExtra("appid");
        fromAi = intent.getStringExtra("fromAi");
        buildPic = intent.getStringExtra("buildPic");

        dfromFav = intent.getStringExtra("dfromFav");
        actionbar_name = intent.getStringExtra("actionbar_name");
        list_goods = rootView.findViewById(R.id.list_goods);
        ordergoods_linner = rootView.findViewById(R.id.ordergoods_linner);

        goods_num = rootView.findViewById(R.id.goods_num);
        search_all = rootView.findViewById(R.id.search_all);
        search_first = rootView.findViewById(R.id.search_first);
        order_btn = rootView.findViewById(R.id.order_btn);
        linner_total = rootView.findViewById(R.id.linner_total);
        imageView_groupline = rootView.findViewById(R.id.imageView_groupline);
        ll_bottomNormal = rootView.findViewById(R.id.ll_bottomNormal);
        ll_analyzeWeb = rootView.findViewById(R.id.ll_analyzeWeb);
        rl_bottom = rootView.findViewById(R.id.rl_bottom);
        bottom_li = rootView.findViewById(R.id.bottom_li);
        rl_costumer = rootView.findViewById(R.id.rl_costumer);
        rl_chatgroup = rootView.findViewById(R.id.rl_chatgroup);
        rl_chatgroup.setVisibility(View.GONE);
        ll_cs = rootView.findViewById(R.id.ll_cs);
        gv_cs_shorcut = ll_cs.findViewById(R.id.gv_cs_shorcut);

        linner_exit = rootView.findViewById(R.id.linner_exit);
        linner_addgroup = rootView.findViewById(R.id.linner_addgroup);
        ll_forward_task_del = rootView.findViewById(R.id.ll_forward_task_del);
        ll_forward = rootView.findViewById(R.id.ll_forward);
        ll_forward.setOnClickListener(this);
        ll_task = rootView.findViewById(R.id.ll_task);
        ll_task.setOnClickListener(this);
        ll_del = rootView.findViewById(R.id.ll_del);
        ll_del.setOnClickListener(this);

        tv_forward = rootView.findViewById(R.id.tv_forward);
        tv_task = rootView.findViewById(R.id.tv_task);
        tv_del = rootView.findViewById(R.id.tv_del);
        linner_exit.setOnClickListener(this);
        linner_addgroup.setOnClickListener(this);


        linner_gochat = rootView.findViewById(R.id.linner_gochat);
        linner_gochat.setOnClickListener(this);
        linner_closechat = rootView.findViewById(R.id.linner_closechat);
        linner_closechat.setOnClickListener(this);

        ll_admin_chat = rootView.findViewById(R.id.ll_admin_chat);
        new_sharetitle = rootView.findViewById(R.id.new_sharetitle);
        share_domain = rootView.findViewById(R.id.share_domain);
        share_content = rootView.findViewById(R.id.share_content);
        share_pic = rootView.findViewById(R.id.share_pic);
        ib_noAnalyzeWeb = rootView.findViewById(R.id.ib_noAnalyzeWeb);
        view_line = rootView.findViewById(R.id.view_line);
        ib_noAnalyzeWeb.setOnClickListener(this);
        pager = rootView.findViewById(R.id.pager);
        viewPagerSlidingJump();
        mIndicator = rootView.findViewById(R.id.indicator);


        // Only apps "7" and "8" read customer_flag. "DOING" swaps the normal input bar for the
        // customer bar, while "DONE" hides the input bar with no replacement. For other apps
        // customer_flag stays null and is passed to the adapter as such.
        if ("7".equals(appid) || "8".equals(appid)) {
            customer_flag = getActivity().getIntent().getStringExtra("customer_flag");
            if ("DOING".equals(customer_flag)) {
                ll_bottomNormal.setVisibility(View.GONE);
                rl_costumer.setVisibility(View.VISIBLE);
            } else if ("DONE".equals(customer_flag)) {
                ll_bottomNormal.setVisibility(View.GONE);
            }
        }
        listGroupUser = new ArrayList<>();
        listView = rootView.findViewById(R.id.UserList);
        // Must run after appid and customer_flag are resolved, since the adapter receives them by
        // value. mDocs and listGroupUser are handed over by reference.
        adapter = new ChatForumArrayAdapter(ctx, mDocs, icon, headIcon, login_userid, to, appid, customer_flag, listGroupUser, listView);
        listView.setAdapter(adapter);
        search_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The expand/collapse toggle only acts with two or more orders. With zero or one
                // order a tap does nothing.
                if (orderlist != null && orderlist.size() > 1) {
                    search_all.setVisibility(View.GONE);
                    search_first.setVisibility(View.VISIBLE);
                    search_first.setText(str_up_see);
                    setAdapter(orderlist);
                }
            }
        });
        search_first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderlist != null && orderlist.size() > 1) {
                    search_first.setVisibility(View.GONE);
                    search_all.setVisibility(View.VISIBLE);
                    search_all.setText(str_down_view);
                    // subList is a view backed by orderlist, not a copy. A structural change to
                    // orderlist afterwards makes this view throw when the adapter reads it.
                    setAdapter(orderlist.subList(0, 1));
                }
            }
        });
        order_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty orderUrl makes the order button a no-op.
                if (orderUrl != null && orderUrl.length() > 0)
                    AndroidMethod.openWebView(ctx, orderUrl);
            }
        });

        replyView();

        newStickMatterTopView();
        // ll_test is not assigned in this method, so it must already be non-null here or this call
        // throws. down_scroll_layout is only read when the click happens.
        ll_test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                down_scroll_layout.scrollToExit();
            }
        });
        beginImageAnim();
        // A non-empty fromAi takes the AI customer path. Otherwise messages come from the local
        // database.
        if (fromAi != null && fromAi.length() > 0) {
            aiCustomer();
        } else {
            selectDbDone();
        }

        listView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Set before loadData so the flag is already "1" while that call runs.
                autodialog_flag = "1";
                loadData(0);
            }
        });

        // The jid is bound as a selection argument rather than concatenated into the clause. If to
        // is null, the argument array holds a null.
        Bundle args2 = new Bundle();
        String[] jidArray = {to};
        args2.putString("selectionClause", "jid = ?");
        args2.putStringArray("selectionArgs", jidArray);

        /************************************以下是更多，表情******************************************/
        voiceBtn = (ImageButton) rootView.findViewById(R.id.chatting_voice_btn);
        keyboardBtn = (ImageButton) rootView.findViewById(R.id.chatting_keyboard_btn);
        ll_fasong = rootView.findViewById(R.id.ll_fasong);
        ll_yuyin = rootView.findViewById(R.id.ll_yuyin);
        btn_yuyin = rootView.findViewById(R.id.btn_yuyin);

        initMeetingValue();

        voiceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the admin-chat dialog is shown, the tap is consumed and the input bar stays
                // as it was.
                if (showAdminChatDialog())
                    return;
                voiceBtn.setVisibility(View.GONE);
                keyboardBtn.setVisibility(View.VISIBLE);
                ll_fasong.setVisibility(View.GONE);
                ll_yuyin.setVisibility(View.VISIBLE);

                /*****申请麦克风录音权限************/
                permissionTest = new PermissionTest();
                // Request code 4. The result is cached in is_voicePremmiss, which gates the
                // hold-to-talk button below.
                if (PermissionTest.isPermissionGranted(ctx, Manifest.permission.RECORD_AUDIO, 4)) {
                    is_voicePremmiss = true;
                } else {
                    is_voicePremmiss = false;
                }
            }
        });

        keyboardBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                voiceBtn.setVisibility(View.VISIBLE);
                keyboardBtn.setVisibility(View.GONE);
                ll_fasong.setVisibility(View.VISIBLE);
                ll_yuyin.setVisibility(View.GONE);
            }
        });

        del_re = rootView.findViewById(R.id.del_re);
        rcChat_popup = rootView.findViewById(R.id.rcChat_popup);
        voice_rcd_hint_loading = rootView.findViewById(R.id.voice_rcd_hint_loading);
        voice_rcd_hint_rcding = rootView.findViewById(R.id.voice_rcd_hint_rcding);
        voice_rcd_hint_tooshort = rootView.findViewById(R.id.voice_rcd_hint_tooshort);
        sc_img1 = rootView.findViewById(R.id.sc_img1);

        /*********语音**************/

        mSensor = new AudioRecorder2Mp3Util(getActivity());
        volume = rootView.findViewById(R.id.volume);
        // Assumes the volume image's drawable is an AnimationDrawable. Any other drawable type
        // throws ClassCastException here.
        animationDrawable = (AnimationDrawable) volume.getDrawable();

        btn_yuyin.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false without permission leaves the touch to default handling, so no
                // recording starts.
                if (is_voicePremmiss)
                    return tapetosend(event);
                else
                    return false;
            }
        });

        biaoqingBtn = (ImageButton) rootView.findViewById(R.id.chatting_biaoqing_btn);
        biaoqingfocuseBtn = rootView.findViewById(R.id.chatting_biaoqing_focuse_btn);
        viewPager = rootView.findViewById(R.id.viewpager);
        page_select = rootView.findViewById(R.id.page_select);
        biaoqingBtn1 = (ImageButton) rootView.findViewById(R.id.chatting_biaoqing_btn1);
        biaoqingfocuseBtn1 = rootView.findViewById(R.id.chatting_biaoqing_focuse_btn1);
        viewPager1 = rootView.findViewById(R.id.viewpager1);
        biaoqingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                biaoqingBtn.setVisibility(View.GONE);
                biaoqingfocuseBtn.setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.VISIBLE);
                page_select.setVisibility(View.VISIBLE);
                viewPager1.setVisibility(View.GONE);
                // Hides the soft keyboard so it does not cover the emoji pager.
                hiddenInput();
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
            }
        });

        biaoqingBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 10, and every permission in the set must be granted. Otherwise the
                // tap does nothing here, and the admin-chat check is never reached.
                if (PermissionTest.isPermissionsAllGranted(ctx, PermissionTest.Action.all, 10)) {
                    if (showAdminChatDialog())
                        return;
                    Intent intent = new Intent();
                    intent.setClass(ctx, SelectTargetActivity.class);
                    intent.putExtra("fromPage", "boardChat");
                    startActivity(intent);
                }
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

        page0 = rootView.findViewById(R.id.page0_select);
        page1 = rootView.findViewById(R.id.page1_select);
        page2 = rootView.findViewById(R.id.page2_select);
        page3 = rootView.findViewById(R.id.page3_select);
        expressionImages = Expressions.expressionImgs;
        expressionImageNames = Expressions.expressionImgNames;

        expressionImages1 = Expressions.expressionImgs1;
        expressionImageNames1 = Expressions.expressionImgNames1;

        expressionImages2 = Expressions.expressionImgs2;
        expressionImageNames2 = Expressions.expressionImgNames2;

        expressionImages3 = Expressions.expressionImgs3;
        expressionImageNames3 = Expressions.expressionImgNames3;

        mEditTextContent = (EditText) rootView.findViewById(R.id.et_sendmessage);
        mEditTextContent.setFocusableInTouchMode(true);
        mEditTextContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFoucus) {
                if (hasFoucus) {
                    // Asks for a position past the last row so the list moves to its end when the
                    // input gains focus.
                    listView.setSelection(listView.getCount() + 1);
                }
            }
        });
        mEditTextContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch-down on the input closes the emoji panels.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    biaoqingBtn.setVisibility(View.VISIBLE);
                    biaoqingfocuseBtn.setVisibility(View.GONE);
                    viewPager.setVisibility(View.GONE);
                    page_select.setVisibility(View.GONE);
                    viewPager1.setVisibility(View.GONE);
                }
                // Returning false lets the EditText still handle the touch for focus and cursor
                // placement.
                return false;
            }
        });
        //表情输入监听
        mEditTextContent.addTextChangedListener(textWatcher);

        page0_select1111 = (ImageButton) rootView.findViewById(R.id.page0_select1111);
        page0_select1111.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_PICK);
                // Request code 2 is the gallery pick. The result handler must use the same codes:
                // 1 for camera, 2 for gallery, 3 for map.
                startActivityForResult(intent, 2);
            }
        });

        page0_select2222 = (ImageButton) rootView.findViewById(R.id.page0_select2222);
        page0_select2222.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                // Every capture writes to the same file name, so a new photo replaces the previous
                // one.
                File file1 = new File(AndroidMethod.getPrivateDir2(), "image.jpg");
                // The authority string must match the FileProvider declared in the manifest.
                // FileProvider throws IllegalArgumentException if the file is outside its
                // configured paths.
                Uri fileUri = FileProvider.getUriForFile(ctx, "com.garrania.fileprovider", file1);
                // "output" is the key of MediaStore.EXTRA_OUTPUT. The camera writes the full image
                // to this URI instead of returning a thumbnail.
                intent.putExtra("output", fileUri);
                startActivityForResult(intent, 1);
            }
        });

        page0_select3333 = (ImageButton) rootView.findViewById(R.id.page0_select3333);
        page0_select3333.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = AndroidMethod.getMapIntent(ctx);
                intent.putExtra("chatmap", "chatmap");
                startActivityForResult(intent, 3);
            }
        });

        mBtnSend = (Button) rootView.findViewById(R.id.btn_send);
        mBtnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showAdminChatDialog())
                    return;
                // Set before sendmsg() so the flag is already true during that call.
                pressSend = true;
                sendmsg();
            }
        });

        ib_alirtc = rootView.findViewById(R.id.ib_alirtc);
        ib_select_pic = rootView.findViewById(R.id.ib_select_pic);
        ib_select_pic.setOnClickListener(this);

        // The call button is hidden for every app. App "139" additionally shows the picture picker
        // and hides the voice button.
        ib_alirtc.setVisibility(View.GONE);
        if ("139".equals(appid)) {
            ib_select_pic.setVisibility(View.VISIBLE);
            ib_alirtc.setVisibility(View.GONE);
            voiceBtn.setVisibility(View.GONE);
        }

        ib_alirtc.setOnClickListener(v -> {
            if (join_meeting_users != null) {
                join_meeting_users.size();
            }
        });
        setFloatButton(intent);
        resetAtInDB();
        initViewPager();
        // Runs after the text watcher is attached, so clearing the field also passes through
        // textWatcher. Text is kept when enter_str is non-null.
        if (enter_str == null)
            mEditTextContent.setText("");
        // Posted 700 ms later so it is handled after the current layout pass.
        handler_matter.sendEmptyMessageDelayed(1, 700);
    }
}
