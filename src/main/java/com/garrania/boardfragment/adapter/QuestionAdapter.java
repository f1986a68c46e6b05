/*
 * Shows question subjects from DformGetDoc.RequestItem using the item_category layout. Each row
 * hides the layout's count and arrow and gets a gray rounded background. Tapping a row with a
 * non-empty subject opens ChatActivity, with the subject as the action bar title and the same
 * fixed extras for every row. An empty subject shows the no-more-data toast instead.
 */
package com.garrania.boardfragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garrania.ChatActivity;
import com.garrania.R;
import com.garrania.rest.DformGetDoc;

import java.util.List;

public class QuestionAdapter extends RecyclerView.Adapter<QuestionAdapter.NurseHolder> {
    private Context context;
    private List<DformGetDoc.RequestItem> items;

    public QuestionAdapter(Context context, List<DformGetDoc.RequestItem> items) {
        this.context = context;
        this.items=items;
        // The toast text is looked up once here instead of on each tap.
        str_no_more_data = context.getString(R.string.str_no_more_data);
    }

    private String str_no_more_data;
    @NonNull
    @Override
    public NurseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new NurseHolder(LayoutInflater.from(context).inflate( R.layout.item_category, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull NurseHolder holder, int position) {
        // The count and arrow views in this layout are not used by this list, so every bind hides
        // them and resets the text style.
        holder.cate_count.setVisibility(View.GONE);
        holder.iv_right.setVisibility(View.GONE);
        holder.cate_name.setTypeface(null, Typeface.NORMAL);
        // TextView.setTextSize(float) uses sp, so this is 15sp.
        holder.cate_name.setTextSize(15);

        holder.ll_item.setBackgroundResource(R.drawable.round_gray );
        // setPadding takes pixels, so this is 5px on each side at any screen density.
        holder.ll_total.setPadding(5,0,5,0);

        DformGetDoc.RequestItem item = items.get(position);
        String msubject=item.msubject;
        holder.cate_name.setText(msubject);
        // The bound item is stored as the tag, and the click reads it back, so a tap uses whatever
        // item the holder last bound.
        holder.ll_item.setTag(item);
        holder.ll_item.setOnClickListener(view -> {
            DformGetDoc.RequestItem item1=(DformGetDoc.RequestItem) holder.ll_item.getTag();
            String subjectTemp = item1.msubject;
            // Only a subject with at least one character opens the chat.
            if (subjectTemp.length()>0){
              intent = new Intent(context, ChatActivity.class);
                intent.putExtra("actionbar_name", subjectTemp);
                // These extras are constants that are the same for every row. Only actionbar_name
                // changes per item.
                intent.putExtra("appid", "139");
                intent.putExtra("fromAi", "ai");
                intent.putExtra("dfromFav", "dfromFav");
                context.startActivity(intent);
            } else {
                Toast.makeText(context,str_no_more_data,Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Holds only the most recent chat intent. Each qualifying tap builds a new one.
     */
    private Intent intent;
    @Override
    public int getItemCount() {
        return items.size();
    }

    class NurseHolder extends RecyclerView.ViewHolder{
        private LinearLayout ll_item, ll_total;
        private TextView cate_name, cate_count;
        private ImageView iv_right;
        public View itemView;

        public NurseHolder(View itemView) {
            super(itemView);
            this.itemView=itemView;
            ll_item = itemView.findViewById(R.id.ll_item);
            ll_total = itemView.findViewById(R.id.ll_total);
            cate_name = itemView.findViewById(R.id.cate_name);
            cate_count = itemView.findViewById(R.id.cate_count);
            iv_right = itemView.findViewById(R.id.iv_right);
        }
    }
}
