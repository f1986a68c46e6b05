/*
 * Binds a list of DformGetResponse.Item records into a RecyclerView, where each row is a sentinel
 * row (dform_id "-1") showing a spinner or an end-of-list prompt, a playlist row (typeid 2), or a
 * board row. A board row is shown in the h layout when its width is smaller than its height, and
 * in the p layout otherwise. The isLoading and isAllLoaded flags, set by the caller, decide what
 * the sentinel row shows when it is bound. Row clicks go to an OnDformListener, while the read and
 * edited counts open BoardReadedActivity directly. A touch listener on the outer list lets a row's
 * horizontal tag list keep a drag that starts inside it.
 */
package com.garrania.boardfragment.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.garrania.boardfragment.BoardReadedActivity;
import com.garrania.boardfragment.bean.DformGetResponse;
import com.garrania.boardfragment.dialog.NoteTagAdapter;
import com.garrania.common.AndroidMethod;
import com.garrania.work.WorkUitls;

import java.util.ArrayList;
import java.util.List;

public class DformAdapter_3_new extends RecyclerView.Adapter<DformAdapter_3_new.DformViewHolder> {

    private Context context;
    /**
     * The constructor stores the caller's list reference, and updateData clears and refills that
     * same object when it is not null, so the caller's list changes along with the adapter's.
     */
    private List<DformGetResponse.Item> dformItems_two;
    private OnDformListener onDformListener;
    /**
     * Read only while binding the sentinel row: true shows the progress image and hides the
     * prompt.
     */
    private boolean isLoading = false;
    /**
     * Consulted only when not loading: true puts str_no_more into the prompt, and false leaves the
     * prompt blank.
     */
    private boolean isAllLoaded = false;
    private SessionManager sessionManager;
    /**
     * Read once from the session details under "IdUser" and compared in setUserName to decide when
     * to show the ME string.
     */
    private String userid;
    private String str_no_more;
    /**
     * Tint given to both favourite icons in each new view holder; it is black and is not changed
     * anywhere else in this class.
     */
    private int colorFavourteView;
    private String str_publiced;


