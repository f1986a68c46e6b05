package com.garrania.chatfragment;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.Glide;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.garrania.ChatActivity;
import com.garrania.Expressions;
import com.garrania.R;
import com.garrania.WPService;
import com.garrania.base.MyFragment;
import com.garrania.chatdelete.Wfforumnoteuseraction;
import com.garrania.chatforum.db.ChatForumInfo;
import com.garrania.chatfragment.view.DownScrollLayoutThree;
import com.garrania.chatnew.db.ChatNewListInfo;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.CustomListView;
import com.garrania.common.GlideRectRound;
import com.garrania.entity.ChatMsgTop;
import com.garrania.entity.ChatMsgsIsTopRequest;
import com.garrania.entity.ChatMsgsIsTopResponse;
import com.garrania.entity.MembersFromChatGroupResponse;
import com.garrania.inter_face.ChatListener;
import com.garrania.inter_face.DoneListener;
import com.garrania.inter_face.TakeObject;
import com.garrania.rest.ChatMinRequest;
import com.garrania.rest.CommentMinResponse;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ChatFragment extends MyFragment implements LoaderManager.LoaderCallbacks<Cursor>,
		ChatListener, View.OnClickListener, DoneListener, TakeObject
{
	private RecyclerView recyclerView;
	public String to;

	public static boolean isadmin;
	ChatActivity activity;
	private ImageButton ib_select_pic;
	boolean UserIntField4;
	private ActionBar actionBar;
	private LinearLayout bottom_li, ll_test;
	private TextView tv_top_count;
	private Dao<ChatNewListInfo, Integer> chatnewDao;
	private Dao<Wfforumnoteuseraction, Integer> chatDeleteDao;

	private Dao<ChatForumInfo, Integer> chatForumInfoDao;
	private boolean isSelectPic;
	private DownScrollLayoutThree down_scroll_layout;
	private TextView mBtnSend;
	private String str_me;

	private String appid;
	/**
	 * 存放数据的容器
	 */
	private List<ChatForumInfo> mDocs = new ArrayList<ChatForumInfo>();

	public CustomListView listView;
	/**
	 * This field is static, so every ChatFragment instance shares one maxId.
	 */
	public static String maxId;
	private String autodialog_flag = "0";


	private String str_photo;
	private String str_vidio;
	private String str_voice;

	private int showedPages = 1;
	private String str_delete_success;
	private String str_delete_fail;


	List<ChatForumInfo> list_chatInfo = new ArrayList<ChatForumInfo>();

	private List<ChatForumInfo> top_list_new = new ArrayList<>();
	private HashMap<String, List<ChatForumInfo>> list_reply_stick = new HashMap<>();

	private WPService restService;
	ChatNewListInfo infoFromDocId = null;
	private String login_userid;
	private String sessionId;
	private View ll_rp;

	private ImageView iv_reply;
	private ImageView iv_videoPlay;
	private ImageView im_map;
	private TextView tv_reply_name;
	private TextView tv_reply_content;
	private Context ctx;
	private RelativeLayout ll_iv_reply;
	private ImageView im_reply_del;
	private ChatForumInfo reply_item;

	private View rootView;
	private List<MembersFromChatGroupResponse.GroupUser> listGroupUser;

	private void recursiveGetReplyData(List<ChatForumInfo> reply_list, int size)
	{
		if (size > 0)
		{
			getReplyData(reply_list, size);
		}
	}

	/**
	 * Replies are fetched one request at a time, starting from the last element of reply_list and
	 * moving towards index 0. The next request is sent only from inside the success callback, so a
	 * failed request ends the whole chain.
	 */
	private void getReplyData(final List<ChatForumInfo> reply_list, int size)
	{
		ChatForumInfo replyInfo = reply_list.get(size - 1);
		final int remaining = size - 1;

		ChatMinRequest request = new ChatMinRequest();
		request.setDocId(to);

		final String reply_id = replyInfo.getId();
		request.setRe_forumnoteid(reply_id);
		request.setSearch_type("reply");

		restService.loadMoreCommentV2(sessionId, request, new Callback<CommentMinResponse>()
		{

			@Override
			public void success(CommentMinResponse commentMinResponse, Response response)
			{
				if (commentMinResponse.isSuccess())
				{
					List<ChatForumInfo> chatForumInfos = commentMinResponse.getOther().getChatList();
					list_reply_stick.put(reply_id, chatForumInfos);
				}

				// The chain goes on even when the server reports no success; in that case the
				// reply is simply absent from list_reply_stick.
				if (remaining > 0)
				{
					recursiveGetReplyData(reply_list, remaining);
				}
			}

			@Override
			public void failure(RetrofitError error)
			{

			}


		});

	}

	/**
	 * Depends on chatForums having been filled by queryDataFromTable. The sort is done in place,
	 * so list_chatInfo shares that same sorted list.
	 */
	public void showDatafromselectDb()
	{
		autodialog_flag = "1";
		if (mDocs != null && mDocs.size() > 0)
		{
			mDocs.clear();
		}
		Collections.sort(chatForums, comparator);
		mDocs.addAll(chatForums);

		// 设置分页后listview的scroll到最后显示记录的位置
		listView.setSelection(listView.getCount() - 1);
		list_chatInfo = chatForums;


		maxId = getMaxChatId();
	}

	private String getMaxChatId()
	{
		String maxId2 = null;

		List<ChatForumInfo> list = null;
		try
		{
			QueryBuilder<ChatForumInfo, Integer> builder = chatForumInfoDao
					.queryBuilder();
			// Takes the newest message by dateTime and skips rows that have no server id. Returns
			// null when there is no such row.
			builder.orderBy("dateTime", false).limit(1).where().eq("docId", to)
					.and().isNotNull("id");
			list = builder.query();

		} catch (SQLException e)
		{
			e.printStackTrace();
		}
		if (list != null && list.size() > 0)
		{

			ChatForumInfo info = list.get(0);
			String id = info.getId();
			maxId2 = id;

		}
		return maxId2;
	}


	/**
	 * Loads every row of the conversation, newest first, and takes the last one, which is the
	 * oldest.
	 */
	private String getMinChatId()
	{
		String minId = null;
		List<ChatForumInfo> list_min = null;
		try
		{
			QueryBuilder<ChatForumInfo, Integer> builder = chatForumInfoDao
					.queryBuilder();
			builder.orderBy("dateTime", false).where().eq("docId", to).and()
					.isNotNull("id");
			list_min = builder.query();

		} catch (SQLException e)
		{
			e.printStackTrace();
		}
		if (list_min != null && list_min.size() > 0)
		{
			int size2 = list_min.size();
			ChatForumInfo info = list_min.get(size2 - 1);
			String id = info.getId();
			minId = id;
		}
		return minId;
	}

	List<ChatForumInfo> chatForums;

	private List<ChatForumInfo> queryDataFromTable()
	{

		try
		{
			QueryBuilder<ChatForumInfo, Integer> builder = chatForumInfoDao.queryBuilder();

			// The number of rows grows by 30 per page, newest first. For example, showedPages = 2
			// loads the 60 most recent messages of this docId. If the query fails, the previous
			// contents of chatForums are returned.
			builder.orderBy("dateTime", false).limit(showedPages * 30).where().eq("docId", to);// 条件的值，注意类型
			chatForums = builder.query();// 获取查询到的结果

		} catch (SQLException e)
		{
			e.printStackTrace();
		}

		return chatForums;

	}

	/**
	 * When this docId has no action rows yet, every message gets one. Otherwise each message is
	 * checked first so that no duplicate rows are made.
	 */
	private void doneChatDeleteDb(List<ChatForumInfo> chatForums)
	{
		try
		{
			List<Wfforumnoteuseraction> list_delete = chatDeleteDao.queryForEq("wfforumdocid", to);

			if (list_delete != null && list_delete.size() > 0)
			{
				compareChatDleteChatForumInfo(chatForums, list_delete);
			} else
			{
				insertChatDlete(chatForums);
			}
		} catch (SQLException e1)
		{
			e1.printStackTrace();
		}
	}

	private void compareChatDleteChatForumInfo(List<ChatForumInfo> chatForums,
											   List<Wfforumnoteuseraction> list_delete)
	{

		try
		{
			for (ChatForumInfo chatfrforuminfo : chatForums)
			{
				List<Wfforumnoteuseraction> list_deleteaction = searchDelByChatForumInfo(chatfrforuminfo);

				if (list_deleteaction != null && list_deleteaction.size() > 0)
				{
					continue;

				}

				insertChatDel(chatfrforuminfo);

			}
		} catch (Exception e)
		{
		}

	}

	private List<Wfforumnoteuseraction> searchDelByChatForumInfo(ChatForumInfo chatfrforuminfo)
	{
		try
		{
			QueryBuilder<Wfforumnoteuseraction, Integer> builder = chatDeleteDao
					.queryBuilder();
			builder.where().eq("forumnoteid", chatfrforuminfo.getId()).and()
					.eq("wfforumdocid", chatfrforuminfo.getDocId());
			return builder.query();
		} catch (SQLException e2)
		{
			return null;
		}

	}

	private void insertChatDlete(List<ChatForumInfo> chatForums)
	{
		for (ChatForumInfo chatfrforuminfo : chatForums)
		{
			insertChatDel(chatfrforuminfo);
		}
	}

	private void insertChatDel(ChatForumInfo chatfrforuminfo)
	{

		String wfforumdocid = chatfrforuminfo.getDocId();
		String forumnoteid = chatfrforuminfo.getId();
		String userid = chatfrforuminfo.getUserid();
		chatfrforuminfo.getDateTime();
		Wfforumnoteuseraction wfforumnoteuseraction = new Wfforumnoteuseraction();
		wfforumnoteuseraction.setWfforumdocid(wfforumdocid);
		wfforumnoteuseraction.setForumnoteid(forumnoteid);
		wfforumnoteuseraction.setUserid(userid);
		wfforumnoteuseraction.setEnterdate(AndroidMethod.getCurrentTime());
		// Every row this method writes has action type "D".
		wfforumnoteuseraction.setActiontype("D");

		try
		{
			chatDeleteDao.create(wfforumnoteuseraction);
		} catch (SQLException e)
		{
			e.printStackTrace();
		}
	}

	List<ChatForumInfo> chatForumsAll;

	private List<ChatForumInfo> selectAllbydocId()
	{
		try
		{
			QueryBuilder<ChatForumInfo, Integer> builder = chatForumInfoDao.queryBuilder();
			builder.orderBy("dateTime", false).where().eq("docId", to);
			chatForumsAll = builder.query();


		} catch (SQLException e)
		{
			// If the query fails, the previous value of chatForumsAll is returned.
			e.printStackTrace();
		}
		return chatForumsAll;

	}

	protected String changeContent(String str)
	{
		char[] arrs = str.toCharArray();
		String s = "";
		String eString = "";

		boolean isf = false;
		int textCount = 0;
		// After an 'f', eString collects that 'f' and the characters after it. A later 'f' starts
		// a new candidate. When four characters have been collected but they do not form a known
		// code, isf stays set and textCount keeps growing, so no further match is tried until the
		// next 'f'.
		for (char c : arrs)
		{

			s += c;
			if (c == 'f')
			{
				eString = "" + c;
				isf = true;
				textCount = 1;
			} else if (isf)
			{
				textCount++;
				eString += c;
			}
			// an expression code is 'f' followed by three digits
			if (textCount == 4)
			{

				if (AndroidMethod.isRegularRptCode(eString, "f0[0-9]{2}|f10[0-7]"))
				{
					int index_smiley = AndroidMethod.getIndex(Expressions.expressionImgNames_fChinese,
							eString);
					String chString = Expressions.expressionImgNames_chinese[index_smiley];
					// This replaces every copy of the code already in s, not just the last one.
					// For example, "af012bf012" becomes the Chinese name twice once the first
					// "f012" is matched. eString is used as a regex here, but it has already
					// matched the pattern, so it holds only 'f' and digits.
					s = s.replaceAll(eString, chString);
					isf = false;
					textCount = 0;
				}

			}

		}
		return s;
	}

	private void replyView()
	{

		// -------reply----------------
		ll_rp = rootView.findViewById(R.id.ll_rp);
		iv_reply = (ImageView) ll_rp.findViewById(R.id.iv_reply);
		tv_reply_name = (TextView) ll_rp.findViewById(R.id.tv_reply_name);
		tv_reply_content = (TextView) ll_rp.findViewById(R.id.tv_reply_content);
		im_reply_del = (ImageView) ll_rp.findViewById(R.id.im_reply_del);
		im_reply_del.setOnClickListener(this);
		ll_iv_reply = (RelativeLayout) ll_rp.findViewById(R.id.ll_iv_reply);
		iv_videoPlay = (ImageView) ll_rp.findViewById(R.id.iv_videoPlay);
		im_map = (ImageView) ll_rp.findViewById(R.id.im_map);
	}

	public void replyShow(ChatForumInfo item)
	{

		ll_rp.setVisibility(View.VISIBLE);

		this.reply_item = item;
		tv_reply_content.setText("");
		String username = item.getUsername();
		String msgString_re = item.getMessage();
		String mime = item.getMime();
		String img = item.getImg();
		String vdoThumbnail = item.getVdoThumbnail();
		String userid = item.getUserid();
		String duration = item.getDuration();
		String filename = item.getFileName();
		String share_docid = item.getShare_docid();

		if (mime != null && mime.contains("mp4"))
		{
			iv_videoPlay.setVisibility(View.VISIBLE);
		} else
		{
			iv_videoPlay.setVisibility(View.GONE);
		}

		if ("application/mysqlgeo".equals(mime) || "audio/mpeg".equals(mime))
		{
			im_map.setVisibility(View.VISIBLE);
		} else
		{
			im_map.setVisibility(View.GONE);
		}

		String rmkName = AndroidMethod.getRmkNameFromObj(item, false);

		// login_userid must be non-null here. A message written by the current user is always
		// labelled with str_me, even when a remark name is set.
		if (login_userid.equals(userid))
		{
			tv_reply_name.setText(str_me);
		} else if (rmkName != null && rmkName.trim().length() > 0)
		{
			tv_reply_name.setText(rmkName);
		} else
		{
			tv_reply_name.setText(username);
		}


		if (msgString_re != null && msgString_re.length() > 0)
		{
			AndroidMethod.showFaceText(ctx, tv_reply_content, msgString_re);
			tv_reply_content.setTextColor(getResources()
					.getColor(R.color.color_3F3F3F));
		} else
		{
			tv_reply_content.setTextColor(getResources()
					.getColor(R.color.color_99989D));
		}

		// Audio messages hide the thumbnail again further down. The map and voice cases show their
		// icon through im_map.
		if (mime == null)
		{
			ll_iv_reply.setVisibility(View.GONE);
		} else
		{
			ll_iv_reply.setVisibility(View.VISIBLE);
			if (mime.contains("mp4")||mime.contains("image")||mime.contains("gif"))
			{
				iv_reply.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}else{
				iv_reply.setScaleType(CommonField.FILE_ICON_SCALETYPE);
			}
			if (mime.contains("image")||mime.contains("gif"))
			{
				Glide.with(ctx).load(img).transform(new GlideRectRound(ctx, 4)).into(iv_reply);
				if (msgString_re == null || "".equals(msgString_re))
				{
					tv_reply_content.setText("[" + str_photo + "]");
				}
			} else if (mime.contains("mp4"))
			{
				Glide.with(ctx).load(vdoThumbnail).transform(new GlideRectRound(ctx, 4)).into(iv_reply);
				if (msgString_re == null || "".equals(msgString_re))
				{
					tv_reply_content.setText("[" + str_vidio + "]");
				}

			}else if ("application/mysqlgeo".equals(mime))
			{
				im_map.setImageResource(R.drawable.reply_location);
				Glide.with(ctx).load(img).transform(new GlideRectRound(ctx, 4)).into(iv_reply);
			} else if ("audio/mpeg".equals(mime))
			{
				ll_iv_reply.setVisibility(View.GONE);
				im_map.setImageResource(R.drawable.reply_voice);
				String durations = AndroidMethod.formatSecond(duration);
				tv_reply_content
						.setText("    [" + str_voice + "]  " + durations);
			} else
			{
				// If the file name has no recognisable type, both the icon and the text are left
				// unchanged.
				String filetype = AndroidMethod.getFilePrefix(filename).toLowerCase();
				if (filetype != null && filetype.trim().length() > 0)
				{
					AndroidMethod.setFileIcon(iv_reply, filetype);
					tv_reply_content.setText(filename);
				}
			}
		}

		// This runs after the mime handling, so a shared link can make the thumbnail visible again
		// and override the image chosen above.
		if (share_docid != null && !"0".equals(share_docid))
		{
			String url = item.getUrl();
			String share_img = item.getShare_img();
			if (url != null
					&& !url.contains("&beginappi&action=task_detail"))
			{
				if (share_img != null && share_img.length() > 0)
				{
					ll_iv_reply.setVisibility(View.VISIBLE);
					Glide.with(ctx).load(share_img).transform(new GlideRectRound(ctx, 4)).into(iv_reply);
				}
				if (msgString_re == null || "".equals(msgString_re))
				{
					tv_reply_content.setText(url);
				}

			} else if (url != null
					&& url.contains("&beginappi&action=task_detail"))
			{
				ll_iv_reply.setVisibility(View.VISIBLE);
				iv_reply.setImageResource(R.drawable.calender_task_chat);
			}
		}


	}

	public void initOffSet(int position)
	{

		// Nothing is set up when there is no action bar.
		if (actionBar != null)
		{
			recyclerView.getHeight();
			int actionbar_height = actionBar.getHeight();
			int translate_distance = ll_test.getHeight() ;
			int resourceId = activity.getResources().getIdentifier("status_bar_height",
					"dimen", "android");
			int status_height = 0;
			if (resourceId > 0)
			{
				status_height = activity.getResources().getDimensionPixelSize(
						resourceId);
			}
			// The height available to the scroll layout is the device height minus the bottom bar,
			// the action bar and the status bar. The status bar counts as 0 when the system
			// dimension cannot be found.
			int Offset = CommonField.deviceHeight - bottom_li.getHeight()
					- actionbar_height - status_height;
			down_scroll_layout.setMaxHeight(Offset);
			down_scroll_layout.setExitOffset(translate_distance - AndroidMethod.dip2px(ctx, 20));
			down_scroll_layout.setBarOffset(translate_distance - AndroidMethod.dip2px(ctx, 20));

			int minOffset = 0;
			int maxOffset = AndroidMethod.dip2px(ctx, 230);
			down_scroll_layout.setMaxOffset(maxOffset);
			down_scroll_layout.setMinOffset(minOffset);
			down_scroll_layout.setToExit();
		}
	}


	/**
	 * Scrolls to the last pinned item before moving to the given message.
	 */
	public void setChatPosition(String forumnoteid)
	{
		down_scroll_layout.scrollToExit();
		recyclerView.scrollToPosition(top_list_new.size()-1);

		stickTopAtCountPosition(forumnoteid);
	}

	/**
	 * The pin is removed from top_list_new before the request is sent. The badge count and the
	 * stored count change only after the server confirms.
	 */
	public void delNewStick(String forumnoteid)
	{
		ChatForumInfo tmp = null;
		for (ChatForumInfo item : top_list_new)
		{
			if (item.getId().equals(forumnoteid))
			{
				tmp = item;
				break;
			}
		}
		if (tmp != null)
		{
			top_list_new.remove(tmp);
		}

		ChatMsgsIsTopRequest request = new ChatMsgsIsTopRequest();
		request.setDocId(to);
		List<ChatMsgTop> items = new ArrayList<>();
		ChatMsgTop tmpItem = new ChatMsgTop();
		tmpItem.setForumnoteid(forumnoteid);
		tmpItem.setIstop(false);
		items.add(tmpItem);
		request.setItems(items);
		restService.setStickyOnTop(sessionId, request, new Callback<ChatMsgsIsTopResponse>()
		{
			@Override
			public void success(ChatMsgsIsTopResponse chatMsgsIsTopResponse, Response response)
			{
				if (chatMsgsIsTopResponse.isSuccess())
				{
					setNewStickCount();
					Toast.makeText(ctx, str_delete_success, Toast.LENGTH_SHORT).show();
				} else
				{
					Toast.makeText(ctx, str_delete_fail, Toast.LENGTH_SHORT)
							.show();
				}
			}

			@Override
			public void failure(RetrofitError error)
			{
				Toast.makeText(ctx, str_delete_fail, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * The new count is read back from the text of tv_top_count, so that text must always be a
	 * plain integer. At zero the label is left unchanged and only the layout is hidden. The stored
	 * pinned count is updated in both cases.
	 */
	private void setNewStickCount()
	{
		String countstr = tv_top_count.getText().toString();
		int new_count = Integer.parseInt(countstr) - 1;
		if(new_count == 0)
		{
			down_scroll_layout.setVisibility(View.GONE);
		}else
		{
			down_scroll_layout.setVisibility(View.VISIBLE);
			tv_top_count.setText(new_count + "");
			recyclerView.scrollToPosition(new_count - 1);
			lastItemHeight(new_count);
		}
		refreshPinnedCount(new_count, null);
	}

	/**
	 * The count is stored as a string. The chat list is reloaded only if it currently exists.
	 */
	private void refreshPinnedCount(int new_count, String lastMessage)
	{
		try
		{
			if (infoFromDocId != null)
			{
				infoFromDocId.setPinned_count(new_count + "");
				if (lastMessage != null)
				{
					infoFromDocId.setLastChatMessage(lastMessage);
				}
				chatnewDao.update(infoFromDocId);
				if (CommonField.chatNew2Frangment != null)
				{
					CommonField.chatNew2Frangment.reloadBuddyList1();
				}
			}
		} catch (SQLException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Returns the first row for this docId whose isSended is "1", or null if there is none.
	 */
	private ChatNewListInfo getChatNewListInfo() throws SQLException
	{
		return chatnewDao.queryBuilder().where().eq("docId", to).and()
				.eq("isSended", "1").queryForFirst();
	}

	/**
	 * The field is cleared first and the cursor is then placed at the end of the new text. Only
	 * when appid is "139" is the text sent at once, after leaving picture mode.
	 */
	public void shortCutInput(String publishContent)
	{
		ChatActivity.mEditTextContent.setText("");
		ChatActivity.mEditTextContent.setText(publishContent);
		ChatActivity.mEditTextContent
				.setSelection(ChatActivity.mEditTextContent.length());
		if ("139".equals(appid))
		{
			if (isSelectPic)
			{
				isSelectPic = false;
				ib_select_pic.setImageResource(R.drawable.image_ai);
			}
			mBtnSend.performClick();
		}

	}

	public void doneCommandText(String action, String changeUserId,
								String knownItemId)
	{
		// The admin flags are static, so they also apply to every other ChatFragment instance.
		if ("all_comment".equals(action)) {
			UserIntField4 = false;
		} else if ("admin_comment".equals(action)) {
			UserIntField4 = true;
		}else if ("admin_add".equals(action)) {
			if (login_userid.equals(changeUserId))
			isadmin = true;
		}else if ("admin_del".equals(action)) {
			if (login_userid.equals(changeUserId))
			isadmin = false;
		}
		// Regardless of the action, this combination always makes the current user an admin.
		if ("28".equals(knownItemId)&&login_userid.equals(changeUserId))
		{
			isadmin = true;
		}
		// The admin-only chat view is shown only when admin-only commenting is on and the current
		// user is not an admin.
		if (UserIntField4 && !isadmin) {
			showAdminChat();
		} else {
			showAdminChatGone();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// For request code 100 with a successful result, the selected group users are read from
		// the static list on AtList2Activity.
		if (resultCode == Activity.RESULT_OK&& requestCode==100)
		{
			listGroupUser = AtList2Activity.listGroupUser;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
