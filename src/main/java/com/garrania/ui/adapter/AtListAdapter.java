/*
 * Lists chat group members, each row showing the member's icon, loaded by Universal Image Loader,
 * and the username. The constructor sets the loader's cache sizes and display options, and getView
 * reuses rows through a ViewHolder kept in the view's tag.
 */
package com.garrania.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.garrania.R;
import com.garrania.entity.MembersFromChatGroupResponse;

import java.util.List;

public class AtListAdapter extends BaseAdapter {
    private List<MembersFromChatGroupResponse.GroupUser> listGroupUser;
    private Context context;
    private ImageLoader imageLoader;
    private ImageLoaderConfiguration configuration;
    private DisplayImageOptions options;

    public int getCount() {
        // The list must not be null; its size is the row count.
        return listGroupUser.size();
    }

    public Object getItem(int position) {
        return listGroupUser.get(position);
    }

    public long getItemId(int position) {
        return position;
    }
    public AtListAdapter(Context context, List<MembersFromChatGroupResponse.GroupUser> listGroupUser){
        this.context = context;
        this.listGroupUser = listGroupUser;
        //初始化ImageLoader
        configuration = new ImageLoaderConfiguration.Builder(context)
                .memoryCacheSize(20*1024*1024)
                .discCacheSize(100*1024*1024)
                .build();
        // Images show R.drawable.image while loading and are cached on disk but not in memory.
        // They are decoded as RGB_565, two bytes per pixel, and subsampled by a whole-number
        // factor to fit the view.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.image)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
        // The field is null in every new adapter, so each construction takes the shared loader and
        // calls init with a 20 MiB memory cache (20*1024*1024 = 20,971,520 bytes) and a 100 MiB
        // disk cache.
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(configuration);
        }
    }

    public View getView(int position, View convertView, ViewGroup parent) {

       final MembersFromChatGroupResponse.GroupUser groupUser = listGroupUser.get(position);

        // A holder is made on every call but is only kept when a row is inflated; both paths then
        // read the holder back from the tag.
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.atlist_item, parent, false);
            holder.icon = (ImageView) convertView.findViewById(R.id.rv_icon);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);

        }
        holder = (ViewHolder) convertView.getTag();
        // Loads the icon from the URL that getIcon returns into the row's ImageView,
        // asynchronously.
        imageLoader.displayImage(groupUser.getIcon(), holder.icon);

        holder.name.setText(groupUser.getUsername());

        return convertView;
    }

    final class ViewHolder {

        public ImageView icon;
        public TextView name;
    }
}
