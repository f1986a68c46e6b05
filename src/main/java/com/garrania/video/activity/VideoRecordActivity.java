/*
 * Records a portrait short video with the legacy Camera and MediaRecorder APIs, compresses it,
 * plays it back in a loop and hands the file to the screen named by the "from" extra. Pressing the
 * record control starts MediaRecorder and a ticker thread that feeds the progress bar through
 * MyHandler. Releasing the control, or the bar's end callback, stops recording and either discards
 * or saves. Saving compresses the temp file into a timestamped file, then the handler swaps the
 * camera layout for the playback layout. The cur string tracks which page is showing.
 */
package com.garrania.video.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brirovex.bean.ImageBean;
import com.garrania.ChatActivity;
import com.garrania.R;
import com.garrania.base.BaseActivity;
import com.garrania.chatforum.db.ChatForumInfo;
import com.garrania.chatfragment.ChatFragment;
import com.garrania.collect.CollectActivity;
import com.garrania.collect.bean.Element;
import com.garrania.collect.bean.ElementEntity;
import com.garrania.collect.bean.FileUploadEnum;
import com.garrania.collect.bean.LocalFileBean;
import com.garrania.collect.bean.LocalFileEnum;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.FileUtils;
import com.garrania.common.PermissionTest;
import com.garrania.inter_face.DoneListener;
import com.garrania.issuenews.activity.IssueNewsActivity;
import com.garrania.issuenews.activity.QuickToDoActivity;
import com.garrania.newsmain.activity.NewsCommentListLevel2Activity;
import com.garrania.newsmain.activity.SelectPicPopupWindow;
import com.garrania.video.custom.BothWayProgressBar;
import com.garrania.video.videocompress.CompressListener;
import com.garrania.video.videocompress.Compressor;
import com.garrania.video.videocompress.InitListener;
import com.garrania.work.activity.IssueWorkActivity;
import com.vincent.videocompressor.VideoCompress;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Describe:
 * 双击可进行缩放，没有实现点击屏幕聚焦功能.
 */
@SuppressWarnings("deprecation")
public class VideoRecordActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnTouchListener, BothWayProgressBar.OnProgressEndListener, View.OnClickListener {

	private static final String TAG = "VideoRecordActivity";
	private SurfaceView mSurfaceView;
	private SurfaceHolder mSurfaceHolder;
	private Camera mCamera;
	private MediaRecorder mMediaRecorder;

	private View mStartButton;
	private BothWayProgressBar mProgressBar;
	private TextView mTvTip;
	/**
	 * Set only after MediaRecorder.start succeeds; onTouch reads it right after startRecord to
	 * decide whether to begin the progress ticker.
	 */
	private boolean isRecording;// 是否已被录制
	/**
	 * mTargetFile is the raw recording, always temp.mp4 in the short-video folder, so each
	 * recording overwrites the last. mCompressedFile is the timestamp-named output that gets
	 * played back and sent.
	 */
	private File mTargetFile, mCompressedFile; //录像文件
	private FrameLayout fl_main;
	/**
	 * Set by an upward drag on the record control; doActionUp reads it to discard instead of save,
	 * then clears it.
	 */
	private boolean isCancel;//是否被取消

	/**
	 * Start at 640x480 in initView and are replaced by the chosen camera preview size in delCamera
	 * and setStartPreview; startRecord passes them to setVideoSize.
	 */
	private int videoWidth, videoHeight; // 控件的宽高 用来计算双指缩放的比例
	private boolean isZoomIn = false; //现在是否已经进行的放大操作
	/**
	 * Horizontal margin in pixels: touches on the record control count only when x lies more than
	 * this far from both the left and right edges.
	 */
	private static final int LISTENER_START = 200;
	public static final int MAX_TIME = 60;
	public static int screenWidth;
	public static int screenHeight;
	/**
	 * Number of ticker steps since recording began; each step is about 120 ms, and doActionUp
	 * treats fewer than 20 steps as too short to keep.
	 */
	private int mProgress;


	private Thread mProgressThread;
	private MyHandler mHandler;
	private static final double MAX_ASPECT_DISTORTION = 0.15;
	private static final int MIN_PREVIEW_PIXELS = 480 * 320; // normal screen
	private RelativeLayout rl_top, rl_surface, rl_video;
	private GestureDetector mDetector;
	private CheckBox mRecordLed;
	private CheckBox mCameraSwitch;
	/**
	 * Loop flag for the progress ticker thread; the stop methods clear it so the thread's while
	 * loop ends after its current sleep.
	 */
	private boolean isRunning;
	private boolean flashOn = false; // 是否开启手电筒
	/**
	 * Selects which camera Camera.open opens; switchCamera flips it and startRecord uses it to
	 * choose the orientation hint.
	 */
	private int mCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;//默认为后置

	public static DoneListener doneListener;
	public static ChatFragment placeholderFragment;
	private LinearLayout ll_capture;
	private TextView tv_capture;
	private String collect_id;
	private String docId;
	private String from;
	private String activityPic;

	private MediaPlayer player;
	/**
	 * Holds the output size for the ffmpeg path, written as height x width, for example
	 * "1080x1920" for a 1920x1080 preview.
	 */
	private String surfaceSizeStr;
	private String optionSizeStr;
	private LinearLayout ll_send;
	private TextView tv_send;
	/**
	 * sourcePath and destPath are filled from mTargetFile and mCompressedFile in stopRecordSave,
	 * just before compression starts, and the player later reads destPath.
	 */
	private String sourcePath;
	private String destPath;
	private String cmd = "-y -i " + sourcePath + " -strict -2 -vcodec libx264 -preset ultrafast -crf 24 -acodec aac -ar 44100 -ac 2 -b:a 96k -s 640x480 -aspect 16:9 " + destPath;

