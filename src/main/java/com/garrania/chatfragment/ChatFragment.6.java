package com.garrania.chatfragment;

import android.Manifest;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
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
import com.garrania.ChatActivity;
import com.garrania.R;
import com.garrania.WPService;
import com.garrania.base.MyFragment;
import com.garrania.chatforum.db.ChatForumInfo;
import com.garrania.chatfragment.view.DownScrollLayoutThree;
import com.garrania.chatfragment.view.MatterTagNewAdapter;
import com.garrania.chatnew.db.ChatNewListInfo;
import com.garrania.chatnew.db.DataBaseHelper;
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

public class ChatFragment extends MyFragment implements LoaderManager.LoaderCallbacks<Cursor>, ChatListener,  View.OnClickListener, DoneListener, TakeObject
{
    public CustomListView listView;
    private View rootView;
    public static ChatNewListInfo doc;
    ChatActivity activity;
    public ChatForumArrayAdapter adapter;
    private LinearLayout ll_test;
    private int flag = 1;
    public static boolean isadmin;
    private Button btn_yuyin;
    private float downY,downX,moveX,moveY;
    private View view_line;
    private String voiceName;
    private String startName;
    private long endVoiceT; //结束录音时间
    private long startVoiceT; //开始录音时间
    private long startVoiceS;
    private long endVoiceS;
    private int atCount ;
    private RotateAnimation mAnim;
    public  MatterTagNewAdapter matterTagNewAdapter ;
    private LinearLayoutManager mManager;
    private RecyclerView recyclerView, recyclerView_meeting;
    private DownScrollLayoutThree down_scroll_layout;
    private TextView tv_top_count,tv_atCount;
    private LinearLayout voice_rcd_hint_tooshort,voice_rcd_hint_rcding,voice_rcd_hint_loading;
    private LinearLayout del_re;
    private ImageView sc_img1;
    private ImageButton biaoqingBtn,biaoqingfocuseBtn;
    private Context ctx;
    public ImageButton  ib_toLast;
    private ImageView iv_new;
    private Handler mHandler = new Handler();
    private boolean isShosrt = false;
    private Dao<MembersFromChatGroupResponse.GroupUser, Integer> groupUserDao;
    private List<MembersFromChatGroupResponse.GroupUser> listGroupUser;
    public String id_user;
    boolean UserIntField4;
    private String jump_flag;
    private WPService restService;
    private String permissionTip;
    private PermissionTest permissionTest;
    IntentFilter mFilter =new IntentFilter();
    private String sessionId;
    public boolean scrollNow;
    private QueryBuilder builder_groupUser;
    private int noSend_count;
    private LinearLayout ll_meeting_cancel,ll_meeting_join,ll_meetting;
    private RelativeLayout rl_costumer;
    private LinearLayout ll_bottomNormal;
    private TextView tv_people_count;
    private View rcChat_popup, ll_meeting_green, ll_meeting_person;
    private String sub_title,sub_url,sub_image,sub_description;
    private String content;
    private List<ChatForumInfo> top_listTemp =new ArrayList<>();
    private VideoMeetingUserChatAdapter meetingUserAdapter;
    private ArrayList<MeetingGet.User>  join_meeting_users =new ArrayList<>();
    private MatterTagResponse.MatterTag beanTemp;
    private ArrayList<MatterResponse.Matter> mattersItems = new ArrayList<>();
    private ViewPager pager;
    private String str_admin_chat;
    private String str_cancel_record;
    private String str_record_tip;

    public  String to;

    private String appid;
    private LinearLayout ll_analyzeWeb;

    public void openScrollLayout(){

        // Scrolls only while the layout is visible.
        if(down_scroll_layout.getVisibility()==View.VISIBLE){

            down_scroll_layout.scrollToOpen();
        }
    }

    public void closeScrollLayout(){
        if(down_scroll_layout.getVisibility()==View.VISIBLE){
            down_scroll_layout.scrollToExit();
        }
    }

