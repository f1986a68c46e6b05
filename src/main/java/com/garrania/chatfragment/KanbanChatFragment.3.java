package com.garrania.chatfragment;

import android.app.Activity;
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
import com.garrania.videomeeting.adapter.VideoMeetingUserChatAdapter;
import com.garrania.videomeeting.dialog.DialogVideoMeetingTipNew;
import com.garrania.videomeeting.entity.MeetingGet;
import com.garrania.work.bean.Member;
import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class KanbanChatFragment extends MyFragment implements LoaderManager.LoaderCallbacks<Cursor>, ChatListener,
		View.OnClickListener,  DoneListener, TakeObject
{
	private View ll_meeting_green;
	private TextView tv_people_count;
	public ImageLoader imageLoader;
	public DisplayImageOptions options;
	private DisplayImageOptions optionswhatsapp;
	private int noSend_count;
	private int dp6;
	private GradientDrawable gd_storke;
	private float[] myfs;
	private float[] myfs2;
	private float[] myfs3;
	ChatForumInfo entity;
	private String time_stamp;
	File rootDir;
	public String headIcon;
	private View rootView;
	private String sessionId;

	private String str_loadingNow;
	private String str_sendPic_success;
	private String str_sendPic_fail;
	private String str_sure;
	private String str_know_ok;
	private String str_fail;
	private String str_try_later_network;
	private String str_forward_success;
	private String str_forward_fail;
	private String str_bad_net;
	private String str_send_fail;
	private String str_up_see;
	private String str_down_view;
	private String str_record_tip;
	private String str_image;
	private String str_map;
	private String str_sendMap_fail;
	private String str_sendMap_success;

	private String str_voice;
	private String str_cancel_record;
	public List<String> at_forumnoteids = new ArrayList<>();
	private String str_photo;
	private String str_vidio;
	private String str_me;
	private String str_delete_success;
	private String str_delete_fail;
	private String str_admin_chat;
	private String str_set_success;
	private Context ctx;
	public ChatForumArrayAdapter adapter;


	private List<ChatForumInfo> mDocs = new ArrayList<>();
	private ViewPager viewPager;

	private Drawable drawable_page_focused;
	private Drawable drawable_page_unfocused;
	private LinearLayout page_select;
	private int color_light;
	private int color_gray;
	private LinearLayout viewPager1;
	private ImageButton biaoqingfocuseBtn1;
	private ImageButton biaoqingBtn1;

	private RelativeLayout chatall;

	private Dao<ChatNewListInfo, Integer> chatnewDao;
	private Dao<ChatForumInfo, Integer> chatForumInfoDao;
	private ImageLoaderConfiguration configuration;
	List<ChatForumInfo> infos_unSendSuccess;
	private Dao<Wfforumnoteuseraction, Integer> chatDeleteDao;
	private Dao<MembersFromChatGroupResponse.GroupUser, Integer> groupUserDao;
	private String login_userid;
	private QueryBuilder builder_groupUser;
	private WPService restService;
	public WaitDialog waitDialog;
	private CreateMatterTagDialog createMatterTagDialog;
	private ArrayList<MatterTagResponse.MatterTag> matterTagBeans;
	public TodoPopupWindow todoPopupWindow;
	private Preference pf_docId;
	private Dao<DocIdMaxIdInfo, Integer> docIdMaxIdInfoDao;
	public boolean isTodoCountNeedAsk=false;
	private String str_pepople_metting;
	private String str_call_no_done;
	private ArrayList<MeetingGet.User> join_meeting_users=new ArrayList<>();
	private VideoMeetingUserChatAdapter meetingUserAdapter;
	ChatNewListInfo infoFromDocId = null;
	 boolean UserIntField4 ;

	@Override
	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		// An existing ctx is kept; otherwise the host activity is used, and every resource lookup
		// below depends on it.
		if (ctx==null)
			ctx = this.getActivity();
		rootDir = AndroidMethod.getPrivateDir(ctx);
		dp6 = AndroidMethod.dip2px(ctx, 6);
		// The eight values are x/y radius pairs for top-left, top-right, bottom-right and
		// bottom-left; with dp6 every corner gets 6dp.
		myfs = new float[]{dp6, dp6, dp6, dp6, dp6, dp6, dp6, dp6};
		// Only the two top corners are rounded.
		myfs2 = new float[]{dp6, dp6, dp6, dp6, 0, 0, 0, 0};
		// Radii larger than the shape allows are scaled down to fit, so this gives fully round
		// ends on views up to 1000 px high.
		myfs3 = new float[]{500, 500, 500, 500, 500, 500, 500, 500};
		gd_storke = new GradientDrawable();
		gd_storke.setShape(GradientDrawable.RECTANGLE);
		gd_storke.setCornerRadii(myfs);
		gd_storke.setColor(ctx.getResources().getColor(R.color.color_05000000));

		str_loadingNow = "" + ctx.getString(R.string.loading_now);
		str_sendPic_success = "" + ctx.getString(R.string.send_pic_success);
		str_sendPic_fail = "" + ctx.getString(R.string.send_pic_fail);
		str_sendMap_fail = "" + ctx.getString(R.string.send_map_fail);
		str_sendMap_success = "" + ctx.getString(R.string.send_map_success);

		str_bad_net = "" + ctx.getString(R.string.bad_net);
		str_send_fail ="" +ctx.getString(R.string.send_failure);
		str_up_see = "" + ctx.getString(R.string.up_to_see);
		str_down_view = "" + ctx.getString(R.string.drop_down_to_view);
		str_record_tip = "" + ctx.getString(R.string.record_tip);
		str_image = "" + ctx.getString(R.string.image);

		str_voice = "" + ctx.getString(R.string.voice);
		str_map = "" + ctx.getString(R.string.map);
		str_sure = "" + ctx.getString(R.string.sure);
		str_know_ok = "" + ctx.getString(R.string.know_ok);
		str_fail = "" + ctx.getString(R.string.Failed);
		str_try_later_network = ctx.getString(R.string.Try_Later_Network);
		str_forward_success = ctx.getString(R.string.Forward_success);
		str_forward_fail = "" + ctx.getString(R.string.forward_fail);

		str_cancel_record = "" + ctx.getString(R.string.cancel_record);
		str_photo = "" + ctx.getString(R.string.photo);
		str_vidio = "" + ctx.getString(R.string.record_camera_import_video);
		str_me = "" + ctx.getString(R.string.ME);
		str_delete_success = "" + ctx.getString(R.string.delete_success);
		str_delete_fail = "" + ctx.getString(R.string.delete_fail);
		str_admin_chat = "" + ctx.getString(R.string.admin_chat);
		str_set_success = "" + ctx.getString(R.string.set_success);
		str_pepople_metting = "" + ctx.getString(R.string.str_pepople_metting);
		str_call_no_done = "" + ctx.getString(R.string.str_call_no_done);

		drawable_page_focused = ctx.getResources().getDrawable(R.drawable.page_focused);
		drawable_page_unfocused = ctx.getResources().getDrawable(R.drawable.page_unfocused);

		color_light = ctx.getResources().getColor(R.color.product_left_main_choose);
		color_gray = ctx.getResources().getColor(R.color.color_aeaeae);
		// One placeholder serves loading, failure and empty URI. RGB_565 uses 2 bytes per pixel
		// against 4 for ARGB_8888.
		optionswhatsapp = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.image).showImageOnFail(R.drawable.image)
				.showImageForEmptyUri(R.drawable.image).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		waitDialog = new WaitDialog(ctx);
		createMatterTagDialog = new CreateMatterTagDialog(ctx);
		createMatterTagDialog.setOnCreateTagListener(new CreateMatterTagDialog.OnCreateTagListener() {
			@Override
			public void onCreateTag(String wfcolor, String keywordcaption) {
				addTag(wfcolor, keywordcaption);
			}

			@Override
			public void onUpdateTag(MatterTagResponse.MatterTag mMatterTag, String wfcolor, String keywordcaption) {
				updateTag(mMatterTag, wfcolor, keywordcaption);
			}

            @Override
            public void onDeleteTag(MatterTagResponse.MatterTag mMatterTag) {
				refuseTag(mMatterTag);
            }
        });

	}
	public String to;
	@Override
	public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
		rootView = paramLayoutInflater.inflate(R.layout.fragment_chat, paramViewGroup, false);
		pf_docId = new Preference(ctx, "savemaxid");
		AndroidMethod.manageException();
		// These static fields point at this instance; onDestroy sets kanbanChatFragment back to
		// null.
		CommonField.chatListener =this;

		CommonField.kanbanChatFragment =this;
		//参数配置
		configuration = new ImageLoaderConfiguration.Builder(ctx).memoryCacheSize(20 * 1024 * 1024)
				.discCacheSize(100 * 1024 * 1024).build();

		// Unlike optionswhatsapp, these options skip the memory cache and set no placeholder
		// images.
		options = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		imageLoader = ImageLoader.getInstance();
		// ImageLoader is a process-wide singleton and ignores init once it has a configuration, so
		// only the first configuration applies.
		imageLoader.init(configuration);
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
		initService();// 初始化网络服务
		initValues();

		initView();
		try
		{
			// When no row is found, UserIntField4 keeps its default false.
			infoFromDocId=getChatNewListInfo();
			if(infoFromDocId!=null)
				UserIntField4=infoFromDocId.isUserIntField4();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		chatall=(RelativeLayout)rootView.findViewById(R.id.chatall);
		return rootView;
	}
	private MeetingGet.Item item;
	/**视频会议人数*/
	public void GroupMeetingGet()
	{
		if(DialogVideoMeetingTipNew.dialogVideoMeetingTipNew!=null)
		{
			DialogVideoMeetingTipNew.dialogVideoMeetingTipNew.dismiss();
		}
		meeting_get(false);
	}

	private void meeting_get(boolean back)
	{
		MeetingGet.Request requestEntity = new MeetingGet.Request();
		requestEntity.formdocid = to;
		restService.meetingGet(sessionId, requestEntity, new Callback<MeetingGet.Response>() {
			@Override
			public void success(MeetingGet.Response infoResponse, Response response) {
				// The user list is emptied before the response is checked, so a null response
				// leaves the banner as it was while the adapter shows no users.
				join_meeting_users.clear();
				if (infoResponse!=null) {
					if (infoResponse.isSuccess) {

							item = infoResponse.item;
							if(item!=null&&item.users!=null&&item.users.size()>0){
								ll_meeting_green.setVisibility(View.VISIBLE);
								int size=item.users.size();
								// The count is passed as text: 3 users gives
								// format(str_pepople_metting, "3").
								String s=String.format(str_pepople_metting,""+size);
								tv_people_count.setText(s);
								join_meeting_users.addAll(item.users);
							}else{
								ll_meeting_green.setVisibility(View.GONE);
							}


					} else {
						item = null;
						ll_meeting_green.setVisibility(View.GONE);
					}
				}
				meetingUserAdapter.notifyDataSetChanged();
			}

			@Override
			public void failure(RetrofitError error) {

				// Only the banner is hidden; item and join_meeting_users keep their previous
				// values.
				ll_meeting_green.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onResume() {
		isPause = false;
		SendFileActivity.listener=this;
		if(isTodoCountNeedAsk)
		{
			isTodoCountNeedAsk=false;
			getDocTodoCount();
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		isPause = true;

		if (CommonField.HashMap_font.size() > 0)
			CommonField.HashMap_font.clear();


		// Playback stops whenever the fragment leaves the foreground.
		if (adapter != null)
			adapter.getmMediaPlayer().stop();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		if (at_forumnoteids != null && at_forumnoteids.size() > 0) {
			at_forumnoteids.clear();
		}
		SendFileActivity.listener=null;
		// listGroupUser is static, so it is emptied here rather than left for the next chat.
		if (AtList2Activity.listGroupUser != null) {
			AtList2Activity.listGroupUser.clear();
		}
		to="";
		CommonField.kanbanChatFragment=null;
		super.onDestroy();
	}

	private void initValues() {
		matterTagBeans = new ArrayList<>();
		todoPopupWindow = new TodoPopupWindow((Activity) ctx, imageLoader, options, headIcon);
		todoPopupWindow.setOnMyClickListener(new TodoPopupWindow.OnMyClickListener() {
			@Override
			public void complete(Object mMatter, Member member, boolean isrefresh, int type) {
				// Without a member, addMember gets the code 0; with one, nothing happens when
				// completed is already 0.
				todoPopupWindow.dismiss();
				if (mMatter instanceof MatterResponse.Matter) {
					MatterResponse.Matter mMatter1=(MatterResponse.Matter)mMatter;
					if (member == null) {
						addMember(mMatter1, isrefresh, type, 0);
					} else {
						if(member.completed==0)
							return;
						setDocTaskComplete(mMatter1, member, isrefresh, type);
					}
				}
			}

			@Override
			public void processing(Object mMatter, Member member, boolean isrefresh, int type) {
				todoPopupWindow.dismiss();
				if (mMatter instanceof MatterResponse.Matter) {
					MatterResponse.Matter mMatter1=(MatterResponse.Matter)mMatter;
					if (member == null) {
						// The no-member path sends -1 to addMember, but the early return below
						// checks completed against 3.
						addMember(mMatter1, isrefresh, type, -1);
					} else {
						if(member.completed==3)
							return;
						setDocTaskAccepted(mMatter1, member, isrefresh, type);
					}
				}

			}

			@Override
			public void refuse(Object mMatter, Member member, boolean isrefresh, int type) {
				todoPopupWindow.dismiss();
				if (mMatter instanceof MatterResponse.Matter) {
					MatterResponse.Matter mMatter1=(MatterResponse.Matter)mMatter;
					if (member == null) {
						// Without a member, addMember gets 4; with one, nothing happens when
						// completed is already 4.
						addMember(mMatter1, isrefresh, type, 4);
					} else {
						if(member.completed==4)
							return;
						setDocTaskRefused(mMatter1, member, isrefresh, type);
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

	public void useCommmentBase64Map(String filePath, SendEntity sendEntity) {
		showCustomerBottom();
		boolean isSend = true;
		if (!AndroidMethod.isNetworkConnected(ctx)) {
			isSend = false;
		}
		entity = new ChatForumInfo();
		entity.setDateTime(AndroidMethod.getCurrentTime());
		entity.setUsername("");
		entity.setMime("application/mysqlgeo");
		entity.setFileName("images.jpeg");
		entity.setUserid(login_userid);
		entity.setMessage(sendEntity.getAddress());
		entity.setFile(sendEntity.getImg_location());
		// The millisecond time doubles as the client note id. It is also kept in the field
		// time_stamp, which the next send overwrites.
		time_stamp = System.currentTimeMillis() + "";
		entity.setC_forumnoteid(time_stamp);
		entity.setIntzoom(sendEntity.getZoom() + "");
		entity.setXy(sendEntity.getXy());
		// Width and height come from outWidth and outHeight; this local hides the field options.
		BitmapFactory.Options options = AndroidMethod.getImageOptionsInSD(sendEntity.getImg_location());
		entity.setImageW(options.outWidth + "");
		entity.setImageH(options.outHeight + "");
		// Online messages get progress type "1". Offline ones are marked unsent with isSended "0",
		// and no upload is started.
		if (isSend)
			entity.setProgress_type("1");
		else
			entity.setIsSended("0");
		// The unsaved entity is listed first. Offline it is swapped for the copy
		// saveToChatForumInfoDb returns; online it stays and the upload is keyed by the same
		// time_stamp.
		mDocs.add(entity);
		ChatForumInfo chatForumInfoSaved = saveToChatForumInfoDb(entity, "4");
		if (!isSend) {
			mDocs.remove(entity);
			mDocs.add(chatForumInfoSaved);
		} else {
			new UploadFileToServer(sendEntity, time_stamp, "map").execute();
		}
		biaoqingBtn1.setVisibility(View.VISIBLE);
		biaoqingfocuseBtn1.setVisibility(View.GONE);
		viewPager1.setVisibility(View.GONE);
		viewPager.setVisibility(View.GONE);
		page_select.setVisibility(View.GONE);
	}

	private void doneSendPicMap(final String relateDocId, final String index, CommentRequest commentEntity,
										final ChatForumInfo chatForumInfoTemp, final SendEntity sendEntity) {
		restService.uploadCommentAddressV2(sessionId, sendEntity.getAddress(), relateDocId, index,
				sendEntity.getXy(), sendEntity.getZoom() + "", commentEntity, new Callback<CommentResponse>() {

					@Override
					public void failure(RetrofitError error) {
						// The resend chain moves on with noSend_count - 1 first, so an exception
						// from the refresh or toast below cannot stop it.
						reSendNoSends(infos_unSendSuccess, noSend_count - 1);
						try {
							if (chatForumInfoTemp == null)
								updateData();
							displayData();

							Toast.makeText(ctx, str_sendMap_fail, Toast.LENGTH_LONG).show();
						} catch (Exception e) {
						}
					}

					@Override
					public void success(CommentResponse commentResponse, Response response) {
						try {
							// entity is the field, so this is the file of the most recently built
							// map message at callback time; it is deleted before isSuccess is
							// checked.
							String localPath = entity.getFile();
							if (localPath != null && localPath.length() > 0) {
								File file = new File(localPath);
								if (file != null)
									file.delete();
							}
						} catch (Exception e1) {
						}
						if (commentResponse != null) {

							if (commentResponse.getIsSuccess()) {

								try {
									Toast.makeText(ctx,str_sendMap_success, Toast.LENGTH_LONG).show();
								}catch (Exception e){e.printStackTrace();}

								List<ChatForumInfo> infos = commentResponse.getOther().getChatList();
								String lastrec_forumnoteid = commentResponse.getLastrec_forumnoteid();
								String lastsend_forumnoteid = commentResponse.getLastsend_forumnoteid();
								// The font step needs both the last-received and last-sent ids;
								// updateChatnewinfo below runs either way.
								if (lastrec_forumnoteid != null && lastsend_forumnoteid != null) {

									try {
										donechatforumcommentFontV2(relateDocId, commentResponse);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								try {
									updateChatnewinfo(relateDocId, infos, "map");
								} catch (SQLException e) {
									e.printStackTrace();
								}

							} else {
										kickOutGroupDialog(commentResponse);

							}
							// Checked after both branches, so this exact server message stops the
							// service and leads to login even when isSuccess was true.
							String isSuccessMsg = commentResponse.getMessage();
							if (isSuccessMsg.equals("权限不足,请先登录")) {// 权限不足,请先登录
								sendStopServiceBroadcast();
								loginInterface();
							}

						}
						// Runs for every response, including a null one, so the resend chain
						// continues just as it does after a failure.
						reSendNoSends(infos_unSendSuccess, noSend_count - 1);

					}

				});
	}
}
