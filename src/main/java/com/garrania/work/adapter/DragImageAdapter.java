package com.garrania.work.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirovex.bean.ImageBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garrania.R;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.DateUtil;
import com.garrania.common.MyThumbnailUtils;
import com.garrania.download.DownLoadFileActivity;
import com.garrania.mediapager.activity.MediaPagerActivity;
import com.garrania.mediapager.entity.PageData;
import com.garrania.news.activity.NewsActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 拖动排序功能的数据适配器
 * 
 */
public class DragImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private Context context;
	private List<ImageBean> data;
	/**
	 * Private storage root; copied files are looked up and downloaded under hmc/file inside it.
	 */
	private File rootDir = AndroidMethod.getPrivateDir2();
	private MyThumbnailUtils myThumbnailUtils;
	/**
	 * Video thumbnails keyed by tempImageUri; this class only adds to it, so entries stay for the
	 * adapter's lifetime.
	 */
	public HashMap<String,Bitmap> hm_videoItem=new HashMap<String,Bitmap>();

	/**
	 * Pixel size from 20 dp, passed as both width and height of video thumbnails.
	 */
	private int dp50;

	public DragImageAdapter(Context context, List<ImageBean> data) {
		this.context = context;
		this.data = data;
		myThumbnailUtils = new MyThumbnailUtils();
		dp50= AndroidMethod.dip2px(context, 20);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.issuenews_image_drag_item, parent, false);
		return new DragImageAdapter.ViewHolder(inflate);
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int i) {
		final ImageBean item = data.get(i);
		ViewHolder viewHolder=((ViewHolder) holder);
		String  imageUri = item.getImageUri();
		String  mark = item.getMark();
		// Images and videos crop to fill; any other type, including null, uses the shared
		// file-icon scale type.
		if(item.type!=null && (item.type.equals("video")|| item.type.equals("img"))) {
			viewHolder.the_image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			 // 加载图片，视频
		}else{//加载 文件图标
			viewHolder.the_image.setScaleType(CommonField.FILE_ICON_SCALETYPE);
		}
		if("img".equals(item.type)) {

			if(!item.iscopy) {
				imageUri = "file://" + imageUri;
			}
			ImageLoader.getInstance().displayImage(imageUri, viewHolder.the_image);
		}else if("video".equals(item.type)  ) {
			  // Local videos reuse a cached bitmap or start a decode task; copied videos load from
			  // imageUri through ImageLoader.
			  if(!item.iscopy) {
				  Bitmap bitmap = hm_videoItem.get(item.tempImageUri);
				  if (bitmap == null) {
					  // The path is passed as both url and id; onPostExecute compares id with the
					  // item now bound to the view.
					  new GetVideoThumbAsync(viewHolder.the_image, item.tempImageUri, item.tempImageUri).execute();
				  } else {
					  viewHolder.the_image.setImageBitmap(bitmap);
				  }
			  }else{
				  ImageLoader.getInstance().displayImage(imageUri, viewHolder.the_image);
			  }
		}
		else if("file".equals(item.type)  ) {
			// 加载文件图标，显示文件名称
			if(mark!=null && mark.trim().length()>0){
				mark=context.getString(R.string.file)+"："+item.fileName+"\n"+mark;
			}else{
				mark=context.getString(R.string.file)+"："+item.fileName;
			}

			viewHolder.the_image.setImageResource(item.fileIconRes);
		}
		if("video".equals(item.type)  ) {
			viewHolder.iv_vidio.setVisibility(View.VISIBLE);
		}else{
			viewHolder.iv_vidio.setVisibility(View.GONE);
		}
		viewHolder.tv_mark.setText(mark);

		// The position is stored on every bind, so recycled holders carry the current index for
		// the listener and the thumbnail task.
		viewHolder.the_image.setTag(i);
		viewHolder.the_image.setOnClickListener(onClickListener);

		viewHolder.click_remove.setTag(i);
		viewHolder.click_remove.setOnClickListener(onClickListener);

	}

	/**
	 * One listener serves both the image and the remove button and dispatches on view id.
	 */
	View.OnClickListener onClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			int pos=(int) view.getTag();
			ImageBean item=data.get(pos);
			int viewId = view.getId();
			if(viewId == R.id.click_remove) {
				// notifyDataSetChanged rebinds every row, which refreshes the tags of the later
				// items that moved up by one.
				data.remove(data.get(pos));
				notifyDataSetChanged();
			}else if(viewId == R.id.the_image) {
				// 这里启动预览图片的界面
				if(!item.type.equals("file")) {
					// Opens the pager at the tapped position over all items;
					// FLAG_ACTIVITY_NEW_TASK lets the start work from a non-activity context.
					Intent intent=new Intent();
					intent.putExtra("noMenu",true);
					intent.putExtra("activityName", "news");
					intent.putExtra("pagePosition",pos);
					intent.putExtra("pageDatas",getPageDatas());
					intent.setFlags(  Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setClass(context, MediaPagerActivity.class);
					context.startActivity(intent);
				}else{ // 文件
					String openPath;
					// A copied file is expected in the private dir by name; a local one is at its
					// own path.
					if(item.iscopy) {
						openPath=rootDir+"/hmc/file/" + item.fileName;
					}else{
						openPath=item.tempImageUri;
					}
					if(AndroidMethod.isFileExist(openPath)) {
						AndroidMethod.openFile(context,openPath);
					}else{
						Date date = new Date();
						// 没有下载的文件，需要先下载，再打开
						long firstTime = date.getTime();
						String firstStr = "" + firstTime;
						String dateTime = DateUtil.date2TimeStamp(firstStr, "yyyy-MM-dd HH:mm:ss");
						// The file is not on disk, so the download screen gets its name, source
						// URL (tempImageUri), size and a target path in the private dir.
						String filePath = rootDir + "/hmc/file/" + item.fileName;
						Intent intent2 = new Intent(context, DownLoadFileActivity.class);
						intent2.putExtra("fileName", item.fileName);
						intent2.putExtra("fileUrl", item.tempImageUri);
						intent2.putExtra("fileSize", item.fileSize);
						intent2.putExtra("filePath", filePath);
						context.startActivity(intent2);
					}
				}
			}
		}
	};

	@Override
	public int getItemCount() {
		return data.size();
	}

	class ViewHolder extends RecyclerView.ViewHolder{
		private LinearLayout drag_handle;
		private ImageView the_image;
		private ImageView iv_vidio;
		private ImageView click_remove;
		private TextView tv_mark;


		public ViewHolder(View inflate) {
			super(inflate);
			click_remove = (ImageView) inflate.findViewById(R.id.click_remove);
			the_image = (ImageView) inflate.findViewById(R.id.the_image);
			iv_vidio=(ImageView) inflate.findViewById(R.id.iv_vidio);
			tv_mark = (TextView) inflate.findViewById(R.id.tv_mark);
			drag_handle = (LinearLayout) inflate.findViewById(R.id.drag_handle);
		}
	}
	/**
	 * doInBackground decodes the thumbnail on a worker thread; onPostExecute applies it on the
	 * main thread.
	 */
	class GetVideoThumbAsync extends AsyncTask<String, String, Bitmap> {
		public ImageView imageView;
		public String url;
		public String id;
		private Bitmap bitmap;
		public GetVideoThumbAsync(ImageView imageView, String url, String id) {
			this.imageView=imageView;
			this.url=url;
			this.id=id;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			try {

				// Any exception leaves bitmap null; a null stored in the cache reads as a miss, so
				// the next bind starts a new task.
				bitmap = myThumbnailUtils.createVideoThumbnail(url, dp50, dp50);
			} catch (Exception ex) {
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {

			// The bitmap is set only if the view's tagged position still holds an item with the
			// same path, so a view recycled for another item keeps its image; the cache is filled
			// either way.
			Object tag = imageView.getTag();
			if (tag instanceof Integer && (Integer) tag < data.size()
					&& TextUtils.equals(id, data.get((Integer) tag).tempImageUri)) {
				imageView.setImageBitmap(bitmap);
			}
			hm_videoItem.put(id, bitmap);
		}
	}

	/**
	 * Builds pager entries in adapter order so pagePosition indexes the same item. File items get
	 * only url, desc and send_flag. A local video's size is measured with File.length, which gives
	 * 0 for a missing file; a copied video uses its stored size and tempImageUri as the download
	 * URL.
	 */
	public ArrayList<PageData> getPageDatas() {
		ArrayList<PageData> result = new ArrayList<PageData>();
		for (int i = 0; i < data.size(); i++) {
			PageData pageData=new PageData();
			ImageBean item=data.get(i);
			String imageUri = item.getImageUri();
			if(!item.iscopy) {
				pageData.url = "file://" + imageUri;
			}else{
				pageData.url= imageUri ;
			}
			pageData.desc=item.getMark();
			pageData.send_flag= NewsActivity.TAG;
			if(item.type.equals("img")) {
				pageData.dataType = PageData.DataType.IMG;
			}else if(item.type.equals("video")  ) {
				pageData.dataType = PageData.DataType.VIDEO;
				if(!item.iscopy) {
					pageData.localPath=item.tempImageUri;
					pageData.fileName=item.fileName;
					pageData.fileSize= ""+new File(item.tempImageUri).length();
				}else {
					pageData.dlUrl=item.tempImageUri;
					pageData.fileName=item.fileName;
					pageData.fileSize= item.fileSize;
				}
			}

			result.add(pageData);
		}
		return result;
	}
}
