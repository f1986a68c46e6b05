/*
 * Displays attachment `Element`s as tiles whose look depends on the lowercased `wfextension`: an
 * "add" tile, a video thumbnail, a local image loaded through Universal Image Loader, or a generic
 * file icon with its filename. Tapping the add tile opens `IssueNewsGroupPhotoActivity` in "+"
 * mode, but only when the item count fits a limit chosen by the type of the first item. Tapping
 * any other tile opens the same activity in "edit" mode, after storing the element on
 * `QuickToDoActivity.quickToDoActivity`. `getFileType()` reads the first item, and
 * `getFileType(Intent)` turns that type into a "collectType" extra.
 */
package com.garrania.issuenews.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dorrilix.utils.ScannerUtils;
import com.garrania.R;
import com.garrania.collect.bean.Element;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.MyThumbnailUtils;
import com.garrania.issuenews.activity.IssueNewsGroupPhotoActivity;
import com.garrania.issuenews.activity.QuickToDoActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class AttachmentAdapter extends RecyclerView.Adapter<AttachmentAdapter.ViewHolder> {

    private Context context;
    private DisplayImageOptions options;
    private int maskColor;
    private int btn_gray_up_deep;
    private int count;
    private int dpWidth;
    private ArrayList<Element> items;
    private MyThumbnailUtils myThumbnailUtils;
    /**
     * Static map from video path to its thumbnail bitmap, filled by `GetVideoThumbAsync` and
     * shared by every adapter instance.
     */
    public static HashMap<String, Bitmap> hm_videoItem = new HashMap<String, Bitmap>();
    private ImageLoader imageLoader;
    private ImageLoaderConfiguration configuration;
    private int MAX_COUNT;

    private int dpGap;

    public AttachmentAdapter(Context context, ArrayList<Element> items) {
        this.context = context;
        // 80dp converted to pixels; it is the target width and height for generated video
        // thumbnails. `dpGap` is 20dp, used as the gap between tiles.
        this.dpWidth = AndroidMethod.dip2px(this.context, 80);
        this.dpGap = AndroidMethod.dip2px(this.context, 20);
        this.items = items;
        initValue();
    }

    private void initValue() {
        maskColor = this.context.getResources().getColor(R.color.color_AA636363);
        btn_gray_up_deep = this.context.getResources().getColor(R.color.btn_gray_up_deep);

        // Bitmaps are cached in memory and on disk, decoded as RGB_565 (2 bytes per pixel instead
        // of 4 for ARGB_8888), and scaled exactly to the target view size.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();

        // Memory cache limit: 20 * 1024 * 1024 = 20,971,520 bytes.
        configuration
                = new ImageLoaderConfiguration.Builder(this.context)
                .memoryCacheSize(20 * 1024 * 1024)
                .build();

        // The shared loader is configured from this adapter's context before any `displayImage`
        // call is made through it.
        ImageLoader.getInstance().init(configuration);
        imageLoader = ImageLoader.getInstance();

        myThumbnailUtils = new MyThumbnailUtils();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.attachment_grid_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final Element element = items.get(position);

        // A non-blank subject becomes the caption; the generic-file branch below may replace it
        // with the filename.
        if (element.subject != null && element.subject.trim().length() > 0) {
            holder.tv_mark.setText(element.subject.trim());
            holder.tv_mark.setVisibility(View.VISIBLE);
        } else {
            holder.tv_mark.setVisibility(View.GONE);
        }

        // Clears state left in a recycled tile: hides the video icon and cancels any pending load,
        // so an earlier image cannot land on this reused view.
        holder.iv_vidio.setVisibility(View.GONE);
        imageLoader.cancelDisplayTask(holder.iv);

        String fileType = null;
        String str_type = null;
        if (element.wfextension != null) {
            str_type = element.wfextension.toLowerCase();
        }
        // `fileType` is set only when the extension names video or image. For example,
        // "image/jpeg" keeps "image/jpeg", while "application/pdf" leaves it null and falls to the
        // generic-file branch.
        if (str_type != null && (str_type.contains("video") || str_type.contains("image"))) {
            fileType = str_type;
        }

        // The add tile and media tiles are cropped to fill the tile; other files use the shared
        // file-icon scale type.
        if (element.isAddImg || fileType != null) {
            holder.iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            holder.iv.setScaleType(CommonField.FILE_ICON_SCALETYPE);
        }

        if (element.isAddImg) {
            holder.iv.setImageResource(R.drawable.collect_add);
            holder.iv.setBackgroundColor(Color.parseColor("#00000000"));
        } else if (fileType != null && fileType.contains("video")) {
            // Removes the old drawable before the thumbnail arrives, leaving a grey placeholder.
            holder.iv.setImageResource(0);
            holder.iv.setBackgroundColor(btn_gray_up_deep);

            String localVideoUrl = element.url;
            String videoUrl = element.fileSn;
            String thumbnailUrl = element.thumbnails;
            // `url` is the local path; `thumbnails` is the fallback used when that file is
            // missing.
            setVideoThumb(holder, videoUrl, localVideoUrl, thumbnailUrl);

            holder.iv_vidio.setVisibility(View.VISIBLE);
            holder.tv_mark.setBackgroundResource(R.drawable.bg_shade_blue);
        } else if (fileType != null && fileType.contains("image")) {
            holder.iv.setImageResource(0);
            holder.iv.setBackgroundColor(btn_gray_up_deep);
            holder.tv_mark.setBackgroundResource(R.drawable.bg_shade_blue);

            String file_url = "file://" + element.url;
            imageLoader.displayImage(file_url, holder.iv, options);

            holder.btn_videoMark.setVisibility(View.GONE);
        } else {
            // For a non-media file, the filename replaces the subject caption, and its extension
            // (lowercased) chooses the icon. With a blank filename, `fileType` stays null when
            // passed to `setFileIcon`.
            if (element.wffilename != null && element.wffilename.trim().length() > 0) {
                holder.tv_mark.setText(element.wffilename.trim());
                holder.tv_mark.setVisibility(View.VISIBLE);
                fileType = "" + AndroidMethod.getFilePrefix(element.wffilename.trim()).toLowerCase();
            } else {
                holder.tv_mark.setVisibility(View.GONE);
            }
            AndroidMethod.setFileIcon(holder.iv, fileType);

            holder.iv.setBackgroundColor(Color.WHITE);
            holder.btn_videoMark.setVisibility(View.GONE);
            holder.tv_mark.setBackgroundResource(R.drawable.bg_shade_red);
        }

        // The first tile gets no left margin and every later tile gets a 20dp gap. The margin is
        // reset on each bind because a recycled view may previously have sat at position 0.
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.view.getLayoutParams();
        if (position > 0) {
            lp.setMargins(dpGap, 0, 0, 0);
        } else {
            lp.setMargins(0, 0, 0, 0);
        }

        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (element.isAddImg) {
                    // The picker opens only while no instance is held in the activity's static
                    // field, so taps cannot stack a second copy.
                    if (IssueNewsGroupPhotoActivity.issueNewsGroupPhotoActivity == null){
                        Intent intent = new Intent(context, IssueNewsGroupPhotoActivity.class);
                        intent.putExtra("from", "middleButton");
                        intent.putExtra("flag", "middleButton");
                        intent.putExtra("oper", "+");

                        // The first item's type sets the limit. Type 0 opens only when the list
                        // holds exactly one item. Image or video (1 or 2) opens when the size is
                        // from 2 to 49; at 50 items the tap does nothing. File (3) opens only
                        // below 2 items.
                        int type = getFileType(intent);

                        if (type == 0) {
                            if (items.size() == 1)
                                context.startActivity(intent);
                        } else if (type == 1 || type == 2) {
                            if (items.size() > 1 && items.size() < 50)//只能+49张
                                context.startActivity(intent);
                        } else if (type == 3) {
                            if (items.size() < 2)//只能添加一个文件
                                context.startActivity(intent);
                        }
                    }
                } else {
                    // Edit mode also passes the tapped position and the element's local path.
                    Intent intent = new Intent(context, IssueNewsGroupPhotoActivity.class);
                    intent.putExtra("from", "middleButton");
                    intent.putExtra("flag", "middleButton");
                    intent.putExtra("position", position);
                    intent.putExtra("oper", "edit");

                    intent.putExtra("editUrl", element.url);

                    getFileType(intent);
                    // The element is handed over through a static field, so
                    // `QuickToDoActivity.quickToDoActivity` must be non-null at the moment of the
                    // tap.
                    QuickToDoActivity.quickToDoActivity.editElement = element;
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * Adds "collectType" as image, video or file for types 1 to 3; type 0 adds no extra. Returns
     * the type either way.
     */
    public int getFileType(Intent intent) {
        int type = getFileType();
        if (type == 1) {
            intent.putExtra("collectType", "image");
        } else if (type == 2) {
            intent.putExtra("collectType", "video");
        } else if (type == 3) {
            intent.putExtra("collectType", "file");
        }

        return type;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public ArrayList<Element> getItems() {
        return items;
    }

    /**
     * Refills the existing list object in place, so a list obtained earlier from `getItems()` sees
     * the same contents.
     */
    public void updateData(ArrayList<Element> elementList) {
        items.clear();
        items.addAll(elementList);
        notifyDataSetChanged();
    }

    final class ViewHolder extends RecyclerView.ViewHolder {
        public View blank;
        public View view;

        public ImageView iv;
        public TextView tv;
        public Button btn_videoMark;
        public TextView tv_mark;
        public ImageView iv_vidio;

        public ViewHolder(View view) {
            super(view);
            this.view = view;

            iv = (ImageView) view.findViewById(R.id.iv);
            iv_vidio = (ImageView) view.findViewById(R.id.iv_vidio);
            btn_videoMark = (Button) view.findViewById(R.id.btn_videoMark);
            tv_mark = (TextView) view.findViewById(R.id.tv_mark);
            tv = (TextView) view.findViewById(R.id.tv);
        }
    }

    /**
     * If the local video file exists, its first frame is shown through the ScannerUtils thumb
     * loader, which is created on first use. Otherwise `thumbnailUrl` is loaded by the image
     * loader.
     */
    private void setVideoThumb(final ViewHolder holder, String videoUrl, final String localVideoUrl, String thumbnailUrl) {
        //获取本地视频第一帧
        File videoFile = new File(localVideoUrl);
        Log.e("VVV", localVideoUrl);
        if (videoFile.exists()) {
            String path = localVideoUrl;
            if (ScannerUtils.thumbLoaderUtils == null)
                ScannerUtils.initThumbLoaderUtils(context);
            ScannerUtils.thumbLoaderUtils.showVideoThumbByAsyncTask(path, holder.iv);
        } else {
            imageLoader.displayImage(thumbnailUrl, holder.iv);
        }
    }

    // 0: unknown, 1: image, 2: video, 3: file (taken from the first item)
    public int getFileType() {
        // Example: "video/mp4" gives 2. "image" is tested before "video" and "file", so the first
        // match wins. A null `wfextension` throws inside the try, and the method returns 0.
        int type = 0;
        if (items != null && items.size() > 0) {
            try {
                Element element = items.get(0);
                String str_type = element.wfextension;
                if (str_type.contains("image"))
                    type = 1;
                else if (str_type.contains("video"))
                    type = 2;
                else if (str_type.contains("file"))
                    type = 3;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return type;
    }

    /**
     * Builds a square thumbnail of `dpWidth` pixels off the main thread, then shows it and records
     * it in `hm_videoItem` under its path.
     */
    class GetVideoThumbAsync extends AsyncTask<String, String, Bitmap> {
        public String url, id;
        public ImageView imageView;
        private Bitmap bitmap;

        public GetVideoThumbAsync(ImageView imageView, String url, String id) {
            this.imageView = imageView;
            this.url = url;
            this.id = id;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            try {
                // If creation throws, `bitmap` stays null, so the view is cleared and null is
                // stored for that path.
                bitmap = myThumbnailUtils.createVideoThumbnail(url, dpWidth, dpWidth);
            } catch (Exception e) {

            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            this.imageView.setImageBitmap(bitmap);
            hm_videoItem.put(url, bitmap);
        }
    }
}
