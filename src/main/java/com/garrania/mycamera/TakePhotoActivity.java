/*
 * Runs a full-screen camera screen that shows a preview, takes a JPEG and hands it to
 * ConfirmActivity together with time, date, name and location overlay texts. init fills the
 * overlay and, once camera permission is granted, hooks up the SurfaceView. The surface callbacks
 * and onResume open the camera and call setStartPreview, which picks preview and picture sizes to
 * suit the screen's aspect ratio. The camera is released in onPause, surfaceDestroyed, cancel and
 * before a switch, and myCamera is nulled each time so the next onResume or switch reopens it. The
 * picture bytes and the overlay band's position, scaled to the picture, go to ConfirmActivity
 * through its static fields, and the texts go through intent extras.
 */
package com.garrania.mycamera;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.Size;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.common.CommonField;
import com.garrania.common.PermissionTest;
import com.zf.myzxing.decode.FinishListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 拍照页面（自定义相机）
 *
 */

public class TakePhotoActivity extends Activity implements Callback {

    /**
     * Set only by initSurfaceView, so it stays null until camera permission is granted; onResume
     * and switchCamera start a preview only when it is set.
     */
    private SurfaceHolder myHolder;
    /**
     * Open camera or null; it is null after each release or when Camera.open failed, and onResume
     * treats null as a cue to open it again.
     */
    private Camera myCamera;

    private TextView tv_cancel;
    private ImageView iv_flash_lamp;
    private ImageView iv_change_camera;
    private ImageView iv_take;

    private SurfaceView surfaceView;

    private RelativeLayout re;

    private TextView tv_time, tv_date, tv_location, tv_name;
    private LinearLayout ll_location, ll_name;

    /**
     * Display size read once in init; used as the target aspect ratio when picking sizes and to
     * scale the overlay band's position into picture pixels.
     */
    private int screenWidth;

    private int screenHeight;

    private String time, date, location, name;

    private String collectId;

    private String str_camera_init_failed;

    private SessionManager session;

    private Size previewSize;
    /**
     * Size of the captured picture; its width maps the overlay band's screen rows to picture rows
     * in onPictureTaken.
     */
    private Size adapterSize;

    /**
     * Starts at 1, the value of CAMERA_FACING_FRONT; switchCamera toggles it between the two
     * facing constants, which are also passed straight to Camera.open as the camera index.
     */
    private int mCameraId = 1;

    /**
     * True only while a started preview can accept takePicture; it is cleared on each capture and
     * set again when onPictureTaken restarts the preview, so repeated taps don't start overlapping
     * captures.
     */
    private boolean safeToTakePicture = false;
    private PermissionTest permissionTest;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window flags are set before the content view is attached, so the layout is inflated
        // into a full-screen window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_photo);
        // Stores this activity in ConfirmActivity's static field; onDestroy clears it again.
        ConfirmActivity.takePhotoActivity = this;

        Intent intent = getIntent();
        // collectId is passed on unchanged to ConfirmActivity; a non-blank name from the intent
        // takes priority over the session's name.
        collectId = intent.getStringExtra("collectId" );
        name = intent.getStringExtra("clockUserName" );
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        session = new SessionManager(getApplicationContext( ) );
        str_camera_init_failed = getString(R.string.str_camera_init_failed);

        WindowManager wm = this.getWindowManager();
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();

        re = (RelativeLayout) findViewById(R.id.re);

        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_date = (TextView) findViewById(R.id.tv_date);
        ll_location = (LinearLayout) findViewById(R.id.ll_location);
        tv_location = (TextView) findViewById(R.id.tv_location);
        ll_name = (LinearLayout) findViewById(R.id.ll_name);
        tv_name = (TextView) findViewById(R.id.tv_name);

        // Time and date are read once when the screen opens, so the overlay and the extras show
        // the opening time, not the moment of capture.
        time = CameraUtils.getTime();
        date = CameraUtils.getStrDate(this);

