/*
 * Shows one video page inside the media pager. It reads the page's fields from the fragment
 * arguments and finds the video either at a supplied local path or as a cached file; when the
 * cached copy is missing or the wrong size, it downloads the file over HTTP. The video plays on a
 * SurfaceView through a MediaPlayer that surfaceCreated builds and surfaceDestroyed releases, so
 * loading starts when the page becomes visible and again whenever the surface is recreated after
 * that. Player events and a one-second Timer post messages to a Handler, which updates the
 * duration, the elapsed time and the seek bar. Taps toggle play and pause or cycle the playback
 * speed, and a long press opens a menu activity.
 */
package com.garrania.mediapager.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.garrania.R;
import com.garrania.collect.util.CollectUtil;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.WaitDialog;
import com.garrania.entity.TypeEntity;
import com.garrania.mediapager.activity.MediaPagerActivity;
import com.garrania.mediapager.entity.PageData;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Implements the surface, video-size, click and long-click callbacks itself, so initView registers
 * this one instance as the listener for several views.
 */
public class VideoDetailFragment extends Fragment implements MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback, View.OnClickListener,
View.OnLongClickListener
{
	/**
	 * Filled from the arguments in onCreate; after delZeroMethod, fileSize must hold a number,
	 * because downloadVideo parses it with Integer.parseInt to compare it with the cached file's
	 * length.
	 */
	private String id, url, formdocid, dlUrl, localPath, fileName, fileSize, desc;
	protected boolean isVisble;
	/**
	 * Set to true as soon as loading starts, not when it finishes; surfaceCreated reloads only
	 * while it is true, and pauseToBegin clears it if rewinding throws.
	 */
	protected boolean isLoaded;
	/**
	 * Base directory for the cache folder that downloadVideo creates.
	 */
	File rootDir = AndroidMethod.getPrivateDir2();
	private ImageView iv_image, iv_video;
	private PhotoViewAttacher mAttacher;
	public ProgressBar pb_loading;
	private SurfaceView surfaceView;
	public TextView tv_loading;
	private Button btn_videoMark;
	private TextView tv_mark;
	private TextView tv_play_speed;
	/**
	 * Its pagerPosition is compared with position in handleMediaPlayer, so after prepare only the
	 * page on screen starts playing.
	 */
	public MediaPagerActivity mediaPagerActivity;
	public int position;
	/**
	 * Created in surfaceCreated, then released and set to null in surfaceDestroyed, so it is null
	 * whenever there is no surface; the handler and onClick check for that.
	 */
	private MediaPlayer mediaPlayer;
	/**
	 * Portrait-oriented surface size: in landscape, surfaceCreated stores the view's height here
	 * and its width in surfaceHeight, and changeVideoSize swaps them back.
	 */
	private int surfaceWidth;
	private int surfaceHeight;
	private float densityRatio = 1;

	private FrameLayout fl_fragment;
	private View layout_control;

	/* 显示当前播放时间 */
	private TextView textView_playTime;
	/* 显示总播放时间 */
	private TextView textView_duration;
	/* 播放进度条 */
	private SeekBar seekBar;
	private boolean isPause = false;
	private DisplayImageOptions options;
	private String send_flag;
	private String senderId;
	private String senderName;
	private String senderHead;

	/**
	 * True from the download's onStart until onSuccess or onFailure; it stops downloadVideo
	 * deleting the partial file and stops pauseToBegin showing the play icon mid-download.
	 */
	private boolean downloadNow;
	private String mime;
	/**
	 * An expired page never loads: setUserVisibleHint stops before goToLoad, and both
	 * downLoadVideo and showHideloading show the expired text instead.
	 */
	private boolean expired;
	private String appId;
	/**
	 * Set from outside this class; it is forwarded to the long-press menu only when not empty.
	 */
	public String the_flag;
	/**
	 * Path that is played and handed to the menu: the local path if one was given, otherwise the
	 * cache path from getSnFilename.
	 */
	private String fullFilePath;
	private Activity activity;
	private String playUrl = "";
	private WaitDialog waitDialog;
	public static VideoDetailFragment fragment;
	private List<TypeEntity> areaItems;

	/**
	 * Copies every PageData field into the argument Bundle so the framework can recreate the
	 * fragment; onCreate reads the same keys back.
	 */
	public static VideoDetailFragment newInstance(PageData pageData)
	{
		VideoDetailFragment fragment = new VideoDetailFragment();
		Bundle args = new Bundle();

		args.putString("id", pageData.id);
		args.putString("url", pageData.url);
		args.putString("formdocid", pageData.formdocid);
		args.putString("dlUrl", pageData.dlUrl);
		args.putString("localPath", pageData.localPath);

		args.putString("fileName", pageData.fileName);
		args.putString("fileSize", pageData.fileSize);
		args.putString("desc", pageData.desc);

		args.putString("senderId", pageData.senderId);
		args.putString("senderName", pageData.senderName);
		args.putString("senderHead", pageData.senderHead);
		args.putString("send_flag", pageData.send_flag);
		args.putString("mime", pageData.mime);
		args.putBoolean("expired", pageData.expired);
		args.putString("appId", pageData.appId);

		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);

		// Each time the page becomes visible, controls are shown if loading already started,
		// otherwise the loading views are; then, unless the page is expired, playback is
		// initialised again.
		if (this.getUserVisibleHint())
		{
			isVisble = true;
			try
			{

				if (isLoaded)
				{
					showHideloading(0);
				}
				else
				{
					showHideloading(1);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			if (expired) return;
			goToLoad();
		}
		else
		{
			isVisble = false;
		}
	}

	private void goToLoad()
	{
		// Marked before initialising, so a surface created later also triggers initMediaPlayerT.
		isLoaded = true;

		try
		{
			initMediaPlayerT();
		}
		catch (Exception e)
		{

			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();

		if (args != null)
		{
			id = args.getString("id");
			if (id != null) id = AndroidMethod.delZeroMethod(id);
			url = args.getString("url");
			formdocid = args.getString("formdocid");
			dlUrl = args.getString("dlUrl");
			localPath = args.getString("localPath");
			fileName = args.getString("fileName");
			fileSize = args.getString("fileSize");
			fileSize = AndroidMethod.delZeroMethod(fileSize);
			desc = args.getString("desc");

			senderId = args.getString("senderId");
			senderName = args.getString("senderName");
			senderHead = args.getString("senderHead");
			send_flag = args.getString("send_flag");
			mime = args.getString("mime");
			expired = args.getBoolean("expired");
			appId = args.getString("appId");
		}
		activity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.video_detail_fragment, container, false);
		// Image loader options: caching in memory and on disk, EXIF-aware orientation, RGB_565
		// bitmaps at two bytes per pixel, and integer subsampling when decoding.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

		initView(view);
		initController(view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}

	private void initView(View view)
	{
		waitDialog = new WaitDialog(activity);
		densityRatio = getResources().getDisplayMetrics().density;
		fl_fragment = (FrameLayout) view.findViewById(R.id.fl_fragment);
		pb_loading = (ProgressBar) view.findViewById(R.id.pb_loading);
		tv_loading = (TextView) view.findViewById(R.id.tv_loading);
		iv_image = (ImageView) view.findViewById(R.id.iv_image);
		iv_video = (ImageView) view.findViewById(R.id.iv_video);
		// Makes the still image zoomable with pinch and double-tap gestures.
		mAttacher = new PhotoViewAttacher(iv_image);
		surfaceView = (SurfaceView) view.findViewById(R.id.surfaceView);
		tv_mark = (TextView) view.findViewById(R.id.tv_mark);
		btn_videoMark = (Button) view.findViewById(R.id.btn_videoMark);
		tv_play_speed = (TextView) view.findViewById(R.id.tv_play_speed);//x1,x2,x4
		iv_video.setOnClickListener(this);
		surfaceView.setOnClickListener(this);
		// Registering this callback is what creates the MediaPlayer, because surfaceCreated runs
		// once the surface exists.
		surfaceView.getHolder().addCallback(this);
		fl_fragment.setOnClickListener(this);
		surfaceView.setOnLongClickListener(this);
		fl_fragment.setOnLongClickListener(this);
		tv_play_speed.setOnClickListener(this);
	}

	private void initController(View view)
	{
		layout_control = view.findViewById(R.id.layout_control);
		seekBar = (SeekBar) view.findViewById(R.id.seekbar);
		textView_playTime = (TextView) view.findViewById(R.id.textView_playtime);
		textView_duration = (TextView) view.findViewById(R.id.textView_totaltime);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{

			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
				handler.removeCallbacks(emptyTask);
			}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				// Progress is a percentage of the duration: progress 40 on a 90000 ms video seeks
				// to 40 * 90000 / 100 = 36000 ms.
				if (fromUser)//只有用户拖动时才跳转
				{
					int duration = mediaPlayer.getDuration();/* 获得视频长度 */
					// The product is computed in int, so it stays in range only while the duration
					// is below about 21.4 million ms.
					int currentPosition = progress * duration / 100;
					mediaPlayer.seekTo(currentPosition);
				}
			}
		});

	}

	private String formatTime(long time)
	{
		// Formats milliseconds as minutes and seconds, with UTC keeping the device time zone from
		// shifting the value; 125000 ms gives 02:05. Hours are dropped, so 3725000 ms also gives
		// 02:05.
		SimpleDateFormat timeFormatter = new SimpleDateFormat("mm:ss");
		timeFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
		return timeFormatter.format(new Date(time));
	}

	/**
	 * Rewinds and pauses the video, showing the play icon unless a download is running; if the
	 * failed text is showing, it only hides the icon. Any exception, such as a null player, clears
	 * isLoaded, so a later surfaceCreated does not reload.
	 */
	public void pauseToBegin()
	{
		try
		{
			if (expired) return;
			if (tv_loading.getText() != null && tv_loading.getText().equals(getText(R.string.Failed)))
			{
				iv_video.setVisibility(View.GONE);
			}
			else
			{
				mediaPlayer.seekTo(0);
				mediaPlayer.pause();
				if (!downloadNow)
				{
					iv_video.setVisibility(View.VISIBLE);
				}
			}
		}
		catch (Exception e)
		{
			isLoaded = false;

		}
	}

	/**
	 * Fits the video inside the surface while keeping its aspect ratio: each video side is divided
	 * by the matching surface side, and the larger quotient becomes the divisor. In portrait, with
	 * a 1080x1920 surface and a 640x480 video, the ratios are 0.593 and 0.25, so the video is
	 * shown centred at about 1080x810.
	 */
	public void changeVideoSize()
	{
		try
		{
			int videoWidth = mediaPlayer.getVideoWidth();
			int videoHeight = mediaPlayer.getVideoHeight();
			float widthRatio = 1f;
			float heightRatio = 1f;
			float ratio = 1f;
			Configuration mConfiguration = getResources().getConfiguration(); //获取设置的配置信息
			int ori = mConfiguration.orientation; //获取屏幕方向
			// In landscape, surfaceWidth and surfaceHeight were stored swapped by surfaceCreated,
			// so swapping them again here compares the video with the view's actual width and
			// height.
			if (ori == Configuration.ORIENTATION_PORTRAIT)
			{
				//竖屏
				widthRatio = videoWidth / (float) surfaceWidth;
				heightRatio = videoHeight / (float) surfaceHeight;
				// 选择大的一个进行缩放
				ratio = Math.max(widthRatio, heightRatio);
			}
			else
			{
				// 横屏
				widthRatio = videoWidth / (float) surfaceHeight;
				heightRatio = videoHeight / (float) surfaceWidth;
				// 选择大的一个进行缩放
				ratio = Math.max(widthRatio, heightRatio);
			}
			videoWidth = (int) Math.ceil((float) videoWidth / ratio);
			videoHeight = (int) Math.ceil((float) videoHeight / ratio);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(videoWidth, videoHeight);
			params.gravity = Gravity.CENTER;
			surfaceView.setLayoutParams(params);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	// 当视频的size发生改变的时候
	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height)
	{
		// Called by the player whenever it learns the video's size, so the surface is resized
		// without waiting for a layout change.
		changeVideoSize();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Re-fits the video on rotation, using the surface size measured in surfaceCreated.
		changeVideoSize();
	}

	/* Called immediately after the surface is first created. */
	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		// A fresh player is made for every surface, since surfaceDestroyed releases the previous
		// one.
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnVideoSizeChangedListener(this);
		//让SurfaceHolder与MediaPlayer建立联系
		mediaPlayer.setDisplay(holder);

		Configuration mConfiguration = getResources().getConfiguration(); //获取设置的配置信息
		int ori = mConfiguration.orientation; //获取屏幕方向
		if (ori == Configuration.ORIENTATION_PORTRAIT)
		{
			//竖屏
			surfaceWidth = surfaceView.getWidth();
			surfaceHeight = surfaceView.getHeight();
		}
		else
		{
			surfaceWidth = surfaceView.getHeight();
			surfaceHeight = surfaceView.getWidth();
		}
		// Only pages that have already been shown reload here; a page created off screen waits for
		// setUserVisibleHint.
		if (isLoaded) initMediaPlayerT();
	}

	/**
	 * Shows the loading state and the mark text, then prepares playback through setMediaPlayer.
	 */
	private void initMediaPlayerT()
	{
		showHideloading(1);//显示视频处在初始化状态

		if (desc != null && desc.trim().length() > 0)
		{//有标注，换成用户名和备注信息
			// With a sender name, the mark reads name, a full-width colon, then desc, e.g.
			// "A：note"; for the current user's own items the name becomes the ME string, and this
			// overwrites senderName for later calls.
			String mark = desc;
			if (senderName != null && senderName.trim().length() > 0)
			{
				if (senderId != null && senderId.equals(CommonField.idUser)) senderName = getString(R.string.ME);
				mark = senderName + "：" + desc;
			}

			tv_mark.setText(mark);
			tv_mark.setVisibility(View.VISIBLE);
		}
		else
		{
			tv_mark.setVisibility(View.GONE);
		}

		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				try
				{
					setMediaPlayer();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}

			}
		}).run();
	}

	private void initMediaPlayer()
	{
		try
		{

			showHideloading(1);//显示视频处在初始化状态

			setMediaPlayer();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Plays at once only when downloadVideo reports a complete file; otherwise the download's
	 * onSuccess calls handleMediaPlayer once the file arrives.
	 */
	private void setMediaPlayer() throws IOException
	{
		playUrl = "";


		if (downloadVideo())
		{
			playUrl = fullFilePath;
			try
			{
				handleMediaPlayer();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

	}

	/**
	 * Returns false instead of throwing when the player rejects the parameters, so callers change
	 * the speed label only on success. The play icon is hidden because a non-zero speed resumes
	 * playback on MediaPlayer.
	 */
	private boolean setPlaySpeed(float speed)
	{
		try
		{
			PlaybackParams pp = mediaPlayer.getPlaybackParams();
			pp.setSpeed(speed);
			mediaPlayer.setPlaybackParams(pp);
			iv_video.setVisibility(View.GONE);
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	//进行播放
	private void handleMediaPlayer() throws Exception
	{
		// reset returns the player to the idle state, so a new data source can be set even after
		// an earlier file or error; prepare then blocks until the file is ready.
		mediaPlayer.reset();
		mediaPlayer.setDataSource(activity, Uri.parse(playUrl));
		mediaPlayer.prepare();
		// Only the page the pager currently shows starts playing; neighbouring pages are prepared
		// but stay paused.
		if (mediaPagerActivity.pagerPosition == position) mediaPlayer.start();
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
		{
			@Override
			public void onPrepared(MediaPlayer mp)
			{
				handler.sendEmptyMessage(MEDIA_PREPARED);
			}
		});

		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{/* 通过onCompletion()来监听播放是否完毕 */
			@Override
			public void onCompletion(MediaPlayer arg0)
			{
				handler.sendEmptyMessage(MEDIA_COMPLETION);
			}
		});

		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener()
		{
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra)
			{
				handler.sendEmptyMessage(MEDIA_ERROR);
				// Returning false makes MediaPlayer also call the completion listener after an
				// error.
				return false;
			}
		});

	}

	/**
	 * Built with the no-argument constructor, so it runs on the thread that creates the fragment,
	 * normally the main thread; this lets the Timer's background thread update views through it.
	 * Messages are ignored once the player has been released.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (mediaPlayer == null) return;
			switch (msg.what)
			{
			case MEDIA_PREPARED:
				textView_duration.setText(formatTime(mediaPlayer.getDuration()));/* 显示总播放时间 */
				// Cancels any earlier timer so repeated prepares do not stack several one-second
				// updaters.
				if (timer != null) timer.cancel();
				timer = new Timer();// 该计时器只是用来定时更新UI
				timer.schedule(new TimerTask()
				{
					public void run()
					{
						handler.sendEmptyMessage(0);/* 这里发了消息会去执行case 0 */
					}
				}, 0, 1000);/* 每隔一秒执行一次run */
				showHideloading(0);
				break;
				case MEDIA_COMPLETION://播放完了
					// After completion the video is rewound and paused with the play icon shown,
					// ready to replay from the start.
					mediaPlayer.seekTo(0);
					mediaPlayer.pause();
					iv_video.setVisibility(View.VISIBLE);

					break;
				case MEDIA_ERROR:
					// Leaves the player idle with no source until handleMediaPlayer runs again.
					mediaPlayer.reset();
					break;
				// Timer tick: shows the elapsed time and the seek bar percentage; 36000 ms of
				// 90000 ms sets progress 40.
				case 0:
					if (mediaPlayer != null)
					{
						int currentPosition = mediaPlayer.getCurrentPosition();/* 获得当前播放时间 */
						if (currentPosition > 0)/* 播放时间大于0才显示 */
						{
							int duration = mediaPlayer.getCurrentPosition();
							textView_playTime.setText(formatTime(currentPosition));/* 显示正在播放时间 */
							int position = (int) (((float) currentPosition / (float) mediaPlayer.getDuration()) * 100);
							seekBar.setProgress(position);
						}
						else
						{
							textView_playTime.setText("00:00");
							seekBar.setProgress(0);
						}
					}
			}
		}
	};
	private static final int HIDDEN_TIME = 5000;
	private static final int WHAT = 0;
	/**
	 * Message codes for the handler; 0 is the timer tick, so these must stay distinct from 0.
	 */
	final int MEDIA_PREPARED = 1;
	final int MEDIA_COMPLETION = 2;
	final int MEDIA_ERROR = 3;
	private Runnable emptyTask = new Runnable()
	{
		public void run()
		{//Nothing to do
		}
	};
	private Timer timer = null;/* 定时器，动态改变时间 */

	/**
	 * Argument 1 shows the loading state: the spinner unless the failed text is showing, the
	 * loading text, the mark button only before the first load, and neither the play icon nor the
	 * controls. Any other value shows the controls and hides the loading views. An expired page
	 * always ends with the expired text and the mark button, whatever the argument.
	 */
	private void showHideloading(int i)
	{
		/*
		     View.INVISIBLE ：视图隐藏，但仍然占着原来大小的区域
		    View.GONE：视图隐藏，不占区域
		      * */
		if (i == 1)
		{
			if (tv_loading.getText() != null && tv_loading.getText().equals(getText(R.string.Failed)))
			{
				pb_loading.setVisibility(View.GONE);
			}
			else
			{
				pb_loading.setVisibility(View.VISIBLE);
			}
			tv_loading.setVisibility(View.VISIBLE);
			if (!isLoaded) btn_videoMark.setVisibility(View.VISIBLE);
			surfaceView.setVisibility(View.VISIBLE);
			iv_video.setVisibility(View.GONE);
			layout_control.setVisibility(View.GONE);
		}
		else
		{
			pb_loading.setVisibility(View.GONE);
			tv_loading.setVisibility(View.GONE);
			btn_videoMark.setVisibility(View.GONE);
			surfaceView.setVisibility(View.VISIBLE);
			layout_control.setVisibility(View.VISIBLE);
		}
		if (expired)
		{
			btn_videoMark.setVisibility(View.VISIBLE);
			pb_loading.setVisibility(View.GONE);
			tv_loading.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			tv_loading.setText(R.string.expired);
			return;
		}
	}

	//网络请求获取视频，并且缓存到磁盘
	private boolean downloadVideo()
	{
		// A supplied local path is used as is, without checking that the file exists.
		if (localPath != null && localPath.trim().length() != 0)
		{
			fullFilePath = localPath;
			return true;
		}
		fullFilePath = AndroidMethod.getSnFilename(fileName, dlUrl);

		// Makes sure the cache folder exists before a download writes into it.
		File outputFile = new File(rootDir + "/hmc/video/");
		if (!outputFile.exists()) outputFile.mkdirs();//创建文件夹

		File file1 = new File(fullFilePath);

		if (file1.exists())
		{ //判断是否存在
			Long localFileSize = file1.length();
			// A cached file counts as complete only when its length equals fileSize exactly. A
			// mismatched file is deleted and downloaded again, unless a download is already
			// running, in which case the partial file is left alone.
			if (localFileSize == Integer.parseInt(AndroidMethod.delZeroMethod(fileSize)))
			{
				return true;
			}
			else
			{
				if (!downloadNow) file1.delete();
				else return false;//下载时可能会在下载过程中点击
				// The download runs asynchronously, so returning false tells setMediaPlayer not to
				// play yet.
				downLoadVideo(dlUrl, fullFilePath);
				return false;
			}
		}
		else
		{
			downLoadVideo(dlUrl, fullFilePath);
			return false;
		}
	}

	private void downLoadVideo(String dlUrl, final String fullFilePath)
	{

		if (expired)
		{
			pb_loading.setVisibility(View.GONE);
			tv_loading.setVisibility(View.VISIBLE);
			tv_loading.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			tv_loading.setText(R.string.expired);
			return;
		}
		if (CollectUtil.isNetworkConnected(activity))
		{

			final HttpUtils httpUtils = new HttpUtils();
			// The two flags follow the xUtils download signature: resume a partial file, and do
			// not rename the target from the response.
			httpUtils.download(dlUrl, fullFilePath, true, false, new RequestCallBack<File>()
			{
				@Override
				public void onStart()
				{
					downloadNow = true;
					super.onStart();
				}
				/**
				 * 更新下载进度
				 * @param total 总大小
				 * @param current 当前大小
				 * @param isUploading 是否上传
				 */
				@Override
				public void onLoading(long total, long current, boolean isUploading)
				{
					// Computed in float to avoid integer division: 512 of 2048 bytes shows 25%.
					int percent = (int) (current / (float) total * 100);
					if (percent > 100) percent = 99;
					tv_loading.setText(percent + "%");

				}

				// 下载文件成功的回调
				@Override
				public void onSuccess(ResponseInfo<File> responseInfo)
				{
					try
					{
						playUrl = fullFilePath;
						downloadNow = false;
						// A content length of -1 means the size was unknown; the file is then
						// removed and the failed text shown, which also hides the spinner on later
						// loading states and disables the long-press menu.
						if (responseInfo.contentLength == -1)
						{
							File file1 = new File(fullFilePath);
							file1.delete();
							pb_loading.setVisibility(View.GONE);
							tv_loading.setVisibility(View.VISIBLE);
							tv_loading.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
							tv_loading.setText(R.string.Failed);
						}
						else
						{
							// Starts playback from the downloaded file now that it is complete.
							handleMediaPlayer();
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}

				// 下载文件失败的回调
				@Override
				public void onFailure(HttpException error, String msg)
				{
					// Clearing downloadNow lets a later downloadVideo delete the partial file and
					// retry.
					downloadNow = false;
					pb_loading.setVisibility(View.GONE);
					tv_loading.setVisibility(View.VISIBLE);
					tv_loading.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
					tv_loading.setText(R.string.Failed);
				}
			});
		}
		else
		{
			// With no network, nothing is downloaded and the loading views stay as they were.
			Toast.makeText(activity, getString(R.string.bad_net), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		// The timer stops before the release so no further ticks are scheduled; the handler also
		// skips messages once mediaPlayer is null.
		if (timer != null) timer.cancel();
		timer = null;
		mediaPlayer.release();
		mediaPlayer = null;
	}

	@Override
	public void onClick(View v)
	{
		// Without a player there is no surface yet, so taps are ignored.
		if (mediaPlayer == null) return;
		switch (v.getId())
		{
		case R.id.surfaceView:
		case R.id.fl_fragment:
			//暂停/播放
			if (!mediaPlayer.isPlaying())
			{
				mediaPlayer.start();
				iv_video.setVisibility(View.GONE);
			}
			else
			{
				mediaPlayer.pause();
				iv_video.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.iv_video:
			// Tapping the play icon only starts playback and never pauses it.
			if (!mediaPlayer.isPlaying())
			{
				mediaPlayer.start();
				iv_video.setVisibility(View.GONE);
			}
			break;
		case R.id.tv_play_speed:
			try
			{
				// Cycles 1x, 2x, 4x and back to 1x, changing the label only when setPlaySpeed
				// succeeds. Any other current speed is left unchanged, and if reading the
				// parameters throws, 2x is tried.
				float speed = mediaPlayer.getPlaybackParams().getSpeed();
				if (speed == 1)
				{
					boolean change = setPlaySpeed(2f);
					if (change) tv_play_speed.setText("x2");
				}
				else if (speed == 2)
				{
					boolean change = setPlaySpeed(4f);
					if (change) tv_play_speed.setText("x4");
				}
				else if (speed == 4)
				{
					boolean change = setPlaySpeed(1f);
					if (change) tv_play_speed.setText("x1");
				}
			}
			catch (Exception e)
			{
				boolean change = setPlaySpeed(2f);
				if (change) tv_play_speed.setText("x2");
			}
			break;
		}
	}

	@Override
	public boolean onLongClick(View v)
	{//视频长按菜单
		
		MediaPagerActivity activity = (MediaPagerActivity) getActivity();
		
		// The activity can switch the menu off with noMenu; pages showing the failed or expired
		// text get no menu either.
		if (activity.noMenu) return false;
		if (tv_loading.getText().equals(getText(R.string.Failed)) || tv_loading.getText().equals(getText(R.string.expired))) return false;
		Intent view_long_intent = new Intent(activity, LongPicVideoWindownActivity.class);
		view_long_intent.putExtra("send_flag", send_flag);
		// send_flag is always added, but other values only when non-empty, so the receiving
		// activity sees missing keys rather than empty strings.
		if (id != null && id.length() > 0) view_long_intent.putExtra("id", id);
		if (the_flag != null && the_flag.length() > 0) view_long_intent.putExtra("the_flag", the_flag);
		if (fullFilePath != null && fullFilePath.length() > 0) view_long_intent.putExtra("fullFilePath", fullFilePath);
		if (appId != null && appId.length() > 0) view_long_intent.putExtra("appId", appId);
		if (mime != null && mime.length() > 0) view_long_intent.putExtra("mime", mime);

		activity.startActivity(view_long_intent);

		// Returning false leaves the long press unconsumed.
		return false;
	}
}
