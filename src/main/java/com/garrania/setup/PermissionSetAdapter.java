/*
 * Binds AppSetItem rows into recycled appset_item views whose child views are cached in a
 * ViewHolder. A group title row shows only its title text. Any other row shows its title, its
 * description and a switch whose checked state comes from switchStatus. The switch cannot be
 * toggled in place: its touch listener consumes every event and, when the finger lifts, opens this
 * app's details page in system settings, where the user changes permissions. The owning activity
 * rebuilds the list when it resumes.
 */
package com.garrania.setup;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.entity.AppSetItem;

import java.util.ArrayList;

public class PermissionSetAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<AppSetItem> items;
    private SessionManager session;

    public PermissionSetAdapter(Context context, ArrayList<AppSetItem> items) {
        this.context = context;
        this.items = items;
        session = new SessionManager(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so ids do not stay with an item if the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final AppSetItem item = items.get(position);
        View view = null;
        final ViewHolder holder;
        // A fresh row inflates its views and caches them; a recycled row reuses the holder stored
        // in its tag. Because views are reused, every visible state below must be set on each
        // bind.
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.appset_item, parent, false);
            holder = new ViewHolder();
            holder.tv_groupTitle = (TextView) view.findViewById(R.id.tv_groupTitle);
            holder.ll_switchItem = (LinearLayout) view.findViewById(R.id.ll_switchItem);
            holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
            holder.tv_description = (TextView) view.findViewById(R.id.tv_description);
            holder.switchButton = (SwitchButton) view.findViewById(R.id.sb_ios);
            holder.iv_line = (ImageView) view.findViewById(R.id.iv_line);
            holder.iv_line_groupEnd = (ImageView) view.findViewById(R.id.iv_line_groupEnd);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        holder.switchButton.setTag(item);
        // The switch is made non-clickable, and together with the touch listener below this stops
        // it from flipping its own state.
        holder.switchButton.setClickable(false);
        holder.switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Uri packageUri = Uri.parse("package:" + context.getPackageName());
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
                    // NEW_TASK is required because the context may not be an Activity. Any launch
                    // failure, such as no matching settings screen, is ignored, and the switch
                    // stays as drawn.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception e) {
                }
            }
        });
        holder.switchButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true for every action consumes the whole gesture, so the switch never
                // handles touches itself. Only ACTION_UP launches settings, so one tap opens one
                // page.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    try {
                        Uri packageUri = Uri.parse("package:" + context.getPackageName());
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } catch (Exception e) {
                    }
                    return true;
                } else {
                    return true;
                }
            }
        });
        // A null or blank status shows the switch checked, and only the exact string false
        // unchecks it. For example, true, FALSE and a single space all show checked.
        if (item.switchStatus != null && item.switchStatus.trim().length() > 0) {
            if (item.switchStatus.equals("false")) {
                holder.switchButton.setChecked(false);
            } else {
                holder.switchButton.setChecked(true);
            }
        } else {
            holder.switchButton.setChecked(true);
        }
        if (item.type == PermissionSetActivity.NOTIFICATION) {
            holder.switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                }
            });
        }

        // Both lines are reset first, because a recycled view may still carry a group-end row's
        // layout.
        holder.iv_line.setVisibility(View.VISIBLE);
        holder.iv_line_groupEnd.setVisibility(View.GONE);
        if (item.isGroupTitle) {
            holder.tv_groupTitle.setText(item.title);
            holder.tv_groupTitle.setVisibility(View.VISIBLE);
            holder.ll_switchItem.setVisibility(View.GONE);
            // Header rows use the deeper gray separator, and item rows use the lighter gray one.
            holder.iv_line.setBackgroundColor(context.getResources().getColor(R.color.textColor_gray_deep));
        } else {
            holder.tv_title.setText(item.title);
            holder.tv_description.setText(item.description);
            holder.tv_groupTitle.setVisibility(View.GONE);
            holder.ll_switchItem.setVisibility(View.VISIBLE);
            holder.iv_line.setBackgroundColor(context.getResources().getColor(R.color.textColor_gray));
            // A group-end row replaces the normal separator with the group-end line.
            if (item.isGroupEnd) {
                holder.iv_line.setVisibility(View.GONE);
                holder.iv_line_groupEnd.setVisibility(View.VISIBLE);
            }
        }
        return view;
    }

    final class ViewHolder {
        public TextView tv_groupTitle;
        public LinearLayout ll_switchItem;
        public TextView tv_title;
        public TextView tv_description;
        public SwitchButton switchButton;
        public ImageView iv_line;
        public ImageView iv_line_groupEnd;
    }

}
