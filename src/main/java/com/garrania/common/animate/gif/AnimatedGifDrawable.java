package com.garrania.common.animate.gif;

public class AnimatedGifDrawable extends android.graphics.drawable.AnimationDrawable {
}
