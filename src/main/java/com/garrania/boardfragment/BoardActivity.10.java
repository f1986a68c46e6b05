package com.garrania.boardfragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import com.quavebex.netty.client.listener.NettyClientListener;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.special.ResideMenu.WebActivity;
import com.garrania.R;
import com.garrania.WPService;
import com.garrania.boardfragment.adapter.TypeFloatAdapter;
import com.garrania.boardfragment.bean.CopyDformPageRequest;
import com.garrania.boardfragment.bean.CopyDformRequest;
import com.garrania.boardfragment.bean.DformGetResponse;
import com.garrania.boardfragment.bean.DformPageGetResponse;
import com.garrania.boardfragment.bean.DformPageSetResponse;
import com.garrania.boardfragment.bean.DformPageSetUpOrDownRequest;
import com.garrania.boardfragment.bean.DformPageSetUpOrDownResponse;
import com.garrania.boardfragment.bean.DformSetResponse;
import com.garrania.boardfragment.bean.TypeFloatItemBean;
import com.garrania.boardfragment.dialog.SelectMoreDialog;
import com.garrania.boardfragment.dialog.SelectTodoTagDialog;
import com.garrania.boardfragment.popup.DformPageAddPopupWindow;
import com.garrania.boardfragment.view.DragScaleView;
import com.garrania.boardfragment.view.FloatMenu;
import com.garrania.boardfragment.view.MyTextView;
import com.garrania.collect.util.CollectUtil;
import com.garrania.collect.util.PromptDialog;
import com.garrania.common.WaitDialog;
import com.garrania.matter.MatterLabelActivity;
import com.garrania.matter.MatterUtils;
import com.garrania.matter.bean.MatterTagResponse;
import com.garrania.matter.bean.TodoGroup;
import com.garrania.mediapager.activity.MediaPagerActivity;
import com.garrania.mediapager.entity.PageData;
import com.garrania.send.SelectTargetActivity;
import com.garrania.work.WorkUitls;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Board screen that turns floating-menu picks on dform page items into actions: replacing media,
 * viewing, editing, tag dialogs, and copy, delete and move requests. Network replies update the
 * board or show a toast.
 */
public class BoardActivity extends AppCompatActivity implements NettyClientListener<String> {
	private Activity context;
	private FloatMenu floatMenu;
	private WaitDialog waitDialog;
	private PromptDialog promptDialog;
	private SelectMoreDialog selectMoreDialog;
	private SelectTodoTagDialog selectTodoTagDialog;

	private CheckBox cb_bold, cb_italic, cb_underline, cb_throughline;
	private TypeFloatAdapter typeFloatAdapter;

	private String wfemltableid_T;
	private String elem_id_T;

	private DformPageAddPopupWindow dforomPageAddPopupWindow;
	private MyTextView currentEditTextView;
	private int currentPointX, currentPointY;
	private String str_pls_confirm, str_and_not_operation, str_click_two_input_text, str_set_success, str_del_tip, str_bad_net, str_ask_failure, str_KNOW, str_copy_dform_tip;
	private WPService restService;
	private String sessionId;
	private String uploadImageFrom = "";
	private List<DragScaleView> dragScaleViews = new ArrayList<>();
	private String dform_id;
	private DformPageGetResponse.Items item1;
	private DformGetResponse.Item currentDformItem;
	private List<String> font_style_T = new ArrayList<>();//bold,italic,underline,line-through
	private ArrayList<TypeFloatItemBean> alFloatItem = new ArrayList<>();

