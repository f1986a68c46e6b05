package com.garrania.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

/** VideoView that fills the size its parent gives it instead of keeping the video's ratio. */
public class MyVideoView extends VideoView {

    /** The player of the prepared video, set by the owner in its OnPreparedListener. */
    public MediaPlayer mediaPlayer;

    public MyVideoView(Context context) {
        super(context);
    }

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Plays without sound (chat previews). */
    public void mute() {
        if (mediaPlayer != null) mediaPlayer.setVolume(0f, 0f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }
}
