// Stand-in for GSYVideoPlayer SystemPlayerManager: names the Android MediaPlayer core, the only one this stand-in has.
package com.shuyu.gsyvideoplayer.player;

public class SystemPlayerManager {
}
