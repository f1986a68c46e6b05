/*
 * Shows local images in a three-column GridView, followed by one extra cell that opens the photo
 * picker. The constructor sets up Universal Image Loader with memory and disk caching, computes a
 * square cell size from the device width, and then calls init to size the GridView. getCount
 * reports one more position than there are images. getView binds every position past the list as
 * the add cell and loads each other entry as a local file path. The list is held by reference, so
 * the caller adds paths and then asks the grid to refresh.
 */
package com.garrania.work.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.garrania.R;
import com.garrania.common.CommonField;
import com.garrania.issuenews.activity.IssueNewsGroupPhotoActivity;
import com.garrania.newsmain.Utils.GvUtils;

import java.util.ArrayList;

/**
 *
 *  编辑新闻，选择图片适配器
 *
 */
public class IssueWorkAdapterGV extends BaseAdapter {

	/**
	 * The column count and the dp sizes feed both the cell-size formula and the grid width in
	 * init, so changing one value changes both.
	 */
	private final int countOfRow =3;
	private final int GRIDVIEW_MARGIN=50;
	private final int GRIDVIEW_PADDING=15; 
	private final int GRIDVIEW_SPACING=6;

	private Context context;
	private ArrayList<Object> objects;
	
	private DisplayImageOptions options;
	private ImageLoaderConfiguration configuration;
	private ImageLoader imageLoader;
	
	/**
	 * Side in pixels of each square image cell; the constructor computes it before init runs,
	 * because init reads it.
	 */
	private int imageSize;
	/**
	 * Taken from the first bound image cell's ImageView, set to imageSize by imageSize, then
	 * reused for every later image cell.
	 */
	private ViewGroup.LayoutParams itemLayoutParams;
	private int color_CCCCCC;
	private int color_FFFFFF;
	
	public IssueWorkAdapterGV(Context context, GridView gridView, ArrayList<Object> objects){
		this.context =context;
		this.objects=objects;
		//显示图片的配置
		options=new DisplayImageOptions.Builder()
		.cacheInMemory(true)//内存 
		.cacheOnDisk(true) //磁盘缓存
		.considerExifParams(true) 
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.EXACTLY)//设置图片以正确的比例显示
		.build();
		//ImageLoader的配置
		configuration= new ImageLoaderConfiguration.Builder(context)
		.memoryCacheSize(20*1024*1024)//20MB
		.build();
		
		// ImageLoader is a process-wide singleton, so this configuration is shared with every
		// other user of the loader.
		imageLoader=ImageLoader.getInstance();
		imageLoader.init(configuration);
		
		this.color_CCCCCC = context.getResources().getColor(R.color.btn_gray_up_deep);
		color_FFFFFF = context.getResources().getColor(R.color.color_white);
		// Integer division truncates. If the 142 dp of margins, paddings and spacings
		// (2*50+2*15+2*6) converts to 426 px, a 1080 px screen gives (1080-426)/3 = 218 px cells.
		imageSize = (CommonField.deviceWidth-GvUtils.dp2px(context, 2*GRIDVIEW_MARGIN+2*GRIDVIEW_PADDING+(countOfRow-1)*GRIDVIEW_SPACING))/countOfRow;
		
		init(gridView);
	}
	
	private void init(GridView gridView){		
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		// The width covers the cells, the two inner spacings and both paddings, and leaves the
		// margins outside. With 218 px cells and 42 dp converting to 126 px, it is 3*218+126 = 780
		// px.
		params.width = countOfRow*imageSize + GvUtils.dp2px(context, (countOfRow-1)*GRIDVIEW_SPACING + 2*GRIDVIEW_PADDING);
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		gridView.setNumColumns(countOfRow);
	}

	@Override
	public int getCount() {
		// The extra last position is the add cell, so an empty list still shows one cell.
		return objects.size()+1;
	}

	@Override
	public Object getItem(int position) {
		return objects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.newlist_grid_item, null);
			holder = new ViewHolder();
			holder.iv=(ImageView) convertView.findViewById(R.id.iv);
			holder.tv=(TextView) convertView.findViewById(R.id.tv);
			holder.btn_videoMark=(Button) convertView.findViewById(R.id.btn_videoMark);			
			// The caption and video mark are hidden once, when the view is created, and stay
			// hidden on reuse.
			holder.tv.setVisibility(View.GONE);					
			holder.btn_videoMark.setVisibility(View.GONE);				
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}	
		
		// the cell after the last image is the "add" cell
		String path = position < objects.size() ? String.valueOf(objects.get(position)) : "";
		// An entry whose string form is empty also takes this branch and renders as an add cell.
		if(path.equals("")) {
			// Stops any load still pending for this recycled ImageView, so a late bitmap cannot
			// replace the add icon.
			imageLoader.cancelDisplayTask(holder.iv);
			holder.iv.setBackgroundColor(color_FFFFFF);
			holder.iv.setImageResource(R.drawable.issuework_add);
			// Listeners are reset on every bind because a recycled view may still carry the other
			// kind of cell's listener.
			convertView.setOnClickListener(new View.OnClickListener() {//点击  相册

				@Override
				public void onClick(View paramView) {
					Intent intent =new Intent(context,IssueNewsGroupPhotoActivity.class);
					intent.putExtra("collectType", "image");
					intent.putExtra("flag", "IssueWorkActivity");
					context.startActivity(intent);
				}
			});
			
		}else {	
			if(itemLayoutParams==null) {
				itemLayoutParams = holder.iv.getLayoutParams();
				itemLayoutParams.width=imageSize;
				itemLayoutParams.height=imageSize;
			}
			holder.iv.setLayoutParams(itemLayoutParams);
			// The gray background shows through until the bitmap arrives.
			holder.iv.setBackgroundColor(color_CCCCCC);
			// Entries are used as local file paths; the prefix turns each one into a file URI for
			// the loader.
			String imageUrl="file:///"+path;
			imageLoader.displayImage(imageUrl, holder.iv, options);
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Toast.makeText(context, "查看大图", Toast.LENGTH_SHORT).show();
				}
			});
		}	
		
		return convertView;
	}

	class ViewHolder{
		ImageView iv;
		TextView tv;
		Button btn_videoMark;
	}
}
