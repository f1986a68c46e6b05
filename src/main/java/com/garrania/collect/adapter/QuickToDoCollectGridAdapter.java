/*
 * Shows each ElementEntity as a square grid cell: a thumbnail for image and video entries, or a
 * file-type icon and name for other types, plus an upload progress bar or retry button, a type
 * badge and a selection mark. getView reads state held on the owning activity: count_select, the
 * tasks map keyed by element url, localFileBeanMaps, listAdapter and the static tableId. It starts
 * one upload task per url that is neither uploaded nor failed, and hands that task the cell view
 * so it can draw progress. In edit mode a long press starts selection, and later taps toggle
 * entities through updateImageStatus, which keeps count_select in step. Otherwise a tap opens the
 * media pager or the file. The static imageLoader is assigned and initialised in the constructor.
 */
package com.garrania.collect.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dorrilix.utils.ScannerUtils;
import com.garrania.R;
import com.garrania.collect.bean.Element;
import com.garrania.collect.bean.ElementEntity;
import com.garrania.collect.bean.FileUploadEnum;
import com.garrania.collect.upload.QuickToDoCollectUploadFileTask_binary;
import com.garrania.collect.util.CollectUtil;
import com.garrania.collect.util.MyProgressBar;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.MyThumbnailUtils;
import com.garrania.issuenews.activity.QuickToDoCollectActivity;
import com.garrania.mediapager.activity.MediaPagerActivity;
import com.garrania.mediapager.entity.PageData;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class QuickToDoCollectGridAdapter extends BaseAdapter
{
	/**
	 * The owning activity; its count_select, tasks and listAdapter fields are read and changed by
	 * this adapter.
	 */
	private QuickToDoCollectActivity context;
	private GridView gridView;
	private String sessionId;
	private ArrayList<ElementEntity> entitys;
	/**
	 * Holds the full cell side at first, then 60% of it, which GetVideoThumbAsync uses as its
	 * thumbnail width and height.
	 */
	private int imageSize;
	private RelativeLayout.LayoutParams layoutParams;
	/**
	 * Gates the long-press listener and selection toggling on tap.
	 */
	private boolean isCanManage = false;
	private String mode;
	private MyThumbnailUtils myThumbnailUtils;
	/**
	 * Filled by GetVideoThumbAsync with each finished bitmap, keyed by the id it was given.
	 */
	public HashMap<String,Bitmap> hm_videoItem;
	private TextView tv_save,tv_save_pressed;
	private EditText et_mark;
	private String str_badNet,str_upload_wait;
	/**
	 * Static, so every adapter instance shares one loader, and each construction calls init on it
	 * again.
	 */
	public static ImageLoader imageLoader;
	private ImageLoaderConfiguration configuration;
	private DisplayImageOptions options;
	public int color_DBDBDB,color_white;

	public QuickToDoCollectGridAdapter(QuickToDoCollectActivity context, String sessionId, GridView gridView, ArrayList<ElementEntity> entitys, String mode, int width, EditText et_mark, TextView tv_save, TextView tv_save_pressed, String str_badNet)
	{
		super();
		hm_videoItem = new HashMap<>();
		this.context=context;
		this.gridView=gridView;
		this.sessionId = sessionId;
		this.entitys = entitys;
		this.mode=mode;
		this.et_mark=et_mark;
		this.tv_save=tv_save;
		this.tv_save_pressed=tv_save_pressed;
		color_DBDBDB=context.getResources().getColor(R.color.color_DBDBDB);
		color_white=context.getResources().getColor(R.color.color_white);

		this.str_badNet=context.getString(R.string.bad_net);
		str_upload_wait=context.getString(R.string.str_upload_wait);

		// Six 5dp gaps are reserved across three columns; if dip2px(5) gave 15, a width of 1080
		// would give (1080 - 90) / 3 = 330 px per cell.
		this.imageSize = (width - AndroidMethod.dip2px(context, 5.0F) * 6) / 3;
		// Every cell shares this one LayoutParams, built at full cell size before imageSize is
		// reduced.
		layoutParams = new RelativeLayout.LayoutParams(imageSize, imageSize);
		// thumbnails are created at 60% of the cell size
		imageSize = (int) (imageSize * 0.6);
		// A null mode, or any value other than "edit" after trimming, leaves management off.
		if(mode!=null && "edit".equals(mode.trim())) isCanManage=true;
		else isCanManage=false;

		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY)
				.build();
		// 20 * 1024 * 1024 bytes gives a 20 MB memory cache.
		configuration = new ImageLoaderConfiguration.Builder(context).memoryCacheSize(20 * 1024 * 1024).build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(configuration);
		myThumbnailUtils = new MyThumbnailUtils();
	}

	@Override
	public int getCount()
	{
		return entitys.size();
	}

	@Override
	public Object getItem(int position)
	{
		return entitys.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Ids are plain positions, so they change when the list order changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView , ViewGroup parent)
	{
		View localView = null;
		final ViewHolder holder;
		// A new cell inflates its layout and caches its child views in a ViewHolder stored as the
		// tag; a recycled cell reads the holder back from its tag.
		if (convertView == null) {
			localView = View.inflate(context, R.layout.quick_todo_collect_grid_item, null);
			holder = new ViewHolder();
			holder.iv_target = (ImageView) localView.findViewById(R.id.iv_target);
			holder.iv_isSelect = (ImageView) localView.findViewById(R.id.iv_isSelect);
			holder.iv_cover = (ImageView) localView.findViewById(R.id.iv_cover);
			holder.iv_video = (ImageView) localView.findViewById(R.id.iv_video);
			holder.tv_filename = (TextView) localView.findViewById(R.id.tv_filename);

			holder.pb_upload = (MyProgressBar) localView.findViewById(R.id.grid_pb_upload);
			holder.bt_reload = (Button) localView.findViewById(R.id.grid_bt_reload);
			localView.setTag(holder);
		} else {
			localView = convertView;
			holder = (ViewHolder) localView.getTag();
		}

		final ElementEntity entity = entitys.get(position);
		final Element element = entity.getElement();
		final View itemView = localView;
		// Both are hidden first so a recycled cell does not keep the previous row's upload state;
		// the branches below show them again where needed.
		holder.pb_upload.setVisibility(View.GONE);
		holder.bt_reload.setVisibility(View.GONE);
		// Uploaded videos get a play badge, while pending or failed images and videos get a type
		// badge; every other case hides the badge.
		if (entity.getUploadStatus() == FileUploadEnum.UPLOAD_SUCCESS) {
			if (element.wfextension.startsWith("video/")) {
				holder.iv_video.setImageResource(R.drawable.video_play);
				holder.iv_video.setVisibility(View.VISIBLE);
			} else {
				holder.iv_video.setVisibility(View.GONE);
			}
		} else {
			if (element.wfextension.startsWith("video/")) {
				holder.iv_video.setImageResource(R.drawable.th_video);
				holder.iv_video.setVisibility(View.VISIBLE);
			} else if (element.wfextension.startsWith("image/")) {
				holder.iv_video.setImageResource(R.drawable.th_image);
				holder.iv_video.setVisibility(View.VISIBLE);
			} else {
				holder.iv_video.setVisibility(View.GONE);
			}
			
			
		}

		// A positive count_select means selection mode, so every cell shows its checked or
		// unchecked mark.
		if (context.count_select > 0) {
			holder.iv_isSelect.setVisibility(View.VISIBLE);
			if (entity.isChecked()) {
				holder.iv_isSelect.setImageResource(R.drawable.selected);
			} else {
				holder.iv_isSelect.setImageResource(R.drawable.collect_unselect);
			}
		} else {
			holder.iv_isSelect.setVisibility(View.INVISIBLE);
		}
		
		// The cover mark appears only on the element whose table id equals the activity's static
		// tableId.
		if(QuickToDoCollectActivity.tableId==element.wfemltableid) holder.iv_cover.setVisibility(View.VISIBLE);
		else holder.iv_cover.setVisibility(View.GONE);

		// Retry cancels and drops any task still registered for this url, then registers a new
		// task in both maps and starts it from zero progress. With no network it only shows a
		// toast.
		holder.bt_reload.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (CollectUtil.isNetworkConnected(context)) {
					QuickToDoCollectUploadFileTask_binary task=context.tasks.get(element.url);
					if(task!=null) {
						task.cancel(true);
						context.tasks.remove(element.url);
					}
					task = new QuickToDoCollectUploadFileTask_binary(context, sessionId, null, context.listAdapter, itemView, entity);
					QuickToDoCollectActivity.localFileBeanMaps.put(entity.getElement().url,entity);
					context.tasks.put(element.url, task);
					holder.pb_upload.setProgress(0);
					task.execute();
					holder.bt_reload.setVisibility(View.GONE);
					holder.pb_upload.setVisibility(View.VISIBLE);
				} else {
					Toast.makeText(context, str_badNet, Toast.LENGTH_SHORT).show();
				}
			}
		});

		holder.iv_target.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In selection mode only uploaded entities can be toggled; any other entity shows
				// the wait message instead.
				if (isCanManage && context.count_select > 0) {
					if (entity.getUploadStatus() != FileUploadEnum.UPLOAD_SUCCESS) {
						Toast.makeText(context, str_upload_wait, Toast.LENGTH_SHORT).show();
					} else {
						updateImageStatus(entity);
					}
				} else {
					clickImageItem(entity);
				}
			}
		});
		if (isCanManage) {
			holder.iv_target.setOnLongClickListener(new View.OnLongClickListener() {
				public boolean onLongClick(View v) {
					// Clamping a negative count to zero means the first toggle raises count_select
					// to 1, which enters selection mode.
					if(context.count_select<0) context.count_select=0;
					updateImageStatus(entity);
					return true;
				}});
		}

		holder.iv_target.setLayoutParams(layoutParams);
		// Clears the previous row's picture before the new one loads.
		holder.iv_target.setImageResource(0);
		// A recycled cell no longer belongs to the task that last drew into it.
		for (QuickToDoCollectUploadFileTask_binary t : context.tasks.values()) {
			if (t.getGrid_View() == localView) t.setGrid_View(null);
		}
		if (entity.getUploadStatus() == FileUploadEnum.UPLOAD_SUCCESS) {
			if (element.wfextension.startsWith("video/")) {
				// A missing thumbnail time index defaults to 1000.
				if (element.thumbTimeIndex == null) element.thumbTimeIndex = 1000;
				setVideoThumb(holder, element.fileSn, element.url, element.thumbnails);
			} else if (element.wfextension.startsWith("image/")) {
				String imagePath = element.url;
			}

			imageLoader.displayImage("file://" + element.url, holder.iv_target, options);
		} else
		{
			// A failed upload only shows the retry button; no task is started until it is pressed.
			if (entity.getUploadStatus() == FileUploadEnum.UPLOAD_FAILED) {
				holder.bt_reload.setVisibility(View.VISIBLE);
			} else {
				// At most one upload runs per url; redrawing a row reuses the existing task and
				// gives it this view.
				QuickToDoCollectUploadFileTask_binary task = context.tasks.get(element.url);
				if(task==null) {
					task = new QuickToDoCollectUploadFileTask_binary(context, sessionId, null, context.listAdapter, localView, entity);
					QuickToDoCollectActivity.localFileBeanMaps.put(entity.getElement().url,entity);
					context.tasks.put(element.url, task);
					holder.pb_upload.setProgress(0);
					task.execute();
				}else{
					task.setGrid_View(localView);
				}
				
				holder.pb_upload.setVisibility(View.VISIBLE);
			}
		}

		if (element.wfextension.startsWith("video/") || element.wfextension.startsWith("image/")) {
			holder.iv_target.setScaleType(ImageView.ScaleType.CENTER_CROP);
			holder.iv_target.setBackgroundColor(color_DBDBDB);
			holder.tv_filename.setVisibility(View.GONE);
			imageLoader.displayImage("file://" + element.url, holder.iv_target, options);
		} else {
			holder.iv_target.setScaleType(CommonField.FILE_ICON_SCALETYPE);
			holder.iv_target.setBackgroundColor(color_white);
			AndroidMethod.setFileIcon(holder.iv_target, AndroidMethod.getFilePrefix(element.wffilename).toLowerCase() + "");
			holder.tv_filename.setVisibility(View.VISIBLE);
			holder.tv_filename.setText(element.wffilename.trim());
			holder.tv_filename.setBackgroundResource(R.drawable.bg_shade_red);
		}

		return localView;
	}
	/**
	 * When the local file exists, its video thumbnail comes from ScannerUtils, whose loader is
	 * created on first use; otherwise imageLoader loads the thumbnails string given as imgUrl.
	 */
	private void setVideoThumb(ViewHolder holder, String fileSn, String url, String imgUrl) {
		if (new File(url).exists() ){
			if (ScannerUtils.thumbLoaderUtils == null) {
				ScannerUtils.initThumbLoaderUtils(context);
			}
			ScannerUtils.thumbLoaderUtils.showVideoThumbByAsyncTask(url, holder.iv_target);
		} else {
			imageLoader.displayImage(imgUrl, holder.iv_target);
		}
	}
	
	/**
	 * Toggles an entity's checked flag and changes count_select by one, but only while its cell is
	 * on screen. The child index is the list position minus the first visible position: with 6
	 * first visible and the entity at 8, child 2 is used. An entity missing from the list makes
	 * indexOf return -1 and get throw, and the catch leaves everything unchanged.
	 */
	private void updateImageStatus(ElementEntity entity)
	{
		try
		{
			int pos = entitys.indexOf(entity);
			ElementEntity elm = entitys.get(pos);
			boolean wasChecked = elm.isChecked();
			int firstVisiblePosition = gridView.getFirstVisiblePosition();
			View view = gridView.getChildAt(pos - firstVisiblePosition);
			if (view != null)
			{
				ImageView iv_isSelect = (ImageView) view.findViewById(R.id.iv_isSelect);
				if (wasChecked)
				{
					context.count_select--;
					iv_isSelect.setImageResource(R.drawable.collect_unselect);
				} else {
					context.count_select++;
					iv_isSelect.setImageResource(R.drawable.selected);
				}
				entity.setChecked(!wasChecked);
				// Redrawing refreshes every cell's mark, which matters when count_select moves
				// between 0 and 1.
				notifyDataSetChanged();
			}
		}catch (Exception e) { }

	}



	/**
	 * Media entries open the pager with PageData built from the whole list and this entry's index
	 * as the start page. Other types go to AndroidMethod.checkFile with the element's date, path,
	 * name and size.
	 */
	private void clickImageItem(ElementEntity entity) {
		Element element = entity.getElement();
		if (element.wfextension.startsWith("video/") || element.wfextension.startsWith("image/")) {
			ArrayList<PageData> pageDatas = CollectUtil.setPageDatas(entitys);
			Intent intent = new Intent(context, MediaPagerActivity.class);
			intent.putExtra("mode", mode);
			intent.putExtra("pagePosition", entitys.indexOf(entity));
			intent.putExtra("pageDatas", pageDatas);
			// The activity context is used to start the pager, and this flag is set on the intent.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} else {
			AndroidMethod.checkFile(context, element.enterdate, element.url, element.wffilename, element.wfsize);
		}
	}

	private class ViewHolder
	{
		ImageView iv_target,iv_isSelect,iv_video,iv_cover;
		TextView tv_filename;
		MyProgressBar pb_upload;
		Button bt_reload;
	}

	/**
	 * Builds a video thumbnail of imageSize by imageSize off the main thread, then sets it on the
	 * view and records it in hm_videoItem. If creation throws, the null bitmap field is returned,
	 * so the view is cleared and null is stored under the id.
	 */
	class GetVideoThumbAsync extends AsyncTask<String, String, Bitmap>
	{
		private Bitmap bitmap;
		public ImageView imageView;
		public String url;
		public String id;
		public GetVideoThumbAsync(ImageView imageView, String url, String id)
		{
			super();
			this.imageView = imageView;
			this.url = url;
			this.id = id;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected Bitmap doInBackground(String... params)
		{
			try
			{
				bitmap = myThumbnailUtils.createVideoThumbnail(url, imageSize, imageSize);
			} catch (Exception e)
			{
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap)
		{
			imageView.setImageBitmap(bitmap);
			hm_videoItem.put(id, bitmap);
		}
	}

}
