/*
 * Shows a camera preview and takes a photo automatically once a three-second countdown ends, or
 * earlier if the capture button is tapped. Each onResume binds the CameraX preview, analysis and
 * capture use cases, preferring the front camera, and restarts the countdown. The countdown's
 * finish clicks the same button, so both paths go through one guarded listener. A captured frame's
 * bytes go into the static NFCConfirmActivity.data, and NFCConfirmActivity starts with request
 * code 300; a result of 300 from it makes this screen return 200 and finish. On a capture error,
 * or on a result for request 400, a bitmap goes into LocationChooseActivity.myBitmap before
 * returning 200, with the launcher icon as the fallback.
 */
package com.garrania.nfc;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Size;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.CameraInfoUnavailableException;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;

import com.google.common.util.concurrent.ListenableFuture;
import com.garrania.R;

import java.nio.ByteBuffer;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NfcTakePhoto2Activity extends AppCompatActivity {

    /**
     * A single worker thread that runs the capture callbacks; it is shut down in onDestroy.
     */
    private ExecutorService mTakePhotoExecutor;

    private PreviewView previewView;
    private ImageAnalysis mImageAnalysis;
    private ImageCapture imageCapture;
    private CameraSelector cameraSelector;
    private ImageView iv_take;

    private int REQUEST_CODE_PERMISSIONS = 10;
    private final String[] REQUIRED_PERMISSIONS = new String[]{"android.permission.CAMERA",
            "android.permission.WRITE_EXTERNAL_STORAGE"};
    private Bitmap bitmap;
    private TextView tv_down_num;
    /**
     * Runs for 3000 ms, ticking every 1000 ms. onTick shows the whole seconds left, so 2500 ms
     * remaining displays "2".
     */
    CountDownTimer cd=new CountDownTimer(3000,1000) {
        @Override
        public void onTick(long l) {
            tv_down_num.setText(String.valueOf((int)(l/1000)));
        }

        @Override
        public void onFinish() {
            //延时结束后的动作
            iv_take.performClick();
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window flags are set before super.onCreate and setContentView, so the first layout
        // is already full screen and keeps the screen on.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfc_take_photo2);
        mTakePhotoExecutor = Executors.newSingleThreadExecutor();

        initView();

        // The launcher icon is the fallback image stored when no real photo is available.
        bitmap= BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        iv_take.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // imageCapture stays null until the asynchronous camera provider has bound the use
                // cases, so earlier taps do nothing.
                if (imageCapture == null) {
                    return;
                }
                // Cancelling the countdown stops a manual tap from being followed by a second
                // capture from the timer.
                cd.cancel();
                takephoto();
            }
        });
    }
    /**
     * Overwritten in bindPreview with Camera.CameraInfo facing constants and passed to
     * NFCConfirmActivity as the "cameraId" extra.
     */
    private int mCameraId = CameraSelector.LENS_FACING_BACK;
    @Override
    protected void onResume() {
        super.onResume();

        try {
            // startCamera returns before the camera is bound, so the countdown starts while
            // binding is still pending.
            startCamera();

            cd.start();
        }catch (Exception e){
            Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the countdown while hidden; onResume starts it again from three seconds.
        cd.cancel();
    }

    private void initView() {
        previewView = findViewById(R.id.previewView);
        iv_take = findViewById(R.id.iv_take);
        tv_down_num = findViewById(R.id.tv_down_num);
    }

    private void takephoto() {
        imageCapture.takePicture(mTakePhotoExecutor, new ImageCapture.OnImageCapturedCallback() {
            @Override
            public void onCaptureSuccess(ImageProxy image) {
                super.onCaptureSuccess(image);
                // Copies plane 0 into a new array. For ImageCapture's default JPEG output, that
                // plane holds the whole compressed image.
                ByteBuffer buffer = image.getImage().getPlanes()[0].getBuffer();
                byte data_tmp[] = new byte[buffer.remaining()];
                buffer.get(data_tmp);
                NFCConfirmActivity.data = data_tmp;
                Intent intent = new Intent(NfcTakePhoto2Activity.this, NFCConfirmActivity.class);
                intent.putExtra("cameraId", mCameraId);
                startActivityForResult(intent, 300);

                // The ImageProxy is closed only after its bytes are copied, which returns the
                // buffer to the capture pipeline.
                image.close();
            }
            @Override
            public void onError(ImageCaptureException exception) {
                super.onError(exception);
                // A failed capture still ends the screen with 200, carrying the fallback icon.
                LocationChooseActivity.myBitmap=bitmap;
                setResult(200);
                finish();
            }
        });
    }

    public ImageAnalysis getImageAnalysis() {
        // Built once and reused across rebinds. Keeping only the latest frame with queue depth 1
        // drops older frames instead of queueing them.
        if (mImageAnalysis == null) {
            mImageAnalysis = new ImageAnalysis.Builder()
                    .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                    .setImageQueueDepth(1)  // 后压力策略采取的队列深度
                    .setOutputImageRotationEnabled(true)  // 设置是否允许相机调整输出图像的旋转
                    .setTargetResolution(new Size(800, 1280)) //设置分辨率
                    .setTargetRotation(Surface.ROTATION_90) // 旋转角度
                    .build();
        }
        return mImageAnalysis;
    }


    private void startCamera() {
        ListenableFuture<ProcessCameraProvider> cameraProviderFuture =
                ProcessCameraProvider.getInstance(this);

        cameraProviderFuture.addListener(new Runnable() {
            @Override
            public void run() {
                try {
                    ProcessCameraProvider cameraProvider = cameraProviderFuture.get();
                    bindPreview(cameraProvider);
                } catch (ExecutionException | InterruptedException e) {
                    Toast.makeText(NfcTakePhoto2Activity.this, e.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        }, ContextCompat.getMainExecutor(this));
    }

    private void bindPreview(ProcessCameraProvider cameraProvider) {
        Preview preview = new Preview.Builder()
                .build();
        imageCapture = new ImageCapture.Builder()
                .build();

        // The front camera wins when both exist; the back camera is the second choice.
        if (hasFrontCamera(cameraProvider)) {
            cameraSelector = new CameraSelector.Builder()
                    .requireLensFacing(CameraSelector.LENS_FACING_FRONT)
                    .build();
            mCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
        } else if (hasBackCamera(cameraProvider)) {
            cameraSelector = new CameraSelector.Builder()
                    .requireLensFacing(CameraSelector.LENS_FACING_BACK)
                    .build();
            mCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
        } else {
            cameraSelector = new CameraSelector.Builder()
                    .requireLensFacing(-1)
                    .build();
        }
        ImageAnalysis imageAnalysis = getImageAnalysis();//analyze the image being captured in live mode

        preview.setSurfaceProvider(previewView.getSurfaceProvider());

        // Unbind use cases before rebinding
        cameraProvider.unbindAll();

        //Bind use cases to camera
        cameraProvider.bindToLifecycle(this, cameraSelector, preview, imageAnalysis, imageCapture);
    }

    private boolean hasBackCamera(ProcessCameraProvider cameraProvider) {
        try {
            return cameraProvider.hasCamera(CameraSelector.DEFAULT_BACK_CAMERA);
        } catch (CameraInfoUnavailableException e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean hasFrontCamera(ProcessCameraProvider cameraProvider) {
        try {
            return cameraProvider.hasCamera(CameraSelector.DEFAULT_FRONT_CAMERA);
        } catch (CameraInfoUnavailableException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a result of 300 from the confirmation screen (request 300) ends this screen; other
        // results from it leave the camera open.
        if (requestCode == 300 && resultCode == 300) {
            setResult(200);
            finish();
        } else if (resultCode == RESULT_OK || resultCode == RESULT_CANCELED) {
            if (requestCode == 400) {
                Bitmap Bitm=null;
                if(data!=null){
                    try{
                        // Request 400 accepts both OK and CANCELED. It uses the "data" extra as a
                        // bitmap and falls back to the icon when data is null or reading it
                        // throws.
                        Bitm=(Bitmap) data.getExtras().get("data");
                        LocationChooseActivity.myBitmap=Bitm;
                    }catch (Exception e){
                        LocationChooseActivity.myBitmap=bitmap;
                    }
                }else{
                    LocationChooseActivity.myBitmap=bitmap;
                }
                setResult(200);
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the capture thread and the countdown so neither outlives the activity.
        mTakePhotoExecutor.shutdown();
        cd.cancel();
    }
}
