/*
 * Adapts a list of collected elements into rows of a drag-sortable list and drives their uploads.
 * getView binds each row by upload status: uploaded items load a remote or local thumbnail, failed
 * ones show a reload button, and the rest start an upload task or reattach to one kept in the
 * activity's tasks map under the element url. The adapter shares that map with the upload tasks,
 * along with the activity's static localFileBeanMaps, localFileBeans, tableId and isOver. remove
 * drops an upload's entries from them and re-enables dragging once none are pending. Remarks are
 * edited in a separate activity and saved through setCollectElem or copied back with
 * refreshRemark.
 */
package com.garrania.collect.adapter;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.mobeta.android.dslv.DragSortListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dorrilix.utils.ScannerUtils;
import com.garrania.MyApplication;
import com.garrania.R;
import com.garrania.WPService;
import com.garrania.collect.CollectRemarkActivity;
import com.garrania.collect.bean.Element;
import com.garrania.collect.bean.ElementEntity;
import com.garrania.collect.bean.FileUploadEnum;
import com.garrania.collect.bean.LocalFileBean;
import com.garrania.collect.bean.SetCollectElemRequest;
import com.garrania.collect.bean.SetCollectElemResult;
import com.garrania.collect.upload.QuickToDoCollectUploadFileTask_binary;
import com.garrania.collect.util.CollectUtil;
import com.garrania.collect.util.MyProgressBar;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.MyThumbnailUtils;
import com.garrania.issuenews.activity.QuickToDoCollectActivity;
import com.garrania.mediapager.activity.MediaPagerActivity;
import com.garrania.mediapager.entity.PageData;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class QuickToDoCollectListAdapter extends BaseAdapter {
    /**
     * The owning activity; row listeners read and change its tasks map and count_select counter
     * directly.
     */
    QuickToDoCollectActivity context;
    public DragSortListView listView;
    private int screen_width;
    private int screen_height;
    /**
     * The same list object the caller passed in, so reordering and remark updates change the
     * caller's list in place.
     */
    public ArrayList<ElementEntity> entitys;
    private String mode;
    /**
     * Set once in the constructor from mode; it controls the select and drag handles and whether
     * remarks can be edited.
     */
    private boolean isCanManage = false;
    /**
     * Filled only by GetVideoThumbAsync, which maps its id to the thumbnail it produced.
     */
    public HashMap<String, Bitmap> hm_videoItem = new HashMap<>();

    private String str_mark;

    AlertDialog dialog;
    private WPService restService;
    private String sessionId;
    private String endpoint;
    private int imageSize;
    private DisplayImageOptions options;
    private ImageLoaderConfiguration configuration;
    public static ImageLoader imageLoader;
    private String str_badNet;
    private MyThumbnailUtils myThumbnailUtils;
    public int color_DBDBDB;
    public int color_white;
    private String str_upload_wait;
    private String from_tag;

    public QuickToDoCollectListAdapter(QuickToDoCollectActivity context, WPService restService, String sessionId,
                                       DragSortListView listView, ArrayList<ElementEntity> entitys, String mode, int screen_width, int screen_height, String endpoint, String from_tag) {
        this.context = context;
        this.listView = listView;
        this.entitys = entitys;
        this.mode = mode;
        this.screen_width = screen_width;
        this.screen_height = screen_height;
        this.sessionId = sessionId;
        this.restService = restService;
        this.endpoint = endpoint;
        this.from_tag = from_tag;
        color_DBDBDB = context.getResources().getColor(R.color.color_DBDBDB);
        color_white = context.getResources().getColor(R.color.color_white);

        dialog = new AlertDialog.Builder(context).create();
        // Splits the screen width into three columns with six 5dp gaps; e.g. a width of 1080 and a
        // 15px gap give (1080 - 90) / 3 = 330.
        imageSize = (screen_width - AndroidMethod.dip2px(context, 5) * 6) / 3;
        // The compound assignment scales by 0.6 and truncates back to int, so 330 becomes 198;
        // this size is used for server image requests and video thumbnails.
        imageSize *= 0.6;
        // Only a mode that is exactly "edit" after trimming enables management; null or any other
        // value disables it.
        if (mode != null && "edit".equals(mode.trim())) {
            isCanManage = true;
        } else {
            isCanManage = false;
        }
        str_mark = context.getString(R.string.no_mark);
        str_badNet = context.getString(R.string.bad_net);
        str_upload_wait = context.getString(R.string.str_upload_wait);
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build();
        configuration = new ImageLoaderConfiguration.Builder(context).memoryCacheSize(20 * 1024 * 1024).build();
        // The loader is kept in a static field, so every adapter instance refers to the same
        // shared ImageLoader.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(configuration);
        myThumbnailUtils = new MyThumbnailUtils();

    }

    @Override
    public int getCount() {
        int count = 0;
        count = entitys.size();
        return count;
    }

    @Override
    public Object getItem(int arg0) {
        Object ret = null;
        ret = entitys.get(arg0);
        return ret;

    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow the row rather than the element after a
        // reorder.
        return position;
    }


    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        View v = null;
        // Rows are recycled: a fresh view is inflated and its children cached in a ViewHolder tag
        // only when no old view is offered.
        if (view == null) {
            v = View.inflate(context, R.layout.quick_todo_collect_list_item, null);
            holder = new ViewHolder();
            holder.iv_isSelect = v.findViewById(R.id.iv_isSelect);
            holder.iv_target = v.findViewById(R.id.iv_target);
            holder.iv_drag = v.findViewById(R.id.drag_handle);
            holder.iv_cover = v.findViewById(R.id.iv_cover);
            holder.iv_video = v.findViewById(R.id.iv_video);
            holder.tv_mark = (TextView) v.findViewById(R.id.tv_mark);
            holder.tv_filename = (TextView) v.findViewById(R.id.tv_filename);
            holder.pb_upload = (MyProgressBar) v.findViewById(R.id.list_pb_upload);
            holder.bt_reload = v.findViewById(R.id.list_bt_reload);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
            v = view;
        }
        final ElementEntity entity = entitys.get(position);
        final Element element = entity.getElement();
        final String msg;
        // msg stays null when there is no subject; the mark click listener captures it.
        if (entity.getElement().subject != null) {
            msg = "" + entity.getElement().subject;
            holder.tv_mark.setText(msg);
        } else {
            msg = null;
            holder.tv_mark.setText(context.getString(R.string.no_mark));
        }

        // Both upload controls start hidden on every bind so a recycled row does not keep the
        // previous item's state; the status branches below turn one of them back on.
        holder.pb_upload.setVisibility(View.GONE);
        holder.bt_reload.setVisibility(View.GONE);
        if (isCanManage) {
            holder.iv_isSelect.setVisibility(View.VISIBLE);
            holder.iv_drag.setVisibility(View.VISIBLE);
        } else {
            holder.iv_isSelect.setVisibility(View.GONE);
            holder.iv_drag.setVisibility(View.GONE);
        }
        TextView markView = holder.tv_mark;
        markView.post(new Runnable() { // onCreate不行，必须在控件将在Activity中初始化化完毕后掉，即可以获得控件的高度。
            @Override
            public void run() {
                int lineHeight = markView.getLineHeight();

                int height = markView.getHeight();

                // Fits as many whole lines as the measured height allows; e.g. a 100px view with
                // 30px lines gets 3 lines.
                int mLines = height / lineHeight;

                markView.setLines(mLines);
            }
        });

        // Uploaded videos get the play badge, while items not yet uploaded get a type badge for
        // video or image; any other type gets no badge.
        if (entity.getUploadStatus() == FileUploadEnum.UPLOAD_SUCCESS) {
            if (element.wfextension.startsWith("video/")) {
                holder.iv_video.setImageResource(R.drawable.video_play);
                holder.iv_video.setVisibility(View.VISIBLE);
            } else {
                holder.iv_video.setVisibility(View.GONE);
            }
        } else {
            if (element.wfextension.startsWith("video/")) {
                holder.iv_video.setImageResource(R.drawable.th_video);
                holder.iv_video.setVisibility(View.VISIBLE);
            } else if (element.wfextension.startsWith("image/")) {
                holder.iv_video.setImageResource(R.drawable.th_image);
                holder.iv_video.setVisibility(View.VISIBLE);
            } else {
                holder.iv_video.setVisibility(View.GONE);
            }
        }


        holder.tv_mark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Remarks open only in manage mode and only for uploaded items; a pending item
                // shows the wait toast instead.
                if (isCanManage) {
                    if (entity.getUploadStatus() != FileUploadEnum.UPLOAD_SUCCESS) {
                        Toast.makeText(context, str_upload_wait, Toast.LENGTH_SHORT).show();
                    } else {
                        showDialog(entity, msg);
                    }
                }
            }
        });
        // The check icon is reset from the entity on every bind because the recycled view may have
        // shown another item.
        if (isCanManage) {
            if (entity.isChecked()) {
                holder.iv_isSelect.setImageResource(R.drawable.selected);
            } else {
                holder.iv_isSelect.setImageResource(R.drawable.collect_unselect);
            }
        }

        // The cover marker shows only for the element whose table id equals the activity's static
        // tableId.
        if (QuickToDoCollectActivity.tableId == element.wfemltableid) {
            holder.iv_cover.setVisibility(View.VISIBLE);
        } else {
            holder.iv_cover.setVisibility(View.GONE);
        }
        // Final copies let the reload listener reach this row's view, button and progress bar
        // after getView returns.
        final View fv = v;
        final Button reloadButton = holder.bt_reload;
        final MyProgressBar pb_upload = holder.pb_upload;
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CollectUtil.isNetworkConnected(context)) {
                    Toast.makeText(context, str_badNet, Toast.LENGTH_SHORT).show();
                } else {
                    // Any task already registered for this url is cancelled and dropped first, so
                    // only the new task stays in the map.
                    QuickToDoCollectUploadFileTask_binary task1 = context.tasks.get(element.url);
                    if (task1 != null) {
                        task1.cancel(true);
                        context.tasks.remove(element.url);
                    }

                    // The new task gets this row view and the entity, and the entity is registered
                    // under its url before the task runs, as in the first-upload path below.
                    QuickToDoCollectUploadFileTask_binary task = new QuickToDoCollectUploadFileTask_binary(context, sessionId, fv, QuickToDoCollectListAdapter.this, null, entity);
                    QuickToDoCollectActivity.localFileBeanMaps.put(entity.getElement().url, entity);
                    context.tasks.put(element.url, task);
                    pb_upload.setProgress(0);
                    task.execute();
                    // Swaps the reload button for the progress bar while the retry runs.
                    reloadButton.setVisibility(View.GONE);
                    pb_upload.setVisibility(View.VISIBLE);
                }
            }
        });

        final ImageView iv_isSelect = holder.iv_isSelect;
        holder.iv_isSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only uploaded items can be selected; each toggle changes the entity flag, the
                // icon and the activity's count_select together, so the count keeps matching the
                // checked entities.
                if (entity.getUploadStatus() != FileUploadEnum.UPLOAD_SUCCESS) {
                    Toast.makeText(context, str_upload_wait, Toast.LENGTH_SHORT).show();
                } else {
                    if (entity.isChecked()) {
                        iv_isSelect.setImageResource(R.drawable.collect_unselect);
                        entity.setChecked(false);
                        context.count_select--;
                    } else {
                        iv_isSelect.setImageResource(R.drawable.selected);
                        entity.setChecked(true);
                        context.count_select++;
                    }
                }
            }
        });

        holder.iv_target.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                clickImageItem(entity);
            }
        });
        // A recycled row may still be the progress target of another item's task. Detaching it
        // first stops that task from drawing into a row that now shows a different entity; the
        // pending-upload branch below attaches the right task again.
        releaseRowView(v);
        // Clears the image left in a recycled row before the new one loads.
        holder.iv_target.setImageResource(0);
        if (entity.getUploadStatus() == FileUploadEnum.UPLOAD_SUCCESS) {
            String thumbnails;
            if (element.wfextension.startsWith("video/")) {
                // A missing thumbTimeIndex is set to 1000 on the element itself, so later binds
                // reuse that value.
                if (element.thumbTimeIndex == null) {
                    element.thumbTimeIndex = 1000;
                }
                thumbnails = element.url + "&thumbTimeIndex=" + element.thumbTimeIndex;
                String str_filename = AndroidMethod.getSnFilename(element.wffilename, element.url);
                setVideoThumb(holder, element.fileSn, str_filename, element.thumbnails);
            } else if (element.wfextension.startsWith("image/")) {
                // Requests a square image of imageSize from the server, e.g.
                // url&height=198&width=198.
                thumbnails = element.url + "&height=" + imageSize + "&width=" + imageSize;
                Glide.with(MyApplication.getContext()).load(thumbnails).placeholder(R.drawable.no_pic).error(R.drawable.no_pic).into(holder.iv_target);
            } else {
                // Non-media types pass an empty url here; their file icon and name are set in the
                // block below.
                thumbnails = "";
                Glide.with(MyApplication.getContext()).load(thumbnails).placeholder(R.drawable.no_pic).error(R.drawable.no_pic).into(holder.iv_target);
            }
        } else if (entity.getUploadStatus() == FileUploadEnum.UPLOAD_FAILED) {
            // A failed upload shows only the reload button, and the image view stays cleared.
            holder.bt_reload.setVisibility(View.VISIBLE);
        } else {
            // Upload tasks are keyed by the element url, so binding the same row again never
            // starts a second upload. An existing task gets this row view so it can report
            // progress.
            QuickToDoCollectUploadFileTask_binary task1 = context.tasks.get(element.url);
            if (task1 == null) {
                QuickToDoCollectUploadFileTask_binary task_binary = new QuickToDoCollectUploadFileTask_binary(context, sessionId, v, QuickToDoCollectListAdapter.this, null, entity);
                QuickToDoCollectActivity.localFileBeanMaps.put(entity.getElement().url, entity);
                context.tasks.put(element.url, task_binary);
                holder.pb_upload.setProgress(0);
                task_binary.execute();
            } else {
                task1.setList_View(v);
            }
            holder.pb_upload.setVisibility(View.VISIBLE);
            Glide.with(MyApplication.getContext()).load("file://" + element.url).placeholder(R.drawable.no_pic).error(R.drawable.no_pic).into(holder.iv_target);
        }


        // Media fills the tile, cropped on grey with no caption; other files show a type icon on
        // white with their trimmed file name on a shaded label.
        if (element.wfextension.startsWith("video/") || element.wfextension.startsWith("image/")) {
            holder.iv_target.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.iv_target.setBackgroundColor(color_DBDBDB);
            holder.tv_filename.setVisibility(View.GONE);
        } else {
            holder.iv_target.setScaleType(CommonField.FILE_ICON_SCALETYPE);
            holder.iv_target.setBackgroundColor(color_white);

            // The lower-cased result of getFilePrefix picks the icon through setFileIcon.
            String prefix = "" + AndroidMethod.getFilePrefix(element.wffilename).toLowerCase();
            AndroidMethod.setFileIcon(holder.iv_target, prefix);

            holder.tv_filename.setVisibility(View.VISIBLE);
            holder.tv_filename.setText(element.wffilename.trim());
            holder.tv_filename.setBackgroundResource(R.drawable.bg_shade_red);
        }
        return v;
    }


    /**
     * Checks every task in the activity's map and clears the row reference of any task whose
     * current row is this exact view; the comparison is by identity.
     */
    private void releaseRowView(View row) {
        for (Object t : context.tasks.values()) {
            if (t instanceof QuickToDoCollectUploadFileTask_binary
                    && ((QuickToDoCollectUploadFileTask_binary) t).getList_View() == row) {
                ((QuickToDoCollectUploadFileTask_binary) t).setList_View(null);
            }
        }
    }

    /**
     * A video already present at str_filename gets its thumbnail from the shared ScannerUtils
     * loader, which is created on first use; otherwise Glide loads the thumbnails url passed in.
     */
    private void setVideoThumb(ViewHolder holder, String fileSn, String str_filename, String thumbnails) {
        File file = new File(str_filename);
        if (file.exists()) {
            if (ScannerUtils.thumbLoaderUtils == null)
                ScannerUtils.initThumbLoaderUtils(context);

            ScannerUtils.thumbLoaderUtils.showVideoThumbByAsyncTask(str_filename, holder.iv_target);  // use Thumb Loader Utils
        } else {
            Glide.with(MyApplication.getContext()).load(thumbnails).placeholder(R.drawable.no_pic).error(R.drawable.no_pic).into(holder.iv_target);
        }
    }

    /**
     * Media items open the pager over all entities at this entity's index; other files go to
     * AndroidMethod.checkFile with the element's date, url, name and size.
     */
    private void clickImageItem(
            ElementEntity entity) {
        Element element = entity.getElement();
        if (element.wfextension.startsWith("video/") || element.wfextension.startsWith("image/")) {
            ArrayList<PageData> pageDatas = CollectUtil.setPageDatas(entitys);
            int position = entitys.indexOf(entity);
            Intent intent = new Intent(context, MediaPagerActivity.class);
            intent.putExtra("mode", mode);
            intent.putExtra("pagePosition", position);
            intent.putExtra("pageDatas", pageDatas);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            AndroidMethod.checkFile(context, element.enterdate, element.url, element.wffilename, element.wfsize);
        }
    }

    /**
     * newPosition is an index in the list after the removal; e.g. moving A from 0 to 2 in [A, B,
     * C] gives [B, C] and then [B, C, A]. The item is inserted as passed in, not the object that
     * was removed.
     */
    public void changePosition(ElementEntity item, int oldPosition,
                               int newPosition) {
        entitys.remove(oldPosition);
        entitys.add(newPosition, item);
        notifyDataSetChanged();
    }


    /**
     * Starts CollectRemarkActivity with the entity, the session id and the endpoint.
     */
    private void showDialog(ElementEntity entity, String msg) {
        Intent intent = new Intent(context, CollectRemarkActivity.class);
        intent.putExtra("entity", entity);
        intent.putExtra("sessionId", sessionId);
        intent.putExtra("endpoint", endpoint);
        context.startActivity(intent);
    }

    /**
     * Sends the new subject for this element id to the server. The local subject and the list
     * refresh only when the result reports success, but the status goes to handler whenever a
     * result arrives. A null result does nothing, and a network failure shows a save-failed toast.
     */
    public void setCollectElem(final ElementEntity entity, final String subject) {
        SetCollectElemRequest request = new SetCollectElemRequest();
        request.setWfcollectelem_id(entity.getElement().id + "");
        SetCollectElemRequest.Item item_ = new SetCollectElemRequest.Item();
        item_.setSubject(subject);
        request.setItem(item_);

        restService.setCollectElem(sessionId, request, new Callback<SetCollectElemResult>() {
            @Override
            public void success(SetCollectElemResult setCollectElemResult, Response response) {
                if (setCollectElemResult != null) {
                    if (setCollectElemResult.isSuccess()) {
                        String sub = subject.toString();
                        entity.getElement().subject = sub;
                        notifyDataSetChanged();
                    }
                    handler.sendEmptyMessage(setCollectElemResult.getStatus());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(context, context.getString(R.string.Save_failed), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Created with the constructing thread's Looper, so its toasts and the dialog cancel run on
     * that thread. Status 0 also cancels dialog; statuses 8 and 43 each show their own toast, and
     * any other status is ignored.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Toast.makeText(context, context.getString(R.string.set_mark_success), Toast.LENGTH_SHORT).show();
                    dialog.cancel();
                    break;
                case 8:
                    Toast.makeText(context, context.getString(R.string.not_found_collect), Toast.LENGTH_SHORT).show();
                    break;
                case 43:
                    Toast.makeText(context, context.getString(R.string.sure_you_are_creator2), Toast.LENGTH_SHORT).show();
                    break;
            }
        }

    };

    /**
     * Drops a finished upload from the activity's pending map and local file list, refreshes this
     * list and the activity's grid, and scrolls to the row after the entity. indexOf returns -1
     * for a missing entity, so in that case the list scrolls to row 0.
     */
    public void remove(String url, ElementEntity entity, LocalFileBean localFileBean) {
        try {
            QuickToDoCollectActivity.localFileBeanMaps.remove(url); //after it ends then remove map data
            QuickToDoCollectActivity.localFileBeans.remove(localFileBean);

            notifyDataSetChanged();

            int index = entitys.indexOf(entity);
            listView.setSelection(index + 1);
            QuickToDoCollectActivity.activity.gridAdapter.notifyDataSetChanged();

            // An empty pending map means no upload remains: the task map is cleared, dragging is
            // enabled again, isOver is set and both views return to the top.
            if (QuickToDoCollectActivity.localFileBeanMaps.size() == 0) {
                context.tasks.clear();

                listView.setDragEnabled(true);
                QuickToDoCollectActivity.isOver = true;
                listView.setSelection(0);
                QuickToDoCollectActivity.activity.gridView.setSelection(0);
            }

        } catch (Exception e) {

        }
    }

    /**
     * Holds child views that are looked up once per inflated row and reused through the view tag.
     */
    private class ViewHolder {
        ImageView iv_isSelect;
        ImageView iv_target;
        ImageView iv_cover;
        ImageView iv_drag;
        ImageView iv_video;
        TextView tv_mark;
        TextView tv_filename;
        MyProgressBar pb_upload;
        Button bt_reload;
    }

    /**
     * Makes a square video thumbnail of imageSize off the main thread, then sets it on the view
     * and caches it in hm_videoItem under id.
     */
    class GetVideoThumbAsync extends AsyncTask<String, String, Bitmap> {
        public String url;
        public ImageView imageView;
        public String id;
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
            // Any exception leaves bitmap null, and a null result is still set on the view and
            // stored in the map.
            try {
                bitmap = myThumbnailUtils.createVideoThumbnail(url, imageSize, imageSize);
            } catch (Exception e) {

            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            this.imageView.setImageBitmap(bitmap);
            hm_videoItem.put(this.id, bitmap);
        }
    }

    /**
     * Finds the entity with the same element id and copies its subject; appending "" turns a null
     * subject into the text "null". Only the first match is updated.
     */
    public void refreshRemark(ElementEntity entity) {
        for (ElementEntity en : entitys) {
            if (en.getElement().id == entity.getElement().id) {
                en.getElement().subject = entity.getElement().subject + "";
                notifyDataSetChanged();
                break;
            }
        }
    }
}
