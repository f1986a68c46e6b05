/*
 * Shows a full-screen ad over a blurred copy of the static bitmap that the caller set beforehand.
 * A three-second countdown reveals the close button, and back presses are ignored, so that button
 * is the only way out. Closing finishes the activity and, if the launch intent carried a
 * "question_caption" extra, passes that string to AndroidMethod.handleOpenUrlNew.
 */
package com.garrania;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garrania.common.AndroidMethod;
import com.garrania.common.CountDownTimer;

public class FullScreenAdActivity extends Activity implements View.OnClickListener {

    private RelativeLayout rl_ad_view;

    private LinearLayout ll_ad;
    private LinearLayout ll_pb;
    private ImageButton btn_close_ad;
    private FrameLayout ad_view_container;
    /**
     * Callers must set this before starting the activity. The blur reads it on create, and
     * onDestroy recycles it and sets it to null, unless the activity is being made anew (the
     * device turned), as the new one blurs it again.
     */
    public static Bitmap bitmap;
    private RelativeLayout rootView_fullscreen;
    private boolean adShow = true;
    private String question_caption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen_ad);
        // This is null when the extra is absent, in which case closing only finishes the activity.
        question_caption = getIntent().getStringExtra("question_caption");
        initFullScreenAdView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isChangingConfigurations())
            return;
        bitmap.recycle();
        bitmap = null;
    }

    private void initFullScreenAdView() {
        ll_pb = (LinearLayout) findViewById(R.id.ll_pb);
        ll_ad = (LinearLayout) findViewById(R.id.ll_ad);

        rl_ad_view = (RelativeLayout) findViewById(R.id.rl_ad_view);
        rootView_fullscreen = (RelativeLayout) findViewById(R.id.rootView_fullscreen);
        btn_close_ad = (ImageButton) findViewById(R.id.btn_close_ad);
        ad_view_container = (FrameLayout) findViewById(R.id.ad_view_container);

        // Reads the static bitmap, so it must already be set; 15f is the blur radius passed
        // through.
        AndroidMethod.blurBitmap(FullScreenAdActivity.this, bitmap, rootView_fullscreen, 15f, R.color.color_DDDDDD);

        ll_ad.setVisibility(View.VISIBLE);
        // The ad container, close button and progress layout are all handed to AndroidMethod for
        // loading the ad.
        AndroidMethod.initAdViewFull(this, ad_view_container, btn_close_ad, ll_pb);

        btn_close_ad.setOnClickListener(this);

        // the close button appears only after three seconds
        new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                btn_close_ad.setVisibility(View.VISIBLE);
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_close_ad) {
            // finish() only schedules the close, so the hand-off below still runs with this
            // activity as its context.
            finish();
            if (question_caption != null) {
                AndroidMethod.handleOpenUrlNew(FullScreenAdActivity.this, question_caption);
            }
        }
    }

    @Override
    public void onBackPressed() {
    }
}
