// Stand-in for xUtils 2 BitmapUtils: shows a URL's image in an ImageView through Glide.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;

public class BitmapUtils {
    private final Context context;
    private DecodeFormat format = DecodeFormat.PREFER_ARGB_8888;

    public BitmapUtils(Context context) {
        this.context = context;
    }

    public BitmapUtils configDefaultBitmapConfig(Bitmap.Config config) {
        format = config == Bitmap.Config.ARGB_8888 ? DecodeFormat.PREFER_ARGB_8888 : DecodeFormat.PREFER_RGB_565;
        return this;
    }

    public void display(ImageView container, String uri) {
        Glide.with(context).load(uri).apply(new RequestOptions().format(format)).into(container);
    }
}
