/*
 * Binds a chat's media history into rows. Each entry in os is either a String, shown as a time
 * header, or a list of ChatForumInfo shown as up to four square thumbnails. initFiles flattens
 * every row into chatForumInfos; tapping any thumbnail turns that flat list into PageData pages
 * and opens MediaPagerActivity at the tapped item's index. Images load through Glide. Video
 * thumbnails come from a local file via GetVideoThumbAsync and are cached by id in hm_videoItem,
 * or else load from the remote thumbnail URL through Universal Image Loader. thumbTasks links each
 * ImageView to its pending task so a rebind can cancel stale work.
 */
package com.garrania.chatfragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Base64;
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
import com.recycleview.adapter.BaseRecyclerAdapter;
import com.garrania.R;
import com.garrania.chatforum.db.ChatForumInfo;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.MyThumbnailUtils;
import com.garrania.mediapager.activity.MediaPagerActivity;
import com.garrania.mediapager.entity.PageData;
import com.garrania.model.GetNewsFeedListResult;
import com.garrania.send.SelectTargetActivity;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class ChatPicVidioAdapter extends BaseRecyclerAdapter<ChatPicVidioAdapter.WorkFileViewHolder> {
    private Context context;
    /**
     * Mixed list in display order: String entries are headers and every other entry is read as an
     * ArrayList of ChatForumInfo forming one row.
     */
    private ArrayList<Object> os;
    private RelativeLayout.LayoutParams layoutParamsImageView;
    private LinearLayout.LayoutParams layoutParamsLeft;
    private LinearLayout.LayoutParams layoutParamsMiddle;
    private LinearLayout.LayoutParams layoutParamsRight;
    private DisplayImageOptions options;
    private ImageLoaderConfiguration configuration;
    private ImageLoader imageLoader;
    /**
     * Side length in pixels of every square thumbnail, computed once in the constructor and also
     * sent as the requested width and height of remote thumbnails.
     */
    private int imageSize;
    private MyThumbnailUtils myThumbnailUtils;
    /**
     * Video thumbnails keyed by ChatForumInfo id, filled when a background task finishes so later
     * binds of the same item skip decoding.
     */
    public HashMap<String, Bitmap> hm_videoItem = new HashMap<>();
    /**
     * Pending thumbnail task per ImageView; the entry is removed when the task finishes or when
     * downLoad cancels it on rebind.
     */
    private HashMap<ImageView, GetVideoThumbAsync> thumbTasks = new HashMap<>();
    private ArrayList<GetNewsFeedListResult.Elem> al_elems = new ArrayList<>();
    /**
     * Every item from every row, flattened in os order; its order must match getPageDatas so the
     * click handler's index points at the right page.
     */
    private ArrayList<ChatForumInfo> chatForumInfos;
    private String docId;

    public ChatPicVidioAdapter(Context context, ArrayList<Object> os, String docId) {
        this.context = context;
        this.os = os;
        this.docId = docId;
        this.chatForumInfos=new ArrayList<>();
        initFiles();

        // Four cells share the device width minus 32dp. For example, with deviceWidth 1080 and
        // 32dp converting to 96px, each cell is (1080 - 96) / 4 = 246px.
        imageSize = (CommonField.deviceWidth - AndroidMethod.dip2px(context, 32)) / 4;
        int margin5 = AndroidMethod.dip2px(context, 5);
        int margin2 = AndroidMethod.dip2px(context, 2);

        layoutParamsImageView = new RelativeLayout.LayoutParams(imageSize, imageSize);
        layoutParamsLeft = new LinearLayout.LayoutParams(imageSize, ViewGroup.LayoutParams.MATCH_PARENT);
        // Edge cells get 5dp on their outer side and 2dp on sides facing a neighbour; the middle
        // params below use 2dp on both sides.
        layoutParamsLeft.setMargins(margin5, margin5, margin2, margin5);

        layoutParamsMiddle = new LinearLayout.LayoutParams(imageSize, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParamsMiddle.setMargins(margin2, margin5, margin2, margin5);

        layoutParamsRight = new LinearLayout.LayoutParams(imageSize, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParamsRight.setMargins(margin2, margin5, margin5, margin5);

        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();

        // Sets a 20 MB memory cache on the shared ImageLoader singleton, which setVideoThumb uses
        // for remote video thumbnails.
        int memoryCacheSize = 20 * 1024 * 1024;
        configuration = new ImageLoaderConfiguration.Builder(context)
                .memoryCacheSize(memoryCacheSize)
                .build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(configuration);
        myThumbnailUtils = new MyThumbnailUtils();
    }

    /**
     * Rebuilds the flat list from scratch. String headers are skipped, and a null os leaves it
     * empty.
     */
    private void initFiles() {
        chatForumInfos.clear();
        if(os==null)
            return;

        for(Object object: os){
            if(object instanceof ArrayList){
                chatForumInfos.addAll((ArrayList) object);
            }
        }
    }

    /**
     * The flat list must be rebuilt before notifying, otherwise click handlers on the new rows
     * would compute page positions against old data.
     */
    public void notifyDataSetChanged(ArrayList<Object> os) {
        this.os=os;
        initFiles();
        notifyDataSetChanged();
    }


    @Override
    public WorkFileViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean attachToRoot) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_chat_pic_item, parent, false);
        return new WorkFileViewHolder(context, view);
    }

    @Override
    public WorkFileViewHolder getViewHolder(View view) {
        return new WorkFileViewHolder(context, view);
    }

    @Override
    public int getAdapterItemViewType(int position) {
        // One view type serves both headers and rows; onBindViewHolder switches between them by
        // toggling tv_time and ll_img visibility.
        return 0;
    }

    @Override
    public void onBindViewHolder(final WorkFileViewHolder holder, int position, boolean isItem) {
        Object object = os.get(position);

        if (object instanceof String) {
            holder.tv_time.setVisibility(View.VISIBLE);
            holder.ll_img.setVisibility(View.GONE);
            holder.tv_time.setText(object.toString());

        } else {
            // Unchecked cast: a non-String entry must be an ArrayList of ChatForumInfo with at
            // least one element, since get(0) below throws on an empty list.
            ArrayList<ChatForumInfo> chatForumInfos = (ArrayList<ChatForumInfo>) object;

            holder.tv_time.setVisibility(View.GONE);
            holder.ll_img.setVisibility(View.VISIBLE);

            ChatForumInfo chatForumInfo = chatForumInfos.get(0);
            downLoad(holder.ll1, holder.iv1, holder.iv_vidio1, chatForumInfo);
            holder.ll1.setVisibility(View.VISIBLE);

            // The row's size picks how many cells are shown. For example, a size of 2 fills cells
            // one and two and hides three and four.
            if (chatForumInfos.size() == 1) {
                holder.ll2.setVisibility(View.GONE);
                holder.ll3.setVisibility(View.GONE);
                holder.ll4.setVisibility(View.GONE);

            } else if (chatForumInfos.size() == 2) {
                ChatForumInfo chatForumInfo2 = chatForumInfos.get(1);
                downLoad(holder.ll2, holder.iv2, holder.iv_vidio2, chatForumInfo2);
                holder.ll2.setVisibility(View.VISIBLE);
                holder.ll3.setVisibility(View.GONE);
                holder.ll4.setVisibility(View.GONE);

            } else if (chatForumInfos.size() == 3) {
                ChatForumInfo chatForumInfo2 = chatForumInfos.get(1);
                downLoad(holder.ll2, holder.iv2, holder.iv_vidio2, chatForumInfo2);
                ChatForumInfo chatForumInfo3 = chatForumInfos.get(2);
                downLoad(holder.ll3, holder.iv3, holder.iv_vidio3, chatForumInfo3);

                holder.ll2.setVisibility(View.VISIBLE);
                holder.ll3.setVisibility(View.VISIBLE);
                holder.ll4.setVisibility(View.GONE);

            } else {
                ChatForumInfo chatForumInfo2 = chatForumInfos.get(1);
                downLoad(holder.ll2, holder.iv2, holder.iv_vidio2, chatForumInfo2);
                ChatForumInfo chatForumInfo3 = chatForumInfos.get(2);
                downLoad(holder.ll3, holder.iv3, holder.iv_vidio3, chatForumInfo3);

                ChatForumInfo chatForumInfo4 = chatForumInfos.get(3);
                downLoad(holder.ll4, holder.iv4, holder.iv_vidio4, chatForumInfo4);

                holder.ll2.setVisibility(View.VISIBLE);
                holder.ll3.setVisibility(View.VISIBLE);
                holder.ll4.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * url is a local file path. If it exists, the item's file size is recorded from disk (later
     * copied into PageData.fileSize) and the thumbnail comes from the cache or a new background
     * task. Otherwise the remote thumb URL is shown.
     */
    private void setVideoThumb(ImageView imageView, ChatForumInfo chatForumInfo, String url, String thumb) {
        File file = new File(url);
        if(file.exists()){
            chatForumInfo.setFilesize(file.length() + "");
            Bitmap thumbnail = hm_videoItem.get(chatForumInfo.getId());
            if (thumbnail != null) {
                imageView.setImageBitmap(thumbnail);
            } else {
                // Registering the task under its view lets the next downLoad for a recycled view
                // cancel it before it can overwrite the new item's image.
                GetVideoThumbAsync task = new GetVideoThumbAsync(imageView, url, chatForumInfo.getId());
                thumbTasks.put(imageView, task);
                task.execute();
            }
        }else {
            imageLoader.displayImage(thumb,imageView);
        }

    }

    /**
     * Fills one cell. Runs on every bind of a reused holder, so it first cancels any Glide,
     * Universal Image Loader or video-thumbnail work still aimed at this ImageView. Without this,
     * a late result for the previous item could land in the recycled cell.
     */
    private void downLoad(final LinearLayout ll, final ImageView imageView, ImageView iv_vidio, final ChatForumInfo chatForumInfo) {
        Glide.with(context).clear(imageView);
        imageLoader.cancelDisplayTask(imageView);
        GetVideoThumbAsync pending = thumbTasks.remove(imageView);
        if (pending != null) {
            // cancel(false) does not interrupt the background decode, but AsyncTask then skips
            // onPostExecute, so the stale bitmap is neither shown nor cached.
            pending.cancel(false);
        }
        // Clears the previous item's picture so it does not linger while the new load is in
        // flight.
        imageView.setImageResource(0);
        imageView.setLayoutParams(layoutParamsImageView);

        // The image view's id decides which margin set its parent cell gets: iv1 is the left edge,
        // iv4 the right edge, and iv2 and iv3 sit in the middle.
        switch (imageView.getId()) {
            case R.id.iv1:
                ll.setLayoutParams(layoutParamsLeft);
                break;
            case R.id.iv2:
            case R.id.iv3:
                ll.setLayoutParams(layoutParamsMiddle);
                break;
            case R.id.iv4:
                ll.setLayoutParams(layoutParamsRight);
                break;
        }

        String mime = chatForumInfo.getMime();
        imageView.setBackgroundResource(R.color.btn_gray_up_deep);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        String thumb = chatForumInfo.getFile();
        // Only the exact mime "video/mp4" counts as video here: it shows the play overlay and uses
        // the video thumbnail URL. getPageDatas instead classifies any mime containing "video" as
        // video.
        if ("video/mp4".equals(mime)) {
            iv_vidio.setVisibility(View.VISIBLE);
            thumb = chatForumInfo.getVdoThumbnail();
        } else {
            iv_vidio.setVisibility(View.GONE);
            imageView.setAlpha(1.0f);
        }

        // Appends the cell size once, skipping URLs that already carry "&width=". For example,
        // with imageSize 246 it adds "&width=246&height=246".
        if ((thumb != null) && (!thumb.contains("&width="))) {
            thumb = thumb + "&width=" + imageSize + "&height=" + imageSize;
        }

        if ("video/mp4".equals(mime)) {
            // Resolves the local path that setVideoThumb checks on disk before it falls back to
            // the remote thumbnail.
            String  url = AndroidMethod.getSnFilename(chatForumInfo.getFileName(), chatForumInfo.getFile());
            setVideoThumb(imageView, chatForumInfo, url,thumb);
        } else {
            Glide.with(context).load(thumb).into(imageView);
        }

        /*点击图片（大图）*/
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<PageData> pageDatas = getPageDatas();
                Intent intent = new Intent(context, MediaPagerActivity.class);
                intent.putExtra("activityName", "news");
                intent.putExtra("pagePosition", chatForumInfos.indexOf(chatForumInfo));
                intent.putExtra("pageDatas", pageDatas);
                intent.putExtra("the_flag", "chat");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Builds one page per flat item, in flat-list order, so the index sent as pagePosition selects
     * the tapped item.
     */
    private ArrayList<PageData> getPageDatas() {
        ArrayList<PageData> pageDatas = new ArrayList<>();
        for (ChatForumInfo chatForumInfo : chatForumInfos) {
            PageData pageData = new PageData();
            pageData.url = chatForumInfo.getFile();
            pageData.desc = chatForumInfo.getMessage();
            pageData.id = chatForumInfo.getId();
            pageData.mime = chatForumInfo.getMime();
            pageData.senderId = chatForumInfo.getUserid();
            pageData.senderName = chatForumInfo.getViewUserName();
            pageData.send_flag = SelectTargetActivity.TAG;
            pageData.formdocid = docId;

            pageData.expired = chatForumInfo.isExpired();

            // A null mime, or one containing neither "video" nor "image", becomes a FILE page with
            // download fields. Video pages also carry the thumbnail URL.
            if (chatForumInfo.getMime() != null) {
                if (chatForumInfo.getMime().contains("video")) {
                    pageData.dataType = PageData.DataType.VIDEO;
                    pageData.dlUrl = chatForumInfo.getFile();
                    pageData.fileName = chatForumInfo.getFileName();
                    pageData.fileSize = chatForumInfo.getFilesize();
                    pageData.vdoThumbnail = chatForumInfo.getVdoThumbnail();
                } else if (chatForumInfo.getMime().contains("image")) {
                    pageData.dataType = PageData.DataType.IMG;
                    // Image mimes are normalised for the pager: "image/gif" becomes "gif" and
                    // every other image type becomes "image/jpg".
                    pageData.mime = "image/jpg";
                    if (chatForumInfo.getMime().equals("image/gif")) {
                        pageData.mime = "gif";
                    }
                } else {
                    pageData.dataType = PageData.DataType.FILE;
                    pageData.dlUrl = chatForumInfo.getFile();
                    pageData.fileName = chatForumInfo.getFileName();
                    pageData.fileSize = chatForumInfo.getFilesize();
                }
            } else {
                pageData.dataType = PageData.DataType.FILE;
                pageData.dlUrl = chatForumInfo.getFile();
                pageData.fileName = chatForumInfo.getFileName();
                pageData.fileSize = chatForumInfo.getFilesize();
            }
            pageDatas.add(pageData);
        }

        return pageDatas;
    }

    public class WorkFileViewHolder extends RecyclerView.ViewHolder implements Serializable {
        public View view;
        public TextView tv_time;
        public LinearLayout ll_img, ll1, ll2, ll3, ll4;
        public ImageView iv1, iv_vidio1, iv2, iv_vidio2, iv3, iv_vidio3, iv4, iv_vidio4;
        public TextView tv_name1, tv_name2, tv_name3, tv_name4;

        /**
         * Looks up four cells, each with a container, an image, a video overlay icon and a name
         * label, plus the header text and the row container that binding toggles.
         */
        public WorkFileViewHolder(Context context, View view) {
            super(view);
            this.view = view;
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            ll_img = (LinearLayout) view.findViewById(R.id.ll_img);
            ll1 = (LinearLayout) view.findViewById(R.id.ll1);
            iv1 = (ImageView) view.findViewById(R.id.iv1);
            tv_name1 = (TextView) view.findViewById(R.id.tv_name1);
            iv_vidio1 = (ImageView) view.findViewById(R.id.iv_vidio1);

            ll2 = (LinearLayout) view.findViewById(R.id.ll2);
            iv2 = (ImageView) view.findViewById(R.id.iv2);
            tv_name2 = (TextView) view.findViewById(R.id.tv_name2);
            iv_vidio2 = (ImageView) view.findViewById(R.id.iv_vidio2);

            ll3 = (LinearLayout) view.findViewById(R.id.ll3);
            iv3 = (ImageView) view.findViewById(R.id.iv3);
            tv_name3 = (TextView) view.findViewById(R.id.tv_name3);
            iv_vidio3 = (ImageView) view.findViewById(R.id.iv_vidio3);

            ll4 = (LinearLayout) view.findViewById(R.id.ll4);
            iv4 = (ImageView) view.findViewById(R.id.iv4);
            tv_name4 = (TextView) view.findViewById(R.id.tv_name4);
            iv_vidio4 = (ImageView) view.findViewById(R.id.iv_vidio4);
        }
    }

    @Override
    public int getAdapterItemCount() {
        // A null os yields zero rows rather than throwing.
        if (os == null)
            return 0;

        return os.size();
    }


    /**
     * Expects a comma-separated string and Base64-decodes the part after the first comma. Input
     * with no comma, a null string or bad Base64 throws inside the try and yields null. Bytes
     * BitmapFactory cannot decode also yield null.
     */
    public static Bitmap stringToBitmap(String string) {
        // 将字符串转换成Bitmap类型
        Bitmap bitmap = null;
        try {
            byte[] bitmapArray;
            String[] temstr = string.split(",");
            bitmapArray = Base64.decode(temstr[1], Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Decodes a local video's thumbnail off the main thread, then shows it in the cell and caches
     * it by item id.
     */
    class GetVideoThumbAsync extends AsyncTask<String, String, Bitmap> {
        public String url,id;
        public ImageView imageView;
        private Bitmap bitmap;

        public GetVideoThumbAsync(ImageView imageView,String url, String id) {
            this.imageView = imageView;
            this.url=url;
            this.id=id;
        }



        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(String... strings) {
            try {
                // Asks for a thumbnail at the cell size. Any failure is swallowed, leaving the
                // bitmap null.
                bitmap = myThumbnailUtils.createVideoThumbnail(url, imageSize, imageSize);
            } catch (Exception e) {

            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Drops its own thumbTasks entry. A null result clears the image and is stored as
            // null, so hm_videoItem.get returns null on the next bind and a fresh task runs.
            thumbTasks.remove(imageView);
            imageView.setImageBitmap(bitmap);
            hm_videoItem.put(id, bitmap);
        }
    }

}