        // The name falls back from the intent extra to the session's Publishedname and then to its
        // Username; a blank value counts as missing at each step.
        if(name==null||name.trim().length()==0) {
            HashMap<String,String> map=session.getUserDetails();
            name = map.get("Publishedname" );
            if(name==null||name.trim().length()==0) {
                name = map.get("Username" );
            }
        }

        // Address and aoi_name are each trimmed and joined with no separator, e.g. " A " and "B"
        // give "AB"; if both are missing the result is empty and the location row is hidden below.
        StringBuffer sb = new StringBuffer();
        if (CommonField.address != null && CommonField.address.trim().length() > 0)
            sb.append(CommonField.address.trim());
        if (CommonField.aoi_name != null && CommonField.aoi_name.trim().length() > 0)
            sb.append(CommonField.aoi_name.trim());
        location = sb.toString();

        // Each overlay item is shown only when non-blank; otherwise its view is set to GONE (for
        // name and location, the whole row).
        if (time != null && time.trim().length() > 0) {
            tv_time.setText(time.trim());
        } else {
            tv_time.setVisibility(View.GONE);
        }

        if (date != null && date.trim().length() > 0) {
            tv_date.setText(date.trim());
        } else {
            tv_date.setVisibility(View.GONE);
        }

        if (name != null && name.trim().length() > 0) {
            tv_name.setText(name.trim());
        } else {
            ll_name.setVisibility(View.GONE);
        }

        if (location != null && location.trim().length() > 0) {
            tv_location.setText(location.trim());
        } else {
            ll_location.setVisibility(View.GONE);
        }

        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener( onClickListener);

        iv_flash_lamp = (ImageView) findViewById(R.id.iv_flash_lamp);
        iv_flash_lamp.setOnClickListener( onClickListener);

        iv_change_camera = (ImageView) findViewById(R.id.iv_change_camera);
        iv_change_camera.setOnClickListener( onClickListener);

        iv_take = (ImageView) findViewById(R.id.iv_take);
        iv_take.setOnClickListener( onClickListener);


        // Posted so it runs after the first layout pass, when tv_cancel has a measured height; the
        // shutter button becomes a square whose side equals that height.
        tv_cancel.post(new Runnable() {
            @Override
            public void run() {
                LayoutParams tvp = iv_take.getLayoutParams();
                tvp.width = tv_cancel.getHeight();
                tvp.height = tv_cancel.getHeight();
                iv_take.requestLayout();
            }
        });
        permissionTest=new PermissionTest();

