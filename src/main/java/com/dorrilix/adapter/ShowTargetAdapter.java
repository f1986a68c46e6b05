/*
 * Backs the item grid of PhotoSelectActivity, showing images or videos from the current folder as
 * square cells sized from the screen width. A tap toggles an item's selection. That updates the
 * bean's flag, the activity's static strs_select and beans_select lists, the current folder's
 * selectedCount and the activity's count labels, all shared static state that ShowDirAdapter also
 * reads. A tap that would select an item first passes three checks: image readability, the KEY_MAX
 * limit and the size limit. A long press opens an image preview positioned at the item, or a video
 * preview of that one path. The context must be a PhotoSelectActivity because the constructor
 * casts it through setImageParams.
 */
package com.dorrilix.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dorrilix.bean.ScannerBean;
import com.dorrilix.bean.ScannerItemType;
import com.dorrilix.ui.PhotoSelectActivity;
import com.dorrilix.ui.PreviewActivity;
import com.dorrilix.ui.PreviewVideoActivity;
import com.dorrilix.utils.ScannerUtils;
import com.garrania.R;
import com.garrania.common.AndroidMethod;

import java.util.List;

public class ShowTargetAdapter extends BaseAdapter {
    private Context context;
    private List<ScannerBean> beans;
    private String str_ge;
    private String str_more;
    private String str_sure;
    private String str_image;
    private String str_video;
    private String str_file_get_fail;
    public int imageSize;
    public RelativeLayout.LayoutParams layoutParams;
    private int color;
    private Intent intent;
    int margin;
    int x;

    /**
     * The tap handler divides getSize() by 1000 twice before comparing it with this, so
     * 450,000,000 gives 450 and is refused, while 399,999,999 gives 399 and is allowed.
     */
    public static final int MAX_VIDEO_SIZE = 400; // MB


    public ShowTargetAdapter(Context context, List<ScannerBean> beans, int imageSize) {
        this.context = context;
        this.beans = beans;
        setImageParams();

        // ARGB colour: black with alpha 0x77, laid over checked thumbnails to dim them.
        color = Color.parseColor("#77000000");//#000000 alpha 77为透明度

        str_ge = context.getString(R.string.str_ge);
        str_more = context.getString(R.string.str_more);
        str_sure = context.getString(R.string.sure);
        str_image = context.getString(R.string.image);
        str_video = context.getString(R.string.record_camera_import_video);
        str_file_get_fail = context.getString(R.string.file_get_fail);

        // The unit word is appended once, so the limit toast reads str_more + KEY_MAX + str_ge.
        // itemType is read only here, so the adapter keeps this text even if the type changes
        // later.
        if (ScannerUtils.itemType == ScannerItemType.IMAGE) {
            str_ge = str_ge + str_image;
        } else {
            str_ge = str_ge + str_video;
        }
    }

