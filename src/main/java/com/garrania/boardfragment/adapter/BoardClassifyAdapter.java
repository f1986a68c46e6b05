/*
 * Shows note tags as a selectable list for the classify activity and tracks the selected row in
 * currentPostion. Tapping a row moves the highlight and reports the row to the activity, and
 * tapping the edit icon opens a dialog shared by all rows. The dialog's result finds the changed
 * tag by id and either replaces it or removes it, keeping the selection on a valid row. updateData
 * replaces the whole list.
 */
package com.garrania.boardfragment.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrania.R;
import com.garrania.boardfragment.BoardClassifyActivity;
import com.garrania.boardfragment.bean.DformGetResponse;
import com.garrania.boardfragment.bean.GetNoteTag;
import com.garrania.boardfragment.bean.SetNoteTag;
import com.garrania.boardfragment.dialog.ModifyNoteTagDialog;

import java.util.ArrayList;

/**
 * 分类的Adapter
 */
public class BoardClassifyAdapter extends RecyclerView.Adapter<com.garrania.boardfragment.adapter.BoardClassifyAdapter.DformViewHolder> {
    private BoardClassifyActivity context;
    private ArrayList<GetNoteTag.MyKeyWord> items;
    private int currentPostion;
    private ModifyNoteTagDialog modifyNoteTagDialog;

    public BoardClassifyAdapter(BoardClassifyActivity context) {
        this.context = context;
        items = new ArrayList<>();
        currentPostion = 0;
        // One dialog serves every row; its listener is set once here and acts on whichever tag the
        // dialog reports back.
        modifyNoteTagDialog = new ModifyNoteTagDialog(context);
        modifyNoteTagDialog.setOnResultListener(new ModifyNoteTagDialog.OnResultListener() {
            @Override
            public void onResult(ModifyNoteTagDialog.OperateType operateType, DformGetResponse.Item item, GetNoteTag.MyKeyWord myKeyWord,
                                 SetNoteTag.SetNoteTagRequest setNoteTagRequest) {

                boolean is_delete = false;
                for (int i = 0; i < items.size(); i++) {
                    GetNoteTag.MyKeyWord temp = items.get(i);
                    // Ids are compared as strings, so two null ids match (both become "null") and
                    // ids of different boxed types match when their text is equal.
                    if (("" + temp.keywordtagid).equals("" + myKeyWord.keywordtagid)) {
                        if (operateType == ModifyNoteTagDialog.OperateType.TYPE_modify) {
                            items.set(i, myKeyWord);
                            notifyItemChanged(i);
                        } else if (operateType == ModifyNoteTagDialog.OperateType.Type_unbind) {

                        } else if (operateType == ModifyNoteTagDialog.OperateType.TYPE_delete) {
                            // If the selection is on or past the last row, it moves to size - 2,
                            // the new last index after removal. For example, with 5 rows and row 4
                            // selected, row 3 is selected. Otherwise the index shifts down by one
                            // when a row above it is deleted, and the activity is told again only
                            // when the deleted row was the selected one.
                            if (currentPostion >= items.size() - 1) {
                                currentPostion = items.size() - 2;
                                is_delete = true;
                            } else {
                                if (currentPostion == i)
                                    is_delete = true;
                                else if (i < currentPostion)
                                    currentPostion--;
                            }
                            // Removal is by object rather than by index, and the selection index
                            // was settled first against the size before removal.
                            items.remove(temp);
                            // When the last remaining row is deleted, currentPostion becomes -1
                            // and the activity is not told about any row.
                            if (is_delete && currentPostion >= 0)
                                context.clickClassifyItem(currentPostion, items.get(currentPostion));
                            notifyDataSetChanged();
                        }
                        break;
                    }
                }
            }
        });
    }

    public void updateData(ArrayList<GetNoteTag.MyKeyWord> tags) {
        items.clear();
        if (tags != null)
            items.addAll(tags);
        notifyDataSetChanged();
    }

    /**
     * Only stores the index; rows are not redrawn until the caller or a later update notifies the
     * adapter.
     */
    public void setPosition(int position) {
        currentPostion = position;
    }

    @Override
    public DformViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.board_classify_item, parent, false);
        return new DformViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DformViewHolder holder, int position) {

        GetNoteTag.MyKeyWord item = items.get(position);
        if (item.keywordcaption != null)
            holder.tv_name.setText(item.keywordcaption.trim());
        else
            holder.tv_name.setText("");

        // Tags without an id get no edit icon, so the dialog can only be opened for tags the
        // dialog's id matching can find.
        if (item.keywordtagid == null) {
            holder.iv_modify.setVisibility(View.GONE);
        } else holder.iv_modify.setVisibility(View.VISIBLE);
        holder.iv_modify.setImageResource(R.drawable.icon_todo_setting_modify);

        // The count is appended after the name: 150 gives "Name(99+)", 7 gives "Name(7)", and 0 or
        // less adds nothing.
        if (item.count > 99)
            holder.tv_name.append("(99+)");

        else if (item.count > 0)
            holder.tv_name.append("(" + item.count + ")");

        if (position == currentPostion) {
            holder.view_line.setVisibility(View.VISIBLE);
            holder.tv_name.setTextColor(Color.LTGRAY);
            holder.tv_name.setTextColor(Color.BLACK);
        } else {
            holder.tv_name.setTextColor(Color.GRAY);
            holder.view_line.setVisibility(View.INVISIBLE);
        }

        holder.iv_modify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                modifyNoteTagDialog.showDialog(null, item);
            }
        });

        // The position and item are the ones captured at bind time. The old and new rows are
        // redrawn only when the selection moves, but the activity is told on every tap, including
        // a tap on the row already selected.
        holder.ll_view.setOnClickListener((view) -> {
            int tempCurrentPos = currentPostion;
            if (tempCurrentPos != position) {
                currentPostion = position;
                notifyItemChanged(tempCurrentPos);
                notifyItemChanged(position);
            }
            context.clickClassifyItem(position, item);
        });
    }

    /**
     * Returns the adapter's own list, so changes made through it show up only after the adapter is
     * notified.
     */
    public ArrayList<GetNoteTag.MyKeyWord> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    class DformViewHolder extends RecyclerView.ViewHolder {
        View ll_view;
        TextView tv_name;
        ImageView iv_modify;
        View view_line;

        public DformViewHolder(View itemView) {
            super(itemView);
            ll_view = itemView.findViewById(R.id.ll_view);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            iv_modify = (ImageView) itemView.findViewById(R.id.iv_modify);
            view_line = itemView.findViewById(R.id.view_line);
        }
    }
}
