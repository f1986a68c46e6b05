// Stand-in for the Aliyun RTC video call screen: the call service is not available, so it says so and can be closed.
package com.aliyun.apsaravideo.sophon.videocall;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class VideoCallActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText("Video call not available");
        text.setOnClickListener(v -> finish());
        setContentView(text);
    }
}
