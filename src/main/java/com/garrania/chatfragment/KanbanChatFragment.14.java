package com.garrania.chatfragment;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import com.j256.ormlite.dao.Dao;
import com.garrania.Forwarding2Activity;
import com.garrania.ForwardingFragment;
import com.garrania.R;
import com.garrania.WPService;
import com.garrania.base.MyFragment;
import com.garrania.chatdelete.Wfforumnoteuseraction;
import com.garrania.chatforum.db.ChatForumInfo;
import com.garrania.chatnew.db.ChatNewListInfo;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.MyGridView;
import com.garrania.customer.fragment.CustomerShorCutAdapter;
import com.garrania.discussion.group.CustomerScoreActivity;
import com.garrania.entity.AddCommentOneBase64Request;
import com.garrania.entity.AddCommentRepostRequest;
import com.garrania.entity.AddGroupV2Request;
import com.garrania.entity.AddGroupV2Response;
import com.garrania.entity.ForumnoteActionRequest;
import com.garrania.entity.ForumnoteActionResult;
import com.garrania.entity.MemberUser;
import com.garrania.inter_face.ChatListener;
import com.garrania.inter_face.DoneListener;
import com.garrania.inter_face.TakeObject;
import com.garrania.myaddress.SendEntity;
import com.garrania.rest.BotEntity;
import com.garrania.rest.CommentRequest;
import com.garrania.rest.CommentResponse;
import com.garrania.rest.CustomerServiceRequest;
import com.garrania.rest.CustomerServiceResponse;
import com.garrania.tagmanage.TagManagementActivity;
import com.garrania.ui.adapter.ChatForumArrayAdapter;
import com.garrania.videomeeting.dialog.DialogVideoMeetingTipNew;
import com.garrania.videomeeting.entity.MeetingGet;
import java.io.File;
import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class KanbanChatFragment extends MyFragment implements LoaderManager.LoaderCallbacks<Cursor>, ChatListener, View.OnClickListener, DoneListener, TakeObject {

	private static Handler handler_lastItem_height = new Handler();
	public ChatForumArrayAdapter adapter;

	private PopupWindow popuWindow;

	List<ChatForumInfo> list_chatInfo = new ArrayList<ChatForumInfo>();
	private Dao<ChatForumInfo, Integer> chatForumInfoDao;
	private Dao<Wfforumnoteuseraction, Integer> chatDeleteDao;
	private WPService restService;
	private String time_stamp;

	private List<ChatForumInfo> list_forward;
	private List<BotEntity> list_bot;

	private LinearLayout kill_sure, linner_exit,linner_closechat,linner_gochat;

	private MeetingGet.Item item;
	private ImageButton ib_select_pic;
	private boolean isSelectPic;

	private ImageView ib_noAnalyzeWeb;
	private LinearLayout ll_analyzeWeb;

	private String str_fail, str_forward_success, str_forward_fail, str_bad_net, sub_title, sub_url, sub_description, sub_image;

	private RecyclerView recyclerView;
	private EditText mEditTextContent;
	private View ll_rp, ll_cs, view_line;
	private LinearLayout linner_addgroup;
	private RelativeLayout rl_chatgroup, rl_costumer;
	private String stores_id, is_cs;
	private LinearLayout ll_del, ll_forward, ll_task, ll_bottomNormal;
	private ChatForumInfo reply_item;
	public String to;
	private String login_userid, sessionId;
	private Context ctx;
	List<ChatForumInfo> list_checked;
	private View ll_meeting_person;
	private LinearLayout ll_meeting_join, ll_meeting_cancel;

	boolean is_true = false;
	ChatForumInfo entity;
	List<ChatForumInfo> chatForums;
	private ImageView im_reply_del;
	private MyGridView gv_cs_shorcut;
	CustomerShorCutAdapter gridAdapter;

	/**
	 * Runs 1000 ms later and reads only the children currently laid out. A top_count of 0 asks for
	 * index -1, which yields null.
	 */
	private void lastItemHeight(final int top_count) {
		// 1000毫秒以后 process
		handler_lastItem_height.postDelayed(new Runnable() {
			public void run() {
				View child = recyclerView.getChildAt(top_count - 1);
				if (child != null) {
					int height = child.getHeight();
				}
			}
		}, 1000);
	}

	/**
	 * Online, the row is removed locally first; a delete action is queued and the whole queue is
	 * sent only when the item has a non-empty server id. An empty id deletes locally and queues
	 * nothing. Offline, only items with a null id (never stored on the server) are removed, and
	 * items that have an id stay untouched.
	 */
	public void delChatForumInfofromadapter(ChatForumInfo item, String action_type) {
		String c_forumnoteid = item.getId();
		try {
			if (AndroidMethod.isNetworkConnected(ctx)) {
				del(item, action_type);
				if (c_forumnoteid != null && c_forumnoteid.length() > 0) {
					insertChatDel(item, action_type);
					List<Wfforumnoteuseraction> list = chatDeleteDao.queryForAll();
					if (list != null && list.size() > 0) {
						doneDelInterface(list, action_type);
					}
				}
			} else {
				if (c_forumnoteid == null) {
					del(item, action_type);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The "D" action rebuilds the adapter from the table. When the table is empty, the adapter
	 * stays cleared and nothing is shown.
	 */
	private void del(ChatForumInfo item, String action_type) throws SQLException {
		chatForumInfoDao.delete(item);
		if (action_type.equals("D")) {
			adapter.clear();
			chatForums = queryDataFromTable();
			if (chatForums != null && chatForums.size() > 0) {
				showDatafromselectDb();
			}
		}
	}

	/**
	 * The queued row records the time of the action, not the message time. A failed insert is only
	 * logged, so that delete is never sent.
	 */
	private void insertChatDel(ChatForumInfo item, String action_type) {
		String wfforumdocid = item.getDocId();
		String forumnoteid = item.getId();
		String userid = item.getUserid();
		String entnerDate = item.getDateTime();
		Wfforumnoteuseraction bean = new Wfforumnoteuseraction();
		bean.setWfforumdocid(wfforumdocid);
		bean.setForumnoteid(forumnoteid);
		bean.setUserid(userid);
		bean.setEnterdate(AndroidMethod.getCurrentTime());
		bean.setActiontype(action_type);
		try {
			chatDeleteDao.create(bean);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A failed insert for one item does not stop the rest from being queued.
	 */
	private void insertChatDelInfos(List<ChatForumInfo> items, String action_type) {
		for (ChatForumInfo item : items) {
			String wfforumdocid = item.getDocId();
			String forumnoteid = item.getId();
			String userid = item.getUserid();
			String entnerDate = item.getDateTime();
			Wfforumnoteuseraction bean = new Wfforumnoteuseraction();
			bean.setWfforumdocid(wfforumdocid);
			bean.setForumnoteid(forumnoteid);
			bean.setUserid(userid);
			bean.setEnterdate(AndroidMethod.getCurrentTime());
			bean.setActiontype(action_type);
			try {
				chatDeleteDao.create(bean);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Every queued row in the list goes out in one request. The rows are deleted from
	 * chatDeleteDao only on success, so after a failure they remain and are sent again with the
	 * next delete. For "C" the adapter is reloaded before the queue is cleared, and an exception
	 * there is swallowed and skips that clear.
	 */
	private void doneDelInterface(final List<Wfforumnoteuseraction> list, final String action) {
		ForumnoteActionRequest request = new ForumnoteActionRequest();
		List<ForumnoteActionRequest.ChatDelete> items = new ArrayList<>();
		for (Wfforumnoteuseraction wfforumdelete : list) {
			String wfforumdocid = wfforumdelete.getWfforumdocid();
			String forumnoteid = wfforumdelete.getForumnoteid();
			String enterdate = wfforumdelete.getEnterdate();
			String actiontype = wfforumdelete.getActiontype();

			ForumnoteActionRequest.ChatDelete chatDelete = new ForumnoteActionRequest.ChatDelete();
			chatDelete.setWfformdocid(wfforumdocid);
			chatDelete.setForumnoteid(forumnoteid);
			chatDelete.setAppenterdate(enterdate);
			chatDelete.setActiontype(actiontype);

			items.add(chatDelete);
		}
		request.setItems(items);
		restService.setForumnoteAction(sessionId, request, new Callback<ForumnoteActionResult>() {
			@Override
			public void success(ForumnoteActionResult forumnoteActionResult, Response response) {
				try {
					if (action.equals("C")) {
						adapter.clear();
						selectDbDone();
					}
					chatDeleteDao.delete(list);
				} catch (Exception e) {

				}
			}

			@Override
			public void failure(RetrofitError error) {
				showPromptDialog(str_fail);
			}
		});
	}

	/**
	 * Any exception from the resend path is dropped here without notice.
	 */
	public void resetSendChatForumInfo(ChatForumInfo item) {
		try {
			resetSend(item);// 重发
		} catch (Exception e) {
		}
	}

	/**
	 * Flag "1" is text; for any other non-null flag the local file at getFile is deleted as well.
	 * A null flag keeps the file.
	 */
	private void delTwoDb(ChatForumInfo item, Dao<ChatNewListInfo, Integer> chatForumInfoDao2) throws SQLException {
		chatForumInfoDao.delete(item);
		String flag = item.getFlag();
		String file = item.getFile();
		if (flag != null && !flag.equals("1")) {
			new File(file).delete();
		}
	}

	/**
	 * 重发
	 *
	 * @param item
	 */
	private void resetSend(ChatForumInfo item) {
		// The failed entry leaves the in-memory list before the resend starts.
		if (list_chatInfo != null && list_chatInfo.size() > 0) {
			list_chatInfo.remove(item);
		}
		reSendFailure(item);
	}

	/**
	 * The flag selects how the message is resent: "1" text, "2" image sent as base64 named
	 * images.jpeg, "3" voice upload, "4" map snapshot with address, zoom and "longitude latitude"
	 * (for example "113.2 23.1"), "5" video. Any other flag sends nothing, although resetSend has
	 * already taken the item out of list_chatInfo. Paths 1, 2 and 4 reuse the item's c_forumnoteid
	 * rather than a new timestamp.
	 */
	private void reSendFailure(ChatForumInfo item) {
		String flag = item.getFlag();
		String to1 = item.getDocId();
		if ("1".equals(flag)) {
			this.time_stamp = item.getC_forumnoteid();
			doneSendMsgNew(to1, item, false);
		} else if ("2".equals(flag)) {
			String file = item.getFile();
			String base64 = AndroidMethod.changBase64(file);
			this.time_stamp = item.getC_forumnoteid();
			AddCommentOneBase64Request base64OneRequest = new AddCommentOneBase64Request();
			base64OneRequest.setImageData(base64);
			base64OneRequest.setC_forumnoteid(time_stamp);
			doneSendPicNew(to1, "images.jpeg", base64OneRequest, item);
		} else if ("3".equals(flag)) {
			UploadFileToServer uploadFileToServer = new UploadFileToServer(item.getMessage(), "", item.getC_forumnoteid(), "voice", item.getTimeInstance());
			uploadFileToServer.execute();
		} else if ("4".equals(flag)) {
			String fileName = item.getFileName();
			String file = item.getFile();
			String base64 = AndroidMethod.changBase64(file);
			CommentRequest request = new CommentRequest();
			request.setImageData(base64);
			request.setC_forumnoteid(item.getC_forumnoteid());
			SendEntity entity = new SendEntity();
			entity.setAddress(item.getMessage());
			// A null or non-numeric intzoom throws here, and resetSendChatForumInfo swallows it,
			// so nothing is sent.
			entity.setZoom(Float.parseFloat(item.getIntzoom()));
			entity.setXy(item.getLongitude() + " " + item.getLatitude());
			doneSendPicMap(to1, fileName, request, item, entity);
		} else if ("5".equals(flag)) {
			useUploadVideo(1, item.getFile(), "");
		}
	}

	/**
	 * 发送-转发所有聊天记录
	 */
	@Override
	public void flushChat() {
		// Ids come from the static lists in ForwardingFragment. A client id is attached only when
		// exactly one message is forwarded or ForwardingFragment.id is set; in that case the id is
		// appended to the same list. A null `to` throws at the comparison below.
		AddCommentRepostRequest request = new AddCommentRepostRequest();
		request.setDocId(ForwardingFragment.docId_wp);
		List<String> list = new ArrayList<String>();
		if (ForwardingFragment.chatForumInfo_list != null && ForwardingFragment.chatForumInfo_list.size() > 0) {
			for (ChatForumInfo chatForumInfo : ForwardingFragment.chatForumInfo_list) {
				list.add(chatForumInfo.getId());
			}
			request.setForumnoteids(list);

			if (ForwardingFragment.chatForumInfo_list.size() == 1) {
				time_stamp = "" + System.currentTimeMillis();
				request.setC_forumnoteid(time_stamp);
			}
		}
		if (ForwardingFragment.id != null && ForwardingFragment.id.length() > 0) {
			list.add(ForwardingFragment.id);
			request.setForumnoteids(list);
			time_stamp = "" + System.currentTimeMillis();
			request.setC_forumnoteid(time_stamp);
		}
		// Mode "1" applies when the target is the chat shown here, so the result is displayed in
		// this view; any other target only gets a prompt.
		if (to.equals(ForwardingFragment.docId_wp)) {
			forwardAll(request, "1");
		} else {
			forwardAll(request, "2");
		}
	}

	/**
	 * 转发所有聊天记录
	 *
	 * @param request
	 * @param from    1表示转发到看板 2表示转发到用户
	 */
	private void forwardAll(final AddCommentRepostRequest request, final String from) {
		// For mode "1" the response goes to myHandler as what 20 after 1000 ms. The logout check
		// compares the server message text exactly and throws if the message is null.
		restService.addCommentRepostV2(sessionId, request, new retrofit.Callback<CommentResponse>() {
			@Override
			public void success(CommentResponse commentResponse, Response response) {
				Message message;
				if (commentResponse != null) {
					if (from.equals("1")) {
						try {
							list_forward = commentResponse.getOther().getChatList();
							message = Message.obtain();
							message.obj = commentResponse;
							message.what = 20;
							myHandler.sendMessageDelayed(message, 1000);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (from.equals("2")) {
						showPromptDialog(str_forward_success);
					}
					if(commentResponse.getMessage().equals("权限不足,请先登录")){
						AndroidMethod.logoutByCast(ctx);
					}
				}
			}


			@Override
			public void failure(RetrofitError retrofitError) {
				showPromptDialog(str_forward_fail);
			}
		});

	}

	private void getCustomerService() {
		ll_bottomNormal.setVisibility(View.VISIBLE);
		if (list_bot != null){
			list_bot.clear();
		}
		// The list is emptied just above, so this request goes out on every call.
		if (list_bot==null||(list_bot!=null&list_bot.size()==0)){
			CustomerServiceRequest request = new CustomerServiceRequest();
			// A fixed store id with type "ai" is used here, unlike linner_gochat, which sends
			// stores_id and is_cs.
			request.setStores_id("26443");
			request.setType("ai");
			restService.getCustomerService(sessionId, request, new Callback<CustomerServiceResponse>() {
				@Override
				public void success(CustomerServiceResponse customerServiceResponse, Response response) {
					list_bot = customerServiceResponse.getItems();
					if (list_bot != null && list_bot.size() > 0) {
						ll_cs.setVisibility(View.VISIBLE);
						gridAdapter = new CustomerShorCutAdapter(ctx, list_bot);
						gv_cs_shorcut.setAdapter(gridAdapter);
					}else {
						ll_cs.setVisibility(View.GONE);
					}
				}

				@Override
				public void failure(RetrofitError error) {
				}
			});
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.ib_select_pic:
				// The icon is set from the old state, then the flag flips, so the icon always
				// matches the new value.
				if (!isSelectPic) {
					ib_select_pic.setImageResource(R.drawable.image_ai_checked);
				} else {
					ib_select_pic.setImageResource(R.drawable.image_ai);
				}
				isSelectPic = !isSelectPic;
				break;

			case R.id.ib_noAnalyzeWeb:
				sub_title = null;
				sub_url = null;
				sub_description = null;
				sub_image = null;
				ll_analyzeWeb.setVisibility(View.GONE);
				view_line.setVisibility(View.GONE);
				break;
			case R.id.im_reply_del:
				hiddenReplyShow();
				break;
			case R.id.layout_ok:
				popuWindow.dismiss();
				break;
			case R.id.kill_sure:
				// The chat-list entry for this doc is removed before the screen closes.
				delChatNewinfoByDocId();
				getActivity().finish();
				break;
			case R.id.linner_exit:
				getActivity().finish();
				break;
			case R.id.linner_addgroup: {
				AddGroupV2Request addGroupV2Request = new AddGroupV2Request();
				List<MemberUser> list = new ArrayList<>();
				MemberUser users = new MemberUser();
				users.setUserid(login_userid);
				list.add(users);

				if (to != null) {
					addGroupV2Request.setDocId(to);
				} else {
					// Both branches set the same value, so a null `to` is passed on as is.
					addGroupV2Request.setDocId(to);
				}
				addGroupV2Request.setUsers(list);

				restService.addMembersToChatGroupV2(sessionId, addGroupV2Request, new Callback<com.garrania.entity.AddGroupV2Response>() {
					@Override
					public void success(com.garrania.entity.AddGroupV2Response addGroupV2Response, Response response) {
						if (addGroupV2Response.isSuccess()) {
							showBottomAddGroup();
							if (CommonField.chatActivity != null) {
								CommonField.chatActivity.showPicCamaraView();
							}
						} else {
							String status = addGroupV2Response.getStatus();
							String message = addGroupV2Response.getMessage();
							if ("-1".equals(status)) {
								Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
							}
						}
					}

					@Override
					public void failure(RetrofitError error) {
					}
				});
			}
			break;
			case R.id.linner_closechat:
				Intent intent = new Intent(ctx, CustomerScoreActivity.class);
				intent.putExtra("docId",to);
				ctx.startActivity(intent);
				break;
			case R.id.linner_gochat:
				ll_bottomNormal.setVisibility(View.VISIBLE);
				rl_costumer.setVisibility(View.GONE);
				getFocusPopupInput();

				// Shortcuts are fetched only while list_bot is null. A loaded list, even an empty
				// one, is never refetched. A null items response leaves it null, so the next tap
				// retries.
				if (list_bot == null) {
					CustomerServiceRequest request = new CustomerServiceRequest();
					request.setStores_id(stores_id);
					request.setIsadmin(is_cs);
					restService.getCustomerService(sessionId, request, new Callback<CustomerServiceResponse>() {
						@Override
						public void success(CustomerServiceResponse customerServiceResponse, Response response) {
							list_bot = customerServiceResponse.getItems();
							if (list_bot != null && list_bot.size() > 0) {
								ll_cs.setVisibility(View.VISIBLE);
								CustomerShorCutAdapter gridAdapter = new CustomerShorCutAdapter(ctx, list_bot);
								gv_cs_shorcut.setAdapter(gridAdapter);
							}
						}

						@Override
						public void failure(RetrofitError error) {
						}
					});
				}
				break;
			case R.id.tv_timeout:
				// The refresh runs only when wpserviceMethodFlag is 301; any other value makes the
				// tap do nothing.
				if (AndroidMethod.wpserviceMethodFlag == 301) {
					refreshChatsArray();
				}
				break;
			case R.id.ll_task: {
				if(list_checked!=null&&list_checked.size()>0) {
					if (AndroidMethod.isNetworkOk(ctx)) {
						// The task screen opens only while is_true is false and the network check
						// passes.
						if (!is_true) {
							Intent intent_task = new Intent(ctx, TagManagementActivity.class);
							Bundle bundle = new Bundle();
							// The cast needs a Serializable List such as ArrayList; any other type
							// throws ClassCastException.
							bundle.putSerializable("list_checked", (Serializable) list_checked);
							intent_task.putExtras(bundle);
							ctx.startActivity(intent_task);
						}
					} else {
						Toast.makeText(ctx, str_bad_net, Toast.LENGTH_LONG).show();
					}
				}
			}
			break;
			case R.id.ll_del:
				if(list_checked!=null&&list_checked.size()>0) {
					delChatForumInfos(list_checked);
				}
				break;
			case R.id.ll_forward: {
				if(list_checked!=null&&list_checked.size()>0) {
					Intent intent_forward = new Intent();
					intent_forward.setClass(ctx, Forwarding2Activity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("list_checked", (Serializable) list_checked);
					intent_forward.putExtras(bundle);
					ctx.startActivity(intent_forward);
				}
			}
			break;
			case R.id.ll_meeting_cancel:
				if(DialogVideoMeetingTipNew.mp!=null){
					DialogVideoMeetingTipNew.mp.pause();
				}
				ll_meeting_person.setVisibility(View.GONE);
				break;
			case R.id.ll_meeting_join:
				// When AndroidMethod.isHaveBlueBoothPermisson returns true, the tap ends here
				// without pausing the ringtone or hiding the panel.
				if(AndroidMethod.isHaveBlueBoothPermisson(ctx)){
					return;
				}
				if(DialogVideoMeetingTipNew.mp!=null){
					DialogVideoMeetingTipNew.mp.pause();
				}
				// The panel hides only when a meeting item with a room id is present.
				if(item!=null&&item.roomid!=null){
					String roomId=item.roomid;
					ll_meeting_person.setVisibility(View.GONE);
				}
				break;
			default:
				break;
		}
	}

	public void hiddenReplyShow() {
		reply_item = null;
		ll_rp.setVisibility(View.GONE);
	}

	public void showBottomAddGroup() {
		ll_bottomNormal.setVisibility(View.VISIBLE);
		rl_chatgroup.setVisibility(View.GONE);
	}

	/**
	 * Bulk delete runs only when online; offline nothing is removed, even unsynced items. Every
	 * item is queued with "D" whatever its id, and the adapter is not cleared before the reload.
	 */
	public void delChatForumInfos(List<ChatForumInfo> items) {
		try {
			List<Wfforumnoteuseraction> lists;
			if (AndroidMethod.isNetworkConnected(ctx)) {
				chatForumInfoDao.delete(items);

				chatForums = queryDataFromTable();
				if (chatForums != null && chatForums.size() > 0) {
					showDatafromselectDb();
				}
				insertChatDelInfos(items, "D");
				lists = chatDeleteDao.queryForAll();
				if (lists != null && lists.size() > 0) {
					doneDelInterface(lists, "D");
				}
			} else {
				showPromptDialog(str_bad_net);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	private void getFocusPopupInput() {// 获取焦点
		mEditTextContent.setFocusable(true);
		InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the keyboard state, so it hides the keyboard if it is already
		// showing.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

	}

}
