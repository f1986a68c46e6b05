/*
 * Binds a list of form items into cards showing the name, upload device and time, last modifier,
 * public badge, read and edit counts, favourite state and a horizontal row of keyword tags. The
 * hosting Context decides what clicks do: more, favourite and play taps are forwarded to whichever
 * of the listed activities it is, and in BoardManageActivity the cards are narrowed. Two flags
 * fixed at construction switch behaviour: isPlayList shows playlist controls and opens the
 * playlist screen, and isSelectPic turns each card into a selection target handled by the parent
 * BoardManageAdapter. The adapter owns its item list; updateData replaces it and addData appends
 * to it, each followed by a full refresh.
 */
package com.garrania.boardfragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.garrania.boardfragment.BoardActivity;
import com.garrania.boardfragment.BoardAllActivity;
import com.garrania.boardfragment.BoardClassifyActivity;
import com.garrania.boardfragment.BoardManageActivity;
import com.garrania.boardfragment.BoardReadedActivity;
import com.garrania.boardfragment.PlayListManageActivity;
import com.garrania.boardfragment.PlayListManagerActivity;
import com.garrania.boardfragment.bean.DformGetResponse;
import com.garrania.boardfragment.dialog.NoteTagAdapter;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.work.WorkUitls;

import java.util.ArrayList;
import java.util.List;

public class BoardManageAdapter_Inner1 extends RecyclerView.Adapter<BoardManageAdapter_Inner1.ViewHolder>
{
    private Context context;
    private List<DformGetResponse.Item> beans;
    private String userId;
    private String str_me;
    /**
     * When true, cards hide the cover and board actions, show playlist controls, and a tap opens
     * PlayListManagerActivity.
     */
    private boolean isPlayList;
    /**
     * Tint applied once to every favourite icon when a holder is built.
     */
    private int colorFavourteView;

    /**
     * Selection mode: the select icon is shown, more and favourite are hidden, and taps on the
     * card or its counts go to manageAdapter.
     */
    private boolean isSelectPic;
    private BoardManageAdapter manageAdapter;


    /**
     * Selection mode is always off with this constructor.
     */
    public BoardManageAdapter_Inner1(Context context, RecyclerView recyclerView, String userId, boolean isPlayList) {
        initValue(context, recyclerView,manageAdapter,userId,isPlayList,false);
    }
    public BoardManageAdapter_Inner1(Context context, RecyclerView recyclerView, BoardManageAdapter manageAdapter, String userId, boolean isPlayList,boolean isSelectPic) {
        initValue(context, recyclerView,manageAdapter,userId,isPlayList,isSelectPic);
    }

