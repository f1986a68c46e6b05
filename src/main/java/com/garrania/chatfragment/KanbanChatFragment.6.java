package com.garrania.chatfragment;

import android.Manifest;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.garrania.R;
import com.garrania.WPService;
import com.garrania.base.MyFragment;
import com.garrania.chatforum.db.ChatForumInfo;
import com.garrania.chatfragment.view.DownScrollLayoutThree;
import com.garrania.chatfragment.view.MatterTagNewAdapter;
import com.garrania.chatnew.db.ChatNewListInfo;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.CustomListView;
import com.garrania.common.PermissionTest;
import com.garrania.entity.MembersFromChatGroupRequest;
import com.garrania.entity.MembersFromChatGroupResponse;
import com.garrania.inter_face.ChatListener;
import com.garrania.inter_face.DoneListener;
import com.garrania.inter_face.TakeObject;
import com.garrania.matter.MatterLabelActivity;
import com.garrania.matter.MatterUtils;
import com.garrania.matter.bean.MatterResponse;
import com.garrania.matter.bean.MatterTagResponse;
import com.garrania.sticktop.StickTopActivity;
import com.garrania.ui.adapter.ChatForumArrayAdapter;
import com.garrania.videomeeting.adapter.VideoMeetingUserChatAdapter;
import com.garrania.videomeeting.entity.MeetingGet;
import com.garrania.work.TaskDetailActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Chat screen inside the kanban view. It covers voice recording by holding a button, the pinned
 * matter strip, the meeting bar and the cached group members.
 */
public class KanbanChatFragment extends MyFragment implements LoaderManager.LoaderCallbacks<Cursor>, ChatListener, View.OnClickListener,DoneListener,TakeObject
{
    private View rootView;
    private RotateAnimation mAnim;
    public CustomListView listView;
    private ImageButton biaoqingBtn;
    private ImageButton biaoqingfocuseBtn;
    private Button btn_yuyin;
    private RelativeLayout rl_costumer;
    private LinearLayout ll_bottomNormal;
    private LinearLayout del_re;
    public ImageButton ib_toLast;
    private ImageView sc_img1,iv_new;
    private LinearLayout ll_analyzeWeb;
    private View view_line;
    boolean UserIntField4;
    public boolean scrollNow;
    IntentFilter mFilter = new IntentFilter();


    private PermissionTest permissionTest;
    private String permissionTip, voiceName;
    public String to ;
    private long startVoiceT, endVoiceT, startVoiceS, endVoiceS;
    private String str_record_tip,str_cancel_record;
    private int flag = 1;
    private float downX, downY, moveX, moveY;
    private Handler mHandler = new Handler();
    private boolean isShosrt = false;
    private String str_admin_chat;
    private View rcChat_popup;
    private LinearLayout voice_rcd_hint_tooshort,
            voice_rcd_hint_rcding, voice_rcd_hint_loading;

    public static boolean isadmin;
    public static ChatNewListInfo doc;
    private WPService restService;
    private Dao<MembersFromChatGroupResponse.GroupUser, Integer> groupUserDao;
    private QueryBuilder builder_groupUser;
    private List<MembersFromChatGroupResponse.GroupUser> listGroupUser;
    private String sessionId,login_userid;
    private LinearLayout ll_test;
    private RecyclerView recyclerView;
    public MatterTagNewAdapter matterTagNewAdapter;
    private MatterTagResponse.MatterTag beanTemp;
    private ArrayList<MatterResponse.Matter> mattersItems = new ArrayList<>();
    private List<ChatForumInfo> top_listTemp=new ArrayList<ChatForumInfo>();
    private TextView tv_top_count;
    private DownScrollLayoutThree down_scroll_layout;
    private String jump_flag;
    private ViewPager pager;
    private EditText mEditTextContent;
    private String appid,startName,content;
    private int noSend_count;
    private LinearLayoutManager mManager;
    public ChatForumArrayAdapter adapter;
    private Context ctx;
    private int atCount;
    private TextView tv_atCount;

    public void openScrollLayout(){
        // Does nothing while the layout is not visible. The same rule applies to
        // closeScrollLayout.
        if(down_scroll_layout.getVisibility()==View.VISIBLE){
            down_scroll_layout.scrollToOpen();
        }
    }

