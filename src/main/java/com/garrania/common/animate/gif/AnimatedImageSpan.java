package com.garrania.common.animate.gif;

public class AnimatedImageSpan extends android.text.style.DynamicDrawableSpan {
}
