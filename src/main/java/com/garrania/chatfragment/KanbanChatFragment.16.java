package com.garrania.chatfragment;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import com.draberex.bean.FileBean;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garrania.R;
import com.garrania.WPService;
import com.garrania.base.MyFragment;
import com.garrania.chatforum.db.ChatForumInfo;
import com.garrania.chatnew.db.ChatNewListInfo;
import com.garrania.collect.util.CollectUtil;
import com.garrania.common.CommonField;
import com.garrania.common.InputTools;
import com.garrania.common.WaitDialog;
import com.garrania.entity.AliRTCToken;
import com.garrania.inter_face.ChatListener;
import com.garrania.inter_face.DoneListener;
import com.garrania.inter_face.TakeObject;
import com.garrania.matter.CreateMatterTagDialog;
import com.garrania.matter.MatterLabelActivity;
import com.garrania.matter.MatterUtils;
import com.garrania.matter.bean.MatterResponse;
import com.garrania.matter.bean.MatterTagResponse;
import com.garrania.matter.bean.TagRefuse;
import com.garrania.matter.bean.TagUpdateRequest;
import com.garrania.matter.bean.TagsAddCalendarRequest;
import com.garrania.matter.bean.TagsAddCalendarResponse;
import com.garrania.myaddress.SendEntity;
import com.garrania.videomeeting.entity.MeetingGet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Chat fragment for the kanban view: chat record updates, tag create/edit/refuse
 * requests, file message sending and loader and listener callbacks.
 */
public class KanbanChatFragment extends MyFragment implements LoaderManager.LoaderCallbacks<Cursor>, ChatListener, View.OnClickListener, DoneListener,TakeObject {
	private Context mCon;
	private Context ctx;
	public String to;
	private RecyclerView recyclerView;
	private EditText mEditTextContent;
	private Dao<ChatForumInfo, Integer> chatForumInfoDao;
	ChatForumInfo entity;
	private WPService restService;
	private Dao<ChatNewListInfo, Integer> chatnewDao;
	public ImageButton ib_toLast;
	List<ChatForumInfo> infos;
	private MeetingGet.Item item;
	private CreateMatterTagDialog createMatterTagDialog;
	public WaitDialog waitDialog;
	private ArrayList<MatterTagResponse.MatterTag> matterTagBeans;
	public ImageLoader imageLoader;
	public DisplayImageOptions options;
	private String str_no_more_data, sessionId, userName,
			str_ask_failure, keywordtagid, str_bad_net,appid;

	private void compareToUpdateOrInsertDbFont(List<ChatForumInfo> listfont, List<ChatForumInfo> list) {
		try {
			for (ChatForumInfo cast : list) {

				// docId is set before the lookup and insert, so both work with the current
				// conversation's id.
				cast.setDocId(to);
				infos = searchDataByChatForumInfo(cast);
				// A record is inserted only when the lookup finds no stored match, so passing the
				// same list again adds no duplicates. An exception stops the loop at that record,
				// and earlier inserts stay.
				if (infos == null || infos.size() <= 0) {
					setItemMapParamter(cast);

					chatForumInfoDao.create(cast);
				} else {
					continue;
				}
			}
		} catch (Exception e) {
		}
	}

	public void updateData() throws SQLException {
		QueryBuilder<ChatForumInfo, Integer> queryChatForumInfo = chatForumInfoDao.queryBuilder();
		// Sets isSended to "0" on the first stored record with entity's c_forumnoteid.
		queryChatForumInfo.where().eq("c_forumnoteid", entity.getC_forumnoteid());
		ChatForumInfo forum = queryChatForumInfo.queryForFirst();
		forum.setIsSended("0");
		chatForumInfoDao.update(forum);
	}

