/*
 * Shows the ImageBean bitmaps as a RecyclerView strip of thumbnails that drives a ViewPager:
 * tapping a thumbnail switches the pager to the page with the same index. The bean whose
 * currentNow flag is set shows a frame overlay. The adapter keeps the caller's list as is and
 * reads it on every count and bind. The constructor also builds display options and initializes
 * the shared ImageLoader with a memory-cache configuration.
 */
package com.brirovex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brirovex.bean.ImageBean;
import com.brirovex.view.IMGView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.garrania.R;

import java.util.ArrayList;

public class MySelectPicAdapter extends RecyclerView.Adapter<MySelectPicAdapter.ViewHolder> {

    private ViewPager viewPager;
    /**
     * Held by reference, not copied, so the caller's later changes to the list show up in
     * getItemCount and onBindViewHolder.
     */
    public ArrayList<ImageBean> images;
    private Context context;
    private ImageLoaderConfiguration configuration;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    public IMGView mImgView;
    private String text = "";

    public MySelectPicAdapter(Context context, ArrayList<ImageBean> list, ViewPager viewPager){
        this.context = context;
        this.images = list;
        this.viewPager = viewPager;

        //配置图片
        //加载框架配置
        configuration = new ImageLoaderConfiguration.Builder(context)
                .memoryCacheSize(20 * 1024 * 1024)
                .build();
        //图像加载类别
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.image)
                .cacheInMemory(true)//切换时是否仍旧先在本地读取
                .cacheOnDisk(false)//设置下载的图片是否缓存在SD卡中
                .considerExifParams(true)// 考虑exif参数
                .bitmapConfig(Bitmap.Config.RGB_565)//编码的配置及缩放类型
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
        // ImageLoader.getInstance returns a process-wide singleton, so this init call uses the
        // configuration built above, with a memory cache of 20 * 1024 * 1024 = 20,971,520 bytes.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(configuration);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated with a null parent, so layout_ attributes on the item's root are
        // not resolved against the RecyclerView.
        View view = View.inflate(context, R.layout.send_item_image, null);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int po) {
        final int position = po;
        // Throws if the list has shrunk without the adapter being notified, because the position
        // comes from the last known count.
        ImageBean bean = images.get(position);
        // The listener keeps the index from this bind, so tapping the thumbnail bound at position
        // 2 calls setCurrentItem(2).
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(position);
            }
        });
        // The bean's bitmap is set directly, so a null bitmap leaves the thumbnail empty.
        holder.iv.setImageBitmap(bean.bitmap);
        // Both branches are needed because holders are recycled. Without the else, a frame shown
        // for one bean would stay on the next bean bound to that holder. INVISIBLE keeps the
        // frame's space in the layout.
        if (bean.currentNow)
            holder.iv_frame.setVisibility(View.VISIBLE);
        else
            holder.iv_frame.setVisibility(View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }


    /**
     * Looks up the thumbnail and frame views once per inflated item, so binding does not search
     * the view tree again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public View view;
        public ImageView iv, iv_frame;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            iv = (ImageView) view.findViewById(R.id.iv);
            iv_frame = (ImageView) view.findViewById(R.id.iv_frame);
        }
    }

}
