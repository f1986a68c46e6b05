/*
 * Fills a GridView with at most six attachment tiles for one matter, and picks the column count
 * from how many elements there are and their mime type. init copies the elements and reads the
 * tile size from the matter; getView then appends that size to image URLs and uses it for video
 * thumbnails. Each tile is drawn as a video thumbnail (a cached bitmap, a background decode of a
 * local file, or a remote thumbnail URL), a GIF through Glide, another image through Universal
 * Image Loader with a percent label, or a file-type icon. Taps are counted and settled after 300
 * ms, and two or more open the element: all elements go to a flow screen when the sixth tile hides
 * more, otherwise a media pager opens or the file is checked.
 */
package com.garrania.matter.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.garrania.ChatNewActivity;
import com.garrania.R;
import com.garrania.boardfragment.BoardActivity;
import com.garrania.collect.bean.Element;
import com.garrania.collect.util.CollectUtil;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.MyThumbnailUtils;
import com.garrania.matter.MatterFragmentInner;
import com.garrania.matter.bean.MatterResponse;
import com.garrania.mediapager.activity.FlowGvActivity;
import com.garrania.mediapager.activity.MediaPagerActivity;
import com.garrania.mediapager.entity.PageData;
import com.garrania.work.TaskDetailActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class MatterAdapterGV1 extends BaseAdapter {
	/**
	 * List owned by the adapter. init clears and refills it instead of replacing it, so the
	 * reference stays the same across calls.
	 */
	public ArrayList<Element> elements;
	/**
	 * Holds a copy of all elements that is handed to FlowGvActivity when the overflow tile opens.
	 * It is cleared at the start of each openElement.
	 */
	public ArrayList<Element> elements_flow = new ArrayList<Element>();

	public Context context;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;  //for all the bitmap

	/**
	 * 显示个数
	 */
	private int MAX_COUNT;
	
	private MatterResponse.Matter matter;

	/**
	 * number of items beyond MAX_COUNT
	 */
	private int count;

	/**
	 * Copied from the matter in init. Both sizes are appended to image URLs as width/height
	 * parameters and passed to the video thumbnail decoder.
	 */
	private int imageWidth;  //bitmap display width
	private int imageHeight; // bitmap display height

	private int maskColor;   // shadow rectangle color on the last shown item when more items remain

	private int btn_gray_up_deep;

	private float startX;
	private float startY;
	private float endX;
	private float endY;

	/**
	 * Video thumbnails keyed by fileSn and filled by GetVideoThumbAsync, so a local video is
	 * decoded once per adapter. A failed decode stores null, so a later bind decodes again.
	 */
	private HashMap<String,Bitmap> hm_videoItem = new HashMap<String, Bitmap>();

	private MyThumbnailUtils myThumbnailUtils;

	/**
	 * Set only by the constructors. The first chooses the tile-size fields in init, and the second
	 * makes openElement set unreadTaskViewFlag.
	 */
	private boolean isFromMatterFragmentInner = false;
	private boolean isFromWorkAssignedAdapter = false;

	public MatterAdapterGV1(Context mContext) {
		context = mContext;
		isFromMatterFragmentInner = false;
		isFromWorkAssignedAdapter = false;
		initValue();
	}
	public MatterAdapterGV1(Context mContext,MatterFragmentInner matterFragmentInner) {
		context = mContext;
		isFromMatterFragmentInner = matterFragmentInner!=null;
		isFromWorkAssignedAdapter = false;
		initValue();
	}
	public MatterAdapterGV1(Context mContext,boolean isFromWorkAssignedAdapter) {
		context = mContext;
		isFromMatterFragmentInner = false;
		this.isFromWorkAssignedAdapter = isFromWorkAssignedAdapter;
		initValue();
	}

	/**
	 * Every constructor calls this. The options cache bitmaps in memory and on disk as RGB_565,
	 * which uses 2 bytes per pixel instead of ARGB_8888's 4. The shared ImageLoader is configured
	 * with a 20971520-byte (20 MiB) memory cache and a single loading thread.
	 */
	private void initValue() {
		elements = new ArrayList<Element>();
		maskColor = context.getResources().getColor(R.color.color_AA636363);
		btn_gray_up_deep = context.getResources().getColor(R.color.btn_gray_up_deep);
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY).build();
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
				context).memoryCacheSize(20971520).threadPoolSize(1).build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(configuration);
		myThumbnailUtils = new MyThumbnailUtils();
	}

	/**
	 * matter must be non-null because its sizes are read directly. A null elements argument leaves
	 * the adapter empty. Reassigning the parameter makes the rest of the method read the adapter's
	 * own copy.
	 */
	public void init(GridView gridView, ArrayList<Element> elements,MatterResponse.Matter matter) {
		this.elements.clear();
		if(elements!=null)
			this.elements.addAll(elements);
		elements = this.elements;

		this.matter = matter;

		gridView.getPaddingLeft();
		gridView.getPaddingRight();
		// Copies the vertical spacing into the horizontal spacing so the gaps between rows and
		// columns are equal.
		gridView.setHorizontalSpacing(gridView.getVerticalSpacing());
		LinearLayout.LayoutParams linearParam = (LinearLayout.LayoutParams)gridView.getLayoutParams();
		if(isFromMatterFragmentInner) {
			// Inside the inner fragment, a ChatNewActivity host uses the matter's L-suffixed
			// sizes; all other cases use itemWidth/itemHeight.
			if(context instanceof ChatNewActivity) {
				imageWidth = matter.itemWidthL;   //display width
				imageHeight = matter.itemHeightL;   //bitmap display height
			}
			else {
				imageWidth = matter.itemWidth;
				imageHeight = matter.itemHeight;
			}
		}
		else {
			imageWidth = matter.itemWidth;
			imageHeight = matter.itemHeight;
		}

		MAX_COUNT = 6;   //the grid shows at most 6 items
		count = elements.size() - MAX_COUNT;   //show the rest number 1,2.,,

		// Column rule: one video or image gives 1 column, and one other file gives 3. One element
		// with a null extension leaves the column count unchanged. Two elements give 2 columns,
		// and three or more give 3.
		if(elements.size()==1) {
			String mimetypeString = elements.get(0).wfextension == null ? null : elements.get(0).wfextension.toLowerCase();
			if(elements.get(0).wfextension!=null) {
				if(mimetypeString!=null && (mimetypeString.contains("video") || mimetypeString.contains("image")))
				{
					if(elements.size()<3) {
						gridView.setNumColumns(elements.size());
					}
					else {
						gridView.setNumColumns(3);
					}
				}
				else {
					gridView.setNumColumns(3);
				}
			}

		}
		else if(elements.size()<3) {
			gridView.setNumColumns(elements.size());
		}
		else {
			gridView.setNumColumns(3);
		}


	}

	@Override
	public int getCount() {
		// Returns min(size, MAX_COUNT); for example, 10 elements give 6 tiles.
		int count = 0;

		if (elements.size() > MAX_COUNT) {
			count = MAX_COUNT;
		} else {
			count = elements.size();
		}

		return count;
	}

	@Override
	public Object getItem(int position) {
		return elements.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder vh;
		View v;
		// A recycled convertView reuses its ViewHolder from the tag. Because of that, every
		// visibility, filter and background below is set explicitly for each bind.
		if (convertView == null) {
			// LayoutInflater 指的是加载器，可以根据它实例化一个View
			v = View.inflate(context, R.layout.newlist_grid_item1, null);
			vh = new ViewHolder();
			vh.iv =  v.findViewById(R.id.iv);
			vh.iv_vidio =  v.findViewById(R.id.iv_vidio);
			vh.btn_videoMark =  v.findViewById(R.id.btn_videoMark);
			vh.tv_mark =  v.findViewById(R.id.tv_mark);
			vh.tv =  v.findViewById(R.id.tv);
			vh.iv_progress =  v.findViewById(R.id.iv_progress);
			vh.rl_pb =  v.findViewById(R.id.rl_pb);
			vh.pb_loading =  v.findViewById(R.id.pb_loading);
			vh.tv_loading =  v.findViewById(R.id.tv_loading);

			v.setTag(vh);
		} else {
			v = convertView;
			vh = (ViewHolder) v.getTag();
		}

		Element image = elements.get(position);
		vh.tv_loading.setVisibility(View.GONE);

		/**
		 * Show the shadow rect plus number on the last shown item if more items remain
		 */
		if (position == MAX_COUNT - 1 && count > 0) {
			vh.iv.setColorFilter(maskColor);
			vh.tv.setVisibility(View.VISIBLE);
			vh.tv.setText("+ " + count);
		} else {
			vh.iv.setColorFilter(null);
			vh.tv.setVisibility(View.GONE);
		}

		if(image.subject!=null && image.subject.trim().length()>0)
		{
			vh.tv_mark.setText(image.subject.trim());
			vh.tv_mark.setVisibility(View.VISIBLE);
		}
		else
		{
			vh.tv_mark.setVisibility(View.GONE);
		}

		vh.iv_vidio.setVisibility(View.GONE);
		// The fileSn tag lets GetVideoThumbAsync check that this ImageView still shows the same
		// element when its decode finishes.
		vh.iv.setTag(image.fileSn);
		String mimetype = null;

		if (image.wfextension != null) {
			mimetype = image.wfextension.toLowerCase();
		}

		if ((mimetype!=null && (mimetype.contains("video") || mimetype.contains("image")))) {
			vh.iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		else {
			vh.iv.setScaleType(CommonField.FILE_ICON_SCALETYPE);
		}

		// The local video path is derived from the file name and URL. image.thumbnails is the
		// remote fallback used when that file is absent.
		if (mimetype!=null && mimetype.contains("video")) {
			vh.iv.setImageResource(0);
			vh.iv.setBackgroundColor(btn_gray_up_deep);
			String path = AndroidMethod.getSnFilename(image.wffilename,image.url);
			setVideoThumb(vh,image.fileSn,path,image.thumbnails);
			vh.iv_vidio.setVisibility(View.VISIBLE);
			vh.tv_mark.setBackgroundResource(R.drawable.bg_shade_blue);
		}
		else if(mimetype!=null && mimetype.contains("image")) {

			vh.iv.setImageResource(0);
			vh.iv.setBackgroundColor(btn_gray_up_deep);
			String prefix = AndroidMethod.getFilePrefix(image.wffilename);
			// The prefix is compared to "gif" exactly, without lowercasing here.
			if(prefix.equals("gif")){//gif images are loaded through Glide
				vh.tv_loading.setVisibility(View.GONE);
				vh.tv_mark.setBackgroundResource(R.drawable.bg_shade_blue);
				final ViewHolder finalVh = vh;
				// Both listener methods hide the progress panel and return false, so Glide still
				// places the resource or its error state into the view.
				Glide.with(context)
						.asGif()
						.load(image.url+ "&width=" + imageWidth + "&height="
								+ imageHeight)
						.listener(new RequestListener<GifDrawable>() {

							@Override
							public boolean onLoadFailed(
									GlideException e,
									Object model,
									Target<GifDrawable> target,
									boolean isFirstResource) {
								finalVh.rl_pb.setVisibility(View.GONE);
								return false;
							}

							@Override
							public boolean onResourceReady(GifDrawable resource,
														   Object model,
														   Target<GifDrawable> target,
														   DataSource dataSource,
														   boolean isFirstResource) {
								finalVh.rl_pb.setVisibility(View.GONE);
								return false;
							}
						})
						.into(vh.iv);
			}else{
				final ViewHolder finalVh = vh;
				imageLoader.displayImage(
						image.url + "&width=" + imageWidth + "&height="
								+ imageHeight, vh.iv, options,
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String arg0,
														 View arg1) {
								finalVh.tv_loading.setVisibility(View.VISIBLE);
								finalVh.rl_pb.setVisibility(View.VISIBLE);
							}

							@Override
							public void onLoadingFailed(String arg0,
														View arg1, FailReason arg2) {

								finalVh.rl_pb.setVisibility(View.GONE);
							}

							@Override
							public void onLoadingComplete(String arg0,
														  View arg1, Bitmap arg2) {

								finalVh.rl_pb.setVisibility(View.GONE);
							}

							@Override
							public void onLoadingCancelled(String arg0,
														   View arg1) {
								finalVh.rl_pb.setVisibility(View.GONE);
							}
						}, new ImageLoadingProgressListener() {

							@Override
							public void onProgressUpdate(String imageUri,
														 View view, int current, int total) {
								// Float division before scaling. For example, current 512 of total
								// 1024 gives 50, and any value above 100 is shown as 99.
								int percent = (int) (((float) current / total) * 100);
								if (percent > 100)
									percent = 99;
								finalVh.tv_loading.setText(percent + "%");
							}
						});

				vh.btn_videoMark.setVisibility(View.GONE);
				vh.tv_mark.setBackgroundResource(R.drawable.bg_shade_blue);
			}

		} else {
			// For non-media files the file name replaces the subject label. fileType stays null
			// when there is no name, and that null goes to setFileIcon.
			String fileType = null;
			if(image.wffilename!=null && image.wffilename.trim().length()>0) {
				vh.tv_mark.setText(image.wffilename.trim());
				vh.tv_mark.setVisibility(View.VISIBLE);
				fileType = AndroidMethod.getFilePrefix(image.wffilename.trim()).toLowerCase() + "";
			}
			else {
				vh.tv_mark.setVisibility(View.GONE);
			}

			AndroidMethod.setFileIcon(vh.iv,fileType);
			vh.iv.setBackgroundColor(Color.WHITE);
			vh.btn_videoMark.setVisibility(View.GONE);
			vh.tv_mark.setBackgroundResource(R.drawable.bg_shade_red);
		}

		// Resets the counter on every bind so taps from an earlier element on a recycled view do
		// not carry over.
		vh.clickCount = 0;

		final ViewHolder finalVh = vh;
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Taps are ignored while the shared CommonField flag is false.
				if(!CommonField.isFileItemCanClick) return;
				finalVh.clickCount++;
				// Each tap posts a runnable for 300 ms later. The first one to run reads the count
				// and then removes every pending callback on the shared handler, so a double tap
				// acts once. For example, taps 100 ms apart give count 2 at the first runnable,
				// which calls onItemDoubleClick. Because handlerClick is shared, this also drops
				// runnables pending for other tiles.
				handlerClick.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (finalVh.clickCount >= 2) {
							onItemDoubleClick(finalVh,image);
						} else {
							onItemClick(finalVh,image);
						}
						handlerClick.removeCallbacksAndMessages(null);
						finalVh.clickCount = 0;
					}
				}, 300);

			}
		});

		return v;
	}

	/**
	 * Created with the no-argument constructor, so it posts to the Looper of the thread that
	 * constructs the adapter.
	 */
	private Handler handlerClick = new Handler();

	private void onItemClick(ViewHolder vh,Element image) {

	}

	private void onItemDoubleClick(ViewHolder vh,final Element image) {

		// indexOf uses equals, so when an element appears more than once its first index is used.
		int position = elements.indexOf(image);
		openElement(position, image);

	}

	/**
	 * The overflow tile sends the whole list to FlowGvActivity. Any other tile stops board audio
	 * when the host is a BoardActivity. It then returns early while the chat activity holds a
	 * non-empty paths list; otherwise it opens video, image or audio in MediaPagerActivity at this
	 * position, or hands other files to checkFile.
	 */
	private void openElement(final int position, final Element image) {

		elements_flow.clear();
		if (position == MAX_COUNT- 1 && count > 0) {  //click the 6 item

			elements_flow.addAll(elements);

			ArrayList<PageData> pageDatas = CollectUtil.setPageDatas(
					"" + matter.formdocid, TaskDetailActivity.TAG, elements_flow);  //for flow activity

			Intent intent = new Intent(context,FlowGvActivity.class);
			intent.putExtra("pageDatas", pageDatas);
			// NEW_TASK lets startActivity run when context is not an Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);


		} else {

			if(context instanceof BoardActivity)
				((BoardActivity)context).stopBoxAudio();

			if (CommonField.chatNewActivity!=null &&
					CommonField.chatNewActivity.paths != null && CommonField.chatNewActivity.paths.size() > 0) {
				return;
			}

			if(isFromWorkAssignedAdapter && CommonField.chatNewActivity!=null)
				CommonField.chatNewActivity.unreadTaskViewFlag = true;

			// A null extension becomes "", which falls to the document branch. Audio also opens in
			// the media pager.
			String type = image.wfextension == null ? "" : image.wfextension.toLowerCase();
			if (type.contains("video") || type.contains("image") || type.contains("audio")) {
				ArrayList<PageData> pageDatas = CollectUtil.setPageDatas(
						"" + matter.formdocid, TaskDetailActivity.TAG, elements);  //for media pager activity
				Intent intent = new Intent(context,MediaPagerActivity.class);
				intent.putExtra("pagePosition", position);
				intent.putExtra("pageDatas", pageDatas);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} else {// doc
				if(context instanceof ChatNewActivity){
					AndroidMethod.checkFile(context,image.enterdate, image.url,image.wffilename,image.wfsize);
				}
				else {
					AndroidMethod.checkFile(context,image.enterdate, image.url,image.wffilename,image.wfsize);
				}

			}
		}
	}
	/**
	 * doInBackground decodes a thumbnail of the local video at tile size, and any exception leaves
	 * the result null. onPostExecute sets the bitmap only if the ImageView tag still equals id,
	 * because the view may have been recycled for another element. It caches the result either
	 * way.
	 */
	class GetVideoThumbAsync extends AsyncTask<String, String, Bitmap> {
		private Bitmap bitmap;
		public ImageView imageView;
		public String url;
		public String id;

		public GetVideoThumbAsync(ImageView imageView, String url, String id) {
			super();
			this.imageView = imageView;
			this.url = url;
			this.id = id;
		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			try {
				bitmap = myThumbnailUtils.createVideoThumbnail(url,
						imageWidth, imageHeight);
			} catch (Exception e) {
			}
			return bitmap;

		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// Null-safe comparison: a null id matches only a null tag.
			if (id == null ? imageView.getTag() == null : id.equals(imageView.getTag()))
				imageView.setImageBitmap(result);
			hm_videoItem.put(id, result);
		}
	}

	/**
	 * When the local file exists, a cached bitmap is used or a decode is started. Otherwise the
	 * remote thumbnail URL is loaded with ImageLoader's default options rather than this adapter's
	 * options.
	 */
	private void setVideoThumb(ViewHolder vh, String id, String path, String url) {
		File file = new File(path);
		if (file.exists()) {
			Bitmap bitmap = hm_videoItem.get(id);
			if (bitmap != null) {
				vh.iv.setImageBitmap(bitmap);
			} else {
				new GetVideoThumbAsync(vh.iv, path, id).execute();
			}
		}
		else
		{
			imageLoader.displayImage(url, vh.iv);
		}
	}

	/**
	 * Views of one tile plus its tap counter, which the click runnable reads and resets.
	 */
	class ViewHolder {
		ImageView iv;
		ImageView iv_vidio;
		Button btn_videoMark;
		TextView tv_mark;
		TextView tv;
		ProgressBar iv_progress;
		public RelativeLayout rl_pb;
		public ProgressBar pb_loading;
		public TextView tv_loading;
		public int clickCount;
	}



	/**
	 * This is a separate field from CommonField.isFileItemCanClick, which is the flag onClick
	 * checks.
	 */
	public boolean isFileItemCanClick = true;
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			isFileItemCanClick = true;
		}
	};
}
