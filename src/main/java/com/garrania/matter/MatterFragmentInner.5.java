package com.garrania.matter;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.garrania.WPService;
import com.garrania.base.MyFragment;
import com.garrania.collect.util.CollectUtil;
import com.garrania.common.AndroidMethod;
import com.garrania.common.WaitDialog;
import com.garrania.entity.MembersFromChatGroupResponse;
import com.garrania.matter.adapter.MatterTagAdapter;
import com.garrania.matter.adapter.MatterTagAdapterL;
import com.garrania.matter.bean.AddMatterResponse;
import com.garrania.matter.bean.MatterResponse;
import com.garrania.matter.bean.MatterTagResponse;
import com.garrania.matter.bean.SetMatterRequest;
import com.garrania.matter.bean.TodoInner;
import com.garrania.matter.bean.UpdateMatterRequest;
import com.garrania.matter.my.TodoFilterPopupWindow;
import com.garrania.work.WorkUitls;
import com.garrania.work.bean.IssueWorkResponse;
import com.garrania.work.bean.Member;
import com.garrania.work.bean.SetDocTaskModifyRequest;
import com.garrania.work.bean.SetDocTaskRequest;
import com.garrania.work.bean.SetDocTaskResponse;

import java.util.ArrayList;
import java.util.HashMap;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MatterFragmentInner extends MyFragment {
	public MatterTagResponse.MatterTag currentTag;
	public HashMap<String,MembersFromChatGroupResponse.GroupUser> tagMembers;
	private Activity context;

	private String sortType;//排序方式
	public TodoFilterPopupWindow filterPopupWindow;
	private Gson gson;
	public String sessionId;
	public String id_user;
	private ArrayList<MatterTagResponse.MatterTag> matterTags;//原始的分类和事项
	private WPService restService;
	private String str_ask_failure,str_bad_net;
	private long askTime;
	public MatterTagAdapterL matterTagAdapter;
	private RecyclerView recyclerView;
	public WaitDialog waitDialog;
	private boolean isTagFirst;
	private boolean isAll;
	public MatterUtils.TodoClickType todoClickType;

	/**
	 * Runs only for the recent-add view. It rebuilds the tag list from result and keeps each tag's
	 * expanded state (flag_normal), matched by keywordtagid. A tag that is new in result starts
	 * collapsed. A null result empties both lists.
	 */
	public void updateRecentAddData(ArrayList<MatterTagResponse.MatterTag> result){
		if(todoClickType==MatterUtils.TodoClickType.TYPE_RECENT_ADD){
			HashMap<Object, String> map=new HashMap<>();
			for(MatterTagResponse.MatterTag tagInner:matterTagsTemp){
				if(tagInner.flag_normal){
					map.put(tagInner.keywordtagid,""+tagInner.keywordtagid);
				}
			}
			ArrayList<MatterTagResponse.MatterTag> tagsTemp=new ArrayList<>();
			if(result!=null){
				for(MatterTagResponse.MatterTag item:result){
					// The Gson round trip gives each tag a fresh object, so the list never shares
					// instances with result. Only flag_normal is overwritten on the copy.
					MatterTagResponse.MatterTag itemNew = gson.fromJson(gson.toJson(item), MatterTagResponse.MatterTag.class);
					itemNew.flag_normal=(map.get(item.keywordtagid)!=null);
					tagsTemp.add(itemNew);
				}
			}
			// matterTagsTemp is filled first and matterTags copies from it, so both lists end up
			// holding the same tag objects in the same order.
			matterTagsTemp.clear();
			matterTagsTemp.addAll(tagsTemp);
			matterTags.clear();
			matterTags.addAll(matterTagsTemp);
			matterTagAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * Only touches a row that is currently laid out. If the row at index is off screen,
	 * findViewByPosition returns null and nothing is updated here. isReset swaps in the whole
	 * matters_normal list; otherwise only the newly appended range is announced. The count and
	 * arrow are refreshed whenever the row is visible and isRefresh does not matter.
	 */
	private void updateMatterList(MatterTagResponse.MatterTag currentTag, int index,boolean isRefresh,boolean isReset) {
		View item = recyclerView.getLayoutManager().findViewByPosition(index);
		if (null != item) {
			RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(item);
			if (null != viewHolder) {
				MatterTagAdapterL.MatterViewHolder matterViewHolder = (MatterTagAdapterL.MatterViewHolder) viewHolder;
				if (isRefresh) {
					if(isReset) {
						matterViewHolder.updateData(currentTag.matters_normal,currentTag);
					}else{
						matterViewHolder.notifyItemRangeInserted();
					}
				}
				AndroidMethod.setMattersCount(matterViewHolder.tv_count, currentTag.matters_normal,currentTag.itemCount_server_normal);

				//设置箭头指向
				matterTagAdapter.setFlagView(matterViewHolder,currentTag.flag_normal,matterViewHolder.iv_normal_flag,matterViewHolder.ll_data,currentTag.matters_normal,currentTag);
			}
		}
	}
	/**
	 * Stamps askTime before the request and passes the same value along. The position comes from
	 * matterTagsTemp, so it is -1 when tbn is not in that list. Only position 0 passes true as the
	 * third argument.
	 */
	public void loadMoreMatters(MatterTagResponse.MatterTag tbn){
		askTime= System.currentTimeMillis();
		int index=matterTagsTemp.indexOf(tbn);
		if(index==0){
			getDocTodoList(index,tbn,true,askTime,false);
		}else{
			getDocTodoList(index,tbn,false,askTime,false);
		}
	}
	private TodoInner.TodoInnerRequest getTodoInnerRequest(MatterTagResponse.MatterTag tag,boolean normal) {
		if(todoClickType==MatterUtils.TodoClickType.TYPE_Label){
			TodoInner.TodoInnerRequest_label request_item_inner = new TodoInner.TodoInnerRequest_label();
			// The label request takes its tag id from the field currentTag, not from the tag
			// argument.
			request_item_inner.tagid = currentTag.keywordtagid;
			request_item_inner.search_type = "search";
			if(normal){
				request_item_inner.search_part = null;
			}else{
				request_item_inner.search_part = "archived";
			}
			request_item_inner.order_type = sortType;
			return request_item_inner;
		}else if(todoClickType==MatterUtils.TodoClickType.TYPE_DISCUSS){//评论
			TodoInner.TodoInnerRequest_discuss TypeRequest_discuss = new TodoInner.TodoInnerRequest_discuss();
			TypeRequest_discuss.order_type = "1";
			if(isAll){
				TypeRequest_discuss.search_type = "all";
			}else{
				TypeRequest_discuss.search_type = "join";
			}
			// comment_isread is the inverse of normal, so the normal list requests unread
			// comments.
			TypeRequest_discuss.comment_isread = !normal;
			return TypeRequest_discuss;
		} else if(todoClickType==MatterUtils.TodoClickType.TYPE_VIEWED){//最近查看
			TodoInner.TodoInnerRequest TypeRequest = new TodoInner.TodoInnerRequest();
			TypeRequest.search_type = "history";
			return TypeRequest;
		}
		else if(todoClickType==MatterUtils.TodoClickType.TYPE_RECENT_ADD){//最近创建
			TodoInner.TodoInnerRequest_recent_add TypeRequest_recent_add = new TodoInner.TodoInnerRequest_recent_add();
			TypeRequest_recent_add.search_type = "all";
			TypeRequest_recent_add.search_part = "unread";
			return TypeRequest_recent_add;
		}
		else if(todoClickType==MatterUtils.TodoClickType.TYPE_TODAY){//今天
			TodoInner.TodoInnerRequest_firstpage TypeRequest1 = new TodoInner.TodoInnerRequest_firstpage();
			TypeRequest1.search_type = "join";
			TypeRequest1.search_part = "today";
			return TypeRequest1;
		}
		else if(todoClickType==MatterUtils.TodoClickType.TYPE_OVERDUE){//过期的
			TodoInner.TodoInnerRequest_firstpage TypeRequest1 = new TodoInner.TodoInnerRequest_firstpage();
			TypeRequest1.search_type = "join";
			TypeRequest1.search_part = "overdue";
			return TypeRequest1;
		}
		else if(todoClickType==MatterUtils.TodoClickType.TYPE_ZUIJIN){//最近
			TodoInner.TodoInnerRequest_firstpage TypeRequest1 = new TodoInner.TodoInnerRequest_firstpage();
			TypeRequest1.search_type = "join";
			TypeRequest1.search_part = "next";
			return TypeRequest1;
		}
		else if(todoClickType==MatterUtils.TodoClickType.TYPE_UNSCHEDULED){
			TodoInner.TodoInnerRequest_firstpage TypeRequest1 = new TodoInner.TodoInnerRequest_firstpage();
			TypeRequest1.search_type = "join";
			TypeRequest1.search_part = "unscheduled";
			return TypeRequest1;
		}
		else if(todoClickType==MatterUtils.TodoClickType.TYPE_FAVOURITE){
			TodoInner.TodoInnerRequest  TypeRequest= new TodoInner.TodoInnerRequest();
			TypeRequest.search_type = "favourite";
			return TypeRequest;
		}
		else if(todoClickType==MatterUtils.TodoClickType.TYPE_AT){
			TodoInner.TodoInnerRequest_at  TypeRequest= new TodoInner.TodoInnerRequest_at();
			TypeRequest.search_type = "all";
			TypeRequest.search_part = "at";
			TypeRequest.comment_isread = !normal;
			return TypeRequest;
		}
		TodoInner.TodoInnerRequest_join requestItem = new TodoInner.TodoInnerRequest_join();
		requestItem.search_type = "join";
		requestItem.search_part = tag.search_part;
		return requestItem;
	}
	/**
	 * Ordered source for tag positions; loadMoreMatters and updateRecentAddData read it.
	 */
	private ArrayList<MatterTagResponse.MatterTag> matterTagsTemp;
	//修改事项
	public void updateMatter(int docId,String msubject,int tagId,View view) {
		if (!CollectUtil.isNetworkConnected(context)) {
			waitDialog.stopProgressDialog();
			Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();

			matterTagAdapter.saveMatterFailure(view);
			return;
		}

		waitDialog.startProgressDialog(null);
		matterTagAdapter.isAsking = true;
		UpdateMatterRequest saveMatter = new UpdateMatterRequest();
		saveMatter.docId = docId + "";
		saveMatter.msubject = msubject;
		restService.updateMatter(sessionId, saveMatter, new retrofit.Callback<AddMatterResponse>() {
			@Override
			public void success(AddMatterResponse innerResponse, retrofit.client.Response response) {
				waitDialog.stopProgressDialog();
				if(innerResponse!=null&&innerResponse.isSuccess){
					// The caller's tagId is written onto the returned item before both the adapter
					// and the other lists receive it.
					innerResponse.item.tagId=tagId;
					matterTagAdapter.updateMatterSuccess(tagId,innerResponse.item,view);
					updateOtherAllMatters(innerResponse.item, MatterUtils.OperateTypeMatter.MATTER_UPDATE);
				}else{
					matterTagAdapter.saveMatterFailure(view);
				}
			}

			@Override
			public void failure(RetrofitError error) {
				waitDialog.stopProgressDialog();
				matterTagAdapter.saveMatterFailure(view);
			}
		});
	}
	/**
	 * On success the matter is changed in place to completed=1 and wfstateseq=2 instead of being
	 * refetched.
	 */
	public void setMatterRestart(int indexTagNoEmpty,MatterResponse.Matter matter) {
		if (!CollectUtil.isNetworkConnected(context)) {
			waitDialog.stopProgressDialog();
			Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
			return;
		}
		waitDialog.startProgressDialog(null);
		SetMatterRequest add = new SetMatterRequest();
		add.docId = matter.formdocid;
		restService.setMatterRestart(sessionId, add, new retrofit.Callback<SetDocTaskResponse>() {
			@Override
			public void success(SetDocTaskResponse result, retrofit.client.Response response) {
				waitDialog.stopProgressDialog();

				if(result!=null&&result.isSuccess){
					matter.completed=1;
					matter.wfstateseq=2;
					matter.last_save_date=AndroidMethod.getCurrentTime();
					// matterTags.get throws if indexTagNoEmpty is out of range. The catch then
					// drops the UI update, while the server change has already happened.
					try {
						MatterTagResponse.MatterTag tag = matterTags.get(indexTagNoEmpty);

						updateMatterUI(indexTagNoEmpty,tag,matter);

						updateOtherAllMatters(matter, MatterUtils.OperateTypeMatter.MATTER_RESTART);
					}catch (Exception e){
					}
				}else{
					Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void failure(RetrofitError error) {
				waitDialog.stopProgressDialog();
				Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * Mirror of restart: success sets completed=0 and wfstateseq=5 locally.
	 */
	public void setMatterFinish(int indexTagNoEmpty,MatterResponse.Matter matter) {
		if (!CollectUtil.isNetworkConnected(context)) {
			waitDialog.stopProgressDialog();
			Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
			return;
		}
		waitDialog.startProgressDialog(null);
		SetMatterRequest item = new SetMatterRequest();
		item.docId = matter.formdocid;
		restService.setMatterFinish(sessionId, item, new retrofit.Callback<SetDocTaskResponse>() {
			@Override
			public void success(SetDocTaskResponse result, retrofit.client.Response response) {
				waitDialog.stopProgressDialog();
				if(result!=null&&result.isSuccess){
					try {
						matter.completed=0;
						matter.wfstateseq=5;
						matter.last_save_date=AndroidMethod.getCurrentTime();
						try {
							MatterTagResponse.MatterTag tag = matterTags.get(indexTagNoEmpty);
							updateMatterUI(indexTagNoEmpty,tag,matter);
							updateOtherAllMatters(matter, MatterUtils.OperateTypeMatter.MATTER_FINISH);
						}catch (Exception e){ }
						// Redraws the whole tag row even if the inner update threw.
						matterTagAdapter.notifyItemChanged(indexTagNoEmpty);

					}catch (Exception e){ }
				}else{
					Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void failure(RetrofitError error) {
				waitDialog.stopProgressDialog();
				Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * Adds the current user (admin flag 1) to the matter's task. When the server returns the task,
	 * types 0 and 4 then chain into complete or refuse for that user.
	 */
	public void addMember(MatterResponse.Matter matter,boolean normal,int tagPositionNoEmpty,int memberType) {//0完成后自动、3主动 4拒绝后自动
		if (!CollectUtil.isNetworkConnected(context)) {
			waitDialog.stopProgressDialog();
			Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
			return;
		}
		waitDialog.startProgressDialog(null);
		Member memberFound=null;
		if(matter.tagMembers!=null){
			// No break, so if id_user appears twice the last match is used. If it never appears,
			// the request is not sent.
			for(Member memberItem:matter.tagMembers){
				if(id_user.equals(memberItem.id_user)){
					memberFound= memberItem;
				}
			}
		}
		Member member=memberFound;

		if (member == null) {
			Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
			waitDialog.stopProgressDialog();
			return;
		}
		SetDocTaskModifyRequest request = new SetDocTaskModifyRequest();
		request.docId = matter.formdocid + "";
		// Sends the locally held wfstateseq, so it must reflect the latest known state.
		request.wfstateseq=matter.wfstateseq;
		request.addMembers=new ArrayList<>();
		Member memberRequest=new Member();
		memberRequest.userid=member.id_user ;
		memberRequest.project_id=member.project_id;
		memberRequest.isadmin=1;
		request.addMembers.add(memberRequest);

		restService.setDocTask(sessionId, request, new retrofit.Callback<IssueWorkResponse>() {
			@Override
			public void success(IssueWorkResponse result, Response response) {
				waitDialog.stopProgressDialog();
				if(result!=null){
					// The server message is shown whether or not isSuccess is true.
					Toast.makeText(context, result.message+"", Toast.LENGTH_SHORT).show();
					if(result.isSuccess){
						if(result.item!=null ){
							try {
								MatterTagResponse.MatterTag tag = matterTags.get(tagPositionNoEmpty);
								int index=-1;
								if(normal){
									// indexOf relies on Matter equality. If the matter is no
									// longer in the chosen list, members are not refreshed and
									// nothing is chained.
									index=tag.matters_normal.indexOf(matter);
								}else {
									index=tag.matters_archive.indexOf(matter);
								}
								if(index!=-1){
									if(matter.members==null){
										matter.members=new ArrayList<>();
									}
									matter.members.clear();
									matter.members.addAll(result.item.members);
									WorkUitls.doTaskMembers(matter);

									// Partial change payload: only matter number index inside the
									// normal or archive list of this tag row is rebound.
									matterTagAdapter.notifyItemChanged(tagPositionNoEmpty,new MatterTagAdapter.MyTempBean(normal,index));
									if(memberType==0||memberType==4){//set to complete or  refused
										for(Member memberItem:matter.members){
											if(id_user.equals(memberItem.id_user)){
												if(memberType==0){
													setDocTaskComplete(matter,memberItem,normal,tagPositionNoEmpty);
												}else if(memberType==4){
													setDocTaskRefused(matter,memberItem,normal,tagPositionNoEmpty);
												}else{
													updateOtherAllMatters(matter, MatterUtils.OperateTypeMatter.MATTER_ADD_MEMBER);
												}
												break;
											}
										}
									}
								}
							}catch (Exception e){ }
						}else{
							// When no task item comes back, local members are updated directly as
							// an active (type 3) add.
							updateUsers(matter, member, normal, tagPositionNoEmpty,3);
						}
					}
				}else{
					Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void failure(RetrofitError error) {
				waitDialog.stopProgressDialog();
				Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
			}
		});

	}
	/**
	 * normal archives the matter; otherwise the C subtype with type "undo" restores it. Success
	 * sets wfstateseq to 6 or 2.
	 */
	public void archiveMatter(boolean normal,int indexTagNoEmpty,MatterResponse.Matter matter) {
		if (!CollectUtil.isNetworkConnected(context)) {
			waitDialog.stopProgressDialog();
			Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
			return;
		}
		waitDialog.startProgressDialog(null);
		SetMatterRequest request;
		if(normal){
			request = new SetMatterRequest();
			request.docId = matter.formdocid;
		}else{
			SetMatterRequest.SetMatterRequestC requestTemp = new SetMatterRequest.SetMatterRequestC();
			requestTemp.docId = matter.formdocid;
			requestTemp.type="undo";
			request=requestTemp;
		}

		restService.archiveMatter(sessionId, request, new retrofit.Callback<SetDocTaskResponse>() {
			@Override
			public void success(SetDocTaskResponse result, Response response) {
				waitDialog.stopProgressDialog();
				if(result!=null&&result.isSuccess){
					try {
						MatterTagResponse.MatterTag tag = matterTags.get(indexTagNoEmpty);
						if(normal){
							matter.wfstateseq=6;
						}else{//undo
							matter.wfstateseq=2;
						}
						if(filterPopupWindow!=null&&filterPopupWindow.isFilterData){
							TodoInner.TodoInnerRequest_filter requestFilter = filterPopupWindow.getFilterRequest();
							boolean isRemove=false;
							if (requestFilter.todo_status_is == null || !"y".equals(requestFilter.todo_status_is.toLowerCase())) {
								isRemove=true;
							} else {
								if (requestFilter.todo_status == null || !requestFilter.todo_status.contains(matter.wfstateseq)) {
									isRemove=true;
								}
							}
							if(isRemove&&tag.matters_normal!=null){
								tag.matters_normal.remove(matter);
								tag.itemCount_server_normal--;
							}
							matterTagAdapter.notifyItemChanged(indexTagNoEmpty);
						}else if(isTagFirst&&tag.jsonBean!=null&&todoClickType==MatterUtils.TodoClickType.TYPE_Label){
							if(normal){   //归档
								if(tag.matters_normal!=null){
									tag.matters_normal.remove(matter);
									tag.itemCount_server_normal--;
								}
							}
							matterTagAdapter.notifyItemChanged(indexTagNoEmpty);
						}
						else{
							if(tag.matters_normal!=null){
								tag.matters_normal.remove(matter);
								tag.itemCount_server_normal--;
							}
							matterTagAdapter.notifyItemChanged(indexTagNoEmpty);
							if(todoClickType==MatterUtils.TodoClickType.TYPE_Label){
								// Label mode keeps two groups: a matter leaving group 0 goes to
								// the top of group 1, and from any other group it goes to the top
								// of group 0. With fewer than two groups, get throws and the move
								// is skipped.
								try {//移到另一个标签分组的开头
									int index;
									if(indexTagNoEmpty==0){
										index=1;
									}else {
										index=0;
									}
									MatterTagResponse.MatterTag tagX = matterTags.get(index);
									if(tagX.matters_normal==null){
										tagX.matters_normal=new ArrayList<>();
									}

									tagX.matters_normal.add(0,matter);
									tagX.itemCount_server_normal++;
									matterTagAdapter.notifyItemChanged(index);
								}catch (Exception e){
								}
							}
						}

						updateOtherAllMatters(matter, MatterUtils.OperateTypeMatter.MATTER_ARCHIVE);
					}catch (Exception e){ }
				}else{
					Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void failure(RetrofitError error) {
				waitDialog.stopProgressDialog();
				Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * On success, updateUsers runs with type 0 before the other lists are told about the
	 * completion. A null result shows the failure toast, and a non-success result shows only the
	 * server message.
	 */
	public void setDocTaskComplete(MatterResponse.Matter matter,Member member,boolean normal,int tagPositionNoEmpty) {
		if (!CollectUtil.isNetworkConnected(context)) {
			waitDialog.stopProgressDialog();
			Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
			return;
		}
		waitDialog.startProgressDialog(null);
		SetDocTaskRequest request = new SetDocTaskRequest();
		request.docId = matter.formdocid + "";

		restService.setDocTaskComplete(sessionId, request, new retrofit.Callback<SetDocTaskResponse>() {
			@Override
			public void success(SetDocTaskResponse result, Response response) {
				waitDialog.stopProgressDialog();
				if(result!=null){
					Toast.makeText(context, ""+result.message, Toast.LENGTH_SHORT).show();
					if(result.isSuccess){
						updateUsers(matter, member, normal, tagPositionNoEmpty,0);
						updateOtherAllMatters(matter, MatterUtils.OperateTypeMatter.MATTER_COMPLETE);
					}
				}else{
					Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void failure(RetrofitError error) {
				waitDialog.stopProgressDialog();
				Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
