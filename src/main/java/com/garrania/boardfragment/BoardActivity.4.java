package com.garrania.boardfragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.quavebex.netty.client.listener.NettyClientListener;
import com.garrania.R;
import com.garrania.WPService;
import com.garrania.boardfragment.bean.DformGetRequest2;
import com.garrania.boardfragment.bean.DformGetResponse;
import com.garrania.boardfragment.bean.DformPageGetResponse;
import com.garrania.boardfragment.bean.DformPageSetRequest;
import com.garrania.boardfragment.bean.DformPageSetResponse;
import com.garrania.boardfragment.bean.DformSetResponse;
import com.garrania.boardfragment.bean.DfromSetRequest;
import com.garrania.boardfragment.view.DragScaleView;
import com.garrania.collect.util.CollectUtil;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.WaitDialog;
import com.garrania.matter.MatterLabelActivity;
import com.garrania.matter.MatterUtils;
import com.garrania.matter.bean.MatterTagResponse;
import com.garrania.matter.bean.TodoTagSet;
import com.garrania.work.WorkUitls;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class BoardActivity extends AppCompatActivity implements NettyClientListener<String> {

	private Activity context;
	private WPService restService;
	private String sessionId;

	private String dform_id;
	private String groupid;


	private String dform_sn;


	private boolean is_read;


	private WaitDialog waitDialog;

	private View view_board;

	private RelativeLayout rv_dform_main_stroke;
	private RelativeLayout rv_dform;
	private RelativeLayout rv_dform_main;

	private LinearLayout ll_dform_main;
	private ScrollView sl_dform_main;

	private LinearLayout ll_prompt;
	private TextView tv_prompt;
	private ImageView iv_prompt;
	private ImageView iv_refresh;
	private ImageView iv_progress;

	private DformPageGetResponse.Items item1;
	private DformGetResponse.Item currentDformItem;
	private TextView tv_title;

	private boolean isNeedAutoCreateDformPage;

	private String str_Failed;
	private String str_ask_failure;
	private String str_bad_net;
	private String str_load_the_success;
	private String str_loading;
	private String str_no_more_data;

	/**
	 * Pages currently on the board. After a replacement the list is sorted by sortorder.
	 */
	private List<DragScaleView> dragScaleViews = new ArrayList<>();


	/**
	 * Orders pages by ascending sortorder. Pages with equal values keep their previous relative
	 * order, because Collections.sort is stable.
	 */
	public class ComparatorView implements Comparator {
		@Override
		public int compare(Object object1, Object object2) {
			DragScaleView p1 = (DragScaleView) object1;
			DragScaleView p2 = (DragScaleView) object2;
			if(p1.sortorder > p2.sortorder) {
				return 1;
			}else if(p1.sortorder == p2.sortorder) {
				return 0;
			}else {
				return -1;
			}
		}
	}

	private void changeTodoLabel(String labelStr, String impStr, TodoTagSet.TodoTagSetBean item) {
		DformPageSetRequest request = new DformPageSetRequest();
		request.dformpage_name = currentDformItem.dformpage_name;

		request.contenthtml = new DformPageSetRequest.Contenthtml();

		DformPageSetRequest.Style style = new DformPageSetRequest.Style();
		if (item1.contenthtml != null) {
			request.contenthtml.text = item1.contenthtml.text;
			if (item1.contenthtml.style != null) {
				style.border_color = item1.contenthtml.style.border_color;
				style.border_width = item1.contenthtml.style.border_width;
				// Numeric geometry is sent as strings.
				style.width = item1.contenthtml.style.width + "";
				style.height = item1.contenthtml.style.height + "";
				style.left = item1.contenthtml.style.left + "";
				style.top = item1.contenthtml.style.top + "";
				style.transparent = item1.contenthtml.style.transparent;
				style.bgcolor = item1.contenthtml.style.bgcolor;
				style.bgimg = item1.contenthtml.style.bgimg;
				style.transform = item1.contenthtml.style.transform;
				style.line_height = item1.contenthtml.style.line_height;
				style.padding = item1.contenthtml.style.padding;
				style.list_left = item1.contenthtml.style.list_left;
				style.list_right = item1.contenthtml.style.list_right;
				style.elem_id = item1.contenthtml.style.elem_id;
				style.wfemltableid = item1.contenthtml.style.wfemltableid;
				style.color = item1.contenthtml.style.color;
				style.font_style = item1.contenthtml.style.font_style;
				style.font_size = item1.contenthtml.style.font_size;
			}
		}

		request.contenthtml.style = style;
		request.contenthtml.selectjson = AndroidMethod.setSelectjsonValue(request.contenthtml, item1.contenthtml.type, item, labelStr);

		request.docpage_Id = item1.docpage_Id;
		request.dform_id = currentDformItem.dform_id;

		// The edited item is captured so the callback replaces the page that was edited, even if
		// item1 changes before the response arrives.
		final DformPageGetResponse.Items myItem = item1;
		resetMenu();

		waitDialog.startProgressDialog(null);

		restService.setDformPage(sessionId, request, new retrofit.Callback<DformPageSetResponse>() {
			@Override
			public void success(DformPageSetResponse dformPageSetResponse, Response response) {
				waitDialog.stopProgressDialog();
				if (dformPageSetResponse != null) {
					if (dformPageSetResponse.isSuccess) {
						replaceDragScaleViewFromList(myItem.docpage_Id, dformPageSetResponse.item);
					} else {
						Toast.makeText(context, str_ask_failure + "\n" + dformPageSetResponse.message, Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void failure(RetrofitError error) {
				waitDialog.stopProgressDialog();
				Toast.makeText(context, str_ask_failure + "\n" + error.getMessage(), Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void replaceDragScaleViewFromList(String docpage_Id, DformPageGetResponse.Items item) {
		for (DragScaleView dragScaleView : dragScaleViews) {
			// Appending "" turns a null id into "null", so two null ids count as equal. Only the
			// first match is replaced.
			if ((dragScaleView.docpage_Id + "").equals(docpage_Id + "")) {
				replaceDragScaleView(dragScaleView, item);
				break;
			}
		}
	}

	private void replaceDragScaleView(DragScaleView dragScaleView, final DformPageGetResponse.Items item) {
		dragScaleViews.remove(dragScaleView);

		// The view is removed from both containers because which one holds it depends on the board
		// mode. Removing it from the container that does not hold it has no effect.
		rv_dform_main.removeView(dragScaleView);
		ll_dform_main.removeView(dragScaleView);

		DragScaleView _dragScaleView = doDformPageView(item);

		Comparator comp = new ComparatorView();
		Collections.sort(dragScaleViews, comp);

		// The sort after building the new view gives its position by sortorder. That index is then
		// used as the child index, so on-screen order follows sortorder. A result of -1 means the
		// new view is not in dragScaleViews, and then it is not attached at all.
		int index = dragScaleViews.indexOf(_dragScaleView);
		if(index != -1) {
			// The container is chosen by the same rule as in dealDform. Device type "0" is the
			// scrolling list layout. Anything else, including a missing user_input_json or
			// device_type, uses the free-position layout.
			if(currentDformItem.user_input_json == null || currentDformItem.user_input_json.device_type == null
					|| !"0".equals(currentDformItem.user_input_json.device_type.trim())) {
				rv_dform_main.addView(_dragScaleView, index);
			} else {
				ll_dform_main.addView(_dragScaleView, index);
			}
		}
	}

	private void setDformPage(final DformPageSetRequest request, final boolean isReload) {
		if (!CollectUtil.isNetworkConnected(context)) {
			Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
			return;
		}

		// The board id always comes from the current board, whatever the caller set.
		request.dform_id = currentDformItem.dform_id;

		if (isReload) {
			resetMenu();
		}

		restService.setDformPage(sessionId, request, new retrofit.Callback<DformPageSetResponse>() {
			@Override
			public void success(DformPageSetResponse dformPageSetResponse, Response response) {
				if (dformPageSetResponse != null) {
					if (dformPageSetResponse.isSuccess) {
						// A successful save rebuilds the whole board only when isReload is set. A
						// null response is ignored without a message.
						if (isReload) {
							dealDform(currentDformItem);
						}
					} else {
						Toast.makeText(context, dformPageSetResponse.message, Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void failure(RetrofitError error) {
				Toast.makeText(context, str_ask_failure + "\n" + error.getMessage(), Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void setDformPage2(final DformPageSetRequest request, final boolean isNeedAutoCreateTag, final DformPageGetResponse.Items item) {
		if (!CollectUtil.isNetworkConnected(context)) {
			Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
			return;
		}

		request.dform_id = currentDformItem.dform_id;

		// With createList the server is asked to create a list named after the board. On success
		// the label screen opens instead of the board being rebuilt.
		if (isNeedAutoCreateTag) {
			request.type = "createList";
			request.listName = currentDformItem.dform_name;
		}
		resetMenu();
		restService.setDformPage(sessionId, request, new retrofit.Callback<DformPageSetResponse>() {
			@Override
			public void success(DformPageSetResponse dformPageSetResponse, Response response) {
				if (dformPageSetResponse != null) {
					if (dformPageSetResponse.isSuccess) {
						if (isNeedAutoCreateTag) {
							DformPageGetResponse.Items item = dformPageSetResponse.item;
							Intent intent2 = new Intent(BoardActivity.this, MatterLabelActivity.class);
							intent2.putExtra("title", item.keyword.keywordcaption);
							intent2.putExtra("isFromBoardActivityAndGoSettings", true);
							MatterTagResponse.MatterTag responseItem = new MatterTagResponse.MatterTag();

							// An id that does not parse as an integer leaves the field at its
							// default.
							try {
								responseItem.keywordtagid = Integer.parseInt(item.keyword.keywordtagid);
							} catch (Exception err) {}

							try {
								responseItem.project_id = Integer.parseInt(item.keyword.project_id);
							} catch (Exception err) {}

							intent2.putExtra("dform_id", item.dform_id);

							responseItem.keywordcaption = item.keyword.keywordcaption;
							responseItem.isactive = item.keyword.isactive;
							responseItem.groupid = item.keyword.groupid;
							responseItem.tagtypeid = item.keyword.tagtypeid;
							responseItem.wfcolor = item.keyword.wfcolor;
							responseItem.authoruserid = item.keyword.authoruserid;
							responseItem.formdocid = item.keyword.formdocid;


							// A null or unparsable wfcolor makes Color.parseColor or toLowerCase
							// throw. In that case the theme color is used instead.
							try {
								responseItem.wfcolor = responseItem.wfcolor.toLowerCase().trim();
								responseItem.color_int = Color.parseColor(responseItem.wfcolor);
							} catch (Exception err) {
								responseItem.wfcolor = WorkUitls.THEME_COLOR.toLowerCase().trim();
								responseItem.color_int = Color.parseColor(responseItem.wfcolor);
							}

							// The label data reaches MatterLabelActivity through setMsg, not the
							// Intent, so it has to be set before startActivity.
							MatterLabelActivity.setMsg(responseItem, MatterUtils.TodoClickType.TYPE_Label);
							startActivity(intent2);
						} else {
							dealDform(currentDformItem);
						}
					} else {
						Toast.makeText(context, dformPageSetResponse.message, Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void failure(RetrofitError error) {
				Toast.makeText(context, str_ask_failure + "\n" + error.getMessage(), Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Unlike setDformPage, this does not set dform_id, so the request must already carry it. On
	 * success, only the changed page is redrawn.
	 */
	private void replaceDformPageImg(final DformPageSetRequest request) {
		if (!CollectUtil.isNetworkConnected(context)) {
			Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
			return;
		}

		restService.setDformPage(sessionId, request, new retrofit.Callback<DformPageSetResponse>() {
			@Override
			public void success(DformPageSetResponse dformPageSetResponse, Response response) {
				if (dformPageSetResponse != null) {
					if (dformPageSetResponse.isSuccess) {
						replaceDragScaleViewFromList(request.docpage_Id, dformPageSetResponse.item);
					} else {
						Toast.makeText(context, dformPageSetResponse.message, Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void failure(RetrofitError error) {
				Toast.makeText(context, str_ask_failure + "\n" + error.getMessage(), Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void setDform(DfromSetRequest request, final boolean isReload) {
		restService.setDform(sessionId, request, new retrofit.Callback<DformSetResponse>() {
			@Override
			public void success(DformSetResponse dformSetResponse, Response response) {
				// When isReload is false, only the title is refreshed after the item is replaced.
				if (dformSetResponse.isSuccess) {
					updateDformItem(dformSetResponse.item);
					if (isReload) {
						dealDform(currentDformItem);
					} else {
						setTitle(currentDformItem);
					}
				} else {
					Toast.makeText(context, dformSetResponse.message, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void failure(RetrofitError error) {
				Toast.makeText(context, str_ask_failure + "\n" + error.getMessage(), Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * When the new item is the same board, it inherits the edit and read counts and the permission
	 * flags from the current item. Any exception here, such as a null dform_id, is ignored, and
	 * the new item is still installed.
	 */
	private void updateDformItem(DformGetResponse.Item item) {
		if (currentDformItem != null && item != null) {
			try {
				if (currentDformItem.dform_id.equals(item.dform_id) ) {
					item.editCount = currentDformItem.editCount;
					item.readCount = currentDformItem.readCount;

					item.delete = currentDformItem.delete;
					item.edit = currentDformItem.edit;
					item.add = currentDformItem.add;
				}
			} catch (Exception ex) {

			}
		}

		currentDformItem = item;

		// Other open screens that show this board are given the same item so they stay in sync.
		if (CommonField.chatNewActivity != null && CommonField.chatNewActivity.boardFragment != null) {
			CommonField.chatNewActivity.boardFragment.updateDformItem(item);
		}

		AndroidMethod.updateBoardData(null);
		if (CommonField.playListActivity != null) {
			CommonField.playListActivity.updateDformItem(item);
		}
	}

	private void getDformFailed(String msg, int resId) {
		// A null or blank message falls back to the generic failure text.
		if(msg != null && msg.trim().length() != 0) {
			tv_prompt.setText(msg.trim());
		} else {
			tv_prompt.setText(str_Failed);
		}

		iv_prompt.setImageResource(resId);
		iv_refresh.setVisibility(View.VISIBLE);

		view_board.setVisibility(View.GONE);
		ll_prompt.setVisibility(View.VISIBLE);
		iv_progress.setVisibility(View.GONE);
	}

	private void getDform(boolean byId, String dform_id_sn) {
		askingDformData();
		view_board.setVisibility(View.GONE);
		ll_prompt.setVisibility(View.GONE);
		iv_progress.setVisibility(View.VISIBLE);
		tv_title.setText(str_loading);

		if (!CollectUtil.isNetworkConnected(context)) {
			tv_title.setText(str_Failed);
			getDformFailed(str_bad_net, R.drawable.icon_no_net);
			Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
			return;
		}

		DformGetRequest2 request = new DformGetRequest2();
		// byId selects whether the value is sent as dform_id or as dform_sn.
		if (byId) {
			request.dform_id = dform_id_sn;
		} else {
			request.dform_sn = dform_id_sn;
		}

		restService.getDformByDformId(sessionId, request, new retrofit.Callback<DformGetResponse>() {
			@Override
			public void success(DformGetResponse dformGetResponse, Response response) {
				if (dformGetResponse != null) {
					if (dformGetResponse.isSuccess) {
						if (dformGetResponse.item != null) {
							tv_title.setText(str_load_the_success);

							// Permission flags arrive at the top level of the response and are
							// copied onto the item, because later code reads them from the item.
							dformGetResponse.item.delete = dformGetResponse.delete;
							dformGetResponse.item.edit = dformGetResponse.edit;
							dformGetResponse.item.add = dformGetResponse.add;

							dealDform(dformGetResponse.item);

							// The flag is cleared before the call, so the automatic page is
							// created at most once per activity.
							if (isNeedAutoCreateDformPage) {
								isNeedAutoCreateDformPage = false;
								autoNewDformPage(dformGetResponse.item);
							}
						} else {
							tv_title.setText(str_no_more_data);
							getDformFailed(str_no_more_data, R.drawable.icon_no_todo);
						}
					} else {
						tv_title.setText(str_Failed);
						getDformFailed(str_ask_failure + "\n" + dformGetResponse.message, R.drawable.icon_no_todo);
					}
				} else {
					tv_title.setText(str_Failed);
					getDformFailed(str_ask_failure + "\n" + response.getReason(), R.drawable.icon_no_net);
				}
			}

			@Override
			public void failure(RetrofitError error) {
				tv_title.setText(str_Failed);
				getDformFailed(str_ask_failure + "\n" + error.getMessage(), R.drawable.icon_no_net);
			}
		});
	}

	private void dealDform(final DformGetResponse.Item item) {
		if (item == null) {
			tv_title.setText(str_no_more_data);
			getDformFailed(str_no_more_data, R.drawable.icon_no_todo);
			return;
		}

		view_board.setVisibility(View.VISIBLE);
		ll_prompt.setVisibility(View.GONE);
		iv_progress.setVisibility(View.GONE);

		if (rv_dform_main.getChildCount() != 0) {
			rv_dform_main.removeAllViews();
		}

		if (ll_dform_main.getChildCount() != 0) {
			ll_dform_main.removeAllViews();
		}

		// All views and the tracking list are cleared first, so a rebuild never shows pages from
		// the previous load twice.
		dragScaleViews.clear();

		dform_id = item.dform_id;
		dform_sn = item.dform_sn;
		DformGetResponse.User_input_json user_input_json = item.user_input_json;

		// dform_id and dform_sn have already been updated at this point, even though the board is
		// not drawn.
		if (user_input_json == null) {
			Toast.makeText(context, str_no_more_data, Toast.LENGTH_SHORT).show();
			return;
		}

		item.is_read = is_read;
		this.currentDformItem = item;

		setTitle(item);

		showViewByMode();

		int width_full;
		int height_full;

		int width;
		int height;

		// List mode (device_type "0") and boards without a positive width and height both get the
		// screen width and a wrap-content height. Only the remaining case uses the stored grid
		// size.
		if(user_input_json.device_type != null && "0".equals(user_input_json.device_type.trim())
				|| user_input_json.width <= 0 || user_input_json.height <= 0) {

			if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				width_full = Math.max(CommonField.deviceWidth, CommonField.deviceHeight);
			} else{
				width_full = Math.min(CommonField.deviceWidth, CommonField.deviceHeight);
			}

			height_full = ViewGroup.LayoutParams.WRAP_CONTENT;

			if(user_input_json.device_type != null && "0".equals(user_input_json.device_type.trim())) {
				rv_dform_main.setVisibility(View.GONE);
				sl_dform_main.setVisibility(View.VISIBLE);
			} else {
				rv_dform_main.setVisibility(View.VISIBLE);
				sl_dform_main.setVisibility(View.GONE);
			}

			width = width_full;
			height = height_full;
		} else {
			width_full = user_input_json.width;
			height_full = user_input_json.height;
			// board size is given in grid units of 30 pixels
			width = width_full * 30;
			height = height_full * 30;
			rv_dform_main.setVisibility(View.VISIBLE);
			sl_dform_main.setVisibility(View.GONE);
		}

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
		params.gravity = Gravity.TOP | Gravity.START;
		rv_dform.setLayoutParams(params);

		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(width, height);
		rv_dform_main.setLayoutParams(params2);

		RelativeLayout.LayoutParams params2_sc = new RelativeLayout.LayoutParams(width, height);
		sl_dform_main.setLayoutParams(params2_sc);

		// Background priority is image, then color, then a red outline. The image is loaded with
		// the application context, so the load is not tied to this activity's lifecycle.
		if (user_input_json.bgimg != null && !"".equals(user_input_json.bgimg)) {
			rv_dform_main_stroke.setBackgroundColor(Color.TRANSPARENT);
			rv_dform_main.setBackgroundColor(Color.TRANSPARENT);
			ll_dform_main.setBackgroundColor(Color.TRANSPARENT);
			Glide.with(getApplicationContext())
					.asBitmap()
					.load(user_input_json.bgimg)
					.into(new SimpleTarget<Bitmap>() {

						@Override
						public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
							Drawable drawable = new BitmapDrawable(bitmap);
							rv_dform_main_stroke.setBackground(drawable);
						}
					});
			RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(width_full, height_full);
			rv_dform_main_stroke.setLayoutParams(params3);
		} else if (user_input_json.bgcolor != null && !"".equals(user_input_json.bgcolor)) {
			// Color.parseColor throws IllegalArgumentException for a malformed color string.
			int bgColor = Color.parseColor(user_input_json.bgcolor);
			rv_dform_main_stroke.setBackgroundColor(bgColor);
			rv_dform_main.setBackgroundColor(bgColor);
			ll_dform_main.setBackgroundColor(bgColor);
			RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(width_full, height_full);
			rv_dform_main_stroke.setLayoutParams(params3);
		} else {
			GradientDrawable strokeDrawable = new GradientDrawable();
			strokeDrawable.setShape(GradientDrawable.RECTANGLE);

			int stroke = AndroidMethod.dip2px(BoardActivity.this, 1.5F);
			strokeDrawable.setStroke(stroke, Color.RED);

			rv_dform_main_stroke.setBackground(strokeDrawable);

			// The outline frame is larger by two stroke widths so the border lies outside the
			// board area.
			RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
					width_full + stroke * 2, height_full + stroke * 2);

			rv_dform_main_stroke.setLayoutParams(params3);
		}

		dformPageGet(item);
	}

}