        // The surface is only wired up when the permission check passes; otherwise myHolder stays
        // null until onRequestPermissionsResult wires it up once the user grants the camera.
        if(PermissionTest.isPermissionGranted(this, Manifest.permission.CAMERA, 3))
            initSurfaceView();

    }


    /**
     * Shows a warning dialog; both its confirm button and cancelling the dialog are handled by a
     * FinishListener for this activity.
     */
    public void displayFrameworkBugMessageAndExit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.warning));
        builder.setMessage(getString(R.string.camera_tip));
        builder.setPositiveButton(getString(R.string.sure), new FinishListener(this));
        builder.setOnCancelListener(new FinishListener(this));
        builder.show();
    }

    /**
     * 初始化surfaceview
     */
    private void initSurfaceView() {

        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        myHolder = surfaceView.getHolder();
        // The push-buffers type is what camera previews needed on early Android releases; later
        // releases ignore it and set it automatically.
        myHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Keeps the display awake while this surface is shown.
        myHolder.setKeepScreenOn(true);
        surfaceView.setFocusable(true);
        surfaceView.setBackgroundColor(40);

        // Registers this activity for surfaceCreated, surfaceChanged and surfaceDestroyed, which
        // start, restart and release the camera preview.
        myHolder.addCallback(this);

        // A tap on the preview asks the camera to focus once, with no callback for the result.
        surfaceView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myCamera != null) {
                    myCamera.autoFocus(null);
                }
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Reopens only when the camera was released or never opened; if myHolder is still null,
        // the preview waits for surfaceCreated instead.
        if (myCamera == null) {
            myCamera = getCamera(mCameraId);
            if (myHolder != null) {
                setStartPreview(myCamera, myHolder);
            }
        }
    }

    /**
     * The camera granted in the system's dialog wires up the surface, so the onResume that follows
     * the dialog starts the preview.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 3 matches the one passed to PermissionTest.isPermissionGranted in init; a
        // denial leaves the surface unhooked and the screen without a preview.
        if (requestCode == 3 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            initSurfaceView();
    }

    @Override
    protected void onPause() {
        // Released before super.onPause so the camera is freed while the screen is in the
        // background and reopened in onResume.
        releaseCamera();
        super.onPause();
    }

    /**
     * 释放Camera
     */
    private void releaseCamera() {
        if (myCamera != null) {
            // The preview callback is cleared before stopping so no frame callback reaches a
            // camera about to be released; the field is then nulled so null checks and onResume
            // see it as closed.
            myCamera.setPreviewCallback(null);
            myCamera.stopPreview();
            myCamera.release();
            myCamera = null;
        }
    }

    /**
     * Returns null instead of throwing when Camera.open fails, for example for an id with no
     * camera or a camera held elsewhere; setStartPreview turns that null into a toast and finish.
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
     * 开始预览相机内容
     */
    private void setStartPreview(Camera camera, SurfaceHolder holder) {
        // A null camera means opening failed, so the screen shows the init-failed message and
        // closes.
        if (camera == null) {
            Toast.makeText(this, str_camera_init_failed, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        try {
            // The surface must be attached before startPreview; a failure here or in any parameter
            // call below lands in the catch and closes the screen.
            camera.setPreviewDisplay(holder);

            Parameters parameters = camera.getParameters();
            parameters.setPictureFormat(ImageFormat.JPEG);
            // The back camera gets continuous focus and a JPEG rotation of 90; any other id gets
            // 270 and keeps its default focus mode.
            if (mCameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
                parameters.setFocusMode(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                parameters.setRotation(90);
            } else {
                parameters.setRotation(270);
            }
            previewSize = findBestPreviewResolution();
            parameters.setPreviewSize(previewSize.width, previewSize.height);
            // The picture size equals the preview size where the camera can take pictures of that
            // size, otherwise the best supported picture size; adapterSize keeps the captured
            // JPEG's dimensions for mapping the overlay position later.
            Size pictureSize = parameters.getSupportedPictureSizes().contains(previewSize) ? previewSize
                    : findBestPictureResolution();
            parameters.setPictureSize(pictureSize.width, pictureSize.height);
            adapterSize = pictureSize;
            // All chosen values are applied in this one setParameters call, before the orientation
            // is set and the preview started.
            camera.setParameters(parameters);
            // Rotates only the on-screen preview by 90 degrees; the saved JPEG's orientation comes
            // from setRotation above.
            camera.setDisplayOrientation(90);
            camera.startPreview();
            // The shutter is enabled only once the preview has actually started; an exception
            // before this point leaves it false.
            safeToTakePicture = true;
            camera.cancelAutoFocus();
        } catch (Exception e) {
            Toast.makeText(this, str_camera_init_failed, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The preview is stopped before setStartPreview reapplies sizes for the changed surface;
        // unlike surfaceCreated, a null camera just skips this.
        if (myCamera != null) {
            myCamera.stopPreview();
            setStartPreview(myCamera, myHolder);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Starts the preview once the surface exists; if the camera is null here, setStartPreview
        // closes the screen.
        setStartPreview(myCamera, myHolder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Releases the camera along with its surface; onResume reopens it because myCamera is then
        // null.
        releaseCamera();
    }

    /**
     * Largest allowed gap between a size's short/long side ratio and the screen's width/height
     * ratio; e.g. 0.75 (4:3) against 0.5625 differs by 0.1875 and is rejected.
     */
    private static final double MAX_ASPECT_DISTORTION = 0.15;
    /**
     * 153600 pixels; smaller preview sizes are dropped before the aspect check.
     */
    private static final int MIN_PREVIEW_PIXELS = 320 * 480;
    /** 适配屏幕，获取相机最优预览分辨率
     *  1. 按像素数降序排序
     *  2. 剔除像素过小或宽高比与屏幕相差过大的尺寸
     *  3. 优先返回与屏幕尺寸一致的分辨率，否则返回剩余中最大的
     */
    private Size findBestPreviewResolution() {
        // Reads the open camera's parameters, so it depends on setStartPreview's null check having
        // passed first.
        Parameters cameraParameters = myCamera.getParameters();
        Size defaultPreviewResolution = cameraParameters.getPreviewSize();

        List<Size> rawSupportedSizes = cameraParameters.getSupportedPreviewSizes();
        // If the camera gives no list, the current preview size is kept.
        if (rawSupportedSizes == null) {
            return defaultPreviewResolution;
        }

        // Sort by size, descending 降序
        List<Size> supportedPreviewResolutions = new ArrayList<Size>(rawSupportedSizes);
        // Largest pixel count first, so the fallbacks below pick the biggest survivor; sizes with
        // equal counts keep their order because Collections.sort is stable.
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

        StringBuilder previewResolutionSb = new StringBuilder();
        for (Size supportedPreviewResolution : supportedPreviewResolutions) {
            previewResolutionSb.append(supportedPreviewResolution.width).append('x').append(supportedPreviewResolution.height)
                    .append(' ');
        }

        // 屏幕宽高比
        double screenAspectRatio = (double) screenWidth / (double) screenHeight;

        // Find a suitable size 找到一个合适的大小
        Iterator<Size> it = supportedPreviewResolutions.iterator();
        // Example on a 1080x1920 screen (ratio 0.5625): 1920x1080 flips to 1080x1920, ratio
        // 0.5625, distortion 0 and an exact match, so it is returned at once; 640x480 passes the
        // pixel floor but its ratio 0.75 is off by 0.1875, so it is removed; 1280x720 stays for
        // the fallback.
        while (it.hasNext()) {
            Size size = it.next();
            int realWidth = size.width;
            int realHeight = size.height;
            // 剔除低于最小预览像素数的尺寸
            int resolution = realWidth * realHeight;
            if (resolution < MIN_PREVIEW_PIXELS) {
                it.remove();
                continue;
            }
            // Each size is turned short side first before its ratio is compared with the screen's
            // width/height ratio.
            boolean isCandidatePortrait = realWidth < realHeight;
            int maybeFlippedWidth = isCandidatePortrait ? realWidth : realHeight;
            int maybeFlippedHeight = isCandidatePortrait ? realHeight : realWidth;
            // 目标界面比该尺寸下的宽高比距离太大,比如4比3的比16比9不适配，或比例不适配
            double aspectRatio = (double) maybeFlippedWidth / (double) maybeFlippedHeight;
            double distortion = Math.abs(aspectRatio - screenAspectRatio);
            if (distortion > MAX_ASPECT_DISTORTION) {
                it.remove();
                continue;
            }
            // An exact match with the screen's dimensions ends the search at once, leaving the
            // remaining sizes unfiltered.
            if (maybeFlippedWidth == screenWidth && maybeFlippedHeight == screenHeight) {
                return size;
            }
        }

        // Second pass over the survivors: returns the largest whose ratio equals the screen's
        // exactly (double ==) and that is smaller than the screen in at least one dimension, else
        // the largest survivor.
        if (!supportedPreviewResolutions.isEmpty()) {
            for (Size size : supportedPreviewResolutions) {
                // 找到宽高比与屏幕完全一致且不超过屏幕尺寸的分辨率
                boolean isCandidateLandscape = size.width > size.height;
                int maybeFlippedWidth = isCandidateLandscape ? size.height : size.width;
                int maybeFlippedHeight = isCandidateLandscape ? size.width : size.height;
                double aspectRatio = (double) maybeFlippedWidth / (double) maybeFlippedHeight;
                if (aspectRatio == screenAspectRatio && (maybeFlippedWidth < screenWidth || maybeFlippedHeight < screenHeight)) {
                    return size;
                }
            }
            // 没有找到合适的分辨率，return第一个
            return supportedPreviewResolutions.get(0);
        }

        // Every size was filtered out, so the camera's current preview size is used.
        return defaultPreviewResolution;
    }

    /**
     * Called only when the camera can't take pictures at the preview size; picks the largest
     * supported picture size within MAX_ASPECT_DISTORTION of the screen ratio, with no pixel floor
     * and no exact-match preference, else the current picture size.
     */
    private Size findBestPictureResolution() {
        Parameters cameraParameters = myCamera.getParameters();
        List<Size> supportedPictureResolutions = cameraParameters.getSupportedPictureSizes();
        StringBuilder resolutionSb = new StringBuilder();
        for (Size size : supportedPictureResolutions) {
            resolutionSb.append(size.width).append('x').append(size.height).append(" ");
        }
        Size defaultPictureResolution = cameraParameters.getPictureSize();

        // Sort by size, descending 降序
        List<Size> supportedPictureResolutionslist = new ArrayList<Size>(supportedPictureResolutions);
        Collections.sort(supportedPictureResolutionslist, new Comparator<Size>() {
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

        // 屏幕宽高比
        double screenAspectRatio = (double) screenWidth / (double) screenHeight;

        // Same flip-and-compare filter as for preview sizes; e.g. on a 1080x1920 screen 4000x3000
        // (ratio 0.75) is removed and 4000x2250 (0.5625) is kept.
        Iterator<Size> it = supportedPictureResolutionslist.iterator();
        while (it.hasNext()) {
            Size supportedPreviewResolution = it.next();
            int width = supportedPreviewResolution.width;
            int height = supportedPreviewResolution.height;

            boolean isCandidateLandscape = width > height;
            int maybeFlippedWidth = isCandidateLandscape ? height : width;
            int maybeFlippedHeight = isCandidateLandscape ? width : height;
            // 目标界面比该尺寸下的宽高比距离太大,比如4比3的比16比9不适配
            double aspectRatio = (double) maybeFlippedWidth / (double) maybeFlippedHeight;
            double distortion = Math.abs(aspectRatio - screenAspectRatio);
            if (distortion > MAX_ASPECT_DISTORTION) {
                it.remove();
                continue;
            }
        }

        // After the descending sort, the first survivor is the largest acceptable picture size.
        if (!supportedPictureResolutionslist.isEmpty()) {
            // 找到一个合适的分辨率
            return supportedPictureResolutionslist.get(0);
        }
        return defaultPictureResolution;
    }

    /**
     * 拍照
     */
    private PictureCallback myPictureCallBack = new PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            // 拍照完成后关闭闪光灯（如果开着），并重新开始预览
            String lightStatus = getLightStatus();
            // A torch left on is switched off: lightSwitch given TORCH sets the flash mode to OFF
            // and swaps the icon.
            if (lightStatus.equals(Parameters.FLASH_MODE_TORCH)) {
                lightSwitch(lightStatus);
            }
            // The camera stops its preview to take a picture, so the preview is restarted here
            // before the shutter is enabled again.
            camera.startPreview();
            safeToTakePicture = true;

            // The overlay texts, collectId and camera id travel as extras; the JPEG bytes and the
            // band's bounds go through ConfirmActivity's static fields.
            Intent intent = new Intent(TakePhotoActivity.this, ConfirmActivity.class);
            intent.putExtra("clockTime",time );
            intent.putExtra("clockDate",date );
            intent.putExtra("clockUserName",name );
            intent.putExtra("clockUserLocation",location );
            intent.putExtra("collectId",collectId );
            intent.putExtra("cameraId",mCameraId );

            ConfirmActivity.data = data;
            // The band's top and bottom, as fractions of the screen height, are scaled by the
            // picture width, since the 90-degree display rotation lays the picture's width along
            // the screen's height; e.g. top 1500 of 1920 with width 4000 gives start 3125.
            ConfirmActivity.start = (int) (((float) re.getTop() / screenHeight) * (float) adapterSize.width);
            ConfirmActivity.end = (int) (((float) re.getBottom() / screenHeight) * (float) adapterSize.width);
            startActivity(intent);
        }
    };

    /**
     * 获取闪光灯状态
     */
    private String getLightStatus() {
        // Reports OFF when the camera, its parameters or any flash support is missing, so
        // lightSwitch then tries to turn the torch on; otherwise returns the mode the camera
        // reports.
        if (myCamera == null) {
            return Parameters.FLASH_MODE_OFF;
        }
        Parameters parameters = myCamera.getParameters();
        if (parameters == null) {
            return Parameters.FLASH_MODE_OFF;
        } else {
            List<String> supportedFlashModes = parameters.getSupportedFlashModes();
            if (supportedFlashModes == null) {
                return Parameters.FLASH_MODE_OFF;
            }
            return parameters.getFlashMode();
        }
    }

    /**
     * 开关闪光灯
     */
    private void lightSwitch(String light) {
        if (myCamera == null) {
            return;
        }
        // A null or blank state is treated as OFF, so the call tries to turn the torch on.
        if (light == null || light.trim().length() == 0) {
            light = Parameters.FLASH_MODE_OFF;
        }
        Parameters parameters = myCamera.getParameters();
        if (parameters != null) {
            // Works as a toggle: a current TORCH turns the flash off; any other mode turns the
            // torch on if the camera supports it, and otherwise the method returns with nothing
            // changed.
            if (light.equals(Parameters.FLASH_MODE_TORCH)) {
                parameters.setFlashMode(Parameters.FLASH_MODE_OFF);
                iv_flash_lamp.setImageResource(R.drawable.icon_camera_flash_off);
            } else {
                List<String> modes = parameters.getSupportedFlashModes();
                if (modes == null || !modes.contains(Parameters.FLASH_MODE_TORCH)) {
                    return;
                }
                parameters.setFlashMode(Parameters.FLASH_MODE_TORCH);
                iv_flash_lamp.setImageResource(R.drawable.icon_camera_flash_on);
            }
            // The chosen mode takes effect only with this call; the icon was already swapped
            // above.
            myCamera.setParameters(parameters);
        }
    }

    /**
     * 控件点击事件
     */
    private OnClickListener onClickListener = new OnClickListener() {
        @SuppressWarnings("deprecation")
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_take:
                    if (myCamera != null) {
                        if (safeToTakePicture) {
                            // Only the JPEG callback is given; shutter and raw callbacks are null.
                            myCamera.takePicture(null, null, myPictureCallBack);
                            safeToTakePicture = false;
                        }
                    } else {
                        // Tapping the shutter with no open camera closes the screen with the
                        // init-failed message.
                        Toast.makeText(TakePhotoActivity.this, str_camera_init_failed, Toast.LENGTH_SHORT).show();
                        finish();
                    }
                    break;
                case R.id.iv_flash_lamp:
                    // Toggles between torch and off, based on the mode read back from the camera.
                    lightSwitch(getLightStatus());
                    break;
                case R.id.tv_cancel:
                    // Released before finish, so the camera is freed without waiting for onPause.
                    releaseCamera();
                    finish();
                    break;
                case R.id.iv_change_camera:
                    switchCamera();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Releases the current camera, then opens the one with the other facing id; a failed open
     * leaves myCamera null, and with the surface hooked setStartPreview then closes the screen.
     */
    public void switchCamera() {
        releaseCamera();
        if (mCameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
            mCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
        } else {
            mCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
        }
        myCamera = null;
        myCamera = getCamera(mCameraId);
        if (myHolder != null) {
            setStartPreview(myCamera, myHolder);
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the static reference set in onCreate, so ConfirmActivity no longer points at a
        // destroyed activity.
        ConfirmActivity.takePhotoActivity = null;
        super.onDestroy();
    }

}