	private void updateChatnewinfo(String doc_id, List<ChatForumInfo> chatForum_lists, String type) throws SQLException {
		QueryBuilder<ChatNewListInfo, Integer> queryBuilder = chatnewDao.queryBuilder();
		// For appid "7" or "8" the row is looked up by appId alone, matching either value, so both
		// share one row. Any other appid matches the row by docId among rows whose isSended is
		// "1".
		if ("7".equals(appid) || "8".equals(appid)) {
			queryBuilder.where().eq("appId", "7").or().eq("appId", "8");
		} else {
			queryBuilder.where().eq("docId", doc_id).and().eq("isSended", "1");
		}
		List<ChatNewListInfo> chatNew_lists = queryBuilder.query();
		if (chatNew_lists != null && chatNew_lists.size() > 0) {
			ChatNewListInfo chatNewListInfo = chatNew_lists.get(0);
			// Time, message and user name all come from the first element of chatForum_lists, so
			// that list must not be empty once a row is found. Only the first matching row is
			// updated.
			chatNewListInfo.setLastChatTime(chatForum_lists.get(0).getDateTime());
			if ("7".equals(appid) || "8".equals(appid)) {
				// The shared "7"/"8" row is pointed at doc_id, so it follows whichever
				// conversation was written last.
				chatNewListInfo.setDocId(doc_id);
			}
			// type picks the preview. "text" copies the message, the four media types write a
			// fixed label, and any other type keeps the previous preview.
			if (type.equals("text")) {
				chatNewListInfo.setLastChatMessage(chatForum_lists.get(0).getMessage());
			} else if (type.equals("image")) {
				chatNewListInfo.setLastChatMessage("[图片]");
			} else if (type.equals("voice")) {
				chatNewListInfo.setLastChatMessage("[音频]");
			} else if (type.equals("video")) {
				chatNewListInfo.setLastChatMessage("[视频]");
			} else if (type.equals("map")) {
				chatNewListInfo.setLastChatMessage("[地图]");
			}
			chatNewListInfo.setChat_username(chatForum_lists.get(0).getViewUserName());
			chatnewDao.update(chatNewListInfo);
			// The chat list is reloaded only after the row is stored, so it reads the new preview.
			if (CommonField.chatNew2Frangment != null) {
				CommonField.chatNew2Frangment.reloadBuddyList1();
			}
		}
	}

	public void showInput() {
		// Focus is cleared and requested again, and the cursor moves to the end, before the
		// keyboard opens.
		mEditTextContent.clearFocus();
		mEditTextContent.requestFocus();
		mEditTextContent.setSelection(mEditTextContent.length());
		InputTools.KeyBoard(mEditTextContent, "open");
	}

	/**
	 * true shows the jump-to-last button and false hides it. Visibility is set only when it
	 * actually changes.
	 */
	public void showHideToLast( boolean flag) {
		if (flag) {
			Log.e("@","// 向上滑动菜单弹出");
			if (View.GONE == ib_toLast.getVisibility()) {
				ib_toLast.setVisibility(View.VISIBLE);
			}
		} else {
			Log.e("@","向下滑动菜单收起");
			if (View.VISIBLE == ib_toLast.getVisibility()) {
				ib_toLast.setVisibility(View.GONE);
			}
		}
	}

	private void sendFileMsg(FileBean fileBean) {
		// The current time in milliseconds is passed to the upload task as a string.
		String time = System.currentTimeMillis() + "";
		new UploadFileToServer(fileBean.filePath, fileBean.mark, time, "file").execute();
	}

	@Override
	public void jobDone(int code, String name, String value, Object object) {
		// object must be a FileBean. The picker and send screens are closed before the upload
		// starts.
		FileBean fileBean = (FileBean) object;
		if (CommonField.fileSelectActivity != null)
			CommonField.fileSelectActivity.finish();
		if (CommonField.sendFileActivity != null)
			CommonField.sendFileActivity.finish();
		sendFileMsg(fileBean);
	}

