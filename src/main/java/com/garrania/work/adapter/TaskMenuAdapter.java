/*
 * Builds the rows of a task filter menu from a flat list of menu beans, each drawn in one of three
 * styles chosen by its menu type. Project rows can expand a nested, non-scrolling tag list that
 * has its own TaskProjectTagAdapter. Other rows act as group headers, and the remaining rows are
 * individual part or status choices. Clicks change the beans in place, keep the popup window's
 * map_part and map_status in step with the selected items, and hand each change to the popup's
 * saveTaskSelectType. The adapter then redraws the whole list.
 */
package com.garrania.work.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.garrania.R;
import com.garrania.common.RoundImageView;
import com.garrania.matter.MyRecycleView;
import com.garrania.work.WorkUitls;
import com.garrania.work.bean.TaskMenuBean;
import com.garrania.work.utils.TaskMenuPopupWindow;

import java.util.ArrayList;

/**
 * Holds the caller's list itself rather than a copy, so selection and open/closed flags set here
 * are seen by whoever built the list.
 */
public class TaskMenuAdapter extends BaseAdapter {
    /**
     * Receives the selection maps, saveTaskSelectType and setToDefault calls made by the row click
     * handler.
     */
    private TaskMenuPopupWindow menuPopupWindow;
    private ArrayList<TaskMenuBean> buttons;
    private Context context;

    /**
     * Resolved once in the constructor so binding a row does not need a resource lookup.
     */
    private int color_F8F8F8;
    private int color_white;
    /**
     * The longer side of the icon_task_selected bitmap, used to size the round project icon to
     * match the check icons.
     */
    private int iconSize;
    private ImageLoader imageLoader;

    public TaskMenuAdapter(Context context, TaskMenuPopupWindow menuPopupWindow, ArrayList<TaskMenuBean> buttons) {
        super();
        this.context = context;
        this.menuPopupWindow = menuPopupWindow;
        this.buttons = buttons;
        Resources res = context.getResources();
        color_white = res.getColor(R.color.color_white);
        color_F8F8F8 = res.getColor(R.color.color_F8F8F8);
        // The decode is done only to measure the bitmap. For a 48x36 bitmap the ternary picks 48.
        Bitmap bitmap = BitmapFactory.decodeResource(res, R.drawable.icon_task_selected);
        this.iconSize = bitmap.getWidth() > bitmap.getHeight() ? bitmap.getWidth() : bitmap.getHeight();

        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        // A null list is treated as empty. getItem and getView still index the list directly.
        return (this.buttons == null) ? 0 : this.buttons.size();
    }

