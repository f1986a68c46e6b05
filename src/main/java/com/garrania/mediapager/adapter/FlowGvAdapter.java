/*
 * Binds FlowGvItem entries to staggered-grid cells whose width is the screen width minus the
 * spacing, divided by the activity's column count, and whose height follows each image's aspect
 * ratio. Images and videos are fetched remotely: GIFs through Glide, other formats through
 * Universal Image Loader. On that second path the loaded bitmap is scaled to the cell and kept in
 * a map keyed by URL, so later binds of the same item skip the request. Other data types, and
 * pictures that fail to load, show a file icon with the file name on a red mark. A tap sends
 * image, video and voice items back to the activity's goImageSelector and anything else to
 * AndroidMethod.checkFile.
 */
package com.garrania.mediapager.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.garrania.R;
import com.garrania.common.AndroidMethod;
import com.garrania.common.ScreenUtil;
import com.garrania.mediapager.activity.FlowGvActivity;
import com.garrania.mediapager.entity.FlowGvItem;
import com.garrania.mediapager.entity.PageData;

import java.util.HashMap;
import java.util.List;

public class FlowGvAdapter extends RecyclerView.Adapter<FlowGvAdapter.ImageViewHolder> {
    public final String TAG = "FlowGvAdapter";
    private List<FlowGvItem> imageList;
    private Context context;
    /**
     * The context must be a FlowGvActivity or this cast throws; its columNum is read on every
     * bind.
     */
    private FlowGvActivity activity;

    /**
     * Shared by all cells and recomputed near the top of each loadImage call from the data type of
     * the item being bound.
     */
    private boolean is_pic_video =true;
    private DisplayImageOptions options;