	private void addTag(String wfcolor, String keywordcaption) {
		// The network check comes before the progress dialog is shown, so no dialog is left open
		// when offline. Both callbacks stop the dialog.
		if (!CollectUtil.isNetworkConnected(mCon)) {
			Toast.makeText(mCon, str_bad_net, Toast.LENGTH_SHORT).show();
			return;
		}
		waitDialog.startProgressDialog(null);
		TagsAddCalendarRequest request = new TagsAddCalendarRequest();
		TagsAddCalendarRequest.Item item = new TagsAddCalendarRequest.Item();
		request.item = item;
		item.wfcolor = wfcolor;
		item.keywordcaption = keywordcaption;
		restService.tagsAddCalendar(sessionId, request, new retrofit.Callback<TagsAddCalendarResponse>() {
			@Override
			public void success(TagsAddCalendarResponse result, Response response) {
				waitDialog.stopProgressDialog();
				if (result == null || !result.isSuccess || result.item == null) {
					Toast.makeText(mCon, str_ask_failure
							+ "\n" + (result != null ? result.message : null), Toast.LENGTH_SHORT).show();
					return;
				}
				// The dialog is closed only on success, so after a failure it stays open with what
				// was entered.
				if (createMatterTagDialog.isShowing())
					createMatterTagDialog.dismiss();
				MatterTagResponse.MatterTag item = result.item;
				setlayerDrawable(item);
				// The new tag is placed at index 0 and the list scrolls to the top, then the other
				// tag views are told of the add.
				recyclerView.scrollToPosition(0);
				matterTagBeans.add(0, item);
				updateOtherAllTags(item, MatterUtils.OperateTypeTag.TAG_ADD);
			}

			@Override
			public void failure(RetrofitError error) {
				waitDialog.stopProgressDialog();
				Toast.makeText(mCon, str_ask_failure, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void updateTag(MatterTagResponse.MatterTag tag, String wfcolor, String keywordcaption) {
		if (!CollectUtil.isNetworkConnected(mCon)) {
			Toast.makeText(mCon, str_bad_net, Toast.LENGTH_SHORT).show();
			return;
		}
		waitDialog.startProgressDialog(null);
		TagUpdateRequest request = new TagUpdateRequest();
		request.type = "edit";
		request.keywordtagid = tag.keywordtagid;
		request.wfcolor = wfcolor;
		request.keywordcaption = keywordcaption;
		restService.updateTag(sessionId, request, new retrofit.Callback<TagRefuse.TagResponse>() {
			@Override
			public void success(TagRefuse.TagResponse result, Response response) {
				waitDialog.stopProgressDialog();
				if (result == null || !result.isSuccess) {
					Toast.makeText(mCon, str_ask_failure
							+ "\n" + (result != null ? result.message : null), Toast.LENGTH_SHORT).show();
					return;
				}
				if (createMatterTagDialog.isShowing())
					createMatterTagDialog.dismiss();

				// Local tag fields change only after the server accepts the edit. Other views are
				// notified only if this tag object is still in matterTagBeans; indexOf compares
				// with equals.
				tag.wfcolor = wfcolor;
				tag.keywordcaption = keywordcaption;
				setlayerDrawable(tag);
				if (matterTagBeans.indexOf(tag) != -1) {
					updateOtherAllTags(tag,MatterUtils.OperateTypeTag.TAG_UPDATE);
				}
			}

			@Override
			public void failure(RetrofitError error) {
				waitDialog.stopProgressDialog();
				Toast.makeText(mCon, str_ask_failure, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void refuseTag(MatterTagResponse.MatterTag matterTag) {
		if (!CollectUtil.isNetworkConnected(mCon)) {
			Toast.makeText(mCon, str_bad_net, Toast.LENGTH_SHORT).show();
			return;
		}
		waitDialog.startProgressDialog(null);
		TagRefuse.TagRefuseRequest request = new TagRefuse.TagRefuseRequest();
		request.type = "delete";
		request.keywordtagid = matterTag.keywordtagid;
		restService.refuseTag(sessionId, request, new retrofit.Callback<TagRefuse.TagResponse>() {
			@Override
			public void success(TagRefuse.TagResponse result, Response response) {
				waitDialog.stopProgressDialog();
				if (result == null || !result.isSuccess) {
					// handleMatterData runs on both a rejected response and a network failure, but
					// not on success.
					handleMatterData(str_ask_failure);
					Toast.makeText(mCon, str_ask_failure
							+ "\n" + (result != null ? result.message : null), Toast.LENGTH_SHORT).show();
					return;
				}
				if (createMatterTagDialog.isShowing())
					createMatterTagDialog.dismiss();
				// The tag is removed and the other views are notified only when it is present
				// locally.
				if (matterTagBeans.indexOf(matterTag) != -1) {
					matterTagBeans.remove(matterTag);
					updateOtherAllTags(matterTag,MatterUtils.OperateTypeTag.TAG_REFUSED);
				}
			}

			@Override
			public void failure(RetrofitError error) {
				waitDialog.stopProgressDialog();
				handleMatterData(str_ask_failure);
				Toast.makeText(mCon, str_ask_failure, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void getAliRTCToken(String channel) {
		// When userName is unset, sessionId is used in its place.
		if (userName == null) {
			userName = sessionId;
		}
		
		final AliRTCToken.AliRTCTokenRequest request = new AliRTCToken.AliRTCTokenRequest();
		request.channel = channel;//频道名称
		request.formdocid = to;
	
		restService.getAliRTCToken(sessionId, request, new retrofit.Callback<AliRTCToken.AliRTCTokenResponse>() {
			@Override
			public void success(AliRTCToken.AliRTCTokenResponse result, Response response) {
				// When isSuccess is true, a nonzero status shows the server message and status 0
				// shows nothing.
				if(result.isSuccess){
					if (result.status != 0) {
						Toast.makeText(ctx, result.message, Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(ctx, getString(R.string.str_no_more_data), Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void failure(RetrofitError error) {
				Toast.makeText(ctx, getString(R.string.ask_failure), Toast.LENGTH_SHORT).show();

			}
		});
	}

	/**
	 * Each tag view held in CommonField is updated only when it is non-null.
	 */
	public void updateOtherAllTags(MatterTagResponse.MatterTag matterTag, MatterUtils.OperateTypeTag operateTypeTag) {

		if (CommonField.matterLabelFragment != null) {
			CommonField.matterLabelFragment.updateAllTags(matterTag, operateTypeTag);

		}

		if (CommonField.matterFragmentL != null) {
			CommonField.matterFragmentL.updateAllTags(matterTag, operateTypeTag);
		}
	}

	private void updateOtherAllMatters(MatterResponse.Matter inMatter, MatterUtils.OperateTypeMatter operate) {
		getDocTodoCount();

		if (MatterLabelActivity.matterLabelActivity != null && MatterLabelActivity.matterLabelActivity.matterFragmentInner != null) {
			MatterLabelActivity.matterLabelActivity.matterFragmentInner.updateAllMatters(inMatter.tagId, inMatter, operate);

		}
		if (CommonField.matterFragmentL != null&&CommonField.matterFragmentL.matterFragmentInner!=null) {
			CommonField.matterFragmentL.matterFragmentInner.updateAllMatters(inMatter.tagId,inMatter, operate);
		}

		if (CommonField.notificationFragment != null) {
			CommonField.notificationFragment.updateAllMatters(inMatter.tagId,inMatter, operate);
		}
	}

	public void loadImage(String uri, ImageView imageView) {
		imageLoader.displayImage(uri, imageView, options, null, null);
	}

	@Override
	public void flushChatImg() {

	}

	@Override
	public void flushChatMap(SendEntity map) {

	}

	@Override
	public void jobDone(Object objects) {

	}

	@Override
	public void jobDone() {

	}

	@Override
	public void jobDone(int code, String name, String value) {

	}

	private void showAt() {

	}

	private void handleAtCountSelf() {

	}

	private void hiddenShow() {

	}

	@Override
	public void onLoadFinished(Loader<Cursor> arg0, Cursor arg1) {

	}

	@Override
	public void onLoaderReset(Loader<Cursor> arg0) {

	}

	@Override
	public Loader<Cursor> onCreateLoader(int arg0, Bundle arg1) {
		return null;
	}

	public void updateAllMatters(int tagId, MatterResponse.Matter matter, MatterUtils.OperateTypeMatter operate) {

	}
}