	/**
	 * pos indexes alFloatItem. An out-of-range pos, or an item without contenthtml.type, does
	 * nothing. Once past the guard, item.contenthtml.type is non-null for every branch below.
	 */
	public void handleTypeForTypeFloat(int pos, DformPageGetResponse.Items item, DragScaleView itemView) {
		if (item == null || item.contenthtml == null || item.contenthtml.type == null) return;

		TypeFloatItemBean bean = null;
		// An out-of-range pos throws inside get; the exception is swallowed, so bean stays null
		// and the method returns.
		try {
			bean = alFloatItem.get(pos);
		} catch (Exception e) {
		}
		if (bean == null) return;

		switch (bean.itemType) {
			case icon_add:
				doScaleViewBg(null);
				if ("img".equals(item.contenthtml.type)) {
					// The replace mode and target element are kept in fields, not in the intent.
					// The intent carries only fromPage and selectType, so these fields must be set
					// before the picker starts.
					uploadImageFrom = "dformpageReplaceImg";
					this.elem_id_T = item.contenthtml.elem_id;
					this.wfemltableid_T = item.contenthtml.wfemltableid;
					Intent intent = new Intent();
					intent.setClass(context, SelectTargetActivity.class);
					intent.putExtra("fromPage", "BoardActivity");
					intent.putExtra("selectType", 1);//1是图片 2是视频
					startActivity(intent);
				} else if ("video".equals(item.contenthtml.type)) {
					uploadImageFrom = "dformpageReplaceVideo";
					this.elem_id_T = item.contenthtml.elem_id;
					this.wfemltableid_T = item.contenthtml.wfemltableid;
					Intent intent = new Intent();
					intent.setClass(context, SelectTargetActivity.class);
					intent.putExtra("fromPage", "BoardActivity");
					intent.putExtra("selectType", 2);//1是图片 2是视频
					startActivity(intent);
				}
				break;

			case icon_video_status:
				// The player is controlled by clicking its own play view or voice icon, which
				// reuses the player's click handling. Nothing happens if the adapter has no player
				// or the view is missing.
				GSYBaseVideoPlayer videoPalyer = typeFloatAdapter.getVideoPlayer();
				if (videoPalyer != null) {
					LinearLayout linearLayout = (LinearLayout) videoPalyer.findViewById(R.id.ll_playView);
					if (linearLayout != null) linearLayout.performClick();
				}
				break;
			case icon_video_volume:
				videoPalyer = typeFloatAdapter.getVideoPlayer();
				if (videoPalyer != null) {
					ImageView imageView = (ImageView) videoPalyer.findViewById(R.id.iv_voice);
					if (imageView != null) imageView.performClick();
				}
				break;
			case icon_see:
				if ("img".equals(item.contenthtml.type)) {
					PageData pageData = new PageData();

					try {
						// A null or non-numeric wfemltableid leaves pageData.wfemltableid at its
						// default.
						pageData.wfemltableid = Integer.parseInt(item.contenthtml.wfemltableid);
					} catch (Exception e) {
					}
					pageData.dataType = PageData.DataType.IMG;
					pageData.url = item.contenthtml.img;
					List<PageData> pageDatas = new ArrayList();
					pageDatas.add(pageData);

					Intent intent = new Intent(BoardActivity.this, MediaPagerActivity.class);
					intent.putExtra("pagePosition", 0);
					intent.putExtra("pageDatas", (Serializable) pageDatas);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					BoardActivity.this.startActivity(intent);
				} else if ("video".equals(item.contenthtml.type)) {
					goToPlayVideo(item);
				} else if ("link".equals(item.contenthtml.type)||"link_acc".equals(item.contenthtml.type)) {
					Intent intent = new Intent(this, WebActivity.class);
					intent.putExtra("url", item.contenthtml.url);
					startActivity(intent);
				}
				break;

			case icon_modify:
				if ("txt".equals(item.contenthtml.type)) {
					if (itemView.myTextView != null) {
						if (floatMenu != null && floatMenu.isShowing()) {
							floatMenu.dismiss();
						}
						doScaleViewBg(null);
						itemView.myTextView.setFocusable(true);
						itemView.myTextView.setFocusableInTouchMode(true);
						// Focus comes before showSoftInput below, because the keyboard is shown
						// only for a focused view.
						itemView.myTextView.requestFocus();
						String itemValue = itemView.myTextView.getText().toString().trim();
						// Placeholder text is cleared so typing starts empty. Real text keeps the
						// cursor at its end.
						if (str_click_two_input_text.equals(itemValue)) {
							itemView.myTextView.setText("");
							itemView.myTextView.setSelection(0);
						} else {
							itemView.myTextView.setSelection(itemView.myTextView.getText().toString().length());
						}
						currentPointX = item.contenthtml.style.top;
						currentPointY = item.contenthtml.style.left;
						// A null font_style leaves the style check boxes as they were.
						if (item.contenthtml.style.font_style != null) setFontStyle(item.contenthtml.style.font_style);
						currentEditTextView = itemView.myTextView;

						InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.showSoftInput(itemView.myTextView, 0);
					}
				} else if ("link".equals(item.contenthtml.type)||"link_acc".equals(item.contenthtml.type)) {
					dforomPageAddPopupWindow.showPopupWindow(currentDformItem, item);
				} else {
					getMatterTags(item);
				}
				break;

			case icon_modify_todo_label:
				if (item.contenthtml.type.equals("box") || item.contenthtml.type.equals("blocklist") || item.contenthtml.type.equals("block")) {
					boolean ismember = item.keyword != null ? item.keyword.ismember : true;
					if (ismember) {
						selectTodoTagDialog.showDialog(item);
					} else {
						showNoPermission(item);
					}
				}
				break;

			case text_color:
				changeTextColor();
				break;
			case text_style:
				changeTextStyle();
				break;
			case text_size:
				changeTextSize();
				break;
			case icon_delete:
				showDeleteDformPageDialog(item);
				break;
			case icon_more:
				selectMoreDialog.showDialog();
				break;
		}
	}

