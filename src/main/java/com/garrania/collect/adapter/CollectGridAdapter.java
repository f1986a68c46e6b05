/*
 * Shows collected files as a three-column grid of square cells, with upload overlays and a
 * selection mode. Each bind chooses the cell's look from the entity's upload status and MIME-type
 * prefix. Uploaded images and videos get thumbnails, other files get a type icon and name, and
 * unfinished uploads get an overlay with pause/resume and cancel buttons. Upload work runs in
 * CollectUploadFileTask_binary instances held in the activity's tasks map under the element url,
 * so a rebind reattaches a running task instead of starting a second one. Selection lives in the
 * activity's count_select, and pause and cancel also notify the activity's listAdapter at the same
 * positions.
 */
package com.garrania.collect.adapter;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.garrania.R;
import com.garrania.collect.CollectActivity;
import com.garrania.collect.bean.Element;
import com.garrania.collect.bean.ElementEntity;
import com.garrania.collect.bean.FileUploadEnum;
import com.garrania.collect.bean.LocalFileBean;
import com.garrania.collect.upload.CollectUploadFileTask_binary;
import com.garrania.collect.util.CollectUtil;
import com.garrania.collect.util.DeleteManageDialog;
import com.garrania.collect.util.MyProgressBar;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.MyThumbnailUtils;
import com.garrania.mediapager.activity.MediaPagerActivity;
import com.garrania.mediapager.entity.PageData;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CollectGridAdapter extends RecyclerView.Adapter<CollectGridAdapter.ViewHolder> {
    /**
     * Owning activity; its count_select, tasks, listAdapter and setBottom are read and changed
     * from here, so grid and activity share selection and upload state.
     */
    private
    CollectActivity context;
    private RecyclerView gridView;

    /**
     * Handed unchanged to every upload task this adapter creates.
     */
    private String sessionId;
    /**
     * Backing list; its indexes are used as positions for this adapter, for listAdapter
     * notifications and for the media pager's start page.
     */
    private ArrayList<ElementEntity> entitys;
    /**
     * Fixed at construction from mode; only true for "edit", which enables long-press selection.
     */
    private boolean isCanManage = false;
    private String mode;
    private MyThumbnailUtils myThumbnailUtils;
    /**
     * Video thumbnails decoded from local files, keyed by the element's fileSn, so rebinding a
     * cell does not decode the video again.
     */
    public HashMap<String, Bitmap> hm_videoItem = new HashMap<>();
    /**
     * Holds the full cell side only until the layout params are built, then 60% of it, which is
     * the size asked for thumbnails.
     */
    private int imageSize;
    public int color_DBDBDB;
    public int color_white;
    private String str_badNet;
    private String str_upload_wait;
    private String str_no_more_data;
    private String str_cancel_upload_tip;
    /**
     * One params object shared by every item view, so all cells take the same square size and 4dp
     * margins.
     */
    private RelativeLayout.LayoutParams layoutParams;

    public CollectGridAdapter(CollectActivity context, String sessionId, RecyclerView gridView, ArrayList<ElementEntity> entitys, String mode, int width) {
        this.context = context;
        this.gridView = gridView;
        this.sessionId = sessionId;
        this.entitys = entitys;
        this.mode = mode;

        Resources resources = context.getResources();
        color_DBDBDB = resources.getColor(R.color.color_DBDBDB);
        color_white = resources.getColor(R.color.color_white);
        str_badNet = resources.getString(R.string.bad_net);
        str_upload_wait = resources.getString(R.string.str_upload_wait);
        str_no_more_data = resources.getString(R.string.str_no_more_data);
        str_cancel_upload_tip = resources.getString(R.string.str_cancel_upload_tip);

        int dp_4 = AndroidMethod.dip2px(context, 4);
        // Three cells per row each lose 4dp on both sides; e.g. width 1080, no padding, dp_4 = 12
        // gives (1080 - 72) / 3 = 336.
        imageSize = (width
                - gridView.getPaddingLeft() - gridView.getPaddingRight()
                - 2 * dp_4 * 3) / 3;
        layoutParams = new RelativeLayout.LayoutParams(imageSize, imageSize);
        layoutParams.setMargins(dp_4, dp_4, dp_4, dp_4);
        // Continuing the example, 336 * 0.6 = 201.6, truncated to 201, which later goes into the
        // thumbnail url and the video frame size.
        imageSize = (int) (imageSize * 0.6);

        // Surrounding spaces are ignored, so " edit " also turns on management; null or any other
        // value turns it off.
        if (mode != null && "edit".equals(mode.trim()))
            isCanManage = true;
        else
            isCanManage = false;

        this.myThumbnailUtils = new MyThumbnailUtils();
    }

    @Override
    public CollectGridAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.collect_grid_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full rebind through the two-argument overload; any payload
        // redraws only the selection mark and the cover badge.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            // Payload binds come from updateImageStatus, which marks every row so that marks
            // appear or vanish everywhere when count_select moves between zero and one.
            ElementEntity entity = entitys.get(position);
            //更新列表中所有项目的状态
            if (isCanManage && entity.getUploadStatus() == FileUploadEnum.UPLOAD_SUCCESS && context.count_select>0) {
                holder.iv_isSelect.setVisibility(View.VISIBLE);
                if (entity.isChecked())
                    holder.iv_isSelect.setImageResource(R.drawable.selected);
                else
                    holder.iv_isSelect.setImageResource(R.drawable.collect_unselect);
            } else
                holder.iv_isSelect.setVisibility(View.INVISIBLE);

            // The element null check here guards the cover comparison; the full bind dereferences
            // element without one.
            if (entity.getUploadStatus() == FileUploadEnum.UPLOAD_SUCCESS && entity.getElement()!=null) {
                if (CollectActivity.tableId == entity.getElement().wfemltableid)
                    holder.iv_cover.setVisibility(View.VISIBLE);
                else
                    holder.iv_cover.setVisibility(View.GONE);
            } else{
                holder.iv_cover.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBindViewHolder(CollectGridAdapter.ViewHolder vh, int i) {
        ElementEntity entity = entitys.get(i);
        Element element = entity.getElement();
        // Holders are recycled, so the overlay and retry label are hidden first and shown again
        // only by the status branches below.
        vh.view_upload.setVisibility(View.GONE);
        vh.bt_reload.setVisibility(View.INVISIBLE);
        // Uploaded videos get the play badge; unfinished items get a pending image or video badge,
        // and other file types get none.
        if (entity.getUploadStatus() == FileUploadEnum.UPLOAD_SUCCESS) {
            if (element.wfextension.startsWith("video/")) {
                vh.iv_video.setImageResource(R.drawable.ch_vidio);
                vh.iv_video.setVisibility(View.VISIBLE);
            } else
                vh.iv_video.setVisibility(View.GONE);
        } else {
            if (element.wfextension.startsWith("video/")) {
                vh.iv_video.setImageResource(R.drawable.th_video);
                vh.iv_video.setVisibility(View.VISIBLE);
            } else if (element.wfextension.startsWith("image/")) {
                vh.iv_video.setImageResource(R.drawable.th_image);
                vh.iv_video.setVisibility(View.VISIBLE);
            } else
                vh.iv_video.setVisibility(View.GONE);
        }

        // Selection marks appear only while at least one item is selected and only on uploaded
        // items.
        if (entity.getUploadStatus() == FileUploadEnum.UPLOAD_SUCCESS && context.count_select>0) {
            vh.iv_isSelect.setVisibility(View.VISIBLE);
            if (entity.isChecked())
                vh.iv_isSelect.setImageResource(R.drawable.selected);
            else
                vh.iv_isSelect.setImageResource(R.drawable.collect_unselect);

        } else
            vh.iv_isSelect.setVisibility(View.INVISIBLE);

        if (entity.getUploadStatus() == FileUploadEnum.UPLOAD_SUCCESS && CollectActivity.tableId == element.wfemltableid)
            vh.iv_cover.setVisibility(View.VISIBLE);
        else
            vh.iv_cover.setVisibility(View.GONE);
        // Listeners are set again on every bind so they capture this position's entity rather than
        // one from a recycled holder.
        vh.iv_target.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (entity.getUploadStatus() != FileUploadEnum.UPLOAD_SUCCESS) {
                    Toast.makeText(context, str_upload_wait, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (isCanManage && context.count_select>0) {
                    updateImageStatus(entity);
                } else {
                    clickImageItem(entity);
                }
            }
        });

        // Long press is the only way into selection from zero: it makes count_select 1, after
        // which plain clicks toggle instead of opening.
        if (isCanManage) {
            //长按 处理
            vh.iv_target.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Pulls a negative counter back to zero before the toggle, so the first
                    // selection always lands on 1.
                    if (context.count_select < 0)
                        context.count_select = 0;
                    if (entity.getUploadStatus() != FileUploadEnum.UPLOAD_SUCCESS) {
                        Toast.makeText(context, str_upload_wait, Toast.LENGTH_SHORT).show();
                    } else
                        updateImageStatus(entity);
                    // Returning true consumes the long press so the click listener does not also
                    // fire.
                    return true;
                }
            });
        }

        String url = "";
        String path;
        {
            // Clearing the picture and the tag keeps a recycled cell from showing the previous
            // item, and makes any pending thumbnail task for the old id skip this view.
            vh.iv_target.setImageResource(0);
            vh.iv_target.setTag(R.id.iv_target, null);
            if (entity.getUploadStatus() == FileUploadEnum.UPLOAD_SUCCESS) {
                if (element.wfextension.startsWith("video/")) {
                    // Videos without a thumbnail time default to 1000.
                    if (element.thumbTimeIndex == null)
                        element.thumbTimeIndex = 1000;
                    url = element.url;
                    path = AndroidMethod.getSnFilename(element.wffilename, element.url);

                    setVideoThumb(vh, element.fileSn, path, element.thumbnails);
                } else if (element.wfextension.startsWith("image/"))
                    url = element.url;
                // The square size goes on as query parameters; with imageSize 201 this adds
                // "&height=201&width=201".
                url = url + "&height=" + imageSize + "&width=" + imageSize;
                AndroidMethod.loadImage1(context, url, vh.iv_target, R.drawable.issuenews_add);
            } else if (entity.getUploadStatus() == FileUploadEnum.UPLOAD_FAILED) {
                vh.view_upload.setVisibility(View.VISIBLE);
                vh.bt_reload.setVisibility(View.VISIBLE);
                vh.iv_pause.setVisibility(View.VISIBLE);
                vh.iv_cancel.setVisibility(View.VISIBLE);
                vh.pb_upload.setVisibility(View.INVISIBLE);
                vh.tv_progress.setVisibility(View.INVISIBLE);
                // In the failed, paused and cancelled states the pause button shows the play
                // triangle and the label names the state; tapping it restarts the upload in
                // clickToOperate.
                vh.iv_pause.setImageResource(R.drawable.voice_triangle);
                vh.bt_reload.setText(R.string.str_upload_fail_retry);
            } else if (entity.getUploadStatus() == FileUploadEnum.UPLOAD_PAUSE) {
                vh.view_upload.setVisibility(View.VISIBLE);
                vh.bt_reload.setVisibility(View.VISIBLE);
                vh.iv_pause.setVisibility(View.VISIBLE);
                vh.iv_cancel.setVisibility(View.VISIBLE);
                vh.pb_upload.setVisibility(View.INVISIBLE);
                vh.tv_progress.setVisibility(View.INVISIBLE);
                vh.iv_pause.setImageResource(R.drawable.voice_triangle);
                vh.bt_reload.setText(R.string.str_upload_paused);
            } else if (entity.getUploadStatus() == FileUploadEnum.UPLOAD_CANCELED) {
                vh.view_upload.setVisibility(View.VISIBLE);
                vh.bt_reload.setVisibility(View.VISIBLE);
                vh.iv_pause.setVisibility(View.VISIBLE);
                vh.iv_cancel.setVisibility(View.VISIBLE);
                vh.pb_upload.setVisibility(View.INVISIBLE);
                vh.tv_progress.setVisibility(View.INVISIBLE);
                vh.iv_pause.setImageResource(R.drawable.voice_triangle);
                vh.bt_reload.setText(R.string.str_upload_canceled);
            } else {
                // Any other status, such as an upload in progress, shows live progress and starts
                // or reattaches the task.
                vh.view_upload.setVisibility(View.VISIBLE);
                showUploadView(vh, entity, element);
            }
            // One button serves as pause and resume; clickToOperate decides from the status at tap
            // time.
            vh.iv_pause.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickToOperate(vh, entity, element);
                }
            });
            // Cancel on an already uploaded item only hides the overlay; otherwise it asks before
            // discarding the upload.
            vh.iv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (entity.getUploadStatus() == FileUploadEnum.UPLOAD_SUCCESS)
                        vh.view_upload.setVisibility(View.GONE);
                    else
                        clickToCancelUpload(vh, entity, element);
                }
            });
        }

        // Media files fill the square over a grey background; other files show a type icon on
        // white, chosen from the lowercased file name prefix.
        if (element.wfextension.startsWith("video/") || element.wfextension.startsWith("image/")) {
            vh.iv_target.setScaleType(ImageView.ScaleType.CENTER_CROP);
            vh.iv_target.setBackgroundColor(color_DBDBDB);
            vh.tv_filename.setVisibility(View.GONE);
        } else {
            vh.iv_target.setScaleType(CommonField.FILE_ICON_SCALETYPE);
            vh.iv_target.setBackgroundColor(color_white);
            String filetype = AndroidMethod.getFilePrefix(element.wffilename).toLowerCase();
            AndroidMethod.setFileIcon(vh.iv_target, filetype + "");
            // The name label appears only for uploaded files with a non-blank name.
            if (entity.getUploadStatus() != FileUploadEnum.UPLOAD_SUCCESS || element.wffilename == null || element.wffilename.trim().length() < 1) {
                vh.tv_filename.setVisibility(View.GONE);
            } else {
                vh.tv_filename.setVisibility(View.VISIBLE);
                vh.tv_filename.setText(element.wffilename.trim());
            }
        }
    }

    /**
     * The running task is stopped before the dialog opens, and its entry is dropped from
     * context.tasks. If the user declines a running upload, the status goes back to going and the
     * rebind reaches showUploadView, which finds no task and starts a new one with progress at 0.
     */
    private void clickToCancelUpload(CollectGridAdapter.ViewHolder holder, ElementEntity entity, Element element) {
        // Read before the task is stopped, so declining the dialog can restore the in-progress
        // status.
        final boolean wasGoing = entity.getUploadStatus() == FileUploadEnum.UPLOAD_GOING;
        // Tasks and local file beans are both looked up by the element's url, which serves as the
        // upload's key.
        CollectUploadFileTask_binary task_binary = context.tasks.get(element.url);
        if (task_binary != null) {
            task_binary.cancelTask(true);
            context.tasks.remove(element.url);
        }

        DeleteManageDialog dialog = new DeleteManageDialog(context, null, str_cancel_upload_tip);
        dialog.setOnConfirmListener(new DeleteManageDialog.OnConfirmListener() {
            @Override
            public void confirm() {
                // Status is set before removal, so nothing later reads the entity as still
                // uploading.
                entity.setUploadStatus(FileUploadEnum.UPLOAD_CANCELED);
                cancelUploadFile(element.url, entity, CollectActivity.localFileBeanMaps.get(element.url));
            }
        });
        dialog.setOnCancelListener(new DeleteManageDialog.OnCancelListener() {
            @Override
            public void cancel() {
                // Rebinding the item redraws its overlay from the restored or unchanged status.
                if (wasGoing)
                    entity.setUploadStatus(FileUploadEnum.UPLOAD_GOING);
                int i_pos = entitys.indexOf(entity);
                if (i_pos != -1)
                    CollectGridAdapter.this.notifyItemChanged(i_pos);
            }
        });
        dialog.showDialog();
    }

    /**
     * The task is put into context.tasks before execute, so a rebind during the upload finds it
     * and only moves its target view with setGrid_View instead of starting another upload.
     */
    private void showUploadView(CollectGridAdapter.ViewHolder holder, ElementEntity entity, Element element) {
        CollectUploadFileTask_binary task_binary = context.tasks.get(element.url);
        // A reused task is pointed at this holder's view, so progress reaches whichever cell now
        // shows the entity after recycling.
        if (task_binary == null) {
            task_binary = new CollectUploadFileTask_binary(context, sessionId, null, context.listAdapter, holder.view, entity, CollectActivity.localFileBeanMaps.get(element.url));
            context.tasks.put(element.url, task_binary);
            holder.pb_upload.setProgress(0);
            task_binary.execute();
        }else
            task_binary.setGrid_View(holder.view);


        // Sets the in-progress overlay: progress bar and percentage visible, retry label hidden,
        // pause button showing the playing icon.
        holder.bt_reload.setVisibility(View.INVISIBLE);
        holder.iv_pause.setVisibility(View.VISIBLE);
        holder.iv_cancel.setVisibility(View.VISIBLE);
        holder.pb_upload.setVisibility(View.VISIBLE);
        holder.tv_progress.setVisibility(View.VISIBLE);
        holder.iv_pause.setImageResource(R.drawable.voice_playing);
    }

    /**
     * Toggles an upload between running and stopped, picking the action from the entity's current
     * status.
     */
    private void clickToOperate(CollectGridAdapter.ViewHolder holder, ElementEntity entity, Element element) {
        if (entity.getUploadStatus() == FileUploadEnum.UPLOAD_SUCCESS) {
            holder.view_upload.setVisibility(View.GONE);
            return;
        }
        //暂停
        if (entity.getUploadStatus() == FileUploadEnum.UPLOAD_GOING) {
            // With a task running, it is cancelled and dropped from the map here; the status is
            // not changed on this path.
            CollectUploadFileTask_binary task_binary = context.tasks.get(element.url);
            if (task_binary != null) {
                task_binary.cancelTask(true);
                context.tasks.remove(element.url);
            } else {
                entity.setUploadStatus(FileUploadEnum.UPLOAD_PAUSE);
                pauseUploadFile(element.url, entity, CollectActivity.localFileBeanMaps.get(element.url));
            }
        } else if (entity.getUploadStatus() == FileUploadEnum.UPLOAD_FAILED || entity.getUploadStatus() == FileUploadEnum.UPLOAD_PAUSE || entity.getUploadStatus() == FileUploadEnum.UPLOAD_CANCELED) {
            // Resume is refused without a network connection; the status and overlay stay as they
            // were.
            if (!CollectUtil.isNetworkConnected(context)) {
                Toast.makeText(context, str_badNet, Toast.LENGTH_SHORT).show();
                return;
            }

            // A new task replaces any map entry for this url, and progress restarts from 0.
            CollectUploadFileTask_binary task_binary = new CollectUploadFileTask_binary(context, sessionId, null, context.listAdapter, holder.view, entity, CollectActivity.localFileBeanMaps.get(element.url));
            context.tasks.put(element.url, task_binary);
            holder.pb_upload.setProgress(0);

            task_binary.execute();
            // The overlay is switched to in-progress right here instead of through a rebind.
            entity.setUploadStatus(FileUploadEnum.UPLOAD_GOING);
            holder.view_upload.setVisibility(View.VISIBLE);
            holder.bt_reload.setVisibility(View.INVISIBLE);
            holder.iv_pause.setVisibility(View.VISIBLE);
            holder.iv_cancel.setVisibility(View.VISIBLE);
            holder.pb_upload.setVisibility(View.VISIBLE);
            holder.tv_progress.setVisibility(View.VISIBLE);
            holder.iv_pause.setImageResource(R.drawable.voice_playing);
        }
    }

    /**
     * Drops the task entry, then redraws the entity in both adapters at its index in entitys;
     * nothing happens if the entity is no longer listed, and exceptions are swallowed.
     */
    public void pauseUploadFile(String path, ElementEntity entity, LocalFileBean fileBean) {
        try {
            context.tasks.remove(path);
            int j = entitys.indexOf(entity);
            if (j != -1) {
                context.listAdapter.notifyItemChanged(j);
                notifyItemChanged(j);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Removes every trace of a cancelled upload: task entry, local file bean in both static
     * collections, and the grid item in both adapters.
     */
    public void cancelUploadFile(String path, ElementEntity entity, LocalFileBean fileBean) {
        try {
            context.tasks.remove(path);
            CollectActivity.localFileBeanMaps.remove(path);
            CollectActivity.localFileBeans.remove(fileBean);
            int j = entitys.indexOf(entity);
            if (j != -1) {
                // Both adapters are notified at the same index in entitys, so the list adapter
                // must show the same items in the same order.
                context.listAdapter.notifyItemRemoved(j);
                notifyItemRemoved(j);
                entitys.remove(entity);
            }

            context.setBottom();
            context.showData(str_no_more_data);
            // When the last local file is gone, all remaining task entries are cleared and
            // long-press dragging follows this adapter's manage mode.
            if (CollectActivity.localFileBeans.size() == 0) {
                context.tasks.clear();
                context.isCanLongPressDrag = isCanManage;
            }
        } catch (Exception ex) {
        }

    }

    /**
     * Looks up the cell's views once and applies the shared square layout params to each new item
     * view.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_target, iv_isSelect, iv_cover, iv_video;
        TextView tv_filename;
        public View view, view_upload;
        TextView tv_progress, bt_reload;
        MyProgressBar pb_upload;
        ImageView iv_pause, iv_cancel;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            iv_target = (ImageView) view.findViewById(R.id.iv_target);
            iv_isSelect = (ImageView) this.view.findViewById(R.id.iv_isSelect);
            iv_cover = (ImageView) this.view.findViewById(R.id.iv_cover);
            iv_video = (ImageView) this.view.findViewById(R.id.iv_video);
            tv_filename = (TextView) this.view.findViewById(R.id.tv_filename);
            view_upload = this.view.findViewById(R.id.grid_view_upload);
            tv_progress = (TextView) this.view.findViewById(R.id.grid_tv_progress);
            pb_upload = (MyProgressBar) this.view.findViewById(R.id.grid_pb_upload);
            bt_reload = (TextView) this.view.findViewById(R.id.grid_bt_reload);
            iv_pause = (ImageView) this.view.findViewById(R.id.grid_iv_pause);
            iv_cancel = (ImageView) this.view.findViewById(R.id.grid_iv_cancel);
            this.view.setLayoutParams(layoutParams);
            tv_filename.setBackgroundResource(R.drawable.bg_shade_red);
        }
    }

    /**
     * Tags the view with the video's id, then uses the cached frame, decodes one from the local
     * file in the background, or falls back to loading the remote thumbnail url when no local file
     * exists.
     */
    private void setVideoThumb(CollectGridAdapter.ViewHolder holder, String id, String path, String url) {
        holder.iv_target.setTag(R.id.iv_target, id);
        File file = new File(path);
        if (file.exists()) {
            long file_size = file.length();
            Bitmap bitmap = hm_videoItem.get(id);
            if (bitmap != null)
                holder.iv_target.setImageBitmap(bitmap);
            else {
                GetVideoThumbAsync getVideoThumbAsync = new GetVideoThumbAsync(holder.iv_target, path, id);
                getVideoThumbAsync.execute();
            }
        } else {
            AndroidMethod.loadImage1(context, url, holder.iv_target, R.drawable.issuenews_add);
        }
    }

    /**
     * Decodes a video frame off the main thread at imageSize by imageSize and stores it in
     * hm_videoItem.
     */
    class GetVideoThumbAsync extends AsyncTask<String, String, Bitmap> {
        private Bitmap bitmap;
        public ImageView imageView;
        public String url, id;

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
        protected Bitmap doInBackground(String... strings) {
            try {
                // A failed decode leaves bitmap null, and the null is then passed on to
                // onPostExecute.
                bitmap = myThumbnailUtils.createVideoThumbnail(url, imageSize, imageSize);
            } catch (Exception ex) {
            }

            return bitmap;

        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {

            // The frame is applied only if the view is still tagged with this id, so a cell
            // recycled during decoding keeps its new content.
            if (id != null && id.equals(imageView.getTag(R.id.iv_target)))
                imageView.setImageBitmap(bitmap);
            // Stored even when not shown; a null result is stored too, but get then returns null,
            // so the next bind decodes again.
            hm_videoItem.put(id, bitmap);
        }
    }

    /**
     * Flips one entity's checked flag and moves count_select with it, e.g. 0 becomes 1 when the
     * first item is checked.
     */
    private void updateImageStatus(ElementEntity entity) {
        boolean isChecked = entity.isChecked();
        if (isChecked)
            context.count_select--;
        else
            context.count_select++;

        // Every row is marked with a payload rather than just this one, because crossing between
        // zero and one selected item shows or hides marks on all uploaded rows.
        entity.setChecked(!isChecked);
        //更新列表中所有项目
        notifyItemRangeChanged(0, entitys.size(), "update");
        // Lets the activity update its bottom area to match the new selection count.
        context.setBottom();
    }

    /**
     * Images and videos open in the media pager at this entity's index in entitys; other files go
     * to AndroidMethod.checkFile with their date, url, name and size.
     */
    private void clickImageItem(ElementEntity entity) {
        Element element = entity.getElement();
        if (element.wfextension.startsWith("video/") || element.wfextension.startsWith("image/")) {
            ArrayList<PageData> pageDatas = CollectUtil.setPageDatas(entitys);
            Intent intent = new Intent(context, MediaPagerActivity.class);
            intent.putExtra("mode", mode);
            intent.putExtra("pagePosition", entitys.indexOf(entity));
            intent.putExtra("pageDatas", pageDatas);
            // New-task flag is set on an intent started from the activity context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

        } else {
            AndroidMethod.checkFile(context, element.enterdate, element.url, element.wffilename, element.wfsize);
        }
    }

    /**
     * The id is the position, so ids change when items are removed or moved.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A null list counts as empty, giving zero items.
     */
    @Override
    public int getItemCount() {
        return (entitys == null) ? 0 : entitys.size();
    }
}