    /**
     * Lower-cased file prefix from the most recent showFileView call, or null when that item had a
     * blank name.
     */
    private String type=null;
    /**
     * Holds bitmaps already scaled to cell size, keyed by the item's plain imageUrl rather than by
     * the size-suffixed request URL.
     */
    private HashMap<String, Bitmap> hmBitMap = new HashMap<>();
    private int space;
    public FlowGvAdapter(List<FlowGvItem> imageList, Context context, int space) {
        this.imageList = imageList;
        this.context = context;
        this.activity = (FlowGvActivity)context;
        this.space = space;

        // RGB_565 and power-of-two down-sampling cut decoded memory; EXIF orientation is applied,
        // and results are cached both in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.flow_gv_item, parent, false);
        ImageViewHolder viewHolder = new ImageViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {

        loadImage(imageList.get(position),holder);
        holder.imageView.setTag(position);

        // The listener captures the position from bind time and reads the item from imageList
        // again when tapped.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlowGvActivity flowGvActivity = (FlowGvActivity)context;
                FlowGvItem itemModel = imageList.get(position);

                PageData.DataType _dataType =itemModel.page.dataType;
                if( _dataType == PageData.DataType.VIDEO
                        || _dataType == PageData.DataType.IMG    )
                {
                    flowGvActivity.goImageSelector(position);
                }else if(_dataType==PageData.DataType.VOICE)
                {
                    flowGvActivity.goImageSelector(position);
                }
                else
                {   String url=itemModel.imageUrl;
                    String fileName = itemModel.page.fileName;
                    long wfsize = itemModel.page.wfsize;
                    String _enterdate=itemModel.page.enterdate;
                    AndroidMethod.checkFile(context,_enterdate, url,fileName,wfsize);
                }

            }
        });
    }



    /**
     * Holders are recycled, so every overlay is hidden first to clear whatever the previous item
     * left visible; each branch below then shows only what applies.
     */
    private void loadImage(FlowGvItem imageModel, ImageViewHolder holder) {
        holder.iv_video.setVisibility(View.INVISIBLE);
        holder.imageView.setVisibility(View.INVISIBLE);
        holder.rl_pb.setVisibility(View.INVISIBLE);
        holder.tv_loading.setVisibility(View.INVISIBLE);
        holder.tv_mark.setVisibility(View.INVISIBLE);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.imageView.getLayoutParams();

        // The integer division happens before the cast. For example, a 1080px screen with space 0
        // and two columns gives 540, and a 1081px screen also gives 540.
        float item_width = (float) ((ScreenUtil.getScreenWidth(context) - space) / activity.columNum);
        params.width = (int)item_width;

        // Items without known dimensions are treated as square, and this writes the cell size back
        // into the model.
        if(imageModel.width == 0 || imageModel.height == 0){
            imageModel.width =(int)item_width;
            imageModel.height = (int)item_width;
        }

        float width = imageModel.width;
        float height = imageModel.height;
        // rate is height over width. For example, an 800x600 item in a 540px cell gives a rate of
        // 0.75 and a 405px cell height.
        float rate = height / width;
        params.height = (int) (item_width * rate);

        // Only the size sent to the server is capped at 260 wide, keeping the ratio, so 800x600 is
        // requested as 260x195. The cell height above is not affected.
        if (imageModel.width > 260)
        {
            width=260;
            height = width * rate;
        }

        // Only VIDEO and IMG load remotely. Other types get their layout params here, because no
        // load callback will set them later.
        if( imageModel.page.dataType == PageData.DataType.VIDEO
                || imageModel.page.dataType == PageData.DataType.IMG  )
        {
            holder.tv_mark.setBackgroundResource(R.drawable.bg_shade_blue);
            is_pic_video =true;
        }
        else
        {
            is_pic_video =false;
            holder.imageView.setLayoutParams(params);
        }

        if(hmBitMap.get(imageModel.imageUrl) != null){
            if(is_pic_video) {
                Bitmap bitmap = hmBitMap.get(imageModel.imageUrl);
                float bit_width = bitmap.getWidth();
                float bit_height = bitmap.getHeight();
                float bit_rate = bit_height / bit_width;
                // On a cache hit, the height comes from the cached bitmap's own ratio rather than
                // from the item's stated size.
                params.height = (int) (item_width * bit_rate);
                holder.imageView.setLayoutParams(params);
                holder.imageView.setImageBitmap(bitmap);
            }else
            {
                showFileView( imageModel, holder);
            }

            holder.imageView.setVisibility(View.VISIBLE);
            if(  imageModel.page.dataType == PageData.DataType.VIDEO)
            {
               holder.iv_video.setVisibility(View.VISIBLE);
            }else
            {
                holder.iv_video.setVisibility(View.GONE);
            }

            holder.rl_pb.setVisibility(View.GONE);
        } else {

            if(is_pic_video == true ) {

                // The extension must be non-null, and only an exact lower-case "gif" takes the
                // Glide path.
                if(imageModel.ext.equals("gif")) {
                    holder.rl_pb.setVisibility(View.VISIBLE);
                    holder.pb_loading.setVisibility(View.VISIBLE);

                    // Both callbacks return false, so Glide still places the drawable into the
                    // ImageView itself.
                    Glide.with(context).asGif().load(imageModel.imageUrl).listener(new RequestListener<GifDrawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                            holder.rl_pb.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target,
                                                       DataSource dataSource, boolean isFirstResource) {
                            holder.rl_pb.setVisibility(View.GONE);
                            holder.pb_loading.setVisibility(View.GONE);

                            // 让 gif 拉伸填满显示区域
                            ImageView.ScaleType _scaleType = holder.imageView.getScaleType();
                            if(_scaleType != ImageView.ScaleType.FIT_XY)
                            {
                                holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            }
                            ViewGroup.LayoutParams _params = holder.imageView.getLayoutParams();

                            // Cell height follows the GIF's intrinsic ratio. GIFs are never stored
                            // in hmBitMap, so each bind loads them again through Glide.
                            float bit_width = resource.getIntrinsicWidth();
                            float bit_height = resource.getIntrinsicHeight();
                            float bit_rate = bit_height / bit_width;
                            _params.height = (int) (item_width * bit_rate);
                            holder.imageView.setLayoutParams(_params);

                            holder.imageView.setVisibility(View.VISIBLE);
                            return false;
                        }}).into(holder.imageView);
                } else
                {
                    // Stored on the holder so that the holder keeps the listener made for its most
                    // recent bind.
                    holder.imageLoadingListener = new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String uri, View view) {
                            holder.rl_pb.setVisibility(View.VISIBLE);
                            holder.tv_loading.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            holder.tv_loading.setVisibility(View.GONE);
                            // On failure the cell keeps the height computed from the item's ratio
                            // and falls back to the file icon.
                            holder.imageView.setLayoutParams(params);
                            holder.imageView.setVisibility(View.VISIBLE);
                            showFileView(imageModel, holder);
                        }

                        @Override
                        public void onLoadingComplete(String uri, View view, Bitmap bitmap) {
                            holder.rl_pb.setVisibility(View.GONE);
                            holder.tv_loading.setVisibility(View.GONE);

                            float bit_width = bitmap.getWidth();
                            float bit_height = bitmap.getHeight();
                            float bit_rate = bit_height / bit_width;
                            params.height = (int) (item_width * bit_rate);
                            holder.imageView.setLayoutParams(params);

                            // The scaled copy, not the decoded original, is both displayed and
                            // cached.
                            Bitmap bit_src_new = AndroidMethod.zoomImg(bitmap, params.width, params.height);
                            holder.imageView.setImageBitmap(bit_src_new);
                            hmBitMap.put(imageModel.imageUrl, bit_src_new);
                            holder.imageView.setVisibility(View.VISIBLE);

                            if (imageModel.page.dataType == PageData.DataType.VIDEO) {
                                holder.iv_video.setVisibility(View.VISIBLE);
                            } else {
                                holder.iv_video.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }

                    };

                    // Videos load their thumbnail URL instead of the media URL.
                    String _url = imageModel.imageUrl;
                    if(imageModel.page.dataType == PageData.DataType.VIDEO)
                    {
                        _url = imageModel.page.vdoThumbnail;
                    }

                    // The size goes on as extra query parameters joined with "&", so the base URL
                    // is expected to already hold a query string. Because width and height are
                    // floats, they print as e.g. "&width=260.0&height=195.0".
                    ImageLoader.getInstance().displayImage(_url+"&width=" + width + "&height=" + height, holder.imageView, options, holder.imageLoadingListener,new ImageLoadingProgressListener() {
                        @Override
                        public void onProgressUpdate(String imageUri, View view, int current, int total) {

                            // Percentage of bytes received. Any value above 100 is shown as 99.
                            int _progress = (int) (((float)current / (float)total) * 100);

                            if(_progress>100)
                            {   _progress=99;
                            }
                            holder.tv_loading.setText(_progress+"%");
                       }

                    });

                }


            }else
            {
                // Non-media items go straight to the file placeholder without any network request.
                holder.imageView.setVisibility(View.VISIBLE);
                showFileView( imageModel, holder);
                }
        }
    }

    /**
     * Turns the cell into a file placeholder. The progress area is hidden and the mark turns red;
     * a non-blank name is shown trimmed and its lower-cased prefix picks the icon. A blank or null
     * name hides the mark and passes a null type to setFileIcon.
     */
    private void showFileView(FlowGvItem itemModel, ImageViewHolder holder) {
        holder.rl_pb.setVisibility(View.GONE);
        holder.tv_mark.setBackgroundResource(R.drawable.bg_shade_red);
        String _fileName= itemModel.page.fileName;
        if(_fileName!=null && _fileName.trim().length()>0) {
            holder.tv_mark.setText(_fileName.trim());
            holder.tv_mark.setVisibility(View.VISIBLE);
            type= ""+ AndroidMethod.getFilePrefix(_fileName.trim()).toLowerCase();
        }else
        {
            holder.tv_mark.setVisibility(View.INVISIBLE);
            type=null;
        }
        AndroidMethod.setFileIcon(holder.imageView,type);
    }



    @Override
    public int getItemViewType(int position) {
        // Each rounded value of screen width divided by item height, times ten, becomes its own
        // view type, so holders are recycled only between items whose heights round alike. For
        // example, a 1080px screen and a height of 600 give 18.
        return Math.round((float) ScreenUtil.getScreenWidth(context) / imageList.get(position).height * 10);
    }

    @Override
    public int getItemCount() {
        return imageList.size();
    }

    /**
     * 瀑布流单项的视图持有者
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ImageView iv_video;
        RelativeLayout rl_pb;
        TextView tv_loading;
        TextView tv_mark;
        ProgressBar pb_loading;
        /**
         * Assigned in loadImage only on the non-GIF remote path.
         */
        ImageLoadingListener imageLoadingListener;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            iv_video = (ImageView) itemView.findViewById(R.id.iv_video);
            rl_pb = (RelativeLayout) itemView.findViewById(R.id.rl_pb);
            pb_loading = (ProgressBar) itemView.findViewById(R.id.progressBar);
            tv_loading = (TextView) itemView.findViewById(R.id.tv_loading);
            tv_mark = (TextView) itemView.findViewById(R.id.tv_mark);
        }
    }

}
