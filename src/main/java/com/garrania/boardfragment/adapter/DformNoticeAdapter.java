/*
 * Binds a list of form items to cards in a RecyclerView, where an item whose dform_id is "-1" is a
 * footer row that shows a spinner or an end-of-list prompt, depending on the isLoading and
 * isAllLoaded flags the caller sets. Every other card shows an optional image loaded with Glide, a
 * title, device and last-change lines, a favourite icon, a public badge, read and edit counts, and
 * a horizontal tag list fed by its own NoteTagAdapter. Clicks on the card, the favourite icon and
 * the more button go to an OnDformListener set through setDformListener, while the read and edit
 * counts open BoardReadedActivity. A touch listener on the outer list stops it from intercepting
 * gestures that start on a card's tag list, so the tags can scroll sideways.
 */
package com.garrania.boardfragment.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.boardfragment.BoardManageActivity;
import com.garrania.boardfragment.BoardReadedActivity;
import com.garrania.boardfragment.DformNoticeFragment;
import com.garrania.boardfragment.bean.DformGetResponse.Item;
import com.garrania.boardfragment.dialog.NoteTagAdapter;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.work.WorkUitls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DformNoticeAdapter extends RecyclerView.Adapter<DformNoticeAdapter.DformViewHolder> {
    private DformNoticeFragment fragment;
    private Activity context;
    /**
     * Holds the same list object the constructor received, so the clear and refill in updateData
     * also change the caller's list.
     */
    private List<Item> dformItems_two;
    private SessionManager sessionManager;
    /**
     * Read from the session once; onBindViewHolder compares it with changeuserid and enter_userid
     * to label the changer as "Me".
     */
    private String userId;
    private String str_no_more;
    private String str_publiced;
    private int colorFavourteView;
    /**
     * Pixel sizes from dp: dpPadding is 20dp, dpHalfSpacing is 4dp and dpSpacing is twice that,
     * used both for card margins and for the image height computed in the holder.
     */
    private int dpPadding;
    private int dpSpacing;
    private int dpHalfSpacing;
    /**
     * Number of columns, replaced in the constructor; it is a divisor in the margin and width
     * math, so it must stay above zero.
     */
    private int spanCount = 1;
    private OnDformListener onDformListener;
    /**
     * Both flags are read only when the footer row binds, and their setters do not notify the
     * adapter, so the caller must trigger a rebind to show a change.
     */
    private boolean isLoading = false;
    private boolean isAllLoaded = false;

    /**
     * Whether the touch point lies inside the item's tag list.
     */
    private boolean isTouchedCanScrollView(RecyclerView myRv, DformViewHolder holder, MotionEvent ev) {
        // Compares raw screen coordinates with the on-screen rectangle of holder.rv, so the answer
        // is false whenever the tag list is not VISIBLE, for example when showTagsData hid it for
        // an item with no keywords.
        float x = ev.getRawX();
        float y = ev.getRawY();

        int[] location = new int[2];
        int viewVis_px = holder.rv.getVisibility();
        boolean is_on_current_view = false;
        if (viewVis_px == View.VISIBLE) {
            holder.rv.getLocationOnScreen(location);

            //view的宽度
            int width = holder.rv.getMeasuredWidth();
            //view的高度
            int height = holder.rv.getMeasuredHeight();
            // Clearing first keeps a single scroll listener on the tag list, since this runs on
            // every intercepted touch; the new listener lets the outer list intercept again only
            // once the tags cannot scroll further in the direction of motion.
            holder.rv.clearOnScrollListeners();
            holder.rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        // A negative dx checks whether the tags can still scroll toward the start
                        // (-1); otherwise it checks toward the end (1).
                        if (dx < 0) {
                            myRv.requestDisallowInterceptTouchEvent(recyclerView.canScrollHorizontally(-1));
                        } else {
                            myRv.requestDisallowInterceptTouchEvent(recyclerView.canScrollHorizontally(1));
                        }
                    }
                }
            });

            //如果触摸点在这个区域内
            if (x >= location[0] && x <= (location[0] + width) && y >= location[1] && y <= (location[1] + height)) {
                // Example: a tag list at (100, 500) with width 300 and height 40 contains a touch
                // at raw (250, 520), but not one at (250, 560).
                is_on_current_view = true;
            }
        }
        return is_on_current_view;
    }

    /**
     * Reads the user ID from the session, caches strings and dp sizes, takes the column count from
     * BoardManageActivity, and attaches the touch listener to the outer list, so it must run
     * before any binding.
     */
    public DformNoticeAdapter(Activity context, DformNoticeFragment fragment, RecyclerView recycleView, List<Item> dformItems_two) {
        this.context = context;
        this.fragment = fragment;
        this.dformItems_two = dformItems_two;
        this.sessionManager = new SessionManager(context);
        HashMap<String, String> user = this.sessionManager.getUserDetails();

        userId = user.get("IdUser");

        str_no_more = context.getString(R.string.str_no_more);
        str_publiced = context.getString(R.string.str_publiced);
        colorFavourteView = Color.BLACK;
        this.dpPadding = AndroidMethod.dip2px(context, 20);
        this.dpHalfSpacing = AndroidMethod.dip2px(context, 4);
        // Doubling the half spacing means two neighbouring cards, each with a half-spacing margin
        // on the shared side, leave exactly one dpSpacing gap between them.
        this.dpSpacing = dpHalfSpacing * 2;
        this.spanCount = BoardManageActivity.getSPAN_COUNT_other(context);

        recycleView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                //得到当前触摸的View视图
                View child = recycleView.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    // The cast assumes every child of this list was created by this adapter.
                    DformViewHolder holder = (DformViewHolder) rv.getChildViewHolder(child);
                    boolean isTouchedCanScrollView = isTouchedCanScrollView(recycleView, holder, e);
                    // Passing true stops the outer list from taking over the current gesture, so
                    // it reaches the tag list.
                    recycleView.requestDisallowInterceptTouchEvent(isTouchedCanScrollView);
                }
                // Returning false never consumes the event here, so children still receive it.
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
    }

    /**
     * A null argument leaves the list empty, and a null internal list is replaced with a new one
     * before the refill; notifyDataSetChanged then rebinds every row.
     */
    public void updateData(List<Item> dformItems_two) {
        if (this.dformItems_two == null)
            this.dformItems_two = new ArrayList();
        else
            this.dformItems_two.clear();
        if (dformItems_two != null)
            this.dformItems_two.addAll(dformItems_two);
        notifyDataSetChanged();
    }

    public void setIsLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setIsAllLoaded(boolean isAllLoaded) {
        this.isAllLoaded = isAllLoaded;
    }

    public boolean isAllLoaded() {
        return isAllLoaded;
    }

    @NonNull
    @Override
    public DformViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.dform_notice_item, parent, false);
        return new DformViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DformViewHolder holder, int position) {
        // Footer and content rows share one layout, so every branch below sets visibility on all
        // three areas to undo what a recycled holder showed before.
        final Item item = dformItems_two.get(position);

        if ("-1".equals(item.dform_id)) {
            holder.ll_data.setVisibility(View.GONE);
            if (isLoading) {
                holder.iv_progress.setVisibility(View.VISIBLE);
                holder.tv_prompt.setVisibility(View.INVISIBLE);
            } else {
                holder.iv_progress.setVisibility(View.INVISIBLE);
                holder.tv_prompt.setVisibility(View.VISIBLE);
                // 加载完显示的是“已经加载全部...”
                if (isAllLoaded) {
                    holder.tv_prompt.setText(str_no_more);
                } else {
                    // Empty text keeps the prompt area visible but blank while more pages may
                    // still come.
                    holder.tv_prompt.setText("");
                }
            }
        } else {
            holder.iv_progress.setVisibility(View.GONE);
            holder.tv_prompt.setVisibility(View.GONE);
            holder.ll_data.setVisibility(View.VISIBLE);
            // Cancels any Glide request still bound to this recycled ImageView, so an earlier
            // item's image cannot appear on this card; the view stays hidden until a new load
            // succeeds.
            Glide.with(context).clear(holder.iv);
            holder.iv.setVisibility(View.INVISIBLE);
            //加载图片
            if (item.collections != null && item.collections.wfeml_url != null && item.collections.wfeml_url.trim().length() > 0) {
                String photoUrl = item.collections.wfeml_url.trim();
                loadImage(photoUrl, holder.iv);
            }
            //标题
            if (item.view_name != null)
                holder.tv_name.setText(item.dform_name + "(" + item.view_name + ")");
            else
                holder.tv_name.setText(item.dform_name + "");
            //设备
            if (item.session != null && item.session.uploaddate != null) {
                // Example text: "brand(ip)   time", with the time part appended only when
                // getTimeStr1 returns non-blank text; with no session or upload date the line is
                // INVISIBLE, so it keeps its space.
                holder.tv_device_msg.setVisibility(View.VISIBLE);
                holder.tv_device_msg.setText(item.session.device_brand + "(" + item.session.sourceipaddr + ")");
                String temStr = AndroidMethod.getTimeStr1(context, item.session.uploaddate);
                if (temStr != null && temStr.trim().length() > 0)
                    holder.tv_device_msg.append("   " + temStr);
            } else {
                holder.tv_device_msg.setVisibility(View.INVISIBLE);
            }
            //修改
            if (item.changeuserid != null && item.changeuserid.equals("" + userId))
                holder.tv_modify_msg.setText(context.getString(R.string.ME));//Me
            else if ((item.changeuserid == null || "".equals(item.changeuserid)) && item.enter_userid != null && item.enter_userid.equals("" + userId))
                holder.tv_modify_msg.setText(context.getString(R.string.ME));//Me
            else
                holder.tv_modify_msg.setText(item.changeuser + "");
            // The changer label above is "Me" when changeuserid matches the user, or when no
            // changer is recorded and enter_userid matches; otherwise it is the changeuser name,
            // and the change time is appended after three spaces.
            String temStr = AndroidMethod.getTimeStr1(context, item.changedate);
            if (temStr != null && temStr.trim().length() > 0)
                holder.tv_modify_msg.append("   " + temStr);
            setFavouriteIcon(holder.iv_fav, item.fav_id);
            //是否公开
            if (item.is_public == 1)
                holder.tv_public.setVisibility(View.VISIBLE);
            else
                holder.tv_public.setVisibility(View.GONE);

            WorkUitls.setCountToTextView(holder.tv_read, item.readCount);
            WorkUitls.setCountToTextView(holder.tv_edited, item.editCount);

            // Margins depend on the column: with spanCount 3, positions 0 and 3 get no left
            // margin, 2 and 5 get no right margin, and 1 and 4 get half spacing on both sides;
            // with spanCount 1 every card takes the first branch.
            RelativeLayout.LayoutParams ll_data_rl_lp = (RelativeLayout.LayoutParams) holder.ll_data.getLayoutParams();
            //Margin布局参数
            if (position % spanCount == 0) {
                ll_data_rl_lp.setMargins(0, dpHalfSpacing, dpHalfSpacing, dpHalfSpacing);
            } else if (position % spanCount == spanCount - 1) {
                ll_data_rl_lp.setMargins(dpHalfSpacing, dpHalfSpacing, 0, dpHalfSpacing);
            } else {
                ll_data_rl_lp.setMargins(dpHalfSpacing, dpHalfSpacing, dpHalfSpacing, dpHalfSpacing);
            }
            showTagsData(item, holder, holder.rv);
            // Listeners are set again on every bind so each one captures the item now shown in
            // this holder; with no listener set, these clicks do nothing.
            holder.re_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onDformListener != null)
                        onDformListener.onMoreClick(v, item);
                }
            });
            holder.iv_fav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onDformListener != null) {
                        onDformListener.favourteDform(item);
                    }
                }
            });
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onDformListener != null)
                        onDformListener.onDformClick(item);
                }
            });

            holder.tv_edited.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The edit count opens BoardReadedActivity with typeid "3" and the read count
                    // with "2", both for this item's dform_id.
                    goHavaReadedActivity(holder, item.dform_id, "3");
                }
            });
            holder.tv_read.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goHavaReadedActivity(holder, item.dform_id, "2");
                }
            });
        }
    }

    /**
     * A non-blank fav_id gives the filled icon; null, "" or whitespace such as "  " gives the
     * empty one.
     */
    public void setFavouriteIcon(ImageView iv_fav, String fav_id) {
        //favourite
        if (fav_id != null && fav_id.trim().length() != 0)
            iv_fav.setImageResource(R.drawable.icon_favourite);
        else
            iv_fav.setImageResource(R.drawable.icon_un_favourite);
    }

    private void showTagsData(Item item, DformViewHolder holder, RecyclerView rv) {
        // Hidden first so a recycled holder does not keep the previous item's tags; this
        // visibility also decides whether isTouchedCanScrollView can report a hit.
        rv.setVisibility(View.GONE);
        if (item.keywords == null || item.keywords.size() <= 0) {
            return;
        } else {
            rv.setVisibility(View.VISIBLE);
            // The holder's own NoteTagAdapter is refreshed with the whole item.
            holder.noteTagAdapter.updateData(item);
        }
    }

    private void loadImage(String photoUrl, ImageView iv) {
        // The view is shown only from onResourceReady, so a failed load leaves it invisible; both
        // callbacks return false, so Glide still handles the result and places the drawable into
        // the view.
        iv.setVisibility(View.INVISIBLE);
        Glide.with(context).load(photoUrl).addListener(new RequestListener<Drawable>() {

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                iv.setVisibility(View.INVISIBLE);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                iv.setVisibility(View.VISIBLE);
                return false;
            }
        }).into(iv);
    }

    private void goHavaReadedActivity(DformViewHolder holder, String id, String typeid) {
        // Starts the list screen for the given form ID with the given typeid as extras.
        Intent intent = new Intent(context, BoardReadedActivity.class);
        intent.putExtra("dform_id", id);
        intent.putExtra("typeid", typeid);
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return dformItems_two == null ? 0 : dformItems_two.size();
    }

    /**
     * Looks up every child view once and sizes the image from the screen width and column count,
     * so the height is fixed for the life of the holder.
     */
    class DformViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_progress;
        public TextView tv_prompt;
        public View ll_data;
        public TextView tv_name;
        public TextView tv_device_msg;
        public TextView tv_modify_msg;
        public TextView tv_public;
        public TextView tv_read;
        public TextView tv_edited;
        public RecyclerView rv;
        public RelativeLayout re_more;
        public NoteTagAdapter noteTagAdapter;
        public View view;
        public ImageView iv;
        public ImageView iv_more;
        public ImageView iv_fav;

        public DformViewHolder(@NonNull View view) {
            super(view);
            this.view = view;
            iv_progress = view.findViewById(R.id.iv_progress);
            tv_prompt = view.findViewById(R.id.tv_prompt);
            ll_data = view.findViewById(R.id.ll_data);
            iv = view.findViewById(R.id.iv);
            tv_name = view.findViewById(R.id.tv_name);
            tv_device_msg = view.findViewById(R.id.tv_device_msg);
            tv_modify_msg = view.findViewById(R.id.tv_modify_msg);
            re_more = view.findViewById(R.id.re_more);
            iv_more = view.findViewById(R.id.iv_more);
            iv_fav = view.findViewById(R.id.iv_fav);
            tv_public = view.findViewById(R.id.tv_public);
            tv_read = view.findViewById(R.id.tv_read);
            tv_edited = view.findViewById(R.id.tv_edited);
            rv = view.findViewById(R.id.rv);

            // The favourite icon is always tinted with colorFavourteView, which is black.
            iv_fav.setImageTintList(ColorStateList.valueOf(colorFavourteView));

            int with_dis;
            // In landscape the larger screen dimension is the width, in portrait the smaller one.
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                with_dis = Math.max(CommonField.deviceWidth, CommonField.deviceHeight);
            } else {
                with_dis = Math.min(CommonField.deviceWidth, CommonField.deviceHeight);
            }
            // Example: a width of 1080, padding 60 and spacing 24 (3x density) with spanCount 3
            // gives (1080 - 60 - 48) / 3 = 324, so the image height is 216.
            int item_width = (with_dis - dpPadding - (spanCount - 1) * dpSpacing) / spanCount;//根据屏幕和行的spanCount 算出每列的宽度
            if (item_width <= 80) {
                // Fallback for narrow columns: a width of 400 with spanCount 6 gives 36, so the
                // width becomes 400 / 7 = 57.
                item_width = with_dis / (spanCount + 1);
            }
            iv.getLayoutParams().height = item_width * 2 / 3;

            // Each holder owns one tag adapter in a horizontal LinearLayoutManager, which the
            // scroll listener in isTouchedCanScrollView checks for.
            noteTagAdapter = new NoteTagAdapter(context);
            // 设置布局管理器
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            rv.setLayoutManager(linearLayoutManager);
            // 设置适配器
            rv.setAdapter(noteTagAdapter);

            iv_more.setVisibility(View.VISIBLE);
            iv_fav.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Passing null turns the card, favourite and more clicks into no-ops.
     */
    public void setDformListener(OnDformListener onDformListener) {
        this.onDformListener = onDformListener;
    }

    /**
     * Configures the given WebView to start at 50 percent scale with narrow columns, enables
     * JavaScript, DOM storage and script-opened windows, loads images, skips the cache and allows
     * mixed content in compatibility mode.
     */
    public void setWebViewSettings(WebView webView) {
        WebSettings progressWebSettings = webView.getSettings();

        webView.setInitialScale(50);
        progressWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //启用支持javascript。
        progressWebSettings.setJavaScriptEnabled(true);
        // 开启 DOM storage API 功能
        progressWebSettings.setDomStorageEnabled(true);
        //支持插件
        progressWebSettings.setPluginState(WebSettings.PluginState.ON);
        //设置编码集
        progressWebSettings.setDefaultTextEncodingName("utf-8");
        progressWebSettings.setUseWideViewPort(false);
        progressWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);// 支持通过JS打开新窗口

        progressWebSettings.setBlockNetworkImage(false);
        progressWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        progressWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }

    private void appendNameByStatus(StringBuilder htmlStringBuilder, int status) {
        if (status == 1) {//publiced
            String publiced = "<font color='#FF0000'>" + str_publiced + "<font/>";
        }
    }

    /**
     * Callbacks for card actions; onMoreClick receives the clicked re_more view as the anchor.
     */
    public interface OnDformListener {
        void onDformClick(Item item);

        void favourteDform(Item item);

        void onMoreClick(View anchor, Item item);
    }
}
