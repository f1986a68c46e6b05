/*
 * Drives the dialog for creating or editing a dform: a popup collects its settings, a color dialog
 * and an image-edit screen feed it a background, and confirming sends the request to the server.
 * Callers open the popup through one of the showDformAddOrSetPopupWindow variants, which also
 * record the page context (from, tagIdFromLastPage, isFromPageWithTagId) that newDform later
 * forwards to BoardActivity. Edited images come back through uploadPicToServer, which compresses
 * and uploads them and pushes progress and the resulting URL into the popup. The popup is built
 * once in the constructor and reused for every show.
 */
package com.garrania.boardfragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.brirovex.MyIMGEditActivity;
import com.garrania.R;
import com.garrania.WPService;
import com.garrania.boardfragment.bean.DformGetResponse;
import com.garrania.boardfragment.bean.DformSetResponse;
import com.garrania.boardfragment.bean.DfromSetRequest;
import com.garrania.boardfragment.dialog.SelectTextColorDialog;
import com.garrania.boardfragment.popup.DformSetPopupWindow;
import com.garrania.collect.bean.UploadBinaryResponse;
import com.garrania.collect.util.CollectUtil;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.WaitDialog;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.Executors;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DformAddOrSetBean {
	private Activity context;
	private WPService restService;
	private String sessionId;
	private String TAG;
	private DformSetPopupWindow dformSetPopupWindow;
	private SelectTextColorDialog selectColorDialog;
	private WaitDialog waitDialog;
	private String str_bad_net;
	private String str_ask_failure;
	private String uploadImageFrom;
	private String from;
	private String tagIdFromLastPage;
	private boolean isFromPageWithTagId;

	public DformAddOrSetBean(Activity context, WPService restService, String sessionId, String TAG, WaitDialog waitDialog) {
		super();
		this.context = context;
		this.restService = restService;
		this.sessionId = sessionId;
		this.TAG = TAG;
		this.waitDialog = waitDialog;
		str_bad_net = context.getString(R.string.bad_net);
		str_ask_failure = context.getString(R.string.ask_failure);
		// The popup must exist before any show method runs, because each of them calls it
		// directly.
		initDformSetPopupWindow();
	}

	private void initDformSetPopupWindow() {
		dformSetPopupWindow = new DformSetPopupWindow(context, restService, sessionId);

		dformSetPopupWindow.setOnMyListener(new DformSetPopupWindow.OnMyListener() {
			@Override
			public void onConfirm(DfromSetRequest dfromSetRequest) {
				// When offline the popup is left open, so the user keeps the settings they entered
				// and can confirm again.
				if (!CollectUtil.isNetworkConnected(context)) {
					Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
					return;
				}
				dformSetPopupWindow.dismiss();

				// 新建dform，点了确定按钮直接dismiss对话框，不需要等返回值
				newDform(dfromSetRequest);
			}

			@Override
			public void onDformBgColor(String bgcolor) {
				// The incoming value is passed as the dialog's type argument; the color listener
				// below only applies a color to the popup when the type it receives equals
				// "dformsetColor".
				showSelectColorDialog(null, bgcolor);
			}

			@Override
			public void onDformBgImg(String from) {
				// Remembered so the upload started later for the edited image is tagged with this
				// origin; the progress and success handlers only act when it is "dformset".
				uploadImageFrom = from;
				Intent intent = new Intent();
				intent.setClass(context, MyIMGEditActivity.class);
				intent.putExtra("from", TAG);
				intent.putExtra("takePhoto", 2);
				context.startActivity(intent);
			}

			@Override
			public void onDismiss() {
				// Clears the fragment reference that the show methods store, so it is not kept
				// after the popup closes.
				CommonField.dformMenuTwoFragment=null;
			}
		});

	}

	private void showSelectColorDialog(String from, String type) {
		// Created lazily and only once, so the listener is registered a single time and later
		// calls just reshow the same dialog.
		if (selectColorDialog == null) {
			selectColorDialog = new SelectTextColorDialog(context);
			selectColorDialog.setOnColorChangeListener(new SelectTextColorDialog.OnColorChangeListener() {
				@Override
				public void onColorChange(String color, String type) {
					// When offline the dialog stays open and no color is applied.
					if (!CollectUtil.isNetworkConnected(context)) {
						Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
						return;
					}

					if (type.equals("dformsetColor")) {
						dformSetPopupWindow.setBgcolor(color);
					}

					selectColorDialog.cancelDialog();
				}
			});
		}

		selectColorDialog.showDialog(from, type);
	}// showSelectColorDialog

	public void uploadPicToServer(String imgPath) {
		if (!CollectUtil.isNetworkConnected(context)) {
			Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
			return;
		}
		String filename = AndroidMethod.getFileNameFromPath(imgPath);
		if (filename == null) {
			// Used when no file name can be taken from the path, e.g. a value such as
			// "1700000000000.jpg".
			filename = System.currentTimeMillis() + ".jpg";//直接声明后缀为.jpg
		}
		int pic_width = 0;
		int pic_height = 0;
		// Decodes the full image only to read its size and re-encode it; the reported width and
		// height are those of the decoded bitmap, not of the compressed bytes.
		Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
		if (bitmap != null) {
			pic_width = bitmap.getWidth();//返回图片宽度
			pic_height = bitmap.getHeight();//返回图片高度
		} else {
			// 图片无法解码，不上传
			return;
		}
		//最后通过流将Bitmap转成byte数组，供后面使用！！
		ByteArrayOutputStream videoStream = new ByteArrayOutputStream();
		// Re-encodes at JPEG quality 50 whatever the source format was, which is why the fallback
		// name ends in ".jpg".
		bitmap.compress(Bitmap.CompressFormat.JPEG, 50, videoStream);

		uploadPic(videoStream.toByteArray(), pic_width, pic_height, filename);
	}

	private void uploadPic(byte[] pic_data, int pic_width, int pic_height, String filename) {
		BoardPicUploadTask boardPicUploadTask = new BoardPicUploadTask(sessionId, pic_data, pic_width, pic_height,
				null, uploadImageFrom, filename, null, null);
		boardPicUploadTask.setOnMyListener(new BoardPicUploadTask.OnMyListener() {
			@Override
			public void uploadProgress(String from, Integer... values) {
				// Only uploads tagged "dformset" drive the popup's progress bar; values[0] is the
				// progress value passed to it.
				if (from != null && "dformset".equals(from)) {
					dformSetPopupWindow.setProgressBar(values[0]);
				}

			}

			@Override
			public void uploadSuccess(String from, UploadBinaryResponse uploadBinaryResponse, int pic_width, int pic_height) {
				if (uploadBinaryResponse.file.url != null && from != null) {
					if ("dformset".equals(from)) {
						dformSetPopupWindow.setImageUrl(uploadBinaryResponse.file.url);
					}
				}
			}

			@Override
			public void uploadFailed(String from, String failed) {
			}

		});

		// Runs the upload off the UI thread; the listener callbacks above update the popup.
		boardPicUploadTask.executeOnExecutor(Executors.newCachedThreadPool());
	}

	private void newDform(DfromSetRequest dfromSetRequest) {
		// The wait dialog is stopped in both success and failure, so each request opens and closes
		// it exactly once.
		waitDialog.startProgressDialog(null);
		restService.setDform(sessionId, dfromSetRequest, new Callback<DformSetResponse>() {
			@Override
			public void success(DformSetResponse dformSetResponse, Response response) {
				waitDialog.stopProgressDialog();
				if (dformSetResponse != null) {
					// The "" prefix turns a null message into the text "null" rather than failing.
					Toast.makeText(context, "" + dformSetResponse.message, Toast.LENGTH_SHORT).show();
					if (dformSetResponse.isSuccess) {
						// Refreshes the board data before BoardActivity opens, and only when the
						// server reports success.
						AndroidMethod.updateBoardData(null);

						Intent intent = new Intent(context, BoardActivity.class);
						intent.putExtra("isNeedAutoCreateDformPage", true);

						intent.putExtra("dform_id", dformSetResponse.item.dform_id);
						intent.putExtra("dform_sn", dformSetResponse.item.dform_sn);
						// These extras come from the most recent show call, so a popup opened
						// through the tag-id variant passes its page and tag on here.
						intent.putExtra("tagIdFromLastPage", tagIdFromLastPage);
						intent.putExtra("isFromPageWithTagId", isFromPageWithTagId);

						intent.putExtra("groupid", dfromSetRequest.groupid);
						intent.putExtra("tagid", dfromSetRequest.tagid);
						intent.putExtra("from", from);
						AndroidMethod.startTargetActivity(context, BoardActivity.class, intent, CommonField.boardActivity);

					}
				} else {
					// A null body is treated as a failure and the HTTP reason is shown under the
					// generic failure text.
					String reason = response.getReason();
					Toast.makeText(context, str_ask_failure + '\n' + reason, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void failure(RetrofitError error) {
				waitDialog.stopProgressDialog();
				Toast.makeText(context, str_ask_failure + '\n' + error.getMessage(), Toast.LENGTH_SHORT).show();
			}
		});
	}

	public void showDformAddOrSetPopupWindow(Object object, DformGetResponse.Item item) {
		// Resets the page context so values from an earlier tag-id opening do not leak into this
		// creation.
		from = null;
		tagIdFromLastPage = null;
		isFromPageWithTagId = false;

		if(object!=null && object instanceof  DformMenuTwoFragment){
			CommonField.dformMenuTwoFragment = (DformMenuTwoFragment) object;
		}

		dformSetPopupWindow.showPopupWindow(item);
	}

	public void showDformAddOrSetPopupWindow(Object object, DformGetResponse.Item item, String selectedGgroupid, String selectedTagid) {
		from = null;
		tagIdFromLastPage = null;
		isFromPageWithTagId = false;

		if(object!=null && object instanceof  DformMenuTwoFragment){
			CommonField.dformMenuTwoFragment = (DformMenuTwoFragment) object;
		}

		dformSetPopupWindow.showPopupWindow(item, selectedGgroupid, selectedTagid);
	}

	public void showDformAddOrSetPopupWindow(Object object, DformGetResponse.Item item, String selectedGgroupid, String selectedTagid, String fromPage, String tagIdFromLastPage) {
		// This variant marks the request as coming from this bean's own TAG.
		from = TAG;
		this.tagIdFromLastPage = null;
		isFromPageWithTagId = false;

		if(object!=null && object instanceof  DformMenuTwoFragment){
			CommonField.dformMenuTwoFragment = (DformMenuTwoFragment) object;
		}

		dformSetPopupWindow.showPopupWindow(item, selectedGgroupid, selectedTagid, fromPage, tagIdFromLastPage);
	}

	public void showDformAddOrSetPopupWindowWithTagId(String fromPage, String tagid) {
		from = fromPage;
		tagIdFromLastPage = tagid;
		// Opens the popup with no item; the stored page and tag id are forwarded to BoardActivity
		// after a successful create.
		isFromPageWithTagId = true;
		dformSetPopupWindow.showPopupWindow(null);
	}

}
