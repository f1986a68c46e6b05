/*
 * Previews a photo that the caller passes in the static data array and lets the user confirm it or
 * retake it. A background thread decodes and orients the image, then messages the main-thread
 * handler, which shows it and starts a three-second countdown. When the countdown ends it presses
 * confirm automatically. Confirm snapshots the RelativeLayout re, hands that bitmap to
 * LocationChooseActivity.myBitmap and finishes with result code 300. Retake clears the data and
 * finishes without a result. NFC foreground dispatch is held while the screen is resumed.
 */
package com.garrania.nfc;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garrania.R;

public class NFCConfirmActivity extends AppCompatActivity {
    private RelativeLayout re,re_bottom;
    /**
     * The caller must set this before starting the screen. MyThread reads it, and both retake and
     * onDestroy clear it.
     */
    public static byte[] data;
    /**
     * bitmap first holds the decoded photo and later the confirmed snapshot. bitmapTemp is the
     * launcher icon, used as a fallback on confirm.
     */
    private Bitmap bitmap, bitmapTemp;
    private ImageView iv;
    public TextView tv_again, tv_sure;
    /**
     * Read from the "cameraId" extra, defaulting to 0. It only selects the rotation direction for
     * landscape images.
     */
    private int mCameraId = 0;
    private NfcAdapter mNfcAdapter;
    private PendingIntent mPendingIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //保持屏幕唤醒
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_n_f_c_confirm);
        bitmapTemp = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        initNFC();
        init();
        // Started after init so that mCameraId is already read from the intent and the views the
        // handler touches exist.
        new MyThread().start();
    }
    /**
     * 扫描nfc的实现
     */
    private void initNFC() {
        //获取nfc适配器
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        //创建一个延迟的意图
        mPendingIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE);
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Unlike the other NFC screens, no toast is shown when NFC is switched off.
        if (mNfcAdapter != null) {
            if (mNfcAdapter.isEnabled()) {
                //接收到nfc后给我发送过来:前台调度系统
                mNfcAdapter.enableForegroundDispatch(this, mPendingIntent, null, null);
            }
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        if (mNfcAdapter != null) {
            mNfcAdapter.disableForegroundDispatch(this);//关闭:前台调度系统
        }
    }
    /**
     * Runs for 3000 ms with a tick every 1000 ms. Integer division truncates, so 2990 ms remaining
     * shows "(2)". onFinish presses tv_sure, so the timeout takes exactly the same path as a
     * manual confirm.
     */
    CountDownTimer cd = new CountDownTimer(3000, 1000){
        @Override
        public void onTick(long millisUntilFinished) {
            tv_sure.setText(getString(R.string.sure)+"("+(String.valueOf((int)(millisUntilFinished/1000)))+")");
        }

        @Override
        public void onFinish() {
            tv_sure.performClick();
        }
    };

    private void init() {
        re = (RelativeLayout) findViewById(R.id.re);
        iv = (ImageView) findViewById(R.id.iv);
        re_bottom = (RelativeLayout) findViewById(R.id.re_bottom);
        tv_again = (TextView) findViewById(R.id.tv_again);
        tv_again.setOnClickListener(onClickListener);
        tv_sure = (TextView) findViewById(R.id.tv_sure);
        tv_sure.setOnClickListener(onClickListener);
        mCameraId=getIntent().getIntExtra("cameraId",0);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves both buttons and branches on the view id.
            int id = v.getId();
            if (id == R.id.tv_again) {
                // Cancelling first stops a pending tick or onFinish from pressing confirm after
                // the screen has finished.
                cd.cancel();
                data=null;
                if(bitmap!=null&&!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                bitmap = null;
                // No setResult here, so the caller receives the default RESULT_CANCELED.
                finish();
            } else if (id == R.id.tv_sure) {
                cd.cancel();
                try {
                    // Captures what re currently draws, including the photo in iv, and copies it
                    // into a new bitmap. If the capture throws, the exception is swallowed and
                    // bitmap keeps whatever it held before.
                    re.setDrawingCacheEnabled(true);
                    //获取截图
                    re.buildDrawingCache();
                    bitmap = Bitmap.createBitmap(re.getDrawingCache());
                } catch (Exception e) {
                }
                if(bitmap!=null){
                    // Ownership passes to LocationChooseActivity. The field is nulled so that
                    // onDestroy does not recycle a bitmap the other screen now uses.
                    LocationChooseActivity.myBitmap=bitmap;
                    bitmap = null;
                }else{
                    LocationChooseActivity.myBitmap=bitmapTemp;
                }
                // The caller tells a confirm apart by this custom code 300.
                NFCConfirmActivity.this.setResult(300);
                finish();
            }
        }
    };

    
    /**
     * Created on the main thread as a field initializer, so handleMessage runs on the UI thread.
     * With a null bitmap the preview stays hidden and no countdown starts, leaving only the
     * buttons.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (bitmap != null) {
                        re.setVisibility(View.VISIBLE);
                        iv.setImageBitmap(bitmap);
                        re_bottom.setVisibility(View.VISIBLE);
                        cd.start();
                    }
                    break;
                default:
                    break;
            }

        }
    };

    private class MyThread extends Thread {
        @Override
        public void run() {
            // Missing or empty data still posts message 1, so the handler always hears back from
            // the thread.
            if (data == null || data.length == 0) {
                //预览有误
                bitmap = null;
                handler.sendEmptyMessage(1);
            } else {
                try {//执行解码
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    if (bitmap != null) {
                        Matrix matrix = new Matrix();
                        // Landscape images are rotated to portrait: 90 degrees for camera 0,
                        // otherwise 270. For example, 1920x1080 becomes 1080x1920. Portrait images
                        // are mirrored horizontally instead.
                        if (bitmap.getWidth() > bitmap.getHeight()) {
                            if (mCameraId == 0) {
                                matrix.postRotate(90);
                            } else {
                                matrix.postRotate(270);
                            }
                            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                        } else {
                            matrix.postScale(-1, 1);  //镜像水平翻转
                            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                        }
                    }
                    handler.sendEmptyMessage(1);
                }catch (Exception e) {
                    bitmap = null;
                    handler.sendEmptyMessage(1);
                }
            }
        }
    }
    @Override
    protected void onDestroy() {
        // Cancelling here keeps onFinish from clicking on a destroyed screen. A bitmap still owned
        // here, meaning it was never handed over, is recycled.
        cd.cancel();
        data=null;
        if(bitmap!=null&&!bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        super.onDestroy();
    }
}