    private void initMeetingValue(){
        ll_meeting_green=rootView.findViewById(R.id.ll_meeting_green);

        ll_meetting= rootView.findViewById(R.id.ll_meetting);
        ll_meetting.setOnClickListener(this);
        tv_people_count=rootView.findViewById(R.id.tv_people_count);
        recyclerView_meeting=rootView.findViewById(R.id.recyclerView_meeting);
        ll_meeting_person=rootView.findViewById(R.id.ll_meeting_person);
        ll_meeting_cancel=rootView.findViewById(R.id.ll_meeting_cancel);
        ll_meeting_join=rootView.findViewById(R.id.ll_meeting_join);
        ll_meeting_cancel.setOnClickListener(this);
        ll_meeting_join.setOnClickListener(this);
        // Must run after recyclerView_meeting is looked up above. The adapter keeps a reference to
        // join_meeting_users.
        initRecycleView();
    }

    private void initRecycleView() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false);
        recyclerView_meeting.setLayoutManager(mLayoutManager);
        meetingUserAdapter = new VideoMeetingUserChatAdapter(ctx,join_meeting_users);
        recyclerView_meeting.setAdapter(meetingUserAdapter);
    }

    private boolean showAdminChatDialog() {
        // Returns true when chatting is blocked and the prompt was shown, which happens only when
        // UserIntField4 is set and the user is not an admin.
        if(UserIntField4 && !isadmin) {
            showPromptDialog(str_admin_chat);
            return true;
        }
        return false;
    }

    private void newStickMatterTopView() {
        mManager = new LinearLayoutManager(ctx);
        mManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView = rootView.findViewById(R.id.list_view);
        down_scroll_layout = rootView.findViewById(R.id.down_scroll_layout);
        ll_test=rootView.findViewById(R.id.ll_test);
        tv_top_count=rootView.findViewById(R.id.tv_top_count);
        iv_new=rootView.findViewById(R.id.iv_new);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.requestFocus();
        matterTagNewAdapter = new MatterTagNewAdapter(ctx, mattersItems);
        matterTagNewAdapter.setOnItemClickListener((id) -> {

            // Id "-1" is the trailing tile. It opens the label list when beanTemp is loaded and
            // otherwise shows a toast. Any other id opens that task.
            if ("-1".equals(id)) {
                if (beanTemp!=null) {
                    Intent intent = new Intent(ctx, MatterLabelActivity.class);
                    intent.putExtra("title", beanTemp.keywordcaption);
                    // The tag is handed over through a static setter before the activity starts.
                    MatterLabelActivity.setMsg(beanTemp, MatterUtils.TodoClickType.TYPE_Label);
                    startActivity(intent);

                }else {
                    Toast.makeText(ctx,getString(R.string.str_no_more),Toast.LENGTH_SHORT).show();
                }
            } else {
                Intent intent = new Intent(ctx, TaskDetailActivity.class);
                intent.putExtra("docId", id);
                startActivity(intent);
            }

        });
        recyclerView.setLayoutManager(mManager);
        recyclerView.setAdapter(matterTagNewAdapter);
    }

    private void beginImageAnim() {
        // Rotating from 360 to 0 about the centre spins counter-clockwise, one turn per 2 s. The
        // linear interpolator keeps the speed constant across repeats.
        mAnim = new RotateAnimation(360, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mAnim.setDuration(2000);
        mAnim.setRepeatCount(Animation.INFINITE);
        mAnim.setRepeatMode(Animation.RESTART);
        mAnim.setStartTime(Animation.START_ON_FIRST_FRAME);
        LinearInterpolator lin = new LinearInterpolator();
        mAnim.setInterpolator(lin);
    }

    private void resetAtInDB(){
        try {
            // Skipped when either the list fragment or doc is null. Database errors are only
            // logged.
            if(CommonField.chatNew2Frangment !=null && doc!=null){
                CommonField.chatNew2Frangment.updateDb(doc);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void setFloatButton(Intent intent) {
        // With no extra the count is 0.
        atCount=intent.getIntExtra("atCount",0);
        tv_atCount=rootView.findViewById(R.id.tv_atCount);
        tv_atCount.setText(""+atCount);
        showAt();
        ib_toLast =  rootView.findViewById(R.id.ib_toLast);
        // The jump-to-last button starts hidden.
        ib_toLast.setVisibility(View.GONE);
        ib_toLast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollNow=true;
                listView.autoScrollSpeed=3;
                // Scrolls to adapter.getCount(), one past the last index, so the list lands at its
                // end. scrollNow records that the scroll was user-requested.
                listView.smoothScrollToPositionFromTop(adapter.getCount(), 0,listView.autoScrollSpeed);
            }
        });
    }

    private void viewPagerSlidingJump() {
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // "nojump" swallows exactly one page selection, so a programmatic page change does
                // not open the list.
                if("nojump".equals(jump_flag)){
                    jump_flag=null;
                }else if(top_listTemp!=null){
                    if(top_listTemp.size()>0){
                        // 滑到最后一页时跳转到置顶列表
                        if(position == top_listTemp.size()-1){
                            Intent intent = new Intent(ctx, StickTopActivity.class);
                            intent.putExtra("docId",ChatActivity.to);
                            if(isadmin) {
                                intent.putExtra("isadmin", "1");
                            }else {
                                intent.putExtra("isadmin", "0");
                            }
                            startActivity(intent);
                        }
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private boolean tapetosend(MotionEvent event) {
        int[] location = new int[2];
        btn_yuyin.getLocationInWindow(location); //获取在当前窗口内的绝对坐标
        int btn_rc_Y=location[1];
        int btn_rc_X=location[0];
        int[] del_location = new int[2];
        del_re.getLocationInWindow(del_location); //获取在当前窗口内的绝对坐标
        int del_Y=del_location[1];
        int del_X=del_location[0];
        int action = event.getAction();
        // flag is 1 when idle and 2 while recording. Only an idle ACTION_DOWN starts a recording,
        // and only a recording ACTION_UP or ACTION_CANCEL ends it.
        if (action == MotionEvent.ACTION_DOWN&&flag == 1)
        {
            // 说话 改变样式;
            downX = event.getX();
            downY = event.getY();
            // If the private directory is missing, the touch only triggers the RECORD_AUDIO
            // permission request and nothing is recorded. flag stays 1.
            if (!AndroidMethod.getPrivateDir2().exists())
            {
                try
                {
                    permissionTip=str_record_tip;
                    permissionTest = new PermissionTest();
                    PermissionTest.isPermissionGranted(ctx,Manifest.permission.RECORD_AUDIO,4);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                return  false;
            }
            rcChat_popup.setVisibility(View.VISIBLE);
            voice_rcd_hint_loading.setVisibility(View.VISIBLE);
            voice_rcd_hint_rcding.setVisibility(View.GONE);
            voice_rcd_hint_tooshort.setVisibility(View.GONE);
            // The loading hint is swapped for the recording hint after 300 ms unless the press has
            // already been judged too short.
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    if (!isShosrt) {
                        voice_rcd_hint_loading.setVisibility(View.GONE);
                        voice_rcd_hint_rcding.setVisibility(View.VISIBLE);
                    }
                }
            }, 300);

            // The start time (per the comment at 392, thread CPU time) names the file: 48213 gives
            // startName "48213" and voiceName "48213.mp3". startVoiceS is the wall-clock time used
            // for the duration.
            startVoiceT = SystemClock.currentThreadTimeMillis();
            startVoiceS = System.currentTimeMillis();
            startName =  startVoiceT+"";

            voiceName = startVoiceT+ ".mp3";
            start(startName);
            flag = 2;
        }
        else if (action == MotionEvent.ACTION_UP&&flag == 2) // 松开手势时执行录制完成
        {
            boolean iscontinue_flag=doneActionUp(event, del_Y, del_X);
            if(iscontinue_flag){
                return false;
            }
        }
        else if (action == MotionEvent.ACTION_CANCEL && flag ==2)
        {
            boolean iscontinue_flag=doneActionUp(event, del_Y, del_X);
            if(iscontinue_flag){
                return false;
            }
        }

        // Runs on every event once the finger is above the top of the record button. The cancel
        // animations play only while the point is also inside del_re.
        if (event.getY() < btn_rc_Y) { // 手势按下的位置不在语音录制按钮的范围内  (相当于省略了, event.getX()<btn_rc_X    和    event.getX()>btn_rc_X+btn_rc.getWidth() 这两种情况  )。

            // 回复 正常录制的界面 显示
            System.out.println("5");
            Animation mLitteAnimation   = AnimationUtils.loadAnimation(ctx, R.anim.cancel_rc);
            Animation mLitteAnimation2  = AnimationUtils.loadAnimation(ctx,   R.anim.cancel_rc2);
            if(event.getY()>=del_Y && event.getY()<=del_Y+del_re.getHeight() && event.getX()>=del_X && event.getX()<=del_X+del_re.getWidth()){

                sc_img1.startAnimation(mLitteAnimation);
                sc_img1.startAnimation(mLitteAnimation2);
            }
        }
        return false;
    }

    /**
     * Returns true only for a recording under one second, which makes tapetosend return before its
     * cancel-zone check. Any other outcome returns false.
     */
    private boolean doneActionUp(MotionEvent event, int del_Y, int del_X) {
        moveX= Math.abs(event.getX()-downX);
        moveY=  Math.abs(event.getY()-downY);
        //大于100的话 就不进行录音内容的发送
        if(!AndroidMethod.isMIUI()
                &&((event.getY()>=del_Y && event.getY()<=del_Y+del_re.getHeight()
                && event.getX()>=del_X && event.getX()<=del_X+del_re.getWidth()
                || moveY>100))){
            rcChat_popup.setVisibility(View.GONE);
            stop();
            flag = 1;
            File file_MP3=new File( AndroidMethod.getPrivateDir2()+"/"+voiceName);
            if(file_MP3.exists()){ file_MP3.delete();}
            Toast.makeText(activity, str_cancel_record, Toast.LENGTH_SHORT).show();
        }
        else
        {
            // 录制结束
            voice_rcd_hint_rcding.setVisibility(View.GONE);
            stop();

            endVoiceT =SystemClock.currentThreadTimeMillis();  //方法以毫秒为单位返回当前线程的 CPU 时间量，
            // 如果此功能不受支持，则返回 -1。此值可能代表应用程序线程的总 CPU 时间量，或当前线程的用户模式 CPU 时间。
            endVoiceS= System.currentTimeMillis();
            flag = 1;

            //小于1秒的提示；
                int time = (int) ( (endVoiceS -startVoiceS)/1000);
                if (time < 1)
                {
                    // Setting isShosrt stops the 300 ms runnable posted on ACTION_DOWN from
                    // bringing back the recording hint. It is cleared again when the 500 ms
                    // too-short hint is hidden.
                    isShosrt = true;
                    voice_rcd_hint_loading.setVisibility(View.GONE);
                    voice_rcd_hint_rcding.setVisibility(View.GONE);
                    voice_rcd_hint_tooshort.setVisibility(View.VISIBLE);
                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            voice_rcd_hint_tooshort.setVisibility(View.GONE);
                            rcChat_popup.setVisibility(View.GONE);
                            isShosrt = false;
                        }
                    }, 500);
                    return  true;
                }

                String duration= AndroidMethod.getTimeLong(endVoiceS,startVoiceS)+"";
                chuliVoice(AndroidMethod.getPrivateDir2()+"/"+voiceName,voiceName,duration);
                rcChat_popup.setVisibility(View.GONE);
            }
        return false;
    }

    private void sendmsg() {
        //发送聊天信息
        content = ChatActivity.mEditTextContent.getText().toString();
        // Only non-blank text is sent, but the emoji buttons and the link preview are reset either
        // way.
        if (content.trim().length() > 0)
        {
            handler.sendEmptyMessage(1);
        }

        biaoqingfocuseBtn.setVisibility(View.GONE);
        biaoqingBtn.setVisibility(View.VISIBLE);
        ll_analyzeWeb.setVisibility(View.GONE);
        view_line.setVisibility(View.GONE);
    }

    private void setnet() {
        // Each call adds the connectivity action to the shared mFilter and registers mReceiver
        // again.
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        ctx.registerReceiver(mReceiver,mFilter);
    }

    /**
     * i is an index into l, and -1 means nothing is pending. The index is stored before resending.
     */
    private void reSendNoSends(List<ChatForumInfo> l, int i) {
        noSend_count=i;
        if(i>-1){
            ChatForumInfo item = l.get(i);
            reSendFailure(item);
        }
    }

    private void showCustomerBottom() {
        // appid "7" or "8" swaps the normal input bar for the customer-service bar and hides the
        // keyboard. Errors while hiding it are only logged.
        if("7".equals(appid) ||"8".equals(appid)){ //客服 {7,8};问答 {5,6}
            ll_bottomNormal.setVisibility(View.GONE);
            rl_costumer.setVisibility(View.VISIBLE);
            try {
                AndroidMethod.openCloseSoftKey(ctx, ChatActivity.mEditTextContent, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void getMembersFromChatGroup() {
        MembersFromChatGroupRequest request = new MembersFromChatGroupRequest();
        request.setDocId(to);

        restService.getMembersFromChatGroupV2(sessionId, request, new retrofit.Callback<MembersFromChatGroupResponse>() {
            @Override
            public void success(MembersFromChatGroupResponse responseBody, Response response) {
                if (responseBody.isSuccess()) {
                    List<MembersFromChatGroupResponse.GroupUser> dt = responseBody.getList();
                    if (dt != null && dt.size() > 0) {
                        for(MembersFromChatGroupResponse.GroupUser groupUser:dt){
                            // This local id_user is the member's id and shadows the field holding
                            // the current user's id.
                            String id_user = groupUser.getId_user();
                            String username = groupUser.getUsername();
                            groupUser.setDocId(to);
                            try {
                                // Upsert per member. An exact match on docId, id_user and username
                                // is left alone. A match on docId and id_user only gets its
                                // username updated. Otherwise a new row is created.
                                MembersFromChatGroupResponse.GroupUser first = (MembersFromChatGroupResponse.GroupUser) builder_groupUser.where().eq("docId", to)
                                        .and().eq("id_user", id_user)
                                        .and().eq("username", username)
                                        .queryForFirst();

                                if (first == null) {
                                    first = (MembersFromChatGroupResponse.GroupUser) builder_groupUser.where().eq("docId", to)
                                            .and().eq("id_user", id_user)
                                            .queryForFirst();
                                    if (first == null) {
                                        groupUserDao.create(groupUser);
                                    } else {
                                        first.setUsername(username);
                                        groupUserDao.update(first);
                                    }
                                }
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }

                        listGroupUser = dt;
                        listGroupUser = sortListGroup(listGroupUser);

                    } else {
                        // An empty or null member list clears the existing list in place instead
                        // of replacing it. An unsuccessful response or a network failure leaves it
                        // unchanged.
                        listGroupUser.clear();
                    }
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {

            }
        });
    }

    /**
     * Removes the current user's own entry, only the first match, from the given list and returns
     * that same list.
     */
    protected List<MembersFromChatGroupResponse.GroupUser>sortListGroup( List<MembersFromChatGroupResponse.GroupUser> listGroupUser){
        for(MembersFromChatGroupResponse.GroupUser groupUser:listGroupUser){
            if(groupUser.getId_user().equals(id_user)){
                listGroupUser.remove(groupUser);
                // Stops right after the removal so the for-each iterator is not advanced over the
                // changed list.
                break;
            }
        }
        return  listGroupUser;
    }


    /**
     * Returns null when the path is null or empty, when decoding fails (bitmap stays null), or on
     * any other error during encoding.
     */
    public  static String imgToBase64 (String imgPath) {
        String encodeString = null;
        ByteArrayOutputStream baos = null;
        Bitmap bitmap = null;
        if (imgPath != null && imgPath.length() > 0) {
            bitmap = readBitmap(imgPath);
        }
        try {
            baos = new ByteArrayOutputStream();
            // Quality 100 re-encodes any source format as JPEG. Base64.DEFAULT output contains
            // line breaks.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            baos.flush();
            baos.close();
            byte[] bitmapBytes = baos.toByteArray();
            encodeString = Base64.encodeToString(bitmapBytes, Base64.DEFAULT); //返回Base64编码过的字节数组字符串
        } catch (Exception e) {
            return null;
        } finally {
            try {
                baos.flush();
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return encodeString;
    }

    private static Bitmap readBitmap(String imgPath) {
        try {
            // decodeFile yields null for a missing or undecodable file rather than throwing.
            return BitmapFactory.decodeFile(imgPath);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Copies the message into a new row whose docId is always this chat's id, not the source's.
     */
    protected ChatForumInfo  saveToChatForumInfoDb(ChatForumInfo chatForumInfo,String flag) {
        ChatForumInfo chatForumInfo2=new ChatForumInfo();
        try {
            Dao<ChatForumInfo, Integer> chatForumInfoDao = DataBaseHelper.getDatabaseHelper(ctx).getStudentDao5();
            chatForumInfo2.setFlag(flag);
            chatForumInfo2.setMessage(chatForumInfo.getMessage());
            chatForumInfo2.setDateTime(chatForumInfo.getDateTime());
            chatForumInfo2.setViewUserName(chatForumInfo.getUsername());
            chatForumInfo2.setUserid(chatForumInfo.getUserid());
            chatForumInfo2.setDocId(to);
            chatForumInfo2.setMime(chatForumInfo.getMime());
            chatForumInfo2.setDuration(chatForumInfo.getDuration());
            chatForumInfo2.setTimeInstance(chatForumInfo.getTimeInstance());
            chatForumInfo2.setFileName(chatForumInfo.getFileName());
            chatForumInfo2.setIsSended(chatForumInfo.getIsSended());
            chatForumInfo2.setC_forumnoteid(chatForumInfo.getC_forumnoteid());
            chatForumInfo2.setFile(chatForumInfo.getFile());
            chatForumInfo2.setIntzoom(chatForumInfo.getIntzoom());
            chatForumInfo2.setXy(chatForumInfo.getXy());
            // Image height and width are kept only for flag "2" or "4".
            if("2".equals(flag) || "4".equals(flag)){
                chatForumInfo2.setImageH(chatForumInfo.getImageH());
                chatForumInfo2.setImageW(chatForumInfo.getImageW());
            }
            // A non-empty sub_title marks the row as a share ("1") and attaches the link preview
            // fields.
            if(sub_title!=null && sub_title.length()>0){
                chatForumInfo2.setShare_docid("1");
                chatForumInfo2.setTitle(sub_title);
                chatForumInfo2.setUrl(sub_url);
                chatForumInfo2.setShare_img(sub_image);
                chatForumInfo2.setDesc(sub_description);
            }

            chatForumInfoDao.create(chatForumInfo2);

        } catch (SQLException e) {
            e.printStackTrace();
        }
        // On SQLException the unsaved copy is still returned.
        return chatForumInfo2;
    }
}
