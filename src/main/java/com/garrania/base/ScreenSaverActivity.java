/*
 * Plays a full-screen, touch-to-dismiss slideshow of locally stored images and videos read from
 * the carousel table. onCreate loads the rows, keeps only those whose file exists on disk, and
 * signals handler. After two seconds, handler starts a self-rescheduling chain on mHandler, where
 * each message carries the index to show and, once that item is shown, posts the next index after
 * the image delay or the video's length. The chain runs only while activityIsAlive is true, which
 * onResume and onPause toggle together with acquiring and releasing the wake lock. A failed image
 * load relaunches the app's launch activity and closes this one.
 */
package com.garrania.base;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.garrania.R;
import com.garrania.base.bean.CarouselItem;
import com.garrania.base.bean.ItemType;
import com.garrania.chatnew.db.DataBaseHelper;
import com.garrania.common.CommonField;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ScreenSaverActivity extends AppCompatActivity
{
	/**
	 * Static, so every instance shares it and each onCreate replaces it; onResume and onPause must
	 * stay paired so each acquire has exactly one release.
	 */
	private static PowerManager.WakeLock mWakeLock = null;
	private ImageView imageView;
	private VideoView videoView;
	private ProgressBar pb;
	private ImageLoaderConfiguration configuration;
	private ImageLoader imageLoader = null;
	private DisplayImageOptions options;
	private Dao<CarouselItem, Integer> carouselDao;
	private boolean activityIsAlive = false;
	/**
	 * Index of the item mHandler will show next; it wraps to 0 after the last item.
	 */
	private int position = 0;
	private String str_failed;
	/**
	 * Holds only playable items, meaning rows whose absoluteurl exists as a file; items_temp is
	 * scratch space for the raw query result.
	 */
	private ArrayList<CarouselItem> items = new ArrayList<CarouselItem>();
	private ArrayList<CarouselItem> items_temp = new ArrayList<CarouselItem>();
	private long oldTime = 0L;
	private long nowTime = 0L;
	private long clearTime = 1000 * 60 * 5;//5分钟

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Requests full screen before the layout is inflated.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_screen_saver);

		str_failed = getString(R.string.Failed);
		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		// SCREEN_DIM keeps the screen on, possibly dimmed, while the lock is held, and
		// ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire. ON_AFTER_RELEASE lets the screen
		// stay on a little longer after release. The lock is created here and held only between
		// onResume and onPause.
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "SimpleTimer");

		// 20971520 bytes is 20 MiB (20 × 1024 × 1024) of memory cache; the display options below
		// keep decoded images on disk only and decode them as RGB_565, two bytes per pixel.
		configuration = new ImageLoaderConfiguration.Builder(ScreenSaverActivity.this)
				.threadPoolSize(3)
				.memoryCacheSize(20971520)
				.build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(configuration);
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(false)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();

		imageView = (ImageView) findViewById(R.id.imageView);
		videoView = (VideoView) findViewById(R.id.videoView);
		pb = (ProgressBar) findViewById(R.id.pb);
		//读取本地数据库
		QueryBuilder<CarouselItem, Integer> qb = null;
		try
		{
			DataBaseHelper helper = DataBaseHelper.getDatabaseHelper(this);
			carouselDao = helper.getStudentDao9();
			qb = carouselDao.queryBuilder();

			items_temp.clear();
			items.clear();
			items_temp.addAll(qb.query());

			// A row whose file has been deleted is skipped; if no rows remain, handler posts
			// nothing and the screen stays blank.
			for (CarouselItem item : items_temp)
			{
				if(new File(item.absoluteurl).exists()) items.add(item);
			}

			items_temp.clear();
			// handler ignores the value 1; the message only queues the start on the main looper,
			// so it runs after onCreate returns.
			handler.sendEmptyMessage(1);
		}
		catch (SQLException e)
		{
			Log.e("ScreenSaverActivity", "Failed to read carousel items", e);
		}

		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{
			@Override
			public void onCompletion(MediaPlayer mp)
			{
				// Stops the video at its end; the next item comes from the delayed message
				// mHandler has already posted, not from this callback.
				videoView.stopPlayback();
			}
		});
	}

	@Override
	protected void onResume()
	{
		activityIsAlive = true;
		mWakeLock.acquire();
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		mWakeLock.release();
		activityIsAlive = false;
		super.onPause();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// Any touch closes the screen saver, and the event is still dispatched to the views.
		finish();
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Resets to the first item and posts index 0 to mHandler after 2000 ms; an empty list posts
	 * nothing.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			position = 0;
			if (items.size() > 0) mHandler.sendEmptyMessageDelayed(position, 2000);
		}
	};

	/**
	 * Message.what is the index into items to show. Each branch advances position with
	 * wrap-around, so with 3 items index 2 is followed by 0, and then posts that index as the next
	 * message.
	 */
	private Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			// A message that arrives while the activity is paused is dropped and posts no
			// successor, which ends the chain.
			if (!activityIsAlive) return;
			final CarouselItem item = items.get(msg.what);
			if (item.itemType == ItemType.IMAGE)
			{
				// Builds a file URI from the stored path so the image loader reads from local
				// storage.
				showImage("file:/" + item.absoluteurl);
				position++;
				if (position == items.size()) position = 0;
				mHandler.sendEmptyMessageDelayed(position, CommonField.delay);
			}
			else if (item.itemType == ItemType.VIDEO)
			{
				showVideo(item.absoluteurl);
				position++;
				if (position == items.size()) position = 0;
				// A length of 0 or less is read once from the file's metadata in milliseconds and
				// kept on the item, so later rounds skip the lookup; if no duration is found, the
				// length stays 0.
				if (item.videoTimeLength <= 0)
				{
					MediaMetadataRetriever retriever = new MediaMetadataRetriever();
					try
					{
						retriever.setDataSource(item.absoluteurl);
						String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
						if (duration != null) item.videoTimeLength = Integer.parseInt(duration);
					}
					finally
					{
						try
						{
							retriever.release();
						}
						catch (Exception e)
						{
							Log.e("ScreenSaverActivity", "Failed to release retriever", e);
						}
					}
				}
				// Waits for the video's length plus 1 ms, so a 15000 ms clip schedules the next
				// item after 15001 ms, and a length still at 0 moves on after 1 ms.
				mHandler.sendEmptyMessageDelayed(position, item.videoTimeLength + 1);
			}
		}
	};

	public void showImage(String url)
	{
		videoView.setVisibility(View.GONE);
		imageLoader.displayImage(url, imageView, options, new ImageLoadingListener()
		{
			@Override
			public void onLoadingStarted(String s, View view)
			{
			}

			@Override
			public void onLoadingFailed(String s, View view, FailReason failReason)
			{
				// On failure the memory cache is cleared, and the app's launch activity is
				// restarted with CLEAR_TOP before this screen saver closes.
				imageLoader.clearMemoryCache();
				imageView.setVisibility(View.GONE);
				Intent it = getPackageManager().getLaunchIntentForPackage(getPackageName());
				it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(it);
				finish();
			}

			@Override
			public void onLoadingComplete(String s, View view, Bitmap bitmap)
			{
				// The progress bar is hidden once the first image loads; showVideo hides it as
				// well.
				pb.setVisibility(View.GONE);
				imageView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingCancelled(String s, View view)
			{
			}
		});
	}

	public void showVideo(String uri)
	{
		pb.setVisibility(View.GONE);
		imageView.setVisibility(View.GONE);
		// Drops the previous drawable so the hidden ImageView no longer references it.
		imageView.setImageResource(0);
		videoView.setVisibility(View.VISIBLE);
		videoView.setVideoURI(Uri.parse(uri));
		videoView.start();
	}

	/**
	 * 清除后台进程与服务
	 */
	private void clearMemory()
	{
		// Kills the background processes of every package in processes ranked IMPORTANCE_SERVICE
		// or less important (larger values), then requests garbage collection.
		ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> mList = mActivityManager.getRunningAppProcesses();
		if (mList != null)
		{
			for (int i = 0; i < mList.size(); i++)
			{
				RunningAppProcessInfo apinfo = mList.get(i);
				String[] pkgList = apinfo.pkgList;

				if (apinfo.importance >= RunningAppProcessInfo.IMPORTANCE_SERVICE)
				{
					for (int j = 0; j < pkgList.length; j++)
					{
						mActivityManager.killBackgroundProcesses(pkgList[j]);
					}
				}
			}
		}
		System.gc();
	}
}
