/*
 * Shows a list of CartResponse.Item entries as card rows in a RecyclerView. Each row has a
 * remotely loaded image, a name, a code and an expiry date, and tapping it opens
 * CartListWebActivity when the item has a url. The constructor sets up the shared Universal Image
 * Loader singleton that loadImage uses for every row.
 */
package com.garrania.me;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.garrania.CartListWebActivity;
import com.garrania.R;
import com.garrania.entity.CartResponse;

import java.util.ArrayList;

public class CardAdapter extends RecyclerView.Adapter <CardAdapter.MyViewHolder>{
    /**
     * Only the reference is stored, so later changes the caller makes to this list show on the
     * next bind.
     */
    private ArrayList<CartResponse.Item> cardItems;
    private Context context;
    private ImageLoaderConfiguration configuration;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;

    public CardAdapter(Context context, ArrayList<CartResponse.Item> cardItems) {
        this.context = context;
        this.cardItems = cardItems;
        // Caps the loader at 20 MB of memory cache and 100 MB of disc cache.
        configuration = new ImageLoaderConfiguration.Builder(context).
                memoryCacheSize(20 * 1024 * 1024).// 20 Mb
                discCacheSize(100 * 1024 * 1024). // 100 Mb
                build();
        // Images are cached on disk only. RGB_565 takes 2 bytes per pixel instead of 4, and
        // IN_SAMPLE_INT shrinks large images by an integer factor when decoding.
        options = new DisplayImageOptions.Builder().
                cacheInMemory(false).// 设置下载的图片是否缓存在内存中
                cacheOnDisk(true).// 设置下载的图片是否缓存在SD卡中
                considerExifParams(true).
                bitmapConfig(Bitmap.Config.RGB_565).
                imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
        imageLoader = ImageLoader.getInstance();
        // The ImageLoader is a process-wide singleton, and Universal Image Loader ignores a second
        // init. So the configuration from the first adapter created stays in effect.
        imageLoader.init(configuration);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the root layout params of layout_card_item are not
        // resolved against the RecyclerView.
        View view = View.inflate(context,R.layout.layout_card_item,null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        loadImage(holder.iv_voucher,cardItems.get(position).img);
        holder.tv_name.setText(cardItems.get(position).memclassname);
        holder.tv_number.setText(cardItems.get(position).classmember_code);
        // Keeps only the text before the first space, so "X Y" becomes "X", then appends 到期
        // ("expires").
        holder.tv_date.setText(cardItems.get(position).expirydate.split(" ")[0]+"到期");
        // The click handler uses the position from bind time and reads the list again when the
        // click happens.
        holder.ll_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a non-null, non-empty url opens the web page, passed under the extra key
                // "url". Otherwise the tap does nothing.
                if(cardItems.get(position).url!=null&&!"".equals(cardItems.get(position).url)){
                    Intent intent = new Intent(context, CartListWebActivity.class);
                    intent.putExtra("url",cardItems.get(position).url);
                    context.startActivity(intent);
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return cardItems.size();
    }

    /**
     * Looks up the five row views once per created row, so each rebind skips findViewById.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{
        public ImageView iv_voucher;
        public TextView tv_name;
        public TextView tv_number;
        public TextView tv_date;
        public LinearLayout ll_bg;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.iv_voucher = itemView.findViewById(R.id.iv_voucher);
            this.tv_name = itemView.findViewById(R.id.tv_name);
            this.tv_number = itemView.findViewById(R.id.tv_number);
            this.tv_date = itemView.findViewById(R.id.tv_date);
            this.ll_bg = itemView.findViewById(R.id.ll_bg);
        }
    }

    /**
     * Shows the failure drawable immediately for a null or blank url. Otherwise it clears the old
     * image, shows the same drawable as a placeholder while loading, and replaces it with the
     * bitmap once loading completes. A cancelled load leaves the placeholder in place. The
     * trailing null means no progress listener.
     */
    private void loadImage(final ImageView iv, String imgUrl) {
        if (imgUrl != null && imgUrl.trim().length() > 0) {
            iv.setImageResource(0);
            imageLoader.displayImage(imgUrl.trim(), iv, options, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String arg0, View arg1) {
                    iv.setImageResource(R.drawable.ic_picture_loadfailed);
                }

                @Override
                public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                    iv.setImageResource(R.drawable.ic_picture_loadfailed);
                }

                @Override
                public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                    iv.setImageBitmap(arg2);
                }

                @Override
                public void onLoadingCancelled(String arg0, View arg1) {
                }
            }, null);
        } else {
            iv.setImageResource(R.drawable.ic_picture_loadfailed);
        }
    }
}
