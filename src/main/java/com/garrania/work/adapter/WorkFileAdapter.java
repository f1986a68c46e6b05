/*
 * Shows task attachments in a RecyclerView whose rows are either heading strings or groups of up
 * to four file tiles. The constructor and notifyDataSetChanged(os) flatten every group into
 * taskFiles, so the media pager can page across all attachments in order. onBindViewHolder passes
 * each tile to downLoad, which shows it as an image, a video thumbnail or a file-type icon with
 * its name. Video thumbnails come from a local file when it exists and are generated in
 * GetVideoThumbAsync. videoThumbKeys records which result each ImageView still waits for, so late
 * results skip recycled tiles.
 */
package com.garrania.work.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.garrania.R;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.MyThumbnailUtils;
import com.garrania.mediapager.activity.MediaPagerActivity;
import com.garrania.mediapager.entity.PageData;
import com.garrania.work.TaskDetailActivity;
import com.garrania.work.bean.DocTaskResponse;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class WorkFileAdapter extends RecyclerView.Adapter<WorkFileAdapter.WorkFileViewHolder> {

    /**
     * Row source indexed by adapter position. A String element becomes a heading row, and any
     * other element is cast to a list of TaskFile and becomes a tile row.
     */
    private ArrayList<Object> os;
    private Context context;
    private final  int fileIconWidth= CommonField.deviceWidth/7;
    /**
     * Generated video thumbnails keyed by the text after "sn=" in the file url. It is filled by
     * GetVideoThumbAsync and lives as long as the adapter.
     */
    public HashMap<String,Bitmap> hm_videoItem=new HashMap<>();
    /**
     * Maps each tile ImageView to the thumbnail key it currently expects. downLoad removes the
     * entry on every rebind, so a thumbnail finishing later is not shown on a view that now
     * displays another file.
     */
    private HashMap<ImageView,String> videoThumbKeys=new HashMap<>();
    private MyThumbnailUtils myThumbnailUtils;
    private int imageSize;
    /**
     * All TaskFile entries from every list in os, in row order. The pager position and its page
     * list both come from this one list.
     */
    private ArrayList<DocTaskResponse.TaskFile> taskFiles;
    private DisplayImageOptions options;
    private LinearLayout.LayoutParams layoutParamsLeft;
    private LinearLayout.LayoutParams layoutParamsMiddle;
    private LinearLayout.LayoutParams layoutParamsRight;
    private RelativeLayout.LayoutParams layoutParamsImageView;
    private ImageLoader imageLoader;
    private ImageLoaderConfiguration configuration;

    public WorkFileAdapter(Context context, ArrayList<Object> os) {
        this.context = context;
        this.os = os;
        taskFiles = new ArrayList<DocTaskResponse.TaskFile>();
        initFiles();

        // Square tile edge: a quarter of the screen width left after 32dp of padding. For example,
        // on a 1080px screen where 32dp is 96px, (1080 - 96) / 4 = 246px.
        imageSize = (CommonField.deviceWidth - AndroidMethod.dip2px(context, 32)) / 4;
        int marginBig = AndroidMethod.dip2px(context, 5.0F);
        int marginSmall = AndroidMethod.dip2px(context, 2.0F);
        // These params objects are shared by every holder. Outer tiles get 5dp on the row edge and
        // 2dp between tiles.
        layoutParamsImageView = new RelativeLayout.LayoutParams(imageSize, imageSize);
        layoutParamsLeft = new LinearLayout.LayoutParams(imageSize , imageSize);
        layoutParamsLeft.setMargins(marginBig, 0, marginSmall, 0);
        layoutParamsMiddle = new LinearLayout.LayoutParams(imageSize , imageSize);
        layoutParamsMiddle.setMargins(marginSmall,0,marginSmall,0);
        layoutParamsRight = new LinearLayout.LayoutParams(imageSize , imageSize);
        layoutParamsRight.setMargins(marginSmall, 0, marginBig, 0);

        options   = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
        // 20971520 bytes is a 20 MiB memory cache for the ImageLoader singleton used by
        // setVideoThumb.
        configuration=new ImageLoaderConfiguration.Builder(context).memoryCacheSize(20971520).build();
        imageLoader=ImageLoader.getInstance();
        imageLoader.init(configuration);
    }

    /**
     * Rebuilds taskFiles from scratch by appending the lists in os in order and skipping heading
     * strings. A null os leaves it empty.
     */
    private void initFiles() {
        taskFiles.clear();
        if (os == null) return;
        for (Object obj : os) {
            if (obj instanceof ArrayList) {
                taskFiles.addAll((ArrayList<DocTaskResponse.TaskFile>) obj);
            }
        }
        myThumbnailUtils=new MyThumbnailUtils();    }

    /**
     * Use this for new data rather than the plain notifyDataSetChanged(), so taskFiles and the
     * pager indexes follow the new rows.
     */
    public void notifyDataSetChanged(ArrayList<Object> os) {
        this.os = os;
        initFiles();
        this.notifyDataSetChanged();
    }

    @Override
    public WorkFileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_work_file_item, parent, false);
        return new WorkFileViewHolder(context, itemView);
    }

    @Override
    public void onBindViewHolder(final WorkFileViewHolder holder, int position) {
        Object obj = os.get(position);
        if (obj instanceof String) {
            holder.tv_time.setVisibility(View.VISIBLE);
            holder.ll_img.setVisibility(View.GONE);
            holder.tv_time.setText(obj.toString());

        } else {
            // Each group must hold at least one file, because get(0) is always read. Groups with
            // more than four files show only the first four.
            ArrayList<DocTaskResponse.TaskFile> files = (ArrayList<DocTaskResponse.TaskFile>) obj;
            holder.tv_time.setVisibility(View.GONE);
            holder.ll_img.setVisibility(View.VISIBLE);
            downLoad(holder.tv_name1, holder.iv1,holder.iv_video1, files.get(0));
            holder.v1.setVisibility(View.VISIBLE);
            // Slots past the group size are hidden. For example, size 3 fills and shows v1 to v3
            // and hides v4.
            if (files.size() == 1) {
                holder.v2.setVisibility(View.GONE);
                holder.v3.setVisibility(View.GONE);
                holder.v4.setVisibility(View.GONE);
            } else if (files.size() == 2) {
                downLoad(holder.tv_name2, holder.iv2,holder.iv_video2, files.get(1));
                holder.v2.setVisibility(View.VISIBLE);
                holder.v3.setVisibility(View.GONE);
                holder.v4.setVisibility(View.GONE);
            } else if (files.size() == 3) {
                downLoad(holder.tv_name2, holder.iv2,holder.iv_video2, files.get(1));
                downLoad(holder.tv_name3, holder.iv3,holder.iv_video3, files.get(2));
                holder.v2.setVisibility(View.VISIBLE);
                holder.v3.setVisibility(View.VISIBLE);
                holder.v4.setVisibility(View.GONE);
            } else {
                downLoad(holder.tv_name2, holder.iv2,holder.iv_video2, files.get(1));
                downLoad(holder.tv_name3, holder.iv3,holder.iv_video3, files.get(2));
                downLoad(holder.tv_name4, holder.iv4,holder.iv_video4, files.get(3));
                holder.v2.setVisibility(View.VISIBLE);
                holder.v3.setVisibility(View.VISIBLE);
                holder.v4.setVisibility(View.VISIBLE);
            }
        }
    }

    private void downLoad(final TextView tv_name, final ImageView iv, final ImageView iv_video, DocTaskResponse.TaskFile taskFile) {
        {
            // A recycled view may still hold the previous file's image or a pending thumbnail key.
            // Both are reset before the new file is drawn.
            iv.setImageResource(0);
            videoThumbKeys.remove(iv);
            // wfextension is compared as a MIME type. Images match only as a prefix, while
            // "video/" matches anywhere in the string.
            if (taskFile.wfextension.startsWith("image/") || taskFile.wfextension.contains("video/")) {
                tv_name.setVisibility(View.GONE);
                iv.setBackgroundResource(R.color.btn_gray_up_deep);
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if (taskFile.wfextension.contains("video/")) {
                    iv_video.setVisibility(View.VISIBLE);
                    // Glide shows the remote thumbnail first. setVideoThumb may then draw a local
                    // thumbnail or an ImageLoader image on the same view.
                    Glide.with(context).load(taskFile.vdoThumbnail).into(iv);

                    String url = taskFile.url;
                    // The cache key is everything after the first "sn=". For example,
                    // "...?sn=12&t=3" gives "12&t=3".
                    int pos = url.indexOf("sn=");
                    String vdosn = url.substring(pos + 3);
                    String videoFile = AndroidMethod.getSnFilename(taskFile.wffilename, taskFile.url);
                    setVideoThumb(iv,vdosn,videoFile,taskFile.vdoThumbnail);
                } else {
                    String url = taskFile.url;
                    // Asks the server for a tile-sized image unless a width is already given. For
                    // example, "...?id=5" becomes "...?id=5&width=246&height=246".
                    if (url != null && !url.contains("&width=")) {
                        url = url + "&width=" + imageSize + "&height=" + imageSize;
                    }
                    iv_video.setVisibility(View.GONE);
                    Glide.with(context).load(url).into(iv);
                }
            } else {
                tv_name.setVisibility(View.VISIBLE);
                // Blank or null names show as empty text rather than "null".
                if (taskFile.wffilename != null && taskFile.wffilename.trim().length() > 0) {
                    tv_name.setText(taskFile.wffilename.trim());
                } else {
                    tv_name.setText("");
                }
                iv.setBackgroundResource(R.color.color_white);
                iv.setScaleType(CommonField.FILE_ICON_SCALETYPE);
                iv_video.setVisibility(View.GONE);
                // The icon is chosen from the lowercased value that getFilePrefix returns for the
                // file name.
                String fileName = AndroidMethod.getFilePrefix(taskFile.wffilename);
                AndroidMethod.setFileIcon(iv, "" + fileName.toLowerCase());

                tv_name.setClickable(true);
                // Tapping the name opens the task detail screen and passes formdocid as the string
                // extra "docId".
                tv_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, TaskDetailActivity.class);
                        intent.putExtra("docId", "" + taskFile.formdocid);
                        context.startActivity(intent);
                    }
                });
            }

            // Images and videos open the pager over every attachment in the adapter, starting at
            // this file's index in taskFiles. Other files go to AndroidMethod.checkFile with their
            // date, url, name and size.
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (taskFile.wfextension.contains("image/") || taskFile.wfextension.contains("video/")) {
                        ArrayList<PageData> pageDatas = setPageDatas(taskFiles);
                        Intent it = new Intent(context, MediaPagerActivity.class);
                        it.putExtra("pagePosition", taskFiles.indexOf(taskFile));
                        it.putExtra("pageDatas", pageDatas);
                        // NEW_TASK allows the start when the adapter's context is not an Activity.
                        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(it);
                    } else {
                        AndroidMethod.checkFile(context, taskFile.enterdate, taskFile.url, taskFile.wffilename, taskFile.wfsize);
                    }
                }
            });
        }
    }


    /**
     * The local thumbnail path is taken only when the video file exists on disk. In that case a
     * cached bitmap is reused or a background task is started. Otherwise ImageLoader displays
     * loadUrl, which is the same remote thumbnail Glide loaded.
     */
    private void setVideoThumb(final ImageView iv,final String bitmapKey,String filePath,String loadUrl) {
        final File videoFile=new File(filePath);
        if(videoFile.exists()){
            String.valueOf(videoFile.length());
            // Cached thumbnails are keyed by bitmapKey
            final Bitmap bmp = hm_videoItem.get(bitmapKey);
            if (bmp != null) {
                iv.setImageBitmap(bmp);
            } else {
                // The expected key is stored before the task starts, so onPostExecute can tell
                // whether the view was rebound meanwhile.
                videoThumbKeys.put(iv,bitmapKey);
                new GetVideoThumbAsync(iv,filePath,bitmapKey).execute();
            }
        }else{
            imageLoader.displayImage(loadUrl,iv);
        }
    }
    @Override
    public int getItemCount() {
        if (os == null) return 0;
        return os.size();
    }

    /**
     * Builds exactly one PageData per file, in the same order, so the index from taskFiles.indexOf
     * matches the pager page. Files that are neither image nor video are still added, without a
     * dataType, so the positions stay aligned.
     */
    private ArrayList<PageData> setPageDatas(ArrayList<DocTaskResponse.TaskFile> taskFiles) {
        ArrayList<PageData> al_pageDatas = new ArrayList<PageData>();
        for (DocTaskResponse.TaskFile vo : taskFiles) {
            PageData pageData = new PageData();
            pageData.url = vo.url;
            pageData.desc = vo.message_body;
            pageData.id = vo.wfemltableid + "";
            pageData.formdocid = vo.formdocid + "";
            pageData.flag = 1;
            if (vo.wfextension.contains("video")) {
                pageData.dataType = PageData.DataType.VIDEO;
                pageData.dlUrl = vo.url;
                pageData.fileName = vo.wffilename;
                pageData.fileSize = vo.wfsize + "";
            } else if (vo.wfextension.contains("image")) {
                pageData.dataType = PageData.DataType.IMG;
                pageData.mime = "image/jpg";
                // GIFs get the mime "gif", and all other images are passed as "image/jpg".
                if (vo.wfextension.contains("image/gif")) {
                    pageData.mime = "gif";
                }
            }
            al_pageDatas.add(pageData);

        }

        return al_pageDatas;
    }


    /**
     * Holds one heading view and four tile slots. Each slot has a container, an image, a name
     * label and a video marker. The constructor applies the shared size params: left margins to
     * slot 1, middle margins to slots 2 and 3, and right margins to slot 4.
     */
    public class WorkFileViewHolder extends RecyclerView.ViewHolder implements Serializable {
        public View view;
        public TextView tv_time;
        public LinearLayout ll_img;
        public View v1;
        public ImageView iv1;
        public TextView tv_name1;
        public ImageView iv_video1;
        public View v2;
        public ImageView iv2;
        public TextView tv_name2;
        public ImageView iv_video2;
        public View v3;
        public ImageView iv3;
        public TextView tv_name3;
        public ImageView iv_video3;
        public View v4;
        public ImageView iv4;
        public TextView tv_name4;
        public ImageView iv_video4;

        public WorkFileViewHolder(Context context, View view) {
            super(view);
            this.view = view;
            tv_time = view.findViewById(R.id.tv_time);
            ll_img = view.findViewById(R.id.ll_img);
            v1 = view.findViewById(R.id.v1);
            iv1 = view.findViewById(R.id.iv1);
            tv_name1 = view.findViewById(R.id.tv_name1);
            iv_video1 = view.findViewById(R.id.iv_video1);

            iv1.setLayoutParams(layoutParamsImageView);
            v1.setLayoutParams(layoutParamsLeft);

            v2 = view.findViewById(R.id.v2);
            iv2 = view.findViewById(R.id.iv2);
            tv_name2 = view.findViewById(R.id.tv_name2);
            iv_video2 = view.findViewById(R.id.iv_video2);

            iv2.setLayoutParams(layoutParamsImageView);
            v2.setLayoutParams(layoutParamsMiddle);

            v3 = view.findViewById(R.id.v3);
            iv3 = view.findViewById(R.id.iv3);
            tv_name3 = view.findViewById(R.id.tv_name3);
            iv_video3 = view.findViewById(R.id.iv_video3);

            iv3.setLayoutParams(layoutParamsImageView);
            v3.setLayoutParams(layoutParamsMiddle);

            v4 = view.findViewById(R.id.v4);
            iv4 = view.findViewById(R.id.iv4);
            tv_name4 = view.findViewById(R.id.tv_name4);
            iv_video4 = view.findViewById(R.id.iv_video4);
            iv4.setLayoutParams(layoutParamsImageView);
            v4.setLayoutParams(layoutParamsRight);
        }
    }
    /**
     * Creates a square imageSize thumbnail from a local video file off the main thread. id is the
     * cache key that ties the result back to hm_videoItem and videoThumbKeys.
     */
    class GetVideoThumbAsync extends AsyncTask<String, String, Bitmap> {
        private Bitmap bitmap;
        public ImageView imageView;
        public String url,id;
        public GetVideoThumbAsync(ImageView imageView, String url,String vdosn) {
            this.imageView = imageView;
            this.url = url;
            this.id=vdosn;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected Bitmap doInBackground(String... args) {
            try {
                // Any exception leaves bitmap null, so onPostExecute receives null and draws
                // nothing.
                bitmap = myThumbnailUtils.createVideoThumbnail(url, imageSize, imageSize);
            } catch (Exception e) {

            }
            return bitmap;
        }
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // The bitmap is drawn only if this ImageView still expects the same key. A view
            // recycled for another file keeps its new content.
            if (bitmap != null && id.equals(videoThumbKeys.get(imageView))) {
                imageView.setImageBitmap(bitmap);
            }
            // The result is cached even when the view moved on, so a later bind of the same video
            // reuses it without decoding again.
            hm_videoItem.put(id, bitmap);
        }
    }

}
