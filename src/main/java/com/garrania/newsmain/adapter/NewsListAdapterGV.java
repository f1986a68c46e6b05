/*
 * A grid adapter that shows up to nine thumbnails of a post, loaded through the Universal Image
 * Loader singleton. init must run before the grid asks for views, because it supplies the images,
 * the post elements, the cell size, the column count and the extra count. Tapping any cell turns
 * the elements into PageData and opens MediaPagerActivity at that cell's position. The ninth cell
 * can show a grey overlay with a "+ n" label.
 */
package com.garrania.newsmain.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.garrania.R;
import com.garrania.mediapager.activity.MediaPagerActivity;
import com.garrania.mediapager.entity.PageData;
import com.garrania.model.GetNewsFeedListResult;
import com.garrania.news.activity.NewsActivity;
import com.garrania.newsmain.Utils.GvUtils;
import com.garrania.newsmain.bean.MerchantsPushItem;

import java.util.ArrayList;

public class NewsListAdapterGV extends BaseAdapter {

	private ArrayList<MerchantsPushItem.Image> images;
	private Context context;
	private int imageWidth;
	private int imageHeight;
	private int count;
	private int maskColor;
	private ArrayList<GetNewsFeedListResult.Elem> elems;
	public boolean isDraft=false;

	private ImageLoaderConfiguration configuration;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;


	public NewsListAdapterGV(Context ctx) {
		this.context = ctx;
		// The "aa" prefix is the alpha channel, so the mask is a partly transparent grey drawn
		// over the thumbnail.
		maskColor = Color.parseColor("#aa" + "636363");

		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY)
				.build();

		configuration = new ImageLoaderConfiguration.Builder(ctx)
				.memoryCacheSize(20971520) //20M
				.build();

		imageLoader = ImageLoader.getInstance();

		imageLoader.init(configuration);
	}

	/**
	 * Sizes the grid to its content. One image gives one column exactly the image's size. Two or
	 * four images give two columns, 2 × width + 6dp wide. Any other count gives three columns, 3 ×
	 * width + 12dp wide. In the multi-column cases the height wraps the content. Example: width
	 * 100px with three images gives 300px + 12dp.
	 */
	public void init(GridView gv, ArrayList<MerchantsPushItem.Image> paramArrayList, ArrayList<GetNewsFeedListResult.Elem> elems, int iWeight, int iHeight, int count) {
		this.count = count;
		this.images = paramArrayList;

		this.elems = elems;

		ViewGroup.LayoutParams gvParams = gv.getLayoutParams();
		imageWidth = iWeight;
		imageHeight = iHeight;
		if (images.size() == 1) {
			gvParams.width = imageWidth + GvUtils.dp2px(context, 0);
			gvParams.height = imageHeight + GvUtils.dp2px(context, 0);
			gv.setNumColumns(1);
		} else if (images.size() == 2 || images.size() == 4) {
			gvParams.width = imageWidth * 2 + GvUtils.dp2px(context, 6);
			gvParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			gv.setNumColumns(2);
		} else {
			gvParams.width = imageWidth * 3 + GvUtils.dp2px(context, 12);
			gvParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			gv.setNumColumns(3);

		}

	}


	/**
	 * Builds one PageData per element. The type is chosen by substring: "video" sets id, download
	 * URL, file name and size; "image" sets the image type, with mime "gif" for "image/gif" and
	 * "image/jpg" otherwise. An element with neither gets only url, desc and send_flag, and a null
	 * wfextension throws NullPointerException.
	 */
	public ArrayList<PageData> getPageDatas()
	{
		ArrayList<PageData> pageDatas=new ArrayList<>();
		for (GetNewsFeedListResult.Elem elem:elems)
		{
			PageData pageData=new PageData();
			pageData.url=elem.url;
			pageData.desc =elem.subject;
            pageData.send_flag= NewsActivity.TAG;
			if(elem.wfextension.contains("video")){
				pageData.id=elem.id;
				pageData.dataType= PageData.DataType.VIDEO;
				pageData.dlUrl=elem.videourl;

				pageData.fileName=elem.wffilename;
				pageData.fileSize=elem.wfsize;

			}else if(elem.wfextension.contains("image")){
				pageData.dataType= PageData.DataType.IMG;
				pageData.mime="image/jpg";
				if(elem.wfextension.contains("image/gif")){
					pageData.mime="gif";
				}

			}
			pageDatas.add(pageData);
		}
		return  pageDatas;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		MerchantsPushItem.Image image=images.get(position);
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.newlist_grid_item, null);
			holder = new ViewHolder();
			holder.iv = (ImageView) convertView.findViewById(R.id.iv);
			holder.tv = (TextView) convertView.findViewById(R.id.tv);
			holder.btn_videoMark = (Button) convertView.findViewById(R.id.btn_videoMark);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// An "mp4" media type shows the video mark; a null media type simply takes the non-video
		// branch, and any exception leaves the mark hidden.
		try{
			if(image.mediaType!=null&&image.mediaType.equals("mp4")){
				holder.btn_videoMark.setVisibility(View.VISIBLE);
				if(images.size()==1){
					holder.iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				}
				holder.iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent=new Intent();
						intent.putExtra("activityName","news");
						// The grid position is used as an index into the PageData list built from
						// elems, so elems must be in the same order as images.
						intent.putExtra("pagePosition",position);
						intent.putExtra("pageDatas",getPageDatas());

						// FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a Context
						// that is not an Activity.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setClass(context, MediaPagerActivity.class);
						context.startActivity(intent);

					}
				});

			}else
			{
				holder.btn_videoMark.setVisibility(View.GONE);
				holder.iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent=new Intent();
						intent.putExtra("activityName","news");
						intent.putExtra("pagePosition",position);
						intent.putExtra("pageDatas",getPageDatas());

						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setClass(context, MediaPagerActivity.class);
						context.startActivity(intent);

					}
				});

			}

		}catch (Exception e)
		{
			holder.btn_videoMark.setVisibility(View.GONE);
		}

		// The existing layout params are changed in place, so every cell takes the size passed to
		// init.
		ViewGroup.LayoutParams param = holder.iv.getLayoutParams();
		param.width = imageWidth;
		param.height = imageHeight;

		// 第九格显示剩余数量遮罩
		if (position == 8) {
			// Example: count 3 shows "+ 4" over the ninth thumbnail. With count 0 or less, the
			// overlay is removed, since this view may be recycled.
			if (count > 0) {
				holder.iv.setColorFilter(maskColor);
				holder.tv.setVisibility(View.VISIBLE);
				holder.tv.setText("+ " + (count + 1));
			} else {
				holder.iv.setColorFilter(null);
				holder.tv.setVisibility(View.GONE);
			}

		} else {
			holder.iv.setColorFilter(null);
			holder.tv.setVisibility(View.GONE);
		}

		// Clearing the image before the asynchronous load keeps a recycled cell from briefly
		// showing the previous thumbnail.
		holder.iv.setImageResource(0);
	    imageLoader.displayImage(images.get(position).smallUrl,holder.iv,options);

		return convertView;
	}

	@Override
	public int getCount() {
		// Never more than nine cells: twelve images still give a 3×3 grid.
		if (images.size() > 9) {
			return 9;
		} else {
			return images.size();
		}

	}

	@Override
	public Object getItem(int position) {
		// Unlike getItemId, which returns the position, this returns the image object itself.
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		ImageView iv;
		TextView tv;
		Button btn_videoMark;
	}
}
