package com.garrania.matter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.recycleview.view.XRefreshView;
import com.garrania.ChatNewActivity;
import com.garrania.R;
import com.garrania.WPService;
import com.garrania.base.MyFragment;
import com.garrania.chatforum.db.ChatForumInfo;
import com.garrania.collect.bean.CollectResult;
import com.garrania.collect.bean.Element;
import com.garrania.collect.util.CollectUtil;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.WaitDialog;
import com.garrania.contactgroup.ContactMatterActivity;
import com.garrania.entity.AliRTCToken;
import com.garrania.matter.adapter.MatterTagAdapterL;
import com.garrania.matter.bean.MatterResponse;
import com.garrania.matter.bean.MatterSortRequest;
import com.garrania.matter.bean.MatterSortResponse;
import com.garrania.matter.bean.MatterTagResponse;
import com.garrania.matter.my.TodoSetReadedDialog;
import com.garrania.rest.ChatForumRequest;
import com.garrania.rest.ChatForumResponse;
import com.garrania.tagmanage.entity.AddPersonalTag;
import com.garrania.tagmanage.entity.TagAddPersonalRequest2;
import com.garrania.tagmanage.entity.TagAddPersonalResult;
import com.garrania.videomeeting.entity.MeetingGet;
import com.garrania.work.WorkUitls;
import com.garrania.work.bean.DocTaskItem;
import com.garrania.work.bean.ExeMember;
import com.garrania.work.bean.IssueWorkResponse;
import com.garrania.work.bean.Member;
import com.garrania.work.bean.SetDocTaskExeModifyRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MatterFragmentInner extends MyFragment {
	private ArrayList<MatterTagResponse.MatterTag> matterTags;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private WPService restService;
	public String sessionId;
	public String id_user;
	private Activity context;
	public MatterTagAdapterL matterTagAdapter, matterTagAdapterP, matterTagAdapterL;
	private RecyclerView recyclerView;
	private XRefreshView xRefreshView;
	private LinearLayoutManager layoutManager;

	public MatterTagResponse.MatterTag currentTag;
	private String str_prompt, str_ask_failure, str_no_more_data, str_bad_net;
	public WaitDialog waitDialog;


	private String search_part_from_community;


	private TodoSetReadedDialog readedDialog;
	private MatterResponse.Matter operateMatter;

	/**
	 * Finds the matter by formdocid across all tags and refreshes only its row. The inner break
	 * leaves only the current tag, so if the same formdocid sits under several tags, the last tag
	 * scanned wins. Exceptions from the view lookup are swallowed after the list has already
	 * changed.
	 */
	public void updateAllMatters(int tagId, MatterResponse.Matter matter, MatterUtils.OperateTypeMatter operateType) {
		if (matter == null || operateType == null) return;
		MatterTagResponse.MatterTag tagTemp = null;
		MatterResponse.Matter matterTemp = null;
		for (MatterTagResponse.MatterTag tag : matterTags) {
			if (tag.matters_normal != null && tag.matters_normal.size() > 0) {
				for (MatterResponse.Matter matterNo : tag.matters_normal) {
					if (matterNo.formdocid == matter.formdocid) {
						tagTemp = tag;
						matterTemp = matterNo;
						break;
					}
				}
			}
		}
		// Nothing happens if no loaded tag holds this matter.
		if (tagTemp == null || matterTemp == null) return;

		int tagPosition = matterTags.indexOf(tagTemp);
		// This index is taken before any removal, so in the delete branch notifyItemRemoved gets
		// the position the row had.
		int matterPosition = tagTemp.matters_normal.indexOf(matterTemp);
		switch (operateType) {
			case MATTER_ACCEPTED:
			case MATTER_REFUSED: //拒绝
			case MATTER_FINISH: //完成
			case MATTER_COMPLETE:
			case MATTER_UPDATE:
			case MATTER_RESTART: //重新打开
			case MATTER_ADD_MEMBER: //添加成员
				try {
					// The passed object replaces the old one in the list. Other holders of the old
					// object keep their stale copy.
					tagTemp.matters_normal.set(matterPosition, matter);
					// Only an on-screen tag row is notified. An off-screen row rebinds from the
					// updated list when it scrolls back into view.
					View view = layoutManager.findViewByPosition(tagPosition);
					if (view != null) {
						RecyclerView.ViewHolder tagViewHolder = recyclerView.getChildViewHolder(view);
						if (tagViewHolder != null) {
							MatterTagAdapterL.MatterViewHolder matterViewHolder = (MatterTagAdapterL.MatterViewHolder) tagViewHolder;
							matterViewHolder.adapter.notifyItemChanged(matterPosition);
						}
					}
				} catch (Exception e) {
				}
				break;
			case MATTER_DELETE://删除
			case MATTER_ARCHIVE:
				try {
					tagTemp.matters_normal.remove(matterTemp);
					View view = layoutManager.findViewByPosition(tagPosition);
					if (view != null) {
						RecyclerView.ViewHolder tagViewHolder = recyclerView.getChildViewHolder(view);
						if (tagViewHolder != null) {
							MatterTagAdapterL.MatterViewHolder matterViewHolder = (MatterTagAdapterL.MatterViewHolder) tagViewHolder;
							matterViewHolder.adapter.notifyItemRemoved(matterPosition);
							// After removal the label is rebuilt as caption plus count, so the
							// shown count follows the shortened list.
							if (tagTemp.keywordcaption != null && tagTemp.keywordcaption.trim().length() > 0) {
								matterViewHolder.tv_labelName.setText(tagTemp.keywordcaption.trim());
							} else {
								matterViewHolder.tv_labelName.setText("");
							}
							matterViewHolder.tv_labelName.append("(" + AndroidMethod.getMattersCountStr(tagTemp.matters_normal, tagTemp.itemCount_server_normal) + ")");
						}
					}
				} catch (Exception e) {
				}
				break;
		}
	}


	private void updateOtherAllMatters(MatterResponse.Matter matter, MatterUtils.OperateTypeMatter operateType) {
		getDocTodoCount();
		if (context instanceof ChatNewActivity && MatterLabelActivity.matterLabelActivity != null && MatterLabelActivity.matterLabelActivity.matterFragmentInner != null) {
			MatterLabelActivity.matterLabelActivity.matterFragmentInner.updateAllMatters(matter.tagId, matter, operateType);
		}
		if (context instanceof MatterLabelActivity && CommonField.matterFragmentL != null && CommonField.matterFragmentL.matterFragmentInner != null) {
			CommonField.matterFragmentL.matterFragmentInner.updateAllMatters(matter.tagId, matter, operateType);
		}

		if (CommonField.chatFragment != null) {
			CommonField.chatFragment.updateAllMatters(matter.tagId, matter, operateType);
		}
		if (CommonField.notificationFragment != null) {
			CommonField.notificationFragment.updateAllMatters(matter.tagId, matter, operateType);
		}
	}

	/**
	 * Only items with UserIntField6 == 1 are handled. Both list screens are refreshed, then local
	 * counts are kept in step.
	 */
	public void deleteMatter(DocTaskItem item) {
		if (item == null) return;
		if (item.UserIntField6 == 1) {
			if (CommonField.matterFragmentL != null) {
				CommonField.matterFragmentL.refresh();
			}
			if (CommonField.matterLabelFragment != null) {
				CommonField.matterLabelFragment.refreshMatter();
			}

			//删除导致的数量同步
			int tagPosition = -1;
			for (MatterTagResponse.MatterTag tag : matterTags) {
				tagPosition++;
				if (tag.matters_normal != null && tag.matters_normal.size() > 0) {
					for (int i = 0; i < tag.matters_normal.size(); i++) {
						if (tag.matters_normal.get(i).formdocid == item.formdocid) {
							// The server count is decremented along with the local removal, so
							// "(n)" labels stay consistent without reloading. The break ends the
							// scan of this tag only; other tags holding the same matter are also
							// adjusted.
							tag.itemCount_server_normal--;
							tag.matters_normal.remove(i);
							matterTagAdapter.notifyItemChanged(tagPosition);
							break;
						}
					}
				}
			}
		}
	}

	public void updateOneMatter(DocTaskItem item) {
		if (item == null) return;
		if (item.UserIntField6 == 1) {
			if (item.keywords != null && item.keywords.size() > 0) {
				// Only the first keyword's tag id is passed on, and only as a non-zero guard. The
				// search below matches by formdocid in every tag.
				updateOneMatter(item.keywords.get(0).keywordtagid + "", item);
			}
		}
	}

	public void updateOneMatter(String labelId, DocTaskItem item) {
		int labelIdInt = 0;
		try {
			// A labelId that is non-numeric, blank or "0" leaves labelIdInt at 0 and the method
			// returns.
			labelIdInt = Integer.parseInt(labelId.trim());
		} catch (Exception e) {

		}
		if (labelIdInt == 0 || item == null) return;
		if (item.UserIntField6 == 1 && labelIdInt != 0) {
			int tagPosition = -1;
			for (MatterTagResponse.MatterTag tag : matterTags) {
				tagPosition++;
				if (tag.matters_normal != null && tag.matters_normal.size() > 0) {
					for (MatterResponse.Matter matter : tag.matters_normal) {
						if (matter.formdocid == item.formdocid) {
							changeMatterValue(matter, item);
							matterTagAdapter.notifyItemChanged(tagPosition);
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Copies the server's fields onto the cached matter in place. The members lists are cleared
	 * and refilled rather than replaced, so anything sharing those list objects sees the new
	 * contents.
	 */
	private void changeMatterValue(MatterResponse.Matter matter, DocTaskItem item) {
		matter.completed = item.completed;
		matter.wfstateseq = item.wfstateseq;
		matter.due_date = item.due_date;
		matter.start_date = item.start_date;
		matter.last_save_date = item.last_save_date;
		matter.msubject = item.msubject;
		matter.message_body = item.message_body;
		matter.wfcolor = item.wfcolor;
		if (matter.members != null) {
			matter.members.clear();
		} else {
			matter.members = new ArrayList<>();
		}
		matter.members.addAll(item.members);

		if (matter.absentMembers != null) {
			matter.absentMembers.clear();
		} else {
			matter.absentMembers = new ArrayList<>();
		}
		if (item.absentMembers != null) matter.absentMembers.addAll(item.absentMembers);

		matter.collections = item.collections;
		// Image sizes are recalculated because collections may have changed.
		WorkUitls.getImageViewSize(context, matter);
	}

	private void meeting_get() {
		MeetingGet.Request request = new MeetingGet.Request();
		request.formdocid = currentTag.formdocid;
		restService.meetingGet(sessionId, request, new Callback<MeetingGet.Response>() {
			@Override
			public void success(MeetingGet.Response item, retrofit.client.Response response) {
				if (item != null) {
					if (item.isSuccess) {
						// When isSuccess is false, no toast is shown; only a null body gets the
						// no-data message.
						if (item != null && item.item != null && item.item.roomid != null) {
							showNeedJoinRoom(item.item.roomid, "" + item.item.users.size());
						} else {
							Toast.makeText(context, str_no_more_data, Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					Toast.makeText(context, str_no_more_data, Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void failure(RetrofitError error) {
				Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
			}
		});
	}


	private void showNeedJoinRoom(final String roomid, final String users_size) {
		try {
			AlertDialog.Builder build = new AlertDialog.Builder(context);
			build.setTitle(str_prompt);
			build.setMessage(String.format(getString(R.string.str_pepople_metting), users_size) + "" + getString(R.string.str_join_meeting));
			build.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			build.setPositiveButton(getString(R.string.join), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});

			// Not cancelable, so the dialog closes only through one of its two buttons.
			build.setCancelable(false);
			build.show();
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}

	}

	private void callVideo() {


	}

	private void getAliRTCToken(String roomid) {
		AliRTCToken.AliRTCTokenRequest request = new AliRTCToken.AliRTCTokenRequest();
		request.channel = roomid;
		request.formdocid = currentTag.formdocid;
		restService.getAliRTCToken(sessionId, request, new Callback<AliRTCToken.AliRTCTokenResponse>() {
			@Override
			public void success(AliRTCToken.AliRTCTokenResponse aliRTCTokenResponse, Response response) {
				if (aliRTCTokenResponse.isSuccess) {
					// A successful call with a non-zero status shows the server's message.
					if (aliRTCTokenResponse.status != 0) {
						Toast.makeText(context, aliRTCTokenResponse.message, Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(context, str_no_more_data, Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void failure(RetrofitError error) {
				Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void getChatForum(MatterResponse.Matter matterItem, MatterTagResponse.MatterTag tagTemp) {
		ChatForumRequest request = new ChatForumRequest();
		request.docId = String.valueOf(matterItem.formdocid);
		request.setUpdateRead(false);
		// The request asks only for chat entries of these type ids and does not mark them read.
		List<String> typeids = new ArrayList<String>(Arrays.asList("2", "4", "8"));
		request.setTypeids(typeids);
		restService.getChatForum(sessionId, request, new Callback<ChatForumResponse>() {
			@Override
			public void success(ChatForumResponse response, Response response2) {
				if (response.isSuccess) {
					if (response.getOther() != null) {
						List<ChatForumInfo> list = response.getOther().getChatList();
						if (list.size() > 0) {
							if (matterItem.collections == null) {
								matterItem.collections = new CollectResult.Item();
							}
							if (matterItem.collections.wfcollectelems == null) {
								matterItem.collections.wfcollectelems = new ArrayList<Element>();
							}

							// Entries are appended to any existing wfcollectelems, so calling this
							// twice for one matter adds the files twice.
							for (ChatForumInfo info : list) {
								Element element = new Element();
								element.enterdate = info.dateTime;
								element.wffilename = info.getFileName();
								element.url = info.getFile();
								element.thumbnails = info.getVdoThumbnail();
								element.fileSn = info.getFileSn();
								try {
									// A missing or non-numeric size leaves wfsize at its default.
									element.wfsize = Long.parseLong(info.getFilesize());
								} catch (Exception e) {
								}
								element.picwidth = info.imageW;
								element.picheight = info.imageH;

								element.subject = info.getMsubject();
								element.wfextension = info.getMime();
								element.elem_sn = info.getFileSn();
								matterItem.collections.wfcollectelems.add(element);
							}

							WorkUitls.getImageViewSize(context, matterItem);
							matterItem.tagId = tagTemp.keywordtagid;
							int tagPosition = matterTags.indexOf(tagTemp);
							if (tagPosition != -1) {
								try {
									// The matter data is updated even if this row lookup or cast
									// fails. The exception is swallowed.
									View view = layoutManager.getChildAt(tagPosition);
									MatterTagAdapterL.MatterViewHolder matterViewHolder = (MatterTagAdapterL.MatterViewHolder) recyclerView.getChildViewHolder(view);
									matterViewHolder.updateByPosition(tagTemp.matters_normal.indexOf(matterItem), matterItem);
								} catch (Exception e) {
								}
							}

						}
					}
				}
			}

			@Override
			public void failure(RetrofitError error) {

			}
		});


	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only the MatterLabelActivity host switches adapters on rotation. Any edit in progress is
		// dropped first: the matter is marked OLD, the soft keyboard is hidden, and
		// currentEditText is cleared in finally, even after an exception. This keeps the adapter
		// from holding a view from the old layout.
		if (context instanceof MatterLabelActivity) {
			try {
				Object tagObject = matterTagAdapter.currentEditText.getTag();
				if (tagObject instanceof MatterResponse.Matter) {
					MatterResponse.Matter matter = (MatterResponse.Matter) tagObject;
					matter.matterStatus = MatterResponse.MatterStatus.OLD;
				}
				matterTagAdapter.setSoft(false);
			} catch (Exception e) {
			} finally {
				matterTagAdapter.currentEditText = null;
			}

			setAdapter(newConfig);
			recyclerView.setAdapter(matterTagAdapter);
		}
	}

	private void setAdapter(Configuration newConfig) {
		// The width follows orientation whatever order the device dimensions are stored in. For
		// example, 1080 by 2340 gives 2340 in landscape and 1080 in portrait. The height -2 is
		// WRAP_CONTENT.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			matterTagAdapter = matterTagAdapterL;
			xRefreshView.setLayoutParams(new LinearLayout.LayoutParams(Math.max(CommonField.deviceWidth, CommonField.deviceHeight), -2));
		} else {
			matterTagAdapter = matterTagAdapterP;
			xRefreshView.setLayoutParams(new LinearLayout.LayoutParams(Math.min(CommonField.deviceWidth, CommonField.deviceHeight), -2));
		}
	}


	public void addPersonTag() {
		if (currentTag == null) return;
		if (!CollectUtil.isNetworkConnected(context)) {
			Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
			return;
		}

		// The wait dialog is stopped on both the success and failure paths.
		waitDialog.startProgressDialog(null);
		TagAddPersonalRequest2 request = new TagAddPersonalRequest2();
        request.keywordtagid = currentTag.keywordtagid;
		request.item = new AddPersonalTag();
		request.item.setKeywordcaption(currentTag.keywordcaption);
		request.item.setWfcolor(currentTag.wfcolor);
		request.item.setGroupid(currentTag.groupid);
        request.item.setTagtypeid("1");
		restService.addPersonalTags(sessionId, request, new Callback<TagAddPersonalResult>() {

			@Override
			public void success(TagAddPersonalResult result, Response arg1) {
				waitDialog.stopProgressDialog();
				if (result != null && result.isSuccess()) {
					// On success the title refresh reloads this list, and the other screens are
					// told about the new tag.
					clickView(R.id.iv_refresh_title, null);
					if (CommonField.matterFragmentL != null) {
						CommonField.matterFragmentL.addPersonalTagsSuccess(result.getItem());
					}
					if (CommonField.matterLabelFragment != null) {
						CommonField.matterLabelFragment.refreshMatter();
					}

				} else {
					Toast.makeText(context, str_ask_failure + "\n" + (result != null ? result.getMessage() : ""), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void failure(RetrofitError arg0) {
				waitDialog.stopProgressDialog();
				Toast.makeText(context, str_ask_failure + "\n" + arg0.getMessage(), Toast.LENGTH_SHORT).show();
			}
		});
	}


	public void showSetToDoReadedDialog(MatterTagResponse.MatterTag tagItem, MatterResponse.Matter matterItem) {
		readedDialog.showDialog(tagItem, matterItem);
	}

	public void goToAddMembers(MatterResponse.Matter matter) {
		operateMatter = matter;
		Intent intent = new Intent(context, ContactMatterActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("members", matter.members);
		bundle.putSerializable("tagMembers", matter.tagMembers);
		intent.putExtras(bundle);
		// Request code 1 is what onActivityResult checks for before it calls editMembers.
		startActivityForResult(intent, 1);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// super is called only for RESULT_OK. Cancelled results never reach it.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 1) {
				editMembers(data);
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Computes the membership difference against the matter chosen in goToAddMembers. Checked
	 * users not yet members go to addMembers as admins ("1"). Current members not checked go to
	 * deleteMembers. Users are keyed by id_user, so duplicate ids collapse to one entry.
	 */
	private void editMembers(Intent data) {
		if (operateMatter == null) return;
		if (!CollectUtil.isNetworkConnected(context)) {
			Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
			return;
		}
		Map<String, Member> mapMembers = new HashMap<String, Member>();
		Map<String, Member> mapAddMembers = new HashMap<String, Member>();
		if (operateMatter.members != null) {
			for (Member member : operateMatter.members) {
				mapMembers.put(member.id_user, member);
			}
		}

		SetDocTaskExeModifyRequest request = new SetDocTaskExeModifyRequest();
		request.docId = "" + operateMatter.formdocid;
		ArrayList<Member> checkedList = (ArrayList<Member>) data.getExtras().getSerializable("checkedList");
		// If nothing is checked, addMembers stays null and every current member lands in
		// deleteMembers.
		if (checkedList != null && checkedList.size() > 0) {
			request.addMembers = new ArrayList<ExeMember>();
			for (Member member : checkedList) {
				mapAddMembers.put(member.id_user, member);
				if (mapMembers.get(member.id_user) == null) {
					ExeMember exeMember = new ExeMember();
					exeMember.userid = member.id_user;
					exeMember.isadmin = "1";
					exeMember.stores_id = member.stores_id;
					exeMember.project_id = member.project_id;
					request.addMembers.add(exeMember);
				}
			}
		}

		request.deleteMembers = new ArrayList<String>();
		Set<Map.Entry<String, Member>> set = mapMembers.entrySet();
		for (Map.Entry<String, Member> entry : set) {
			if (mapAddMembers.get(entry.getKey()) == null) {
				request.deleteMembers.add(entry.getKey());
			}
		}
		waitDialog.startProgressDialog(null);
		restService.setExeTimeDocTask(sessionId, request, new Callback<IssueWorkResponse>() {
			@Override
			public void success(IssueWorkResponse response, Response arg1) {
				waitDialog.stopProgressDialog();
				// The server message is always shown. On success the updated item is pushed to
				// every live list screen, including this one's counterpart.
				if (response != null) {
					Toast.makeText(context, "" + response.message, Toast.LENGTH_SHORT).show();
					if (response.isSuccess && response.item != null) {
						if (CommonField.matterFragmentL != null && CommonField.matterFragmentL.matterFragmentInner != null) {
							CommonField.matterFragmentL.matterFragmentInner.updateOneMatter(response.item);
						}
						if (MatterLabelActivity.matterLabelActivity != null && MatterLabelActivity.matterLabelActivity.matterFragmentInner != null) {
							MatterLabelActivity.matterLabelActivity.matterFragmentInner.updateOneMatter(response.item);
						}
						if (CommonField.notificationFragment != null) {
							CommonField.notificationFragment.updateOneMatter(response.item);
						}
					}
				} else {
					Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void failure(RetrofitError arg0) {
				waitDialog.stopProgressDialog();
				Toast.makeText(context, str_ask_failure + "\n" + arg0.getMessage(), Toast.LENGTH_SHORT).show();
			}
		});
	}

	public void loadImage(String imageUrl, ImageView img_cover) {
		imageLoader.displayImage(imageUrl, img_cover, options, null, null);
	}

	public void setEnabled(boolean enabled) {
		xRefreshView.setEnabled(enabled);
	}

	/**
	 * This is fire-and-forget. It is skipped silently when offline or when no tag is current, and
	 * the server's reply is ignored.
	 */
	public void saveMatterSort(ArrayList<Integer> docids) {
		if (!CollectUtil.isNetworkConnected(context) || currentTag == null) return;
		MatterSortRequest request = new MatterSortRequest();
		request.docids = docids;
		request.keywordtagid = currentTag.keywordtagid;

		restService.saveMatterSort(sessionId, request, new Callback<MatterSortResponse>() {
			@Override
			public void success(MatterSortResponse matterSortResponse, Response response) {

			}

			@Override
			public void failure(RetrofitError error) {

			}
		});

	}

	public void setSearchPart(String part) {
		search_part_from_community = part;
	}
}
