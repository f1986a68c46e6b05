/*
 * Shows tag categories as rows that can be expanded, each holding a nested list of its tags drawn
 * by TagManagementItemAdapter. Binding a row reads its TagEntity, shows the category name and the
 * tag count, and builds a new nested adapter whose mode string is the entity's type. Rows of type
 * 2 also get the shared ItemTouchHelper, and the adapter remembers that row's tag list and nested
 * adapter so that drags can reorder them. Each drag step swaps two entries, moves the view and
 * hands the whole reordered list to the hosting TagManagementActivity through sortTag.
 */
package com.garrania.tagmanage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.garrania.R;
import com.garrania.model.GetHotKeysResult;
import com.garrania.tagmanage.entity.TagEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TagManagementAdapter extends RecyclerView.Adapter<TagManagementAdapter.TagManagementHolder> {

    private Context context;
    private List<TagEntity> list_temp = new ArrayList<>();
    private List<TagEntity> list;
    /**
     * These fields hold values from the row bound most recently and are overwritten on every bind,
     * so they carry no per-row state.
     */
    private String tag_count;
    private String type_name;
    private List<GetHotKeysResult.Tag> tags;
    private TagManagementItemAdapter itemAdpter;
    private int type;
    /**
     * Adapter positions the dragged item moved from and to in the latest onMove call.
     */
    public int oldPosition;
    public int newPosition;
    /**
     * Nested adapter and tag list of the most recently bound type-2 row; onMove swaps within
     * me_list and notifies tempAdpter, so a drag always acts on the type-2 row bound last.
     */
    private TagManagementItemAdapter tempAdpter;
    List<GetHotKeysResult.Tag> me_list;

    public TagManagementAdapter(Context context, List<TagEntity> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public TagManagementHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        View view = LayoutInflater.from(context).inflate(R.layout.tag_parent_item, parent, false);
        return new TagManagementHolder(view);
    }

    @Override
    public void onBindViewHolder(TagManagementHolder holder, int position) {
        TagEntity item = list.get(position);
        tag_count = item.getTag_count();
        type = item.getType();
        type_name = item.getType_name();
        tags = item.getItems();
        // A null or empty tag list shows "0"; otherwise the count comes from the list size, not
        // from tag_count.
        if (tags != null && tags.size() > 0) {
            holder.share_count.setText(tags.size() + "");
        } else {
            holder.share_count.setText("0");
        }
        holder.tv_typename.setText(type_name);
        // The int type becomes the nested adapter's mode, e.g. type 2 gives "2", which there shows
        // the ll_no and ll_del buttons and enables taps on ll_left.
        itemAdpter = new TagManagementItemAdapter(context, tags, type + "");
        holder.share_recycleView.setAdapter(itemAdpter);
        // A staggered grid with one vertical span lays the tags out as a plain vertical list.
        StaggeredGridLayoutManager mStaggeredGridLayout = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        holder.share_recycleView.setLayoutManager(mStaggeredGridLayout);
        if (type == 2) {
            tempAdpter = itemAdpter;
            me_list = tags;
            // ItemTouchHelper works with one RecyclerView at a time, so attaching it here detaches
            // it from any list it was attached to before.
            helper.attachToRecyclerView(holder.share_recycleView);
        }
        holder.ll_item_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the header toggles the nested list and swaps the arrow icon to match its
                // new state.
                if (holder.share_recycleView.getVisibility() == View.VISIBLE) {
                    holder.iv_share.setImageResource(R.drawable.icon_spread);
                    holder.share_recycleView.setVisibility(View.GONE);
                } else {
                    holder.iv_share.setImageResource(R.drawable.icon_retract);
                    holder.share_recycleView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

    public class TagManagementHolder extends RecyclerView.ViewHolder {
        private TextView tv_typename;

        private TextView share_count;
        private RecyclerView share_recycleView;
        private LinearLayout ll_item_parent;
        private LinearLayout ll_parent;
        private ImageView iv_share;

        public TagManagementHolder(View itemView) {
            super(itemView);
            tv_typename = itemView.findViewById(R.id.tv_typename);
            share_count = itemView.findViewById(R.id.share_count);
            ll_item_parent = itemView.findViewById(R.id.ll_item_parent);
            share_recycleView = itemView.findViewById(R.id.share_recycleView);
            iv_share = itemView.findViewById(R.id.iv_share);
        }
    }

    /**
     * Items are dragged up or down after a long press; swipe directions are declared, but
     * isItemViewSwipeEnabled returns false, so swiping never starts.
     */
    ItemTouchHelper helper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            int dragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            int swipeFlag = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            return makeMovementFlags(dragFlag, swipeFlag);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder viewHolder1) {
            // The swap happens before notifyItemMoved, so both adapter positions still match the
            // old layout; e.g. dragging the item at 0 onto the one at 1 swaps entries 0 and 1 and
            // records 0 and 1.
            Collections.swap(me_list, viewHolder.getAdapterPosition(), viewHolder1.getAdapterPosition());
            oldPosition = viewHolder.getAdapterPosition();
            newPosition = viewHolder1.getAdapterPosition();
            tempAdpter.notifyItemMoved(oldPosition, newPosition);
            ((TagManagementActivity) context).sortTag(me_list);
            // Returning false means ItemTouchHelper does not call onMoved; the list and the view
            // were already updated above.
            return false;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

        }

        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return false;
        }
    });
}
