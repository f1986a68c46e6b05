/*
 * Shows up to six attachments of one forum post as RecyclerView cells, with media thumbnails, file
 * icons and, for a single item, a large image or an inline video player. The constructor fixes the
 * cap and the hidden-item count, and initValue prepares colours, image options and the shared
 * ImageLoader before any binding. onBindViewHolder picks a layout from the lower-cased mime type
 * and installs a tap counter that decides, 300 ms later, whether to open a viewer through doIt.
 * Local video thumbnails are made off the main thread by GetVideoThumbAsync and kept in
 * hm_videoItem, keyed by file serial, for later binds.
 */
package com.garrania.boardfragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.player.SystemPlayerManager;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.garrania.R;
import com.garrania.chatforum.db.ChatForumInfo;
import com.garrania.collect.util.CollectUtil;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.MyThumbnailUtils;
import com.garrania.mediapager.activity.FlowGvActivity;
import com.garrania.mediapager.activity.MediaPagerActivity;
import com.garrania.mediapager.entity.PageData;
import com.garrania.videomeeting.view.MyFrameLayout;
import com.garrania.videomeeting.view.MyFrameLayoutH;
import com.garrania.work.TaskDetailActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import moe.codeest.enviews.ENPlayView;

/**
 * Binds a list owned by the caller; MAX_COUNT and count are computed once in the constructor from
 * the list's size at that time.
 */
public class CommonAdapter extends RecyclerView.Adapter<CommonAdapter.CommonViewHolder> {
	private DisplayImageOptions options;
	private ImageLoaderConfiguration configuration;
	private ImageLoader imageLoader;
	private List<ChatForumInfo> chatForumInfos;
	public ArrayList<ChatForumInfo> chatForumInfos_flow = new ArrayList<ChatForumInfo>();
	private MyThumbnailUtils myThumbnailUtils;
	private int btn_gray_up_deep, maskColor;
	private int MAX_COUNT, count;
	private Context context;

	/**
	 * Video thumbnails generated from local files, keyed by the item's file serial so a rebind
	 * reuses them instead of decoding again.
	 */
	private HashMap<String, Bitmap> hm_videoItem = new HashMap<String, Bitmap>();
	/**
	 * Shared by every holder's tap listener; it delays click handling so that a second tap can be
	 * counted.
	 */
	private Handler handlerClick = new Handler();

	public CommonAdapter(Context context, List<ChatForumInfo> chatForumInfos) {
		this.context = context;
		this.chatForumInfos = chatForumInfos;
		MAX_COUNT = 6;
		// Number of items beyond the visible cap, e.g. 9 items give 9 - 6 = 3; it is zero or
		// negative when nothing is hidden.
		count = chatForumInfos.size() - MAX_COUNT;
		initValue();

	}

