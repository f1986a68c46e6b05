// Stand-in for GSYVideoPlayer PlayerFactory: records the chosen player core (playback always uses Android's MediaPlayer).
package com.shuyu.gsyvideoplayer.player;

public class PlayerFactory {
    private static Class<?> playManager = SystemPlayerManager.class;

    public static void setPlayManager(Class<?> manager) {
        playManager = manager;
    }
}
