/*
 * Shows DformGetResponse.Item entries as swipeable notice rows, with an optional ad row held in
 * the same list. updateData replaces the contents from a TongGaoGroup. When the group holds more
 * than three items and the fragment's show flag for that group's flag value allows it, updateData
 * inserts a placeholder item marked isAd at index 2, and getItemViewType routes that item to the
 * ad layout. Normal rows open the board screen on tap and need two taps on the ignore button. They
 * also keep only one swipe row open at a time through the currentSwipeLayout field of the fragment
 * reached via CommonField.chatNewFrangment. Closing the ad removes the placeholder and clears the
 * matching show flag on the fragment, so later updateData calls leave it out.
 */
package com.garrania.chatfragment.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.garrania.R;
import com.garrania.boardfragment.adapter.BoardManageAdapter;
import com.garrania.boardfragment.bean.DformGetResponse;
import com.garrania.chatfragment.TonggaoFragment;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.entity.TongGaoGroup;
import com.swipereveallayout.SwipeRevealLayout;

import java.util.List;

public class NoticeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list object passed in is cleared, refilled and given the ad placeholder by updateData,
     * so the caller's list changes too, and getData returns it with any placeholder included.
     */
    private List<DformGetResponse.Item> beans;
    private Context context;
    private TonggaoFragment tonggaoFragment;
    private String userId;
    private TongGaoGroup group;
    /**
     * Label shown instead of a name when the current user made the last change or entered the
     * item.
     */
    private String str_me;

    /**
     * Only two view types exist: every item whose isAd is false is a notice row, and every item
     * whose isAd is true is an ad row.
     */
    private static final int TYPE_NORMAL = 0;   // item布局的type 数据填充
    private static final int TYPE_AD = 1;   // 广告根布局的type 直接加载出来

    public NoticeAdapter(Context context, TonggaoFragment tonggaoFragment, String userId, List<DformGetResponse.Item> beans, TongGaoGroup group) {
        this.context = context;
        this.tonggaoFragment = tonggaoFragment;
        this.userId = userId;
        this.beans = beans;
        this.group = group;
        this.str_me=context.getString(R.string.ME);

    }

    private BoardManageAdapter manageAdapter;
    /**
     * Set and read within a single bind of a notice row to carry the formatted time.
     */
    private String time;
    private boolean isPlayList, isSelectPic;

    public List<DformGetResponse.Item> getData() {
        return beans;
    }

    @Override
    public int getItemViewType(int position) {
        // An item counts as an ad only by its isAd flag; updateData is the only code here that
        // sets it.
        if (beans.get(position).isAd) {
            return TYPE_AD;
        }
        return TYPE_NORMAL;

        // 设置 type 作为条件 判断 那个条目是 加载广告布局 那个是 数据填充广告布局
    }

    /**
     * Take a flag-0 group with five items and unreadAdShow true: it yields six rows, with the ad
     * at index 2 between the second and third notices. With three items, no ad is added. Flags
     * other than 0 and 1 never get an ad.
     */
    public void updateData(TongGaoGroup group) {
        this.group = group;
        beans.clear();
        beans.addAll(group.dformItems);
        if (beans.size() > 3) {
            if (group.flag == 0) {
                if (tonggaoFragment.unreadAdShow) {
                    DformGetResponse.Item ad = new DformGetResponse.Item();
                    ad.isAd = true;
                    beans.add(2, ad);
                }
            } else if (group.flag == 1) {
                if (tonggaoFragment.readedAdShow) {
                    DformGetResponse.Item ad = new DformGetResponse.Item();
                    ad.isAd = true;
                    beans.add(2, ad);
                }
            }
        }
        // A full refresh is used because all contents and positions may have changed.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == TYPE_NORMAL) {
            View item_view = LayoutInflater.from(context).inflate(R.layout.notice_item, parent, false);
            return new ViewHolderNormal(item_view);
        } else {
            // 创建含有广告的布局的 布局view对象
            View ad_item_view = LayoutInflater.from(context).inflate(R.layout.notice_ad_item, parent, false);
            // 创建自定义ViewHolderAd 传递 含有广告的布局的 布局view对象
            return new ViewHolderAd(ad_item_view);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Fetched for both row types; for an ad row this is the placeholder that the close button
        // removes.
        DformGetResponse.Item bean = beans.get(position);

        if (holder instanceof ViewHolderNormal) {
            ViewHolderNormal viewHolderNormal = (ViewHolderNormal) holder;
            // The icon is made visible and its image set on every path because rows are recycled.
            viewHolderNormal.iv.setVisibility(View.VISIBLE);
            if (bean.collections != null && bean.collections.wfeml_url != null && bean.collections.wfeml_url.trim().length() > 0) {
                // On a failed load, the white drawable replaces the image; returning false from
                // both callbacks lets Glide continue its own handling of the result.
                Glide.with(context).load(bean.collections.wfeml_url.trim()).addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        viewHolderNormal.iv.setImageResource(R.drawable.white);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                }).into(viewHolderNormal.iv);
            } else {
                // Clearing the Glide request first stops a load started for an earlier item in
                // this recycled row from landing after the white drawable is set.
                Glide.with(context).clear(viewHolderNormal.iv);
                viewHolderNormal.iv.setImageResource(R.drawable.white);
            }
            viewHolderNormal.tv_name.setText(bean.dform_name);
            String view_name = bean.view_name;
            if (view_name != null && view_name.length() > 0) {
                viewHolderNormal.tv_project_name.setVisibility(View.VISIBLE);
                viewHolderNormal.tv_project_name.setText("(" + view_name + ")");
            } else {
                viewHolderNormal.tv_project_name.setVisibility(View.GONE);
            }

            viewHolderNormal.tv_device_msg.setVisibility(View.INVISIBLE);

            // Name priority: the current user as last changer, then the current user as enterer
            // when no changer id is set, then the changer's name, then the enterer's name,
            // otherwise blank. For example, changeuserid "7" with userId "7" shows the ME label
            // even when changeuser holds a name.
            if (bean.changeuserid != null && bean.changeuserid.equals("" + userId)) {
                viewHolderNormal.tv_modify_msg.setText(str_me);
            } else if ((bean.changeuserid == null || "".equals(bean.changeuserid)) && bean.enter_userid != null && bean.enter_userid.equals("" + userId)) {
                viewHolderNormal.tv_modify_msg.setText(str_me);
            } else if (bean.changeuser != null && bean.changeuser.length() > 0) {
                viewHolderNormal.tv_modify_msg.setText("" + bean.changeuser);
            } else if (bean.enteruser != null && bean.enteruser.length() > 0) {
                viewHolderNormal.tv_modify_msg.setText("" + bean.enteruser);
            } else {
                viewHolderNormal.tv_modify_msg.setText("");
            }

            // The change date is preferred over the entry date, and both are formatted by
            // AndroidMethod.getTimeStr1; a blank result hides tv_public.
            if (bean.changedate != null && bean.changedate.length() > 0) {
                time = AndroidMethod.getTimeStr1(context, bean.changedate);
            } else if (bean.enterdate != null && bean.enterdate.length() > 0) {
                time = AndroidMethod.getTimeStr1(context, bean.enterdate);
            } else {
                time = null;
            }

            if (time != null && time.trim().length() > 0) {
                viewHolderNormal.tv_public.setVisibility(View.VISIBLE);
                viewHolderNormal.tv_public.setText("   " + time);
            } else {
                viewHolderNormal.tv_public.setVisibility(View.GONE);
            }

            viewHolderNormal.ll_normal.setOnClickListener(v -> {
                // The open swipe row is closed before navigating. The unread-count refresh runs
                // only for items not yet read, and each call is skipped while its CommonField
                // object is null.
                viewHolderNormal.swipeLayout.close(true);


                if (CommonField.chatNewFrangment != null && CommonField.chatNewFrangment.tonggaoFragment != null)
                    CommonField.chatNewFrangment.tonggaoFragment.startBoardActivity(bean);
                if (!bean.is_read) {

                    if (CommonField.chatNewActivity != null) {
                        CommonField.chatNewActivity.refreshChatCount();
                    }
                }

            });

            viewHolderNormal.ll_item.setVisibility(View.VISIBLE);


            // Posted so it runs after layout, when the row has a measured height; until then the
            // spacer keeps its earlier height.
            viewHolderNormal.spacer.post(new Runnable() {
                @Override
                public void run() {
                    // 使该视图的高度与整个条目的高度一致
                    viewHolderNormal.spacer.getLayoutParams().height = viewHolderNormal.view.getHeight();
                    viewHolderNormal.view.requestLayout();
                }
            });

            viewHolderNormal.tv_ignore.setOnClickListener(v -> {
                // Two-step ignore: the first tap turns the label into the confirm text. The second
                // tap closes the row and calls dformSetUser with the item's dform_id, the item and
                // the current group. The check compares against the localized Ignore string.
                if (viewHolderNormal.tv_ignore.getText().toString().equals(context.getString(R.string.Ignore))) {
                    viewHolderNormal.tv_ignore.setText(R.string.Ignore_sure);
                } else {
                    viewHolderNormal.swipeLayout.close(true);

                    if (CommonField.chatNewFrangment != null && CommonField.chatNewFrangment.tonggaoFragment != null)
                        CommonField.chatNewFrangment.tonggaoFragment.dformSetUser(bean.dform_id, bean, group);
                }
            });

            // Closing resets the label, so a half-confirmed ignore does not carry over to the next
            // swipe of this row.
            viewHolderNormal.swipeLayout.setSwipeListener(new SwipeRevealLayout.SwipeListener() {
                @Override
                public void onClosed(SwipeRevealLayout view) {
                    viewHolderNormal.tv_ignore.setText(R.string.Ignore);
                }

                @Override
                public void onOpened(SwipeRevealLayout view) {

                    TonggaoFragment tonggaoFragment = null;
                    if (CommonField.chatNewFrangment != null)
                        tonggaoFragment = CommonField.chatNewFrangment.tonggaoFragment;

                    // When another row is recorded as open, it is closed before this one is
                    // recorded, so opening a second row shuts the first.
                    if (tonggaoFragment != null) {
                        // 记录当前打开的这一条（确保互斥）
                        if (tonggaoFragment.currentSwipeLayout != null
                                && tonggaoFragment.currentSwipeLayout != viewHolderNormal.swipeLayout) {
                            tonggaoFragment.currentSwipeLayout.close(true);
                        }
                        tonggaoFragment.currentSwipeLayout = viewHolderNormal.swipeLayout;
                    }
                }

                @Override
                public void onSlide(SwipeRevealLayout view, float slideOffset) {

                }


            });

            // Drag is unlocked on every bind because the row may be reused.
            viewHolderNormal.swipeLayout.setLockDrag(false);


        } else if (holder instanceof ViewHolderAd) {
            ViewHolderAd viewHolderAd = (ViewHolderAd) holder;
            // Removes the placeholder and clears the show flag that matches the group's flag: 0
            // clears unreadAdShow, and any other value clears readedAdShow.
            viewHolderAd.ad_view_close.setOnClickListener(v -> {
                beans.remove(bean);
                notifyItemRemoved(position);
                if (group.flag == 0) {
                    tonggaoFragment.unreadAdShow = false;
                } else {
                    tonggaoFragment.readedAdShow = false;
                }
            });
            // Ad content is set up only while CommonField.chatNewActivity is set; otherwise the
            // row keeps its inflated layout.
            if (CommonField.chatNewActivity != null)
                AndroidMethod.initAdView(CommonField.chatNewActivity, viewHolderAd.ad_view_container, viewHolderAd.ad_view_close);
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return beans == null ? 0 : beans.size();
    }

    /**
     * Holds the views of a notice row, found once per inflated row; view keeps the row root, whose
     * height the spacer copies after layout.
     */
    public class ViewHolderNormal extends RecyclerView.ViewHolder {
        public FrameLayout ad_view_container;
        public ImageView iv;
        public TextView tv_name, tv_device_msg, tv_modify_msg, tv_public, tv_project_name, tv_ignore;
        public LinearLayout ll_normal, ll_item;
        public SwipeRevealLayout swipeLayout;
        public View spacer;
        public View view;

        public ViewHolderNormal(View itemView) {
            super(itemView);
            view = itemView;
            spacer = itemView.findViewById(R.id.a);
            swipeLayout = (SwipeRevealLayout) itemView.findViewById(R.id.swipeLayout);
            iv = (ImageView) itemView.findViewById(R.id.iv);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_device_msg = (TextView) itemView.findViewById(R.id.tv_device_msg);
            tv_modify_msg = (TextView) itemView.findViewById(R.id.tv_modify_msg);
            tv_public = (TextView) itemView.findViewById(R.id.tv_public);
            tv_project_name = (TextView) itemView.findViewById(R.id.tv_project_name);

            tv_ignore = (TextView) itemView.findViewById(R.id.tv_ignore);
            ll_normal = (LinearLayout) itemView.findViewById(R.id.ll_normal);
            ll_item = (LinearLayout) itemView.findViewById(R.id.ll_item);
        }
    }

    /**
     * Holds the container and close button of the ad row, which AndroidMethod.initAdView receives
     * on bind.
     */
    public class ViewHolderAd extends RecyclerView.ViewHolder {
        public FrameLayout ad_view_container;
        public ImageView ad_view_close;
        public View view;

        public ViewHolderAd(View itemView) {
            super(itemView);
            view = itemView;
            ad_view_container = (FrameLayout) itemView.findViewById(R.id.ad_view_container);
            ad_view_close = (ImageView) itemView.findViewById(R.id.ad_view_close);
        }
    }
}
