/*
 * Backs a folder list for PhotoSelectActivity, which must be the context passed in because getView
 * casts it. Each row shows the folder's name, directory and a "selected / total" count. A check
 * mark appears only on the folder whose directory equals the activity's current image or video
 * directory; the static ScannerUtils.itemType decides which of the two is compared. Each row's
 * thumbnail is the folder's first item, drawn by the shared ScannerUtils image loader for images
 * or by its video thumbnail loader otherwise, and either loader is created on first use.
 */
package com.dorrilix.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrilix.bean.ScannerFolder;
import com.dorrilix.bean.ScannerItemType;
import com.dorrilix.ui.PhotoSelectActivity;
import com.dorrilix.utils.ScannerUtils;
import com.garrania.R;

import java.util.List;

public class ShowDirAdapter extends BaseAdapter {
    private Context context;
    private List<ScannerFolder> folders;

    private int green;
    private int white;

    public ShowDirAdapter(Context context, List<ScannerFolder> folders) {
        this.context = context;
        this.folders = folders;

        green = Color.rgb(0, 255, 0);
        white = Color.rgb(255, 255, 255);
    }

    @Override
    public View getView(int position, View view, ViewGroup arg2) {
        ViewHolder viewHolder;
        if (view == null) {
            view = View.inflate(context, R.layout.layout_album_new, null);
            viewHolder = new ViewHolder();
            viewHolder.iv_show = view.findViewById(R.id.iv_show);
            viewHolder.iv_choice = view.findViewById(R.id.iv_choice);
            viewHolder.tv_count = view.findViewById(R.id.tv_count);
            viewHolder.tv_dir = view.findViewById(R.id.tv_dir);
            viewHolder.tv_path = view.findViewById(R.id.tv_path);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Rows are recycled, so the placeholder is set first; otherwise a reused row would keep
        // the previous folder's thumbnail until the new one loads.
        viewHolder.iv_show.setImageResource(R.drawable.no_pic);
        ScannerFolder folder = folders.get(position);

        viewHolder.tv_dir.setText(folder.folderName);
        viewHolder.tv_path.setText(folder.folderDir);

        // Any count of zero or less is shown as 0, so a folder with selectedCount -1 and 12 items
        // reads "0 / 12".
        if (folder.selectedCount > 0) {
            viewHolder.tv_count.setText(folder.selectedCount + " / " + folder.totalCount);
        } else {
            viewHolder.tv_count.setText("0 / " + folder.totalCount);
        }

        // This throws ClassCastException if the adapter was built with any other Context.
        PhotoSelectActivity photoSelectActivity = (PhotoSelectActivity) context;
        if (ScannerUtils.itemType == ScannerItemType.IMAGE) {
            if (folder.folderDir.equals(photoSelectActivity.photo_select_dir)) {
                viewHolder.iv_choice.setVisibility(View.VISIBLE);
            } else {
                viewHolder.iv_choice.setVisibility(View.INVISIBLE);
            }
        } else {
            if (folder.folderDir.equals(photoSelectActivity.video_select_dir)) {
                viewHolder.iv_choice.setVisibility(View.VISIBLE);
            } else {
                viewHolder.iv_choice.setVisibility(View.INVISIBLE);
            }
        }

        // The loader is a shared static that may not exist yet, so it is created here before its
        // first use.
        if (ScannerUtils.itemType == ScannerItemType.IMAGE) {
            if (ScannerUtils.imageLoader == null) {
                ScannerUtils.initImageLoader(context);
            }

            ScannerUtils.imageLoader.displayImage("file:///" + folder.firstItemPath, viewHolder.iv_show, ScannerUtils.options, null, null);
        } else {
            if (ScannerUtils.thumbLoaderUtils == null) {
                ScannerUtils.initThumbLoaderUtils(context);
            }

            ScannerUtils.thumbLoaderUtils.showVideoThumbByAsyncTask(folder.firstItemPath, viewHolder.iv_show);
        }
        return view;
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public Object getItem(int position) {
        return folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    class ViewHolder {
        public ImageView iv_show;
        public ImageView iv_choice;
        public TextView tv_count;
        public TextView tv_dir;
        public TextView tv_path;
    }
}
