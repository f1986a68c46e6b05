/*
 * Shows a full-window list of tag sections (new shared, personal, ignored) filled from server
 * calls, and lets the user adopt, ignore, restore, edit, delete or reorder tags, or pick one to
 * open a to-do screen. onCreate reads the intent extras, binds the adapter to tagEntity_list and
 * sends one to three fetches depending on what was passed in; each answer that carries items
 * appends a TagEntity section, and the list is sorted and redrawn once the right answers have
 * arrived. User actions change the in-memory lists and notify the adapter first, then send the
 * server request; a successful answer calls refreshTags so the fragments held in CommonField
 * reload. Image uploads run one path at a time, each finished task re-entering uploadFile through
 * jobDone, and the accepted elements are posted together at the end.
 */
package com.garrania.tagmanage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.gson.Gson;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.chatforum.db.ChatForumInfo;
import com.garrania.collect.bean.ElementQuickToDo;
import com.garrania.collect.bean.UploadBinaryResponse;
import com.garrania.collect.util.CollectUtil;
import com.garrania.collect.util.ContentSureCancelTaskDialog;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.WaitDialog;
import com.garrania.inter_face.DoneListener;
import com.garrania.issuenews.bean.Bean;
import com.garrania.issuenews.util.UploadFileTask;
import com.garrania.matter.bean.MatterSortResponse;
import com.garrania.matter.bean.MatterTagSortRequest;
import com.garrania.matter.bean.TagRefuse;
import com.garrania.matter.bean.TagUpdateRequest;
import com.garrania.model.GetHotKeysRequest;
import com.garrania.model.GetHotKeysResult;
import com.garrania.tagmanage.entity.AddPersonalTag;
import com.garrania.tagmanage.entity.TagAddPersonalRequest;
import com.garrania.tagmanage.entity.TagAddPersonalResult;
import com.garrania.tagmanage.entity.TagEntity;
import com.garrania.work.WorkUitls;
import com.garrania.work.activity.IssueWorkActivity;
import com.garrania.work.bean.AddCollectElemRequest;
import com.garrania.work.bean.AddCollectElemResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TagManagementActivity extends Activity implements View.OnClickListener, DoneListener {
	private Context ctx;
	private SessionManager session;
	private RecyclerView recyclerView_matter;
	private TagManagementAdapter shareAdpter;
	/**
	 * Tags for section type 1 (new shared); addPersonTag and ignoreTag take tags out of it, and
	 * removeList(1) drops the section once it is empty.
	 */
	private List<GetHotKeysResult.Tag> share_list = new ArrayList<>();
	private List<GetHotKeysResult.Tag> me_list = new ArrayList<>();
	private List<GetHotKeysResult.Tag> ignore_list = new ArrayList<>();
	/**
	 * Sections the adapter draws, each tagged with type 1, 2 or 3; removeList drops the first
	 * section of a type, and Collections.sort orders them by TagEntity's own ordering.
	 */
	private List<TagEntity> tagEntity_list = new ArrayList<>();
	/**
	 * Both are read from SessionManager's user details in initRestService; sessionId goes with
	 * every request.
	 */
	private static String sessionId;
	private static String endpoint;
	private WPService restService;
	/**
	 * Counts answered tag fetches, successes and failures alike; the three-section load redraws
	 * when it reaches 3.
	 */
	private int count = 0;
	private String str_new_share;
	private String str_my;
	private String str_me_ignore;
	private String str_cancel;
	private String str_sure, str_sure_del;
	private CreateMatterTagManageDialog dialog;
	private ArrayList<ChatForumInfo> members;
	Bundle bundle;
	private String title, content, time, tagid, tagcaption;
	private ArrayList<String> paths;
	private ImageView iv_tag_close;
	private LinearLayout ll_new_create;
	private String from;
	private WaitDialog waitDialog;
	private String htmlTittle;
	private String htmlContext;
	private String htmlImageUrl;
	//===============================add collect add image========================
	private int imageUploadSuccessNum = 0;
	/**
	 * Index into paths of the next image to upload; it grows together with imageUploadSuccessNum
	 * in jobDone, which counts finished uploads whether or not the server accepted them.
	 */
	private int listImagesIndex = 0;
	private ArrayList<ElementQuickToDo> elementQuickToDos = new ArrayList<>();
	/**
	 * Elements made by accepted uploads, sent together by addCollectElem.
	 */
	private ArrayList<AddCollectElemRequest.CollectElem> alFiles = new ArrayList<>();
	/**
	 * Passed to each upload and replaced by the id each accepted upload returns, so every later
	 * upload carries the id from the one before.
	 */
	private String collect_id;
	//================================================
	private boolean is_from_todo_page = false;
	private String collectType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		setContentView(R.layout.tag_new_list);
		setLocation();
		Intent intent = getIntent();
		members = (ArrayList<ChatForumInfo>) intent.getSerializableExtra("list_checked");
		title = intent.getStringExtra("title");
		content = intent.getStringExtra("content");
		time = intent.getStringExtra("time");
		tagid = intent.getStringExtra("tagid");
		tagcaption = intent.getStringExtra("tagcaption");
		paths = (ArrayList<String>) intent.getSerializableExtra("membersImages");
		elementQuickToDos = (ArrayList<ElementQuickToDo>) getIntent().getSerializableExtra("elementQuickToDos");
		collectType = intent.getStringExtra("collectType");
		is_from_todo_page = intent.getBooleanExtra("is_from_todo_page", false);
		htmlTittle = intent.getStringExtra("htmlTittle");
		htmlContext = intent.getStringExtra("htmlContext");
		htmlImageUrl = intent.getStringExtra("htmlImageUrl");
		from = intent.getStringExtra("from");
		initStringValue();
		initView();
		initRestService();
		initMatterView();
		// The row that opens the create dialog is hidden, so onClick's ll_new_create branch only
		// runs if something shows the row again.
		ll_new_create.setVisibility(View.GONE);
		if (paths != null && paths.size() > 0) {
			getPersonalTag(true);
		} else if (members != null && members.size() > 0) {
			getPersonalTag(true);
		} else {
			if (!is_from_todo_page && (from == null || from.length() <= 0)) {
				getChatgroupTag(); // share
				getPersonalTag(true);   // me
				getPersonalTag(false);  // me ignore
			} else {
				getPersonalTag(true);
			}
		}
	}



	//==================start add collect image=======================================
	private void uploadFile() {
		// Uploads one path per call; jobDone advances the counters and calls back in, so with 3
		// paths indexes 0, 1 and 2 go out in turn, and once imageUploadSuccessNum is 3 the
		// accepted elements are posted. With no paths it goes straight to the else branch, which
		// posts nothing while alFiles is empty.
		int length = 0;
		if (paths != null)
			length = paths.size();

		if (length > 0 && imageUploadSuccessNum < length) {
			String path = paths.get(listImagesIndex);
			String propertityJson = "";
			Boolean needDelete = false;
			Bean bean = new Bean(path, propertityJson, needDelete);
			UploadFileTask task = new UploadFileTask(sessionId, collect_id, bean, null);
			// The task reports back through DoneListener; the four-argument jobDone reads the Bean
			// and starts the next upload.
			task.doneListener = TagManagementActivity.this;
			task.execute();
		} else {
			if (alFiles.size() > 0) {
				addCollectElem();
			}
		}
	}

	/**
	 * Posts every accepted element under collect_id; on success it stores the returned collect_id
	 * and clears the local image folder, while a null answer or a failure leaves all state as it
	 * was.
	 */
	private void addCollectElem() {
		AddCollectElemRequest request = new AddCollectElemRequest();
		request.files = alFiles;
		Gson gson = new Gson();
		String requestJson = gson.toJson(request);
		restService.addCollectElem_binary(sessionId, collect_id, request, new Callback<AddCollectElemResponse>() {

			@Override
			public void success(AddCollectElemResponse addCollectElemResponse, Response response2) {
				if (addCollectElemResponse == null) {
					return;
				}

				if (addCollectElemResponse.isSuccess) {
					collect_id = addCollectElemResponse.item.collect_id;
					try {
						// Clearing the cache is best-effort: an error is only printed and the
						// success path goes on.
						AndroidMethod.deleteDir(AndroidMethod.getPrivateDir2() + "/hmc/image/");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void failure(RetrofitError error) {
			}
		});
	}
	//==================end add collect image=======================================

	private void initStringValue() {
		str_my = ctx.getString(R.string.My);
		str_new_share = ctx.getString(R.string.new_share);
		str_me_ignore = ctx.getString(R.string.me_ignore);
		str_sure = ctx.getString(R.string.sure);
		str_cancel = ctx.getString(R.string.cancel);
		str_sure_del = ctx.getString(R.string.str_delete_tag);
	}

	private void initMatterView() {

		dialog = new CreateMatterTagManageDialog(TagManagementActivity.this);
		// The dialog's create, update and delete callbacks go to addNewTag, updateNewTag and
		// refuseNewTag.
		dialog.setOnCreateTagListener(new CreateMatterTagManageDialog.OnCreateTagListener() {
			@Override
			public void onCreateTag(String color, String newTagName) {
				addNewTag(color, newTagName);
			}

			@Override
			public void onUpdateTag(GetHotKeysResult.Tag tag, String color, String newTagName) {
				updateNewTag(tag, color, newTagName);
			}

			@Override
			public void onDeleteTag(GetHotKeysResult.Tag tag) {
				refuseNewTag(tag);
			}
		});
	}

	/**
	 * Moves a personal tag to the ignored section on screen, then asks the server to "delete" it;
	 * when offline nothing changes and no spinner is shown.
	 */
	private void refuseNewTag(GetHotKeysResult.Tag tag) {
		if (!CollectUtil.isNetworkConnected(TagManagementActivity.this)) {
			return;
		}
		waitDialog.startProgressDialog(null);

		if (me_list != null && me_list.size() > 0) {
			me_list.remove(tag);
		}
		if (me_list.size() == 0) {
			removeList(2);
		}

		ignore_list.add(0, tag);
		// A size of 1 means the list was empty, so its section was removed earlier or never added,
		// and a new type 3 section is created.
		if (ignore_list.size() == 1) {
			addIgnoreRecoveryList(ignore_list, 3);
		}
		shareAdpter.notifyDataSetChanged();
		refuseAndRecoveryTag(tag, "delete");
	}

	/**
	 * The tag object is changed in place before the server answers, so the list shows the new
	 * color and name even if the request fails. Integer.parseInt throws NumberFormatException if
	 * keywordtagid is not numeric.
	 */
	private void updateNewTag(GetHotKeysResult.Tag tag, String color, String newTagName) {
		if (!CollectUtil.isNetworkConnected(TagManagementActivity.this)) {
			return;
		}
		waitDialog.startProgressDialog(null);
		TagUpdateRequest tagAddPersonalRequest = new TagUpdateRequest();
		tagAddPersonalRequest.type = "edit";
		tagAddPersonalRequest.keywordtagid = Integer.parseInt(tag.keywordtagid);
		tagAddPersonalRequest.wfcolor = color;
		tagAddPersonalRequest.keywordcaption = newTagName;
		tag.wfcolor = color;
		tag.keywordcaption = newTagName;
		shareAdpter.notifyDataSetChanged();

		restService.updateTag(sessionId, tagAddPersonalRequest, new Callback<TagRefuse.TagResponse>() {
			@Override
			public void success(TagRefuse.TagResponse tagResponse, Response response2) {
				waitDialog.stopProgressDialog();
				if (tagResponse == null) {
					return;
				}
				if (tagResponse.isSuccess) {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					// An empty action reloads the fragments but matches none of the announcement
					// branches in refreshTags.
					refreshTags(null, "");
				}
			}

			@Override
			public void failure(RetrofitError retrofitError) {
				waitDialog.stopProgressDialog();
			}
		});
	}

	/**
	 * The new tag is built with tagtypeid "1" and sent with the "new" flag, so
	 * addPersonTagInterface inserts the returned tag into me_list.
	 */
	private void addNewTag(String color, String newTagName) {
		if (!CollectUtil.isNetworkConnected(ctx)) {
			return;
		}
		waitDialog.startProgressDialog(null);
		TagAddPersonalRequest tagAddPersonalRequest = new TagAddPersonalRequest();
		AddPersonalTag addPersonalTag = new AddPersonalTag();
		addPersonalTag.setKeywordcaption(newTagName);
		addPersonalTag.setWfcolor(color);
		addPersonalTag.setTagtypeid("1");
		tagAddPersonalRequest.setItem(addPersonalTag);
		addPersonTagInterface(tagAddPersonalRequest, "new");
	}

	private void initRestService() {
		session = new SessionManager(ctx);
		endpoint = session.getUserDetails().get("Domain");
		sessionId = session.getUserDetails().get("SessionId");
		// request logging stays off so the session id is not written to the log
		RestAdapter restAdapter = new RestAdapter.Builder()
				.setLogLevel(RestAdapter.LogLevel.NONE)
				.setEndpoint(endpoint)
				.build();
		restService = restAdapter.create(WPService.class);
	}

	/**
	 * Loads the new shared tags (section type 1); a failure counts toward the three answers too.
	 */
	public void getChatgroupTag() {
		try {
			GetHotKeysRequest request = new GetHotKeysRequest();
			request.tagtypeid = "1";
			request.isexist = false;
			restService.tagsGetChatgroup(sessionId, request, new Callback<GetHotKeysResult>() {
				@Override
				public void failure(RetrofitError arg0) {
					// A failed fetch still counts, so the three-section load is not left waiting
					// for an answer that never comes.
					count++;
					waitDialog.stopProgressDialog();
					if (count == 3) {
						refreshUi();
					}
				}

				@Override
				public void success(GetHotKeysResult result, Response arg1) {
					count++;
					if (result != null && result.isSuccess) {
						List<GetHotKeysResult.Tag> items = result.items;
						if (items != null && items.size() > 0) {
							for (GetHotKeysResult.Tag tag : items) {
								// Each shared tag gets its color set up before the section is
								// built.
								WorkUitls.doTagColor(tag);
							}
							addList(items, 1, share_list);
						}
					}
					if (count == 3) {
						refreshUi();
					}
				}
			});
		} catch (Exception e) {
			// Any exception while building or sending the request is swallowed; count does not
			// rise, so the three-section load never redraws.
			e.getMessage();
		}
	}

	/**
	 * Appends items into the given field list and adds a new section that uses that list; the type
	 * picks the section title, and a type outside 1 to 3 leaves the title unset.
	 */
	private void addList(List<GetHotKeysResult.Tag> items, int type, List<GetHotKeysResult.Tag> list) {
		TagEntity tag = new TagEntity();
		if (items != null && items.size() > 0) {
			list.addAll(items);
		}
		tag.setItems(list);
		tag.setType(type);
		if (type == 1) {
			tag.setType_name(str_new_share);
		} else if (type == 2) {
			tag.setType_name(str_my);
		} else if (type == 3) {
			tag.setType_name(str_me_ignore);
		}
		tagEntity_list.add(tag);
	}

	/**
	 * Like addList but adds no items, for a list that has just received its first tag after its
	 * section was dropped or never created.
	 */
	private void addIgnoreRecoveryList(List<GetHotKeysResult.Tag> list, int type) {
		TagEntity tag = new TagEntity();
		tag.setItems(list);
		tag.setType(type);
		if (type == 1) {
			tag.setType_name(str_new_share);
		} else if (type == 2) {
			tag.setType_name(str_my);
		} else if (type == 3) {
			tag.setType_name(str_me_ignore);
		}
		tagEntity_list.add(tag);
	}
	/**
	 * The match is kept and removed after the loop, because removing inside the for-each would
	 * throw ConcurrentModificationException.
	 */
	private void removeList(int type) {
		TagEntity temptag = null;
		for (TagEntity tag : tagEntity_list) {
			if (type == tag.getType()) {
				temptag = tag;
				break;
			}
		}
		if (temptag != null) {
			tagEntity_list.remove(temptag);
		}
	}

	/**
	 * isflag true asks for active personal tags and fills section 2; false fills section 3 with
	 * the ignored ones.
	 */
	public void getPersonalTag(boolean isflag) {
		try {
			GetHotKeysRequest request = new GetHotKeysRequest();
			request.tagtypeid = "1";
			request.isactive = isflag;
			restService.getPersonalTags(sessionId, request, new Callback<GetHotKeysResult>() {
				@Override
				public void failure(RetrofitError arg0) {
					count++;
					waitDialog.stopProgressDialog();
					if (count == 3) {
						refreshUi();
					}
				}

				@Override
				public void success(GetHotKeysResult result, Response arg1) {
					count++;
					if (result != null && result.isSuccess) {
						List<GetHotKeysResult.Tag> items = result.items;
						if (items != null && items.size() > 0) {
							if (isflag) {
								// Marks the tag whose id equals the passed tagid, so the adapter
								// can treat it as preselected.
								if (tagid != null) {
									for (GetHotKeysResult.Tag tag :items){
										if(tag.keywordtagid.equals(tagid)){
											tag.autoClick = true;
										}
									}
								}
								addList(items, 2, me_list);
							} else {
								addList(items, 3, ignore_list);
							}
						}
					}
					if (paths != null && paths.size() > 0) {
						refreshUi();
					} else if (is_from_todo_page){
						refreshUi();
					} else if (from != null && from.length() > 0) {
						refreshUi();
					} else if (members != null) {
						refreshUi();
					} else if (count == 3) {
						refreshUi();
					}
				}
			});
		} catch (Exception e) {
			e.getMessage();
		}
	}

	private void refreshUi() {
		// Stops the spinner that initView started, then sorts the sections so their order does not
		// depend on which answer came first.
		waitDialog.stopProgressDialog();
		Collections.sort(tagEntity_list);
		shareAdpter.notifyDataSetChanged();
	}

	private void initView() {
		iv_tag_close = (ImageView) findViewById(R.id.iv_tag_close);
		iv_tag_close.setOnClickListener(this);
		ll_new_create = (LinearLayout) findViewById(R.id.ll_new_create);
		ll_new_create.setOnClickListener(this);
		recyclerView_matter = (RecyclerView) findViewById(R.id.recyclerView_matter);
		shareAdpter = new TagManagementAdapter(ctx, tagEntity_list);
		recyclerView_matter.setAdapter(shareAdpter);
		// One span with vertical orientation gives a single column of sections.
		recyclerView_matter.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
		waitDialog = new WaitDialog(this);
		waitDialog.startProgressDialog(null);
	}

	private void setLocation() {
		Display display = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// The window fills the display, and dimAmount 0.5 darkens what lies behind it.
		lp.height = display.getHeight();
		lp.width = display.getWidth();
		lp.alpha = 1f;
		lp.dimAmount = 0.5f;
		getWindow().setAttributes(lp);
	}

	@Override
	public void onClick(View arg0) {
		Intent intent = new Intent();
		switch (arg0.getId()) {
			case R.id.iv_tag_close:
				finish();
				break;
			case R.id.ll_new_create:
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				dialog.showDialog();
				break;
		}
	}
	@Override
	public void finish(){
		super.finish();
		// Passing 0 and 0 closes the screen with no transition animation.
		overridePendingTransition(0, 0);
	}

	/**
	 * Sends the tag ids in the list's current order; on success refreshTags "swap" passes the
	 * adapter's oldPosition and newPosition on to the announcement fragment.
	 */
	public void sortTag(List<GetHotKeysResult.Tag> share_list) {
		waitDialog.startProgressDialog(null);
		MatterTagSortRequest request = new MatterTagSortRequest();
		request.tagtypeid = "1";
		ArrayList<Integer> tagids = new ArrayList<>();
		if (share_list != null && share_list.size() > 0) {
			for (GetHotKeysResult.Tag tag : share_list) {
				tagids.add(Integer.parseInt(tag.keywordtagid));
			}
		}
		request.tagids = tagids;
		restService.saveMatterTagSort(sessionId, request, new Callback<MatterSortResponse>() {
			@Override
			public void success(MatterSortResponse matterSortResponse, Response response2) {
				waitDialog.stopProgressDialog();
				if (matterSortResponse.isSuccess) {
					//refresh
					refreshTags(null, "swap");
				}
			}

			@Override
			public void failure(RetrofitError error) {
				waitDialog.stopProgressDialog();
			}
		});
	}

	public void addPersonTag(GetHotKeysResult.Tag tag) {
		waitDialog.startProgressDialog(null);
		share_list.remove(tag);
		// The new-share count kept in CommonField.chatNewActivity is updated right away, and the
		// two label fragments, where present, redraw their counts.
		CommonField.chatNewActivity.tag_shareCount = share_list.size();
		if (CommonField.matterLabelFragment != null) CommonField.matterLabelFragment.setNewShareTagCount();
		if (CommonField.matterFragmentL != null) CommonField.matterFragmentL.setNewShareTagCount();
		if (share_list.size() == 0) {
			removeList(1);
		}
		// Inserting at index 0 puts the adopted tag first; a section is created only when me_list
		// was empty before.
		me_list.add(0, tag);
		if (me_list.size() == 1) {
			addIgnoreRecoveryList(me_list, 2);
		}
		shareAdpter.notifyDataSetChanged();
		TagAddPersonalRequest tagAddPersonalRequest = new TagAddPersonalRequest();
		AddPersonalTag addPersonalTag = new AddPersonalTag();
		String keywordcaption = tag.keywordcaption;
		String wfcolor = tag.wfcolor;
		String groupid = tag.groupid;
		addPersonalTag.setKeywordcaption(keywordcaption);
		addPersonalTag.setWfcolor(wfcolor);
		addPersonalTag.setTagtypeid("1");
		// groupid carries over from the shared tag, unlike addNewTag, which sets none.
		addPersonalTag.setGroupid(groupid);
		tagAddPersonalRequest.setItem(addPersonalTag);
		addPersonTagInterface(tagAddPersonalRequest, "");
	}

	/**
	 * Every server answer first reloads the fragments; only with the "new" flag is the dialog
	 * closed and, if the answer reports success, a Tag built from the returned item inserted at
	 * the front of me_list.
	 */
	private void addPersonTagInterface(TagAddPersonalRequest tagAddPersonalRequest, String new_flag) {
		restService.addPersonalTags(sessionId, tagAddPersonalRequest, new Callback<TagAddPersonalResult>() {
			@Override
			public void failure(RetrofitError retrofitError) {
				waitDialog.stopProgressDialog();
			}

			@Override
			public void success(TagAddPersonalResult tagAddPersonalResult, Response response) {
				waitDialog.stopProgressDialog();
				refreshTags(null, "");
				if ("new".equals(new_flag)) {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					if (tagAddPersonalResult.isSuccess()) {
						TagAddPersonalResult.PersonalTagResponse personalTagResponse = tagAddPersonalResult.getItem();
						GetHotKeysResult.Tag tag = new GetHotKeysResult.Tag();
						tag.keywordcaption = personalTagResponse.getKeywordcaption();
						tag.wfcolor = personalTagResponse.getWfcolor();
						tag.keywordtagid = personalTagResponse.getKeywordtagid();
						tag.groupid = personalTagResponse.getGroupid();
						me_list.add(0, tag);
						if (me_list.size() == 1) {
							addIgnoreRecoveryList(me_list, 2);
						}
						// Sorting is needed because addIgnoreRecoveryList appends a new section at
						// the end.
						Collections.sort(tagEntity_list);
						shareAdpter.notifyDataSetChanged();
					}
				}
			}
		});
	}

	/**
	 * The tag may come from the shared or the personal section; it is removed from whichever holds
	 * it, empty sections are dropped, and it is moved to the front of the ignored list before the
	 * "delete" request.
	 */
	public void ignoreTag(GetHotKeysResult.Tag tag) {
		waitDialog.startProgressDialog(null);

		if (share_list != null && share_list.size() > 0 && share_list.contains(tag)) {
			share_list.remove(tag);
			// The share count is changed only when the tag was in share_list.
			CommonField.chatNewActivity.tag_shareCount = share_list.size();
			if (CommonField.matterLabelFragment != null) CommonField.matterLabelFragment.setNewShareTagCount();
			if (CommonField.matterFragmentL != null) CommonField.matterFragmentL.setNewShareTagCount();
		}

		if (me_list != null && me_list.size() > 0) {
			me_list.remove(tag);
		}
		if (me_list.size() == 0) {
			removeList(2);
		}
		if (share_list.size() == 0) {
			removeList(1);
		}
		ignore_list.add(0, tag);
		if (ignore_list.size() == 1) {
			addIgnoreRecoveryList(ignore_list, 3);
		}
		shareAdpter.notifyDataSetChanged();
		refuseAndRecoveryTag(tag, "delete");
	}

	/**
	 * The type string is both the request type and the refreshTags action: "delete" calls
	 * delTagAndFragment, "recovery" calls recoverTagAndFragment, and "trash" matches neither
	 * branch. The dialog is closed on any answer, but fragments reload only on success.
	 */
	private void refuseAndRecoveryTag(GetHotKeysResult.Tag item, String type) {
		TagRefuse.TagRefuseRequest tagRefuseRequest = new TagRefuse.TagRefuseRequest();
		tagRefuseRequest.type = type;
		tagRefuseRequest.keywordtagid = Integer.parseInt(item.keywordtagid);
		restService.refuseTag(sessionId, tagRefuseRequest, new Callback<TagRefuse.TagResponse>() {
			@Override
			public void success(TagRefuse.TagResponse tagResponse, Response response2) {
				waitDialog.stopProgressDialog();
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				if (tagResponse != null && tagResponse.isSuccess) {
					refreshTags(item, type);
				}
			}

			@Override
			public void failure(RetrofitError error) {
				waitDialog.stopProgressDialog();
			}
		});
	}

	/**
	 * Moves a tag from ignored back to the front of the personal list, dropping the ignored
	 * section when it empties, then asks the server to "recovery" it.
	 */
	public void recoveryTag(GetHotKeysResult.Tag tag) {
		waitDialog.startProgressDialog(null);
		ignore_list.remove(tag);
		if (ignore_list.size() == 0) {
			removeList(3);
		}
		me_list.add(0, tag);
		if (me_list.size() == 1) {
			addIgnoreRecoveryList(me_list, 2);
		}
		Collections.sort(tagEntity_list);
		shareAdpter.notifyDataSetChanged();
		refuseAndRecoveryTag(tag, "recovery");
	}

	public void showNewDialog(final GetHotKeysResult.Tag item) {
		final ContentSureCancelTaskDialog contentSureCancelDialog
				= new ContentSureCancelTaskDialog(ctx, str_sure, str_cancel, str_sure_del + " " + item.keywordcaption + "?");
		contentSureCancelDialog.setOnConfirmListener(new ContentSureCancelTaskDialog.OnConfirmListener() {

			@Override
			public void confirm() {
				contentSureCancelDialog.dismiss();
				// The deletion runs only when the network is up; otherwise the confirm just closes
				// the dialog.
				if (AndroidMethod.isNetworkConnected(ctx)) {
					delTag(item);
				}
			}
		});
		contentSureCancelDialog.setOnCancelListener(new ContentSureCancelTaskDialog.OnCancelListener() {
			@Override
			public void cancel() {
				contentSureCancelDialog.dismiss();
			}
		});
		contentSureCancelDialog.showDialog();
	}

	/**
	 * Removes the tag from the personal and ignored lists, dropping either section once it is
	 * empty, then sends "trash".
	 */
	private void delTag(GetHotKeysResult.Tag tag) {
		waitDialog.startProgressDialog(null);
		if (me_list != null && me_list.size() > 0) {
			me_list.remove(tag);
			if (me_list.size() == 0) {
				removeList(2);
			}
		}
		if (ignore_list != null && ignore_list.size() > 0) {
			ignore_list.remove(tag);
			if (ignore_list.size() == 0) {
				removeList(3);
			}
		}
		shareAdpter.notifyDataSetChanged();
		refuseAndRecoveryTag(tag, "trash");
	}

	/**
	 * Reopens the create dialog in edit mode for this tag; the dialog's update and delete
	 * callbacks then lead to updateNewTag or refuseNewTag.
	 */
	public void modifyColorKeywordcaption(GetHotKeysResult.Tag tag) {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog.showDialog(tag);
	}

	/**
	 * Reloads the label fragments in CommonField that are present, then applies the action to the
	 * announcement fragment if that exists; a null tag is only passed on the "" and "swap" paths,
	 * which never use it.
	 */
	private void refreshTags(GetHotKeysResult.Tag tag, String action) {
		if (CommonField.matterLabelFragment != null) {
			CommonField.matterLabelFragment.refreshMatter();
		}
		if (CommonField.matterFragmentL != null) {
			CommonField.matterFragmentL.refresh();
		}
		if (CommonField.announcementmain_ListFragment != null) {
			if (action.equals("swap")) {
				CommonField.announcementmain_ListFragment.swapTagAndFragment(shareAdpter.oldPosition, shareAdpter.newPosition);
			} else if (action.equals("delete")) {
				CommonField.announcementmain_ListFragment.delTagAndFragment(tag);
			} else if (action.equals("recovery")) {
				CommonField.announcementmain_ListFragment.recoverTagAndFragment(tag);
			}
		}
	}

	@Override
	public void jobDone() {
	}

	@Override
	public void jobDone(Object data) {

	}

	@Override
	public void jobDone(int requestCode, String key, String resultStr) {

	}

	/**
	 * Runs after each upload: an accepted element gets orderid from its position in paths, so the
	 * second image gets "1". Both counters rise even on a failed upload, so the chain moves to the
	 * next path and does not stop.
	 */
	@Override
	public void jobDone(int requestCode, String key, String value, Object data) {
		Bean bean = (Bean) data;
		if (bean.isOk()) {
			String responseString = bean.responseString;
			UploadBinaryResponse response = (new Gson()).fromJson(responseString, UploadBinaryResponse.class);
			// Logs the raw upload answer next to its success flag.
			Log.e("uploadFile", responseString + "   " + response.isSuccess);
			if (response.isSuccess && response.wfcollectelem != null) {
				collect_id = "" + response.wfcollectelem.collect_id;
				AddCollectElemRequest.CollectElem collectElem = new AddCollectElemRequest.CollectElem();
				collectElem.sn = response.wfcollectelem.elem_sn;
				collectElem.iscopy = false;
				collectElem.orderid = "" + listImagesIndex;
				alFiles.add(collectElem);
			}
		}
		imageUploadSuccessNum++;
		listImagesIndex++;
		uploadFile();
	}

	//====================================issue task==================================
	public void clickItemDialog(final GetHotKeysResult.Tag item) {
		final ContentSureCancelTaskDialog contentSureCancelDialog
				= new ContentSureCancelTaskDialog(ctx, "确定", "取消", "你确定在标签 " + item.keywordcaption + " 下新增待办吗?");
		contentSureCancelDialog.setOnConfirmListener(new ContentSureCancelTaskDialog.OnConfirmListener() {

			@Override
			public void confirm() {
				contentSureCancelDialog.dismiss();
				if (AndroidMethod.isNetworkConnected(ctx)) {
					clickItem(item);
				}
			}
		});
		contentSureCancelDialog.setOnCancelListener(new ContentSureCancelTaskDialog.OnCancelListener() {
			@Override
			public void cancel() {
				contentSureCancelDialog.dismiss();
			}
		});
		contentSureCancelDialog.showDialog();
	}

	/**
	 * Forwards the tag id, caption and form id together with every extra this screen received to
	 * IssueWorkActivity, then closes this screen.
	 */
	public void clickItem(GetHotKeysResult.Tag item) {
		Intent intent = new Intent(ctx, IssueWorkActivity.class);
		intent.putExtra("keywordtagid", item.keywordtagid);
		intent.putExtra("keywordcaption", item.keywordcaption);
		intent.putExtra("collectType", collectType);
		intent.putExtra("formdocid", item.formdocid);
		if (members != null && members.size() > 0) {
			bundle = new Bundle();
			bundle.putSerializable("list_checked", members);
			intent.putExtras(bundle);
		}
		// "from" now names this class, and the caller's own "from" is passed on as "myfrom".
		intent.putExtra("from", ctx.getClass().getSimpleName());
		intent.putExtra("myfrom", from);
		intent.putStringArrayListExtra("membersImages", paths);
		intent.putExtra("elementQuickToDos", elementQuickToDos);
		intent.putExtra("title", title);
		intent.putExtra("content", content);
		intent.putExtra("time", time);

		intent.putExtra("htmlTittle", htmlTittle);
		intent.putExtra("htmlContext", htmlContext);
		intent.putExtra("htmlImageUrl", htmlImageUrl);
		startActivity(intent);
		finish();
	}

}
