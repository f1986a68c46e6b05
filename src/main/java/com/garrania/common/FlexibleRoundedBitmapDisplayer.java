package com.garrania.common;

public class FlexibleRoundedBitmapDisplayer implements com.nostra13.universalimageloader.core.display.BitmapDisplayer {
}