    public void closeScrollLayout(){
        if(down_scroll_layout.getVisibility()==View.VISIBLE){
            down_scroll_layout.scrollToExit();
        }
    }

    private View ll_meeting_green,ll_meeting_person;
    private LinearLayout ll_meetting;
    private RecyclerView recyclerView_meeting;
    private TextView tv_people_count;
    private LinearLayout ll_meeting_cancel,ll_meeting_join;
    private ArrayList<MeetingGet.User> join_meeting_users=new ArrayList<>();
    private VideoMeetingUserChatAdapter meetingUserAdapter;

    private void initMeetingValue() {
        ll_meeting_green = (View) rootView.findViewById(R.id.ll_meeting_green);
        ll_meetting = (LinearLayout) rootView.findViewById(R.id.ll_meetting);
        ll_meetting.setOnClickListener(this);

        tv_people_count = (TextView) rootView.findViewById(R.id.tv_people_count);
        recyclerView_meeting = (RecyclerView) rootView.findViewById(R.id.recyclerView_meeting);
        ll_meeting_person = (View) rootView.findViewById(R.id.ll_meeting_person);
        ll_meeting_cancel = (LinearLayout) rootView.findViewById(R.id.ll_meeting_cancel);
        ll_meeting_join = (LinearLayout) rootView.findViewById(R.id.ll_meeting_join);

        ll_meeting_cancel.setOnClickListener(this);
        ll_meeting_join.setOnClickListener(this);
        initRecycleView();
    }