    @Override
    public Object getItem(int position) {
        return buttons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Gives one row's nested tag list its own layout manager and adapter. It is called once, when
     * the row is inflated, and reused rows keep both.
     */
    private void setRecycleView(MyRecycleView rv, TaskProjectTagAdapter tagAdapter) {
        rv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                // the tag list never scrolls on its own
                return false;
            }
        });
        rv.setAdapter(tagAdapter);
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // Rows are inflated only when no view is handed in. Otherwise the holder stored as the
        // view's tag is reused, so every branch below must reset any view it changes.
        MyViewHolder holder = null;
        if (view == null) {
            view = View.inflate(context, R.layout.item_task_menu, null);
            holder = new MyViewHolder();
            holder.line = view.findViewById(R.id.line_menu);

            holder.iv = (ImageView) view.findViewById(R.id.iv_menu);
            holder.iv_project_icon = (RoundImageView) view.findViewById(R.id.iv_project_icon);
            // The cast relies on the icon sitting inside a LinearLayout in item_task_menu.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.iv_project_icon.getLayoutParams();
            // Example: iconSize 48 with paddingRight 30 gives a 58x58 icon and a 20 right margin,
            // because integer division gives 30/3 = 10 and 60/3 = 20.
            layoutParams.width = this.iconSize + holder.iv.getPaddingRight() / 3;
            layoutParams.height = layoutParams.width;
            layoutParams.rightMargin = (holder.iv.getPaddingRight() * 2) / 3;

            holder.iv_status = (ImageView) view.findViewById(R.id.iv_status);

            holder.tv = (TextView) view.findViewById(R.id.tv_menu);
            holder.tv_menu_status = (TextView) view.findViewById(R.id.tv_menu_status);

            holder.rv = (MyRecycleView) view.findViewById(R.id.rv);

            // Each row gets its own tag adapter. It starts empty and is filled by updateData only
            // when the project is open.
            holder.adapter = new TaskProjectTagAdapter(context, menuPopupWindow, new ArrayList<>());

            setRecycleView(holder.rv, holder.adapter);
            view.setTag(holder);
        } else {
            holder = (MyViewHolder) view.getTag();
        }

        // Final so the click listener works on the bean and holder of this particular bind.
        final TaskMenuBean button = buttons.get(position);
        final MyViewHolder vh = holder;

        // Header rows use the grey background, the status text and a trailing check icon. A type
        // of -1 picks the user icon and otherwise the status icon.
        if (button.menuType == TaskMenuBean.TaskMenuType.TASK_MENU_other) {
            holder.iv.setVisibility(View.VISIBLE);
            holder.iv_project_icon.setVisibility(View.GONE);

            view.setBackgroundColor(this.color_F8F8F8);

            holder.tv.setVisibility(View.GONE);
            holder.tv_menu_status.setVisibility(View.VISIBLE);
            holder.tv_menu_status.setText(button.name);
            holder.iv_status.setVisibility(View.VISIBLE);
            holder.rv.setVisibility(View.GONE);
            if (button.type == -1) {
                holder.iv.setImageResource(R.drawable.icon_task_user);
            } else {
                holder.iv.setImageResource(R.drawable.icon_task_status);
            }

            if (button.isSelected) {
                holder.iv_status.setImageResource(R.drawable.icon_task_selected);
            } else {
                holder.iv_status.setImageResource(R.drawable.icon_task_unselect);
            }
        } else if (button.menuType == TaskMenuBean.TaskMenuType.TASK_MENU_project) {
            holder.iv.setVisibility(View.GONE);
            holder.iv_project_icon.setVisibility(View.VISIBLE);

            view.setBackgroundColor(this.color_F8F8F8);

            holder.tv.setVisibility(View.GONE);
            holder.tv_menu_status.setVisibility(View.VISIBLE);
            holder.tv_menu_status.setText(button.name);
            holder.iv_status.setVisibility(View.VISIBLE);

            loadIcon(holder.iv_project_icon, button.project_ico);

            // A project with no tags is forced closed, so it can never show an empty open list.
            if (button.tags == null || button.tags.size() == 0) {
                button.isopen = false;
                holder.iv_status.setImageResource(R.drawable.icon_spread);
                holder.rv.setVisibility(View.GONE);
            } else {
                if (button.isopen) {
                    holder.iv_status.setImageResource(R.drawable.icon_retract);
                    holder.rv.setVisibility(View.VISIBLE);
                    // The nested adapter is refilled on every bind of an open project, because a
                    // reused row may still hold another project's tags.
                    holder.adapter.updateData(button.tags);
                } else {
                    holder.iv_status.setImageResource(R.drawable.icon_spread);
                    holder.rv.setVisibility(View.GONE);
                }
            }

        } else {
            holder.iv.setVisibility(View.VISIBLE);
            holder.iv_project_icon.setVisibility(View.GONE);

            view.setBackgroundColor(this.color_white);

            holder.tv_menu_status.setVisibility(View.GONE);
            holder.tv_menu_status.setGravity(Gravity.RIGHT);
            holder.tv.setVisibility(View.VISIBLE);
            holder.tv.setText(button.name);
            // INVISIBLE rather than GONE keeps the space that iv_status takes up.
            holder.iv_status.setVisibility(View.INVISIBLE);
            holder.rv.setVisibility(View.GONE);
            if (button.isSelected) {
                holder.iv.setImageResource(R.drawable.icon_task_selected);
            } else {
                holder.iv.setImageResource(R.drawable.icon_task_unselect);
            }
        }

        // The divider appears only where a header or project row follows a row of a different menu
        // type. Example: for types part, part, other, it shows at position 2. Position 0 never
        // shows it.
        if (position > 0) {
            TaskMenuBean temPreButton = buttons.get(position - 1);
            if (button.menuType != temPreButton.menuType && (button.menuType == TaskMenuBean.TaskMenuType.TASK_MENU_other || button.menuType == TaskMenuBean.TaskMenuType.TASK_MENU_project)) {
                holder.line.setVisibility(View.VISIBLE);
            } else {
                holder.line.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.line.setVisibility(View.INVISIBLE);
        }

        // A new listener is set on each bind, replacing the one from the row's previous item.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expanding or collapsing changes vh directly without notifyDataSetChanged. With
                // no tags, the row is only forced back to closed.
                if (button.menuType == TaskMenuBean.TaskMenuType.TASK_MENU_project) {
                    if (button.tags == null || button.tags.size() == 0) {
                        button.isopen = false;
                        vh.iv_status.setImageResource(R.drawable.icon_spread);
                    } else {
                        button.isopen = !button.isopen;
                        if (button.isopen) {
                            vh.iv_status.setImageResource(R.drawable.icon_retract);
                            vh.rv.setVisibility(View.VISIBLE);
                            vh.adapter.updateData(button.tags);
                        } else {
                            vh.iv_status.setImageResource(R.drawable.icon_spread);
                            vh.rv.setVisibility(View.GONE);
                        }
                    }
                } else if (button.menuType == TaskMenuBean.TaskMenuType.TASK_MENU_other) {
                    // Selecting an unselected header selects every unselected item of its group.
                    // The group is part when type is -1 and status otherwise. Each item is added
                    // to the matching map, saved, and the list is redrawn.
                    if (button.isSelected == false) {
                        button.isSelected = true;
                        if (button.type == -1) {
                            for (TaskMenuBean taskMenuBean : buttons) {
                                if (taskMenuBean.menuType == TaskMenuBean.TaskMenuType.TASK_MENU_part && taskMenuBean.isSelected == false) {
                                    taskMenuBean.isSelected = true;
                                    menuPopupWindow.map_part.put(taskMenuBean.type, taskMenuBean.type);
                                    menuPopupWindow.saveTaskSelectType(taskMenuBean);
                                }
                            }
                        } else {
                            for (TaskMenuBean taskMenuBean : buttons) {
                                if (taskMenuBean.menuType == TaskMenuBean.TaskMenuType.TASK_MENU_status && taskMenuBean.isSelected == false) {
                                    taskMenuBean.isSelected = true;
                                    menuPopupWindow.map_status.put(taskMenuBean.type, taskMenuBean.type);
                                    menuPopupWindow.saveTaskSelectType(taskMenuBean);
                                }
                            }
                        }

                        notifyDataSetChanged();
                    } else {
                        // Clicking a header that is already selected is handed entirely to the
                        // popup's setToDefault with this adapter.
                        menuPopupWindow.setToDefault(TaskMenuAdapter.this, button);
                    }
                } else {
                    // A selected part or status item is not deselected while its map holds one
                    // entry. This keeps at least one choice in each group.
                    if (button.isSelected) {
                        if (button.menuType == TaskMenuBean.TaskMenuType.TASK_MENU_part) {
                            if (menuPopupWindow.map_part.size() == 1) {
                                return;
                            }
                        } else if (button.menuType == TaskMenuBean.TaskMenuType.TASK_MENU_status) {
                            if (menuPopupWindow.map_status.size() == 1) {
                                return;
                            }
                        }
                    }
                    // The bean is flipped and saved before the map is updated, so
                    // saveTaskSelectType sees the new isSelected value.
                    button.isSelected = !button.isSelected;
                    menuPopupWindow.saveTaskSelectType(button);

                    if (button.isSelected) {
                        if (button.menuType == TaskMenuBean.TaskMenuType.TASK_MENU_part) {
                            menuPopupWindow.map_part.put(button.type, button.type);
                        } else if (button.menuType == TaskMenuBean.TaskMenuType.TASK_MENU_status) {
                            menuPopupWindow.map_status.put(button.type, button.type);
                        }
                    } else {
                        if (button.menuType == TaskMenuBean.TaskMenuType.TASK_MENU_part) {
                            // The map is keyed by type, which is boxed here before removal.
                            menuPopupWindow.map_part.remove(Integer.valueOf(button.type));
                        } else if (button.menuType == TaskMenuBean.TaskMenuType.TASK_MENU_status) {
                            menuPopupWindow.map_status.remove(Integer.valueOf(button.type));
                        }
                    }
                    // After both maps change, the list and both map sizes go to
                    // WorkUitls.updateSomeStatus before the redraw.
                    WorkUitls.updateSomeStatus(buttons, menuPopupWindow.map_part.size(), menuPopupWindow.map_status.size());
                    notifyDataSetChanged();
                }
            }
        });
        return view;
    }

    /**
     * A blank or null path, a failed load or a cancelled load leaves the icon with no image. This
     * way a reused row never keeps a previous project's icon.
     */
    private void loadIcon(ImageView iv, String path) {
        if (path != null && path.trim().length() > 0) {
            imageLoader.displayImage(path, iv, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    iv.setImageResource(0);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    iv.setImageResource(0);
                }
            });
        } else {
            iv.setImageResource(0);
        }
    }

    /**
     * Caches one row's views together with its nested tag adapter, stored as the row view's tag.
     */
    class MyViewHolder {
        public ImageView iv, iv_status;
        public RoundImageView iv_project_icon;
        public TextView tv, tv_menu_status;
        public View line;
        public MyRecycleView rv;
        public TaskProjectTagAdapter adapter;
    }
}
