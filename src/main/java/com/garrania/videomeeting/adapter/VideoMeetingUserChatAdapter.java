/*
 * Shows meeting users as rows of avatars loaded with Universal Image Loader. The constructor first
 * builds the loader configuration and the display options, then takes the ImageLoader singleton
 * and initializes it with that configuration. Binding needs both the loader and the options, so
 * this order must hold. Every row shows the default avatar while loading, on failure and for an
 * empty URI.
 */
package com.garrania.videomeeting.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.garrania.R;
import com.garrania.videomeeting.entity.MeetingGet;

import java.util.ArrayList;

public class VideoMeetingUserChatAdapter extends RecyclerView.Adapter<VideoMeetingUserChatAdapter.ViewHolder> {


    private Context context;

    private ArrayList<MeetingGet.User> items;
    private DisplayImageOptions options;

    public VideoMeetingUserChatAdapter(Context context, ArrayList<MeetingGet.User> items) {
        this.context = context;
        this.items = items;

        imageLoader_configuration();
        imageLoader_options();
        // Every bind reads this field, so it has to be set here before any row is displayed.
        if(imageLoader==null) {
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(configuration);
        }
    }


    private ImageLoader imageLoader;
    private ImageLoaderConfiguration configuration;
    /**
     * Builds the configuration from the adapter's context, with a memory cache size and a disk
     * cache size given in bytes. Only the init call in the constructor uses the result.
     */
    private void imageLoader_configuration(){
        //ImageLoaderConfiguration
        int memoryCacheSize_m = 20971520;// bytes
        int diskCacheSize_m = 104857600;// bytes
        configuration = new ImageLoaderConfiguration.Builder(context).memoryCacheSize(memoryCacheSize_m)//20M
                .discCacheSize(diskCacheSize_m)//100M
                .build();
    }

    /**
     * The same options object is passed to every displayImage call, so changing it affects all
     * rows.
     */
    private void imageLoader_options(){
        //DisplayImageOptions
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_avatar)
                .showImageOnFail(R.drawable.default_avatar)// 加载出错显示的图片
                .showImageForEmptyUri(R.drawable.default_avatar)// 设置图片Uri为空的时候显示的图片
                .cacheInMemory(true)
                .cacheOnDisk(true)// 缓存到sd卡
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)// 按整数倍计算缩放比例
                .build();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        ViewHolder vh = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_meeting_user_chat_item, viewGroup, false));

        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        final MeetingGet.User user = items.get(position);
        // No loading listener or progress listener is attached. An empty icon URI shows the
        // default avatar, as set in the options.
        imageLoader.displayImage(user.icon, viewHolder.iv_icon, options, null, null);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        public View view;
        public ImageView iv_icon;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
        }
    }
}
