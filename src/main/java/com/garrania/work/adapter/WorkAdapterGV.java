/*
 * Fills a grid with thumbnails of a task's attachments, shows only a capped number of cells, and
 * turns the last cell into a "+N" overlay when more items exist. The caller first passes the grid,
 * the element list and the task item to init, which picks the cell size and column count. getView
 * then binds each cell by extension: videos get a cached or background-made frame, images load by
 * URL through the image loader, and other files get an icon. Taps open a flow viewer for the
 * overflow cell, a paged media viewer for images and videos, or a file check for anything else.
 * Video frames are shared through a map keyed by file serial, and a second map ties each image
 * view to the serial it is waiting for.
 */
package com.garrania.work.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.garrania.R;
import com.garrania.collect.bean.Element;
import com.garrania.collect.util.CollectUtil;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.MyThumbnailUtils;
import com.garrania.mediapager.activity.FlowGvActivity;
import com.garrania.mediapager.activity.MediaPagerActivity;
import com.garrania.mediapager.entity.PageData;
import com.garrania.work.TaskDetailActivity;
import com.garrania.work.bean.DocTaskItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class WorkAdapterGV extends BaseAdapter {
    /**
     * The list given to init; getCount, getItem and getView all read it, so init must run before
     * the grid asks for views.
     */
    public ArrayList<Element> elements;
    /**
     * Cleared on every tap; a tap on the overflow cell refills it with every element and hands it
     * to the flow viewer.
     */
    public ArrayList<Element> elements_flow=new ArrayList<>();
    private DisplayImageOptions options;
    private ImageLoaderConfiguration configuration;
    private ImageLoader imageLoader;
    private int imageWidth;
    private int imageHeight;
    /**
     * Cap on visible cells, set by init: 4 in list mode and 9 otherwise; getCount never returns
     * more.
     */
    private int MAX_COUNT;
    private int maskColor;
    private int btn_gray_up_deep;
    private DocTaskItem docTaskItem;
    /**
     * Number of elements beyond MAX_COUNT; zero or negative means nothing is hidden. With 11
     * elements in grid mode it is 11 - 9 = 2, so the ninth cell shows "+ 2".
     */
    private int count;
    private boolean isList = true;
    private MyThumbnailUtils myThumbnailUtils;
    private boolean isFromWorkAssignedAdapter;
    /**
     * Frames made from local video files, keyed by file serial. A null result is stored as null,
     * and get returns null for it, so the next bind of that serial starts a new task.
     */
    public HashMap<String,Bitmap> hm_videoItem=new HashMap<>();
    /**
     * The file serial each recycled image view is currently waiting for, so a late background
     * result is not drawn into a view that now shows another element.
     */
    private HashMap<ImageView,String> videoThumbKeys=new HashMap<>();
    public Context context;

    public WorkAdapterGV(Context context) {
        this.context = context;
        isFromWorkAssignedAdapter=false;
        initValue();
    }

    public WorkAdapterGV(Context context,boolean isFromWorkAssignedAdapter) {
        this.context = context;
        this.isFromWorkAssignedAdapter=isFromWorkAssignedAdapter;
        initValue();
    }

    /**
     * Both constructors call this. It reads the two colours, builds image options that cache in
     * memory and on disk and decode to RGB_565 at the exact target size, and sets up the loader
     * singleton with a 20 MB memory cache.
     */
    private void initValue() {
        maskColor = context.getResources().getColor(R.color.color_AA636363);
        btn_gray_up_deep = context.getResources().getColor(R.color.btn_gray_up_deep);
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();

        configuration = new ImageLoaderConfiguration.Builder(context)
                .memoryCacheSize(20 * 1024 * 1024)
                .build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(configuration);
        myThumbnailUtils = new MyThumbnailUtils();
    }

    /**
     * Takes the cell size from the mode and orientation, then sizes the grid. Example in list mode
     * with 2 elements, left and right padding of 10 each, spacing 8 and width 100: 2 is below 4,
     * so the width is 2*100 + 20 + 8*1 = 228 with 2 columns. With 0 elements the width is the
     * padding minus one spacing, and the grid gets 0 columns.
     */
    public void init(GridView gv_cornersExtension, final ArrayList<Element> elementsCorners,
                     DocTaskItem docTaskItem, boolean isList) {
        this.elements = elementsCorners;
        this.docTaskItem = docTaskItem;
        this.isList = isList;
        int horizontalPadding = gv_cornersExtension.getPaddingLeft() + gv_cornersExtension.getPaddingRight();
        int spaceBetweenImageView = gv_cornersExtension.getVerticalSpacing();
        // The horizontal spacing is copied from the vertical spacing, so the width formula below
        // can use one gap value.
        gv_cornersExtension.setHorizontalSpacing(spaceBetweenImageView);
        ViewGroup.LayoutParams layoutParams = gv_cornersExtension.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        int rowCount;
        if (isList) {
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                imageWidth = docTaskItem.itemWidth;;
                imageHeight = docTaskItem.itemHeight;
            } else {
                imageWidth = docTaskItem.itemWidthL;;
                imageHeight = docTaskItem.itemHeightL;
            }
            rowCount = 4;
            MAX_COUNT = 4;
        } else {
            imageWidth = docTaskItem.itemWidth2;;
            imageHeight = docTaskItem.itemHeight2;
            MAX_COUNT = 9;
            rowCount = 3;
        }

        count = elementsCorners.size() - MAX_COUNT;
        // With fewer elements than a full row, the grid shrinks to just those columns; otherwise
        // it stays one full row wide and any extra cells wrap into more rows.
        if (elementsCorners.size() < rowCount) {
            layoutParams.width = elementsCorners.size() * imageWidth + horizontalPadding + spaceBetweenImageView * (elementsCorners.size() - 1);
            gv_cornersExtension.setNumColumns(elementsCorners.size());
        } else {
            layoutParams.width = rowCount * imageWidth + horizontalPadding + spaceBetweenImageView * (rowCount - 1);
            gv_cornersExtension.setNumColumns(rowCount);
        }
    }

    @Override
    public int getCount() {
        // Elements past the cap are reached only through the overflow cell's viewer.
        if (elements.size() > MAX_COUNT) {
            return MAX_COUNT;
        } else {
            return elements.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return elements.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null ) {
            view = View.inflate(context, R.layout.newlist_grid_item, null);
            holder = new ViewHolder();
            holder.iv = (ImageView) view.findViewById(R.id.iv);
            holder.iv_vidio = (ImageView) view.findViewById(R.id.iv_vidio);
            holder.btn_videoMark=(Button)view.findViewById(R.id.btn_videoMark);
            holder.tv_mark=(TextView)view.findViewById(R.id.tv_mark);
            holder.tv = (TextView) view.findViewById(R.id.tv);
            holder.rl_pb=(RelativeLayout)view.findViewById(R.id.rl_pb);
            holder.progressBar=(ProgressBar)view.findViewById(R.id.progressBar);
            holder.tv_loading=(TextView)view.findViewById(R.id.tv_loading);

            // The cell size is applied only when a cell is inflated; recycled views keep the size
            // they were given.
            ViewGroup.LayoutParams lp = holder.iv.getLayoutParams();
            lp.width = imageWidth;
            lp.height = imageHeight;

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Cleared on every bind, so a frame task started for this view's previous element no
        // longer matches and is not drawn. setVideoThumb registers the view again when needed.
        videoThumbKeys.remove(holder.iv);

        Element element = elements.get(position);

        // The last visible cell is masked and shows how many items are hidden
        if (position == MAX_COUNT - 1 && count > 0) {
            holder.iv.setColorFilter(maskColor);
            holder.tv.setVisibility(View.VISIBLE);
            holder.tv.setText("+ " + count);
        } else {
            holder.iv.setColorFilter(null);
            holder.tv.setVisibility(View.GONE);
        }

        if (element.subject != null && element.subject.trim().length() > 0) {
            holder.tv_mark.setText(element.subject.trim());
            holder.tv_mark.setVisibility(View.VISIBLE);
        }else {
            holder.tv_mark.setVisibility(View.GONE);
        }
        holder.iv_vidio.setVisibility(View.GONE);
        String extension = null;
        if (element.wfextension != null) {
            extension = element.wfextension.toLowerCase();
        }
        // Media cells crop to fill with a one-line label; file cells use the shared icon scale
        // type and let the label wrap.
        if (extension!=null && (extension.contains("video") ||  extension.contains("image"))){
            holder.iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.tv_mark.setSingleLine(true);
        }else {
            holder.iv.setScaleType(CommonField.FILE_ICON_SCALETYPE);
            holder.tv_mark.setSingleLine(false);
        }

        // The old picture is cleared and a grey background shows until the video frame arrives.
        if (extension!=null && extension.contains("video")) {
            holder.iv.setImageResource(0);
            holder.iv.setBackgroundColor(btn_gray_up_deep);
            String filePath = AndroidMethod.getSnFilename(element.wffilename, element.url);
            setVideoThumb(holder, element.fileSn, filePath, element.thumbnails);
            holder.iv_vidio.setVisibility(View.VISIBLE);
            holder.tv_mark.setBackgroundResource(R.drawable.bg_shade_blue);
        } else if (extension!=null && extension.contains("image")) {
            holder.iv.setImageResource(0);
            holder.iv.setBackgroundColor(btn_gray_up_deep);
            showImage(holder, element);
            holder.btn_videoMark.setVisibility(View.GONE);
            holder.tv_mark.setBackgroundResource(R.drawable.bg_shade_blue);
        } else {
            // For other files the label switches to the file name, and the icon is chosen from the
            // lower-cased value of getFilePrefix. With no file name the value stays null.
            String fileSuffix = null;
            if (element.wffilename != null && element.wffilename.trim().length() > 0) {
                holder.tv_mark.setText(element.wffilename.trim());
                holder.tv_mark.setVisibility(View.VISIBLE);
                fileSuffix = "" + AndroidMethod.getFilePrefix(element.wffilename.trim()).toLowerCase();
            }
            else {
                holder.tv_mark.setVisibility(View.GONE);
            }
            AndroidMethod.setFileIcon(holder.iv, fileSuffix);
            holder.iv.setBackgroundColor(Color.WHITE);
            holder.btn_videoMark.setVisibility(View.GONE);
            holder.tv_mark.setBackgroundResource(R.drawable.bg_shade_red);
        }

        // The listener keeps this bind's position and element, so a recycled view always acts on
        // the element it shows now.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                elements_flow.clear();
                // Only the last visible cell, and only while items are hidden, opens the flow
                // viewer with the full list; any other tap falls through.
                if (position == MAX_COUNT - 1) {
                    if (count > 0) {
                        for (Element element_temp : elements) {
                            elements_flow.add(element_temp);
                        }
                        ArrayList<PageData> pageDatas = CollectUtil.setPageDatas(docTaskItem.formdocid + "", TaskDetailActivity.TAG, elements_flow);
                        Intent intent = new Intent(context, FlowGvActivity.class);
                        intent.putExtra("pageDatas", pageDatas);
                        // The flag lets startActivity work even when the context is not an
                        // Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        return;
                    }
                }

                if (isFromWorkAssignedAdapter && CommonField.chatNewActivity != null) {
                    CommonField.chatNewActivity.unreadTaskViewFlag= true;
                }
                // The extension is read again here with an empty-string default, so a null
                // extension goes to the file check.
                String extension = element.wfextension == null ? "" : element.wfextension.toLowerCase();
                if (extension.contains("video") ||  extension.contains("image")) {
                    // The pager gets the whole list and the tapped position. The cap only hides
                    // items after MAX_COUNT, so grid positions match list positions.
                    ArrayList<PageData> pageDatas = CollectUtil.setPageDatas(docTaskItem.formdocid + "", TaskDetailActivity.TAG, elements);
                    Intent intent = new Intent(context, MediaPagerActivity.class);
                    intent.putExtra("pagePosition", position);
                    intent.putExtra("pageDatas", pageDatas);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else {
                    AndroidMethod.checkFile(context,element.enterdate,element.url,element.wffilename,element.wfsize);
                }
            }
        });

        return view;
    }

    private void showImage(final ViewHolder finalVh, Element element) {
        // The cell size is appended to the element URL as width and height parameters joined with
        // "&".
        String imageUrl = element.url + "&width=" + (imageWidth) + "&height=" + (imageHeight);
        // The loading overlay shows from start until the load completes or fails; a cancelled load
        // leaves it as it is.
        finalVh.imageLoadingListener = new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                finalVh.rl_pb.setVisibility(View.VISIBLE);
                finalVh.tv_loading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                finalVh.rl_pb.setVisibility(View.GONE);
                finalVh.tv_loading.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                finalVh.rl_pb.setVisibility(View.GONE);
                finalVh.tv_loading.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        };

        imageLoader.displayImage(imageUrl, finalVh.iv, options, finalVh.imageLoadingListener, new ImageLoadingProgressListener() {
            @Override
            public void onProgressUpdate(String imageUri, View view, int current, int total) {
                // Percent of bytes received; for example 512 of 2048 gives 25. Any value above 100
                // is shown as 99.
                int percentage= (int) ((float) current / total * 100.0f);
                if (percentage >100) percentage=99;
                finalVh.tv_loading.setText(percentage+"%");
            }
        });
    }

    /**
     * If the local file exists, a cached frame is reused or a background task is started, after
     * the view is registered for this serial. Otherwise the remote thumbnail URL is loaded without
     * the shared options or the progress listener.
     */
    private void setVideoThumb(ViewHolder holder, String fileSn, String filePath, String thumbnails) {
            File f = new File(filePath);
            if (f.exists()) {
                Bitmap bitmap = hm_videoItem.get(fileSn);
                if (bitmap != null) {
                    holder.iv.setImageBitmap(bitmap);
                } else {
                    videoThumbKeys.put(holder.iv, fileSn);
                    GetVideoThumbAsync getVideoThumbAsync = new GetVideoThumbAsync(holder.iv, filePath, fileSn);
                    getVideoThumbAsync.execute();
                }
            } else {
                imageLoader.displayImage(thumbnails, holder.iv);
            }
    }

    class ViewHolder {
        public ImageLoadingListener imageLoadingListener;
        ImageView iv;
        ImageView iv_vidio;
        Button btn_videoMark;
        TextView tv_mark;
        TextView tv;
        RelativeLayout rl_pb;
        ProgressBar progressBar;
        TextView tv_loading;
    }

    /**
     * Makes a frame from a local video off the main thread. It keeps the target view and serial so
     * onPostExecute can check that the view still wants this result.
     */
    class GetVideoThumbAsync extends AsyncTask<String, String, Bitmap> {
        private Bitmap bitmap;
        public ImageView imageView;
        public String url;
        public String id;
        public GetVideoThumbAsync(ImageView imageView, String url, String id) {
            this.imageView = imageView;
            this.url = url;
            this.id = id;
            imageWidth = imageWidth;
            imageHeight = imageHeight;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected Bitmap doInBackground(String... strings) {
            try {
                // Any failure leaves bitmap null; that null is cached, not displayed.
                bitmap= myThumbnailUtils.createVideoThumbnail(url,imageWidth,imageWidth);
            } catch (Exception e) {
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // The frame is drawn only if the view still waits for this serial, but it is cached in
            // either case. Later binds of the same serial therefore skip the file read unless the
            // result was null.
            if (bitmap != null && id.equals(videoThumbKeys.get(imageView))) {
                imageView.setImageBitmap(bitmap);
            }
            hm_videoItem.put(id, bitmap);
        }
    }


}
