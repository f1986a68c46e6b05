// Stand-in for GSYVideoPlayer GSYVideoView: a FrameLayout playing one URL in an android.widget.VideoView, with a thumb and the layout's progress/current views.
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

import java.util.Locale;

public abstract class GSYVideoView extends FrameLayout {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    protected final VideoView videoView;
    protected VideoAllCallBack callBack;
    protected String url;
    protected boolean looping;
    protected long seekOnStart;
    protected int state = CURRENT_STATE_NORMAL;
    private View thumb;
    private MediaPlayer mediaPlayer;
    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (state == CURRENT_STATE_PLAYING) postDelayed(this, 500);
        }
    };

    public GSYVideoView(Context context) {
        this(context, null);
    }

    public GSYVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(looping);
                mediaPlayer = mp;
                applyMute();
                if (seekOnStart > 0) videoView.seekTo((int) seekOnStart);
                videoView.start();
                setState(CURRENT_STATE_PLAYING);
                if (callBack != null) callBack.onPrepared(url);
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                setState(CURRENT_STATE_AUTO_COMPLETE);
                if (callBack != null) callBack.onAutoComplete(url);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                setState(CURRENT_STATE_ERROR);
                if (callBack != null) callBack.onPlayError(url, what, extra);
                return true;
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View bar = findNamed("progress");
        if (bar instanceof SeekBar) ((SeekBar) bar).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int p, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (state == CURRENT_STATE_PLAYING || state == CURRENT_STATE_PAUSE) seekTo(seekBar.getProgress());
                if (callBack != null) callBack.onClickSeekbar(url);
            }
        });
    }

    private View findNamed(String name) {
        int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
        return id == 0 ? null : findViewById(id);
    }

    private void setState(int newState) {
        state = newState;
        if (thumb != null) thumb.setVisibility(newState == CURRENT_STATE_NORMAL || newState == CURRENT_STATE_AUTO_COMPLETE ? VISIBLE : GONE);
        removeCallbacks(progress);
        if (newState == CURRENT_STATE_PLAYING) post(progress);
        else updateProgress();
    }

    private void updateProgress() {
        boolean active = state == CURRENT_STATE_PLAYING || state == CURRENT_STATE_PAUSE;
        int pos = active ? videoView.getCurrentPosition() : 0;
        View bar = findNamed("progress"), current = findNamed("current");
        if (bar instanceof SeekBar) {
            ((SeekBar) bar).setMax(active ? Math.max(videoView.getDuration(), 0) : 100);
            ((SeekBar) bar).setProgress(pos);
        }
        if (current instanceof TextView)
            ((TextView) current).setText(String.format(Locale.US, "%02d:%02d", pos / 60000, pos / 1000 % 60));
    }

    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        this.url = url;
        return true;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setSeekOnStart(long seekOnStart) {
        this.seekOnStart = seekOnStart;
    }

    public void setThumbImageView(View view) {
        if (thumb != null) removeView(thumb);
        thumb = view;
        addView(view, 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        this.callBack = callBack;
    }

    public int getCurrentState() {
        return state;
    }

    public boolean isInPlayingState() {
        return state != CURRENT_STATE_NORMAL && state != CURRENT_STATE_ERROR && state != CURRENT_STATE_AUTO_COMPLETE;
    }

    public GSYVideoManager getGSYVideoManager() {
        return GSYVideoManager.instance();
    }

    public void startPlayLogic() {
        if (url == null) return;
        GSYVideoManager.instance().setCurrent(this);
        if (callBack != null) callBack.onStartPrepared(url);
        setState(CURRENT_STATE_PREPAREING);
        videoView.setVideoPath(url);
    }

    public void startAfterPrepared() {
        if (state != CURRENT_STATE_PAUSE) {
            startPlayLogic();
            return;
        }
        GSYVideoManager.instance().setCurrent(this);
        videoView.start();
        setState(CURRENT_STATE_PLAYING);
        if (callBack != null) callBack.onClickResume(url);
    }

    public void onVideoPause() {
        if (state != CURRENT_STATE_PLAYING) return;
        videoView.pause();
        setState(CURRENT_STATE_PAUSE);
    }

    public void onVideoReset() {
        boolean active = isInPlayingState();
        videoView.stopPlayback();
        mediaPlayer = null;
        setState(CURRENT_STATE_NORMAL);
        if (active && callBack != null) callBack.onComplete(url);
    }

    public void applyMute() {
        float volume = GSYVideoManager.instance().isNeedMute() ? 0f : 1f;
        if (mediaPlayer != null) mediaPlayer.setVolume(volume, volume);
    }

    public void seekTo(long position) {
        videoView.seekTo((int) position);
    }

    public int getCurrentPositionWhenPlaying() {
        return state == CURRENT_STATE_PLAYING || state == CURRENT_STATE_PAUSE ? videoView.getCurrentPosition() : 0;
    }
}
