/*
 * Fills a grid of at most nine attachment cells for one announcement and picks each cell's look
 * from the lowercased wfextension. Videos get a thumbnail from memory, from a background task or
 * from the server. Images load through Universal Image Loader with a percent label, and other
 * files show an icon and their name. init must run before the grid asks for views, because it sets
 * the parallel images/elems lists, cell sizes and the thumbnail helper. Image and video taps open
 * MediaPagerActivity with PageData built from every elem, and other files go to
 * AndroidMethod.checkFile.
 */
package com.garrania.newsmain.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.garrania.R;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.MyThumbnailUtils;
import com.garrania.mediapager.activity.MediaPagerActivity;
import com.garrania.mediapager.entity.PageData;
import com.garrania.model.AnnouncementsGet;
import com.garrania.model.AnnouncementsGet.AnnouncementsGetResult.Elem;
import com.garrania.news.activity.NewsActivity;
import com.garrania.newsmain.Utils.GvUtils;
import com.garrania.newsmain.bean.TheImage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class AnnouncementListAdapterGV extends BaseAdapter {
	private ImageLoaderConfiguration configuration;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;	
	private Context context;
	private int maskColor;
	private ArrayList<TheImage> images;
	private ArrayList<Elem> elems;
	/**
	 * Extra attachments beyond the visible cells; when positive the ninth cell shows "+
	 * (count+1)".
	 */
	private int count;//+N
	private int imageWidth;
	private int imageHeight;
	private MyThumbnailUtils myThumbnailUtils;
	public boolean isDraft =false;
	/**
	 * Video thumbnails keyed by fileSn, filled by GetVideoThumbAsync and read by setVideoThumb so
	 * a rebound cell does not regenerate its thumbnail.
	 */
	public HashMap<String, Bitmap> hm_videoItem=new HashMap<String, Bitmap>();
	public AnnouncementListAdapterGV(Context context){
		this.context = context;
		// Translucent mask drawn over the ninth cell when more attachments are hidden.
		this.maskColor=Color.parseColor("#aa636363");
		//配置初始化
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)//缩放比例，只缩小
		.build();
		// Memory cache of 20 MB and disk cache of 100 MB, applied to the shared ImageLoader
		// singleton.
		configuration = new ImageLoaderConfiguration.Builder(context)
			.memoryCacheSize(20971520)//20M
			.discCacheSize(100*1024*1024)//100M
			.build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(configuration);	
	}
	/**
	 * Columns follow the image count: 1 gives one cell of exactly imageWidth x imageHeight; 2 or 4
	 * give two columns, 2*imageWidth + 6dp wide; any other count, including zero, gives three
	 * columns. For example, with imageWidth 100px and 5 images the grid is 300px plus 12dp of
	 * spacing.
	 */
	public void init(GridView gridView,ArrayList<TheImage> images,ArrayList<AnnouncementsGet.AnnouncementsGetResult.Elem> elems,int imageWidth,int imageHeight,int count) {
		this.count=count;
		this.images = images;
		this.elems=elems;
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;

		if(images.size()==1){
			params.width=this.imageWidth+GvUtils.dp2px(context,0);
			params.height=this.imageHeight+GvUtils.dp2px(context,0);
			gridView.setNumColumns(1);
		}else if(images.size()==2||images.size()==4){
			params.width = this.imageWidth * 2 + GvUtils.dp2px(context, 6);
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			gridView.setNumColumns(2);
		}else{
			params.width = this.imageWidth * 3 + GvUtils.dp2px(context, 12);
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			gridView.setNumColumns(3);
		}
		myThumbnailUtils = new MyThumbnailUtils();
	}
	/**
	 * Builds one PageData per elem, not only the nine shown, so the pager can page through every
	 * attachment in the same order as grid positions. Entries that are neither video nor image
	 * keep only url, desc and send_flag.
	 */
	public ArrayList<PageData> getPageDatas(){
		ArrayList<PageData> dates=new ArrayList<PageData>();
		for(Elem elem:this.elems){
			PageData pageData=new PageData();
			pageData.url=elem.url;
			pageData.send_flag=NewsActivity.TAG;
			pageData.desc=elem.subject;
			// "video" is tested before "image", so an extension containing both is treated as
			// video.
			if(elem.wfextension.toLowerCase().contains("video")){
				pageData.id=elem.id;
				pageData.dataType= PageData.DataType.VIDEO;
				pageData.dlUrl=elem.videourl;
				pageData.fileName=elem.wffilename;
				pageData.fileSize=elem.wfsize;
			}else if(elem.wfextension.toLowerCase().contains("image")){
				pageData.dataType= PageData.DataType.IMG;
				pageData.mime="image/jpg";
				if(elem.wfextension.toLowerCase().contains("image/gif")){
					pageData.mime="gif";
				}

			}

			dates.add(pageData);
		}
		return dates;
	}

	@Override
	public View getView(final int position,View convertView, ViewGroup parent) {
		// elems and images are read at the same position, so the two lists passed to init must
		// line up.
		final Elem elem=this.elems.get(position);
		String wfextension=elem.wfextension.toLowerCase();
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context,R.layout.newlist_grid_item, null);
			holder = new ViewHolder();
			holder.iv = (ImageView) convertView.findViewById(R.id.iv);
			holder.iv_vidio = (ImageView) convertView.findViewById(R.id.iv_vidio);
			holder.tv = (TextView) convertView.findViewById(R.id.tv);
			holder.tv_mark = (TextView) convertView.findViewById(R.id.tv_mark);
			holder.btn_videoMark = (Button) convertView.findViewById(R.id.btn_videoMark);
			holder.iv_progress = (ProgressBar) convertView.findViewById(R.id.iv_progress);
			holder.pb_loading = (ProgressBar) convertView.findViewById(R.id.pb_loading);
			holder.tv_loading = (TextView) convertView.findViewById(R.id.tv_loading);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Resets size, colour filter, image and tag before new content, so a recycled view shows
		// neither the previous cell's picture nor accepts its pending thumbnail.
		setFilter(position, holder);// 颜色的设置,+N
		holder.iv_vidio.setVisibility(View.GONE);//视频标记


		try {
			// Non-media files use the icon scale type, and media is cropped to fill the cell.
			if(wfextension==null||(!wfextension.contains("video") && !wfextension.contains("image"))){
				holder.iv.setScaleType(CommonField.FILE_ICON_SCALETYPE);
			}else{
				holder.iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
			if(wfextension.contains("video")){//视频
				holder.tv_mark.setVisibility(View.GONE);

				holder.iv_vidio.setVisibility(View.VISIBLE);

				ViewGroup.LayoutParams layoutParams=holder.iv_vidio.getLayoutParams();
				int wdp=55,wpx;
				// A lone video cell gets a larger 55dp square play badge.
				if(images.size()==1){
					holder.iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
					wpx = AndroidMethod.dip2px(context, wdp);
					layoutParams.width=wpx;
					layoutParams.height=wpx;
				}

				// Local path of the video; setVideoThumb generates a thumbnail from it only if the
				// file exists.
				String tempFilePath=AndroidMethod.getSnFilename(elem.wffilename,elem.url);
				setVideoThumb(holder, elem.fileSn,tempFilePath, elem.thumbnails, elem);
				holder.iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openMediaPager(position);
					}
				});
			}else if(wfextension.contains("image")){//其他图片
				holder.tv_mark.setVisibility(View.GONE);
				holder.btn_videoMark.setVisibility(View.GONE);
				// Prefers the small URL and falls back to the full one.
				String imageUrl=images.get(position).smallUrl;
				if(imageUrl==null){ imageUrl=images.get(position).url;	}

				// Loads the URL without its "&width" suffix. If that text is absent, indexOf
				// returns -1, substring throws, and the outer catch leaves the cell without an
				// image.
				int indexX=imageUrl.indexOf("&width");
				imageUrl=imageUrl.substring(0,indexX);
				// Progress example: current 300 of total 1200 gives 0.25 and the label "25%". With
				// total 0 and current above 0 the float ratio is infinite, the cast gives
				// Integer.MAX_VALUE, and the label is hidden.
				imageLoader.displayImage(imageUrl, holder.iv,options,null,new ImageLoadingProgressListener(){
					@Override
					public void onProgressUpdate(String imageUri, View view, int current, int total) {
						holder.pb_loading.setMax(total);
						holder.pb_loading.setProgress( current);
						if(current==total){
							holder.tv_loading.setVisibility(View.GONE);
						}else{
							float temp=(float)current/(float)total;
							int tempX=(int)(temp*100);
							if(tempX>100){
								holder.tv_loading.setVisibility(View.GONE);
							}else{
								holder.tv_loading.setText(tempX + "%");
								holder.tv_loading.setVisibility(View.VISIBLE);
							}
						}
					}
				});
				holder.iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openMediaPager(position);
					}
				});
			}else{//其他文件

				holder.btn_videoMark.setVisibility(View.GONE);

				holder.tv_mark.setVisibility(View.VISIBLE);
				// File name appears on a red shaded label, and the lowercased
				// AndroidMethod.getFilePrefix result selects the icon.
				holder.tv_mark.setText(elem.wffilename.trim());
				String fileTypeString=""+AndroidMethod.getFilePrefix(elem.wffilename).toLowerCase();
				holder.iv.setBackgroundColor(Color.WHITE);
				holder.btn_videoMark.setVisibility(View.GONE);
				holder.tv_mark.setBackgroundResource(R.drawable.bg_shade_red);
				AndroidMethod.setFileIcon(holder.iv,fileTypeString);
				holder.iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// wfsize is parsed only on tap, so a non-numeric size throws here, outside
						// the getView try block.
						AndroidMethod.checkFile(context,elem.enterdate,elem.url,elem.wffilename,Long.parseLong(elem.wfsize));
					}
				});
			}
		} catch (Exception e) {
			// Any exception while binding ends with the video button hidden and the view still
			// returned.
			holder.btn_videoMark.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView iv;
		ImageView iv_vidio;
		TextView tv;
		TextView tv_mark;
		Button btn_videoMark;
		ProgressBar iv_progress;
		ProgressBar pb_loading;
		TextView tv_loading;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Passes the full PageData list and the tapped position, which indexes elems directly.
	 * NEW_TASK lets this start from a non-Activity context.
	 */
	private void openMediaPager(int pagePosition){
		Intent intent=new Intent();
		intent.putExtra("activityName","news");
		intent.putExtra("pagePosition",pagePosition);
		intent.putExtra("pageDatas",getPageDatas());
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(context, MediaPagerActivity.class);
		context.startActivity(intent);
	}

	@Override
	public int getCount() {
	
		// Shows at most nine cells; the remainder is reported through count on the last one.
		if (images.size() > 9) {
			return 9;
		} else {

			return images.size();
		}
	}
	@Override
	public Object getItem(int position) {
		return images.get(position);
	}
	/**显示加号和颜色**/
	private void setFilter(int position, ViewHolder holder) {
		ViewGroup.LayoutParams layoutParams = holder.iv.getLayoutParams();
		layoutParams.width=imageWidth;
		layoutParams.height=imageHeight;

		// Only position 8 (the ninth cell) shows the overlay, and only when count > 0; for
		// example, count 3 displays "+ 4".
		if (position == ((9 - 1)) && count > 0) {// 最后一个item
			holder.iv.setColorFilter(maskColor);
			holder.tv.setVisibility(View.VISIBLE);
			holder.tv.setText("+ " + (count + 1));// 显示剩余图片数+N
		} else {// 正常情况
			holder.iv.setColorFilter(null);
			holder.tv.setVisibility(View.GONE);
		}
		holder.iv.setImageResource(0);
		holder.iv.setTag(null);
	}
	/**
	 * Creates a video thumbnail from the local file off the UI thread, sized imageWidth by
	 * imageWidth.
	 */
	class GetVideoThumbAsync extends AsyncTask<String, String, Bitmap> {
		public ImageView imageView;
		public String id;
		public String url;
		private Bitmap bitmap;
		public GetVideoThumbAsync(ImageView imageView, String tempFilePath, String id, Elem elem){
			this.imageView=imageView;
			this.url=tempFilePath;
			this.id=id;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected Bitmap doInBackground(String... params) {
			try {
				// Failures are swallowed and leave bitmap null.
				this.bitmap = myThumbnailUtils.createVideoThumbnail(url, imageWidth, imageWidth);
			}catch (Exception e){
			}

			return this.bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap temp) {

			// Draws only if the ImageView's tag is still this task; after a recycle setFilter
			// clears the tag or a newer task replaces it, so a late result cannot land in the
			// wrong cell.
			if(this.imageView.getTag()==this){
				this.imageView.setImageBitmap(temp);
			}
			// Cached even when not drawn; a null result is stored too, and since get then returns
			// null, the next bind retries.
			hm_videoItem.put(id, temp);
		}
	}
	/**
	 * Uses a cached or newly generated local thumbnail when the video file exists on disk, and
	 * otherwise lets the image loader fetch the server thumbnail URL.
	 */
	private void setVideoThumb(ViewHolder holder, String id,String tempFilePath, String url_thumbnails, Elem elem) {
		File checkFile=new File(tempFilePath);
		boolean create = checkFile.exists();
		if(create){
			String length=String.valueOf(checkFile.length());
		}
		Bitmap bitmap=hm_videoItem.get(id);
		if(create){
			if(bitmap!=null){
				holder.iv.setImageBitmap(bitmap);
			}else{
				GetVideoThumbAsync async=new GetVideoThumbAsync(holder.iv,tempFilePath, id,elem);
				// The tag is set before execute so onPostExecute can match this task to the view.
				holder.iv.setTag(async);
					async.execute();

			}
		}else{
			imageLoader.displayImage(url_thumbnails, holder.iv);
		}
	}

}
