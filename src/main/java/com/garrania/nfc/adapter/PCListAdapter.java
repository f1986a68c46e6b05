/*
 * Shows a list of workplaces and marks the selected one, held in pcList, with a check icon and a
 * bold name. Tapping a row makes it the selection, passes it to the registered OnPcListListener
 * and rebinds every row, so the previous mark is cleared.
 */
package com.garrania.nfc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrania.R;
import com.garrania.entity.PCList;

import java.util.List;

public class PCListAdapter extends RecyclerView.Adapter<PCListAdapter.PCViewHolder> {
    private Context context;
    private List<PCList> pcLists;
    private PCList pcList;

    /**
     * pcList is the initially selected workplace and may be null, in which case no row is marked
     * until one is tapped.
     */
    public PCListAdapter(Context context, List<PCList> pcLists,PCList pcList) {
        this.context = context;
        this.pcLists = pcLists;
        this.pcList = pcList;
    }

    @Override
    public PCViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.pc_list_item, parent, false);
        return new PCViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PCViewHolder holder, int position) {
        // Every branch sets the name, the icon visibility and the bold flag, because a recycled
        // holder still carries the values from its previous row.
        PCList pcList_temp = pcLists.get(position);
        if(pcList != null){
            // A workplace with a null pc_id is never marked.
            if(pcList_temp.pc_id!=null && pcList_temp.pc_id.equals(pcList.pc_id)){
                holder.pc_name.setText(pcList_temp.pc_name);
                holder.iv_pc_choose.setVisibility(View.VISIBLE);
                holder.pc_name.getPaint().setFakeBoldText(true);
            }else{
                holder.pc_name.setText(pcList_temp.pc_name);
                holder.iv_pc_choose.setVisibility(View.GONE);
                holder.pc_name.getPaint().setFakeBoldText(false);
            }
        }else{
            holder.pc_name.setText(pcList_temp.pc_name);
            holder.iv_pc_choose.setVisibility(View.GONE);
            holder.pc_name.getPaint().setFakeBoldText(false);
        }
        holder.ll_pc_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tapped item becomes the selection whose pc_id later binds compare against.
                pcList = pcList_temp;
                if (onPcListListener != null) {
                    onPcListListener.onPcListChoosed(pcList_temp);
                }
                // Rebinding all rows is what removes the icon and bold text from the previously
                // selected row.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return pcLists.size();
    }

    public class PCViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout ll_pc_main;
        private ImageView iv_pc_choose;
        private TextView pc_name;
        public PCViewHolder(View itemView) {
            super(itemView);
            ll_pc_main = itemView.findViewById(R.id.ll_pc_main);
            iv_pc_choose = itemView.findViewById(R.id.iv_pc_choose);
            pc_name = itemView.findViewById(R.id.pc_name);
        }
    }
    /**
     * Optional; when it is unset, a tap only moves the highlight.
     */
    private OnPcListListener onPcListListener;
    public interface OnPcListListener {
        void onPcListChoosed(PCList pcList);
    }
    public void setOnPcListListener(OnPcListListener onPcListListener) {
        this.onPcListListener = onPcListListener;
    }
}
