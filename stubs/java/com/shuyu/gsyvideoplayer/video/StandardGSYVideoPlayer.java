// Stand-in for GSYVideoPlayer StandardGSYVideoPlayer: the player view used in layouts (its controls are the layout's children).
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class StandardGSYVideoPlayer extends GSYBaseVideoPlayer {
    private boolean thumbPlay;

    public StandardGSYVideoPlayer(Context context) {
        super(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNeedShowWifiTip(boolean needShowWifiTip) {
        // this stand-in never shows a mobile-data warning
    }

    public void setNeedLockFull(boolean needLockFull) {
        // this stand-in has no full-screen lock
    }

    public void setThumbPlay(boolean thumbPlay) {
        this.thumbPlay = thumbPlay;
    }

    @Override
    public void setThumbImageView(android.view.View view) {
        super.setThumbImageView(view);
        view.setOnClickListener(v -> {
            if (thumbPlay) startPlayLogic();
        });
    }
}
