/*
 * Shows a draggable overlay window on top of other apps that reopens the video call when tapped.
 * onCreate first builds the window parameters, inflates the layout and adds it to the
 * WindowManager, then attaches a click listener and a touch listener to its image. The touch
 * listener shares wmParams and the start/stop coordinates with the window: MOVE shifts the window
 * by raw-pointer deltas, and UP snaps it to the nearer side and decides whether the gesture was a
 * drag or a tap. onDestroy removes the overlay, and bound clients get the running instance through
 * MyBinder.
 */
package com.garrania.videomeeting.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.aliyun.apsaravideo.sophon.videocall.VideoCallActivity;
import com.garrania.R;
import com.garrania.common.CommonField;

public class FloatVideoWindowService extends Service {

    private int mStartX; // 点击起始位置,用以判断移动点击
    private int mStartY; // 点击起始位置,用以判断移动点击
    private int mStopX; // 点击结束位置,用以判断移动点击
    private int mStopY; // 点击结束位置,用以判断移动点击
    /**
     * Reset on every DOWN and returned from onTouch, so it decides whether the view's own click
     * handling runs.
     */
    private boolean isMove; // 是否移动


    private LayoutInflater inflater;
    private View mFloatingLayout;
    private ImageView ivSmallSize;
    private WindowManager.LayoutParams wmParams;
    /**
     * Drag anchor, moved to the latest raw position after each MOVE, so each step adds only the
     * distance since the previous event.
     */
    private int mTouchStartX; // 点击位置解析拖动
    private int mTouchStartY;
    private int mTouchCurrentX;
    private int mTouchCurrentY;
    private WindowManager mWindowManager;

    public FloatVideoWindowService() {
    }




    /**
     * Each bind returns a new binder whose only job is to hand back this running service instance.
     */
    public IBinder onBind(Intent arg0) {
        return new MyBinder();
    }


    /**
     * 内部Binder类
     */
    public class MyBinder extends Binder {
        public FloatVideoWindowService getService() {
            return FloatVideoWindowService.this;
        }
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before initFloating, which looks up the image inside the layout that initWindow
        // inflates and adds.
        initWindow();
        initFloating();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }





    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this the overlay would stay attached to the WindowManager after the service is
        // gone.
        if (mFloatingLayout != null) {
            mWindowManager.removeView(mFloatingLayout);
        }
    }

    /***
     创建弹窗
     */
    private void initWindow(){
        mWindowManager = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
        wmParams = new WindowManager.LayoutParams();

        // From API 26 only TYPE_APPLICATION_OVERLAY is accepted for app overlays; older releases
        // use TYPE_PHONE. Both need the draw-over-other-apps permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        // NOT_FOCUSABLE and NOT_TOUCH_MODAL keep key input and touches outside the small window
        // going to whatever is underneath.
        wmParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        wmParams.dimAmount = 0.f;

        wmParams.format = PixelFormat.TRANSLUCENT; // 设置图片格式,效果为背景透明

        // 设置悬浮窗口长宽数据
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        wmParams.gravity = Gravity.LEFT | Gravity.TOP; // 调整悬浮窗口至左上角
        wmParams.x = 0; // 以屏幕左上角为原点，设置x、y初始值，相对于gravity
        wmParams.y = 210;

        inflater = LayoutInflater.from(getApplicationContext());
        // Inflated with no parent, so the root's own layout params are ignored and wmParams alone
        // sizes and places it.
        mFloatingLayout = inflater.inflate(R.layout.meeting_small_size_preview, null);
        mWindowManager.addView(mFloatingLayout, wmParams); // 添加mFloatLayout

    }

    private void initFloating() {
        ivSmallSize = (ImageView) mFloatingLayout.findViewById(R.id.iv_meeting_small_size);
        ivSmallSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A Service is not an Activity context, so NEW_TASK is required to start an
                // activity from here.
                Intent intentbac=new Intent(FloatVideoWindowService.this, VideoCallActivity.class);
                intentbac.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentbac);
            }
        });
        ivSmallSize.setOnTouchListener(new FloatingListener());
    }

    private class FloatingListener implements View.OnTouchListener {
        public boolean onTouch(View arg0, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isMove = false;
                    // Drag anchor and tap origin start at the same raw point; only the anchor
                    // moves during the drag.
                    mTouchStartX = (int) event.getRawX();
                    mTouchStartY = (int) event.getRawY();
                    mStartX = (int) event.getRawX();
                    mStartY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    mTouchCurrentX = (int) event.getRawX();
                    mTouchCurrentY = (int) event.getRawY();
                    // Example: DOWN at x 100, MOVE to 130 adds 30 to wmParams.x and moves the
                    // anchor to 130, so a later MOVE to 135 adds only 5.
                    wmParams.x += mTouchCurrentX - mTouchStartX;
                    wmParams.y += mTouchCurrentY - mTouchStartY;
                    mWindowManager.updateViewLayout(mFloatingLayout, wmParams);
                    mTouchStartX = mTouchCurrentX;
                    mTouchStartY = mTouchCurrentY;
                    break;
                case MotionEvent.ACTION_UP:
                    mStopX = (int) event.getRawX();
                    mStopY = (int) event.getRawY();
                    // Compares the window's left edge with half the screen width. Example: width
                    // 1080, view 200 wide, x 600 gives x 880, flush right; x 400 gives 0, flush
                    // left.
                    if (CommonField.deviceWidth / 2 < wmParams.x) {
                        wmParams.x = CommonField.deviceWidth - mFloatingLayout.getWidth();
                    } else {
                        wmParams.x = 0;
                    }
                    mWindowManager.updateViewLayout(mFloatingLayout, wmParams);
                    // A shift of at least 1 px in raw screen position counts as a move. Returning
                    // true then consumes the UP, so the click listener does not fire.
                    if (Math.abs(mStartX - mStopX) >= 1 || Math.abs(mStartY - mStopY) >= 1) {
                        isMove = true;
                    }
                    break;
            }
            // Returning false on DOWN and MOVE lets the clickable view keep tracking the gesture,
            // which is what fires the click on an UP without movement.
            return isMove;
        }
    }

}
