// Stand-in for the app's xiawenquan image module (favourites list loader): loads a URL into an ImageView through Glide.
package com.xiawenquan.demo.image;

import android.content.Context;

public class ImageLoaderFavourate extends ImageLoader {
    public ImageLoaderFavourate(Context context) {
        super(context);
    }
}
