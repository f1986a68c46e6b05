/*
 * Shows one image or video page inside ImagePagerActivity: the URL, width and upload status come
 * from the fragment arguments, and the image is loaded with Universal Image Loader into an
 * ImageView that PhotoViewAttacher makes zoomable, with a progress bar and percentage text.
 * Tapping the photo shows or hides the activity's static top, bottom and mark views and the soft
 * keyboard. A long press opens a menu whose first two items forward the URL or save it. Saving
 * runs on a worker thread that stores the picture in the gallery and then posts to a main-thread
 * Handler, which toasts the saved path.
 */
package com.garrania.collect;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.dorrilix.utils.ThumbLoaderUtils;
import com.garrania.Forwarding2Activity;
import com.garrania.R;
import com.garrania.base.MyFragment;
import com.garrania.collect.bean.FileUploadEnum;
import com.garrania.common.AndroidMethod;
import com.garrania.entity.TypeEntity;
import com.garrania.ui.adapter.AskDialogAdapter;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageDetailFragment extends MyFragment
{

	private String mImageUrl;
	private ImageView mImageView;
	private ProgressBar progressBar;
	private TextView tv;

	private PhotoViewAttacher mAttacher;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ImageLoaderConfiguration configuration;
	private InputMethodManager manager;
	private int imageWidth;
	private ThumbLoaderUtils thumbLoaderUtils;
	private FileUploadEnum uploadStatus;

	/**
	 * Stores the arguments under the keys "url", "imageWidth" and "uploadStatus", which onCreate
	 * reads back; for uploads not yet successful, a width of 0 selects the video thumbnail path in
	 * loadImage.
	 */
	public static ImageDetailFragment newInstance(String imageUrl, FileUploadEnum fileUploadEnum, int imageWidth)
	{
		final ImageDetailFragment f = new ImageDetailFragment();

		final Bundle args = new Bundle();
		args.putString("url", imageUrl);
		args.putInt("imageWidth", imageWidth);
		args.putSerializable("uploadStatus", fileUploadEnum);

		f.setArguments(args);

		return f;
	}

	/**
	 * Empty constructor as per the Fragment documentation
	 */
	public ImageDetailFragment()
	{
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		thumbLoaderUtils = new ThumbLoaderUtils(getContext());

		// With no arguments the URL is null and the width 0; the instanceof check below is also
		// false for a missing or null status, so the status falls back to UPLOAD_SUCCESS.
		mImageUrl = getArguments() != null ? getArguments().getString("url") : null;
		imageWidth = getArguments() != null ? getArguments().getInt("imageWidth") : 0;
		if (getArguments() != null && getArguments().getSerializable("uploadStatus") instanceof FileUploadEnum)
		{
			uploadStatus = (FileUploadEnum) getArguments().getSerializable("uploadStatus");
		}
		else
		{
			uploadStatus = FileUploadEnum.UPLOAD_SUCCESS;
		}

		// Needs ImagePagerActivity.et_mark to be set before this fragment is created; the manager
		// it yields is used by the tap listener.
		manager = (InputMethodManager) ImagePagerActivity.et_mark.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		final View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
		mImageView = (ImageView) v.findViewById(R.id.iv_image);

		mAttacher = new PhotoViewAttacher(mImageView);
		// RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, and IN_SAMPLE_INT decodes
		// with an integer sample size, both to keep large pages within memory.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		// 20 * 1024 * 1024 = 20,971,520 bytes of memory cache; the loader is a process-wide
		// singleton, so this configuration is shared by every page.
		configuration = new ImageLoaderConfiguration.Builder(ImagePagerActivity.activity).memoryCacheSize(20 * 1024 * 1024).build();

		imageLoader = ImageLoader.getInstance();
		imageLoader.init(configuration);

		mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener()
		{

			@Override
			public void onPhotoTap(View view, float x, float y)
			{
				// Visibility of the top view decides the toggle: if shown, all four views and the
				// keyboard are hidden. Otherwise the bottom bar returns only in "edit" mode, and
				// the keyboard opens only if the mark panel is visible.
				if (ImagePagerActivity.top.getVisibility() == View.VISIBLE)
				{
					ImagePagerActivity.top.setVisibility(View.GONE);
					ImagePagerActivity.bottom.setVisibility(View.GONE);
					ImagePagerActivity.ll.setVisibility(View.GONE);
					ImagePagerActivity.re_mark.setVisibility(View.GONE);
					manager.hideSoftInputFromWindow(ImagePagerActivity.et_mark.getWindowToken(), 0);
				}
				else
				{

					ImagePagerActivity.top.setVisibility(View.VISIBLE);
					if (ImagePagerActivity.mode != null && "edit".equals(ImagePagerActivity.mode))
					{
						ImagePagerActivity.bottom.setVisibility(View.VISIBLE);
					}
					else
					{
						ImagePagerActivity.bottom.setVisibility(View.GONE);
					}

					ImagePagerActivity.ll.setVisibility(View.VISIBLE);
					ImagePagerActivity.re_mark.setVisibility(View.VISIBLE);
					if (ImagePagerActivity.ll_mark.getVisibility() == View.VISIBLE)
					{
						manager.showSoftInput(ImagePagerActivity.et_mark, 0);
					}
					else
					{
						manager.hideSoftInputFromWindow(ImagePagerActivity.et_mark.getWindowToken(), 0);
					}

				}
			}

		});

		mAttacher.setOnLongClickListener(new View.OnLongClickListener()
		{

			@Override
			public boolean onLongClick(View v)
			{
				String url = mImageUrl;
				createDialog(url);
				// Returning false leaves the long click unconsumed.
				return false;
			}

		});

		progressBar = (ProgressBar) v.findViewById(R.id.pb_loading);
		tv = (TextView) v.findViewById(R.id.tv_loading);
		return v;
	}

	protected void createDialog(final String url)
	{
		final Dialog dialog = new Dialog(getActivity());
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.quiz_dialog, null);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.setContentView(view);

		ListView listView = (ListView) view.findViewById(R.id.dialog_listView);

		List<TypeEntity> list = new ArrayList<TypeEntity>();
		// The entries are added in a fixed order so that the list position matches the branches in
		// onItemClick: 0 forwards and 1 saves.
		for (int i = 0; i < 3; i++)
		{
			TypeEntity entity = new TypeEntity();
			if (i == 0)
			{
				entity.setName(getString(R.string.Forward));
			}
			else if (i == 1)
			{
				entity.setName(getString(R.string.saved_to_the_local));
			}
			else if (i == 2)
			{
				entity.setName(getString(R.string.Report));
			}
			list.add(entity);

		}

		AskDialogAdapter adapter = new AskDialogAdapter(getActivity(), list);
		listView.setAdapter(adapter);

		dialog.show();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The dialog is dismissed before any chosen action runs.
				dialog.dismiss();
				if (position == 0)
				{
					final Intent intent = new Intent();
					intent.setClass(getActivity(), Forwarding2Activity.class);
					// The URL travels under the "text_font" extra, and the "img" extra marks the
					// forwarded content as an image.
					intent.putExtra("text_font", url);
					intent.putExtra("img", "img");
					getActivity().startActivity(intent);
				}

				if (position == 1)
				{
					doneThread(url);
				}

			}
		});

	}

	/**
	 * Shared by the worker thread and the handler; it is written before the message is sent, so
	 * the toast reads the new path.
	 */
	String savedImagePath = "";

	Runnable Thread_initData = new Runnable()
	{

		@Override
		public void run()
		{
			// Runs on the thread started by doneThread and reads the imgUrl field set just before
			// that thread started; it then sends what = 1 so the result is shown on the UI thread.
			Bitmap mBitmap = AndroidMethod.getBitmap(imgUrl);
			savedImagePath = AndroidMethod.saveImageToGallery(getActivity(), mBitmap);
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	};

	/**
	 * Created without a Looper argument, so it binds to the thread that builds the fragment, and
	 * the Toast runs on that thread.
	 */
	Handler handler = new Handler()
	{

		@Override
		public void handleMessage(android.os.Message msg)
		{
			switch (msg.what)
			{
			case 1:
				Toast.makeText(getActivity(), savedImagePath, Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	/**
	 * Separate from the local imgUrl in loadImage; only doneThread and the save Runnable use it.
	 */
	private String imgUrl;

	protected void doneThread(final String url)
	{
		// The field is set before the thread starts, so each save reads the URL chosen for it; two
		// quick saves share this one field.
		imgUrl = url;
		new Thread(Thread_initData).start();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// The first load passes false, so a resized URL may be requested when the full image is
		// not yet on disk.
		loadImage(false);
	}

	public void loadImage(boolean fileCacheOnly)
	{
		String imgUrl = "" + mImageUrl;
		DiskCache diskCache = ImageLoader.getInstance().getDiskCache();
		if (uploadStatus == FileUploadEnum.UPLOAD_SUCCESS)
		{
			// The disk cache is checked with the plain URL, so a cached full image is shown as is.
			// Otherwise, with width 480, the URL gains "&height=480&width=480" as a square
			// request.
			if (imageWidth > 0 && !fileCacheOnly && DiskCacheUtils.findInCache(mImageUrl, diskCache) == null)
				imgUrl = imgUrl + "&height=" + imageWidth + "&width=" + imageWidth;
		}
		else
		{
			if (imageWidth == 0)//Mobile video.
			{
				thumbLoaderUtils.showVideoThumbByAsyncTask(imgUrl, mImageView);
				return;
			}

			imgUrl = "file://" + imgUrl;
		}

		try
		{
			imageLoader.displayImage(imgUrl, mImageView, options, new ImageLoadingListener()
			{

				@Override
				public void onLoadingStarted(String imageUri, View view)
				{
					tv.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason)
				{

					progressBar.setVisibility(View.GONE);
					tv.setVisibility(View.GONE);
					String message = "";
					try
					{
						// Each failure type maps to a message; the default case leaves it empty.
						// The catch covers getString, which throws IllegalStateException if the
						// fragment has been detached by the time the callback runs.
						switch (failReason.getType())
						{
						case IO_ERROR:
							message = getString(R.string.download_error);
							break;
						case DECODING_ERROR:
							message = getString(R.string.image_cant_display);
							break;
						case NETWORK_DENIED:
							message = getString(R.string.badnet_to_download);
							break;
						case OUT_OF_MEMORY:
							message = getString(R.string.image_large_to_display);
							break;
						case UNKNOWN:
							message = getString(R.string.unknown_error);
							break;
						default:
							break;
						}
						Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();

					}
					catch (Exception e)
					{
					}
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
				{
					progressBar.setVisibility(View.GONE);
					tv.setVisibility(View.GONE);
					// The attacher recomputes its zoom matrix for the newly set drawable; without
					// this, the new bitmap keeps the old scaling.
					mAttacher.update();

					ImagePagerActivity.closeTextView();
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view)
				{
					progressBar.setVisibility(View.GONE);
					tv.setVisibility(View.GONE);

				}
			}, new ImageLoadingProgressListener()
			{
				@Override
				public void onProgressUpdate(String imageUri, View view, int current, int total)
				{
					// Float division, so 512 of 2048 gives 25. A total of 0 yields Infinity, which
					// casts to Integer.MAX_VALUE and is shown as 99, or NaN when current is also
					// 0, which casts to 0.
					int schedule = (int) (((float) current / (float) total) * 100);
					int runSchedule = schedule;
					if (schedule > 100)
					{
						runSchedule = 99;
					}
					tv.setText(runSchedule + "%");
				}
			});
		}
		catch (Exception e)
		{
		}
	}

}
