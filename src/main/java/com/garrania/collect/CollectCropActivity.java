/*
 * Lets the user crop an element's image and adjust its colour offsets, brightness and saturation,
 * then uploads the result to replace the image on the server. onCreate reads the image URL and
 * Element from the intent and loads the image with Universal Image Loader. When loading completes,
 * the handler builds the editor: initCropView draws the source bitmap through a combined colour
 * filter into tempBitmap, which CropImageView shows. Seek bar changes rebuild that filter and
 * redraw, and the crop button makes the cropped output the new source. Saving hands the chosen
 * bitmap to MyThread, which writes it to a file; doBase64 then encodes it and upload posts it
 * through Retrofit. The handler then closes the screen.
 */
package com.garrania.collect;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.collect.bean.CommentResponse2;
import com.garrania.collect.bean.Element;
import com.garrania.collect.crop.CropImageView;
import com.garrania.collect.util.CollectUtil;
import com.garrania.collect.util.DeleteManageDialog;
import com.garrania.common.AndroidMethod;
import com.garrania.common.Base64Coder;
import com.garrania.common.WaitDialog;
import com.garrania.rest.CommentRequest;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CollectCropActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

	/**
	 * Editing mode: 0 shows the crop frame, 1 the red/green/blue sliders, 2 the brightness and
	 * saturation sliders. On save, mode 0 crops first and the other modes upload the filtered
	 * output.
	 */
	private int position = 0;
	/**
	 * allMatrix is rebuilt on each slider change as the channel offsets followed by brightness and
	 * then saturation.
	 */
	private ColorMatrix brightnessMatrix, //亮度
			saturationMatrix, allMatrix; //饱和度
	/**
	 * Set by the crop button and by every slider. When it is still false outside crop mode, saving
	 * closes the screen without uploading.
	 */
	private boolean isChanged = false;

	private Paint paint;
	/**
	 * Draws into tempBitmap with the identity matrix, so the output keeps the source's size and
	 * position.
	 */
	private Canvas canvas;
	private Matrix matrix;
	private ColorMatrix colorMatrix;
	private CropImageView cropimage;
	private ImageView iv_cut;
	private ImageView iv_color;
	private ImageView iv_brightness;
	private LinearLayout ll;
	private LinearLayout ll_red;
	private LinearLayout ll_green;
	private LinearLayout ll_blue;
	private LinearLayout ll_brightness;
	private LinearLayout ll_saturation;
	private LinearLayout ll_cj;
	private SeekBar sb_red;
	private SeekBar sb_green;
	private SeekBar sb_blue;
	private SeekBar sb_brightness;
	private SeekBar sb_saturation;
	/**
	 * Source that every redraw starts from; a crop replaces it with the cropped bitmap.
	 */
	private Bitmap bitmap;

	/**
	 * Per-channel offsets taken straight from slider progress; they outlive initCropView, unlike
	 * the brightness and saturation matrices.
	 */
	private int blueValue;
	private int redValue;
	private int greenValue;

	/**
	 * Sent as both height and width in the sized URL built into temp.
	 */
	private int imageWidth;
	private String url;
	private Element elem;
	/**
	 * Path of the most recent file written by MyThread.
	 */
	private String croped_url;
	/**
	 * Sized variant of url; the upload success path uses it as a cache key and key prefix to
	 * evict.
	 */
	private String temp;
	private ImageView iv_cj;
	/**
	 * Filtered output that cropimage displays; it also briefly holds the crop result before
	 * becoming the new source.
	 */
	private Bitmap tempBitmap;

	private int imgWidth;
	private int imgHeight;

	private LinearLayout back_actionBar;
	private LinearLayout title_linner;
	private TextView tv_cancel;
	private TextView tv_ok;

	private LinearLayout ll_all;
	private RelativeLayout re;
	private TextView tv_progress;

	private ImageLoader imageLoader;
	private ImageLoaderConfiguration configuration;
	private DisplayImageOptions options;
	private WaitDialog waitDialog;
	private SessionManager session;
	private String endpoint;
	private WPService service;
	private String sessionId;
	private LinearLayout ll_crop;

	/**
	 * Runs on the main thread. Message 1 shows the progress dialog, 2 reveals and builds the
	 * editor after loading, and -1 dismisses the dialog and closes the screen.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					waitDialog.startProgressDialog(getString(R.string.Processing));
					break;
				case 2:
					re.setVisibility(View.GONE);
					ll_all.setVisibility(View.VISIBLE);
					// Runs only after onLoadingComplete has stored bitmap, so initCropView has a
					// source to draw.
					initCropView();
					break;
				case -1:
					waitDialog.stopProgressDialog();
					finish();
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect_crop);

		isChanged = false;
		initTitleView();

		waitDialog = new WaitDialog(this);

		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.image)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();
		// Sets a 20 MB memory cache on the shared ImageLoader singleton before any image is
		// requested.
		configuration = new ImageLoaderConfiguration.Builder(this)
				.memoryCacheSize(20 * 1024 * 1024) // 20 Mb
				.build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(configuration);

		Intent it = getIntent();
		url = it.getStringExtra("url");
		imageWidth = it.getIntExtra("imageWidth", 0);
		elem = (Element) it.getSerializableExtra("elem");

		// An empty or blank URL extra falls back to the element's own image URL.
		if (url == null || "".equals(url.trim())) {
			if (elem != null) {
				url = elem.wfeml_url;
			}
		}

		// With imageWidth 300 the result ends in "&height=300&width=300"; with no imageWidth extra
		// both values are 0.
		if (url != null)
			temp = url + "&height=" + imageWidth + "&width=" + imageWidth;

		session = new SessionManager(CollectCropActivity.this);
		endpoint = session.getUserDetails().get("Domain");
		sessionId = session.getUserDetails().get("SessionId");

		// Uploads go to the domain stored in the user's session, and the session id is passed on
		// each call.
		RestAdapter restAdapter = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(endpoint).build();
		service = restAdapter.create(WPService.class);

		sb_red = (SeekBar) findViewById(R.id.sb_red);
		sb_red.setOnSeekBarChangeListener(this);

		sb_green = (SeekBar) findViewById(R.id.sb_green);
		sb_green.setOnSeekBarChangeListener(this);

		sb_blue = (SeekBar) findViewById(R.id.sb_blue);
		sb_blue.setOnSeekBarChangeListener(this);

		sb_brightness = (SeekBar) findViewById(R.id.sb_brightness);
		sb_brightness.setOnSeekBarChangeListener(this);

		sb_saturation = (SeekBar) findViewById(R.id.sb_saturation);
		sb_saturation.setOnSeekBarChangeListener(this);

		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(this);

		tv_ok = (TextView) findViewById(R.id.tv_ok);
		tv_ok.setOnClickListener(this);

		iv_cj = findViewById(R.id.iv_cj);
		iv_cj.setOnClickListener(this);

		ll = (LinearLayout) findViewById(R.id.ll);
		ll_red = (LinearLayout) findViewById(R.id.ll_red);
		ll_green = (LinearLayout) findViewById(R.id.ll_green);
		ll_blue = (LinearLayout) findViewById(R.id.ll_blue);
		ll_brightness = (LinearLayout) findViewById(R.id.ll_brightness);
		ll_saturation = (LinearLayout) findViewById(R.id.ll_saturation);
		ll_cj = (LinearLayout) findViewById(R.id.ll_cj);

		iv_cut = findViewById(R.id.iv_cut);
		iv_cut.setOnClickListener(this);

		iv_color = findViewById(R.id.iv_color);
		iv_color.setOnClickListener(this);

		iv_brightness = findViewById(R.id.iv_other);
		iv_brightness.setOnClickListener(this);

		ImageView iv = (ImageView) findViewById(R.id.iv);
		cropimage = (CropImageView) findViewById(R.id.cropimage);

		tv_progress = (TextView) findViewById(R.id.tv_progress);
		re = (RelativeLayout) findViewById(R.id.re);
		ll_all = (LinearLayout) findViewById(R.id.ll_all);
		ll_crop = findViewById(R.id.ll_crop);

		// The re overlay shows load progress; the editor (ll_all) stays hidden until message 2
		// arrives.
		imageLoader.displayImage(url, iv, null, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
				re.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				// On failure, both the overlay and the editor are hidden, leaving only the toast
				// explaining why.
				re.setVisibility(View.GONE);
				ll_all.setVisibility(View.GONE);
				String message = null;
				try {
					switch (failReason.getType()) {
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
							message = "";
							break;
					}
					Toast.makeText(CollectCropActivity.this, message, Toast.LENGTH_SHORT).show();
				} catch (Exception e) {

				}
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// The delivered bitmap is kept; the editor is built through the handler once it is
				// set.
				bitmap = loadedImage;
				handler.sendEmptyMessage(2);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				re.setVisibility(View.GONE);
			}
		}, new ImageLoadingProgressListener() {

			@Override
			public void onProgressUpdate(String s, View view, int i, int i1) {
				// i bytes have arrived of i1 in total; for example, 512 of 2048 gives 25. A total
				// of 0 makes the float division NaN or Infinity, which casts to 0 or
				// Integer.MAX_VALUE.
				int progress = (int) (((float) i / (float) i1) * 100);
				tv_progress.setText(progress + "%");
			}
		});

	}

	/**
	 * Builds a blank bitmap with the source's size and config and hands it to cropimage. It then
	 * draws the source through a fresh identity filter, so the output starts as an unfiltered
	 * copy. Brightness and saturation therefore revert until their slider moves again, while the
	 * stored red, green and blue offsets return on the next slider change. It does nothing while
	 * bitmap is null.
	 */
	public void initCropView() {
		if (bitmap != null) {
			imgHeight = bitmap.getHeight();
			imgWidth = bitmap.getWidth();

			tempBitmap = Bitmap.createBitmap(imgWidth, imgHeight, bitmap.getConfig());
			cropimage.initialize(tempBitmap);
			canvas = new Canvas(tempBitmap);

			paint = new Paint();
			matrix = new Matrix();

			colorMatrix = new ColorMatrix();
			brightnessMatrix = new ColorMatrix();
			saturationMatrix = new ColorMatrix();

			allMatrix = new ColorMatrix();
			paint.setColorFilter(new ColorMatrixColorFilter(allMatrix));
			paint.setAntiAlias(true);
			canvas.drawBitmap(bitmap, matrix, paint);

			// When CollectUtil fixes both crop dimensions, the crop bar is hidden. The simulated
			// click moves from the initial mode 0 to colour mode.
			if (CollectUtil.cropWidth > 0 && CollectUtil.cropHeight > 0) {
				ll_crop.setVisibility(View.GONE);
				iv_color.performClick();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through the same confirmation as the cancel button instead of closing at once.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void back() {
		// Asks for confirmation only once an image has loaded; before that, back closes
		// immediately.
		if (bitmap != null) {
			DeleteManageDialog deleteManageDialog = new DeleteManageDialog(this, getString(R.string.hint), getString(R.string.giveup_edit));
			deleteManageDialog.setOnConfirmListener(new DeleteManageDialog.OnConfirmListener() {
				@Override
				public void confirm() {
					finish();
				}
			});
			deleteManageDialog.showDialog();
		} else finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_actionBar:
			case R.id.tv_cancel:
				back();
				break;
			// Applies the crop frame, then rebuilds the editor on the cropped bitmap so later
			// colour edits and the save use it. A null crop result leaves the current image
			// unchanged.
			case R.id.iv_cj:
				isChanged = true;
				cropimage.crop();
				tempBitmap = cropimage.getCropBitmap();
				if (tempBitmap != null) {
					bitmap = tempBitmap;
					initCropView();
				}
				break;
			case R.id.iv_cut:
				// Re-selecting the current mode returns early, leaving the views as they are.
				if (position == 0)
					return;
				position = 0;
				cropimage.setIsNeedShow(true);

				ll.setVisibility(View.VISIBLE);
				iv_cut.setImageResource(R.drawable.collect_cut_pressed);
				iv_color.setImageResource(R.drawable.collect_color_normal);
				iv_brightness.setImageResource(R.drawable.collect_brightness_normal);

				ll_red.setVisibility(View.GONE);
				ll_green.setVisibility(View.GONE);
				ll_blue.setVisibility(View.GONE);
				ll_brightness.setVisibility(View.GONE);
				ll_saturation.setVisibility(View.GONE);

				// INVISIBLE keeps the bar's space, unlike the GONE used in the other modes.
				ll_cj.setVisibility(View.INVISIBLE);
				break;
			case R.id.iv_color:
				if (position == 1)
					return;
				position = 1;
				cropimage.setIsNeedShow(false);

				ll.setVisibility(View.VISIBLE);
				iv_cut.setImageResource(R.drawable.collect_cut_normal);
				iv_color.setImageResource(R.drawable.collect_color_pressed);
				iv_brightness.setImageResource(R.drawable.collect_brightness_normal);

				ll_red.setVisibility(View.VISIBLE);
				ll_green.setVisibility(View.VISIBLE);
				ll_blue.setVisibility(View.VISIBLE);
				ll_brightness.setVisibility(View.GONE);
				ll_saturation.setVisibility(View.GONE);

				ll_cj.setVisibility(View.GONE);
				break;
			case R.id.iv_other:
				if (position == 2)
					return;
				position = 2;
				cropimage.setIsNeedShow(false);

				ll.setVisibility(View.VISIBLE);
				iv_cut.setImageResource(R.drawable.collect_cut_normal);
				iv_color.setImageResource(R.drawable.collect_color_normal);
				iv_brightness.setImageResource(R.drawable.collect_brightness_pressed);

				ll_red.setVisibility(View.GONE);
				ll_green.setVisibility(View.GONE);
				ll_blue.setVisibility(View.GONE);
				ll_brightness.setVisibility(View.VISIBLE);
				ll_saturation.setVisibility(View.VISIBLE);

				ll_cj.setVisibility(View.GONE);
				break;
			case R.id.tv_ok:
				// The network check runs before the progress dialog, so an offline tap shows only
				// a toast.
				if (!CollectUtil.isNetworkConnected(this)) {
					Toast.makeText(this, getString(R.string.bad_net), Toast.LENGTH_SHORT).show();
					return;
				}
				handler.sendEmptyMessage(1);
				// Crop mode always crops and uploads the current frame, whether or not isChanged
				// is set.
				if (position == 0) {
					cropimage.crop();
					tempBitmap = cropimage.getCropBitmap();
					if (tempBitmap != null) {
						new MyThread(tempBitmap).start();
					}
				} else {
					// Other modes upload the filtered tempBitmap only after an edit. Without one,
					// the pager is closed and the screen finishes 300 ms later without uploading.
					if (isChanged) {
						if (tempBitmap != null) {
							new MyThread(tempBitmap).start();
						}
					} else {
						if (ImagePagerActivity.activity != null)
							ImagePagerActivity.activity.finish();
						handler.sendEmptyMessageDelayed(-1, 300);
					}
				}

				break;
		}
	}

	/**
	 * Called on MyThread, so both the file encoding and the Retrofit call start off the main
	 * thread.
	 */
	private void doBase64(String url) {
		String base64 = doBase64Coder(url);

		upload(base64, url);
	}

	/**
	 * The name is "images" plus the lowercased extension of wffilename, dot included. For example,
	 * "a.PNG" gives "images.png", and "a.mp4" contains a digit and so becomes "images.jpg". A name
	 * without a dot gives just "images". elem must be non-null here.
	 */
	private void upload(String base64, String url) {
		String name;
		String wffilename = elem.wffilename;
		String ext = "images";
		if (wffilename != null) {
			int index = wffilename.lastIndexOf(".");
			if (index > -1) {
				String ext2 = wffilename.substring(index);
				ext2 = ext2.toLowerCase();
				char[] chars = ext2.toCharArray();
				// an extension containing digits is uploaded as .jpg
				for (char ch : chars) {
					if (Character.isDigit(ch)) {
						ext2 = ".jpg";
						break;
					}
				}
				ext = ext + ext2;
			}
		}
		name = ext;
		String id = "" + elem.collect_id;
		int elemid = elem.id;
		int elem_type_id = elem.wfemltableid;
		int sortorder = elem.sortorder;

		CommentRequest commentRequest = new CommentRequest();
		commentRequest.setImageData(base64);

		// The Base64 image travels in the request body; the element's collect id, element id,
		// table id and sort order identify what it replaces.
		service.uploadCommentBase64_replace(sessionId, "collect", name, id, sortorder, elemid, elem_type_id, true, commentRequest, new Callback<CommentResponse2>() {
			@Override
			public void success(CommentResponse2 members, Response arg2) {
				// A missing or unsuccessful response only dismisses the dialog, leaving the editor
				// open to try again.
				if (members == null || members.isSuccess != true) {
					waitDialog.stopProgressDialog();
				} else {
					// On success, CollectActivity's static fields record the change and any open
					// ImagePagerActivity is closed.
					CollectActivity.from = 0;
					if (ImagePagerActivity.activity != null)
						ImagePagerActivity.activity.finish();

					CollectActivity.isModified = true;

					// Evicts the unsized URL from both caches so the replaced image is fetched
					// again.
					DiskCacheUtils.removeFromCache(elem.wfeml_url, imageLoader.getDiskCache());
					MemoryCacheUtils.removeFromCache(elem.wfeml_url, imageLoader.getMemoryCache());

					// Matching keys are gathered first and removed in a second loop, so the
					// collection being iterated is not modified mid-loop.
					ArrayList<String> temp1 = new ArrayList<String>();
					for (String key : imageLoader.getMemoryCache().keys()) {
						if (key.startsWith(temp) || key.startsWith(elem.wfeml_url))
							temp1.add(key);
					}
					for (String key : temp1) {
						imageLoader.getMemoryCache().keys().remove(key);
					}

					DiskCacheUtils.removeFromCache(temp, imageLoader.getDiskCache());
					MemoryCacheUtils.removeFromCache(temp, imageLoader.getMemoryCache());

					// Message -1 dismisses the dialog and finishes the screen after a one-second
					// delay.
					handler.sendEmptyMessageDelayed(-1, 1000);
				}
			}

			@Override
			public void failure(RetrofitError arg0) {
				// Failure keeps the screen open with the edits intact, so saving can be retried.
				Toast.makeText(CollectCropActivity.this, getString(R.string.upload_failed), Toast.LENGTH_SHORT).show();
				waitDialog.stopProgressDialog();
			}
		});
	}

	/**
	 * Loads the file at path through AndroidMethod, writes that bitmap to a new file and frees it.
	 * It then reads the new file fully and returns it as line-wrapped Base64, deleting the
	 * intermediate file. Any exception yields null; the input file itself is left in place.
	 */
	public static String doBase64Coder(String path) {
		Bitmap bitmap = AndroidMethod.getimage(path);
		String newPath = AndroidMethod.writeBitmapToSD(bitmap);
		AndroidMethod.clearBmpMemory(bitmap);
		try {
			FileInputStream in = new FileInputStream(newPath);
			ByteArrayOutputStream outstr = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = -1;
			try {
				// read returns -1 at end of file; a zero-length read just loops again.
				while ((len = in.read(buffer)) >= 0) {
					outstr.write(buffer, 0, len);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			in.close();
			byte[] data = outstr.toByteArray();
			String result = new String(Base64Coder.encodeLines(data));
			File file = new File(newPath);
			if (file.exists())
				file.delete();
			return result;
		} catch (Exception e) {
		}
		return null;
	}

	private void initTitleView() {
		TextView textView_title = (TextView) this.findViewById(R.id.textView_title);
		textView_title.setText(getString(R.string.Edit));

		back_actionBar = (LinearLayout) this.findViewById(R.id.back_actionBar);
		back_actionBar.setOnClickListener(this);

		TextView textView_title11 = (TextView) this.findViewById(R.id.textView_title11);
		textView_title11.setText(getString(R.string.Save));

		title_linner = findViewById(R.id.title_linner);
		// INVISIBLE keeps this title area's space in the layout.
		title_linner.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Paint, canvas and matrices exist only after initCropView, so slider events before
		// loading are ignored.
		if (bitmap == null)
			return;
		float value;
		switch (seekBar.getId()) {
			case R.id.sb_red:
				isChanged = true;
				redValue = progress;
				break;
			case R.id.sb_green:
				isChanged = true;
				greenValue = progress;
				break;
			case R.id.sb_blue:
				isChanged = true;
				blueValue = progress;
				break;
			case R.id.sb_brightness:
				isChanged = true;
				// Dividing by 127 makes 127 the neutral point. For example, 0 gives 0 (black), 127
				// gives 1.0 and 254 gives 2.0, doubling each colour channel.
				value = (progress * 1.0F) / 127;
				brightnessMatrix.reset();
				brightnessMatrix.setScale(value, value, value, 1);
				break;
			case R.id.sb_saturation:
				isChanged = true;
				// Same scale for saturation: 0 gives grayscale and 127 leaves colours unchanged.
				value = (progress * 1.0F) / 127;
				saturationMatrix.reset();
				saturationMatrix.setSaturation(value);
				break;
		}

		// Identity 4x5 matrix whose fifth column adds each offset to its channel. For example,
		// redValue 40 raises every red value by 40, capped at 255.
		float[] mColorMatrix =
				{1, 0, 0, 0, redValue,
						0, 1, 0, 0, greenValue,
						0, 0, 1, 0, blueValue,
						0, 0, 0, 1, 0};

		colorMatrix.reset();
		colorMatrix.set(mColorMatrix);
		// postConcat applies the offsets first, then brightness, then saturation, so brightness
		// also scales the offset. For example, red 100 with offset 40 and brightness 2.0 gives
		// (100 + 40) × 2 = 280, capped at 255.
		allMatrix.reset();
		allMatrix.postConcat(colorMatrix);
		allMatrix.postConcat(brightnessMatrix);
		allMatrix.postConcat(saturationMatrix);
		paint.setColorFilter(new ColorMatrixColorFilter(allMatrix));
		// Each redraw starts from the unfiltered source, so moving a slider back and forth does
		// not compound the effect.
		canvas.drawBitmap(bitmap, matrix, paint);
		// Re-initializing makes cropimage display the freshly drawn tempBitmap.
		cropimage.initialize(tempBitmap);

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	@Override
	protected void onDestroy() {
		// Clears the crop working folder that MyThread writes into and drops the bitmap
		// references.
		AndroidMethod.deleteFilesInDir("hmc/crop");
		bitmap = null;
		tempBitmap = null;
		System.gc();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Moves file writing, encoding and the start of the upload off the main thread; it works on
	 * the bitmap passed in rather than the activity's fields.
	 */
	public class MyThread extends Thread {
		private Bitmap bitmap;

		public MyThread(Bitmap bitmap) {
			this.bitmap = bitmap;
		}

		@Override
		public void run() {
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMddhhmmss");
			Date dateStr = new Date();
			// A timestamped name under hmc/crop in the private directory, the same folder
			// onDestroy empties.
			String fileName = AndroidMethod.getPrivateDir2().toString() + File.separator + "hmc/crop/" + format.format(dateStr) + ".png";

			croped_url = fileName;

			File file = new File(croped_url);

			// Without mounted external storage nothing is written or uploaded.
			if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
				// The first run creates the folder. Later runs first delete the .png files already
				// in it, so only the newest export remains.
				if (!file.getParentFile().exists()) {
					file.getParentFile().mkdirs();
				} else {
					File[] files = file.getParentFile().listFiles();
					for (File file2 : files) {
						String fileName_ = file2.getName();
						if (fileName_.endsWith(".png"))
							file2.delete();
					}
				}
				try {
					BufferedOutputStream outStream = new BufferedOutputStream(new FileOutputStream(file));
					// The bytes are JPEG at quality 100 even though the name ends in .png.
					Boolean isSucess = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
					if (isSucess) {
						outStream.flush();
						outStream.close();
						// Runs after the stream is flushed and closed, so the file is complete
						// before it is read back.
						doBase64(croped_url);
					} else {
						// A failed compression only dismisses the progress dialog, leaving the
						// editor open.
						waitDialog.stopProgressDialog();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	} // class MyThread end.

}
