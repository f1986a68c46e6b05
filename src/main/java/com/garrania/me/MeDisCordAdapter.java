/*
 * Renders the top level of a three-level nested list: each row is a panel item, and it holds a
 * MeDisCordTwoAdapter list of child rows, each of which holds a MeDisCordThreeAdapter list of
 * tags. Which row shows its children is kept across binds in LocalPreference under
 * "discord_right_select_position". That value is written by the plus icon and read back on every
 * bind. The seal value chooses between two sets of action icons and blocks expansion while it is
 * set. Tapping "load more" hands the item, its holder and its position to the owning MeFragment.
 */
package com.garrania.me;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrania.R;
import com.garrania.boardfragment.BoardAllActivity;
import com.garrania.boardfragment.BoardClassifyActivity;
import com.garrania.boardfragment.BoardManageActivity;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.LocalPreference;
import com.garrania.rest.UserPanel;

import java.util.ArrayList;
import java.util.List;

public class MeDisCordAdapter extends RecyclerView.Adapter<MeDisCordAdapter.ViewHolder> {
    /**
     * Scratch fields that each bind overwrites with the current item's values. The click listeners
     * read from the captured item instead, so these hold only the last bound row.
     */
    private String name;
    private String api;
    private boolean newbtn, editbtn,unseal,delbtn;
    private ArrayList<UserPanel.UserPanelTwo> items_two;
    private UserPanel.UserPanelJson next;
    private String bubbleText;
    private Context context;
    private ArrayList<UserPanel.UserPanelItem> items;
    /**
     * The row click listener reads the three title strings it compares names against from here, at
     * click time.
     */
    public MeAdapter meAdapter;
    /**
     * Set through setSealValue. Null or empty means normal mode, where plus and edit icons show
     * and a row may expand. Any other value shows unseal and delete icons and no row expands.
     */
    private String seal;
    private String url;
    private MeActivity activity;
    /**
     * Reloaded from the preference on each bind and kept unchanged when the preference is empty.
     * Because the expand check also requires a nonzero value, row 0 can never be expanded.
     */
    private int current_pos=0;
    private String discord_right_select_position;
    private MeFragment meFragment;

    /**
     * The caller's list is kept by reference and mutated by updateData. The context is cast to
     * MeActivity, so any other context throws ClassCastException here.
     */
    public MeDisCordAdapter(Context context, MeFragment meFragment, ArrayList<UserPanel.UserPanelItem> items) {
        this.context=context;
        this.items=items;
        activity=(MeActivity)context;
        this.meFragment=meFragment;
    }

    /**
     * Clears and refills the same list object rather than replacing it. Null input yields an empty
     * list, and the whole list is redrawn.
     */
    public void updateData(ArrayList<UserPanel.UserPanelItem> items1){
        items.clear();
        if(items1!=null) items.addAll(items1);
        notifyDataSetChanged();
    }

