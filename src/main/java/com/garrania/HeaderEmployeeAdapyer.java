/*
 * Binds a list of staff entries to rows of avatar, name and colour marker. The constructor
 * configures the shared Universal Image Loader instance, onBindViewHolder loads the avatar URL or
 * falls back to a placeholder, and the payload overload redraws a row from the Bundle that
 * HeaderEmployeeDiffCallback builds. Tapping an avatar forwards the entry's id_user and
 * stores_rmk_name to CommonField.chatNew2Frangment when that static field is set. hmColor is never
 * created here, so a caller must assign it before any row with a non-empty wkcolor is bound.
 */
package com.garrania;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.garrania.common.CommonField;
import com.garrania.contact.bean.UserCorpStaffResponse.UserCorpStaff;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HeaderEmployeeAdapyer extends RecyclerView.Adapter<HeaderEmployeeAdapyer.ViewHolder> {
    private Context context;
    /**
     * setData only swaps this reference; the caller must still notify the adapter or dispatch a
     * DiffUtil result.
     */
    public ArrayList<UserCorpStaff> items;
    private DisplayImageOptions options;
    /**
     * Maps a wkcolor string to the drawable shown in iv_color; a key missing from the map leaves
     * the marker's current drawable but still makes it visible.
     */
    public HashMap<String, GradientDrawable> hmColor;
    private ImageLoader imageLoader;
    private ImageLoaderConfiguration configuration;

    class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv;
        public ImageView iv_color;
        public TextView tv_name;

        public View view;
        public ViewHolder(View view) {
            super(view);
            this.view = view;
            this.iv = (ImageView) view.findViewById(R.id.iv);
            this.iv_color = (ImageView) view.findViewById(R.id.iv_color);
            this.tv_name = (TextView) view.findViewById(R.id.tv_name);
        }
    }

    public HeaderEmployeeAdapyer(Context context, ArrayList<UserCorpStaff> items){
        this.context = context;
        this.items = items;

        configuration = new ImageLoaderConfiguration.Builder(context)		//设置缓存的详细信息
                .memoryCacheSize(20*1024*1024)									//内存缓存 20m
                .discCacheSize(20*5*1024*1024)									//SD卡缓存 100m
                .build();

        options = new DisplayImageOptions.Builder()							//加载图片的相关配置信息
                .showImageOnLoading(R.drawable.contact_picture_placeholder)		//设置图片下载期间显示的图片
                .cacheInMemory(false)											//设置是否在内存中缓存
                .cacheOnDisk(true)												//设置是否在sdcard中缓存
                .considerExifParams(true)										//是否考虑JPEG图像EXIF参数（旋转，翻转）
                .bitmapConfig(Bitmap.Config.RGB_565)							//设置图片的解码类型，//色彩的模式
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)					//设置图片缩放方式
                .build();

        // ImageLoader is a process-wide singleton, so every adapter built here calls init on the
        // same instance the rest of the app uses.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(configuration);
    }

    public void setData(ArrayList<UserCorpStaff> items)
    {
        this.items=items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the layout root's own layout params; RecyclerView
        // gives the row default ones.
        View view = View.inflate(context, R.layout.header_employee_item, null);
        HeaderEmployeeAdapyer.ViewHolder holder = new HeaderEmployeeAdapyer.ViewHolder(view);
        // Holders are never reused, so each bind works on a freshly inflated row and old images or
        // click listeners cannot carry over, at the cost of inflating a new row whenever one comes
        // on screen.
        holder.setIsRecyclable(false);
        return holder;
    }

    @Override
    public void onBindViewHolder(HeaderEmployeeAdapyer.ViewHolder holder, int position) {
        final UserCorpStaff item = items.get(position);
        String thumbnailPhoto = item.icon;
        // A null, empty or whitespace-only URL shows the placeholder directly; otherwise the
        // placeholder shows while the loader fetches, caching on disk but not in memory.
        if(thumbnailPhoto!=null&&thumbnailPhoto.trim().length()>0)
        {
            imageLoader.displayImage(thumbnailPhoto, holder.iv, options, null, null);
        }else{
            holder.iv.setImageResource(R.drawable.contact_picture_placeholder);
        }
        // The listener captures this row's item, so a tap reports the entry bound here.
        holder.iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CommonField.chatNew2Frangment!=null)
                {
                    CommonField.chatNew2Frangment.getDocIdByUseridFromContact(item.id_user, item.stores_rmk_name);
                }
            }
        });

        String nameCN=item.viewUserName;

        holder.tv_name.setText(nameCN);

        String wkcolor=item.wkcolor;
        if(wkcolor!=null&&wkcolor.trim().length()>0)
        {
            if(hmColor.get(wkcolor)!=null) {
                holder.iv_color.setImageDrawable(hmColor.get(wkcolor));
            }
            holder.iv_color.setVisibility(View.VISIBLE);
        }else
        {
            holder.iv_color.setVisibility(View.GONE);
        }
    }


    @Override
    public void onBindViewHolder(@NonNull HeaderEmployeeAdapyer.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full rebind; otherwise only the first payload is read, and
        // it must be the Bundle from getChangePayload or the cast throws.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            Bundle bundle = (Bundle) payloads.get(0);
            String id_user = bundle.getString(HeaderEmployeeDiffCallback.ID_USER);
            String icon = bundle.getString(HeaderEmployeeDiffCallback.ICON);
            final String stores_rmk_name = bundle.getString(HeaderEmployeeDiffCallback.NAME);
            String color = bundle.getString(HeaderEmployeeDiffCallback.COLOR);
            if(icon!=null&&icon.trim().length()>0)
            {
                imageLoader.displayImage(icon, holder.iv, options, null, null);
            }else{
                holder.iv.setImageResource(R.drawable.contact_picture_placeholder);
            }
            final String id_userF=id_user;
            holder.iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(CommonField.chatNew2Frangment!=null)
                    {
                        CommonField.chatNew2Frangment.getDocIdByUseridFromContact(id_userF, stores_rmk_name);
                    }
                }
            });

            // The partial bind shows viewUserName, as the full bind does.
            holder.tv_name.setText(items.get(position).viewUserName);

            if(color!=null&&color.trim().length()>0)
            {
                if(hmColor.get(color)!=null) {
                    holder.iv_color.setImageDrawable(hmColor.get(color));
                }
                holder.iv_color.setVisibility(View.VISIBLE);
            }else
            {
                holder.iv_color.setVisibility(View.GONE);
            }
        }
    }
}
