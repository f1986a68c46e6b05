// Stand-in for GSYVideoPlayer GSYVideoManager: keeps one player active at a time.
package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;

public class GSYVideoManager {
    private static final GSYVideoManager INSTANCE = new GSYVideoManager();
    private GSYVideoView current;
    private boolean needMute;

    public static GSYVideoManager instance() {
        return INSTANCE;
    }

    public static void releaseAllVideos() {
        if (INSTANCE.current != null) INSTANCE.current.onVideoReset();
        INSTANCE.current = null;
    }

    public void setCurrent(GSYVideoView player) {
        if (current != null && current != player) current.onVideoReset();
        current = player;
    }

    /** Mutes (or unmutes) this player's sound only, now and for the players that start later. */
    public void setNeedMute(boolean needMute) {
        this.needMute = needMute;
        if (current != null) current.applyMute();
    }

    public boolean isNeedMute() {
        return needMute;
    }

    public boolean isPlaying() {
        return current != null && current.getCurrentState() == GSYVideoView.CURRENT_STATE_PLAYING;
    }
}
