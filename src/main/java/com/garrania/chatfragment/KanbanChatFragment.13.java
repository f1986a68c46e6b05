package com.garrania.chatfragment;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.MyFragment;
import com.garrania.chatforum.db.ChatForumInfo;
import com.garrania.chatfragment.view.DownScrollLayoutThree;
import com.garrania.chatnew.db.DataBaseHelper;
import com.garrania.collect.util.CollectUtil;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.WaitDialog;
import com.garrania.entity.BotButtonEntity;
import com.garrania.entity.ChatMsgTop;
import com.garrania.entity.ChatMsgsIsTopRequest;
import com.garrania.entity.ChatMsgsIsTopResponse;
import com.garrania.inter_face.ChatListener;
import com.garrania.inter_face.DoneListener;
import com.garrania.inter_face.TakeObject;
import com.garrania.matter.MatterCommon;
import com.garrania.matter.MatterUtils;
import com.garrania.matter.bean.DocTodoCount;
import com.garrania.matter.bean.MatterSortResponse;
import com.garrania.matter.bean.MatterTagResponse;
import com.garrania.matter.bean.MatterTagSortRequest;
import com.garrania.matter.bean.TagRefuse;
import com.garrania.model.GetHotKeysRequest;
import com.garrania.model.GetHotKeysResult;
import com.garrania.rest.BotEntity;
import com.garrania.rest.ChatForumRequest;
import com.garrania.rest.ChatForumResponse;
import com.garrania.ui.adapter.ChatForumArrayAdapter;
import com.garrania.work.bean.IssueWorkRequest;
import com.garrania.work.bean.IssueWorkResponse;
import com.garrania.work.bean.Member;
import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class KanbanChatFragment extends MyFragment implements LoaderManager.LoaderCallbacks<Cursor>, ChatListener, View.OnClickListener, DoneListener, TakeObject {


		boolean is_true=false;
		List<ChatForumInfo> list_checked;
		private TextView tv_forward,tv_task,tv_del;
		//群聊
		private LinearLayout ll_bottomNormal,ll_admin_chat,ll_forward_task_del;
		private RelativeLayout rl_chatgroup;
		private int lastid, mid;
		public String to;
		public WaitDialog waitDialog;

		private int color_gray;
		private int color_light;
		private String str_ask_failure, str_set_success;
		private SessionManager session;

		private String login_userid;

		private List<ChatForumInfo> top_list_new = new ArrayList<>();

		private DownScrollLayoutThree down_scroll_layout;
		private RecyclerView recyclerView;
		private ChatForumInfo reply_item;

		private String keywordtagid ;
		private Context ctx;


		private WPService restService;
		private String sessionId;
		private Dao<ChatForumInfo, Integer> chatForumInfoDao;
		private String appid;

		public ChatForumArrayAdapter adapter;
		private String workergroupid;
		List<ChatForumInfo> infos;
		public static boolean isadmin = false;
		private String str_bad_net;

		/**
		 * 保存标签排序
		 *
		 * @param tagsTmp
		 * @param oldFlowIds
		 */
		public void saveMatterTagSort(final ArrayList<MatterTagResponse.MatterTag> tagsTmp, ArrayList<Integer> oldFlowIds) {
			if (!CollectUtil.isNetworkConnected(ctx)) {
				return;
			}
			if (tagsTmp == null || tagsTmp.size() == 0) {
				return;
			}
			MatterTagSortRequest matterTagSortRequest = new MatterTagSortRequest();
			matterTagSortRequest.tagids = new ArrayList<>();
			for (MatterTagResponse.MatterTag item : tagsTmp) {
				// Tags with id 0 are left out of the saved order.
				if (item.keywordtagid != 0) {
					matterTagSortRequest.tagids.add(item.keywordtagid);
				}
			}
			// The request is sent only when MatterCommon.judgeIntegerList returns true for the old
			// order and the new id list.
			if (!MatterCommon.judgeIntegerList(oldFlowIds, matterTagSortRequest.tagids)) {
				return;
			}

			// The result is ignored in both callbacks, and nothing is shown to the user.
			restService.saveMatterTagSort(sessionId, matterTagSortRequest, new retrofit.Callback<MatterSortResponse>() {
				@Override
				public void success(MatterSortResponse matterResponse, Response response) {
					// Do nothing
				}

				@Override
				public void failure(RetrofitError error) {

				}
			});
		}
		public void setTagMuteStatus(final int position, final MatterTagResponse.MatterTag matterTag, final int mutestatus) {
			if (!CollectUtil.isNetworkConnected(ctx)) {
				Toast.makeText(ctx, str_bad_net, Toast.LENGTH_SHORT).show();
				return;
			}
			// Every path of the callback below closes this dialog.
			waitDialog.startProgressDialog(null);
			TagRefuse.TagMuteRequest updateTagRequest = new TagRefuse.TagMuteRequest();
			updateTagRequest.keywordtagid = matterTag.keywordtagid;
			updateTagRequest.type = "edit";
			updateTagRequest.mutestatus = mutestatus;

			restService.updateTag(sessionId, updateTagRequest, new retrofit.Callback<TagRefuse.TagResponse>() {
				@Override
				public void success(TagRefuse.TagResponse matterResponse, Response response) {
					waitDialog.stopProgressDialog();
					if (matterResponse == null || !matterResponse.isSuccess) {
						Toast.makeText(ctx, str_ask_failure, Toast.LENGTH_SHORT).show();
						return;
					}
					try {
						// The local tag changes only after the server confirms. Errors while
						// propagating to other views are swallowed.
						matterTag.mutestatus = mutestatus;
						updateOtherAllTags(matterTag, MatterUtils.OperateTypeTag.TAG_MUTE_STATUS);
					} catch (Exception e) {
					}
				}

				@Override
				public void failure(RetrofitError error) {
					waitDialog.stopProgressDialog();
					Toast.makeText(ctx, str_ask_failure, Toast.LENGTH_SHORT).show();

				}
			});
		}

		private void handleMatterData(String matterResponseJson) {
			waitDialog.stopProgressDialog();
		}

		/**
		 * false 且 appid 为 "1" 时显示群聊底部，否则显示正常底部
		 * @param boo
		 */
		private void switchBottom(boolean boo){
			if (!boo){
				if("1".equals(appid)){
					ll_bottomNormal.setVisibility(View.GONE);
					rl_chatgroup.setVisibility(View.VISIBLE);
				}else{
					ll_bottomNormal.setVisibility(View.VISIBLE);
					rl_chatgroup.setVisibility(View.GONE);
				}
			}else{
				ll_bottomNormal.setVisibility(View.VISIBLE);
				rl_chatgroup.setVisibility(View.GONE);
			}
		}
	
	/**
	 * Pages backwards through history. lastid comes from the response's lastforumnoteid and mid
	 * from the id of the first item in the "other" list. While mid is below lastid, another
	 * request is sent with maxId = mid. For example, lastid 500 and mid 420 fetch again from 420;
	 * mid 500 stops. Both ids must be numeric strings, or parseInt throws.
	 */
	private void goOnDoneInterface(ChatForumResponse chatForumInfoResponse) {
			String lastforumnotestr = chatForumInfoResponse.getLastforumnoteid();
			String midstr = null;
			List<ChatForumInfo> otherList = null;
			if (lastforumnotestr != null && lastforumnotestr.length() > 0) {
				this.lastid = Integer.parseInt(lastforumnotestr);
			}

			otherList = chatForumInfoResponse.getOther().getChatList();
			if (otherList != null && otherList.size() > 0) {
				ChatForumInfo next = otherList.get(0);
				midstr = next.getId();
				// An empty first id leaves mid at its previous value, so the comparison below uses
				// the old mid.
				if (midstr != null && midstr.length() > 0) {
					this.mid=Integer.parseInt(midstr);

				}

				if (this.mid < this.lastid) {
					ChatForumRequest paramModel = new ChatForumRequest();

					paramModel.setDocId(to);
					paramModel.setMaxId("" + mid);
					getChatForumInterface(paramModel);
				}
			}
		}
	
	private void delChatforuminfoByMassagelife(String massagelife) {

			// A null, empty or "0" lifetime means messages never expire, and nothing is deleted.
			if (massagelife == null || massagelife.length() == 0 || "0".equals(massagelife))
				return;
			String fit_time = AndroidMethod.gettimeBySecond(massagelife);
			try {
				QueryBuilder<ChatForumInfo, Integer> qb = chatForumInfoDao.queryBuilder();
				// Removes only this conversation's rows whose dateTime is older than the cutoff
				// derived from the lifetime. A query or delete error is only logged.
				qb.where().eq("docId", to).and().lt("dateTime", fit_time);
				List<ChatForumInfo> compareList = qb.query();
				if (compareList != null && compareList.size() > 0) {
					chatForumInfoDao.delete(compareList);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

	// 只把数据库中还没有的记录插入
	private void compareToUpdateOrInsertDb(List<ChatForumInfo> compareList, List<ChatForumInfo> otherList) {
		try {
			for (ChatForumInfo next : otherList) {
				String docid = to;
				next.setDocId(docid);
				infos = searchDataByChatForumInfo(next);
				if (infos == null || infos.size() <= 0) {
					setItemMapParamter(next);
					chatForumInfoDao.create(next);
				}
			}
		} catch (Exception e) {

		}
	}

	private List<ChatForumInfo> searchDataByChatForumInfo(ChatForumInfo info) {
		try {
			QueryBuilder<ChatForumInfo, Integer> qb = chatForumInfoDao.queryBuilder();
			qb.where().eq("id", info.getId());
			infos = qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return infos;
	}

	/**
	 * Inserts without an id check. A row that is already stored can make create throw, which stops
	 * the remaining inserts.
	 */
	private void insertIntoDb(List<ChatForumInfo> otherList) {
		try {
			for (ChatForumInfo next : otherList) {
				next.setDocId(to);
				setItemMapParamter(next);
				chatForumInfoDao.create(next);
			}
		} catch (Exception e) {
			e.getCause();
		}
	}

	private void insertIntoDb_video(List<ChatForumInfo> otherList) {
		try {
			for (ChatForumInfo next : otherList) {
				next.setDocId(to);
				setItemMapParamter(next);
				chatForumInfoDao.create(next);
			}
		} catch (Exception e) {
			e.getCause();
		}
	}

	/**
	 * 把 geo、share_obj、按钮和问答列表展开到对应字段
	 */
	private void setItemMapParamter(ChatForumInfo next) {
		HashMap geo = next.getGeo();
		if (geo != null) {
			if (geo.get("intzoom") != null) {
				next.setIntzoom(geo.get("intzoom").toString());
			}
			if (geo.get("locgeo_baidu") != null) {
				// A nested JSON object is cast to Gson's LinkedTreeMap. Any other value type under
				// locgeo_baidu throws ClassCastException.
				LinkedTreeMap locgeo = (LinkedTreeMap) geo.get("locgeo_baidu");
				if (locgeo.get("longitude") != null) {
					next.setLongitude(locgeo.get("longitude").toString());
				}
				if (locgeo.get("latitude") != null) {
					next.setLatitude(locgeo.get("latitude").toString());
				}
			}
		}
		HashMap share_obj = next.getShare_obj();
		if (share_obj != null) {
			if (share_obj.get("title") != null) {
				next.setTitle(share_obj.get("title").toString());
			}
			if (share_obj.get("desc") != null) {
				next.setDesc(share_obj.get("desc").toString());
			}
			if (share_obj.get("url") != null) {
				next.setUrl(share_obj.get("url").toString());
			}
			if (share_obj.get("img") != null) {
				next.setShare_img(share_obj.get("img").toString());
			}
			if (share_obj.get("img_count") != null) {
				next.setImg_count(share_obj.get("img_count").toString());
			}
			if (share_obj.get("type") != null) {
				next.setShare_type(share_obj.get("type").toString());
			}
			if (share_obj.get("from_subject") != null) {
				next.setFrom_subject(share_obj.get("from_subject").toString());
			}
			if (share_obj.get("from_docid") != null) {
				next.setFrom_docid(share_obj.get("from_docid").toString());
			}
			if (share_obj.get("wfcolor") != null) {
				next.setWfcolor(share_obj.get("wfcolor").toString());
			}
		}
		// Button and question lists are stored as JSON text. A null or empty list leaves the JSON
		// field unchanged.
		List<BotButtonEntity> bot_buttons = next.getBot_buttons();
		if (bot_buttons != null && bot_buttons.size() > 0) {
			next.setBot_listjson(new Gson().toJson(bot_buttons));
		}
		List<BotEntity> qa = next.getQa();
		if (qa != null && qa.size() > 0) {
			next.setAi_listjson(new Gson().toJson(qa));
		}
		doneReplyItem(next);
	}

	private void doneReplyItem(ChatForumInfo next) {
		HashMap<String, Object> reply_item = next.getReply_item();
		if (reply_item != null) {
			AndroidMethod.doneReplyShareObjHashMap(next, reply_item);
		}
	}


	public void delChatForumInfo(ChatForumInfo info) {
		Dao studentDao = null;
		try {
			studentDao = DataBaseHelper.getDatabaseHelper(ctx).getStudentDao();
			chatForumInfoDao.delete(info);
			QueryBuilder qb = studentDao.queryBuilder();
			// Also removes the matching unsent entry: same docId, flag, appid, with lastChatTime
			// equal to this message's dateTime.
			qb.where().eq("docId", info.getDocId()).and().eq("isSended", "0").and().eq("flag", info.getFlag()).and().eq("lastChatTime", info.getDateTime()).and().eq("appid", appid);
			studentDao.delete(qb.query());
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		String flag = info.getFlag();
		String file = info.getFile();

		// Any flag other than "1" deletes the local file, so getFile must be non-null for those
		// messages.
		if (!"1".equals(flag))
			new File(file).delete();

	}


	public void ShowMoreSelect() {
		ll_bottomNormal.setVisibility(View.GONE);
		ll_forward_task_del.setVisibility(View.VISIBLE);
	}


		/**
		 * 显示管理员聊天底部
		 */
	private void showAdminChat() {
		ll_bottomNormal.setVisibility(View.GONE);
		ll_admin_chat.setVisibility(View.VISIBLE);
	}
	private void showAdminChatGone() {
		ll_bottomNormal.setVisibility(View.VISIBLE);
		ll_admin_chat.setVisibility(View.GONE);
	}

	/**
	 * 点击后checkbox 变成了亮色
	 */
public void clickCheckboxShowLight(String is_true_light, List<ChatForumInfo> list_checked1){
	this.list_checked=list_checked1;
	int forColor = 0;

	if("1".equals(is_true_light)){
		forColor=this.color_light;
	}else {
		forColor=this.color_gray;
	}
	// is_true is recalculated only for a non-empty selection. An empty list keeps the result of
	// the previous call.
	if(list_checked!=null&&list_checked.size()>0){
		is_true = isFontAndPic(list_checked);
	}
	tv_forward.setTextColor(forColor);
	// The task button stays grey while the selection is blocked, even when the other buttons light
	// up.
	if(is_true){
		tv_task.setTextColor(color_gray);
	}else {
		tv_task.setTextColor(forColor);
	}
	tv_del.setTextColor(forColor);
}

	/**
	 * Returns true when the selection cannot be turned into a task. That happens with more than 30
	 * items, more than 9 images, mp4 videos and listed file types combined, or an item with a mime
	 * or share docid that is neither image, mp4, nor carries a file name.
	 */
	public boolean isFontAndPic(List<ChatForumInfo> list_checked){
		int total = 0;
		String return_type = null;
		if(list_checked.size()>30){
			Toast.makeText(ctx,"不要超过30条记录",Toast.LENGTH_SHORT).show();
			return_type="1";
		}
		//图片、视频、文件合计不超过9条
		for (ChatForumInfo chatmsg : list_checked) {
			String mime_item = chatmsg.getMime();
			String share_docid = chatmsg.getShare_docid();
			String file = chatmsg.getFileName();
			// Items with neither a mime nor a share docid are not counted and never block the
			// selection.
			if (mime_item != null || share_docid != null) {
				if ("image/png".equalsIgnoreCase(mime_item)
						|| "image/jpeg"
						.equalsIgnoreCase(mime_item)
						|| "image/gif"
						.equalsIgnoreCase(mime_item)) {
					//pic
					total++;
					// The toast repeats for every item past the ninth. With 11 media items it
					// shows twice.
					if(total> 9){
						return_type="1";
						Toast.makeText(ctx,"图片、视频、文件不能超过9条",Toast.LENGTH_SHORT).show();
					}
				} else if("video/mp4".equals(mime_item) ){

					//video
					total++;
					if(total> 9){
						return_type="1";
						Toast.makeText(ctx,"图片、视频、文件不能超过9条",Toast.LENGTH_SHORT).show();
					}
				}else if(file != null && file.length() > 0 ){
					String prefix = AndroidMethod.getFilePrefix(file)
							.toLowerCase();

					// A file whose extension is not listed here is neither counted nor blocking.
					if (prefix.trim().length() > 0
							&& (prefix.equals("pdf")
							|| prefix.equals("doc")
							|| prefix.equals("docx")
							|| prefix.equals("xls")
							|| prefix.equals("xlsx")
							|| prefix.equals("ppt")
							|| prefix.equals("pptx")
							|| prefix.equals("txt")
							|| prefix.equals("zip")
							|| prefix.equals("rar")
							|| prefix.equals("avi") || prefix
							.equals("apk"))) {
						total++;
						if(total> 9){
							return_type="1";
							Toast.makeText(ctx,"图片、视频、文件不能超过9条",Toast.LENGTH_SHORT).show();
						}
					}
				}else {
					//没有文件名的其它类型
					return_type="1";
				}
			}
		}
		if("1".equals(return_type)){
			return true;
		}else {
			return false;
		}
	}

		/**
		 * 隐藏checkbox
		 */
		public void hiddenMoreSelect() {
		ll_forward_task_del.setVisibility(View.GONE);
		ll_bottomNormal.setVisibility(View.VISIBLE);
		adapter.hiddenCheckBox();
		}

	/**
	 * 置顶，只有群主可以
	 * @param chatForumInfo
	 */
	public void stickyOnTop(ChatForumInfo chatForumInfo) {
		// isadmin is static, so its value is shared by every instance of this fragment.
		if (isadmin) {
			if (AndroidMethod.isNetworkConnected(ctx)) {
				setStickOnTopInterface(chatForumInfo);
			} else {
				Toast.makeText(ctx, str_bad_net, Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(ctx, "只有群主能置顶！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 点击了新建Todo
	 * @param chatForumInfo
	 */

	public void getPersonalTagAndBuildTodo(final ChatForumInfo chatForumInfo) {

		waitDialog.startProgressDialog(getString(R.string.loading_now));
		try {
			GetHotKeysRequest paramet = new GetHotKeysRequest();
			paramet.tagtypeid = "1";
			paramet.isactive = true;
			paramet.groupid = workergroupid;

			restService.getPersonalTags(sessionId, paramet, new retrofit.Callback<GetHotKeysResult>() {
				@Override
				public void failure(RetrofitError arg0) {
					waitDialog.stopProgressDialog();
				}

				@Override
				public void success(GetHotKeysResult getHotKeysResult, Response arg1) {
					if (getHotKeysResult != null && getHotKeysResult.isSuccess) {
						ArrayList<GetHotKeysResult.Tag> items = getHotKeysResult.items;
						if (items != null && items.size() > 0) {
							//获取第一条默认标签
							GetHotKeysResult.Tag tag = items.get(0);
							keywordtagid = tag.keywordtagid;

							buildTodo(chatForumInfo);
						}
					}
				}
			});
		} catch (Exception e) {
			e.getMessage();
		}


	}

	public void buildTodo(ChatForumInfo chatForumInfo) {
		IssueWorkRequest todoRequest = new IssueWorkRequest();
		todoRequest.chat_docId = chatForumInfo.getDocId();
		final ArrayList<String> forumnoteids = new ArrayList<String>();
		forumnoteids.add(chatForumInfo.getId());
		todoRequest.forumnoteids = forumnoteids;
		todoRequest.wfcolor = "#3a87ad";
		todoRequest.keywordtagid = keywordtagid;
		String message = chatForumInfo.getMessage();
		if(message != null){
			todoRequest.msubject = message;
			todoRequest.message_body = "";
		}
		// "无标题" is used when the message is blank after trimming.
		if(todoRequest.msubject.trim().length()==0)todoRequest.msubject ="无标题";
		todoRequest.wfstateseq = 2;
		todoRequest.UserIntField6 = "1";
		// The logged-in user is the only member, marked as admin.
		todoRequest.members = new ArrayList<Member>() ;
		Member member = new Member();
		member.userid = login_userid;
		member.isadmin=1;
		todoRequest.members.add(member);

		restService.addDocTask(sessionId, todoRequest, new retrofit.Callback<IssueWorkResponse>() {
			@Override
			public void success(IssueWorkResponse matterResponse, Response response) {
				waitDialog.stopProgressDialog();
				if (matterResponse.isSuccess) {
					Toast.makeText(ctx, str_set_success, Toast.LENGTH_SHORT).show();
					//此人的Todo里，添加了一条任务
					if (CommonField.matterFragmentL != null) {
						CommonField.matterFragmentL.refresh();
					}

					if (CommonField.matterLabelFragment != null) {
						CommonField.matterLabelFragment.refreshMatter();
					}
				}
			}

			@Override
			public void failure(RetrofitError failureResult) {
				waitDialog.stopProgressDialog();
			}
		});
	}
	/**
	 * 更新各页面的未读数
	 */

	private void getDocTodoCount() {
		if (!CollectUtil.isNetworkConnected(ctx)) {
			return;
		}
		// The chat activity's unread total is refreshed before the request and does not depend on
		// its result.
		if (CommonField.chatNewActivity != null) {
			CommonField.chatNewActivity.getUnreadAllCount1();
		}

		DocTodoCount.DocTodoCountRequest docTodoCountRequest = new DocTodoCount.DocTodoCountRequest();
		restService.getDocTodoCount(sessionId, docTodoCountRequest, new retrofit.Callback<DocTodoCount.DocTodoCountResponse>() {
			@Override
			public void success(DocTodoCount.DocTodoCountResponse matterResponse, Response response) {
				if (matterResponse != null) {
					// Error -9 sends the user back to the login screen instead of updating counts.
					if (matterResponse.error == -9) {
						AndroidMethod.goToLogin((Activity) ctx, session);
					} else {
						if (CommonField.matterFragmentL != null) {
							CommonField.matterFragmentL.updateUnreadCount(matterResponse);
							if (CommonField.matterFragmentL.matterFragmentInner != null) {
								CommonField.matterFragmentL.matterFragmentInner.updateUnreadCount(matterResponse);
							}
						}
						if (CommonField.matterLabelFragment != null) {
							CommonField.matterLabelFragment.updateUnreadCount(matterResponse);
						}
						if (CommonField.notificationFragment != null) {
							CommonField.notificationFragment.updateUnreadCount(matterResponse);
						}
					}
				}
			}

			@Override
			public void failure(RetrofitError failureResult) {

			}
		});
	}


		//置顶
		private void setStickOnTopInterface(final ChatForumInfo chatForumInfo) {
			ChatMsgsIsTopRequest paramet = new ChatMsgsIsTopRequest();

			paramet.setDocId(chatForumInfo.getDocId());

			List<ChatMsgTop> items = new ArrayList<ChatMsgTop>();
			ChatMsgTop item = new ChatMsgTop();
			item.setForumnoteid(chatForumInfo.getId());
			item.setIstop(true);
			items.add(item);
			paramet.setItems(items);
			restService.setStickyOnTop(sessionId, paramet, new retrofit.Callback<ChatMsgsIsTopResponse>() {

				@Override

				public void failure(RetrofitError arg0) {
				}

				@Override
				public void success(ChatMsgsIsTopResponse chatMsgsIsTopResponse, Response response) {
					if (chatMsgsIsTopResponse.isSuccess()) {
						down_scroll_layout.getVisibility();

							// Removes any pinned entry with the same id before appending. A
							// message pinned again moves to the end instead of appearing twice.
							if (top_list_new != null && top_list_new.size() > 0) {
								//阻止重复置顶
								String id = chatForumInfo.getId();//待置顶
								ChatForumInfo info = null;
								for (ChatForumInfo cinfo : top_list_new){
									String id_exist = cinfo.getId();//已经存在的
									if (id.equals(id_exist)) {
										info = cinfo;
										break;
									}
								}
								if(info!=null){
									top_list_new.remove(info);
								}
							}
							top_list_new.add(chatForumInfo);

							int size = top_list_new.size();
							// The newest pin is always last, so the view scrolls to index size -
							// 1.
							recyclerView.scrollToPosition(size - 1);
							lastItemHeight(size);
							refreshPinnedCount(size,chatForumInfo.getMessage());

					}
				}
			});
		}

	}
