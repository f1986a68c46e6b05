/*
 * Shows member cards as rows holding a class name, a member code and a status word whose text and
 * color come from status1. The owner replaces the rows through updateData, which copies into the
 * list given to the constructor and redraws every row.
 */
package com.garrania.massemail.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garrania.R;
import com.garrania.massemail.entity.MemberApplyList;

import java.util.ArrayList;
import java.util.List;

public class GmucAdapter extends RecyclerView.Adapter<GmucAdapter.ViewHolder> {
    private Context context;
    private ArrayList<MemberApplyList.MemberCardBean> gmucs;

    public GmucAdapter(Context context, ArrayList<MemberApplyList.MemberCardBean> gmucs) {
        this.context = context;
        this.gmucs = gmucs;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.gmuc_list_item, parent, false);

        ViewHolder vh = new ViewHolder(v);

        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position, @NonNull List<Object> payloads) {
        // The base implementation ignores the payloads and performs the full bind below.
        super.onBindViewHolder(viewHolder, position, payloads);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder vh, final int position) {
        MemberApplyList.MemberCardBean gmuc = gmucs.get(position);

        // A null memclassname or classmember_code is shown as empty text by setText.
        vh.tv_memclassname.setText(gmuc.memclassname);
        vh.tv_classmember_code.setText(gmuc.classmember_code);

        // status1 of 1 shows the normal text in the first color, and 2 shows the expired text in
        // the second color. Any other value, for example 0, shows the disabled text in that same
        // second color. Text and color are set in every branch, so a recycled row never keeps the
        // previous card's status.
        if (gmuc.status1 == 1) {
            vh.tv_status_text.setTextColor(Color.parseColor("#00A835"));
            vh.tv_status_text.setText(context.getString(R.string.str_normal));
        } else if(gmuc.status1 == 2){
            vh.tv_status_text.setTextColor(Color.parseColor("#ff0000"));
            vh.tv_status_text.setText(context.getString(R.string.str_expired1));
        }else{
            vh.tv_status_text.setTextColor(Color.parseColor("#ff0000"));
            vh.tv_status_text.setText(context.getString(R.string.str_disabled));
        }
    }

    @Override
    public int getItemCount() {
        return gmucs.size();
    }

    /**
     * A null li leaves the list empty rather than failing.
     */
    public void updateData(ArrayList<MemberApplyList.MemberCardBean> li) {
        gmucs.clear();
        if (li != null) {
            gmucs.addAll(li);
        }
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_memclassname;

        public TextView tv_status_text;
        public TextView tv_classmember_code;

        public View view;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.view = itemView;

            tv_memclassname = (TextView) view.findViewById(R.id.tv_memclassname);

            tv_classmember_code = (TextView) view.findViewById(R.id.tv_classmember_code);

            tv_status_text = (TextView) view.findViewById(R.id.tv_status_text);
        }
    }
}