    /**
     * Shared by both constructors: stores the settings, starts with an empty list, caches the
     * localized "me" label for the modifier line, and registers the touch listener on the outer
     * list.
     */
    private void initValue(Context context, RecyclerView recyclerView,BoardManageAdapter manageAdapter, String userId, boolean isPlayList,boolean isSelectPic) {
        this.context = context;
        this.manageAdapter=manageAdapter;
        this.userId=userId;
        this.isPlayList=isPlayList;
        this.isSelectPic=isSelectPic;
        beans=new ArrayList<>();
        str_me=context.getString(R.string.ME);

        colorFavourteView =Color.BLACK;

        // Lets the nested tag row scroll sideways inside the list: on every intercept check it
        // finds the card under the finger and tells the outer list whether to stop intercepting,
        // based on AndroidMethod.isTouchedCanScrollView. Returning false means this listener
        // itself never consumes the gesture.
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                View view = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if(view != null){
                    // The cast assumes the RecyclerView is driven by this adapter, so every child
                    // holds this ViewHolder type.
                    ViewHolder childViewHolder = (ViewHolder) rv.getChildViewHolder(view);
                    recyclerView.requestDisallowInterceptTouchEvent(AndroidMethod.isTouchedCanScrollView(recyclerView,childViewHolder.rv,e));
                }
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
     * Copies the given items into the owned list, so later changes to the caller's list do not
     * show here; a null argument leaves the list empty.
     */
    public void updateData(List<DformGetResponse.Item> beans)
    {
        if(this.beans==null)
        {
            this.beans=new ArrayList<>();
        }
        this.beans.clear();
        if(beans!=null)
        {
            this.beans.addAll(beans);
        }
        this.notifyDataSetChanged();
    }
    /**
     * Returns the live internal list; changes made through it trigger no refresh.
     */
    public List<DformGetResponse.Item> getData()
    {
        return beans;
    }

    @NonNull
    @Override
    public BoardManageAdapter_Inner1.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // attachToRoot is false because RecyclerView adds the view itself, but passing the parent
        // still supplies layout params, which the ViewHolder constructor reads to set the width.
        View view = LayoutInflater.from(context).inflate(R.layout.board_manage_item_inner1, parent,false);
        ViewHolder holder=new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull BoardManageAdapter_Inner1.ViewHolder holder, int position) {
        final DformGetResponse.Item bean = beans.get(position);
        // Playlist mode removes the cover entirely; board mode keeps its slot INVISIBLE so it
        // still takes space until loadImage reveals it after a successful load.
        if(isPlayList){
            holder.iv.setVisibility(View.GONE);
            holder.ll_kanban_operate.setVisibility(View.GONE);
            holder.ll_playlist_operate.setVisibility(View.VISIBLE);
            holder.view_edit_read.setVisibility(View.GONE);
        }else{
            holder.iv.setVisibility(View.INVISIBLE);
            holder.ll_kanban_operate.setVisibility(View.VISIBLE);
            holder.ll_playlist_operate.setVisibility(View.GONE);
            if(bean.collections != null && bean.collections.wfeml_url != null && bean.collections.wfeml_url.trim().length() > 0) {
                loadImage(bean.collections.wfeml_url.trim(), holder.iv);
            }else{
                // Clears any request left on a recycled holder so another item's cover cannot land
                // on this card.
                Glide.with(context).clear(holder.iv);
            }
        }

        // For example, dform_name "Sales" and view_name "Q1" shows "Sales(Q1)"; in playlist mode
        // or without a view name only "Sales" is shown.
        if(isPlayList || bean.view_name == null) {
            holder.tv_name.setText("" + bean.dform_name);
        }else{
            String name=bean.dform_name + "(" + bean.view_name + ")";
            holder.tv_name.setText(name);
        }

        String timestr = null;
        if(bean.session != null && bean.session.uploaddate != null) {
            holder.tv_device_msg.setVisibility(View.VISIBLE);
            // Reads like "brand(ip)   time"; the time part is added only when getTimeStr1 returns
            // a non-blank string.
            holder.tv_device_msg.setText(bean.session.device_brand + "("+ bean.session.sourceipaddr +")");
            timestr = AndroidMethod.getTimeStr1(context, bean.session.uploaddate);
            if(timestr != null && timestr.trim().length() > 0){
                holder.tv_device_msg.append("   " + timestr);
            }
        }else{
            holder.tv_device_msg.setVisibility(View.INVISIBLE);
        }

        // "me" is shown when changeuserid matches the current user, or when no changer is recorded
        // and the creator is the current user; otherwise changeuser is shown. Example:
        // changeuserid "", enter_userid "7", userId "7" falls through to the last branch and shows
        // "me".
        if(bean.changeuserid != null && bean.changeuserid.equals(""+this.userId)) {
            holder.tv_modify_msg.setText(str_me);
        }else if(((bean.changeuserid != null && !"".equals(bean.changeuserid))|| bean.enter_userid == null || !bean.enter_userid.equals(""+this.userId))){
            holder.tv_modify_msg.setText(""+bean.changeuser);
        }else{
            holder.tv_modify_msg.setText(str_me);
        }
        // The change date is appended whichever name was chosen, again only when the formatted
        // time is non-blank.
        timestr = AndroidMethod.getTimeStr1(context, bean.changedate);
        if(timestr != null && timestr.trim().length() > 0){
            holder.tv_modify_msg.append("   " + timestr);
        }

        // Only a value of exactly 1 shows the public badge.
        if(bean.is_public==1) {
            holder.tv_public.setVisibility(View.VISIBLE);
        }else{
            holder.tv_public.setVisibility(View.GONE);
        }

        WorkUitls.setCountToTextView(holder.tv_read, bean.readCount);
        WorkUitls.setCountToTextView(holder.tv_edited, bean.editCount);

        // The icon reflects what the parent adapter reports for this item, so the parent must be
        // set whenever selection mode is on.
        if (isSelectPic){
            holder.iv_select.setVisibility(View.VISIBLE);
            if(manageAdapter.isItemSelected(bean) ) {
                holder.iv_select.setImageResource(R.drawable.icon_selected2);
            }else{
                holder.iv_select.setImageResource(R.drawable.icon_unselected2);
            }
        }else{
            holder.iv_select.setVisibility(View.GONE);
        }

        setFavouriteIcon(holder.iv_fav, bean.fav_id);

        // The divider is hidden under the last item and, in BoardManageActivity, after every third
        // item: zero-based positions 2, 5 and 8 give (position+1)%3 == 0.
        if(position==beans.size()-1 || (context instanceof BoardManageActivity &&(position+1)%3==0)) {
            holder.view_line.setVisibility(View.GONE);
        }else{
            holder.view_line.setVisibility(View.VISIBLE);
        }

        showTagsData(bean, holder, holder.rv);


        // Listeners are set again on every bind and capture this position's bean, so a recycled
        // holder never keeps a previous item's handlers. Hosts other than the three listed ignore
        // the tap.
        holder.re_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof BoardManageActivity) {
                    ((BoardManageActivity) context).showMorePopupWindow(v, bean,false);

                } else if (context instanceof BoardAllActivity) {
                    ((BoardAllActivity) context).showMorePopupWindow(v, bean,false);
                } else if (context instanceof BoardClassifyActivity) {
                    ((BoardClassifyActivity) context).showMorePopupWindow(v, bean,false);
                }
            }
        });

        holder.iv_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // operate stays null unless the item already has a non-blank fav_id, in which case
                // "delete" is passed; the host decides what a null operation does.
                String operate = null;
                if (bean.fav_id != null && bean.fav_id.trim().length() > 0) {
                    operate = "delete";
                }

                if (context instanceof BoardManageActivity) {
                    ((BoardManageActivity)context).favouriteOperate(bean, operate);
                }else if(context instanceof BoardAllActivity){
                    ((BoardAllActivity)context).favouriteOperate(bean, operate);
                }else if(context instanceof BoardClassifyActivity){
                    ((BoardClassifyActivity)context).favouriteOperate(bean, operate);
                }
            }
        });

        // Play is forwarded only when the host is BoardManageActivity or PlayListManageActivity.
        holder.iv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof BoardManageActivity) {
                    ((BoardManageActivity)context).getdformPlayList(bean);
                }else if(context instanceof PlayListManageActivity){
                    ((PlayListManageActivity)context).getdformPlayList(bean);
                }
            }
        });

        // Selection mode with a parent adapter takes priority, then playlist mode, then opening
        // the board. The item travels as the "currentDformItem" extra, so it must be serializable
        // into an Intent.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (manageAdapter!=null && isSelectPic) {
                    manageAdapter.clickItemToJudge(bean);
                } else if (isPlayList) {
                    Intent targetIntent = new Intent(context, PlayListManagerActivity.class);
                    targetIntent.putExtra("currentDformItem", bean);
                    context.startActivity(targetIntent);

                } else {
                    Intent targetIntent = new Intent(context, BoardActivity.class);
                    targetIntent.putExtra("currentDformItem", bean);
                    AndroidMethod.startTargetActivity(context, BoardActivity.class, targetIntent, CommonField.boardActivity);
                }
            }
        });

        // Both counts open BoardReadedActivity for this form; typeid "3" is sent for the edited
        // count and "2" for the read count.
        holder.tv_edited.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goHavaReadedActivity(holder,bean.dform_id, "3");
            }
        });

        holder.tv_read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goHavaReadedActivity(holder, bean.dform_id, "2");
            }
        });

    }

    /**
     * Null, empty or whitespace-only fav_id all count as not favourited, matching the test in the
     * favourite click handler.
     */
    public void setFavouriteIcon(ImageView view, String fav_id) {
        if (fav_id != null && fav_id.trim().length() != 0) {
            view.setImageResource(R.drawable.icon_favourite);
        }else{
            view.setImageResource(R.drawable.icon_un_favourite);
        }
    }

    /**
     * The view stays hidden until Glide delivers the drawable, so a pending or failed load leaves
     * an empty slot. Both callbacks return false so Glide still completes the request itself.
     */
    private void loadImage(String path, ImageView iv) {
        iv.setVisibility(View.INVISIBLE);
        Glide.with(context).load(path).addListener(new RequestListener<Drawable>() {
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
     * The tag row is hidden on every bind and shown only when the item has keywords; the holder's
     * own NoteTagAdapter then receives the whole item.
     */
    private void showTagsData(DformGetResponse.Item bean, ViewHolder viewHolder,RecyclerView dialog_rv_tags) {
        dialog_rv_tags.setVisibility(View.GONE);
        if (bean.keywords != null && bean.keywords.size()>0) {
            dialog_rv_tags.setVisibility(View.VISIBLE);
            viewHolder.noteTagAdapter.updateData(bean);
        }
    }



    /**
     * In selection mode a tap on a count is redirected to the card's click, toggling selection
     * instead of opening the read list.
     */
    private void goHavaReadedActivity( ViewHolder holder,String dformId, String typeId) {
        if(isSelectPic) {
            holder.view.performClick();
            return;
        }
        Intent intent = new Intent(context, BoardReadedActivity.class);
        intent.putExtra("dform_id", dformId);
        intent.putExtra("typeid", typeId);
        context.startActivity(intent);

    }


    @Override
    public int getItemCount() {
        // Guards against a null list, although initValue always creates one.
        return beans==null ? 0 : beans.size();
    }

    /**
     * Behaves the same as the one-argument updateData: clears, copies the items and refreshes.
     */
    public void updateData(int pageno, List<DformGetResponse.Item> beans) {
        if(this.beans==null)
        {
            this.beans=new ArrayList<>();
        }
        this.beans.clear();
        if(beans!=null)
        {
            this.beans.addAll(beans);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends without clearing, so earlier pages stay in place, then refreshes the whole list.
     */
    public void addData(int pageno, List<DformGetResponse.Item> beans) {
        if(this.beans==null)
        {
            this.beans=new ArrayList<>();
        }
        if(beans!=null)
        {
            this.beans.addAll(beans);
        }
        notifyDataSetChanged();
    }

    /**
     * A non-static inner class, so each holder reads the adapter's context, isPlayList,
     * isSelectPic and colorFavourteView when it is created; these layout choices are applied once
     * per holder, not on each bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        public ImageView iv,iv_select,iv_fav,iv_play,iv_more;
        public View view,view_line,view_edit_read;
        public TextView tv_name, tv_modify_msg, tv_edited, tv_read,tv_public,tv_device_msg;
        public LinearLayout ll_kanban_operate,ll_playlist_operate;
        public RelativeLayout re_more;
        public RecyclerView rv;
        public NoteTagAdapter noteTagAdapter;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.view=itemView;
            iv=itemView.findViewById(R.id.iv);
            iv_select=itemView.findViewById(R.id.iv_select);
            tv_name=itemView.findViewById(R.id.tv_name);
            tv_device_msg=itemView.findViewById(R.id.tv_device_msg);
            tv_modify_msg=itemView.findViewById(R.id.tv_modify_msg);
            ll_kanban_operate=itemView.findViewById(R.id.ll_kanban_operate);
            ll_playlist_operate=itemView.findViewById(R.id.ll_playlist_operate);
            re_more=itemView.findViewById(R.id.re_more);
            iv_more =itemView.findViewById(R.id.iv_more);
            iv_fav =itemView.findViewById(R.id.iv_fav);
            iv_play =itemView.findViewById(R.id.iv_play);
            view_line =itemView.findViewById(R.id.view_line);
            tv_public =itemView.findViewById(R.id.tv_public);
            tv_read =itemView.findViewById(R.id.tv_read);
            tv_edited =itemView.findViewById(R.id.tv_edited);
            view_edit_read =itemView.findViewById(R.id.view_edit_read);
            rv = itemView.findViewById(R.id.rv);

            iv_fav.setImageTintList(ColorStateList.valueOf(colorFavourteView));

            //boardmanageActivity对应卡片
            if(context instanceof BoardManageActivity && !isPlayList){
                // Cards take five sixths of the shorter screen side; for example a 1080 by 2340
                // screen gives 1080*5/6 = 900 pixels.
                view.getLayoutParams().width= Math.min(CommonField.deviceWidth,CommonField.deviceHeight)*5/6;
            }else {
                view.getLayoutParams().width= ViewGroup.LayoutParams.MATCH_PARENT;
            }

            // Each holder gets its own tag adapter and horizontal layout manager, which are reused
            // across binds so that showTagsData only swaps the data.
            noteTagAdapter=new NoteTagAdapter(context);
            rv.setLayoutManager(new LinearLayoutManager(context,RecyclerView.HORIZONTAL,false));
            rv.setAdapter(noteTagAdapter);

            // The bind step sets the select icon's visibility again, but the more and favourite
            // buttons are fixed here for the life of the holder.
            if (isSelectPic) {
                iv_select.setVisibility(View.VISIBLE);
                iv_more.setVisibility(View.GONE);
                iv_fav.setVisibility(View.GONE);
            } else {
                iv_select.setVisibility(View.GONE);
                iv_more.setVisibility(View.VISIBLE);
                iv_fav.setVisibility(View.VISIBLE);
            }
        }
    }
}
