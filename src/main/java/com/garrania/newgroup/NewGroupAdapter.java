/*
 * Adapter that shows each UserInfo as a row with a round avatar and a published name; tapping a
 * row opens ChatActivity for that entry. It keeps the caller's list by reference, so changes the
 * caller makes appear after notifyDataSetChanged. Avatars load through Universal Image Loader with
 * the options built in the constructor.
 */
package com.garrania.newgroup;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.garrania.ChatActivity;
import com.garrania.R;
import com.garrania.chatnew.db.UserInfo;
import com.garrania.common.RoundImageView;

import java.util.List;

/**
 * new android group chat adapter
 */

public class NewGroupAdapter extends BaseAdapter {

    Context context;
    /**
     * The caller's list, not a copy; a null list is shown as empty.
     */
    List<UserInfo> list;
    private ImageLoaderConfiguration configuration;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public NewGroupAdapter(Context context, List<UserInfo> list) {
        this.list = list;
        this.context = context;
        configuration = new ImageLoaderConfiguration.Builder(context)
                .memoryCacheSize(20 * 1024 * 1024) // 20 Mb
                .discCacheSize(100 * 1024 * 1024) // 100 Mb
                .build();
        // One placeholder covers loading, failure and a missing URI. Images are cached on disk
        // only. RGB_565 uses 2 bytes per pixel instead of 4, and IN_SAMPLE_INT shrinks large
        // images by an integer sample factor.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.contact_picture_placeholder)
                .showImageOnFail(R.drawable.contact_picture_placeholder)
                .showImageForEmptyUri(R.drawable.contact_picture_placeholder)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
        // ImageLoader.getInstance returns the library's shared singleton, which must be
        // initialised before displayImage is called in getView.
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(configuration);
        }
    }

    @Override
    public int getCount() {

        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position is used as the id, so ids are not stable when the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final UserInfo doc = (UserInfo)getItem(i);
        viewHolder holder = null;
        // A fresh row is inflated only when there is no recycled view; a recycled row reuses the
        // views cached in its tag.
        if(view == null) {
            view = View.inflate(context, R.layout.newgroup_list_item, null);
            holder = new viewHolder();
            holder.vip_friend_item_name2 =(TextView)view.findViewById(R.id.vip_friend_item_name2);
            holder.vip_friend_item_logo2 =(RoundImageView)view.findViewById(R.id.vip_friend_item_logo2);

            view.setTag(holder);
        }else{
            holder = (viewHolder)view.getTag();
        }

        String image=doc.getIcon();
        String name =doc.getPublishedname();
        // A null icon URL shows the placeholder, because of showImageForEmptyUri.
        imageLoader.displayImage(image,holder.vip_friend_item_logo2,options,null,null);
        if(name == null) {
            holder.vip_friend_item_name2.setText(context.getString(R.string.unnamed));
        }else{
            holder.vip_friend_item_name2.setText(name);
        }
        // The listener is set again on every bind, so a recycled row opens the entry it currently
        // shows, captured in the final `doc`.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(context, ChatActivity.class);
                // ChatActivity gets the docId as the chat target. The user name and published name
                // are sent separately, the second one as the title, with appid and flag fixed at
                // "1".
                intent.putExtra("to", doc.getDocId());
                intent.putExtra("icon", doc.getIcon());

                intent.putExtra("name", doc.getUserName());
                intent.putExtra("actionbar_name", doc.getPublishedname());
                intent.putExtra("appid", "1");
                intent.putExtra("flag", "1");
                context.startActivity(intent);
            }
        });

        return view;
    }

    public class viewHolder{
        TextView vip_friend_item_name2;
        RoundImageView vip_friend_item_logo2;
    }
}
