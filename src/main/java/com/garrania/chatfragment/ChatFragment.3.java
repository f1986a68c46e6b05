package com.garrania.chatfragment;
import android.app.LoaderManager;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.viewpager.widget.ViewPager;
import com.draberex.activity.SendFileActivity;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.garrania.ChatActivity;
import com.garrania.R;
import com.garrania.WPService;
import com.garrania.base.MyFragment;
import com.garrania.chatdelete.Wfforumnoteuseraction;
import com.garrania.chatforum.db.ChatForumInfo;
import com.garrania.chatnew.db.ChatNewListInfo;
import com.garrania.chatnew.db.DataBaseHelper;
import com.garrania.chatnew.db.DocIdMaxIdInfo;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.Preference;
import com.garrania.common.WaitDialog;
import com.garrania.entity.MembersFromChatGroupResponse;
import com.garrania.inter_face.ChatListener;
import com.garrania.inter_face.DoneListener;
import com.garrania.inter_face.TakeObject;
import com.garrania.matter.CreateMatterTagDialog;
import com.garrania.matter.TodoPopupWindow;
import com.garrania.matter.bean.MatterResponse;
import com.garrania.matter.bean.MatterTagResponse;
import com.garrania.myaddress.SendEntity;
import com.garrania.rest.CommentRequest;
import com.garrania.rest.CommentResponse;
import com.garrania.ui.adapter.ChatForumArrayAdapter;
import com.garrania.video.activity.VideoRecordActivity;
import com.garrania.videomeeting.adapter.VideoMeetingUserChatAdapter;
import com.garrania.videomeeting.dialog.DialogVideoMeetingTipNew;
import com.garrania.videomeeting.entity.MeetingGet;
import com.garrania.work.bean.Member;
import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ChatFragment extends MyFragment implements LoaderManager.LoaderCallbacks<Cursor>, ChatListener, View.OnClickListener, DoneListener, TakeObject {

    private Context ctx;
    private String sessionId;
    public String to;
    private String roomID;
    public WaitDialog waitDialog;
    private Dao<ChatNewListInfo, Integer> chatnewDao;
    private ImageLoaderConfiguration configuration;
    public DisplayImageOptions options;
    private DisplayImageOptions optionswhatsapp;
    public ImageLoader imageLoader;
    private List<ChatForumInfo> mDocs = new ArrayList<ChatForumInfo>();
    public List<String> at_forumnoteids = new ArrayList<>();
    ChatActivity activity;
    private WPService restService;
    private String time_stamp;
    public String headIcon;
    public ChatForumArrayAdapter adapter;
    private Preference pf_docId;
    private QueryBuilder builder_groupUser;
    private Dao<ChatForumInfo, Integer> chatForumInfoDao;
    private Dao<Wfforumnoteuseraction,Integer> chatDeleteDao;
    private Dao<MembersFromChatGroupResponse.GroupUser, Integer> groupUserDao;
    private ImageButton biaoqingBtn1, biaoqingfocuseBtn1;
    private int noSend_count;
    List<ChatForumInfo> infos_unSendSuccess;
    private String enter_str;
    private float[] myfs;
    private float[] myfs2;
    private float[] myfs3;
    private LinearLayout page_select;
    private ViewPager viewPager;
    private LinearLayout viewPager1;
    private int dp6;
    private GradientDrawable gd_storke;
    private Drawable drawable_page_focused, drawable_page_unfocused;
    private int color_light, color_gray;
    private String str_sure, str_delete_success, str_delete_fail;
    private Dao<DocIdMaxIdInfo, Integer> docIdMaxIdInfoDao;
    boolean UserIntField4;
    ChatNewListInfo infoFromDocId = null;//chatnew中当前选中的用戶对象
    File rootDir;
    ChatForumInfo entity;
    private String str_image, str_voice, str_map, str_bad_net, str_send_fail,
            str_fail, str_try_later_network, str_forward_fail,
            str_cancel_record, str_photo, str_vidio, str_sendPic_success,
            str_sendPic_fail, str_sendMap_fail, str_sendMap_success,
            str_admin_chat, str_set_success, str_up_see,
            str_record_tip, str_loadingNow, str_me, str_down_view,
            str_know_ok, str_forward_success, str_pepople_metting;
    private String str_call_no_done;
    private CreateMatterTagDialog createMatterTagDialog;
    private ArrayList<MatterTagResponse.MatterTag> matterTagBeans;
    private MeetingGet.Item item;
    private View ll_meeting_green;
    private TextView tv_people_count;
    private ArrayList<MeetingGet.User> join_meeting_users = new ArrayList<>();
    private View rootView;
    public TodoPopupWindow todoPopupWindow;
    private VideoMeetingUserChatAdapter meetingUserAdapter;
    private RelativeLayout chatall;
    public boolean isTodoCountNeedAsk = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.ctx = getActivity();

        this.activity = (ChatActivity) ctx;
        rootDir = AndroidMethod.getPrivateDir(activity);

        dp6 = AndroidMethod.dip2px(this.activity, 6);
        // setCornerRadii takes 8 values, an x/y radius pair for each corner in the order top-left,
        // top-right, bottom-right, bottom-left. myfs rounds all four corners, myfs2 only the top
        // two, and myfs3 uses 500 px so that short views render as a pill. At density 2, dp6 is 12
        // px.
        myfs = new float[]{dp6, dp6, dp6, dp6, dp6, dp6, dp6, dp6};// 向右拐小圓角
        myfs2 = new float[]{dp6, dp6, dp6, dp6, 0, 0, 0, 0};
        myfs3 = new float[]{500, 500, 500, 500, 500, 500, 500, 500};
        gd_storke = new GradientDrawable();
        gd_storke.setShape(GradientDrawable.RECTANGLE);
        gd_storke.setCornerRadii(myfs);
        gd_storke.setColor(this.activity.getResources().getColor(R.color.color_05000000));// 里面颜色
        str_loadingNow = ctx.getString(R.string.loading_now);// 正在載入，請稍等...
        str_sendPic_success = ctx.getString(R.string.send_pic_success);// 发送成功
        str_sendPic_fail = ctx.getString(R.string.send_pic_fail);// 圖片發送失敗
        str_sendMap_fail = ctx.getString(R.string.send_map_fail);// 地图上传失败
        str_sendMap_success = ctx.getString(R.string.send_map_success);// 地图上传成功

        str_bad_net = ctx.getString(R.string.bad_net);// 網絡不暢，稍候重試
        str_send_fail = ctx.getString(R.string.send_failure);// 發送失敗
        str_up_see = ctx.getString(R.string.up_to_see);// 上拉查看
        str_down_view = ctx.getString(R.string.drop_down_to_view);// 下拉查看
        str_record_tip = ctx.getString(R.string.record_tip);
        str_image = ctx.getString(R.string.image);
        str_voice = ctx.getString(R.string.voice);
        str_map = ctx.getString(R.string.map);
        str_sure = ctx.getString(R.string.sure);
        str_know_ok = ctx.getString(R.string.know_ok);
        str_fail = ctx.getString(R.string.Failed);
        str_try_later_network = ctx.getString(R.string.Try_Later_Network);
        str_forward_success = ctx.getString(R.string.Forward_success);
        str_forward_fail = ctx.getString(R.string.forward_fail);
        str_cancel_record = ctx.getString(R.string.cancel_record);
        str_photo = ctx.getString(R.string.photo);
        str_vidio = ctx.getString(R.string.record_camera_import_video);
        str_me = ctx.getString(R.string.ME);
        str_delete_success = ctx.getString(R.string.delete_success);
        str_delete_fail = ctx.getString(R.string.delete_fail);
        str_admin_chat = ctx.getString(R.string.admin_chat);
        str_set_success = ctx.getString(R.string.set_success);
        str_pepople_metting = ctx.getString(R.string.str_pepople_metting);
        str_call_no_done = ctx.getString(R.string.str_call_no_done);
        drawable_page_focused = ctx.getResources().getDrawable(R.drawable.page_focused);
        drawable_page_unfocused = ctx.getResources().getDrawable(R.drawable.page_unfocused);
        color_light = ctx.getResources().getColor(R.color.product_left_main_choose);
        color_gray = ctx.getResources().getColor(R.color.color_aeaeae);
        optionswhatsapp = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.image)
                .showImageOnFail(R.drawable.image)
                .showImageForEmptyUri(R.drawable.image).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

        waitDialog = new WaitDialog(ctx);
        createMatterTagDialog = new CreateMatterTagDialog(activity);
        createMatterTagDialog.setOnCreateTagListener(new CreateMatterTagDialog.OnCreateTagListener() {
            @Override
            public void onCreateTag(String color, String tag) {
                addTag(color, tag);
            }

            @Override
            public void onUpdateTag(MatterTagResponse.MatterTag matterTag, String color, String tag) {
                updateTag(matterTag, color, tag);
            }

            @Override
            public void onDeleteTag(MatterTagResponse.MatterTag mMatterTagBean) {
                refuseTag(mMatterTagBean);
            }
        });



    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_chat, container, false);
        pf_docId = new Preference(ctx, "savemaxid");
        AndroidMethod.manageException();
        // These static hooks let other screens call back into the chat. The last ChatFragment to
        // create its view receives them. onDestroy clears only SendFileActivity.listener.
        CommonField.chatListener = this;// 当前fragment作为监听对象
        ChatForumArrayAdapter.listner = this;
        VideoRecordActivity.placeholderFragment = this;

        CommonField.chatFragment = this;

        // 20971520 is 20 × 1024 × 1024 (20 MB) of memory cache, and 104857600 is 100 × 1024 × 1024
        // (100 MB) of disk cache.
        configuration = new ImageLoaderConfiguration.Builder(ctx)
                .memoryCacheSize(20971520)
                .discCacheSize(104857600)
                .build();
        // Chat images skip the memory cache but keep the disk cache. RGB_565 uses 2 bytes per
        // pixel instead of ARGB_8888's 4, so a 1000 × 1000 image decodes to about 2 MB rather than
        // 4 MB.
        options = new DisplayImageOptions.Builder().cacheInMemory(false)
                .cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
        imageLoader = ImageLoader.getInstance();
        // ImageLoader is a process-wide singleton. Universal Image Loader ignores init with a
        // warning when it is already initialised, so this configuration only applies the first
        // time any screen initialises it.
        imageLoader.init(configuration);

        // A failure here is only logged. The DAO fields and builder_groupUser then stay null for
        // the rest of the fragment's life.
        try {
            chatnewDao = DataBaseHelper.getDatabaseHelper(ctx).getStudentDao();
            chatForumInfoDao = DataBaseHelper.getDatabaseHelper(ctx).getStudentDao5();
            chatDeleteDao = DataBaseHelper.getDatabaseHelper(ctx).getStudentDao4();
            groupUserDao = DataBaseHelper.getDatabaseHelper(ctx).getStudentDao26();
            docIdMaxIdInfoDao = DataBaseHelper.getDatabaseHelper(ctx).getStudentDao27();
            builder_groupUser = groupUserDao.queryBuilder();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        setnet();
        ChatActivity.pf = new Preference(ctx, "sharedp");
        // The saved draft is looked up by the key to, so to must be set before the view is
        // created.
        enter_str = ChatActivity.pf.getString(to);
        initService();
        initValues();
        initView();

        try {
            infoFromDocId = getChatNewListInfo();
            if (infoFromDocId != null) {
                UserIntField4 = infoFromDocId.isUserIntField4();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // meeting_get's callbacks write to ll_meeting_green, tv_people_count and
        // meetingUserAdapter, so those must exist before the reply arrives.
        GroupMeetingGet();
        chatall = rootView.findViewById(R.id.chatall);
        return rootView;
    }

    public void GroupMeetingGet()
    {
        // Any meeting tip dialog still showing is closed before the meeting state is fetched
        // again.
        if (DialogVideoMeetingTipNew.dialogVideoMeetingTipNew!=null) DialogVideoMeetingTipNew.dialogVideoMeetingTipNew.dismiss();
        meeting_get(false);
    }

    private void meeting_get(boolean bGroup) {
        MeetingGet.Request request = new MeetingGet.Request();
        request.formdocid = ChatActivity.to;// 群組id
        restService.meetingGet(sessionId, request, new retrofit.Callback<MeetingGet.Response>() {
            @Override
            public void success(MeetingGet.Response response, Response response1) {
                // The list is cleared on every successful reply, even a null one, and the adapter
                // is always notified. A failure only hides the banner and keeps the old users and
                // item.
                join_meeting_users.clear();
                if (response != null) {
                    if (response.isSuccess) {
                        item = response.item;
                        if (item != null && item.users != null && item.users.size() > 0) {
                            ll_meeting_green.setVisibility(View.VISIBLE);
                            int size = item.users.size();
                            // The count is passed as a string, so str_pepople_metting must use a
                            // string placeholder. For 3 users the text contains "3".
                            String str = String.format(str_pepople_metting, size + "");
                            tv_people_count.setText(str);
                            join_meeting_users.addAll(item.users);
                        } else {
                            ll_meeting_green.setVisibility(View.GONE);
                        }
                    } else {
                        item = null;
                        ll_meeting_green.setVisibility(View.GONE);
                        // GroupMeetingGet passes false, so a token is requested only when a caller
                        // passes true and the server reports no meeting.
                        if (bGroup) getAliRTCToken(roomID);
                    }
                }
                meetingUserAdapter.notifyDataSetChanged();
            }

            @Override
            public void failure(RetrofitError error) {
                ll_meeting_green.setVisibility(View.GONE);
            }
        });
    }


    @Override
    public void onResume() {
        isPause = false;
        SendFileActivity.listener = this;

        // This is a one-shot flag. It is reset before the count request, so the next resume does
        // not ask again.
        if (isTodoCountNeedAsk) {
            isTodoCountNeedAsk = false;
            getDocTodoCount();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        isPause = true;
        if (CommonField.HashMap_font.size() > 0) {
            CommonField.HashMap_font.clear();
        }
        // Stops voice playback when the screen leaves the foreground.
        if (adapter != null) {
            adapter.getmMediaPlayer().stop();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (at_forumnoteids != null && at_forumnoteids.size() > 0) {
            at_forumnoteids.clear();
        }

        SendFileActivity.listener=null;

        if (AtList2Activity.listGroupUser != null) {
            AtList2Activity.listGroupUser.clear();
        }

        // Blanks to so the stale conversation key is not reused after the fragment is gone.
        to="";
        super.onDestroy();
    }


    private void initValues() {

        matterTagBeans = new ArrayList<>();
        todoPopupWindow = new TodoPopupWindow(activity, imageLoader, options, headIcon);
        todoPopupWindow.setOnMyClickListener(new TodoPopupWindow.OnMyClickListener() {

            @Override
            public void refuse(Object mEntity, Member me, boolean isPersonal, int position) {
                todoPopupWindow.dismiss();
                if (mEntity instanceof MatterResponse.Matter) {
                    MatterResponse.Matter mMatterBean = (MatterResponse.Matter) mEntity;
                    if (me == null) {
                        addMember(mMatterBean, isPersonal, position, 4);
                    } else if (me.completed != 4) {
                        setDocTaskRefused(mMatterBean, me, isPersonal, position);
                    }
                }

            }

            @Override
            public void processing(Object mEntity, Member me, boolean isPersonal, int position) {
                todoPopupWindow.dismiss();
                if (mEntity instanceof MatterResponse.Matter) {
                    MatterResponse.Matter mMatterBean = (MatterResponse.Matter) mEntity;
                    if (me == null) {
                        addMember(mMatterBean, isPersonal, position, -1);
                    } else if (me.completed != 3) {
                        setDocTaskAccepted(mMatterBean, me, isPersonal, position);
                    }
                }

            }

            @Override
            public void complete(Object mEntity, Member me, boolean isPersonal, int position) {
                todoPopupWindow.dismiss();
                if (mEntity instanceof MatterResponse.Matter) {
                    MatterResponse.Matter mMatterBean = (MatterResponse.Matter) mEntity;
                    if (me == null) {
                        addMember(mMatterBean, isPersonal, position, 0);
                    } else if (me.completed != 0) {
                        setDocTaskComplete(mMatterBean, me, isPersonal, position);
                    }
                }
            }
        });
        todoPopupWindow.setOnMyDismissListener(new TodoPopupWindow.OnMyDismissListener() {
            @Override
            public void dismiss() {
            }
        });
    }

    public void useCommmentBase64Map(String sessionid,SendEntity sendEntity) {

        showCustomerBottom();
        boolean network = AndroidMethod.isNetworkConnected(ctx);
        entity = new ChatForumInfo();
        entity.setDateTime(AndroidMethod.getCurrentTime());
        entity.setUsername("");
        // This mime type marks the row as a map message. The file name is fixed whatever the
        // snapshot file is called.
        entity.setMime("application/mysqlgeo");
        entity.setFileName("images.jpeg");
        entity.setUserid(this.activity.getId_user());

        entity.setMessage(sendEntity.getAddress());// 地址
        entity.setFile(sendEntity.getImg_location());

        // The millisecond timestamp, a 13-digit string, serves as the message's local forumnoteid
        // until the server assigns one. The same value goes to UploadFileToServer so the reply can
        // be matched to this row.
        time_stamp = System.currentTimeMillis() + "";
        entity.setC_forumnoteid(time_stamp);
        entity.setIntzoom(sendEntity.getZoom()+"");
        entity.setXy(sendEntity.getXy()); // x,y
        // Only the bounds of the local snapshot are read. outWidth and outHeight are stored as
        // strings.
        BitmapFactory.Options options = AndroidMethod.getImageOptionsInSD(sendEntity.getImg_location());
        entity.setImageW(options.outWidth + "");
        entity.setImageH(options.outHeight + "");
        // Online messages start with a progress indicator ("1"). Offline ones are marked not sent
        // ("0") and are never uploaded here.
        if (network) {
            entity.setProgress_type("1");
        } else {
            entity.setIsSended("0");
        }
        mDocs.add(entity);
        ChatForumInfo saveToChatForumInfoDb = saveToChatForumInfoDb(entity, "4");
        // Offline, the in-memory entry is swapped for the object saveToChatForumInfoDb returned,
        // so the list holds the saved row marked unsent. Online, the unsaved entity stays in the
        // list and the upload starts.
        if (!network) {
            mDocs.remove(entity);
            mDocs.add(saveToChatForumInfoDb);
        } else {
            UploadFileToServer uploadFileToServer = new UploadFileToServer(sendEntity, time_stamp, "map");
            uploadFileToServer.execute();
        }

        // Sending a map closes the emoji panel and its pager and page dots.
        biaoqingBtn1.setVisibility(View.VISIBLE);
        biaoqingfocuseBtn1.setVisibility(View.GONE);

        viewPager1.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
        page_select.setVisibility(View.GONE);

    }

    private void doneSendPicMap(String str, final String timeStamp, CommentRequest commentRequest, final ChatForumInfo mEntity, final SendEntity sendEntity) {
        restService.uploadCommentAddressV2(sessionId,
                sendEntity.getAddress(), str, timeStamp, sendEntity.getXy(), sendEntity.getZoom() + "", commentRequest,
                new retrofit.Callback<CommentResponse>() {

                    @Override
                    public void success(CommentResponse response, Response arg1) {
                        try {
                            // Deletes the local map snapshot once the server has accepted the
                            // upload. The path comes from the entity field, which the most recent
                            // useCommmentBase64Map call set, not from mEntity. Errors are
                            // swallowed so the toast and list update still run.
                            String pathName = entity.getFile();
                            if (pathName != null && pathName.length() > 0) {
                                File file = new File(pathName);
                                file.delete();
                            }
                        } catch (Exception e) {
                        }

                        if (response != null) {
                            if (response.getIsSuccess()) {
                                try {
                                    Toast.makeText(ctx, str_sendMap_success,
                                            Toast.LENGTH_LONG).show();
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                                List<ChatForumInfo> list = response.getOther()
                                        .getChatList();
                                String lastrec_forumnoteid = response
                                        .getLastrec_forumnoteid();
                                String lastsend_forumnoteid = response
                                        .getLastsend_forumnoteid();
                                // The font-side update runs only when the server returns both the
                                // last received and the last sent note ids.
                                if (lastrec_forumnoteid != null
                                        && lastsend_forumnoteid != null) {

                                    try {
                                        donechatforumcommentFontV2(str, response);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                try {
                                    updateChatnewinfo(str, list, "map");
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                kickOutGroupDialog(response);
                            }

                            // This check runs whether or not isSuccess is set. A server message
                            // asking the user to log in stops the service and sends the user back
                            // to login.
                            if (response.getMessage().equals("权限不足,请先登录")) {
                                sendStopServiceBroadcast();// 停止服务
                                loginInterface();
                            }

                        }
                        // Runs whatever the server answered, even a null response. It steps the
                        // resend chain for queued unsent messages down by one, so the chain keeps
                        // moving after each map upload.
                        reSendNoSends(infos_unSendSuccess, noSend_count - 1);
                    }

                    @Override
                    public void failure(RetrofitError arg0) {
                        // The resend step comes before any display work, so a failure in the block
                        // below cannot stall the queue of unsent messages.
                        reSendNoSends(infos_unSendSuccess, noSend_count - 1);
                        try {
                            // With no entity passed in, the data is refreshed from storage before
                            // it is redrawn.
                            if (mEntity == null) {
                                updateData();
                            }
                            displayData();

                            // Duration 1 is Toast.LENGTH_LONG.
                            Toast.makeText(ctx, str_sendMap_fail, 1).show();
                        } catch (Exception e1) {

                        }
                    }
                });

    }

}
