/*
 * A dialog that either attaches a note tag to an existing form entry or creates a new event tag,
 * scoped to a project or a store. showDialog records the incoming ids and tags both as the current
 * values and as "old" snapshots. setMsg then sets the title and layout and calls getUserCorp,
 * which fills the project and store spinners. Save sends addNoteTag only when the scope or the tag
 * set differs from the snapshots, while the new-tag action sends addMembersToChatGroupV2.
 * Successful results go to the OnNoteTagListener and to CommonField.disCordActivity, and dismiss
 * resets all per-show state so the instance can be shown again.
 */
package com.garrania.boardfragment.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.boardfragment.adapter.CreatePlayListOptionsAdapter;
import com.garrania.boardfragment.bean.AddNoteTag;
import com.garrania.boardfragment.bean.DformGetResponse;
import com.garrania.boardfragment.bean.GetNoteTag;
import com.garrania.boardfragment.bean.UserCorpRequest;
import com.garrania.boardfragment.bean.UserCorpResponse;
import com.garrania.boardfragment.popup.NoteTagPopupWindow;
import com.garrania.collect.util.CollectUtil;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.WaitDialog;
import com.garrania.dialog.MyDialog;
import com.garrania.entity.AddGroupV2Request;
import com.garrania.entity.AddGroupV2Response;
import com.garrania.entity.MemberUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CreateNoteTagDialog extends MyDialog {
	private final Activity context;
	private WPService restService;
	private String sessionId,userid;

	/**
	 * Snapshot of the tags passed to showDialog. Save compares it with keyWords, and only dismiss
	 * clears it.
	 */
	private final ArrayList<GetNoteTag.MyKeyWord> keyWords_old;
	/**
	 * Current tag selection. A popup click replaces it with a single tag, and any spinner change
	 * after the first automatic selection empties it.
	 */
	private final ArrayList<GetNoteTag.MyKeyWord> keyWords;
	/**
	 * For the ids, null or "0" mean no project or store, and the spinner placeholder "-1" is
	 * stored as "0". The _old fields keep the values normalized in showDialog.
	 */
	private String dform_id,project_id,project_id_old,store_id,store_id_old;
	/**
	 * Set only by showDialog(Item, ...). A successful setNoteTag overwrites its keywords list in
	 * place.
	 */
	private DformGetResponse.Item dformItem;
	// UI
	private TextView tv_title, tv_prompt, tv_label;
	private ImageView iv_label, iv_progress;
	private LinearLayout ll_label, ll_label_inner;
	private Spinner sp_project, sp_store;
	private EditText et_tag_name;
	private View view_data, view_bottom_bt;
	private NoteTagPopupWindow popupWindow;
// Click
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.ll_close:
				case R.id.btn_cancel:
					dismiss();
					break;
				case R.id.btn_save:
					// Only save when project, store or the selected tags changed
					boolean canToSave = false;
					String temp_project, temp_project_old;
					// Null, blank and "0" all become null, so an old null and a current "0" count
					// as equal. For example, project_id "0" and project_id_old null give
					// "null".equals("null"), which is no change. Concatenating with "" keeps the
					// equals call safe when a value is null.
					temp_project = project_id != null && project_id.trim().length() > 0 && !"0".equals(project_id.trim()) ? project_id : null;
					temp_project_old = project_id_old != null && project_id_old.trim().length() > 0 && !"0".equals(project_id_old.trim()) ? project_id_old : null;
					if (!(temp_project + "").equals(temp_project_old + "")) {
						canToSave = true;
					}
					if (!canToSave) {
						String temp_store, temp_store_old;
						temp_store = store_id != null && store_id.trim().length() > 0 && !"0".equals(store_id.trim()) ? store_id : null;
						temp_store_old = store_id_old != null && store_id_old.trim().length() > 0 && !"0".equals(store_id_old.trim()) ? store_id_old : null;
						if (!(temp_store + "").equals(temp_store_old + "")) {
							canToSave = true;
						}
					}
					// Tags are compared as sorted JSON arrays of ints, so order is ignored: [5,2]
					// and [2,5] both become "[2,5]". A keywordtagid that is not numeric makes
					// parseInt throw NumberFormatException.
					if (!canToSave) {
						Gson gson = new Gson();
						ArrayList<Integer> tagIds = new ArrayList<Integer>();
						ArrayList<Integer> tagIds_old = new ArrayList<Integer>();
						int intValue;
						for (GetNoteTag.MyKeyWord keyWord : keyWords) {
							intValue = Integer.parseInt(keyWord.keywordtagid);
							tagIds.add(intValue);
						}
						Collections.sort(tagIds);
						String tagIdsJson = gson.toJson(tagIds);

						for (GetNoteTag.MyKeyWord keyWord : keyWords_old) {
							intValue = Integer.parseInt(keyWord.keywordtagid);
							tagIds_old.add(intValue);
						}
						Collections.sort(tagIds_old);
						String tagIdsJson_old = gson.toJson(tagIds_old);
						if (!(tagIdsJson + "").equals(tagIdsJson_old + "")) {
							canToSave = true;
						}
					}
					// Nothing changed, so the dialog closes without a request.
					if (!canToSave) {
						dismiss();
						break;
					}

					// The scope or the tags changed but no tag is selected. The dialog shows a
					// prompt and stays open.
					if (keyWords.size() == 0) {
						Toast.makeText(context, str_select_tag, Toast.LENGTH_SHORT).show();
						break;
					}
					if (!CollectUtil.isNetworkConnected(context)) {
						Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
						break;
					}
					// The request carries only the first tag's id with type "clear_history", while
					// the whole keyWords list is passed on for the callbacks.
					AddNoteTag.NewNoteTagRequest request = new AddNoteTag.NewNoteTagRequest();
					request.type = "clear_history";
					request.item = new AddNoteTag.AddNoteTagItem();
					request.item.keywordtagid = keyWords.get(0).keywordtagid;
					request.item.dform_id = dform_id;
					// Project and store ids are sent only when they are real, non-"0" values.
					if (project_id != null && project_id.trim().length() > 0 && !"0".equals(project_id.trim())) {
						request.item.project_id = project_id.trim();
					}
					if (store_id != null && store_id.trim().length() > 0 && !"0".equals(store_id.trim())) {
						request.item.stores_id = store_id.trim();
					}

					setNoteTag(request, keyWords);
					break;
				case R.id.ll_label_inner:
					// The popup receives the current scope and selection so it can list and mark
					// the matching tags.
					popupWindow.showPopupWindow(tv_label, iv_label, project_id, store_id, keyWords);
					break;

				case R.id.tv_new_tag:
					String tag_name_str = et_tag_name.getText().toString().trim();
					if (tag_name_str.length() == 0) {
						Toast.makeText(context, Please_enter_the_label_name, Toast.LENGTH_SHORT).show();
						break;
					}
					if (!CollectUtil.isNetworkConnected(context)) {
						Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
						break;
					}
					// The new tag is an event tag with number checking off, and the current user
					// is its only member.
					AddGroupV2Request addGroupV2Request = new AddGroupV2Request();
					addGroupV2Request.setCheckNumber(false);
					addGroupV2Request.setTagType("event");
					if (project_id != null && project_id.trim().length() > 0 && !"0".equals(project_id.trim())) {
						addGroupV2Request.setProject_id(project_id.trim());
					}
					if (store_id != null && store_id.trim().length() > 0 && !"0".equals(store_id.trim())) {
						addGroupV2Request.setStore_id(store_id.trim());
					}
					addGroupV2Request.setPublishedname(tag_name_str);
					List<MemberUser> users = new ArrayList<MemberUser>();
					MemberUser user = new MemberUser();
					user.setUserid(userid);
					users.add(user);
					addGroupV2Request.setUsers(users);
					newNoteTag(addGroupV2Request, keyWords);
					break;
			}
		}
	};

	private OnNoteTagListener onListener;
	/**
	 * is_newNoteTag is true when the call comes from newNoteTag and false when it comes from
	 * setNoteTag.
	 */
	public interface OnNoteTagListener {
		public void returnTags(ArrayList<GetNoteTag.MyKeyWord> keyWordsT, GetNoteTag.MyKeyWord myKeyWord, boolean is_newNoteTag);
	}

	private final String str_bad_net, str_ask_failure, str_select_tag, str_tag_member, str_new_tag, select_company, select_store, Please_enter_the_label_name;
	private final WaitDialog waitDialog;

	/**
	 * The constructor builds the REST service and resolves the strings once. No views exist until
	 * onCreate runs.
	 */
	public CreateNoteTagDialog(Activity context) {
		super(context);
		this.context = context;
		initRestService();
		keyWords_old = new ArrayList<>();
		keyWords = new ArrayList<>();

		Please_enter_the_label_name = context.getString(R.string.Please_enter_the_label_name);
		str_bad_net = context.getString(R.string.bad_net);
		str_ask_failure = context.getString(R.string.ask_failure);
		str_tag_member = context.getString(R.string.str_tag_member);
		str_new_tag = context.getString(R.string.str_new_tag);
		select_company = context.getString(R.string.select_company);
		select_store = context.getString(R.string.select_store);
		str_select_tag = context.getString(R.string.str_select_tag);

		waitDialog = new WaitDialog(context);
	}

	/**
	 * The endpoint is the session's "Domain" value, or CommonField.endpoint when that is null. The
	 * session id and user id are read here once, for the dialog's whole lifetime.
	 */
	private void initRestService() {
		SessionManager sessionManager = new SessionManager(context);
		String domain = sessionManager.getUserDetails().get("Domain");
		String endpoint = domain != null ? domain : CommonField.endpoint;
		restService = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(endpoint).build().create(WPService.class);
		sessionId = sessionManager.getUserDetails().get("SessionId");
		userid = sessionManager.getUserDetails().get("IdUser");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_create_note_tag);
		// On the first show, showDialog's own setMsg returns early because tv_title is still null.
		// The setMsg at the end of initView is what starts the first getUserCorp.
		initView();
		setWindow();
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		LinearLayout ll_close = (LinearLayout) findViewById(R.id.ll_close);

		view_data = findViewById(R.id.view_data);
		tv_prompt = (TextView) findViewById(R.id.tv_prompt);
		iv_progress = (ImageView) findViewById(R.id.iv_progress);

		sp_project = (Spinner) findViewById(R.id.sp_project);
		sp_store = (Spinner) findViewById(R.id.sp_store);
		ll_label = (LinearLayout) findViewById(R.id.ll_label);
		ll_label_inner = (LinearLayout) findViewById(R.id.ll_label_inner);
		tv_label = (TextView) findViewById(R.id.tv_label);
		iv_label = (ImageView) findViewById(R.id.iv_label);
		et_tag_name = (EditText) findViewById(R.id.et_tag_name);

		TextView tv_new_tag = (TextView) findViewById(R.id.tv_new_tag);

		view_bottom_bt = findViewById(R.id.view_bottom_bt);
		Button btn_cancel = (Button) findViewById(R.id.btn_cancel);
		Button btn_save = (Button) findViewById(R.id.btn_save);
		btn_save.setText(R.string.Save);

		// The popup shares this dialog's REST service and session id.
		popupWindow = new NoteTagPopupWindow(context, restService, sessionId);
		popupWindow.setOnItemClickListener(new NoteTagPopupWindow.OnItemClickListener() {
			@Override
			public void clickItem(GetNoteTag.MyKeyWord myKeyWord) {
				// Choosing a tag in the popup replaces the whole selection with that single tag.
				keyWords.clear();
				keyWords.add(myKeyWord);
				setSelectedLabelName();
			}
		});

		setOnClickListener(ll_close);
		setOnClickListener(ll_label_inner);
		setOnClickListener(tv_new_tag);
		setOnClickListener(btn_cancel);
		setOnClickListener(btn_save);

		setMsg();
	}

	private void setOnClickListener(View view) {
		view.setClickable(true);
		view.setOnClickListener(onClickListener);
	}

	/**
	 * Shows progress, then creates the tag. On success it notifies the listener and
	 * disCordActivity with the new keyword. With a dform_id the dialog stays open, clears the name
	 * field and adds the keyword to the popup; without one it dismisses. The isShowing checks
	 * cover callbacks that arrive after the dialog was closed.
	 */
	public void newNoteTag(AddGroupV2Request addGroupV2Request, ArrayList<GetNoteTag.MyKeyWord> keyWordsT) {
		waitDialog.startProgressDialog(null);
		restService.addMembersToChatGroupV2(sessionId, addGroupV2Request, new Callback<AddGroupV2Response>() {
			@Override
			public void success(AddGroupV2Response response, Response response1) {
				waitDialog.stopProgressDialog();
				if (response != null) {
					if (response.isSuccess()) {
						if (isShowing())
							Toast.makeText(context, "" + response.getMessage(), Toast.LENGTH_SHORT).show();
						if (onListener != null)
							onListener.returnTags(keyWordsT, response.getKeyWord(), true);
						if (CommonField.disCordActivity != null)
							CommonField.disCordActivity.newNoteTag(addGroupV2Request.getProject_id(), addGroupV2Request.getStore_id(), response.getKeyWord());
						if (dform_id != null && dform_id.trim().length() > 0) {
							if (isShowing()) {
								et_tag_name.setText("");
								popupWindow.addKeyWord(response.getKeyWord());
							}
						} else {
							if (isShowing())
								dismiss();
						}
					} else {
						if (isShowing()) {
							waitDialog.stopProgressDialog();
							Toast.makeText(context, str_ask_failure + "\n" + response.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					// When the body is null, the HTTP reason is shown instead of a message.
					if (isShowing())
						Toast.makeText(context, str_ask_failure + "\n" + response1.getReason(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void failure(RetrofitError error) {
				if (!isShowing())
					return;
				waitDialog.stopProgressDialog();
				Toast.makeText(context, str_ask_failure + "\n" + error.getMessage(), Toast.LENGTH_SHORT).show();
			}
		});
	}

	// 设定 Note Tag
	public void setNoteTag(AddNoteTag.NewNoteTagRequest newNoteTagRequest, ArrayList<GetNoteTag.MyKeyWord> keyWordsT) {
		waitDialog.startProgressDialog(null);
		restService.addNoteTag(sessionId, newNoteTagRequest, new Callback<AddNoteTag.NewNoteTagResponse>() {
			@Override
			public void success(AddNoteTag.NewNoteTagResponse newNoteTagResponse, Response response) {
				waitDialog.stopProgressDialog();
				if (newNoteTagResponse != null) {
					if (newNoteTagResponse.isSuccess) {
						if (dformItem != null) {
							if (dformItem.keywords == null) {
								dformItem.keywords = new ArrayList<>();
							} else {
								dformItem.keywords.clear();
							}
							if (keyWordsT != null) {
								dformItem.keywords.addAll(keyWordsT);
							}
						}
						if (isShowing())
							Toast.makeText(context, "" + newNoteTagResponse.message, Toast.LENGTH_SHORT).show();
						if (onListener != null)
							onListener.returnTags(keyWordsT, newNoteTagResponse.item, false);
						if (CommonField.disCordActivity != null)
							CommonField.disCordActivity.modifyNoteTag(project_id_old, store_id_old, newNoteTagRequest.item.project_id, newNoteTagRequest.item.stores_id, newNoteTagResponse.item);

						AndroidMethod.updateNoteTagData(context, dformItem, newNoteTagResponse.item);

						if (isShowing())
							dismiss();
					} else {
						if (isShowing())
							Toast.makeText(context, str_ask_failure + "\n" + newNoteTagResponse.message, Toast.LENGTH_SHORT).show();
					}
				} else {
					if (isShowing())
						Toast.makeText(context, str_ask_failure + "\n" + response.getReason(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void failure(RetrofitError error) {
				if (!isShowing())
					return;
				waitDialog.stopProgressDialog();
				Toast.makeText(context, str_ask_failure + "\n" + error.getMessage(), Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * The spinner fires onItemSelected once on its own after setup. This flag lets that first call
	 * keep the preloaded tags, and dismiss sets it back to true.
	 */
	private boolean isFirstShowProject = true;
	private void setProjectSp(List<UserCorpResponse.Item> items) {
		if (items == null) {
			items = new ArrayList<>();
		}

		// Puts a placeholder with id "-1" at index 0 of the passed list itself, so real projects
		// start at index 1.
		UserCorpResponse.Item item = new UserCorpResponse.Item();
		item.project_id = "-1";
		item.project_name = select_company;
		items.add(0, item);

		final List<UserCorpResponse.Item> items_project = items;
		int length_union = items_project.size();
		String[] arraySpinner = new String[length_union];
		for (int i = 0; i < arraySpinner.length; i++) {
			arraySpinner[i] = items_project.get(i).project_name;
		}
		CreatePlayListOptionsAdapter adapter = new CreatePlayListOptionsAdapter(context, arraySpinner);
		sp_project.setAdapter(adapter);
		// Preselects the entry whose id equals project_id. If no entry matches, the selection is
		// left as the adapter set it.
		if (project_id != null) {
			for (int i = 0; i < items_project.size(); i++) {
				if (items_project.get(i).project_id.equals(project_id)) {
					sp_project.setSelection(i);
					break;
				}
			}
		} else {
			sp_project.setSelection(0);
		}
		sp_project.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Project and store are exclusive. Picking a real project sets store_id to "0" and
				// moves the store spinner to its placeholder, and the placeholder path there
				// leaves project_id untouched.
				String project_id_temp = items_project.get(position).project_id;
				if (project_id_temp.equals("-1")) {
					project_id = "0";
				} else {
					project_id = project_id_temp;
					store_id = "0";
					sp_store.setSelection(0);
				}

				if (!isFirstShowProject) {
					keyWords.clear();
					tv_label.setText("");
				}
				isFirstShowProject = false;
				// popupWindow.reset() is called on every selection, including the first automatic
				// one, so the popup works against the new scope.
				popupWindow.reset();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	private boolean isFirstShowStore = true;
	/**
	 * Mirrors setProjectSp for stores, with stores_id and the select_store placeholder. A real
	 * store forces project_id to "0".
	 */
	private void setStoresSp(List<UserCorpResponse.Item> items) {
		if (items == null) {
			items = new ArrayList<>();
		}

		UserCorpResponse.Item item = new UserCorpResponse.Item();
		item.stores_id = "-1";
		item.stores_name = select_store;
		items.add(0, item);

		final List<UserCorpResponse.Item> items_stores =  items;
		String[] arraySpinner = new String[items_stores.size()];
		for (int i = 0; i < arraySpinner.length; i++) {
			arraySpinner[i] = items_stores.get(i).stores_name;
		}
		CreatePlayListOptionsAdapter adapter = new CreatePlayListOptionsAdapter(context, arraySpinner);
		sp_store.setAdapter(adapter);
		if (store_id != null) {
			for (int i = 0; i < items_stores.size(); i++) {
				if (items_stores.get(i).stores_id.equals(store_id)) {
					sp_store.setSelection(i);
					break;
				}
			}
		} else {
			sp_store.setSelection(0);
		}
		sp_store.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				String store_id_temp = items_stores.get(position).stores_id;
				if (store_id_temp.equals("-1")) {
					store_id = "0";
				} else {
					store_id = store_id_temp;
					project_id = "0";
					sp_project.setSelection(0);
				}
				// As with projects, only selections after the first automatic one drop the chosen
				// tags.
				if (!isFirstShowStore) {
					keyWords.clear();
					tv_label.setText("");
				}
				isFirstShowStore = false;
				popupWindow.reset();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * Loads the user's projects and stores. Items with a non-blank project_id go to projects, and
	 * otherwise items with a non-blank stores_id go to stores, so an item with both counts only as
	 * a project. Results are ignored once the dialog is closed.
	 */
	private void getUserCorp() {
		restService.getUserCorp_board(sessionId, new UserCorpRequest(), new Callback<UserCorpResponse>() {
			@Override
			public void success(UserCorpResponse userCorpResponses, Response response) {
				if (!isShowing())
					return;
				List<UserCorpResponse.Item> items_project = new ArrayList<UserCorpResponse.Item>();
				List<UserCorpResponse.Item> items_stores = new ArrayList<UserCorpResponse.Item>();

				if (userCorpResponses != null && userCorpResponses.items != null && userCorpResponses.items.size() > 0) {
					for (UserCorpResponse.Item item : userCorpResponses.items) {
						if (item.project_id != null && item.project_id.trim().length() > 0) {
							items_project.add(item);
						} else if (item.stores_id != null && item.stores_id.trim().length() > 0) {
							items_stores.add(item);
						}
					}
				}

				// The spinners are shown if either list has entries, or if the status is 6 even
				// when both lists are empty. Bottom buttons appear only in form mode and are GONE
				// in new-tag mode.
				if (items_project.size() > 0 || items_stores.size() > 0 || (userCorpResponses != null && userCorpResponses.status == 6)) {
					view_data.setVisibility(View.VISIBLE);
					iv_progress.setVisibility(View.GONE);
					tv_prompt.setVisibility(View.GONE);
					if (dform_id != null && dform_id.trim().length() > 0) {
						view_bottom_bt.setVisibility(View.VISIBLE);
					} else {
						view_bottom_bt.setVisibility(View.GONE);
					}

					setProjectSp(items_project);
					setStoresSp(items_stores);

				} else {
					view_data.setVisibility(View.INVISIBLE);
					tv_prompt.setVisibility(View.VISIBLE);
					iv_progress.setVisibility(View.GONE);
					// Uses the body's message, or the HTTP reason when the body is null.
					tv_prompt.setText(str_ask_failure + "\n" + (userCorpResponses != null ? userCorpResponses.message : response.getReason()));
					if (dform_id != null && dform_id.trim().length() > 0) {
						view_bottom_bt.setVisibility(View.INVISIBLE);
					} else {
						view_bottom_bt.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void failure(RetrofitError error) {
				if (!isShowing())
					return;
				view_data.setVisibility(View.INVISIBLE);
				tv_prompt.setVisibility(View.VISIBLE);
				iv_progress.setVisibility(View.GONE);
				tv_prompt.setText(str_ask_failure + "\n" + error.getMessage());
				if (dform_id != null && dform_id.trim().length() > 0) {
					view_bottom_bt.setVisibility(View.INVISIBLE);
				} else {
					view_bottom_bt.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Keeps the item so setMsg can show its name and a save can update its keywords. A null item
	 * opens the new-tag mode.
	 */
	public void showDialog(DformGetResponse.Item dformItem, ArrayList<GetNoteTag.MyKeyWord> keyWords) {
		this.dformItem = dformItem;
		if (dformItem != null)
			showDialog(dformItem.dform_id, dformItem.project_id, dformItem.store_id, keyWords);
		else
			showDialog(null, null, null, keyWords);
	}
	public void showDialog(String dform_id, String project_id, String store_id, ArrayList<GetNoteTag.MyKeyWord> keyWords) {
		this.dform_id = dform_id;
		// Ids are trimmed, and blank or "0" becomes null. The _old copies start equal, so saving
		// an untouched dialog just closes it.
		this.project_id = project_id != null && project_id.trim().length() > 0 && !"0".equals(project_id.trim()) ? project_id.trim() : null;
		this.project_id_old = this.project_id;
		this.store_id = store_id != null && store_id.trim().length() > 0 && !"0".equals(store_id.trim()) ? store_id.trim() : null;
		this.store_id_old = this.store_id;
		this.keyWords.clear();
		if (keyWords != null)
			this.keyWords.addAll(keyWords);
		// Appends to keyWords_old without clearing it, so the snapshot is only correct if dismiss
		// emptied it after the previous show.
		this.keyWords_old.addAll(this.keyWords);

		setMsg();
		show();
	}

	/**
	 * Returns early until onCreate has bound the views. Otherwise it sets form mode or new-tag
	 * mode from dform_id, hides the data area, and either shows the offline prompt or starts
	 * getUserCorp with a progress image.
	 */
	public void setMsg() {
		if (tv_title == null)
			return;
		String str_title = "";
		if (dform_id != null && dform_id.trim().length() > 0) {
			String str_name = "";
			if (dformItem != null && dformItem.dform_name != null)
				str_name = dformItem.dform_name;
			if (str_name.trim().length() > 0) {
				str_title = str_name.trim();
				// The str_tag_member2 format gets the trimmed form name and is rendered as HTML. A
				// blank name falls back to the plain str_tag_member title.
				tv_title.setText(AndroidMethod.fromHtml(context.getString(R.string.str_tag_member2, str_title)));
			} else {
				tv_title.setText(str_tag_member);
			}
			ll_label.setVisibility(View.VISIBLE);
			// INVISIBLE keeps the buttons' space until getUserCorp decides. In new-tag mode they
			// are GONE.
			view_bottom_bt.setVisibility(View.INVISIBLE);
		} else {
			tv_title.setText(str_new_tag);
			ll_label.setVisibility(View.GONE);
			view_bottom_bt.setVisibility(View.GONE);
		}
		setSelectedLabelName();

		view_data.setVisibility(View.INVISIBLE);
		if (!CollectUtil.isNetworkConnected(context)) {
			tv_prompt.setVisibility(View.VISIBLE);
			iv_progress.setVisibility(View.GONE);
			tv_prompt.setText(str_bad_net);
			return;
		}
		tv_prompt.setVisibility(View.GONE);
		iv_progress.setVisibility(View.VISIBLE);

		getUserCorp();
	}

	/**
	 * Joins trimmed, non-blank captions with "、". For example, "A", " " and "B " give "A、B".
	 */
	private void setSelectedLabelName() {
		if (keyWords != null && keyWords.size() > 0) {
			StringBuilder builder = new StringBuilder();
			for (GetNoteTag.MyKeyWord keyWord : keyWords) {
				if (keyWord.keywordcaption != null && keyWord.keywordcaption.trim().length() > 0) {
					if (builder.length() > 0)
						builder.append("、");
					builder.append(keyWord.keywordcaption.trim());
				}
			}
			tv_label.setText(builder.toString());
		} else {
			tv_label.setText("");
		}
	}

	@Override
	public void dismiss() {
		dformItem = null;
		dform_id = null;
		this.project_id = null;
		this.project_id_old = null;
		this.store_id = null;
		this.store_id_old = null;
		this.isFirstShowProject = true;
		this.isFirstShowStore = true;
		this.keyWords.clear();
		this.keyWords_old.clear();
		et_tag_name.setText("");
		super.dismiss();
	}

	public void setOnNoteTagListener(OnNoteTagListener onListener) {
		this.onListener = onListener;
	}

	/**
	 * The dialog is centred, animated, and as wide as the shorter screen side, so a 1080x1920
	 * display gives 1080 in either orientation. Touching outside does not cancel it.
	 */
	private void setWindow() {
		Window window = getWindow();
		// 居中
		window.setGravity(Gravity.CENTER);

		// 动画效果
		window.setWindowAnimations(R.style.delete_img_dialog_animation);

		Display display = context.getWindowManager().getDefaultDisplay();
		// 设置dialog宽度
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		int width = Math.min(display.getWidth(), display.getHeight());
		lp.width = width;

		getWindow().setAttributes(lp);
		// 设置背景
		window.setBackgroundDrawableResource(R.drawable.background_dialog);
		setCanceledOnTouchOutside(false);
	}
}