    @Override
    public View getView(final int position, View view, ViewGroup arg2) {
        final ScannerBean bean;
        ViewHolder viewHolder;
        if (view == null) {
            view = View.inflate(context, R.layout.item_target, null);
            viewHolder = new ViewHolder();
            viewHolder.iv_target = view.findViewById(R.id.iv_target);
            viewHolder.iv_isSelected = view.findViewById(R.id.iv_isSelected);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // The placeholder is reset because a recycled cell may still hold another item's picture.
        viewHolder.iv_target.setImageResource(R.drawable.no_pic);
        bean = beans.get(position);
        if (bean != null) {
            // Both the checkbox icon and the filter are set in each branch, so a recycled cell
            // never keeps a stale checked look.
            if (bean.isChecked()) {
                viewHolder.iv_isSelected.setImageResource(R.drawable.ic_checkbox_pressed);
                viewHolder.iv_target.setColorFilter(color);

            } else {
                viewHolder.iv_isSelected.setImageResource(R.drawable.ic_checkbox_normal);
                viewHolder.iv_target.setColorFilter(null);
            }
            // These are final copies so the anonymous listeners can update this cell's views.
            final ImageView iv_isSelected = viewHolder.iv_isSelected;
            final ImageView iv_target = viewHolder.iv_target;

            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bean.isChecked()) {
                        bean.setIsChecked(false);

                        // Any exception here, such as selectedDirIndex being outside dirs, is
                        // ignored so the deselection still completes.
                        try {
                            PhotoSelectActivity.dirs.get(PhotoSelectActivity.selectedDirIndex).selectedCount--;
                        } catch (Exception e) {
                        }

                        PhotoSelectActivity.strs_select.remove(bean.getPath());
                        PhotoSelectActivity.beans_select.remove(bean);
                        iv_isSelected.setImageResource(R.drawable.ic_checkbox_normal);
                        iv_target.setColorFilter(null);
                    } else {
                        // An image that decodes to null cannot be selected, and the bean stays
                        // unchecked.
                        if (ScannerUtils.itemType == ScannerItemType.IMAGE && (AndroidMethod.getBitmapFromPath(bean.getPath()) == null)) {
                            Toast.makeText(context, str_file_get_fail, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // Once strs_select holds KEY_MAX paths, further selections are refused;
                        // with KEY_MAX 9 and 9 chosen, the tenth tap only shows the toast.
                        if (ScannerUtils.KEY_MAX <= PhotoSelectActivity.strs_select.size()) {
                            Toast.makeText(context, str_more + ScannerUtils.KEY_MAX + str_ge, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // This check is not limited to videos, so it applies to every item type.
                        // All three checks run before setIsChecked, so a refused tap changes no
                        // state.
                        int videoSize = (int) (bean.getSize() / 1000 / 1000);
                        if (videoSize >= MAX_VIDEO_SIZE) {
                            Toast.makeText(context, context.getString(R.string.str_video_max_size, MAX_VIDEO_SIZE), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        bean.setIsChecked(true);

                        try {
                            PhotoSelectActivity.dirs.get(PhotoSelectActivity.selectedDirIndex).selectedCount++;
                        } catch (Exception e) {
                        }

                        PhotoSelectActivity.strs_select.add(bean.getPath());
                        PhotoSelectActivity.beans_select.add(bean);
                        iv_isSelected.setImageResource(R.drawable.ic_checkbox_pressed);
                        iv_target.setColorFilter(color);
                    }

                    // The labels are static views on the activity; a failure here is only printed,
                    // and the selection change stays.
                    try {
                        PhotoSelectActivity.tv_sure.setText(str_sure);
                        PhotoSelectActivity.tv_number.setText("(" + PhotoSelectActivity.strs_select.size() + ")");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            View.OnLongClickListener longClickListener = new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View arg0) {

                    // Nothing happens when strs_all is empty. For images, the adapter position is
                    // passed as the start index into the full strs_all list; a video preview gets
                    // only this item's path.
                    if (PhotoSelectActivity.strs_all.size() > 0) {
                        if (ScannerUtils.itemType == ScannerItemType.IMAGE) {
                            intent = new Intent(context, PreviewActivity.class);
                            intent.putStringArrayListExtra("strs_select", PhotoSelectActivity.strs_all);
                            intent.putExtra("position", position);

                            context.startActivity(intent);
                        } else {
                            intent = new Intent(context, PreviewVideoActivity.class);
                            intent.putExtra("path", bean.getPath());
                            context.startActivity(intent);
                        }
                    }

                    // Returning true consumes the long press, so the click listener does not also
                    // toggle the selection.
                    return true;
                }
            };
            viewHolder.iv_isSelected.setOnClickListener(clickListener);
            viewHolder.iv_target.setTag(position);
            viewHolder.iv_target.setOnClickListener(clickListener);
            viewHolder.iv_target.setOnLongClickListener(longClickListener);
            // The same shared square params computed in setImageParams are applied to every cell.
            viewHolder.iv_target.setLayoutParams(layoutParams);


            if (ScannerUtils.itemType == ScannerItemType.IMAGE) {
                if (ScannerUtils.imageLoader == null) {
                    ScannerUtils.initImageLoader(context);
                }

                // Glide shows no_pic both while loading and if the file cannot be loaded.
                Glide.with(context)
                        .load("file:///" + bean.getPath())
                        .placeholder(R.drawable.no_pic)
                        .error(R.drawable.no_pic)
                        .into(viewHolder.iv_target);

            } else {
                // The shared static thumbnail loader is created on first use, then fills the cell
                // asynchronously.
                if (ScannerUtils.thumbLoaderUtils == null) {
                    ScannerUtils.initThumbLoaderUtils(context);
                }

                ScannerUtils.thumbLoaderUtils.showVideoThumbByAsyncTask(bean.getPath(), viewHolder.iv_target);
            }
        }
        return view;
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    class ViewHolder {
        public ImageView iv_target;
        public ImageView iv_isSelected;
    }

    /**
     * setGvNumColumns is called before GV_COLUMS is read. The cell side is the screen width minus
     * (columns + 1) 1dp gaps, divided by the column count: width 1080, margin 3px and 4 columns
     * give (1080 - 15) / 4 = 266 after integer division.
     */
    public void setImageParams() {
        PhotoSelectActivity activity = (PhotoSelectActivity) context;
        activity.setGvNumColumns();
        int width_gd = ScannerUtils.getWidthPixels(activity);
        margin = ScannerUtils.dip2px(context, 1);
        x = ScannerUtils.GV_COLUMS + 1;
        imageSize = (width_gd - margin * x) / ScannerUtils.GV_COLUMS;
        layoutParams = new RelativeLayout.LayoutParams(imageSize, imageSize);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
