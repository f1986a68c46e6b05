/*
 * Shows promotion images as an endlessly swipeable pager. getCount reports Integer.MAX_VALUE, and
 * instantiateItem maps each page position onto the promotion list by modulo. For each page it
 * builds an ImageView, loads the image through BitmapUtils, and opens CartListWebActivity with
 * that promotion's URL when tapped. The list must not be empty, since a size of 0 makes the modulo
 * throw ArithmeticException.
 */
package com.garrania.productlist.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.lidroid.xutils.BitmapUtils;
import com.garrania.CartListWebActivity;
import com.garrania.rest.CuXiaoResponse;

import java.util.List;

public class MyPagerAdapter extends PagerAdapter {

    private Context context;
    private List<CuXiaoResponse.CuXiaoList> cuXiaoList;
    private BitmapUtils bitmapUtils;
    public MyPagerAdapter(Context context, List<CuXiaoResponse.CuXiaoList> cuXiaoList) {
        this.context = context;
        this.cuXiaoList = cuXiaoList;

        bitmapUtils = new BitmapUtils(context);
        // ARGB_4444 stores 2 bytes per pixel instead of the 4 used by ARGB_8888, which halves
        // bitmap memory at a lower colour depth.
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.ARGB_4444);
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;   //返回一个很大的值，实现无限滑动
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the page key, so a reference comparison
        // is enough here.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);  //销毁预加载以外的view对象
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {  //创建一个view对象
        ImageView image = new ImageView(context);

        ImageView.ScaleType type = ImageView.ScaleType.FIT_XY;

        image.setScaleType(type);

        // With 3 promotions, page 7 shows entry 7 % 3 = 1. The URL is read once here and captured
        // by the click listener below.
        String promotionUrl = cuXiaoList.get(position % cuXiaoList.size()).getPromotion_url();

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, CartListWebActivity.class);
                intent.putExtra("url", promotionUrl);
                intent.putExtra("activityName", "WeiYingGouFragment");
                context.startActivity(intent);
            }
        });

        // The size suffix starts with &, so each image URL is expected to already contain a query
        // string.
        bitmapUtils.display(image, cuXiaoList.get(position % cuXiaoList.size()).getPromotion_img_url() + "&width=640&height=240");
        container.addView(image);
        return image;
    }
}