	/**
	 * 跳转视频播放界面
	 *
	 * @param item
	 */
	private void goToPlayVideo(DformPageGetResponse.Items item) {
		// Builds a one-entry pager opened at position 0. The same url is used to play and to
		// download, and filename falls back to "temp.mp4".
		PageData pageData = new PageData();
		try {
			pageData.wfemltableid = Integer.parseInt(item.contenthtml.wfemltableid);
		} catch (Exception e) {
		}
		pageData.dataType = PageData.DataType.VIDEO;
		pageData.url = item.contenthtml.url;

		if (item.contenthtml.filename == null) {
			pageData.fileName = "temp.mp4";
		} else {
			pageData.fileName = item.contenthtml.filename;
		}
		pageData.dlUrl = item.contenthtml.url;

		List<PageData> pageDatas = new ArrayList<>();
		pageDatas.add(pageData);

		Intent intent = new Intent(BoardActivity.this, MediaPagerActivity.class);
		intent.putExtra("pagePosition", 0);
		intent.putExtra("pageDatas", (Serializable) pageDatas);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		BoardActivity.this.startActivity(intent);
	}

	//bold,italic,underline,line-through
	private void setFontStyle(List<String> font_style) {
		// Only the four known names tick a box and unknown entries are ignored. Boxes not named in
		// font_style are never unticked here.
		font_style_T.clear();
		for (int i = 0; i < font_style.size(); i++) {
			String font = font_style.get(i);
			if ("bold".equals(font)) {
				cb_bold.setChecked(true);
			} else if ("italic".equals(font)) {
				cb_italic.setChecked(true);
			} else if ("underline".equals(font)) {
				cb_underline.setChecked(true);
			} else if ("line-through".equals(font)) {
				cb_throughline.setChecked(true);
			}
		}
	}

