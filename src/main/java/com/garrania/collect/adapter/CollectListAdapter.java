/*
 * Binds a list of collected elements into RecyclerView rows and drives their file uploads from the
 * row controls. Each bind picks a layout from the entity's upload status: uploaded rows load an
 * image or video thumbnail, and unfinished rows show pause, cancel and progress controls, with a
 * still-running upload started or reattached through showUploadView. Upload tasks live in
 * context.tasks keyed by element.url, and local file records live in the static
 * CollectActivity.localFileBeanMaps and localFileBeans. The public uploadFile and cancel methods
 * near the end clear those entries and refresh the same position here and in context.gridAdapter.
 * The selection count, cover table id and drag flag are shared with CollectActivity.
 */
package com.garrania.collect.adapter;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garrania.R;
import com.garrania.WPService;
import com.garrania.collect.CollectActivity;
import com.garrania.collect.CollectRemarkActivity;
import com.garrania.collect.bean.Element;
import com.garrania.collect.bean.ElementEntity;
import com.garrania.collect.bean.FileUploadEnum;
import com.garrania.collect.bean.LocalFileBean;
import com.garrania.collect.bean.SetCollectElemRequest;
import com.garrania.collect.bean.SetCollectElemResult;
import com.garrania.collect.upload.CollectUploadFileTask_binary;
import com.garrania.collect.util.CollectUtil;
import com.garrania.collect.util.DeleteManageDialog;
import com.garrania.collect.util.MyProgressBar;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.MyThumbnailUtils;
import com.garrania.mediapager.activity.MediaPagerActivity;
import com.garrania.mediapager.entity.PageData;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CollectListAdapter extends RecyclerView.Adapter<CollectListAdapter.ViewHolder> {

	private RecyclerView listView;
	private ArrayList<ElementEntity> entitys;
	private String mode;
	private int screen_width, screen_height;
	CollectActivity context;
	private String sessionId;
	private WPService restService;
	private String endpoint;
	/**
	 * True only when the trimmed mode equals "edit"; it turns on selection icons, drag handles and
	 * remark editing.
	 */
	private boolean isCanManage=false;
	/**
	 * Cache of locally made video thumbnails keyed by the element's fileSn, filled by
	 * GetVideoThumbAsync and read by setVideoThumb.
	 */
	public HashMap<String, Bitmap> hm_videoItem = new HashMap<String, Bitmap>();
	private MyThumbnailUtils myThumbnailUtils;
	public int color_DBDBDB;
	public int color_white;
	private String str_badNet;
	private String str_upload_wait;
	private String str_no_more_data;
	private String str_cancel_upload_tip;

	/**
	 * Created empty in the constructor; the handler cancels it on status 0 and
	 * MarkDialogClickListener cancels it on close.
	 */
	AlertDialog dialog;
	/**
	 * Side length in pixels used for server image requests and for local video thumbnails.
	 */
	private int imageSize;

	public CollectListAdapter(CollectActivity context, WPService restService, String sessionId, RecyclerView listView, ArrayList<ElementEntity> entitys,String mode,
			int screen_width, int screen_height, String endpoint) {
		this.context = context;
		this.listView = listView;
		this.entitys = entitys;
		this.mode=mode;
		this.screen_width = screen_width;
		this.screen_height = screen_height;
		this.sessionId = sessionId;
		this.restService = restService;
		this.endpoint = endpoint;
		Resources r=context.getResources();
		color_DBDBDB=r.getColor(R.color.color_DBDBDB);
		color_white=r.getColor(R.color.color_white);
		str_badNet = r.getString(R.string.bad_net);
		str_upload_wait=r.getString(R.string.str_upload_wait);
		str_no_more_data=r.getString(R.string.str_no_more_data);
		str_cancel_upload_tip=r.getString(R.string.str_cancel_upload_tip);
		// imageSize below takes the screen width minus six 5dp gaps, splits it into three columns
		// and keeps 60%: with 1080px and 5dp = 15px, (1080 - 90) / 3 = 330, and 330 * 0.6 gives
		// 198.
		dialog = new AlertDialog.Builder(context).create();

		//image宽度
		imageSize= (int) ((screen_width-AndroidMethod.dip2px(context,5)*(2+4))/3*0.6);
		if(mode!=null && "edit".equals(mode.trim())){
			isCanManage=true;
		} else {
			isCanManage=false;
		}
		myThumbnailUtils=new MyThumbnailUtils();
	}

	@Override
	public CollectListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.collect_list_item, parent, false);
		return new CollectListAdapter.ViewHolder(view);
	}
	/**
	 * Ids are positions, so an item's id changes when rows before it are removed or moved.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void onBindViewHolder(@NonNull ViewHolder holder, final int position, @NonNull List<Object> payloads) {
		// An empty payload list means a full bind through the two-argument overload; with a
		// payload only the selection icon and cover badge are touched, so the image is not
		// reloaded.
		if (payloads.isEmpty()) {
			super.onBindViewHolder(holder, position, payloads);
		} else {
			//部分更新（多选和单选）
			ElementEntity entity  = entitys.get(position);
			//设置多选
			if (isCanManage && entity.getUploadStatus() == FileUploadEnum.UPLOAD_SUCCESS
					&& context.count_select>0){
				// The checked icon shows only in manage mode, for an uploaded item, while at least
				// one item is selected; with count_select at 0 every icon reverts to unselected
				// even if an entity is still checked.
				if (entity.isChecked()) {
					holder.iv_isSelect.setImageResource(R.drawable.selected);
				} else {
					holder.iv_isSelect.setImageResource(R.drawable.collect_unselect);
				}
			} else {
				holder.iv_isSelect.setImageResource(R.drawable.collect_unselect);
			}
			//设置封面
			if (entity.getUploadStatus() == FileUploadEnum.UPLOAD_SUCCESS && entity.getElement()!= null
					&& CollectActivity.tableId == entity.getElement().wfemltableid){
				// The cover badge marks the element whose wfemltableid equals the static
				// CollectActivity.tableId.
				holder.iv_cover.setVisibility(View.VISIBLE);
			} else {
				holder.iv_cover.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onBindViewHolder(final ViewHolder vh, final int position) {
		final ElementEntity entity = entitys.get(position);

		final Element element = entity.getElement();
		//设置首行文本内容
		if(entity.getElement().subject!=null && entity.getElement().subject.trim().length()>0){
			vh.tv_mark.setText(entity.getElement().subject.trim());
		}else{
			vh.tv_mark.setText("");
		}

		// 设置视频文件icon
		vh.view_upload.setVisibility(View.GONE);
		// Holders are recycled, so each branch sets visibility explicitly; otherwise a row could
		// keep controls from the element it showed before.
		vh.bt_reload.setVisibility(View.GONE);
		if(isCanManage){
			vh.iv_isSelect.setVisibility(View.VISIBLE);
		}else{
			vh.iv_isSelect.setVisibility(View.GONE);
		}
		// Uploaded videos get one badge; while not uploaded, videos and images get type badges and
		// other files get none.
		if (entity.getUploadStatus() == FileUploadEnum.UPLOAD_SUCCESS) {
			if (element.wfextension.startsWith("video/")) {
				vh.iv_video.setImageResource(R.drawable.ch_vidio);
				vh.iv_video.setVisibility(View.VISIBLE);
			} else {
				vh.iv_video.setVisibility(View.GONE);
			}

		}else{
			if(element.wfextension.startsWith("video/")){
				vh.iv_video.setImageResource(R.drawable.th_video);
				vh.iv_video.setVisibility(View.VISIBLE);
			}else if(element.wfextension.startsWith("image/")){
				vh.iv_video.setImageResource(R.drawable.th_image);
				vh.iv_video.setVisibility(View.VISIBLE);
			}else{
				vh.iv_video.setVisibility(View.GONE);
			}
		}

		//点击备注和抬头
		//设置最大换行
        vh.tv_mark.post(new Runnable() {
			@Override
			public void run() {
				// Posting waits until layout so the height is real; the line limit fills the box,
				// e.g. 100px high with 40px lines gives 2 lines, the partial line dropped by
				// integer division.
				int height = vh.tv_mark.getHeight();
				int lineHeight = vh.tv_mark.getLineHeight();
				int lineCount = height/lineHeight;
				//可变的最大行数

				vh.tv_mark.setMaxLines(lineCount);
			}
		});
        vh.tv_mark.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Remarks can be edited only in manage mode and only after the upload finished;
				// otherwise the user gets the wait toast.
				if(isCanManage) {
					if (entity.getUploadStatus() == FileUploadEnum.UPLOAD_SUCCESS) {
						if (entity.getElement().subject != null && entity.getElement().subject.trim().length() > 0) {
							showDialog(entity, entity.getElement().subject.trim());
						} else {
							showDialog(entity, "");
						}
					} else {
						Toast.makeText(context, str_upload_wait, Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
        // 设置多选
		if(isCanManage){
			// Unlike the payload bind, the full bind shows the checked state whenever manage mode
			// is on, regardless of count_select.
			if (entity.isChecked()) {
				vh.iv_isSelect.setImageResource(R.drawable.selected);
			} else {
				vh.iv_isSelect.setImageResource(R.drawable.collect_unselect);
			}
		}
		//设置封面
		if (entity.getUploadStatus() == FileUploadEnum.UPLOAD_SUCCESS && CollectActivity.tableId == element.wfemltableid){
			vh.iv_cover.setVisibility(View.VISIBLE);
		} else {
			vh.iv_cover.setVisibility(View.GONE);
		}
		//多选点击事件
		vh.iv_isSelect.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggling keeps context.count_select in step with the checked flags, then
				// setBottom lets the activity react to the new count.
				if (entity.getUploadStatus() != FileUploadEnum.UPLOAD_SUCCESS) {
					Toast.makeText(context, str_upload_wait, Toast.LENGTH_SHORT).show();
					return;
				}
				if (entity.isChecked()) {
					vh.iv_isSelect.setImageResource(R.drawable.collect_unselect);
					entity.setChecked(false);
					context.count_select--;
				} else {
					vh.iv_isSelect.setImageResource(R.drawable.selected);
					entity.setChecked(true);
					context.count_select++;
				}
				context.setBottom();
			}
		});

		vh.iv_target.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (entity.getUploadStatus() == FileUploadEnum.UPLOAD_SUCCESS) {
					clickImageItem(entity);
				} else {
					Toast.makeText(context, str_upload_wait, Toast.LENGTH_SHORT).show();
				}
			}
		});

		//防止显示重复
		vh.iv_target.setImageResource(0);
		// Clearing the image and the tag stops a recycled row from showing the previous picture,
		// and makes a thumbnail task from an earlier bind fail its tag check in onPostExecute.
		vh.iv_target.setTag(R.id.iv_target, null);
		//构建文件链接
		if (entity.getUploadStatus() == FileUploadEnum.UPLOAD_SUCCESS) {
			// 上传成功，显示新建图片
			vh.iv_pause.setVisibility(View.GONE);
			vh.iv_cancel.setVisibility(View.GONE);
			if (isCanManage) {
				vh.iv_drag.setVisibility(View.VISIBLE);
			} else {
				vh.iv_drag.setVisibility(View.GONE);
			}

			String watermark_url = "";
			if (element.wfextension.startsWith("video/")) {
				// A missing thumbnail time index defaults to 1000.
				if (element.thumbTimeIndex == null)
					element.thumbTimeIndex = 1000;
				watermark_url = element.url;
				// Local path derived from the file name and url; setVideoThumb prefers that file
				// if it exists.
				String svefileName = AndroidMethod.getSnFilename(element.wffilename, element.url);
				setVideoThumb(vh, element.fileSn, svefileName, element.thumbnails);
			} else if (element.wfextension.startsWith("image/")) {
				watermark_url = element.url;
			}

			// Size parameters are appended to the url, e.g. imageSize 198 adds
			// "&height=198&width=198"; for non-media files the url is empty, and the file-type
			// icon is set further down.
			watermark_url = watermark_url + "&height=" + imageSize + "&width=" + imageSize;
			//显示图片
			AndroidMethod.loadImage1(this.context, watermark_url, vh.iv_target, R.drawable.issuenews_add);
		}else if( entity.getUploadStatus() == FileUploadEnum.UPLOAD_FAILED  ) {
			// Failed, paused and cancelled rows show the same controls with the play icon and
			// differ only in the reload text; tapping iv_pause restarts them through
			// clickToOperate.
			vh.iv_drag.setVisibility(View.GONE);
			vh.view_upload.setVisibility(View.VISIBLE);
			vh.iv_pause.setVisibility(View.VISIBLE);
			vh.iv_cancel.setVisibility(View.VISIBLE);
			vh.bt_reload.setVisibility(View.VISIBLE);
			vh.pb_upload.setVisibility(View.GONE);
			vh.tv_progress.setVisibility(View.GONE);
			vh.iv_pause.setImageResource(R.drawable.voice_triangle);
			vh.bt_reload.setText(R.string.str_upload_fail_retry);
		}else if( entity.getUploadStatus() == FileUploadEnum.UPLOAD_PAUSE  ) {
			vh.iv_drag.setVisibility(View.GONE);
			vh.view_upload.setVisibility(View.VISIBLE);
			vh.iv_pause.setVisibility(View.VISIBLE);
			vh.iv_cancel.setVisibility(View.VISIBLE);
			vh.bt_reload.setVisibility(View.VISIBLE);
			vh.pb_upload.setVisibility(View.GONE);
			vh.tv_progress.setVisibility(View.GONE);
			vh.iv_pause.setImageResource(R.drawable.voice_triangle);
			vh.bt_reload.setText(R.string.str_upload_paused);
		}else if( entity.getUploadStatus() == FileUploadEnum.UPLOAD_CANCELED  ) {
			vh.iv_drag.setVisibility(View.GONE);
			vh.view_upload.setVisibility(View.VISIBLE);
			vh.iv_pause.setVisibility(View.VISIBLE);
			vh.iv_cancel.setVisibility(View.VISIBLE);
			vh.bt_reload.setVisibility(View.VISIBLE);
			vh.pb_upload.setVisibility(View.GONE);
			vh.tv_progress.setVisibility(View.GONE);
			vh.iv_pause.setImageResource(R.drawable.voice_triangle);
			vh.bt_reload.setText(R.string.str_upload_canceled);
		}else {
			// Any other status is treated as an upload in progress.
			vh.iv_drag.setVisibility(View.GONE);
			vh.view_upload.setVisibility(View.VISIBLE);
			showUploadView(vh,entity,element);
		}

		//点击暂停
		vh.iv_pause.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clickToOperate(vh,entity,element);
			}
		});
		//点击取消
		vh.iv_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clickToCancelUpload(vh,entity,element);
			}
		});

		//iv_target 设置scaleType
		if(element.wfextension.startsWith("video/")||element.wfextension.startsWith("image/")){
			// Media is cropped on a grey background; other files get an icon from the extension of
			// wffilename on white, with the name shown only once uploaded.
			vh.iv_target.setScaleType(ImageView.ScaleType.CENTER_CROP);
			vh.iv_target.setBackgroundColor(color_DBDBDB);
			vh.tv_filename.setVisibility(View.GONE);
		}else{
			vh.iv_target.setScaleType(CommonField.FILE_ICON_SCALETYPE);
			vh.iv_target.setBackgroundColor(color_white);
			String prefix = AndroidMethod.getFilePrefix(element.wffilename);
			AndroidMethod.setFileIcon(vh.iv_target, "" + prefix.toLowerCase());
			if (entity.getUploadStatus() == FileUploadEnum.UPLOAD_SUCCESS
					&& element.wffilename!=null && element.wffilename.trim().length()>0) {
				vh.tv_filename.setVisibility(View.VISIBLE);
				vh.tv_filename.setText(element.wffilename.trim());
			}else{
				vh.tv_filename.setVisibility(View.GONE);
			}
		}
	}

	private void clickToCancelUpload(final ViewHolder vh,  final ElementEntity entity, final Element element) {
		// The running task is cancelled and dropped before the dialog opens. If the user then
		// declines a running upload, the rebind finds no task and starts a new upload from
		// progress 0.
		final boolean wasGoing = entity.getUploadStatus() == FileUploadEnum.UPLOAD_GOING;
		CollectUploadFileTask_binary task = context.tasks.get(element.url);
		if (task != null) {
			task.cancelTask(true);
			context.tasks.remove(element.url);
		}

		// Confirming marks the entity cancelled and removes its row and local records through
		// cancelUploadFile.
		DeleteManageDialog deleteManageDialog = new DeleteManageDialog(context, null, str_cancel_upload_tip);
		deleteManageDialog.setOnConfirmListener(new DeleteManageDialog.OnConfirmListener()
		{
			@Override
			public void confirm()
			{
				entity.setUploadStatus(FileUploadEnum.UPLOAD_CANCELED);
				cancelUploadFile(element.url,entity,CollectActivity.localFileBeanMaps.get(element.url));
			}
		});

		deleteManageDialog.setOnCancelListener(new DeleteManageDialog.OnCancelListener()
		{
			@Override
			public void cancel()
			{
				// A running upload rebinds as uploading, and showUploadView then creates and runs
				// a fresh task; a paused or failed one stays as it was.
				if (wasGoing)
					entity.setUploadStatus(FileUploadEnum.UPLOAD_GOING);
				// The position is looked up again because the list may change while the dialog is
				// open; -1 means the entity is gone and nothing is refreshed.
				int position = entitys.indexOf(entity);
				if (position != -1) {
					notifyItemChanged(position);
				}
			}
		});
		deleteManageDialog.showDialog();
	}

	private void showUploadView(final ViewHolder vh, final ElementEntity entity, Element element){
		// A task already registered for this url keeps running and only gets the new row view, so
		// progress reaches the holder now on screen; a new task is registered before it runs, so a
		// later rebind reattaches instead of starting a second one.
		CollectUploadFileTask_binary task = context.tasks.get(element.url);
		if(task == null){
			task = new CollectUploadFileTask_binary(context,sessionId,vh.view,this,null,
							entity,CollectActivity.localFileBeanMaps.get(element.url));
			context.tasks.put(element.url,task);
			vh.pb_upload.setProgress(0);
			task.execute();
		}
		else{
			task.setList_View(vh.view);
		}
		vh.iv_pause.setVisibility(View.VISIBLE);
		vh.iv_cancel.setVisibility(View.VISIBLE);
		vh.bt_reload.setVisibility(View.GONE);
		vh.pb_upload.setVisibility(View.VISIBLE);
		vh.tv_progress.setVisibility(View.VISIBLE);
		vh.iv_pause.setImageResource(R.drawable.voice_playing);
	}
	private void clickToOperate(final ViewHolder vh,  final ElementEntity entity, final Element element) {
		// What the pause button does depends on the status: uploaded rows switch to the finished
		// layout, running ones stop, and failed, paused or cancelled ones restart.
		if (entity.getUploadStatus() == FileUploadEnum.UPLOAD_SUCCESS){
			vh.iv_drag.setVisibility(View.VISIBLE);
			vh.view_upload.setVisibility(View.GONE);
			vh.iv_pause.setVisibility(View.GONE);
			vh.iv_cancel.setVisibility(View.GONE);
		}
		else if (entity.getUploadStatus() == FileUploadEnum.UPLOAD_GOING){
			// A registered task is cancelled and dropped from the map; with no task, the entity is
			// marked paused and pauseUploadFile rebinds the row.
			CollectUploadFileTask_binary task = context.tasks.get(element.url);
			if (task != null) {
				task.cancelTask(true);
				context.tasks.remove(element.url);
			}
			else{
				entity.setUploadStatus(FileUploadEnum.UPLOAD_PAUSE);
				pauseUploadFile( element.url,entity,CollectActivity.localFileBeanMaps.get(element.url));
			}

		}
		else if (entity.getUploadStatus() == FileUploadEnum.UPLOAD_FAILED || entity.getUploadStatus() == FileUploadEnum.UPLOAD_PAUSE
				|| entity.getUploadStatus() == FileUploadEnum.UPLOAD_CANCELED){
			// A restart needs a connection; without one the toast shows and nothing changes.
			boolean isNet = CollectUtil.isNetworkConnected(context);
			if(!isNet){
				Toast.makeText(context, str_badNet, Toast.LENGTH_SHORT).show();
				return;
			}
			// The new task replaces any map entry for the url and starts from progress 0; the
			// controls switch to the progress layout at once, without waiting for a rebind.
			CollectUploadFileTask_binary task = new CollectUploadFileTask_binary(context,sessionId,vh.view,this,null,
					entity,CollectActivity.localFileBeanMaps.get(element.url));
			context.tasks.put(element.url,task);
			vh.pb_upload.setProgress(0);
			task.execute();
			entity.setUploadStatus(FileUploadEnum.UPLOAD_GOING);
			vh.view_upload.setVisibility(View.VISIBLE);
			vh.iv_pause.setVisibility(View.VISIBLE);
			vh.iv_cancel.setVisibility(View.VISIBLE);
			vh.bt_reload.setVisibility(View.GONE);
			vh.pb_upload.setVisibility(View.VISIBLE);
			vh.tv_progress.setVisibility(View.VISIBLE);
			vh.iv_pause.setImageResource(R.drawable.voice_playing);
		}
	}
	private void setVideoThumb(ViewHolder vh, String id, final String svefileName, String thumbnails) {

		// If the local copy exists, the thumbnail is made from it; otherwise the server's
		// thumbnail url is loaded.
		File vi = new File(svefileName);
		if (vi.exists()) {
			long vi_size = vi.length();
			String siv_videoItem_size = "" + vi_size;

			// On a cache miss the task is stored as the view's tag so its result lands only if the
			// view still belongs to this bind.
			Bitmap thumb = hm_videoItem.get(id);
			if (thumb != null) {// 从cache取出
				vh.iv_target.setImageBitmap(thumb);
			} else {
				GetVideoThumbAsync thumbTask = new GetVideoThumbAsync(vh.iv_target, svefileName, id);
				vh.iv_target.setTag(R.id.iv_target, thumbTask);
				thumbTask.execute();
			}

		} else {// 用服务器的缩略图

			AndroidMethod.loadImage1(this.context, thumbnails, vh.iv_target, R.drawable.issuenews_add);

		}

	}

	private void clickImageItem(ElementEntity entity){
		Element element = entity.getElement();
		// Media opens the pager with page data built from the whole list, starting at this
		// entity's index; any other file goes to AndroidMethod.checkFile with its date, url, name
		// and size.
		if(element.wfextension.startsWith("video/")||element.wfextension.startsWith("image/")){
			ArrayList<PageData> pageDatas= CollectUtil.setPageDatas(entitys);
			Intent intent= new Intent(context, MediaPagerActivity.class);
			intent.putExtra("mode", mode);
			intent.putExtra("pagePosition", entitys.indexOf(entity));
			intent.putExtra("pageDatas", pageDatas);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}else{
			AndroidMethod.checkFile(context, element.enterdate, element.url, element.wffilename,element.wfsize);
		}
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty.
		if(entitys == null) return 0;
		return entitys.size();
	}

	/**
	 * Makes a square imageSize thumbnail from a local video file off the main thread and caches it
	 * under the element id.
	 */
	class GetVideoThumbAsync extends AsyncTask<String, String, Bitmap> {

		private Bitmap bitmap;
		public ImageView imageView;
		public String url;
		public  String id;// 用于imageView 和缓存id

		public GetVideoThumbAsync(ImageView imageView, String url,String id) {
			this.imageView = imageView;
			this.url = url;
			this.id=id;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			// Any exception leaves bitmap null, and null is returned as the result.
			try {
				bitmap= myThumbnailUtils.createVideoThumbnail(this.url,imageSize,imageSize);
			} catch (Exception e) {
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// The image is set only while the view's tag is still this task; the cache is written
			// either way, and a stored null reads back as a miss, so a later bind starts another
			// task.
			if (imageView.getTag(R.id.iv_target) == this) {
				imageView.setImageBitmap(result);
			}
			hm_videoItem.put(id, result);
		}
	}

	private void showDialog(ElementEntity entity, String str_msg){
		// Remarks are edited in CollectRemarkActivity, which gets the entity plus the session and
		// endpoint.
		Intent intent=new Intent(context, CollectRemarkActivity.class);
		intent.putExtra("entity",entity);
		intent.putExtra("sessionId",sessionId);
		intent.putExtra("endpoint",endpoint);
		context.startActivity(intent);
	}
	public void setCollectElem(final ElementEntity entity, final String subject){
		// The request names the element by its id as a string and carries the new subject.
		SetCollectElemRequest request = new SetCollectElemRequest();
		request.setWfcollectelem_id(""+entity.getElement().id);
		SetCollectElemRequest.Item requestItem = new SetCollectElemRequest.Item();
		requestItem.setSubject(subject);
		request.setItem(requestItem);
		restService.setCollectElem(sessionId,request, new Callback<SetCollectElemResult>() {
			@Override
			public void success(SetCollectElemResult setCollectElemResult, Response response) {
				// A null result does nothing; on success the local subject is updated and every
				// row rebinds, and the status always reaches the handler, so failure statuses
				// still produce a toast.
				if (setCollectElemResult != null) {
					if (setCollectElemResult.isSuccess()) {
						String text = subject.toString();
						entity.getElement().subject = text;
						notifyDataSetChanged();
					}
					handler.sendEmptyMessage(setCollectElemResult.getStatus());
				}
			}
			@Override
			public void failure(RetrofitError error) {
				// A network or HTTP failure only shows the save-failed toast.
				Toast.makeText(context,context.getString(R.string.Save_failed),Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * Maps result statuses to toasts, and status 0 also cancels the dialog; other values are
	 * ignored. The no-argument Handler uses the looper of the thread that builds the adapter.
	 */
	private final Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					Toast.makeText(context,context.getString(R.string.set_mark_success),Toast.LENGTH_SHORT).show();
					dialog.cancel();
					break;
				case 8:
					Toast.makeText(context,context.getString(R.string.not_found_collect),
							Toast.LENGTH_SHORT).show();
					break;
				case 43:
					Toast.makeText(context,context.getString(R.string.sure_you_are_creator2),
							Toast.LENGTH_SHORT).show();
					break;

			}
		}
	};
	public void uploadFileSuccess(String fileSn,final ElementEntity entity, LocalFileBean localFileBean){
		CollectActivity.isModified=true;
		try {
			// Exceptions in this bookkeeping are caught and dropped.
			context.tasks.remove(fileSn);
			CollectActivity.localFileBeanMaps.remove(fileSn);
			CollectActivity.localFileBeans.remove(localFileBean);
			//更新数据，只更新要改的部分（响应更快）
			int position = entitys.indexOf(entity);
			if (position != -1) {
				// The same position is notified in gridAdapter, so both adapters rely on the same
				// item order.
				notifyItemChanged(position);
				context.gridAdapter.notifyItemChanged(position);
			}
			context.setBottom();
			// Once no local files remain, leftover tasks are cleared, long-press drag follows
			// manage mode and isOver is set.
			if(CollectActivity.localFileBeans.size() == 0){
				context.tasks.clear();
				context.isCanLongPressDrag = isCanManage;
				CollectActivity.isOver = true;
			}
		}catch (Exception e){

		}
	}
	public void uploadFileFailed(String fileSn, ElementEntity entity,LocalFileBean localFileBean){
		try {
			// Local file records are kept, so a retry can fetch them again by url from
			// localFileBeanMaps.
			context.tasks.remove(fileSn);
			//更新数据
			int position = entitys.indexOf(entity);
			if (position != -1) {
				notifyItemChanged(position);
				context.gridAdapter.notifyItemChanged(position);
			}
		}catch (Exception e){

		}
	}
	public void pauseUploadFile(String fileSn, ElementEntity entity,LocalFileBean localFileBean){
		try {
			// Callers in this file pass element.url here, the same key used for context.tasks.
			context.tasks.remove(fileSn);

			int position = entitys.indexOf(entity);
			if (position != -1) {
				notifyItemChanged(position);
				context.gridAdapter.notifyItemChanged(position);
			}
		}catch (Exception e){

		}
	}
	public void cancelUploadFile(String fileSn, ElementEntity entity,LocalFileBean localFileBean){
		try {
			context.tasks.remove(fileSn);
			CollectActivity.localFileBeanMaps.remove(fileSn);
			CollectActivity.localFileBeans.remove(localFileBean);

			// The row is removed at its current index in both adapters before the entity leaves
			// the list; showData then gets the no-more-data text.
			int position = entitys.indexOf(entity);
			if (position != -1) {
				notifyItemRemoved(position);
				context.gridAdapter.notifyItemRemoved(position);
				entitys.remove(entity);
			}
			context.setBottom();
			context.showData(str_no_more_data);
			if(CollectActivity.localFileBeans.size() == 0){
				context.tasks.clear();
				context.isCanLongPressDrag=isCanManage;
			}
		}catch (Exception e){

		}
	}
	public void refreshRemark(final ElementEntity entity){
		// Matches by element id, copies the subject into the first match and rebinds only that
		// row; with no match nothing changes.
		for (int i = 0; i < entitys.size(); i++) {
			ElementEntity entityRefresh = entitys.get(i);
			if (entityRefresh.getElement().id == entity.getElement().id) {
				entityRefresh.getElement().subject =""+entity.getElement().subject;
				notifyItemChanged(i);
				break;
			}
		}
	}

	/**
	 * Looks the row's views up once; the pause, cancel, reload and progress views sit inside the
	 * upload overlay view_upload.
	 */
	public  class ViewHolder extends RecyclerView.ViewHolder {
		ImageView iv_isSelect, iv_target, iv_drag, iv_cover, iv_video;
		TextView tv_mark,tv_filename;
		View view_upload;
		TextView tv_progress;
		MyProgressBar pb_upload;
		TextView bt_reload;
		ImageView iv_pause, iv_cancel;
		View view;
		public ViewHolder(View v) {
			super(v);
			view = v;
			iv_isSelect = (ImageView) view.findViewById(R.id.iv_isSelect);
			iv_target = (ImageView) view.findViewById(R.id.iv_target);
			iv_drag = (ImageView) view.findViewById(R.id.drag_handle);
			iv_cover = (ImageView) view.findViewById(R.id.iv_cover);
			iv_video = (ImageView) view.findViewById(R.id.iv_video);
			tv_mark= (TextView) view.findViewById(R.id.tv_mark);
			tv_filename= (TextView) view.findViewById(R.id.tv_filename);
			view_upload=  view.findViewById(R.id.list_view_upload);
			tv_progress=view.findViewById(R.id.list_tv_progress);
			pb_upload=view.findViewById(R.id.list_pb_upload);
			bt_reload=view.findViewById(R.id.list_bt_reload);
			iv_pause=view.findViewById(R.id.list_iv_pause);
			iv_cancel=view.findViewById(R.id.list_iv_cancel);
			tv_filename.setBackgroundResource(R.drawable.bg_shade_red);
		}
	}

}
