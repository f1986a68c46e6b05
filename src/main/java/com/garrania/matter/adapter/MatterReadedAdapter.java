/*
 * Feeds a ListView with the read status of each member of a matter. Every row shows an avatar, a
 * display name, a project or store label, and either a read time or an absent marker. The caller
 * passes a fresh member list to updateData, which replaces the rows and asks the list to redraw.
 * getView then builds or reuses a row through the ViewHolder tag and fills it from the member at
 * that position. Avatars go through the Universal Image Loader singleton, which the constructor
 * sets up with the cache sizes and placeholder options used for every row.
 */
package com.garrania.matter.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.garrania.R;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.RoundImageView;
import com.garrania.work.bean.MatterReadedMember;

import java.util.ArrayList;

public class MatterReadedAdapter extends BaseAdapter {
    private Context context;
    /**
     * Backing list created in the constructor and never reassigned, so getCount's null check only
     * guards the field's default value.
     */
    private ArrayList<MatterReadedMember> items;
    private ImageLoaderConfiguration configuration;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;

    public MatterReadedAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
        // The caches are capped at 20 MB in memory and 100 MB on disk, computed as 20 * 1024 *
        // 1024 and 100 * 1024 * 1024 bytes.
        configuration = new ImageLoaderConfiguration.Builder(context)
                .memoryCacheSize(20 * 1024 * 1024) // 内存缓存大小
                .discCacheSize(100 * 1024 * 1024) // 磁盘缓存大小
                .build();
        // One placeholder drawable covers loading, failure and an empty URL, so the avatar slot is
        // never blank. RGB_565 stores two bytes per pixel instead of the four used by ARGB_8888.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.contact_picture_placeholder) // 正在加载图片的显示
                .showImageOnFail(R.drawable.contact_picture_placeholder) // 加载图片失败时显示
                .showImageForEmptyUri(R.drawable.contact_picture_placeholder) // 图片URl为空时显示
                .cacheInMemory(true) // 内存缓存
                .cacheOnDisk(true) // 磁盘缓存
                .considerExifParams(true) // 图片方向
                .bitmapConfig(Bitmap.Config.RGB_565) // 色彩
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT) // 缩放比例
                .build();
        // The field is always null in a new instance, so every construction fetches the
        // ImageLoader singleton and passes it this configuration.
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(configuration);
        }
    }

    /**
     * Clears first and then copies the given entries, so a null list leaves the adapter empty
     * instead of keeping old rows. notifyDataSetChanged makes the ListView call getCount and
     * getView again.
     */
    public void updateData(ArrayList<MatterReadedMember> list) {
        this.items.clear();
        if (list != null) {
            this.items.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever updateData replaces or reorders the
        // list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means no recycled row is available. The layout is inflated once and
        // its child views are cached in a ViewHolder stored as the view's tag, so later reuse
        // skips findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_matter_readed, null);
            holder.roundImage_head = (RoundImageView) convertView.findViewById(R.id.roundImage_head);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_project_name = (TextView) convertView.findViewById(R.id.tv_project_name);
            holder.ll_readed = (LinearLayout) convertView.findViewById(R.id.ll_readed);
            holder.tv_readtime = (TextView) convertView.findViewById(R.id.tv_readtime);
            holder.tv_absent = (TextView) convertView.findViewById(R.id.tv_absent);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Declared final so the click listener below can capture this row's member.
        final MatterReadedMember member = items.get(position);

        imageLoader.displayImage(member.icon, holder.roundImage_head, options, null, null);
        // The current user, matched against CommonField.idUser, is shown as the localized ME
        // string. If userid is null, equals throws and the catch falls back to the display name,
        // so a member without an id still gets a name.
        try {
            if (member.userid.equals(CommonField.idUser)) {
                holder.tv_name.setText(context.getString(R.string.ME));
            } else {
                holder.tv_name.setText(member.viewUserName + "");
            }
        } catch (Exception e) {
            holder.tv_name.setText(member.viewUserName + "");
        }

        // Project name wins over store name, and a blank string counts as missing after trim. For
        // example, a project name of "  " with store "Shop" shows "Shop"; with both blank the
        // label is hidden.
        if (member.project_name != null && member.project_name.trim().length() > 0) {
            holder.tv_project_name.setVisibility(View.VISIBLE);
            holder.tv_project_name.setText(member.project_name.trim());
        } else if (member.stores_name != null && member.stores_name.trim().length() > 0) {
            holder.tv_project_name.setVisibility(View.VISIBLE);
            holder.tv_project_name.setText(member.stores_name.trim());
        } else {
            holder.tv_project_name.setVisibility(View.GONE);
        }

        // A new listener is set on every bind, so a recycled avatar opens the profile of the
        // member it shows now, not the one it was first built for.
        holder.roundImage_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidMethod.jumpToPerson(context, member.viewUserName, member.userid);
            }
        });

        // Both visibilities are set in each branch because a recycled row may still carry the
        // opposite state from its previous member.
        if (member.logtypeid == -1) {//未查看
            holder.ll_readed.setVisibility(View.GONE);
            holder.tv_absent.setVisibility(View.VISIBLE);
        } else {//已查看
            holder.ll_readed.setVisibility(View.VISIBLE);
            holder.tv_absent.setVisibility(View.GONE);

            // Any failure while formatting enterdate clears the text, which also removes a read
            // time left over from the row's previous member.
            try {
                holder.tv_readtime.setText(AndroidMethod.getTimeStr1(context, member.enterdate));
            } catch (Exception e) {
                holder.tv_readtime.setText("");
            }
        }
        return convertView;
    }

    /**
     * Holds the row's child views, which are looked up once per inflated row.
     */
    class ViewHolder {
        public RoundImageView roundImage_head;
        public TextView tv_name, tv_project_name;
        public LinearLayout ll_readed;
        public TextView tv_readtime;
        private TextView tv_absent;
    }
}
