package com.garrania.chatfragment;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import com.google.gson.internal.LinkedTreeMap;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.garrania.ChatActivity;
import com.garrania.R;
import com.garrania.WPService;
import com.garrania.base.MyFragment;
import com.garrania.chatforum.db.ChatForumInfo;
import com.garrania.collect.util.KnowDialog;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.entity.AddCommentOneRequest;
import com.garrania.entity.AtBody;
import com.garrania.entity.ShareObject;
import com.garrania.inter_face.ChatListener;
import com.garrania.inter_face.DoneListener;
import com.garrania.inter_face.TakeObject;
import com.garrania.md5.LogoutResponse;
import com.garrania.md5.MD5Entity;
import com.garrania.personinfo.BasicInfoActivity;
import com.garrania.rest.CommentResponse;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ChatFragment  extends MyFragment implements LoaderManager.LoaderCallbacks<Cursor>, ChatListener, View.OnClickListener ,DoneListener, TakeObject {

	ChatActivity activity;

	private String appid;


	public String to;
	private String userName;
	
	private Dao<ChatForumInfo, Integer> chatForumInfoDao;



	private String sessionId;
	private WPService restService;
	List<ChatForumInfo> chatForums;

	private boolean isSelectPic;
	private String sub_title;
	private String sub_url;
	private String sub_description;
	private String sub_image;
	/** 聊天@人的集合 */
	public ArrayList<AtBody> alAtBodys = new ArrayList<AtBody>();
	/** @ 多人的UserId */
	public ArrayList<String> atBodysUserId = new ArrayList<String>();
	private HashMap<String, String> hmAtBodys = new HashMap<String, String>();

	private ChatForumInfo reply_item;

	private String time_stamp;

	private String roomID;
	public String myString;
	private Context ctx;
	private String str_sure;
	private String str_know_ok;

	private int noSend_count;
	List<ChatForumInfo> infos_unSendSuccess;
	private boolean is_last_printer=false;
	private String content;

	/**
	 * Resets the link preview fields and fills them from the fetched page in myString. sub_url is
	 * set to the given url first, so an og:url tag only takes effect when that url is empty.
	 * Non-http input clears all four fields, and a null myString leaves only sub_url set.
	 */
	public void handleWebUrl(final String url){
		sub_url=url;
		sub_title=null;
		sub_description=null;
		sub_image=null;
		if(AndroidMethod.isHttpUrl(url)) {
			if (myString != null) {
				org.jsoup.nodes.Document doc_myString = Jsoup.parse(myString);
				// Pages whose title has this marker go to takeSogouGif instead. This branch skips
				// the meta scan and never sends handler message 2.
				if (doc_myString.title().contains("搜狗输入法表情-")) {
					AndroidMethod.takeSogouGif(doc_myString, this);
				} else {
					Elements metaElems = doc_myString.head().select("meta");
					for (Element element : metaElems) {
						String content1 = element.attr("content");
						if ("og:title".equalsIgnoreCase(element.attr("property"))) {
							if (sub_title == null || sub_title.equals(""))
								sub_title = content1;
						}
						if ("og:url".equalsIgnoreCase(element.attr("property"))) {
							if (sub_url == null || sub_url.equals(""))
								sub_url = content1;
						}
						if ("og:description".equalsIgnoreCase(element.attr("property"))) {
							if (sub_description == null || sub_description.equals(""))
								sub_description = content1;
						}
						if ("og:image".equalsIgnoreCase(element.attr("property"))) {
							if (sub_image == null || sub_image.equals(""))
								sub_image = content1;
						}
					}
					handleWebUrl1(myString);
					handler.sendEmptyMessage(2);
				}
			}
		} else {
			sub_title=null;
			sub_url=null;
			sub_description=null;
			sub_image=null;
		}

	}

	/**
	 * Fills only the preview fields still blank, trying in order: hidden inputs with id
	 * getDomTitle/getDomSubtitle/getDomImg, "var share_*" script values, "var msg_*" values, og
	 * meta tags found by text, the title tag, then the description meta tag. Every step is skipped
	 * once its field is filled, so earlier sources always win.
	 */
	private void handleWebUrl1(String htmls){

		try {

			Document doc = Jsoup.parse(htmls);//解析HTML字符串返回一个Document实现类对象

			String str_split=null;
			if(sub_title==null || sub_title.trim().equals("")) {
				str_split = "id=\"getDomTitle\" value=";
				String[] strs = htmls.split(str_split);
				if (strs.length > 1) {
					sub_title = strs[1].split("\">")[0].replace("\"", "");
				}
			}

			if(sub_description==null || sub_description.trim().equals("")){
				str_split="id=\"getDomSubtitle\" value=";
				String[] strs=htmls.split(str_split);
				if(strs.length>1){
					sub_description=strs[1].split("\">")[0].replace("\"","");
				}
			}
			if(sub_image==null || sub_image.trim().equals("")){
				str_split="id=\"getDomImg\" value=";
				String[] strs=htmls.split(str_split);
				if(strs.length>1){
					sub_image=strs[1].split("\">")[0].replace("\"","");
				}
			}
			if(sub_title==null || sub_title.trim().equals("")){
				str_split="var share_title = '";
				String[] strs=htmls.split(str_split);
				if(strs.length>1){
					sub_title=strs[1].split("';")[0];
				}
			}
			if(sub_description==null || sub_description.trim().equals("")){
				str_split="var share_desc = '";
				String[] strs=htmls.split(str_split);
				if(strs.length>1){
					sub_description=strs[1].split("';")[0];
				}
			}
			if(sub_image==null || sub_image.trim().equals("")){
				str_split="var share_img = '";
				String[] strs=htmls.split(str_split);
				if(strs.length>1){
					sub_image=strs[1].split("';")[0];
				}
			}
			//公众号类型
			if(sub_title==null || sub_title.trim().equals("")){
				str_split="var msg_title = ";
				String[] strs=htmls.split(str_split);
				if(strs.length>1){
					sub_title=strs[1].split(";")[0];
				}
			}
			if(sub_description==null || sub_description.trim().equals("")){
				str_split="var msg_desc = ";
				String[] strs=htmls.split(str_split);
				if(strs.length>1){
					sub_description=strs[1].split(";")[0];
				}
			}
			if(sub_image==null || sub_image.trim().equals("")){
				str_split="var msg_cdn_url = ";
				String[] strs=htmls.split(str_split);
				if(strs.length>1){
					sub_image=strs[1].split(";")[0];
				}
			}
			if(sub_title==null || sub_title.trim().equals("")){
				str_split="<meta property=\"og:title\" content=\"";
				String[] strs=htmls.split(str_split);
				if(strs.length>1){
					sub_title=strs[1].split("\" />")[0];
				}
			}
			if(sub_description==null || sub_description.trim().equals("")){
				str_split="<meta property=\"og:description\" content=\"";
				String[] strs=htmls.split(str_split);
				if(strs.length>1){
					sub_description=strs[1].split("\" />")[0];
				}
			}
			if(sub_image==null || sub_image.trim().equals("")){
				str_split="<meta property=\"og:image\" content=\"";
				String[] strs=htmls.split(str_split);
				if(strs.length>1){
					sub_image=strs[1].split("';")[0];
				}
			}
			if(sub_title==null || sub_title.trim().equals("")){//标题
				str_split="</title>";
				String[] strs=htmls.split(str_split);
				// strs[0] is the text before the first "</title>", or the whole page when there is
				// none. The title is whatever follows "<title>" in it.
				String[] strs2=strs[0].split("<title>");
				if(strs2.length>1){
					sub_title=strs2[1];
				}
			}
			if(sub_description==null || sub_description.trim().equals("")){//描述
				str_split="<meta name=\"description\" content=";
				String[] strs=htmls.split(str_split);
				if(strs.length>=2){
					sub_description=strs[1].split(">")[0];
				}
			}

			//去掉多余的"
			sub_title=doStrOther(sub_title);
			sub_description=doStrOther(sub_description);
			sub_image=doStrOther(sub_image);

			if(sub_title==null || sub_title.equals("")){
				try {
					sub_title=Jsoup.connect(htmls).get().title();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if(sub_image==null && sub_description==null){
					sub_description=htmls;
					sub_url=htmls;
				}
			}

		} catch (Exception e) {

			e.printStackTrace();

		}

	}

	/**
	 * 去掉多余的"
	 */
	private String doStrOther(String str) {
		String str_return=str;
		if(str!=null && !str.equals("")){
			char[] charArray=str.toCharArray();
			if(charArray[0]=='"')
				str_return=str_return.substring(1);
			if(charArray[charArray.length-1]=='"' && str_return.length()>0)
				str_return=str_return.substring(0,str_return.length()-1);
		}

		return str_return;
	}

	/**
	 * Builds and sends one message to the chat "to". With a null info the typed content is the
	 * body; otherwise the stored message is resent. The preview fields are cleared in both
	 * callbacks so a link preview never carries over to the next message.
	 */
	protected void doneSendMsgNew(final String to,final ChatForumInfo info, boolean sendIsVideo) {
		AddCommentOneRequest addCommentOne = new AddCommentOneRequest();
		if(info==null){
			if(content!=null && content.trim().length()>0)
				addCommentOne.setCrmk(content);
		}else
			addCommentOne.setCrmk(info.getMessage());
		if(reply_item!=null){
			addCommentOne.setRe_forumnoteid(reply_item.getId());
			addCommentOne.setCommand_text("reply");
		}
		if((sub_title!=null&&sub_title.length()>0)||(sub_url!=null && sub_url.length()>0)){

			// Links to this host are sent without a share object.
			if(sub_url==null || !sub_url.contains("http://pinyin.cn/")) {
				ShareObject shareObject = new ShareObject();
				shareObject.setTitle(sub_title);
				shareObject.setUrl(sub_url);
				shareObject.setImg(sub_image);
				shareObject.setDesc(sub_description);

				addCommentOne.setShare_obj(shareObject);
			}

		}
		// A video message replaces any link share object set above with a meeting object that
		// carries the room id.
		if(sendIsVideo){
			addCommentOne.setFromdocid(to);
			addCommentOne.setType("video");
			ShareObject shareObject = new ShareObject();
			shareObject.setRoom(roomID);
			shareObject.setFrom(ctx.getString(R.string.meeting));
			shareObject.setDesc(roomID);
			shareObject.setTitle(userName+ctx.getString(R.string.create_meeting));
			shareObject.setUrl(CommonField.hostRoot+"/statichtml/bjmovie01/swebrtc/AliRTC/?room="+roomID+"&beginappi&action=HMRTC&room="+roomID+"&docId="+ to +"&endappi");
			addCommentOne.setShare_obj(shareObject);
		}


		// Mentions are reduced to unique user ids, keeping the first occurrence. The pending
		// mention list is emptied, so each mention is sent only once.
		atBodysUserId.clear();
		hmAtBodys.clear();
		if(alAtBodys.size()>0){
			String str_atBodys="";
			for(AtBody atBody:alAtBodys){
				String str_userid=atBody.userId;//获取的@的Userid

				if(hmAtBodys.get(str_userid)==null) {
					atBodysUserId.add(str_userid);
					hmAtBodys.put(str_userid, atBody.name);
					str_atBodys+=""+atBody.name+"|"+atBody.userId+"\n";
				}
			}
			alAtBodys.clear();
			addCommentOne.setTarget_userids(atBodysUserId.toArray(new String[atBodysUserId.size()]));
		}
		// Only appid "139" sends its appid, and it marks picture messages as "text2image".
		if("139".equals(appid)) {
			addCommentOne.setAppid(appid);
			if(isSelectPic)
				addCommentOne.setType("text2image");
		}

		// time_stamp is the client-side id that updateDbData later matches with the local row.
		addCommentOne.setC_forumnoteid(time_stamp);
		restService.addCommentOneV3(sessionId, to, addCommentOne, new retrofit.Callback<CommentResponse>() {

			@Override
			public void failure(RetrofitError arg0) {
				hiddenReplyShow();
				try {
					if(info== null){
						updateData();
						if ("139".equals(appid) && CommonField.chatActivity != null) {
							CommonField.chatActivity.freshChat();
						}
					}
					displayData();

					// Passing noSend_count - 1 moves to the next queued unsent message, so the
					// chain continues even when this send fails.
					reSendNoSends(infos_unSendSuccess, noSend_count - 1);
				}catch (Exception e){

				}
				sub_title=null;
				sub_url=null;
				sub_description=null;
				sub_image=null;
			}

			@Override
			public void success(CommentResponse arg0, Response arg1) {
				try {
					hiddenReplyShow();
					if (arg0 != null) {
						if (arg0.getIsSuccess()) {
							List<ChatForumInfo> itemList = arg0.getOther().getChatList();

							String lastrec_forumnoteid = arg0.getLastrec_forumnoteid();
							String lastsend_forumnoteid = arg0.getLastsend_forumnoteid();
							if (lastrec_forumnoteid != null && lastsend_forumnoteid != null) {
								donechatforumcommentFontV2(to, arg0);
							}
							updateChatnewinfo(to, itemList,"text");
						} else {
							kickOutGroupDialog(arg0);
						}
						if (arg0.getMessage().equals("权限不足,请先登录")) {
							sendStopServiceBroadcast();
							loginInterface();
						}
					}

					reSendNoSends(infos_unSendSuccess, noSend_count - 1);


					// For appid "139" the local table is read again and shown after each
					// successful send.
					if("139".equals(appid)){
						is_last_printer=true;
						chatForums=queryDataFromTable();
						if(chatForums!=null && chatForums.size()>0){
							showDatafromselectDb();
						}
						selectDbOrDoneInterface();
					}

				} catch (Exception e) {

				}
				sub_title=null;
				sub_url=null;
				sub_description=null;
				sub_image=null;
			}

		});

	}

	public void sendBotmsg(AddCommentOneRequest addCommentOne){
		restService.addCommentOneV3(sessionId, to, addCommentOne, new retrofit.Callback<CommentResponse>() {

			@Override
			public void failure(RetrofitError arg0) {
			}

			@Override
			public void success(CommentResponse arg0, Response arg1) {
				try {
					if (arg0 != null) {
						if (arg0.getIsSuccess()) {
							List<ChatForumInfo> itemList = arg0.getOther().getChatList();

							String lastrec_forumnoteid = arg0.getLastrec_forumnoteid();
							String lastsend_forumnoteid = arg0.getLastsend_forumnoteid();
							if (lastrec_forumnoteid != null && lastsend_forumnoteid != null) {
								donechatforumcommentFontV2(to, arg0);
							}
							updateChatnewinfo(to, itemList,"text");
						} else {
							kickOutGroupDialog(arg0);
						}
						if (arg0.getMessage().equals("权限不足,请先登录")) {
							sendStopServiceBroadcast();
							loginInterface();
						}
					}
				} catch (Exception e) {

				}
			}

		});

	}


	/**
	 * Status "4" from the server means this user was removed from the group.
	 */
	private void kickOutGroupDialog(CommentResponse arg0) {
		String status = arg0.getStatus();
		if (status != null && status.equals("4"))
			alertDialog();
	}

	/**
	 * 弹出我被群主删除窗口
	 */
	protected void alertDialog() {
		final KnowDialog mDialog = new KnowDialog(ctx, "你已被移出群组", str_sure);
		mDialog.setOnConfirmListener(new KnowDialog.OnConfirmListener() {

			@Override
			public void confirm() {
				mDialog.dismiss();
				delChatNewinfoByDocId();
				getActivity().finish();
			}
		});
		mDialog.showDialog();
	}

	/**
	 * 显示确定按钮的提示窗口
	 */
	private void showPromptDialog(String promptInfo) {
		final KnowDialog mDialog = new KnowDialog(ctx, promptInfo, str_know_ok);
		mDialog.setOnConfirmListener(new KnowDialog.OnConfirmListener() {

			@Override
			public void confirm() {
				mDialog.dismiss();
			}
		});
		mDialog.showDialog();
	}

	/**
	 * Only the first returned item is used. It is matched by c_forumnoteid: an existing local row
	 * is overwritten and marked sent ("1"), otherwise the item is inserted under this chat's
	 * docId.
	 */
	public void updateDbData(List<ChatForumInfo> items) {
		try {
			if(items!=null && items.size()>0){
				ChatForumInfo it = items.get(0);

				String c_forumnoteid=it.getC_forumnoteid();
				String dateTime=it.getDateTime();
				String id = it.getId();
				String userIcon = it.getUserIcon();
				String userid = it.getUserid();
				String username = it.getUsername();
				String viewUserName = it.getViewUserName();
				String progress_type=it.getProgress_type();
				String img=it.getImg();
				String file=it.getFile();
				String mime=it.getMime();
				String fileName=it.getFileName();
				String duration=it.getDuration();
				String message=it.getMessage();
				String share_docid=it.getShare_docid();

				QueryBuilder<ChatForumInfo, Integer> queryBuilder = chatForumInfoDao.queryBuilder();
				queryBuilder.where().eq("c_forumnoteid", c_forumnoteid);
				ChatForumInfo itemdb = queryBuilder.queryForFirst();
				if (itemdb != null) {
					itemdb.setDateTime(dateTime);
					itemdb.setId(id);
					itemdb.setUserIcon(userIcon);
					itemdb.setUserid(userid);
					itemdb.setUsername(username);
					itemdb.setViewUserName(viewUserName);
					itemdb.setProgress_type(progress_type);
					itemdb.setIsSended("1");
					itemdb.setImg(img);
					itemdb.setFile(file);
					itemdb.setMime(mime);
					itemdb.setFileName(fileName);
					itemdb.setDuration(duration);
					itemdb.setMessage(message);
					itemdb.setShare_docid(share_docid);

					HashMap geo = it.getGeo();
					if(geo!=null){
						if(geo.get("intzoom")!=null)
							itemdb.setIntzoom(geo.get("intzoom").toString());
						if(geo.get("locgeo_baidu")!=null){
							// Gson turns nested JSON objects into LinkedTreeMap, so this cast
							// expects the geo map to come from Gson.
							LinkedTreeMap map2 = (LinkedTreeMap) geo.get("locgeo_baidu");
							if(map2.get("longitude")!=null)
								itemdb.setLongitude(map2.get("longitude").toString());
							if(map2.get("latitude")!=null)
								itemdb.setLatitude(map2.get("latitude").toString());
						}
					}

					HashMap share_map = it.getShare_obj();
					if(share_map!=null) {
						if (share_map.get("title") != null)
							itemdb.setTitle(share_map.get("title").toString());
						if (share_map.get("desc") != null)
							itemdb.setDesc(share_map.get("desc").toString());
						if (share_map.get("url") != null)
							itemdb.setUrl(share_map.get("url").toString());
						if (share_map.get("img") != null)
							itemdb.setShare_img(share_map.get("img").toString());
						if (share_map.get("img_count") != null)
							itemdb.setImg_count(share_map.get("img_count").toString());
						if (share_map.get("type") != null)
							itemdb.setShare_type(share_map.get("type").toString());
						if (share_map.get("from_subject") != null)
							itemdb.setFrom_subject(share_map.get("from_subject").toString());
						if (share_map.get("from_docid") != null)
							itemdb.setFrom_docid(share_map.get("from_docid").toString());
						if (share_map.get("wfcolor") != null)
							itemdb.setWfcolor(share_map.get("wfcolor").toString());
					}

					// This local shadows the reply_item field and holds the server copy of the
					// quoted message.
					HashMap<String, Object> reply_item = it.getReply_item();
					if(reply_item!=null){
						AndroidMethod.doneReplyShareObjHashMap(itemdb,reply_item);
					}

					chatForumInfoDao.update(itemdb);
				} else {
					it.setDocId(to);
					setItemMapParamter(it);
					chatForumInfoDao.create(it);
				}
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Logs out the current session. Only on success are the cached geoloc ids cleared and the
	 * activity closed; a failure changes nothing.
	 */
	protected void loginInterface() {
		MD5Entity md5 = new MD5Entity();
		AndroidMethod.doneMd5(activity.getSession(), md5);
		restService.logout(sessionId, md5, new retrofit.Callback<LogoutResponse>() {

			@Override
			public void failure(RetrofitError arg0) {

			}

			@Override
			public void success(LogoutResponse arg0, Response arg1) {
				BasicInfoActivity.geoloc_id = null;
				BasicInfoActivity.geoloc_uuid = null;
				activity.finish();
			}

		});
	}

	// 发送广播
	protected void sendStopServiceBroadcast() {
		Intent intent = new Intent();
		// The scopeid suffix limits the broadcast to receivers registered for the current scope.
		intent.setAction("com.stopservice."+ CommonField.scopeid );
		ctx.sendBroadcast(intent);
	}

	/**
	 * Waits 100 ms on a new thread, then posts to myHandler: act 0 sends message 11, act 1 sends
	 * message 10, and any other value sends nothing.
	 */
	public void loadData(final int act) {
		new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				switch (act) {
					case 0:
						myHandler.sendEmptyMessage(11);
						break;
					case 1:
						myHandler.sendEmptyMessage(10);
						break;
				}

			}
		}.start();
	}

	/**
	 * action is not used; the first argument is always passed as an empty string.
	 */
	protected void chuliVoice(String action, String serverpath, String resourceid) {
			useCommmentBase64Voice("", serverpath, resourceid);
	}
}
