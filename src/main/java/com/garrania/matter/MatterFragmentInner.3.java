package com.garrania.matter;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import com.recycleview.view.XRefreshView;
import com.garrania.R;
import com.garrania.WPService;
import com.garrania.base.MyFragment;
import com.garrania.collect.util.CollectUtil;
import com.garrania.common.CommonField;
import com.garrania.common.WaitDialog;
import com.garrania.entity.MembersFromChatGroupResponse;
import com.garrania.matter.adapter.MatterTagAdapterL;
import com.garrania.matter.adapter.TodoSettingsAdapter;
import com.garrania.matter.bean.MatterResponse;
import com.garrania.matter.bean.MatterTagResponse;
import com.garrania.matter.bean.SetDocTodoIsRead;
import com.garrania.matter.bean.TodoGroup;
import com.garrania.matter.bean.TodoTagSet;
import com.garrania.matter.my.TodoClassifyPopupWindow;
import com.garrania.matter.my.TodoFilterPopupWindow;
import com.garrania.matter.my.TodoTagSetDialog;
import com.garrania.systemnews.bean.SetSystemRequest;
import com.garrania.systemnews.bean.SetSystemResponse;

import java.util.ArrayList;
import java.util.HashMap;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MatterFragmentInner extends MyFragment {

	private Activity context;
	public String sessionId;
	private WPService restService;
	private String str_bad_net;
	private String str_ask_failure;
	public LinearLayout ll_bt_new;
	private EditText newEt;
	private View ll_et;
	public MatterUtils.TodoClickType todoClickType;
	private TextView tv_participated,tv_all;
	private View line_participated, line_all,ll_prompt;
	private RecyclerView recyclerView,recycleView_tagsets;
	private XRefreshView xRefreshView;
	private ImageView iv_progress;
	public MatterTagAdapterL matterTagAdapter;
	private ArrayList<MatterTagResponse.MatterTag> matterTags;
	private ArrayList<MatterTagResponse.MatterTag> matterTagsTemp;
	public MatterTagResponse.MatterTag currentTag;
	private String search_part_from_community;
	private long askTime;
	private Handler handler;

	private LinearLayout ll_discuss_related;
	private boolean isAll;
	private int color_757575,color_FF6D11;

	public WaitDialog waitDialog;
	private MatterResponse.Matter operateMatter;

	private View ll_tag_msg;
	public View viewTemp;

	public HashMap<String, MembersFromChatGroupResponse.GroupUser> tagMembers;
	private ArrayList<TodoTagSet.TodoTagSetBean> setBeans;
	private String sortType;
	public TodoTagSet.TodoTagSetType tagSetType;
	public TodoFilterPopupWindow filterPopupWindow;
	public TodoClassifyPopupWindow.ClassifyType classifyType;
	public TodoTagSetDialog todoTagSetDialog;
	public boolean isNeedGoSetBean;
	private boolean isCanAddSetBean;
	private boolean isTagFirst;
	private boolean isClickDefault;
	private final TodoTagSet.TodoTagSetType DEFAULT_TAGSETTYPE;

	private final TodoClassifyPopupWindow.ClassifyType DEFAULT_CLASSIFYTYPE;
	private TextView tv_count_participated,tv_count_all;

	public void clearTodoTags() {
		isTagFirst = true;
		classifyType = DEFAULT_CLASSIFYTYPE;
		// Sort "9" is the same default that clickResetView applies.
		sortType = "9";
		tagSetType = DEFAULT_TAGSETTYPE;
		viewTemp = null;
		currentTag = null;
		operateMatter = null;
		isCanAddSetBean = true;
		search_part_from_community = null;
		if (newEt != null) {
			newEt.setText("");
		}
		if (filterPopupWindow != null) {
			filterPopupWindow.clearData(tagSetType);
		}
		if (todoSettingsAdapter != null) {
			todoSettingsAdapter.currentSetBean = null;
		}
		if (ll_et != null) {
			ll_et.setVisibility(View.GONE);
		}
		hideCalendarView();
		// tagMembers and setBeans must already exist. Clearing setBeans first leaves the settings
		// row with only default, archived and add.
		tagMembers.clear();
		setBeans.clear();
		judgeSettingView();

		matterTags.clear();
		matterTagsTemp.clear();
		if (matterTagAdapter != null) {
			matterTagAdapter.notifyDataSetChanged();
		}
	}

	private void judgeViewUI() {
		if (ll_bt_new != null) {
			// The count views and ll_tag_msg are assumed to exist whenever ll_bt_new does.
			ll_bt_new.setVisibility(View.GONE);
			tv_count_participated.setVisibility(View.GONE);
			tv_count_all.setVisibility(View.GONE);
			ll_tag_msg.setVisibility(View.GONE);
		}
	}

	private void initTodoItems() {
		classifyType = DEFAULT_CLASSIFYTYPE;
		if (matterTagsTemp == null) {
			matterTagsTemp = new ArrayList<>();
		}
		matterTagsTemp.clear();
		int color_int = Color.parseColor("#FFFFFF");
		String str_create = context.getString(R.string.str_newest);
		// Label mode renames the two tabs to to-do and archive, and only the label create tab
		// shows the add-field view.
		if (todoClickType == MatterUtils.TodoClickType.TYPE_Label) {
			str_create = context.getString(R.string.TODO);
		}
		String str_complete = context.getString(R.string.have_read);
		if (todoClickType == MatterUtils.TodoClickType.TYPE_Label) {
			str_complete = context.getString(R.string.str_archive);
		}
		//用tag代替
		MatterTagResponse.MatterTag tagCreate = new MatterTagResponse.MatterTag();
		if (todoClickType == MatterUtils.TodoClickType.TYPE_Label) {
			tagCreate.showAddFiledView = true;
		}
		if (todoClickType == MatterUtils.TodoClickType.TYPE_RECENT_ADD) {
			tagCreate.keywordcaption = context.getString(R.string.recent_add);
		} else {
			tagCreate.keywordcaption = str_create;
		}
		// Join tabs query unfinished items; every other type queries unread ones.
		if (todoClickType == MatterUtils.TodoClickType.TYPE_JOIN) {
			tagCreate.search_part = "unfinished";
		} else {
			tagCreate.search_part = "unread";
		}
		matterTagsTemp.add(tagCreate);

		boolean flag = filterPopupWindow != null && filterPopupWindow.isFilterData;
		// A second completed tab exists only for at and discuss, and only while no filter is
		// applied.
		if (!flag && (todoClickType == MatterUtils.TodoClickType.TYPE_AT || todoClickType == MatterUtils.TodoClickType.TYPE_DISCUSS)) {
			MatterTagResponse.MatterTag tagComplete = new MatterTagResponse.MatterTag();
			tagComplete.keywordcaption = str_complete;
			tagComplete.search_part = "today";
			matterTagsTemp.add(tagComplete);
		}

		if (todoClickType == MatterUtils.TodoClickType.TYPE_RECENT_ADD) {
			// Recent-add has no local tabs: the tab built above is dropped, and the loop below
			// then has nothing to number.
			matterTagsTemp.clear();
		}
		for (int i = 0; i < matterTagsTemp.size(); i++) {
			MatterTagResponse.MatterTag matterTag = matterTagsTemp.get(i);
			// Tab ids are 1-based positions, so a create tab plus a completed tab get ids 1 and 2.
			matterTag.keywordtagid = i + 1;
			matterTag.wfcolor = "#FFFFFF";
			matterTag.color_int = color_int;
		}
	}

	private void initTodoItems_group(ArrayList<TodoGroup.TodoGroupBean> todoGroupBeens) {
		if (matterTagsTemp == null) {
			matterTagsTemp = new ArrayList<>();
		}
		matterTagsTemp.clear();
		matterTags.clear();
		// The adapter is emptied and the spinner shown until the group requests report back.
		matterTags.addAll(matterTagsTemp);
		matterTagAdapter.notifyDataSetChanged();
		xRefreshView.setVisibility(View.GONE);
		ll_prompt.setVisibility(View.GONE);
		iv_progress.setVisibility(View.VISIBLE);
		int color_int = Color.parseColor("#FFFFFF");
		// One timestamp for the whole batch of group requests sent below.
		askTime = System.currentTimeMillis();
		for (int i = 0; i < todoGroupBeens.size(); i++) {
			TodoGroup.TodoGroupBean todoGroupBean = todoGroupBeens.get(i);
			MatterTagResponse.MatterTag matterTag = new MatterTagResponse.MatterTag();
			matterTag.itemCount_server_normal = todoGroupBean.count;
			matterTag.jsonBean = todoGroupBean.json;
			try {
				// A missing search_color fails at trim() and an unparseable one makes
				// Color.parseColor throw. Either way the catch shows the group name on white. A
				// tab whose color parses has no caption.
				matterTag.wfcolor = matterTag.jsonBean.search_color.trim();
				matterTag.color_int = Color.parseColor(matterTag.wfcolor);
				matterTag.keywordcaption = null;
			} catch (Exception e) {
				matterTag.keywordcaption = todoGroupBean.name;
				matterTag.wfcolor = "#FFFFFF";
				matterTag.color_int = color_int;
			}

			matterTag.userid = "" + todoGroupBean.userid;
			matterTag.keywordtagid = i + 1;
			matterTagsTemp.add(matterTag);
		}
		// Requests start only after every tab is built. They share one askTime, and each passes
		// the tab's list index.
		for (int i = 0; i < matterTagsTemp.size(); i++) {
			getDocTodoList(i, matterTagsTemp.get(i), true, askTime, true);
		}
	}

	public void showData() {
		// Reads the one-shot flag from MatterMainFragment and sets it back to true, so a false set
		// there affects only this one showData call.
		isNeedGoSetBean = MatterMainFragment.isNeedGoSetBean;
		MatterMainFragment.isNeedGoSetBean = true;
		viewTemp = null;
		initTodoItems();
		if (todoClickType == MatterUtils.TodoClickType.TYPE_Label) {
			ll_discuss_related.setVisibility(View.GONE);
			setTagMsg();
		} else if (todoClickType == MatterUtils.TodoClickType.TYPE_DISCUSS) {
			ll_discuss_related.setVisibility(View.VISIBLE);
			ll_tag_msg.setVisibility(View.GONE);
			setDiscussRelatedView();
		} else {
			ll_discuss_related.setVisibility(View.GONE);
			ll_tag_msg.setVisibility(View.GONE);
		}
		recyclerView.scrollToPosition(0);
		refreshData(false);
	}

	public void setTagMsg() {
		if (todoClickType == MatterUtils.TodoClickType.TYPE_Label && currentTag != null) {
			ll_tag_msg.setVisibility(View.VISIBLE);
			setTagViewBackground();
			setSortName(sortType);
			setFilterMsgToView(tagSetType);
			setGroupMsgToView();
			judgeSettingView();
		} else {
			ll_tag_msg.setVisibility(View.GONE);
		}
	}

	private TodoSettingsAdapter todoSettingsAdapter;

	private void judgeSettingView() {
		if (recycleView_tagsets == null) {
			return;
		}
		ArrayList<TodoTagSet.TodoTagSetBean> newSetBeans = new ArrayList<>();
		TodoTagSet.TodoTagSetBean firstBeen = new TodoTagSet.TodoTagSetBean(TodoTagSet.TodoTagSetType.TYPE_default);
		try {
			// The adapter's existing default, archived and add beans are reused when found at
			// their expected slots, so their selected state survives a rebuild. An empty list or
			// other error falls back to a fresh bean.
			TodoTagSet.TodoTagSetBean firstBeen1 = todoSettingsAdapter.getItems().get(0);
			if (firstBeen1 != null && firstBeen1.beanType == TodoTagSet.TodoTagSetType.TYPE_default) {
				firstBeen = firstBeen1;
			}
		} catch (Exception e) {
			firstBeen = new TodoTagSet.TodoTagSetBean(TodoTagSet.TodoTagSetType.TYPE_default);
		}
		TodoTagSet.TodoTagSetBean secondBeen = new TodoTagSet.TodoTagSetBean(TodoTagSet.TodoTagSetType.TYPE_archived);
		try {
			TodoTagSet.TodoTagSetBean secondBeen1 = todoSettingsAdapter.getItems().get(1);
			if (secondBeen1 != null && secondBeen1.beanType == TodoTagSet.TodoTagSetType.TYPE_archived) {
				secondBeen = secondBeen1;
			}
		} catch (Exception e) {
			secondBeen = new TodoTagSet.TodoTagSetBean(TodoTagSet.TodoTagSetType.TYPE_archived);
		}
		TodoTagSet.TodoTagSetBean addSetBean = new TodoTagSet.TodoTagSetBean(TodoTagSet.TodoTagSetType.TYPE_add);
		try {
			TodoTagSet.TodoTagSetBean addSetBean1 = todoSettingsAdapter.getItems().get(todoSettingsAdapter.getItemCount() - 1);
			if (addSetBean1 != null && addSetBean1.beanType == TodoTagSet.TodoTagSetType.TYPE_add) {
				addSetBean = addSetBean1;
			}
		} catch (Exception e) {
			addSetBean = new TodoTagSet.TodoTagSetBean(TodoTagSet.TodoTagSetType.TYPE_add);
		}
		// The resulting order is always default, archived, the custom sets, then add.
		newSetBeans.add(firstBeen);
		newSetBeans.add(secondBeen);
		if (setBeans != null && setBeans.size() > 0) {
			newSetBeans.addAll(setBeans);
		}
		newSetBeans.add(addSetBean);

		boolean flag = false;
		if (setBeans != null && setBeans.size() > 0) {
			for (int i = 0; i < setBeans.size(); i++) {
				TodoTagSet.TodoTagSetBean setBean = setBeans.get(i);
				if (setBean.selected) {
					flag = true;
					break;
				}
			}
		}
		//默认和归档的选中状态二选一。自定义选中的时候，默认和归档都设为false
		if (flag) {
			firstBeen.selected = false;
			secondBeen.selected = false;
		} else {
			// With no custom set selected, default is selected exactly when archived is not, so
			// one of the two is always on.
			firstBeen.selected = !secondBeen.selected;
		}
		todoSettingsAdapter.updateData(newSetBeans);
	}

	//筛选里的重置
	public void clickResetView(TodoTagSet.TodoTagSetType dataType) {
		tagSetType = dataType;
		classifyType = DEFAULT_CLASSIFYTYPE;
		setSortName("9");
		filterPopupWindow.clearFilterBeans(tagSetType);
		hideCalendarView();
		setFilterMsgToView(this.tagSetType);
		if (dataType == TodoTagSet.TodoTagSetType.TYPE_archived) {
			// Resetting to archived logs -1 and any other type logs 0. currentTag and
			// filterPopupWindow must be set before this is called.
			setDocTodoTagUserLog(currentTag.keywordtagid, -1);
		} else {
			setDocTodoTagUserLog(currentTag.keywordtagid, 0);
		}
	}

	public void clickSettingView(ArrayList<TodoTagSet.TodoTagSetBean> datas, TodoTagSet.TodoTagSetBean removeBean, boolean selected) {
		// A null tagSetType means a custom set, not default or archived, now drives the list.
		tagSetType = null;
		if (selected) {
			// Selecting a set logs it and loads its data. Tapping an unselected one opens the set
			// dialog for the current tag.
			setDocTodoTagUserLog(removeBean.tagid, removeBean.id);
			goGetData(removeBean);
		} else {
			todoTagSetDialog.showDialog(currentTag, removeBean);
		}
	}

	public void updateTagSets(MatterTagResponse.MatterTag tagSet, ArrayList<TodoTagSet.TodoTagSetBean> datas) {
		if (tagSet == null) return;
		if (currentTag == null) return;
		// Updates for any tag other than the one on screen are ignored.
		if (tagSet.keywordtagid != currentTag.keywordtagid) return;
		setBeans.clear();
		setBeans.addAll(datas);
		judgeSettingView();
	}

	public void updateCurrentTagSet(MatterTagResponse.MatterTag tagSet, TodoTagSet.TodoTagSetBean setBean) {
		// Only the null checks use setBean; the view is rebuilt from the beans already held.
		if (setBean == null) return;
		if (tagSet == null) return;
		if (currentTag == null) return;
		if (tagSet.keywordtagid != currentTag.keywordtagid) return;
		judgeSettingView();
	}

	private void setDiscussRelatedView() {
		if (isAll) {
			tv_participated.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			tv_participated.setTextColor(color_757575);
			line_participated.setVisibility(View.INVISIBLE);
			tv_all.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			tv_all.setTextColor(color_FF6D11);
			line_all.setVisibility(View.VISIBLE);
		} else {
			tv_participated.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			tv_participated.setTextColor(color_FF6D11);
			line_participated.setVisibility(View.VISIBLE);
			tv_all.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			tv_all.setTextColor(color_757575);
			line_all.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Counts and group members are requested first, then the shown list is emptied and each tab's
	 * matters are dropped. flag_normal is reset only when this is not a pull-to-refresh.
	 */
	public void refreshData(boolean isOnRefresh) {
		getDocTodoCount();
		getMembersFromChatGroup();
		matterTags.clear();
		matterTagAdapter.notifyDataSetChanged();
		for (MatterTagResponse.MatterTag matterTag : matterTagsTemp) {
			matterTag.matters_normal = null;
			if (!isOnRefresh) {
				matterTag.flag_normal = true;
			}
		}

		// When offline, the tabs are shown without matters and message 1 is posted to the handler
		// after 300 ms.
		if (!CollectUtil.isNetworkConnected(context)) {
			Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
			if (matterTags.size() == 0) {
				matterTags.addAll(matterTagsTemp);
				matterTagAdapter.notifyDataSetChanged();
				ll_prompt.setVisibility(View.GONE);
				iv_progress.setVisibility(View.GONE);
				xRefreshView.setVisibility(View.VISIBLE);
			}
			handler.sendEmptyMessageDelayed(1, 300);
			return;
		}
		xRefreshView.setVisibility(View.GONE);
		ll_prompt.setVisibility(View.GONE);
		iv_progress.setVisibility(View.VISIBLE);
		// Field definitions are fetched only for a label with a current tag.
		if (todoClickType == MatterUtils.TodoClickType.TYPE_Label && currentTag != null) {
			getDocFields(currentTag.keywordtagid);
		}
		if (todoClickType == MatterUtils.TodoClickType.TYPE_Label) {
			askTime = System.currentTimeMillis();
			// Groups are requested directly unless this is the first load of a tag and default was
			// not clicked. In that case the tag's sets are fetched first.
			if (!isTagFirst || isClickDefault) {
				askDocTodoGroup(askTime);
			} else {
				getDocTodoTagSet(currentTag, askTime);
			}
		} else {
			ask();
		}
	}


	public void setDocTodoIsRead() {
		// Only click types that show the set-read button may mark items read.
		if (!MatterUtils.isNeedShowSetReadButton(todoClickType)) {
			return;
		}
		if (!CollectUtil.isNetworkConnected(context)) {
			Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
			return;
		}
		waitDialog.startProgressDialog(null);
		if (todoClickType == MatterUtils.TodoClickType.TYPE_RECENT_ADD || todoClickType == MatterUtils.TodoClickType.TYPE_JOIN) {
			SetDocTodoIsRead.SetDocTodoIsReadRequest todoReadRequest = new SetDocTodoIsRead.SetDocTodoIsReadRequest();
			if (todoClickType == MatterUtils.TodoClickType.TYPE_JOIN) {
				todoReadRequest.type = "join";
			} else {
				todoReadRequest.type = "read";
			}
			// Project and store ids are sent only when hosted in MatterLabelActivity; otherwise
			// they stay unset.
			if (context instanceof MatterLabelActivity) {
				MatterLabelActivity mainActivity = (MatterLabelActivity) context;
				todoReadRequest.project_id = mainActivity.getProject_id();
				todoReadRequest.stores_id = mainActivity.getStore_id();
			}
			restService.setDocTodoIsRead(sessionId, todoReadRequest, new Callback<SetDocTodoIsRead.SetDocTodoIsReadResponse>() {
				@Override
				public void success(SetDocTodoIsRead.SetDocTodoIsReadResponse response, Response response2) {
					// The wait dialog is closed before anything else on every outcome, so it never
					// stays open.
					waitDialog.stopProgressDialog();
					if (response == null || !response.isSuccess) {
						// A null response shows the failure text with an empty message.
						Toast.makeText(context, str_ask_failure + "\n" + (response == null ? "" : response.message), Toast.LENGTH_SHORT).show();
					} else {
						onMyRefresh(false);
						// After a successful mark, the list reloads and the shared discord
						// activity, if present, refreshes its right-side tag for the same project
						// and store.
						if (CommonField.disCordActivity != null && context instanceof MatterLabelActivity) {
							MatterLabelActivity mainActivity = (MatterLabelActivity) context;
							todoReadRequest.project_id = mainActivity.getProject_id();
							todoReadRequest.stores_id = mainActivity.getStore_id();
							CommonField.disCordActivity.refreshRightTag(todoReadRequest.project_id, todoReadRequest.stores_id);
						}
					}
				}

				@Override
				public void failure(RetrofitError error) {
					waitDialog.stopProgressDialog();
					Toast.makeText(context, str_ask_failure + "\n" + error.getMessage(), Toast.LENGTH_SHORT).show();
				}
			});
		} else {
			SetSystemRequest.TodoReadRequest todoReadRequest = new SetSystemRequest.TodoReadRequest();
			if (todoClickType == MatterUtils.TodoClickType.TYPE_AT) {
				todoReadRequest.type = "comment_at_todo";
			} else if (todoClickType == MatterUtils.TodoClickType.TYPE_DISCUSS) {
				todoReadRequest.type = "comment_todo";
			}
			if (context instanceof MatterLabelActivity) {
				MatterLabelActivity mainActivity = (MatterLabelActivity) context;
				todoReadRequest.project_id = mainActivity.getProject_id();
				todoReadRequest.stores_id = mainActivity.getStore_id();
			}
			restService.setInstantMsgsIsRead(sessionId, todoReadRequest, new Callback<SetSystemResponse>() {
				@Override
				public void success(SetSystemResponse response, Response response2) {
					waitDialog.stopProgressDialog();
					if (response == null || !response.isSuccess) {
						Toast.makeText(context, str_ask_failure + "\n" + (response == null ? "" : response.message), Toast.LENGTH_SHORT).show();
					} else {
						onMyRefresh(false);
						if (CommonField.disCordActivity != null && context instanceof MatterLabelActivity) {
							MatterLabelActivity mainActivity = (MatterLabelActivity) context;
							todoReadRequest.project_id = mainActivity.getProject_id();
							todoReadRequest.stores_id = mainActivity.getStore_id();
							CommonField.disCordActivity.refreshRightTag(todoReadRequest.project_id, todoReadRequest.stores_id);
						}
					}
				}
				@Override
				public void failure(RetrofitError error) {
					waitDialog.stopProgressDialog();
					Toast.makeText(context, str_ask_failure + "\n" + error.getMessage(), Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	public void setDocTodoIsReadByOption(final MatterTagResponse.MatterTag matterTag, final MatterResponse.Matter operateMatter, SetDocTodoIsRead.SetDocTodoIsReadRequestF request) {
		if (!CollectUtil.isNetworkConnected(context)) {
			Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
			return;
		}
		waitDialog.startProgressDialog(null);
		restService.setDocTodoIsRead(sessionId, request, new Callback<SetDocTodoIsRead.SetDocTodoIsReadResponse>() {
			@Override
			public void success(SetDocTodoIsRead.SetDocTodoIsReadResponse response, Response response2) {
				// The server's own message is shown on success, then the list reloads.
				waitDialog.stopProgressDialog();
				if (response == null || !response.isSuccess) {
					Toast.makeText(context, str_ask_failure + "\n" + (response == null ? "" : response.message), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, "" + response.message, Toast.LENGTH_SHORT).show();
					onMyRefresh(false);
				}
			}

			@Override
			public void failure(RetrofitError error) {
				waitDialog.stopProgressDialog();
				Toast.makeText(context, str_ask_failure + "\n" + error.getMessage(), Toast.LENGTH_SHORT).show();
			}
		});
	}
}