    /**
     * Each holder builds its nested child list and adapter once, in the ViewHolder constructor.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.right_discord_parent_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    /**
     * Delegates to the base class, which calls the two-argument bind, so payloads never produce a
     * partial update.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }


    /**
     * Every view is first put back to its default state, because a recycled holder still carries
     * the previous row's visibility. Then the item's data, the saved expansion and the click
     * handlers are applied.
     */
    @Override
    public void onBindViewHolder( final ViewHolder vh, final int position) {
        vh.rv_right_two.setVisibility(View.GONE);
        vh.view_line.setVisibility(View.VISIBLE);
        vh.iv_plus.setVisibility(View.GONE);
        vh.iv_edit.setVisibility(View.GONE);
        vh.iv_unseal.setVisibility(View.GONE);
        vh.iv_del.setVisibility(View.GONE);

        vh.ll_more.setVisibility(View.GONE);
        vh.iv_progress.setVisibility(View.GONE);

        vh.iv_arrow.setVisibility(View.VISIBLE);
        vh.iv_arrow.setImageResource(R.drawable.arrow_right);
        vh.tv_count.setVisibility(View.GONE);
        // The stored value is written only by the plus icon as a decimal position, for example
        // "3". Any other non-numeric content would make parseInt throw NumberFormatException.
        discord_right_select_position = LocalPreference.getInstance(context).getString("discord_right_select_position");
        if(discord_right_select_position!=null&&discord_right_select_position.length()>0){
            current_pos=Integer.parseInt(discord_right_select_position);
        }

        UserPanel.UserPanelItem item = items.get(position);
        api = item.api;
        // INVISIBLE rather than GONE keeps the arrow's space in the layout. The plus handler also
        // treats INVISIBLE as "no api, cannot expand".
        if(api==null||"".equals(api)){
            vh.iv_arrow.setVisibility(View.INVISIBLE);
        }
        name = item.name;
        vh.tv_name.setText(name);
        newbtn= item.newbtn;
        editbtn= item.editbtn;
        unseal= item.unseal;
        delbtn= item.delbtn;

        // In normal mode only plus and edit can appear; in sealed mode only unseal and delete can.
        if(seal==null||"".equals(seal)){
            if(newbtn) vh.iv_plus.setVisibility(View.VISIBLE);
            if(editbtn) vh.iv_edit.setVisibility(View.VISIBLE);
        }else {
            if(unseal) vh.iv_unseal.setVisibility(View.VISIBLE);
            if(delbtn) vh.iv_del.setVisibility(View.VISIBLE);
        }

        vh.iv_plus.setTag(position);
        vh.iv_edit.setTag(item);
        vh.iv_unseal.setTag(position);
        vh.iv_del.setTag(position);

        bubbleText = item.bubbleText;
        // The badge shows values 1 to 99 as-is and anything above as "99+". For example, "150"
        // becomes "99+", while "0" or a negative value leaves the badge hidden. A non-numeric
        // string makes parseInt throw.
        if (bubbleText != null && bubbleText.length() > 0) {
            int bubbleText_int = Integer.parseInt(bubbleText);
            if (bubbleText_int > 0 && bubbleText_int < 100) {
                vh.tv_count.setVisibility(View.VISIBLE);
                vh.tv_count.setText(bubbleText);
            } else if (bubbleText_int > 99) {
                vh.tv_count.setVisibility(View.VISIBLE);
                vh.tv_count.setText("99+");
            }
        }

        next = item.next;
        // A row expands only when its position matches the saved one, that position is nonzero and
        // no seal is set. For example, a saved "3" expands row 3 when it binds. The load-more bar
        // appears only if the item has a next-page object.
        if(current_pos==position&&current_pos!=0){
            if(seal==null||"".equals(seal)){
                vh.rv_right_two.setVisibility(View.VISIBLE);
                if(next!=null)
                vh.ll_more.setVisibility(View.VISIBLE);
                else  vh.ll_more.setVisibility(View.GONE);
            }
        }

        // The nested list shows this row's children, so a recycled holder drops the ones it showed.
        items_two = item.items_two;
        vh.rightTwoAdapter.updateData(items_two);

        // The last row drops its divider.
        if(position==items.size()-1){
            vh.view_line.setVisibility(View.GONE);
        }
        vh.ll_more.setTag(position);
        vh.ll_item.setTag(position);
        // Opens a board screen when the row title equals one of three known strings: the classify
        // screen, or the all-boards screen in favourite or recent mode. Any other title does
        // nothing.
        vh.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(item.name.equals(meAdapter.str_todo_create_me)){
                    Intent intent=new Intent(context, BoardClassifyActivity.class);
                    intent.putExtra("title",item.name);
                    AndroidMethod.startTargetActivity(context,BoardClassifyActivity.class,intent, CommonField.boardClassifyActivity);
                }else if(item.name.equals(meAdapter.str_todo_fav_me)){
                    Intent intent=new Intent(context, BoardAllActivity.class);
                    intent.putExtra("title",item.name);
                    intent.putExtra("BoardManageType", BoardManageActivity.BoardManageType.kanban_favourite);
                    AndroidMethod.startTargetActivity(context,BoardAllActivity.class,intent, CommonField.boardAllActivity);
                }else if(item.name.equals(meAdapter.str_todo_history)){
                    Intent intent=new Intent(context, BoardAllActivity.class);
                    intent.putExtra("title",item.name);
                    intent.putExtra("BoardManageType", BoardManageActivity.BoardManageType.kanban_zuijin);
                    AndroidMethod.startTargetActivity(context,BoardAllActivity.class,intent, CommonField.boardAllActivity);
                }

            }
        });

        // Expands only rows whose arrow is not INVISIBLE, that is rows with an api, and only if
        // the row is still collapsed. It saves the position so later binds keep this row open. A
        // previously expanded row is not redrawn here; it collapses on its next bind, because the
        // preference now names this row.
        vh.iv_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(vh.iv_arrow.getVisibility()!=View.INVISIBLE){
                    if(vh.rv_right_two.getVisibility()==View.GONE) {
                        vh.rv_right_two.setVisibility(View.VISIBLE);
                        LocalPreference.getInstance(context).putString("discord_right_select_position",""+position);
                    }
                }
            }
        });
        vh.iv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        vh.iv_unseal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        vh.iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // The bar is hidden before the fragment call, so it cannot be tapped again while the
        // progress icon shows on this holder.
        vh.ll_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vh.ll_more.setVisibility(View.GONE);
                vh.iv_progress.setVisibility(View.VISIBLE);
                meFragment.clickLoadMore(item,vh,position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * An inner, non-static class, so it can use the adapter's context to build its nested list.
     */
    final class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout ll_item, ll_more;
        public TextView tv_name,tv_more,tv_count;
        public ImageView iv_plus,iv_edit,iv_arrow,iv_progress,iv_unseal,iv_del;
        public View view,view_line;
        public RecyclerView rv_right_two;
        public MeDisCordTwoAdapter rightTwoAdapter;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            ll_item = (LinearLayout) view.findViewById(R.id.ll_item);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            iv_plus = (ImageView) view.findViewById(R.id.iv_plus);
            iv_edit = (ImageView) view.findViewById(R.id.iv_edit);
            iv_arrow = (ImageView) view.findViewById(R.id.iv_arrow);
            view_line = view.findViewById(R.id.view_line);

            ll_more = (LinearLayout) view.findViewById(R.id.ll_more);
            tv_more = (TextView) view.findViewById(R.id.tv_more);
            iv_progress= (ImageView) view.findViewById(R.id.iv_progress);
            tv_count= (TextView) view.findViewById(R.id.tv_count);

            iv_unseal= (ImageView) view.findViewById(R.id.iv_unseal);
            iv_del= (ImageView) view.findViewById(R.id.iv_del);

            rv_right_two = (RecyclerView) view.findViewById(R.id.rv_right_two);
            rv_right_two.setHasFixedSize(true);//这句不要也行，只是改善性能
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
            rv_right_two.setLayoutManager(mLayoutManager);
            // Each holder owns its child adapter, which starts with an empty list and is refilled
            // on every bind.
            rightTwoAdapter = new MeDisCordTwoAdapter(context,new ArrayList<>());
            rv_right_two.setAdapter(rightTwoAdapter);
        }
    }

    /**
     * Does not notify the adapter; the new value takes effect only when rows are next bound.
     */
    public void setSealValue(String sealParam) {
        this.seal=sealParam;
    }
}
