package com.garrania.send.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.garrania.R;
import com.garrania.send.SelectTargetActivity;
import com.brirovex.bean.ImageBean;

import java.util.ArrayList;

/**
 * Image grid where a tap toggles selection. Selected URIs live in the static
 * SelectTargetActivity.uris, capped at 50.
 */
public class SeclectTarget_Adapter extends RecyclerView.Adapter<SeclectTarget_Adapter.ViewHolder> {

    private String sureText = "";
    private SelectTargetActivity context;
    private ArrayList<ImageBean> images;
    private ImageLoaderConfiguration configuration;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;

    public SeclectTarget_Adapter(SelectTargetActivity context, ArrayList<ImageBean> images) {
        this.context = context;
        this.images = images;

        // Read once so the confirm button label can be rebuilt with the count on every tap.
        sureText = context.getString(R.string.sure);

        // The loader is a shared singleton, so this configuration may be ignored if another
        // adapter already initialised it.
        configuration = new ImageLoaderConfiguration.Builder(context).memoryCacheSize(20 * 1024 * 1024).build();
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.image)            // 设置图片下载期间显示的图片
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)                    // 设置图片的解码类型
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

        imageLoader = ImageLoader.getInstance();
        imageLoader.init(configuration);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = View.inflate(context, R.layout.send_item, null);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int i) {
        final ImageBean imageBean = images.get(i);
        // The icon is set in both branches because holders are recycled across positions.
        if (imageBean.isSelected()) {
            holder.iv2.setImageResource(R.drawable.selected);
        } else {
            holder.iv2.setImageResource(R.drawable.un_selected);
        }

        // The listener captures this bind's imageBean; rebinding the holder replaces it.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageBean.isSelected()) {
                    holder.iv2.setImageResource(R.drawable.un_selected);
                    imageBean.setSelected(false);
                    SelectTargetActivity.uris.remove(imageBean.getImageUri());
                } else {
                    // Deselecting is always allowed. Selecting stops at 50 entries; past that the
                    // bean stays unselected and a toast is shown.
                    if (SelectTargetActivity.uris.size() < 50) {
                        imageBean.setSelected(true);
                        holder.iv2.setImageResource(R.drawable.selected);
                        SelectTargetActivity.uris.add(imageBean.getImageUri());
                    } else {
                        String string = context.getString(R.string.max_img_limit_reached, 50);
                        Toast.makeText(context, string, Toast.LENGTH_SHORT).show();
                    }
                }

                // With 3 selected the label is sureText followed by " (3)".
                context.bt_sure.setText(sureText + " (" + SelectTargetActivity.uris.size() + ")");
            }
        });

        imageLoader.displayImage("file:///" + images.get(i).getImageUri(), holder.iv, options, null, null);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv2;
        public ImageView iv;
        public View view;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            iv = (ImageView) view.findViewById(R.id.iv);
            iv2 = (ImageView) view.findViewById(R.id.iv2);
        }
    }
}
