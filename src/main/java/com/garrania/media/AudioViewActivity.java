package com.garrania.media;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.Toast;

import com.garrania.R;

/** Player of the sound at extra "audiourl" (web address or local path), with play controls. */
public class AudioViewActivity extends Activity implements MediaController.MediaPlayerControl {

    private final MediaPlayer player = new MediaPlayer();
    private MediaController controller;
    private boolean prepared;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final FrameLayout root = new FrameLayout(this);
        setContentView(root);
        controller = new MediaController(this, false);
        controller.setMediaPlayer(this);
        controller.setAnchorView(root);

        String url = getIntent().getStringExtra("audiourl");
        if (url == null || url.trim().length() == 0) {
            Toast.makeText(this, R.string.file_get_fail, Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            player.setDataSource(url);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    prepared = true;
                    mp.start();
                    root.post(new Runnable() {
                        public void run() {
                            controller.show(0);
                        }
                    });
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Toast.makeText(AudioViewActivity.this, R.string.file_get_fail, Toast.LENGTH_SHORT).show();
                    finish();
                    return true;
                }
            });
            player.prepareAsync();
        } catch (Exception e) {
            Toast.makeText(this, R.string.file_get_fail, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        player.release();
        super.onDestroy();
    }

    public void start() {
        if (prepared) player.start();
    }

    public void pause() {
        if (prepared) player.pause();
    }

    public int getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    public int getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    public void seekTo(int pos) {
        if (prepared) player.seekTo(pos);
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public int getBufferPercentage() {
        return 100;
    }

    public boolean canPause() {
        return true;
    }

    public boolean canSeekBackward() {
        return true;
    }

    public boolean canSeekForward() {
        return true;
    }

    public int getAudioSessionId() {
        return player.getAudioSessionId();
    }
}
