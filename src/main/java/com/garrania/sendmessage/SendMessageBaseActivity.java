package com.garrania.sendmessage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.Window;
import android.view.WindowManager;

/**
 * Base activity where a shake restores normal window brightness once a subclass has dimmed the
 * window with brightness 0.
 */
public class SendMessageBaseActivity extends Activity {
    private static final int SENSOR_SHAKE = 10;
    private Vibrator vibrator;
    protected boolean isDark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
    }

    @Override
    protected void onDestroy() {
        // The listener is removed here, so it stays registered until the activity is destroyed.
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorEventListener);
        }
        super.onDestroy();
    }

    private SensorManager sensorManager;
    //开启监听
    @Override
    protected void onResume() {
        super.onResume();
        if (sensorManager != null) {
            // getDefaultSensor returns null on a device without an accelerometer; registerListener
            // then returns false and shakes are never seen.
            sensorManager.registerListener(sensorEventListener,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    private SensorEventListener sensorEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            //当屏幕为黑时再摇一下则屏幕变亮
            if (isDark) {
                //得到x轴的控制加速度
                float x = event.values[0];
                //得到Y轴方向上的加速度
                float y = event.values[1];
                //得到Z轴方向上的加速度
                float z = event.values[2];

                //x,y,z只要有一个绝对值大于10
                // 说明在三个方向中的任意一个轴上移动的范围超过了正负10的最大范围
                int largeNumber = 10;
                // Readings include gravity, about 9.8 m/s² on whichever axis points down, so a
                // device at rest stays under 10 and only a shake crosses it.
                if (Math.abs(x) > largeNumber || Math.abs(y) > largeNumber || Math.abs(z) > largeNumber) {
                    //当摇动手机的时候，就将上述的handler类的一个实例handlerShake的handlemessage发送出去给主线程
                    Message msg = new Message();
                    msg.what = SENSOR_SHAKE;
                    // The handler is created with the activity on the main thread, so the
                    // brightness change runs there.
                    handlerShake.sendMessage(msg);
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };


    //该方法线程和Activity运行在同一个主线程中
    @SuppressLint("HandlerLeak")
    Handler handlerShake = new Handler() {
        //当handler接受到消息之后，就会执行下边代码
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //摇一摇
                case SENSOR_SHAKE:
                    //变为正常亮度
                    setWindowBrightness(-1);
                    isDark = false;
                    break;
                default:
                    break;
            }
        }
    };

    /*
     * 设置窗口亮度
     */
    protected void setWindowBrightness(int brightness) {
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        //将[0,255]换算为窗口亮度
        layoutParams.screenBrightness = brightness / 255.f;
        window.setAttributes(layoutParams);
        // Only 0 turns shake detection on. Values of -1 and above clear it, and values below -1
        // leave it unchanged.
        if (brightness == 0) {
            isDark = true;
        } else if (brightness >= (-1)) {
            isDark = false;
        }

    }

}
