/*
 * Shows form items as grid cards in a RecyclerView, with a thumbnail, name, device and upload
 * line, last-changer line, favourite icon, public label, read and edit counts, and a horizontal
 * keyword tag row. Callers hand in items through updateData or addData, which also set the column
 * count used for card margins. In select mode (isSelectPic with a parent BoardManageAdapter), card
 * taps go to the parent adapter to toggle selection. Otherwise taps open BoardActivity, and the
 * more and favourite buttons call back into whichever of three host activities the context is. A
 * touch listener on the outer list lets each card's tag row scroll, and a bind with payloads only
 * refreshes the favourite icon.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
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
import com.garrania.boardfragment.bean.DformGetResponse;
import com.garrania.boardfragment.dialog.NoteTagAdapter;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.work.WorkUitls;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public class BoardManageAdapter_Inner2 extends RecyclerView.Adapter<BoardManageAdapter_Inner2.ViewHolder> {
    private Activity context;
    /**
     * Column count for the grid. It is clamped to at least 1 when set through updateData or
     * addData, so position%spanCount in onBindViewHolder cannot divide by zero.
     */
    private int spanCount=1;
    private String userId;
    private List<DformGetResponse.Item> beans;
    /**
     * Pixel sizes set in the constructor: dpPadding is 20dp, dpHalfSpacing is 4dp and dpSpacing is
     * twice that, 8dp.
     */
    private int dpSpacing,dpPadding,dpHalfSpacing;
    private int colorFavourteView;
    /**
     * When true, cards show a selection mark in place of the more and favourite buttons, and taps
     * on the card or its count labels toggle selection instead of opening screens.
     */
    private boolean isSelectPic;
    private BoardManageAdapter manageAdapter;

    public void updateData(int spanCount, List<DformGetResponse.Item> items) {
        // The parameter is also overwritten, so a value below 1 becomes 1 (e.g. 0 gives 1).
        // Holders created earlier keep the thumbnail height computed from the old count.
        this.spanCount=spanCount=spanCount<1?1:spanCount;
        if (beans==null){
            beans=new ArrayList<>();
        }
        // Replaces the whole list; null items leaves it empty.
        beans.clear();
        if (items!=null){
            beans.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void addData(int spanCount, List<DformGetResponse.Item> items) {
        // Appends to the existing items, but notifyDataSetChanged still rebinds every visible
        // card.
        this.spanCount=spanCount=spanCount<1?1:spanCount;
        if (beans==null){
            beans=new ArrayList<>();
        }
        if (items!=null){
            beans.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, not a copy, so changes made through it take effect without
     * any notify call.
     */
    public List<DformGetResponse.Item> getData() {
        return beans;
    }

    public BoardManageAdapter_Inner2(Activity context, RecyclerView recyclerView, BoardManageAdapter manageAdapter, String userId, boolean isSelectPic) {
        this.context=context;
        this.manageAdapter=manageAdapter;
        this.userId=userId;
        this.isSelectPic=isSelectPic;
        beans=new ArrayList<>();
        dpPadding=AndroidMethod.dip2px(context,20);
        dpHalfSpacing=AndroidMethod.dip2px(context,4);
        dpSpacing=dpHalfSpacing*2;
        spanCount=BoardManageActivity.getSPAN_COUNT_other(context);
        colorFavourteView=Color.BLACK;

        // On each intercept check it finds the card under the touch point. It asks the outer list
        // not to intercept when AndroidMethod.isTouchedCanScrollView reports that the card's tag
        // row can scroll there. Returning false means this listener never consumes the gesture
        // itself.
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                View vv = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (vv!=null){
                    ViewHolder childViewHolder = (ViewHolder) rv.getChildViewHolder(vv);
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

    @NonNull
    @NotNull
    @Override
    public BoardManageAdapter_Inner2.ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.board_manage_item_inner2,parent,false);
        BoardManageAdapter_Inner2.ViewHolder holder=new BoardManageAdapter_Inner2.ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull ViewHolder holder, int position, @NonNull @NotNull List<Object> payloads) {
        // Empty payloads fall through to the full bind. Any non-empty payload, whatever its
        // content, only refreshes the favourite icon from fav_id, so the image and other fields
        // are not reloaded.
        if (payloads.isEmpty()){
            super.onBindViewHolder(holder, position, payloads);
        }else {
            DformGetResponse.Item bean = beans.get(position);
            updateFavouriteIcon(holder.iv_fav,bean.fav_id);
        }
    }

    public void updateFavouriteIcon(ImageView iv_fav, String fav_id) {
        // A null, empty or whitespace-only fav_id counts as not favourited.
        if (fav_id!=null&&fav_id.trim().length()!=0){
            iv_fav.setImageResource(R.drawable.icon_favourite);//已收藏的
        }else {
            iv_fav.setImageResource(R.drawable.icon_un_favourite);//未收藏的
        }
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull ViewHolder holder, int position) {
        DformGetResponse.Item bean = beans.get(position);
        // Hidden until Glide reports the image ready, so a recycled card does not briefly show the
        // previous item's picture. When there is no URL, clearing leaves it hidden.
        holder.iv.setVisibility(View.INVISIBLE);//防止闪动
        if (bean.collections!=null&&bean.collections.wfeml_url!=null&&bean.collections.wfeml_url.trim().length()>0){
            loadImage(bean.collections.wfeml_url.trim(),holder.iv);
        }else {
            Glide.with(context).clear(holder.iv);
        }

        // For example, dform_name "Plan" with view_name "A" shows "Plan(A)".
        if (bean.view_name!=null){
            holder.tv_name.setText(bean.dform_name+"("+bean.view_name+")");
        }else {
            holder.tv_name.setText(""+bean.dform_name);
        }

        // The device line needs a non-null session with an upload date. Otherwise it is made
        // INVISIBLE, which keeps its space in the layout.
        if (bean.session!=null&&bean.session.uploaddate!=null){
            holder.tv_device_msg.setVisibility(View.VISIBLE);
            holder.tv_device_msg.setText(bean.session.device_brand+"("+bean.session.sourceipaddr+")");
            String uploadTimeStr = AndroidMethod.getTimeStr1(context, bean.session.uploaddate);
            if (uploadTimeStr!=null&&uploadTimeStr.trim().length()>0){
                holder.tv_device_msg.append("   "+uploadTimeStr);
            }
        }else {
            holder.tv_device_msg.setVisibility(View.INVISIBLE);
        }

        // The localized "me" text is shown when the last changer is the current user.
        if (bean.changeuserid != null && bean.changeuserid.equals(""+userId)) {
            holder.tv_modify_msg.setText(context.getString(R.string.ME));
        } else {
            // The negated condition holds only when changeuserid is null or empty and enter_userid
            // equals userId, i.e. no changer is recorded and the creator is the current user. In
            // every other case the changer's name is shown.
            if (!((bean.changeuserid != null && !"".equals(bean.changeuserid)) || bean.enter_userid == null || !bean.enter_userid.equals(""+userId))) {
                holder.tv_modify_msg.setText( context.getString(R.string.ME));
            }else {
                holder.tv_modify_msg.setText(""+bean.changeuser);
            }
        }

        // The setText calls above reset the text first, so appending the time does not pile up
        // across rebinds.
        String changeTimeStr = AndroidMethod.getTimeStr1(context, bean.changedate);
        if (changeTimeStr!=null&&changeTimeStr.trim().length()>0){
            holder.tv_modify_msg.append("   "+changeTimeStr);
        }

        updateFavouriteIcon(holder.iv_fav,bean.fav_id);

        // Only the value 1 shows the public label; any other value removes it with GONE.
        if (bean.is_public==1){
            holder.tv_public.setVisibility(View.VISIBLE);
        }else {
            holder.tv_public.setVisibility(View.GONE);
        }

        WorkUitls.setCountToTextView(holder.tv_read,bean.readCount);
        WorkUitls.setCountToTextView(holder.tv_edited,bean.editCount);

        // The mark needs both a parent adapter and select mode, and the parent adapter decides
        // whether this item is selected.
        if (manageAdapter!=null&&isSelectPic) {
            holder.iv_select.setVisibility(View.VISIBLE);
            if (manageAdapter.isItemSelected(bean)) {
                holder.iv_select.setImageResource(R.drawable.icon_selected2);
            } else {
                holder.iv_select.setImageResource(R.drawable.icon_unselected2);
            }
        }else {
            holder.iv_select.setVisibility(View.GONE);
        }

        // The cast requires the list to use a GridLayoutManager. The outer margin is 0 on the
        // first and last column, e.g. with spanCount 3: position 0 gets left 0, position 2 gets
        // right 0, and position 4 gets 4dp on both sides. With spanCount 1 every card takes the
        // first branch.
        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) holder.view.getLayoutParams();
        if (position%spanCount==0){
            layoutParams.setMargins(0,dpHalfSpacing,dpHalfSpacing,dpHalfSpacing);
        }else if (position%spanCount==spanCount-1){
            layoutParams.setMargins(dpHalfSpacing,dpHalfSpacing,0,dpHalfSpacing);
        }else {
            layoutParams.setMargins(dpHalfSpacing,dpHalfSpacing,dpHalfSpacing,dpHalfSpacing);
        }

        showTagsData(bean, holder, holder.rv);

        // Listeners are replaced on every bind so they capture this bind's item. A context that is
        // none of the three activities makes the tap do nothing.
        holder.re_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof BoardManageActivity){
                    ((BoardManageActivity)context).showMorePopupWindow(v,bean,false);
                }else if (context instanceof BoardAllActivity){
                    ((BoardAllActivity)context).showMorePopupWindow(v,bean,false);
                }else if (context instanceof BoardClassifyActivity){
                    ((BoardClassifyActivity)context).showMorePopupWindow(v,bean,false);
                }
            }
        });

        holder.iv_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null operateType is passed when the item is not yet favourited; "delete" is
                // passed when fav_id is set.
                String operateType=null;
                if (bean.fav_id!=null&&bean.fav_id.trim().length()>0){
                    operateType="delete";//正在点取消已收藏
                }
                if (context instanceof BoardManageActivity){
                    ((BoardManageActivity)context).favouriteOperate(bean,operateType);
                }else if (context instanceof BoardAllActivity){
                    ((BoardAllActivity)context).favouriteOperate(bean,operateType);
                }else if (context instanceof BoardClassifyActivity){
                    ((BoardClassifyActivity)context).favouriteOperate(bean,operateType);
                }
            }
        });

        // In select mode the parent adapter toggles the item. Otherwise BoardActivity is opened
        // with the item under "currentDformItem", through AndroidMethod.startTargetActivity with
        // CommonField.boardActivity.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (manageAdapter!=null&&isSelectPic){
                    manageAdapter.clickItemToJudge(bean);
                }else {
                    Intent intent=new Intent(context, BoardActivity.class);
                    intent.putExtra("currentDformItem",bean);
                    AndroidMethod.startTargetActivity(context, BoardActivity.class,intent, CommonField.boardActivity);
                }
            }
        });

        // Type id "3" opens the log screen for the edited count, and "2" below opens it for the
        // read count.
        holder.tv_edited.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goHavaReadedActivity(holder,bean.dform_id,"3");
            }
        });
        holder.tv_read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goHavaReadedActivity(holder,bean.dform_id,"2");
            }
        });

    }

    /**
     * Both callbacks return false, so Glide still applies the result or error to the view itself.
     * Only a successful load makes the image visible.
     */
    private void loadImage(String url, ImageView iv) {
        iv.setVisibility(View.INVISIBLE);//解决闪动
        Glide.with(context).load(url).addListener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable @org.jetbrains.annotations.Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                iv.setVisibility(View.INVISIBLE);//解决闪动
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                iv.setVisibility(View.VISIBLE);//解决闪动
                return false;
            }
        }).into(iv);
    }

    /**
     * Hidden first so a recycled card whose item has no keywords does not keep the previous item's
     * tag row.
     */
    private void showTagsData(DformGetResponse.Item bean, ViewHolder holder, RecyclerView recyclerView) {
        recyclerView.setVisibility(View.GONE);

        if (bean.keywords!=null&&bean.keywords.size()>0) {
            recyclerView.setVisibility(View.VISIBLE);
            holder.noteTagAdapter.updateData(bean);
        }
    }

    /**
     * In select mode the card's own click listener runs, so tapping a count toggles selection like
     * tapping the card. Without a parent adapter that listener opens BoardActivity instead.
     */
    private void goHavaReadedActivity(ViewHolder holder,String dform_id,String type_id) {
        if (isSelectPic){
            holder.view.performClick();
        }else {
            Intent intent = new Intent(context, BoardReadedActivity.class);
            intent.putExtra("dform_id", dform_id);
            intent.putExtra("typeid", type_id);
            context.startActivity(intent);
        }
    }

    @Override
    public int getItemCount() {
        return beans==null?0:beans.size();
    }

    /**
     * Non-static so the constructor can read the adapter's context, spanCount, dpPadding,
     * dpSpacing and isSelectPic at creation time.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public  View view;
        public ImageView iv,iv_select,iv_more,iv_fav;
        public TextView tv_name,tv_device_msg,tv_modify_msg,tv_public,tv_read,tv_edited;
        public RelativeLayout re_more;
        public NoteTagAdapter noteTagAdapter;
        public RecyclerView rv;

        public ViewHolder(@NonNull @NotNull View view) {
            super(view);
            this.view=view;
            iv = (ImageView) view.findViewById(R.id.iv);
            iv_select = (ImageView) view.findViewById(R.id.iv_select);

            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_device_msg = (TextView) view.findViewById(R.id.tv_device_msg);
            tv_modify_msg = (TextView) view.findViewById(R.id.tv_modify_msg);

            re_more = (RelativeLayout) view.findViewById(R.id.re_more);
            iv_more = (ImageView) view.findViewById(R.id.iv_more);
            iv_fav = (ImageView) view.findViewById(R.id.iv_fav);
            tv_public = (TextView) view.findViewById(R.id.tv_public);
            tv_read = (TextView) view.findViewById(R.id.tv_read);
            tv_edited = (TextView) view.findViewById(R.id.tv_edited);
            rv = (RecyclerView) view.findViewById(R.id.rv);

            iv_fav.setImageTintList(ColorStateList.valueOf(colorFavourteView));//黑色ImageSrc

            // Landscape takes the larger of the stored device dimensions as the width; portrait
            // takes the smaller.
            int screenWidth;
            if (context.getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE){//横向
                screenWidth= Math.max(CommonField.deviceWidth, CommonField.deviceHeight);
            }else {
                screenWidth= Math.min(CommonField.deviceWidth, CommonField.deviceHeight);
            }
            // Example at 3x density: screenWidth 1080, dpPadding 60, dpSpacing 24, spanCount 3
            // gives (1080-60-48)/3 = 324. The thumbnail height is then 324*2/3 = 216. A column of
            // 80 px or less falls back to screenWidth/(spanCount+1).
            int columnWidth= (screenWidth-dpPadding-(spanCount-1)*dpSpacing)/spanCount;
            int item_width= columnWidth<=80? screenWidth / (spanCount + 1) : columnWidth;
            iv.getLayoutParams().height=item_width*2/3;

            // Each card gets its own tag adapter in a horizontal list, and showTagsData feeds it
            // per bind.
            noteTagAdapter=new NoteTagAdapter(context);
            rv.setLayoutManager(new LinearLayoutManager(context,RecyclerView.HORIZONTAL,false));
            rv.setAdapter(noteTagAdapter);

            // Set once when the holder is created. onBindViewHolder later sets iv_select again,
            // also taking the parent adapter into account.
            if (isSelectPic){
                iv_select.setVisibility(View.VISIBLE);
                iv_more.setVisibility(View.GONE);
                iv_fav.setVisibility(View.GONE);
            }else {
                iv_select.setVisibility(View.GONE);
                iv_more.setVisibility(View.VISIBLE);
                iv_fav.setVisibility(View.VISIBLE);
            }
        }
    }
}
