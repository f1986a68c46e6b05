/*
 * Binds a list of FileBean entries to list rows, reusing each inflated row through a ViewHolder
 * kept in its tag. Image files show their own contents as the icon, and other entries show
 * bean.icon. Directories hide the info block, checkbox and date. Files get a checkbox that allows
 * only one selection across all rows, through the shared checkedButton and checkedBean fields.
 * checkedBean remembers which file is chosen, so the selection survives row recycling, and
 * checkedButton follows whichever box currently shows it.
 */
package com.draberex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.draberex.activity.FileSelectActivity;
import com.draberex.bean.FileBean;
import com.garrania.R;
import com.garrania.common.CommonField;

import java.util.List;

public class FileAdapter extends BaseAdapter {
    private Context context;
    private List<FileBean> items;
    public FileSelectActivity activity;

    public FileAdapter(Context context, List<FileBean> items) {
        this.context = context;
        this.items = items;
    }

    public int getCount() {
        // The count follows the list given to the constructor, which is held by reference.
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        final FileBean bean = items.get(position);

        // Views are looked up only when a row is first inflated; recycled rows reuse the holder
        // stored in their tag.
        if (convertView == null) {
            LayoutInflater factory = LayoutInflater.from(context);
            convertView = factory.inflate(R.layout.selectfile_item, parent, false);
            ViewHolder holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
            holder.tv2 = (TextView) convertView.findViewById(R.id.tv2);
            holder.tv3 = (TextView) convertView.findViewById(R.id.tv3);
            holder.ll_check = (LinearLayout) convertView.findViewById(R.id.ll_check);
            holder.cb_check = (CheckBox) convertView.findViewById(R.id.cb_check);
            holder.ll_info = (LinearLayout) convertView.findViewById(R.id.ll_info);

            convertView.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();

        String fileName = bean.type;
        // The extension is compared case-insensitively, so "JPG" also takes the thumbnail branch.
        if (fileName != null && (fileName.equalsIgnoreCase("png") || fileName.equalsIgnoreCase("jpg") || fileName.equalsIgnoreCase("jpeg") || fileName.equalsIgnoreCase("gif"))) {
            Glide.with(context).load("file://" + bean.filePath).into(holder.icon);
            // The scale type is set in both branches because a recycled row may carry the other
            // branch's setting.
            holder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            holder.icon.setScaleType(CommonField.FILE_ICON_SCALETYPE);
            Glide.with(context).load(bean.icon).into(holder.icon);
        }
        holder.tv1.setText(bean.fileName);
        holder.tv2.setText(bean.fileInfo);
        holder.tv3.setText(bean.datetime);

        // Visibility is set both ways because a recycled row may have shown the other kind of
        // entry.
        if (bean.isDir) {
            holder.ll_info.setVisibility(View.GONE);
            holder.cb_check.setVisibility(View.INVISIBLE);
            holder.tv3.setVisibility(View.INVISIBLE);
        } else {
            holder.ll_info.setVisibility(View.VISIBLE);
            holder.cb_check.setVisibility(View.VISIBLE);
            holder.tv3.setVisibility(View.VISIBLE);
            // The old listener is removed first so that restoring this box's state does not run
            // the previous row's listener and change the selection.
            holder.cb_check.setOnCheckedChangeListener(null);
            boolean checked = bean == checkedBean;
            holder.cb_check.setChecked(checked);
            if (checked) {
                checkedButton = holder.cb_check;
            } else if (checkedButton == holder.cb_check) {
                checkedButton = null;
            }
            // Single selection: checking one box unchecks the previously checked one
            holder.cb_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        if (checkedButton != null && checkedButton != buttonView) {
                            // Example: A is checked and the user checks B. This call fires A's
                            // listener with false, which clears both fields, and then B is
                            // recorded.
                            checkedButton.setChecked(false);
                        }
                        checkedButton = buttonView;
                        checkedBean = bean;
                    } else if (checkedButton == buttonView) {
                        checkedButton = null;
                        checkedBean = null;
                    }
                }
            });
        }

        return convertView;
    }


    /**
     * Shared by all rows: the box showing the checked file, or null when none is shown.
     */
    private CompoundButton checkedButton;

    /**
     * The selected file, matched by reference in getView, or null when nothing is selected.
     */
    private FileBean checkedBean;

    class ViewHolder {
        public ImageView icon;
        public TextView tv1, tv2, tv3;
        public LinearLayout ll_check;
        public CheckBox cb_check;
        public LinearLayout ll_info;
    }

}
