/*
 * Shows a non-focusable dialog anchored near the top of the screen, with a message in plain text
 * or HTML and a chronometer counting up from when it is shown. Each showDialog call restarts a
 * three-minute countdown. When the countdown ends, and is_clear was passed as true, the dialog
 * calls setChannelNull on CommonField.elderlyServicesActivity and closes itself. The cancel button
 * calls meetingLeave on that same activity before closing, and dismiss always stops the countdown.
 */
package com.garrania.videomeeting.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.TextView;

import com.garrania.R;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.CountDownTimer;
import com.garrania.dialog.MyAlertDialog;

public class TopDialog extends MyAlertDialog {
    private TextView text;
    private Context context;
    private boolean is_clear = false;
    private Chronometer timer;
    private TimeCount timeCount;
    private boolean isUseHtml = false;
    private Button btn_cancel;

    public TopDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.toast_xml);
        initView();
        setWindow();
    }

    private void initView() {
        text = (TextView) findViewById(R.id.text);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This call goes through the shared static activity reference, which is not
                // null-checked here, unlike in onFinish.
                CommonField.elderlyServicesActivity.meetingLeave(null,"close");
                dismiss();
            }
        });
        timer = (Chronometer) findViewById(R.id.timer);
    }

    @Override
    public void dismiss() {
        // Stopping the countdown here keeps onFinish from firing after the dialog has been closed
        // by the button or by other code.
        if (timeCount != null)
            timeCount.cancel();

        super.dismiss();
    }

    public void showDialog(String content, boolean is_clear, boolean isUseHtml) {
        if (!AndroidMethod.isCanShow(context, this))
            return;

        this.is_clear = is_clear;
        this.isUseHtml = isUseHtml;
        // show() must come before setText, because onCreate, which finds the views, runs on the
        // first show; before that, text is null.
        show();

        if (isUseHtml) {
            content = content.trim();
            text.setText(AndroidMethod.fromHtml(content));
        } else {
            text.setText(content);
        }

        startTimeCount();

        // Cancelling the old countdown makes a repeated showDialog restart the full time instead
        // of running two timers.
        if (timeCount != null) {
            timeCount.cancel();
            timeCount = null;
        }

        // 3*60*1000 = 180000 ms, which is three minutes, with a tick every second; onTick does
        // nothing.
        timeCount = new TimeCount(3*60*1000, 1000);
        timeCount.start();
    }

    private void startTimeCount() {

        timer.setBase(SystemClock.elapsedRealtime());
        timer.start();
    }


    private class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {

            if (timeCount != null)
                timeCount.cancel();

            // When is_clear is false, the dialog stays open after the countdown until it is
            // dismissed some other way.
            if (is_clear&&CommonField.elderlyServicesActivity!=null) {
                CommonField.elderlyServicesActivity.setChannelNull();
                dismiss();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }
    }

    private void setWindow() {
        Window win = getWindow();

        win.setGravity(Gravity.CENTER);
        win.setBackgroundDrawableResource(R.color.color_FFFFFF);
        WindowManager.LayoutParams params = win.getAttributes();
        win.getWindowManager().getDefaultDisplay();
        // TOP replaces the CENTER gravity set above, and y puts the dialog 20 px below the top
        // edge.
        params.gravity = Gravity.TOP;
        params.y = 20;
        // Assigning flags replaces all existing window flags. A non-focusable window does not take
        // key focus, and touches outside it pass to the window behind.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        win.setAttributes(params);
        setCanceledOnTouchOutside(false);
        // This background replaces the color set earlier, so only this drawable is shown.
        win.setBackgroundDrawableResource(R.drawable.bg_ffffff_1);
    }
}