    /**
     * The user id and both strings are read once here, so later session or locale changes are not
     * seen by this adapter. The item touch listener never consumes events and only sets the outer
     * list's disallow-intercept flag.
     */
    public DformAdapter_3_new(Context context, RecyclerView recycleView, List<DformGetResponse.Item> formItems) {
        this.context = context;
        this.dformItems_two = formItems;

        sessionManager=new SessionManager(context);
        userid = sessionManager.getUserDetails().get("IdUser");
        str_no_more = context.getString(R.string.str_no_more);
        str_publiced =context.getString( R.string.str_publiced);
        colorFavourteView = Color.BLACK;
        recycleView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // findChildViewUnder takes coordinates relative to the list, while
                // isTouchedCanScrollView compares raw screen coordinates against
                // getLocationOnScreen.
                View touchView = recycleView.findChildViewUnder(e.getX(), e.getY());
                if (touchView != null) {
                    DformViewHolder holder = (DformViewHolder) rv.getChildViewHolder(touchView);
                    boolean isCan = isTouchedCanScrollView(recycleView, holder, e);
                    // Passing false as well as true means a touch outside the tag list clears a
                    // block set by an earlier touch, so the outer list scrolls normally again.
                    recycleView.requestDisallowInterceptTouchEvent(isCan);
                }
                // Returning false leaves the event to the outer list's own handling; the listener
                // only steers interception.
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });
    }

    /**
     * Returns true only when the tag list is visible and the raw point lies inside its on-screen
     * bounds, edges included. Example: a list at screen (40, 300) sized 600x80 gives true for
     * (100, 350) and false for (100, 390), since 390 is past 300 + 80.
     */
    private boolean isTouchedCanScrollView(RecyclerView recycleView, DformViewHolder holder, MotionEvent ev) {
        boolean result = false;

        float x = ev.getRawX();
        float y = ev.getRawY();

        int[] location = new int[2];
        if(holder.rv.getVisibility()==View.VISIBLE){
            holder.rv.getLocationOnScreen(location);//获取在当前窗口内的绝对坐标
            int width = holder.rv.getMeasuredWidth();
            int height = holder.rv.getMeasuredHeight();

            // Runs on every intercepted touch, so clearing first stops copies of the listener
            // below from piling up; it also removes any other scroll listener on the tag list.
            holder.rv.clearOnScrollListeners();
            // While the tag list scrolls, the outer list stays blocked only as long as the tag
            // list can still move in the drag direction. At either end the flag is cleared and the
            // outer list may take the gesture. A dx of 0 takes the else branch.
            holder.rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    RecyclerView.LayoutManager layoutManager= recyclerView.getLayoutManager();
                    // The holder always installs a LinearLayoutManager, so this check passes for
                    // tag lists built in DformViewHolder.
                    if(layoutManager instanceof LinearLayoutManager){
                        if(dx<0){//向左滑动
                            recycleView.requestDisallowInterceptTouchEvent(recyclerView.canScrollHorizontally(-1));
                        }else {//向右滑动
                            recycleView.requestDisallowInterceptTouchEvent(recyclerView.canScrollHorizontally(1));
                        }
                    }
                }
            });
            if (x >= location[0] && x <= location[0] + width &&
                    y >= location[1] && y <= location[1] + height)
                result = true;
        }

        return result;
    }

    /**
     * Null input just empties the list. The full notify rebinds every visible row, and rows
     * without an image URL call loadUrl again.
     */
    public void updateData(List<DformGetResponse.Item> formItems) {
        if (this.dformItems_two == null) {
            this.dformItems_two = new ArrayList<>();
        } else {
            this.dformItems_two.clear();
        }
        if(formItems!=null)
            this.dformItems_two.addAll(formItems);
        notifyDataSetChanged();
    }

    /**
     * Only stores the flag. The sentinel row shows the change the next time it is bound, for
     * example after a notify call.
     */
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
    public DformViewHolder onCreateViewHolder( @NonNull ViewGroup parent, int viewType) {
        // Passing the parent with false gives the row the parent's layout params without attaching
        // it; RecyclerView attaches it itself.
        View view = LayoutInflater.from(context).inflate(R.layout.dform_item_3_new, parent, false);
        return new DformViewHolder(view);
    }

    /**
     * Click listeners are set again on every bind, so each closure captures the item at this
     * position rather than one from an earlier use of the recycled holder.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder( @NonNull DformViewHolder holder, int position) {
        DformGetResponse.Item item = dformItems_two.get(position);

        // A dform_id of "-1" marks the footer row; the main content is hidden and only the spinner
        // or the prompt is shown.
        if ("-1".equals(item.dform_id)) {
            holder.framelayout_main.setVisibility(View.GONE);
            if (isLoading) {
                holder.iv_progress.setVisibility(View.VISIBLE);
                holder.tv_prompt.setVisibility(View.INVISIBLE);
            } else {
                holder.iv_progress.setVisibility(View.INVISIBLE);
                holder.tv_prompt.setVisibility(View.VISIBLE);
                if (isAllLoaded) {
                    holder.tv_prompt.setText(str_no_more);
                } else {
                    holder.tv_prompt.setText("");
                }
            }
        } else {
            holder.iv_progress.setVisibility(View.GONE);
            holder.tv_prompt.setVisibility(View.GONE);
            holder.framelayout_main.setVisibility(View.VISIBLE);
            // Playlist rows hide both board layouts and the tag list. The favourite, count and
            // editor views below are still filled in for them.
            if(item.typeid==2){
                holder.ll_playlist.setVisibility(View.VISIBLE);
                holder.ll_board_p.setVisibility(View.GONE);
                holder.ll_board_h.setVisibility(View.GONE);
                holder.rv.setVisibility(View.GONE);
                // With dform_name "B" and view_name "A", the text is the playlist label, a colon,
                // a newline, then "B(A)".
                if(item.view_name!=null){
                    holder.tv_name_playlist.setText(context.getString(R.string.str_playlist)+":\n" + item.dform_name+"("+item.view_name + ")");
                }else{
                    holder.tv_name_playlist.setText(context.getString(R.string.str_playlist)+":\n" + item.dform_name);
                }

                // The device line needs a session with an upload date; it reads as the brand
                // followed by the source IP in parentheses.
                if(item.session!=null&&item.session.uploaddate!=null){
                    holder.tv_device_playlist.setVisibility(View.VISIBLE);
                    holder.tv_device_playlist.setText(item.session.device_brand+"("+item.session.sourceipaddr+")");
                }else {
                    holder.tv_device_playlist.setVisibility(View.GONE);
                }
                setUserName(item.changeuserid, item.enter_userid, item.changeuser, item.changedate, holder.tv_change_user_playlist);
            }else {
                holder.ll_playlist.setVisibility(View.GONE);
                boolean isImage = false;
                // Missing or zero dimensions leave isImage false and select the p layout. Example:
                // 1080x1920 selects the h layout, while 1920x1080 or 1080x1080 select the p
                // layout.
                if(item.user_input_json!=null&&item.user_input_json.width!=0&&item.user_input_json.height!=0){
                    if(item.user_input_json.width<item.user_input_json.height){//竖屏
                        isImage = true;
                    }
                }
                if(isImage){
                    holder.ll_board_p.setVisibility(View.GONE);
                    holder.ll_board_h.setVisibility(View.VISIBLE);
                    // A non-empty wfeml_url shows the image; otherwise the web view loads
                    // share_url. INVISIBLE keeps the image's space in the layout until loadImage's
                    // listener reports success.
                    if (item.collections != null && item.collections.wfeml_url != null && !"".equals(item.collections.wfeml_url)) {
                        holder.riv_dform_h.setVisibility(View.INVISIBLE);
                        holder.wv_dform_h.setVisibility(View.GONE);
                        loadImage(item.collections.wfeml_url, holder.riv_dform_h);
                    } else {
                        // Cancels any request still pending from an earlier item on this holder,
                        // so its listener cannot later make the hidden image view visible.
                        Glide.with(context).clear(holder.riv_dform_h);
                        holder.riv_dform_h.setVisibility(View.GONE);
                        holder.wv_dform_h.setVisibility(View.VISIBLE);
                        setWebViewSettings(holder.wv_dform_h);
                        // Called with the same share_url just before loadUrl, so it finishes
                        // before the page request starts.
                        AndroidMethod.synCookies_new(context,item.share_url);
                        holder.wv_dform_h.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                        holder.wv_dform_h.loadUrl(item.share_url);
                    }
                }else{
                    holder.ll_board_p.setVisibility(View.VISIBLE);
                    holder.ll_board_h.setVisibility(View.GONE);
                    if (item.collections != null && item.collections.wfeml_url != null && !"".equals(item.collections.wfeml_url)) {
                        holder.riv_dform_p.setVisibility(View.INVISIBLE);
                        holder.wv_dform_p.setVisibility(View.GONE);
                        loadImage(item.collections.wfeml_url, holder.riv_dform_p);
                    } else {
                        Glide.with(context).clear(holder.riv_dform_p);
                        holder.riv_dform_p.setVisibility(View.GONE);
                        holder.wv_dform_p.setVisibility(View.VISIBLE);
                        setWebViewSettings(holder.wv_dform_p);
                        AndroidMethod.synCookies_new(context,item.share_url);
                        holder.wv_dform_p.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                        holder.wv_dform_p.loadUrl(item.share_url);
                    }
                }


                showTagsData(item, holder,holder.rv);
                // The name is the trimmed dform_name, then the trimmed view_name in parentheses,
                // then the public marker. Example: "Plan" and "Q1" with is_public 1 give
                // "Plan(Q1)" followed by the red marker, which Html.fromHtml renders.
                StringBuilder sbName = new StringBuilder();
                if(item.dform_name!=null&&item.dform_name.trim().length()>0){
                    sbName.append(item.dform_name.trim());
                }
                if(item.view_name!=null&&item.view_name.trim().length()>0){
                    sbName.append("(" + item.view_name.trim()+")");
                }
                appendNameByStatus(sbName,item.is_public);
                holder.tv_name_board_p.setText(Html.fromHtml(sbName.toString()));
                holder.tv_name_board_h.setText(Html.fromHtml(sbName.toString()));

                // With a device line, the p name is cut to one line; without it, the p name gets
                // two lines. The h name's line count is not set here.
                if(item.session!=null&&item.session.uploaddate!=null){
                    holder.tv_device_board_p.setVisibility(View.VISIBLE);
                    holder.tv_device_board_p.setText(item.session.device_brand+"("+item.session.sourceipaddr+")");
                    holder.tv_name_board_p.setLines(1);

                    holder.tv_device_board_h.setVisibility(View.VISIBLE);
                    // Copies the p text so both layouts show the same device line.
                    holder.tv_device_board_h.setText(holder.tv_device_board_p.getText());
                }else {
                    holder.tv_device_board_p.setVisibility(View.GONE);
                    holder.tv_name_board_p.setLines(2);

                    holder.tv_device_board_h.setVisibility(View.GONE);
                }

            }


            // A null or blank fav_id counts as not favourited; any other value shows the filled
            // icon.
            if (item.fav_id == null || item.fav_id.trim().length() == 0) {
                holder.iv_favourite_p.setImageResource(R.drawable.icon_un_favourite);
                holder.iv_favourite_h.setImageResource(R.drawable.icon_un_favourite);
            } else {
                holder.iv_favourite_p.setImageResource(R.drawable.icon_favourite);
                holder.iv_favourite_h.setImageResource(R.drawable.icon_favourite);
            }

            WorkUitls.setCountToTextView(holder.tv_read_p, item.readCount);
            WorkUitls.setCountToTextView(holder.tv_read_h, item.readCount);
            WorkUitls.setCountToTextView(holder.tv_edited_p, item.editCount);
            WorkUitls.setCountToTextView(holder.tv_edited_h, item.editCount);
            // The editor text is built once into the p view and then copied to the h view.
            setUserName(item.changeuserid, item.enter_userid, item.changeuser, item.changedate, holder.tv_change_user_board_p);
            holder.tv_change_user_board_h.setText(holder.tv_change_user_board_p.getText());

            holder.iv_favourite_p.setOnClickListener(view -> {
                if (onDformListener != null) {
                    onDformListener.favourteDform(item);
                }
            });
            holder.iv_favourite_h.setOnClickListener(view -> {
                if (onDformListener != null) {
                    onDformListener.favourteDform(item);
                }
            });
            holder.re_more_p.setOnClickListener(view -> {
                if (onDformListener != null) {
                    onDformListener.onMoreClick(view, item);
                }
            });
            holder.re_more_h.setOnClickListener(view -> {
                if (onDformListener != null) {
                    onDformListener.onMoreClick(view, item);
                }
            });

            // The read count opens the list with typeid "2" and the edited count with "3". These
            // strings are independent of item.typeid.
            holder.tv_read_p.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goHavaReadedActivity(holder, item.dform_id, "2");
                }
            });
            holder.tv_read_h.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goHavaReadedActivity(holder, item.dform_id, "2");
                }
            });
            holder.tv_edited_p.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goHavaReadedActivity(holder, item.dform_id, "3");
                }
            });
            holder.tv_edited_h.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goHavaReadedActivity(holder, item.dform_id, "3");
                }
            });
            // The cover views forward taps to framelayout_main, so tapping them runs the same
            // onDformClick path.
            holder.view_cover_p.setOnClickListener(view -> {
                holder.framelayout_main.performClick();
            });
            holder.view_cover_h.setOnClickListener(view -> {
                holder.framelayout_main.performClick();
            });
            holder.framelayout_main.setOnClickListener(view -> {
                if (onDformListener != null) {
                    onDformListener.onDformClick(item);
                }
            });
        }
    }

    /**
     * Shows ME when the editor id equals the user, or when the editor id is null or blank and the
     * creator id equals the user. Otherwise it shows the editor name, or nothing if that is null.
     * Then it appends a space and the trimmed time string when that is non-empty. timeStr is
     * trimmed without a null check, so getTimeStr1 must return a string.
     */
    private void setUserName(String changeuserid, String enter_userid, String changeuser, String changedate,TextView tv_change_user) {
        if (changeuserid != null && changeuserid.equals(userid)) {
            tv_change_user.setText(context.getString(R.string.ME));
        } else if ((changeuserid == null || "".equals(changeuserid.trim()))&&enter_userid != null && enter_userid.equals(userid)) {//如果editor为空，并且创建人是登录人，显示me
            tv_change_user.setText(context.getString(R.string.ME));
        } else {
            tv_change_user.setText(changeuser != null ? changeuser : "");
        }
        String timeStr = AndroidMethod.getTimeStr1(context,changedate);
        if (timeStr.trim().length() > 0) {
            tv_change_user.append(" "+timeStr.trim());
        }
    }

    /**
     * A null or empty keywords list hides the tag list; otherwise the holder's NoteTagAdapter
     * receives the whole item.
     */
    private void showTagsData(DformGetResponse.Item item, DformViewHolder holder, RecyclerView recyclerView) {
        if (item.keywords != null && item.keywords.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            holder.noteTagAdapter.updateData(item);
        } else {
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * The view stays invisible until onResourceReady and stays hidden on failure. Returning false
     * from both callbacks lets Glide go on with its normal handling of the target.
     */
    private void loadImage(String wfeml_url, final ImageView iv) {
        iv.setVisibility(View.INVISIBLE);
        Glide.with(context).load(wfeml_url).addListener(new RequestListener<Drawable>() {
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

    /**
     * Starts the activity from the adapter's context, passing the form id and the list type as
     * string extras.
     */
    private  void goHavaReadedActivity(DformViewHolder holder, String dform_id,String typeid) {
        Intent intent = new Intent(context, BoardReadedActivity.class);
        intent.putExtra( "dform_id",dform_id);
        intent.putExtra( "typeid",typeid);
        context.startActivity(intent);
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before any data arrives.
        return dformItems_two == null ? 0 : dformItems_two.size();
    }

    /**
     * Each callback receives the item captured when the row was last bound.
     */
    public interface OnDformListener {
        void favourteDform(DformGetResponse.Item item);
        void onDformClick(DformGetResponse.Item item);
        void onMoreClick(View view,DformGetResponse.Item item);
        void createNewDform(DformGetResponse.Item item);
    }

    /**
     * The listener is read at click time, so one set after rows are bound is still used.
     */
    public void setDformListener(OnDformListener onDformListener) {
        this.onDformListener = onDformListener;
    }

    /**
     * Non-static, so it reads the adapter's context and colorFavourteView. Each holder builds its
     * own NoteTagAdapter on a horizontal LinearLayoutManager, which the scroll listener in
     * isTouchedCanScrollView depends on.
     */
    class DformViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_progress;
        TextView tv_prompt;
        View framelayout_main;

        LinearLayout ll_playlist;
        TextView tv_name_playlist;
        TextView tv_device_playlist;
        TextView tv_change_user_playlist;

        LinearLayout ll_board_p;
        WebView wv_dform_p;//普通dform
        ImageView riv_dform_p;
        View view_cover_p;
        TextView tv_name_board_p;
        TextView tv_device_board_p;
        TextView tv_change_user_board_p;
        ImageView iv_favourite_p;
        ImageView iv_more_p;
        RelativeLayout re_more_p;
        TextView tv_read_p;
        TextView tv_edited_p;

        LinearLayout ll_board_h;

        WebView wv_dform_h;//普通dform
        ImageView riv_dform_h;
        View view_cover_h;
        TextView tv_name_board_h;
        TextView tv_device_board_h;
        TextView tv_change_user_board_h;
        ImageView iv_favourite_h;
        ImageView iv_more_h;
        RelativeLayout re_more_h;
        TextView tv_read_h;
        TextView tv_edited_h;

        RecyclerView rv;
        NoteTagAdapter noteTagAdapter;

        public DformViewHolder( @NonNull View itemView) {
            super(itemView);

            iv_progress =  itemView.findViewById(R.id.iv_progress);
            tv_prompt =  itemView.findViewById(R.id.tv_prompt);
            framelayout_main =  itemView.findViewById(R.id.framelayout_main);

            ll_playlist =  itemView.findViewById(R.id.ll_playlist);
            tv_name_playlist =  itemView.findViewById(R.id.tv_name_playlist);
            tv_device_playlist =  itemView.findViewById(R.id.tv_device_playlist);
            tv_change_user_playlist =  itemView.findViewById(R.id.tv_change_user_playlist);

            ll_board_p =  itemView.findViewById(R.id.ll_board_p);
            wv_dform_p =  itemView.findViewById(R.id.wv_dform_p);
            riv_dform_p =  itemView.findViewById(R.id.riv_dform_p);
            view_cover_p =  itemView.findViewById(R.id.view_cover_p);
            tv_name_board_p =  itemView.findViewById(R.id.tv_name_board_p);
            tv_device_board_p =  itemView.findViewById(R.id.tv_device_board_p);
            tv_change_user_board_p =  itemView.findViewById(R.id.tv_change_user_board_p);
            iv_favourite_p =  itemView.findViewById(R.id.iv_favourite_p);
            iv_more_p =  itemView.findViewById(R.id.iv_more_p);
            re_more_p =  itemView.findViewById(R.id.re_more_p);
            tv_read_p =  itemView.findViewById(R.id.tv_read_p);
            tv_edited_p =  itemView.findViewById(R.id.tv_edited_p);

            ll_board_h =  itemView.findViewById(R.id.ll_board_h);
            wv_dform_h =  itemView.findViewById(R.id.wv_dform_h);
            riv_dform_h =  itemView.findViewById(R.id.riv_dform_h);
            view_cover_h =  itemView.findViewById(R.id.view_cover_h);
            tv_name_board_h =  itemView.findViewById(R.id.tv_name_board_h);
            tv_device_board_h =  itemView.findViewById(R.id.tv_device_board_h);
            tv_change_user_board_h =  itemView.findViewById(R.id.tv_change_user_board_h);
            iv_favourite_h =  itemView.findViewById(R.id.iv_favourite_h);
            iv_more_h =  itemView.findViewById(R.id.iv_more_h);
            re_more_h =  itemView.findViewById(R.id.re_more_h);
            tv_read_h =  itemView.findViewById(R.id.tv_read_h);
            tv_edited_h =  itemView.findViewById(R.id.tv_edited_h);

            rv =  itemView.findViewById(R.id.rv);

            iv_favourite_p.setImageTintList(ColorStateList.valueOf(colorFavourteView));
            iv_favourite_h.setImageTintList(ColorStateList.valueOf(colorFavourteView));

            noteTagAdapter = new NoteTagAdapter(context);
            rv.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
            rv.setAdapter(noteTagAdapter);
        }
    }

    /**
     * Applied on every bind of a web-view row. It starts at 50 percent scale, disables caching so
     * each load goes to the network, and allows mixed content in compatibility mode.
     */
    public void setWebViewSettings(WebView wv_dform) {
        WebSettings webSettings = wv_dform.getSettings();
        wv_dform.setInitialScale(50);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled( true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setDefaultTextEncodingName("utf-8");
        //不使用宽视角
        webSettings.setUseWideViewPort(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }

    /**
     * Only is_public equal to 1 adds the marker, and it goes after the parenthesised view name.
     */
    private void appendNameByStatus(StringBuilder sbName, int is_public) {
        if(is_public==1){
            String public_str = "<font color='#FF0000'>"+str_publiced+"<font/>";
            sbName.append(public_str);
        }
    }
}
