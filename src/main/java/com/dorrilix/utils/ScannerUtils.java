package com.dorrilix.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.dorrilix.bean.ScannerItemType;
import com.garrania.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * Shared state of the picture / video picker: what is being picked (itemType), how many at most
 * (KEY_MAX), the grid's column count, the loaders of the thumbnails, and screen sizes.
 */
public class ScannerUtils {

    public static ScannerItemType itemType = ScannerItemType.IMAGE;
    public static int KEY_MAX = 50;
    public static int GV_COLUMS = 3;
    public static ImageLoader imageLoader;
    public static DisplayImageOptions options;
    public static ThumbLoaderUtils thumbLoaderUtils;

    public static void initImageLoader(Context context) {
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.no_pic).showImageOnFail(R.drawable.no_pic)
                .cacheInMemory(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
        imageLoader = ImageLoader.getInstance();
    }

    public static void initThumbLoaderUtils(Context context) {
        thumbLoaderUtils = new ThumbLoaderUtils(context);
    }

    public static int getWidthPixels(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeightPixels(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
