/*
 * Shows the receivers of one call log entry as a horizontal strip of avatar and name, used as the
 * nested list inside each row of CallLogBigBtnTopAdapter. The list passed to the constructor
 * becomes the backing store, and updateData clears and refills it in place. So the caller must
 * hand in a list that nothing else uses, as the outer holder does with a new ArrayList.
 */
package com.garrania.work.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.garrania.R;
import com.garrania.common.RoundImageView;
import com.garrania.videomeeting.entity.MeetingLog;

import java.util.List;

public class CallLogBigBtnTopInnerAdapter extends RecyclerView.Adapter<CallLogBigBtnTopInnerAdapter.ViewHolder> {
    private Context context;
    private List<MeetingLog.CallLogUser> list;
    /**
     * Overwritten on every bind; it holds nothing meaningful outside onBindViewHolder.
     */
    private MeetingLog.CallLogUser item;

    private ImageLoaderConfiguration configuration;
    private DisplayImageOptions optionsHead;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public CallLogBigBtnTopInnerAdapter(Context context, List<MeetingLog.CallLogUser> list) {
        this.context = context;
        this.list = list;

        // 初始化默认头像选项:
        configuration = new ImageLoaderConfiguration.Builder(context)
                .memoryCacheSize(20 * 1024 * 1024) // 20M
                .discCacheSize(100 * 1024 * 1024) // 100 Mb
                .build();
        optionsHead = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.contact_picture_placeholder)// 设置图片在下载期间显示的图片
                .showImageOnFail(R.drawable.contact_picture_placeholder)// 设置图片加载/解码过程中错误时候显示的图片
                .showImageForEmptyUri(R.drawable.contact_picture_placeholder)// 设置图片Uri为空或是错误的时候显示的图片
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();// 创建配置过得DisplayImageOption对象
        // Same singleton setup as the outer adapter. With the loader already configured, this init
        // only logs a warning and keeps the existing configuration.
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(configuration);
        }
    }

    /**
     * Clears before copying, so a null argument leaves the strip empty, and passing this adapter's
     * own list would also leave it empty. notifyDataSetChanged then rebinds every visible item.
     */
    public void updateData(List<MeetingLog.CallLogUser> list) {
        this.list.clear();
        if (list != null) this.list.addAll(list);
        notifyDataSetChanged();
    }


    @Override
    public CallLogBigBtnTopInnerAdapter.ViewHolder
    onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.layout_call_log_item_top_inner, parent, false);
        ViewHolder holder = new ViewHolder(convertView);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        item = list.get(position);
        // A null entry leaves the holder's name and avatar as they were.
        if (item == null) {
            return;
        } else {
            final String viewUserName = item.viewUserName;
            final String icon = item.icon;
            holder.tv_top_receiver_name.setText(viewUserName);
            // A null or empty icon shows the placeholder through showImageForEmptyUri.
            imageLoader.displayImage(icon, holder.rv_top_receiver, optionsHead, null, null);
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds the avatar and name views, looked up once per inflated item so binding avoids repeated
     * findViewById calls.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public View convertView;
        private RoundImageView rv_top_receiver;
        private TextView tv_top_receiver_name;

        public ViewHolder(View convertView) {
            super(convertView);
            this.convertView = convertView;
            rv_top_receiver = (RoundImageView) convertView.findViewById(R.id.rv_top_receiver);
            tv_top_receiver_name = (TextView) this.convertView.findViewById(R.id.tv_top_receiver_name);
        }
    }

}
