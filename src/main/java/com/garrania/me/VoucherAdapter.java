/*
 * Binds a list of voucher entries into RecyclerView rows, each showing a remote image, a name, a
 * start date and an end date, and opening CartListWebActivity with the entry's url when the row is
 * tapped. The constructor configures the shared Universal Image Loader instance.
 * onCreateViewHolder inflates a row whose views MyViewHolder looks up once. onBindViewHolder fills
 * those views from the list by position and hands the image URL to loadImage. The adapter keeps
 * the caller's list reference, so getItemCount follows that list's current size.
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
import com.garrania.entity.VoucherResponse;

import java.util.ArrayList;

public class VoucherAdapter extends RecyclerView.Adapter<VoucherAdapter.MyViewHolder> {
    private Context context;
    private ArrayList<VoucherResponse.Item> voucherItems ;

    private ImageLoaderConfiguration configuration;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;

    public VoucherAdapter(Context context, ArrayList<VoucherResponse.Item> voucherItems){
        this.context = context;
        this.voucherItems = voucherItems;

        // A 20 × 1024 × 1024 = 20,971,520-byte memory cache; RGB_565 stores 2 bytes per pixel
        // instead of 4 for ARGB_8888, and IN_SAMPLE_INT decodes with an integer downsampling
        // factor to cut bitmap size further.
        configuration = new ImageLoaderConfiguration.Builder(context).memoryCacheSize(20 * 1024 * 1024).build();
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
        // ImageLoader is a process-wide singleton, so this configuration targets the same instance
        // used by every other caller of getInstance.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(configuration);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // No parent is passed, so the root layout parameters declared in the row layout are not
        // applied by the RecyclerView.
        View view = View.inflate(context, R.layout.layout_voucher_item, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        loadImage(holder.iv_voucher, voucherItems.get(position).img);
        holder.tv_name.setText(voucherItems.get(position).goods_name);
        // Only the text before the first space is shown, so a value like "A B" becomes "A"
        // followed by the start suffix; valid_start_date and valid_end_date must be non-null.
        holder.tv_number.setText(voucherItems.get(position).valid_start_date.split(" ")[0] + "开始");
        holder.tv_date.setText(voucherItems.get(position).valid_end_date.split(" ")[0] + "到期");

        // A new listener is attached on every bind, replacing the one left by the row's previous
        // position.
        holder.ll_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The url is looked up at tap time through the bound position; a null or empty url
                // makes the tap do nothing.
                if (!(voucherItems.get(position).url == null) && !"".equals(voucherItems.get(position).url)) {
                    Intent intent;
                    intent = new Intent(context, CartListWebActivity.class);
                    intent.putExtra("url", voucherItems.get(position).url);
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return voucherItems.size();
    }

    private void loadImage(final ImageView iv, String imageUrl) {
        // A null, empty or whitespace-only URL skips loading and goes straight to the default
        // drawable.
        if (imageUrl != null && imageUrl.trim().length() > 0) {
            // Clearing the image first stops a recycled row from showing the previous entry's
            // picture while the new one loads.
            iv.setImageResource(0);
            imageLoader.displayImage(imageUrl.trim(), iv, options, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    // The load-failed drawable doubles as the placeholder shown until
                    // onLoadingComplete replaces it with the decoded bitmap.
                    iv.setImageResource(R.drawable.ic_picture_loadfailed);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view,
                                            FailReason failReason) {
                    iv.setImageResource(R.drawable.ic_picture_loadfailed);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view,
                                              Bitmap loadedImage) {
                    iv.setImageBitmap(loadedImage);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            }, null);
        } else {
            // 设置默认图片
            iv.setImageResource(R.drawable.ic_picture_loadfailed);
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
            public ImageView iv_voucher;
            public TextView tv_name;
            public TextView tv_date;
            public TextView tv_number;
            public LinearLayout ll_bg;
        public MyViewHolder(View itemView) {
            super(itemView);
            // The views are looked up once per holder so binding does not search the row again.
            iv_voucher = (ImageView) itemView.findViewById(R.id.iv_voucher);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            tv_number = (TextView) itemView.findViewById(R.id.tv_number);
            ll_bg = (LinearLayout) itemView.findViewById(R.id.ll_bg);
        }
    }
}
