package com.garrania.matter.my;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.garrania.R;
import com.garrania.contactgroup.ContactMatterActivity;
import com.garrania.custom.FlowLayout;
import com.garrania.matter.MatterFragmentInner;
import com.garrania.work.bean.Member;

import java.util.ArrayList;

public class TodoFilterPopAdapter extends RecyclerView.Adapter<TodoFilterPopAdapter.MyViewHolder> {

    private Activity context;
    private MatterFragmentInner matterFragmentInner;
    private ArrayList<TodoFilterBean> items;
    /**
     * Anchor view handed to the options popup; it stays null until updateData has been called.
     */
    private View view;
    private TodoFilterPopupWindow filterPopupWindow;
    private TodoFilterOptionsPopupWindow filterOptionsPopupWindow;
    /**
     * Localized labels read once in the constructor, used for row text, popup titles and popup
     * choices.
     */
    private String str_players, str_creator, str_status, str_include, str_not_included, have_in_hand, str_finished, str_archived;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public TodoFilterPopAdapter(Activity context, MatterFragmentInner matterFragmentInner, TodoFilterPopupWindow filterPopupWindow, TodoFilterOptionsPopupWindow filterOptionsPopupWindow) {
        this.context = context;
        this.matterFragmentInner = matterFragmentInner;
        this.filterPopupWindow = filterPopupWindow;
        this.filterOptionsPopupWindow = filterOptionsPopupWindow;
        items = new ArrayList<>();

        // Sets a 20 MB memory cache and a 100 MB disk cache. The display options below turn the
        // memory cache off per request, decode to RGB_565 (2 bytes per pixel) and downsample by an
        // integer factor.
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(context)
                .memoryCacheSize(20 * 1024 * 1024)
                .discCacheSize(100 * 1024 * 1024)
                .build();
        options = new DisplayImageOptions.Builder().cacheInMemory(false)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
        // ImageLoader is a process-wide singleton, so this configuration is shared with every
        // other user of the loader.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(configuration);

        str_include = context.getString(R.string.str_include);
        str_not_included = context.getString(R.string.str_not_included);
        have_in_hand = context.getString(R.string.have_in_hand);
        str_finished = context.getString(R.string.str_finished);
        str_archived = context.getString(R.string.str_archived);
        str_status = context.getString(R.string.str_status);
        str_creator = context.getString(R.string.str_creator);
        str_players = context.getString(R.string.str_players);
    }

