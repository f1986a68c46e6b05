/*
 * Binds a list of file paths to square grid cells, drawing each cell as an image (type 1), a video
 * thumbnail with a video marker (type 2) or a file-type icon (any other type). The constructor
 * sizes the cells once from the device width and the grid's padding and spacing, and every cell it
 * inflates shares that one LayoutParams. Tapping an image opens MediaPagerActivity over all paths
 * at the tapped position, using the list built by getPageDatas. Tapping a video opens the same
 * activity with the single entry built by goToPlayVideo.
 */
package com.garrania.outShare;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dorrilix.utils.ScannerUtils;
import com.garrania.MyApplication;
import com.garrania.R;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.MyGridView;
import com.garrania.mediapager.activity.MediaPagerActivity;
import com.garrania.mediapager.entity.PageData;
import com.garrania.newsmain.activity.NewsCommentListLevel2Activity;

import java.util.ArrayList;

public class OutShareAdapter extends BaseAdapter {
	private	int color_white;
	private int color_DBDBDB;
	private Context context;
	private ArrayList<String> paths;
	private RelativeLayout.LayoutParams layoutParams;
	/**
	 * Selects how cells are drawn and how they react to clicks: 1 is image, 2 is video, any other
	 * value is a static file icon.
	 */
	private int fileType = 0;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ImageLoaderConfiguration configuration;

	public OutShareAdapter(Context context, ArrayList<String> paths, int fileType, MyGridView mygv) {
		this.context = context;
		this.paths = paths;
		this.fileType = fileType;

		color_white = context.getResources().getColor(R.color.color_white);
		color_DBDBDB = context.getResources().getColor(R.color.color_DBDBDB);

		int intHorizontalSpacing =  AndroidMethod.dip2px(context, 10);
		int gvWidth = mygv.getPaddingLeft() + mygv.getPaddingRight();

		// Three columns by default, and a lone image gets the whole row. paths is only read here
		// when fileType is 1, so a null list gets past this point for other types.
		int numColumns = 3;
		if(fileType==1 && paths.size()==1)
			numColumns = 1;

		mygv.setHorizontalSpacing(intHorizontalSpacing);
		mygv.setVerticalSpacing(intHorizontalSpacing);

		mygv.setNumColumns(numColumns);

		// Cell width is the screen width minus the gaps and padding, split across the columns. For
		// example, deviceWidth 1080, spacing 30 px, padding 0 and 3 columns give (1080-60)/3 =
		// 340; one image gives 1080, then 648 after the 0.6 scale.
		int w = (CommonField.deviceWidth-(numColumns-1)*intHorizontalSpacing-gvWidth)/numColumns;
		if(fileType==1 && paths.size()==1){
			w=(int) (w*0.6);
		}
		layoutParams = new RelativeLayout.LayoutParams(w, w);

		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY)
				.build();

		// Sets a memory cache of 20 * 1024 * 1024 bytes (20 MB) on the shared ImageLoader
		// singleton.
		configuration=new ImageLoaderConfiguration.Builder(this.context)
				.memoryCacheSize(20 * 1024 * 1024)
				.build();

		imageLoader = ImageLoader.getInstance();
		imageLoader.init(configuration);
	}

	@Override
	public int getCount() {
		// A null list shows an empty grid instead of throwing.
		return paths==null?0:paths.size();
	}

	@Override
	public Object getItem(int position) {
		return paths==null?null:paths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// New cells get the fixed square LayoutParams and a holder stored in their tag. Recycled
		// cells keep both, so only the content below is rebound.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_out_share, null);
			holder = new ViewHolder();
			holder.iv= (ImageView) convertView.findViewById(R.id.iv);
			holder.tv_video_flag = (TextView) convertView.findViewById(R.id.tv_video_flag);
			convertView.setLayoutParams(layoutParams);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String path = paths.get(position);

		if (fileType==1)
		{
			// The background and marker are reset on every bind because a recycled cell may last
			// have shown a different type.
			holder.iv.setBackgroundColor(color_DBDBDB);
			holder.tv_video_flag.setVisibility(View.GONE);

			if(path!=null && path.length()>0){
				if(path.contains("file:///")){
				}
				else{
					path="file:///"+path;
				}
				Glide.with(MyApplication.getContext()).load(path).into(holder.iv);
			}
		}
		else if (fileType==2)
		{
			holder.iv.setBackgroundColor(color_DBDBDB);
			holder.tv_video_flag.setVisibility(View.VISIBLE);
			// The thumbnail loader is created on first use and then shared through ScannerUtils.
			if(ScannerUtils.thumbLoaderUtils==null){
				ScannerUtils.initThumbLoaderUtils(context);
			}
			ScannerUtils.thumbLoaderUtils.showVideoThumbByAsyncTask(path, holder.iv);
		}
		else {
				holder.iv.setScaleType(CommonField.FILE_ICON_SCALETYPE);

				holder.iv.setBackgroundColor(color_white);
				holder.tv_video_flag.setVisibility(View.GONE);
				// This local shadows the fileType field inside this branch only. It holds the
				// lowercased value from AndroidMethod.getFilePrefix that picks the icon.
				String fileType = "";
				{
					fileType = "" + AndroidMethod.getFilePrefix(path).toLowerCase();
				}
				AndroidMethod.setFileIcon(holder.iv, fileType);
		}

		holder.iv.setTag(position);
		// A new listener on each bind captures the current position, so a recycled cell never
		// opens the item it showed before. Clicks on file-icon cells do nothing.
		holder.iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final String path = paths.get(position);
				if(fileType==1){
					Intent intent = new Intent();
					intent.putExtra("activityName","news");
					intent.putExtra("pagePosition",position);
					intent.putExtra("pageDatas",getPageDatas(paths));
					// NEW_TASK lets the activity start when context is not an Activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setClass(context, MediaPagerActivity.class);
					context.startActivity(intent);
				}else if(fileType==2){
					goToPlayVideo(path);
				}
			}
		});
		return convertView;
	}

	public ArrayList<PageData> getPageDatas(ArrayList<String> paths){
		ArrayList<PageData> pageData_list = new ArrayList<PageData>();

		for (String item : paths) {
			PageData pageData = new PageData();

			String p = item;
			if(!p.contains("file:///")){
				p="file:///"+item;
			}

			pageData.url = p;
			pageData.dataType = PageData.DataType.IMG;
			pageData.send_flag = NewsCommentListLevel2Activity.TAG;

			pageData_list.add(pageData);
		}

		return pageData_list;
	}


	private void goToPlayVideo(String url){
		ArrayList<PageData> pageDatas = new ArrayList<>();
		PageData pageData = new PageData();

		String path = url;
		if(!path.contains("file:///")){
			path="file:///"+url;
		}

		// The video entry carries the file in localPath and an empty url. noMenu and pagePosition
		// 0 open the pager on this single item.
		pageData.url="";
		pageData.dataType = PageData.DataType.VIDEO;
		pageData.fileName="temp.mp4";
		pageData.localPath=path;

		pageDatas.add(pageData);

		Intent intent = new Intent(context,MediaPagerActivity.class);
		intent.putExtra("pagePosition",0);
		intent.putExtra("noMenu",true);
		intent.putExtra("pageDatas",pageDatas);
		context.startActivity(intent);
	}

	private void openVideo(String path) {
	}

	public class ViewHolder {
		public ImageView iv;
		public TextView tv_video_flag;
	}
}