    private void initRecycleView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false);
        recyclerView_meeting.setLayoutManager(layoutManager);
        meetingUserAdapter = new VideoMeetingUserChatAdapter(ctx, join_meeting_users);
        recyclerView_meeting.setAdapter(meetingUserAdapter);
    }

    /**
     * Returns true when the user may not chat here, meaning UserIntField4 is set and the user is
     * not an admin. Callers should stop after the prompt.
     */
    private boolean showAdminChatDialog(){
        if(UserIntField4&&!isadmin){
            showPromptDialog(str_admin_chat);
            return true;
        }
        return false;
    }

    private void newStickMatterTopView() {
        mManager = new LinearLayoutManager(ctx);
        mManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.list_view);

        down_scroll_layout=(DownScrollLayoutThree) rootView.findViewById(R.id.down_scroll_layout);

        ll_test=(LinearLayout) rootView.findViewById(R.id.ll_test);
        tv_top_count=(TextView) rootView.findViewById(R.id.tv_top_count);
        iv_new=(ImageView) rootView.findViewById(R.id.iv_new);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.requestFocus();
        matterTagNewAdapter = new MatterTagNewAdapter(ctx, mattersItems);
        matterTagNewAdapter.setOnItemClickListener(new MatterTagNewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String docId) {
                // docId "-1" marks the extra tail item. It opens the label screen with beanTemp
                // handed over through setMsg before the activity starts. Any other docId opens
                // that task.
                if("-1".equals(docId)){
                    if(beanTemp!=null){
                        Intent intent = new Intent(ctx, MatterLabelActivity.class);
                        intent.putExtra("title",beanTemp.keywordcaption);
                        MatterLabelActivity.setMsg(beanTemp, MatterUtils.TodoClickType.TYPE_Label);
                        startActivity(intent);
                    }else{
                        Toast.makeText(ctx, getString(R.string.str_no_more), Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Intent intent = new Intent(ctx, TaskDetailActivity.class);
                    intent.putExtra("docId", docId);
                    startActivity(intent);
                }
            }
        });

        recyclerView.setLayoutManager(mManager);
        recyclerView.setAdapter(matterTagNewAdapter);

    }

    private void beginImageAnim(){
        // From 360 to 0 degrees around the view centre, so it turns counter-clockwise. With linear
        // interpolation and infinite restart, each 2000 ms turn runs at constant speed. This only
        // builds the animation and does not start it.
        mAnim = new RotateAnimation(360, 0,Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mAnim.setDuration(2000);
        // 设置动画时间
        mAnim.setRepeatCount(Animation.INFINITE);
        // 设置反复次数 进行重复转动
        mAnim.setRepeatMode(RotateAnimation.RESTART);
        mAnim.setStartTime(Animation.START_ON_FIRST_FRAME);
        LinearInterpolator lin = new LinearInterpolator();
        mAnim.setInterpolator(lin);
    }

    private void resetAtInDB() {
        try {
            // Needs both the chat list fragment and the current doc. A database error is logged
            // and does not propagate.
            if (CommonField.chatNew2Frangment != null) {
                if (doc != null) {
                    CommonField.chatNew2Frangment.updateDb(doc);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void setFloatButton(Intent intent) {
        // atCount defaults to 0 when the intent carries no count.
        atCount = intent.getIntExtra("atCount", 0);
        tv_atCount = (TextView) rootView.findViewById(R.id.tv_atCount);
        tv_atCount.setText(""+atCount);

        showAt();

        ib_toLast = (ImageButton) rootView.findViewById(R.id.ib_toLast);
        // Hidden until other code decides the list is not at the bottom.
        ib_toLast.setVisibility(View.GONE);
        ib_toLast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // scrollNow is set before scrolling. Position adapter.getCount() lies past the
                // last item, which makes the list end at the bottom. The third argument is the
                // duration in ms, so 3 makes the scroll almost immediate.
                scrollNow = true;
                listView.autoScrollSpeed = 3;
                listView.smoothScrollToPositionFromTop(adapter.getCount(), 0,
                        listView.autoScrollSpeed);
            }
        });
    }

    private void viewPagerSlidingJump() {
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
            @Override
            public void onPageSelected(int arg0) {
                // "nojump" suppresses exactly one page selection and is then cleared, so a
                // programmatic page change does not open the stick-top screen.
                if("nojump".equals(jump_flag)){
                    jump_flag=null;
                }else {
                    if(top_listTemp!=null&&top_listTemp.size()>0){
                        // Selecting the last page opens StickTopActivity for this chat. isadmin is
                        // passed as the string "1" or "0", not as a boolean.
                        if(arg0==top_listTemp.size()-1){
                            Intent intent = new Intent(ctx
                                    , StickTopActivity.class);
                            intent.putExtra("docId", to);
                            if(isadmin){
                                intent.putExtra("isadmin", "1");
                            }else{
                                intent.putExtra("isadmin", "0");
                            }
                            startActivity(intent);

                        }
                    }

                }

            }
        });
    }

    private boolean tapetosend(MotionEvent event) {
        int[] location1 = new int[2];
        btn_yuyin.getLocationInWindow(location1);
        int top_bt = location1[1];
        int left_bt = location1[0];
        int[] location = new int[2]; // 创建一个数组来存放删除区域所在屏幕的x,y坐标
        del_re.getLocationInWindow(location);
        int top = location[1];
        int left = location[0];
        int action = event.getAction();
        // flag works as a two-state switch: 1 means idle and 2 means recording. DOWN starts a
        // recording only from 1, and UP or CANCEL finish it only from 2, so repeated events of the
        // same kind are ignored.
        if ((action == MotionEvent.ACTION_DOWN) && (flag == 1)) {//第一次点击
            downX = event.getX();
            downY = event.getY();

            // If the private directory is missing, recording is not started. The RECORD_AUDIO
            // permission is requested instead, and flag stays 1 so the next press tries again.
            File dirr=AndroidMethod.getPrivateDir2();
            if(!dirr.exists()){
                try{
                    permissionTip=str_record_tip;
                    permissionTest=new PermissionTest();
                    PermissionTest.isPermissionGranted(ctx, Manifest.permission.RECORD_AUDIO, 4);

                }catch (Exception e){
                    e.printStackTrace();
                }
                return false;
            }

            rcChat_popup.setVisibility(View.VISIBLE);
            voice_rcd_hint_loading.setVisibility(View.VISIBLE);
            voice_rcd_hint_rcding.setVisibility(View.GONE);
            voice_rcd_hint_tooshort.setVisibility(View.GONE);

            // After 300 ms the popup switches from the loading hint to the recording hint. It
            // skips the switch if the press was already judged too short, so the too-short hint is
            // not overwritten.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isShosrt) {
                        voice_rcd_hint_loading.setVisibility(View.GONE);
                        voice_rcd_hint_rcding.setVisibility(View.VISIBLE);
                    }
                }
            }, 300);
            // The file name comes from thread CPU time, while the duration check uses wall-clock
            // startVoiceS. Keep the two roles separate.
            startVoiceT = SystemClock.currentThreadTimeMillis();
            startVoiceS = System.currentTimeMillis();
            startName = startVoiceT + "";
            voiceName = startVoiceT + ".mp3";

            start(startName);
            flag = 2;
        } else if (action == MotionEvent.ACTION_UP && flag == 2) {//第二次点击
            if(doneActionUp(event,top,left)) return false;
        } else if (action == MotionEvent.ACTION_CANCEL && flag == 2) {
            if(doneActionUp(event,top,left)) return false;
        }


        if (event.getY() < top_bt) {// 手指移开文本框区域
            System.out.println("5");

            Animation mLitteAnimation = AnimationUtils.loadAnimation(ctx,
                    R.anim.cancel_rc);
            Animation mLitteAnimation2 = AnimationUtils.loadAnimation(ctx,
                    R.anim.cancel_rc2);
            // The cancel animations play only while the finger is above the record button and
            // inside the bounds of del_re.
            if (event.getY() >= top && event.getY() <= top + del_re.getHeight()
                    && event.getX() >= left
                    && event.getX() <= left + del_re.getWidth()) {

                sc_img1.startAnimation(mLitteAnimation);
                sc_img1.startAnimation(mLitteAnimation2);
            }
        }
        // Every path returns false, including the early returns after doneActionUp.
        return false;
    }

    private boolean doneActionUp(MotionEvent event,int top,int left) {
        moveX = Math.abs(event.getX() - downX);
        moveY = Math.abs( event.getY() - downY);
        // The recording is discarded only when not on MIUI and the finger ends inside the del_re
        // area or has moved more than 100 px vertically. On MIUI every release goes on to send or
        // to the too-short check.
        if (!AndroidMethod.isMIUI() && ((event.getY() >= top && event.getY() <= top
                + del_re.getHeight() && event.getX() >= left && event.getX() <= left
                + del_re.getWidth()) || moveY > 100)) {// 删除掉语音

            rcChat_popup.setVisibility(View.GONE);
            stop();
            flag = 1;

            final File file = new File(AndroidMethod.getPrivateDir2()+"/"+voiceName);
            if (file.exists()) {
                file.delete();
            }

            Toast.makeText(ctx, str_cancel_record, Toast.LENGTH_SHORT).show();
        } else {

            voice_rcd_hint_rcding.setVisibility(View.GONE);
            stop();
            endVoiceT = SystemClock.currentThreadTimeMillis();
            endVoiceS = System.currentTimeMillis();
            flag = 1;
            // The duration is truncated to whole seconds. For example, 900 ms gives 0, which
            // counts as too short and is not sent, while 1000 ms gives 1.
            int time = (int) ((endVoiceS - startVoiceS) / 1000);

            if (time < 1) {
                // isShosrt blocks the delayed loading-to-recording switch. The popup is hidden
                // after 500 ms, and the flag is then cleared for the next recording.
                isShosrt = true;
                voice_rcd_hint_loading.setVisibility(View.GONE);
                voice_rcd_hint_rcding.setVisibility(View.GONE);
                voice_rcd_hint_tooshort.setVisibility(View.VISIBLE);

                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        voice_rcd_hint_tooshort.setVisibility(View.GONE);
                        rcChat_popup.setVisibility(View.GONE);
                        isShosrt = false;
                    }
                }, 500);
                // This is the only path that returns true: a recording shorter than one second.
                return true;
            }
            String ht = "" + AndroidMethod.getTimeLong(endVoiceS,startVoiceS);
            chuliVoice(AndroidMethod.getPrivateDir2() + "/"+ voiceName, voiceName, ht);
            rcChat_popup.setVisibility(View.GONE);
        }
        return false;
    }

    private void sendmsg() {
        content = mEditTextContent.getText().toString();
        // Whitespace-only text is not sent. The emoji button and link preview are reset either
        // way.
        if (content.trim().length() > 0) {
            handler.sendEmptyMessage(1);
        }
        biaoqingfocuseBtn.setVisibility(View.GONE);
        biaoqingBtn.setVisibility(View.VISIBLE);
        ll_analyzeWeb.setVisibility(View.GONE);
        view_line.setVisibility(View.GONE);
    }

    private void setnet() {
        // The receiver is registered on ctx, so it has to be unregistered on that same context.
        mFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        ctx.registerReceiver(mReceiver, mFilter);
    }

    // 需要检查未发送成功的处理发送操作
    private void reSendNoSends(List<ChatForumInfo> list_temp,int no_sends_size) {
        // no_sends_size is used as an index into list_temp, not as a count. A negative value
        // resends nothing.
        noSend_count=no_sends_size;
        if(no_sends_size>=0){
            reSendFailure(list_temp.get(no_sends_size));
        }

    }

    private void showCustomerBottom() {
        // For appid 7 or 8, the customer bottom bar replaces the normal one and the soft keyboard
        // is closed. A failure there is only logged.
        if("7".equals(appid)||"8".equals(appid)){
            ll_bottomNormal.setVisibility(View.GONE);
            rl_costumer.setVisibility(View.VISIBLE);
            try {
                AndroidMethod.openCloseSoftKey(ctx,
                        mEditTextContent, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void getMembersFromChatGroup() {
        MembersFromChatGroupRequest bean = new MembersFromChatGroupRequest();
        bean.setDocId(to);
        restService.getMembersFromChatGroupV2(sessionId, bean,
                new retrofit.Callback<MembersFromChatGroupResponse>() {
                    @Override
                    public void success(MembersFromChatGroupResponse resp, Response response) {
                        if(resp.isSuccess()){
                            List<MembersFromChatGroupResponse.GroupUser> list = resp.getList();
                            if(list!=null&&list.size()>0){
                                String userId,username;
                                for(MembersFromChatGroupResponse.GroupUser user:list){
                                    userId=user.getId_user();
                                    username=user.getUsername();
                                    user.setDocId(to);
                                    try {
                                        // Three cases per member. An exact docId, id_user and
                                        // username match is skipped. A row with the same docId and
                                        // id_user but a different name gets its username updated.
                                        // No row at all inserts the user. A SQLException only
                                        // skips that one member.
                                        MembersFromChatGroupResponse.GroupUser user_db=(MembersFromChatGroupResponse.GroupUser) builder_groupUser.where().eq("docId", to).and().eq("id_user", userId).and().eq("username", username).queryForFirst();
                                        if(user_db!=null){
                                            continue;
                                        }
                                        user_db=(MembersFromChatGroupResponse.GroupUser) builder_groupUser.where().eq("docId", to).and().eq("id_user", userId).queryForFirst();
                                        if(user_db==null){
                                            groupUserDao.create(user);
                                        }else{
                                            user_db.setUsername(username);
                                            groupUserDao.update(user_db);
                                        }
                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // The cached list is the server list itself, with the logged-in
                                // user then removed from it.
                                listGroupUser=list;
                                listGroupUser=sortListGroup(listGroupUser);
                            }else{
                                // An empty or missing member list clears the cached list. A
                                // response that is not a success leaves it unchanged, and
                                // failure() ignores the error entirely.
                                listGroupUser.clear();
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {

                    }
        });

    }

    protected List<MembersFromChatGroupResponse.GroupUser> sortListGroup(List<MembersFromChatGroupResponse.GroupUser> list) {
        for(MembersFromChatGroupResponse.GroupUser user:list){
            if(user.getId_user().equals(login_userid)){
                // The break right after remove is required: removing from the list and then
                // letting the for-each loop go on to the next element would throw
                // ConcurrentModificationException. Only the first entry matching login_userid is
                // removed.
                list.remove(user);
                break;
            }
        }
        return list;
    }

    public static String imgToBase64(String imagePath) {
        String strImg=null;
        Bitmap bmp = null;
        if (imagePath != null && imagePath.length() > 0) {
            bmp = readBitmap(imagePath);
            if (bmp == null) {
                return strImg;
            }
            ByteArrayOutputStream out = null;
            try {
                out = new ByteArrayOutputStream();
                // JPEG at quality 100. The result is null when the path is null or empty, when the
                // file cannot be decoded, or when compression throws.
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();
                // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
                // written bytes after close, and the second close in finally is harmless.
                byte[] imgBytes = out.toByteArray();
                strImg=Base64.encodeToString(imgBytes, Base64.DEFAULT);
                return strImg;
            } catch (Exception e) {
                return null;
            }finally{
                try {
                    out.flush();
                    out.close();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            return strImg;
        }
    }

    // 读取Bitmap
    private static Bitmap readBitmap(String pathName) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(pathName);
        } catch (Exception e) {
            return null;
        }
        return bitmap;
    }
}