    /**
     * Copies the given elements into the adapter's own list, so later changes to the caller's list
     * do not reach the adapter. It then rebinds every row.
     */
    public void updateData(View view, ArrayList<TodoFilterBean> datas) {
        this.view = view;
        this.items.clear();
        this.items.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * The index is found before removing, so notifyItemRemoved animates the slot the bean held. A
     * bean that is not present is ignored. indexOf and remove both match with equals on the first
     * equal element.
     */
    public void removeTodoFilterBean(TodoFilterBean bean) {
        final int position = items.indexOf(bean);
        if (position == -1) return;
        items.remove(bean);
        this.notifyItemRemoved(position);
    }

    /**
     * Only the first row whose type matches is updated, and the list is stored by reference, not
     * copied. If no row has that type, nothing changes and nothing is redrawn.
     */
    public void setMembers(TodoFilterBean.FilterType type, ArrayList<Member> beans) {
        TodoFilterBean bean;
        for (int i = 0; i < items.size(); i++) {
            bean = items.get(i);
            if (bean.type == type) {
                bean.beans = beans;
                this.notifyItemChanged(i);
                break;
            }
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_todo_filter_item, viewGroup, false);
        MyViewHolder vh = new MyViewHolder(v);
        return vh;
    }


    @Override
    public void onBindViewHolder(MyViewHolder vh, int position) {
        final TodoFilterBean item = items.get(position);
        // The divider is hidden on the first row only, so the list has no top separator.
        if (position == 0) vh.view_line.setVisibility(View.GONE);
        else vh.view_line.setVisibility(View.VISIBLE);
        if (item.isInclude) vh.tv_include_status.setText(str_include);
        else vh.tv_include_status.setText(str_not_included);
        // The arrow icon is reset on every bind, because holders are recycled.
        vh.iv_include_status.setImageResource(R.drawable.icon_spread);
        setText(vh.tv_title, item.name);

        // The keyword is set on every row, then the cursor is moved to the end of the text.
        setText(vh.et, item.keyword);
        vh.et.setSelection(vh.et.getText().length());
        // Keyword rows clear leftover chips from a recycled holder and show the text field. Other
        // rows hide the field and rebuild their chips.
        if (item.type == TodoFilterBean.FilterType.TYPE_KEYWORD) {
            vh.fl.removeAllViews();
            vh.ll_fl.setVisibility(View.GONE);
            vh.et.setVisibility(View.VISIBLE);
        } else {
            vh.ll_fl.setVisibility(View.VISIBLE);
            vh.et.setVisibility(View.GONE);
            showMsg(vh.fl, item.type, item.beans);
        }


        // Records which EditText the filter popup should read the keyword from. Returning false
        // lets the EditText still handle the touch itself, for focus and the keyboard.
        vh.et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                filterPopupWindow.et_keyword = vh.et;
                vh.et.setSelection(vh.et.getText().length());
                return false;
            }
        });

        // Builds two choices and preselects one from isInclude. The popup title is the creator
        // label for sender rows, the players label for worker rows, and the status label for every
        // other type.
        vh.ll_include_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<TodoFilterTempBean> datas = new ArrayList<>();
                datas.add(new TodoFilterTempBean(str_include, true));
                datas.add(new TodoFilterTempBean(str_not_included, false));
                if (item.isInclude) datas.get(0).isSelected = true;
                else datas.get(1).isSelected = true;

                String namestr = null;
                if (item.type == TodoFilterBean.FilterType.TYPE_SENDER) namestr = str_creator;
                else if (item.type == TodoFilterBean.FilterType.TYPE_WORKER) namestr = str_players;
                else namestr = str_status;

                filterOptionsPopupWindow.showPopupWindow(view, item, TodoFilterOptionsPopupWindow.TodoFilterType.TYPE_INCLUDE, datas, namestr);
            }
        });

        vh.iv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterPopupWindow.removeTodoFilter(item);
            }
        });

        vh.iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status codes 2, 5 and 6 map to in-progress, finished and archived. A choice is
                // preselected when any stored Member has that completed value; for example, beans
                // with completed 5 and 6 preselect finished and archived. Sender and worker rows
                // open the picker with request codes 101 and 102, and a keyword row's add button
                // does nothing.
                if (item.type == TodoFilterBean.FilterType.TYPE_STATUS) {
                    ArrayList<TodoFilterTempBean> datas = new ArrayList<>();
                    datas.add(new TodoFilterTempBean(have_in_hand, 2));
                    datas.add(new TodoFilterTempBean(str_finished, 5));
                    datas.add(new TodoFilterTempBean(str_archived, 6));

                    if (item.beans != null && item.beans.size() > 0) {
                        for (Member bean : item.beans) {
                            if (bean.completed == 2) datas.get(0).isSelected = true;
                            else if (bean.completed == 5) datas.get(1).isSelected = true;
                            else if (bean.completed == 6) datas.get(2).isSelected = true;
                        }
                    }
                    filterOptionsPopupWindow.showPopupWindow(view, item, TodoFilterOptionsPopupWindow.TodoFilterType.TYPE_STATUS, datas, str_status);
                } else if (item.type == TodoFilterBean.FilterType.TYPE_SENDER) {
                    // request code for picking creators
                    goToSelectMembers(101, item.beans);
                } else if (item.type == TodoFilterBean.FilterType.TYPE_WORKER) {
                    // request code for picking participants
                    goToSelectMembers(102, item.beans);
                }

            }
        });
    }

    /**
     * Sends the current tag's formdocid and the row's present members to ContactMatterActivity.
     * matterFragmentInner.currentTag must be set, or this call throws. The result goes back to the
     * host Activity's onActivityResult under CODE.
     */
    private void goToSelectMembers(int CODE, ArrayList<Member> beans) {
        Intent intent = new Intent(context, ContactMatterActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("docId_tag", matterFragmentInner.currentTag.formdocid);
        bundle.putSerializable("members", beans);
        intent.putExtras(bundle);
        context.startActivityForResult(intent, CODE);
    }

    /**
     * Clears old chips first, because the FlowLayout belongs to a recycled holder. A null or empty
     * list leaves the row with no chips.
     */
    private void showMsg(FlowLayout fl, TodoFilterBean.FilterType type, ArrayList<Member> beans) {
        fl.removeAllViews();
        if (beans == null || beans.size() <= 0) return;
        for (Member member : beans) {
            // Each chip is inflated fresh on every bind, with no parent, and then added to the
            // flow layout.
            View view = View.inflate(context, R.layout.layout_todo_filter_item_fl, null);
            ImageView iv = view.findViewById(R.id.iv);
            TextView tv = view.findViewById(R.id.tv);
            // Status chips hide the avatar; member chips load it, or the placeholder when there is
            // no icon URL.
            if (type == TodoFilterBean.FilterType.TYPE_STATUS) iv.setVisibility(View.GONE);
            else {
                iv.setVisibility(View.VISIBLE);
                loadImage(iv, member.icon);
            }
            setText(tv, member.viewUserName);
            fl.addView(view);
        }
    }

    @Override
    public int getItemCount() {
        // Guards against a null list, although the constructor always creates one.
        if (items == null) return 0;
        return items.size();
    }

    /**
     * Finds each child view once per inflated row, so binds do not search the view tree again.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        public View view;
        public View view_line;
        public LinearLayout ll_include_status;
        public TextView tv_include_status;
        public TextView tv_title;
        public ImageView iv_include_status;
        public ImageView iv_clear;
        public LinearLayout ll_fl;
        public FlowLayout fl;
        public ImageView iv_add;
        public EditText et;

        public MyViewHolder(View view) {
            super(view);
            this.view = view;
            view_line = view.findViewById(R.id.view_line);
            ll_include_status = view.findViewById(R.id.ll_include_status);
            tv_include_status = view.findViewById(R.id.tv_include_status);
            tv_title = view.findViewById(R.id.tv_title);
            iv_include_status = view.findViewById(R.id.iv_include_status);
            iv_clear = view.findViewById(R.id.iv_clear);
            ll_fl = view.findViewById(R.id.ll_fl);
            fl = view.findViewById(R.id.fl);
            iv_add = view.findViewById(R.id.iv_add);
            et = view.findViewById(R.id.et);
        }
    }

    /**
     * Null or blank strings become an empty string; any other text is trimmed first, so "  Ann "
     * shows as "Ann".
     */
    private void setText(TextView tv, String str) {
        if (str == null || str.trim().length() == 0) tv.setText("");
        else tv.setText(str.trim());
    }

    /**
     * A blank URL shows the placeholder at once. Otherwise the trimmed URL loads asynchronously,
     * with no progress or completion listener.
     */
    private void loadImage(ImageView iv, String url) {
        if (url == null || url.trim().length() <= 0) {
            iv.setImageResource(R.drawable.contact_picture_placeholder);
        } else {
            imageLoader.displayImage(url.trim(), iv, options, null, null);
        }
    }


}