	@SuppressLint("MissingInflatedId")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen on while the camera preview and recording run.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		Display display = this.getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);

		// These static fields feed the aspect-ratio checks in findBestPreviewResolution.
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// Asks for camera permission with request code 7; the result is not used here, because
		// startPreView checks again before opening the camera.
		PermissionTest.isPermissionsAllGranted(VideoRecordActivity.this, PermissionTest.Action.camera, 7);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_video_record);
		collect_id = getIntent().getStringExtra("collect_id");
		docId = getIntent().getStringExtra("docId");

		from = getIntent().getStringExtra("from");
		activityPic = getIntent().getStringExtra("activityPic");
		// Registers this activity in static fields of other screens so they can reach it; the
		// IssueNewsActivity.placeholderFragment reference must be non-null when this screen opens.
		IssueNewsActivity.placeholderFragment.videoRecordActivity = this;

		ChatFragment.videoRecordActivity = this;
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initView() {
		videoWidth = 640;
		videoHeight = 480;
		fl_main = findViewById(R.id.fl_main);
		rl_top = findViewById(R.id.rl_top);
		rl_surface = findViewById(R.id.rl_surface);
		rl_video = findViewById(R.id.rl_video);

		mRecordLed = findViewById(R.id.record_camera_led);
		mCameraSwitch = findViewById(R.id.record_camera_switcher);

		mCameraSwitch.setOnClickListener(this);
		mRecordLed.setOnClickListener(this);

		ll_capture = (LinearLayout) findViewById(R.id.ll_capture);
		tv_capture = (TextView) findViewById(R.id.tv_capture);

		tv_trans = (TextView) findViewById(R.id.tv_trans);


		tv_send = (TextView) findViewById(R.id.tv_send);
		ll_send = (LinearLayout) findViewById(R.id.ll_send);

		ll_send.setOnClickListener(this);

		mSurfaceView = findViewById(R.id.main_surface_view);

		// Routes every touch on the preview through the gesture detector; only the double tap is
		// handled, and it toggles the zoom.
		mDetector = new GestureDetector(VideoRecordActivity.this, new ZoomGestureListener());
		mSurfaceView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mDetector.onTouchEvent(event);
				return true;
			}
		});
		mSurfaceHolder = mSurfaceView.getHolder();  // 获得句柄
		// Uses a fixed buffer size until delCamera replaces it with the chosen preview size; the
		// surfaceCreated callback registered below is what opens the camera.
		mSurfaceHolder.setFixedSize(videoWidth, videoHeight);
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);    //  surfaceview不维护自己的缓冲区，而是等待屏幕的渲染引擎将内容推送到用户面前
		mSurfaceHolder.addCallback(this);                               //  activity实现callback接口
		mStartButton = findViewById(R.id.main_press_control);
		mTvTip = findViewById(R.id.main_tv_tip);
		mStartButton.setOnTouchListener(this);

		mProgressBar = findViewById(R.id.main_progress_bar);
		mProgressBar.setOnProgressEndListener(this);


		// The ticker thread posts to this handler so that progress-bar updates run on the
		// handler's looper and not on the ticker thread.
		mHandler = new MyHandler(this);
		mMediaRecorder = new MediaRecorder();
		// Loads the ffmpeg binary ahead of time for the execCommand path; success or failure is
		// only logged.
		mCompressor = new Compressor(this);
		mCompressor.loadBinary(new InitListener() {
			@Override
			public void onLoadSuccess() {
				Log.v(TAG, "load library succeed");
			}

			@Override
			public void onLoadFail(String reason) {
				Log.i(TAG, "load library fail:" + reason);
			}
		});
	}

	private SurfaceView videoSurfaceView;

	private Compressor mCompressor;
	private TextView tv_trans;

	/**
	 * Builds the playback view for the send page and is called from the handler once compression
	 * has produced destPath. The player is bound to the surface in surfaceCreated and released in
	 * surfaceDestroyed, so it lives only while the playback surface exists.
	 */
	private void initVideoSurfaceView() {
		if (videoSurfaceView == null) {
			videoSurfaceView = findViewById(R.id.video_surface_view);
		}
		videoSurfaceView.setOnClickListener(this);
		SurfaceHolder sh = videoSurfaceView.getHolder();
		sh.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		if (player == null) {
			player = new MediaPlayer();
		}
		sh.addCallback(new Callback() {

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			}

			@Override
			public void surfaceCreated(final SurfaceHolder holder) {
				if (player == null) {
					player = new MediaPlayer();
				}

				try {
					// Reads the compressed file; prepare is synchronous, so a missing or
					// unreadable file throws into the catch below and nothing plays.
					player.setDataSource(destPath);
					player.setAudioStreamType(AudioManager.STREAM_MUSIC);
					player.setDisplay(sh);
					player.prepare();
					player.setOnPreparedListener(new OnPreparedListener() {

						@Override
						public void onPrepared(MediaPlayer mp) {
							// 根据视频大小调整视频的显示比例
							float videoRate = (float) player.getVideoWidth() / player.getVideoHeight();
							int windowWidth = getWindowManager().getDefaultDisplay().getWidth();
							int windowHeight = getWindowManager().getDefaultDisplay().getHeight();
							float windowRate = (float) windowWidth / windowHeight;
							ViewGroup.LayoutParams params = videoSurfaceView.getLayoutParams();
							if (videoRate > windowRate) {
								params.width = windowWidth;
								params.height = (int) ((float) windowWidth / videoRate);
							} else {
								params.width = (int) ((float) windowHeight * videoRate);
								params.height = windowHeight;
							}
							videoSurfaceView.setLayoutParams(params);

							mp.start();
							// Removes the raw temp recording once playback begins, leaving only
							// the compressed file.
							mTargetFile.delete();
						}
					});
					player.setOnCompletionListener(new OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							// Looping playback: each completion seeks to the start and plays
							// again.
							replay();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				if (player != null) {
					player.stop();
					player.release();
					player = null;
				}
			}
		});
	}

	/**
	 * 重新开始播放<br>
	 */
	private void replay() {
		if (player != null) {
			player.seekTo(0);
			player.start();
		}
	}

	/**
	 * 播放或暂停
	 */
	private void playOrPause() {
		if (player != null) {
			if (player.isPlaying()) {
				player.pause();
			} else {
				player.start();
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.d(TAG, "onStart: ");
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mSurfaceHolder = holder;
		startPreView(holder);

	}

	/**
	 * Configures the already-open camera for a portrait preview on the holder, and recreates
	 * MediaRecorder if surfaceDestroyed released it. When mCamera is null, for example because
	 * permission was refused, only the recorder is recreated. It picks continuous-video focus when
	 * the camera lists a mode containing that name. The preview size comes from the surface's long
	 * and short sides, so the camera's landscape sizes can match a portrait view.
	 */
	private void delCamera(SurfaceHolder holder) {
		if (mMediaRecorder == null) {
			mMediaRecorder = new MediaRecorder();
		}
		if (mCamera != null) {
			mCamera.setDisplayOrientation(90);
			try {
				mCamera.setPreviewDisplay(holder);
				Camera.Parameters parameters = mCamera.getParameters();
				List<String> focusModes = parameters.getSupportedFocusModes();
				if (focusModes != null) {
					for (String mode : focusModes) {
						if (mode.contains("continuous-video")) {
							parameters.setFocusMode("continuous-video");
						}
					}
				}
				Camera.Size size = getOptimalPreviewSize(parameters.getSupportedPreviewSizes(), Math.max(mSurfaceView.getWidth(), mSurfaceView.getHeight()), Math.min(mSurfaceView.getWidth(), mSurfaceView.getHeight()));
				// The chosen size also becomes the recording size, because startRecord reads
				// videoWidth and videoHeight.
				videoWidth = size.width;
				videoHeight = size.height;

				parameters.setPreviewSize(videoWidth, videoHeight);
				mSurfaceHolder.setFixedSize(videoWidth, videoHeight);//Sets the fixed size for this Surface's buffer.

				optionSizeStr = videoWidth + "x" + videoHeight;
				// The second assignment overwrites the first, so the final string puts height
				// first, which gives the ffmpeg scaling a portrait size.
				optionSizeStr = videoHeight + "x" + videoWidth;

				mCamera.setParameters(parameters);
				mCamera.startPreview();

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * Sorts the sizes by width, ascending, then looks only at sizes whose height equals
	 * surfaceWidth. Among those it keeps the one with the smallest signed value of targetRatio
	 * minus width/height. It returns null if no height matches.
	 */
	private Size getPreSize(int surfaceWidth, List<Size> sizes, SurfaceView surfaceView) {
		float targetRatio = getSurfaceRate(surfaceView);
		// 排序
		Collections.sort(sizes, new CameraSizeComparator());

		Size retSize = null;
		float minDiff = 0.0f;
		int n = 0;
		for (Size size : sizes) {

			if (size.height == surfaceWidth) {
				if (n == 0) {
					minDiff = targetRatio - (float) size.width / size.height;
					retSize = size;
					n++;
				} else {
					if ((targetRatio - (float) size.width / size.height) < minDiff) {
						minDiff = targetRatio - (float) size.width / size.height;
						retSize = size;
					}
				}
			}
		}

		return retSize;
	}

	/**
	 * Works in landscape terms. For a 1080x1920 view the target is 1920/1080 ≈ 1.78. The first
	 * pass keeps only sizes within 0.1 of that ratio, and picks the one whose height is nearest
	 * 1080, so 1920x1080 wins with a difference of 0. The second pass, used only when no ratio
	 * fits, drops the ratio test and picks the nearest height. A null list gives null, which
	 * callers then dereference.
	 */
	public Size getOptimalPreviewSize(List<Size> sizes, int surfaceWidth, int surfaceHeight) {
		final double ASPECT_TOLERANCE = 0.1;
		double targetRatio = (double) surfaceWidth / surfaceHeight;
		if (sizes == null) return null;

		Size optimalSize = null;
		double minDiff = Double.MAX_VALUE;

		int targetHeight = surfaceHeight;

		// 首先遍历 以surfaceheight 为准
		for (Size size : sizes) {
			double ratio = (double) size.width / size.height;
			if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) continue;
			// Strict less-than means that among equal height differences the earliest size in the
			// list wins.
			if (Math.abs(size.height - targetHeight) < minDiff) {
				optimalSize = size;
				minDiff = Math.abs(size.height - targetHeight);
			}
		}

		// 当不能满足宽高比要求时，再适当放低要求
		if (optimalSize == null) {
			minDiff = Double.MAX_VALUE;
			for (Size size : sizes) {
				if (Math.abs(size.height - targetHeight) < minDiff) {
					optimalSize = size;
					minDiff = Math.abs(size.height - targetHeight);
				}
			}
		}
		return optimalSize;
	}

	/**
	 * Picks a preview size against the stored screen size. Candidates are sorted largest first.
	 * Sizes under 480x320 pixels, or whose portrait ratio differs from the screen's by more than
	 * 0.15, are removed. An exact screen-size match is returned at once. For a 1080x1920 screen,
	 * 1920x1080 flips to 1080x1920 and matches. 640x480 flips to 0.75 against 0.5625, a distortion
	 * of 0.1875, and is dropped.
	 */
	private Size findBestPreviewResolution() {
		Camera.Parameters cameraParams = mCamera.getParameters();
		Size defaultPreviewResolution = cameraParams.getPreviewSize();

		List<Size> rawSupportedSizes = cameraParams.getSupportedPreviewSizes();
		if (rawSupportedSizes == null) {
			return defaultPreviewResolution;
		}

		// 按照分辨率从大到小排序
		List<Size> supportedPreviewResolutions = new ArrayList<>(rawSupportedSizes);
		Collections.sort(supportedPreviewResolutions, new Comparator<Size>() {
			@Override
			public int compare(Size a, Size b) {
				int aPixels = a.height * a.width;
				int bPixels = b.height * b.width;
				if (bPixels < aPixels) {
					return -1;
				}
				if (bPixels > aPixels) {
					return 1;
				}
				return 0;
			}
		});

		// The list of sizes is built here but not read afterwards.
		StringBuilder previewResolutionSb = new StringBuilder();
		for (Size supportedPreviewResolution : supportedPreviewResolutions) {
			previewResolutionSb.append(supportedPreviewResolution.width).append('x').append(supportedPreviewResolution.height)
					.append(' ');
		}

		double screenAspectRatio = (double) screenWidth / (double) screenHeight;
		Iterator<Size> it = supportedPreviewResolutions.iterator();
		while (it.hasNext()) {
			Size supportedPreviewResolution = it.next();
			int width = supportedPreviewResolution.width;
			int height = supportedPreviewResolution.height;
			// 移除低分辨率的预览图
			if (width * height < MIN_PREVIEW_PIXELS) {
				it.remove();
				continue;
			}

			// 移除宽高比与屏幕相差太大的预览图
			boolean isCandidatePortrait = width < height;
			int maybeFlippedWidth = isCandidatePortrait ? width : height;
			int maybeFlippedHeight = isCandidatePortrait ? height : width;
			double aspectRatio = (double) maybeFlippedWidth / (double) maybeFlippedHeight;
			double distortion = Math.abs(aspectRatio - screenAspectRatio);
			if (distortion > MAX_ASPECT_DISTORTION) {
				it.remove();
				continue;
			}

			// 找到与屏幕分辨率完全匹配的预览图
			if (maybeFlippedWidth == screenWidth && maybeFlippedHeight == screenHeight) {
				return supportedPreviewResolution;
			}
		}

		// 如果没有找到完全匹配的，并且还有候选的，则使用比例相同的或者其中最大的
		if (!supportedPreviewResolutions.isEmpty()) {
			// Flips each size so the shorter side counts as width, then returns the first, and so
			// the largest, size whose ratio equals the screen's exactly and that is smaller than
			// the screen in at least one side. Otherwise it falls back to the largest remaining
			// size.
			for (Size supportedPreviewResolution : supportedPreviewResolutions) {

				boolean isCandidatePortrait = supportedPreviewResolution.width > supportedPreviewResolution.height;
				int maybeFlippedWidth = isCandidatePortrait ? supportedPreviewResolution.height : supportedPreviewResolution.width;
				int maybeFlippedHeight = isCandidatePortrait ? supportedPreviewResolution.width : supportedPreviewResolution.height;
				double aspectRatio = (double) maybeFlippedWidth / (double) maybeFlippedHeight;
				if (aspectRatio == screenAspectRatio && (maybeFlippedWidth < screenWidth || maybeFlippedHeight < screenHeight)) {
					return supportedPreviewResolution;
				}
			}
			return supportedPreviewResolutions.get(0);
		}

		// 没有后选的，最后就用默认的了
		return defaultPreviewResolution;
	}

	/**
	 * Treats ratios within 0.03 as equal; for example, 1280x720 gives 1.778 and matches a rate of
	 * 1.77.
	 */
	public boolean equalRate(Size s, float rate) {
		float r = (float) s.width / (float) s.height;
		if (Math.abs(r - rate) <= 0.03) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 获取屏幕分辨率
	 */
	public static Point getScreenMetrics(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int w_screen = dm.widthPixels;
		int h_screen = dm.heightPixels;
		Log.i(TAG, "Screen---Width = " + w_screen + " Height = " + h_screen + " densityDpi = " + dm.densityDpi);
		return new Point(w_screen, h_screen);
	}


	/**
	 * 获取SurfaceView的宽高比例
	 */
	public float getSurfaceRate(SurfaceView surface) {
		// Height divided by width, so a portrait view gives a value above 1; getPreSize compares
		// this with width/height of landscape sizes.
		return (float) surface.getHeight() / (float) surface.getWidth();
	}

	public static float getScreenRate(Context context) {
		Point P = getScreenMetrics(context);
		float H = P.y;
		float W = P.x;
		return (H / W);
	}

	/**
	 * Orders sizes by width only, ascending; sizes with equal width compare as 0 and keep their
	 * list order under Collections.sort.
	 */
	public class CameraSizeComparator implements Comparator<Size> {

		@Override
		public int compare(Size size1, Size size2) {
			if (size1.width == size2.width) {
				return 0;
			} else if (size1.width > size2.width) {
				return 1;
			} else {
				return -1;
			}
		}

	}

	@SuppressWarnings("static-access")
	private void startPreView(SurfaceHolder holder) {
		Log.d(TAG, "startPreView: ");

		// Opens the camera chosen by mCameraId only when the camera permission is granted. Otherwise mCamera stays null
		// and delCamera leaves it alone.
		if (mCamera == null) {
			boolean b = PermissionTest.isPermissionsAllGranted(VideoRecordActivity.this, PermissionTest.Action.camera, 7);
			if (mCamera != null) {
				mCamera.stopPreview();
				mCamera.release();
				mCamera = null;
			}

			if (b)
				mCamera = Camera.open(mCameraId);
		}
		// Runs even when no camera was opened, so the recorder is still recreated.
		delCamera(holder);
	}

	/**
	 * Compression path for Android 10 and later. On success, a compressed file under 1 MiB
	 * (1048576 bytes) is replaced by renaming the raw source onto the destination path. The
	 * handler message that opens playback is sent only when that rename succeeds, or when no
	 * rename was needed. On failure, the record control comes back and the progress text is
	 * hidden.
	 */
	private void videoCompress() {
		VideoCompress.compressVideoLow(sourcePath, destPath, new VideoCompress.CompressListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess() {
				Log.e(TAG, "success ");
				Message message = new Message();
				File sourceFile = new File(sourcePath);
				File destFile = new File(destPath);
				boolean b = true;
				if (FileUtils.getFileSize(destFile) < 1024 * 1024) {
					destFile.deleteOnExit();
					b = sourceFile.renameTo(destFile);
				}
				if (b) {
					message.obj = destPath;
					handler.sendMessage(message);
				}

			}

			@Override
			public void onFail() {
				Log.e(TAG, "fail ");
				mStartButton.setVisibility(View.VISIBLE);
				tv_trans.setVisibility(View.GONE);
			}

			@Override
			public void onProgress(float percent) {
				Log.e(TAG, "progress " + percent);
				mStartButton.setVisibility(View.GONE);
				tv_trans.setVisibility(View.VISIBLE);
				// The percent value is cut to a whole number for the label, for example 42.7 shows
				// as 42%.
				tv_trans.setText(getString(R.string.video_trans) + "（ " + (int) percent + "% ）");
			}
		});
	}

	/**
	 * ffmpeg path for releases before Android 10. Any old output is deleted first. The command
	 * built below re-encodes to H.264 with the veryfast preset and CRF 30, stereo 44.1 kHz AAC at
	 * 64 kb/s, and scales to optionSizeStr. The string passed in is not used. Success posts
	 * destPath to the handler, and failure restores the record control.
	 */
	private void execCommand(String cmd) {
		File destFile = new File(destPath);
		if (destFile.exists()) destFile.delete();
		String cmd2 = "-y -i " + sourcePath + " -strict -2 -vcodec libx264 -preset veryfast -crf 30 -acodec aac -ar 44100 -ac 2 -b:a 64k -s " + optionSizeStr + " " + destPath;
		mCompressor.execCommand(cmd2, new CompressListener() {
			// Total length in seconds, kept across progress callbacks; until a Duration line has
			// been parsed it stays 0 and no percentage is shown.
			int duration = 0;

			@Override
			public void onExecSuccess(String message) {
				Log.i(TAG, "success " + message);
				Message message2 = new Message();

				message2.obj = destPath;
				handler.sendMessage(message2);

			}

			@Override
			public void onExecFail(String reason) {
				Log.i(TAG, "fail " + reason);
				mStartButton.setVisibility(View.VISIBLE);
				tv_trans.setVisibility(View.GONE);
			}

			@Override
			public void onExecProgress(String message) {
				Log.i(TAG, "progress " + message);
				mStartButton.setVisibility(View.GONE);
				tv_trans.setVisibility(View.VISIBLE);
				setCompressProgress(message);

			}

			// Reads ffmpeg log text. A line such as "Duration: 00:00:12.48, start: 0.000000,
			// bitrate: 2048 kb/s" sets duration to 12. A later "time=00:00:06.00" gives (0 + 0 +
			// 6.0) / 12 * 100 = 50%. Values above 100 are clamped.
			private void setCompressProgress(String message) {
				Pattern p = Pattern.compile("Duration: (.*?), start: (.*?), bitrate: (\\d*) kb\\/s");

				Matcher m = p.matcher(message);
				if (m.find()) {
					duration = getTimelen(m.group(1));
					System.out.println("视频时长：" + duration + "s , 开始时间：" + m.group(2) + ", 比特率：" + m.group(3) + "kb/s");
				}

				p = Pattern.compile("(?<=time=)[\\d:.]*");
				String timeStr = new Scanner(message).findWithinHorizon(p, 0);
				if (timeStr != null) {
					String[] tmp = timeStr.split(":");
					if (duration != 0) {
						int progress = (int) ((Integer.parseInt(tmp[0]) * 3600 + Integer.parseInt(tmp[1]) * 60 + Float.parseFloat(tmp[2])) / duration * 100);
						if (progress > 100) {
							progress = 100;
						}
						tv_trans.setText(getString(R.string.video_trans) + "（ " + progress + "% ）");
					}
				}
			}

			// Converts "hh:mm:ss.xx" to whole seconds, rounding the seconds part. For example,
			// "01:02:03.6" gives 3600 + 120 + 4 = 3724. The input must have three colon-separated
			// parts.
			private int getTimelen(String timelen) {
				int min = 0;
				String strs[] = timelen.split(":");
				if (strs[0].compareTo("0") > 0) {
					min += Integer.valueOf(strs[0]) * 60 * 60;//秒
				}
				if (strs[1].compareTo("0") > 0) {
					min += Integer.valueOf(strs[1]) * 60;
				}
				if (strs[2].compareTo("0") > 0) {
					min += Math.round(Float.valueOf(strs[2]));
				}
				return min;
			}
		});
	}

	/**
	 * Receives the success message from either compression path and switches to the playback page.
	 * The path in the message is read into a local variable, and the player uses the destPath
	 * field.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String destPath = (String) msg.obj;
			cur = "sendPage";
			setShowHide(cur);
			initVideoSurfaceView();
		}
	};

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mCamera != null) {
			Log.d(TAG, "surfaceDestroyed: ");
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
		if (mMediaRecorder != null) {
			mMediaRecorder.release();
			mMediaRecorder = null;
		}
	}

	@Override
	public void onProgressEndListener() {
		// Called when the progress bar reaches its end, and saves the recording just as a normal
		// release does.
		stopRecordSave();
	}

	/**
	 * Starts recording into temp.mp4 when external storage is mounted; otherwise it returns and
	 * isRecording stays false. The camera must be unlocked before setCamera, and MediaRecorder
	 * needs its sources set before the output format, the format before the size and encoders, and
	 * prepare before start.
	 */
	private void startRecord() {
		if (mMediaRecorder != null) {
			// 判断sd卡是存在并且是可用的
			if (!Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
				return;
			}
			try {
				mCamera.unlock();
				mMediaRecorder.setCamera(mCamera);
				// 视频源
				mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
				mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);

				// 设置输出格式
				mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);

				// 设置编码格式
				mMediaRecorder.setVideoSize(videoWidth, videoHeight);
				mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.DEFAULT);
				mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);// 录音
				// The bitrate is five times the square of the device width, for example 1080 * 5 *
				// 1080 = 5,832,000 bit/s.
				int height = CommonField.deviceWidth * 5;
				mMediaRecorder.setVideoEncodingBitRate(height * CommonField.deviceWidth);
				// 创建保存目录
				String path = AndroidMethod.getPrivateDir2().getAbsolutePath() + "/hmc/shortVideo/";
				String fileName = String.valueOf(System.currentTimeMillis());
				File sampleDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
				File vecordDir = new File(path);
				// mkdirs also creates a missing hmc folder; it returns false when the directory
				// already exists, so this log line alone does not mean recording will fail.
				if (!vecordDir.mkdirs()) {
					Log.e(TAG, "Directory not created");
				}
				mTargetFile = new File(vecordDir, "temp" + ".mp4");
				mCompressedFile = new File(vecordDir, fileName + ".mp4");

				mMediaRecorder.setOutputFile(mTargetFile.getAbsolutePath());
				mMediaRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());
				// The hint rotates the saved video to portrait: 270 degrees for the front camera
				// and 90 for the back camera.
				if (mCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
					//前置的情况下 需要这个属性来使 视频正过来
					mMediaRecorder.setOrientationHint(270);
				} else {
					mMediaRecorder.setOrientationHint(90);
				}
				// 准备、开始
				mMediaRecorder.prepare();
				mMediaRecorder.start();
				isRecording = true;
			} catch (Exception e) {
				e.printStackTrace();
				// Resets the recorder and locks the camera again so the app keeps control of the
				// preview; isRecording stays false, so onTouch hides the tip and progress bar.
				mMediaRecorder.reset();
				if (mCamera != null) {
					mCamera.lock();
				}
			}
		}
	}

	/**
	 * Page state, either "capturePage" or "sendPage"; the handler and onKeyDown switch it, and
	 * setShowHide lays out the views to match.
	 */
	String cur = "capturePage";
	int touchFlag = 1;

	/**
	 * Stops a running recording, sets the paths and starts compression. When nothing is recording,
	 * it does nothing. Clearing isRunning ends the ticker thread. If stop throws, for example
	 * after a very short recording, the temp file is deleted and no compression runs.
	 */
	private void stopRecordSave() {
		try {
			if (isRecording) {
				isRunning = false;
				mMediaRecorder.stop();  // 停止刻录

				isRecording = false;
				sourcePath = mTargetFile.getAbsolutePath();
				destPath = mCompressedFile.getAbsolutePath();
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
					videoCompress();
				} else {
					execCommand(cmd);
				}
			}

		} catch (Exception e) {
			mTargetFile.delete();
		} finally {
			isRecording = false;
		}

	}

	/**
	 * Resets the progress bar and swaps the layouts inside fl_main. "sendPage" removes all three
	 * layouts and adds back only the video layout. "capturePage" deletes both files, which must
	 * already exist as objects, and adds the surface layout before the top bar so the top bar is
	 * drawn above it.
	 */
	private void setShowHide(String cur) {
		mProgress = 0;
		mProgressBar.setProgress(0);
		if (cur.equals("sendPage")) {
			fl_main.removeView(rl_top);
			fl_main.removeView(rl_surface);
			fl_main.removeView(rl_video);
			fl_main.addView(rl_video);
			rl_video.setVisibility(View.VISIBLE);
			tv_trans.setVisibility(View.GONE);
			tv_capture.setVisibility(View.VISIBLE);
		} else if (cur.equals("capturePage")) {
			if (mTargetFile.exists()) mTargetFile.delete();
			if (mCompressedFile.exists()) mCompressedFile.delete();
			fl_main.removeView(rl_video);
			fl_main.addView(rl_surface);
			fl_main.addView(rl_top);
			rl_surface.setVisibility(View.VISIBLE);
			mTvTip.setVisibility(View.VISIBLE);
			mCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
		}
	}

	/**
	 * Stops recording without keeping it; the temp file is deleted in finally, so it goes even
	 * when stop throws.
	 */
	private void stopRecordUnSave() {

		try {
			if (isRecording) {
				isRunning = false;
				mMediaRecorder.stop();
				isRecording = false;

			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			if (mTargetFile != null && mTargetFile.exists()) {
				mTargetFile.delete();
			}
		}

	}

	/**
	 * Clamps the level to the camera's maximum; a camera that reports a maximum of 0 has no zoom
	 * steps, and nothing changes.
	 */
	public void setZoom(int level) {
		if (mCamera != null) {
			Camera.Parameters params = mCamera.getParameters();
			if (params.isZoomSupported()) {
				int maxZoom = params.getMaxZoom();
				if (maxZoom == 0) {
					return;
				}
				if (level > maxZoom) {
					level = maxZoom;
				}
				params.setZoom(level);//设置相机的变焦级别
				mCamera.setParameters(params);
			}
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		float y = event.getY();
		float x = event.getX();
		// Holds the view's width: the record control reacts only when x lies between
		// LISTENER_START and width minus LISTENER_START, for example between 200 and 880 on a
		// 1080-pixel-wide control.
		int buttonHeight = v.getWidth();

		switch (v.getId()) {
			case R.id.main_press_control:
				switch (action) {
					case MotionEvent.ACTION_DOWN:
						// A new press first stops any ticker still running and clears the bar.
						if (mProgressThread != null && mProgressThread.isAlive()) {
							mProgressThread.interrupt();
							mProgressThread = null;
							mProgressBar.setProgress(0);
						}
						if (x > LISTENER_START && x < buttonHeight - LISTENER_START) {
							mProgressBar.setCancel(false);
							mTvTip.setVisibility(View.VISIBLE);
							mTvTip.setText("↑ " + getString(R.string.video_upglide_cancel));
							mProgressBar.setVisibility(View.VISIBLE);
							Toast.makeText(VideoRecordActivity.this, getString(R.string.video_record_now), Toast.LENGTH_SHORT).show();
							startRecord();
							if (!isRecording) {
								mTvTip.setVisibility(View.INVISIBLE);
								mProgressBar.setVisibility(View.INVISIBLE);
								return true;
							}
							// The ticker adds one to mProgress and posts message 0 every MAX_TIME
							// * 10 / 5 = 120 ms until isRunning is cleared or the thread is
							// interrupted.
							mProgressThread = new Thread() {
								@Override
								public void run() {
									super.run();
									try {
										int progress = 0;
										mProgress = progress;
										isRunning = true;
										while (isRunning) {
											mProgress++;
											mHandler.obtainMessage(0).sendToTarget();
											Thread.sleep(MAX_TIME * 10 / 5);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							};
							mProgressThread.start();
							return true;
						}
						break;
					case MotionEvent.ACTION_MOVE:
						if (x > LISTENER_START && x < buttonHeight - LISTENER_START) {
							// A move that goes more than 10 pixels above the control's top edge,
							// where y is negative, marks the recording as cancelled.
							if (0 - y > 10) {
								isCancel = true;
								mProgressBar.setCancel(true);
							}
						}
						break;
					case MotionEvent.ACTION_UP:
						return doActionUp(false, x, LISTENER_START, buttonHeight - LISTENER_START);
					case MotionEvent.ACTION_CANCEL:
						// On MIUI, a cancel event is handled like a release, so the recording is
						// still stopped.
						if (AndroidMethod.isMIUI()) {
							return doActionUp(false, x, LISTENER_START, buttonHeight - LISTENER_START);
						}

				}
				break;
		}

		return false;
	}

	/**
	 * Acts only when the release x lies inside the band (i, i1). A cancelled recording is
	 * discarded. Fewer than 20 ticks, about 2.4 s, is discarded with a too-short message.
	 * Otherwise the recording is saved. Every path returns false, because b is passed as false.
	 */
	private boolean doActionUp(boolean b, float x, int i, int i1) {
		if (x > i && x < i1) {
			mTvTip.setVisibility(View.INVISIBLE);
			mProgressBar.setVisibility(View.INVISIBLE);
			if (!isCancel) {
				if (mProgress < 20) {
					stopRecordUnSave();
					Toast.makeText(VideoRecordActivity.this, getString(R.string.record_video_transcoding_short), Toast.LENGTH_SHORT).show();
					return b;
				}
				stopRecordSave();
			} else {
				stopRecordUnSave();
				isCancel = false;
				Toast.makeText(VideoRecordActivity.this, getString(R.string.video_record_cancel), Toast.LENGTH_SHORT).show();
				mProgressBar.setCancel(false);
			}
		}
		return false;
	}

	/**
	 * Applies the ticker's progress: on message 0 it copies the activity's mProgress into the
	 * progress bar.
	 */
	private static class MyHandler extends Handler {

		private WeakReference<VideoRecordActivity> mReference;
		private VideoRecordActivity mActivity;

		public MyHandler(VideoRecordActivity activity) {
			mReference = new WeakReference<>(activity);
			mActivity = mReference.get();
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				mActivity.mProgressBar.setProgress(mActivity.mProgress);
			}
		}
	}

	/**
	 * Releases the current camera, flips mCameraId, opens the other camera and restarts the
	 * preview on the existing holder; setStartPreview finishes the activity if the open failed.
	 */
	public void switchCamera() {
		//切换前后摄像头
		releaseCamera();
		if (mCameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
			mCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;//变更为前置摄像头
		} else {
			mCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;//变更为后置摄像头
		}

		mCamera = null;
		mCamera = getCamera(mCameraId);
		if (mSurfaceHolder != null) {
			setStartPreview(mCamera, mSurfaceHolder);
		}

	}

	/**
	 * Returns null instead of throwing when the camera cannot be opened.
	 */
	private Camera getCamera(int id) {
		Camera camera = null;
		try {
			camera = Camera.open(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return camera;
	}

	/**
	 * The back camera gets continuous-picture focus. setRotation applies to still images: 90
	 * degrees for the back camera and 270 for the front. Preview size and optionSizeStr are chosen
	 * as in delCamera. autofocus is cancelled after the preview starts.
	 */
	private void setStartPreview(Camera camera, SurfaceHolder holder) {
		try {
			if (camera == null) {
				finish();
				return;
			}
			camera.setPreviewDisplay(holder);
			Camera.Parameters parameters = camera.getParameters();
			parameters.setPictureFormat(ImageFormat.JPEG);

			if (mCameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				//如果是后置摄像头则常规的竖屏画面
				parameters.setRotation(90);
			} else {
				//前置则需要逆转90度 这样出来的画面才是正的，但是后置不能设置 不然后置的画面也会被逆转。
				parameters.setRotation(270);
			}
			Camera.Size size = getOptimalPreviewSize(parameters.getSupportedPreviewSizes(), Math.max(mSurfaceView.getWidth(), mSurfaceView.getHeight()), Math.min(mSurfaceView.getWidth(), mSurfaceView.getHeight()));

			videoWidth = size.width;
			videoHeight = size.height;

			parameters.setPreviewSize(videoWidth, videoHeight);

			optionSizeStr = videoWidth + "x" + videoHeight;
			optionSizeStr = videoHeight + "x" + videoWidth;


			camera.setParameters(parameters);
			camera.setDisplayOrientation(90);
			camera.startPreview();
			camera.cancelAutoFocus();
		} catch (IOException e) {
			finish();
		}
	}

	/**
	 * Order matters here: preview callbacks are cleared and the preview stops before the camera is
	 * locked and released, and mCamera is set to null so later null checks skip it.
	 */
	private void releaseCamera() {
		if (mCamera != null) {
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.lock();
			mCamera.release();
			mCamera = null;
		}
	}

	/**
	 * Toggles the torch according to flashOn and the camera's current flash mode. flashOn changes only when the new mode is applied;
	 * if the camera is already in the wanted mode, nothing changes, flashOn included.
	 */
	private void turnLight(Camera mCamera) {
		if (mCamera == null) {
			return;
		}
		Camera.Parameters parameters = mCamera.getParameters();
		if (parameters == null) {
			return;
		}
		List<String> flashModes = parameters.getSupportedFlashModes();
		// Check if camera flash exists
		if (flashModes == null) {
			return;
		}
		String flashMode = parameters.getFlashMode();

		if (!flashOn || !Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode)) {
			// Turn on the flash
			if (!Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode)) {
				if (flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
					parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
					mCamera.setParameters(parameters);
					flashOn = true;
				} else {
					Log.e(TAG, "FLASH_MODE_ON not supported");
				}
			}
		} else {
			// Turn off the flash
			if (!Camera.Parameters.FLASH_MODE_OFF.equals(flashMode)) {
				if (flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
					parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
					mCamera.setParameters(parameters);
					flashOn = false;
				} else {
					Log.e(TAG, "FLASH_MODE_OFF not supported");
				}
			}
		}
	}

	class ZoomGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			super.onDoubleTap(e);
			Log.d(TAG, "onDoubleTap: 双击事件");
			if (mMediaRecorder != null) {
				if (!isZoomIn) {
					setZoom(20);
					isZoomIn = true;
				} else {
					setZoom(0);
					isZoomIn = false;
				}
			}
			return true;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// On the playback page, Back releases the player and returns to the capture page instead
		// of closing the screen; on the capture page it behaves as usual.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (cur.equals("sendPage")) {
				if (player != null) {
					player.stop();
					player.release();
					player = null;
				}
				cur = "capturePage";
				setShowHide(cur);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			// Passes the compressed file to the screen named by from. The first check is a
			// separate if, so the chain below still runs afterwards. A from value that no branch
			// matches leaves this screen open.
			case R.id.ll_send:
				String videoPath = mCompressedFile.getAbsolutePath();
				String videofileName = mCompressedFile.getName();

				if (from != null) {
					if (from.equals(IssueWorkActivity.TAG) && IssueWorkActivity.issueWorkActivity != null) {
						ImageBean bean = new ImageBean();
						bean.type = "video";
						bean.tempImageUri = videoPath;
						bean.fileName = videofileName;
						bean.setImageUri(videoPath);
						IssueWorkActivity.issueWorkActivity.addRowToCursorAtLocal(bean);
						finish();
					}
					if (from.equals(IssueNewsActivity.TAG)) {
						doneListener.jobDone(-1, "video", "VideoPlayerActivity", videoPath);
					} else if (from.equals("CollectActivity")) {
						LocalFileBean localFileBean = new LocalFileBean(videoPath, LocalFileEnum.VIDEO);
						CollectActivity.localFileBeanMaps.put(videoPath, localFileBean);
						CollectActivity.localFileBeans.add(localFileBean);

						ElementEntity entity = new ElementEntity();
						entity.setChecked(false);
						entity.setUploadStatus(FileUploadEnum.UPLOAD_GOING);
						Element element = new Element();
						element.subject = "";
						element.url = videoPath;
						element.collect_id = -1;
						element.id = -1;
						element.thumbTimeIndex = 0;
						element.wfemltableid = -1;
						element.wfextension = "video/*";
						element.messagebody = "";
						element.geoname = "";
						element.wfeml_url = videoPath;
						element.videourl = videoPath;
						entity.setElement(element);
						CollectActivity.entitys.add(entity);
						CollectActivity.from = 2;
						CollectActivity.activity.collectCallBack();
						finish();
					} else if (from.equals("chat")) {
						// Disables the send control so a second tap cannot send the video again
						// before the screen closes.
						ll_send.setEnabled(false);
						ll_send.setFocusable(false);
						tv_send.setText(getString(R.string.video_sending));
						// Without activityPic the video goes to the chat fragment as a pending
						// upload bean; with it, the video is sent through the picture-progress
						// path.
						if (activityPic == null) {
							if (CommonField.chatFragment != null) {
								ChatActivity.localFileBeans_VedioPic.add(videoPath);
								ChatForumInfo bean = new ChatForumInfo();
								bean.setUploadStatus(FileUploadEnum.UPLOAD_GOING);
								bean.setDateTime(AndroidMethod.getCurrentTime());
								bean.setUsername("");
								bean.setMime("video/mp4");
								bean.setFile(videoPath);
								bean.setC_forumnoteid(System.currentTimeMillis() + "");
								bean.setFileName(videofileName);
								CommonField.chatFragment.sendSdVidioRefresh(bean);
							}
						} else {
							if (CommonField.chatFragment != null) {
								ArrayList<ImageBean> beans = new ArrayList<ImageBean>();
								ImageBean imageBean = new ImageBean();
								imageBean.setImageUri(videoPath);
								beans.add(imageBean);
								CommonField.chatFragment.sendpicProgress(beans);
							}
						}
						finish();
					} else if (from.equals("task")) {
						if (CommonField.taskDetailFragment != null) {
							CommonField.taskDetailFragment.useUploadVidio(videoPath);
						}
						finish();
					} else if (from.equals("task_todo")) {
						if (CommonField.taskDetailFragment_todo != null) {
							CommonField.taskDetailFragment_todo.useUploadVidio(videoPath);
						}
						finish();
					} else if ("announment".equals(from.trim())) {
						if (CommonField.announcementActivity != null) {
							CommonField.announcementActivity.sendAnnounmentVideo(videoPath);
						}
						finish();
					} else if ("newsCommentListLevel2".equals(from.trim())) {
						if (NewsCommentListLevel2Activity.newsCommentListLevel2Activity != null) {
							NewsCommentListLevel2Activity.newsCommentListLevel2Activity.sendAnnounmentVideo(videoPath);
						}
						finish();
					} else if ("announmentList".equals(from.trim())) {
						if (SelectPicPopupWindow.selectPicPopupWindow != null) {
							SelectPicPopupWindow.selectPicPopupWindow.sendAnnounmentVideo(videoPath);
						}
						finish();
					} else if ("middleButton".equals(from)) {
						ElementEntity entity = new ElementEntity();
						entity.setChecked(false);
						entity.setUploadStatus(FileUploadEnum.UPLOAD_GOING);
						Element element = new Element();
						element.subject = "";
						element.url = videoPath;
						element.collect_id = -1;
						element.id = -1;
						element.thumbTimeIndex = 0;
						element.wfemltableid = -1;
						element.wfextension = "video/*";
						element.messagebody = "";
						element.geoname = "";
						element.wfeml_url = videoPath;
						element.videourl = videoPath;
						// Adds the video to the shared elements list and opens QuickToDoActivity
						// with that whole list.
						CollectActivity.elements.add(element);

						Intent intent = new Intent(this, QuickToDoActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("elements", CollectActivity.elements);
						intent.putExtras(bundle);
						startActivity(intent);

						finish();
					} else if ("BoardActivity".equals(from.trim())) {
						if (CommonField.boardActivity != null) {
							CommonField.boardActivity.uploadVideoToServer(videoPath);
						}
						finish();
					}

				}
				break;
			case R.id.video_surface_view:
				playOrPause();
				break;
			case R.id.record_camera_led:
				// Toggles the torch on the camera now open, which may be the front camera.
				turnLight(mCamera);
				break;
			case R.id.record_camera_switcher:
				switchCamera();
				break;
		}

	}
}