	/**
	 * Does nothing until item1 is set. The network check runs before the progress dialog opens,
	 * and every callback path closes the dialog again.
	 */
	public void moveDformPageUpOrDown(final DformPageGetResponse.Items item, String action) {
		if (item1 == null) return;
		if (!CollectUtil.isNetworkConnected(context)) {
			Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
			return;
		}
		waitDialog.startProgressDialog(null);

		DformPageSetUpOrDownRequest post = new DformPageSetUpOrDownRequest();
		post.docpage_Id = item.docpage_Id;
		post.action = action;

		restService.setDformPageUpOrDown(sessionId, post, new Callback<DformPageSetUpOrDownResponse>() {
			@Override
			public void success(DformPageSetUpOrDownResponse dformPageSetUpOrDownResponse, Response response) {
				waitDialog.stopProgressDialog();

				if (dformPageSetUpOrDownResponse != null) {
					if (dformPageSetUpOrDownResponse.isSuccess) {
						Toast.makeText(context, str_set_success, Toast.LENGTH_SHORT).show();
						// The board is re-laid out only when the server returns new orders. An
						// empty or missing list leaves the views unchanged.
						if(dformPageSetUpOrDownResponse.item!=null&&dformPageSetUpOrDownResponse.item.size()>0) {
							reAddView(dformPageSetUpOrDownResponse.item);
						}
					} else {
						Toast.makeText(context, str_ask_failure + "\n" + dformPageSetUpOrDownResponse.message, Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(context, str_ask_failure + "\n" + response.getReason(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void failure(RetrofitError error) {
				waitDialog.stopProgressDialog();
				Toast.makeText(context, str_ask_failure + "\n" + error.getMessage(), Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * Copies each returned sortorder onto the view with the same docpage_Id, then rebuilds the
	 * board. Views with no match keep their order, and a null sortorder becomes 0. Integer.valueOf
	 * requires numeric text here.
	 */
	public void reAddView(ArrayList<DformPageSetUpOrDownResponse.Item> itemsreturn) {
		for (int i = 0; i < dragScaleViews.size(); i++) {
			DragScaleView itemView = dragScaleViews.get(i);
			for (int j = 0; j < itemsreturn.size(); j++) {
				DformPageSetUpOrDownResponse.Item item = itemsreturn.get(j);
				if (itemView.docpage_Id != null && itemView.docpage_Id.equals(item.docpage_Id)) {
					itemView.sortorder = item.sortorder == null ? 0 : Integer.valueOf(item.sortorder);
				}
			}
		}
		boardMainAddView();
	}
	/**
	 * The server message is shown whether or not the copy worked; only a successful copy refreshes
	 * the board.
	 */
	public void copyDformPage(final DformPageGetResponse.Items item) {
		if (!CollectUtil.isNetworkConnected(context)) {
			Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
			return;
		}
		waitDialog.startProgressDialog(null);

		CopyDformPageRequest post = new CopyDformPageRequest();
		post.dform_id = item.dform_id;
		post.docpage_Id = item.docpage_Id;
		post.type = "copy";

		restService.copyDformPage(sessionId, post, new Callback<DformPageSetResponse>() {
			@Override
			public void success(DformPageSetResponse dformPageSetResponse, Response response) {
				waitDialog.stopProgressDialog();

				if (dformPageSetResponse != null) {
					Toast.makeText(context, dformPageSetResponse.message + "", Toast.LENGTH_SHORT).show();
					if (dformPageSetResponse.isSuccess) {
						refreshBoard();
					}
				} else {
					Toast.makeText(context, str_ask_failure + "\n" + response.getReason(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void failure(RetrofitError error) {
				waitDialog.stopProgressDialog();
				Toast.makeText(context, str_ask_failure + "\n" + error.getMessage(), Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Reads currentDformItem without a null check, so callers must have a current dform, as
	 * showCopyDformDialog ensures. The board is not refreshed after this copy.
	 */
	public void copyDform() {
		if (!CollectUtil.isNetworkConnected(context)) {
			Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
			return;
		}
		waitDialog.startProgressDialog(null);

		CopyDformRequest post = new CopyDformRequest();
		post.dform_id = currentDformItem.dform_id;
		post.type = "copy";

		restService.copyDform(sessionId, post, new Callback<DformSetResponse>() {
			@Override
			public void success(DformSetResponse dformSetResponse, Response response) {
				waitDialog.stopProgressDialog();

				if (dformSetResponse != null) {
					Toast.makeText(context, dformSetResponse.message + "", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, str_ask_failure + "\n" + response.getReason(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void failure(RetrofitError error) {
				waitDialog.stopProgressDialog();
				Toast.makeText(context, str_ask_failure + "\n" + error.getMessage(), Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * The first argument of showDialog identifies the confirmed action: 1 copy dform, 2 delete
	 * dform, 3 copy page, 4 delete page. A name is wrapped in angle brackets, for example
	 * "<Plan>". A blank name gives an empty argument here.
	 */
	public void showCopyDformDialog() {
		if (currentDformItem == null) return;

		String msg = currentDformItem.dform_name != null && currentDformItem.dform_name.trim().length() > 0 ?
				getString(R.string.str_ask_copy_dform, "<" + currentDformItem.dform_name.trim() + ">")
				: getString(R.string.str_ask_copy_dform, "");
		promptDialog.showDialog(1, msg, str_copy_dform_tip, PromptDialog.DialogType.TYPE_CONFIRM);
	}

	public void showDeleteDfromDialog() {
		if (currentDformItem == null) return;
		// Unlike the copy prompt, a blank name gives a null message rather than a generic one.
		String msg = currentDformItem.dform_name != null && currentDformItem.dform_name.trim().length() > 0 ?
				getString(R.string.str_dform_tip, "<" + currentDformItem.dform_name.trim() + ">")
				: null;
		promptDialog.showDialog(2, msg, str_del_tip, PromptDialog.DialogType.TYPE_CONFIRM);
	}

	public void showCopyDformPageDialog(DformPageGetResponse.Items item) {
		// Item names are used here, but the prompt is shown only once item1 is set.
		if (item1 == null) return;

		String msg = item.dformpage_name != null && item.dformpage_name.trim().length() > 0 ?
				getString(R.string.str_ask_copy_dformpage, "<" + item.dformpage_name.trim() + ">")
				: getString(R.string.str_ask_copy_dformpage, "");
		promptDialog.showDialog(3, msg, null, PromptDialog.DialogType.TYPE_CONFIRM);
	}

	public void showDeleteDformPageDialog(DformPageGetResponse.Items item) {
		if (item1 == null) return;

		String msg = item.dformpage_name != null && item.dformpage_name.trim().length() > 0 ?
				getString(R.string.str_dformpage_tip, "<" + item.dformpage_name.trim() + ">")
				: null;
		promptDialog.showDialog(4, msg, str_del_tip, PromptDialog.DialogType.TYPE_CONFIRM);
	}

	public void showNoPermission(DformPageGetResponse.Items item) {
		// item is only checked for null; the prompt text is fixed.
		if (item == null) return;
		promptDialog.showDialog(str_and_not_operation, str_pls_confirm, str_KNOW, PromptDialog.DialogType.TYPE_PROMPT);
	}

	/**
	 * Requires item.contenthtml.selectjson to be non-null. Prefixing with "" turns a null
	 * search_type or search_part into "null", which matches no case, so such items fall through to
	 * the label branch.
	 */
	private void getMatterTags(DformPageGetResponse.Items item) {
		if (!CollectUtil.isNetworkConnected(context)) {
			Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
			return;
		}
		int tagid = 0;
		String search_part = ("" + item.contenthtml.selectjson.search_part).trim();

		Intent intent = new Intent(context, MatterLabelActivity.class);
		// search_type "favourite" is tested before any search_part value, so it wins when both are
		// set.
		if ("favourite".equals(("" + item.contenthtml.selectjson.search_type).trim())) {
			intent.putExtra("title", getString(R.string.favourite_m));
			MatterLabelActivity.setMsg(null, MatterUtils.TodoClickType.TYPE_FAVOURITE);
			startActivity(intent);
		} else if ("unread".equals(search_part)) {
			intent.putExtra("title", getString(R.string.recent_add));
			MatterLabelActivity.setMsg(null, MatterUtils.TodoClickType.TYPE_RECENT_ADD);
			startActivity(intent);
		} else if ("today".equals(search_part)) {
			intent.putExtra("title", getString(R.string.today));
			MatterLabelActivity.setMsg(null, MatterUtils.TodoClickType.TYPE_TODAY);
			startActivity(intent);
		} else if ("overdue".equals(search_part)) {
			intent.putExtra("title", getString(R.string.overdue));
			MatterLabelActivity.setMsg(null, MatterUtils.TodoClickType.TYPE_OVERDUE);
			startActivity(intent);
		} else if ("next".equals(search_part)) {
			intent.putExtra("title", getString(R.string.str_recently_expired));
			MatterLabelActivity.setMsg(null, MatterUtils.TodoClickType.TYPE_ZUIJIN);
			startActivity(intent);
		} else if ("unscheduled".equals(search_part)) {
			intent.putExtra("title", getString(R.string.unscheduled));
			MatterLabelActivity.setMsg(null, MatterUtils.TodoClickType.TYPE_UNSCHEDULED);
			startActivity(intent);
		} else {
			MatterTagResponse.MatterTag bean = new MatterTagResponse.MatterTag();
			// If keyword is missing, the title extra is simply not set.
			try {
				intent.putExtra("title", item.keyword.keywordcaption);
			} catch (Exception e) {
			}
			try {
				// tagid stays 0 when keywordtagid is missing or not numeric, and 0 means no tagid
				// extra is sent.
				tagid = Integer.parseInt(item.keyword.keywordtagid);
			} catch (Exception e) {
			}
			if (tagid != 0) {
				intent.putExtra("tagid", String.valueOf(tagid));
			}

			if (item.contenthtml != null && item.contenthtml.selectjson != null) {
				bean.jsonBean = new TodoGroup.JsonBean();
				bean.jsonBean.search_type = item.contenthtml.selectjson.search_type;
				bean.jsonBean.tagid = tagid;
				bean.jsonBean.dform_id = item.contenthtml.selectjson.dform_id;
				bean.jsonBean.search_keyword = item.contenthtml.selectjson.search_keyword;
				bean.jsonBean.keyword_is = item.contenthtml.selectjson.keyword_is;
				bean.jsonBean.search_part = item.contenthtml.selectjson.search_part;
				bean.jsonBean.search_duedate = item.contenthtml.selectjson.search_duedate;
				bean.jsonBean.worker_is = item.contenthtml.selectjson.worker_is;
				bean.jsonBean.workerids = item.contenthtml.selectjson.workerids;
				bean.jsonBean.sender_is = item.contenthtml.selectjson.sender_is;
				bean.jsonBean.senderids = item.contenthtml.selectjson.senderids;
				bean.jsonBean.search_todo_status = item.contenthtml.selectjson.search_todo_status;
				bean.jsonBean.todo_status_is = item.contenthtml.selectjson.todo_status_is;
				bean.jsonBean.todo_status = item.contenthtml.selectjson.todo_status;
				bean.jsonBean.search_id_user = item.contenthtml.selectjson.search_id_user;
			}

			bean.keywordtagid = tagid;
			try {
				bean.project_id = Integer.parseInt(item.keyword.project_id);
			} catch (Exception e) {
			}
			intent.putExtra("dform_id", item.dform_id);

			// From here keyword is read directly, so the label branch needs item.keyword to be
			// non-null.
			bean.keywordcaption = item.keyword.keywordcaption;
			bean.isactive = item.keyword.isactive;
			bean.groupid = item.keyword.groupid;
			bean.tagtypeid = item.keyword.tagtypeid;
			bean.wfcolor = item.keyword.wfcolor;
			bean.authoruserid = item.keyword.authoruserid;
			bean.formdocid = item.keyword.formdocid;

			// The colour is lower-cased before parsing, for example "#FF8800" becomes "#ff8800". A
			// null or unparseable colour falls back to the theme colour, so color_int is always
			// set.
			try {
				bean.wfcolor = bean.wfcolor.toLowerCase().trim();
				bean.color_int = Color.parseColor(bean.wfcolor);
			} catch (Exception e) {
				bean.wfcolor = WorkUitls.THEME_COLOR.toLowerCase().trim();
				bean.color_int = Color.parseColor(bean.wfcolor);
			}

			// The tag is handed over through a static setter rather than the intent. As in every
			// branch above, setMsg runs before startActivity.
			MatterLabelActivity.setMsg(bean, MatterUtils.TodoClickType.TYPE_Label);
			startActivity(intent);
		}
	}

}
