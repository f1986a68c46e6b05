package com.garrania.send.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.garrania.R;
import com.garrania.contactgroup.HorizontalListView;
import com.garrania.send.DealPictureActivity;
import com.brirovex.bean.ImageBean;

import java.util.ArrayList;

/**
 * Adapter for a horizontal strip of picked images. A null entry in images shows the add-image tile
 * instead of a picture.
 */
public class DealPicture_adapter extends BaseAdapter
{
    private Context context;
    private ArrayList<ImageBean> images;
    private HorizontalListView listView;
    private ImageLoaderConfiguration configuration;
    private DisplayImageOptions options, options2;
    private ImageLoader imageLoader;

    public DealPicture_adapter(Context context, ArrayList<ImageBean> images, HorizontalListView listView)
    {
        this.context = context;
        this.images = images;
        this.listView = listView;
        // Memory cache of 20 * 1024 * 1024 = 20 MiB. ImageLoader is a process-wide singleton, so
        // this configuration applies only if nothing has initialised it before.
        configuration = new ImageLoaderConfiguration.Builder(context)
                .memoryCacheSize(20 * 1024 * 1024).build();
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.image) // 设置图片下载期间显示的图片
                .cacheInMemory(true).cacheOnDisk(false).considerExifParams(true) // 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

        // Same as options but without a loading placeholder; used only by dowmLoad2.
        options2 = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(false).considerExifParams(true) // 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(configuration);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder vh = null;
        if (convertView == null)
        {
            vh = new ViewHolder();
            convertView = View.inflate(context, R.layout.deal_picture_item, null);
            vh.iv = (ImageView) convertView.findViewById(R.id.iv);
            vh.iv_frame = (ImageView) convertView.findViewById(R.id.iv_frame);
            convertView.setTag(vh);
        } else
            vh = (ViewHolder) convertView.getTag();
        // Only the item at DealPictureActivity.oldPosition shows the frame. Both branches set
        // visibility because a recycled view keeps its previous state.
        if (DealPictureActivity.oldPosition == position)
        {
            vh.iv_frame.setVisibility(View.VISIBLE);
        } else
        {
            vh.iv_frame.setVisibility(View.INVISIBLE);
        }
        if (images.get(position) == null)
            vh.iv.setImageResource(R.drawable.add_img);
        else
        {
            dowmLoad(vh.iv, "file:///" + images.get(position).getImageUri());
        }
        return convertView;
    }

    @Override
    public int getCount()
    {
        return images.size();
    }

    @Override
    public Object getItem(int position)
    {
        return images.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    private void dowmLoad(ImageView iv, String path)
    {
        imageLoader.displayImage(path, iv, options, null, null);
    }

    public void dowmLoad2(ImageView iv, String path)
    {
        imageLoader.displayImage("file:///" + path, iv, options2, null, null);
    }

    class ViewHolder
    {
        ImageView iv, iv_frame;
    }

    /**
     * Records oldPosition as the framed item, hides the frame on newPosition's view and shows it
     * on oldPosition's. getChildAt counts only visible children, so positions are shifted: with
     * first visible 3, position 5 is child 2. Off-screen items give null and are skipped; getView
     * restores them later from oldPosition.
     */
    public void updateStatus(int newPosition, int oldPosition)
    {
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        DealPictureActivity.oldPosition = oldPosition;
        View newView = listView.getChildAt(newPosition - firstVisiblePosition);
        View oldView = listView.getChildAt(oldPosition - firstVisiblePosition);
        if (newView != null)
        {
            ((ImageView) newView.findViewById(R.id.iv_frame)).setVisibility(View.INVISIBLE);
        }

        if (oldView != null)
        {
            ((ImageView) oldView.findViewById(R.id.iv_frame)).setVisibility(View.VISIBLE);
        }
    }
}
