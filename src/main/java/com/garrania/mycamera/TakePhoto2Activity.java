/*
 * Full-screen portrait camera screen built on the legacy Camera API: it shows a preview on a
 * SurfaceView, and on the shutter tap it hands the JPEG bytes and a centered crop box to
 * Confirm2Activity through that class's static fields. init works out the crop box from an
 * optional width:height ratio extra. It sets up the surface only once the camera permission is
 * granted. The camera is opened in onResume and released on pause, cancel, switch or surface loss.
 * Preview starts from onResume, surfaceCreated, surfaceChanged or switchCamera, and each of these
 * paths goes through setStartPreview, which also re-arms the shutter flag.
 */
package com.garrania.mycamera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.Size;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrania.R;
import com.garrania.common.PermissionTest;
import com.zf.myzxing.decode.FinishListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class TakePhoto2Activity extends Activity implements SurfaceHolder.Callback {
	private TextView tv_cancel,tv_msg;
	private ImageView iv_take, iv_flash_lamp, iv_change_camera;
	private SurfaceView surfaceView;
	private Camera myCamera;
	private SurfaceHolder myHolder;
	private View tempView;

	private int screenWidth, screenHeight;
	private Size previewSize, adapterSize;
	/**
	 * Shutter gate: set true once a preview is running and false as soon as takePicture is issued,
	 * so further taps are ignored until the picture callback restarts the preview.
	 */
	private boolean safeToTakePicture = false;
	/**
	 * Preview sizes below 153600 pixels are dropped in findBestPreviewResolution; for example
	 * 480x320 stays, 320x240 goes.
	 */
	private static final int MIN_PREVIEW_PIXELS = 480 * 320;
	// Tolerance
	private static final double MAX_ASPECT_DISTORTION = 0.15;
	/**
	 * Crop box in screen pixels, centered on the screen, handed to Confirm2Activity with each
	 * picture.
	 */
	private int left, right, top, bottom;

	/**
	 * Requested width:height ratio from the "rates" extra; it is used only when it holds exactly
	 * two positive values, otherwise the whole screen is the crop box.
	 */
	private int[] rates;
	/**
	 * Passed to Confirm2Activity: rates[0] when a ratio was given, otherwise the screen width in
	 * pixels.
	 */
	private int needWidth;

	private PermissionTest permissionTest;

	private String str_camera_init_failed,str_take_photo_tip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Flags are set before setContentView so the layout is inflated into a window that already
		// has no status bar.
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
				LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_take_photo2);

		// Publishes this instance to Confirm2Activity; onDestroy clears it again.
		Confirm2Activity.takePhotoActivity = TakePhoto2Activity.this;

		Intent intent = getIntent();
		// getIntArrayExtra returns null when the extra is absent, which init treats as "no ratio".
		rates = intent.getIntArrayExtra("rates");

		init();
	}

	/**
	 * init all views, the crop area and the click listeners
	 */
	private void init() {
		str_camera_init_failed=getString(R.string.str_camera_init_failed);
		str_take_photo_tip=getString(R.string.str_take_photo_tip);
		WindowManager wm = this.getWindowManager();
		screenWidth = wm.getDefaultDisplay().getWidth();
		screenHeight = wm.getDefaultDisplay().getHeight();
		// get surfaceView
		surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
		tv_msg= (TextView) findViewById(R.id.tv_msg);
		tempView = findViewById(R.id.tempView);

		ViewGroup.LayoutParams lp = tempView.getLayoutParams();

		if (rates != null && rates.length==2 && (rates[0]>0 && rates[1]>0)) {

			tv_msg.setVisibility(View.VISIBLE);
			tv_msg.setText(str_take_photo_tip+" "+rates[0]+":"+rates[1]);

			// Fits the ratio inside the screen. For a 1080x1920 screen and rates 1:1, 1.0 >
			// 0.5625, so the box is 1080x1080. For rates 9:32, 0.28 < 0.5625, so the height is
			// 1920 and the width is 1920*9/32 = 540.
			if ((float) rates[0] / (float) rates[1] > (float) screenWidth / (float) screenHeight) {

				lp.width = screenWidth;
				lp.height = (int) (screenWidth * (float) rates[1] / rates[0]);
			} else {
				lp.width = (int) ((float) screenHeight * (float) rates[0] / rates[1]);
				lp.height = screenHeight;
			}
			needWidth = rates[0];

		} else {
			tv_msg.setVisibility(View.GONE);
			lp.width = screenWidth;
			lp.height = screenHeight;
			needWidth = screenWidth;
		}

		// Centers the box. A 1080x1080 box on a 1080x1920 screen gives left 0, top 420, right 1080
		// and bottom 1500.
		left = (screenWidth - lp.width) / 2;
		top = (screenHeight - lp.height) / 2;
		right = left + lp.width;
		bottom = top + lp.height;

		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(onClickListener);

		iv_flash_lamp = (ImageView) findViewById(R.id.iv_flash_lamp);
		iv_flash_lamp.setOnClickListener(onClickListener);

		iv_change_camera = (ImageView) findViewById(R.id.iv_change_camera);
		iv_change_camera.setOnClickListener(onClickListener);

		iv_take = (ImageView) findViewById(R.id.iv_take);
		iv_take.setOnClickListener(onClickListener);

		// adjust width and height of ImageView
		tv_cancel.post(new Runnable() {
			@Override
			public void run() {
				android.view.ViewGroup.LayoutParams lp = iv_take.getLayoutParams();
				lp.width = tv_cancel.getHeight();
				lp.height = tv_cancel.getHeight();
				iv_take.requestLayout();
			}
		});

		permissionTest = new PermissionTest();
		// The surface is set up only when the permission is already granted. Otherwise myHolder
		// stays null until onRequestPermissionsResult sets it up once the user grants the camera.
		if (PermissionTest.isPermissionGranted(this, "android.permission.CAMERA", 3))
			initSurfaceView();
	}

	/**
	 * Shows a warning dialog whose OK button and cancel both go to a FinishListener for this
	 * activity.
	 */
	public void displayFrameworkBugMessageAndExit() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.warning));
		builder.setMessage(getString(R.string.camera_tip));
		builder.setPositiveButton(getString(R.string.sure), new FinishListener(this));
		builder.setOnCancelListener(new FinishListener(this));
		builder.show();
	}

	private void initSurfaceView() {
		// get Holder
		myHolder = surfaceView.getHolder();
		myHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// set Always On
		myHolder.setKeepScreenOn(true);
		surfaceView.setFocusable(true);
		surfaceView.setBackgroundColor(40);
		// Registers this activity, so surfaceCreated, surfaceChanged and surfaceDestroyed drive
		// the preview start and the camera release.
		myHolder.addCallback(this);

		// A tap on the preview asks for one autofocus run with no callback; it is skipped when no
		// camera is open.
		surfaceView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (myCamera != null) {
					myCamera.autoFocus(null);
				}
			}
		});
	}

	/**
	 * take picture. this callback hands the picture data and the crop area
	 * to Confirm2Activity
	 */
	private PictureCallback myPictureCallBack = new PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			// turning flash light off!
			String lightStatus = getLightStatus();
			if (lightStatus.equals(Camera.Parameters.FLASH_MODE_TORCH))
				lightSwitch(lightStatus);

			// continue preview
			camera.startPreview();
			safeToTakePicture = true;

			Intent intent = new Intent(TakePhoto2Activity.this, Confirm2Activity.class);
			intent.putExtra("cameraId", mCameraId);

			// The JPEG bytes and the crop box go through static fields of Confirm2Activity, and
			// only the camera id travels in the Intent.
			Confirm2Activity.data = data;

			Confirm2Activity.left = left;
			Confirm2Activity.top = top;
			Confirm2Activity.right = right;
			Confirm2Activity.bottom = bottom;

			Confirm2Activity.needWidth = needWidth;
			startActivity(intent);
		}
	};

	private OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.iv_change_camera:
					switchCamera();
					break;
				case R.id.iv_flash_lamp:
					lightSwitch(getLightStatus());
					break;
				case R.id.iv_take:
					// Without an open camera the tap shows the init-failure toast and closes the
					// screen instead of taking a picture.
					if (myCamera != null) {
						if (safeToTakePicture) {
							myCamera.takePicture(null, null, myPictureCallBack);
							safeToTakePicture = false;
						}
					} else {
						Toast.makeText(TakePhoto2Activity.this, str_camera_init_failed, Toast.LENGTH_SHORT).show();
						finish();
					}
					break;
				case R.id.tv_cancel:
					releaseCamera();
					finish();
					break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// The camera is null after onPause or on first start, so it is reopened here. Preview
		// starts right away only if the surface holder exists; otherwise surfaceCreated starts it
		// later.
		if (myCamera == null) {
			myCamera = getCamera(mCameraId);
			if (myHolder != null) {
				setStartPreview(myCamera, myHolder);
			}
		}
	}

	/**
	 * The camera granted in the system's dialog sets up the surface, so the onResume that follows
	 * the dialog starts the preview.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 3 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			initSurfaceView();
	}

	@Override
	protected void onPause() {
		// Released on every pause, which is why onResume reopens the camera.
		releaseCamera();
		super.onPause();
	}

	/**
	 * Starts with the back camera. switchCamera flips it, setStartPreview chooses the rotation
	 * from it, and it is sent to Confirm2Activity as "cameraId".
	 */
	private int mCameraId = CameraInfo.CAMERA_FACING_BACK;

	/**
	 * release camera instance
	 */
	private void releaseCamera() {
		if (myCamera != null) {
			// The preview callback is cleared and the preview stopped before release, and the
			// field is nulled so the other methods see that no camera is open.
			myCamera.setPreviewCallback(null);
			myCamera.stopPreview();
			myCamera.release();
			myCamera = null;
		}
	}

	/**
	 * get instance of camera
	 *
	 * @return instance of camera, or null if it could not be opened
	 */
	private Camera getCamera(int id) {
		Camera camera = null;
		try {
			// Camera.open throws a RuntimeException when the camera is busy or missing; the error
			// is logged and null is returned, and setStartPreview turns null into a toast and
			// finish.
			camera = Camera.open(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return camera;
	}

	/**
	 * start camera preview
	 *
	 * @param camera
	 * @param holder
	 */
	private void setStartPreview(Camera camera, SurfaceHolder holder) {
		// Reached with null when opening failed or surfaceCreated fires before any camera is open;
		// the activity ends.
		if (camera == null) {
			Toast.makeText(TakePhoto2Activity.this,str_camera_init_failed, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		try {
			camera.setPreviewDisplay(holder);
			Parameters parameters = camera.getParameters();
			parameters.setPictureFormat(ImageFormat.JPEG);

			// The back camera gets continuous-picture focus and JPEG rotation 90, the front camera
			// rotation 270; with setDisplayOrientation(90) below this matches a portrait screen. A
			// failure in any of these steps falls into the catch and closes the screen.
			if(mCameraId ==CameraInfo.CAMERA_FACING_BACK)
			{
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				parameters.setRotation(90);
			}
			else parameters.setRotation(270);

			previewSize = findBestPreviewResolution();
			parameters.setPreviewSize(previewSize.width, previewSize.height);
			// The picture size is the preview size, so the crop box in screen pixels fits the
			// picture; a camera that cannot take pictures of that size gets its best picture size.
			Size pictureSize = parameters.getSupportedPictureSizes().contains(previewSize) ? previewSize
					: findBestPictureResolution();
			parameters.setPictureSize(pictureSize.width, pictureSize.height);
			adapterSize = previewSize;
			camera.setParameters(parameters);
			camera.setDisplayOrientation(90);
			camera.startPreview();
			// The shutter is enabled only after startPreview returns without throwing.
			safeToTakePicture = true;
			camera.cancelAutoFocus();
		} catch (Exception e) {
			Toast.makeText(TakePhoto2Activity.this,str_camera_init_failed, Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (myCamera != null) {
			// The running preview is stopped first so that the parameters and display can be
			// applied again for the changed surface.
			myCamera.stopPreview();
			setStartPreview(myCamera, myHolder);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		setStartPreview(myCamera, myHolder);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Losing the surface releases the camera; the next onResume opens it again.
		releaseCamera();
	}

	/**
	 * Needs an open camera; it is called only from setStartPreview after the null check. The sizes
	 * are ranked by pixel count and filtered by minimum size and by aspect ratio against the
	 * portrait screen.
	 */
	private Size findBestPreviewResolution() {
		Camera.Parameters defaultParameters = myCamera.getParameters();
		Size defaultPreviewResolution = defaultParameters.getPreviewSize();

		List<Size> rawSupportedSizes = defaultParameters.getSupportedPreviewSizes();
		if (rawSupportedSizes == null) {
			return defaultPreviewResolution;
		}

		// Sort by size, descending
		List<Size> supportedPreviewResolutions = new ArrayList<Size>(rawSupportedSizes);
		// Largest first, so the first survivor of the filters is the largest acceptable size.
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

		StringBuilder sb = new StringBuilder();
		for (Size s : supportedPreviewResolutions) {
			sb.append(s.width).append('x').append(s.height).append(' ');
		}

		// Example with a 1080x1920 screen, ratio 0.5625: 1280x720 flips to 720/1280 = 0.5625 and
		// stays; 800x480 gives 0.6, distortion 0.0375, and stays; 640x480 gives 0.75, distortion
		// 0.1875 > 0.15, and is removed.
		double screenAspectRatio = (double) screenWidth / (double) screenHeight;
		Iterator<Size> it = supportedPreviewResolutions.iterator();
		while (it.hasNext()) {
			Size supportedPreviewResolution = it.next();
			int width = supportedPreviewResolution.width;
			int height = supportedPreviewResolution.height;

			// Remove resolutions that are too small
			if (width * height < MIN_PREVIEW_PIXELS) {
				it.remove();
				continue;
			}

			// Camera sizes are usually landscape, so the shorter side is treated as width to
			// compare with the portrait screen.
			boolean isCandidatePortrait = width < height;
			int maybeFlippedWidth = isCandidatePortrait ? width : height;
			int maybeFlippedHeight = isCandidatePortrait ? height : width;

			// Remove resolution with too much aspect ratio
			double aspectRatio = (double) maybeFlippedWidth / (double) maybeFlippedHeight;
			double distortion = Math.abs(aspectRatio - screenAspectRatio);
			if (distortion > MAX_ASPECT_DISTORTION) {
				it.remove();
				continue;
			}

			// It is same preview size
			if (maybeFlippedWidth == screenWidth && maybeFlippedHeight == screenHeight) {
				return supportedPreviewResolution;
			}
		}

		// Otherwise take an exact aspect match, else the largest remaining size,
		// else the default preview resolution
		Size bestPreviewSize;
		if (!supportedPreviewResolutions.isEmpty()) {
			for (Size s : supportedPreviewResolutions) {
				boolean isCandidatePortrait = s.width < s.height;
				int maybeFlippedWidth = isCandidatePortrait ? s.width : s.height;
				int maybeFlippedHeight = isCandidatePortrait ? s.height : s.width;
				double aspectRatio = (double) maybeFlippedWidth / (double) maybeFlippedHeight;
				// The ratio must equal the screen's exactly as a double, and the size must be
				// smaller than the screen on some side; because of the descending order, the first
				// hit is the largest such size.
				if (aspectRatio == screenAspectRatio && (maybeFlippedWidth < screenWidth
						|| maybeFlippedHeight < screenHeight)) {
					return s;
				}
			}
			bestPreviewSize = supportedPreviewResolutions.get(0);
		} else
			bestPreviewSize = defaultPreviewResolution;

		return bestPreviewSize;
	}

	/**
	 * Same ranking and aspect filter as the preview search but with no minimum-size or exact-match
	 * step: it returns the largest picture size within 0.15 of the screen ratio, else the camera's
	 * current picture size.
	 */
	private Size findBestPictureResolution() {
		Camera.Parameters cameraParameters = myCamera.getParameters();
		List<Size> supportSizes = cameraParameters.getSupportedPictureSizes();
		StringBuilder sb = new StringBuilder();
		for (Size s : supportSizes) {
			sb.append(s.width).append('x').append(s.height).append(" ");
		}
		Size defaultPictureResolution = cameraParameters.getPictureSize();
		Size bestPictureSize;
		List<Size> supportedPictureResolutions = new ArrayList<Size>(supportSizes);
		Collections.sort(supportedPictureResolutions, new Comparator<Size>() {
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

		double screenAspectRatio = (double) screenWidth / (double) screenHeight;
		Iterator<Size> it = supportedPictureResolutions.iterator();
		while (it.hasNext()) {
			Size supportedPreviewResolution = it.next();
			int width = supportedPreviewResolution.width;
			int height = supportedPreviewResolution.height;
			// Flipping landscape sizes here has the same effect as the portrait check in the
			// preview search: the shorter side becomes the width.
			boolean isCandidateLandscape = width > height;
			int maybeFlippedWidth = isCandidateLandscape ? height : width;
			int maybeFlippedHeight = isCandidateLandscape ? width : height;
			double aspectRatio = (double) maybeFlippedWidth / (double) maybeFlippedHeight;
			double distortion = Math.abs(aspectRatio - screenAspectRatio);
			if (distortion > MAX_ASPECT_DISTORTION) {
				it.remove();
				continue;
			}
		}
		if (!supportedPictureResolutions.isEmpty()) {
			bestPictureSize = supportedPictureResolutions.get(0);
		} else {
			bestPictureSize = defaultPictureResolution;
		}
		return bestPictureSize;
	}

	/**
	 * get current light status
	 */
	private String getLightStatus() {
		// Returns the camera's current flash mode when it lists supported flash modes, otherwise
		// OFF, including when no camera is open.
		if (myCamera != null) {
			Parameters params = myCamera.getParameters();
			if (params != null) {
				List<String> light = params.getSupportedFlashModes();
				if (light != null) {
					return params.getFlashMode();
				} else {
					return Parameters.FLASH_MODE_OFF;
				}
			} else {
				return Parameters.FLASH_MODE_OFF;
			}
		} else {
			return Parameters.FLASH_MODE_OFF;
		}
	}

	/**
	 * light Switch
	 *
	 * @param light
	 *            String name of the status
	 */
	private void lightSwitch(String light) {
		if (myCamera == null) {
			return;
		}
		// Null or blank input counts as OFF, so the call below tries to switch the torch on.
		if (light == null || light.trim().length() == 0) {
			light = Parameters.FLASH_MODE_OFF;
		}

		Camera.Parameters parameters = myCamera.getParameters();
		if (parameters != null) {
			// Anything but TORCH, including null or blank input treated as OFF, switches the torch
			// on when the camera supports it. The icon follows the new state.
			if (light.equals(Camera.Parameters.FLASH_MODE_TORCH)) {
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				iv_flash_lamp.setImageResource(R.drawable.icon_camera_flash_off);
			} else {
				List<String> modes = parameters.getSupportedFlashModes();
				// Without torch support it returns before setParameters, leaving the mode and the
				// icon as they were.
				if (modes == null || !modes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
					return;
				}
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				iv_flash_lamp.setImageResource(R.drawable.icon_camera_flash_on);
			}
			myCamera.setParameters(parameters);
		}
	}

	/**
	 * switch camera front or back
	 */
	public void switchCamera() {
		// The open camera must be released before the other one is opened. If opening fails,
		// setStartPreview gets null and closes the screen; if there is no holder yet,
		// surfaceCreated starts the preview later.
		releaseCamera();
		if (mCameraId == CameraInfo.CAMERA_FACING_BACK) {
			mCameraId = CameraInfo.CAMERA_FACING_FRONT;
		} else {
			mCameraId = CameraInfo.CAMERA_FACING_BACK;
		}
		myCamera = null;
		myCamera = getCamera(mCameraId);
		if (myHolder != null) {
			setStartPreview(myCamera, myHolder);
		}
	}

	@Override
	protected void onDestroy() {
		// Clears the static reference set in onCreate.
		Confirm2Activity.takePhotoActivity = null;
		super.onDestroy();
	}

	/**
	 * Returns the given path as "filePath" with RESULT_OK to the caller and closes this screen.
	 */
	public void setIntent(String pathfilename) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("filePath", pathfilename);
		intent.putExtras(bundle);
		TakePhoto2Activity.this.setResult(RESULT_OK, intent); // 将Intent传递
		finish();
	}

}