	private void initValue() {
		btn_gray_up_deep = context.getResources().getColor(R.color.btn_gray_up_deep);
		maskColor = context.getResources().getColor(R.color.color_AA636363);
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY)
				.build();
		// Configures the global ImageLoader singleton with a 20 MB memory cache and a single
		// loading thread.
		configuration = new ImageLoaderConfiguration.Builder(context).memoryCacheSize(20 * 1024 * 1024)
				.threadPoolSize(1).build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(configuration);
		myThumbnailUtils=new MyThumbnailUtils();

	}

	@NonNull
	@Override
	public CommonViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
		View view = LayoutInflater.from(context).inflate(R.layout.common_item, viewGroup, false);
		CommonViewHolder viewHolder = new CommonViewHolder(view);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(final CommonViewHolder holder, int position) {
		// Recycled holders keep their previous state, so the mask, overlay text, video badge and
		// file label are reset before the item decides what to show.
		final ChatForumInfo chatForumInfo = chatForumInfos.get(position);
		holder.iv.setColorFilter(null);
		holder.tv.setVisibility(View.GONE);
		holder.tv_mark.setVisibility(View.GONE);
		holder.iv_vidio.setVisibility(View.GONE);
		// A null mime leaves type null; every later test checks for null first, so such items fall
		// through to the generic file icon.
		String type=chatForumInfo.getMime()!=null? chatForumInfo.getMime().toLowerCase():null;

		if (type != null && (type.contains("video") || type.contains("image"))){
			holder.iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}else{
			holder.iv.setScaleType(CommonField.FILE_ICON_SCALETYPE);
		}
		// Only the last visible cell gets the mask, and only when items are hidden, e.g. with 9
		// items position 5 is dimmed and reads "+ 3".
		if (position == MAX_COUNT - 1 && count > 0) {// 加上蒙版，显示实际数量
			holder.iv.setColorFilter(maskColor);
			holder.tv.setVisibility(View.VISIBLE);
			holder.tv.setText("+ " + count);
		} else {
			holder.iv.setColorFilter(null);
			holder.tv.setVisibility(View.GONE);
		}

		// A single attachment uses the large layout; the grid cell and the video container are
		// hidden first and only the matching one is shown again.
		if (chatForumInfos.size() == 1) {
			holder.rl_h.setVisibility(View.GONE);
			holder.rl_iv.setVisibility(View.GONE);
			holder.common_video.setVisibility(View.GONE);
			if (type != null && type.contains("image")){
				holder.rl_h.setVisibility(View.VISIBLE);
				// Clears the old drawable and shows a grey background until the loader delivers
				// the image.
				holder.iv_h.setImageResource(0);
				holder.iv_h.setBackgroundColor(btn_gray_up_deep);
				imageLoader.displayImage(chatForumInfo.getFile(), holder.iv_h, options);
			}else if (type != null && type.contains("video")){
				holder.common_video.setVisibility(View.VISIBLE);
				ImageView iv_volume = (ImageView) holder.gsyVideoPlayer.findViewById(R.id.iv_voice);
				LinearLayout ll_playView = (LinearLayout) holder.gsyVideoPlayer.findViewById(R.id.ll_playView);
				ENPlayView playView = (ENPlayView) holder.gsyVideoPlayer.findViewById(R.id.playView);
				ImageView thumbView = new ImageView(context);
				// Selects the system media player for GSY playback; this is a global setting, not
				// one tied to this holder.
				PlayerFactory.setPlayManager(SystemPlayerManager.class);
				holder.gsyVideoPlayer.setLooping(true);
				holder.gsyVideoPlayer.setNeedShowWifiTip(false);
				holder.gsyVideoPlayer.setNeedLockFull(false);
				// Playback starts 50 into the clip, the same value the play toggle below compares
				// against to tell a fresh start from a resume.
				holder.gsyVideoPlayer.setSeekOnStart(50);
				holder.gsyVideoPlayer.setUp(chatForumInfo.file, true, null);
				holder.gsyVideoPlayer.setThumbImageView(thumbView);
				holder.gsyVideoPlayer.setThumbPlay(false);
				imageLoader.displayImage(chatForumInfo.getVdoThumbnail(), thumbView, options);
				//关闭扬声器
				GSYVideoManager.instance().setNeedMute(true);
				iv_volume.setImageResource(R.drawable.speaker_off);
				ll_playView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Toggle: pause if playing; otherwise resume from the current position
						// once playback has passed 50, else start from the beginning through
						// startPlayLogic.
						if (holder.gsyVideoPlayer.getGSYVideoManager().isPlaying()) {
							holder.gsyVideoPlayer.onVideoPause();
							playView.pause();
						} else if (holder.gsyVideoPlayer.getCurrentPositionWhenPlaying() > 50) {
							holder.gsyVideoPlayer.seekTo(holder.gsyVideoPlayer.getCurrentPositionWhenPlaying());
							holder.gsyVideoPlayer.startAfterPrepared();
							playView.play();
						} else {
							holder.gsyVideoPlayer.startPlayLogic();
							playView.play();
						}
					}
				});
				holder.view_play.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Taps on the overlay are forwarded so that both views share one
						// play/pause toggle.
						ll_playView.performClick();
					}
				});

				// A one-element array lets the anonymous listener flip the flag; it starts false
				// because the video starts muted.
				final boolean[] isOpenVoice = {false};
				iv_volume.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (isOpenVoice[0]) {
							isOpenVoice[0] = false;
							//关闭扬声器
							GSYVideoManager.instance().setNeedMute(true);
							iv_volume.setImageResource(R.drawable.speaker_off);
						} else {
							isOpenVoice[0] = true;
							//打开扬声器
							GSYVideoManager.instance().setNeedMute(false);
							iv_volume.setImageResource(R.drawable.speaker_on);
						}
					}
				});
			}
		}else{
			holder.rl_h.setVisibility(View.GONE);
			holder.rl_iv.setVisibility(View.VISIBLE);
			if (type != null && type.contains("video")) {
				holder.iv.setImageResource(0);
				holder.iv.setBackgroundColor(btn_gray_up_deep);
				// Builds the expected local path from the file name and URL; setVideoThumb uses
				// the local file only if it exists there.
				String videoItemPath = AndroidMethod.getSnFilename(chatForumInfo.getFileName(), chatForumInfo.getFile());
				setVideoThumb(holder, chatForumInfo.getFileSn(), videoItemPath, chatForumInfo.getVdoThumbnail());
				holder.iv_vidio.setVisibility(View.VISIBLE);
				holder.tv_mark.setBackgroundResource(R.drawable.bg_shade_blue);
			} else if (type != null && type.contains("image")) {
				holder.iv.setImageResource(0);
				holder.iv.setBackgroundColor(btn_gray_up_deep);
				// Asks the server for a 200 x 200 version through query parameters appended to the
				// file URL.
				imageLoader.displayImage(chatForumInfo.getFile() + "&width=200&height=200", holder.iv, options);
				holder.btn_videoMark.setVisibility(View.GONE);
				holder.tv_mark.setBackgroundResource(R.drawable.bg_shade_blue);
			} else {
				String fileType = null;
				if (chatForumInfo.getFileName() != null && chatForumInfo.getFileName().trim().length() > 0) {
					holder.tv_mark.setText(chatForumInfo.getFileName().trim());
					holder.tv_mark.setVisibility(View.VISIBLE);
					// Non-media items take the lower-cased extension from the trimmed file name;
					// it picks the icon and, through type, sends the tap to the file branch of
					// doIt.
					fileType = "" + AndroidMethod.getFilePrefix(chatForumInfo.getFileName().trim()).toLowerCase();
				} else {
					// Without a usable file name, fileType stays null, so setFileIcon gets null
					// and a tap still reaches checkFile.
					holder.tv_mark.setVisibility(View.GONE);
				}
				AndroidMethod.setFileIcon(holder.iv, fileType);

				holder.iv.setBackgroundColor(Color.WHITE);
				holder.btn_videoMark.setVisibility(View.GONE);
				holder.tv_mark.setBackgroundResource(R.drawable.bg_shade_red);
				type = fileType;
			}
		}
		// Starts each bind with no pending taps, so taps made on the holder's previous item are
		// not carried over.
		holder.clickCount = 0;
		final String finalType = type;
		holder.itemView_.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Every tap posts its own runnable; the first to run after 300 ms sees the total,
				// e.g. two quick taps give clickCount 2 and a double click, then
				// removeCallbacksAndMessages cancels the other pending runnable.
				holder.clickCount++;
				handlerClick.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (holder.clickCount >= 2) {
							onItemDoubleClick(holder, chatForumInfo, finalType);
						} else {
							onItemClick(holder, chatForumInfo, finalType);
						}
						handlerClick.removeCallbacksAndMessages(null);
						holder.clickCount = 0;
					}
				}, 300);

			}

		});
	}

	private void onItemDoubleClick(CommonViewHolder holder, ChatForumInfo chatForumInfo, String fileForumID) {
		// Finds the position with indexOf, which matches by equals and returns the first match if
		// an item appears twice.
		int position = chatForumInfos.indexOf(chatForumInfo);
		doIt(position, chatForumInfo, fileForumID);
	}

	private void onItemClick(CommonViewHolder holder, ChatForumInfo chatForumInfo, String fileForumID) {

	}

	/**
	 * Chooses the viewer: the masked sixth cell opens FlowGvActivity with page data for the whole
	 * list, media opens MediaPagerActivity at the tapped position, and anything else goes to
	 * AndroidMethod.checkFile.
	 */
	private void doIt(final int position, final ChatForumInfo chatForumInfo, String fileForumID) {
		chatForumInfos_flow.clear();
		if (position == MAX_COUNT - 1 && count > 0) {// 显示实际数量
			for (ChatForumInfo item : chatForumInfos_flow) {
				String mime_ = item.getMime().toLowerCase();
				if (mime_.contains("video") ||
						mime_.contains("image")
				) {
					chatForumInfos_flow.add(item);
				}
			}
			ArrayList<PageData> pageDatas = CollectUtil.setPageDatas_common("" + chatForumInfo.formdocid, TaskDetailActivity.TAG, chatForumInfos);
			Intent intent = new Intent(context, FlowGvActivity.class);
			intent.putExtra("pageDatas", pageDatas);
			// FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is not an Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} else {
			if (fileForumID != null && (fileForumID.contains("video")||fileForumID.contains("image"))) {
				ArrayList<PageData> pageDatas = CollectUtil.setPageDatas_common("" + chatForumInfo.formdocid, TaskDetailActivity.TAG, chatForumInfos);
				Intent intent = new Intent(context, MediaPagerActivity.class);
				intent.putExtra("pagePosition", position);
				intent.putExtra("pageDatas", pageDatas);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} else {
				// Integer.parseInt throws NumberFormatException if the stored file size is null or
				// not a whole number.
				AndroidMethod.checkFile(context, chatForumInfo.dateTime, chatForumInfo.getFile(), chatForumInfo.getFileName(), Integer.parseInt(chatForumInfo.getFilesize()));
			}
		}
	}

	@Override
	public int getItemCount() {
		// Caps the visible cells at MAX_COUNT; items past the sixth are shown only as the "+ N"
		// count.
		return chatForumInfos.size() > MAX_COUNT ? MAX_COUNT : chatForumInfos.size();
	}

	class CommonViewHolder extends RecyclerView.ViewHolder {
		View itemView_;
		ImageView iv;
		ImageView iv_vidio;
		Button btn_videoMark;
		TextView tv_mark;
		TextView tv;
		MyFrameLayoutH rl_h;
		ImageView iv_h;
		MyFrameLayout rl_iv;
		RelativeLayout common_video;
		StandardGSYVideoPlayer gsyVideoPlayer;
		View view_play;
		/**
		 * Per-holder tap counter, incremented by the item listener and reset by the delayed
		 * runnable or by the next bind.
		 */
		public int clickCount;

		public CommonViewHolder(View itemView) {
			super(itemView);
			itemView_=itemView;
			iv = (ImageView) itemView.findViewById(R.id.iv);
			iv_vidio = (ImageView) itemView.findViewById(R.id.iv_vidio);
			btn_videoMark = (Button) itemView.findViewById(R.id.btn_videoMark);
			tv_mark = (TextView) itemView.findViewById(R.id.tv_mark);
			tv = (TextView) itemView.findViewById(R.id.tv);
			rl_h = itemView.findViewById(R.id.rl_h);
			iv_h = itemView.findViewById(R.id.iv_h);
			rl_iv = itemView.findViewById(R.id.rl_iv);
			common_video = itemView.findViewById(R.id.common_video);
			gsyVideoPlayer = itemView.findViewById(R.id.gsyVideoPlayer);
			view_play = itemView.findViewById(R.id.view_play);
		}
	}

	/**
	 * Uses a local video file when one exists, either from the cache or by a background decode;
	 * otherwise it loads the remote thumbnail URL without the adapter's display options.
	 */
	private void setVideoThumb(CommonViewHolder holder, String vid, String path, String url) {
		File file = new File(path) ;
		if (file.exists()) {
			Bitmap bitmap = hm_videoItem.get(vid);
			if (bitmap != null) {
				holder.iv.setImageBitmap(bitmap);
			} else {
				GetVideoThumbAsync getVideoThumbAsync = new GetVideoThumbAsync(holder.iv, path, vid);
				getVideoThumbAsync.execute();
			}
		} else {
			imageLoader.displayImage(url, holder.iv);
		}
	}

	/**
	 * Decodes a local video's thumbnail in the background, then sets it on the given ImageView and
	 * stores it in hm_videoItem.
	 */
	class GetVideoThumbAsync extends AsyncTask<String, String, Bitmap> {
		private Bitmap bitmap;
		public ImageView imageView;
		public String url;
		public String id;

		public GetVideoThumbAsync(ImageView imageView, String url, String id) {
			this.imageView = imageView;
			this.url = url;
			this.id = id;

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Bitmap doInBackground(String... urls) {
			try {
				// Asks for a 200 x 200 frame; any exception leaves bitmap null, so the ImageView
				// is cleared.
				bitmap = myThumbnailUtils.createVideoThumbnail(url, 200, 200);
			} catch (Exception ex) {
				bitmap = null;
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			imageView.setImageBitmap(bitmap);
			// A null result is stored too; hm_videoItem.get then returns null, so setVideoThumb
			// starts a new decode on the next bind.
			hm_videoItem.put(id, bitmap);
		}
	}
}
